/*
 * A row view for one sub-option that inflates its layout into itself, shows the option's title,
 * its count and the count-times-price total, and has buttons to raise or lower the count or to ask
 * for removal. setClassSubOptionInfo must be called before any button is pressed, because updateUI
 * and every click handler dereference the held info with !!. After each count change the view
 * refreshes itself first and then notifies the update listener, so the listener sees the new
 * count.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.classs.options.ClassSubOptionRemoveListener
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo
import java.text.DecimalFormat
import java.text.NumberFormat

class ClassSubOptionItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {
    private val titleView: TextView
    private val textViewNumberOf: TextView
    private val textViewOptionPrice: TextView
    /**
     * Groups digits in threes with no decimals, so 12500 is shown as 12,500 in a locale that uses
     * commas.
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")
    private var classSubOptionInfo: ClassSubOptionInfo? = null
    private var mOnUpdateUIListener: OnUpdateUIListener? = null
    private var classSubOptionRemoveListener: ClassSubOptionRemoveListener? = null

    init{
        LayoutInflater.from(getContext()).inflate(R.layout.item_class_sub_option_select, this)
        titleView = findViewById(R.id.textViewTitle)
        textViewNumberOf = findViewById(R.id.textViewNumberOf)
        textViewOptionPrice = findViewById(R.id.textViewOptionPrice)
        findViewById<View>(R.id.btnIncreaseItem).setOnClickListener {
            // The count has no upper limit here.
            classSubOptionInfo!!.numberOf++
            updateUI()
            mOnUpdateUIListener?.onUpdateUI()
        }
        findViewById<View>(R.id.btnDecreaseItem).setOnClickListener {
            // The count never ends below 1: a press at 1 gives 0, which is clamped back to 1, so
            // only btnRemove takes a row away.
            classSubOptionInfo!!.numberOf--
            if (classSubOptionInfo!!.numberOf < 1) {
                classSubOptionInfo!!.numberOf = 1
            }
            updateUI()
            mOnUpdateUIListener?.onUpdateUI()
        }
        findViewById<View>(R.id.btnRemove).setOnClickListener {
            // Passes this view along with its info so the listener can detach the row; nothing in
            // the view itself changes.
            classSubOptionRemoveListener?.onRemove(this@ClassSubOptionItemView, classSubOptionInfo) }
    }

    fun setOnItemRemoveListener(listener: ClassSubOptionRemoveListener?) {
        classSubOptionRemoveListener = listener
    }

    fun setOnItemOrderListsener(onUpdateUIListener: OnUpdateUIListener?) {
        mOnUpdateUIListener = onUpdateUIListener
    }

    fun updateUI() {
        titleView.text = classSubOptionInfo!!.title
        textViewNumberOf.text = "" + classSubOptionInfo!!.numberOf
        // Shows the line total, not the unit price: price 5000 with numberOf 3 gives 15,000
        // followed by the 원 suffix.
        textViewOptionPrice.text = formatter.format(classSubOptionInfo!!.price * classSubOptionInfo!!.numberOf) + "원"
    }

    fun setClassSubOptionInfo(subOptionInfo: ClassSubOptionInfo?) {
        classSubOptionInfo = subOptionInfo
        updateUI()
    }
}
