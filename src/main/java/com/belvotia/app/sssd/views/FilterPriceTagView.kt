/*
 * A price-range filter tab that inflates its own layout and shows one of five fixed price labels
 * picked by index. Like FilterBaseView, it keeps the inflated root and its text view, adds the
 * root as its only child, and exposes setters for background and text colour. It also has a
 * private builder for small padded white labels on a subway-label background.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.utility.DisplayHelper

class FilterPriceTagView  : LinearLayout {
    private var mThisView: View? = null
    private var mTextView: TextView? = null
    /**
     * Index 0 is the all-prices tab, and 1 to 4 are ascending price ranges. setTitle positions
     * must stay within 0 to 4.
     */
    private var tabList = arrayOf("전체", "~3만원","3~5만원","5~10만원","10만원 이상")

    constructor(context: Context) : super(context) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_filter_price_tag_layout, this, false)
        mTextView = mThisView?.findViewById<TextView>(R.id.textView)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_filter_price_tag_layout, this, false)
        mTextView = mThisView?.findViewById<TextView>(R.id.textView)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_filter_price_tag_layout, this, false)
        mTextView = mThisView?.findViewById<TextView>(R.id.textView)
        addView(mThisView)
    }

    /**
     * Out-of-range positions throw ArrayIndexOutOfBoundsException. The tag records the chosen
     * index as a string.
     */
    fun setTitle(position: Int) {
        mTextView?.text = tabList[position]
        mTextView?.tag = "" + position
    }

    /**
     * Takes a resource id, so it overloads View.setBackground(Drawable) rather than overriding it,
     * and it styles the inner root container.
     */
    fun setBackground(resId: Int) {
        mThisView?.findViewById<LinearLayout>(R.id.rootView)?.setBackgroundResource(resId)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
     * missing leading #.
     */
    fun setTextColor(s: String) {
        mThisView?.findViewById<TextView>(R.id.textView)?.setTextColor(Color.parseColor(s))
    }

    /**
     * A one-character name gets 5 dp of horizontal padding and longer names get 4 dp, with 3 dp
     * vertically. For "2" the padding is 5/3/5/3 dp, converted to pixels.
     */
    private fun getLineTagView(subWayName: String): TextView {
        var radius: Int
        radius = if (subWayName.length == 1) {
            DisplayHelper.pxFromDp(context, 5f)
        } else {
            DisplayHelper.pxFromDp(context, 4f)
        }
        val radiusSub = DisplayHelper.pxFromDp(context, 3f)
        val subTitle = TextView(context)
        subTitle.text = subWayName
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        subTitle.setTextColor(Color.parseColor("#ffffff"))
        subTitle.setBackgroundResource(R.drawable.shape_solid_subway_label)
        subTitle.setPadding(radius, radiusSub, radius, radiusSub)
        return subTitle
    }
}
