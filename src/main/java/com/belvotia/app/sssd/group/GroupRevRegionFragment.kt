/*
 * Lets the user pick regions on one of two tabbed pages and hands the picks to a listener when
 * Next is tapped. Tab 0 and tab 1 of a TabLayout match the two pages of a ViewPager2, and each
 * drives the other: a tab selection moves the pager, and a page change selects the tab. The flags
 * mbIsMoveTabLayout and mbIsMoveViewPager mark which side started a move, so the other callback
 * returns early instead of echoing it back. mbFirstLoading silences both callbacks until the task
 * posted by initMoveTab has placed the starting tab. While mRegionSelectList is non-empty, tab
 * changes are reverted with a toast and swiping is disabled.
 */
package com.belvotia.app.sssd.group

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.RegionSelectedAdapter
import com.belvotia.app.sssd.group.adapter.RegionViewPager2Adapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.lib.network.packet.model.RegionInfo
import com.belvotia.lib.network.packet.model.SubWayInfo

class GroupRevRegionFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    private var mRegionInfoList: List<RegionInfo>? = null
    private var mSubWayInfoList: List<List<SubWayInfo>>? = null

    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null
    private var mRegionSelectedAdapter: RegionSelectedAdapter? = null
    /**
     * Given to the pager adapter and replaced by the list the adapter reports under "next". On
     * Next, it is passed to mOnCompleteListenerParam.
     */
    private var mRegionSelectList = ArrayList<RegionInfo>()
    private lateinit var tabs: TabLayout
    /**
     * Either 0 or 1. It is the tab that the selection lock snaps back to and the tab that
     * initMoveTab's posted task selects.
     */
    private var mTabIndex = 0
    private var mbChangeTab = false
    /**
     * True until initMoveTab's posted task finishes, so the tab and page events it fires are still
     * ignored.
     */
    private var mbFirstLoading = true

    private lateinit var viewPagerRegion: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_group_reservation_region_layout, container, false)

        initView()
        setListener()
        initTabView()
        initViewPager2()
        initMoveTab()

        // If the first preselected entry has a subWayName, the screen opens on tab 1; otherwise it
        // opens on tab 0. initMoveTab runs again to restyle the tabs, and both posted tasks read
        // mTabIndex only when they run, so both select tab 1.
        if (mRegionSelectList.size > 0) {
            if (mRegionSelectList[0].subWayName != null) {
                mTabIndex = 1
                initMoveTab()
            } else {
                mTabIndex = 0
            }
            // Swiping stays off while a preselection exists. The "next" callback turns it back on
            // once the list is empty.
            viewPagerRegion.isUserInputEnabled = false
        }
        return mThisView
    }

    private fun initView() {

    }


    private fun setTabClick() {

    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.layoutClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)
    }

    // Tab switching is blocked while any region is selected
    private fun getBlockTab() : Boolean {
        var blockTab = false
        if (mRegionSelectList.size > 0) {
            blockTab = true
        }
        return blockTab
    }

    /**
     * Raised while the tab listener moves the pager, so onPageSelected ignores the page change it
     * causes.
     */
    var mbIsMoveTabLayout = false
    private fun initTabView() {
        tabs = mThisView.findViewById(R.id.tabs)

        val nTabCount = tabs.tabCount

        for (i in 0 ..< nTabCount) {
            val objTab = tabs.getTabAt(i)
            if (objTab != null) {
                objTab.view?.let { view ->
                    TooltipCompat.setTooltipText(view, null)
                }
            }
        }

        tabs.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                if (mbFirstLoading) {
                    return
                }
                if (mbIsMoveViewPager) {
                    return
                }
                var blockTab = getBlockTab()

                // For example, with one region picked on tab 0, tapping tab 1 shows the tab 0
                // message. Tab 0 is then reselected with mbIsMoveViewPager raised, so this
                // listener and onTabUnselected both return early, and tab 0 is made bold again.
                if (blockTab) {
                    mbIsMoveTabLayout = true
                    if (mTabIndex == 1) {
                        Toast.makeText(
                            context,
                            "특정 동 주변으로 찾기를 원하시면 선택한 역을 모두 해제해 주세요.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (mTabIndex == 0) {
                        Toast.makeText(
                            context,
                            "전철역 주변으로 찾기를 원하시면 선택한 지역을 모두 해제해 주세요.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    val tab = tabs.getTabAt(mTabIndex)
                    mbIsMoveViewPager = true
                    tab?.select()
                    mbIsMoveViewPager = false
                    tab?.let { setStyleForTab(it, Typeface.BOLD) }
                    mbIsMoveTabLayout = false
                    mbChangeTab = true
                    return
                }

                setStyleForTab(tab, Typeface.BOLD)
                // The index is recorded before the pager moves. When the pager reports the new
                // page, onPageSelected returns early because mbIsMoveTabLayout is still true.
                mTabIndex = tab.position
                mbIsMoveTabLayout = true
                viewPagerRegion.setCurrentItem(tab.position)

                mbIsMoveTabLayout = false
            }

            override fun onTabUnselected(tab: Tab) {
                if (mbIsMoveViewPager) {
                    return
                }

                setStyleForTab(tab, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: Tab) {
            }
        })
    }

    var mbIsMoveViewPager = false
    fun initViewPager2() {
        viewPagerRegion = mThisView.findViewById(R.id.viewPager)
        viewPagerRegion.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (mbFirstLoading) {
                    return
                }
                if (mbIsMoveTabLayout) {
                    return
                }
                mTabIndex = position

                // The matching tab is selected with mbIsMoveViewPager raised, so the tab listener
                // ignores it. Because onTabUnselected also skips its styling, every tab is
                // restyled below, making only the current position bold.
                mbIsMoveViewPager = true
                val tab = tabs.getTabAt(position)
                tab?.select()
                mbIsMoveViewPager = false
                for (i in 0 ..< tabs.tabCount) {
                    tabs.getTabAt(i)?.let { setStyleForTab(it, if (i == position) Typeface.BOLD else Typeface.NORMAL) }
                }
            }
        })

        // isUpdate marks that the screen opened with a preselection. In that case Next stays
        // highlighted even after every region is cleared.
        if (mRegionSelectList.size > 0) {
            isUpdate = true
        }

        // The adapter reports a selection change with type "next", compared case-sensitively, and
        // the current list in obj. If obj is not a list, the selection is cleared.
        viewPagerRegion.adapter = RegionViewPager2Adapter(requireActivity(), mRegionInfoList!!, mSubWayInfoList!!,
            mRegionSelectList, object:OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    val _type = type?.toString()
                    if (_type.equals("next", false)) {
                        val items = (obj as? ArrayList<RegionInfo>)

                        if (items == null) {
                            mRegionSelectList.clear()
                        }
                        else {
                            mRegionSelectList = items
                        }

                        if (isUpdate) {
                            mThisView.findViewById<View>(R.id.textViewNext).isSelected = true
                        }
                        else {
                            // Without a preselection, Next is highlighted only while at least one
                            // region is picked.
                            mThisView.findViewById<View>(R.id.textViewNext).isSelected = items!!.size > 0
                        }
                        // Swiping between pages is allowed only when nothing is selected, which
                        // matches the tab lock in getBlockTab.
                        viewPagerRegion.isUserInputEnabled = items!!.size <= 0
                    }
                }
            })
    }

    /**
     * Styles tabs 0 and 1 at once, then posts the actual tab and page selection to run later on
     * the tab layout's thread. Because mbFirstLoading is cleared only at the end of that task, the
     * select and setCurrentItem calls inside it are ignored by both callbacks.
     */
    fun initMoveTab() {
        val tabJu = tabs.getTabAt(0)
        val tabSe = tabs.getTabAt(1)

        if (mTabIndex == 0) {
            setStyleForTab(tabJu!!, Typeface.BOLD)
            setStyleForTab(tabSe!!, Typeface.NORMAL)
        } else if (mTabIndex == 1) {
            setStyleForTab(tabJu!!, Typeface.NORMAL)
            setStyleForTab(tabSe!!, Typeface.BOLD)
        }

        tabs.post {
            LogUtil.LogD("mTabIndex ==> $mTabIndex")

            val tab = tabs.getTabAt(mTabIndex)
            tab?.select()

            viewPagerRegion.setCurrentItem(mTabIndex)

            mbFirstLoading = false
        }
    }

    var isUpdate = false

    /**
     * Finds the first direct TextView child of the tab's view and posts the typeface change to
     * that view, so it is applied after the current callback returns. If the tab has no TextView
     * child, nothing changes.
     */
    fun setStyleForTab(tab: Tab, style: Int) {
        val tabView = tab.view!!
        val view : View? = tabView.children.find { it is TextView  }
        val textView = (view as? TextView)
        textView?.apply {
            post {
                setTypeface(null, style)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutClose -> {
                goBack()
            }
            R.id.textViewNext -> {
                // Sends the selection with a null type to the listener and then closes. The close
                // button only closes, without notifying the listener.
                mOnCompleteListenerParam?.onComplete(null, mRegionSelectList)
                goBack()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(regionInfoList: List<RegionInfo>?,
                        subWayInfoList: List<List<SubWayInfo>>?,
                        selectRegionList: ArrayList<RegionInfo>,
                        listener: OnCompleteListenerParam?) = GroupRevRegionFragment().apply {
            mRegionInfoList = regionInfoList
            mSubWayInfoList = subWayInfoList
            // An empty selectRegionList is replaced with a new list, so it is never shared with
            // the caller. A non-empty list is kept as the same instance, so its preselected
            // regions reach the adapter and onCreateView.
            val list = if (selectRegionList.size == 0) {
                ArrayList<RegionInfo>()
            } else {
                selectRegionList
            }
            mRegionSelectList = list
            mOnCompleteListenerParam = listener
        }
    }
}
