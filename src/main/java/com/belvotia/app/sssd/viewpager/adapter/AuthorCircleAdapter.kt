package com.belvotia.app.sssd.viewpager.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvotia.app.sssd.fragments.author.rank.CircleAuthorFragment
import com.belvotia.lib.network.packet.model.AuthorInfo

/**
 * 프리미엄 작가 원형 카드 페이지. 작가 목록을 반복해 페이지 position 은 position % 작가 수
 * 번째 작가를 보여준다.
 */
class AuthorCircleAdapter(fm: FragmentManager, private val mAuthorInfoList: List<AuthorInfo>?) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val index = position % mAuthorInfoList!!.size
        return CircleAuthorFragment.newInstance(mAuthorInfoList[index], index)
    }

    override fun getCount(): Int {
        return (mAuthorInfoList?.size ?: 0) * REPEAT_COUNT
    }

    companion object {
        private const val REPEAT_COUNT = 100
    }
}
