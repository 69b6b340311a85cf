/*
 * Builds the detail body for one class listing inside a hosting fragment and fills it from a
 * single Response.ClassDetailInfoRes. Construction runs onCreate, which finds every child view and
 * then fills each section in turn: ticket web page, map with a location marker, banner and
 * same-category fragments, the author's other classes, store items, reply gallery and review list,
 * and the author card. Most sections hide themselves when their slice of the response is null or
 * empty. Taps from the section buttons all go through onClick. The host must forward its lifecycle
 * calls so that the embedded MapView is created, resumed and destroyed with it.
 */
package com.belvotia.app.sssd.fragments.classs

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.naver.maps.geometry.LatLng
import com.naver.maps.map.CameraPosition
import com.naver.maps.map.CameraUpdate
import com.naver.maps.map.MapView
import com.naver.maps.map.NaverMap
import com.naver.maps.map.OnMapReadyCallback
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.OverlayImage
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.ReplyDescriptionAdapter
import com.belvotia.app.sssd.adapter.ReplyHorizontalAdapter
import com.belvotia.app.sssd.dialog.ItemReplyTabFragment
import com.belvotia.app.sssd.list.CardSectionCurationFragment
import com.belvotia.app.sssd.list.RecommandClassGroupFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ReplyInfo

import java.util.Locale

/**
 * Takes the hosting fragment and the response, and can be built with a null response. In that case
 * every section filler returns early, so only the layout from getItemVpassView is added. It acts
 * as its own click listener and as the map-ready callback.
 */
class ItemDetailVPassView(
    private val mFragment: Fragment,
    private val mClassDetailInfoRes: Response.ClassDetailInfoRes?
) : ItemDetailBasicView(mFragment), View.OnClickListener, OnMapReadyCallback {
    private lateinit var btnMoreClassList: LinearLayout
    private lateinit var btnShowMoreAuthorAnotherClass: FrameLayout
    private lateinit var imageViewAuthor: ImageView
    private lateinit var layoutAuthorOtherClass: LinearLayout
    private lateinit var layoutBannerContainer: LinearLayout
    private lateinit var layoutBtnShowMoreReply: FrameLayout
    private lateinit var layoutSameCategoryClass: LinearLayout
    private lateinit var layoutSameCategoryClassItem: LinearLayout
    private lateinit var layoutStoreItemContainer: LinearLayout
    private lateinit var mThisView: View
    private lateinit var otherClassRecyclerView: RecyclerView
    private lateinit var recyclerViewReplyDescription: RecyclerView
    private lateinit var storeItemRecyclerView: RecyclerView
    private lateinit var textFullAddress: TextView
    private lateinit var textLotAddress: TextView
    private lateinit var textSameCategoryClassTitle: TextView
    private lateinit var textSameCategoryClassTitleDesc: TextView
    private lateinit var textViewAuthorDesc: TextView
    private lateinit var textViewClassAuthorName: TextView
    private lateinit var userClassReplyRecyclerView: RecyclerView
    private var mWebView: WebView? = null
    private var mReplyHorizontalAdapter: ReplyHorizontalAdapter? = null
    private var mReplyDescriptionAdapter: ReplyDescriptionAdapter? = null
    private var mNaverMap: NaverMap? = null
    /**
     * Set to true while the reply tab dialog is opening so that a second tap is ignored.
     * dupHandler clears it 500 ms later.
     */
    private var mbDupClick = false
    private lateinit var mMapView: MapView
    /**
     * Holds a reference to mClassDetailInfoRes.replyList. It is assigned in both initReplyView and
     * setReplyAdapter, and the reply list screen started from the gallery listener reads it.
     */
    private var replyInfos: Array<ReplyInfo>? = null
    /**
     * Assigned only in setAuthorInfo. The reply image listener reads it when a tap happens rather
     * than when the listener is registered. By then onCreate has already set it, even though the
     * listener is registered earlier.
     */
    private var mAuthorId: String? = null

    /**
     * Evaluated on first access by passing mThisView to the base-class getter. Reading it before
     * onCreate has assigned mThisView throws UninitializedPropertyAccessException.
     */
    val introduceTitleView: View? by lazy {
        getVPassReplyView(mThisView)
    }

    // Clears the duplicate-click guard set when the reply tab is opened
    private val dupHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mbDupClick = false
        }
    }
    /**
     * Lazy like introduceTitleView, with the same rule: mThisView must be assigned before the
     * first read.
     */
    val replyTitleView: View? by lazy {
        getVpassReplyTitleView(mThisView)
    }

    /**
     * The controller and the item type are set before onCreate, so the section fillers can already
     * use mItemDetailController. The same "C" is passed to requestBookMark later in this class.
     */
    init {
        initController()
        setItemType("C")
        onCreate()
    }

    private fun onCreate() {
        // When getItemVpassView() is null nothing is built and no lateinit field is assigned. The
        // lifecycle forwards below read mMapView, so they are only valid once onCreate has got
        // past this line.
        mThisView = getItemVpassView() ?: return
        // The order matters. initView and setListener assign and read the lateinit views that the
        // later fillers depend on. initReplyView assigns the two reply RecyclerViews that
        // setReplyAdapter needs. The filled view is attached to this container only at the end.
        initView()
        setListener()
        initWebView()
        initNaverMap()
        setClassDetailInfo()
        initOtherClass()
        initStoreItem()
        initSameCategoryClassList()
        initReplyView()
        setAuthorInfo()
        this@ItemDetailVPassView.addView(mThisView)
    }

    private fun initView() {
        textFullAddress = mThisView.findViewById(R.id.textFullAddress)
        textLotAddress = mThisView.findViewById(R.id.textLotAddress)
        layoutAuthorOtherClass = mThisView.findViewById(R.id.layoutAuthorOtherClass)
        otherClassRecyclerView = mThisView.findViewById(R.id.otherClassRecyclerView)
        btnShowMoreAuthorAnotherClass = mThisView.findViewById(R.id.btnShowMoreAuthorAnotherClass)
        storeItemRecyclerView = mThisView.findViewById(R.id.storeItemRecyclerView)
        layoutStoreItemContainer = mThisView.findViewById(R.id.layoutStoreItemContainer)
        btnMoreClassList = mThisView.findViewById(R.id.btnMoreClassList)
        imageViewAuthor = mThisView.findViewById(R.id.imageViewAuthor)
        textViewClassAuthorName = mThisView.findViewById(R.id.textViewClassAuthorName)
        textViewAuthorDesc = mThisView.findViewById(R.id.textViewAuthorDesc)
        layoutBannerContainer = mThisView.findViewById(R.id.layoutBannerContainer)
        layoutSameCategoryClassItem =
            mThisView.findViewById(R.id.layoutSameCategoryClassItem)
        layoutSameCategoryClass = mThisView.findViewById(R.id.layoutSameCategoryClass)
        textSameCategoryClassTitle = mThisView.findViewById(R.id.textSameCategoryClassTitle)
        layoutBtnShowMoreReply = mThisView.findViewById(R.id.layoutBtnShowMoreReply)
        // A one-column grid, so store items and other classes stack vertically, one per row.
        storeItemRecyclerView.layoutManager = GridLayoutManager(mFragment.activity, 1)
        otherClassRecyclerView.layoutManager = GridLayoutManager(mFragment.activity, 1)
    }

    private fun setListener() {
        // Three targets are routed through lambdas into onClick. The map-address row passes this
        // directly, so every click ends in the same when branch.
        layoutBtnShowMoreReply.setOnClickListener { v -> onClick(v) }
        mThisView.findViewById<View>(R.id.imageViewNewHelper).setOnClickListener { v: View ->
            onClick(
                v
            )
        }
        mThisView.findViewById<View>(R.id.layoutBtnAuthorProfile)
            .setOnClickListener { v: View ->
                onClick(
                    v
                )
            }
        mThisView.findViewById<View>(R.id.layoutClassAddressInMap).setOnClickListener(this)
    }

    private fun initNaverMap() {
        mMapView = mThisView.findViewById(R.id.map_view)
        // Only a ClassDetailFragment host gets the MapView created and the async map request. With
        // any other host, onMapReady never fires and no marker or address text is set.
        if (mFragment is ClassDetailFragment) {
            mMapView.onCreate(mFragment.mSavedInstanceState)
            mMapView.getMapAsync(this)
        }
    }

    /**
     * The lifecycle forwards below must be called by the host in the usual Activity order so the
     * MapView tracks the screen. Each one reads the lateinit mMapView.
     */
    fun onStart() {
        mMapView.onStart()
    }

    fun onResume() {
        mMapView.onResume()
    }

    fun onPause() {
        mMapView.onPause()
    }

    fun onDestroy() {
        mMapView.onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        // A null bundle is skipped instead of being passed to the MapView.
        if (outState != null)
            mMapView.onSaveInstanceState(outState)
    }

    fun onStop() {
        mMapView.onStop()
    }

    fun onLowMemory() {
        mMapView.onLowMemory()
    }

    private fun initReplyView() {
        if (mClassDetailInfoRes == null) {
            return
        }

        // The adapters are cleared first, so setReplyAdapter creates fresh ones and attaches them.
        // It does not update adapters that may already exist.
        mReplyHorizontalAdapter = null
        mReplyDescriptionAdapter = null
        // These two RecyclerViews are looked up here rather than in initView. setReplyAdapter
        // therefore must not run before this point.
        userClassReplyRecyclerView = mThisView.findViewById(R.id.userClassReplyRecyclerView)
        recyclerViewReplyDescription =
            mThisView.findViewById(R.id.recyclerViewReplyDescription)
        replyInfos = mClassDetailInfoRes.replyList
        // The gallery reply list is laid out in a grid of four columns.
        userClassReplyRecyclerView.layoutManager = GridLayoutManager(mFragment.activity, 4)
        // A horizontal layout manager that refuses vertical scrolling, so the description row only
        // scrolls sideways inside the page.
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(
            mFragment.activity
        ) {
            override fun canScrollHorizontally(): Boolean {
                return true
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerViewReplyDescription.layoutManager = linearLayoutManager
        mThisView.findViewById<ImageView>(R.id.imageViewNoResult)
            .setBackgroundResource(Const.getEmptyImage())
        setReplyAdapter()
        // If the summary is missing, the method stops after the adapters are set. The visibility
        // of the more button and the reply containers below is then left as the layout defines it.
        val replySummaryInfo = mClassDetailInfoRes.replySummaryInfo ?: return
        // For example, a replyList of three entries gives length 3. The grid, the more button and
        // the popular-reply containers are then shown, and the fixed "more" label is set.
        val length = if (replyInfos == null) 0 else replyInfos!!.size
        if (length >= 1) {
            Const.visible(userClassReplyRecyclerView, layoutBtnShowMoreReply)
        } else {
            Const.gone(userClassReplyRecyclerView, layoutBtnShowMoreReply)
        }
        val isAuthorReply = replySummaryInfo.isExistAuthorReply
        Const.visible(mThisView, R.id.layoutReplyContainer)
        if (length > 0) {
            Const.visible(
                mThisView.findViewById(R.id.layoutPopReplyContainer),
                R.id.layoutOtherReplyContainer
            )
            val textViewReplyMore = mThisView.findViewById<TextView>(R.id.textViewReplyMore)
            textViewReplyMore.text = "작가의 더 많은 후기 보기"
        } else {
            val layout = mThisView.findViewById<View>(R.id.layoutNewReplyContainer)
            Const.visible(layout)
            // With no replies, the other-reply block is shown only when the summary reports that
            // the author has replied; otherwise the empty-state block is shown.
            if (isAuthorReply) {
                Const.visible(layout, R.id.layoutOtherReplyContainer)
                Const.gone(layout, R.id.layoutOtherReplyEmptyContainer)
            } else {
                Const.gone(layout, R.id.layoutOtherReplyContainer)
                Const.visible(layout, R.id.layoutOtherReplyEmptyContainer)
            }
            mThisView.findViewById<View>(R.id.textViewReplyMore)
                .setOnClickListener(
                    View.OnClickListener {
                        // The tap does nothing unless Util.isLogin reports a logged-in user.
                        if (!Util.isLogin(mFragment.activity)) {
                            return@OnClickListener
                        }
                        val idx = mClassDetailInfoRes.classDetailInfo.idx
                        val authorId = mClassDetailInfoRes.classDetailInfo.authorId
                        // Opens the author's reply list for this class and then logs the
                        // review-tab event with the class index as text.
                        SingleFragmentActivity.startAuthorReplyMore(
                            mFragment.activity,
                            idx,
                            authorId
                        )
                        Analytics.send(
                            mFragment.activity,
                            "class_detail_review_tab",
                            "" + idx
                        )
                    }
                )
        }
    }

    private fun setReplyAdapter() {
        if (mClassDetailInfoRes == null) {
            Const.gone(mThisView, R.id.layoutReplyContainer)
            return
        }

        val galleryReplyList = mClassDetailInfoRes.galleryReplyList
        replyInfos = mClassDetailInfoRes.replyList
        // This check only decides the visibility of layoutReplyContainer for a moment. The
        // unconditional visible call further down leaves the container shown whenever a response
        // exists.
        if (galleryReplyList != null && galleryReplyList.isNotEmpty()) {
            Const.visible(mThisView, R.id.layoutReplyContainer)
        } else {
            Const.gone(mThisView, R.id.layoutReplyContainer)
        }
        if (replyInfos != null && replyInfos!!.isNotEmpty()) {
            Const.visible(mThisView, R.id.layoutReplyDescriptionContainer)
        } else {
            Const.gone(mThisView, R.id.layoutReplyDescriptionContainer)
        }
        val textViewReplyCount = mThisView.findViewById<TextView>(R.id.textViewReplyCount)
        // The count comes from replyList. For example, five entries show "5개". An empty or null
        // list hides the label.
        val galleryReplyCount = if (mClassDetailInfoRes.replyList == null) 0 else mClassDetailInfoRes.replyList.size
        if (galleryReplyCount == 0) {
            textViewReplyCount.visibility = View.GONE
        } else {
            textViewReplyCount.text = galleryReplyCount.toString() + "개"
            textViewReplyCount.visibility = View.VISIBLE
        }
        Const.visible(mThisView, R.id.layoutReplyContainer)
        // The first call creates the adapter and attaches it to the grid. Any later call pushes
        // the new list into the existing adapter instead.
        if (mReplyHorizontalAdapter == null) {
            mReplyHorizontalAdapter = ReplyHorizontalAdapter(
                mFragment,
                galleryReplyList
            )
            userClassReplyRecyclerView.adapter = mReplyHorizontalAdapter
        } else {
            mReplyHorizontalAdapter!!.updateData(galleryReplyList)
        }
        mReplyHorizontalAdapter!!.setOnReplyImageClickListener { type, replyInfo, index ->
            when (type) {
                // Types 0 and 1 collect the first image URL of every gallery reply and open the
                // full image viewer. This needs a non-null gallery list, and each reply must have
                // at least one image URL, or the lookup throws.
                0, 1 -> {
                    val replyImgs=ArrayList<String>()
                    for (index in galleryReplyList!!.indices) {
                        replyImgs.add(galleryReplyList[index].userImageUrl[0])
                    }
                    SingleFragmentActivity.startReplyAllDisplay(
                        mFragment.activity,
                        replyImgs,
                        mAuthorId
                    )
                }
                // Type 2 opens the reply list at the tapped position, so index must be non-null.
                // Any other type is ignored.
                2 -> SingleFragmentActivity.startReplyListFragment(
                    mFragment.activity,
                    replyInfos,
                    mAuthorId,
                    index!!
                )
                else -> {
                }
            }
        }
        val layoutSatisfaction =
            mThisView.findViewById<LinearLayout>(R.id.layoutGallerySatifiscation)
        val layoutParams = layoutSatisfaction.layoutParams as LinearLayout.LayoutParams
        val textViewSatisfaction = mThisView.findViewById<TextView>(R.id.textViewSatisfaction)
        val satisfaction = mClassDetailInfoRes.replySummaryInfo?.satisfaction
        if (satisfaction != null) {
            // With gallery replies above it, the satisfaction block gets a 24 dp top margin;
            // otherwise the margin is 0. For example, a satisfaction of 92 shows "92%".
            if (galleryReplyList != null && galleryReplyList.isNotEmpty()) layoutParams.topMargin =
                DisplayHelper.pxFromDp(mFragment.requireContext(), 24f) else layoutParams.topMargin = 0
            Const.visible(mThisView, R.id.layoutGallerySatifiscation)
            textViewSatisfaction.text = "$satisfaction%"
        } else {
            Const.gone(mThisView, R.id.layoutGallerySatifiscation)
        }
        // Same create-or-update rule as the gallery adapter. The author id is passed only when the
        // adapter is first created.
        if (mReplyDescriptionAdapter == null) {
            mReplyDescriptionAdapter = ReplyDescriptionAdapter(
                mFragment,
                replyInfos,
                mClassDetailInfoRes.classDetailInfo?.authorId
            )
            recyclerViewReplyDescription.adapter = mReplyDescriptionAdapter
        } else {
            mReplyDescriptionAdapter!!.updateData(replyInfos)
        }
    }

    private fun initWebView() {
        if (mClassDetailInfoRes == null) return
        // Without a ticket URL, mWebView stays null and the web section is never loaded.
        if (mClassDetailInfoRes.classDetailInfo == null || mClassDetailInfoRes.classDetailInfo.ticketInfoUrl == null) return
        // The safe cast yields null if the view is not a WebView. Every later call uses ?. and so
        // is skipped in that case.
        mWebView = mThisView.findViewById<View>(R.id.webView) as? WebView
        setCommonWebView(mWebView)
        // Exposes AndroidBridge to the loaded page's JavaScript under the name SssdApps.
        mWebView?.addJavascriptInterface(AndroidBridge(), "SssdApps")
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedIcon(view: WebView, icon: Bitmap) {
                super.onReceivedIcon(view, icon)
            }
        }
        mWebView?.loadUrl(mClassDetailInfoRes.classDetailInfo.ticketInfoUrl)
    }

    private fun initSameCategoryClassList() {
        // Needs an attached activity, because requireContext below throws otherwise.
        if (mFragment.activity == null) return
        if (mClassDetailInfoRes == null) return
        if (mClassDetailInfoRes.sameCategoryClassList.isNotEmpty()) {
            layoutSameCategoryClass.visibility = View.VISIBLE
            // Clears any earlier container so that repeated calls do not stack FrameLayouts.
            layoutSameCategoryClassItem.removeAllViews()
            val frameLayout = FrameLayout(mFragment.requireContext())
            // The container's id is the class index, and the fragment transaction uses that id to
            // find where to place the card fragment.
            frameLayout.id = mClassDetailInfoRes.classDetailInfo.idx
            layoutSameCategoryClassItem.addView(frameLayout)
            val cardSectionCurationFragment = CardSectionCurationFragment()
            cardSectionCurationFragment.setHideTitle(true)
            cardSectionCurationFragment.setClassList(mClassDetailInfoRes.sameCategoryClassList)
            // The child fragment manager keeps the card fragment inside the host.
            // commitAllowingStateLoss lets the commit go through even after the host's state has
            // been saved.
            val fragmentManager: FragmentManager = mFragment.childFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(frameLayout.id, cardSectionCurationFragment)
            fragmentTransaction.commitAllowingStateLoss()
        } else layoutSameCategoryClass.visibility = View.GONE
    }

    private fun setClassDetailInfo() {
        if (mClassDetailInfoRes == null) return
        val mClassDetailInfo = mClassDetailInfoRes.classDetailInfo
        if (mClassDetailInfo?.bannerInfos != null) {
            // Old banner content is removed before a new container is added, so rebuilding does
            // not duplicate the banner.
            if (layoutBannerContainer.childCount != 0) {
                layoutBannerContainer.removeAllViews()
            }
            try {
                val frameLayout = FrameLayout(mFragment.requireContext())
                // A fixed id is used so that replace can target this container.
                frameLayout.id = 7500
                layoutBannerContainer.addView(frameLayout)
                // Unlike the same-category section, this uses the host's own fragment manager.
                // requireFragmentManager throws when the host is not attached, and that exception,
                // like any other raised in this block, is caught. The container's visibility is
                // then left unchanged.
                val fragmentManager: FragmentTransaction = mFragment.requireFragmentManager().beginTransaction()
                val recommendedClassGroupFragment = RecommandClassGroupFragment()
                recommendedClassGroupFragment.setBannerInfo(mClassDetailInfo.bannerInfos)
                recommendedClassGroupFragment.setBottomMargin(0)
                fragmentManager.replace(frameLayout.id, recommendedClassGroupFragment)
                fragmentManager.commitAllowingStateLoss()
                layoutBannerContainer.visibility = View.VISIBLE
            } catch (e: Exception) {
            }
        } else layoutBannerContainer.visibility = View.GONE
    }

    private fun initStoreItem() {
        if (mClassDetailInfoRes == null) return
        val list = mClassDetailInfoRes.storeItemList
        // An empty or null store list hides the whole store section. Otherwise a single-column
        // adapter is attached.
        if (list == null || list.isEmpty()) {
            layoutStoreItemContainer.visibility = View.GONE
        } else {
            // The store list is passed in the third argument. initOtherClass passes its list in
            // the second.
            val adapter = OtherClassRecyclerViewAdapter(mFragment, null, list, false)
            storeItemRecyclerView.adapter = adapter
        }
    }

    private fun initOtherClass() {
        if (mClassDetailInfoRes == null) return
        val list = mClassDetailInfoRes.authorAnotherClass
        if (list == null || list.isEmpty()) {
            layoutAuthorOtherClass.visibility = View.GONE
            return
        }
        val adapter = OtherClassRecyclerViewAdapter(mFragment, list, null, false)
        // The tag must carry the row position as decimal text, because toInt throws otherwise.
        // When the controller reports the result, that row's bookMarked is set to "Y" or "N" and
        // the whole list is handed back to the adapter. If mItemDetailController is null, no
        // request is made.
        adapter.setOnBookMarkClickListener { type, tag ->
            mItemDetailController?.requestBookMark(type, "C") { isOn: Boolean, _: String? ->
                val pos = tag.toString().toInt()
                if (isOn) {
                    list[pos].bookMarked = "Y"
                } else {
                    list[pos].bookMarked = "N"
                }
                adapter.setClassInfos(list)
            }
        }
        otherClassRecyclerView.adapter = adapter
        // Opens the author's detail screen, the same destination as the author profile button in
        // onClick.
        btnShowMoreAuthorAnotherClass.setOnClickListener {
            SingleFragmentActivity.startAuthorDetail(
                mFragment.activity,
                mClassDetailInfoRes.classDetailInfo.authorId,
                null
            )
        }
    }

    private fun setAuthorInfo() {
        if (mClassDetailInfoRes == null) return
        val classDetailInfo = mClassDetailInfoRes.classDetailInfo ?: return
        mAuthorId = classDetailInfo.authorId
        // A null or empty profile URL falls back to the default thumbnail resource instead of
        // loading an image.
        if (TextUtils.isEmpty(classDetailInfo.authorProfileUrl)) {
            val imageRes: Int = Const.getDefaultThumnailRes()
            imageViewAuthor.setImageResource(imageRes)
        } else {
            GlideWrapper.LoadImage(mFragment, classDetailInfo.authorProfileUrl, imageViewAuthor)
        }
        textViewClassAuthorName.text = classDetailInfo.authorName
        textViewAuthorDesc.text = classDetailInfo.authorIntroduction
        // The premium badge row is shown or hidden from the isPremiumAuthor flag.
        if (classDetailInfo.isPremiumAuthor) {
            mThisView.findViewById<View>(R.id.layoutPremiumAuthor).visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.layoutPremiumAuthor).visibility = View.GONE
        }
    }

    /**
     * Builds a geo URI and opens it with ACTION_VIEW, so whichever installed app handles geo URIs
     * receives it. startActivity throws ActivityNotFoundException if no app does.
     */
    private fun openGoogleMaps() {
        if (mClassDetailInfoRes == null) return
        val classDetailInfo = mClassDetailInfoRes.classDetailInfo

        // streetAddress and detailAddress are joined with no separator. A null part is left out,
        // and the joined address is URI-encoded.
        var address: String? = classDetailInfo.streetAddress ?: ""
        address += classDetailInfo.detailAddress ?: ""
        // For example, latitude 37.5 and longitude 127.0 give "geo:37.500000,127.000000?q="
        // followed by the encoded address. Locale.KOREA keeps '.' as the decimal point.
        val uri =
            String.format(Locale.KOREA, "geo:%f,%f?q=", classDetailInfo.latitude, classDetailInfo.longitude) + Uri.encode(address)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        mFragment.startActivity(intent)
    }

    /**
     * Alpha and visibility are reset first so that a hint already faded out shows again before the
     * fade runs.
     */
    private fun startAnimationGone(view: View) {
        view.alpha = 1.0f
        view.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(
            mFragment.activity,
            R.anim.anim_opercity_gone
        )
        // With fillAfter, the view keeps the animation's last frame after it ends, but its
        // visibility stays VISIBLE.
        anim.isFillEnabled = true
        anim.fillAfter = true
        view.startAnimation(anim)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutBtnShowMoreReply -> {
                // A second tap within 500 ms is dropped. The guard is set before the dialog is
                // shown and is cleared by the delayed message posted below.
                if (mbDupClick) return
                if (mClassDetailInfoRes == null) return
                if (mClassDetailInfoRes.classDetailInfo == null) return
                mbDupClick = true
                val classId = mClassDetailInfoRes.classDetailInfo.idx
                Analytics.send(
                    mFragment.activity,
                    "class_detail_review_tab2",
                    "" + classId
                )
                val authorId = mClassDetailInfoRes.classDetailInfo?.authorId
                // The dialog is shown through the host's child fragment manager with no tag.
                val tab = ItemReplyTabFragment.newInstance(classId, authorId)
                tab.show(mFragment.childFragmentManager, null)
                dupHandler.sendEmptyMessageDelayed(0, 500)
            }
            R.id.layoutBtnAuthorProfile -> {
                if (mClassDetailInfoRes == null) return
                if (mClassDetailInfoRes.classDetailInfo == null) return
                SingleFragmentActivity.startAuthorDetail(
                    mFragment.activity,
                    mClassDetailInfoRes.classDetailInfo.authorId,
                    null
                )
            }
            R.id.layoutClassAddressInMap -> {
                openGoogleMaps()
            }
            R.id.imageViewHelper -> {
                val textViewHelper = mThisView.findViewById<TextView>(R.id.textViewHelper)
                startAnimationGone(textViewHelper)
            }
            // Fades out the hint text that belongs to the tapped helper icon.
            R.id.imageViewNewHelper -> {
                val textViewNewHelper = mThisView.findViewById<TextView>(R.id.textViewNewHelper)
                startAnimationGone(textViewNewHelper)
            }
        }
    }

    private inner class AndroidBridge {
        @JavascriptInterface
        fun setImageUrl(imageUrl: String?) {
        }
    }

    /**
     * Runs only from onMapReady. A missing response or map stops it before anything is drawn.
     */
    private fun initNaverMapState() {
        if (mClassDetailInfoRes == null) return
        if (mNaverMap == null) return
        // The map goes to the base class first, before the load listener is added.
        setNaverMapView(mNaverMap!!)
        // Once the map has loaded, it places the marker at the class coordinates, moves the camera
        // there at zoom 14 and fills the two address labels. A missing classDetailInfo skips all
        // of this.
        mNaverMap!!.addOnLoadListener {
            val classDetailInfo = mClassDetailInfoRes.classDetailInfo ?: return@addOnLoadListener
            val latLng = LatLng(classDetailInfo.latitude, classDetailInfo.longitude)
            val marker = Marker()
            marker.icon = OverlayImage.fromResource(R.mipmap.icon_location_naver_map)
            marker.width = 0
            marker.height = 0
            marker.position = latLng
            marker.map = mNaverMap
            mNaverMap?.moveCamera(CameraUpdate.toCameraPosition(CameraPosition(latLng, 14.0)))
            textFullAddress.text = classDetailInfo.streetAddress + " " + classDetailInfo.detailAddress
            textLotAddress.text = "지번 : " + classDetailInfo.streetAddress
        }
    }

    /**
     * Called after getMapAsync from initNaverMap. The map is stored here first, because
     * initNaverMapState returns early while mNaverMap is null.
     */
    override fun onMapReady(naverMap: NaverMap) {
        mNaverMap = naverMap
        initNaverMapState()
    }
}
