/*
 * Shows a two-page Q&A screen in which a TabLayout and a ViewPager2 are kept in step and filled
 * from one reply-list request to the app main server. onCreateView wires the tabs and the pager,
 * then sends the request. Each response goes to MyQaViewPager2Adapter, which is created on the
 * first response and updated on later ones. Two flags stop the tab listener and the page callback
 * from setting each other off again, and a shared companion flag makes onResume fetch the data
 * again.
 */
package com.belvotia.app.sssd.fragments.userpage.myqa

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassReplyInfo

class MyQaV2Fragment : BaseFragment() {
    var viewPagerMyQA: ViewPager2? = null

    //데이타 뿌려 주는 곳의 이동 타입
    var mbIsMoveViewPager = false

    //탭 선택에 의해서 이동인지
    var mbIsMoveTabLayout = false
    var recyclerViewMyQA: RecyclerView? = null
    var layoutNoDataMyQA: LinearLayout? = null
    /**
     * Latest reply-list response; it is handed to the pager adapter each time one arrives.
     */
    var mUserFaqRes: Response.UserFaqRes? = null
    private var mMyQaViewPager2Adapter: MyQaViewPager2Adapter? = null
    private var mTabIndex = 0 // 0 : 답장 보내지않은 내정보, 1: 그룹 예약 이용후기
    private lateinit var mThisView: View
    private lateinit var tabs: TabLayout
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_my_qa_v2_layout, container, false)

        // 초기변수 세팅
        initView()
        setListener()
        initTabView()
        viewPagerMyQA = mThisView.findViewById(R.id.viewPagerMyQA)
        // A swipe selects the matching tab. mbIsMoveViewPager is raised around select(), so the
        // tab listener restyles the tab but does not set the pager's page back. The callback
        // returns at once when the page change came from a tab tap.
        viewPagerMyQA?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (mbIsMoveTabLayout) return
                mbIsMoveViewPager = true
                tabs.getTabAt(position)?.select()
                mbIsMoveViewPager = false
            }
        })
        sendReqFaqReplyList()
        return mThisView
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { goBack() }
    }

    private fun initTabView() {
        tabs = mThisView.findViewById<View>(R.id.tabs) as TabLayout
        //TabLayout 의 tooltip 텍스트를 지우기 위해서
        for (i in 0 until tabs.tabCount) {
            val tabAt = tabs.getTabAt(i)
            tabAt?.view?.let { TooltipCompat.setTooltipText(it, null) }
        }

        // The layout must supply at least two tabs, since both are dereferenced with !!. The first
        // starts bold, as TabLayout selects it by default.
        val firstTab = tabs.getTabAt(0)
        val adjacentTab = tabs.getTabAt(1)
        setStyleForTab(firstTab!!, Typeface.BOLD)
        setStyleForTab(adjacentTab!!, Typeface.NORMAL)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setStyleForTab(tab, Typeface.BOLD)
                // A selection made from the pager callback stops here after restyling. The pager
                // is still null while initTabView runs from onCreateView, so a tab selected before
                // the pager is found moves nothing.
                if (mbIsMoveViewPager) return
                mbIsMoveTabLayout = true
                viewPagerMyQA?.currentItem = tab.position
                mbIsMoveTabLayout = false
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setStyleForTab(tab, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Restyles only the first TextView among the tab view's children; if there is none, nothing
     * changes. The typeface is applied through post on the text view's queue, not right away.
     */
    fun setStyleForTab(tab: TabLayout.Tab, style: Int) {
        val tabView = tab.view
        val tv = tabView.children.filterIsInstance<TextView>().firstOrNull()
        tv?.post { tv.setTypeface(null, style) }
    }

    override fun onResume() {
        super.onResume()
        // needToRefresh lives in the companion object, so every instance shares it; if it is still
        // true when the screen returns, the list is fetched again.
        if (needToRefresh) {
            sendReqFaqReplyList()
        }
    }

    private fun setViewPagerAdapter() {
        // The first response builds the adapter and attaches it to the pager; later ones go
        // through updateData, so the existing adapter rebuilds its pages.
        if (mMyQaViewPager2Adapter == null) {
            mMyQaViewPager2Adapter = MyQaViewPager2Adapter(requireActivity(), mUserFaqRes)
            viewPagerMyQA?.adapter = mMyQaViewPager2Adapter
        } else {
            mMyQaViewPager2Adapter?.updateData(mUserFaqRes)
        }
    }

    private fun initRecyclerView(classReplyInfos: Array<ClassReplyInfo>?) {
        if (classReplyInfos == null) return
        val mMyQaAdapter: RecyclerView.Adapter<*>
        val recyclerViewLayoutManager: RecyclerView.LayoutManager
        val infoCount = classReplyInfos.size
        layoutNoDataMyQA!!.visibility = View.GONE
        recyclerViewLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerViewMyQA!!.layoutManager = recyclerViewLayoutManager
        mMyQaAdapter = MyQARecyclerViewAdapter(this, classReplyInfos)
        recyclerViewMyQA!!.adapter = mMyQaAdapter
    }

    private fun sendReqFaqReplyList() {
        // The dialog is closed in the response handler below, whatever the response holds.
        showLoadingDlg()
        val reqFaqReplyList = Request.ReqFaqReplyList()
        reqFaqReplyList.userId = UserInfoManager.getUserId(activity)
        reqFaqReplyList.reqType = 0
        reqFaqReplyList.pageCnt = 0
        val sendRequest = SendRequest()
        sendRequest.send(ServerList.URL_APP_MAIN, reqFaqReplyList, Handler { msg: Message ->
            needToRefresh = false
            dismissLoadingDlg()
            if (msg.obj != null && isAdded) {
                mUserFaqRes = msg.obj as Response.UserFaqRes
                setViewPagerAdapter()
                // When newInstance asked for page 1, the tab is selected through a post on the
                // tabs' queue; the tab listener then moves the pager to that page.
                if (mTabIndex == 1) {
                    tabs.post {
                        val tab = tabs.getTabAt(mTabIndex)
                        tab?.select()
                    }
                }
            }
            false
        })
    }

    private fun initView() {
    }

    companion object {
        var needToRefresh = false

        @JvmStatic
        fun newInstance(position: Int): MyQaV2Fragment {
            val fragment = MyQaV2Fragment()
            fragment.mTabIndex = position
            return fragment
        }
    }
}
