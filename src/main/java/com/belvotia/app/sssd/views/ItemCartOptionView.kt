/*
 * A cart row for added options that inflates its layout directly into itself and stores an option
 * count and price, both starting at 1, for callers to set and read back.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.belvotia.app.sssd.R

class ItemCartOptionView : LinearLayout {
    private var addOptionCnt = 1
    private var addOptionPrice = 1


    constructor(context: Context) : super(context) {
        // Passing this as the root attaches the inflated views to this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_cart_list_add_options, this)
    }

    fun getAddOptionCnt(): Int {
        return addOptionCnt
    }

    fun getAddOptionPrice(): Int {
        return addOptionPrice
    }

    fun setOptionCount(addOptionCnt: Int) {
        this.addOptionCnt = addOptionCnt
    }

    fun setItemPrice(price: Int) {
        this.addOptionPrice = price
    }
}
