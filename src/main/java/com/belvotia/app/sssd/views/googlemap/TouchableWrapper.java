/*
 * A FrameLayout that watches each touch passing to its children and calls the listener when a
 * gesture ends.
 */
package com.belvotia.app.sssd.views.googlemap;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    public TouchableWrapper(Context context) {
        super(context);
    }

    private OnGoogleMapPositionUpdateListener onGoogleMapPositionUpdateListener;
    public void setOnGoogleMapPositionUpdateListener(OnGoogleMapPositionUpdateListener listener) {
        this.onGoogleMapPositionUpdateListener = listener;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so a second finger lifting does not match ACTION_UP.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if(onGoogleMapPositionUpdateListener != null) {
                    onGoogleMapPositionUpdateListener.onGoogleMapPositionUpdate();
                }
                break;
        }
        // Every event still reaches super, so the map handles each touch and the listener only
        // observes.
        return super.dispatchTouchEvent(ev);
    }
}
