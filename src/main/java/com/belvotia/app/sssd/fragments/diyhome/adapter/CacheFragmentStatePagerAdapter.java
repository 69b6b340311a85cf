package com.belvotia.app.sssd.fragments.diyhome.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 페이지마다 만든 Fragment 를 기억하는 FragmentStatePagerAdapter.
 * 하위 클래스는 createItem 으로 새 페이지를 만들고, getItem(position) 은 지금 붙어 있는
 * 그 위치의 Fragment 를 돌려준다 (없을 때만 새로 만든다).
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mPages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            mPages.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mPages.get(position);
        if (fragment == null) {
            fragment = createItem(position);
        }
        return fragment;
    }

    /**
     * position 의 새 페이지
     */
    protected abstract Fragment createItem(int position);
}
