/*
 * Shows a two-column grid of store items inside a fragment, loaded page by page from the main
 * server URL. Building the view inflates the layout, sets up the grid and sends a first request
 * for main category 10. That response supplies the category list and starts requestCategoryList
 * for the selected index. Each page of items is merged into mStoreList and passed to the adapter
 * by setAdapter. The flags loading, mbReqInit, reqPage and mReqSeq are shared between category
 * switches, endless scrolling and response handling, and all callbacks run on the main looper.
 */
package com.belvotia.app.sssd.fragments.diyhome.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.diyhome.adapter.HClassDiyAdapter
import com.belvotia.app.sssd.interfaces.OnScrollListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.StoreCategoryInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

/**
 * The FrameLayout's context is the fragment's activity, and requireActivity throws if the fragment
 * is not attached when the view is built.
 */
class HClassDiyView(private val mFragment: Fragment) : FrameLayout(mFragment.requireActivity()), View.OnClickListener {

    private lateinit var mThisView : View
    private lateinit var mViewSpaced : View
    var mCategoryView : RecyclerView? = null
    private var mHomeClassRecommendAdapter : HClassDiyAdapter? = null
    /**
     * Starts as an empty list. The first non-empty page replaces it with the response's own list
     * object, and later pages are appended to that object.
     */
    private var mStoreList : MutableList<StoreItemInfo>? = ArrayList()
    private var mStoreItemListRes : Response.StoreItemListRes? = null
    private var mStoreCategoryInfo : Array<StoreCategoryInfo>? = null
    /**
     * Position in mStoreCategoryInfo of the selected category. It is 0 until the adapter's refresh
     * listener changes it.
     */
    private var mIndex : Int = 0
    private val mAnalyticsBundle = Bundle()
    private var mOnScrollListener: OnScrollListener? = null
    /**
     * Running vertical offset passed to mOnScrollListener. setSpacedView seeds it, and each scroll
     * adds its dy.
     */
    private var mScrollY : Int = 0
    private var manager : GridLayoutManager? = null
    /**
     * Set while a category request waits for its current response. While it is set,
     * requestCategoryList does nothing and onLoadMore does not advance reqPage.
     */
    private var loading = false
    /**
     * When true, the next non-empty page replaces mStoreList instead of being appended to it.
     */
    private var mbReqInit = false
    /**
     * Page number sent as pageCount, where 0 is the first page of a category.
     */
    private var reqPage = 0
    /**
     * Raised by one for each category request. A response whose captured number no longer matches
     * is dropped.
     */
    private var mReqSeq = 0


    private var mRequestCommon : RequestCommon? = null
    init {
        if (mRequestCommon == null){
            mRequestCommon = RequestCommon(mFragment.activity)
        }
        // The RequestCommon instance is created first so the adapter callbacks set up later can
        // use it.
        createView()
    }

    private fun createView() {
        val inflater = LayoutInflater.from(mFragment.activity)
        mThisView = inflater.inflate (R.layout.view_home_class_diy_layout, this, false)
        // initView must run before initSpaceView, because mViewSpaced is a lateinit property
        // assigned in initView. Reading it earlier would throw.
        initView()
        setListener()
        initSpaceView()
        // The request is sent before addView, but its handler callback runs later on the main
        // looper, after construction has finished.
        reqStoreListInfo()
        addView(mThisView)
    }

    fun setScrollTop() {
        mCategoryView?.smoothScrollToPosition(0)
    }

    fun setSpacedView(nScrollY: Int) {
        // Sets the starting value that later scroll deltas add to. It does not move the list
        // itself.
        mScrollY = nScrollY
    }

    private fun initSpaceView() {
        // The cast requires the spacer's parent in the layout to be a LinearLayout, or a
        // ClassCastException is thrown.
        val params = mViewSpaced.layoutParams as LinearLayout.LayoutParams
        // The spacer fills a full device height so the view takes up the screen until setAdapter
        // hides it.
        params.height = DisplayHelper.getDeviceHeight(context)
        mViewSpaced.layoutParams = params
    }

    private fun initView() {

        mViewSpaced = mThisView.findViewById(R.id.viewSpaced)

        mCategoryView = mThisView.findViewById(R.id.recyclerViewCategory)
        manager = GridLayoutManager(context, 2)
        manager?.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // Position 0 spans both columns as a full-width row. Every later item takes one
                // column, so positions 1 and 2 share the second row.
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) {
                        2
                    } else 1
                }
            }
        mCategoryView?.layoutManager = manager
    }

    private fun setAdapter() {
        // setAdapter does nothing until a response with items is stored. Only the first full pass
        // creates the adapter and the scroll listener, and later calls only refresh the index and
        // the items.
        if (mStoreList == null) return
        if (mStoreItemListRes == null) return
        if (mStoreItemListRes?.storeItemInfos == null) return
        mViewSpaced.visibility = GONE
        mCategoryView?.visibility = VISIBLE
        val categoryInfos = mStoreItemListRes?.categoryInfos
        if (mHomeClassRecommendAdapter == null){
            // The adapter receives an array copy of mStoreList. Every later change must be pushed
            // again through setStoreItemInfos.
            mHomeClassRecommendAdapter = HClassDiyAdapter(
                mFragment,
                categoryInfos,
                mStoreList?.toTypedArray())
            mHomeClassRecommendAdapter?.also { homeClassRecommendAdapters ->
                homeClassRecommendAdapters.setOnRefreshListener { data ->
                    data?.also {
                        // The callback data is a category position. Paging is reset, and mbReqInit
                        // makes the response replace the list. Clearing loading lets a new request
                        // go out even while an older one is pending, and mReqSeq then makes the
                        // older response be ignored.
                        mIndex = it as Int
                        reqPage = 0
                        mbReqInit = true
                        loading = false
                        requestCategoryList()

                        // The analytics event uses the main category name if there is one,
                        // otherwise the sub-category name. If neither exists, nothing is sent.
                        val mainCategoryName = mStoreItemListRes?.categoryInfos?.get(it)?.mainCategoryName
                        if (mainCategoryName != null) {
                            Analytics.send(context, "kit_main_subcategory_diy", mainCategoryName)
                        } else {
                            val subCategoryName = mStoreItemListRes?.categoryInfos?.get(it)?.subCategoryName
                            if (subCategoryName != null) {
                                Analytics.send(context, "kit_main_subcategory_diy", subCategoryName)
                            }
                        }

                        // Any exception here, such as an index outside categoryInfos, is swallowed
                        // so the category switch still goes ahead.
                        try {
                            val bundle = Bundle()
                            bundle.putString("category", "diy_kit")
                            bundle.putString("category2", mStoreItemListRes?.categoryInfos?.get(it)?.subCategoryId.toString())
                            Analytics.send(context, null, bundle, "kit_list_click")
                            Analytics.sendAppsFlyerListView(context, "diy_kit")
                        } catch (e: Exception) {

                        }
                    }
                }
                homeClassRecommendAdapters.setAnalyticsBundle(mAnalyticsBundle)
                homeClassRecommendAdapters.setEventName("list_item_click")

                // The click data is a position in mStoreList. When the detail screen reports back,
                // the item's bookmark state is stored as "Y" or "N" and the full array is sent to
                // the adapter again.
                homeClassRecommendAdapters.setOnItemClickListener { data ->
                    (data as Int).also { pos ->
                        val info = mStoreList?.get(pos)
                        info?.also {
                            SingleFragmentActivity.startStoreItemDetail(
                                mFragment.activity,
                                it.idx
                            ) { isBookMark, recordId ->
                                mStoreList?.get(pos)?.bookMarked = if (isBookMark) "Y" else "N"
                                mHomeClassRecommendAdapter?.setStoreItemInfos(
                                    mStoreList?.toTypedArray()
                                )
                            }
                        }
                    }
                }

                homeClassRecommendAdapters.setOnBookmarkChangeListener { reqVal, pos ->
                    mRequestCommon?.requestBookMark(reqVal, "S") { isBookMark, recordId ->
                        val nPos = pos.toString().toInt()
                        mStoreList?.get(nPos)?.bookMarked = if (isBookMark) "Y" else "N"
                        mHomeClassRecommendAdapter?.setStoreItemInfos(
                            mStoreList?.toTypedArray()
                        )

                        if (isBookMark) {
                            try {
                                if (mHomeClassRecommendAdapter?.mCategoryIndex == 0) {
                                    Analytics.send(
                                        mFragment.context,
                                        mStoreList?.get(nPos),
                                        mAnalyticsBundle,
                                        "list_add_wishlist"
                                    )
                                } else {
                                    // This writes category2 into the shared bundle and leaves it
                                    // there, so later events sent with that bundle also carry the
                                    // value.
                                    mAnalyticsBundle.putString(
                                        "category2",
                                        mStoreCategoryInfo?.get(mIndex)?.mainCategoryId.toString()
                                    )
                                    Analytics.send(
                                        mFragment.context,
                                        mStoreList?.get(nPos),
                                        mAnalyticsBundle,
                                        "list_add_wishlist"
                                    )
                                }
                            } catch (e: Exception) {
                                LogUtil.LogD("Exception : $e")
                            }
                        }
                    }
                }
                mCategoryView?.adapter = homeClassRecommendAdapters

            }

        mCategoryView?.addOnScrollListener(
            object: EndlessRecyclerViewScrollListener(manager) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView
                ) {
                    // The page argument is not used, because paging follows reqPage. A new page is
                    // requested only when no request is pending, and mbReqInit is false so the
                    // page is appended.
                    if (!loading) {
                        reqPage++
                        loading = false
                        mbReqInit = false
                        requestCategoryList()
                    }
                }
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)

                    mScrollY += dy
                    mOnScrollListener?.onScrollY(mScrollY)
                }
            })
        }

        // Runs on every setAdapter call, so category switches and new pages both update the
        // existing adapter.
        mHomeClassRecommendAdapter?.setCategoryIndex(mIndex)
        mHomeClassRecommendAdapter?.setStoreItemInfos(mStoreList?.toTypedArray())
    }

    private fun setCategoryInfos() {
        requestCategoryList()
    }

    private fun reqStoreListInfo() {

        // The first request asks for page 0 of a single category with mainCategoryId 10.
        val reqStoreListInfo = Request.ReqStoreListInfo()

        val pageCount = 0
        reqStoreListInfo.pageCount = pageCount

        val categoryCnt = 1
        val storeCategoryInfos = Array(categoryCnt) { StoreCategoryInfo() }
        for (i in storeCategoryInfos.indices) {
            storeCategoryInfos[i].mainCategoryId = 10
        }
        reqStoreListInfo.categoryInfos = storeCategoryInfos

        reqStoreListInfo.userId = UserInfoManager.getUserId(context)

        (mFragment.activity as SingleFragmentActivity?)?.showLoadingDlg()

        // The handler is bound to the main looper, so the callback can safely touch views and
        // fields used by the UI code.
        SendRequest().send(ServerList.URL_APP_MAIN, reqStoreListInfo, Handler(Looper.getMainLooper())
        { msg: Message ->
            (mFragment.activity as SingleFragmentActivity?)?.dismissLoadingDlg()
            val storeItemListRes = msg.obj as? Response.StoreItemListRes
            // If the message holds no StoreItemListRes, only a debug message is shown and the view
            // keeps its spacer.
            if (storeItemListRes == null) {
                Const.isDebugMessage(mFragment.activity)
                return@Handler false
            }

            if (Const.isResponseValidate(storeItemListRes.result)) {
                mStoreList?.clear()
                // This response is kept as mStoreItemListRes. Its categoryInfos later give
                // setAdapter its categories and its storeItemInfos must be non-null. Category
                // pages do not replace it.
                mStoreItemListRes = storeItemListRes
                mStoreCategoryInfo = storeItemListRes.categoryInfos
                // Loads the first category page for mIndex, which is 0 at startup, from the list
                // just stored.
                setCategoryInfos()
                mOnScrollListener?.onScrollY(0)

                if (storeItemListRes.fbCategoryName != null) {
                    // Sets the analytics "category" to the server's name if present, otherwise
                    // "curation".
                    mAnalyticsBundle.putString("category", storeItemListRes.fbCategoryName)
                } else {
                    mAnalyticsBundle.putString("category", "curation")
                }

            } else {
                Const.isDebugFailedMessage(mFragment.activity)
            }
            false
        })
    }

    private fun requestCategoryList() {
        if (loading) return
        loading = true
        // The local copy is captured by the callback and compared with mReqSeq when the response
        // arrives.
        val reqSeq = ++mReqSeq
        val categoryCnt = 1
        // A one-element array holding the selected category. The element is null if no category
        // list has arrived yet.
        val categoryInfos = Array(categoryCnt) { mStoreCategoryInfo?.get(mIndex) }

        val reqStoreListInfo = Request.ReqStoreListInfo()

        reqStoreListInfo.categoryInfos = categoryInfos
        reqStoreListInfo.pageCount = reqPage
        reqStoreListInfo.userId = UserInfoManager.getUserId(context)

        (mFragment.activity as SingleFragmentActivity?)?.showLoadingDlg()

        SendRequest().send(ServerList.URL_APP_MAIN, reqStoreListInfo, Handler(Looper.getMainLooper())
        { msg: Message ->
            if (reqSeq != mReqSeq) {
                (mFragment.activity as SingleFragmentActivity?)?.dismissLoadingDlg()
                return@Handler false
            }
            loading = false
            (mFragment.activity as SingleFragmentActivity?)?.dismissLoadingDlg()
            val storeItemListRes = msg.obj as? Response.StoreItemListRes
            if (storeItemListRes == null) {
                // An unreadable response hides the grid. loading has already been cleared, so a
                // later request can try again.
                mCategoryView?.visibility = GONE
                return@Handler false
            }
            val categoryList = storeItemListRes.storeItemInfos

            // An empty or missing page leaves mStoreList and the adapter unchanged, though reqPage
            // stays advanced.
            if (categoryList != null && categoryList.isNotEmpty()) {
                if (mbReqInit) {
                    reqPage = 0
                    mStoreList?.clear()
                    mbReqInit = false
                }
                // For example, page 0 with 20 items becomes mStoreList itself, and page 1 with 20
                // more brings it to 40.
                if (mStoreList?.size == 0) {
                    mStoreList = storeItemListRes.storeItemInfos
                } else {
                    mStoreList?.addAll(categoryList)
                }

                if ((mStoreList!!.isNotEmpty()) && (mStoreList!!.size > 0)) {
                    setAdapter()
                }
            }
            return@Handler false
        })
    }

    fun setOnScrollListener(onScrollListener: OnScrollListener?) {
        mOnScrollListener = onScrollListener
    }

    private fun setListener() {}


    override fun onClick(view: View) {
    }

}
