package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the dots-indicator library's common part (DotsIndicator, SpringDotsIndicator):
 * a row of round dots, one per page of the pager it is given, the current page's dot marked.
 * The row follows page changes and changes in the adapter's page count.
 */
public abstract class BaseDotsIndicator extends FrameLayout {

    private static final int DOT_COLOR = Color.parseColor("#D9D9D9");
    private static final int SELECTED_DOT_COLOR = Color.parseColor("#FF5A5F");

    private final LinearLayout mDotsRow;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private final DataSetObserver mPagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showDots(mPagerAdapter.getCount(), mViewPager.getCurrentItem());
        }
    };

    BaseDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotsRow = new LinearLayout(context);
        mDotsRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mDotsRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mPagerObserver);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager == viewPager) {
                    markDot(position);
                }
            }
        });
        showDots(mPagerAdapter != null ? mPagerAdapter.getCount() : 0, viewPager.getCurrentItem());
    }

    /** Rebuilds the row with count dots and marks the one at selected. */
    void showDots(int count, int selected) {
        mDotsRow.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(8 * density);
        int margin = Math.round(4 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mDotsRow.addView(dot, lp);
        }
        markDot(selected);
    }

    void markDot(int selected) {
        for (int i = 0; i < mDotsRow.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) mDotsRow.getChildAt(i).getBackground();
            shape.setColor(i == selected ? SELECTED_DOT_COLOR : DOT_COLOR);
            mDotsRow.getChildAt(i).setSelected(i == selected);
        }
    }
}
