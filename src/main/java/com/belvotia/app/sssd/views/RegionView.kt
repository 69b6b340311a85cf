/*
 * Shows a region label in an inflated layout: a subway station name followed by one colored tag
 * per line, or else an address. Each constructor inflates view_region_layout as its only child and
 * caches the tag container. setRegionInfo then builds tags through getLineTagView and appends them
 * to that container.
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
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.RegionInfo

class RegionView : LinearLayout {
    private var mThisView: View? = null
    private var mLineContainer: LinearLayout? = null
    var mRegionInfo: RegionInfo? = null

    constructor(context: Context) : super(context) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_region_layout, this, false)
        mLineContainer = mThisView?.findViewById(R.id.textViewLineContainer)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_region_layout, this, false)
        mLineContainer = mThisView?.findViewById(R.id.textViewLineContainer)
        addView(mThisView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mThisView = inflater.inflate(R.layout.view_region_layout, this, false)
        mLineContainer = mThisView?.findViewById(R.id.textViewLineContainer)
        addView(mThisView)
    }

    /**
     * Looks the label up on every call and does nothing if the layout has no R.id.textView.
     */
    fun setText(s: String) {
        val textView = mThisView?.findViewById<TextView>(R.id.textView)
        if (textView != null) {
            textView.text = s
        }
    }

    fun setRegionInfo(regionInfo: RegionInfo?) {
        // A null argument returns early, so the earlier info and text stay as they were.
        if (regionInfo == null) {
            return
        }
        mRegionInfo = regionInfo

        // A non-null subWayName selects the station branch; otherwise the label falls back to the
        // three name parts.
        if (regionInfo != null && regionInfo.subWayName != null) {
            val textView = mThisView?.findViewById<TextView>(R.id.textView)
            if (textView != null) {
                textView.text = regionInfo.subWayName
            }

            // 2dp converted to pixels and used as the right margin after each tag.
            val space = DisplayHelper.pxFromDp(context, 2f)

            // Lines and colors are paired by index, so subWayColors needs at least as many
            // comma-separated entries as subWayLine. For example, "2,7" with "00a84d,747f00"
            // colors "2" #00a84d and "7" #747f00. Fewer colors makes colors[i] throw
            // IndexOutOfBoundsException. trim only strips the ends of the whole string, not each
            // entry.
            val lines = regionInfo.subWayLine.split(",")
            val colors = regionInfo.subWayColors.trim().split(",")
            for (i in lines.indices) {
                val line = lines[i]
                val lineView = getLineTagView(line)
                ImageHelper.setBackgroundColor(lineView, "#${colors[i]}")
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = space

                mLineContainer?.addView(lineView, layoutParams)
            }
        } else if (regionInfo != null) {
            val textView = mThisView?.findViewById<TextView>(R.id.textView)
            if (textView != null) {
                // Joins ctprvnName, sigName and emdName with single spaces.
                textView.text = "${regionInfo.ctprvnName} ${regionInfo.sigName} ${regionInfo.emdName}"
            }
        }
    }

    /**
     * A one-character name such as "2" gets 5dp of horizontal padding and longer names get 4dp.
     * Vertical padding is 3dp, and the text is 10dip white on shape_solid_subway_label.
     */
    private fun getLineTagView(subWayName: String): TextView {
        val paddingH =
            if (subWayName.length == 1) DisplayHelper.pxFromDp(context, 5f) else DisplayHelper.pxFromDp(
                context,
                4f
            )
        val paddingV = DisplayHelper.pxFromDp(context, 3f)

        val view = TextView(context)
        view.text = subWayName
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        view.setTextColor(Color.parseColor("#ffffff"))
        view.setBackgroundResource(R.drawable.shape_solid_subway_label)
        view.setPadding(paddingH, paddingV, paddingH, paddingV)

        return view
    }
}
