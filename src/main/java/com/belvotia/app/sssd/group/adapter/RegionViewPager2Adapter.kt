/*
 * Supplies the two pages of a ViewPager2, with page 0 as the region tab and page 1 as the subway
 * tab. Both fragments receive the same selected-region ArrayList and the same listener, so
 * selections made on either tab go into one shared list.
 */
package com.belvotia.app.sssd.group.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvotia.app.sssd.group.TabRegionFragment
import com.belvotia.app.sssd.group.TabSubWayFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.model.RegionInfo
import com.belvotia.lib.network.packet.model.SubWayInfo

import java.util.ArrayList

class RegionViewPager2Adapter (fragmentActivity: FragmentActivity,
                               regionList: List<RegionInfo>,
                               subwayList: List<List<SubWayInfo>>,
                               selectRegionList: ArrayList<RegionInfo>,
                               listener: OnCompleteListenerParam?) : FragmentStateAdapter(fragmentActivity) {

    private val mRegionList: List<RegionInfo>? = regionList

    private val mSubWayList: List<List<SubWayInfo>>? = subwayList

    private val mNextButtonListener: OnCompleteListenerParam? = listener

    private val mSelectRegionList: ArrayList<RegionInfo> = selectRegionList

    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = null

        when (position) {
            0 -> fragment = TabRegionFragment.newInstance(mRegionList, mSelectRegionList, mNextButtonListener)
            1 -> fragment = TabSubWayFragment.newInstance(mSubWayList, mSelectRegionList, mNextButtonListener)
        }

        // ViewPager2 only requests positions below getItemCount, so the null case for an unmatched
        // position is not reached while the count stays 2.
        return fragment!!
    }

    /**
     * Must match the positions handled in createFragment.
     */
    override fun getItemCount(): Int = 2
}
