/*
 * Measures the pages itself when the height is not exact, then turns the tallest one into an exact
 * height spec before ViewPager measures.
 */
package com.belvotia.app.sssd.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 높이를 정하지 않으면 (wrap_content) 페이지들 중 가장 높은 페이지에 맞추는 ViewPager
 */
class SViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            var height = 0
            val childWidthSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
            for (i in 0 until childCount) {
                val child: View = getChildAt(i)
                // Only pages currently added as children count; each is given the width minus
                // padding exactly and unlimited height. Example: pages 200 and 350 px tall with 16
                // px top and bottom padding give an exact 382.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = maxOf(height, child.measuredHeight)
            }
            // If no page reports any height, the original spec is passed through.
            if (height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(height + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
