/*
 * Supplies the four point-history tabs, creating each page from its position so that pages 0 to 3
 * become the TAB_ constants of MyPointListViewFragment.
 */
package com.belvotia.app.sssd.fragments.userpage.point;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.views.SViewPagerAdapter;

public class MyPointViewPagerAdapter extends SViewPagerAdapter {

    public MyPointViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MyPointListViewFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged, so each tab rereads the cached response.
        return POSITION_NONE;
    }
}
