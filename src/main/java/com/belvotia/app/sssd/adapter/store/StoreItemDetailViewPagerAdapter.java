/*
 * Supplies the three pages of a store item detail pager. The first page comes from
 * StoreItemInfoFragment in item-detail mode, and the next two come from ClassReplyFragment and
 * ItemQAFragment, both given the item index and the type code "S". Because getCount returns three,
 * the pager asks only for positions 0 to 2.
 */
package com.belvotia.app.sssd.adapter.store;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.fragments.classs.qa.ItemQAFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDevlieryChangeInfoFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemInfoFragment;
import com.belvotia.app.sssd.views.SViewPagerAdapter;

public class StoreItemDetailViewPagerAdapter extends SViewPagerAdapter {

    private int itemIdx;
    public StoreItemDetailViewPagerAdapter(FragmentManager fm, int itemIdx) {
        super(fm);
        this.itemIdx = itemIdx;

    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int i) {
        // Builds a new fragment on every call. Any position the switch does not match returns
        // null.
        switch (i) {
            case 0:
                return StoreItemInfoFragment.newInstance(StoreItemInfoFragment.TYPE_ITEM_DETAIL);
            case 1:
                return ClassReplyFragment.newInstance(itemIdx, "S");
            case 2:
                return ItemQAFragment.newInstance(itemIdx, "S");
            case 3 :
                return new StoreItemDevlieryChangeInfoFragment();
            case 4 : return StoreItemInfoFragment.newInstance(StoreItemInfoFragment.TYPE_ITEM_NOTICE);
            default:
                return null;
        }
    }



}
