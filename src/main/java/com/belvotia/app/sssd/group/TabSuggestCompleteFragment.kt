/*
 * Shows a group's reservation suggestions as a vertical list under a horizontal row of filter
 * headers, for one of two tab groups chosen by position. Data arrives through newInstance or
 * setData. filterTabList sorts it by state into six bucket lists, builds the header entries with
 * their counts, and fills the filtered list for the selected header; setAdapter then shows that
 * list or the empty view. A header click changes mTabIndex and refilters without rebuilding the
 * headers. All view work goes through mThisView, so onCreateView must run before setData.
 */
package com.belvotia.app.sssd.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.adapter.StringFilterHeaderAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.SuggestWaitAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.model.TabInfo
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo

class TabSuggestCompleteFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var mRecyclerViewSuggestComplete: RecyclerView
    private lateinit var mSuggestHeader: RecyclerView
    private var mSuggestCompleteAdapter: SuggestWaitAdapter? = null
    private var mStringFilterHeaderAdapter: StringFilterHeaderAdapter? = null
    private var mGroupReservationSuggestInfoList: List<GroupReservationSuggestInfo>? = null
    private var mSuggestState: String? = null
    /**
     * The rows the content list shows. filterTabList clears and refills it in place, and the
     * content adapter is created with this same instance.
     */
    private val mFilterSuggestInfoList: ArrayList<GroupReservationSuggestInfo> = ArrayList()

    /**
     * One bucket per suggestion state, "2" to "7" in this order. They are filled only by the full
     * pass in filterTabList and are appended to, never cleared here.
     */
    private val mSuggestInfoWait: ArrayList<GroupReservationSuggestInfo> = ArrayList()
    private val mSuggestInfoProgress: ArrayList<GroupReservationSuggestInfo> = ArrayList()
    private val mSuggestInfoComplete: ArrayList<GroupReservationSuggestInfo> = ArrayList()
    private val mSuggestInfoScheduleComplete: ArrayList<GroupReservationSuggestInfo> = ArrayList()
    private val mSuggestInfoExpiredPayProgress: ArrayList<GroupReservationSuggestInfo> = ArrayList()
    private val mSuggestInfoExPired: ArrayList<GroupReservationSuggestInfo> = ArrayList()
    /**
     * Chooses the tab group: 1 or 2. Any other value builds no headers and gives an empty no-data
     * message. newInstance also keeps it in the arguments, from which it is read back when recreated.
     */
    private var mPosition: Int = 1
    /**
     * Header entries shared with the header adapter. When it is empty, the next full pass in
     * filterTabList rebuilds the buckets and headers; when it is not, that pass skips both.
     */
    private val mHeaderList: ArrayList<TabInfo> = ArrayList()

    /**
     * The list is kept only in the field, not in the bundle, so a recreated instance has no data
     * until setData is called.
     */
    companion object {
        @JvmStatic
        fun newInstance(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?, position: Int) =
            TabSuggestCompleteFragment().apply {
                this.mGroupReservationSuggestInfoList = groupReservationSuggestInfoList
                this.mPosition = position
                arguments = Bundle().apply { putInt("POSITION", position) }
            }
    }

    /**
     * Index of the selected header. 0 is the first, total header; 1 and up pick one bucket, in the
     * order the headers are added.
     */
    private var mTabIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // On recreation only the position is restored. mGroupReservationSuggestInfoList is then
        // null, so filterTabList builds the zero-count placeholder headers.
        if (savedInstanceState != null) {
            mPosition = requireArguments().getInt("POSITION")
        }
        mThisView = inflater.inflate(R.layout.fragment_tab_suggest_complete_layout, container, false)

        // initView must run first because the later steps use the two RecyclerViews. filterTabList
        // must run before setAdapter, which reads the filtered list.
        initView()
        setListener()
        setNoImage()
        filterTabList()
        setAdapter()
        setHeaderAdapter()

        return mThisView
    }

    override fun onClick(view: View?) {
        val viewId = view?.id
        when (viewId) {

        }
    }

    private fun initView() {
        mRecyclerViewSuggestComplete = mThisView.findViewById(R.id.recyclerViewSuggestWait)
        mSuggestHeader = mThisView.findViewById(R.id.recyclerViewSuggestHeader)
        mRecyclerViewSuggestComplete.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mSuggestHeader.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    private fun setListener() {

    }

    private fun filterTabList() {
        if (mGroupReservationSuggestInfoList != null)
        {
            if(mFilterSuggestInfoList.size > 0)
                mFilterSuggestInfoList.clear()

            // Full pass: the filtered list becomes the whole input. The input is cast to
            // ArrayList, so it must be one.
            if(mTabIndex == 0) {
                mFilterSuggestInfoList.addAll(
                    mGroupReservationSuggestInfoList as ArrayList<GroupReservationSuggestInfo>
                )

                // Buckets and headers are built only when the header list is empty, that is on the
                // first pass or after setData clears it.
                if(mHeaderList.size == 0) {
                    mGroupReservationSuggestInfoList?.forEach {
                        when {
                            it.state.equals("2") -> {
                                mSuggestInfoWait.add(it)
                            }
                            it.state.equals("3") -> {
                                mSuggestInfoProgress.add(it)
                            }
                            it.state.equals("4") -> {
                                mSuggestInfoComplete.add(it)
                            }
                            it.state.equals("5") -> {
                                mSuggestInfoScheduleComplete.add(it)
                            }
                            it.state.equals("6") -> {
                                mSuggestInfoExpiredPayProgress.add(it)
                            }
                            it.state.equals("7") -> {
                                mSuggestInfoExPired.add(it)
                            }
                        }

                        // After a header click sets mSuggestState, any item whose state equals it
                        // is added to the filtered list once more, on top of the full copy above.
                        when (mSuggestState) {
                            null -> {
                            }
                            it.state -> {
                                mFilterSuggestInfoList.add(it)
                            }
                        }
                    }

                    // The first header holds the total. For position 1 it is the sum of states 2,
                    // 3 and 4, and a tab follows for each of them. For example, 2 waiting, 1 in
                    // progress and 0 complete give a total of 3.
                    val tabInfo  = TabInfo()
                    tabInfo.title = "전체"

                    if(mPosition == 1) {
                        tabInfo.size = mSuggestInfoWait.size + mSuggestInfoComplete.size + mSuggestInfoProgress.size

                        mHeaderList.add(tabInfo)

                        setTabInfo(mSuggestInfoWait, "2")
                        setTabInfo(mSuggestInfoProgress, "3")
                        setTabInfo(mSuggestInfoComplete, "4")
                    } else if(mPosition == 2) {
                        // States 5, 6 and 7 all count toward this total, but only 5 and 7 get a
                        // tab. A state "6" item is therefore counted here yet can be seen only
                        // under the first header.
                        tabInfo.size = mSuggestInfoScheduleComplete.size + mSuggestInfoExpiredPayProgress.size + mSuggestInfoExPired.size
                        mHeaderList.add(tabInfo)
                        setTabInfo(mSuggestInfoScheduleComplete, "5")
                        setTabInfo(mSuggestInfoExPired, "7")
                    }
                }
            } else if(mTabIndex > 0 && mPosition == 1) {
                if(mTabIndex == 0) {
                    mFilterSuggestInfoList.addAll(
                        mGroupReservationSuggestInfoList as ArrayList<GroupReservationSuggestInfo>
                    )
                } else if(mTabIndex == 1) {
                    mFilterSuggestInfoList.addAll(
                        mSuggestInfoWait
                    )
                } else if(mTabIndex == 2) {
                    mFilterSuggestInfoList.addAll(
                        mSuggestInfoProgress
                    )
                } else if(mTabIndex == 3) {
                    mFilterSuggestInfoList.addAll(
                        mSuggestInfoComplete
                    )
                }
            } else if(mTabIndex > 0 && mPosition == 2) {
                if(mTabIndex == 0) {
                    mFilterSuggestInfoList.addAll(
                        mGroupReservationSuggestInfoList as ArrayList<GroupReservationSuggestInfo>
                    )
                } else if(mTabIndex == 1) {
                    mFilterSuggestInfoList.addAll(
                        mSuggestInfoScheduleComplete
                    )
                } else if(mTabIndex == 2) {
                    mFilterSuggestInfoList.addAll(
                        mSuggestInfoExPired
                    )
                }
            }
        } else if(mPosition == 1 && mHeaderList.size == 0) {
            val tabInfo  = TabInfo()
            tabInfo.title = "전체"
            tabInfo.size = 0
            tabInfo.tabIndex = 0
            mHeaderList.add(tabInfo)

            val tabInfo2  = TabInfo()
            tabInfo2.title = "수락대기"
            tabInfo2.size = 0
            tabInfo2.tabIndex = 1
            mHeaderList.add(tabInfo2)

            val tabInfo3  = TabInfo()
            tabInfo3.title = "결제대기"
            tabInfo3.size = 0
            tabInfo3.tabIndex = 2
            mHeaderList.add(tabInfo3)

            val tabInfo4  = TabInfo()
            tabInfo4.title = "결제완료"
            tabInfo4.size = 0
            tabInfo4.tabIndex = 3
            mHeaderList.add(tabInfo4)

            setHeaderAdapter()
        } else if(mPosition == 2 && mHeaderList.size == 0) {
            val tabInfo  = TabInfo()
            tabInfo.title = "전체"
            tabInfo.tabIndex = 0
            tabInfo.size = 0
            mHeaderList.add(tabInfo)

            val tabInfo2  = TabInfo()
            tabInfo2.title = "진행완료"
            tabInfo2.tabIndex = 1
            tabInfo2.size = 0
            mHeaderList.add(tabInfo2)

            val tabInfo3  = TabInfo()
            tabInfo3.title = "문의종료"
            tabInfo3.tabIndex = 2
            tabInfo3.size = 0
            mHeaderList.add(tabInfo3)
            setHeaderAdapter()
        }
    }

    /**
     * setData needs onCreateView to have run, because setNoImage and the adapters use mThisView
     * and the RecyclerViews.
     */
    fun setData(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?) {
        mGroupReservationSuggestInfoList = groupReservationSuggestInfoList
        if(mHeaderList.size > 0)
            mHeaderList.clear()
        setNoImage()
        // A selected sub-tab reads buckets that only the full pass builds. So the index is zeroed
        // for one full pass, restored, and filterTabList is called again. For example, with index
        // 2 at position 1 the first pass rebuilds the buckets and headers, and the second replaces
        // the filtered list with the in-progress bucket.
        if(mTabIndex > 0) {
            val tabIndex = mTabIndex
            mTabIndex = 0
            filterTabList()
            mTabIndex = tabIndex
        }
        filterTabList()
        setAdapter()
        setHeaderAdapter()
    }

    private fun setHeaderAdapter() {
        if(mStringFilterHeaderAdapter == null) {
            // The adapter is created once around the mHeaderList instance. Later calls only update
            // its selection and data.
            mStringFilterHeaderAdapter = StringFilterHeaderAdapter(this, mHeaderList).apply {
                mSelectIndex = mTabIndex
            }
            mSuggestHeader.adapter = mStringFilterHeaderAdapter
        } else {
            mStringFilterHeaderAdapter?.mSelectIndex = mTabIndex
            mStringFilterHeaderAdapter?.updateData(mHeaderList)
        }

        // The listener is set again on each call. A click refilters and rebinds only the content
        // list; the headers stay as they are, since mHeaderList is not empty.
        mStringFilterHeaderAdapter?.setOnItemClickListener(object : OnCompleteListenerParam{
            override fun onComplete(type: Any?, obj: Any?) {
                val tabInfo: TabInfo? = type as? TabInfo
                // The clicked item must be a TabInfo with a non-null tabIndex, because of the cast
                // and the !! here.
                mTabIndex = tabInfo?.tabIndex!!
                mSuggestState = tabInfo?.state

                filterTabList()
                setAdapter()
            }

        })
    }

    private fun setAdapter() {
        // Skipped while detached, since getNoData's text and the views belong to an attached
        // fragment.
        if (!isAdded)
            return

        // When the filter leaves nothing, the list is hidden and the no-data container shows the
        // message for the current position and tab.
        if(mFilterSuggestInfoList.isEmpty()) {
            mRecyclerViewSuggestComplete.visibility = View.GONE
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.VISIBLE
            mThisView.findViewById<TextView>(R.id.textViewNoData).text = getNoData()

        } else {
            mRecyclerViewSuggestComplete.visibility = View.VISIBLE
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.GONE

        }

        if(mSuggestCompleteAdapter == null) {
            mSuggestCompleteAdapter = SuggestWaitAdapter(this, 1, mFilterSuggestInfoList, object: OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                }
            }).apply {
                // The adapter receives mPosition, not mTabIndex, through setTabIndex, both here
                // and on update.
                setTabIndex(mPosition)
            }
            mRecyclerViewSuggestComplete.adapter = mSuggestCompleteAdapter
        } else {
            mSuggestCompleteAdapter?.setTabIndex(mPosition)
            mSuggestCompleteAdapter?.updateData(mFilterSuggestInfoList)
        }
    }

    /**
     * Const.getTabInfo supplies the header entry for the state, and its size is then set to that
     * bucket's count.
     */
    private fun setTabInfo(list: ArrayList<GroupReservationSuggestInfo>, state: String) {
        val tabInfo = Const.getTabInfo(state)
        tabInfo.size = list.size
        mHeaderList.add(tabInfo)
    }

    /**
     * The message depends on both the position and mTabIndex. A tab index beyond the ones listed
     * for that position leaves msg as initialized.
     */
    private fun getNoData(): String {
        var msg = ""

        if(mPosition == 1) {
            if(mTabIndex == 0) {
                msg = "제안 완료 문의가 없어요."
            } else if(mTabIndex == 1) {
                msg = "수락 대기 문의가 없어요."
            } else if(mTabIndex == 2) {
                msg = "결제 대기 문의가 없어요."
            } else if(mTabIndex == 3) {
                msg = "결제 완료 문의가 없어요."
            }

        } else if(mPosition == 2) {
            if(mTabIndex == 0) {
                msg = "종료된 문의가 없어요."
            } else if(mTabIndex == 1) {
                msg = "진행 완료 문의가 없어요."
            } else if(mTabIndex == 2) {
                msg = "관리 종료된 문의가 없어요."
            }
        }
        return msg
    }

    private fun setNoImage() {
        val noImageView = mThisView.findViewById<ImageView>(R.id.imageViewEmpty) as ImageView
        noImageView.setBackgroundResource(Const.getEmptyImage())
        // The empty listener makes the image clickable, so a tap on it is consumed and does
        // nothing.
        noImageView.setOnClickListener {
        }
    }
}
