/*
 * Serves pager pages from a list of SPayInfo: one SomSsiCardFragment per entry plus a trailing add
 * page. updateData swaps the list and notifies the pager, which then queries getCount and
 * createItem again.
 */
package com.belvotia.app.sssd.sspay.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.fragments.diyhome.adapter.CacheFragmentStatePagerAdapter;
import com.belvotia.app.sssd.sspay.fragment.SomSsiCardFragment;
import com.belvotia.lib.network.packet.model.SPayInfo;

import java.util.List;

public class SomSsiViewPagerAdapter extends CacheFragmentStatePagerAdapter {

    private List<SPayInfo> mSPayInfoList;
    public SomSsiViewPagerAdapter(FragmentManager fragmentManager, List<SPayInfo> sPayInfoList) {
        super(fragmentManager);
        this.mSPayInfoList = sPayInfoList;
    }

    public void updateData(List<SPayInfo> sPayInfoList){
        this.mSPayInfoList = sPayInfoList;
        notifyDataSetChanged();
    }

    @Override
    protected Fragment createItem(int position) {
        // The position just past the last entry is the extra page counted by getCount; with 3
        // entries, positions 0 to 2 are cards and 3 is the add page.
        if(position == mSPayInfoList.size()){
            return SomSsiCardFragment.newInstance(null, SomSsiCardFragment.SOM_SSI_CARD_ADD);
        } else {
            return SomSsiCardFragment.newInstance(mSPayInfoList.get(position), SomSsiCardFragment.SOM_SSI_CARD_DEFAULT);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list yields no pages at all, not even the add page.
        return mSPayInfoList == null || mSPayInfoList.size() == 0 ? 0 : mSPayInfoList.size() + 1;
    }
}
