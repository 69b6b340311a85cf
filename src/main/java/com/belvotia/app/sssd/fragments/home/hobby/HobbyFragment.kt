/*
 * Shows a hobby-place screen with a collapsing header, a list of sections, and back and share
 * buttons. On view creation it sizes the header from the screen width, wires the clicks, and sends
 * one hobby-place request built from an index and a region. A valid response is copied into eight
 * list items that differ only in their type, each with an analytics bundle, and the items are
 * handed to HobbyAdapter. As the list scrolls, the offset fades the title and toolbar background
 * in and switches the icon set once they are fully shown. The share button opens a dialog with the
 * first item's share URL.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.RegionInfo
import kotlin.jvm.JvmStatic

class HobbyFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    private lateinit var mTvTitle: TextView
    private lateinit var mIvBack: ImageView
    private lateinit var mIvShared: ImageView
    private lateinit var mHobbyRecyclerView: RecyclerView
    private lateinit var mToolBarBackground: View
    private var mTitle: String? = null
    private var mHobbyList: ArrayList<HobbyManagerData> = ArrayList()
    /**
     * Running sum of every dy passed to onScrolled; it is reset to 0 in onCreateView because a new
     * list starts at the top.
     */
    private var mScrollY = 0f
    /**
     * Header image height, set to 174/360 of the device width; for example, a 720px-wide screen
     * gives 348px.
     */
    private var mMinScrollY = 0f
    /**
     * Scroll distance at which the toolbar becomes fully opaque: the header height minus the 50dp
     * toolbar and the status bar.
     */
    private var mViewDimY = 0f
    private var isStatusBarColorWhite = true
    /**
     * Last theme applied by changeStatusBarColor, which compares against it to skip repeated work;
     * setHeaderMargin calls changeColorWhite directly and leaves this value unchanged.
     */
    private var mbLastTheme = true
    /**
     * -1 means no index: the request then sends a null idx, and the analytics bundle uses region
     * codes instead of list_id.
     */
    private var mIdx: Long = -1
    private var mRegionInfo: RegionInfo? = null

    companion object {
        @JvmStatic
        fun newInstance(title: String?, idx: Long, regionInfo: RegionInfo?): HobbyFragment {
            val fragment = HobbyFragment()
            fragment.mIdx = idx
            fragment.mTitle = title
            fragment.mRegionInfo = regionInfo
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_hobby_layout, container, false)
        mScrollY = 0f
        // Worked example: 720 * 174 / 360 = 348, using integer division before the conversion to
        // float.
        mMinScrollY = (DisplayHelper.getDeviceWidth(requireContext()) * 174 / 360).toFloat()
        // With 50dp equal to 100px and a 48px status bar, 348 - 100 - 48 gives a fade distance of
        // 200px.
        mViewDimY =
            mMinScrollY - DisplayHelper.pxFromDp(requireContext(), 50f) - DisplayHelper.getStatusBarHeight(requireContext())
        // Order matters: initView sets mToolBarBackground before setHeaderMargin reads it, and
        // initRecyclerView sets mHobbyRecyclerView before the response handler assigns its
        // adapter.
        initView()
        initRecyclerView()
        setListener()
        setHeaderMargin()
        requestHobbyPlaceMain()
        return mThisView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView() {
        mTvTitle = mThisView!!.findViewById(R.id.textViewTitle)
        mIvBack = mThisView!!.findViewById(R.id.imageViewBack)
        mIvShared = mThisView!!.findViewById(R.id.imageViewShare)
        mToolBarBackground = mThisView!!.findViewById(R.id.viewToolbarBackground)
    }

    private fun setHeaderMargin() {
        val layoutHeaderContainer = mThisView!!.findViewById<RelativeLayout>(R.id.layoutHeaderContainer)
        val layoutParamsLayoutHeaderContainer = layoutHeaderContainer.layoutParams as RelativeLayout.LayoutParams
        // Header height is the status bar plus 50dp, and the top padding pushes its contents below
        // the status bar.
        layoutParamsLayoutHeaderContainer.height =
            DisplayHelper.getStatusBarHeight(requireContext()) + DisplayHelper.pxFromDp(requireContext(), 50f)
        layoutHeaderContainer.setPadding(0, DisplayHelper.getStatusBarHeight(requireContext()), 0, 0)
        layoutHeaderContainer.layoutParams = layoutParamsLayoutHeaderContainer

        val layoutParamsToolBarBackground = mToolBarBackground!!.layoutParams as RelativeLayout.LayoutParams
        // The toolbar background is given the same height as the header, so the fade covers the
        // status bar area too.
        layoutParamsToolBarBackground.height = layoutParamsLayoutHeaderContainer.height
        mToolBarBackground!!.layoutParams = layoutParamsToolBarBackground

        changeColorWhite()
    }

    private fun initRecyclerView() {
        mHobbyRecyclerView = mThisView!!.findViewById(R.id.recyclerView)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(requireContext())
        mHobbyRecyclerView!!.layoutManager = layoutManager
        mHobbyRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollY += dy.toFloat()
                // Worked example: with mViewDimY = 200, mScrollY = 100 gives alpha 0.5, and
                // mScrollY = 250 gives 1.25, which is clamped to 1.
                var alpha = mScrollY / mViewDimY
                // changeStatusBarColor runs on every scroll event; only the crossing of the fully
                // opaque point changes what it applies.
                if (alpha >= 1) {
                    alpha = 1f
                    isStatusBarColorWhite = true
                    changeStatusBarColor(true)
                } else {
                    isStatusBarColorWhite = false
                    changeStatusBarColor(false)
                }
                mTvTitle.alpha = alpha
                mToolBarBackground.alpha = alpha
            }
        })
    }

    private fun changeStatusBarColor(_isStatusBarWhite: Boolean) {
        // Returning early avoids resetting the icon resources on every scroll event when the theme
        // is unchanged.
        if (mbLastTheme == _isStatusBarWhite) {
            return
        }
        // true means an opaque toolbar, so the black icons and changeColorBlack are applied; false
        // restores the white icons.
        if (_isStatusBarWhite) {
            changeColorBlack()
            mIvShared.setBackgroundResource(R.mipmap.ic_share_outline_balck_28)
            mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28)
        } else {
            mIvShared.setBackgroundResource(R.mipmap.ic_share_outline_white_28)
            mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28)
            changeColorWhite()
        }
        mbLastTheme = _isStatusBarWhite
    }

    private fun setListener() {
        mThisView!!.findViewById<ImageView>(R.id.imageViewBack).setOnClickListener(this)
        mThisView!!.findViewById<ImageView>(R.id.imageViewShare).setOnClickListener(this)
    }

    private fun requestHobbyPlaceMain() {
        // Sends nothing when Const.isAppErrorCheck(this) returns true.
        if (Const.isAppErrorCheck(this)) {
            return
        }
        val req = Request.ReqHobbyPlaceMain()
        req.userId = UserInfoManager.getUserId(requireContext())
        // The -1 sentinel is sent as null rather than as a number.
        req.idx = if (mIdx == -1L) null else mIdx
        // Region priority: the one passed to newInstance, then the first favorite region from the
        // local DB, then null.
        if (mRegionInfo != null) {
            req.regionInfo = mRegionInfo
        } else {
            val regionInfoList = RegionInfoBuilder.getFavoriteRegionDB(requireContext())
            if (regionInfoList != null && regionInfoList.size > 0) {
                req.regionInfo = regionInfoList[0]
            } else {
                req.regionInfo = null
            }
        }
        // The handler dismisses this dialog first, before any check, so it closes whatever the
        // response contains.
        mRequestCommon?.showLoadingDlg()
        mRequestCommon?.send(req, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                mRequestCommon?.dismissLoadingDlg()
                // The safe cast yields null for a message of another type;
                // Const.isResponseValidate then receives a null result.
                val res = msg.obj as? Response.HobbyPlaceRes
                if (Const.isResponseValidate(res?.result)) {
                    // Clearing first keeps a repeated response from duplicating items.
                    mHobbyList.clear()
                    // One list item per section type
                    for (type in 0..7) {
                        val data = HobbyManagerData()
                        data.thumbUrl = res?.thumbUrl
                        data.placeTitle = res?.placeTitle
                        data.thumbTitle = res?.thumbTitle
                        data.todayPossibleClassList = res?.todayPossibleClassList
                        data.bannerList = res?.bannerList
                        data.allClassList = res?.allClassList
                        data.classCategoryInfos = res?.classCategoryInfos
                        data.hobbyPlaceCardInfoList = res?.hobbyPlaceCardInfoList
                        data.shareUrl = res?.shareUrl
                        data.replyList = res?.replyList
                        // Type is the only field that differs between the eight items; all other
                        // fields point to the same response data.
                        data.type = type
                        val bundle = Bundle()
                        bundle.putString("category", "hobby_place")
                        // Analytics key priority: list_id when an index was given; otherwise
                        // sig_code before ctprvn_code; neither key when the request region is
                        // null.
                        if (mIdx != -1L) {
                            bundle.putString("list_id", mIdx.toString())
                        } else {
                            if (req.regionInfo != null) {
                                val sigCode = req.regionInfo.sigCode
                                val ctprvnCode = req.regionInfo.ctprvnCode
                                if (sigCode != null) {
                                    bundle.putString("sig_code", sigCode)
                                } else if (ctprvnCode != null) {
                                    bundle.putString("ctprvn_code", ctprvnCode)
                                }
                            }
                        }
                        data.analyticsBundle = bundle
                        mHobbyList.add(data)
                    }

                    // Checked again because this code runs when the asynchronous reply arrives,
                    // after the fragment may have changed state.
                    if (Const.isAppErrorCheck(this@HobbyFragment)) {
                        return
                    }
                    if (mHobbyList != null && mHobbyList.size > 0) {
                        // Every item shares the same shareUrl, so the first item decides whether
                        // the share icon is shown.
                        if (mHobbyList[0].shareUrl != null) {
                            mThisView!!.findViewById<View>(R.id.imageViewShare).visibility = View.VISIBLE
                        } else {
                            mThisView!!.findViewById<View>(R.id.imageViewShare).visibility = View.GONE
                        }
                    }
                    // A new adapter is created for each valid response instead of updating the
                    // existing one.
                    mHobbyRecyclerView!!.adapter = HobbyAdapter(this@HobbyFragment, mHobbyList)
                    mTvTitle.text = res?.thumbTitle
                }
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageViewBack -> {
                goBack()
            }
            R.id.imageViewShare -> {
                // Before a valid response arrives the list is empty, so tapping share does
                // nothing.
                if (mHobbyList != null) {
                    if (mHobbyList.size > 0) {
                        val sharedUrl = mHobbyList!![0].shareUrl
                        if (sharedUrl != null) {
                            // The dialog opens only when a share URL exists, and it is hosted by
                            // this fragment's child fragment manager.
                            val dlg = InviteFriendShareDialogFragment.newInstance(11, sharedUrl, -1)
                            dlg.show(childFragmentManager, null)
                        }
                    }
                }
            }
        }
    }
}
