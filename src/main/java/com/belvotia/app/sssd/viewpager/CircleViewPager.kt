/*
 * Shows pages as an overlapping carousel and marks one page, chosen through setCurrentIndex, as
 * the current one. The constructor turns off clipping, sets a negative page margin so neighbours
 * overlap, and registers the pager as its own PageTransformer, so transformPage runs for each
 * attached page as the pager scrolls or lays out. transformPage compares each page's numeric tag
 * with mIndex: the match is enlarged and clickable, and the others are dimmed and reset. The
 * scroll position plays no part in the styling, so a new index shows only after the next transform
 * pass.
 */
package com.belvotia.app.sssd.viewpager

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.belvotia.app.sssd.R
import com.belvotia.app.utility.DisplayHelper

class CircleViewPager @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : ViewPager(context!!, attrs), ViewPager.PageTransformer {
    private val mPageMargin: Int
    private var MAX_SCALE = 0.15f
    private var mPadding = 0
    
    /**
     * Maps each page's numeric tag to the last view transformed with that tag; filled only in
     * transformPage.
     */
    private val viewCollection = SparseArray<View>()
    private var viewPageValue: Int = 0
    private var mImagePadding: Int = 0
    
    private lateinit var mThisView: View
    
    // standard variables
    private var mIndex: Int = 0
    private var animationEnabled = true
    private var fadeEnabled = false
    private var fadeFactor = 1.0f

    init {
        clipChildren = false
        clipToPadding = false
        setPageTransformer(false, this)
        // Keeps five pages on each side attached, so overlapping neighbours exist to be drawn and
        // styled.
        offscreenPageLimit = 5
        val lens = DisplayHelper.getDeviceWidth(this.context)
        // Overlap in pixels is two thirds of the width from DisplayHelper.getDeviceWidth, minus
        // 15dp, negated. For example, a width of 1080 and a pxFromDp result of 45 give -(720 - 45)
        // = -675.
        mPageMargin = -(2 * lens / 3 - DisplayHelper.pxFromDp(this.context,15f))
        pageMargin = mPageMargin
    }

    fun setCurrentIndex(index: Int) {
        mIndex = index
    }

    //converts a dp value to pixels
    fun dp2px(resource: Resources, dp: Int): Int {
        // applyDimension multiplies by display density and toInt truncates, so 10dp at density
        // 2.75 gives 27.5, returned as 27.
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
    
    override fun setPageMargin(marginPixels: Int) {
        super.setPageMargin(marginPixels)
    }
    
    fun setShadowVisible(position: Int) {
        val imageViewShadow = mThisView.findViewById<ImageView>(R.id.imageViewShadow)
        val pos = Integer.parseInt(mThisView.tag.toString())
    }

    override fun transformPage(page: View, position: Float) {
        mThisView = page
        if (MAX_SCALE == 0.0f && position > 0.0f && position < 1.0f) //initialization
            MAX_SCALE = position

        val effectScale = Math.abs(position - MAX_SCALE)
        
        try{
            val imageView = page.findViewById<ImageView>(R.id.imageView)
            // A null tag becomes the text "null" and fails parsing. The catch below then leaves
            // the page with its previous look.
            val current = Integer.parseInt(page.tag.toString())
            viewCollection.put(current, page)
            
            // If the page has no R.id.imageView, it is still recorded above, but the alpha
            // assignment throws, so clickability and scale keep their old values.
            if (mIndex == current) {
                imageView.alpha = 1.0f                                
                page.isClickable = true

                // With MAX_SCALE at 0.15, the current page is drawn at 115% size.
                page.scaleX = 1f + MAX_SCALE 
                page.scaleY = 1f + MAX_SCALE 
            }
            else{
                imageView.alpha = 0.30f
                page.isClickable = false
                page.scaleX = 1.0f
                page.scaleY = 1.0f
                }
        }
        catch (ex: Exception){
            // pages without a numeric tag are left as they are
        }
    }
    
    fun setChildDrawingOrder(childCount:Int) {        
        getChildDrawingOrder(childCount, 0)
    }

    companion object {
        const val TAG = "KKViewPager"
        private const val MIN_SCALE = 0.9f
        private const val MIN_SIZE = 0
        private const val MAX_SIZE = 2
    }
    
}
