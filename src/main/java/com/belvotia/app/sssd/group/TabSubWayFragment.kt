/*
 * Lets the user pick subway stations through three linked lists: a top-level group, the lines in
 * that group, then the stations on that line. Selected stations are shown in a horizontal strip.
 * mSubWayList is indexed first by mSubWayNameIndex and then by mSubWayLineIndex. Each line's
 * station list is fetched once and then cached on its SubWayInfo. Every add or remove goes through
 * mRegionInfoList, which the caller, the strip adapter and the station-check flags all depend on.
 * Each change re-syncs the isChecked flags, the count views and the strip, then reports the list
 * to mNextButtonListener with the type "next".
 */
package com.belvotia.app.sssd.group

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.RegionSelectedAdapter
import com.belvotia.app.sssd.group.adapter.TabSubWayCategoryAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.RegionInfo
import com.belvotia.lib.network.packet.model.SubWayInfo

class TabSubWayFragment : BaseFragment(), View.OnClickListener {

    private var mSubWayNameAdapter : TabSubWayCategoryAdapter? = null
    private var mSubWayLineAdapter : TabSubWayCategoryAdapter? = null
    private var mSubWayStationAdapter: TabSubWayCategoryAdapter? = null

    private lateinit var mRecyclerViewRegionSelect: RecyclerView
    private lateinit var mRecyclerViewSubWayStation: RecyclerView
    private lateinit var mRecyclerViewSubWayLine: RecyclerView
    private lateinit var mRecyclerViewSubWayName: RecyclerView

    private lateinit var mThisView: View

    /**
     * Outer index is the group picked in the name list and inner index is the line. Each
     * SubWayInfo's regionInfoList stays null until its stations are loaded.
     */
    private var mSubWayList: List<List<SubWayInfo>>? = null
    /**
     * The selected stations. newInstance stores the caller's list itself, so adds and removes here
     * also change the caller's list. The strip adapter gets the same reference.
     */
    private var mRegionInfoList: ArrayList<RegionInfo> = ArrayList()
    private var mRegionSelectList: ArrayList<RegionInfo> = ArrayList()
    private var mSubWayNameIndex: Int = 0
    /**
     * -1 means no line is chosen yet. A group change resets it to -1 so that the line list shows
     * no selection.
     */
    private var mSubWayLineIndex: Int = -1

    private var mRegionSelectedAdapter: RegionSelectedAdapter? = null

    private var mRegionInfo: RegionInfo? = null

    private var mNextButtonListener: OnCompleteListenerParam? = null

    companion object {
        @JvmStatic
        fun newInstance(subWayList: List<List<SubWayInfo>>?, selectRegionList: ArrayList<RegionInfo>, listener: OnCompleteListenerParam?): TabSubWayFragment {
            val fragment = TabSubWayFragment()

            fragment.mSubWayList = subWayList
            fragment.mNextButtonListener = listener
            fragment.mRegionInfoList = selectRegionList
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_tab_subway_layout, container, false)

        initView()
        setListener()

        // With preselected stations, the strip and count are refreshed and the listener is told at
        // once. The strip adapter already exists from initView, so setRegionAdapter only calls
        // updateData here.
        if (mRegionInfoList != null && mRegionInfoList.size>0) {
            if (mRegionSelectList.size > 0) mRegionSelectList.clear()
            mRegionSelectList.addAll(mRegionInfoList)
            setRegionAdapter()
            selectRegionCount()
            mNextButtonListener?.onComplete("next", mRegionInfoList)
        }else{
            selectRegionCount()
        }
        return mThisView
    }

    private fun initView() {
        mRecyclerViewSubWayName = mThisView.findViewById(R.id.recyclerViewRegionSi)
        mRecyclerViewSubWayLine = mThisView.findViewById(R.id.recyclerViewSubWayLine)
        mRecyclerViewSubWayStation = mThisView.findViewById(R.id.recyclerViewSubWayStation)
        mRecyclerViewRegionSelect = mThisView.findViewById(R.id.recyclerViewRegionSelect)

        mRecyclerViewSubWayName.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewSubWayLine.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewSubWayStation.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewRegionSelect.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Order matters. When setSubWayNameAdapter first runs, the line adapter is still null, so
        // its updateSelectIndex call does nothing. setSubWayLineAdapter then pushes the starting
        // indices (0, -1).
        setSubWayNameAdapter()
        setSubWayLineAdapter()
        setRegionAdapter()
    }


    /**
     * Creates the strip adapter once and afterwards only refreshes it. A "remove" callback takes
     * the station out by object equality, clears its checks in every loaded line and updates the
     * count.
     */
    private fun setRegionAdapter() {
        if (mRegionSelectedAdapter == null) {
            mRegionSelectedAdapter = RegionSelectedAdapter(this, mRegionInfoList, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    if (type.toString().equals("remove")) {
                        var regionInfo = obj as? RegionInfo
                        if (regionInfo != null) mRegionInfoList.remove(regionInfo)
                        mRegionSelectedAdapter?.updateData(mRegionInfoList)
                        mRecyclerViewRegionSelect.scrollToPosition(0)
                        setSubWayRemoveChecked(regionInfo)
                        selectRegionCount()
                    } else if (type.toString().equals("add")) {

                    }
                }
            })
            mRecyclerViewRegionSelect.adapter = mRegionSelectedAdapter
        } else {
            mRegionSelectedAdapter?.updateData(mRegionInfoList)
        }
    }

    /**
     * Marks as checked every loaded station whose subWayName matches, across all groups and lines,
     * not just the visible line. A station that appears on two lines is therefore shown as picked
     * on both.
     */
    private fun setSubWayAddChecked(regionInfo: RegionInfo?) {
        if (regionInfo != null) {
            // A null list leaves the station adapter and the count views untouched.
            if (mSubWayList == null) return
            mSubWayList?.let {
                for (mSubList in it) {
                    for (subList in mSubList) {
                        subList.regionInfoList?.let {
                            for (mRegionInfo in subList.regionInfoList) {
                                if (mRegionInfo?.subWayName != null && mRegionInfo.subWayName.equals(regionInfo.subWayName)) {
                                    mRegionInfo?.isChecked = true
                                }
                            }
                        }
                    }
                }
            }
            mSubWayStationAdapter?.updateData(mSubWayList)
            selectRegionCount()
        }
    }

    /**
     * Mirror of setSubWayAddChecked: clears isChecked on every loaded station with the same
     * subWayName, then refreshes the station list and the count.
     */
    private fun setSubWayRemoveChecked(regionInfo: RegionInfo?) {
        if (regionInfo != null) {
            if (mSubWayList == null) return
            mSubWayList?.let {
                for (mSubList in it) {
                    for (subList in mSubList) {
                        subList.regionInfoList?.let {
                            for (mRegionInfo in subList.regionInfoList) {
                                // If the removed station has no name, return@let skips the rest of
                                // this line's stations. The outer loops still go on.
                                var stationName = regionInfo.subWayName ?: return@let
                                if (stationName.equals(mRegionInfo?.subWayName)) {
                                    mRegionInfo?.isChecked = false
                                }
                            }
                        }
                    }
                }
            }
            mSubWayStationAdapter?.updateData(mSubWayList)
            selectRegionCount()
        }
    }

    private fun setSubWayNameAdapter() {
        if (mSubWayNameAdapter == null) {
            mSubWayNameAdapter = TabSubWayCategoryAdapter(this, mSubWayList, TabSubWayCategoryAdapter.SUBWAY_TYPE_NAME, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    // Changing group is refused while any station is selected. A toast is shown
                    // and the indices stay as they are.
                    if (mRegionInfoList.size > 0) {
                        Toast.makeText(context, "다른 지역 전철역에서 찾기를 원하시면 선택한 역을 모두 해제해 주세요.", Toast.LENGTH_SHORT).show()
                        return
                    }
                    mSubWayNameAdapter?.mSelectNameIndex = obj.toString().toInt()
                    mSubWayNameIndex = obj.toString().toInt()
                    // A new group invalidates the old line, so the line index goes back to -1 and
                    // the station list is hidden until a line is tapped.
                    mSubWayLineIndex = -1
                    setSubWayLineAdapter()
                    mRecyclerViewSubWayStation.visibility = View.GONE
                }
            })
            mRecyclerViewSubWayName.adapter = mSubWayNameAdapter
        }
        mSubWayLineAdapter?.updateSelectIndex(mSubWayNameIndex, mSubWayLineIndex)
    }

    private fun setSubWayLineAdapter() {
        if (mSubWayLineAdapter == null) {
            mSubWayLineAdapter = TabSubWayCategoryAdapter(this, mSubWayList, TabSubWayCategoryAdapter.SUBWAY_TYPE_LINE, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    // obj is the tapped position, parsed through its string form. For example, a
                    // tap on the third row gives 2.
                    mSubWayLineIndex = obj.toString().toInt()
                    requestGetSubWayInfo()
                    selectRegionCount()
                }
            })
            mRecyclerViewSubWayLine.adapter = mSubWayLineAdapter
        }
        mSubWayLineAdapter?.updateSelectIndex(mSubWayNameIndex, mSubWayLineIndex)
    }

    /**
     * Uses the cached regionInfoList for the chosen line when it has one. Otherwise it requests
     * the stations, and on a valid response stores them on that SubWayInfo so later taps skip the
     * request.
     */
    private fun requestGetSubWayInfo() {
        var regionList = mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)?.regionInfoList
        if (regionList != null) {
            setSubWayStationAdapter()
            mRecyclerViewSubWayStation.visibility = View.VISIBLE
            return
        }
        var mReq = Request.ReqGetSubWayInfo()
        mReq.subWayInfo = mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)
        // The loading dialog is dismissed first in the handler, so it closes whether or not the
        // response is valid.
        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(mReq, object : Handler() {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                var mRes: Response.RegionRes? = msg.obj as? Response.RegionRes
                if (Const.isResponseValidate(mRes?.result)) {
                    mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)?.regionInfoList = mRes?.regionList
                    // Freshly loaded stations come back unchecked, so each one whose name matches
                    // an already-selected station is flagged. For example, if "A" is selected and
                    // the new line also has "A", that row shows as checked.
                    mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)?.regionInfoList?.let {
                        for (subList in mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)?.regionInfoList!!) {
                            for (mSelectList in mRegionInfoList) {
                                // Selected entries with no name are skipped rather than compared.
                                var stationName = mSelectList?.subWayName ?: continue
                                if (stationName.equals(subList?.subWayName)) {
                                    subList?.isChecked = true
                                }
                            }
                        }
                    }
                    setSubWayStationAdapter()
                    mRecyclerViewSubWayStation.visibility = View.VISIBLE

                }
            }
        })
    }


    /**
     * Counts come only from mRegionInfoList. With 0 selected, the strip container and both count
     * views are hidden. With 3 selected, textViewCnt shows "3" and both count views are visible.
     */
    private fun selectRegionCount() {
        var isMaxRegion: Boolean = mRegionInfoList.size == 0
        if (isMaxRegion) {
            mThisView.findViewById<View>(R.id.layoutRegionSelectContainer).visibility = View.GONE
        }else {
            mThisView.findViewById<View>(R.id.layoutRegionSelectContainer).visibility = View.VISIBLE
        }

        var textviewCnt: TextView = mThisView.findViewById(R.id.textViewCnt)
        var textviewMaxCnt: TextView = mThisView.findViewById(R.id.textViewMaxCnt)
        var count = mRegionInfoList.size
        if (count == 0) {
            textviewCnt.visibility = View.GONE
            textviewMaxCnt.visibility = View.GONE
        } else {
            textviewCnt.text = count.toString()
            textviewCnt.visibility = View.VISIBLE
            textviewMaxCnt.visibility = View.VISIBLE
        }
    }

    /**
     * Removes only the first entry with the same subWayName, compared by name rather than by
     * object. The unchecked RegionInfo may be a different instance from the one that was added.
     */
    private fun setRemoveRegionInfo(regionInfo: RegionInfo) {
        var removeIndex = -1
        for (i in 0 until mRegionInfoList.size) {
            if (mRegionInfoList[i].subWayName.equals(regionInfo.subWayName)) {
                removeIndex = i
                break
            }
        }
        if (removeIndex != -1) {
            mRegionInfoList.removeAt(removeIndex)
            // mRegionSelectList becomes the same list object as mRegionInfoList from here on.
            mRegionSelectList = mRegionInfoList
        }
    }
    /**
     * Only the "station" type is handled. The adapter has already flipped isChecked, so that flag
     * decides whether the tap was an add or a remove.
     */
    private fun setSubWayStationAdapter() {
        if (mSubWayStationAdapter == null) {
            mSubWayStationAdapter = TabSubWayCategoryAdapter(this, mSubWayList, TabSubWayCategoryAdapter.SUBWAY_TYPE_STATION, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    if (type.toString().equals("station")) {
                        var regionInfo = obj as? RegionInfo
                        if (regionInfo !=null && regionInfo.isChecked) {
                            // The station is appended without a duplicate check.
                            // setSubWayAddChecked then marks same-named stations on other loaded
                            // lines.
                            mRegionInfoList.add(regionInfo)
                            setSubWayAddChecked(regionInfo)
                        }else if(regionInfo !=null && !regionInfo.isChecked){
                            setRemoveRegionInfo(regionInfo)
                            setSubWayRemoveChecked(regionInfo)
                        }
                        selectRegionCount()
                        setRegionAdapter()
                        // Each toggle reports the whole current selection, not just the changed
                        // station.
                        mNextButtonListener?.onComplete("next",mRegionInfoList)
                    }
                }

            })
            mSubWayStationAdapter?.let{
                // The adapter receives the selection count only when it is first created.
                it.mStationSelectCnt = mRegionInfoList.size
            }
            mRecyclerViewSubWayStation.adapter = mSubWayStationAdapter
        } else {
            // Later calls reuse the adapter, refresh it with the same list and point it at the
            // current group and line.
            mSubWayStationAdapter?.updateData(mSubWayList)
        }
        mSubWayStationAdapter?.updateSelectIndex(mSubWayNameIndex, mSubWayLineIndex)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private fun setListener() {
    }

}
