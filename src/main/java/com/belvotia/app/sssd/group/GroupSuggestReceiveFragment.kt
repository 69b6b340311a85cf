/*
 * Shows the details of one group reservation suggestion and lets the user pick suggested classes
 * from the entries still waiting for acceptance. On view creation it inflates the layout,
 * registers a finish broadcast receiver, wires the tab layout and a two-page ViewPager2, and then
 * requests the detail info from the server. A valid response fills the summary text views and
 * creates or refreshes the pager adapter. Tabs and pager stay in step through mTabIndex and the
 * two move flags, which stop each listener from handling again a change the other one started. The
 * shared isUpdate flag makes the next onResume reload the details.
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
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo
import com.belvotia.lib.network.packet.model.SuggestClassInfo
import java.text.SimpleDateFormat

class GroupSuggestReceiveFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    /**
     * Last response that passed validation; it stays null until the first one arrives, and
     * setViewPagerAdapter returns early while it is null.
     */
    private var mGroupReservationSuggestDetailInfoRes: Response.GroupReservationSuggestDetailInfoRes? = null
    private var mSuggestInfo: GroupReservationSuggestInfo? = null
    private var mBroadcastReceiver: BroadcastReceiver? = null
    private var mSuggestNumber: String? = null
    private var toolbarLayout: CollapsingToolbarLayout? = null
    /**
     * Set while the pager callback is moving the tabs, so the tab listener ignores those changes;
     * mbIsMoveTabLayout guards the opposite direction.
     */
    var mbIsMoveViewPager: Boolean = false
    var mbIsMoveTabLayout: Boolean = false
    /**
     * Index of the shown page; initMoveTab acts only on 0 and 1.
     */
    var mTabIndex: Int = 0
    var viewPagerReceiver: ViewPager2? = null
    private var mGroupRecViewPager2Adapter: GroupRecViewPager2Adapter? = null
    private lateinit var tabs: TabLayout
    /**
     * Stays true until the first load runs the automatic tab switch check.
     */
    private var mbFirstLoading = true

    companion object {
        @JvmStatic
        var isUpdate = false

        @JvmStatic
        fun newInstance(
            suggestInfo: GroupReservationSuggestInfo,
            suggestNumber: String?,
            position: Int
        ): GroupSuggestReceiveFragment {
            val fragment = GroupSuggestReceiveFragment()
            fragment.mTabIndex = position
            fragment.mSuggestNumber = suggestNumber
            fragment.mSuggestInfo = suggestInfo
            // The values also go into the arguments, which bring them back when the screen is
            // recreated.
            fragment.arguments = Bundle().apply {
                putInt("POSITION", position)
                putString("SUGGEST_NUMBER", suggestNumber)
                putSerializable("SUGGEST_INFO", suggestInfo)
            }
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fresh instance already has these fields from newInstance, so they are read back from
        // the arguments only when the fragment is recreated.
        if (savedInstanceState != null) {
            mTabIndex = requireArguments().getInt("POSITION")
            mSuggestNumber = requireArguments().getString("SUGGEST_NUMBER")
            mSuggestInfo = requireArguments().getSerializable("SUGGEST_INFO") as GroupReservationSuggestInfo?
        }

        mThisView = inflater.inflate(R.layout.fragment_group_suggest_receive_layout, container, false)
        initView()

        // initTabView assigns the lateinit tabs and initViewPager2 assigns the pager; the request
        // goes last so that both exist when its response handler uses them.
        initBroadCast()
        setListener()
        initTabView()
        initViewPager2()
        requestUserGroupReservationSuggestDetailInfo()
        return mThisView
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.textViewSuggestSelected).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.layoutReqDetailContainer).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { onClick(it) }
    }

    private fun initBroadCast() {
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                activity?.finish()
            }
        }
        val filter = IntentFilter("BROADCAST_FINISH_RECEIVER_ACTION")
        // With RECEIVER_NOT_EXPORTED only broadcasts sent from inside the app arrive, and any
        // matching one closes the host activity.
        ContextCompat.registerReceiver(requireActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onResume() {
        super.onResume()
        if(isUpdate){
            requestUserGroupReservationSuggestDetailInfo()
            isUpdate = false
        }
    }

    private fun initView() {
    }

    private fun setSuggestInfo() {
        // Only the date part of the request time is shown; the time of day is dropped.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val textViewSuggestNumber = mThisView.findViewById<TextView>(R.id.textViewSuggestNumber)
        val textViewRequestDateTimeMillis = mThisView.findViewById<TextView>(R.id.textViewRequestDateTimeMillis)
        val textViewLessionDateDesc = mThisView.findViewById<TextView>(R.id.textViewLessionDateDesc)
        val textViewLessionTimeDesc = mThisView.findViewById<TextView>(R.id.textViewLessionTimeDesc)
        val textViewNumberOf = mThisView.findViewById<TextView>(R.id.textViewNumberOf)
        val textViewTotalAmountDesc = mThisView.findViewById<TextView>(R.id.textViewTotalAmountDesc)
        // When mSuggestInfo is null the views keep the text from the layout.
        mSuggestInfo?.let {
            textViewSuggestNumber.text = it.suggestNumber
            textViewRequestDateTimeMillis.text = sdf.format(it.requestDateTimeMillis)
            textViewLessionDateDesc.text = it.lessonDateDesc
            textViewLessionTimeDesc.text = it.lessonTimeDesc
            textViewNumberOf.text = "${it.numberOf}명"
            textViewTotalAmountDesc.text = it.totalAmountDesc
        }
    }

    private fun setViewPagerAdapter() {
        if (mGroupReservationSuggestDetailInfoRes == null) return
        // The select button is shown only when at least one entry is waiting for acceptance.
        if (mGroupReservationSuggestDetailInfoRes?.acceptWaitingAuthorSuggestClassInfoList != null
            && mGroupReservationSuggestDetailInfoRes?.acceptWaitingAuthorSuggestClassInfoList?.size!! > 0
        ) {
            mThisView.findViewById<View>(R.id.textViewSuggestSelected).visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.textViewSuggestSelected).visibility = View.GONE
        }

        // The adapter is built once; later responses go through updateData, so the pager keeps the
        // same adapter.
        if (mGroupRecViewPager2Adapter == null) {
            mGroupRecViewPager2Adapter = GroupRecViewPager2Adapter(
                requireActivity(),
                mGroupReservationSuggestDetailInfoRes,
                object : OnCompleteListenerParam {
                    // Each callback recounts the selected classes across every waiting author. For
                    // example, one author with two classes, one of them selected, gives a count of
                    // 1 and marks the button selected.
                    override fun onComplete(type: Any?, obj: Any?) {
                        val selectedSuggestClassInfo = ArrayList<SuggestClassInfo>()
                        for (authorSuggestClassInfo in mGroupReservationSuggestDetailInfoRes?.acceptWaitingAuthorSuggestClassInfoList!!) {
                            for (info in authorSuggestClassInfo?.suggestClassInfoList!!) {
                                if (info.isSelected) {
                                    selectedSuggestClassInfo.add(info)
                                }
                            }
                        }

                        if (selectedSuggestClassInfo.size > 0) {
                            mThisView.findViewById<View>(R.id.textViewSuggestSelected).isSelected = true
                        } else {
                            mThisView.findViewById<View>(R.id.textViewSuggestSelected).isSelected = false
                        }
                    }
                })
            viewPagerReceiver?.adapter = mGroupRecViewPager2Adapter
        } else {
            mGroupRecViewPager2Adapter?.updateData(mGroupReservationSuggestDetailInfoRes)
        }
    }

    private fun initLayoutParams() {

    }

    private fun requestUserGroupReservationSuggestDetailInfo() {
        val req = Request.ReqUserGroupReservationSuggestDetailInfo()
        req.userId = UserInfoManager.getUserId(context)
        req.suggestNumber = mSuggestNumber

        // The dialog is dismissed as soon as any message comes back, before the result is checked.
        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(req, object : Handler() {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()

                // A message of another type turns into a null res, whose null result is then
                // checked by isResponseValidate.
                var res = msg.obj as? Response.GroupReservationSuggestDetailInfoRes
                if (Const.isResponseValidate(res?.result)) {
                    mGroupReservationSuggestDetailInfoRes = res
                    setSuggestInfo()
                    setViewPagerAdapter()

                    // The check runs only while on tab 0 and before any earlier run. No completed
                    // entries but some waiting ones jumps to tab 1. For example, 0 completed and 3
                    // waiting switches, while 2 completed and 3 waiting stays on tab 0.
                    if (mTabIndex == 0 && mbFirstLoading) {
                        var accptSuggestCompleteCount = mGroupReservationSuggestDetailInfoRes?.acceptCompleteAuthorSuggestClassInfoList?.size ?: 0
                        var accptSuggestWaitingCount = mGroupReservationSuggestDetailInfoRes?.acceptWaitingAuthorSuggestClassInfoList?.size ?: 0
                        if (accptSuggestCompleteCount == 0  && accptSuggestWaitingCount != 0) {
                            mTabIndex = 1
                            // Posted so the selection runs on a later pass of the message loop
                            // rather than inside this handler.
                            tabs.post {
                                val targetTab = tabs.getTabAt(1)
                                targetTab?.select()
                                viewPagerReceiver?.setCurrentItem(1)
                            }
                        }
                        // Cleared so later reloads, such as the one from onResume, do not move the
                        // user to another tab.
                        mbFirstLoading = false
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mBroadcastReceiver != null) {
            // Pairs with the registration made on the activity in initBroadCast, which runs on
            // each view creation.
            activity?.unregisterReceiver(mBroadcastReceiver)
        }
    }

    override fun onClick(v: View?) {
        var id = v?.id

        when (id) {
            R.id.imageViewBack -> {
                goBack()
            }

            R.id.textViewSuggestSelected -> {
                // Gathers the selected classes the same way as the adapter callback; with none
                // selected the click does nothing.
                val selectedSuggestClassInfo = ArrayList<SuggestClassInfo>()
                for (authorSuggestClassInfo in mGroupReservationSuggestDetailInfoRes?.acceptWaitingAuthorSuggestClassInfoList!!) {
                    for (info in authorSuggestClassInfo?.suggestClassInfoList!!) {
                        if (info.isSelected) {
                            selectedSuggestClassInfo.add(info)
                        }
                    }
                }
                if (selectedSuggestClassInfo.size == 0) return
                SingleFragmentActivity.startSuggestReceiveComplete(context, mSuggestNumber, selectedSuggestClassInfo)
            }

            R.id.layoutReqDetailContainer -> {
                // The detail screen opens only when a suggest number is present.
                mSuggestNumber?.let {
                    SingleFragmentActivity.startGroupReqDetail(
                        context,
                        it,
                        null,
                        false
                    )
                }
            }
        }
    }

    private fun initTabView() {
        tabs = mThisView.findViewById<TabLayout>(R.id.tabs)
        val count = tabs.tabCount
        // Clearing each tab's tooltip text means a long press shows no tooltip popup.
        for (i in 0 until count) {
            tabs.getTabAt(i)?.view?.let {
                TooltipCompat.setTooltipText(it, null)
            }
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Changes started by the pager callback are ignored here, since that callback
                // already restyles the tabs through initMoveTab.
                if (mbIsMoveViewPager) return

                setStyleForTab(tab, Typeface.BOLD)
                mTabIndex = tab.position
                mbIsMoveTabLayout = true //viewPager 스크롤시에 Tab 선택을 함께 처리하기 위하여
                viewPagerReceiver?.currentItem = tab.position
                // The flag is cleared right after the currentItem assignment, so it guards only
                // pager callbacks delivered during that assignment.
                mbIsMoveTabLayout = false
                initMoveTab()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (mbIsMoveViewPager) return
                setStyleForTab(tab, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    fun initViewPager2() {
        viewPagerReceiver = mThisView.findViewById<ViewPager2>(R.id.viewPagerReceiver)
        // A limit of 2 keeps both pages of this two-tab pager alive.
        viewPagerReceiver?.offscreenPageLimit = 2 // 페이지 버퍼링 설정
        viewPagerReceiver?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Skips page changes started by the tab listener.
                if (mbIsMoveTabLayout) return
                mbIsMoveViewPager = true
                mTabIndex = position
                initMoveTab()
                mbIsMoveViewPager = false
            }
        })
    }

    //viewPager 이동시에 Tab 이동
    fun initMoveTab() {
        // Bolds the tab at mTabIndex and returns the other to normal. The bottom container is
        // shown only on tab 1 and only when waiting entries exist.
        val targetTab1 = tabs.getTabAt(0)
        val targetTab2 = tabs.getTabAt(1)
        when (mTabIndex) {
            0 -> {
                targetTab1?.let {
                    setStyleForTab(it, Typeface.BOLD)
                }
                targetTab2?.let {
                    setStyleForTab(it, Typeface.NORMAL)
                }
                mThisView.findViewById<View>(R.id.layoutSuggestBottomContainer).visibility = View.GONE
            }
            1 -> {
                targetTab1?.let {
                    setStyleForTab(it, Typeface.NORMAL)
                }
                targetTab2?.let {
                    setStyleForTab(it, Typeface.BOLD)
                }

                if (mGroupReservationSuggestDetailInfoRes?.acceptWaitingAuthorSuggestClassInfoList != null
                    && mGroupReservationSuggestDetailInfoRes?.acceptWaitingAuthorSuggestClassInfoList?.size!! > 0
                ) {
                    mThisView.findViewById<View>(R.id.layoutSuggestBottomContainer).visibility = View.VISIBLE
                } else {
                    mThisView.findViewById<View>(R.id.layoutSuggestBottomContainer).visibility = View.GONE
                }
            }
        }

        // The posted select runs after the move flags have been reset, so a swipe-driven change
        // reaches onTabSelected in full. That call comes back here, and its own posted select hits
        // the already selected tab, which lands in the empty onTabReselected.
        tabs.post {
            val targetTab = tabs.getTabAt(mTabIndex)
            targetTab?.select()
        }
    }

    fun setStyleForTab(tab: TabLayout.Tab, style: Int) {
        val tabView = tab.view
        // Uses the first TextView child of the tab view; when there is none, nothing is changed.
        val childTextView = tabView.children.firstOrNull { it is TextView }
        childTextView?.let {
            val textView = it as TextView
            // The typeface is set in a posted task, so it is applied after the current pass of the
            // message loop.
            textView.post {
                textView.setTypeface(null, style)
            }
        }
    }
}
