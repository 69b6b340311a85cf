/*
 * Backs a four-page author pager: classes, store items, replies (class and store replies together)
 * and photos. The constructors only store the arrays and author id. getItem builds a new fragment
 * on every call instead of caching one, and passes the update listener current at that moment. Set
 * the listener before pages are first created, because fragments already built keep the one they
 * received.
 */
package com.belvotia.app.sssd.adapter.author;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.fragments.author.main.AuthorItemFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.views.SViewPagerAdapter;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.HashMap;

public class AuthorItemViewPagerAdapter extends SViewPagerAdapter {

    private ClassInfo[] mClassInfo;
    private HashMap<Integer, AuthorItemFragment> map = new HashMap<Integer, AuthorItemFragment>();


    private String mAuthorId;
    private OnCompleteListener mUpdateListener;
    private ReplyInfo[] mReplyInfo;

    private StoreItemInfo[] mStoreItemInfo;

    private ReplyInfo[] mStoreReplyInfo;

    private String[] mImageList;

    public void setOnUpdateListener(OnCompleteListener listener) {
        mUpdateListener = listener;
    }

    public void setOnUpdateData(ClassInfo[] classInfo, StoreItemInfo[] storeItemInfo, ReplyInfo[] replyInfo, ReplyInfo[] mStoreReplyInfo, String authorId) {
    }

    public AuthorItemViewPagerAdapter(FragmentManager fm, ClassInfo[] classInfo, StoreItemInfo[] storeItemInfo, ReplyInfo[] replyInfo, ReplyInfo[] replyStoreInfo, String authorId) {
        super(fm);
        mClassInfo = classInfo;
        mStoreItemInfo = storeItemInfo;
        mReplyInfo = replyInfo;
        mAuthorId = authorId;
        mStoreReplyInfo = replyStoreInfo;
    }

    /**
     * Only this constructor sets the image list; with the other constructor the photo page
     * receives null.
     */
    public AuthorItemViewPagerAdapter(FragmentManager fm, ClassInfo[] classInfo, StoreItemInfo[] storeItemInfo, ReplyInfo[] replyInfo, ReplyInfo[] replyStoreInfo, String[] imageList, String authorId) {
        super(fm);
        mClassInfo = classInfo;
        mStoreItemInfo = storeItemInfo;
        mReplyInfo = replyInfo;
        mAuthorId = authorId;
        mStoreReplyInfo = replyStoreInfo;
        mImageList = imageList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position selects both the fragment type and its data, and is also passed into the
        // fragment. Any position outside 0 to 3 gets null, and getCount keeps such positions from
        // being requested.
        if(position == 0)
            return AuthorItemFragment.newInstance(position, mClassInfo, mAuthorId, mUpdateListener);
        else if(position == 1)
            return AuthorItemFragment.newInstance(position, mStoreItemInfo, mAuthorId, mUpdateListener);
        else if(position == 2)
            return AuthorItemFragment.newInstance(position, mReplyInfo, mStoreReplyInfo, mAuthorId, mUpdateListener);
        else if(position == 3)
            return AuthorPhotoFragment.newInstance(position, mImageList, mUpdateListener);

        return null;
    }


    @Override
    public int getCount() {
        return 4;
    }
}
