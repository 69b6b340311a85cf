/*
 * Shows the screen that follows signup, choosing between a returning-member layout and a
 * new-member layout from a stored duplicate flag and loading a stored thumbnail into whichever
 * image is shown. onCreate fixes orientation, inflates the layout, then calls setTheme, which sets
 * edge-to-edge window flags and bar colours by SDK level and ends in bottomNavigationPadding. That
 * method installs an insets listener that pads the decor view for the status and navigation bars.
 * onCreate also sets isDupAccount, which onClick reads to open either the main screen or the
 * coupon screen before finishing.
 */
package com.belvotia.app.sssd.activity.login

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref

class SignupSuccessActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The portrait lock is applied on every SDK level except 26.
        if (Build.VERSION.SDK_INT != 26) // 8.0
        {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_signup_success)
        setTheme()

        findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
        findViewById<View>(R.id.btnSignupCompleteConfirm).setOnClickListener(this)

        // The `as?` casts turn a missing or non-String stored value into null rather than
        // throwing.
        val nDupResult = Pref.load(applicationContext, "KEY_STR_USER_DUPLICATE") as? String
        val strImageUrl = Pref.load(applicationContext, "KEY_STR_SIGN_THUMB_URL") as? String

        // Kotlin's nullable equals returns false for a null flag, so a missing value falls into
        // the new-member branch; only "Y" in any case counts as a returning member.
        if (nDupResult.equals("Y", ignoreCase = true)) {
            isDupAccount = true
            findViewById<RelativeLayout>(R.id.layoutComeBackContainer).visibility = View.VISIBLE
            val imageViewWelcome: ImageView = findViewById<ImageView>(R.id.imageViewComeBack)
            // With no stored URL the image view keeps whatever the layout gives it.
            if (strImageUrl != null) {
                GlideWrapper.LoadImage(this, strImageUrl, imageViewWelcome)
            }
            val btnSignupCompleteConfirm = findViewById<Button>(R.id.btnSignupCompleteConfirm)
            btnSignupCompleteConfirm.text = resources.getString(R.string.popup_okay)
        } else {
            findViewById<LinearLayout>(R.id.layoutNewContainer).visibility = View.VISIBLE
            val imageViewWelcome: ImageView = findViewById<ImageView>(R.id.imageViewWelcome)
            if (strImageUrl != null) {
                GlideWrapper.LoadImage(this, strImageUrl, imageViewWelcome)
            }
            val btnSignupCompleteConfirm = findViewById<Button>(R.id.btnSignupCompleteConfirm)
            // This label matches the new-member path in onClick, which opens the coupon screen.
            btnSignupCompleteConfirm.text = "쿠폰 확인하기"
        }
    }

    /**
     * Three branches: API 30 and up gets a black status bar, API 26 a white one, and all other
     * levels add LAYOUT_FULLSCREEN with a black status bar. Every branch gives a white navigation
     * bar and then calls bottomNavigationPadding; any exception leaves the window as it was.
     */
    private fun setTheme() {
        try {
            val window = window
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(false)
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_IMMERSIVE
                    window.statusBarColor = Color.BLACK
                    window.navigationBarColor = Color.WHITE
                    bottomNavigationPadding()
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    }
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
                        window.statusBarColor = Color.WHITE
                        window.navigationBarColor = Color.WHITE
                    } else {
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                        window.statusBarColor = Color.BLACK
                        window.navigationBarColor = Color.WHITE
                    }
                    bottomNavigationPadding()
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Bottom padding is added only while it is still 0, so repeated inset dispatches do not stack.
     * For example, a navigation_bar_height of 126 px gives a bottom padding of 126, and later
     * passes skip that step. API 26 and one matched device string use the reported system-window
     * bottom inset instead of the resource height. The insets are returned unconsumed.
     */
    fun bottomNavigationPadding() {
        val window = window
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            ViewCompat.setOnApplyWindowInsetsListener(
                window.decorView
            ) { v: View, insets: WindowInsetsCompat ->
                if (v.paddingBottom == 0) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        v.setPadding(
                            0,
                            0,
                            0,
                            v.paddingBottom + insets.systemWindowInsetBottom
                        )
                    } else if (Build.DEVICE.contains("SM-J510")) {
                        v.setPadding(
                            0,
                            0,
                            0,
                            v.paddingBottom + insets.systemWindowInsetBottom
                        )
                    } else {
                        v.setPadding(
                            0,
                            0,
                            0,
                            v.paddingBottom + navigationBarHeight
                        )
                    }
                }
                // setPadding also zeroes left and right, and passing v.paddingBottom keeps the
                // bottom value chosen just above.
                if (v.paddingTop == 0) {
                    v.setPadding(
                        0,
                        DisplayHelper.getStatusBarHeight(applicationContext),
                        0,
                        v.paddingBottom
                    )
                }
                insets
            }
        }
    }

    /**
     * This is the platform "navigation_bar_height" dimension in pixels, or 0 when the resource id
     * is not found or the lookup throws.
     */
    val navigationBarHeight: Int
        get() {
            var nHeight = 0
            try {
                val nResId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (nResId > 0) {
                    nHeight = resources.getDimensionPixelSize(nResId)
                }
            } catch (e: Exception) {
            }
            return nHeight
        }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutBtnClose -> this.finish()
            R.id.btnSignupCompleteConfirm -> {
                if (isDupAccount) { // 기존회원 재가입은 메인으로
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                } else {
                    SingleFragmentActivity.startActivity(
                        this,
                        SingleFragmentActivity.MY_COUPON
                    )
                }
                // Both confirm paths finish this activity, so Back does not return to it.
                finish()
            }
        }
    }

    /**
     * This is true only when onCreate saw the duplicate flag "Y"; onClick uses it to pick the
     * destination.
     */
    var isDupAccount = false
}
