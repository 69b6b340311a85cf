/*
 * As its own PageTransformer, the pager restyles each page on every scroll step, shrinking and
 * fading all pages except the one whose card tag matches mIndex. Clipping is turned off so the
 * shrunk neighbours stay visible beyond the padding.
 */
package com.belvotia.app.sssd.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.belvotia.app.sssd.R

/**
 * 선물 카드를 가운데 하나 크게, 양옆은 작고 흐리게 보여주는 ViewPager.
 * 페이지의 카드(R.id.layoutCardView)에 붙은 tag(위치 문자열)가 setCurrentIndex 로 준 값과 같은
 * 페이지가 가운데 카드다.
 */
open class GiftCardViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs), ViewPager.PageTransformer {

    private var mIndex: Int = 0
    private var animationEnabled = true

    init {
        clipChildren = false
        clipToPadding = false
        setPageTransformer(false, this)
    }

    /**
     * 다음 transformPage 부터 적용된다
     */
    fun setCurrentIndex(index: Int) {
        mIndex = index
    }

    fun setAnimationEnabled(enable: Boolean) {
        animationEnabled = enable
    }

    override fun transformPage(page: View, position: Float) {
        // When this is disabled, pages keep whatever scale and alpha they last had.
        if (!animationEnabled) return
        val card = page.findViewById<View>(R.id.layoutCardView) ?: page
        // The scroll position argument is not used, and a missing or non-numeric tag leaves the
        // page unchanged. Example: with index 2, a page tagged 2 is full size, and a page tagged 3
        // is 85% size at half opacity.
        val current = card.tag?.toString()?.toIntOrNull() ?: return
        if (current == mIndex) {
            page.scaleX = 1.0f
            page.scaleY = 1.0f
            page.alpha = 1.0f
        } else {
            page.scaleX = SIDE_SCALE
            page.scaleY = SIDE_SCALE
            page.alpha = SIDE_ALPHA
        }
    }

    companion object {
        private const val SIDE_SCALE = 0.85f
        private const val SIDE_ALPHA = 0.5f
    }
}
