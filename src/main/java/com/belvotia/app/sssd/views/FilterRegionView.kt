/*
 * Builds a three-column region picker (top-level region, gu, dong) inside a filter view and keeps
 * a shared selection list in step with a listener. A tap in the first column calls
 * requestGetSubWayInfo with REQ_REGION_SIG, which fills the gu column from the top-level entry's
 * cached children or from the server, with a synthetic province-wide row (sigCode "-1") at index
 * 0. A gu tap does the same with REQ_REGION_EMD for the dong column. Each column's
 * TabRegionSiAdapter is created once (types 0, 1, 2) and refreshed through updateData afterwards.
 * Every change to mRegionSelectList is reported to the listener as "add", "remove" or "clear";
 * filter type -2 makes the dong column single-selection, and other types refuse taps once an
 * adjusted count of selections exceeds four.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.group.adapter.TabRegionSiAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.RequestType
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.RegionInfo

/**
 * requireContext is called while the superclass is constructed, so the fragment must already be
 * attached; the elements of selectRegionList are copied into mRegionSelectList rather than the
 * list being kept.
 */
class FilterRegionView(fragment: Fragment, regionList: List<RegionInfo>?, selectRegionList : ArrayList<RegionInfo>, filterType : Int, listener: OnCompleteListenerParam?) : FilterBasicView(fragment.requireContext()) {

    private var mFragment : Fragment
    /**
     * Top-level entries; each one's regionInfoList caches its gu rows and each gu row's
     * regionInfoList caches its dong rows, so revisiting a column can skip the network.
     */
    private var mRegionList : ArrayList<RegionInfo>?
    private var mRegionSiAdapter: TabRegionSiAdapter? = null
    /**
     * Rows shown in the gu column; after a server load, index 0 is the province-wide row.
     */
    private var mRegionGuList : ArrayList<RegionInfo> = ArrayList()
    private var mRegionGuAdapter: TabRegionSiAdapter? = null
    /**
     * Rows shown in the dong column; for any gu other than index 0, row 0 is the gu entry itself
     * with emdName set to the "전체" literal.
     */
    private var mRegionDongList : ArrayList<RegionInfo> = ArrayList()
    private var mRegionDongAdapter: TabRegionSiAdapter? = null
    /**
     * Chosen entries in tap order; they are the same RegionInfo objects as the column rows, so
     * ArrayList.remove on a row object finds them.
     */
    private var mRegionSelectList : ArrayList<RegionInfo> = ArrayList()
    private var mRequestCommon : RequestCommon
    private lateinit var mRecyclerViewRegionSi: RecyclerView
    private lateinit var mRecyclerViewRegionGu: RecyclerView
    private lateinit var mRecyclerViewRegionDong: RecyclerView

    /**
     * Cleared after the first non-empty gu response; nothing in this class reads it.
     */
    private var mbFirstLoading: Boolean = true
    private var mSelectListener : OnCompleteListenerParam? = null

    /**
     * -2 selects the single-selection path in the dong column and skips the selection limit in
     * both the gu and dong callbacks; any other value uses the multi-selection path.
     */
    private var mFilterType : Int = -1

    /**
     * Positions of the highlighted row per column; mGuIndex and mDongIndex index into
     * mRegionGuList and mRegionDongList, so they are reset to 0 when those lists are rebuilt.
     */
    private var mSiIndex = 0
    private var mGuIndex = 0
    private var mDongIndex = 0

    /**
     * Saved province-wide selections (isGuClick) waiting for loadCtprvnCode to restore them when
     * their province's gu rows load; each is removed once matched.
     */
    private var mSaveCtprvnCode : ArrayList<RegionInfo> = ArrayList()

    private lateinit var mThisView: View
    /**
     * True while a passed-in selection still has to be applied to the dong check marks by
     * loadingSaveData.
     */
    private var mbLoadingSave : Boolean = false
    init {
        // Inflated without attaching so its layout parameters can be read by updateBottomView
        // before addView places it in this view at the end of init.
        mThisView = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_filter_region_layout, this,false)
        mFragment = fragment
        // The caller must pass an ArrayList or null; any other List implementation makes this cast
        // throw ClassCastException.
        mRegionList = regionList as ArrayList<RegionInfo>?
        mRequestCommon = RequestCommon(mFragment.activity)
        mSelectListener = listener
        mFilterType = filterType

        if(selectRegionList!!.size > 0){
            mRegionSelectList.clear()
            mRegionSelectList.addAll(selectRegionList)
            // Entries flagged isGuClick were province-wide choices; their sigCode is forced to
            // "-1" so the "-1" lookups elsewhere recognise them, and they are queued for
            // loadCtprvnCode.
            for (info in mRegionSelectList) {
                if (info != null && info.isGuClick) {
                    info.sigCode = "-1"
                    mSaveCtprvnCode.add(info)
                }
            }
            mbLoadingSave = true
        }

        // Reserves a 40dp bottom margin when a selection already exists.
        updateBottomView(mRegionSelectList.size > 0)

        // Order matters: the RecyclerViews must be found before setRegionSiAdapter assigns the
        // first adapter, and the first request then loads gu rows for mSiIndex 0.
        initView()
        setRegionSiAdapter()
        requestGetSubWayInfo(RequestType.REQ_REGION_SIG)


        addView(mThisView)
    }

    private fun initView(){
        mRecyclerViewRegionSi = mThisView.findViewById(R.id.recyclerViewRegionSi)
        mRecyclerViewRegionGu = mThisView.findViewById(R.id.recyclerViewRegionGu)
        mRecyclerViewRegionDong = mThisView.findViewById(R.id.recyclerViewRegionDong)
        mRecyclerViewRegionSi.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerViewRegionGu.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerViewRegionDong.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * Matches loaded dong rows to the selection by emdName. The flag is cleared inside the match,
     * but the outer loop continues, so every matching row of this list is checked while later dong
     * lists are left alone. Example: saved names A and B, loaded rows A, B, C: A and B are checked
     * and mbLoadingSave becomes false.
     */
    fun loadingSaveData() {
        if(!mbLoadingSave)
            return
        if(mRegionDongList.size == 0)
            return
        for(dongitem in mRegionDongList){
            for(selectitem in mRegionSelectList){
                    if(dongitem.emdName.equals(selectitem.emdName)){
                        dongitem.isChecked = true
                        mbLoadingSave = false
                        break
                    }
            }
        }
    }

    /**
     * Matching is by emdName only, so rows with the same name in different gus are all checked;
     * mRegionList must be non-null because it is dereferenced with !!.
     */
    fun updateData(selectRegionList : ArrayList<RegionInfo>) {
        // The stored selection is replaced by the argument; the check marks below are
        // recomputed from it.
        mRegionSelectList.clear()
        mRegionSelectList.addAll(selectRegionList)

        for(info in mRegionDongList) {
            info.isChecked = false

            for(info2 in selectRegionList) {
                if(info.emdName.equals(info2.emdName)){
                    info.isChecked = true
                }
            }
        }

        // This goes one level down from each top-level entry, so it updates the cached gu rows,
        // including the province-wide row whose emdName holds the province name.
        for(info in mRegionList!!) {
            if(info.regionInfoList != null) {
                for(info2 in info.regionInfoList!!) {
                    info2.isChecked = false
                    for(info3 in selectRegionList) {
                        if(info3 != null && info2 != null && info2.emdName != null && info3.emdName != null) {
                            if(info2.emdName.equals(info3.emdName))
                                info2.isChecked = true
                        }
                    }
                }
            }
        }


        // Refreshes the dong column so the recomputed marks are drawn.
        setRegionDongAdapter()
    }

    fun removeData(selectRegionList : ArrayList<RegionInfo>) {

    }

    /**
     * Creates the first-column adapter once and later only pushes mRegionList again; a tap passes
     * its position as obj, resets the gu position to 0 and loads that entry's gu rows.
     */
    private fun setRegionSiAdapter(){
        if(mRegionSiAdapter == null) {
            mRegionSiAdapter = TabRegionSiAdapter(mFragment, mRegionList, 0, object: OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?){
                    mSiIndex = obj as Int
                    mGuIndex = 0
                    mRegionSiAdapter?.setSelectSiIndex(mSiIndex)
                    mRegionGuAdapter?.setSelectGuIndex(mGuIndex)

                    LogUtil.LogD("개수 확인 : " + mRegionSelectList.size)
                    requestGetSubWayInfo(RequestType.REQ_REGION_SIG)
                }
            })
            mRecyclerViewRegionSi.adapter = mRegionSiAdapter
        }else{
            mRegionSiAdapter?.updateData(mRegionList)
        }
    }

    /**
     * Resets only the adapters' highlighted rows (first column to 0, the others to -1); the index
     * fields and mRegionSelectList keep their values.
     */
    fun init() {
        mRegionSiAdapter?.setSelectSiIndex(0)
        mRegionGuAdapter?.initGu()
        mRegionGuAdapter?.setSelectGuIndex(-1)
        mRegionDongAdapter?.setSelectSiIndex(-1)
    }

    /**
     * Creates the gu adapter once. Its callback takes a command and the tapped position:
     * "remove_all" drops the province-wide selection, "add_all" makes it the only selection in
     * that province, anything else just moves mGuIndex; all paths except "remove_all" and a
     * refused "add_all" end by loading dong rows.
     */
    private fun setRegionGuAdapter(){
        if(mRegionGuAdapter == null) {
            mRegionGuAdapter = TabRegionSiAdapter(mFragment, mRegionGuList!!, 1, object: OnCompleteListenerParam {
                override fun onComplete(strType: Any?, objectParam: Any?) {

                    // objectParam is cast before the command is read, so the adapter must send an
                    // Int even with "remove_all" and "add_all".
                    val guIndex = objectParam as Int
                    if(strType?.toString().equals("remove_all")){

                        if(mRegionGuList!!.size > 0){
                            mRegionGuList!![0]?.isGuClick = false
                        }

                        // Keeps the cached gu list of the current top-level entry in step with the
                        // shown row.
                        mRegionList?.get(mSiIndex)?.regionInfoList?.let {
                            mRegionList?.get(mSiIndex)?.regionInfoList?.get(0)?.isGuClick = false
                        }

                        var findSubwayAllIndex = -1
                        // Only the first entry with sigCode "-1" is removed, whatever its
                        // province; the listener is then given row 0 of the current gu column
                        // rather than the removed object.
                        findSubwayAllIndex = mRegionSelectList.indexOfFirst { it.sigCode.equals("-1")}

                        if(findSubwayAllIndex != -1) {
                            mRegionSelectList.removeAt(findSubwayAllIndex)
                            mRegionGuList!![0]?.isChecked = false
                            mSelectListener?.onComplete("remove", mRegionGuList!![0] as RegionInfo)
                        }
                        return
                    }else if(strType?.toString().equals("add_all")) {

                        var selectCtprvnCode : String? = null
                        // The province code is read from the currently highlighted gu row.
                        selectCtprvnCode = mRegionGuList!![mGuIndex]?.ctprvnCode

                        if(mFilterType != -2) {
                            // the province-wide entry being replaced does not count towards the limit
                            var sizeSI = 0
                            for (info in mRegionSelectList) {
                                if (info == null || (info!!.sigCode != null && info!!.sigCode.equals("-1") && info!!.ctprvnCode != null && info!!.ctprvnCode.equals(selectCtprvnCode))) {
                                    continue
                                }
                                sizeSI++
                            }

                            LogUtil.LogD("size => " + sizeSI + " :: " + mRegionSelectList.size)
                            // Refuses when more than four other entries are selected. Example:
                            // four dongs plus a province-wide entry of this same province give
                            // sizeSI 4 and the tap is accepted; five dongs give 5 and it is
                            // refused.
                            if (sizeSI > 4 && mFilterType != -2) {
                                // The row flag, its cached copy and the adapter's click state are
                                // all reset so the refused tap leaves no mark before the toast is
                                // shown.
                                if (mRegionGuList!!.size > 0) {
                                    mRegionGuList!![0]?.isGuClick = false
                                    mRegionList?.get(mSiIndex)?.regionInfoList?.let {
                                        mRegionList?.get(mSiIndex)?.regionInfoList?.get(0)?.isGuClick = false
                                    }
                                }
                                mRegionGuAdapter?.setGuClick(0, false)
                                Toast.makeText(context, "지역은 최대 5개까지 선택이 가능합니다", Toast.LENGTH_SHORT).show()

                                return
                            }


                            // Marks the province-wide row as active in both the shown list and the
                            // cache.
                            if (mRegionGuList!!.size > 0) {
                                mRegionGuList!![0]?.isGuClick = true
                                mRegionList?.get(mSiIndex)?.regionInfoList?.let {
                                    mRegionList?.get(mSiIndex)?.regionInfoList?.get(0)?.isGuClick = true
                                }
                            }

                            // Every cached dong of every gu row is unchecked and dropped from the
                            // selection, and the listener gets a "remove" for each one, including
                            // rows that were never selected.
                            for (guinfo in mRegionGuList!!) {
                                guinfo.isChecked = false
                                guinfo?.regionInfoList?.let {
                                    for (donginfo in guinfo?.regionInfoList!!) {
                                        donginfo.isChecked = false
                                        mRegionSelectList.remove(donginfo)
                                        mSelectListener?.onComplete("remove", donginfo)
                                    }
                                }
                            }

                            // Shown dong rows are unchecked; a row that carries its own child list
                            // and has the same province code has those children removed the same
                            // way.
                            for (donginfo in mRegionDongList) {
                                donginfo.isChecked = false
                                donginfo?.regionInfoList?.let {
                                    if (selectCtprvnCode != null && selectCtprvnCode.equals(donginfo.ctprvnCode)) {
                                        for (dongchildinfo in donginfo?.regionInfoList!!) {
                                            dongchildinfo.isChecked = false
                                            mRegionSelectList.remove(dongchildinfo)
                                            mSelectListener?.onComplete("remove", dongchildinfo)
                                        }
                                    }
                                }
                            }
                        }else{
                            LogUtil.LogD("여기 삭제하는 겂나 123")
                            // In single-selection mode each current selection has isGuClick
                            // cleared and is reported to the listener as removed.
                            for(donginfo in mRegionSelectList){
                                donginfo?.isGuClick = false
                                donginfo?.let { mSelectListener?.onComplete("remove", donginfo) }
                            }
                        }

                        // Highlights the province-wide row and redraws the dong rows with their
                        // cleared marks.
                        mRegionGuAdapter?.setSelectGuIndex(0)
                        mRegionDongAdapter?.updateData(mRegionDongList!!)

                        mGuIndex = 0
                        // Row 0 is the province-wide row, so it is the entry added and reported.
                        mRegionSelectList.add(mRegionGuList!![mGuIndex])
                        mSelectListener?.onComplete("add", mRegionGuList!![mGuIndex] as RegionInfo)

                    } else {
                        mGuIndex = guIndex
                    }
                    // After "add_all", mGuIndex is 0 and that row has an empty child list and
                    // sigCode "-1", so this call reaches sIdx -1 and only clears the dong column
                    // without a request.
                    requestGetSubWayInfo(RequestType.REQ_REGION_EMD)
                }
            })
            mRecyclerViewRegionGu.adapter = mRegionGuAdapter
        }else{
            mRegionGuAdapter?.updateData(mRegionGuList!!)
        }
    }

    /**
     * Creates the dong adapter once and refreshes it on later calls; its callback gets "add" or
     * "remove" with the row position and ends by calling this method again to redraw. Under filter
     * type -2 the adapter is limited to one selection each time this runs.
     */
    private fun setRegionDongAdapter(){
        if(mRegionDongAdapter == null) {
            mRegionDongAdapter = TabRegionSiAdapter(mFragment, mRegionDongList!!, 2, object: OnCompleteListenerParam {
                override fun onComplete(strType: Any?, objectParam: Any?) {
                    val dongIndex = objectParam as Int

                    val isAdd = strType != null && strType?.toString()!!.equals("add")

                    // adding a single dong drops the province-wide selection of the same province
                    if (isAdd) {
                        var removeIndex = -1
                        var removeRegion: RegionInfo? = null
                        var isGuClick : Boolean? = null
                        var selectCtprvnCode : String? = null
                        selectCtprvnCode = mRegionDongList!![dongIndex]?.ctprvnCode
                        // Row 0 of the gu column is the province-wide row; the search below runs
                        // only while that row is active.
                        isGuClick = mRegionGuList!![0]?.isGuClick

                        if(isGuClick != null) {
                            if (isGuClick!!) {
                                removeIndex = -1
                                for ((index, info) in mRegionSelectList.withIndex()) {
                                    // Only a province-wide entry (sigCode "-1") with the tapped
                                    // dong's province code is removed, and the first match ends
                                    // the search.
                                    if (info != null && info!!.sigCode != null && info!!.sigCode.equals("-1") && selectCtprvnCode.equals(info!!.ctprvnCode)) {
                                        removeIndex = index
                                        removeRegion = info
                                        break
                                    }
                                }

                                if (removeIndex != -1) {
                                    mRegionSelectList.removeAt(removeIndex)
                                    // Clears the flag on dong row 0 and on the gu adapter's row 0
                                    // so neither column still shows the province-wide choice.
                                    mRegionDongList!![0]?.isGuClick = false
                                    mRegionGuAdapter?.setGuClick(0, false)
                                    removeRegion?.let { mSelectListener?.onComplete("remove", removeRegion) }
                                }
                            }
                        }
                    }

                    if(mFilterType == -2){
                        // single selection mode: the new dong replaces the previous selection
                        val changeNew = mRegionGuList!![mGuIndex]?.regionInfoList?.get(dongIndex)
                        // `it is RegionInfo` holds for every non-null element, so this is simply
                        // the first selected entry.
                        val changeOld : RegionInfo? = mRegionSelectList.firstOrNull { it is RegionInfo }

                        mRegionSelectList.remove(changeOld)
                        changeOld?.let { mSelectListener?.onComplete("remove", it) }

                        for(info in mRegionGuList!![mGuIndex]?.regionInfoList!!){
                            info?.isChecked = false
                            info?.isGuClick = false
                        }


                        // Tapping the selected dong again unchecks it: the old entry is already
                        // removed, and the new one is only checked when its emdName differs.
                        // Example: A selected, tap A leaves nothing selected; tap B and B replaces
                        // A.
                        if(changeOld == null || !changeOld.emdName.equals(changeNew?.emdName)){
                            changeNew?.isChecked = true
                        }
                        // Replaces the gu row's cached child list with a new list of the current
                        // dong rows, so a later cached load shows the same marks; the add and
                        // remove paths below do the same.
                        if(mRegionGuList!![mGuIndex]?.regionInfoList != null && mRegionGuList!![mGuIndex]?.regionInfoList!!.size > 0){
                            mRegionGuList!![mGuIndex]?.regionInfoList!!.clear()
                            mRegionGuList!![mGuIndex].regionInfoList = ArrayList()
                            mRegionGuList!![mGuIndex]?.regionInfoList!!.addAll(mRegionDongList)
                        }

                        mRegionDongAdapter?.updateData(mRegionDongList!!)

                        if(changeNew != null && changeNew.isChecked){
                            mRegionSelectList.add(changeNew)
                            mSelectListener?.onComplete("add", changeNew)
                        }
                        // Returns before the multi-selection code and the final redraw, since the
                        // adapter was refreshed above.
                        return
                    }else {


                        // inCount estimates the selection size after the tap: entries the tap
                        // replaces count -1, unrelated ones +1.
                        val changeNew = mRegionGuList!![mGuIndex]?.regionInfoList?.get(dongIndex)
                        var inCount = 0
                        for (info in mRegionSelectList) {
                            // Tapping row 0 (the gu-wide row): entries of the same gu count 0
                            // because they will be replaced, the gu-wide row itself counts -1,
                            // entries of other gus count +1.
                            if(dongIndex == 0) {
                                if(changeNew?.sigCode.equals(info!!.sigCode)) {
                                    if(changeNew?.emdName.equals(info!!.emdName)) {
                                        inCount--
                                    }
                                }else{
                                    inCount++
                                }
                            }else{
                                // Tapping a single dong: the "전체" row of the same gu and the
                                // tapped dong itself count -1. Example: four dongs elsewhere plus
                                // this gu's "전체" row give 4 - 1 = 3, so the tap is allowed; five
                                // unrelated dongs give 5 and it is refused.
                                if(changeNew?.sigCode.equals(info!!.sigCode) && (info!!.emdName).equals("전체")){
                                    inCount--
                                }else if(changeNew?.emdName.equals(info!!.emdName)){
                                    inCount--
                                }else
                                    inCount++
                            }

                        }

                        // The check runs for removals too, where the tapped entry itself counts
                        // -1.
                        if (inCount > 4 ){
                            Toast.makeText(context, "지역은 최대 5개까지 선택이 가능합니다", Toast.LENGTH_SHORT).show()
                            return
                        }

                        mDongIndex = objectParam as Int
                        if (isAdd) {
                            // Choosing the gu-wide row makes it the only checked row of the gu and
                            // drops every selected entry carrying this gu's sigCode.
                            if(mDongIndex == 0){
                                val dongList = mRegionGuList!![mGuIndex]?.regionInfoList
                                for (i in dongList!!.indices) {
                                    if (i == 0) {
                                        dongList!!.get(i).isChecked = true
                                    } else dongList!!.get(i).isChecked = false
                                }

                                val selectJSCodeStr = mRegionGuList!![mGuIndex]?.sigCode
                                val arrFindMaterial = ArrayList<RegionInfo>()
                                // Entries with the gu's sigCode fall in the empty branch and are
                                // left out; all others are kept.
                                for(info in mRegionSelectList) {
                                    if((selectJSCodeStr != null && selectJSCodeStr.equals(info.sigCode))){

                                    }else{
                                        arrFindMaterial.add(info)
                                    }
                                }

                                if(mRegionSelectList.size > 0){
                                    mRegionSelectList.clear()
                                }
                                mRegionSelectList.addAll(arrFindMaterial)
                                // The listener receives "clear" with the gu-wide row before the
                                // "add" below.
                                mSelectListener?.onComplete("clear", mRegionDongList!![mDongIndex])
                            }else{
                                // Choosing a single dong unchecks the gu-wide row at index 0 and
                                // drops any "전체" entry with that row's sigCode from the selection.
                                val dongList = mRegionGuList!![mGuIndex]?.regionInfoList
                                dongList?.let {
                                    if(dongList[0] != null) {
                                        if(dongList[0].isChecked) {
                                            dongList!![0].isChecked = false
                                            mSelectListener?.onComplete("remove", dongList!![0])
                                        }
                                    }

                                    val selectJSCodeStr = dongList!![0].sigCode
                                    val arrFindMaterial = ArrayList<RegionInfo>()
                                    for(info in mRegionSelectList) {
                                        if((selectJSCodeStr != null && info.emdName != null && info.emdName.equals("전체") && selectJSCodeStr.equals(info.sigCode))){

                                        }else{
                                            arrFindMaterial.add(info)
                                        }
                                    }

                                    if(mRegionSelectList.size > 0){
                                        mRegionSelectList.clear()
                                    }
                                    mRegionSelectList.addAll(arrFindMaterial)
                                }
                            }
                            mRegionDongList!![mDongIndex].isChecked = true
                            mRegionGuList!![mGuIndex]?.regionInfoList?.let {
                                if (mRegionGuList!![mGuIndex]?.regionInfoList?.size!! > 0) {
                                    mRegionGuList!![mGuIndex]?.regionInfoList!!.clear()
                                    mRegionGuList!![mGuIndex].regionInfoList = ArrayList()
                                    mRegionGuList!![mGuIndex]?.regionInfoList!!.addAll(mRegionDongList)
                                }
                            }
                            // The row object itself is stored, so a later ArrayList.remove with
                            // the same row finds it.
                            mRegionSelectList.add(mRegionDongList[mDongIndex])
                            mSelectListener?.onComplete("add", mRegionDongList[mDongIndex])
                        } else {
                            // The entry is found by emdName and sigCode, so a removal also matches
                            // a copy with the same name in the same gu.
                            if (strType != null && strType?.toString()!!.equals("remove")) {
                                var findIndex = -1
                                val size = mRegionSelectList.size
                                for (i in 0 until size) {
                                    if (mRegionSelectList[i]?.emdName.equals(mRegionDongList[mDongIndex]?.emdName) && mRegionSelectList[i]?.sigCode.equals(mRegionDongList[mDongIndex]?.sigCode)) {
                                        findIndex = i
                                        break
                                    }
                                }
                                if (findIndex != -1) {
                                    mRegionSelectList.removeAt(findIndex)
                                }

                                // Unchecks the first row with the same emdName, then the tapped
                                // row; these are the same row unless names repeat in the column.
                                val dongSize = mRegionDongList.size
                                var findDongIndex = -1
                                for (i in 0 until dongSize) {
                                    if (mRegionDongList[i].emdName.equals(mRegionDongList[mDongIndex].emdName)) {
                                        findDongIndex = i
                                        break
                                    }
                                }

                                if (findDongIndex != -1) {
                                    mRegionDongList.get(findDongIndex).isChecked = false
                                }
                                mRegionDongList!![mDongIndex].isChecked = false

                                mRegionGuList!![mGuIndex]?.regionInfoList?.let {
                                    if (mRegionGuList!![mGuIndex]?.regionInfoList?.size!! > 0) {
                                        mRegionGuList!![mGuIndex]?.regionInfoList!!.clear()
                                        mRegionGuList!![mGuIndex].regionInfoList = ArrayList()
                                        mRegionGuList!![mGuIndex]?.regionInfoList!!.addAll(mRegionDongList)
                                    }
                                }
                                // A second removal by object follows the name-based one above; the
                                // listener is told once.
                                mRegionSelectList.remove(mRegionDongList[mDongIndex])
                                mSelectListener?.onComplete("remove", mRegionDongList[mDongIndex])
                            }
                        }
                    }

                    // Re-entry takes the refresh branch, redrawing the column and reapplying the
                    // single-selection limit.
                    setRegionDongAdapter()
                }
            })
            mRecyclerViewRegionDong.adapter = mRegionDongAdapter
        }else{
            mRegionDongAdapter?.updateData(mRegionDongList!!)
        }
        if(mFilterType == -2){
            mRegionDongAdapter?.setMaxSelect(1)
        }
    }

    /**
     * Changes only the bottom margin of the content container, 40dp when isBottomView is true and
     * 0 otherwise; the LayoutParams object is edited in place and must be a
     * LinearLayout.LayoutParams or the cast throws.
     */
    fun updateBottomView(isBottomView : Boolean){
        val lp = mThisView.findViewById<LinearLayout>(R.id.layoutContentContainer).layoutParams as LinearLayout.LayoutParams
        if(isBottomView)
            lp.bottomMargin = DisplayHelper.pxFromDp(context, 40f)
        else
            lp.bottomMargin = DisplayHelper.pxFromDp(context, 0f)
    }

    // restores a saved province-wide selection once the gu list of that province is loaded
    private fun loadCtprvnCode() {
        // Nothing to restore without saved entries or top-level entries; a null mRegionList passes
        // this check and stops at the null ctprvnCode below.
        if(mSaveCtprvnCode.size == 0)   return
        if(mRegionList?.size == 0) return

        val ctprvnCode = mRegionList?.get(mSiIndex)?.ctprvnCode
        ctprvnCode ?: return
        var findIndex = -1
        if(mSaveCtprvnCode.size > 0) {
            run run_loop@{
                // Finds the first saved entry of the current province; findIndex is set before the
                // gu rows are searched, so the entry is dropped even when no gu row matches, and
                // return@run_loop leaves both loops.
                mSaveCtprvnCode.forEachIndexed { index, regionInfo ->
                    if(regionInfo.ctprvnCode != null && regionInfo.ctprvnCode.equals(ctprvnCode)){
                        findIndex = index
                        // After a server load, the first gu row with this province code is the
                        // province-wide row at index 0; it is flagged with sigCode "-1", and row 0
                        // of the top-level entry's cache gets the same values.
                        mRegionGuList.forEach {
                            if(it.ctprvnCode.equals(regionInfo.ctprvnCode)) {
                                it.sigCode = "-1"
                                it.isGuClick = true

                                mRegionList?.get(mSiIndex)?.regionInfoList?.get(0)?.isGuClick = true
                                mRegionList?.get(mSiIndex)?.regionInfoList?.get(0)?.sigCode = "-1"
                                return@run_loop
                            }
                        }
                        return@run_loop
                    }
                }
            }


            if(findIndex != -1){
                mSaveCtprvnCode.removeAt(findIndex)
            }
            // Redraws the gu column with the restored flag.
            setRegionGuAdapter()
        }
    }

    /**
     * REQ_REGION_SIG fills the gu column for mSiIndex and REQ_REGION_EMD fills the dong column for
     * mGuIndex. A non-empty cached child list is copied and shown without a request; otherwise a
     * request is sent and the Handler applies the reply.
     */
    private fun requestGetSubWayInfo(reqType: Int?) {
        reqType?: return
        // cached child regions are used before asking the server
        if(reqType == RequestType.REQ_REGION_SIG) {
            if (mRegionList?.get(mSiIndex)?.regionInfoList != null && mRegionList?.get(mSiIndex)?.regionInfoList!!.size > 0) {

                // Only the clear depends on the size check; the addAll below runs in every case
                // and copies the cached rows.
                if (mRegionGuList!!.size > 0)
                    mRegionGuList!!.clear()
                    mRegionGuList!!.addAll(mRegionList?.get(mSiIndex)?.regionInfoList!!)

                setRegionGuAdapter()
                // Dong rows left from the previous top-level entry are cleared and the gu
                // highlight removed, so old dongs never appear beside the new gu rows.
                if (mRegionDongList.size > 0) {
                    mGuIndex = 0
                    mRegionDongList.clear()
                    mRegionGuAdapter?.mSelectGuIndex = -1
                    setRegionDongAdapter()
                }
                return
            }
        }else if(reqType == RequestType.REQ_REGION_EMD) {
            if (mRegionGuList!![mGuIndex]?.regionInfoList != null && mRegionGuList!![mGuIndex]?.regionInfoList!!.size > 0) {

                if (mRegionDongList!!.size > 0)
                    mRegionDongList!!.clear()
                    mRegionDongList!!.addAll(mRegionGuList!![mGuIndex]?.regionInfoList!!)

                setRegionDongAdapter()
                return
            }
        }
        val req = Request.ReqRegionInfo()
        req.reqCode = reqType
        // ctprvnCode and sigCode must be numeric strings or toInt throws NumberFormatException;
        // the province-wide row's sigCode "-1" becomes sIdx -1, and any other reqType reads
        // ctprvnCode from the highlighted dong row.
        if (reqType == RequestType.REQ_REGION_SIG) req.sIdx = mRegionList?.get(mSiIndex)?.ctprvnCode!!.toInt() else if (reqType == RequestType.REQ_REGION_EMD) {
            if (mRegionGuList!![mGuIndex]!!.sigCode != null)
                req.sIdx = mRegionGuList[mGuIndex]?.sigCode!!.toInt()
            else req.sIdx = -1
        } else req.sIdx = mRegionDongList[mDongIndex]?.ctprvnCode!!.toInt()

        // sIdx -1 (province-wide row, or a gu without sigCode) empties the dong column locally and
        // sends nothing.
        if (req.reqCode == RequestType.REQ_REGION_EMD && req.sIdx == -1) {
            mRegionDongList!!.clear()
            mDongIndex = 0
            setRegionDongAdapter()
            return
        }

        mRequestCommon.showLoadingDlg()
        // Handler() with no Looper binds to the calling thread's Looper, so the reply is handled
        // on the thread that called this method.
        mRequestCommon.send(req, object : Handler() {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                val packet = msg.obj
                // A reply of another type becomes null, and res?.result then passes null to
                // Const.isResponseValidate.
                val res = packet as? Response.RegionRes
                if (Const.isResponseValidate(res?.result)) {
                    if (reqType == RequestType.REQ_REGION_SIG) {
                        if (mRegionGuList.size > 0)
                            mRegionGuList.clear()

                        // Adds the province-wide row at index 0, built from the first server row
                        // (mGuIndex is 0 after a first-column tap): sigCode "-1", emdName and
                        // filterName set to the province name, and an empty child list. Example:
                        // three gu rows from the server give a four-row column.
                        res?.regionList?.apply {
                            mRegionGuList.addAll(res?.regionList!!)
                            val regionInfo = RegionInfo()
                            regionInfo.sigName = "전체"
                            regionInfo.ctprvnCode = mRegionGuList[mGuIndex].ctprvnCode
                            regionInfo.ctprvnName = mRegionGuList[mGuIndex].ctprvnName
                            regionInfo.sigCode = "-1"
                            regionInfo.emdName = regionInfo.ctprvnName + ""
                            regionInfo.filterName = regionInfo.ctprvnName + ""
                            regionInfo.latitude = mRegionGuList[mGuIndex].latitude
                            regionInfo.longitude = mRegionGuList[mGuIndex].longitude
                            regionInfo.regionInfoList = ArrayList<RegionInfo>()
                            mRegionGuList.add(0, regionInfo)
                        }

                        // Caches the rows in the top-level entry's child list only when that list
                        // exists and is empty, so the next visit takes the cached branch.
                        if(mRegionList?.get(mSiIndex)?.regionInfoList == null || mRegionList?.get(mSiIndex)?.regionInfoList!!.size == 0)
                            mRegionList?.get(mSiIndex)?.regionInfoList?.addAll(mRegionGuList)

                        setRegionGuAdapter()
                        // Runs after the gu adapter exists, because loadCtprvnCode refreshes it
                        // through setRegionGuAdapter.
                        loadCtprvnCode()
                        if (mbFirstLoading && mRegionGuList!!.size > 0) {
                            mbFirstLoading = false

                        }
                        if (mRegionDongList!!.size > 0) {
                            mGuIndex = 0
                            mRegionDongList!!.clear()
                            mRegionGuAdapter?.mSelectGuIndex = -1
                            setRegionDongAdapter()
                        }
                    } else if (reqType == RequestType.REQ_REGION_EMD) {
                        if (mRegionDongList!!.size > 0)
                            mRegionDongList!!.clear()
                        res?.regionList?.apply {
                            mRegionDongList!!.addAll(res!!.regionList!!)
                            // For any gu except the province-wide row, the cached gu entry itself,
                            // not a copy, is renamed to the "전체" literal, unchecked and put first;
                            // the "전체" and sigCode checks in the dong callback depend on this row.
                            if (mGuIndex != 0) {
                                val regionInfo = mRegionList?.get(mSiIndex)?.regionInfoList?.get(mGuIndex)
                                regionInfo?.emdName = "전체"
                                regionInfo?.filterName = regionInfo?.sigName
                                regionInfo?.isChecked = false
                                if (regionInfo != null)
                                    mRegionDongList!!.add(0, regionInfo)
                            }
                        }

                        run {
                            // Caches the dong rows in the gu row's child list when that list is
                            // empty; a null list stays null because of the safe call.
                            if(mRegionGuList != null && mRegionGuList!![mGuIndex]?.regionInfoList == null || (mRegionGuList!![mGuIndex]?.regionInfoList != null && mRegionGuList!![mGuIndex]?.regionInfoList!!.size == 0) )
                                mRegionGuList!![mGuIndex]?.regionInfoList?.addAll(mRegionDongList!!)
                        }


                        // Saved selections are applied before the adapter refresh so the first
                        // draw already shows their marks.
                        loadingSaveData()

                        setRegionDongAdapter()

                        if(mRegionSelectList.size > 0) {
                            val subwayName = mRegionSelectList[0].subWayName
                        }

                    }

                }
            }
        })

    }

}
