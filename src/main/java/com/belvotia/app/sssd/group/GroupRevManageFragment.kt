/*
 * Shows a three-tab screen whose ViewPager2 pages display the current user's group reservation
 * management data fetched from the server. onCreateView looks up the views, registers a finish
 * broadcast receiver, installs the tab and page listeners, attaches an empty adapter and sends the
 * request; the response handler then passes the data to the adapter and restores the starting tab.
 * Tab selection and page changes drive each other, and the flags mbIsMoveTabLayout and
 * mbIsMoveViewPager make each side ignore the change the other side just made. mTabIndex holds the
 * tab to show first and is set through newInstance before the view exists.
 */
package com.belvotia.app.sssd.group

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

class GroupRevManageFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var tabs: TabLayout
    var viewPagerSuggest: ViewPager2? = null
    private var mGroupRevViewPager2Adapter: GroupRevViewPager2Adapter? = null
    private var mBroadcastReceiver: BroadcastReceiver? = null

    private var mGroupReservationManageRes: Response.GroupReservationManageRes? = null

    /**
     * Expected range is 0 to 2. Any other value leaves all tab styles unchanged in initMoveTab,
     * and its posted select finds no tab and does nothing.
     */
    var mTabIndex = 0

    var mbIsMoveViewPager = false
    var mbIsMoveTabLayout = false

    /**
     * Stays true until the first response is handled, so onPageSelected ignores the page the pager
     * reports when the adapter is first attached and cannot overwrite the mTabIndex given to
     * newInstance.
     */
    private var mbFirstLoading = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_group_reservation_manage_layout, container, false)

        initView()
        initBroadCast()
        setListener()
        // initTabView must run before initMoveTab because it assigns the lateinit tabs field,
        // which initMoveTab reads.
        initTabView()
        initViewPager2()
        initMoveTab()
        setAdapter()
        reqGroupReservationManage()
        return mThisView
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutAlramSettingContainer).setOnClickListener(this)
    }

    private fun initBroadCast() {
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                activity?.finish()
            }
        }

        // 브로드 캐스트 이용할 준비
        val filter = IntentFilter("BROADCAST_FINISH_RECEIVER_ACTION")
        // Registered on the host activity and unregistered in onDestroyView. Any broadcast from
        // this app with this action finishes the host activity.
        ContextCompat.registerReceiver(requireActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun setAdapter(){
        // The first call creates the adapter and attaches it without data. A later call, made from
        // the response handler, passes the response, which may be null, to updateData.
        mGroupRevViewPager2Adapter?.run {
            updateData(mGroupReservationManageRes)
        } ?: kotlin.run {
            mGroupRevViewPager2Adapter = GroupRevViewPager2Adapter(this@GroupRevManageFragment.requireActivity()).apply {
                viewPagerSuggest?.adapter = this
            }
        }
    }

    private fun reqGroupReservationManage() {
        this.mRequestCommon.showLoadingDlg()
        this.mRequestCommon.send(
            Request.ReqGroupReservationManage().apply {
                this.authorId = UserInfoManager.getUserId(context)
            },
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    mRequestCommon.dismissLoadingDlg()
                    // The safe cast gives null when obj holds any other type, and the adapter is
                    // still updated with that null.
                    mGroupReservationManageRes = msg.obj as? Response.GroupReservationManageRes
                    setAdapter()
                    // Index 0 is already applied by the call in onCreateView. Any other index is
                    // applied again now that the adapter has pages, and the posted tab select then
                    // moves the pager through onTabSelected.
                    if (mTabIndex != 0) initMoveTab()
                    mbFirstLoading = false
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mBroadcastReceiver?.let { receiver ->
            activity?.let { fragmentActivity ->
                fragmentActivity.unregisterReceiver(receiver)
            }
        }
    }

    private fun initTabView() {
        tabs = mThisView.findViewById(R.id.tabs)

        //tooltip 없애기
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)?.view?.let { view ->
                TooltipCompat.setTooltipText(view, null)
            }
        }

        tabs.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                /**
                 * Called when a tab enters the selected state.
                 *
                 * @param tab The tab that was selected
                 */
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // A tab change started by a page swipe is skipped here because initMoveTab has
                    // already styled the tabs.
                    if (mbIsMoveViewPager) {
                        return
                    }
                    setStyleForTab(tab, Typeface.BOLD)
                    // The flag surrounds the currentItem assignment so that onPageSelected, if it
                    // fires during the assignment, returns early instead of reselecting tabs.
                    mbIsMoveTabLayout = true
                    viewPagerSuggest?.currentItem = tab.position
                    mbIsMoveTabLayout = false
                }

                /**
                 * Called when a tab exits the selected state.
                 *
                 * @param tab The tab that was unselected
                 */
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    if (mbIsMoveViewPager) {
                        return
                    }
                    setStyleForTab(tab, Typeface.NORMAL)
                }

                /**
                 * Called when a tab that is already selected is chosen again by the user.
                 * Some applications may use this action to return to the top level of a category.
                 *
                 * @param tab The tab that was reselected.
                 */
                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            }
        )
    }

    fun initViewPager2() {
        viewPagerSuggest = mThisView.findViewById(R.id.viewPagerSuggest)
        viewPagerSuggest?.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    if(mbFirstLoading) return
                    if(mbIsMoveTabLayout) return
                    // While initMoveTab restyles the tabs, mbIsMoveViewPager makes the tab
                    // listener callbacks that run in that span return early.
                    mbIsMoveViewPager = true
                    mTabIndex = position
                    initMoveTab()
                    mbIsMoveViewPager = false
                }
            }
        )
    }

    /**
     * Example: with mTabIndex 1, tabs 0 and 2 become normal and tab 1 becomes bold, and then tab 1
     * is selected. The layout must contain three tabs, because the !! calls throw if any is
     * missing. The select is posted, so it runs after the work already queued on the tab layout.
     */
    fun initMoveTab() {
        var tab1: TabLayout.Tab? = tabs.getTabAt(0)
        var tab2: TabLayout.Tab? = tabs.getTabAt(1)
        var tab3: TabLayout.Tab? = tabs.getTabAt(2)
        if (mTabIndex == 0) {
            setStyleForTab(tab1!!, Typeface.BOLD)
            setStyleForTab(tab2!!, Typeface.NORMAL)
            setStyleForTab(tab3!!, Typeface.NORMAL)
        } else if (mTabIndex == 1) {
            setStyleForTab(tab1!!, Typeface.NORMAL)
            setStyleForTab(tab2!!, Typeface.BOLD)
            setStyleForTab(tab3!!, Typeface.NORMAL)
        } else if (mTabIndex == 2) {
            setStyleForTab(tab1!!, Typeface.NORMAL)
            setStyleForTab(tab2!!, Typeface.NORMAL)
            setStyleForTab(tab3!!, Typeface.BOLD)
        }
        tabs.post {
            tabs.getTabAt(mTabIndex)?.select()
        }
    }

    /**
     * 지정한 스타일로 탭의 스타일을 설정한다.
     * @param tab 변경하고자 하는 탭
     * @param style [Typeface.BOLD] or [Typeface.NORMAL]
     */
    fun setStyleForTab(
        tab: TabLayout.Tab,
        style: Int,
    ) {
        // Styles the first TextView child of the tab view. The typeface change is posted to that
        // view's queue, so it runs after work already queued there. A null typeface with a style
        // applies that style to the default font family.
        val tabViews = tab.view

        (tabViews.children.firstOrNull { it is TextView } as TextView?)?.let { tabTv ->
            tabTv.post {
                tabTv.setTypeface(null, style)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.imageViewBack -> {
                goBack()
            }
            R.id.layoutAlramSettingContainer -> {
                SingleFragmentActivity.startActivity(activity, SingleFragmentActivity.NOTIFICATION_SETTINGS)
            }
        }
    }

    private fun initView() {
    }

    companion object {
        @JvmStatic
        fun newInstance(position: Int) =
            GroupRevManageFragment().apply {
                // The position becomes the starting tab that initMoveTab applies, and it is
                // expected to be 0, 1 or 2.
                this.mTabIndex = position
            }
    }
}
