/*
 * Builds the member page screen for both signed-in and signed-out users. It shows a looping
 * skeleton animation, fetches the page data from the server, and then fills in the nickname,
 * profile image, top notice, rolling banners, badges, points and VIP marks from the single cached
 * response. onCreateView must run first because it assigns the lateinit views that every other
 * method uses; its final step, requestUserInfo, stores the response in mMyPageInfoRes, and
 * loadingStopHandler lifts the loading overlay 500 ms later. onClick reads the same cached
 * response to route each tapped row. onResume, updateView and updateData refresh the cart count
 * and, when needed, the data.
 */
package com.belvotia.app.sssd.fragments.home.mypage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView

import com.airbnb.lottie.LottieAnimationView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.activity.login.LoginActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.list.MyPageBannerGroupFragment
import com.belvotia.app.sssd.list.RecommandClassGroupFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ShareHelper
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Response

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 마이페이지 메인
 */

@Suppress("unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused", "unused")
class MyPageNewFragment : BaseFragment(), View.OnClickListener {

    companion object{
        @JvmField
        var sUpdateData = false
    }
    /**
     * This flag is true for 700 ms after any accepted tap. While it is set, onClick returns at
     * once, so a double tap opens only one screen or sends only one badge request.
     */
    var mDupClick = false
    /**
     * mMyPageInfoRes holds the last page response the server returned. It stays null until the
     * first callback arrives, and the click branches that depend on it return early until then.
     */
    private var mMyPageInfoRes: Response.MyPageInfoRes? = null

    private var mScrollView: NestedScrollView ?= null
    private lateinit var mThisView: View
    private lateinit var mIvUserProfile: ImageView
    private lateinit var mTvUserNickName: TextView
    private lateinit var mLottieAnimationView: LottieAnimationView

    /**
     * Setup order matters here. initView and setListener assign and wire the lateinit views before
     * setCartItemCount and requestUserInfo read them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_mypage_new_layout, container, false)

        try {
            // A failure to send the analytics event is swallowed, so it cannot stop the screen
            // from being built.
            Analytics.send(requireContext(), null, Bundle(), "mypage_view")
        }catch (e: Exception){}

        // initView sizes the skeleton and starts the animation that covers the page until
        // loadingStopHandler runs.
        initView()

        setListener()

        setCartItemCount()

        // This starts the network fetch. The touch listener set just below blocks scrolling until
        // the response callback schedules loadingStopHandler.
        requestUserInfo()

        // 로딩이 끝날 때까지 스크롤을 막는다
        mScrollView?.setOnTouchListener { _, _ -> true }

        // The touch listener returns true, which consumes every touch on the scroll view until
        // loadingStopHandler removes it.
        return mThisView
    }

    /**
     * Both overlays are scaled to the full device width, and their height keeps a fixed 1125:2676
     * ratio. For example, a 1080 px width gives 1080 * 2676 / 1125 = 2568 px with integer
     * division.
     */
    private fun initView(){

        mTvUserNickName = mThisView.findViewById(R.id.textViewUserNickName)
        mIvUserProfile = mThisView.findViewById(R.id.imageViewProfile)
        mScrollView = mThisView.findViewById(R.id.scrollView)

        // The skeleton image is only a local variable here. loadingStopHandler looks it up again
        // by id when it hides it.
        val mImageViewSkeleton = mThisView.findViewById<ImageView>(R.id.imageViewSkeleton)
        val layoutParams1 = mImageViewSkeleton.layoutParams as RelativeLayout.LayoutParams
        layoutParams1.width = DisplayHelper.getDeviceWidth(requireContext())
        layoutParams1.height = layoutParams1.width * 2676 / 1125
        mImageViewSkeleton.layoutParams = layoutParams1

        // The Lottie view also receives width-scaled layout params, so the animation covers the
        // same area as the skeleton image.
        mLottieAnimationView = mThisView.findViewById(R.id.lottieAnimationView)
        val layoutParams2 = mImageViewSkeleton.layoutParams as RelativeLayout.LayoutParams
        layoutParams2.width = DisplayHelper.getDeviceWidth(requireContext())
        layoutParams2.height = layoutParams2.width * 2676 / 1125
        mLottieAnimationView.layoutParams = layoutParams2

        // The animation loops at half speed until loadingStopHandler cancels it and hides it.
        mLottieAnimationView.loop(true)
        mLottieAnimationView.speed = 0.5F
        mLottieAnimationView.playAnimation()

    }

    /**
     * Every listed row routes to onClick, which dispatches on the view id. A new row needs both a
     * line here and a branch in onClick.
     */
    @SuppressLint("InflateParams")
    private fun setListener(){
        mThisView.findViewById<View>(R.id.layoutStateLogOutContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutStateLoginContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutNoticeContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutCartClickContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutAppTopNoticeContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewNoticeClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutTabGiftContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutTabFavoritesContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutTabPurchaseContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutAuthorModeContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutChannelIoContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutFriendInviteContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutPointContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutMyCouponContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutVipBannerContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutSomssiTarotContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutMyQaContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutReplyContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutSettingContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutSssdCenterContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutAppNoticeContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutAppTermContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutInstagramContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutNaverContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewAuthorBanner).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutVodContainer).setOnClickListener(this)

    }


    /**
     * This is the signed-out layout. It hides the signed-in header, the author mode row, the
     * rolling banner container and the VIP membership image, and it shows the author sign-up
     * banner.
     */
    private fun drawUserLogOutView(){

        (mThisView.findViewById<View>(R.id.layoutStateLoginContainer)).isVisible = false
        (mThisView.findViewById<View>(R.id.layoutStateLogOutContainer)).isVisible = true

        //로그아웃인 경우.
        (mThisView.findViewById<View>(R.id.imageViewAuthorBanner)).isVisible = true

        (mThisView.findViewById<View>(R.id.layoutAuthorModeContainer)).isVisible = false

        (mThisView.findViewById<LinearLayout>(R.id.layoutBannerContainer)).isVisible = false

        (mThisView.findViewById<View>(R.id.imageViewVipMemberShip)).isVisible = false
    }


    /**
     * The signed-in header is swapped in before the error check, so it is shown even when the
     * method returns early. Only the choice between the author row and the author banner depends
     * on the context being available.
     */
    private fun drawUserLoginView() {

        (mThisView.findViewById<View>(R.id.layoutStateLoginContainer)).isVisible = true
        (mThisView.findViewById<View>(R.id.layoutStateLogOutContainer)).isVisible = false

        if (Const.isAppErrorCheck(this)) return

        val mContext = requireContext()

        // Authors see the author mode row instead of the sign-up banner. Non-authors see the
        // reverse, so exactly one of the two is visible.
        if (UserInfoManager.isAuthor(mContext)) {
            (mThisView.findViewById<View>(R.id.layoutAuthorModeContainer)).isVisible = true

            (mThisView.findViewById<View>(R.id.imageViewAuthorBanner)).isVisible = false
        } else {
            (mThisView.findViewById<View>(R.id.layoutAuthorModeContainer)).isVisible = false

            (mThisView.findViewById<View>(R.id.imageViewAuthorBanner)).isVisible = true
        }

    }


    /**
     * This method only scrolls back to the top and refreshes the cart badge. It does not fetch new
     * data, unlike updateData.
     */
    override fun updateView() {
        mScrollView?.smoothScrollTo(0, 0)
        setCartItemCount()
    }

    /**
     * 유저 정보를 받는다.
     */
    private fun requestUserInfo() {

        // The header state is drawn right away from the locally stored user id, before any server
        // reply. A null id means signed out.
        if (Const.isAppErrorCheck(this)) return
        val mContext = requireContext()

        if (UserInfoManager.getUserId(mContext) == null) {
            drawUserLogOutView()
        } else {
            drawUserLoginView()
        }


        // The callback Handler is created with the current thread's looper. The loading overlay is
        // removed only from inside this callback, so it stays up until a reply arrives.
        mRequestCommon?.requestUserPage(object : Handler() {
            override fun handleMessage(msg: Message) {
                // The overlay is scheduled to close 500 ms after any reply, even one that is not a
                // MyPageInfoRes. In that case the fields keep their earlier values.
                loadingStopHandler.sendEmptyMessageDelayed(0, 500)
                val mMyPageInfo = msg.obj
                // The three fill methods run in this order. setBannerAdapter runs last, so its
                // banner fragment is the one left in the banner container after setMyPageInfo has
                // filled it.
                if( mMyPageInfo is Response.MyPageInfoRes ){
                    mMyPageInfoRes = mMyPageInfo
                    setTopNoticeBanner()
                    setMyPageInfo()
                    setBannerAdapter()
                }
            }
        })
    }

    /**
     * 마이페이지 상단 공지등록
     */
    @Suppress("UNUSED_EXPRESSION")
    private fun setTopNoticeBanner() {
        // The banner depends on the stored notice number compared with the server's
        // commonNotiNumber, as described in the comment inside this method.
        if (Const.isAppErrorCheck(this)) return
        val mActivity = activity
        mMyPageInfoRes?.let { myInfoRes ->
            val commonNoti = myInfoRes.commonNoti
            val commonNotiNumber = myInfoRes.commonNotiNumber
            Pref.load(mActivity, "KEY_BOOL_MYPAGE_NOTICE") as Boolean
            // The stored number is written by both the notice tap and the close tap in onClick.
            // Either action therefore hides this banner on the next refresh for the same notice.
            val notiNumber = Pref.load(context, "KEY_INTEGER_MYPAGE_NOTICE_NUMBER") as Int
            val mLayoutNoticeContainer = mThisView.findViewById<View>(R.id.layoutAppTopNoticeContainer)

            // The stored number is written when the user opens or closes the notice. The banner shows only
            // while the server's commonNotiNumber differs from it, so each new notice appears
            // until it is opened.
            if( notiNumber == commonNotiNumber ){
                mLayoutNoticeContainer.setVisibility(View.GONE)
                return@let
            }

            // The banner is shown first and then hidden again if the server sent no notice text.
            // This means a null commonNoti always ends with the banner hidden.
            mLayoutNoticeContainer.setVisibility(View.VISIBLE)

            val mTvNotice = mThisView.findViewById<TextView>(R.id.textViewNoticeMessage)
            if (commonNoti != null) {
                mTvNotice.setText(commonNoti)
            } else {
                mLayoutNoticeContainer.setVisibility(View.GONE)
            }
        }
    }


    /**
     * The rolling banner container is shown only when the response exists and its
     * rollingBannerList is non-empty. A null response, a null list or an empty list all end with
     * the container hidden.
     */
    private fun setBannerAdapter() {

        if (Const.isAppErrorCheck(this)) return

        val mContext = requireContext()
        val mMyPageInfoRes = mMyPageInfoRes

        if (mMyPageInfoRes != null) {
            val mInfoList = mMyPageInfoRes.rollingBannerList
            if (mInfoList != null) {
                val mHolderView = mThisView.findViewById<LinearLayout>(R.id.layoutBannerContainer)
                val lp = mHolderView.layoutParams

                // The height is set only when the container's params are
                // LinearLayout.LayoutParams. With any other type the size is left as it is.
                val lp2 = if (lp is LinearLayout.LayoutParams) lp else null

                lp2?.let { llp ->
                    llp.width = DisplayHelper.getDeviceWidth(mContext)
                    // The banner keeps a 375:60 width-to-height ratio. For example, a 1080 px
                    // device width gives 1080 * 60 / 375 = 172 px with integer division.
                    llp.height = llp.width * 60 / 375
                }

                if (0 < mInfoList.size) {
                    // Old children are cleared so that repeated refreshes do not stack frames. The
                    // new FrameLayout then hosts the banner fragment through the child fragment
                    // manager.
                    if( mHolderView.childCount != 0 ) mHolderView.removeAllViews()

                    try {
                        val mFrameLayout = FrameLayout(mContext)
                        // The hosting frame always gets id 500, the same id setMyPageInfo uses.
                        // Because of this, the replace call below swaps out whatever fragment that
                        // method put in a frame with this id.
                        mFrameLayout.id = 500
                        mHolderView.addView(mFrameLayout)

                        val mFm = childFragmentManager.beginTransaction()
                        val mFragment = MyPageBannerGroupFragment()
                        mFragment.setBannerInfo(mInfoList.toTypedArray())
                        mFragment.setBottomMargin(0)
                        mFm.replace(mFrameLayout.id, mFragment)
                        // commitAllowingStateLoss lets the transaction commit even if the callback
                        // arrives after the state has been saved, at the cost of losing it on
                        // restore. Any exception in this block is swallowed and leaves the
                        // container's visibility as it was.
                        mFm.commitAllowingStateLoss()

                        mHolderView.isVisible = true
                    } catch (e: Exception) {
                    }
                } else {
                    mHolderView.isVisible = false
                }

                return
            }
        }

        val mHolderView = mThisView.findViewById<LinearLayout>(R.id.layoutBannerContainer)
        mHolderView.isVisible = false
    }



    @SuppressLint("InflateParams")
    private fun setMyPageInfo() {

        // This fills the header, rolling banners, profile image, badges, points, VIP marks and
        // notification dot from mMyPageInfoRes. It does nothing when the context check fails.
        if (Const.isAppErrorCheck(this)) return

        val mContext = requireContext()

        var mNickName ="닉네임"

        // The nickname text view is updated only when the server sends a name. Otherwise it keeps
        // whatever text it already had.
        if( mMyPageInfoRes?.nickName != null){
            mNickName = mMyPageInfoRes?.nickName!!
            mTvUserNickName.text = mNickName
        }

        // Everything below needs a response. A null mMyPageInfoRes stops the method here, after
        // only the nickname step.
        val mMyPageInfoRes = mMyPageInfoRes ?: return

        // 유저 배너
        val mInfoList = mMyPageInfoRes.rollingBannerList
        // This puts a RecommandClassGroupFragment into the same id 500 frame. The setBannerAdapter
        // call that follows in the callback clears and replaces it.
        if (mInfoList != null) {
            val mHolderView = mThisView.findViewById<LinearLayout>(R.id.layoutBannerContainer)
            if (0 < mInfoList.size) {
                if( mHolderView.childCount != 0 ) mHolderView.removeAllViews()

                try {
                    val mFrameLayout = FrameLayout(mContext)
                    mFrameLayout.id = 500
                    mHolderView.addView(mFrameLayout)

                    val mFm = childFragmentManager.beginTransaction()
                    val mFragment = RecommandClassGroupFragment()
                    mFragment.setBannerInfo(mInfoList.toTypedArray())
                    mFragment.setBottomMargin(0)
                    mFm.replace(mFrameLayout.id, mFragment)
                    mFm.commitAllowingStateLoss()

                    mHolderView.isVisible = true
                } catch (e: Exception) {
                }
            } else {
                mHolderView.isVisible = false
            }
        }

        // The default profile image is set first, so a missing or failed profile URL still shows a
        // picture. GlideWrapper then loads the URL into the same view when one is present.
        val mProfileView = mThisView.findViewById<View>(R.id.imageViewProfile)
        (mProfileView as CircleImageView).setImageResource(R.mipmap.pf_02)
        val profileUrl = mMyPageInfoRes.profileUrl
        if(profileUrl != null){
            GlideWrapper.LoadImage(this, profileUrl, mProfileView as ImageView)
        }

        // Each badge key in the map drives one "new" dot through checkNewBadge. A missing key
        // reads as null and hides that dot, and a null map leaves every dot as it was.
        val mBadgeMap = mMyPageInfoRes.badgeMap
        // 선물함 배지
        if (mBadgeMap != null) {
            val mGiftBadge = mThisView.findViewById<View>(R.id.imageViewGiftNew)
            var newBadge = mBadgeMap["b_giftbox"]
            checkNewBadge(newBadge, mGiftBadge)

            // 찜버튼 배지
            val mWishBadge = mThisView.findViewById<View>(R.id.imageViewFavoriteNew)
             newBadge = mBadgeMap["b_favorite_list"]
            checkNewBadge(newBadge, mWishBadge)

            // 구매내역 배지
            val mPurchaseBadge = mThisView.findViewById<View>(R.id.imageViewPurchaseNew)
            newBadge= mBadgeMap["b_payment"]
            checkNewBadge(newBadge, mPurchaseBadge)

            // 보유 포인트 배지
            val mPointBadge = mThisView.findViewById<View>(R.id.imageViewBadgePoint)
            newBadge = mBadgeMap["b_point"]
            checkNewBadge(newBadge, mPointBadge)

            // 보유 쿠폰 배지
            val mCouponBadge = mThisView.findViewById<View>(R.id.imageViewBadgeCoupon)
            newBadge = mBadgeMap["b_coupon"]
            checkNewBadge(newBadge, mCouponBadge)

            // 나의 QA 배지
            val mQaBadge = mThisView.findViewById<View>(R.id.imageViewBadgeQa)
            newBadge = mBadgeMap["b_my_qa"]
            checkNewBadge(newBadge, mQaBadge)

            // 나의 댓글 배지
            val mReplyBadge = mThisView.findViewById<View>(R.id.imageViewBadgeReply)
            newBadge = mBadgeMap["b_my_reply"]
            checkNewBadge(newBadge, mReplyBadge)
        }

        // 보유 포인트 수
        val mPointText = mThisView.findViewById<TextView>(R.id.textViewInputPointState)

        // The points row shows getPointPercentDesc from the response as it is sent.
        mPointText.setText(mMyPageInfoRes.getPointPercentDesc)

        // isVipMembership is a nullable flag compared with true, so a null value takes the else
        // branch. The user VIP badge is shown only for true.
        if(mMyPageInfoRes.isVipMembership == true){
            mThisView.findViewById<View>(R.id.imageViewVipMemberShip).setVisibility(ImageView.VISIBLE)
            mThisView.findViewById<View>(R.id.imageViewUserVipBadge).setVisibility(ImageView.VISIBLE)
        }else{
            mThisView.findViewById<View>(R.id.imageViewVipMemberShip).setVisibility(ImageView.VISIBLE)
            mThisView.findViewById<View>(R.id.imageViewUserVipBadge).setVisibility(ImageView.GONE)
        }

        //공지사항 보기
        val mNow = mThisView.findViewById<View>(R.id.imageViewNoticeNew)

        // isNotificaion is compared with true, so both null and false hide the notices dot.
        if(mMyPageInfoRes.isNotificaion == true){
            mNow.setVisibility(View.VISIBLE)
        }else{
            mNow.setVisibility(View.GONE)
        }
    }


    /**
     * The cart count is refreshed only when MainActivity reports this fragment as its current one.
     * The flagged data refresh runs regardless of which fragment is current.
     */
    override fun onResume() {
        super.onResume()

        val mMainActivity = activity
        if (mMainActivity != null && mMainActivity is MainActivity) {
            if ((mMainActivity as MainActivity).isCurrentFragment(this)) {
                setCartItemCount()
            }
            // The flag is cleared after the request is sent, so one setting of sUpdateData causes
            // one refetch under MainActivity.
            if (sUpdateData) {
                requestUserInfo()
                sUpdateData = false
            }
        } else {
            // When the host is not MainActivity, the data is re-requested here and the cart count
            // is left as it is.
            if (sUpdateData) {
                requestUserInfo()
            }
        }
    }

    /**
     * Unlike updateView, this refreshes both the cart badge and the full page data from the
     * server.
     */
    override fun updateData() {
        super.updateData()
        setCartItemCount()
        requestUserInfo()
    }

    /**
     * This handler runs on the main looper and is posted only by the requestUserInfo callback. It
     * closes the loading dialog, lets the scroll view take touches again, and hides and stops the
     * skeleton and animation.
     */
    private val loadingStopHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            dismissLoadingDlg()
            mScrollView?.setOnTouchListener(null)
            mThisView.findViewById<View>(R.id.imageViewSkeleton).isVisible = false
            mLottieAnimationView.cancelAnimation()
            mLottieAnimationView.isVisible = false
        }
    }


    /**
     * The count is read from preferences, not from the server response. Any exception, such as
     * from the cast to Int, is swallowed and leaves the badge unchanged.
     */
    private fun setCartItemCount() {

        if (Const.isAppErrorCheck(this)) return

        try {
            val mContext = requireContext()

            val mTvCartCount = mThisView.findViewById<TextView>(R.id.textViewCartCount)
            val mCount = Pref.load(mContext, "KEY_INTEGER_CART_ITEM_COUNT") as Int
            // Counts above 999 are capped in the text. For example, 1234 shows "+999", 5 shows
            // "5", and 0 hides the badge entirely.
            if (999 < mCount) {
                mTvCartCount.text = "+999"
            } else {
                mTvCartCount.text = "$mCount"
            }
            if (mCount == 0) {
                mTvCartCount.isVisible = false
            } else {
                mTvCartCount.isVisible = true
            }
            // Text of two or more characters gets the wider circle background. For example, "12"
            // and "+999" use ic_circle_cart_2, while "5" uses ic_circle_cart.
            if (2 <= mTvCartCount.text.length) {
                mTvCartCount.setBackgroundResource(R.mipmap.ic_circle_cart_2)
            } else {
                mTvCartCount.setBackgroundResource(R.mipmap.ic_circle_cart)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only "Y", in any letter case, shows the badge. Null or any other value hides it, because
     * Kotlin's nullable String equals returns false for a null receiver.
     */
    private fun checkNewBadge(mBadgeState : String?, mBadgeView: View){
        if (mBadgeState.equals("Y", ignoreCase = true)) {
            mBadgeView.isVisible = true
        } else {
            mBadgeView.isVisible = false
        }
    }

    /**
     * onClick dispatches on the tapped view's id. Taps are ignored while mDupClick is set or when
     * the context check fails.
     */
    override fun onClick(view: View?) {
        if (mDupClick) return
        if (Const.isAppErrorCheck(this)) return
        val mContext = requireContext()
        mDupClick = true
        val mHandler = Handler(Looper.getMainLooper())
        // mDupClick is set before dispatch and cleared 700 ms later on the main looper. A branch
        // that returns early still keeps the lock for the full window.
        mHandler.postDelayed({ mDupClick = false }, 700)
        when(view?.id){
            // The header row either opens login or opens profile editing, depending on whether a
            // user id is stored. Profile editing needs the cached response and does nothing until
            // it has loaded.
            R.id.layoutStateLogOutContainer, R.id.layoutStateLoginContainer -> if (UserInfoManager.getUserId(mContext) == null) {			// 로그인 화면으로 이동
                val loginIntent = Intent(mContext, LoginActivity::class.java)
                mContext.startActivity(loginIntent)
            } else {																		// 프로필 변경 화면으로 이동
                val mMyPageInfoRes = mMyPageInfoRes ?: return
                // Authors get the profile editor with a new AuthorMypageInfoRes filled from ten
                // fields of the page response, passed in the first slot. Other users get the page
                // response itself in the second slot.
                if (UserInfoManager.isAuthor(mContext)) {
                    // 작가 모드
                    val mAuthorMyPageInfoRes = Response.AuthorMypageInfoRes()
                    mAuthorMyPageInfoRes.eMail = mMyPageInfoRes.eMail
                    mAuthorMyPageInfoRes.nickName = mMyPageInfoRes.nickName
                    mAuthorMyPageInfoRes.profileUrl = mMyPageInfoRes.profileUrl
                    mAuthorMyPageInfoRes.recCode = mMyPageInfoRes.recCode
                    mAuthorMyPageInfoRes.userLevelDesc = mMyPageInfoRes.userLevelDesc
                    mAuthorMyPageInfoRes.badgeMap = mMyPageInfoRes.badgeMap
                    mAuthorMyPageInfoRes.commonNoti = mMyPageInfoRes.commonNoti
                    mAuthorMyPageInfoRes.commonNotiNumber = mMyPageInfoRes.commonNotiNumber
                    mAuthorMyPageInfoRes.commonNotiUrl = mMyPageInfoRes.commonNotiUrl
                    mAuthorMyPageInfoRes.isNotificaion = mMyPageInfoRes.isNotificaion
                    SingleFragmentActivity.startProfileEdit(mContext, mAuthorMyPageInfoRes, null, null)
                } else {
                    SingleFragmentActivity.startProfileEdit(mContext, null, mMyPageInfoRes, null)
                }
            }
            // The top notice opens commonNotiUrl in the web view and stores commonNotiNumber. The
            // banner stays on screen until setTopNoticeBanner runs again and sees the matching
            // number.
            R.id.layoutAppTopNoticeContainer -> {	// 공지업데이트
                run {
                    val mMyPageInfoRes = mMyPageInfoRes ?: return
                    val commonNotiNumber = mMyPageInfoRes.commonNotiNumber
                    val commonNotiUrl = mMyPageInfoRes.commonNotiUrl
                    val mNoticeintent = Intent(mContext, WebViewActivity::class.java)
                    mNoticeintent.putExtra("ARG_URL", commonNotiUrl)
                    mContext.startActivity(mNoticeintent)
                    Pref.save(mContext, "KEY_INTEGER_MYPAGE_NOTICE_NUMBER", commonNotiNumber)
                }
            }
            // For this row and the other badge rows, a visible "new" dot first triggers
            // requestReadBadge with the dot's key. The screen opens and the dot is hidden only
            // inside that callback, so both wait for the server reply.
            R.id.layoutTabGiftContainer ->{	// 내 선물함
                if (!Util.isLogin(this)) return
                val mGiftBadge = mThisView.findViewById<View>(R.id.imageViewGiftNew)
                if (mGiftBadge.isVisible) {
                    mRequestCommon?.requestReadBadge("b_giftbox", object : Handler() {
                        override fun handleMessage(msg: Message) {
                            SingleFragmentActivity.startMyGiftBox(mContext, 0)
                            mGiftBadge.setVisibility(View.GONE)
                        }
                    })
                } else {
                    // With no dot showing, this uses the startMyGiftBox overload without the
                    // second argument, unlike the badge path, which passes 0.
                    SingleFragmentActivity.startMyGiftBox(mContext)
                }
            }
            R.id.layoutTabFavoritesContainer ->{	// 찜 상품
                if (!Util.isLogin(this)) return
                val mWishBadge = mThisView.findViewById<View>(R.id.imageViewFavoriteNew)
                if (mWishBadge.isVisible) {
                    mRequestCommon?.requestReadBadge("b_favorite_list", object : Handler() {
                        override fun handleMessage(msg: Message) {
                            // The wishlist analytics event is sent on both paths. On the badge
                            // path it is sent only after the read-badge reply arrives.
                            Analytics.send(mContext, null, Bundle(), "mypage_wishlist_view")
                            SingleFragmentActivity.startMyFavorites(mContext, 0)
                            mWishBadge.setVisibility(View.GONE)
                        }
                    })
                } else {
                    Analytics.send(mContext, null, Bundle(), "mypage_wishlist_view")
                    SingleFragmentActivity.startMyFavorites(mContext, 0)
                }
            }

            R.id.layoutTabPurchaseContainer ->{	// 구매내역
                if (!Util.isLogin(this)) return
                val mPurchaseBadge = mThisView.findViewById<View>(R.id.imageViewPurchaseNew)
                if (mPurchaseBadge.isVisible) {
                    mRequestCommon?.requestReadBadge("b_payment", object : Handler() {
                        override fun handleMessage(msg: Message) {
                            SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_PURCHASE)
                            mPurchaseBadge.setVisibility(View.GONE)
                        }
                    })
                } else {
                    SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_PURCHASE)
                }
            }
            // The author mode row opens only for a stored user id. No login screen is offered here
            // when the id is missing.
            R.id.layoutAuthorModeContainer -> {
                if (UserInfoManager.getUserId(mContext) != null) {
                    SingleFragmentActivity.startAuthorMyPageActivity(mContext)
                }
            }
            R.id.layoutFriendInviteContainer ->{	// 친구 초대
                Analytics.send(mContext, null, Bundle(), "mypage_invite_click")
                SingleFragmentActivity.startInviteFriendActivity(mContext)
            }
            R.id.layoutPointContainer ->{	// 포인트 화면
                if (!Util.isLogin(this)) return
                val mPointBadge = mThisView.findViewById<View>(R.id.imageViewBadgePoint)
                if (mPointBadge.isVisible) {
                    mRequestCommon?.requestReadBadge("b_point", object : Handler() {
                        override fun handleMessage(msg: Message) {
                            SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_POINT)
                            mPointBadge.setVisibility(View.GONE)
                        }
                    })
                } else {
                    SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_POINT)
                }
            }
            R.id.layoutMyCouponContainer ->{	// 보유 쿠폰 화면
                if (!Util.isLogin(this)) return
                val mCouponBadge = mThisView.findViewById<View>(R.id.imageViewBadgeCoupon)
                if (mCouponBadge.isVisible) {
                    mRequestCommon?.requestReadBadge("b_coupon", object : Handler() {
                        override fun handleMessage(msg: Message) {
                            SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_COUPON)
                            mCouponBadge.setVisibility(View.GONE)
                        }
                    })
                } else {
                    SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_COUPON)
                }
            }
            // The detail screen opens only when the response marks the user as a VIP and a user id
            // is stored. In every other case, including a null VIP flag, the coupon shop opens
            // instead.
            R.id.layoutVipBannerContainer ->{	// 구독형 VIP 회원
                val mMyPageInfoRes = mMyPageInfoRes ?: return
                val isVipMember = mMyPageInfoRes.isVipMembership == true && UserInfoManager.getUserId(mContext) != null
                if (isVipMember) {
                    SingleFragmentActivity.startMemberShipDetailInfo(mContext, mMyPageInfoRes.memberShipVersion)
                } else {
                    SingleFragmentActivity.startCouponShopMain(mContext)
                }
            }
            R.id.layoutSomssiTarotContainer ->{	// 썸씨 타로
                val mSomssiTarotIntent = Intent(mContext, WebViewActivity::class.java)
                // The tarot page opens in the in-app web view with ServerList.URL_TAROT. It is
                // started through the fragment's startActivity rather than the context's.
                mSomssiTarotIntent.putExtra("ARG_URL", ServerList.URL_TAROT)
                startActivity(mSomssiTarotIntent)
            }
            R.id.layoutMyQaContainer ->{	// 나의 QA
                if (!Util.isLogin(this)) return
                val mQaBadge = mThisView.findViewById<View>(R.id.imageViewBadgeQa)
                if (mQaBadge.isVisible) {
                    mRequestCommon?.requestReadBadge("b_my_qa", object : Handler() {
                        override fun handleMessage(msg: Message) {
                            SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_QA)
                            mQaBadge.setVisibility(View.GONE)
                        }
                    })
                } else {
                    SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_QA)
                }
            }
            R.id.layoutReplyContainer ->{	// 나의 댓글
                if (!Util.isLogin(this)) return
                val mReplyBadge = mThisView.findViewById<View>(R.id.imageViewBadgeReply)
                if (mReplyBadge.isVisible) {
                    mRequestCommon?.requestReadBadge("b_my_reply", object : Handler() {
                        override fun handleMessage(msg: Message) {
                            SingleFragmentActivity.startMyReplyMain(mContext)
                            mReplyBadge.setVisibility(View.GONE)
                        }
                    })
                } else {
                    SingleFragmentActivity.startMyReplyMain(mContext)
                }
            }
            R.id.layoutAppNoticeContainer ->{	// 어플리케이션 공지사항
                val mNoticeInfoIntent = Intent(mContext, WebViewActivity::class.java)
                // The notices page opens with a fixed URL and title. The terms row below instead
                // passes a page type index.
                mNoticeInfoIntent.putExtra("ARG_URL", "http://www.notice-board.example/m/notice/noticeList.do?idx=1&hidden=yes")
                mNoticeInfoIntent.putExtra("ARG_TITLE", "공지사항")
                startActivity(mNoticeInfoIntent)
            }
            R.id.layoutAppTermContainer ->{	// 어플리케이션 이용약관
                val mAppWebIntent = Intent(mContext, WebViewActivity::class.java)
                mAppWebIntent.putExtra("ARG_TYPE_IDX", WebViewActivity.POLICY_LIST)
                startActivity(mAppWebIntent)
            }
            R.id.layoutSssdCenterContainer ->{	// 고객센터
                ShareHelper.callCustomCenter(mContext)
            }
            R.id.layoutInstagramContainer ->{	// 인스타그램
                ShareHelper.openInstaGram(mContext)
            }
            R.id.layoutNaverContainer ->{	// 네이버 블로그
                ShareHelper.moveToSssdBlog(mContext)
            }
            // Settings needs a signed-in user and the cached response. It passes either an author
            // copy in the first slot or the page response in the second, in the same way as
            // profile editing.
            R.id.layoutSettingContainer -> {			// 설정
                if (!Util.isLogin(this)) return
                val mMyPageInfoRes = mMyPageInfoRes ?: return
                if (UserInfoManager.isAuthor(mContext)) {
                    // 작가 모드
                    val mAuthorMyPageInfoRes = Response.AuthorMypageInfoRes()
                    mAuthorMyPageInfoRes.eMail = mMyPageInfoRes.eMail
                    mAuthorMyPageInfoRes.nickName = mMyPageInfoRes.nickName
                    mAuthorMyPageInfoRes.profileUrl = mMyPageInfoRes.profileUrl
                    mAuthorMyPageInfoRes.recCode = mMyPageInfoRes.recCode
                    mAuthorMyPageInfoRes.userLevelDesc = mMyPageInfoRes.userLevelDesc
                    mAuthorMyPageInfoRes.badgeMap = mMyPageInfoRes.badgeMap
                    mAuthorMyPageInfoRes.commonNoti = mMyPageInfoRes.commonNoti
                    mAuthorMyPageInfoRes.commonNotiNumber = mMyPageInfoRes.commonNotiNumber
                    mAuthorMyPageInfoRes.commonNotiUrl = mMyPageInfoRes.commonNotiUrl
                    mAuthorMyPageInfoRes.isNotificaion = mMyPageInfoRes.isNotificaion
                    SingleFragmentActivity.startMySetting(mContext, mAuthorMyPageInfoRes, null)
                } else {
                    SingleFragmentActivity.startMySetting(mContext, null, mMyPageInfoRes)
                }
            }
            R.id.imageViewAuthorBanner -> {
                ShareHelper.openRegistAuthorInfoPage(mContext)
            }

            // Closing the banner hides it right away and writes the same notice-number key that
            // opening it writes.
            R.id.imageViewNoticeClose -> {
                mThisView.findViewById<View>(R.id.layoutAppTopNoticeContainer).setVisibility(View.GONE)
                // setTopNoticeBanner decides by notice number, so the current number is saved too
                // and the banner stays hidden until a new notice arrives.
                Pref.save(mContext, "KEY_BOOL_MYPAGE_NOTICE", true)
                // The number is saved only when a response is cached. With no response, only the
                // boolean key is stored.
                mMyPageInfoRes?.let { Pref.save(mContext, "KEY_INTEGER_MYPAGE_NOTICE_NUMBER", it.commonNotiNumber) }
            }

            R.id.layoutNoticeContainer -> {
                if (!Util.isLogin(this)) return
                SingleFragmentActivity.startActivity(mContext, SingleFragmentActivity.MY_NOTI_LIST)
            }
            R.id.layoutCartClickContainer -> {
                if (!Util.isLogin(this)) return
                // The cart opens with the fixed argument -11 after the login check passes.
                SingleFragmentActivity.startItemCart1(mContext, -11)
            }
            R.id.layoutChannelIoContainer -> {
                val mChannelInfoIntent = Intent(mContext, WebViewActivity::class.java)
                // The FAQ row opens the in-app web view by type index, with sharing turned off
                // through ARG_SHARE.
                mChannelInfoIntent.putExtra("ARG_TYPE_IDX", WebViewActivity.APP_FAQ)
                mChannelInfoIntent.putExtra("ARG_SHARE", false)
                startActivity(mChannelInfoIntent)
            }
            R.id.layoutVodContainer ->{
                if(!Util.isLogin(this)) return
                // My VOD class list opens only after the login check passes, and it passes null as
                // the second argument.
                SingleFragmentActivity.startMyVodClassList(mActivity as Context?, null)
            }
        }
    }
}
