/*
 * Shows a member's membership details. On creation it inflates and sizes the layout, hides the
 * scroll view, wires the click listeners and requests the details from the server. The reply
 * handler fills in the membership type and expiry, the refund button and two animated benefit
 * counters. It then builds the coupon history rows and finally reveals the scroll view. The cancel
 * button works in two taps: the first swaps the header for the cancel notice, the second sends the
 * cancel request and goes back on success. The stored version picks the history row layout and
 * decides whether the VOD membership link shows.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import java.text.DecimalFormat
import java.text.NumberFormat

class MemberShipDetailInfoFragment : BaseFragment() {
    /**
     * Null unless set by newInstance, or read back from the arguments when recreated. Every check
     * compares it with 2, so null takes the same path as version 1.
     */
    private var mMemberShipVersion : Int? = null
    /**
     * Root view inflated in onCreateView; every other view lookup goes through it, so no helper
     * may run before onCreateView assigns it.
     */
    private lateinit var mThisView : View
    /**
     * One flag shared by both notice containers: a tap sets it and it clears 500 ms later, so a
     * second tap on either container within that window is ignored.
     */
    private var mbDupClick = false
    /**
     * Groups thousands and drops decimals, so an animated value of 12345.6f is shown as "12,346".
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")
    /**
     * Its visibility is the state of the two-tap cancel: GONE means the next tap only reveals the
     * notice, VISIBLE means the next tap sends the request.
     */
    private lateinit var layoutOrderCancelRealInfo : LinearLayout
    private lateinit var scrollView : ScrollView
    private lateinit var textViewUserDesc : TextView
    private lateinit var textViewCancelContinue : TextView
    private lateinit var btnOrderCancel : TextView
    private lateinit var textViewExpireDate : TextView
    private lateinit var textViewMemberShipType : TextView

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param memberShipVersion : 버전 1,2 가있음.
         * @return A new instance of fragment MemberShipDetailInfoFragment.
         */
        @JvmStatic
        fun newInstance(memberShipVersion: Int) =
            MemberShipDetailInfoFragment().apply {
                // The version is also kept in the arguments, from which a fragment the system
                // rebuilds reads it back.
                mMemberShipVersion = memberShipVersion
                arguments = Bundle().apply { putInt("MEMBERSHIP_VERSION", memberShipVersion) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The version is re-read from the arguments only when state is being restored; on first
        // creation the field set by newInstance is used. getInt yields 0 if the key is absent, and
        // 0 is treated like any non-V2 version.
        if (savedInstanceState != null) {
            mMemberShipVersion = requireArguments().getInt("MEMBERSHIP_VERSION")
        }
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_membership_detail_info, container, false)
        // Stays hidden until the server reply passes validation, so the user never sees unfilled
        // fields; on any failure it stays hidden.
        mThisView.findViewById<View>(R.id.scrollView).visibility = View.GONE
        // initView must run first because it assigns the lateinit fields that orderCancel and the
        // reply handler in loadDataFromServer use.
        initView()
        setListener()
        // The VOD membership link appears only for MEMBERSHIP_VERSION_V2; null, 1 or 0 hide it.
        mThisView.findViewById<View>(R.id.textViewMoveVodMemberShip).visibility = if (mMemberShipVersion == Const.MEMBERSHIP_VERSION_V2) View.VISIBLE else View.GONE
        loadDataFromServer()
        return mThisView
    }

    private fun initView() {
        // If the nickname is null, the nickname view keeps whatever text the layout gives it.
        var userNickName = UserInfoManager.getUserNickName(activity)
        if (userNickName != null) {
            mThisView.findViewById<TextView>(R.id.textViewUserNickName).text = "${userNickName}님"
        }

        val layoutParams = mThisView.findViewById<View>(R.id.layoutTopContainer).layoutParams as LinearLayout.LayoutParams
        // The header keeps a 375:181 ratio at full device width using integer math, e.g. a width
        // of 1080 gives 1080*181/375 = 521.
        layoutParams.width = DisplayHelper.getDeviceWidth(context)
        layoutParams.height = layoutParams.width * 181 / 375

        val couponContainerParams = mThisView.findViewById<View>(R.id.layoutUserCouponContainer).layoutParams  as LinearLayout.LayoutParams
        // A negative top margin of 35% of the header height pulls the coupon card up over the
        // header, e.g. 521 * 0.35 = 182.35, giving -182.
        couponContainerParams.topMargin = -(layoutParams.height * 0.35).toInt()

        // Cached because orderCancel and setMemberShipDetailInfo read these views repeatedly.
        scrollView = mThisView.findViewById<View>(R.id.scrollView) as ScrollView
        layoutOrderCancelRealInfo = mThisView.findViewById<View>(R.id.layoutOrderCancelRealInfo) as LinearLayout
        textViewUserDesc = mThisView.findViewById<View>(R.id.textViewUserDesc) as TextView
        textViewCancelContinue = mThisView.findViewById<View>(R.id.textViewCancelContinue) as TextView
        textViewExpireDate = mThisView.findViewById<View>(R.id.textViewExpireDate) as TextView
        textViewMemberShipType = mThisView.findViewById<View>(R.id.textViewMemberShipType) as TextView
        btnOrderCancel = mThisView.findViewById<View>(R.id.btnOrderCancel) as TextView
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener {
            goBack()
        }

        mThisView.findViewById<View>(R.id.btnOrderCancel).setOnClickListener {
            orderCancel()
        }

        // The helper text is a simple toggle: tapping the container shows it, and tapping the text
        // itself hides it again.
        mThisView.findViewById<View>(R.id.layoutVipHelperContainer).setOnClickListener {
            mThisView.findViewById<View>(R.id.textViewVipHelperDescription).visibility = View.VISIBLE
        }

        mThisView.findViewById<View>(R.id.textViewVipHelperDescription).setOnClickListener {
            it.visibility = View.GONE
        }

        mThisView.findViewById<View>(R.id.layoutNoticeType1Container).setOnClickListener {
            if (mbDupClick)
                return@setOnClickListener

            mbDupClick = true
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("ARG_TYPE_IDX", WebViewActivity.VIP_SOMSSI_TERMS_TYPE1)
            requireActivity().startActivity(intent)

            // The reset runs 500 ms later on the looper of the click thread, which lets the same
            // or the other notice be opened again.
            val handler = Handler()
            handler.postDelayed({ mbDupClick = false }, 500)
        }

        mThisView.findViewById<View>(R.id.layoutNoticeType2Container).setOnClickListener {
            if (mbDupClick)
                return@setOnClickListener

            mbDupClick = true
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("ARG_TYPE_IDX", WebViewActivity.VIP_SOMSSI_TERMS_TYPE2)
            requireActivity().startActivity(intent)

            val handler = Handler()
            handler.postDelayed({ mbDupClick = false }, 500)
        }

        // Reachable only when the link is visible, which onCreateView limits to version 2.
        mThisView.findViewById<View>(R.id.textViewMoveVodMemberShip).setOnClickListener {
            SingleFragmentActivity.startVodMemberShip(context)
        }

    }

    /**
     * First tap: show the cancel notice, hide the header and coupon card, and scroll to the top. A
     * later tap, while the notice is visible, sends the cancel request.
     */
    private fun orderCancel(){
        if (layoutOrderCancelRealInfo.visibility == View.GONE) {
            layoutOrderCancelRealInfo.visibility = View.VISIBLE
            mThisView.findViewById<View>(R.id.layoutTopContainer).visibility = View.GONE
            mThisView.findViewById<View>(R.id.layoutUserCouponContainer).visibility = View.GONE
            textViewCancelContinue.visibility = View.VISIBLE
            // Posted so the scroll runs after the layout pass has applied the visibility changes
            // above; scrolling immediately would use the old content height.
            scrollView.post { scrollView.fullScroll(ScrollView.FOCUS_UP) }
        } else {
            // The request carries only the user id; the server decides what is cancelled.
            val reqData = Request.ReqOrderCancelCouponShop()
            reqData.userId = UserInfoManager.getUserId(activity)

            sendRequest(ServerList.URL_APP_MAIN, reqData, Handler { msg ->
                if (!isAdded) return@Handler false
                val resData = msg.obj as Response.DefaultRes

                // Only the exact result "s" counts as success, which closes the screen; any other
                // result keeps it open.
                if ("s" == resData.result) {
                    Toast.makeText(activity, "결제취소 처리를 완료 하였습니다.", Toast.LENGTH_SHORT).show()
                    goBack()
                } else{
                    // The server's own message is preferred, and the fixed text is used only when
                    // it is null.
                    val message = resData.message ?: "슈퍼세이브 멤버십 결제 취소에 실패 하였습니다.\n 잠시 후 시도 후 다시 시도해주세요"
                    Toast.makeText(activity, message,
                            Toast.LENGTH_SHORT).show()
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                false
            })
        }
    }

    private fun setMemberShipDetailInfo(res: Response.MemberShipDetailInfoRes){
        val textViewCoupon : TextView = mThisView.findViewById(R.id.textViewCouponBenefit)
        val textViewPoint : TextView = mThisView.findViewById(R.id.textViewPointBenefit)

        textViewMemberShipType.text = String.format("%s ", res.membershipInfo)
        textViewExpireDate.text = String.format("%s", res.expiredDesc)

        // 환불 가능 여부에 따라서 버튼 분기
        if(res.isPossibleRefund){
            // When a refund is possible, the button is shown and enabled and the description is
            // replaced by a prompt built from the nickname. Otherwise the button is hidden and
            // disabled and the description keeps its layout text.
            btnOrderCancel.visibility = View.VISIBLE
            btnOrderCancel.isEnabled = true
            val userNickName = UserInfoManager.getUserNickName(activity)
            textViewUserDesc.text = """
                ${userNickName}님!
                누리고있는 이 혜택을
                정말 포기하시려구요?
                """.trimIndent()
        }
        else{
            btnOrderCancel.visibility = View.GONE
            btnOrderCancel.isEnabled = false
        }

        // Both counters count up from zero at the same time once the reply arrives.
        startCountAnimation(textViewCoupon, res.benefitCouponPrice)
        startCountAnimation(textViewPoint, res.benefitPoint)
    }

    /**
     * Animates a float from 0 to point over 2000 ms and formats every frame, so 15000 ends showing
     * "15,000"; a negative point counts downward instead.
     */
    private fun startCountAnimation(textView : TextView, point : Int) {
        val animator = ValueAnimator.ofFloat(0f, point.toFloat())
        animator.duration = 2000
        animator.addUpdateListener { animation ->
            textView.text = formatter.format(animation.animatedValue as Float)
        }
        animator.start()
    }

    private fun setUsedHistory(memberShipDetailInfoRes: Response.MemberShipDetailInfoRes?) {
        // A null reply or an empty history shows the no-result placeholder and returns before any
        // rows are built.
        if (memberShipDetailInfoRes?.memberShipCouponHistoryList == null || memberShipDetailInfoRes.memberShipCouponHistoryList.size == 0) {
            val imageViewNoResult = mThisView.findViewById<View>(R.id.imageViewNoResult) as ImageView
            imageViewNoResult.setBackgroundResource(Const.getEmptyImage())
            mThisView.findViewById<View>(R.id.layoutNoResult).visibility = View.VISIBLE
            return
        } else {
            mThisView.findViewById<View>(R.id.layoutNoResult).visibility = View.GONE
        }

        // 여기서 버전을 나눠야 할것같다.
        if(mMemberShipVersion != Const.MEMBERSHIP_VERSION_V2){
            defaultVersionCoupon(memberShipDetailInfoRes)
            return
        }

        drawVersion1Coupon(memberShipDetailInfoRes)
    }

    /**
     * Clears earlier rows and hides the VIP helper. For each history entry it then inflates one
     * row and sets the title, the kit state and both coupon states.
     */
    private fun drawVersion1Coupon(packet: Response.MemberShipDetailInfoRes?) {
        val layoutCouponHistoryContainer = mThisView.findViewById<View>(R.id.layoutCouponHistoryContainer) as LinearLayout
        if (layoutCouponHistoryContainer.childCount > 0) {
            layoutCouponHistoryContainer.removeAllViews()
        }

        mThisView.findViewById<View>(R.id.layoutVipHelperContainer).visibility = View.GONE

        if (packet == null) return

        var index = 0
        for (memberShipCouponHistory in packet.memberShipCouponHistoryList) {
            val itemView: View
            // If the fragment has lost its activity, the loop stops and keeps the rows already
            // added.
            if (activity == null) return

            // On devices that DisplayHelper reports as foldable, the alternative row layout is
            // used.
            if(DisplayHelper.getFolderablePhone(activity)){
                itemView = LayoutInflater.from(activity).inflate(R.layout.item_version1_vip_coupon_history_folder, null, false)
            }
            else{
                itemView = LayoutInflater.from(activity).inflate(R.layout.item_version1_vip_coupon_history, null, false)
            }
            val textViewCouponTitle = itemView.findViewById<TextView>(R.id.textViewCouponTitle)
            val imageViewCoupon3000 = itemView.findViewById<View>(R.id.imageViewCoupon300) as ImageView
            val textView3000won = itemView.findViewById<TextView>(R.id.textView3000won)
            val imageViewCoupon7000 = itemView.findViewById<View>(R.id.imageViewCoupon700) as ImageView
            val textView7000won = itemView.findViewById<TextView>(R.id.textView7000won)
            val imageViewKit = itemView.findViewById<View>(R.id.imageViewKit) as ImageView
            val textViewKitSale = itemView.findViewById<TextView>(R.id.textViewKitSale)

            textViewCouponTitle.text = memberShipCouponHistory.title
            setKitStateView(imageViewKit, textViewKitSale, memberShipCouponHistory.kitCouponState)
            setCouponStateView(imageViewCoupon3000, textView3000won, memberShipCouponHistory.coupon3000State)
            setCouponStateView(imageViewCoupon7000, textView7000won, memberShipCouponHistory.coupon7000State)

            val viewLine = itemView.findViewById<View>(R.id.viewLine)
            // The last row hides its divider with INVISIBLE rather than GONE, so it keeps the same
            // height as the other rows.
            if (index == packet.memberShipCouponHistoryList.size - 1){
                viewLine.visibility = View.INVISIBLE
            }
            else {
                viewLine.visibility = View.VISIBLE
            }
            layoutCouponHistoryContainer.addView(itemView)
            index++
        }
    }

    /**
     * Same row-building loop as drawVersion1Coupon, but it shows the VIP helper, uses one row
     * layout and has no kit state.
     */
    private fun defaultVersionCoupon(packet: Response.MemberShipDetailInfoRes?) {
        val layoutCouponHistoryContainer = mThisView.findViewById<View>(R.id.layoutCouponHistoryContainer) as LinearLayout
        if (layoutCouponHistoryContainer.childCount > 0) {
            layoutCouponHistoryContainer.removeAllViews()
        }

        mThisView.findViewById<View>(R.id.layoutVipHelperContainer).visibility = View.VISIBLE

        if (packet == null) return

        var index = 0
        for (memberShipCouponHistory in packet.memberShipCouponHistoryList) {
            // Inflated with a null parent, so the row gets LinearLayout's default params when
            // added instead of the root's layout_ attributes.
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_vip_coupon_history, null, false)
            val textViewCouponTitle = itemView.findViewById<TextView>(R.id.textViewCouponTitle)
            val imageViewCoupon3000 = itemView.findViewById<View>(R.id.imageViewCoupon300) as ImageView
            val textView3000won = itemView.findViewById<TextView>(R.id.textView3000won)
            val imageViewCoupon7000 = itemView.findViewById<View>(R.id.imageViewCoupon700) as ImageView
            val textView7000won = itemView.findViewById<TextView>(R.id.textView7000won)

            textViewCouponTitle.text = memberShipCouponHistory.title
            setCouponStateView(imageViewCoupon3000, textView3000won, memberShipCouponHistory.coupon3000State)
            setCouponStateView(imageViewCoupon7000, textView7000won, memberShipCouponHistory.coupon7000State)

            val viewLine = itemView.findViewById<View>(R.id.viewLine)
            if (index == packet.memberShipCouponHistoryList.size - 1) viewLine.visibility = View.INVISIBLE
            else viewLine.visibility = View.VISIBLE

            layoutCouponHistoryContainer.addView(itemView)
            index++
        }
    }

    /**
     * State 1 shows the used image and state 2 the expired image, both with grey text. Any other
     * state leaves the freshly inflated row's layout defaults in place.
     */
    private fun setCouponStateView(imageView: ImageView, textView: TextView, state: Int) {
        when (state) {
            1 -> {
                imageView.setBackgroundResource(R.mipmap.img_supersave_coupon_use)
                textView.setTextColor(Color.parseColor("#a8a8a8"))
            }
            2 -> {
                imageView.setBackgroundResource(R.mipmap.ic_supersave_coupon_expire)
                textView.setTextColor(Color.parseColor("#a8a8a8"))
            }
        }
    }

    /**
     * Uses the same state mapping as setCouponStateView, applied to the kit cell of version-2
     * rows.
     */
    private fun setKitStateView(imageView: ImageView, textView: TextView, state: Int) {
        when (state) {
            1 -> {
                imageView.setBackgroundResource(R.mipmap.img_supersave_coupon_use)
                textView.setTextColor(Color.parseColor("#a8a8a8"))
            }

            2 -> {
                imageView.setBackgroundResource(R.mipmap.ic_supersave_coupon_expire)
                textView.setTextColor(Color.parseColor("#a8a8a8"))
            }
        }
    }

    /**
     * The reply handler runs on the main looper because it touches views. It fills the details
     * first, then the history, and only then reveals the scroll view.
     */
    private fun loadDataFromServer(){
        var reqData = Request.ReqMemberShipDetailInfo()
        reqData.userId = UserInfoManager.getUserId(activity)
        sendRequest(ServerList.URL_APP_MAIN, reqData, Handler(Looper.getMainLooper()) { msg ->
            var res = msg.obj as? Response.MemberShipDetailInfoRes
            if (res == null) {
                Const.isDebugMessage(activity as Activity?)
            }
            else {
                if (Const.isResponseValidate(res.result)) {
                    setMemberShipDetailInfo(res)

                    setUsedHistory(res)

                    mThisView.findViewById<View>(R.id.scrollView).visibility = View.VISIBLE
                }
                else {
                    Const.isDebugFailedMessage(activity as Activity?)
                }
            }
            false
        })

    }

}
