/*
 * Supplies a two-page pager of coupon screens for one class. Page 0 is the coupon creation
 * fragment, and every other position is the coupon list fragment. Each fragment is built once, on
 * its first request, and then reused, so the class info setter must be called before the pager
 * first asks for a page.
 */
package com.belvotia.app.sssd.adapter.author;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvotia.app.sssd.fragments.author.coupon.AuthorCouponCreateFragment;
import com.belvotia.app.sssd.fragments.author.coupon.AuthorCouponListFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;

public class AuthorCouponHomeViewPagerAdapter extends FragmentStatePagerAdapter {
    private AuthorClassInfo authorClassInfo;
    private AuthorCouponCreateFragment authorCouponCreateFragment;
    private AuthorCouponListFragment authorCouponListFragment;
    private OnCompleteListenerParam onCompleteListenerParam;

    public AuthorCouponHomeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAuthorClassInfo(AuthorClassInfo authorClassInfo) {
        this.authorClassInfo = authorClassInfo;
    }

    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // The completion listener is reattached on every request, so a listener set after the
            // fragment was created still reaches the cached instance.
            if (authorCouponCreateFragment == null) {
                authorCouponCreateFragment = AuthorCouponCreateFragment.newInstance(authorClassInfo);
            }

            authorCouponCreateFragment.setOnCompleteListenerParam(onCompleteListenerParam);
            return authorCouponCreateFragment;
        }

        // The class info is read only at creation; setting it later does not update a list
        // fragment that already exists.
        if (authorCouponListFragment == null) {
            authorCouponListFragment = AuthorCouponListFragment.newInstance(authorClassInfo);
        }

        return authorCouponListFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
