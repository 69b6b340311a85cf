/*
 * Supplies the two fixed pages of the reply screen from the lists given at construction. Page 0 is
 * a ReplyClassFragment over the class replies and page 1 a ReplyStoreFragment over the store
 * replies. Returning POSITION_NONE from getItemPosition makes ViewPager treat every existing page
 * as changed, so pages are rebuilt rather than kept when the data set changes.
 */
package com.belvotia.app.sssd.fragments.userpage;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.belvotia.app.sssd.fragments.diyhome.adapter.CacheFragmentStatePagerAdapter;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.List;

public class MyReplyPagerAdapter extends CacheFragmentStatePagerAdapter {

    private List<ReplyInfo> mClassReplyInfo;
    private List<ReplyInfo> mStoreReplyInfo;

    public MyReplyPagerAdapter(@NonNull FragmentManager fm, List<ReplyInfo> classReplyInfo, List<ReplyInfo> storeReplyInfo) {
        super(fm);
        mClassReplyInfo = classReplyInfo;
        mStoreReplyInfo = storeReplyInfo;
    }

    @Override
    protected Fragment createItem(int position) {
        if(position == 0) {
            return ReplyClassFragment.newInstance(mClassReplyInfo);
        } else if(position == 1) {
            return ReplyStoreFragment.newInstance(mStoreReplyInfo);
        }
        // getCount fixes the page count at 2, so only positions 0 and 1 are expected here.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
