/*
 * Supplies the two pages of a gift box pager. Position 0 shows the received gift items and
 * position 1 shows the sent ones, and both lists come from the one response given to the
 * constructor.
 */
package com.belvotia.app.sssd.adapter.gift;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvotia.app.sssd.fragments.gift.fragment.GiftReceiverFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftSenderFragment;
import com.belvotia.lib.network.packet.Response;

public class GiftViewPagerAdapter extends FragmentStatePagerAdapter {
    private Response.MyGiftBoxItemListRes mGiftBoxItemListRes;

    public GiftViewPagerAdapter(FragmentManager fm, Response.MyGiftBoxItemListRes myGiftBoxItemListRes) {
        super(fm);
        this.mGiftBoxItemListRes = myGiftBoxItemListRes;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0: return GiftReceiverFragment.newInstance(mGiftBoxItemListRes.receivedGiftItemList);
            case 1: return GiftSenderFragment.newInstance(mGiftBoxItemListRes.sendGiftItemList);
            // getCount is 2, so the pager only asks for positions 0 and 1. Any other position
            // yields null.
            default: return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
