/*
 * Serves ClassReplyViewPagerFragment pages that cycle through a reply list. The pager is told it
 * has a fixed 500 pages, and each page index is wrapped onto the list with a modulo, so replies
 * repeat as the user keeps paging.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter

import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.fragments.diyhome.fragment.ClassReplyViewPagerFragment
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.lib.network.packet.model.ReplyInfo

class ClassReplyViewPagerAdapter(
    fragment: Fragment,
    replyInfoList: List<ReplyInfo>,
    private val mOnPageMoveListener: onPageMoveListener
) : CacheFragmentStatePagerAdapter(fragment.fragmentManager) {
    private val mFragment: Fragment = fragment
    private val mReplyInfos: List<ReplyInfo> = replyInfoList

    private var mItemType: String? = null

    constructor(
        fragment: Fragment,
        replyInfoList: List<ReplyInfo>,
        itemType: String?,
        mOnPageMoveListener: onPageMoveListener
    ) : this(fragment, replyInfoList, mOnPageMoveListener) {
        mItemType = itemType
    }

    /**
     * With 3 replies, position 4 shows reply 1 (4 % 3). An empty list makes the modulo a division
     * by zero, which throws ArithmeticException.
     */
    override fun createItem(position: Int): Fragment {
        return if (mItemType != null) ClassReplyViewPagerFragment.newInstance(
            mReplyInfos[position % mReplyInfos.size],
            position, mItemType!!, mOnPageMoveListener
        ) else ClassReplyViewPagerFragment.newInstance(
            mReplyInfos[position % mReplyInfos.size],
            position, mOnPageMoveListener
        )
    }

    /**
     * Fixed at 500 whatever the list size, so positions above the list length reuse earlier
     * replies.
     */
    override fun getCount(): Int {
        return 500
    }
}
