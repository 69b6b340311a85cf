/*
 * Fragment that shows a two-tab region filter, one tab for area regions and one for subway
 * stations, and reports selection changes to a listener. On each view creation it splits the
 * incoming selected list into region and station selections, fetches region and subway data from
 * the server, and only then shows a tab. changeTabPosition builds each tab's view on first use,
 * reuses it afterwards, swaps it into the content container and relays its "add", "remove" and
 * "clear" events to the listener given to newInstance. A tab click is refused with a toast while
 * the incoming list still holds selections of the other kind.
 */
package com.belvotia.app.sssd.filter

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.views.FilterRegionView
import com.belvotia.app.sssd.views.FilterStationView
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.RegionInfo
import com.belvotia.lib.network.packet.model.SubWayInfo

class TabFilterRegionFragment  : BaseFragment(), View.OnClickListener {
    /**
     * Receives "add", "remove" or "clear" as the first argument and the affected RegionInfo, or
     * null, as the second.
     */
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    private lateinit var mThisView : View

    private var mRegionList : List<RegionInfo>? = null
    private var mSubWayList : List<List<SubWayInfo>>? = null

    /**
     * Both selection lists are cleared and refilled in place and never reassigned, so the same
     * instances are passed to the tab views each time.
     */
    private val mRegionSelectRegionList : ArrayList<RegionInfo> = arrayListOf<RegionInfo>()
    private val mRegionSelectSubWayList : ArrayList<RegionInfo> = arrayListOf<RegionInfo>()

    /**
     * Stored by reference from newInstance or updateFilterData, so later changes the caller makes
     * to that list are seen by getCheckRegionCount and getCheckSubWayCount.
     */
    private var mFilterSelectedList : ArrayList<Any> = ArrayList()

    private lateinit var mTvSiDongGu : TextView
    private lateinit var mTvStation : TextView
    private lateinit var mContentContaier : LinearLayout

    /**
     * The tab the user asked for, while mChildTabIndex is the tab currently shown;
     * updateFilterData and deleteTime re-show mTabIndex.
     */
    private var mTabIndex = 0

    private var mFilterRegionView: FilterRegionView? = null
    private var mFilterStationView: FilterStationView? = null
    /**
     * -1 means no tab is shown yet, which forces changeTabPosition to rebuild the container.
     */
    private var mChildTabIndex = -1

    private var mFilterType = -1

    companion object {
        @JvmStatic fun newInstance(filterSelectedList: ArrayList<Any>, filterType: Int, listener: OnCompleteListenerParam?) : TabFilterRegionFragment {
            val dialog = TabFilterRegionFragment()
            dialog.mOnCompleteListenerParam = listener
            dialog.mFilterSelectedList = filterSelectedList
            dialog.mFilterType = filterType
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_tab_filter_region_layout, container, false)
        // The view hierarchy is new here, so the shown-tab marker is reset even though the cached
        // tab views survive and get re-parented in changeTabPosition.
        mChildTabIndex = -1
        initView()
        setListener()

        if (mFilterSelectedList.size > 0) {
            if (mRegionSelectRegionList.size > 0) {
                mRegionSelectRegionList.clear()
            }

            if (mRegionSelectSubWayList.size > 0) {
                mRegionSelectSubWayList.clear()
            }

            // subWayName wins over emdName, so an entry with both names is treated as a station;
            // an entry with neither is ignored, as is any non-RegionInfo element.
            for ((i, v) in mFilterSelectedList.withIndex()) {
                if (v is RegionInfo) {
                    if (v.subWayName != null) {
                        mRegionSelectSubWayList.add(v);
                    } else if (v.emdName != null) {
                        mRegionSelectRegionList.add(v);
                    }
                }
            }
        }

        // Runs on every view creation, and no tab is shown until the response arrives; on an
        // invalid response the container stays empty.
        requestGetClassCategoryFilterRegion()

        return mThisView
    }

    private fun initView() {
        val view: TextView = mThisView.findViewById(R.id.textViewSiDongGu) as TextView
        view.setOnClickListener(this)
        mTvSiDongGu = view

        mTvStation = mThisView.findViewById(R.id.textViewStation) as TextView
        mTvStation.setOnClickListener(this)

        mContentContaier = mThisView.findViewById(R.id.layoutContentContainer) as LinearLayout

    }

    /**
     * Empties both selection lists and resets the region view. The station view is refreshed
     * through changeTabPosition.
     */
    fun deleteTime() {
        if(mRegionSelectRegionList.size > 0){
            mRegionSelectRegionList.clear()
        }

        if(mRegionSelectSubWayList.size > 0) {
            mRegionSelectSubWayList.clear()
        }

        mFilterRegionView?.init()

        changeTabPosition(mTabIndex)
    }

    /**
     * Replaces the selected list, re-splits it the same way as onCreateView, and refreshes the
     * current tab.
     */
    fun updateFilterData(filterSelectedList: ArrayList<Any>){
        mFilterSelectedList = filterSelectedList

        if(mRegionSelectRegionList.size > 0){
            mRegionSelectRegionList.clear()
        }

        if(mRegionSelectSubWayList.size > 0) {
            mRegionSelectSubWayList.clear()
        }

        if (mFilterSelectedList.size > 0) {
            for ((i, v) in mFilterSelectedList.withIndex()) {
                if (v is RegionInfo) {
                    if (v.subWayName != null) {
                        mRegionSelectSubWayList.add(v);
                    } else if (v.emdName != null) {
                        mRegionSelectRegionList.add(v);
                    }
                }
            }
        }

        // When the tab is already shown this takes the early path in changeTabPosition and only
        // calls updateData with the refilled list.
        changeTabPosition(mTabIndex)
    }

    private fun setListener() {

    }


    private fun requestGetClassCategoryFilterRegion() {
        val request = Request.ReqGetClassCategoryFilterRegionInfo()
        // The dialog is dismissed first thing in the handler, so it closes whether or not the
        // response is valid.
        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(request, object : Handler() {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                // A message object of any other type becomes null here, and isResponseValidate
                // then receives a null result.
                val res = msg.obj as? Response.ClassCategoryFilterRegionInfoRes
                if (Const.isResponseValidate(res?.result)) {
                    mRegionList = res?.ctprvnList
                    mSubWayList = res?.subWayInfoList

                    // Any String stored under this key opens the station tab once; the key is then
                    // saved as null, so later loads start on the region tab.
                    val arg = Pref.load(
                        context,
                        "KEY_STR_OPEN_FILTER"
                    )

                    if (arg is String) {
                        mTabIndex = 1
                        changeTabPosition(1)
                        Pref.save(context, "KEY_STR_OPEN_FILTER", null)
                    } else {
                        changeTabPosition(0)
                    }
                }

            }
        })
    }

    /**
     * Tab views are built lazily on first selection and kept for the life of the fragment, so
     * switching back and forth only re-parents them.
     */
    private fun changeTabPosition(index: Int) {
        // Asking for the tab already shown only pushes the current selections to its view, without
        // rebuilding it. mChildTabIndex starts at -1, so the first call always runs.
        if (mChildTabIndex == index) {
            if (index == 0) mFilterRegionView?.updateData(mRegionSelectRegionList)
            else if (index == 1) mFilterStationView?.updateData(mRegionSelectSubWayList)
            return
        }

        mChildTabIndex = index
        var view: View? = null

        when (index) {
            0 -> {
                mTvSiDongGu.setTextColor(Color.parseColor("#ff5862"))
                mTvStation.setTextColor(Color.parseColor("#252525"))

                mTvSiDongGu.typeface = Typeface.DEFAULT_BOLD
                mTvStation.typeface = Typeface.DEFAULT
                if(mFilterRegionView == null) {
                    // Without a context the view stays null, nothing is added to the container,
                    // and the next call to tab 0 tries to build it again.
                    mFilterRegionView = context?.let {
                        FilterRegionView(
                            this@TabFilterRegionFragment,
                            mRegionList,
                            mRegionSelectRegionList,
                            mFilterType,
                            object : OnCompleteListenerParam {
                                override fun onComplete(any: Any?, ret: Any?) {
                                    // Only these three actions are relayed; any other string is
                                    // dropped, and ret becomes null when it is not a RegionInfo.
                                    when(any?.toString()) {
                                        "add" -> {
                                            mOnCompleteListenerParam?.onComplete("add", ret as? RegionInfo)
                                        }
                                        "remove" -> {
                                            mOnCompleteListenerParam?.onComplete("remove", ret as? RegionInfo)
                                        }
                                        "clear" -> {
                                            mOnCompleteListenerParam?.onComplete("clear", ret as? RegionInfo)
                                        }
                                    }
                                }
                            }
                        )
                    }
                }else{
                    mFilterRegionView?.updateData(mRegionSelectRegionList)
                }

                view = mFilterRegionView
            }
            1 -> {
                mTvSiDongGu.setTextColor(Color.parseColor("#252525"))
                mTvStation.setTextColor(Color.parseColor("#ff5862"))

                mTvSiDongGu.typeface = Typeface.DEFAULT
                mTvStation.typeface = Typeface.DEFAULT_BOLD

                if(mFilterStationView == null) {
                    mFilterStationView = context?.let {
                        FilterStationView(
                            this@TabFilterRegionFragment,
                            mSubWayList,
                            mRegionSelectSubWayList,
                            mFilterType,
                            object : OnCompleteListenerParam {

                                override fun onComplete(any: Any?, ret: Any?) {

                                    // Same relay as the region tab: three actions passed on, ret
                                    // cast to RegionInfo or null.
                                    when(any?.toString()) {
                                        "add" -> {
                                            mOnCompleteListenerParam?.onComplete("add", ret as? RegionInfo)
                                        }
                                        "remove" -> {
                                            mOnCompleteListenerParam?.onComplete("remove", ret as? RegionInfo)
                                        }
                                        "clear" -> {
                                            mOnCompleteListenerParam?.onComplete("clear", ret as? RegionInfo)
                                        }
                                    }
                                }
                            }
                        )
                    }
                }else{
                    mFilterStationView?.updateData(mRegionSelectSubWayList)
                }

                view = mFilterStationView
            }
        }
        // Skipped when the tab view could not be created, leaving the previous content in place.
        if (view != null) {
            if (mContentContaier.childCount > 0) {
                mContentContaier.removeAllViews()
            }
            (view.parent as? ViewGroup)?.removeView(view)
            mContentContaier.addView(view)
        }
    }

    fun deleteRegionInfo(regionInfo: RegionInfo){
    }

    /**
     * Checks the incoming mFilterSelectedList, not mRegionSelectRegionList; an entry with both
     * emdName and subWayName counts here and in getCheckSubWayCount, although the split puts it
     * only in the station list.
     */
    fun getCheckRegionCount() : Boolean {
        var count = 0
        for ((i, v) in mFilterSelectedList.withIndex()) {
            if (v is RegionInfo) {
                if (v.emdName != null) {
                    count++
                }
            }
        }
        return count > 0
    }

    /**
     * True when at least one RegionInfo in mFilterSelectedList has a subWayName; for example one
     * station entry among three region entries returns true.
     */
    fun getCheckSubWayCount() : Boolean {
        var count = 0
        for ((i, v) in mFilterSelectedList.withIndex()) {
            if (v is RegionInfo) {
                if (v.subWayName != null) {
                    count++
                }
            }
        }
        return count > 0
    }

    /**
     * Forwards only to tab views already built; a tab never opened receives nothing.
     */
    fun updateBottomView(isBottomView : Boolean){
        if(mFilterRegionView != null)
            mFilterRegionView?.updateBottomView(isBottomView)

        if(mFilterStationView != null)
            mFilterStationView?.updateBottomView(isBottomView)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.textViewSiDongGu -> {
                // Switching to the region tab is refused while any station is selected, so region
                // and station selections never coexist through this fragment.
                if(getCheckSubWayCount()){
                    Toast.makeText(context, "특정 동 주변으로 찾기를 원하시면 선택한 역을 모두 해제해 주세요.", Toast.LENGTH_SHORT).show()
                    return
                }

                // mTabIndex records the chosen tab, so deleteTime and updateFilterData can
                // return to it.
                mTabIndex = 0
                changeTabPosition(0)
            }
            R.id.textViewStation -> {

                // Mirror of the region-tab check: any selected region with an emdName blocks the
                // station tab.
                if(getCheckRegionCount()){
                    Toast.makeText(context, "전철역 주변으로 찾기를 원하시면 선택한 지역을 모두 해제해 주세요.", Toast.LENGTH_SHORT).show()
                    return
                }

                mTabIndex = 1
                changeTabPosition(1)
            }
        }
    }
}
