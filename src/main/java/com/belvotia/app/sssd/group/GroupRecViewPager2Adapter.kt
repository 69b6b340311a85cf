/*
 * Serves a ViewPager2 with two fixed pages built from one suggestion detail response. Page 0 gets
 * the accept-complete list, and page 1 gets the accept-waiting list plus the listener. The adapter
 * keeps both page fragments so that new data can be pushed into them with setData instead of
 * building new ones. updateData swaps the stored response, adopts matching fragments from the
 * activity's fragment manager when its own references are null, feeds both pages, then notifies
 * the pager.
 */
package com.belvotia.app.sssd.group

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.Response

class GroupRecViewPager2Adapter(fragmentActivity: FragmentActivity,suggestDetailInfo: Response.GroupReservationSuggestDetailInfoRes?, onCompleteListenerParam: OnCompleteListenerParam?) :
    FragmentStateAdapter(fragmentActivity) {
    /**
     * Cached page instances, shared by createFragment and updateData.
     */
    private var mTabReceiveCompleteFragment: TabReceiveCompleteFragment? = null
    private var mTabReceiveWaitFragment: TabReceiveWaitFragment? = null
    private var mSuggestDetaiInfoRes : Response.GroupReservationSuggestDetailInfoRes?= suggestDetailInfo
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = onCompleteListenerParam
    private val mFragmentManager = fragmentActivity.supportFragmentManager
    /**
     * Only positions 0 and 1 assign a fragment, matching getItemCount. Any other position would
     * leave it null and make the !! throw.
     */
    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> {
                // The first request for this page builds it with the list. A later request reuses
                // the same instance and refreshes its data.
                if(mTabReceiveCompleteFragment  == null){
                    mTabReceiveCompleteFragment = TabReceiveCompleteFragment.newInstance(mSuggestDetaiInfoRes?.acceptCompleteAuthorSuggestClassInfoList)
                }else{
                    mTabReceiveCompleteFragment!!.setData(mSuggestDetaiInfoRes?.acceptCompleteAuthorSuggestClassInfoList)
                }
                fragment = mTabReceiveCompleteFragment
            }
            1 -> {
                if(mTabReceiveWaitFragment == null){
                    mTabReceiveWaitFragment = TabReceiveWaitFragment.newInstance(mSuggestDetaiInfoRes?.acceptWaitingAuthorSuggestClassInfoList,mOnCompleteListenerParam)
                }else{
                    mTabReceiveWaitFragment!!.setData(mSuggestDetaiInfoRes?.acceptWaitingAuthorSuggestClassInfoList)
                }
                fragment = mTabReceiveWaitFragment
            }

        }
        return fragment!!
    }

    override fun getItemCount(): Int {
        return 2
    }

    /**
     * Takes the new response and pushes both of its lists into the page fragments before telling
     * the pager that the data changed.
     */
    fun updateData(suggestDetailInfo: Response.GroupReservationSuggestDetailInfoRes?){
        mSuggestDetaiInfoRes = suggestDetailInfo
        // If the cached reference is null but the activity's fragment manager already holds a page
        // of this type, the first one found is reused. This way the new data reaches a page that
        // already exists.
        mTabReceiveCompleteFragment = mTabReceiveCompleteFragment ?: mFragmentManager.fragments.filterIsInstance<TabReceiveCompleteFragment>().firstOrNull()
        mTabReceiveWaitFragment = mTabReceiveWaitFragment ?: mFragmentManager.fragments.filterIsInstance<TabReceiveWaitFragment>().firstOrNull()

        if(mTabReceiveCompleteFragment  == null){
            mTabReceiveCompleteFragment = TabReceiveCompleteFragment.newInstance(mSuggestDetaiInfoRes?.acceptCompleteAuthorSuggestClassInfoList)
        }else{
            // Reads the parameter directly, which is the same value just stored in
            // mSuggestDetaiInfoRes.
            mTabReceiveCompleteFragment!!.setData(suggestDetailInfo?.acceptCompleteAuthorSuggestClassInfoList)
        }
        if(mTabReceiveWaitFragment == null){
            mTabReceiveWaitFragment = TabReceiveWaitFragment.newInstance(mSuggestDetaiInfoRes?.acceptWaitingAuthorSuggestClassInfoList,mOnCompleteListenerParam)
        }else{
            mTabReceiveWaitFragment!!.setData(mSuggestDetaiInfoRes?.acceptWaitingAuthorSuggestClassInfoList)
        }
        // Called after both setData calls, so the pager rebinds with pages that already hold the
        // new lists.
        notifyDataSetChanged()
    }
}
