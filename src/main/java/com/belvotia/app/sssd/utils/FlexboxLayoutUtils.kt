/*
 * Builds FlexboxLayout containers that lay children out left to right and wrap them onto a new
 * line when a row is full. It also supplies fresh wrap-content params for items placed inside
 * them. The two factory methods differ only in the bottom margin.
 */
package com.belvotia.app.sssd.utils

import android.content.Context
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.utility.DisplayHelper

class FlexboxLayoutUtils {

    var flexboxLayout : FlexboxLayout? = null

    var subCategoryList: ArrayList<CategoryListViewData>? = null

    fun initCategory() {}

    companion object {
        @JvmStatic
        fun createLeftLayout(context: Context): FlexboxLayout {
            val layout = FlexboxLayout(context)
            layout.layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.flexDirection = FlexDirection.ROW
            layout.flexWrap = FlexWrap.WRAP
            // The params are read back, changed and assigned again so the layout picks up the new
            // margin. The gap below each container is DisplayHelper.pxFromDp(context, 10f).
            val param = layout.layoutParams as FlexboxLayout.LayoutParams
            param.bottomMargin = DisplayHelper.pxFromDp(context, 10f)
            layout.layoutParams = param
            return layout
        }

        @JvmStatic
        fun createLeftNoMarginLayout(context: Context): FlexboxLayout {
            val layout = FlexboxLayout(context)
            layout.layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.flexDirection = FlexDirection.ROW
            layout.flexWrap = FlexWrap.WRAP
            val param = layout.layoutParams as FlexboxLayout.LayoutParams
            layout.layoutParams = param
            return layout
        }

        @JvmStatic
        fun getFlexboxLayoutParam(): FlexboxLayout.LayoutParams {

            // A new params object is made per call, so a caller can set margins on one child
            // without affecting the others.
            return FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
