/*
 * Groups store items into pages of up to four and serves each page as a StoreReplyPopFragment
 * inside a ViewPager2. The page list is built once in init, so getItemCount and createFragment
 * both read the same fixed split.
 */
package com.belvotia.app.sssd.fragments.handmade

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvotia.lib.network.packet.model.StoreItemInfo

class StoreReplyPopFragmentAdapter(fragmentActivity: FragmentActivity, popStoreItemInfoList: Array<StoreItemInfo>?): FragmentStateAdapter(fragmentActivity) {

    var mViewPagerCount: Int = 0
    var mPopStoreItemInfoList: Array<StoreItemInfo>? = popStoreItemInfoList
    var mRowCount: Int = 5
    var mSenderPopList: MutableList<Array<StoreItemInfo>> = mutableListOf()

    init {
        mPopStoreItemInfoList?.let {
            // Split the items into pages of four
            var storeList: MutableList<StoreItemInfo> = mutableListOf()
            var count = 1
            for (sendItem in it) {
                val mod = (count % 4 == 0)
                storeList.add(sendItem)
                // A page closes on every fourth item or on the last item, so 10 items give pages
                // of 4, 4 and 2; an empty or null array leaves the page count at 0.
                if(count == it.size || mod) {
                    mSenderPopList.add(storeList.toTypedArray())
                    storeList.clear()
                    storeList = mutableListOf()
                }
                count++
            }
            mViewPagerCount = mSenderPopList.size
        }
    }


    override fun getItemCount(): Int {
        return mViewPagerCount
    }

    override fun createFragment(position: Int): Fragment {
        val storeList: MutableList<StoreItemInfo> = mutableListOf()
        // Copies the page's array into a fresh mutable list, which is the form newInstance takes.
        mSenderPopList[position].forEach { storeList.add(it) }
        return StoreReplyPopFragment.newInstance(position, storeList)
    }

}
