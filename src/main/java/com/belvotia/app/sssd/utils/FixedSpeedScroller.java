/*
 * Both startScroll overloads call the five-argument base method with the fixed duration, so no
 * caller can change how long a scroll takes.
 */
package com.belvotia.app.sssd.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 요청된 시간과 상관없이 항상 같은 시간 동안 스크롤하는 Scroller (ViewPager 페이지 전환 속도 고정)
 */
public class FixedSpeedScroller extends Scroller {

    private static final int SCROLL_DURATION = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    /**
     * The requested duration is dropped: a 200 ms request still runs for 500 ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
