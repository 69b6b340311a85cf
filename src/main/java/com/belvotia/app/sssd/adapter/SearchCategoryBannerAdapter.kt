/*
 * Pages one SearchCategoryBannerFragment per banner, handing each the whole banner list and its
 * own index; the page count is the list size.
 */
package com.belvotia.app.sssd.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belvotia.app.sssd.fragments.diyhome.adapter.CacheFragmentStatePagerAdapter
import com.belvotia.app.sssd.fragments.home.main.SearchCategoryBannerFragment
import com.belvotia.lib.network.packet.model.BannerInfo

class SearchCategoryBannerAdapter(fm: FragmentManager?, private val mBannerInfoList : List<BannerInfo>): CacheFragmentStatePagerAdapter(fm)
{


    /**
     * Each call builds a new fragment for the position, with null as the third argument.
     */
    override fun createItem(position: Int): androidx.fragment.app.Fragment
    {
        return SearchCategoryBannerFragment.newInstance(mBannerInfoList,position,null)
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment
    {
        return super.getItem(position)
    }

    override fun getCount(): Int
    {
        return mBannerInfoList.size
    }
}
