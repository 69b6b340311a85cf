package com.belvotia.app.sssd.views;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * SViewPager 에 붙이는 Fragment 페이지 어댑터. 하위 클래스가 getItem / getCount 를 정한다.
 */
public abstract class SViewPagerAdapter extends FragmentStatePagerAdapter {

    public SViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
