/*
 * Runs a three-column region picker (si, gu, dong) with a horizontal strip of the dongs chosen so
 * far. The top-level list comes in through newInstance; tapping a si fills the gu column and
 * tapping a gu fills the dong column. Each column is served from the parent entry's cached
 * regionInfoList when that list is non-empty, and from a network request otherwise. Checking a
 * dong appends the same RegionInfo object to mRegionSelectList and mRegionInfoList. Most selection
 * changes report mRegionInfoList to mNextButtonListener with the type "next", so newInstance must
 * run before onCreateView reads these fields.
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
import com.belvotia.app.sssd.group.adapter.TabRegionSiAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.RequestType
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.RegionInfo

class TabRegionFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView:View

    /**
     * mSiIndex indexes mRegionList, mGuIndex indexes mRegionGuList and mDongIndex indexes
     * mRegionDongList. Since mSiIndex starts at 0, the first si's gu column loads when the view is
     * created. mGuIndex is set to -1 whenever the dong column is emptied, so it has to be set
     * again by a gu tap before an EMD lookup.
     */
    private var mSiIndex:Int = 0
    private var mGuIndex:Int = 0
    private var mDongIndex:Int = 0

    private lateinit var mRecyclerViewRegionSi : RecyclerView
    private lateinit var mRecyclerViewRegionGu : RecyclerView
    private lateinit var mRecyclerViewRegionDong : RecyclerView
    private lateinit var mRecyclerViewRegionSelect : RecyclerView

    /**
     * The top-level si entries. Each entry's regionInfoList doubles as a cache of its gu children
     * once they have been fetched.
     */
    private var mRegionList: List<RegionInfo>? = null

    private var mRegionSiAdapter: TabRegionSiAdapter? = null
    private var mRegionGuAdapter: TabRegionSiAdapter? = null
    private var mRegionDongAdapter: TabRegionSiAdapter? = null
    private var mRegionSelectedAdapter: RegionSelectedAdapter? = null

    /**
     * mRegionSelectList and mRegionInfoList hold the same items: an add appends to both, and a
     * removal rebuilds the select list from the info list. The visibility of the selection
     * container depends on the first list, and the counter depends on the second.
     */
    private var mRegionGuList:ArrayList<RegionInfo> = ArrayList()
    private var mRegionDongList:ArrayList<RegionInfo> = ArrayList()
    private var mRegionSelectList:ArrayList<RegionInfo> = ArrayList()
    private var mRegionInfoList:ArrayList<RegionInfo> = ArrayList()

    private var mbFirstLoading:Boolean = true
    private var mNextButtonListener:OnCompleteListenerParam? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       // The four RecyclerViews must be looked up before any adapter is attached, so initView
       // comes first.
       mThisView = inflater.inflate(R.layout.fragment_tab_region_layout,container,false)

        initView()
        setListener()

        // The caller passed in an existing selection. It is copied into mRegionSelectList, shown
        // in the strip and reported at once, so the caller's next step reflects it before the user
        // touches anything.
        if (mRegionInfoList.size > 0) { // preview
            if (mRegionSelectList.size > 0) {
                mRegionSelectList.clear()
            }
            mRegionSelectList.addAll(mRegionInfoList)
            setRegionAdapter()
            selectRegionCount()
            mNextButtonListener?.onComplete("next",mRegionInfoList)
        } else {  //first
            selectRegionCount()
        }

        setRegionSiAdapter()
        // Loads the gu column for mSiIndex, which is 0 on first creation, either from the cache or
        // from the server.
        requestGetSubWayInfo(RequestType.REQ_REGION_SIG)

        return mThisView
    }

    private fun initView() {
        mRecyclerViewRegionSi = mThisView.findViewById(R.id.recyclerViewRegionSi)
        mRecyclerViewRegionGu = mThisView.findViewById(R.id.recyclerViewRegionGu)
        mRecyclerViewRegionDong = mThisView.findViewById(R.id.recyclerViewRegionDong)
        mRecyclerViewRegionSelect = mThisView.findViewById(R.id.recyclerViewRegionSelect)


        // The three columns scroll vertically and the selected-strip scrolls horizontally.
        mRecyclerViewRegionSi.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerViewRegionGu.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerViewRegionDong.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        mRecyclerViewRegionSelect.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * The adapter is created once with level 0; later calls only push a new list. The callback's
     * obj must be an Int row index, because the cast throws otherwise.
     */
    private fun setRegionSiAdapter() {
        if(mRegionSiAdapter == null) {
            mRegionSiAdapter = TabRegionSiAdapter(
                this, mRegionList, 0,
                object : OnCompleteListenerParam {
                    override fun onComplete(type: Any?, obj: Any?) {
                        val index = obj as Int
                        // Selections are confined to one si. An "add" tap while anything is
                        // selected shows a toast and leaves mSiIndex and the columns unchanged.
                        if (type?.toString() == "add") {
                            if (mRegionSelectList.size > 0) {
                                Toast.makeText(
                                    context,
                                    "다른 시, 도에서 찾기를 원하시면 선택한 지역을 모두 해제해 주세요.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                        }

                        mSiIndex = index
                        // The tapped row is highlighted first, and then its gu column is loaded.
                        mRegionSiAdapter?.setSelectSiIndex(mSiIndex)
                        requestGetSubWayInfo(RequestType.REQ_REGION_SIG)
                    }
                }
            )
            mRecyclerViewRegionSi.adapter = mRegionSiAdapter
        } else {
            mRegionSiAdapter?.updateData(mRegionList)
        }
    }

    /**
     * The gu column uses level 1. A tap only records the row and then loads that gu's dongs
     * through an EMD lookup.
     */
    private fun setRegionGuAdapter() {
        if(mRegionGuAdapter == null) {
            mRegionGuAdapter = TabRegionSiAdapter(
                this, mRegionGuList, 1,
                object : OnCompleteListenerParam {
                    override fun onComplete(type: Any?, obj: Any?) {
                        val index = obj as Int

                        mGuIndex = index
                        requestGetSubWayInfo(RequestType.REQ_REGION_EMD)
                    }
                }
            )
            mRecyclerViewRegionGu.adapter = mRegionGuAdapter
        } else {
            mRegionGuAdapter?.updateData(mRegionGuList)
        }
    }

    /**
     * The dong column uses level 2. Its callback handles "add" and "remove", and in both cases it
     * then rebinds all views and reports the selection.
     */
    private fun setRegionDongAdapter() {
        if(mRegionDongAdapter == null) {
            mRegionDongAdapter = TabRegionSiAdapter(
                this, mRegionDongList, 2,
                object : OnCompleteListenerParam {
                    override fun onComplete(type: Any?, obj: Any?) {
                        val index = obj as Int
                        mDongIndex = index
                        if(type?.toString() == "add") {
                            // The cap is five items: with 5 already selected, size > 4 is true and
                            // a sixth add is refused before anything is checked.
                            if(mRegionSelectList.size > 4) {
                                Toast.makeText(
                                    context,
                                    "지역은 최대 5개까지 선택이 가능합니다.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            } else {
                                mRegionDongList.get(mDongIndex).isChecked = true
                            }

                            // When the gu's cached child list is non-empty, it is swapped for a
                            // new list holding the current dong objects. Because these are the
                            // same objects, the checked flag survives when this gu is opened again
                            // from cache.
                            if(mRegionGuList.get(mGuIndex)?.regionInfoList != null) {
                                if(mRegionGuList.get(mGuIndex)?.regionInfoList?.size!! > 0) {
                                    mRegionGuList.get(mGuIndex)?.regionInfoList?.clear()
                                    mRegionGuList.get(mGuIndex)?.regionInfoList = ArrayList()
                                    mRegionGuList.get(mGuIndex)?.regionInfoList?.addAll(mRegionDongList)
                                }
                            }

                            // The same RegionInfo instance goes into both lists, so a later
                            // isChecked change is visible through either list.
                            mRegionSelectList.add(mRegionDongList.get(mDongIndex))
                            mRegionInfoList.add(mRegionDongList.get(mDongIndex))

                            setRegionAdapter()
                            selectRegionCount()
                        } else if(type?.toString() == "remove") {
                            // Entries are matched by emdCode. If no entry matches, indexOfFirst
                            // gives -1 and removeAt throws.
                            val removeIndex =
                                mRegionInfoList.indexOfFirst { it.emdCode == mRegionDongList[index].emdCode }

                            mRegionInfoList.removeAt(removeIndex)

                            // The select list is rebuilt from mRegionInfoList so the two lists
                            // match again after the removal.
                            if (mRegionSelectList.size > 0)
                                mRegionSelectList.clear()

                            if (mRegionInfoList.size > 0) {
                                mRegionSelectList.addAll(mRegionInfoList)
                            }
                            mRegionSelectedAdapter?.updateData(mRegionInfoList)
                            mRecyclerViewRegionSelect.scrollToPosition(0)

                            // The row to uncheck is found by emdName rather than emdCode. This is
                            // the first dong with the tapped row's name, which is the tapped row
                            // itself unless an earlier row has the same name.
                            var findIndex: Int = mRegionDongList.indexOfFirst { it.emdName == mRegionDongList[index].emdName }

                            if(findIndex != -1)
                                mRegionDongList.get(findIndex).isChecked = false
                        }

                        // This runs for every callback type that was not refused. On an add it
                        // repeats the rebinding done just above, and then reports mRegionInfoList.
                        setRegionDongAdapter()
                        setRegionAdapter()
                        selectRegionCount()
                        mNextButtonListener?.onComplete("next",mRegionInfoList)
                    }
                }
            )

            mRecyclerViewRegionDong.adapter = mRegionDongAdapter
        } else {
            mRegionDongAdapter?.updateData(mRegionDongList)
        }
    }

    /**
     * The strip adapter is bound directly to mRegionInfoList, so its rows are the live selection
     * list. Its callback receives the RegionInfo to drop as obj.
     */
    private fun setRegionAdapter() {
        if(mRegionSelectedAdapter == null) {
            mRegionSelectedAdapter = RegionSelectedAdapter(this, mRegionInfoList,
                object: OnCompleteListenerParam {
                    override fun onComplete(type: Any?, obj: Any?) {
                        if (type?.toString() == "remove") {
                            // The safe cast yields null for a non-RegionInfo obj. The match then
                            // compares against a null emdCode.
                            val subRegionInfo: RegionInfo? = obj as? RegionInfo
                            // Removing from the strip matches on emdCode. The dong is unchecked
                            // only if it is in the dong column now shown.
                            val removeIndex = mRegionInfoList.indexOfFirst { it.emdCode == subRegionInfo?.emdCode }

                            mRegionInfoList.removeAt(removeIndex)

                            if (mRegionSelectList.size > 0)
                                mRegionSelectList.clear()

                            if (mRegionInfoList.size > 0) {
                                mRegionSelectList.addAll(mRegionInfoList)
                            }
                            mRegionSelectedAdapter?.updateData(mRegionInfoList)
                            mRecyclerViewRegionSelect.scrollToPosition(0)

                            var findIndex: Int =
                                mRegionDongList.indexOfFirst { it.emdCode == subRegionInfo?.emdCode }
                            if (findIndex != -1)
                                mRegionDongList.get(findIndex).isChecked = false

                            setRegionDongAdapter()
                            setRegionAdapter()
                            selectRegionCount()
                        } else if((type?.toString() == "add")) {
                        }
                        // The current selection is reported for every callback type, including
                        // ones that changed nothing.
                        mNextButtonListener?.onComplete("next",mRegionInfoList)
                    }
                }
            )

            mRecyclerViewRegionSelect.adapter = mRegionSelectedAdapter
        } else {
            mRegionSelectedAdapter?.updateData(mRegionInfoList)
        }

    }

    /**
     * Shows or hides the selection container and the counter. For example, with three items the
     * counter reads "3" and the max label is shown; with zero items both are hidden.
     */
    private fun selectRegionCount() {
        if(mRegionSelectList.size == 0) {
            mThisView.findViewById<View>(R.id.layoutRegionSelectContainer).setVisibility(View.GONE)
        } else {
            mThisView.findViewById<View>(R.id.layoutRegionSelectContainer).setVisibility(View.VISIBLE)
        }
        val textViewCnt = mThisView.findViewById<TextView>(R.id.textViewCnt)
        val textViewMaxCnt = mThisView.findViewById<TextView>(R.id.textViewMaxCnt)
        val cnt = mRegionInfoList.size

        if(cnt == 0) {
            textViewCnt.visibility = View.GONE
            textViewMaxCnt.visibility = View.GONE
        } else {
            textViewCnt.text = cnt.toString()
            textViewCnt.visibility = View.VISIBLE
            textViewMaxCnt.visibility = View.VISIBLE
        }
    }

    private fun createRegionSi() {
        val siCode: String = mRegionList?.get(mSiIndex)?.ctprvnCode ?: return

        mRegionList?.forEach {
            if(siCode == it.ctprvnCode) {
                mRegionGuList.add(it)
            }
        }
    }

    private fun createRegionGu() {
        val guCode: String = mRegionList?.get(mSiIndex)?.ctprvnCode ?: return

        mRegionList?.forEach {
            if(guCode == it.ctprvnCode) {
                mRegionGuList.add(it)
            }
        }
    }

    /**
     * Each lookup first tries the parent's cached child list and returns early on a hit. Only a
     * miss builds and sends a request, and a null request type is ignored.
     */
    private fun requestGetSubWayInfo(reqType: Int?) {
        if(reqType == null)
            return

        if(reqType == RequestType.REQ_REGION_SIG) {
            if (mRegionList?.get(mSiIndex)?.regionInfoList != null) {
                if (mRegionList?.get(mSiIndex)?.regionInfoList!!.size > 0) {
                    if (mRegionGuList!!.size > 0) {
                        mRegionGuList!!.clear()
                    }

                    mRegionGuList!!.addAll(mRegionList?.get(mSiIndex)?.regionInfoList!!)
                    setRegionGuAdapter()
                    if (mRegionDongList.size > 0) {
                        // Switching si empties a dong column that still holds the previous si's
                        // dongs. It also clears the gu highlight and resets mGuIndex to -1.
                        mGuIndex = -1
                        mRegionDongList.clear()
                        mRegionGuAdapter?.mSelectGuIndex = -1
                        setRegionDongAdapter()
                    }
                    selectRegionCount()
                    return
                }
            }
        } else if(reqType == RequestType.REQ_REGION_EMD) {
            // This branch reads mRegionGuList[mGuIndex], so it relies on a gu tap having set a
            // valid index.
            if (mRegionGuList[mGuIndex]?.regionInfoList != null) {
                if (mRegionGuList[mGuIndex]?.regionInfoList!!.size > 0) {
                    if (mRegionDongList.size > 0) {
                        mRegionDongList.clear()
                    }
                    mRegionDongList.addAll(mRegionGuList[mGuIndex]?.regionInfoList!!)
                    setRegionDongAdapter()
                    selectRegionCount()
                    return
                }
            }
        }

        // On a cache miss a request is built. sIdx is the parsed ctprvnCode of the si for SIG, the
        // parsed sigCode of the gu for EMD, and otherwise the dong's ctprvnCode; for example, a
        // code "11" sends 11. Integer.parseInt throws on a null or non-numeric code.
        val reqPacket = Request.ReqRegionInfo()
        reqPacket.reqCode = reqType
        reqPacket.sIdx =
            if (reqType == RequestType.REQ_REGION_SIG) Integer.parseInt(mRegionList?.get(mSiIndex)?.ctprvnCode) else if (reqType == RequestType.REQ_REGION_EMD) Integer.parseInt(
                mRegionGuList[mGuIndex]?.sigCode
            ) else Integer.parseInt(mRegionDongList[mDongIndex]?.ctprvnCode)

        // The loading dialog is dismissed as the first step of the handler, before the result is
        // checked.
        mRequestCommon.showLoadingDlg()
        // Handler() binds to the looper of the calling thread, so handleMessage runs on the same
        // thread that sent the request.
        mRequestCommon.send(reqPacket, object : Handler() {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                // The safe cast turns any other message payload into null instead of throwing.
                val resPacket: Response.RegionRes? = msg.obj as? Response.RegionRes

                if (Const.isResponseValidate(resPacket?.result)) {
                    if (reqType == RequestType.REQ_REGION_SIG) {
                        if (mRegionGuList!!.size > 0) {
                            mRegionGuList!!.clear()
                        }

                        resPacket?.regionList?.let { mRegionGuList?.addAll(it) }
                        if (mbFirstLoading && mRegionGuList!!.size > 0)
                            mbFirstLoading = false

                        // 하위 목록이 비어 있으면 받아온 구 목록을 보관
                        if (mRegionList?.get(mSiIndex)?.regionInfoList == null || mRegionList?.get(mSiIndex)?.regionInfoList!!.size == 0)
                            // The cache is filled only when the si's regionInfoList exists but is
                            // empty. If it is null, the ?. call does nothing and the next tap on
                            // this si requests again.
                            mRegionList?.get(mSiIndex)?.regionInfoList?.addAll(mRegionGuList!!)

                        setRegionGuAdapter()

                        // Same reset as the cached path: a new gu list invalidates any dongs still
                        // shown from the previous si.
                        if (mRegionDongList.size > 0) { // 시 누르면 동과 구 초기화
                            mGuIndex = -1
                            mRegionDongList.clear()
                            mRegionGuAdapter?.mSelectGuIndex = -1
                            setRegionDongAdapter()
                        }
                    } else if (reqType == RequestType.REQ_REGION_EMD) {
                        if (mRegionDongList.size > 0) {
                            mRegionDongList.clear()
                        }
                        resPacket?.regionList?.let { mRegionDongList?.addAll(it) }

                        // This mirrors the gu caching. The dongs are stored under the gu only if
                        // its list exists and is empty, so the next tap on this gu is answered
                        // from memory.
                        if (mRegionGuList[mGuIndex]?.regionInfoList == null || mRegionGuList[
                                mGuIndex
                            ]?.regionInfoList!!.size == 0
                        ) {
                            mRegionGuList[mGuIndex]?.regionInfoList?.addAll(
                                mRegionDongList!!
                            )
                        }
                        setRegionDongAdapter()

                        // Only the first selected item is inspected. If it carries a subWayName,
                        // the handler returns without restoring dong check marks.
                        if (mRegionSelectList!!.size > 0) {
                            if (mRegionSelectList!![0].subWayName != null)   // 지하철로 선택된 항목이면 동 체크 표시를 하지 않음
                                return
                            else
                                checkSelect()
                        }
                    }
                }
            }
        })
    }

    /**
     * Re-marks every dong whose emdCode matches a selected item by comparing each selected item
     * against each dong. It only sets isChecked to true and never clears it, and it skips the
     * refresh when the dong column is empty.
     */
    private fun checkSelect() {
        if(mRegionDongList.size > 0) {
            for(selectItem in mRegionSelectList) {
                for(subItem in mRegionDongList) {
                    if(selectItem.emdCode == subItem.emdCode) {
                        subItem.isChecked = true
                    }
                }
            }
            mRegionDongAdapter?.updateData(mRegionDongList)
        }
    }

    override fun onClick(v: View?) {
        v?.id
    }

    private fun setListener() {

    }

    /**
     * The fields are assigned directly rather than through arguments. selectRegionList is kept by
     * reference, so adds and removals here change the caller's ArrayList as well.
     */
    companion object {
        @JvmStatic
        fun newInstance(regionList:List<RegionInfo>?, selectRegionList:ArrayList<RegionInfo>,
                        listener: OnCompleteListenerParam?
        ): TabRegionFragment {
            val fragment = TabRegionFragment()
            fragment.mRegionList = regionList
            fragment.mRegionInfoList = selectRegionList
            fragment.mNextButtonListener = listener
            return fragment
        }
    }
}
