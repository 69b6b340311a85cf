/*
 * Replaces the default smooth scroll with a LinearSmoothScroller whose speed comes from
 * mMillisecondsPerInch, which setSpeedOfSmooth can change at any time.
 */
package com.belvotia.app.sssd.manager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * smoothScrollToPosition 의 속도를 정할 수 있는 LinearLayoutManager
 */
public class SmoothLayoutManager extends LinearLayoutManager {

    /**
     * 1인치를 스크롤하는 데 걸리는 시간 (ms). 값이 작을수록 빠르다.
     */
    private float mMillisecondsPerInch = 25f;

    public SmoothLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedOfSmooth(int millisecondsPerInch) {
        mMillisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This gives milliseconds per pixel: at the default of 25 on a 480 dpi screen it
                // is about 0.052, so 1000 pixels take roughly 52 ms.
                return mMillisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
