/*
 * Shows store items in a two-column grid under a horizontal strip of category buttons.
 * onCreateView wires the views and sends a list request. The response handler replaces mStoreList,
 * fills the category strip the first time categories arrive, and then calls setAdapter. Tapping a
 * category stores its position in mIndex and requests again, so the grid reloads for that one
 * category. Bookmark changes, made on the detail screen or from the grid, are written into
 * mStoreList and pushed back to the grid adapter.
 */
package com.belvotia.app.sssd.fragments.ticket

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.diyhome.adapter.HClassTypeMatchAdapter
import com.belvotia.app.sssd.fragments.diyhome.adapter.HomeClassCategoryAdapter
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.StoreCategoryInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

import java.util.ArrayList

class DiyKitHomeFragment: BaseFragment, View.OnClickListener {
constructor() : super()

private lateinit var mThisView: View
private var mStoreItemListRes: Response.StoreItemListRes? = null
private var mStoreCategoryInfo: Array<StoreCategoryInfo>? = null
private lateinit var mCategoryRecyclerView: RecyclerView
private lateinit var mRecyclerView: RecyclerView
private lateinit var layoutNoResult: View
private var mCsid:String? = null
private var mSsid:String? = null
private var mCategoryAdapter: HomeClassCategoryAdapter? = null
/**
 * Stays -1 until a category is tapped; while it is negative, requestCategoryList sends the default
 * category.
 */
private var mIndex:Int = -1
private var mRecyclerViewAdapter: HClassTypeMatchAdapter? = null
/**
 * Starts empty, and each valid response replaces it with that response's item list.
 */
private var mStoreList: MutableList<StoreItemInfo>? = ArrayList()
private var mbFirstLoad: Boolean = true

companion object{
        @JvmStatic
        fun newInstance(csid:String?, ssid:String?): Fragment {
                // csid and ssid are set straight on the new instance's fields, not placed in an
                // arguments Bundle.
                val args = DiyKitHomeFragment()
                args.mCsid = csid
                args.mSsid = ssid
                return args
        }
}

override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
): View {
    mThisView = inflater.inflate(R.layout.fragment_diy_kit_home_v2_layout, container, false)
    initView()
    setListener()
    initLayoutManager()
    // initView must run first, because setListener and initLayoutManager read the lateinit views
    // it assigns.
    requestCategoryList()    // 서버 요청
    return mThisView
}

private fun initView(){
    mCategoryRecyclerView = mThisView!!.findViewById(R.id.recyclerViewCategory)
    mRecyclerView = mThisView!!.findViewById(R.id.recyclerView)
        layoutNoResult = mThisView!!.findViewById(R.id.layoutNoResult)
}
private fun initLayoutManager(){
    mCategoryRecyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    val layoutManager = GridLayoutManager(activity, 2)
    mRecyclerView!!.layoutManager = layoutManager
        val scrollListener = object: EndlessRecyclerViewScrollListener(layoutManager){
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
            }
        }
        // The scroll-up button expands the app bar and jumps the grid back to the first item.
        scrollListener.setScrollUp(mThisView!!.findViewById(R.id.imageViewScrollUp)){
            mThisView!!.findViewById<AppBarLayout>(R.id.appBar).setExpanded(true)
            mRecyclerView.scrollToPosition(0)
        }
        mRecyclerView!!.addOnScrollListener(scrollListener)
}
private fun setListener(){
    mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
}

private fun setCategoryInfos(){
    val categoryInfos = mStoreCategoryInfo
    // The adapter is built once, from the first category array, and later calls reuse it.
    if(mCategoryAdapter == null){
        mCategoryAdapter = HomeClassCategoryAdapter(activity, categoryInfos)
        mCategoryRecyclerView.adapter = mCategoryAdapter
    }
    mCategoryAdapter?.setButtonSelector(true)
    // The first category is highlighted each time this runs, which matches the default request
    // sent while mIndex is -1.
    mCategoryAdapter?.setSelectIndex(0)
    mCategoryAdapter?.setOnItemClickListener {
        // The click payload arrives as Any, and only an Int position triggers a reload.
        if (it is Int){
            mIndex = it
            mCategoryAdapter!!.setSelectIndex(mIndex)
            mCategoryRecyclerView.smoothScrollToPosition(mIndex)
            // Categories are already set by now, so the response handler skips setCategoryInfos
            // and only refreshes the grid.
            requestCategoryList()
        }
    }
}
private fun setAdapter(){
    val size = mStoreList?.size?:0
    // An empty or null list hides the grid and shows layoutNoResult instead.
    if(size == 0){
        mRecyclerView.visibility = View.GONE
        layoutNoResult.visibility = View.VISIBLE
    }else{
        mRecyclerView.visibility = View.VISIBLE
        layoutNoResult.visibility = View.GONE
    }
    if(mRecyclerViewAdapter == null){
        mRecyclerViewAdapter = HClassTypeMatchAdapter(this, mStoreList)
        mRecyclerView.adapter = mRecyclerViewAdapter
    }else{
        mRecyclerViewAdapter?.setStoreItemList(mStoreList)
    }
    // Both item listeners are attached again on every call, because this runs after each response.
    mRecyclerViewAdapter?.setOnItemClickListener { any ->
        if(any is Int){
            var storeItemInfo: StoreItemInfo? = mStoreList?.get(any)
            if(storeItemInfo == null) return@setOnItemClickListener
            // The detail screen reports the final bookmark state, which is written as "Y" or "N"
            // into the item at the tapped position.
            SingleFragmentActivity.startStoreItemDetail(activity,storeItemInfo.idx){
                bBookMarked, idx ->
                if(bBookMarked){
                    mStoreList!![any].bookMarked = "Y"
                }else{
                    mStoreList!![any].bookMarked = "N"
                }
                mRecyclerViewAdapter?.setStoreItemList(mStoreList)
            }
        }
    }
    // The position arrives as Any and is parsed from its string form. The request's boolean result
    // decides between "Y" and "N".
    mRecyclerViewAdapter?.setOnBookMarkClickListener { idx, any ->
        mRequestCommon.requestBookMark(idx, "S") { v1, _ ->
            if(v1){
                mStoreList?.get(Integer.parseInt(any.toString()))?.bookMarked = "Y"
            }else{
                mStoreList?.get(Integer.parseInt(any.toString()))?.bookMarked = "N"
            }
            mRecyclerViewAdapter?.setStoreItemList(mStoreList)
        }
    }

}

private fun requestCategoryList(){
    val reqStoreListInfo: Request.ReqStoreListInfo
    // When categories are loaded and one is selected, only that category is requested. Otherwise a
    // single category with mainCategoryId 10 is sent. pageCount is always 0, so only the first
    // page is fetched.
    if(mStoreCategoryInfo != null && mIndex >= 0 && mStoreCategoryInfo!!.size > 0){
        val categoryInfos = arrayOf<StoreCategoryInfo>(mStoreCategoryInfo!![mIndex])
        reqStoreListInfo = Request.ReqStoreListInfo()
        reqStoreListInfo.pageCount = 0
        reqStoreListInfo.categoryInfos = categoryInfos
        reqStoreListInfo.userId = UserInfoManager.getUserId(context)
    }
    else{
        val categoryInfos = arrayOf<StoreCategoryInfo>()

        reqStoreListInfo = Request.ReqStoreListInfo()
        reqStoreListInfo.pageCount = 0
        reqStoreListInfo.categoryInfos =
                arrayOf(StoreCategoryInfo().apply {
                    mainCategoryId = 10
                })
        reqStoreListInfo.userId = UserInfoManager.getUserId(context)
    }

    sendRequest(
            ServerList.URL_APP_MAIN, reqStoreListInfo, Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // The safe cast gives null for any other payload, and isResponseValidate(null) not
            // returning true takes the failure branch.
            val storeItemListRes = msg.obj as? Response.StoreItemListRes
            if(Const.isResponseValidate(storeItemListRes?.result) == true){
                if(mStoreList != null){
                    // The old list is cleared before the swap. It is the same object the adapter
                    // was handed earlier.
                    mStoreList!!.clear()
                }
                mStoreItemListRes = storeItemListRes
                mStoreList = storeItemListRes?.storeItemInfos!!
                // Categories are taken only from the first response that carries them, so later
                // responses cannot replace the strip.
                if(mStoreCategoryInfo == null || mStoreCategoryInfo!!.isEmpty()){
                    mStoreCategoryInfo = storeItemListRes?.categoryInfos
                    setCategoryInfos()
                }
                setAdapter()
            }else{
                // The toast needs both a message and an attached context, because the fragment may
                // be detached when the reply arrives.
                if(storeItemListRes?.message != null && context != null)
                    Toast.makeText(context, storeItemListRes?.message, Toast.LENGTH_SHORT).show()
            }
            return false
        }
    }))

}

override fun onClick(v: View?) {
    // Only the back button is registered with this listener, and it calls goBack.
    when(v?.id){
        R.id.imageViewBack ->{
            goBack()
        }
    }
}
}
