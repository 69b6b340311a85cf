/*
 * Supplies ReplyRecFragment pages to a pager from a reply list, reporting a fixed 500 pages and
 * picking each page's reply by position modulo list size, so the replies repeat across the pages.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter

import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.fragments.diyhome.fragment.ReplyRecFragment
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.lib.network.packet.model.ReplyInfo

class ReplyRecAdapter : CacheFragmentStatePagerAdapter {
    constructor(
        fragment: Fragment,
        replyInfoList: List<ReplyInfo?>?,
        onPageMoveListener: onPageMoveListener?
    ) : this(fragment, replyInfoList, null, onPageMoveListener)

    constructor(
        fragment: Fragment,
        replyInfoList: List<ReplyInfo?>?,
        type: String?,
        onPageMoveListener: onPageMoveListener?
    ) : super(fragment.fragmentManager) {
        mReplyInfos = replyInfoList
        mFragment = fragment
        mOnPageMoveListener = onPageMoveListener
        mItemType = type
    }

    private var mReplyInfos: List<ReplyInfo?>? = null
    private val mFragment: Fragment
    private val mOnPageMoveListener: onPageMoveListener?
    private val mItemType: String?
    override fun createItem(position: Int): Fragment {
        // A non-null type selects the newInstance overload that takes it. With three replies,
        // position 7 shows reply 7 % 3 = 1, and a null list passes a null reply.
        return if (mItemType != null) {
            ReplyRecFragment.newInstance(
                mReplyInfos?.let { it[position % it.size] },
                position,
                mItemType,
                mOnPageMoveListener
            )
        } else {
            ReplyRecFragment.newInstance(
                mReplyInfos?.let { it[position % it.size] },
                position,
                mOnPageMoveListener
            )
        }
    }

    override fun getCount(): Int {
        // Fixed, not the list size; the modulo above maps each position up to 499 onto a non-empty
        // list.
        return 500
    }
}
