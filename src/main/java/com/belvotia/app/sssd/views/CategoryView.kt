/*
 * A LinearLayout that inflates a category layout into itself and fills it from a ClassCategoryInfo
 * passed to init. init keeps the info, sends a non-null mainCategoryName to setText and sends a
 * non-null icon URL to setDrawIcon. Text color and background have their own setters. Each setter
 * looks up its child view through the inflated root on every call.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.lib.network.packet.model.ClassCategoryInfo

class CategoryView : LinearLayout {
    private var mThisView: View? = null
    constructor(context: Context) : super(context) {
        val inflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_category_layout, this, false)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_category_layout, this, false)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_category_layout, this, false)
        addView(mThisView)
    }

    /**
     * Looks up the text view on every call. A null value clears the text.
     */
    fun setText(value: String?) {
        val textView = mThisView?.findViewById<TextView>(R.id.textView)
        textView?.text = value
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * missing the leading "#".
     */
    fun setTextColor(colorString: String) {
        val textView = mThisView?.findViewById<TextView>(R.id.textView)
        textView?.setTextColor(Color.parseColor(colorString))
    }

    fun setDrawIcon(url: String) {}
    /**
     * A resourceID of 0 removes the background of rootView.
     */
    fun setBackground(resourceID: Int) {
        if (mThisView == null) return
        val rootView = mThisView!!.findViewById<LinearLayout>(R.id.rootView)
        rootView?.setBackgroundResource(resourceID)
    }

    var mClassCategoryInfo: ClassCategoryInfo? = null
    /**
     * The stored info is always replaced. A null argument or a null name, however, leaves the
     * previously shown text in place rather than clearing it.
     */
    fun init(classCategoryInfo: ClassCategoryInfo?) {
        mClassCategoryInfo = classCategoryInfo

        //title
        if (mClassCategoryInfo != null)
            if (mClassCategoryInfo!!.mainCategoryName != null)
                setText(mClassCategoryInfo!!.mainCategoryName)

        //icon
        if (mClassCategoryInfo != null)
            if (mClassCategoryInfo!!.mainCategoryIconUrl != null)
                setDrawIcon(mClassCategoryInfo!!.mainCategoryIconUrl!!)

    }

    /**
     * Exposed to Java as a plain public field with no accessors. init sets mClassCategoryInfo, not
     * this field.
     */
    @JvmField
    var categoryInfo: ClassCategoryInfo? = null

}
