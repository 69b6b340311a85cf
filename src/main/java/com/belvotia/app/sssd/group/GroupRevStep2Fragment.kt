/*
 * Collects a head count, a per-person cost, a memo and four yes/no options for a group reservation
 * inquiry, then fills the passed-in request and sends it. onCreateView binds the views, attaches
 * the input watchers and draws the initial progress bar. From then on, each edit reformats its
 * field, recomputes the total and re-runs checkViewStep, which sizes the progress bar and enables
 * Next. Tapping an enabled Next copies every value into the shared request object, sends it, and
 * opens a screen chosen by which lists the response carries. A finish broadcast closes the host
 * activity at any point.
 */
package com.belvotia.app.sssd.group

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.get

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.utils.KeyboardAutoUtil
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.CategoryView
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

import java.text.DecimalFormat

class GroupRevStep2Fragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * The request is stored directly on the new fragment, and requestInquiry() later fills and
         * sends this same object.
         */
        @JvmStatic

        fun newInstance(req: Request.ReqGroupReservationInquiry): GroupRevStep2Fragment {
            val fragment = GroupRevStep2Fragment()
            fragment.requestInquiry = req
            return fragment
        }
    }

    /**
     * When null, requestInquiry() skips filling the fields but still passes the null to send.
     */
    private var requestInquiry: Request.ReqGroupReservationInquiry? = null //레슨 요청 request

    private lateinit var mThisView: View

    var value = 0
    private lateinit var mEditTextInputNumberOf: EditText
    private lateinit var mEditTextInputCost: EditText
    private lateinit var mEditTextAuthorMemo: EditText

    /**
     * Groups thousands with commas, e.g. 1234567 formats as "1,234,567"; every parse strips those
     * commas first.
     */
    private val decimalFormat = DecimalFormat("#,###")

    private lateinit var textViewTotalPrice: TextView

    /**
     * Each flag is "Y" when its toggle is selected and null otherwise; getGroupReqLayout resets
     * and sets them just before sending.
     */
    private var mIsQuote: String? = null
    private var mIsCareer: String? = null
    private var mIsPan: String? = null
    private var mIsEnglish: String? = null

    private lateinit var flexboxLayoutTest: FlexboxLayout

    private lateinit var mViewStep: View
    /**
     * Progress counted out of 7 steps: 5 are treated as done, and each filled input adds one.
     */
    private var mViewStepCnt = 5

    private var mKeyboardAutoUtil: KeyboardAutoUtil? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An existing helper is reused when the view is recreated, but onCreate runs on every view
        // creation.
        if (mKeyboardAutoUtil == null) {
            mKeyboardAutoUtil = KeyboardAutoUtil(requireActivity())
        }
        mKeyboardAutoUtil?.onCreate()

        mThisView = inflater.inflate(R.layout.fragment_group_reservation_step2_layout, container, false)

        // initView must come first because setListener and checkViewStep read the lateinit views
        // it assigns; with both inputs empty, checkViewStep draws the bar at 5 of 7.
        initView()
        setListener()
        checkViewStep()
        initBroadCast()

        mKeyboardAutoUtil?.setKeyboardListener(mThisView, mThisView.findViewById(R.id.viewSpaced))

        return mThisView
    }

    private var mBroadcastReceiver: BroadcastReceiver? = null
    private fun initBroadCast() {
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                activity?.finish()
            }
        }
        // Any intent with this action finishes the host activity; RECEIVER_NOT_EXPORTED limits
        // senders to this app.
        val filter = IntentFilter("BROADCAST_FINISH_RECEIVER_ACTION")
        ContextCompat.registerReceiver(requireActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

    }

    // 뷰 스탭 변경
    private fun changeViewStep(){
        val deviceWidth = DisplayHelper.getDeviceWidth(context)

        // The cast requires the progress view's parent to be a RelativeLayout.
        var params = mViewStep.layoutParams as  RelativeLayout.LayoutParams
        if(mViewStepCnt == 0) {
            params.width = 0
        }else{
            // Integer math, e.g. 5 steps on a 1080 px screen gives 5*1080/7 = 771 px, and 7 steps
            // gives the full width.
            params.width = (mViewStepCnt * deviceWidth)/7
        }
        mViewStep.layoutParams = params

        LogUtil.LogD("mViewStepCnt => $mViewStepCnt :: ${deviceWidth} :: ${mViewStep.layoutParams.width}")
    }

    // 스탭 데이터 검증
    private fun checkViewStep(){
        // 전체 7단계 중 기본 5단계
        mViewStepCnt = 5

        val numberOf = mEditTextInputNumberOf.text.toString()
        if(numberOf.isNotEmpty()){
            mViewStepCnt++
        }

        // Commas added by the formatter are removed so only the digits decide whether the field
        // counts as filled.
        val price = mEditTextInputCost.text.toString().replace(",","")
        if(price.isNotEmpty()){
            mViewStepCnt++
        }

        // 다음 스탭 버튼 활성화
        if(mViewStepCnt >= 7){
            // onClick reads this selected state, so Next sends only when both inputs are
            // non-empty.
            mThisView.findViewById<View>(R.id.textViewNext).isSelected = true
        }else{
            mThisView.findViewById<View>(R.id.textViewNext).isSelected = false
        }

        changeViewStep()
    }

    // 뷰 초기화
    private fun initView(){
        mEditTextInputNumberOf = mThisView.findViewById(R.id.editTextInputNumberOf)
        mEditTextInputCost = mThisView.findViewById(R.id.editTextInputCost)
        mEditTextAuthorMemo = mThisView.findViewById(R.id.editTextAuthorMemo)
        textViewTotalPrice = mThisView.findViewById(R.id.textViewTotalPrice)

        mViewStep = mThisView.findViewById(R.id.viewStep)

        flexboxLayoutTest = mThisView.findViewById(R.id.flexboxLayoutTest)
        // Exactly one child is added here; getGroupReqLayout later reads it back as
        // flexboxLayoutTest[0].
        val groupRevReqLayout =
            GroupRevReqLayout(requireActivity(), flexboxLayoutTest)
        groupRevReqLayout.initParams()
        groupRevReqLayout.setData()
        flexboxLayoutTest.addView(groupRevReqLayout)
    }

    //관리요청 레이아웃
    private fun getGroupReqLayout(){
        mIsQuote = null
        mIsCareer = null
        mIsPan = null
        mIsEnglish = null

        val groupRevReqLayout = (flexboxLayoutTest[0] as com.belvotia.app.sssd.group.GroupRevReqLayout)
        val count = groupRevReqLayout.childCount
        // Child position decides the flag: 0 quote, 1 career, 2 pan, 3 english; further children
        // are cast but ignored.
        for (i in 0 until count) {
            val view = groupRevReqLayout.getChildAt(i) as CategoryView

            if (view.isSelected) {
                if(i == 0) mIsQuote = "Y"
                if(i == 1) mIsCareer = "Y"
                if(i == 2) mIsPan = "Y"
                if(i == 3) mIsEnglish = "Y"
            }
        }

        LogUtil.LogD("mIsQuote : $mIsQuote :: $mIsCareer :: $mIsPan :: $mIsEnglish")
    }

    private fun setTotalPrice(){
        val price = mEditTextInputCost.text.toString().replace(",","")
        val numberOf = mEditTextInputNumberOf.text.toString().replace(",","")

        try{
            if(price.isNotEmpty() && numberOf.isNotEmpty()){
                // Values are already capped, so the largest product is 10,000,000 * 500 =
                // 5,000,000,000, which fits in a Long.
                val totalPrice = price.toLong() * numberOf.toLong()
                textViewTotalPrice.text = "총 예산은 "+decimalFormat.format(totalPrice)+"원이에요."
            }else{
                textViewTotalPrice.text = "총 예산은 0원이에요."
            }

            textViewTotalPrice.visibility = View.VISIBLE
        }catch(e: Exception){
            // A parse failure hides the total line instead of showing a wrong amount.
            textViewTotalPrice.visibility = View.GONE
        }
    }

    // 클릭 이벤트 셋팅
    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)

        mEditTextInputNumberOf.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // calcuratorInputNumber calls setText on this same field, which would fire
                // afterTextChanged again and recurse, so the watcher is detached for the rewrite
                // and re-added afterwards.
                mEditTextInputNumberOf.removeTextChangedListener(this)

                calcuratorInputNumber()
                setTotalPrice()

                mEditTextInputNumberOf.addTextChangedListener(this)
            }
        })

        //가격 텍스트 변경시 이벤트
        mEditTextInputCost.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Detached for the same reason as the head-count watcher: calcuratorInputCost
                // rewrites the text it watches.
                mEditTextInputCost.removeTextChangedListener(this)

                calcuratorInputCost()
                setTotalPrice()

                mEditTextInputCost.addTextChangedListener(this)
            }
        })
    }

    //가격 계산
    private fun calcuratorInputCost(){
        val string = mEditTextInputCost.text.toString().replace(",","")
        var cost = 0L
        if(string.isNotEmpty()) {
            cost = string.toLong()
            // The cost is capped at 10,000,000, e.g. typing 12000000 is rewritten as "10,000,000".
            if(cost > 10000000) cost = 10000000

            mThisView.findViewById<TextView>(R.id.textViewTempCost).text = "${decimalFormat.format(cost)}"
            mEditTextInputCost.setText("${decimalFormat.format(cost)}")
            // setText leaves the cursor at the start, so it is moved to the end to let typing
            // continue naturally.
            mEditTextInputCost.setSelection(mEditTextInputCost.length())
            mThisView.findViewById<View>(R.id.textViewInputCostUnit).visibility = View.VISIBLE
        }else{
            mEditTextInputCost.setText("")
            mThisView.findViewById<View>(R.id.textViewInputCostUnit).visibility = View.GONE
        }

        // Runs after the rewrite, so the step count sees the final text.
        checkViewStep()
    }

    // 인수 계산
    private fun calcuratorInputNumber(){
        val string = mEditTextInputNumberOf!!.text.toString().replace(",","")
        // The preview first shows the raw digits and is overwritten with the formatted, capped
        // value when the field is non-empty.
        mThisView.findViewById<TextView>(R.id.textViewTempNumberOf).text = "$string"

        if(string.isNotEmpty()) {
            mThisView.findViewById<View>(R.id.textViewInputOfUnit).visibility = View.VISIBLE
            var numberOf = string.toInt()
            // The head count is capped at 500, e.g. "623" becomes "500".
            if(numberOf > 500) numberOf = 500

            mThisView.findViewById<TextView>(R.id.textViewTempNumberOf).text = "${decimalFormat.format(numberOf)}"
            mEditTextInputNumberOf.setText("${decimalFormat.format(numberOf)}")
            mEditTextInputNumberOf.setSelection(mEditTextInputNumberOf.length())

        }else{
            mEditTextInputNumberOf.setText("")
            mThisView.findViewById<View>(R.id.textViewInputOfUnit).visibility = View.GONE
        }

        checkViewStep()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mKeyboardAutoUtil?.release()
        // Pairs with the registration in onCreateView; both happen once per view lifetime.
        if(mBroadcastReceiver != null) activity?.unregisterReceiver(mBroadcastReceiver)
    }

    //그룹 예약 문의 요청
    private fun requestInquiry(){
        // The flags are refreshed from the current toggle states before they are copied into the
        // request.
        getGroupReqLayout()

        requestInquiry?.let { req ->
            req.numberOf = mEditTextInputNumberOf!!.text.toString().replace(",","").toInt()
            req.price = mEditTextInputCost!!.text.toString().replace(",","").toInt()

            req.isQuote = mIsQuote
            req.isCareer = mIsCareer
            req.isPan = mIsPan
            req.isEnglish = mIsEnglish
            req.memo = mEditTextAuthorMemo!!.text.toString()
        }

        LogUtil.LogD("전체 데이터 보내기 확인 : " + Gson().toJson(requestInquiry))
        mRequestCommon.showLoadingDlg()
        // The send result arrives as msg.obj on this Handler; the loading dialog is dismissed
        // before any branch runs.
        mRequestCommon.send(requestInquiry, object : Handler(){
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()

                // A safe cast, so any other object type yields a null response.
                val res: Response.GroupReservationInquiryRes? = msg.obj as? Response.GroupReservationInquiryRes

                // matchingClassList, hotClassList 둘다 null이 아닌 경우, 매칭 리스트 화면 이동
                if(res?.matchingClassList != null && res.hotClassList != null){
                    SingleFragmentActivity.startMatchingClass(context, res.matchingClassList, res.hotClassList, res.suggestNumber)
                }
                // matchingClassList는 null이 아니고, hotClassList null인 경우 매칭 리스트 화면 이동
                else if (res?.matchingClassList != null && res.hotClassList == null) {
                    if(res.matchingClassList != null){
                        SingleFragmentActivity.startMatchingClass(context, res.matchingClassList, null, res.suggestNumber)
                    }
                }
                // matchingClassList가 null인 경우 화제 클래스 화면 이동
                else{
                    SingleFragmentActivity.startHotClass(context, res?.hotClassList, res?.suggestNumber)
                }

                LogUtil.LogD("결과값 확인!!!!!!!")

            }
        })
    }

    // 클릭 이벤트
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imageViewBack -> {
                goBack()
            }
            R.id.textViewNext -> {
                // The selected state is set only by checkViewStep, which requires both inputs to
                // be filled.
                if(v?.isSelected == true) requestInquiry()
            }
            else -> { }
        }
    }
}
