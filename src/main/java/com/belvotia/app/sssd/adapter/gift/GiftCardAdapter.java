/*
 * Pages gift cards in a view pager that seems to loop: the page count is 300 times the number of
 * cards, and each position maps back to a card by remainder, so swiping passes through the same
 * cards again and again. Each page is built fresh as a GiftCardFragment from the shared price
 * array and the card at that index. Because getItemPosition always returns POSITION_NONE, the
 * pager rebuilds every page after notifyDataSetChanged.
 */
package com.belvotia.app.sssd.adapter.gift;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvotia.app.sssd.fragments.gift.fragment.GiftCardFragment;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.GiftCardInfo;
import com.belvotia.lib.network.packet.model.PriceInfo;

import java.util.List;

public class GiftCardAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private int mMaxSize = 0;
    private int mDivide =1;
    private Response.GiftBoxMainRes mGiftBoxMainRes;
    private PriceInfo[] mPriceInfoList;
    private List<GiftCardInfo> mGiftCardInfoList;

    public GiftCardAdapter(FragmentManager fm, Context context, PriceInfo[] priceInfoList,
                           List<GiftCardInfo> giftCardInfoList) {
        super(fm);

        this.mContext = context;
        this.mPriceInfoList = priceInfoList;
        this.mGiftCardInfoList = giftCardInfoList;
        // The card count is the modulus for getItem. An empty list gives a count of 0, so the
        // pager asks for no pages at all.
        mDivide = mGiftCardInfoList.size();
        // For example, 4 cards give 1200 pages.
        mMaxSize = mDivide*300;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Casts the page object to Fragment and matches it by its root view. A null object never
        // matches.
        return (object != null && ((Fragment) object).getView() == view);
    }

    @Override
    public Fragment getItem(int position) {
        // Reduces a page position to a card index. For example, position 7 with 3 cards gives
        // index 1, the second card.
        int listIndex = position % mDivide;

        return GiftCardFragment.newInstance(mContext, mPriceInfoList, mGiftCardInfoList.get(listIndex), listIndex);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return mMaxSize;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
