/*
 * Supplies the three pages of the group reservation management pager: waiting suggestions at
 * position 0, complete at 1 and expired at 2. The last two share TabSuggestCompleteFragment, with
 * their position passed in. createFragment builds each page from the last response given to
 * updateData and keeps a reference to it. updateData stores a new response and pushes each list
 * into the page fragment it can find, whether held in a field or looked up in the fragment
 * manager.
 */
package com.belvotia.app.sssd.group

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvotia.lib.network.packet.Response

class GroupRevViewPager2Adapter(fragmentActivity: FragmentActivity) :  FragmentStateAdapter(fragmentActivity) {
    private var mTabSuggestWaitFragment: TabSuggestWaitFragment? = null
    private var mTabSuggestCompleteFragment: TabSuggestCompleteFragment? = null
    private var mTabSuggestExpiredFragment: TabSuggestCompleteFragment? = null
    /**
     * The same manager FragmentStateAdapter uses for pages created with this activity, so pages
     * restored after a recreate can be found in it by tag.
     */
    private val mFragmentManager = fragmentActivity.supportFragmentManager

    /**
     * Null until updateData is called, so pages created before that get null lists.
     */
    private var mGroupReservationManageRes: Response.GroupReservationManageRes? = null
    /**
     * Fixed at three; any position outside 0 to 2 leaves fragment null, and the !! below throws.
     */
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = null
        when(position){
            0 -> {
                mTabSuggestWaitFragment = TabSuggestWaitFragment.newInstance(mGroupReservationManageRes?.waitingSuggestInfoList)
                fragment = mTabSuggestWaitFragment
            }
            1 -> {
                mTabSuggestCompleteFragment = TabSuggestCompleteFragment.newInstance(mGroupReservationManageRes?.completeSuggestInfoList, position)
                fragment = mTabSuggestCompleteFragment
            }
            2 -> {
                mTabSuggestExpiredFragment = TabSuggestCompleteFragment.newInstance(mGroupReservationManageRes?.expiredSuggestInfoList, position)
                fragment = mTabSuggestExpiredFragment
            }
        }
        return fragment!!
    }

    /**
     * Fragments that already exist, including those the pager restored itself after a recreate,
     * get the new lists through setData; missing ones are built holding the lists so the data is
     * not lost.
     */
    fun updateData(groupReservationManageRes: Response.GroupReservationManageRes?){
        this.mGroupReservationManageRes = groupReservationManageRes
        // FragmentStateAdapter tags each page "f" followed by its item id, which by default is the
        // position, so page 1 is looked up as "f1". as? gives null when no page of that type is
        // found, which sends that page to the newInstance branch.
        mTabSuggestWaitFragment = mTabSuggestWaitFragment ?: mFragmentManager.findFragmentByTag("f" + getItemId(0)) as? TabSuggestWaitFragment
        mTabSuggestCompleteFragment = mTabSuggestCompleteFragment ?: mFragmentManager.findFragmentByTag("f" + getItemId(1)) as? TabSuggestCompleteFragment
        mTabSuggestExpiredFragment = mTabSuggestExpiredFragment ?: mFragmentManager.findFragmentByTag("f" + getItemId(2)) as? TabSuggestCompleteFragment
        if(mTabSuggestWaitFragment == null){
            mTabSuggestWaitFragment = TabSuggestWaitFragment.newInstance(mGroupReservationManageRes?.waitingSuggestInfoList)
        } else {
            // An existing page gets the new list in place instead of being rebuilt.
            mTabSuggestWaitFragment?.setData(mGroupReservationManageRes?.waitingSuggestInfoList)
        }
        if(mTabSuggestCompleteFragment == null){
            mTabSuggestCompleteFragment = TabSuggestCompleteFragment.newInstance(mGroupReservationManageRes?.completeSuggestInfoList, 1)
        }else {
            mTabSuggestCompleteFragment?.setData(mGroupReservationManageRes?.completeSuggestInfoList)
        }
        if(mTabSuggestExpiredFragment == null){
            mTabSuggestExpiredFragment = TabSuggestCompleteFragment.newInstance(mGroupReservationManageRes?.expiredSuggestInfoList, 2)
        }else {
            mTabSuggestExpiredFragment?.setData(mGroupReservationManageRes?.expiredSuggestInfoList)
        }
    }
}
