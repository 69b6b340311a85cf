/*
 * Supplies one BestSellRankingFragment per ranking curation to a cached fragment-state pager. Each
 * page gets its curation, its index and the shared page-move listener. The secondary constructor
 * adds an optional item type, and createItem picks the newInstance overload by whether that type
 * is set.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.belvotia.app.sssd.fragments.diyhome.fragment.BestSellRankingFragment
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.lib.network.packet.model.CurationInfo

class BestSellViewPagerAdapter(
    fm: FragmentManager?,
    private val mRankingCuration: List<CurationInfo>,
    private val mOnPageMoveListener: onPageMoveListener,
) : CacheFragmentStatePagerAdapter(fm) {
    /**
     * Stays null unless the four-argument constructor sets it, so the three-argument constructor
     * always yields pages built without an item type.
     */
    private var mItemType: String? = null

    constructor(
        fm: FragmentManager?,
        rankingCurationList: List<CurationInfo>,
        itemType: String?,
        mOnPageMoveListener: onPageMoveListener,
    ) : this(fm, rankingCurationList, mOnPageMoveListener) {
        mItemType = itemType
    }

    override fun getItemPosition(obj: Any): Int {
        return mRankingCuration.size
    }

    /**
     * position must be a valid index into mRankingCuration; the !! on mItemType runs only in the
     * branch where it was just checked non-null.
     */
    override fun createItem(position: Int): Fragment {
        return if (mItemType != null)
            BestSellRankingFragment.newInstance(
                mRankingCuration[position],
                position,
                mItemType!!,
                mOnPageMoveListener
            )
        else BestSellRankingFragment.newInstance(
            mRankingCuration[position],
            position, mOnPageMoveListener
        )
    }

    /**
     * The page count follows the list exactly, so an empty list gives an empty pager.
     */
    override fun getCount() = mRankingCuration.size
}
