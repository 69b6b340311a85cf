/*
 * Pager adapter that builds a new HomeTopBannerFragment for each banner position. setBannerInfos
 * swaps the array and notifies the pager. getItemPosition then keeps pages whose image URL is
 * still present and reports the rest as POSITION_NONE, so the pager rebuilds them.
 */
package com.belvotia.app.sssd.fragments.home.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.lib.network.packet.model.BannerInfo

class HomeTopBannerPagerAdapter(fm: FragmentManager?, private var mDataList: Array<BannerInfo>?) :
    FragmentStatePagerAdapter(fm!!) {

    private var mId: String? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setBannerInfos(infos: Array<BannerInfo>?){
        mDataList = infos
        notifyDataSetChanged()
    }

    fun setFirebaseContentType(id: String?) {
        mId = id
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItem(position: Int): Fragment {
        // The id and listener are read when each page is built, so they must be set before pages
        // are created.
        return HomeTopBannerFragment.newInstance(mDataList?.get(position), mId, onItemClickListener)
    }

    override fun getCount(): Int {
        return mDataList?.size ?: 0
    }

    override fun getItemPosition(item: Any): Int {
        val fragment = item as HomeTopBannerFragment
        var index = -1
        // The first URL match wins. Example: pages for [a, b] and new data [b, c] give page b
        // index 0 and page a POSITION_NONE.
        for (i in 0 until (mDataList?.size ?: 0)) {
            if (mDataList!![i].imageUrl == fragment.imageUrl) {
                index = i
                break
            }
        }
        return if (index >= 0) index else POSITION_NONE
    }
}
