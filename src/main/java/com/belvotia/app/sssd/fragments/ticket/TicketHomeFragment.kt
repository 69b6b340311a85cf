/*
 * Shows a ticket curation screen built from one server request: requestRecommandItemList fetches
 * curation info, and a valid reply fills, in order, a top banner pager, a row of category tabs and
 * a two-column item grid. Picking a tab or a sort order in the bottom dialog changes
 * mItemFilterInfo or mReqSortType and sends the request again, so every list is rebuilt from the
 * newest response. Sub-category ids given to newInstance pick a starting tab once and trigger a
 * second, filtered request. The banner auto-scroll runs on a main-looper handler that is cleared
 * when the view is destroyed.
 */
package com.belvotia.app.sssd.fragments.ticket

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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter
import com.belvotia.app.sssd.dialog.bottom.TicketSortBottomDialog
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.ItemFilterInfo
import com.belvotia.lib.network.packet.model.ItemInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

public class TicketHomeFragment : BaseFragment(), View.OnClickListener{
	private lateinit var mThisView: View
	private lateinit var mAppBarLayout: AppBarLayout
	/**
	 * Set to true only when the response has no banner list at all, which stops later responses
	 * from trying to build the banner again.
	 */
	private var mbTopBannerLoad = false
	/**
	 * Set after the first tab build, so later responses (after a filter or sort change) keep the
	 * existing tabs and the current selection.
	 */
	private var mbCategoryLoad = false

	private var mTicketTopBannerAdapter : TicketBannerAdapter? = null
	private var mTicketCategoryAdapter : TicketCategoryTabAdapter? = null

	private lateinit var mCategoryTabRecyclerView :RecyclerView
	private lateinit var mCategoryListRecyclerView : RecyclerView

	private lateinit var mTvListSortName : TextView
	/**
	 * Dialog sort choice, turned into a request value by Const.getSortTypeParams; 0 until the user
	 * picks one.
	 */
	private var mReqSortType = 0

	/**
	 * Null means the leading all-items tab is selected, so the request is sent without a filter.
	 */
	private var mItemFilterInfo : ItemFilterInfo? = null
	private var mCurationInfoRes : Response.CurationInfoRes? = null

	private var mCommonAdapter : TypeCommonAdapter? = null

	private var mTopBannerRecyclerView : RecyclerView? =null
	/**
	 * Sub-category ids used once, after the first valid response, to find a starting tab; both are
	 * nulled once a match is applied.
	 */
	private var mCsid : String? = null
	private var mSsid : String? = null
	/**
	 * Tab to scroll the tab row to; set to -1 after the scroll so it happens only once.
	 */
	private var mScrollPosition = 0
	/**
	 * Shared by every auto-scroll runnable; onDestroyView clears all of its pending posts.
	 */
	private val mAutoScrollHandler = Handler(Looper.getMainLooper())

	companion object {
		// The ids are kept in fields on the instance, not in the arguments Bundle.
		@JvmStatic fun newInstance(csid : String?, ssid : String?) : Fragment {
			var e = TicketHomeFragment()
			e.mCsid = csid
			e.mSsid = ssid
			return e
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		mThisView = inflater.inflate(R.layout.fragment_ticket_home_layout, container, false)
		initView()
		setListener()
		// Runs every time the view is created, so a recreated view loads its data again.
		requestRecommandItemList()
		return mThisView
	}

	override fun onDestroyView() {
		// Drops the self-reposting banner runnable so it no longer drives a pager whose view is
		// gone.
		mAutoScrollHandler.removeCallbacksAndMessages(null)
		super.onDestroyView()
	}

	private fun initView() {
		mTvListSortName = mThisView.findViewById(R.id.textViewListSortName)
		mAppBarLayout = mThisView.findViewById(R.id.appBar)
		mCategoryTabRecyclerView = mThisView.findViewById(R.id.recyclerViewCategoryTab)

		val ivScrollUp : ImageView = mThisView.findViewById(R.id.imageViewScrollUp)

		mCategoryListRecyclerView = mThisView.findViewById(R.id.curationClassRecyclerView)
		val gridLayoutManager = GridLayoutManager(requireContext(), 2)
		// onLoadMore does nothing, so there is no paging here; the listener serves the scroll-up
		// button.
		val endlessRecyclerViewScrollListener : EndlessRecyclerViewScrollListener = object : EndlessRecyclerViewScrollListener(gridLayoutManager){
			override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
			}
		}
		endlessRecyclerViewScrollListener.setScrollUp(ivScrollUp) {
			// Expands the app bar as well, so the banner and the tabs come back into view along
			// with the first grid item.
			mAppBarLayout.setExpanded(true)
			mCategoryListRecyclerView.scrollToPosition(0)
		}

		mCategoryListRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener)
		mCategoryListRecyclerView.layoutManager = gridLayoutManager

	}

	private fun setListener() {
		mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
		mThisView.findViewById<View>(R.id.layoutListSortContainer).setOnClickListener(this)
	}

	private fun showApiFailedView(){
		if(context == null)
			return
		// Retrying re-sends the same request with the current filter and sort; finishing leaves
		// the screen.
		SingleFragmentActivity.startNetworkFailed(context, Companion.javaClass.name, object : OnNetworkFailedListener {
			override fun onRefresh() {
				requestRecommandItemList()
			}

			override fun onFinish() {
				goBack()
			}
		})
	}

	private fun setTopBannerAdapter(){
		// A non-null adapter means the banner was already built, so banners are set up once per
		// view.
		if(mbTopBannerLoad)
			return
		if(mTicketTopBannerAdapter != null)
			return
		if(Const.isAppErrorCheck(this))
			return

		var bannerList = mCurationInfoRes?.curationInfo?.bannerInfoList
		if(bannerList != null){
			// An empty list hides the banner but leaves the flag unset, so a later response with
			// banners can still show them.
			if(bannerList.isEmpty()){
				mThisView.findViewById<View>(R.id.layoutTopBannerContainer).visibility = View.GONE
				return
			}
			mThisView.findViewById<View>(R.id.layoutTopBannerContainer).visibility = View.VISIBLE

			// Banner height is 80/360 of the screen width, e.g. 1080 px wide gives 1080 * 80 / 360
			// = 240 px.
			val deviceWidth : Int = DisplayHelper.getDeviceWidth(requireContext()) * 80 / 360
			val viewPager2 : ViewPager2 = mThisView.findViewById(R.id.viewPagerTopBanner)
			viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
			viewPager2.offscreenPageLimit = 1

			val params = mThisView.findViewById<RelativeLayout>(R.id.layoutTopBannerContainer).layoutParams as LinearLayout.LayoutParams
			params.width = LinearLayout.LayoutParams.MATCH_PARENT
			params.height = deviceWidth

			// The first run is posted, not called, so it happens after the adapter below is
			// attached.
			autoScroll(viewPager2, 3000)
			mTicketTopBannerAdapter = TicketBannerAdapter(this, bannerList.toMutableList())
			viewPager2.adapter = mTicketTopBannerAdapter

			val indicator : DotsIndicator = mThisView.findViewById(R.id.dotIndicator)
			indicator.setViewPager2(viewPager2)
		} else {
			mThisView.findViewById<View>(R.id.layoutTopBannerContainer).visibility = View.GONE
			mbTopBannerLoad = true
			return
		}
	}

	private fun autoScroll(v : ViewPager2, interval : Long) {
		var scrollPosition = 0
		val handler = mAutoScrollHandler
		val update = object : Runnable {
			override fun run() {
				// The counter wraps to page 0 after the last page, e.g. with 4 pages it moves
				// 0,1,2,3 and then 4 % 4 = 0.
				v.setCurrentItem(scrollPosition++ % (v.adapter?.let {
					it.itemCount
				} ?: 0 ), true)
				// Reposts itself every interval until the handler is cleared in onDestroyView.
				handler.postDelayed(this, interval)
			}
		}

		v.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
			override fun onPageSelected(position: Int) {
				// A manual swipe resyncs the counter, so the next automatic step goes to the page
				// after the one now shown.
				scrollPosition = position + 1
				super.onPageSelected(position)
			}
		})

		handler.post(update)
	}

	private fun setCatetegoryTabAdapter() {
		if(mbCategoryLoad)
			return
		if(Const.isAppErrorCheck(this))
			return

		val context = requireContext()
		mCurationInfoRes?.curationInfo?.itemFilterInfoList?.let {
			val categoryList = mutableListOf<Any>()
			// A fixed string entry sits at tab 0, so each filter's tab index is one more than its
			// index in itemFilterInfoList.
			categoryList.add("전체")
			categoryList.addAll(it)
			val size = categoryList.size
			// More than four tabs scroll sideways; four or fewer share the width in a grid with
			// one column per tab, e.g. 3 filters plus the leading entry gives 4 columns.
			if(size > 4) {
				mCategoryTabRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			}else {
				mCategoryTabRecyclerView.layoutManager = GridLayoutManager(context, categoryList.size)
				mCategoryTabRecyclerView.setPadding(0, 0, 0, 0)
			}
			if(mTicketCategoryAdapter == null){
				mTicketCategoryAdapter = TicketCategoryTabAdapter(this, categoryList)
				mCategoryTabRecyclerView.adapter = mTicketCategoryAdapter
			}else{
				mTicketCategoryAdapter?.updateData(categoryList)
			}
			mbCategoryLoad = true

			// The position arrives untyped and is cast to String and parsed, so the adapter must
			// pass the index as a numeric string.
			mTicketCategoryAdapter?.setOnSelectCategoryListener { position, _ ->
				val index: Int = (position as String).toInt()
				mTicketCategoryAdapter?.setSelectIndex(index)
				try {
					val bundle = Bundle()
					bundle.putString("category", "ticket")
					bundle.putString("filter", "ticket_category")
					Analytics.send(context, null, bundle, "hobby_filter_click")
				}catch (e :Exception){
				}
				// The string entry at index 0 yields a null filter, which means all items.
				mItemFilterInfo = if(categoryList[index] is ItemFilterInfo){
					categoryList[index] as ItemFilterInfo
				}else {
					null
				}
				requestRecommandItemList()
			}
		}
	}

	override fun onClick(view: View?) {
		when(view?.id) {
			R.id.imageViewBack -> {
				goBack()
			}
			R.id.layoutListSortContainer -> {
				if(Const.isAppErrorCheck(this))
					return
				val activity = requireActivity()
				var p = TicketSortBottomDialog(activity, mReqSortType)
				// data is the label shown for the chosen sort and sortType its Int code; both
				// casts assume the dialog passes those types.
				p.setOnCompleteListener { data, sortType ->
					mReqSortType = (sortType as Int)
					try {
						val bundle = Bundle()
						bundle.putString("category", "ticket")
						bundle.putString("filter", "sort")
						bundle.putString("by", Analytics.getSortName(mReqSortType))
						Analytics.send(activity, null, bundle, "hobby_filter_click")
					}catch (e :Exception){
					}
					mTvListSortName.text = data as String
					requestRecommandItemList()
				}
				p.show()
			}
		}
	}

	private fun setCategoryRecyclerAdapter(){
		if(Const.isAppErrorCheck(this))
			return
		val context = requireContext()

		// The grid shows the response's item list directly, and the bookmark callback below edits
		// entries in that same list.
		val infoList : ArrayList<Any> = mCurationInfoRes?.curationInfo?.itemInfoList as ArrayList<Any>
		if(mCommonAdapter == null){
			mCommonAdapter = TypeCommonAdapter(this, infoList)
			mCategoryListRecyclerView.adapter = mCommonAdapter
		}else{
			mCommonAdapter?.updateData(infoList)
		}
		mCommonAdapter?.setOnBookMarkClickListener { data, position ->
			var type : String? = null
			if(data is ClassInfo){
				type = "C"
			}else if(data is StoreItemInfo){
				type = "S"
			}else if(data is ItemInfo){
				if(data.classInfo != null){
					type ="C"
				}else if(data.storeItemInfo != null){
					type = "S"
				}
			}
			mRequestCommon?.requestBookMark(data, type) { success, _ ->
				var indexPosition = position.toString().toInt()
				// Success writes "Y" and failure writes "N" into the entry at the tapped position
				// in the response list, which assumes that entry is an ItemInfo wrapper.
				if(success){
					if(StringUtils.isItemTypeClass(type)){
						mCurationInfoRes?.curationInfo?.itemInfoList?.get(indexPosition)?.classInfo?.bookMarked = "Y"
					}else if(StringUtils.isItemTypeStore(type)) {
						mCurationInfoRes?.curationInfo?.itemInfoList?.get(indexPosition)?.storeItemInfo?.bookMarked = "Y"
					}
				}else{
					if(StringUtils.isItemTypeClass(type)){
						mCurationInfoRes?.curationInfo?.itemInfoList?.get(indexPosition)?.classInfo?.bookMarked = "N"
					}else if(StringUtils.isItemTypeStore(type)) {
						mCurationInfoRes?.curationInfo?.itemInfoList?.get(indexPosition)?.storeItemInfo?.bookMarked = "N"
					}
				}

				// The adapter is refreshed from the edited list so the bookmark icon matches the
				// stored flag.
				val infoList : ArrayList<Any> = mCurationInfoRes?.curationInfo?.itemInfoList as ArrayList<Any>
				mCommonAdapter?.updateData(infoList)
			}
		}
	}

	private fun requestRecommandItemList() {
		if(Const.isAppErrorCheck(this))
			return
		val context = requireContext()
		val req = Request.ReqRecommandItemList()
		req.userId = UserInfoManager.getUserId(context)
		req.idx = 7
		req.itemFilterInfo = mItemFilterInfo
		req.sortType = Const.getSortTypeParams(mReqSortType)
		// The dialog is dismissed first thing in the callback, whatever the result.
		mRequestCommon?.showLoadingDlg()
		mRequestCommon.send(ServerList.URL_APP_MAIN, req, object : Handler(){
			override fun handleMessage(msg: Message) {
				mRequestCommon?.dismissLoadingDlg()
				// The content area is revealed on every response, valid or not.
				mThisView.findViewById<View>(R.id.layoutContentContainer).visibility = View.VISIBLE

				val res : Response.CurationInfoRes? = msg.obj as? Response.CurationInfoRes
				if(Const.isResponseValidate(res?.result)) {
					mCurationInfoRes = res
					// The banner and the tabs skip themselves after their first build; the grid is
					// replaced on every response.
					setTopBannerAdapter()
					setCatetegoryTabAdapter()
					setCategoryRecyclerAdapter()

					// Without pending ids, the tab row is scrolled to a saved tab once.
					if (mCsid == null && mSsid == null) {
						if (mScrollPosition > 0) {
							mCategoryTabRecyclerView.smoothScrollToPosition(mScrollPosition)
							mScrollPosition = -1
						}
					}else {
						mCurationInfoRes?.curationInfo?.itemFilterInfoList?.let {
							// tab index of the matching filter; tab 0 is the "all" entry
							var index = 0
							try {
								// A non-numeric id throws and is caught here, leaving index at 0,
								// so no tab is chosen.
								var csid: Int = mCsid?.toInt() ?: 0
								var ssid: Int = mSsid?.toInt() ?: 0
								// Starts at 1 because tab 0 is the leading string entry.
								var tabIndex = 1
								for (i in it) {
									val classCategoryInfo = i.classCategoryInfo
									val storeCategoryInfo = i.storeCategoryInfo
									// A class category is checked first when mCsid is given; a
									// filter with neither matching category never matches.
									val result = if (mCsid != null && classCategoryInfo != null) {
										csid == classCategoryInfo.subCategoryId
									} else if (mSsid != null && storeCategoryInfo != null) {
										ssid == storeCategoryInfo.subCategoryId
									} else {
										false
									}
									if (result) {
										index = tabIndex
										break
									}
									tabIndex++
								}
							} catch (e: Exception) {
							}
							// E.g. filters [A, B, C] where B matches gives index 2, which selects
							// tab 2 and filter it[1].
							if (index > 0 && index <= it.size) {
								mScrollPosition = index
								mTicketCategoryAdapter?.setSelectIndex(index)
								try {
									mItemFilterInfo = mTicketCategoryAdapter?.mCategoryList?.get(index - 1) as? ItemFilterInfo

									// The tab index is one more than the filter's list index, so
									// the filter is read at index - 1 before a filtered request is
									// sent.
									mCurationInfoRes?.curationInfo?.itemFilterInfoList?.let {
										mItemFilterInfo = it[index - 1]
										requestRecommandItemList()
									}
								} catch (e: Exception) {
								}
								// With the ids cleared, the next handled response takes the first
								// branch and scrolls the tab row to mScrollPosition once.
								mCsid = null
								mSsid = null
							}
						}
					}
				}
			}
		})
	}

}
