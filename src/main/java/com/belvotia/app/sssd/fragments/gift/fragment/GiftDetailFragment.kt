/*
 * Shows the detail of one sent or received gift card, chosen by a payment index, and lets the user
 * convert it to points, extend its validity or cancel its purchase. onCreateView inflates the
 * layout, sets the title and the click listeners, then requests the detail. The main-looper
 * Handler callback stores the response in mGiftDetailRes and then fills in the card and its bottom
 * buttons. Conversion and purchase cancel are confirmed through a CommonCenterPopup first; renewal
 * is sent straight away. The result popups can set GiftBoxFragment.mbRefresh. A companion flag
 * shared by all instances asks the next onResume to reload the detail once.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.PointChangePopup
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.interfaces.OnButtonClickListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Response.DefaultRes
import com.belvotia.lib.network.packet.Response.MyGiftBoxDetailInfoRes

import java.text.DecimalFormat

import kotlin.jvm.JvmStatic

class GiftDetailFragment : BaseFragment(), View.OnClickListener
{
    // Identifies the gift payment. It is passed to the detail, use and cancel requests, and comes
    // from newInstance or, after recreation, from the arguments.
    private var mPaymentIdx : Long = 0
    // Selects the sent-gift view: a different title, and the apply button hidden. It is also
    // passed to the detail request.
    private var mbIsSender : Boolean = false
    // Set only when a renewal succeeds, and read by that result popup's completion listener to
    // decide whether to leave the screen.
    private var mbFinish : Boolean = false
    // When true, requestGiftCardDetail first checks for a logged-in user, and a failed detail
    // response with a message shows a popup that leaves the screen.
    private var mbOther : Boolean    = false

    private lateinit var mThisView : View
    // The last successful detail response. It stays null until one arrives, so setCardInfo,
    // setCardStateParams, renewal and cancel all check it first.
    private var mGiftDetailRes     : MyGiftBoxDetailInfoRes? = null
    // Keeps only the most recent confirmation popup opened from onClick; each click replaces it.
    private var popup : CommonCenterPopup? = null

    // Assigned in initView, so any use before initView runs would throw. setCardStateParams and
    // the use-request popup both rely on that order.
    lateinit var mBtnApply: Button



    companion object
    {
        // Lives in the companion, so one value is shared by every instance of this fragment rather
        // than held per screen.
        private var isRefresh = false
        @JvmStatic
        fun  isRefresh(): Boolean { return GiftDetailFragment.isRefresh }
        @JvmStatic
        fun  setRefresh(refresh: Boolean) { GiftDetailFragment.isRefresh = refresh }


        // Sets fields on the instance directly, and keeps them in the arguments, from which
        // onCreateView reads them back when recreated. This overload leaves mbOther at false.
        fun newInstance(paymentIdx: Long, isSender : Boolean) : GiftDetailFragment
        {
            val fragment = GiftDetailFragment()
            fragment.mPaymentIdx = paymentIdx
            fragment.mbIsSender  = isSender
            // The keys here must match the ones read back in onCreateView. Because this overload
            // does not store IS_OTHER, a recreated fragment reads false for it.
            fragment.arguments   = Bundle().apply { putLong("PAYMENT_IDX", paymentIdx); putBoolean("IS_SENDER", isSender) }

            return fragment
        }

        @JvmStatic
        fun newInstance(paymentIdx: Long, isSender : Boolean, isOther : Boolean) : GiftDetailFragment
        {
            val fragment = GiftDetailFragment()
            fragment.mPaymentIdx = paymentIdx
            fragment.mbIsSender  = isSender
            fragment.mbOther = isOther
            // All three values go into the arguments so that onCreateView can restore them after
            // the fragment is recreated with its no-argument constructor.
            fragment.arguments   = Bundle().apply { putLong("PAYMENT_IDX", paymentIdx); putBoolean("IS_SENDER", isSender); putBoolean("IS_OTHER", isOther) }

            return fragment
        }
    }


    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View?
    {
        // On first creation the fields were already set by newInstance. When saved state exists,
        // the instance was rebuilt with default fields, so they are reloaded from the arguments.
        if (savedInstanceState != null)
        {
            mPaymentIdx = requireArguments().getLong("PAYMENT_IDX")
            mbIsSender  = requireArguments().getBoolean("IS_SENDER")
            mbOther     = requireArguments().getBoolean("IS_OTHER")
        }
        mThisView = inflater.inflate(R.layout.fragment_gift_detail_layout, container, false)

        // The order matters: initView assigns mBtnApply before setListener and before the detail
        // callback reaches setCardStateParams, which uses it.
        initView()
        setListener()
        requestGiftCardDetail()
        return mThisView
    }


    // Sets the title for the sent or received view. For a sender it also hides the apply button
    // and its spacer from the start; setCardStateParams hides the button again later.
    private fun initView()
    {
        mBtnApply = mThisView.findViewById(R.id.btnApply)

        if (mbIsSender)
        {
            mBtnApply.visibility = View.GONE
            mThisView.findViewById<View>(R.id.viewSpaced).visibility = View.GONE

            val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewTitle)
            textViewTitle.text = "보낸선물"
        }
        else
        {
            val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewTitle)
            textViewTitle.text = "받은선물"
        }
    }

    // Copies the detail fields into their views. The price is grouped with DecimalFormat("#,###")
    // and suffixed, so 12000 becomes "12,000원" when the locale groups with commas. When isShowAnim
    // is true the firecracker Lottie asset plays once the response arrives; otherwise the
    // animation view is removed.
    private fun setCardInfo()
    {
        if (mGiftDetailRes != null && mGiftDetailRes?.myGiftItemDetailInfo != null)
        {
            val sender    = mGiftDetailRes!!.myGiftItemDetailInfo

            val imageView                       = mThisView.findViewById<RoundedImageView>(R.id.imageViewGiftCard)
            GlideWrapper.LoadImage(requireActivity(), sender.thumbUrl, imageView)
            val textViewSenderName              = mThisView.findViewById<TextView>(R.id.textViewSenderName)
            textViewSenderName.text   = sender.title
            val textViewCardMessage             = mThisView.findViewById<TextView>(R.id.textViewCardMessage)
            textViewCardMessage.text  = sender.cardMessage
            val textViewGiftPin                 = mThisView.findViewById<TextView>(R.id.textViewGiftPin)
            textViewGiftPin.text      = sender.pCode
            val textViewExpiredDate             = mThisView.findViewById<TextView>(R.id.textViewExpiredDate)
            textViewExpiredDate.text  = sender.expiredDate
            val textViewReceivedDate            = mThisView.findViewById<TextView>(R.id.textViewReceivedDate)
            textViewReceivedDate.text = sender.receivedDate
            val textViewCardState               = mThisView.findViewById<TextView>(R.id.textViewCardState)
            textViewCardState.text    = sender.cardState
            val textViewPrice                   = mThisView.findViewById<TextView>(R.id.textViewPrice)
            textViewPrice.text        = DecimalFormat("#,###").format(sender.price) + "원"

            val lottieView  = mThisView.findViewById<LottieAnimationView>(R.id.lottieView)
            if (sender.isShowAnim)
            {
                lottieView.setAnimation("firecracker.json")
                lottieView.playAnimation()
            }
            else lottieView.visibility = View.GONE
        }
    }


    // Decides which bottom actions stay visible. The container is first made visible and mBtnApply
    // is selected, which is what lets onClick start a conversion. The views are looked up before
    // the null check, so a missing response still shows the container. Worked example: not used,
    // renewal possible, sent to me, null cardState and refundable gives childCount 2, so the
    // container gets a 17dp bottom margin.
    private fun setCardStateParams()
    {
        mThisView.findViewById<View>(R.id.layoutBottomContainer).visibility = View.VISIBLE
        mBtnApply.isSelected = true

        val textViewValidate       = mThisView.findViewById<TextView>(R.id.textViewValidate)
        val textViewPurchaseCancel = mThisView.findViewById<TextView>(R.id.textViewPurchaseCancel)
        val textViewCardState      = mThisView.findViewById<TextView>(R.id.textViewCardState)
        val layoutBottomContainer  = mThisView.findViewById<LinearLayout>(R.id.layoutBottomContainer)

        if (mGiftDetailRes == null || mGiftDetailRes?.myGiftItemDetailInfo == null) return

        val myGiftItemDetailInfo = mGiftDetailRes?.myGiftItemDetailInfo
        val isRenewal   = myGiftItemDetailInfo!!.isPossibleRenewal
        val isApply     = myGiftItemDetailInfo!!.isUsed
        val isSenderMe  = myGiftItemDetailInfo!!.isSendToMe
        val cardState   = myGiftItemDetailInfo!!.cardState
        // number of bottom buttons (renewal / purchase cancel) that stay visible
        var childCount  = 0

        // A null cardState counts as unused: the label is set and the apply button stays. Any
        // non-null state hides the apply button.
        if (cardState == null) textViewCardState.text = "미사용"
        else mBtnApply.visibility  = View.GONE

        // A used card shows neither action, regardless of the renewal and refund flags.
        if (isApply)
        {
            textViewPurchaseCancel.visibility = View.GONE
            textViewValidate.visibility       = View.GONE
            mThisView.findViewById<View>(R.id.layoutBottomContainer).visibility = View.GONE
            mThisView.findViewById<View>(R.id.viewSpaced).visibility = View.VISIBLE
        }
        else
        {
            if (isRenewal) childCount++
            else textViewValidate.visibility = View.GONE

            // Purchase cancel is offered only when the card was sent to the current user, has no
            // state yet, and is not marked no-refund.
            if (isSenderMe && cardState == null)
            {
                if (mGiftDetailRes!!.myGiftItemDetailInfo.isNoRefund) textViewPurchaseCancel.visibility = View.GONE
                else childCount++
            }
            else textViewPurchaseCancel.visibility = View.GONE
        }


        when (childCount)
        {
            // With one action left, both action views get 15dp side margins and a 17dp bottom
            // margin. This gives the single remaining button the same spacing whichever one it is.
            1 ->
            {
                var layoutParams : LinearLayout.LayoutParams

                layoutParams        = textViewValidate.layoutParams as LinearLayout.LayoutParams
                layoutParams.leftMargin   = DisplayHelper.pxFromDp(requireContext(), 15f)
                layoutParams.rightMargin  = layoutParams.leftMargin
                layoutParams.bottomMargin = DisplayHelper.pxFromDp(requireContext(), 17f)
                textViewValidate.layoutParams = layoutParams

                layoutParams = textViewPurchaseCancel.layoutParams as LinearLayout.LayoutParams
                layoutParams.leftMargin   = DisplayHelper.pxFromDp(requireContext(), 15f)
                layoutParams.rightMargin  = layoutParams.leftMargin
                layoutParams.bottomMargin = DisplayHelper.pxFromDp(requireContext(), 17f)
                textViewPurchaseCancel.layoutParams = layoutParams

                mThisView.findViewById<View>(R.id.viewSpaced).visibility    = View.VISIBLE
                layoutBottomContainer.visibility = View.VISIBLE
            }
            2 ->
            {
                mThisView.findViewById<View>(R.id.viewSpaced).visibility    = View.VISIBLE
                layoutBottomContainer.visibility = View.VISIBLE

                var layoutParams = layoutBottomContainer.layoutParams as LinearLayout.LayoutParams
                layoutParams.bottomMargin = DisplayHelper.pxFromDp(requireContext(), 17f)
                layoutBottomContainer.layoutParams = layoutParams
            }
        }

        if (childCount == 0)
        {
            layoutBottomContainer.visibility = View.GONE
            mThisView.findViewById<View>(R.id.viewSpaced).visibility    = View.VISIBLE
        }

        // Runs after the childCount logic, so a used card always shows the apply button as a
        // deselected "used" label. The deselected state makes onClick ignore taps on it.
        if (isApply)
        {
            mBtnApply.text = "사용완료"
            mBtnApply.isSelected = false
            mBtnApply.visibility = View.VISIBLE
        }

        // A sender never sees the apply button, even for a used card, because this check comes
        // after the used case.
        if (mbIsSender)
        {
            mBtnApply.visibility = View.GONE
        }


        when
        {
            // ViewGroup.childCount counts every child in the layout, visible or GONE. This final
            // step therefore depends only on whether the container has children, and it overrides
            // the visibility set above. The spacer is then shown only while the apply button is
            // visible.
            layoutBottomContainer.childCount > 0  ->
            {
                mThisView.findViewById<View>(R.id.viewSpaced).visibility    = View.VISIBLE
                layoutBottomContainer.visibility = View.VISIBLE

                if (mBtnApply.visibility == View.GONE) mThisView.findViewById<View>(R.id.viewSpaced).visibility = View.GONE
            }

            else                                  ->
            {
                layoutBottomContainer.visibility = View.GONE
                mThisView.findViewById<View>(R.id.viewSpaced).visibility    = View.GONE
            }
        }

    }


    // Sends the point conversion for mPaymentIdx. Any exception from the analytics call is
    // swallowed, so it cannot stop the request.
    private fun reqUseGiftCard()
    {
        try
        {
            Analytics.send(requireContext(), "gift_conversion", "")
        }catch (e:java.lang.Exception){}

        mRequestCommon?.showLoadingDlg()
        // The Handler runs on the main looper, so the popups and view changes in its callback run
        // on the UI thread.
        mRequestCommon?.requestUseGiftCard(mPaymentIdx, object : Handler(Looper.getMainLooper())
        {
            override fun handleMessage(msg: Message)
            {
                mRequestCommon?.dismissLoadingDlg()

                (msg.obj as? DefaultRes)?.let {
                // Returns before requireActivity whenever Const.isAppErrorCheck reports true for
                // this fragment. The loading dialog has already been dismissed at that point.
                if (Const.isAppErrorCheck(this@GiftDetailFragment)) return
                    val activity = this@GiftDetailFragment.requireActivity()
                    if (Const.isResponseValidate(it.result))
                    {
                        // The converted point amount shown to the user is the card price from the
                        // stored detail response.
                        val nUsePoint = mGiftDetailRes!!.myGiftItemDetailInfo.price

                        val pointChangePopup : PointChangePopup = PointChangePopup(activity).apply {
                            setPoint(nUsePoint)
                            setOnComeplteListener(object : OnButtonClickListener
                            {
                                override fun onOK()
                                {
                                    SingleFragmentActivity.startActivity(activity, SingleFragmentActivity.MY_POINT)
                                    GiftBoxFragment.mbRefresh = true
                                    this@GiftDetailFragment.goBack()
                                }

                                // On cancel, the screen stays: the list is flagged for refresh,
                                // the detail is reloaded, and the apply button is shown again.
                                override fun onCancel()
                                {
                                    GiftBoxFragment.mbRefresh = true
                                    requestGiftCardDetail()
                                    mBtnApply.visibility = View.VISIBLE
                                }
                            })
                        }

                        pointChangePopup.show()
                    }
                    else
                    {
                        // A failed conversion shows the server message when there is one, and
                        // otherwise a fixed error text. A response that is not a DefaultRes is
                        // ignored apart from the dismissed loading dialog.
                        if (it.message != null)
                        {
                            CommonCenterPopup(activity).apply {
                                setTitle("포인트 전환하기")
                                setDescription(it.message)
                                setButtonStyle(CommonCenterPopup.ONE_BUTTON)
                                show()
                            }
                        }
                        else
                        {
                            CommonCenterPopup(activity).apply {
                                setTitle("포인트 전환하기")
                                setDescription("포인트 전환중 오류가 발생하였습니다.")
                                setButtonStyle(CommonCenterPopup.ONE_BUTTON)
                                show()
                            }
                        }
                    }
                }
            }
        })
    }



    // Requests a validity extension for the card's own idx, not mPaymentIdx. It does nothing when
    // there is no detail, or when the card is used or cannot be renewed.
    private fun reqRenewalGiftCardOrder()
    {
        if (null == mGiftDetailRes || null == mGiftDetailRes!!.myGiftItemDetailInfo) return
        if (mGiftDetailRes!!.myGiftItemDetailInfo.isUsed || !mGiftDetailRes!!.myGiftItemDetailInfo.isPossibleRenewal) return

        mRequestCommon.showLoadingDlg()
        mRequestCommon.requestRenewalGiftCardOrder(mGiftDetailRes!!.myGiftItemDetailInfo.idx.toLong(), object : Handler(Looper.getMainLooper())
        {
            override fun handleMessage(msg: Message)
            {
                mRequestCommon.dismissLoadingDlg()

                var title   : String
                var message : String?

                (msg.obj as? DefaultRes).let {
                    // On success mbFinish becomes true, so closing the popup also leaves the
                    // screen. On failure the server message is shown and the screen stays.
                    if (Const.isResponseValidate(it?.result))
                    {
                        mbFinish   = true
                        title   = "유효기간 연장완료"
                        message = """
                            유효기간 연장이 완료되었습니다.
                            
                            *유효기간 연장 신청 시 6개월 단위로 기간이 연장되며
                            최대 5년까지 기간 연장 가능합니다.
                            """.trimIndent()
                    }
                    else
                    {
                        title   = "유효기간 연장실패"
                        message = it?.message
                    }

                    // The popup is shown only when Const.isAppErrorCheck is false. Its completion
                    // sets GiftBoxFragment.mbRefresh for both success and failure.
                    if (!Const.isAppErrorCheck(this@GiftDetailFragment))
                    {
                        val activity : Activity = this@GiftDetailFragment.requireActivity()
                        CommonCenterPopup(activity).apply {
                            setTitle(title)
                            setDescription(message)
                            setOnComeplteListener {
                                if (mbFinish) goBack()
                                GiftBoxFragment.mbRefresh = true
                            }
                            show()
                        }
                    }
                }
            }
        })
    }


    // Consumes the shared refresh flag: if it is set, the detail is reloaded once and the flag is
    // cleared for every instance.
    override fun onResume()
    {
        super.onResume()

        if (isRefresh())
        {
            requestGiftCardDetail()
            setRefresh(false)
        }
    }


    // Public so that it can be called again to reload. When mbOther is set and UserInfoManager has
    // no user id, it shows a login prompt instead of loading, and leaves the screen on completion
    // only if Util.isLogin returns true.
    fun requestGiftCardDetail()
    {
        if (Const.isAppErrorCheck(this@GiftDetailFragment)) return
        val activity = this@GiftDetailFragment.requireActivity()

        if(mbOther && UserInfoManager.getUserId(activity) == null){
            CommonCenterPopup(activity).apply {

                setTitle("확인해주세요 :(")
                setDescription("로그인 후  [선물하기> 선물함> 받은 선물함]에서 선물을 확인 할 수 있습니다.")
                setOneButtonName("로그인 하러가기")
                setOnComeplteListener {
                    if (Util.isLogin(this@GiftDetailFragment)) goBack()
                }
                show()
            }

            return
        }

        mRequestCommon?.showLoadingDlg()
        mRequestCommon?.requestMyGiftDetailInfo(mPaymentIdx, mbIsSender,
                object : Handler(Looper.getMainLooper())
                {
                    override fun handleMessage(msg: Message)
                    {
                        mRequestCommon?.dismissLoadingDlg()

                        (msg.obj as? MyGiftBoxDetailInfoRes)?.let {
                            // Only a valid response replaces mGiftDetailRes. setCardInfo and
                            // setCardStateParams both read that field, so it must be assigned
                            // first.
                            if (Const.isResponseValidate(it.result))
                            {
                                mGiftDetailRes = it
                                setCardInfo()
                                setCardStateParams()
                            }
                            else
                            {
                                // On a failed response, a popup appears only for mbOther with a
                                // non-null message, and closing it leaves the screen. In every
                                // other failure case nothing is shown and the previously displayed
                                // data stays.
                                if(mbOther) {
                                    if (it.message!= null){
                                        val message = it.message
                                        if (!Const.isAppErrorCheck(this@GiftDetailFragment))
                                        {
                                            CommonCenterPopup(this@GiftDetailFragment.requireActivity()).apply {

                                                setTitle("확인해주세요 :(")
                                                setDescription(message)
                                                setOnComeplteListener { goBack() }
                                                show()
                                            }
                                            return
                                        }
                                    }

                                }
                            }
                        }
                    }
                })
    }


    // Sends a purchase cancel for mPaymentIdx unless the detail is missing or the card is already
    // used.
    private fun reqGiftCardOrderCancel()
    {
        if (null == mGiftDetailRes || null == mGiftDetailRes!!.myGiftItemDetailInfo || mGiftDetailRes!!.myGiftItemDetailInfo.isUsed) return

        mRequestCommon.showLoadingDlg()
        mRequestCommon.requestGiftOrderCancel(mPaymentIdx, object : Handler(Looper.getMainLooper())
        {
            override fun handleMessage(msg: Message)
            {
                mRequestCommon.dismissLoadingDlg()

                var title   : String
                var message : String

                (msg.obj as? DefaultRes)?.let {
                    // Success here is decided by a case-insensitive comparison of the result with
                    // "s", rather than by Const.isResponseValidate.
                    if (it.result.equals("s", ignoreCase = true))
                    {
                        title   = "구매취소 신청완료"
                        message = "결제수단에 따라 영업일 기준 1~7일 후 취소금액 확인이 가능합니다.\n\n" +
                                "결제하신 방법으로 환불이 불가한 경우, 현금 또는 포인트로 환불될 수 있습니다.\n" +
                                "*입금대기중인 경우 함께 구매한 모든 결제건이 구매취소됩니다."
                    }
                    else
                    {
                        title   = "구매취소 신청실패"
                        message = it.message
                    }

                    CommonCenterPopup(activity).apply{
                        setTitle(title)
                        setDescription(message)
                        // Closing the result popup leaves the screen and flags the gift list for
                        // refresh, whether the cancel succeeded or failed.
                        setOnComeplteListener {
                            this@GiftDetailFragment.goBack()
                            GiftBoxFragment.mbRefresh = true
                        }
                        show()
                    }
                }
            }
        })
    }


    // Routes all six clickable views through onClick, so that each action's behaviour is defined
    // in one place.
    private fun setListener()
    {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { v: View ->  onClick(v) }

        mThisView.findViewById<View>(R.id.layoutGiftItemPolicy).setOnClickListener { v: View -> onClick(v) }
        mThisView.findViewById<View>(R.id.layoutGiftItemCancel).setOnClickListener { v: View ->  onClick(v) }

        mThisView.findViewById<View>(R.id.btnApply).setOnClickListener { v: View ->  onClick(v) }
        mThisView.findViewById<View>(R.id.textViewValidate).setOnClickListener { v: View ->  onClick(v) }
        mThisView.findViewById<View>(R.id.textViewPurchaseCancel).setOnClickListener { v: View ->  onClick(v) }
    }


    override fun onClick(view: View)
    {
        when (view.id) {
            R.id.imageViewBack -> goBack()
            // Both help links open WebViewActivity, and ARG_TYPE_IDX selects which page it shows.
            R.id.layoutGiftItemCancel -> startActivity(
                Intent(
                    activity, WebViewActivity::class.java
                ).apply { putExtra("ARG_TYPE_IDX", WebViewActivity.GIFT_RUFUND) })
            R.id.layoutGiftItemPolicy -> startActivity(
                Intent(
                    activity, WebViewActivity::class.java
                ).apply {
                    putExtra("ARG_TYPE_IDX", WebViewActivity.GIFT_ITEM_NOTICE)
                })
            R.id.btnApply -> {
                // The selected state acts as the enable flag: setCardStateParams selects the
                // button and deselects it for a used card, so a used card cannot be converted
                // again.
                if (!view.isSelected) return

                popup = CommonCenterPopup(requireActivity()).apply {
                    setTitle("한빛공방 포인트 전환")
                    setDescription("선물카드를 한빛공방 포인트로 전환할까요?")
                    setButtonStyle(CommonCenterPopup.TWO_BUTTON)
                    setOnComeplteListener { reqUseGiftCard() }
                    show()
                }
            }
            // Renewal has no confirmation step, and reqRenewalGiftCardOrder performs its own
            // eligibility checks.
            R.id.textViewValidate -> reqRenewalGiftCardOrder()
            R.id.textViewPurchaseCancel -> {
                // Asks for confirmation first; the cancel request is sent only from the popup's
                // completion listener.
                popup = CommonCenterPopup(requireActivity()).apply {
                    setTitle("구매취소")
                    setDescription("구매하신 선물카드를 구매 취소 하시겠습니까?")
                    setButtonStyle(CommonCenterPopup.TWO_BUTTON)
                    setOnComeplteListener { reqGiftCardOrderCancel() }
                    show()
                }
            }
        }
    }

}
