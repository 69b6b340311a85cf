/*
 * Shows the user's gift box as tabbed pages in a ViewPager, filled from one server response.
 * Creating the view wires the tabs to the pages and then requests the box. When the reply arrives
 * on the main thread and passes validation, it is kept in mGiftBoxItemListRes and a new pager
 * adapter is built from it. mLastIndex carries the page to open across these steps and follows tab
 * changes, so a rebuilt adapter returns to the last tab. The shared mbRefresh flag lets other
 * screens ask for a reload on the next resume.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.gift.GiftViewPagerAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.MyGiftItem

class GiftBoxFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mViewPager: ViewPager
    private lateinit var mThisView: View

    private lateinit var mTabLayout: TabLayout
    /**
     * Index of the page to show when the adapter is built or rebuilt. It starts from the position
     * given to newInstance and then tracks the selected tab.
     */
    private var mLastIndex = 0
    private var mbIsPopup=false
    private var mPopupTitle:String?=null
    private var mGiftBoxItemListRes: Response.MyGiftBoxItemListRes? = null
    private var mGiftViewPagerAdapter: GiftViewPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mThisView = inflater.inflate(R.layout.fragment_gift_box_layout, container, false)
        initView()
        setListener()

        // Runs after newInstance has set the popup fields. It opens the completion screen and
        // makes the pager open on page 1 once the data loads.
        if(mbIsPopup){
            SingleFragmentActivity.startGiftSendComplete(requireContext(),mPopupTitle)
            mLastIndex=1
        }

        requestGiftBox()
        return mThisView
    }



    private fun initView() {
        mViewPager = mThisView.findViewById(R.id.viewPagerMyGiftBox)
        mTabLayout = mThisView.findViewById(R.id.tabs)
    }

    private fun setViewPager() {
        mViewPager.setOffscreenPageLimit(2)
    }

    override fun onResume() {
        super.onResume()
        if (mbRefresh) {
            // Cleared before the request, so one setting of the flag triggers only one reload.
            mbRefresh = false
            requestGiftBox()
        }
    }

    private fun setAdapter() {
        // Without a response there is nothing to page through, so the adapter is left unset.
        mGiftBoxItemListRes?:return
        if (Const.isAppErrorCheck(this)) { return }

        mGiftViewPagerAdapter = GiftViewPagerAdapter(childFragmentManager, mGiftBoxItemListRes)
        mViewPager.setAdapter(mGiftViewPagerAdapter)
        // Restores the remembered page, because a new adapter would otherwise open at page 0.
        mViewPager.currentItem=mLastIndex

    }


    private fun setListener() {
        // The pager pushes swipes to the tab strip, and the listener below pushes tab taps to the
        // pager, which keeps the two in step.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager.currentItem = tab.position
                if (tab.position === 1 && mGiftBoxItemListRes != null) { //보낸선물 탭이고 mGiftBoxItemListRes이 있으면...
                    if (mGiftBoxItemListRes != null && mGiftBoxItemListRes!!.sendGiftItemList != null) {
                        val list: List<MyGiftItem> =
                                mGiftBoxItemListRes?.sendGiftItemList!!
                        if (list.size > 0) {
                            mThisView.findViewById<View>(R.id.layoutBottomContainer).setVisibility(View.VISIBLE)
                            mLastIndex = tab.position //보낸선물 마지막 탭인거를 기억한다.
                            return
                        }
                    }
                }
                // Reached for every tab other than 1, and for tab 1 when its sent list is null or
                // empty, so the bottom container shows only beside a non-empty sent list.
                mThisView.findViewById<View>(R.id.layoutBottomContainer).setVisibility(View.GONE)
                mLastIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting a tab reruns the selection logic, so the bottom container's
                // visibility is worked out again.
                onTabSelected(tab)
            }
        })

        mThisView.findViewById<View>(R.id.textViewGiftRegister).setOnClickListener { v -> onClick(v) }
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { v -> onClick(v) }
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener { v -> onClick(v) }
    }

    private fun requestGiftBox() {
        if (Const.isAppErrorCheck(this)) { return }

        val req = Request.ReqMyGiftBox()
        req.userId = UserInfoManager.getUserId(requireContext())
        showLoadingDlg()
        val sendRequest = SendRequest()
        // The Handler is bound to the main looper, so the reply handling and view updates run on
        // the UI thread. The loading dialog is dismissed first, even for replies that are not a
        // MyGiftBoxItemListRes or that fail validation.
        sendRequest.send(ServerList.URL_APP_MAIN, req, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                dismissLoadingDlg()
                val res: Response.MyGiftBoxItemListRes? = msg.obj as? Response.MyGiftBoxItemListRes
                res?.let {
                    if (Const.isResponseValidate(it.result) == false) {
                        return
                    }
                    mGiftBoxItemListRes = it
                    setAdapter()
                }
            }
        })
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            // Passes requestGiftBox as a callback, so the box is reloaded after a gift is
            // registered.
            R.id.textViewGiftRegister -> SingleFragmentActivity.startGiftRegister(requireContext()) { requestGiftBox() }
            R.id.imageViewBack -> goBack()
            R.id.textViewNext-> SingleFragmentActivity.startGiftMain(context)
        }
    }

    companion object{
        /**
         * Companion field shared by all instances. Setting it to true makes a gift box fragment
         * reload on its next onResume.
         */
        @JvmField
        var mbRefresh:Boolean=false

        @JvmStatic
        fun newInstance(position: Int,isPopup:Boolean,title:String?): GiftBoxFragment {
            val instance = GiftBoxFragment()
            instance.mLastIndex = position
            instance.mbIsPopup=isPopup
            instance.mPopupTitle=title
            return instance
        }
    }


}
