/*
 * Shows a pager of gift cards and a bottom event banner, both filled from one gift box request.
 * onCreateView binds the views, offsets the navigation bar, wires the click listeners and sizes
 * the banner. It may then open the user's gift box directly, and it always starts the request. The
 * main-looper handler stores the response, sets mDivide to the card count, builds the pager around
 * a large virtual page range and picks a random banner. Clicks on the banner read the same
 * mRandomValue chosen there, so a banner click does nothing until the response has arrived.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.gift.GiftCardAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.FixedSpeedScroller
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.viewpager.GiftCardViewPager
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Response

import java.util.Random

class GiftMainFragment constructor() : BaseFragment(), View.OnClickListener {
    private var mMoveGiftBox = false
    private var mIndex = 0
    private lateinit var mViewPager: GiftCardViewPager
    private var mGiftCardAdapter: GiftCardAdapter? = null
    /**
     * Size of the virtual page range. Once data arrives it becomes card count × 100, so 5 cards
     * give 500.
     */
    private var VIEW_PAGER_MAX_SIZE = 500
    private lateinit var mThisView: View
    private var mGiftBoxMainRes: Response.GiftBoxMainRes? = null
    /**
     * Number of real cards, used as the modulo that maps a virtual page to a card index. It starts
     * at 1 so the modulo has a divisor before the response arrives.
     */
    private var mDivide = 1
    private lateinit var mEventBanner: ImageView
    /**
     * -1 means no banner has been picked yet. Otherwise it holds the index into bottomBannerInfo
     * that is shown and that a click opens.
     */
    private var mRandomValue = -1
    private var mIsPopup = false
    private var mPopupTitle: String? = null
    var toggle = true
    /**
     * Last settled virtual page. onPageScrolled compares against it to tell a forward drag from a
     * backward one.
     */
    private var mCurrentPosition = 1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_gift_main_layout, container, false)
        // Companion flag that is true while this fragment's view exists and is cleared in
        // onDestroyView.
        sFragmentLive = true
        initNavigationView()
        setListener()
        initView()
        setEventLayoutParam()
        // Only below Android R, and only when newInstance was called with moveGiftBox true, the
        // gift box screen opens at once with the stored index and popup arguments.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && mMoveGiftBox) {
            SingleFragmentActivity.startMyGiftBox(activity, mIndex, mIsPopup, mPopupTitle)
        }
        // Runs last because its handler calls setViewPager and drawEventBanner, which need
        // mViewPager and mEventBanner already bound by initView.
        requestGiftBoxMain()
        return mThisView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initView() {
        mViewPager = mThisView.findViewById(R.id.viewPager)
        mEventBanner = mThisView.findViewById(R.id.imageViewEventBanner)
    }

    private fun setEventLayoutParam() {
        val params = mEventBanner.layoutParams as LinearLayout.LayoutParams
        params.width = DisplayHelper.getDeviceWidth(activity)
        // Keeps a 360:60 aspect ratio, so a 1080 px wide device gives a 180 px tall banner.
        params.height = params.width * 60 / 360
        mEventBanner.layoutParams = params
        mEventBanner.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sFragmentLive = false
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setViewPager() {
        mGiftBoxMainRes?.let {res ->
            try {
                mGiftCardAdapter = GiftCardAdapter(this@GiftMainFragment.fragmentManager, requireContext(), res.priceInfoList, res.giftCardInfoList)
                mViewPager.adapter = mGiftCardAdapter
                mViewPager.setAnimationEnabled(true)
                VIEW_PAGER_MAX_SIZE = (res.giftCardInfoList?.size ?: 0) * 100
                // Starting in the middle leaves room to swipe both ways. With 4 cards the range is
                // 400 and the start is 200, and 200 % 4 = 0 selects the first card.
                val temp = VIEW_PAGER_MAX_SIZE / 2
                mViewPager.currentItem = temp
                mViewPager.setCurrentIndex(temp)
                mCurrentPosition = temp
                // Swap in a scroller with a fixed page-change speed
                try {
                    // Replaces ViewPager's private scroller through reflection so page changes use
                    // FixedSpeedScroller. If the field is missing or inaccessible, the pager keeps
                    // its default scroller.
                    val field = ViewPager::class.java.getDeclaredField("mScroller")
                    field.isAccessible = true
                    val scroller = FixedSpeedScroller(requireContext(), AccelerateInterpolator())
                    field[mViewPager] = scroller
                } catch (e: NoSuchFieldException) {
                } catch (e: IllegalArgumentException) {
                } catch (e: IllegalAccessException) {
                }
                mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        // The dot index follows whichever page covers more than half the screen.
                        // With mCurrentPosition 200 and 4 cards, dragging forward to offset 0.6
                        // gives 201 % 4 = 1. Dragging back reports position 199, so an offset of
                        // 0.3 gives 199 % 4 = 3.
                        if (position == mCurrentPosition) {
                            if (positionOffset > 0.5) {
                                mViewPager.setCurrentIndex((position + 1) % mDivide)
                            } else {
                                mViewPager.setCurrentIndex(position % mDivide)
                            }
                        } else {
                            if (positionOffset < 0.5) {
                                mViewPager.setCurrentIndex(position % mDivide)
                            } else {
                                mViewPager.setCurrentIndex((position + 1) % mDivide)
                            }
                        }
                    }

                    // Records the settled virtual page so the next drag is compared against it.
                    override fun onPageSelected(position: Int) {
                        mCurrentPosition = position
                        mViewPager.setCurrentIndex(mCurrentPosition % mDivide)
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalArgumentException) {
            } catch (e: IllegalAccessException) {
            }
        }
    }

    private fun initNavigationView() {
        val layout : RelativeLayout = mThisView.findViewById(R.id.layoutNavigationView)
        val params = layout.layoutParams as LinearLayout.LayoutParams
        // Pushes the navigation layout down by the status bar height so it starts below the status
        // bar.
        params.topMargin = DisplayHelper.getStatusBarHeight(requireContext())
        layout.layoutParams = params
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.textViewGiftBox).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewEventBanner).setOnClickListener(this)
    }

    private fun drawEventBanner() {
        mGiftBoxMainRes?.let { res ->
            res.bottomBannerInfo?.let { info ->
                val size = info.size

                if (size != 0) {
                    val random = Random()
                    // Picks an index in 0 until size, so 3 banners give 0, 1 or 2. The index is
                    // stored so a click opens the banner that was actually drawn.
                    mRandomValue = random.nextInt(size)
                    activity?.let {
                        val link = info.get(mRandomValue).imageUrl
                        GlideWrapper.LoadImage(it, link, mEventBanner)
                    }
                }
            }
        }
    }

    private fun requestGiftBoxMain() {
        mRequestCommon?.let {
            it.showLoadingDlg()
            it.requestGiftBoxMain(object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // The loading dialog is dismissed before the isAdded check, so it closes even
                    // when the fragment is no longer attached.
                    mRequestCommon?.dismissLoadingDlg()
                    if (!isAdded) return
                    val packet = msg.obj as? Response.GiftBoxMainRes
                    // Only a validated response replaces the stored data and builds the pager.
                    // Otherwise the fragment keeps its earlier state.
                    if (Const.isResponseValidate(packet?.result)) {
                        mGiftBoxMainRes = packet
                        // Sets the modulo to the number of cards, so the virtual positions set up
                        // in setViewPager map onto real cards.
                        mDivide = packet?.giftCardInfoList?.size ?: 0
                        setViewPager()
                        drawEventBanner()
                    }
                }
            })
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.textViewGiftBox -> {
                // A false result from Util.isLogin stops here, and the gift box screen opens only
                // when it returns true.
                if (!Util.isLogin(this))
                    return
                SingleFragmentActivity.startMyGiftBox(requireContext())
            }
            R.id.imageViewBack -> goBack()
            R.id.imageViewEventBanner -> {
                mGiftBoxMainRes?.let { packet ->
                    packet.bottomBannerInfo?: return
                    // No banner was drawn yet, so there is nothing to open.
                    if (mRandomValue == -1)
                        return
                        try {
                            mGiftBoxMainRes?.let { res ->
                                val link = res.bottomBannerInfo.get(mRandomValue).link
                                val title = res.bottomBannerInfo.get(mRandomValue).title

                                Analytics.send(context, "gift_main_line_banner", "" + res.bottomBannerInfo[mRandomValue].idx)
                                val uri = Uri.parse(link)
                                // http and https links open in WebViewActivity with the banner
                                // title, sharing on and type 2. Any other scheme goes to
                                // SchemeParser, which receives the title only when it is present.
                                if (uri.scheme == "http" || uri.scheme == "https") {
                                    val intent = Intent(requireContext(), WebViewActivity::class.java)
                                    intent.putExtra("ARG_TITLE", title)
                                    intent.putExtra("ARG_SHARE", true)
                                    intent.putExtra("ARG_URL", link)
                                    intent.putExtra("ARG_TYPE", 2)
                                    startActivity(intent)
                                } else {
                                    if (title == null) {
                                        SchemeParser.parseAndRun(this, Uri.parse(link))
                                    } else {
                                        SchemeParser.parseAndRun(this, Uri.parse(link), title)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }

                }
            }
        }
    }

    companion object {
        @JvmField
        var sFragmentLive = false

        @JvmStatic
        fun newInstance(moveGiftBox: Boolean, index: Int, isPopup: Boolean, title: String?): GiftMainFragment {
            val fragment = GiftMainFragment()
            fragment.mMoveGiftBox = moveGiftBox
            fragment.mIndex = index
            fragment.mIsPopup = isPopup
            fragment.mPopupTitle = title
            return fragment
        }
    }
}
