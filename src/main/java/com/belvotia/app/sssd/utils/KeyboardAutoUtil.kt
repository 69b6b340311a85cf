/*
 * Resizes a spacer view to match the soft keyboard. onCreate saves the window's soft input mode
 * and switches to adjust-resize. setKeyboardListener then watches a view's visible window frame on
 * each global layout and sets bottomView's height to the amount the frame shrank. release restores
 * the saved mode. Frame heights are kept in fields, so each layout is compared with the one before
 * it. On exactly API 26 the decor view's bottom padding is also shifted.
 */
package com.belvotia.app.sssd.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.belvotia.app.utility.DisplayHelper

class KeyboardAutoUtil(private val mActivity: Activity) {
    private var mRootHeight = -1
    private var mLastHeight = -1
    private var mbKeyboardUp = false
    private var mbInnerFirst = false
    private var mSoftKeyboardMode: Int = 0

    fun onCreate() {
        mSoftKeyboardMode = mActivity.window.attributes.softInputMode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adjust-resize does not resize a fullscreen window, so these flags are cleared before
            // the mode is set.
            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * 오레오(API 26)에서는 키보드 체크를 별도로 처리함
     */

    fun setKeyboardListener(mThisView: View, bottomView: View) {
        // One params object is built per call and reused by every callback, which sets its height
        // and assigns it again.
        var params: LinearLayout.LayoutParams

        if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O ) {
            params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mThisView.viewTreeObserver.addOnGlobalLayoutListener {
                if (mRootHeight == -1) {
                    mRootHeight = mThisView.height
                }
                val rect = Rect()
                mThisView.getWindowVisibleDisplayFrame(rect)
                val currentHeight = rect.bottom - rect.top
                // Equal heights end the callback in both branches. mbInnerFirst only marks that
                // the repeat was seen, and a changed height clears it.
                if (mLastHeight == currentHeight) {
                    if (mbInnerFirst) {
                        return@addOnGlobalLayoutListener
                    } else {
                        mbInnerFirst = true
                        return@addOnGlobalLayoutListener
                    }
                } else {
                    mbInnerFirst = false
                }
                // The first callback only records the height and collapses bottomView, since there
                // is no earlier frame to compare against.
                if (mLastHeight == -1) {
                    // firstInit
                    mbKeyboardUp = false
                    params.height = 0 // hide
                    bottomView.layoutParams = params
                    mActivity.window.decorView
                        .setPadding(0, 0, 0, 0)
                } else {
                    if (mLastHeight > currentHeight) {
                        // showkeyboard
                        mbKeyboardUp = true
                        // Example: a frame that shrinks from 2000 to 1200 gives 800, so bottomView
                        // becomes 800 px tall and the decor view gets a bottom padding of -800.
                        val height = mLastHeight - currentHeight
                        mActivity.window.decorView.setPadding(0, 0, 0, -height)
                        params.height = height
                        bottomView.layoutParams = params
                    } else {
                        // hidekeyboard
                        mbKeyboardUp = false
                        // The padding is minus the pixel value of 50 dp plus the navigation bar
                        // height, for example -150 + 126 = -24 px.
                        mActivity.window.decorView.setPadding(
                            0, 0, 0, -DisplayHelper.pxFromDp(mActivity, 50f)
                                    + getSoftMenuHeight()
                        )
                        params.height = 0 // hide
                        bottomView.layoutParams = params
                    }
                }
                // Saved only after a change, so each later callback measures against the last
                // different height.
                mLastHeight = currentHeight
            }
        } else {
            // Other versions keep the same height tracking but only resize bottomView, leaving the
            // decor padding alone.
            params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mThisView.viewTreeObserver.addOnGlobalLayoutListener {
                if (mRootHeight == -1) {
                    mRootHeight = mThisView.height
                }
                val rect = Rect()
                mThisView.getWindowVisibleDisplayFrame(rect)
                val currentHeight = rect.bottom - rect.top
                if (mLastHeight == currentHeight) {
                    if (mbInnerFirst) {
                        return@addOnGlobalLayoutListener
                    } else {
                        mbInnerFirst = true
                        return@addOnGlobalLayoutListener
                    }
                } else {
                    mbInnerFirst = false
                }
                if (mLastHeight == -1) {
                    // firstInit
                    mbKeyboardUp = false
                    params.height = 0 // hide
                    bottomView.layoutParams = params
                } else {
                    if (mLastHeight > currentHeight) {
                        // showkeyboard
                        mbKeyboardUp = true

                        params.height = mLastHeight - currentHeight
                        bottomView.layoutParams = params
                    } else {
                        // hidekeyboard
                        mbKeyboardUp = false
                        params.height = 0 // hide
                        bottomView.layoutParams = params
                    }
                }
                mLastHeight = currentHeight
            }
        }
    }

    /**
     * Reads the system's navigation_bar_height dimension. A resource id of 0 means it was not
     * found, so the height counts as 0.
     */
    private fun getSoftMenuHeight(): Int {
        val resources: Resources = mActivity.getResources()
        val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        //Get the height of the soft menu bar on the phone
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }


    fun release() {
        // Restores the mode saved by onCreate, so onCreate must run first; otherwise the mode is
        // reset to 0.
        mActivity.window.setSoftInputMode(mSoftKeyboardMode)
    }

}
