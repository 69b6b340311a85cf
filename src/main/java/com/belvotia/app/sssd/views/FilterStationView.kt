/*
 * Builds a three-column subway picker: the first list chooses a group from the outer level of
 * mSubWayList, the second chooses a line inside that group, and the third shows that line's
 * stations for checking. The chosen stations live in mRegionInfoList, while each station's checked
 * flag is stored on the RegionInfo objects inside mSubWayList, and the two are kept in step by
 * matching subWayName. Station data for a line is fetched over the network the first time the line
 * is opened and then cached on its SubWayInfo. Every selection change is reported to the outer
 * listener as "add", "remove" or "clear", and each adapter is created once and afterwards only
 * refreshed.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.group.adapter.TabSubWayCategoryAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.RegionInfo
import com.belvotia.lib.network.packet.model.SubWayInfo

/**
 * Holds the selection state for one filter panel; callers push an outside selection in through
 * updateData and receive changes back through mOnCompleteListenerParam.
 */
class FilterStationView
/**
 * 지역 선택 필터
 *
 * @param mFragment
 * @param mSubWayList       전체 텝/전철 데이터
 * @param selectRegionList  선택된 리스트
 * @param mFilterType       필터 타입
 */
(private val mFragment: Fragment,
 private var mSubWayList: List<List<SubWayInfo>>?,
 selectRegionList: ArrayList<RegionInfo>,
 private var mFilterType: Int,
 private var mOnCompleteListenerParam: OnCompleteListenerParam?) : FilterBasicView(mFragment.requireContext()) {
    // INIT
    private var mThisView: View

    // MAIN VIEW
    private var mRecyclerViewSubWayName: RecyclerView? = null
    // Line and station lists are filled only after a group and then a line are picked; the station
    // list is hidden again whenever a new group is chosen.
    private var mRecyclerViewSubWayLine: RecyclerView? = null
    private var mRecyclerViewSubWayStation: RecyclerView? = null

    // LOCATION
    private var mSubWayNameIndex = 0
    // -1 means no line is chosen yet; picking a group resets it to -1, so stations from the
    // previous group are not shown.
    private var mSubWayLineIndex = -1

    // ADAPTER
    private var mSubWayNameAdapter: TabSubWayCategoryAdapter? = null
    // Created during init; the station adapter is created later, the first time
    // setSubWayStationAdapter runs from updateData or from a line pick.
    private var mSubWayLineAdapter: TabSubWayCategoryAdapter? = null
    private var mSubWayStationAdapter: TabSubWayCategoryAdapter? = null

    // COMMON
    private val mRequestCommon: RequestCommon
    // Current selection, one entry per chosen station; its size is copied into the station
    // adapter's mStationSelectCnt after each change.
    private val mRegionInfoList = ArrayList<RegionInfo>()

    //----------------------------------------------------------------------------------------------
    init {
        // Takes the fragment's activity, which can be null if the fragment is detached when this
        // view is built.
        mRequestCommon = RequestCommon(mFragment.activity)

        // INIT VIEW
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching so that the views can be found and configured first; addView
        // at the end of init attaches it.
        mThisView = inflater.inflate(R.layout.view_filter_station_layout, this, false)

        // INIT / ADAPTER
        initView()
        // The name adapter must be created before the line adapter; its updateSelectIndex call
        // does nothing here because the line adapter is still null, and setSubWayLineAdapter then
        // pushes the indices itself.
        setSubWayNameAdapter()
        setSubWayLineAdapter()

        // 전달 받은 선택리스트 ADD
        if (selectRegionList.size > 0) {
            // The list is copied rather than shared, so later changes to the caller's list do not
            // reach this view.
            mRegionInfoList.clear()
            mRegionInfoList.addAll(selectRegionList)
        }

        // Reserves the bottom space only when something is already selected on entry.
        updateBottomView(mRegionInfoList.size > 0)

        addView(mThisView)
    }

    //----------------------------------------------------------------------------------------------
    private fun initView() {
        mRecyclerViewSubWayName = mThisView.findViewById(R.id.recyclerViewRegionSi)
        mRecyclerViewSubWayLine = mThisView.findViewById(R.id.recyclerViewSubWayLine)
        mRecyclerViewSubWayStation = mThisView.findViewById(R.id.recyclerViewSubWayStation)

        mRecyclerViewSubWayName!!.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false)
        mRecyclerViewSubWayLine!!.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false)
        mRecyclerViewSubWayStation!!.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false)
    }

    // Replaces the selection from outside: first clears the checked flags of every station in the
    // old selection, then sets them for the new one, and only then swaps the list, because the
    // clearing loop reads the old entries.
    fun updateData(selectRegionList: ArrayList<RegionInfo>) {

        // 기존에 선택되었던 아이템 체크 해제
        for (info in mRegionInfoList) {
            // Every call refreshes the station adapter if it exists, so the adapter is refreshed
            // once per old entry.
            setSubWaySelectedRemoveChecked(info)
            LogUtil.LogD("[선택 된 것만 다 해제] " + mRegionInfoList.size
                    + " : " + info.subWayName + " :: " + info.isChecked)
        }

        // 업데이트 되는 아이템 = 체크
        for (info in selectRegionList) {
            setSubWaySelectedAddChecked(info)
            LogUtil.LogD("[선택 된 것만 다 체크] " + selectRegionList.size
                    + ": " + info.subWayName + " :: " + info.isChecked)
        }

        // Clearing an empty list would do nothing, so the guard only skips a call.
        if (mRegionInfoList.size > 0) {
            mRegionInfoList.clear()
        }

        mRegionInfoList.addAll(selectRegionList)
        // Does nothing if the adapter does not exist yet; in that case the count is set when the
        // adapter is created.
        mSubWayStationAdapter?.mStationSelectCnt = mRegionInfoList.size
        // Creates the station adapter on the first call; later calls reload its data from
        // mSubWayList.
        setSubWayStationAdapter()
    }

    // The callback receives the tapped position as obj; toString().toInt() throws if obj is not an
    // integer.
    private fun setSubWayNameAdapter() {
        if (mSubWayNameAdapter == null) {
            mSubWayNameAdapter = TabSubWayCategoryAdapter(mFragment, mSubWayList, TabSubWayCategoryAdapter.SUBWAY_TYPE_NAME, object : OnCompleteListenerParam{
                override fun onComplete(type: Any?, obj: Any?) {
                    // Both the adapter's highlight and this view's index are set, so the highlight
                    // and the data lookups use the same group.
                    mSubWayNameAdapter?.mSelectNameIndex = obj.toString().toInt()
                    mSubWayNameIndex = obj.toString().toInt()
                    // A new group makes the old line index meaningless, so it is reset and the
                    // station column is hidden until a line is picked.
                    mSubWayLineIndex = -1

                    setSubWayLineAdapter()
                    mRecyclerViewSubWayStation!!.visibility = View.GONE
                }
            })

            mRecyclerViewSubWayName!!.adapter = mSubWayNameAdapter
        }

        mSubWayLineAdapter?.updateSelectIndex(mSubWayNameIndex, mSubWayLineIndex)
    }

    // Creates the line column once and afterwards only moves its selection to the current group
    // and line indices.
    private fun setSubWayLineAdapter() {
        if (mSubWayLineAdapter == null) {
            mSubWayLineAdapter = TabSubWayCategoryAdapter(
                    mFragment, mSubWayList, TabSubWayCategoryAdapter.SUBWAY_TYPE_LINE, object : OnCompleteListenerParam{
                override fun onComplete(type: Any?, obj: Any?) {
                    // Stored before the request because requestGetSubWayInfo and its response
                    // handler read the line through this index.
                    mSubWayLineIndex = obj.toString().toInt()
                    requestGetSubWayInfo()
                }
            })

            mRecyclerViewSubWayLine!!.adapter = mSubWayLineAdapter
        }

        mSubWayLineAdapter?.updateSelectIndex(mSubWayNameIndex, mSubWayLineIndex)

    }

    // Clears every checked station in the whole tree, then checks only the entries whose name
    // equals regionInfo's name. If at least one matched, the selection becomes just regionInfo;
    // for example, a selection of A and B cleared with C gives [C]. If nothing matched, or
    // regionInfo is null, the list is left as it was.
    private fun clearStation(regionInfo: RegionInfo?) {
        var temp: RegionInfo? = null
        for (subWayInfoList in mSubWayList!!) {
            for (subWayInfo in subWayInfoList) {
                if (subWayInfo.regionInfoList != null) {
                    for (info in subWayInfo.regionInfoList) {
                        info.isChecked = false
                        if (info.subWayName != null) {
                            if (regionInfo?.subWayName != null && info.subWayName == regionInfo.subWayName) {
                                info.isChecked = true
                                if (temp == null)
                                    temp = regionInfo
                            }
                        }
                    }
                }
            }
        }

        if (temp != null) {
            if (mRegionInfoList.size > 0) {
                mRegionInfoList.clear()
            }
            mRegionInfoList.add(temp)
        }

        // 밖에 설정된 아이템 초기화
        if (mOnCompleteListenerParam != null)
            mOnCompleteListenerParam!!.onComplete("clear", regionInfo)

        if (mOnCompleteListenerParam != null)
            mOnCompleteListenerParam!!.onComplete("add", regionInfo)

        mSubWayStationAdapter?.mStationSelectCnt = mRegionInfoList.size
        mSubWayStationAdapter?.updateData(mSubWayList)

    }

    // On first use, creates the station adapter and wires the callback that turns each station tap
    // into list and flag changes; later calls only reload the data.
    private fun setSubWayStationAdapter() {
        if (mSubWayStationAdapter == null) {
            mSubWayStationAdapter = TabSubWayCategoryAdapter(mFragment, mSubWayList, TabSubWayCategoryAdapter.SUBWAY_TYPE_STATION, object : OnCompleteListenerParam{
                override fun onComplete(type: Any?, obj: Any?) {
                    // A checked region is appended and all entries with the same name are flagged;
                    // an unchecked one is removed by name and its flags are cleared.
                    if (type.toString() == "station") {
                        var region: RegionInfo? = null
                        if (obj is RegionInfo) {
                            region = obj
                        }

                        if (region != null && region.isChecked) {
                            mRegionInfoList.add(region)

                            setSubWayAddChecked(region)

                            if (mOnCompleteListenerParam != null)
                                mOnCompleteListenerParam!!.onComplete("add", region)

                        } else if (region != null && !region.isChecked) {

                            // Finds the first selected entry with the same name; if one exists, i
                            // stops below the size.
                            var i = 0
                            while (i < mRegionInfoList.size) {
                                val temp = mRegionInfoList[i]
                                if (temp.subWayName == region.subWayName) {
                                    LogUtil.LogD("삭제 할 : " + region.subWayName)
                                    break
                                } else {
                                    i++
                                }
                            }
                            // 이름이 같은 항목을 찾은 경우에만 삭제
                            if (i < mRegionInfoList.size)
                                // Removes by equality the object itself, and only when a
                                // same-named entry was found; setRemoveRegionInfo then removes the
                                // first remaining entry with that name, if there is one.
                                mRegionInfoList.remove(region)

                            setRemoveRegionInfo(region)
                            setSubWayRemoveChecked(region)

                            if (mOnCompleteListenerParam != null)
                                mOnCompleteListenerParam!!.onComplete("remove", region)
                        }
                    } else if (type.toString() == "clear") {
                        var region: RegionInfo? = null
                        if (obj is RegionInfo) {
                            region = obj
                        }
                        LogUtil.LogD("클리어")
                        clearStation(region)
                    }

                    // Runs after every callback type, so the adapter's count follows the list
                    // after each add, remove or clear.
                    mSubWayStationAdapter?.mStationSelectCnt = mRegionInfoList.size

                }
            })


            // The filter type is given before the adapter is attached, so the first bind already
            // uses it.
            mSubWayStationAdapter!!.setFilterType(mFilterType)
            mSubWayStationAdapter?.mStationSelectCnt = mRegionInfoList.size
            mRecyclerViewSubWayStation!!.adapter = mSubWayStationAdapter

        } else {
            mSubWayStationAdapter!!.updateData(mSubWayList)
        }

        // Points the station column at the current group and line; this may still be -1 when the
        // call comes from updateData before any line was picked.
        mSubWayStationAdapter?.updateSelectIndex(mSubWayNameIndex, mSubWayLineIndex)
    }

    // Walks every group, line and station, and clears the flag of each entry named like
    // regionInfo; entries with a null name never match. Returns early if there is no data.
    private fun setSubWaySelectedRemoveChecked(regionInfo: RegionInfo?) {
        if (regionInfo != null) {

            if (mSubWayList == null)
                return

            for (subWayInfoList in mSubWayList!!) {
                for (subWayInfo in subWayInfoList) {
                    if (subWayInfo.regionInfoList != null) {
                        for (regionInfo2 in subWayInfo.regionInfoList) {
                            if (regionInfo2 != null && regionInfo2.subWayName != null && regionInfo2.subWayName == regionInfo.subWayName) {
                                regionInfo2.isChecked = false
                                LogUtil.LogD("[해제 된거] => false => " + regionInfo2.subWayName)
                            }
                        }
                    }
                }
            }


            mSubWayStationAdapter?.updateData(mSubWayList)
        }
    }

    // Mirror of the method above: sets the flag on every entry named like regionInfo, so a station
    // that appears on several lines is checked on all of them.
    private fun setSubWaySelectedAddChecked(regionInfo: RegionInfo?) {
        if (regionInfo != null) {

            if (mSubWayList == null)
                return

            for (subWayInfoList in mSubWayList!!) {
                for (subWayInfo in subWayInfoList) {
                    if (subWayInfo.regionInfoList != null) {
                        for (regionInfo2 in subWayInfo.regionInfoList) {
                            if (regionInfo2 != null && regionInfo2.subWayName != null
                                    && regionInfo2.subWayName == regionInfo.subWayName) {
                                regionInfo2.isChecked = true
                                LogUtil.LogD("[추가 된거]: " + regionInfo2.isChecked + " :: " + regionInfo2.subWayName)
                            }
                        }
                    }
                }
            }

            mSubWayStationAdapter?.updateData(mSubWayList)

        }
    }

    // Same matching as setSubWaySelectedAddChecked; used when a single station is checked from the
    // station list.
    private fun setSubWayAddChecked(regionInfo: RegionInfo?) {
        if (regionInfo != null) {
            if (mSubWayList == null)
                return

            for (subWayInfoList in mSubWayList!!) {
                for (subWayInfo in subWayInfoList) {
                    if (subWayInfo.regionInfoList != null) {
                        for (regionInfo2 in subWayInfo.regionInfoList) {
                            if (regionInfo2 != null && regionInfo2.subWayName != null && regionInfo2.subWayName == regionInfo.subWayName) {
                                regionInfo2.isChecked = true
                            }
                        }
                    }
                }
            }

            mSubWayStationAdapter?.updateData(mSubWayList)

        }
    }

    /**
     * 전철 리스트에 선식 된 아이템이 있을경우 삭제 한다
     * @param regionInfo 삭제할 아이템
     */
    private fun setRemoveRegionInfo(regionInfo: RegionInfo) {
        // Example: selection [A, B, C] and B removed gives i = 1 and the list [A, C]; with no
        // match i ends equal to the size and nothing is removed.
        var i: Int
        i = 0
        while (i < mRegionInfoList.size) {
            val item = mRegionInfoList[i]
            if (item.subWayName == regionInfo.subWayName) {
                break
            } else {
                i++
            }
        }

        if (i < mRegionInfoList.size)
            mRegionInfoList.removeAt(i)
    }

    // Here the name null check is made on the argument, so a regionInfo with a null name clears
    // nothing.
    private fun setSubWayRemoveChecked(regionInfo: RegionInfo?) {
        if (regionInfo != null) {
            if (mSubWayList == null)
                return

            for (subWayInfoList in mSubWayList!!) {
                for (subWayInfo in subWayInfoList) {
                    if (subWayInfo.regionInfoList != null) {
                        for (regionInfo2 in subWayInfo.regionInfoList) {
                            if (regionInfo.subWayName != null && regionInfo.subWayName == regionInfo2?.subWayName) {
                                regionInfo2?.isChecked = false
                            }
                        }
                    }
                }
            }

            mSubWayStationAdapter?.updateData(mSubWayList)
        }
    }

    // Uses a bottom margin of pxFromDp(40f) when true and pxFromDp(0f) when false; it changes the
    // params object in place and makes no separate layout request.
    fun updateBottomView(isBottomView: Boolean) {
        val layoutContentContainer = mThisView.findViewById<LinearLayout>(R.id.layoutContentContainer)
        val params = layoutContentContainer.layoutParams as LinearLayout.LayoutParams

        if (isBottomView) {
            params.bottomMargin = DisplayHelper.pxFromDp(context, 40f)
        } else {
            params.bottomMargin = DisplayHelper.pxFromDp(context, 0f)
        }

    }

    // If the chosen line already holds its stations, they are shown at once; otherwise they are
    // requested, and the result is stored on the line's SubWayInfo so that the next tap skips the
    // request.
    private fun requestGetSubWayInfo() {
        val regionInfoList = mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)?.regionInfoList
        if (regionInfoList != null) {
            setSubWayStationAdapter()
            mRecyclerViewSubWayStation!!.visibility = View.VISIBLE
        } else {
            val requestRegion = Request.ReqGetSubWayInfo()
            requestRegion.subWayInfo = mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)

            mRequestCommon.showLoadingDlg()
            // Runs on the thread whose Looper the Handler was built with; the loading dialog is
            // dismissed first so that it also closes when the response is not valid.
            mRequestCommon.send(requestRegion, object : Handler() {
                override fun handleMessage(msg: Message) {
                    mRequestCommon.dismissLoadingDlg()
                    // A message that is not a RegionRes gives null here, which is then passed to
                    // isResponseValidate.
                    val response = msg.obj as? Response.RegionRes
                    if (Const.isResponseValidate(response?.result)) {
                        // The group and line are read again from the indices at response time, and
                        // the station list is cached there.
                        val info = mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)
                        info?.regionInfoList = response?.regionList

                        val stationList = mSubWayList?.get(mSubWayNameIndex)?.get(mSubWayLineIndex)?.regionInfoList
                        if (stationList != null) {
                            // Stations that were selected before their line was loaded get their
                            // checked flag back by name matching against mRegionInfoList.
                            for (station in stationList) {
                                for (rItem in mRegionInfoList!!) {
                                    if (rItem != null && rItem.subWayName != null && rItem.subWayName == station?.subWayName) {
                                        station.isChecked = true
                                    }
                                }
                            }
                        }
                        // Only a valid response shows the station list; otherwise the column is
                        // left as it was.
                        setSubWayStationAdapter()
                        mRecyclerViewSubWayStation!!.visibility = View.VISIBLE
                    }
                }
            })
        }
    }
}
