/*
 * Lists the user's coupons in a two-tab pager. One request fetches a coupon response, which sets a
 * count in each tab label and then goes to a freshly built pager adapter. The adapter keeps one
 * list fragment per tab in fields of this fragment and passes each the latest response every time
 * it builds a page. The second tab's completion callback starts a delayed refetch. A companion
 * flag that is true at onResume also triggers a refetch, and onClick handles the back and register
 * buttons.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Util
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

class MyCouponMainFragment : BaseFragment(), View.OnClickListener {
    /**
     * The tab indices are both pager positions and the type passed to
     * MyCouponListFragment.newInstance, so they must stay 0 and 1 to match getCount.
     */
    companion object {
        private const val TAB_HOLD_COUPON_LIST = 0
        private const val TAB_POSSIBLE_COUPON_LIST = 1

        /**
         * This lives in the companion, so every instance shares one value; onResume reads it and
         * resets it to false after starting a refetch.
         */
        var sRefreshApi = false
    }

    private lateinit var mThisView: View
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPagerCoupon: ViewPager
    /**
     * On each successful response this is replaced by a new instance rather than updated in place.
     */
    private var couponListViewPagerAdapter: MyCouponListViewPagerAdapter? = null
    /**
     * Holds the last parsed response and becomes null when a response has the wrong type; the
     * adapter reads it whenever it builds a page.
     */
    private var mUserMyCouponRes: Response.UserMyCouponRes? = null
    /**
     * This is kept across adapters, so a new adapter reuses the same list fragment when it asks
     * for its page.
     */
    private var holdCouponFragment: MyCouponListFragment? = null
    private var possibleCouponFragment: MyCouponListFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_my_coupon, container, false)
        // initView must run before setListener, because the listeners read the lateinit tab layout
        // and pager and would throw if those were not yet assigned.
        initView()
        setListener()
        sendReqMyCouponInfo()
        return mThisView
    }

    private fun initView() {
        mTabLayout = mThisView.findViewById(R.id.tabs)
        mViewPagerCoupon = mThisView.findViewById(R.id.viewPagerMyCoupon)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewCouponRegister).setOnClickListener(this)

        // The two listeners keep tabs and pages in step both ways: picking a tab moves the pager,
        // and swiping the pager selects the tab.
        mTabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(mViewPagerCoupon))
        mViewPagerCoupon.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
    }

    private fun sendReqMyCouponInfo() {
        val reqMyCouponInfo = Request.ReqMyCouponInfo()
        reqMyCouponInfo.userId = UserInfoManager.getUserId(activity)

        // The callback closes the loading dialog first, before the isAdded check, so the dialog is
        // dismissed even if the fragment has been detached.
        showLoadingDlg()
        SendRequest().send(ServerList.URL_APP_MAIN, reqMyCouponInfo, Handler { resMsg ->
            dismissLoadingDlg()

            // Returning early when detached avoids touching the views and childFragmentManager of
            // a fragment that is no longer attached.
            if (!isAdded) {
                return@Handler false
            }
            // This is a safe cast: any other payload type, or null, leaves the field null and
            // takes the debug branch below, and the tabs and pager stay as they were.
            mUserMyCouponRes = resMsg.obj as? Response.UserMyCouponRes
            if (mUserMyCouponRes == null) {
                Const.isDebugMessage(activity)
                return@Handler false
            }

            // 사용 가능 쿠폰 목록 탭 text 설정
            val tabMyCoupon = "사용 가능 쿠폰 ${(mUserMyCouponRes?.holdCouponList?.size ?: 0)}장"
            // A null list counts as 0, so three held coupons put 3 in the label, and a missing
            // list puts 0.
            mTabLayout.getTabAt(TAB_HOLD_COUPON_LIST)?.text = tabMyCoupon

            // 기간 만료 쿠폰 목록 탭 text 설정
            val tabPossibleRegistCoupon = "기간 만료 쿠폰 ${(mUserMyCouponRes?.expireCouponList?.size ?: 0)}장"
            // The second tab's count comes from expireCouponList.
            mTabLayout.getTabAt(TAB_POSSIBLE_COUPON_LIST)?.text = tabPossibleRegistCoupon

            // viewpager adapter 설정
            couponListViewPagerAdapter = MyCouponListViewPagerAdapter(childFragmentManager)
            // Assigning a new adapter makes the pager request its pages again through getItem,
            // which gives the cached list fragments the new response.
            mViewPagerCoupon.adapter = couponListViewPagerAdapter

            // Returning false means the callback does not mark the message as fully handled, so
            // Handler's own handleMessage still runs.
            false
        })
    }

    override fun onResume() {
        super.onResume()
        // The refetch and the banner step run only when the flag is set; the flag is cleared right
        // after the request is sent, so a later resume does not refetch again.
        if (sRefreshApi) {
            sendReqMyCouponInfo()
            sRefreshApi = false
            showPaymentProgressBanner()
        }
    }

    /**
     * Returns early unless both banner URLs are stored in preferences as Strings. Otherwise it
     * builds an EventBannerDialog with both URLs in a Bundle and makes its left button and banner
     * link run the link URL through SchemeParser.
     */
    private fun showPaymentProgressBanner() {
        var bannerImageUrl: String? = null
        var bannerLinkUrl: String? = null
        (Pref.load(activity, "KEY_STR_COUPON_REG_BANNER_LINK_URL") as? String)?.let {
            bannerLinkUrl = it
        } ?: return
        (Pref.load(activity, "KEY_STR_COUPON_REG_BANNER_IMAGE_URL") as? String)?.let {
            bannerImageUrl = it
        } ?: return

        val bundleBanner = Bundle()
        // These non-null assertions hold because the early returns above run whenever either value
        // is missing or is not a String.
        bundleBanner.putString("link_url", bannerLinkUrl!!)
        bundleBanner.putString("image_url", bannerImageUrl!!)

        val dialog = EventBannerDialog(requireActivity(), 103, bundleBanner)
        dialog.setLeftButtonClickListener {
            SchemeParser.parseAndRunFromActivity(activity, Uri.parse(bannerLinkUrl))
        }
        dialog.setBannerLinkClickListener {
            SchemeParser.parseAndRunFromActivity(activity, Uri.parse(bannerLinkUrl))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewBack -> { requireActivity().finish() }
            R.id.textViewCouponRegister -> {
                // Registration opens only when Util.isLogin returns true for this fragment;
                // otherwise the click does nothing here.
                if (Util.isLogin(this)) {
                    SingleFragmentActivity.startCouponRegister(activity)
                }
            }
        }
    }

    /**
     * This is an inner class so getItem can read and fill the outer fragment's cached list
     * fragments and current response.
     */
    inner class MyCouponListViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            var output: MyCouponListFragment? = null

            when (i) {
                TAB_HOLD_COUPON_LIST -> {
                    // The fragment is created once and then reused; setUserCouponRes runs on every
                    // call so a reused fragment gets the newest response.
                    if (holdCouponFragment == null) {
                        holdCouponFragment = MyCouponListFragment.newInstance(TAB_HOLD_COUPON_LIST, mUserMyCouponRes)
                    }
                    holdCouponFragment?.setUserCouponRes(mUserMyCouponRes)
                    output = holdCouponFragment
                }
                TAB_POSSIBLE_COUPON_LIST -> {
                    if (possibleCouponFragment == null) {
                        possibleCouponFragment = MyCouponListFragment.newInstance(TAB_POSSIBLE_COUPON_LIST, mUserMyCouponRes)
                    }
                    possibleCouponFragment?.setUserCouponRes(mUserMyCouponRes)
                    // The listener is set again on every getItem call. When it fires, the loading
                    // dialog shows and the fetch is posted on the pager 700 ms later, which
                    // rebuilds the adapter once the response arrives.
                    possibleCouponFragment?.setOnCompleteListener {
                        showLoadingDlg()
                        mViewPagerCoupon.postDelayed({
                            sendReqMyCouponInfo()
                        }, 700)
                    }
                    output = possibleCouponFragment
                }
            }
            // Only positions 0 and 1 assign output; getCount keeps the pager within them, and any
            // other index would throw here.
            return output!!
        }

        override fun getCount() = 2

        /**
         * POSITION_NONE marks every page as changed whenever the adapter is asked, so the pager
         * drops its pages and requests them again.
         */
        override fun getItemPosition(item: Any): Int {
            return POSITION_NONE
        }
    }
}
