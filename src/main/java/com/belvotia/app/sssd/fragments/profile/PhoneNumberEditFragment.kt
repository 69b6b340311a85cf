/*
 * Lets the user replace the mobile number held in a UserInfoRes: they type a number, request an
 * authentication code for it with requestGetMobileAuth, enter the code, check it with
 * requestValidMobileAuth, then confirm. The views' selected state acts as the gate between steps.
 * The change button is selected while the number field has text, the code button while the code
 * has more than five characters, and the Okay button only after a code is accepted. On confirm,
 * the number is either saved locally or sent as a user info update. U_MOBILE_NUM in the shared
 * data map is then overwritten, the listener notified, MyPageNewFragment.sUpdateData set and the
 * screen closed.
 */
package com.belvotia.app.sssd.fragments.profile

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.KeyboardUtils
import com.belvotia.app.sssd.utils.Util
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

/**
 * Acts as its own click listener, so onClick dispatches by view id for the back button, the
 * change/auth button, the code button and the Okay button.
 */
class PhoneNumberEditFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View

    /**
     * Its data map supplies the current number as a hint and is written in place on success, then
     * handed to the listener. reqUserPhoneNumber requires it to be set, so create the fragment
     * through newInstance.
     */
    private var mUserInfoRes: Response.UserInfoRes? = null

    private var mOnCompleteParamsListener: OnCompleteListenerParam? = null

    private lateinit var mTvPhoneNumber: TextView
    private lateinit var mTvPhoneAuthStatus: TextView
    private lateinit var mTextViewOkay: TextView
    private lateinit var mAuthNumberConfirmContainer: RelativeLayout

    private lateinit var mTvAuthNumberResult: TextView
    private lateinit var mEditTextPhoneAuthReq: EditText
    private lateinit var mEditTextAuthNumber: EditText
    private lateinit var mTvAuthNumberReq: TextView
    private lateinit var mTvPhoneNumberChanged: TextView


    /**
     * Only chooses the Okay button label in onCreateView; both modes run the same verification
     * flow.
     */
    private var mbIsUpdate: Boolean = false

    /**
     * Blocks repeated auth-number requests while one is pending. onClick sets it, and
     * reqSendAuthNumber clears it on its early returns and when the response arrives.
     */
    private var mAuthClick: Boolean = false


    companion object {
        @JvmStatic
        fun newInstance(userInfoRes: Response.UserInfoRes, isUpdate: Boolean): Fragment {
            return PhoneNumberEditFragment().apply {
                mUserInfoRes = userInfoRes
                mbIsUpdate = isUpdate

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mThisView = inflater.inflate(R.layout.fragment_phone_number_edit_layout, container, false)

        mThisView.findViewById<TextView>(R.id.textViewOkay).text = if (mbIsUpdate) "변경" else "등록"

        // Colors must be resolved here, before any response handler colors a status message;
        // otherwise they stay 0.
        mBlueColor = ResourcesCompat.getColor(resources, R.color.color_blue_1, null)
        mRedColor = ResourcesCompat.getColor(resources, R.color.colorAccent, null)

        initView()
        setListener()

        // Initial gate state: the change button starts selected, and Okay starts unselected so
        // confirming is impossible until a code is verified.
        mAuthClick = false
        mTvPhoneNumberChanged.isSelected = true
        mTvAuthNumberReq.isSelected = false
        mThisView.findViewById<View>(R.id.textViewOkay).isSelected = false

        initPhoneAuthLayout()
        return mThisView
    }

    fun initView() {
        mTvPhoneNumber = mThisView.findViewById(R.id.textViewPhoneNumberPayReq)
        mTvPhoneAuthStatus = mThisView.findViewById(R.id.textViewPhoneAuthReqResult)
        mTextViewOkay = mThisView.findViewById(R.id.textViewOkay)
        mAuthNumberConfirmContainer = mThisView.findViewById(R.id.layoutAuthNumberConfirm)
        mTvAuthNumberResult = mThisView.findViewById(R.id.textViewAuthNumberResult)
        mTvPhoneNumberChanged = mThisView.findViewById(R.id.btnChangePhoneNumber)
        mTvAuthNumberReq = mThisView.findViewById(R.id.btnAuthNumberReq)
        mEditTextPhoneAuthReq = mThisView.findViewById(R.id.editTextPhoneAuthReq)
        mEditTextAuthNumber = mThisView.findViewById(R.id.editTextAuthNumber)
    }

    fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.btnChangePhoneNumber).setOnClickListener(this)
        mEditTextPhoneAuthReq.addTextChangedListener(textWatcher)
        mEditTextAuthNumber.addTextChangedListener(authTextWatcher)
        mTvAuthNumberReq.setOnClickListener(this)
        mTextViewOkay.setOnClickListener(this)
    }

    private fun initPhoneAuthLayout() {
        mAuthNumberConfirmContainer.visibility = View.GONE
        mTvAuthNumberResult.visibility = View.GONE
        mTvPhoneAuthStatus.visibility = View.GONE

        // If there is no user info or no U_MOBILE_NUM entry, the hint keeps whatever the layout
        // defines.
        mUserInfoRes?.data?.get("U_MOBILE_NUM")?.apply {
            mTvPhoneNumber.hint = this
        }
    }

    private fun showPhoneAuthLayout() {
        if (!mTvPhoneNumberChanged.isSelected) {
            mTvPhoneNumberChanged.text = "재인증"
            mThisView.findViewById<View>(R.id.layoutPhoneNumberInputContainer).visibility =
                View.VISIBLE
            mThisView.findViewById<View>(R.id.textViewPhoneNumberPayReq).visibility = View.GONE
            mAuthNumberConfirmContainer.visibility = View.VISIBLE
        } else {
            mTvPhoneNumberChanged.text = "변경"
            mThisView.findViewById<View>(R.id.layoutPhoneNumberInputContainer).visibility = View.GONE
            mThisView.findViewById<View>(R.id.textViewPhoneNumberPayReq).visibility = View.VISIBLE
            mAuthNumberConfirmContainer.visibility = View.GONE
        }
    }

    /**
     * The listener is called with null and the updated mUserInfoRes, so it should be set before
     * the user can confirm.
     */
    fun setOnCompleteListener(listener: OnCompleteListenerParam?) {
        mOnCompleteParamsListener = listener
    }


    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Any edit to the number clears Okay, so changing the number after a successful check
            // forces a new verification.
            mTvPhoneNumberChanged.isSelected = mEditTextPhoneAuthReq.length() > 0
            mThisView.findViewById<View>(R.id.textViewOkay).isSelected = false
        }

        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }
    }

    private val authTextWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // The threshold is more than five characters: "12345" keeps the code button disabled,
            // while "123456" enables it.
            mTvAuthNumberReq.isSelected = mEditTextAuthNumber.length() > 5
        }

        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }
    }


    fun reqUserPhoneNumber() {
        // Trim removes leading and trailing characters at or below a space, then every dash is
        // removed; for example " 010-1234-5678 " becomes "01012345678".
        val phoneNumber =
            mEditTextPhoneAuthReq.text.toString().trim { it <= ' ' }.replace("-".toRegex(), "")
        if (phoneNumber.isEmpty()) {
            Toast.makeText(context, "휴대폰 번호를 입력 해주세요.", Toast.LENGTH_SHORT).show()
            return
        }

        // The update request is filled in before the branch but is only sent in the else branch.
        val userInfoUpdate = mRequestCommon.getUserInfoUpdate()
        userInfoUpdate.userId = UserInfoManager.getUserId(context)
        userInfoUpdate.mobile = phoneNumber

        // In this mode no server call is made: the number is stored in Pref under
        // KEY_STR_PHONE_NUMBER and applied to the local map straight away.
        if (ServerList.EXPORT_PAYMENT) {
            Pref.save(activity as Context?, "KEY_STR_PHONE_NUMBER", phoneNumber)

            KeyboardUtils.hideKeyboard(requireActivity())

            val data = mUserInfoRes!!.data
            data["U_MOBILE_NUM"] = phoneNumber
            MyPageNewFragment.sUpdateData = true
            mOnCompleteParamsListener?.onComplete(null, mUserInfoRes)
            goBack()
        } else {
            // The loading dialog is shown before sending and dismissed first in the handler,
            // whatever the outcome.
            mRequestCommon?.also {
                it.showLoadingDlg()
                val mainLooper = Looper.getMainLooper()
                mRequestCommon?.send(
                    userInfoUpdate,
                    object : Handler(mainLooper) {
                        override fun handleMessage(message: Message) {
                            mRequestCommon?.also {
                                it.dismissLoadingDlg()
                            }

                            // The safe cast turns a missing or differently typed reply into the
                            // failure path: a toast is shown and the screen stays open.
                            val res = message.obj as? Response.UserInfoUpdateRes
                            if (res == null || !Const.isResponseValidate(res.result)) {
                                Toast.makeText(context, "프로필 변경 내용이 반영되지 않았습니다.", Toast.LENGTH_SHORT).show()
                                return
                            }

                            val data = mUserInfoRes!!.data
                            data["U_MOBILE_NUM"] = phoneNumber

                            mOnCompleteParamsListener?.onComplete(
                                null,
                                mUserInfoRes
                            )

                            MyPageNewFragment.sUpdateData = true
                            goBack()
                        }
                    })

            }
        }
    }


    private fun reqSendAuthNumber() {
        // Hides earlier status and result messages so stale text does not remain while a new
        // request runs.
        mTvPhoneAuthStatus.visibility = View.GONE
        mTvAuthNumberResult.visibility = View.GONE

        // strip surrounding blanks and dashes
        val authPhoneNumber =
            mEditTextPhoneAuthReq.text.toString().trim { it <= ' ' }.replace("-".toRegex(), "")
        if (authPhoneNumber.isEmpty()) {
            mAuthClick = false
            return
        } else if (!Util.isNumeric(authPhoneNumber)) {
            mAuthClick = false
            Const.visible(mTvPhoneAuthStatus)
            mTvPhoneAuthStatus.text = resources.getString(R.string.phone_auth_only_number_input)
            mTvPhoneAuthStatus.setTextColor(mRedColor)
            return
        }

        // The status view becomes visible now, but its text is only replaced once the response
        // handler runs.
        Const.visible(mTvPhoneAuthStatus)
        mRequestCommon.also {
            it.showLoadingDlg()
            val mainLooper = Looper.getMainLooper()
            mRequestCommon.requestGetMobileAuth(
                authPhoneNumber,
                object : Handler(mainLooper) {
                    override fun handleMessage(message: Message) {
                        mRequestCommon.also {
                            it.dismissLoadingDlg()
                            // The guard is released on both success and failure, so the user can
                            // request another code.
                            mAuthClick = false

                            val authMobileRes = message.obj as? Response.AuthMobileRes
                            // The code entry area is revealed even when sending fails, leaving the
                            // red failure message beside it.
                            Const.visible(mAuthNumberConfirmContainer)

                            if (authMobileRes != null && Const.isResponseValidate(authMobileRes.result)) {
                                mTvPhoneAuthStatus.text =
                                    resources.getString(R.string.phone_auth_number_send_msg)
                                mTvPhoneAuthStatus.setTextColor(mBlueColor)

                                mTvPhoneNumberChanged.text = "재인증"
                            } else {
                                mTvPhoneAuthStatus.text =
                                    resources.getString(R.string.phone_auth_number_send_msg_failed)
                                mTvPhoneAuthStatus.setTextColor(mRedColor)
                             }


                        }
                    }
                })
        }
    }


    /**
     * Set in onCreateView and used by the status and result messages in both request handlers.
     */
    private var mBlueColor = 0
    private var mRedColor = 0

    private fun reqSendAuthConfirm() {
        // The result line is shown at once; the handler later fills in either the success or the
        // retry message.
        mTvAuthNumberResult.visibility = View.VISIBLE
        // This runs only when the code button is selected, which requires more than five
        // characters in the code field.
        val authNumber = mEditTextAuthNumber.text.toString().trim { it <= ' ' }.toInt()
        mRequestCommon.also {
            it.showLoadingDlg()
            val mainLooper = Looper.getMainLooper()
            mRequestCommon.requestValidMobileAuth(authNumber, object : Handler(mainLooper) {
                override fun handleMessage(message: Message) {
                    mRequestCommon.also {
                        it.dismissLoadingDlg()

                        val authMobileRes = message.obj as? Response.AuthMobileRes
                        if (authMobileRes != null && Const.isResponseValidate(authMobileRes.result)) {

                            mTvAuthNumberResult.text =
                                resources.getString(R.string.phone_auth_number_success)
                            mTvAuthNumberResult.setTextColor(mBlueColor)


                            // This is the only place Okay becomes selected, and that is what the
                            // textViewOkay branch of onClick checks before saving.
                            mThisView.findViewById<View>(R.id.textViewOkay).isSelected = true

                            KeyboardUtils.hideKeyboard(requireActivity())

                        } else {
                            mTvAuthNumberResult.text =
                                resources.getString(R.string.phone_auth_number_confirm)
                            mTvAuthNumberResult.setTextColor(mRedColor)
                        }
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.imageViewBack -> {
                goBack()
            }

            R.id.btnChangePhoneNumber -> {
                // Two-phase button: while the input container is visible, a tap requests a code;
                // otherwise the tap reveals the number and code inputs.
                if (mThisView.findViewById<View>(R.id.layoutPhoneNumberInputContainer).visibility == View.VISIBLE) {
                    // The button is unselected while the number field is empty, via textWatcher,
                    // so empty taps are ignored here.
                    if (!mTvPhoneNumberChanged.isSelected) return


                    if (mAuthClick) return
                    mAuthClick = true

                    // Clears any earlier verification, so the new code must be confirmed before
                    // Okay works again.
                    mThisView.findViewById<View>(R.id.textViewOkay).isSelected = false
                    reqSendAuthNumber()
                } else {
                    // Starts deselected so no code can be requested until the user types a number
                    // into the revealed field.
                    mTvPhoneNumberChanged.isSelected = false

                    mTvPhoneNumberChanged.text = "인증"
                    mThisView.findViewById<View>(R.id.layoutPhoneNumberInputContainer).visibility =
                        View.VISIBLE
                    mThisView.findViewById<View>(R.id.layoutAuthNumberConfirm).visibility =
                        View.VISIBLE

                    mEditTextPhoneAuthReq.visibility = View.VISIBLE
                    mTvPhoneNumber.visibility = View.GONE

                }
            }

            R.id.btnAuthNumberReq -> {
                // Selected only by authTextWatcher once the code has at least six characters.
                if (!v.isSelected) return
                reqSendAuthConfirm()
            }

            R.id.textViewOkay -> {
                // Unselected means no successful code check since the last number edit, so the
                // user is prompted to authenticate instead.
                if (v.isSelected) reqUserPhoneNumber() else Toast.makeText(
                    context,
                    "휴대폰 인증을 해주세요.",
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }

}
