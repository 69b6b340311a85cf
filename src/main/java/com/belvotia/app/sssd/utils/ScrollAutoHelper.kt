/*
 * Scrolls a container so that a nested view comes into sight: it sums each view's top up the
 * parent chain, then scrolls there after 500 ms. The total sits in a field, so overlapping calls
 * add into one sum, and it goes back to 10 only after the delayed scroll runs.
 */
package com.belvotia.app.sssd.utils

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import com.belvotia.app.sssd.views.SScrollView

class ScrollAutoHelper(context: Context?) {
    private var mViewGetTop = 0

    init {
        initScroll()
    }


    private fun initScroll() {
        mViewGetTop = 10
    }

    fun scrollToView(view: View?, scrollingView: Any?, topmargin: Int) {
        val isViewNull: Boolean = view == null
        val isViewNotEqualsScrollView: Boolean = view != scrollingView

        if (!isViewNull && isViewNotEqualsScrollView) {
            // Example: start 10, view top 40, its parent's top 100, then the scroll view stops the
            // walk, giving 150; a topmargin of 20 scrolls to 130.
            mViewGetTop += view!!.top
            scrollToView(view.parent as? View, scrollingView, topmargin)

        } else if (scrollingView != null) {


            Handler().postDelayed({

                if (scrollingView is NestedScrollView) {

                    scrollingView.smoothScrollTo(0, mViewGetTop - topmargin)
                } else if (scrollingView is ScrollView) {

                    scrollingView.smoothScrollTo(0, mViewGetTop - topmargin)
                } else if (scrollingView is SScrollView) {
                    scrollingView.smoothScrollTo(0, mViewGetTop - topmargin)
                }

                initScroll()
            }, 500)

        }
    }
}
