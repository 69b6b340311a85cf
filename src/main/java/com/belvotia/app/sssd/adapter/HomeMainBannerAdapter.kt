/*
 * Pages the home screen's main banners. Each page is a HomeMainBannerFragment built from the whole
 * banner list plus its own position, and the number of pages equals the number of banners.
 */
package com.belvotia.app.sssd.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.belvotia.app.sssd.fragments.diyhome.adapter.CacheFragmentStatePagerAdapter
import com.belvotia.app.sssd.fragments.home.main.HomeMainBannerFragment
import com.belvotia.lib.network.packet.model.BannerInfo

class HomeMainBannerAdapter(fm: FragmentManager?, mBannerInfoList: List<BannerInfo>) : CacheFragmentStatePagerAdapter(fm) {
    private val mBannerInfoList : List<BannerInfo> = mBannerInfoList
    /**
     * Passes the full list each time, so each page picks out its own banner by index.
     */
    override fun createItem(position: Int): Fragment {
        return HomeMainBannerFragment.newInstance(mBannerInfoList, position, null)
    }

    override fun getItem(position: Int): Fragment {
        return super.getItem(position)
    }

    override fun getCount(): Int {
        return mBannerInfoList.size
    }
}
