/*
 * Supplies one ReplyGalleryDetailListFragment per review and records each created fragment by
 * position, so that the parent screen can reach the child for the current page. Every child
 * receives the same author id and the same completion listener.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.views.SViewPagerAdapter;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.HashMap;

public class ReplyGalleryDetailViewPagerAdapter extends SViewPagerAdapter {

    private ReplyInfo[] mReplyInfo;
    private String mAuthorId;
    private OnCompleteListenerParam onCompleteListenerParam;

    /**
     * Filled in getItem. If getItem runs again for a position, the newer fragment replaces the
     * older entry.
     */
    private HashMap<Integer, ReplyGalleryDetailListFragment> mMapFragment;

    public ReplyGalleryDetailViewPagerAdapter(FragmentManager fm, ReplyInfo[] replyInfo, String authorId, OnCompleteListenerParam onCompleteListenerParam) {
        super(fm);
        mMapFragment = new HashMap<>();
        mReplyInfo = replyInfo;
        mAuthorId = authorId;

        this.onCompleteListenerParam = onCompleteListenerParam;
    }

    @Override
    public Fragment getItem(int i) {
        // Each page gets the review at its own index. Results from the child go to the listener
        // given to this adapter.
        ReplyGalleryDetailListFragment f = ReplyGalleryDetailListFragment.newInstance(mReplyInfo[i], mAuthorId, this.onCompleteListenerParam);
        mMapFragment.put(i, f);
        return f;
    }

    public ReplyGalleryDetailListFragment getFragment(int i) {
        // Returns null for a position whose fragment has not been created by getItem.
        return mMapFragment.get(i);
    }

    @Override
    public int getCount() {
        // One page per review, so an empty array gives no pages.
        return mReplyInfo.length;
    }
}
