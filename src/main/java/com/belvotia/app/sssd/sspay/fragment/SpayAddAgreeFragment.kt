/*
 * Collects the mobile carrier, a phone number and two consent checks for registering a bank
 * account for payment, then sends a registration request and moves to the password-input screen. A
 * SpayBean read from the arguments, or from saved state under the same key, supplies the bank info
 * and the carrier list. It also receives the chosen carrier, the phone number and the auth values
 * returned by the server. Every input change (carrier pick, text edit, checkbox tap) goes through
 * checkPossibleNext, which styles the Next button and sets its selected flag. Tapping Next sends
 * the request when that flag is set, or otherwise shows a toast naming the first missing item.
 */
package com.belvotia.app.sssd.sspay.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.sspay.MobileAgencyView
import com.belvotia.app.sssd.sspay.SpayBaseFragment
import com.belvotia.app.sssd.sspay.SpayBean
import com.belvotia.app.sssd.utils.BrowserUtil
import com.belvotia.app.sssd.utils.KeyboardUtils
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

/**
 * Registered as the click listener for every fixed button in setListener, and onClick dispatches
 * on the view id.
 */
class SpayAddAgreeFragment : SpayBaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var mParentView: View

    private lateinit var mSpayAllAgreeContainer: RelativeLayout
    private lateinit var mSpayAllAgree: ImageView
    private lateinit var mSpayAccountAgree: ImageView
    private lateinit var mSpayServiceAgree: ImageView

    private lateinit var mEditTextPhoneNumber: EditText
    /**
     * Created in initView and added to layoutMobileContainer in code, and the selected carrier is
     * read back through getHpComInfo.
     */
    private var mMobileAgentView: MobileAgencyView?= null

    private lateinit var mTvNext: TextView

    /**
     * Shared state for the whole flow: it is filled from the arguments, updated by
     * requestRegistBankInfo and forwarded to the next fragment.
     */
    private var mSpayBean: SpayBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(arguments != null) {
            // The as? cast leaves the field null instead of throwing when the stored value is not
            // a SpayBean.
            mSpayBean = arguments?.getSerializable("PARAMS_SPAY_BEAN") as? SpayBean
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key as the argument, so onCreateView can restore the bean,
        // including fields set after a successful request.
        outState.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_spay_add_agree_layout, container, false)

        // A restored bean replaces the one taken from the arguments in onCreate.
        if(savedInstanceState != null) {
            mSpayBean = savedInstanceState.getSerializable("PARAMS_SPAY_BEAN") as? SpayBean
        }

        // The order matters because setListener and checkPossibleNext read lateinit views that
        // initView assigns.
        initView()
        setListener()
        // Run once so the Next button shows the correct state before the user enters anything.
        checkPossibleNext()

        return mThisView
    }

    private fun initView() {
        mParentView = mThisView.findViewById(R.id.rootView)
        mTvNext = mThisView.findViewById<TextView>(R.id.textViewNext)

        mEditTextPhoneNumber = mThisView.findViewById(R.id.editTextPhoneNumber)

        mSpayAllAgreeContainer = mThisView.findViewById(R.id.layoutAllAgreeContainer)
        mSpayAllAgree = mThisView.findViewById(R.id.imageViewSpayAllAgree)
        mSpayAccountAgree = mThisView.findViewById(R.id.imageViewSpayAccountAllAgree)
        mSpayServiceAgree = mThisView.findViewById(R.id.imageViewSpayServiceAllAgree)

        val mTvBankName = mThisView.findViewById<TextView>(R.id.textViewBankNameAccount)
        mTvBankName.text = "${mSpayBean?.paypleBankInfo?.bankName}의 계좌번호와 본인인 일치 여부를 확인합니다."

        // Gives focus to the root view rather than the phone field when the screen opens.
        mParentView.requestFocus()
        mParentView.requestFocusFromTouch()

        mMobileAgentView = MobileAgencyView(requireContext(), mSpayBean?.paypleHpComInfoList).apply {
            // After a carrier is chosen, the Next state is recomputed, focus moves to the phone
            // field and the soft keyboard is requested so the number can be typed right away.
            setOnSelectListener {
                checkPossibleNext()

                mEditTextPhoneNumber.requestFocus()
                mEditTextPhoneNumber.requestFocusFromTouch()

                val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(mEditTextPhoneNumber, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        mThisView.findViewById<LinearLayout>(R.id.layoutMobileContainer).run {
            addView(mMobileAgentView)
        }
    }

    /**
     * Counts four conditions: carrier code present, non-blank phone number, account consent and
     * service consent. Only cnt of 4 enables the button. For example, a chosen carrier, the number
     * "01012345678", account consent on and service consent off give cnt = 3, so the button stays
     * gray. The phone text is trimmed, so input made only of spaces counts as empty.
     */
    fun checkPossibleNext() {
        val code = mMobileAgentView?.getHpComInfo()
        val phoneNumber = mEditTextPhoneNumber.text.trim()
        val isAgree1 = mSpayAccountAgree.isSelected
        val isAgree2 = mSpayServiceAgree.isSelected

        var cnt = 0
        if(code?.code != null) cnt++
        if(phoneNumber.isNotEmpty()) cnt++
        if(isAgree1) cnt++
        if(isAgree2) cnt++

        if(cnt >= 4) {
            mTvNext.setBackgroundResource(R.drawable.shape_solid_red_5)
            mTvNext.setTextColor(Color.WHITE)
            mTvNext.isSelected = true
        } else {
            mTvNext.setBackgroundResource(R.drawable.shape_gray_box_solid_5)
            mTvNext.setTextColor(Color.parseColor("#dddddd"))
            mTvNext.isSelected = false
        }
    }

    /**
     * Checks the same four conditions in a fixed order and toasts only the first one missing. It
     * returns true when a toast was shown and false when everything is filled. onClick ignores the
     * return value.
     */
    fun checkPossibleToast(): Boolean {
        val code = mMobileAgentView?.getHpComInfo()
        val phoneNumber = mEditTextPhoneNumber.text.trim()
        val isAgree1 = mSpayAccountAgree.isSelected
        val isAgree2 = mSpayServiceAgree.isSelected

        if(code?.code == null) {
            Toast.makeText(context, "통신사를 선택해 주세요.", Toast.LENGTH_SHORT).show()
            return true
        }

        if(phoneNumber.isEmpty()) {
            Toast.makeText(context, "휴대폰 번호를 입력해 주세요.", Toast.LENGTH_SHORT).show()
            return true
        }

        if(!isAgree1) {
            Toast.makeText(context, "계좌이체 서비스 이용약관을 동의해주세요", Toast.LENGTH_SHORT).show()
            return true
        }

        if(!isAgree2) {
            Toast.makeText(context, "통신사 본인확인 이용약관을 동의해주세요", Toast.LENGTH_SHORT).show()
            return true
        }

        return false
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.imageViewStackTest).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this@SpayAddAgreeFragment)

        mThisView.findViewById<View>(R.id.layoutSpayAccountClickContainer).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.layoutSpayMobileClickContainer).setOnClickListener(this@SpayAddAgreeFragment)

        mThisView.findViewById<View>(R.id.textViewDetailMore1).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.textViewDetailMore2).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.textViewDetailMore3).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.textViewDetailMore).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.textViewPrivateAgreeDetailMore).setOnClickListener(this@SpayAddAgreeFragment)

        mThisView.findViewById<View>(R.id.textViewPaymentDetailMore).setOnClickListener(this@SpayAddAgreeFragment)
        mThisView.findViewById<View>(R.id.textViewPrivacytDetailMore).setOnClickListener(this@SpayAddAgreeFragment)

        /** tag 설정  */
        mSpayAllAgreeContainer.tag = "1"
        mSpayAllAgree.tag = "1"
        mSpayAccountAgree.tag = "2"
        mSpayServiceAgree.tag = "3"

        /** 하단 약관동의 상태 변경 처리  */
        mSpayAllAgreeContainer.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                mSpayAllAgree.performClick()
            }
        })

        mSpayAllAgree.setOnClickListener(mCheckChangeListener())
        mSpayAccountAgree.setOnClickListener(mCheckChangeListener())
        mSpayServiceAgree.setOnClickListener(mCheckChangeListener())

        // Each keystroke re-evaluates the Next button.
        mEditTextPhoneNumber.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkPossibleNext()
            }

            override fun afterTextChanged(p0: Editable?) {
                if (p0 == mEditTextPhoneNumber.editableText) {
                    // Once the field holds 11 or more characters, the keyboard is hidden. The
                    // count is of raw characters, so spaces or hyphens count too.
                    if (mEditTextPhoneNumber.length() >= 11) {
                        KeyboardUtils.hideKeyboard(activity!!)
                    }
                }
            }
        })
    }

    /**
     * Returns a new listener on each call, and the three checkboxes each get their own instance
     * with identical behavior. Trace: all-agree off and account on, then tap all-agree.
     * v.isSelected is false, so both boxes are set true, and changeCheckAgreeView then marks
     * all-agree true. A second tap clears both boxes.
     */
    fun mCheckChangeListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            val tag = v.tag.toString()

            if(tag == "1") {
                val isSelected = v.isSelected

                if(isSelected) {
                    mSpayAccountAgree.isSelected = false
                    mSpayServiceAgree.isSelected = false
                } else {
                    mSpayAccountAgree.isSelected = true
                    mSpayServiceAgree.isSelected = true
                }
            } else {
                // A single consent box flips only itself. The all-agree state is derived
                // afterwards in changeCheckAgreeView.
                v.isSelected =! v.isSelected
            }

            // Images are refreshed before the Next check, and both must follow every selection
            // change because backgrounds are set by hand from the selected flags.
            changeCheckAgreeView()
            checkPossibleNext()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * All-agree is derived as the AND of the two consents, so it turns off as soon as either box
     * is cleared. Each box's background is then chosen from its selected flag.
     */
    fun changeCheckAgreeView() {
        val isAllAgree = mSpayAccountAgree.isSelected && mSpayServiceAgree.isSelected
        mSpayAllAgree.isSelected = isAllAgree

        var isSelected = mSpayAccountAgree.isSelected
        mSpayAccountAgree.setBackgroundResource(if (isSelected) R.mipmap.check_box_circle_pink_on else R.mipmap.check_box_circle_outline_gray_off)

        isSelected = mSpayServiceAgree.isSelected
        mSpayServiceAgree.setBackgroundResource(if (isSelected) R.mipmap.check_box_circle_pink_on else R.mipmap.check_box_circle_outline_gray_off)

        isSelected = mSpayAllAgree.isSelected
        mSpayAllAgree.setBackgroundResource(if (isSelected) R.mipmap.check_box_circle_pink_on else R.mipmap.check_box_circle_outline_gray_off)
    }

    /**
     * Copies the carrier and the trimmed phone number into the bean before building the request,
     * so the bean forwarded on success carries them.
     */
    private fun requestRegistBankInfo() {
        val hpComInfo = mMobileAgentView?.getHpComInfo()
        val phoneNumber = mEditTextPhoneNumber.text.trim()

        mSpayBean?.paypleHpComInfo = hpComInfo
        mSpayBean?.phoneNumber = phoneNumber.toString()

        // Combines the bank details gathered on earlier screens with the carrier code and phone
        // number entered here.
        val reqData = Request.ReqSPayRegistBankInfo().apply {
            userId = UserInfoManager.getUserId(context)
            this.bankCode = mSpayBean?.paypleBankInfo?.bankCode
            this.bankNumber = mSpayBean?.paypleBankInfo?.bankNumber
            this.payerName = mSpayBean?.paypleBankInfo?.userName
            this.birth = mSpayBean?.paypleBankInfo?.birthDay
            this.gender = mSpayBean?.paypleBankInfo?.gender
            this.payerHpCom = mSpayBean?.paypleHpComInfo?.code
            this.payerHp = mSpayBean?.phoneNumber
        }

        mRequestCommon?.showLoadingDlg()
        // The handler is bound to the main looper, so the response is handled on the UI thread.
        mRequestCommon.send(reqData, object: Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // The loading dialog is dismissed before the isAdded check, so it closes even when
                // the fragment has been detached.
                mRequestCommon?.dismissLoadingDlg()

                // Stops here when the fragment is no longer attached, because the toast and
                // navigation below need an attached fragment.
                if(!isAdded) return

                val resData = msg.obj as? Response.SomSsiPayBankRegistRes
                if(Const.isResponseValidate(resData?.result)) {
                    // The auth values from the response are stored in the bean, which is then
                    // passed to the password-input fragment.
                    mSpayBean?.authNum = resData?.authNum
                    mSpayBean?.authKey = resData?.authKey
                    mSpayBean?.authReqNum = resData?.authReqNum
                    mSpayBean?.pUrl = resData?.pUrl

                    val bundle = Bundle().apply {
                        putSerializable("PARAMS_SPAY_BEAN", mSpayBean)
                    }
                    mSPayController.moveFragment("FRAGMENT_TAG_SPAY_INPUT_PWD", bundle)
                } else {
                    // On failure a toast appears only when the response carries an error message,
                    // and otherwise nothing is shown.
                    if(resData?.errorMessage != null) {
                        Toast.makeText(context, resData.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.layoutBtnClose -> { goBack() }
            R.id.imageViewStackTest -> { showAppExitPopup() }

            R.id.layoutSpayAccountClickContainer -> {
                // Each expander row toggles its own selected flag, shows or hides its child
                // container and swaps the arrow icon to match.
                view.isSelected =! view.isSelected

                val image = mThisView.findViewById<ImageView>(R.id.imageViewAccountMoreIcon)
                if(view.isSelected) {
                    mThisView.findViewById<View>(R.id.layoutAccountChildContainer).visibility = View.VISIBLE
                    image.setBackgroundResource(R.mipmap.ic_arrow_up_btn_black)
                } else {
                    mThisView.findViewById<View>(R.id.layoutAccountChildContainer).visibility = View.GONE
                    image.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_black)
                }
            }

            R.id.layoutSpayMobileClickContainer -> {
                view.isSelected =! view.isSelected

                val image = mThisView.findViewById<ImageView>(R.id.imageViewMobileMoreIcon)
                if(view.isSelected) {
                    mThisView.findViewById<View>(R.id.layoutMobileChildContainer).visibility = View.VISIBLE
                    image.setBackgroundResource(R.mipmap.ic_arrow_up_btn_black)
                } else {
                    mThisView.findViewById<View>(R.id.layoutMobileChildContainer).visibility = View.GONE
                    image.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_black)
                }
            }

            // Each terms link opens one fixed text document in the browser.
            R.id.textViewDetailMore -> { BrowserUtil.openBrowser(requireContext(), "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-carrier-terms.txt") }
            R.id.textViewDetailMore1 -> { BrowserUtil.openBrowser(requireContext(), "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-fintech-terms.txt") }
            R.id.textViewDetailMore2 -> { BrowserUtil.openBrowser(requireContext(), "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-privacy.txt") }
            R.id.textViewDetailMore3 -> { BrowserUtil.openBrowser(requireContext(), "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-privacy-consignment.txt") }

            R.id.textViewPrivateAgreeDetailMore -> { BrowserUtil.openBrowser(requireContext(), "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-identify-terms.txt") }
            R.id.textViewPaymentDetailMore -> { BrowserUtil.openBrowser(requireContext(), "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-identify-consignment-terms.txt") }
            R.id.textViewPrivacytDetailMore -> { BrowserUtil.openBrowser(requireContext(), "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-privacy-consignment.txt") }

            R.id.textViewNext -> {
                // Nothing happens while the controller is null. Otherwise, the selected flag that
                // checkPossibleNext set decides between sending the request and showing the
                // missing-item toast.
                if(mSPayController != null) {
                    if(view.isSelected) {
                        requestRegistBankInfo()
                    } else {
                        checkPossibleToast()
                    }
                }

            }
        }
    }
}
