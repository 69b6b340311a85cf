package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Stand-in for the dots-indicator library's DotsIndicator: one dot per page of the given
 * ViewPager or ViewPager2, the current one marked (see BaseDotsIndicator).
 */
public class DotsIndicator extends BaseDotsIndicator {

    private ViewPager2 mViewPager2;
    private RecyclerView.Adapter<?> mAdapter2;
    private final RecyclerView.AdapterDataObserver mAdapter2Observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showDots(mAdapter2.getItemCount(), mViewPager2.getCurrentItem());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager2(final ViewPager2 viewPager2) {
        if (mAdapter2 != null) {
            mAdapter2.unregisterAdapterDataObserver(mAdapter2Observer);
        }
        mViewPager2 = viewPager2;
        mAdapter2 = viewPager2.getAdapter();
        if (mAdapter2 != null) {
            mAdapter2.registerAdapterDataObserver(mAdapter2Observer);
        }
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager2 == viewPager2) {
                    markDot(position);
                }
            }
        });
        showDots(mAdapter2 != null ? mAdapter2.getItemCount() : 0, viewPager2.getCurrentItem());
    }
}
