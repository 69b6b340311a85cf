/*
 * Builds a non-cancelable bug-report dialog that fills an editable field with device, app and user
 * details and shows the last stored crash description, if there is one. createView gathers all of
 * this once, from the package manager, Pref storage and UserInfoManager; setListener then wires
 * the buttons. Button labels must be set before the dialog is created because createView reads
 * them only there. The yes button dismisses and then notifies the optional listener, while the
 * close icon and the no button only dismiss.
 */
package com.belvotia.app.sssd.dialog.common

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.database.utils.Pref
import java.util.Objects

class BugLogPopup(private val mActivity: Activity) : BaseDialog(mActivity), View.OnClickListener {
    private var mTitle: String? = null
    private var mDescription: String? = null

    private var mLeftButtonName: String? = null
    private var mRightButtonName: String? = null
    private var mGravity = -1

    // OnCompleteListener
    private var mOnCompleteListener: OnCompleteListener? = null

    /**
     * Holds one of the companion constants, set through setButtonStyle.
     */
    private var mButtonType = ONE_BUTTON

    private lateinit var mThisView: View

    fun setTitle(title: String?) {
        mTitle = title
    }

    fun setGravity(gravity: Int) {
        mGravity = gravity
    }

    fun setDescription(description: String?) {
        mDescription = description
    }

    fun setButtonStyle(buttonStyle: Int) {
        mButtonType = buttonStyle
    }

    fun setOnComeplteListener(onComeplteListener: OnCompleteListener?) {
        mOnCompleteListener = onComeplteListener
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowTheme()
        // createView must come first because it assigns the lateinit mThisView that setListener
        // reads.
        createView()
        setListener()
    }

    private fun createView() {
        val inflater = LayoutInflater.from(context)
        mThisView = inflater.inflate(R.layout.dialog_bug_log_layout, null)




        // Any exception while reading package info or user data leaves the field as inflated, and
        // the rest of the dialog setup still runs.
        try {
            val editTextTitle = mThisView.findViewById<EditText>(R.id.textViewTitle)
            val manager: PackageManager = mActivity.packageManager
            val info: PackageInfo = manager.getPackageInfo(
                mActivity.packageName, 0)
            val versionCode = info.versionCode
            val versionName = info.versionName
            val FCM_TOKEN: Any?
            FCM_TOKEN = Pref.load(mActivity, "key_str_firebase_token")


            // The report is built as fixed sections between ruler lines, one "key => value" line
            // per entry, and placed in the editable field so the user can read or change it.
            editTextTitle.setText(
                StringBuffer()
                    .append("===============================\n")
                    .append("Device Info \n")
                    .append("===============================\n")
                    .append("model => ").append(Build.MODEL + "\n")
                    .append("sdkInt => ").append(Build.VERSION.SDK_INT.toString() + "\n")
                    .append("===============================\n")
                    .append("App Info \n")
                    .append("===============================\n")
                    .append("versionName => ").append(versionName + "\n")
                    .append("versionCode => ").append(versionCode.toString() + "\n")
                    .append("===============================\n")
                    .append("User Info \n")
                    .append("===============================\n")
                    .append("userId => ").append(UserInfoManager.getUserId(mActivity) + "\n")
                    .append("GCM =>  +").append(FCM_TOKEN.toString() + "\n")
                    .append("nickName => ").append(UserInfoManager.getUserNickName(mActivity) + "\n")
                    .append("isAuthor => ").append(UserInfoManager.isAuthor(mActivity).toString() + "\n")
                    .append("phoneNumber => ").append(UserInfoManager.getUserPhoneNumber(mActivity) + "\n")
                    .append("===============================\n").toString()


            )
        } catch (e: Exception) {

        }

            // This replaces any value given through setDescription with the last stored crash
            // description; a missing or non-String value becomes null through the safe cast.
            mDescription = Pref.load(mActivity, "key_str_last_bug_description") as? String




        val textViewDescription = mThisView.findViewById<TextView>(R.id.textViewDescription)
            val layoutParams = textViewDescription.layoutParams
        // requireNonNull throws with this message if the view has no layout params; the cast below
        // throws if its parent does not use LinearLayout params.
        Objects.requireNonNull(layoutParams, "null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")
            (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.LEFT
            val textviewForceCause = mThisView.findViewById<TextView>(R.id.textViewForceCause)
            // A stored description gets the crash-record heading and is shown; without one, the
            // no-crash heading and empty text are shown.
            if(mDescription != null){

                textviewForceCause.text="[앱 강제 종료 내역]"
                textViewDescription.text=mDescription;

            }
            else{
                textviewForceCause.text="[앱 강제 종료 없음]"
                textViewDescription.text=""
            }


            val twoButtonContainer = mThisView.findViewById<View>(R.id.layoutTwoButtonContainer)
            // The two-button container is made visible here whatever style was set.
            twoButtonContainer.visibility = View.VISIBLE
                    // Each label keeps its layout default unless a name was set before onCreate.
                    if (mLeftButtonName != null) {
                        val textViewNo = mThisView.findViewById<View>(R.id.textViewNo)
                        Objects.requireNonNull(textViewNo, "null cannot be cast to non-null type android.widget.TextView")
                        (textViewNo as TextView).text = mLeftButtonName
                    }
                    if (mRightButtonName != null) {
                        val textViewYes = mThisView.findViewById<View>(R.id.textViewYes)
                        Objects.requireNonNull(textViewYes, "null cannot be cast to non-null type android.widget.TextView")
                        (textViewYes as TextView).text = mRightButtonName
                    }


        setContentView(mThisView)
        // Back press and outside touches cannot close it; only the wired buttons can.
        setCancelable(false)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewYes).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewNo).setOnClickListener(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            // These two close paths never notify the listener.
            R.id.imageViewClose, R.id.textViewNo -> dismiss()
            R.id.textViewYes
            -> {
                // Dismiss runs before the callback, so the listener runs while the dialog is
                // already closing.
                dismiss()
                mOnCompleteListener?.onComplete()
            }

        }
    }

    /**
     * Has effect only if called before the dialog is created, since createView reads the name
     * once.
     */
    fun setLeftButtonName(leftButtonName: String?) {
        mLeftButtonName = leftButtonName
    }

    fun setRightButtonName(rightButtonName: String?) {
        mRightButtonName = rightButtonName
    }

    companion object {

        /**
         * Values accepted by setButtonStyle and stored in mButtonType.
         */
        const val ONE_BUTTON = 101


        const val TWO_BUTTON = 102

        const val ONE_BUTTON_FULL = 103
    }
}
