package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the dots-indicator library's SpringDotsIndicator: one dot per page of the given
 * ViewPager, the current one marked (see BaseDotsIndicator; the spring animation is not done).
 */
public class SpringDotsIndicator extends BaseDotsIndicator {

    public SpringDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
