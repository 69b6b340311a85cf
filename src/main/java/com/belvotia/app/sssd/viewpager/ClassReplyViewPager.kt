/*
 * Shows pages as a centred carousel in which side pages peek in through horizontal padding, and
 * highlights the page whose numeric tag equals mIndex. The constructor derives a margin from
 * screen width, applies it as left and right padding, and registers the pager as its own
 * PageTransformer. transformPage pads each page, scales it by its distance from a shifted centre
 * and optionally fades it. It then sets alpha and shadow visibility from the tag match.
 * setPageMargin replaces both the padding and the margin that gates all styling, so a value of
 * zero or less turns transformation off.
 */
package com.belvotia.app.sssd.viewpager

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.utility.DisplayHelper

class ClassReplyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs),ViewPager.PageTransformer {

    private var mCurrentView: View? = null
    private var MAX_SCALE = 0.1f
    private var mPageMargin = 0
    private val viewPageValue: Int

    //standard variables
    private var mIndex: Int = 0
    private var animationEnabled = true
    private var fadeEnabled = false
    private var fadeFactor = 1.0f


    init {
        clipChildren = false    //No clip
        clipToPadding = false   //Show the rest
        // Removes the edge glow when dragging past the first or last page.
        overScrollMode = View.OVER_SCROLL_NEVER
        setPageTransformer(false, this)
        // Integer maths runs left to right: a width of 1080 gives 1080 * 11 = 11880, then / 36 =
        // 330, then / 3 = 110, before 27.5dp in pixels is added.
        mPageMargin = DisplayHelper.getDeviceWidth(context) * 11 / 36 / 3
        mPageMargin += DisplayHelper.pxFromDp(context, 27.5f)

        // With clipToPadding off, this padding leaves room where neighbouring pages show at the
        // sides.
        setPadding(mPageMargin, 0, mPageMargin, 0)
        viewPageValue = mPageMargin / 3
    }

    fun setCurrentIndex(index: Int) {
        mIndex = index
    }

    //converts a dp value to pixels
    fun dp2px(resource: Resources, dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resource.displayMetrics).toInt()        
    }

    fun setAnimationEnabled(enable: Boolean) {
        animationEnabled = enable
    }

    fun setFadeEnabled(fadeEnabled: Boolean) {
        this.fadeEnabled = fadeEnabled
    }

    fun setFadeFactor(fadeFactor: Float) {
        this.fadeFactor = fadeFactor
    }

    /**
     * Does not call the ViewPager version. The value becomes the horizontal padding and the
     * per-page padding used in transformPage, not a gap between pages.
     */
    override fun setPageMargin(marginPixels: Int) {
        this.mPageMargin = marginPixels
        setPadding(mPageMargin, 0, mPageMargin, 0)
    }

    override fun transformPage(page: View, position:Float) {
        
        // Pages are left untouched when the margin is zero or negative, or when animation is
        // disabled.
        if(mPageMargin > 0 && animationEnabled)
        {
            page.setPadding(mPageMargin, mPageMargin, mPageMargin, mPageMargin)
            if (MAX_SCALE == 0.0f && position > 0.0f && position < 1.0f) //initialization
                MAX_SCALE = position

            // Subtracting MAX_SCALE (0.1) means full size is reached at position 0.1, not 0.
            val realCurrentPosition: Float = position - MAX_SCALE

            val realOffset = Math.abs(realCurrentPosition)

            // A page one or more pages away keeps its previous scale, and only its alpha is set,
            // if fading is on.
            if (realCurrentPosition <= -1.0f || realCurrentPosition >= 1.0f) {
                if (fadeEnabled) {
                    page.alpha = fadeFactor
                }
            } else if (realCurrentPosition == 0f) {
                page.scaleX = 1f + MAX_SCALE
                page.scaleY = 1f + MAX_SCALE
                page.alpha = 1.0f
            } else {
                // Scale falls linearly with offset. Position 0.6 gives offset 0.5 and scale 1 +
                // 0.1 * 0.5 = 1.05, and with fading the alpha becomes max(fadeFactor, 0.5).
                page.scaleX = 1f + MAX_SCALE * (1 - realOffset)
                page.scaleY = 1f + MAX_SCALE * (1 - realOffset)
                if (fadeEnabled) {
                    page.alpha = Math.max(fadeFactor, (1 - realOffset))
                }
            }
            
            try{
                var imageViewShadow = page.findViewById<RoundedImageView>(R.id.imageViewShadow)
                var imageViewBackground = page.findViewById<RoundedImageView>(R.id.imageViewBackground)
                var container = page.findViewById<LinearLayout>(R.id.layoutContainer)
                // A null tag becomes "null" and fails parsing, so such pages keep only the scale
                // and fade set above.
                val current = Integer.parseInt(page.tag.toString())

                // This alpha overrides the fade alpha set above. The match is fully opaque with
                // its shadow shown, and the others sit at 0.6 without a shadow. If imageViewShadow
                // is missing, the visibility call throws after the opaque alpha is set but before
                // the 0.6 one.
                if (mIndex == current) {
                    page.alpha = 1.0f
                    imageViewShadow.visibility = View.VISIBLE
                }
                else {                    
                    imageViewShadow.visibility = View.INVISIBLE
                    page.alpha = 0.6f
                }
            }
            catch (ex: Exception){
                // pages without a numeric tag are left as they are
            }
        }
    }
    
    fun measureCurrentView(currentView: View?) {
        // Stores the view and asks for a new layout pass.
        mCurrentView = currentView
        requestLayout()
    }

    fun measureFragment(view: View?): Int {
        // A null view measures as 0.
        if (view == null) {
            return 0
        }

        // Both specs are the bare UNSPECIFIED mode with no size, so the view reports the height it
        // wants without any limit.
        view.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED)

        return view.measuredHeight        
    }

    companion object {
        const val TAG = "ReplyRecViewPager"
        private const val MIN_SCALE = 0.9f
        private const val MIN_SIZE = 0
        private const val MAX_SIZE = 2        
    }

}
