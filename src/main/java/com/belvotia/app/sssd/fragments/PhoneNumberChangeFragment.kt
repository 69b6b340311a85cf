/*
 * A screen where the user confirms an order name and phone number, can change the number through
 * an embedded PhoneNumberAuthFragment, and then submits both. onCreateView inflates the layout,
 * binds views, wires clicks, fills the name and number from Pref, and attaches the hidden auth
 * child fragment. The change button swaps the number row for the auth container. When auth
 * finishes, its callback swaps them back and reloads the number. Confirming runs
 * reqUserPhoneNumber, which validates the fields, saves locally or sends an update, passes name
 * and number to the registered listener, and leaves the screen.
 */
package com.belvotia.app.sssd.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.auth.PhoneNumberAuthFragment
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.KeyboardUtils
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList

class PhoneNumberChangeFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    private lateinit var mTvPhoneNumber: TextView
    private lateinit var mTextViewOkay: TextView

    /**
     * Created once in initPhoneAuthLayout and reused for every change attempt; showPhoneAuthLayout
     * calls resetViews on it so each attempt starts from a fresh state.
     */
    private var mPhoneNumberAuthFragment: PhoneNumberAuthFragment? = null
    private lateinit var mLayoutPhoneNumberPayReq: LinearLayout
    private lateinit var mLayoutPhoneAuthContainerPayReq: FrameLayout
    /**
     * Receives the final name and number just before goBack; when null, submission still completes
     * but nobody is notified.
     */
    private var mOnCompleteParamsListener: OnCompleteListenerParam? = null


    /**
     * The call order matters: initView must run first because setListener and initPhoneAuthLayout
     * use the view fields it assigns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_phone_number_change_layout, container, false)
        initView()
        setListener()
        initSenderName()
        initPhoneAuthLayout()
        return mThisView
    }

    fun initView() {
        mTvPhoneNumber = mThisView.findViewById(R.id.textViewPhoneNumberPayReq)
        mLayoutPhoneAuthContainerPayReq = mThisView.findViewById(R.id.layoutPhoneAuthContainerPayReq)
        mLayoutPhoneNumberPayReq = mThisView.findViewById(R.id.layoutPhoneNumberPayReq)
        mTextViewOkay = mThisView.findViewById(R.id.textViewOkay)
    }

    fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.btnChangePhoneNumber).setOnClickListener(this)
        mTextViewOkay.setOnClickListener(this)
    }

    fun initSenderName() {
        // The safe cast means a missing or non-string stored value leaves the field blank instead
        // of throwing.
        val storeName = Pref.load(activity, "KEY_STR_LAST_PAYMENT_USER_NAME_STORE") as? String
        if (storeName != null) {
            (mThisView.findViewById<View>(R.id.editTextOrderName) as EditText).setText(storeName)
        }
    }

    private fun initPhoneAuthLayout() {
        val strPhoneNumber = Pref.load(activity, "KEY_STR_PHONE_NUMBER") as? String
        if (strPhoneNumber != null) {
            mTvPhoneNumber.setText(strPhoneNumber)
        }

        // The container starts hidden with the child fragment already attached, so showing it
        // later only needs a visibility change.
        mLayoutPhoneAuthContainerPayReq.setVisibility(View.GONE)
        mPhoneNumberAuthFragment = PhoneNumberAuthFragment()
        mPhoneNumberAuthFragment!!.setOnCompleteListener {
            // Authentication finished: hide the auth container and show the phone number row again
            mLayoutPhoneAuthContainerPayReq.setVisibility(View.GONE)
            mLayoutPhoneNumberPayReq.setVisibility(View.VISIBLE)

            // Reloaded from Pref rather than reusing the earlier value, so the row shows whatever
            // is stored under this key once auth completes.
            val strPhoneNumber = Pref.load(activity, "KEY_STR_PHONE_NUMBER") as? String
            if (strPhoneNumber != null) {
                mTvPhoneNumber.setText(strPhoneNumber)
            }
        }

        // A failed commit is only logged, leaving the container empty while the rest of the screen
        // still works.
        try {
            val ft = childFragmentManager.beginTransaction()
            ft.replace(R.id.layoutPhoneAuthContainerPayReq, mPhoneNumberAuthFragment!!, null).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showPhoneAuthLayout() {
        mLayoutPhoneNumberPayReq.visibility = View.GONE
        mLayoutPhoneAuthContainerPayReq.visibility = View.VISIBLE
        mPhoneNumberAuthFragment?.resetViews()
    }

    fun setOnCompleteListener(listener: OnCompleteListenerParam?) {
        mOnCompleteParamsListener = listener
    }

    fun reqUserPhoneNumber() {
        // Values come from the visible views, so the number submitted is the one the row displays.
        val userName = mThisView.findViewById<EditText>(R.id.editTextOrderName).text.toString()
        val phoneNumber = mTvPhoneNumber.text.toString()
        if (userName != null && phoneNumber != null) {
            if (userName.isEmpty()) {
                Toast.makeText(context, "이름을 입력 해주세요.", Toast.LENGTH_SHORT).show()
                return
            }
            if (phoneNumber.isEmpty()) {
                Toast.makeText(context, "휴대폰 번호를 입력 해주세요.", Toast.LENGTH_SHORT).show()
                return
            }

            // The shared request object from mRequestCommon is reused, and its user id, mobile and
            // name are overwritten on every call.
            val requestInfo = mRequestCommon.userInfoUpdate
            requestInfo.userId = UserInfoManager.getUserId(context)
            requestInfo.mobile = phoneNumber
            requestInfo.userName = userName

            // In this mode no request is sent; the number is stored under the same key
            // initPhoneAuthLayout reads, so reopening the screen shows it.
            if (ServerList.EXPORT_PAYMENT) {
                Pref.save(activity, "KEY_STR_PHONE_NUMBER", phoneNumber)
                KeyboardUtils.hideKeyboard(requireActivity())
                mOnCompleteParamsListener?.onComplete(userName, phoneNumber)
                goBack()
            } else {
                mRequestCommon?.showLoadingDlg()
                // The handler runs on the main looper, so dismissing the dialog and navigating
                // happen on the UI thread; msg is not inspected, so any reply counts as success.
                mRequestCommon?.send(requestInfo, object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        mRequestCommon?.dismissLoadingDlg()
                        mOnCompleteParamsListener?.onComplete(userName, phoneNumber)
                        goBack()
                    }
                })
            }
        }
    }

    override fun onClick(v: View?) {
        // The back icon only leaves; the change button opens the auth view; the okay text submits
        // through reqUserPhoneNumber in both modes.
        when (v?.id) {
            R.id.imageViewBack -> goBack()
            R.id.btnChangePhoneNumber -> showPhoneAuthLayout()
            R.id.textViewOkay -> {
                if (ServerList.EXPORT_PAYMENT) {
                    val userName = mThisView.findViewById<EditText>(R.id.editTextOrderName).text.toString()
                    val phoneNumber = mTvPhoneNumber.text.toString()
                    if (userName != null && phoneNumber != null) {
                        reqUserPhoneNumber()
                    }
                }
                else {
                    reqUserPhoneNumber()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return PhoneNumberChangeFragment()
        }
    }
}
