/*
 * Builds chart widgets in code: the tab buttons that pick a chart and the vertical bars that draw
 * each value. Each bar is a bottom-aligned vertical LinearLayout holding a hidden percent label, a
 * bar whose height starts at 0, and a title. chartStickView picks one of two bar styles by
 * chartType. A bar's target height in pixels is the full bar height scaled by the percent and is
 * stored as the bar's tag. When animation is requested, the bar grows from 0 to that height over
 * 500 ms.
 */
package com.belvotia.app.sssd.manager

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ChartBarInfo
import com.belvotia.lib.network.packet.model.ChartInfo

object ChartBarView {

    @JvmStatic
    fun chartTabView(context: Context?, chartInfo: ChartInfo, index: Int, listener: View.OnClickListener?): View {
        val width = DisplayHelper.pxFromDp(context, 84f)
        val params = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
        params.leftMargin = DisplayHelper.pxFromDp(context, 3F)
        params.rightMargin = params.leftMargin
        val titleView = TextView(context)
        titleView.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        titleView.text = chartInfo.title
        titleView.tag = index.toString() + ""
        if (index == 0) {
            titleView.setTextColor(Color.parseColor("#ff5862"))
            titleView.setBackgroundResource(R.drawable.shape_border_gather_chart_tab_selected)
        } else {
            titleView.setTextColor(Color.parseColor("#252525"))
            titleView.setBackgroundResource(R.drawable.shape_border_gray_14_radius_4)
        }

        // Passes the tab itself to the listener so it can read the tag; with a null listener, taps
        // do nothing.
        titleView.setOnClickListener {
            listener?.onClick(it)
        }

        titleView.layoutParams = params

        return titleView
    }

    @JvmStatic
    fun chartStickView(context: Context, chartBarInfo: ChartBarInfo, isAnim:Boolean, position: Int, chartType:Int): View {
        // chartType 0 selects the two-colour wide bars; any other value selects the narrow default
        // bars.
        if (chartType == 0) {
            return getFixedGenderView(context, chartBarInfo, isAnim, position)
        } else {
            return getDefaultChartView(context, chartBarInfo, isAnim)
        }
    }

    /**
     * Bars in this style are 32 dp wide with 28 dp of space on each side, and their colour
     * alternates by position.
     */
    private fun getFixedGenderView(context: Context, chartBarInfo: ChartBarInfo, isAnim:Boolean, position: Int): View {
        val chartPercentWidth = DisplayHelper.pxFromDp(context, 38f)
        val chartPercentHeight = DisplayHelper.pxFromDp(context, 20f)          // 형광
        val chartBarWidth = DisplayHelper.pxFromDp(context, 32F)               // 그래프
        // Full-scale bar height is 190 dp on devices that DisplayHelper reports as narrow and 192
        // dp otherwise, converted to pixels.
        var chartBarHeight:Int = if (DisplayHelper.getDeviceWidthSmall(context)) DisplayHelper.pxFromDp(context, 190F) else  DisplayHelper.pxFromDp(context, 192F)

        val textLinearLayout:LinearLayout = LinearLayout(context)
        textLinearLayout.orientation = LinearLayout.VERTICAL
        textLinearLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

        val textLinearParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textLinearParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

        // Both branches give 28 dp, so the margin is the same at any width.
        if(DisplayHelper.getDeviceWidthSmall(context)){
            textLinearParams.leftMargin = DisplayHelper.pxFromDp(context, 28f)
            textLinearParams.rightMargin = DisplayHelper.pxFromDp(context, 28f)
        }else{
            textLinearParams.leftMargin = DisplayHelper.pxFromDp(context, 28f)
            textLinearParams.rightMargin = DisplayHelper.pxFromDp(context, 28f)
        }

        val textView = TextView(context)
        textView.setTextColor(Color.parseColor("#252525"))
        textView.setBackgroundResource(R.drawable.shape_chart_stick_percent)
        textView.gravity = Gravity.CENTER
        textView.elevation = 1f
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        textView.text = "${chartBarInfo.percent}%"
        // INVISIBLE keeps the label's 20 dp slot in the layout, so showing it later does not move
        // the bar or the title.
        textView.visibility = View.INVISIBLE

        val textParams =  LinearLayout.LayoutParams(chartPercentWidth, chartPercentHeight)
        textParams.bottomMargin = DisplayHelper.pxFromDp(context, 2f)

        textLinearLayout.addView(textView, textParams)

        val chartBar = View(context)

        // Even positions are red and odd ones blue, so positions 0 and 1 give one red bar and one
        // blue bar.
        if(position % 2 == 0) {
            chartBar.setBackgroundResource(R.drawable.gradient_chart_red)
        } else {
            chartBar.setBackgroundResource(R.drawable.gradient_chart_blue)
        }

        val chartBarParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        chartBarParams.bottomMargin = DisplayHelper.pxFromDp(context, 9f)

        chartBarParams.width = chartBarWidth
        // The bar starts collapsed; its height is only set below when animating, and otherwise it
        // stays 0 here.
        chartBarParams.height = 0

        val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val titleTextView = TextView(context)
        titleTextView.setTextColor(Color.parseColor("#959595"))
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
        titleTextView.layoutParams = titleParams
        titleTextView.text = chartBarInfo.title

        textLinearLayout.layoutParams = textLinearParams

        // Integer pixel height for the percent, rounded down: with a 576 px full height and 45
        // percent, 576 * 45 / 100 gives 259.
        var percentToDp = (chartBarHeight * chartBarInfo.percent)/100

        // A zero or negative height is tagged as -10 instead of its own value, so code reading the
        // tag gets one fixed marker for empty bars.
        if(percentToDp <= 0){
            chartBar.tag = "-10"
        }else{
            chartBar.tag = "$percentToDp"
        }

        chartBar.layoutParams = chartBarParams

        if(isAnim) {
            val anim = ValueAnimator.ofInt(0, percentToDp)
            // Each frame writes the animated height back and reassigns the params, which requests
            // a new layout so the bar visibly grows.
            anim.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
                val progress = valueAnimator.animatedValue as Int
                val layoutParams = chartBar.layoutParams
                layoutParams.height = progress
                chartBar.layoutParams = layoutParams
            })

            anim.setDuration(500)
            anim.start()
        }

        // The children go in the order label, bar, title, so with bottom gravity the title sits at
        // the base and the label rides just above the bar's top.
        textLinearLayout.addView(chartBar)
        textLinearLayout.addView(titleTextView)

        return textLinearLayout
    }

    /**
     * This style uses narrow 12 dp bars with margins of 3 dp on narrow devices and 7 dp otherwise,
     * and the same colour at every position.
     */
    private fun getDefaultChartView(context: Context, chartBarInfo: ChartBarInfo, isAnim: Boolean): View {
        val chartPercentWidth = DisplayHelper.pxFromDp(context, 38f)             // 형광
        val chartPercentHeight = DisplayHelper.pxFromDp(context, 20f)

        val chartBarWidth = DisplayHelper.pxFromDp(context, 12F)
        var chartBarHeight:Int = if (DisplayHelper.getDeviceWidthSmall(context)) DisplayHelper.pxFromDp(context, 190F) else  DisplayHelper.pxFromDp(context, 192F)

        val textLinearLayout:LinearLayout = LinearLayout(context)
        textLinearLayout.orientation = LinearLayout.VERTICAL
        textLinearLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

        val textLinearParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textLinearParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

        val textParams =  LinearLayout.LayoutParams(chartPercentWidth, chartPercentHeight)
        textParams.bottomMargin = DisplayHelper.pxFromDp(context, 2f)

        val textView = TextView(context)
        textView.setTextColor(Color.parseColor("#252525"))
        textView.setBackgroundResource(R.drawable.shape_chart_stick_percent)
        textView.gravity = Gravity.CENTER
        textView.elevation = 1f
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        textView.text = "${chartBarInfo.percent}%"
        textView.visibility = View.INVISIBLE

        textLinearLayout.addView(textView, textParams)

        val chartBar = View(context)

        // Only a noGradient of true gives the flat bar; false and null both give the gradient.
        if(chartBarInfo.noGradient != null && chartBarInfo.noGradient!!){
            chartBar.setBackgroundResource(R.drawable.chart_stick_nogradient)
        }else if(chartBarInfo.noGradient != null){
            chartBar.setBackgroundResource(R.drawable.gradient_chart)
        }else{
            chartBar.setBackgroundResource(R.drawable.gradient_chart)
        }

        val chartBarParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        chartBarParams.bottomMargin = DisplayHelper.pxFromDp(context, 9f)

        chartBarParams.width = chartBarWidth
        chartBarParams.height = 0

        if(DisplayHelper.getDeviceWidthSmall(context)){
            textLinearParams.leftMargin = DisplayHelper.pxFromDp(context, 3f)
            textLinearParams.rightMargin = DisplayHelper.pxFromDp(context, 3f)
        }else{
            textLinearParams.leftMargin = DisplayHelper.pxFromDp(context, 7f)
            textLinearParams.rightMargin = DisplayHelper.pxFromDp(context, 7f)
        }

        val titleTextView = TextView(context)
        titleTextView.setTextColor(Color.parseColor("#959595"))
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
        titleTextView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleTextView.text = chartBarInfo.title

        textLinearLayout.layoutParams = textLinearParams

        var percentToDp = (chartBarHeight * chartBarInfo.percent)/100

        // Unlike the two-colour style, the tag here holds the computed height even when it is zero
        // or negative.
        chartBar.tag = "$percentToDp"

        chartBar.layoutParams = chartBarParams
        if(isAnim) {
            // This is the same 500 ms grow-from-zero animation as the two-colour bars, driven by
            // relayout on each frame.
            val anim = ValueAnimator.ofInt(0, percentToDp)
            anim.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
                val progress = valueAnimator.animatedValue as Int
                val layoutParams = chartBar.layoutParams
                layoutParams.height = progress
                chartBar.layoutParams = layoutParams
            })

            anim.setDuration(500)
            anim.start()
        }

        textLinearLayout.addView(chartBar)
        textLinearLayout.addView(titleTextView)

        return textLinearLayout
    }
}
