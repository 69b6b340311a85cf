/*
 * Asks the user for a birth year and whether they have children, then sends both in a profile
 * update. Each time the dialog is constructed it adds one to a stored popup counter. The OK button
 * works only after the age adapter reports an age other than -1. The update goes through
 * RequestCommon, and only a result of "s" stores the age-input flag and closes the dialog. Every
 * close path passes through the dismiss override, which stores the current time under
 * KEY_LONG_USER_AGE_INPUT_TIME.
 */
package com.belvotia.app.sssd.dialog.temp

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookSdk
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.Response

class ClassMatchBottomDialog(private val mActivity: Activity) : CommonBottomDialog(mActivity), View.OnClickListener {

    private var mRecyclerMatchAge: RecyclerView? = null
    private var textViewLeftYes: TextView? = null
    private var textViewRightNo: TextView? = null
    private var mClassAgeMatchAdapter: ClassAgeMatchAdapter? = null
    private val mRequestCommon: RequestCommon

    init {
        setContentView(R.layout.dialog_class_match_layout)
        // Back presses and outside touches cannot close the dialog, so it closes only through its
        // own buttons or after a successful update.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // This counts constructions of the dialog: a stored value of 2, for example, is saved back
        // as 3.
        val popupCount = Pref.load(FacebookSdk.getApplicationContext(), "KEY_INTEGER_USER_AGE_POPUP_COUNT") as Int

        Pref.save(FacebookSdk.getApplicationContext(), "KEY_INTEGER_USER_AGE_POPUP_COUNT", popupCount + 1)

        mRequestCommon = RequestCommon(mActivity)
        initView()
        setListener()
        setAgeMatchRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initView() {
        mRecyclerMatchAge = findViewById(R.id.recyclerViewMatchAge)
        textViewLeftYes = findViewById(R.id.textViewLeftYes)
        textViewRightNo = findViewById(R.id.textViewRightNo)
        // "No" starts selected, so haveChildren is sent as "N" unless the user taps yes.
        textViewRightNo?.isSelected = true
    }

    private fun setListener() {
        textViewLeftYes?.setOnClickListener(this)
        textViewRightNo?.setOnClickListener(this)

        findViewById<View>(R.id.textViewNextReply)?.setOnClickListener(this)
        findViewById<View>(R.id.layoutClose)?.setOnClickListener(this)
        findViewById<View>(R.id.btnOkay)?.setOnClickListener(this)
    }

    private fun setAgeMatchRecyclerView() {
        mRecyclerMatchAge?.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        mClassAgeMatchAdapter = ClassAgeMatchAdapter(mActivity).apply {
            setOnItemClickListener { o ->
                var age: Int = o as Int
                // The OK button's selected state works as its enabled flag, and onClick checks it;
                // an age of -1 clears it.
                findViewById<View>(R.id.btnOkay)?.isSelected = age != -1
            }
        }

        mRecyclerMatchAge?.adapter = mClassAgeMatchAdapter

        // The scroll is posted 50 ms later so that it runs after the adapter is attached.
        Handler().postDelayed({
            mRecyclerMatchAge!!.scrollToPosition(36)
        }, 50)
    }

    /**
     * Yes and no behave like a radio pair: both are cleared and then only the tapped view is
     * selected.
     */
    private fun changeColor(view: View) {
        textViewLeftYes?.isSelected = false
        textViewRightNo?.isSelected = false

        view.isSelected = true
    }

    private fun requestUserUpdateProfile() {
        // The request object comes from RequestCommon and is filled in place before send.
        val userInfoUpdate = mRequestCommon.userInfoUpdate
        userInfoUpdate.userId = UserInfoManager.getUserId(mActivity)
        // If no adapter exists, the birth year stays null.
        userInfoUpdate.birthYear = mClassAgeMatchAdapter?.year
        userInfoUpdate.haveChildren = if (textViewLeftYes?.isSelected == true) "Y" else "N"
        mRequestCommon.showLoadingDlg()

        mRequestCommon.send(userInfoUpdate, @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // The loading dialog is hidden on every reply, whatever its content.
                mRequestCommon.dismissLoadingDlg()
                // A reply of any other type is ignored, and the dialog stays open.
                val userInfoUpdateRes = msg.obj as? Response.UserInfoUpdateRes
                userInfoUpdateRes?.let {
                    // Any result other than "s" leaves the dialog open, so the user can press OK
                    // again.
                    if (it.result == "s") {
                        Pref.save(mActivity, "KEY_LONG_USER_AGE_INPUT_TIME", System.currentTimeMillis())
                        Pref.save(mActivity, "KEY_BOOL_USER_AGE_INPUT", true)

                        dismiss()
                    }
                }
            }
        })
    }

    /**
     * This runs on skip, on close and after a successful update, so the time is saved in all three
     * cases.
     */
    override fun dismiss() {
        Pref.save(mActivity, "KEY_LONG_USER_AGE_INPUT_TIME", System.currentTimeMillis())
        super.dismiss()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.layoutClose, R.id.textViewNextReply -> {
                dismiss()
            }

            R.id.textViewLeftYes, R.id.textViewRightNo -> {
                changeColor(view)
            }

            R.id.btnOkay -> {
                // A tap on OK does nothing until an age has been picked.
                if (!view.isSelected) return
                requestUserUpdateProfile()
            }
        }
    }
}
