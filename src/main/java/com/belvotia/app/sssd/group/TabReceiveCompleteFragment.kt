/*
 * Shows a list of accepted class suggestions, sorted by a state string into paid, waiting and
 * closed groups, with a horizontal tab header that switches between the groups. The list arrives
 * through newInstance or setData. initTab sorts it into three bucket lists and builds four TabInfo
 * entries with counts. filterTabData points the shared filter list at the bucket for mTabIndex,
 * and setAdapter shows either the item list or the empty-state layout. A tab click updates
 * mTabIndex and reruns the filter, and every step after onCreateView reads mThisView, so the view
 * must exist first.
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
import com.belvotia.app.sssd.group.adapter.GroupReqReceiveAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.model.TabInfo
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.lib.network.packet.model.AuthorSuggestClassInfo

//수락 완료한 과외 조회시 연결되는 Fragment
class TabReceiveCompleteFragment : BaseFragment() , View.OnClickListener{
    /**
     * Source list from newInstance or setData; null means nothing to show and is handled
     * separately in initTab, filterTabData and setAdapter.
     */
    private var mSuggestClassInfoList : List<AuthorSuggestClassInfo>? = null //과외리스트 객체
    /**
     * The three buckets stay the same instances for the fragment's life; they are cleared and
     * refilled, never replaced, so a reference held in mFilterSuggestClassInfoList sees their new
     * contents.
     */
    private val mSuggestInfoComplete = arrayListOf<AuthorSuggestClassInfo>() //결제완료 과외정보
    private val mSuggestInfoWait = arrayListOf<AuthorSuggestClassInfo>() //결제대기중 과외정보
    private val mSuggestInfoFinish = arrayListOf<AuthorSuggestClassInfo>() //마감된 과외정보
    private lateinit var mThisView : View //현재 fragment
    private lateinit var mRecyclerViewSuggestComplete: RecyclerView //과외정보 recyclerview
    private var mStringFilterTabHeader: StringFilterHeaderAdapter? = null //탭 사용을 위한 adapter
    /**
     * Not a copy: it is reassigned to the source list itself or to one of the buckets, and that
     * reference is what the item adapter receives.
     */
    private var mFilterSuggestClassInfoList = arrayListOf<AuthorSuggestClassInfo>()

    //화면구현
    private lateinit var mSuggestHeader  : RecyclerView
    private val mTabList = arrayListOf<TabInfo>()
    /**
     * Ranges from 0 to 3, matching the tabIndex values initTab gives the four tabs; 0 means all
     * items.
     */
    private var mTabIndex = 0 //선택한 탭의 인덱스번호
    private var mGroupReqReceiveAdapter: GroupReqReceiveAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView =  inflater.inflate(R.layout.fragment_tab_receive_complete_layout, container, false)
        initView()
        setListener()
        setNoImage()
        // filterTabData runs before initTab fills the buckets, which works because it stores only
        // a reference to the bucket; the closing setAdapter then recomputes the empty view with
        // the filled sizes.
        filterTabData()
        initTab()
        setHeaderAdapter()
        setAdapter()
        return mThisView
    }

    private fun initView() { //view 생성 및 초기화
        //recyclerview 객체생성
        mRecyclerViewSuggestComplete  = mThisView.findViewById(R.id.recyclerViewSuggestWait)
        mSuggestHeader = mThisView.findViewById(R.id.recyclerViewSuggestHeader)
        //recyclerview manager 초기화
        mRecyclerViewSuggestComplete.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        mSuggestHeader.layoutManager =  LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
    }

    private fun initTab() { //탭 갱신
        // With no list, the tabs are rebuilt with a 전체 count of 0 and the other counts taken from
        // the buckets, which this branch does not clear.
        if (mSuggestClassInfoList == null) { //과외요청한것이 없어서 상태가 null일 경우
            //예외처리 생각하기 <---
            if(mTabList.size > 0) {
                mTabList.clear()
            }
            val tab1 = TabInfo()
            tab1.title = "전체"
            tab1.tabIndex = 0
            tab1.size = 0
            mTabList.add(tab1)
            val tab2 = TabInfo()
            tab2.title = "결제완료"
            tab2.tabIndex = 1
            tab2.size = mSuggestInfoComplete.size
            mTabList.add(tab2)
            val tab3 = TabInfo()
            tab3.title = "결제대기"
            tab3.tabIndex = 2
            tab3.size = mSuggestInfoWait.size
            mTabList.add(tab3)
            val tab4 = TabInfo()
            tab4.title = "마감"
            tab4.tabIndex = 3
            tab4.size = mSuggestInfoFinish.size
            mTabList.add(tab4)
            return
        }
        //상태별 list에 값 세팅
        mSuggestInfoComplete.clear()
        mSuggestInfoWait.clear()
        mSuggestInfoFinish.clear()
        // Example: states "4", "3", "3", "1" give 1 paid, 2 waiting and 1 closed, with 4 under 전체;
        // any state other than "4" or "3", including null, lands in the closed bucket.
        for (data in mSuggestClassInfoList!!) {
            if (data?.state == "4") { //결제 완료 완료한것
                mSuggestInfoComplete.add(data)
            } else if (data?.state == "3") { //결제대기중인것
                mSuggestInfoWait.add(data)
            } else { //과외 진행 마감된것
                mSuggestInfoFinish.add(data)
            }
        }
        // Clearing first keeps the tab list at exactly four entries however often setData runs.
        if(mTabList.size > 0) {
            mTabList.clear()
        }

        val tab1 = TabInfo()
        tab1.title = "전체"
        tab1.tabIndex = 0
        tab1.size = mSuggestClassInfoList!!.size
        mTabList.add(tab1)
        val tab2 = TabInfo()
        tab2.title = "결제완료"
        tab2.tabIndex = 1
        tab2.size = mSuggestInfoComplete.size
        mTabList.add(tab2)
        val tab3 = TabInfo()
        tab3.title = "결제대기"
        tab3.tabIndex = 2
        tab3.size = mSuggestInfoWait.size
        mTabList.add(tab3)
        val tab4 = TabInfo()
        tab4.title = "마감"
        tab4.tabIndex = 3
        tab4.size = mSuggestInfoFinish.size
        mTabList.add(tab4)
    }

    private fun setHeaderAdapter() { //탭 전용 어댑터 설정
        // The header adapter is created once with the mTabList instance; later calls pass it the
        // same list through updateData.
        if (mStringFilterTabHeader == null) {
            mStringFilterTabHeader = StringFilterHeaderAdapter(this, mTabList)
            mSuggestHeader.adapter = mStringFilterTabHeader
        } else {
            mStringFilterTabHeader?.updateData(mTabList)
        }

        //탭 헤더 클릭시 콜백함수 설정
        mStringFilterTabHeader?.setOnItemClickListener(object : OnCompleteListenerParam {
            override fun onComplete(data: Any?, obj: Any?) {
                val selectTab = data as TabInfo
                mTabIndex = selectTab.tabIndex
                filterTabData()
                setNoImage()
                LogUtil.LogD("탭 인덱스 : ${selectTab.tabIndex}")
            }
        })
    }

    private fun setAdapter() { //recyclerView에 adapter 설정
        var dataSize = 0
        // Tab 0 counts the source list directly, so a null source shows the empty view even if the
        // filter list still holds earlier items.
        if(mTabIndex == 0) { //전체를 보여줄경우
            dataSize = mSuggestClassInfoList?.size ?: 0
        } else { //선택한 탭 데이터의 사이즈 가져오기
            dataSize = mFilterSuggestClassInfoList.size
        }
        if(dataSize == 0) { //데이터가 없는 경우 데이터 없는 화면
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.VISIBLE
            mRecyclerViewSuggestComplete.visibility = View.GONE
        } else { //데이터 있는 경우
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.GONE
            mRecyclerViewSuggestComplete.visibility = View.VISIBLE
        }

        //adapter 설정
        if(mGroupReqReceiveAdapter == null) {
            // Created once with the current filter list; because filterTabData swaps which list
            // the field refers to, later changes reach the adapter only through updateData.
            mGroupReqReceiveAdapter = GroupReqReceiveAdapter(this, mFilterSuggestClassInfoList, 0, null)
            mRecyclerViewSuggestComplete.adapter = mGroupReqReceiveAdapter
        } else {
            mGroupReqReceiveAdapter?.updateData(mFilterSuggestClassInfoList)
        }
    }

    private fun filterTabData() { //각탭별로 데이터를 필터링 하는 함수
        // A null source leaves the filter list and the screen as they were; setData still
        // refreshes the screen afterwards through setAdapter.
        if (mSuggestClassInfoList == null) return
        if (mTabIndex == 0) { //전체를 선택한 경우 수신완료한 모든 과외 list
            // The cast means the list passed in must actually be an ArrayList at runtime.
            mFilterSuggestClassInfoList = mSuggestClassInfoList as ArrayList<AuthorSuggestClassInfo>
        } else if (mTabIndex == 1) { //결제완료를 선택한 경우
            mFilterSuggestClassInfoList = mSuggestInfoComplete //수신완료 과외 중 결제 완료된 과외만
        } else if (mTabIndex == 2) { //결제대기 상태인 과외
            mFilterSuggestClassInfoList = mSuggestInfoWait
        } else if (mTabIndex == 3) { //마감된 과외
            mFilterSuggestClassInfoList = mSuggestInfoFinish
        }
        setAdapter()
    }

    /**
     * Requires onCreateView to have run, because setAdapter reads mThisView and the views inside
     * it.
     */
    fun setData(acceptCompleteAuthorSuggestClassInfoList: List<AuthorSuggestClassInfo>?) {
        mSuggestClassInfoList = acceptCompleteAuthorSuggestClassInfoList
        filterTabData()
        initTab()
        setHeaderAdapter()
        setAdapter()
    }

    private fun setNoImage() { //과외정보가 비어있을때 화면
        val ivEmpty = mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
        val noDataText = mThisView.findViewById<TextView>(R.id.textViewNoDataMsg)
        ivEmpty.setBackgroundResource(Const.getEmptyImage())
        // Every tab currently sets the same message; an index outside 0 to 3 leaves the text
        // unchanged.
        when(mTabIndex) {
            0 -> {
                noDataText.text = "수락 완료 문의가 없어요"
            }
            1 -> {
                noDataText.text = "수락 완료 문의가 없어요"
            }
            2 -> {
                noDataText.text = "수락 완료 문의가 없어요"
            }
            3 -> {
                noDataText.text = "수락 완료 문의가 없어요"
            }
        }

    }

    override fun onClick(v: View?) {
        v?.id
    }

    private fun setListener() {
    }

    //인스턴스 생성을 위한 함수
    companion object {
        /**
         * Stores the list only; nothing is drawn until onCreateView runs, which then filters it
         * and builds the tabs from it.
         */
        @JvmStatic
        fun newInstance(acceptCompleteAuthorSuggestClassInfoList: List<AuthorSuggestClassInfo>?): TabReceiveCompleteFragment {
            val receiveCompleteFragment = TabReceiveCompleteFragment()
            receiveCompleteFragment.mSuggestClassInfoList = acceptCompleteAuthorSuggestClassInfoList
            return  receiveCompleteFragment
        }
    }


}
