/*
 * Shows an author's profile page: a banner, a collapsing header with the author's details, and
 * four tabs of classes, store items, reviews and photos. onCreateView sizes and starts a loading
 * animation, binds the views, and asks mRequestCommon for the author detail. The main-looper
 * handler stores the response and then fills the tab labels, banner, header and tab pager, in that
 * order. Scrolling the app bar fades in the toolbar background and switches the icons between
 * white and black. The icons handle back, follow toggling, chat and share, and the companion
 * object keeps the latest response for getAuthorRes.
 */
package com.belvotia.app.sssd.fragments.author.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.SssdApplication
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.BannerViewPager2Adapter
import com.belvotia.app.sssd.adapter.author.AuthorItemViewPagerAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.BannerInfo

class AuthorHomeNewFragment : BaseFragment(), View.OnClickListener {

    /**
     * Taken from the arguments Bundle in onCreateView when it is present there. Used as the key
     * for the detail and follow requests, for analytics, and to stop users from following or
     * chatting with themselves.
     */
    private var mAuthorId: String? = null
    /**
     * Tab the pager opens on once setTabAdapter attaches the adapter.
     */
    private var mTabIndex: Int = 0
    private lateinit var mThisView: View
    /**
     * Told the new state after each follow or unfollow. It is set only on the field by the
     * three-argument newInstance and is not kept in the arguments.
     */
    private var mOnBookmarkChangeListener: OnBookmarkChangeListener? = null


    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout
    private lateinit var mLottieAnimationView: LottieAnimationView
    private var mAdapter: AuthorItemViewPagerAdapter? = null

    private lateinit var mStatusView: View
    private lateinit var mIvBack: ImageView
    private lateinit var mIvShare: ImageView
    private lateinit var mIvBookmark: ImageView
    private lateinit var mIvChat: ImageView // 채팅하기


    private var mTextViewIntroduce: TextView? = null
    /**
     * Scroll distance in px over which the toolbar fades in. It is 0 until setTopBanner sets it to
     * the banner height plus the status bar height.
     */
    private var mGab: Int = 0
    private lateinit var toolbarLayout: CollapsingToolbarLayout
    private lateinit var mCategoryContainer: LinearLayout
    private lateinit var appbarLayout: AppBarLayout
    /**
     * Absolute app bar offset in px. It starts at -1 so that it compares below any mGab before the
     * first scroll.
     */
    private var mScrollY: Float = -1f
    private var mAuthorHomeRes: Response.AuthorHomeRes? = null
    /**
     * Kept so that setTopBanner can unregister the previous page counter before adding a new one
     * on a reload.
     */
    private var mBannerPageCallback: ViewPager2.OnPageChangeCallback? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Argument values override the fields. A missing author_id keeps the value that
        // newInstance put in the field.
        arguments?.let {
            mAuthorId = it.getString("author_id") ?: mAuthorId
            mTabIndex = it.getInt("tab_index", mTabIndex)
        }
        // Foldable phones get their own layout. Both layouts must contain every view id looked up
        // below.
        if (DisplayHelper.getFolderablePhone(context)) mThisView = inflater.inflate(R.layout.fragment_author_home_new_folder_layout, container, false)
        else mThisView = inflater.inflate(R.layout.fragment_author_home_new_layout, container, false)

        // The skeleton and animation are started first and are hidden only when the detail
        // response arrives.
        initSkeletonView()

        // initView must run before initStatsView and setListener, because those read the lateinit
        // views it assigns.
        initView()
        initStatsView()
        setListener()

        if (mAuthorId != null) {
            val bundle: Bundle = Bundle()
            bundle.putString("author_id", mAuthorId)
            Analytics.send(requireContext(), null, bundle, "author_detail_view")
        }


        // Runs last so the response handler finds every view already bound.
        sendReqAuthorDetailInfo()

        return mThisView
    }

    private fun initSkeletonView() {
        val view = mThisView.findViewById<ImageView>(R.id.imageViewSkeleton)
        var l = view.layoutParams as CoordinatorLayout.LayoutParams

        // Keeps the 1080:2664 aspect, so a 720 px wide screen gets 720 * 2664 / 1080 = 1776 px of
        // height.
        l.width = DisplayHelper.getDeviceWidth(context)
        l.height = l.width * 2664 / 1080
        view.layoutParams = l

        mLottieAnimationView = mThisView.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        l = view.layoutParams as CoordinatorLayout.LayoutParams


        l.width = DisplayHelper.getDeviceWidth(context)
        l.height = l.width * 2664 / 1080
        mLottieAnimationView.layoutParams = l
        // Loops at half speed until sendReqAuthorDetailInfo cancels it.
        mLottieAnimationView.loop(true)
        mLottieAnimationView.speed = 0.5f
        mLottieAnimationView.playAnimation()
    }

    override fun onResume() {
        super.onResume()
        // The companion flag applies to every instance, so while it is true each resume repeats
        // the full detail request and rebuilds the page.
        if(mRefresh){
            sendReqAuthorDetailInfo()
        }
    }

    private fun initView() {

        mIvBack = mThisView.findViewById<View>(R.id.imageViewBack) as ImageView
        mIvShare = mThisView.findViewById<View>(R.id.imageViewShare) as ImageView
        mIvBookmark = mThisView.findViewById<View>(R.id.imageViewBookmark) as ImageView
        mIvChat = mThisView.findViewById<ImageView>(R.id.imageViewChat)
        mStatusView = mThisView.findViewById<View>(R.id.viewStatusBar)
        toolbarLayout = mThisView.findViewById(R.id.toolbarLayout)
        mCategoryContainer = mThisView.findViewById(R.id.layoutCategoryContainer)
        appbarLayout = mThisView.findViewById(R.id.appbarLayout)
        mViewPager = mThisView.findViewById(R.id.viewPagerMyItem)
        mTabLayout = mThisView.findViewById(R.id.tabs)
        // Links tabs and pager in both directions: tapping a tab moves the pager, and swiping the
        // pager selects the tab.
        mTabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(mViewPager))
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewChat).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewShare).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewBookmark).setOnClickListener(this)

        // When the bar is fully expanded verticalOffset is 0, and it grows negative as the bar
        // collapses. Taking abs gives the distance scrolled.
        appbarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            mScrollY = kotlin.math.abs(verticalOffset).toFloat()
            // Skips updates until setTopBanner has set mGab, which keeps updateTitleBarUI from
            // dividing by zero before data has loaded.
            if (mGab != 0) {
                updateTitleBarUI()
            }
        }
    }


    private fun initStatsView() {
        var p = mStatusView.layoutParams as RelativeLayout.LayoutParams
        if (mStatusView.layoutParams != null) {
            // Gives the status bar spacer the real status bar height, so the header content starts
            // below the system bar.
            p.height = DisplayHelper.getStatusBarHeight(requireContext())
        }
        // The collapsing toolbar never shrinks below 70 dp plus the status bar height, so the icon
        // row stays visible when fully collapsed.
        val _height = DisplayHelper.pxFromDp(requireContext(), 70f) + DisplayHelper.getStatusBarHeight(requireContext())
        toolbarLayout.minimumHeight = _height
    }


    private fun updateTitleBarUI() {
        val viewToolbarBackground = mThisView.findViewById<View>(R.id.viewToolbarBackground)
        // Alpha rises linearly with scroll. With mGab = 656, a scroll of 328 gives 0.5.
        viewToolbarBackground.alpha = mScrollY / mGab
        mStatusView.alpha = mScrollY / mGab

        // The switch happens only past mGab. At exactly mGab the icons are still white, which
        // matches the mScrollY <= mGab test in setBookMarkUI.
        if (mGab < mScrollY) { //after scroll
            changeColorBlack()
            mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28)
            mIvShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28)
            mIvChat.setBackgroundResource(R.mipmap.ic_chat_outline_black_28)
            // A bookmarked author shows the pink heart on either background. Only the empty heart
            // changes colour with scroll.
            if (mAuthorHomeRes != null) {
                if (mAuthorHomeRes!!.isBookMarked) {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28)
                } else {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28)
                }
            } else
                mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28)
        } else {
            changeColorWhite()
            mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28)
            mIvShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28)
            mIvChat.setBackgroundResource(R.mipmap.ic_chat_outline_white_28)
            if (mAuthorHomeRes != null) {
                if (mAuthorHomeRes!!.isBookMarked) {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28)
                } else {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28)
                }
            } else
                mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28)
        }
    }

    private fun setTopBanner() {
        val layoutBanner = mThisView.findViewById<ViewPager2>(R.id.viewPager2Banner)
        val textViewPageCnt = mThisView.findViewById<TextView>(R.id.textViewPageCnt)
        var l = layoutBanner.layoutParams as RelativeLayout.LayoutParams
        l.width = DisplayHelper.getDeviceWidth(context)
        // Keeps a 375:206 aspect. A 1080 px wide screen gives 1080 * 206 / 375 = 593 px after
        // integer division.
        l.height = l.width * 206 / 375

        // Set before the empty-list return, so the toolbar fade works even when only the default
        // banner is shown.
        mGab = l.height + DisplayHelper.getStatusBarHeight(context)

        val infValue = mAuthorHomeRes?.classList
        val istValue = mAuthorHomeRes?.storeItemInfoList
        val bannerList: MutableList<BannerInfo> = ArrayList<BannerInfo>()
        // Class thumbnails come first, then store item thumbnails. Each gets the fixed link
        // "more".
        infValue?.forEach {
            val item = BannerInfo()
            item.imageUrl = it.thumbUrl
            item.link = "more"
            bannerList.add(item)
        }
        istValue?.forEach {
            val item = BannerInfo()
            item.imageUrl = it.thumbUrl
            item.link = "more"
            bannerList.add(item)
        }

        // With no thumbnails, the default image is shown and the page counter is hidden.
        if (bannerList.size == 0) {
            mThisView.findViewById<View>(R.id.imageViewDefaultBanner).visibility = View.VISIBLE
            mThisView.findViewById<View>(R.id.textViewPageCnt).visibility = View.GONE
            return
        } else {
            mThisView.findViewById<View>(R.id.imageViewDefaultBanner).visibility = View.GONE
            mThisView.findViewById<View>(R.id.textViewPageCnt).visibility = View.VISIBLE
            layoutBanner.visibility = View.VISIBLE
        }

        // Starts at page 1. The callback below rewrites it as the user swipes, so 5 banners show
        // "1 / 5" up to "5 / 5".
        textViewPageCnt.text = "1 / " + bannerList.size
        layoutBanner.adapter = BannerViewPager2Adapter(this, bannerList, 0)
        // A reload builds a new adapter and callback. Removing the old callback keeps two
        // callbacks from writing to the counter.
        mBannerPageCallback?.let { layoutBanner.unregisterOnPageChangeCallback(it) }
        val callback = object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                textViewPageCnt.text = "${position+1} / ${bannerList.size}"
                super.onPageSelected(position)
            }
        }
        mBannerPageCallback = callback
        layoutBanner.registerOnPageChangeCallback(callback)
        mThisView.findViewById<View>(R.id.imageViewDefaultBanner).visibility = View.GONE
    }

    private fun setAuthorInfo() {

        // The handler can run after the fragment is detached, when requireContext below would
        // throw.
        if (!isAdded) return
        if (mAuthorHomeRes == null) return

        val textViewName: TextView = mThisView.findViewById<View>(R.id.textViewAuthorName) as TextView

        val textViewIntroduce =
            mThisView.findViewById<View>(R.id.textViewIntroduce) as TextView

        val textViewSatisfaction = mThisView.findViewById<TextView>(R.id.textViewSatisfaction)
        val textViewFollowCnt = mThisView.findViewById<TextView>(R.id.textViewFollowCount)
        val textViewLocation = mThisView.findViewById<TextView>(R.id.textViewLocation)
        val imageViewBadge = mThisView.findViewById<ImageView>(R.id.imageViewTop30Badge)
        val imageViewProfile = mThisView.findViewById<ImageView>(R.id.imageViewAuthorCircle)
        val textViewPossibleTime = mThisView.findViewById<TextView>(R.id.textViewPossibleTime)

        mAuthorHomeRes?.let {
            if (it.isPremiumAuthor) imageViewBadge.visibility = View.VISIBLE else imageViewBadge.visibility = View.GONE
            // The hours row is hidden when the response has no description.
            if (it.consultationTimeDesc != null) {
                textViewPossibleTime.visibility = View.VISIBLE
                textViewPossibleTime.text = "영업시간 : " + it.consultationTimeDesc
            }else {
                textViewPossibleTime.visibility = View.GONE
            }

            textViewIntroduce.text = it.authorIntroduction
            textViewFollowCnt.text = it.followStr


            // toInt truncates, so a satisfaction of 87.9 shows as "87%". A missing value shows
            // "-".
            if(it.satisfaction != null){
                textViewSatisfaction.text =  it.satisfaction.toInt().toString() + "%"
            } else  {
                textViewSatisfaction.text = "-"
            }

            textViewName.text = it.authorName

            // When emdName is null the location text keeps whatever the layout held.
            if (it.emdName != null) {
                textViewLocation.text = it.emdName
            }

            GlideWrapper.LoadImage(requireContext(), it.authorProfielUrl, imageViewProfile)
            // Needs mGab already set by setTopBanner, which sendReqAuthorDetailInfo calls first,
            // so the heart colour matches the current scroll.
            setBookMarkUI()

        }
    }

    private fun setBookMarkUI() {
        val statusAlpha = mStatusView.alpha
        val threshold = 0.5
        // Chooses white or black icons with the same scroll test as updateTitleBarUI, so this
        // tracks scrolls made before the data arrived.
        if (mScrollY <= mGab) {
            if (mAuthorHomeRes != null) {
                if (mAuthorHomeRes!!.isBookMarked)
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28)
                else
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28)
            } else {
                mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28)
            }
        } else {
            if (mAuthorHomeRes != null) {
                if (mAuthorHomeRes!!.isBookMarked)
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28)
                else
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28)
            } else {
                mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28)
            }
        }
    }

    /**
     * Does nothing until a response is loaded, because the adapter is built from its lists.
     */
    private fun setTabAdapter() {
        val res = mAuthorHomeRes
        if(res != null){
            mAdapter = AuthorItemViewPagerAdapter(
                childFragmentManager,
                res.classList,
                res.storeItemInfoList,
                res.replyList,
                res.storeItemReplyList,
                res.replyImageList,
                mAuthorId
            )
            // The limit of 4 is larger than the greatest distance between the four labelled tabs,
            // so switching tabs does not destroy their pages.
            mViewPager.offscreenPageLimit = 4
            mViewPager.adapter = mAdapter

            // Applied after the adapter is set so that the requested tab index has a page to land
            // on.
            mViewPager.currentItem = mTabIndex
        }


    }

    private fun requestFollowAuthor() {
        // The loading dialog is dismissed first thing in the handler, whatever the response.
        mRequestCommon.showLoadingDlg()
        mRequestCommon.requestFollowAuthor(mAuthorId, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                val res = msg.obj as? Response.DefaultRes
                if (res != null) {
                    // The server answer decides the new state. An add result marks the author
                    // bookmarked, updates the follow count and notifies the listener with true.
                    if (Const.isResponseAdd(res.result)) {
                        val bundle = Bundle()
                        bundle.putString("author_id", mAuthorId)
                        Analytics.send(requireContext(), null, bundle, "author_detail_add_wishlist")
                        if (mAuthorHomeRes != null) mAuthorHomeRes!!.isBookMarked = true
                        Toast.makeText(
                            requireContext(),
                            activity!!.resources.getString(R.string.toast_interest_author_add), Toast.LENGTH_SHORT
                        ).show()
                        val textViewSharePoint = mThisView.findViewById<TextView>(R.id.textViewFollowCount)
                        textViewSharePoint.text = "" + res.countStr
                        mOnBookmarkChangeListener?.onBookmarkChanged(true, mAuthorId)
                    } else if (Const.isResponseDelete(res.result)) {
                        if (mAuthorHomeRes!= null)mAuthorHomeRes!!.isBookMarked = false
                        val textViewSharePoint = mThisView.findViewById<TextView>(R.id.textViewFollowCount)
                        textViewSharePoint.text = res.countStr
                        Toast.makeText(
                            requireContext(),
                            activity!!.resources.getString(R.string.toast_interest_author_remove), Toast.LENGTH_SHORT
                        ).show()
                        mOnBookmarkChangeListener?.onBookmarkChanged(false, mAuthorId)
                    }
                    // Redraws the heart for either outcome, using the current scroll to pick the
                    // colour.
                    setBookMarkUI()

                }
            }
        })

    }

    private fun showApiFailedView() {
        // The failure screen needs a context. A detached fragment shows nothing.
        if (context == null) return
        SingleFragmentActivity.startNetworkFailed(
            context,
            AuthorHomeNewFragment.javaClass.name,
            object : OnNetworkFailedListener {
                // Retry repeats the detail request, and its handler fills the page on success.
                override fun onRefresh() {
                    sendReqAuthorDetailInfo()
                }

                override fun onFinish() {
                    goBack()
                }

            })
    }

    private fun sendReqAuthorDetailInfo() {
        mRequestCommon?.requestAuthorDetail(mAuthorId, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Skeleton and animation are removed whether the request succeeded or failed.
                mThisView.findViewById<View>(R.id.imageViewSkeleton).visibility = View.GONE
                mLottieAnimationView.cancelAnimation()
                mLottieAnimationView.visibility = View.GONE

                // A null payload means the request failed. A payload of another type becomes null
                // through as? and leaves the page without data.
                if (msg.obj == null) {
                    showApiFailedView()
                } else {
                    mAuthorHomeRes = msg.obj as? Response.AuthorHomeRes
                    // Also publishes the response to the companion object, replacing any earlier
                    // author's response.
                    AuthorHomeNewFragment.mAuthorHomeRes = mAuthorHomeRes
                    mAuthorHomeRes?.let {
                        // Stamps the requested id onto the response, so readers of the shared copy
                        // can tell which author it belongs to.
                        it.authorId = mAuthorId
                        var cnt: Int
                        // Each tab label carries a count, and null lists count as 0. The reviews
                        // tab adds class and store reviews, so 3 plus 2 gives 5.
                        cnt = if (it.classList != null) it.classList!!.size else 0
                        mTabLayout.getTabAt(0)?.text = "클래스 " + cnt
                        cnt = if (it.storeItemInfoList != null) it.storeItemInfoList.size else 0
                        mTabLayout.getTabAt(1)?.text = "스토어 " + cnt
                        cnt = 0
                        cnt += if (it.replyList != null) it.replyList!!.size else 0
                        cnt += if (it.storeItemReplyList != null) it.storeItemReplyList!!.size else 0
                        mTabLayout.getTabAt(2)?.text = "후기 " + cnt
                        cnt = 0
                        cnt += if (it.replyImageList != null) it.replyImageList!!.size else 0
                        mTabLayout.getTabAt(3)?.text = "사진 " + cnt

                        // Order matters: setTopBanner sets mGab, which setAuthorInfo's bookmark
                        // icon needs, and setTabAdapter comes last.
                        setTopBanner()
                        setAuthorInfo()
                        setTabAdapter()
                    }
                }
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageViewBack -> {
                goBack()
            }

            R.id.imageViewBookmark -> {
                // Following needs loaded data and a known author. It is refused when the viewer's
                // id matches the author's, ignoring case, and Util.isLogin must pass.
                if(mAuthorHomeRes == null) return
                if(mAuthorId == null) return
                if(mAuthorId.equals(UserInfoManager.getUserId(requireContext()), true)) return
                if (!Util.isLogin(this)) return
                requestFollowAuthor()
            }
            R.id.imageViewChat->{
                // Chat makes the same checks as following, with login checked first, and opens a
                // chat with the loaded name and profile image.
                if (!Util.isLogin(this)) return
                if(mAuthorHomeRes == null) return
                if(mAuthorId == null) return
                if(mAuthorId.equals(UserInfoManager.getUserId(requireContext()), true)) return
                SingleFragmentActivity.startChatting(
                    requireContext(),
                    mAuthorId,
                    mAuthorHomeRes!!.authorName,
                    mAuthorHomeRes!!.authorProfielUrl,
                    null, null
                )
            }
            R.id.imageViewShare -> {
                // Sharing needs a share URL in the response. Without one the tap is ignored.
                if(mAuthorHomeRes == null) return
                if(mAuthorHomeRes!!.shareUrl == null) return
                var finalUrl : String=  mAuthorHomeRes!!.shareUrl!!
                var fragment = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_AUTHOR, finalUrl, -1)
                fragment.setPermission("A")
                fragment.show(childFragmentManager, null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(authorId: String?, tabIndex: Int): AuthorHomeNewFragment {
            // Values are stored in fields and in the arguments Bundle, so a fragment recreated by
            // the system keeps its id and tab.
            AuthorHomeNewFragment().apply {
                mAuthorId = authorId
                mTabIndex = tabIndex
                arguments = Bundle().also {
                    it.putString("author_id", authorId)
                    it.putInt("tab_index", tabIndex)
                }
                return this
            }
        }

        @JvmStatic
        fun newInstance(authorId: String?, tabIndex: Int, listen: OnBookmarkChangeListener?): AuthorHomeNewFragment {
            // Same as the two-argument form, but it also sets the bookmark listener on the field.
            AuthorHomeNewFragment().apply {
                mAuthorId = authorId
                mOnBookmarkChangeListener = listen
                mTabIndex = tabIndex
                arguments = Bundle().also {
                    it.putString("author_id", authorId)
                    it.putInt("tab_index", tabIndex)
                }
                return this
            }
        }

        /**
         * Held in the companion object for readers of getAuthorRes; each detail load replaces it.
         * Every instance also keeps its own response.
         */
        private var mAuthorHomeRes: Response.AuthorHomeRes? = null


        /**
         * Read by every instance in onResume. When true, each resume reloads the detail.
         */
        var mRefresh :Boolean = false
        @JvmField
        var mAppBarLayout: AppBarLayout? = null

        /**
         * When no response has been loaded it calls SssdApplication.resetActivities with the given
         * flag, then returns null. Otherwise it returns the last response stored by any instance.
         */
        fun getAuthorRes(reset: Boolean): Response.AuthorHomeRes? {
            if (mAuthorHomeRes == null) SssdApplication.resetActivities(reset)
            return mAuthorHomeRes
        }

    }
}
