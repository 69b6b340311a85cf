/*
 * Full-screen loading dialog that plays a looping Lottie animation while visible and matches its
 * system-bar styling to the window it covers. The covered window's status bar color is captured at
 * construction and again on each show(window) call, and updateStatusBar picks one of two styles
 * from it. onCreate sets the transparent background and content, onStart stretches the window and
 * starts the animation, and onStop cancels it.
 */
package com.belvotia.app.sssd.views

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.airbnb.lottie.LottieAnimationView
import com.belvotia.app.sssd.R

/**
 * A null activity makes the !! throw NullPointerException during construction.
 */
class SLoadingDialog(context: Activity?, preWindow: Window?) :
    Dialog(context!!, R.style.AppStatusTheme) {

    private var mLottieAnimationView: LottieAnimationView? = null
    private var mPreWindow: Window? = null
    /**
     * Null when no previous window was given. That case, like any non-transparent color, selects
     * the default style.
     */
    private var mStatusColor: Int? = null

    init {
        mPreWindow = preWindow
        mStatusColor = preWindow?.statusBarColor
        updateStatusBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_custom_progress)
        mLottieAnimationView = findViewById(R.id.lottieLoading)
        mLottieAnimationView?.loop(true)
    }

    fun updateStatusBar() {
        // Example: a covered window with a transparent status bar leads to
        // changeStatusBarIconWhite, while a black one or no window at all leads to
        // setDefaultStatusBar.
        if (mStatusColor == null || mStatusColor != Color.TRANSPARENT) {
            setDefaultStatusBar()
        } else {
            changeStatusBarIconWhite()
        }
    }

    /**
     * Lays content out under the system bars and requests dark icons on light bars. On Android 11
     * and later the status bar is transparent and the navigation bar white; on older versions both
     * are black.
     */
    fun setDefaultStatusBar() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                    View.SYSTEM_UI_FLAG_IMMERSIVE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.statusBarColor = Color.TRANSPARENT
            window?.navigationBarColor = Color.WHITE
        } else {
            window?.statusBarColor = Color.BLACK
            window?.navigationBarColor = Color.BLACK
        }
    }

    /*
     * overrite this method for set width of dialog
     */
    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the window exists, so the dialog covers the whole screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mLottieAnimationView?.let {
            if (mLottieAnimationView != null) {
                mLottieAnimationView?.playAnimation()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the looping animation whenever the dialog stops.
        mLottieAnimationView?.cancelAnimation()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        super.dismiss()
    }

    /**
     * Re-captures the covered window's status bar color before showing, so one instance can be
     * reused over different screens.
     */
    fun show(window: Window?) {
        mPreWindow = window
        mStatusColor = window?.statusBarColor
        updateStatusBar()
        super.show()
    }

    /**
     * Uses the same layout flags as the default style but without SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
     * so status bar icons are drawn light. Any exception from the window calls is swallowed.
     */
    fun changeStatusBarIconWhite() {
        /*
         * Used when the status bar of [mPreWindow] is transparent
         */
        try {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                        View.SYSTEM_UI_FLAG_IMMERSIVE)

            window?.statusBarColor = Color.TRANSPARENT
            window?.navigationBarColor = Color.WHITE
        } catch (e: Exception) {
        }
    }
}
