package com.belvotia.app.sssd.viewpager.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvotia.app.sssd.fragments.userpage.coupon.VipCircleFragment
import com.belvotia.lib.network.packet.model.StoreItemInfo

/**
 * VIP 상품 원형 카드 페이지. 상품 목록을 100번 반복한 만큼 페이지를 두어 양쪽으로 오래 넘길 수
 * 있고, 페이지 position 은 position % 상품 수 번째 상품을 보여준다.
 */
class VipCircleAdapter(fm: FragmentManager, private val mStoreItemInfoList: Array<StoreItemInfo>?) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val index = position % mStoreItemInfoList!!.size
        return VipCircleFragment.newInstance(mStoreItemInfoList[index], index)
    }

    override fun getCount(): Int {
        return (mStoreItemInfoList?.size ?: 0) * REPEAT_COUNT
    }

    companion object {
        private const val REPEAT_COUNT = 100
    }
}
