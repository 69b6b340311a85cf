/*
 * Shows the VIP membership purchase screen. When the view is created it sizes the event pager,
 * wires the click listeners and requests the coupon shop home info. When a valid response arrives,
 * the purchase page and then the event carousel are built from that same stored response. Purchase
 * rows are inflated into a container, tagged with their item, kept in a list and restyled as radio
 * buttons whenever the selection changes. An optional countdown banner shows the time left before
 * the sale expires. Buying needs a login and the privacy checkbox, and hands the selected item to
 * the payment screen.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.viewpager.VipViewPager
import com.belvotia.app.sssd.viewpager.adapter.VipCircleAdapter
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.CouponShopItemInfo

/**
 * Usable only after onCreateView, since every helper reads mThisView, which is assigned there.
 */
class VipMemberShipMainFragment : BaseFragment() {

    private var mStartTime: Long = 0                        //현재시간 카운트를 위한 변수
    private var mRemindTime: Long = 0                       //종료시간카운트를 위한 변수
    private var mCountDownTimer: CountDownTimer? = null

    private var textViewToastMessage: TextView? = null
    private var checkboxAgreePrivacyPolicy: CheckBox? = null
    private var scrollView: ScrollView? = null

    private var mCurrentPosition: Int = 0                   //viewPager에서 현재 보여지는 포지션
    /**
     * Number of event items. Pager positions are taken modulo this to find which item a page
     * shows, and it stays 0 until setAdapter finds a non-empty list.
     */
    private var mDivide : Int = 0
    private var mVipViewPager : VipViewPager? = null
    private var mVipCircleAdapter: VipCircleAdapter? = null

    /*결제*/
    private var payIdx : String? = null
    private var selectedCouponShopItemInfo : CouponShopItemInfo? = null
    private var mCouponShopHomeInfoRes : Response.CouponShopHomeInfoRes? = null
    private lateinit var mThisView : View

    /**
     * Purchase rows in display order, each tagged with its CouponShopItemInfo so
     * updateCouponShopRadioButton can tell which row is selected.
     */
    private val couponShopItemView : ArrayList<View> = ArrayList()
    
    /**
     * Shared by both notice links, so a tap on either one blocks any second web view from opening
     * for 500 ms.
     */
    private var mbDupClick: Boolean = false

    /**
     * Deferred restyling of the purchase rows; setCouponShopHomeInfo sends it a message 200 ms
     * after building them.
     */
    private val couponShopItemSelectHandler = Handler(Handler.Callback {
        updateCouponShopRadioButton()
        false
    })
    
    /**
     * Order matters: initView and setListener need the inflated mThisView, and the server request
     * goes out last so its handler finds views to fill.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_vip_membership_layout, container, false)

        initView()
        setListener()
        loadDateFromServer()

        return mThisView
    }

    override fun onDestroyView() {
        // Stopping the timer here keeps its ticks from writing into views of a destroyed layout.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroyView()
    }

    private fun initView() {
        textViewToastMessage = mThisView.findViewById(R.id.textViewToastMessage)
        checkboxAgreePrivacyPolicy = mThisView.findViewById(R.id.checkboxAgreePrivacyPolicy)
        scrollView = mThisView.findViewById(R.id.scrollView)

        mVipViewPager = mThisView.findViewById(R.id.viewPagerVip) as VipViewPager

        val deviceWidth = DisplayHelper.getDeviceWidth(context) //! <----디바이스의 width 크기를 구한다.
        val mVipViewPagerParams = mVipViewPager!!.layoutParams as FrameLayout.LayoutParams
        mVipViewPagerParams.width = DisplayHelper.getDeviceWidth(activity)
        // The pager keeps a 170:360 height-to-width ratio, e.g. a 1080 px wide screen gives 170 *
        // 1080 / 360 = 510 px; multiplying before dividing keeps integer precision.
        mVipViewPagerParams.height = 170 * deviceWidth / 360
        mVipViewPager!!.layoutParams = mVipViewPagerParams
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { goBack() }

        mThisView.findViewById<View>(R.id.btnPurchase).setOnClickListener {
            purchaseMemberShip()
        }

        mThisView.findViewById<View>(R.id.imageViewShare).setOnClickListener {
            val f = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_MEMBER_SHIP, null, -1)
            f.show(childFragmentManager, null)
        }

        mThisView.findViewById<View>(R.id.layoutNoticeType1Container).setOnClickListener {
            // The flag is cleared 500 ms after the web view is launched, so a rapid double tap
            // opens only one page.
            if(mbDupClick) {
                return@setOnClickListener
            }

            mbDupClick = true
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("ARG_TYPE_IDX", WebViewActivity.VIP_SOMSSI_TERMS_TYPE1)
            requireActivity().startActivity(intent)

            Handler().postDelayed({
                mbDupClick = false
            }, 500)
        }

        // Same guard as the first notice link, and it shares the flag, so taps across both links
        // are throttled together.
        mThisView.findViewById<View>(R.id.layoutNoticeType2Container).setOnClickListener {
            if(mbDupClick) {
                return@setOnClickListener
            }

            mbDupClick = true
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("ARG_TYPE_IDX", WebViewActivity.VIP_SOMSSI_TERMS_TYPE2)
            requireActivity().startActivity(intent)

            Handler().postDelayed({
                mbDupClick = false
            }, 500)
        }

    }

    private fun setTime() {
        // The timer runs for the raw sale expiry value and ticks every millisecond.
        // millisUntilFinished falls by the elapsed time, so subtracting the load time in onTick
        // leaves saleExpiredDate minus the current time.
        mCountDownTimer = object : CountDownTimer(mRemindTime, 1) {

            override fun onTick(millisUntilFinished: Long) {

                var millisUntilFinished = millisUntilFinished
                millisUntilFinished -= mStartTime
                // Once past the expiry, the countdown stops itself and runs onFinish at once,
                // which hides the banner.
                if (millisUntilFinished < 0) {
                    mCountDownTimer!!.cancel()
                    mCountDownTimer!!.onFinish()
                    return
                }
                val minute = 60
                val hour = minute * 60

                // Worked example: 3,723,000 ms left gives 1 hour, the remaining 123,000 ms gives 2
                // minutes, and then 3 seconds, shown as 01시간 02분 03초. Hours are not wrapped into
                // days, so 100 or more hours print with three digits.
                val hourCount = millisUntilFinished / (hour * 1000)
                millisUntilFinished %= (hour * 1000)

                val minuteCount = millisUntilFinished / (minute * 1000)
                millisUntilFinished %= (minute * 1000)

                val secondCount = millisUntilFinished / 1000

                val strHour: String
                val strMinute: String
                val strSecond: String
                strHour = String.format("%02d", hourCount)
                strMinute = String.format("%02d", minuteCount)
                strSecond = String.format("%02d", secondCount)

                val mReaminText = strHour + "시간 " + strMinute + "분 " + strSecond + "초"

                textViewToastMessage!!.text = "⏰ " + mReaminText + " 후 가입 혜택 종료 ⏰"
            }

            override fun onFinish() {
                // Shows zero time and then hides the whole banner; this runs both when the timer
                // ends and from the early exit in onTick.
                textViewToastMessage!!.text = "⏰ 00시간 00분 00초 후 가입 혜택 종료 ⏰"
                mThisView.findViewById<View>(R.id.layoutToastContainer).visibility = View.GONE
            }
        }.start()
    }

    private fun purchaseMemberShip() {
        // When Util.isLogin returns false, nothing else happens here.
        if(!Util.isLogin(this)) {
            return
        }

        // Without consent the page scrolls to the bottom and a toast asks for agreement; post
        // queues the scroll so it runs after pending layout.
        if(checkboxAgreePrivacyPolicy!!.isChecked == false) {
            scrollView!!.post { scrollView?.fullScroll(View.FOCUS_DOWN) }
            Toast.makeText(context, requireActivity().resources.getString(R.string.vip_membership_agree_des), Toast.LENGTH_SHORT).show()
            return
        }

        // Passes the current selection, which is null when the response had no items; the callback
        // closes this screen with goBack.
        SingleFragmentActivity.startVipPayment(context, selectedCouponShopItemInfo) {
            goBack()
        }
    }

    private fun setCouponShopHomeInfo() {
        // Both guards matter because this runs from a network callback, which may arrive after the
        // fragment has left its activity.
        if (activity == null) {
            return
        }

        if (mCouponShopHomeInfoRes == null) {
            return
        }

        mThisView.findViewById<View>(R.id.layoutTotalContainer).visibility = View.VISIBLE

        val couponShopHomeInfoRes = mCouponShopHomeInfoRes!!
        val btnPurchase = mThisView.findViewById<TextView>(R.id.btnPurchase)
        // Server colors come without the leading '#', which is prepended here; a string
        // Color.parseColor cannot read makes it throw. Without a server color, the rounded shape
        // falls back to colorAccent.
        if(couponShopHomeInfoRes.btnBgColor != null) {
                // The shape is cast to GradientDrawable so its fill color can be set, and
                // clipToOutline clips the button to that rounded outline.
                val btnPurchaseDrawable = ResourcesCompat.getDrawable(resources, R.drawable.shape_coupon_shop_btn_radius_5, null) as? GradientDrawable
                btnPurchaseDrawable?.setColor(Color.parseColor("#" + couponShopHomeInfoRes.btnBgColor!!))

            btnPurchase.background = btnPurchaseDrawable
            btnPurchase.clipToOutline = true
        } else {
                val btnPurchaseDrawable = ResourcesCompat.getDrawable(resources, R.drawable.shape_coupon_shop_btn_radius_5, null) as? GradientDrawable
                btnPurchaseDrawable?.setColor(requireActivity().resources.getColor(R.color.colorAccent))
                btnPurchase.background = btnPurchaseDrawable
                btnPurchase.clipToOutline = true
        }

        if(couponShopHomeInfoRes.btnFontColor != null) {
            btnPurchase.setTextColor(Color.parseColor("#" + couponShopHomeInfoRes.btnFontColor))
        } else {
            btnPurchase.setTextColor(Color.WHITE)
        }

        // Without server text, the layout's own button label stays.
        if(couponShopHomeInfoRes.btnText != null) {
            btnPurchase.text = couponShopHomeInfoRes.btnText
        }

        // The countdown banner appears only when the response carries a sale expiry. The load time
        // is recorded just before the timer starts because onTick subtracts it.
        if(couponShopHomeInfoRes.saleExpiredDate != null) {
            mThisView.findViewById<View>(R.id.layoutToastContainer).visibility = View.VISIBLE
            mStartTime = System.currentTimeMillis()              //현재시간
            mRemindTime = couponShopHomeInfoRes.saleExpiredDate!!.toLong()    //종료시간
            setTime()
        } else {
            mThisView.findViewById<View>(R.id.layoutToastContainer).visibility = View.GONE
        }

        // 2. 초기화
        couponShopItemView.clear()

        // 3. TOP BANNER 설정
        var imageViewTopBanner = mThisView.findViewById(R.id.imageViewTopBanner) as ImageView
        GlideWrapper.LoadImage(activity, couponShopHomeInfoRes.mainImageUrl, imageViewTopBanner)

        // 4. 이미지 사이즈에 따라 배너 Height 설정
        if (couponShopHomeInfoRes.mainImageHeight != 0 && couponShopHomeInfoRes.mainImageWidth != 0) {
            val iv1Params = imageViewTopBanner.layoutParams as LinearLayout.LayoutParams
            iv1Params.width = DisplayHelper.getDeviceWidth(context)
            // The banner keeps the image's aspect ratio at full device width, e.g. a 720 x 600
            // image on a 1080 px screen gets 1080 * 600 / 720 = 900 px; the zero check above
            // avoids dividing by zero.
            iv1Params.height = iv1Params.width * couponShopHomeInfoRes.mainImageHeight!! / couponShopHomeInfoRes.mainImageWidth!!
            imageViewTopBanner.layoutParams = iv1Params
        }

        // 5. Coupon Shop Item 설정
        val mLayoutCouponShopItemContainer = mThisView.findViewById<View>(R.id.layout_coupon_shop_item_container) as LinearLayout

        // A null item list throws here, and an empty one builds no rows. Each row starts with the
        // gray radio icon and is restyled later by updateCouponShopRadioButton.
        for (couponShopItemInfo in couponShopHomeInfoRes.couponShopItemInfos!!) {
            // Inflated without a parent, so the layout params are supplied in addView below.
            val v = LayoutInflater.from(activity).inflate(R.layout.item_coupon_shop_purchase, null, false)
            val layoutSelectRect = v.findViewById<View>(R.id.layoutSelectRect) as RelativeLayout
            layoutSelectRect.setBackgroundResource(R.drawable.chat_other_info_bg)

            val imageViewRadio = v.findViewById<View>(R.id.imageViewRadio) as ImageView
            val textViewSaleBottom = v.findViewById<View>(R.id.textViewSaleBottom) as TextView
            val textViewBasePrice = v.findViewById<View>(R.id.textViewBasePrice) as TextView
            val textViewOrderPrice = v.findViewById<View>(R.id.textViewOrderPrice) as TextView
            val textViewCouponPride = v.findViewById<View>(R.id.textViewCouponPride) as TextView
            val textViewCouponTitle = v.findViewById<View>(R.id.textViewCouponTitle) as TextView
            imageViewRadio.setImageResource(R.mipmap.radio_btn_outline_gray_off)

            // 12-month items get the sale badge and become the default selection; if several have
            // period 12, the last one wins.
            if(couponShopItemInfo.period == 12) {
                selectedCouponShopItemInfo = couponShopItemInfo
                v.findViewById<View>(R.id.layoutSaleContainer).visibility = View.VISIBLE
            } else {
                v.findViewById<View>(R.id.layoutSaleContainer).visibility = View.GONE
            }

            if(couponShopItemInfo.saleInfo == null) {
                textViewSaleBottom.visibility = View.GONE
            } else {
                textViewSaleBottom.visibility = View.VISIBLE
                textViewSaleBottom.text = couponShopItemInfo.saleInfo + " 할인 혜택"
            }

            // %,d groups digits using the default locale, e.g. 99000 becomes 99,000.
            textViewBasePrice.text = String.format("%,d", couponShopItemInfo.basePrice)
            textViewOrderPrice.text = String.format("%,d", couponShopItemInfo.orderPrice)
            textViewCouponPride.text = String.format("%d개월", couponShopItemInfo.period)
            textViewCouponTitle.text = couponShopItemInfo.title
            mLayoutCouponShopItemContainer.addView(v, LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

            v.tag = couponShopItemInfo

            // 8. 구매 상품 선택 이벤트
            v.setOnClickListener {
                // Tapping a row selects its item and restyles all rows immediately, without the
                // 200 ms delay.
                selectedCouponShopItemInfo = couponShopItemInfo
                updateCouponShopRadioButton()
            }

            couponShopItemView.add(v)
        }

        // 7. 초기 선택 상품 설정
        if(selectedCouponShopItemInfo == null) {
            // With no 12-month item, the last item is selected, or null when the list is empty.
            // Row styles are then applied 200 ms later through couponShopItemSelectHandler.
            selectedCouponShopItemInfo = couponShopHomeInfoRes.couponShopItemInfos!!.lastOrNull()
        }
        couponShopItemSelectHandler.sendEmptyMessageDelayed(0, 200)
    }

    /**
     * The row whose item has the same itemIdx as the selection gets the pink check and red border;
     * every other row gets the gray radio and white rounded background. Matching is by itemIdx,
     * not by reference.
     */
    private fun updateCouponShopRadioButton() {
        for(v in couponShopItemView) {
            val couponShopItemInfo = v.tag as CouponShopItemInfo
            val imageViewRadio = v.findViewById<View>(R.id.imageViewRadio) as ImageView
            val layoutSelectRect = v.findViewById<View>(R.id.layoutSelectRect) as RelativeLayout

            if(selectedCouponShopItemInfo != null && selectedCouponShopItemInfo!!.itemIdx == couponShopItemInfo.itemIdx) {
                imageViewRadio.setImageResource(R.mipmap.check_box_circle_pink_on)
                layoutSelectRect.setBackgroundResource(R.drawable.shape_round_6_boder_3_red)
            } else {
                imageViewRadio.setImageResource(R.mipmap.radio_btn_outline_gray_off)
                layoutSelectRect.background = null
                layoutSelectRect.setBackgroundResource(R.drawable.shape_round_6_white)
            }
        }
    }

    /**
     * Hides the event section when the response or its store item list is missing or empty;
     * otherwise it builds a carousel with many repeated positions.
     */
    private fun setAdapter() {
        if (activity == null) {
            return
        }

        if (mCouponShopHomeInfoRes == null) {
            mThisView.findViewById<View>(R.id.layoutVipEventContainer).visibility = View.GONE
            return
        }

        if (mCouponShopHomeInfoRes!!.storeItemInfoList == null || mCouponShopHomeInfoRes!!.storeItemInfoList?.size == 0) {
            mThisView.findViewById<View>(R.id.layoutVipEventContainer).visibility = View.GONE
            return
        }

        mThisView.findViewById<View>(R.id.layoutVipEventContainer).visibility = View.VISIBLE
        mVipCircleAdapter = VipCircleAdapter(childFragmentManager, mCouponShopHomeInfoRes!!.storeItemInfoList)
        mVipViewPager?.adapter = mVipCircleAdapter
        mDivide = mCouponShopHomeInfoRes!!.storeItemInfoList!!.size
        // VIEW_PAGER_MAX_SIZE becomes 100 positions per item, e.g. 3 items give 300. Because it
        // lives in the companion object, every instance of this fragment shares it.
        VIEW_PAGER_MAX_SIZE = mDivide * 100

        mVipViewPager?.setAnimationEnabled(true)
        // Keeps five pages on each side of the current one, so the neighbours that onPageSelected
        // adjusts usually still have views.
        mVipViewPager?.offscreenPageLimit = 5

        //! <--- //아래 코드는 viewPager가 움직이면서 해당 이미지들의 이벤트를 가능하게 한다.
        mVipViewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // position is the page at the left of the scroll offset. When it equals
            // mCurrentPosition the drag is toward the next page, and the highlight moves forward
            // past half way; otherwise the drag is toward the previous page, and the highlight
            // moves back below half. E.g. with 3 items, current 150 and offset 0.6, the index is
            // 151 % 3 = 1.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //! <--- viewPager의 움직임에 따라 이미지가 zoom이 되도록한다.
                if (position == mCurrentPosition) {
                    when {
                        positionOffset > 0.5 -> mVipViewPager?.setCurrentIndex((position + 1) % mDivide)
                        else -> mVipViewPager?.setCurrentIndex(position % mDivide)
                    }
                } else {
                    when {
                        positionOffset < 0.5 -> mVipViewPager?.setCurrentIndex(position % mDivide)
                        else -> mVipViewPager?.setCurrentIndex((position + 1) % mDivide)
                    }
                }
            }

            // Records the new position and highlights its item index, then raises the selected
            // page and flattens the pages around it.
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                val dotPosition = mCurrentPosition % mDivide

                mVipViewPager?.setCurrentIndex(mCurrentPosition % mDivide)

                // Visits positions from two before the selection up to one after it, clamped at 0,
                // e.g. 150 visits 148 to 151; the do-while runs at least once.
                val startIndex = if (position < 2) 0 else position - 2
                var index = startIndex
                val endIndex = position + 2

                do {
                    val f = mVipCircleAdapter?.instantiateItem(mVipViewPager!!, index) as Fragment
                    // Elevation needs API 21, and pages whose view does not exist yet are left
                    // untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != f.view) {
                        if (index == position) {
                            f.requireView().elevation = 8f
                        } else {
                            f.requireView().elevation = 0f
                        }
                    }
                    index++
                } while (index < endIndex)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Starting in the middle lets the user swipe either way for a long time. middle is 50
        // times the item count, so the first item shows, e.g. 3 items give 150, and 150 % 3 = 0.
        val middle = VIEW_PAGER_MAX_SIZE / 2
        mVipViewPager?.setCurrentItem(middle)
        mCurrentPosition = middle
    }

    /**
     * Requests the coupon shop main info for the current user. The handler stores the response,
     * and only when its result validates does it fill the purchase page before the carousel; both
     * read the stored field. A missing response, or one of another type, shows a debug message
     * instead.
     */
    private fun loadDateFromServer() {
        val info = Request.ReqCouponShopMainInfo()
        info.userId = UserInfoManager.getUserId(activity)
        sendRequest(ServerList.URL_APP_MAIN, info, Handler { msg ->
            mCouponShopHomeInfoRes = msg.obj as? Response.CouponShopHomeInfoRes

            if (mCouponShopHomeInfoRes == null) {
                Const.isDebugMessage(activity)
                return@Handler false
            }

            if (Const.isResponseValidate(mCouponShopHomeInfoRes!!.result)) {
                setCouponShopHomeInfo()
                setAdapter()
            } else {
                Const.isDebugFailedMessage(activity)
            }

            return@Handler false
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // For the payment request code, success opens the MY_COUPON screen and failure shows a
        // toast; in both cases the host activity then finishes.
        if(requestCode == REQ_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                SingleFragmentActivity.startActivity(context, SingleFragmentActivity.MY_COUPON)
                activity?.finish()
            } else {
                Toast.makeText(activity, "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show()
                activity?.finish()
            }
        }
    }
    companion object {
        private const val REQ_PAYMENT = 999
        /**
         * Starting value before any event list has loaded; setAdapter overwrites it.
         */
        private var VIEW_PAGER_MAX_SIZE = 840

        @JvmStatic
        fun newInstance(): VipMemberShipMainFragment {
            return VipMemberShipMainFragment()
        }
    }
}
