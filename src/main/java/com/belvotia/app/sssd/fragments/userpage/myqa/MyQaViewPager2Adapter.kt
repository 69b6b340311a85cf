/*
 * Supplies the Q&A pager with two fragments built from one UserFaqRes. Page 0 is rebuilt on each
 * update, while page 1 is kept and updated in place. updateData raises a version number that is
 * folded into page 0's item id. This makes FragmentStateAdapter drop the old page 0 and call
 * createFragment again, while page 1's fixed id keeps its fragment.
 */
package com.belvotia.app.sssd.fragments.userpage.myqa

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belvotia.app.sssd.group.TabGroupRevFragment
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.lib.network.packet.Response

class MyQaViewPager2Adapter(
    private val fragmentActivity: FragmentActivity,
    var mUserFaqRes: Response.UserFaqRes?
) : FragmentStateAdapter(fragmentActivity) {

    private var mTabGroupRevFragment: TabGroupRevFragment? = null
    /**
     * Starts at 0, so page 0 first has id 2. After one updateData its id is 3, containsItem(2)
     * turns false and page 0 is recreated with the new data, while page 1's id 1 still matches.
     */
    private var mDataVersion = 0L

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MyQAFragment.newInstance(mUserFaqRes?.classReply) // 내정보/문의
            1 -> {
                // A cached page-1 fragment is reused and given the new list instead of a new
                // fragment being built.
                if (mTabGroupRevFragment == null) {
                    mTabGroupRevFragment = TabGroupRevFragment.newInstance(mUserFaqRes?.groupReservationSuggestInfoList) // 그룹예약 이용후기
                } else {
                    mTabGroupRevFragment!!.update(mUserFaqRes?.groupReservationSuggestInfoList)
                }
                mTabGroupRevFragment!!
            }
            else -> throw NullPointerException()
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

    override fun getItemId(position: Int): Long {
        return if (position == 0) 2L + mDataVersion else position.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemId == 1L || itemId == 2L + mDataVersion
    }

    fun updateData(userFaqRes: Response.UserFaqRes?) {
        mUserFaqRes = userFaqRes
        mDataVersion++
        if (mTabGroupRevFragment == null) {
            mTabGroupRevFragment = fragmentActivity.supportFragmentManager
                .findFragmentByTag("f" + getItemId(1)) as? TabGroupRevFragment
        }
        if (mTabGroupRevFragment == null) LogUtil.LogD("저거 날라감!")
        else  LogUtil.LogD("durlsm?????????")

        mTabGroupRevFragment?.update(mUserFaqRes?.groupReservationSuggestInfoList)
        notifyDataSetChanged()
    }
}
