/*
 * A WebView inside a scrolling parent keeps its own gestures: while a finger is down or moving it
 * asks its parent chain not to intercept touches, and lifts that request when the gesture ends or
 * is cancelled.
 */
package com.belvotia.app.sssd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * 스크롤되는 부모(목록, ScrollView) 안에서도 손가락이 닿아 있는 동안은 자기가 스크롤하는 WebView
 */
public class ScrollInWebView extends WebView {

    public ScrollInWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                parent.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // The WebView still handles every event itself; only the parent's interception changes.
        return super.onTouchEvent(event);
    }
}
