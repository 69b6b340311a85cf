/*
 * Supplies three ViewPager pages, each a MyPurchaseListFragment built for its position.
 * FragmentStatePagerAdapter may destroy page fragments and later call getItem again to recreate
 * them.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MyPurchaseViewPagerAdapter extends FragmentStatePagerAdapter {

    public MyPurchaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MyPurchaseListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
