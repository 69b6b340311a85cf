/*
 * Drives an ARS phone-verification step of an SPay setup flow: it shows the auth number from the
 * SpayBean passed in arguments, starts the ARS request when the account row is tapped, and sends a
 * confirmation check when Next is tapped. The bean comes from arguments or saved state, is read by
 * both requests, and gains sPayIdx from the first response, which the check request then sends.
 * isARSCalled is set only by a response of the expected type and decides how checkPossibleNext
 * styles the Next button. When the check succeeds, the SPay controller moves to the completion
 * fragment.
 */
package com.belvotia.app.sssd.sspay.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.sspay.SpayBaseFragment
import com.belvotia.app.sssd.sspay.SpayBean
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

class SpayARSFragment : SpayBaseFragment(), View.OnClickListener {
	private lateinit var mThisView: View
	private var mSpayBean: SpayBean? = null
	private lateinit var mTvNext: TextView
	/**
	 * Becomes true only after the ARS request returns a response of the expected type;
	 * checkPossibleNext reads it to style the Next button.
	 */
	private var isARSCalled: Boolean = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (arguments != null) mSpayBean =
			arguments!!.getSerializable("PARAMS_SPAY_BEAN") as? SpayBean
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		mThisView = inflater.inflate(R.layout.fragment_spay_ars_layout, container, false)

		if (savedInstanceState != null)
			// A restored bean replaces the one read from arguments in onCreate.
			mSpayBean = savedInstanceState.getSerializable("PARAMS_SPAY_BEAN") as SpayBean

		initView()
		setAuthNumber()
		setBoldDescription()
		setListener()
		// Runs after initView so mTvNext is set; on a fresh view isARSCalled is false, giving the
		// gray unselected look.
		checkPossibleNext()

		return mThisView
	}

	fun setAuthNumber() {
		val textViewAuthNumber = mThisView.findViewById(R.id.textviewAuthNumber) as TextView
		textViewAuthNumber.setText(mSpayBean?.authNum)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)
	}

	private fun initView() {
		mTvNext = mThisView.findViewById(R.id.textViewNext)
	}

	private fun setBoldDescription() {
		val textViewDescription =
			mThisView.findViewById(R.id.textViewDescription) as TextView
		val description =
			"통화 시작 시 ARS 안내를 끝까지 듣고 " + "“인증번호를 입력해주세요\"라고 할 때 인증번호 4자리를 입력해 주세요."
		val spannable = SpannableString(description)
		// Offsets are UTF-16 character indices into description, with the end exclusive, so
		// editing the text shifts which characters are bold.
		spannable.setSpan(StyleSpan(Typeface.BOLD), 24, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		spannable.setSpan(StyleSpan(Typeface.BOLD), 44, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		textViewDescription.text = spannable
	}

	private fun setListener() {
		mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
		mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)
		mThisView.findViewById<View>(R.id.layoutAccountNumberContainer).setOnClickListener(this)
	}

	fun requestAuthARS() {
		val auth = Request.ReqSPayARSAuth()
		auth.userId = UserInfoManager.getUserId(context)
		auth.authKey = mSpayBean?.authKey
		auth.authNum = mSpayBean?.authNum
		auth.authReqNum = mSpayBean?.authReqNum
		auth.pUrl = mSpayBean?.pUrl
		auth.pw = mSpayBean?.pw

		mRequestCommon?.showLoadingDlg()
		mRequestCommon!!.send(auth, object : Handler(Looper.getMainLooper()) {
			public override fun handleMessage(msg: Message) {
				mRequestCommon?.dismissLoadingDlg()

				// Any other response type is ignored: the flag stays false and only the loading
				// dialog is closed.
				val res = msg.obj as? Response.SomSsiPayBankRegistRes
				if(res != null) {
					// Stores the returned index so requestAuthSuccess can send it in the check
					// request.
					this@SpayARSFragment.mSpayBean?.sPayIdx = res.sssPayIdx
					this@SpayARSFragment.isARSCalled = true
					checkPossibleNext()
				}
			}
		})
	}

	private fun requestAuthSuccess() {
		val check = Request.ReqSPayAuthCheck()
		check.userId = UserInfoManager.getUserId(context)
		check.sssPayIdx = mSpayBean?.sPayIdx

		mRequestCommon?.showLoadingDlg()
		mRequestCommon!!.send(check, object : Handler(Looper.getMainLooper()) {
			public override fun handleMessage(msg: Message) {
				mRequestCommon?.dismissLoadingDlg()

				val res = msg.obj as? Response.DefaultRes
				// On failure a toast appears only when the response carries a message; otherwise
				// only the dialog closes.
				if (Const.isResponseValidate(res?.result)) {
					mSPayController?.moveFragment("FRAGMENT_TAG_SPAY_CREATE_COMPLETE", null)
				}
				else if(res?.message != null) activity?.let { Toast.makeText(it, res?.message, Toast.LENGTH_SHORT).show() }
			}
		})
	}

	fun checkPossibleNext() {
		if(isARSCalled) {
			mTvNext?.setBackgroundResource(R.drawable.shape_homeclass_category_selected)
			mTvNext?.setTextColor(Color.WHITE)
			mTvNext?.setSelected(true)
		} else {
			mTvNext?.setBackgroundResource(R.drawable.shape_gray_box_solid_5)
			mTvNext?.setTextColor(Color.parseColor("#dddddd"))
			mTvNext?.setSelected(false)
		}
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.layoutBtnClose -> goBack()
			R.id.layoutAccountNumberContainer -> {
				// The request fires only on a tap while the row is unselected; once it is marked
				// selected, later taps only switch to the selected background.
				if(!v.isSelected) {
					requestAuthARS()
					v.setBackgroundResource(R.drawable.shape_solid_gray_1_radius_7)
				} else {
					v.setBackgroundResource(R.drawable.shape_solid_ars_selected)
				}
				v.isSelected = true
			}
			R.id.textViewNext -> requestAuthSuccess()
		}
	}
}
