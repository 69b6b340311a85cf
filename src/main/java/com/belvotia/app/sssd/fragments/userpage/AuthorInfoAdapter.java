/*
 * Supplies the pages of the author info pager. Each page is an AuthorInfoFragment built from its
 * position and the shared response. The page count sets how many positions each fragment may
 * receive.
 */
package com.belvotia.app.sssd.fragments.userpage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.fragments.diyhome.adapter.CacheFragmentStatePagerAdapter;
import com.belvotia.lib.network.packet.Response;

public class AuthorInfoAdapter extends CacheFragmentStatePagerAdapter {
    private Response.AuthorMypageInfoRes mAuthorMypageInfoRes;
    public AuthorInfoAdapter(FragmentManager fm, Response.AuthorMypageInfoRes authorMypageInfoRes) {
        super(fm);
        mAuthorMypageInfoRes = authorMypageInfoRes;
    }

    @Override
    protected Fragment createItem(int position) {
        return AuthorInfoFragment.newInstance(position, mAuthorMypageInfoRes);
    }

    @Override
    public int getCount() {
        // With the flag set there are 3 pages, positions 0 to 2, an extra first page ahead of
        // class and store; otherwise 2, positions 0 to 1. AuthorInfoFragment maps positions on the
        // same flag, so both must change together.
        if(mAuthorMypageInfoRes.isNoExitClassAuthor){ //미노출 스토어 전용 작가일경우
            return 3;
        }else{
            return 2;
        }

    }
}
