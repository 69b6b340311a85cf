/*
 * Wraps the map fragment's view in a TouchableWrapper so that a listener hears when a touch on the
 * map ends. The listener is passed to the wrapper by both the setter and onCreateView, so it takes
 * effect whichever runs first.
 */
package com.belvotia.app.sssd.views.googlemap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {
    public View mOriginalContentView;
    public TouchableWrapper mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapper(getActivity());

        mTouchView.addView(mOriginalContentView);
        // A listener set before the view existed is handed to the new wrapper here.
        if(onGoogleMapPositionUpdateListener != null) {
            mTouchView.setOnGoogleMapPositionUpdateListener(onGoogleMapPositionUpdateListener);
        }

        return mTouchView;
    }

    private OnGoogleMapPositionUpdateListener onGoogleMapPositionUpdateListener;
    public void setOnGoogleMapPositionUpdateListener(OnGoogleMapPositionUpdateListener listener) {
        if(mTouchView != null) {
            mTouchView.setOnGoogleMapPositionUpdateListener(listener);
        }
        this.onGoogleMapPositionUpdateListener = listener;
    }

    /**
     * Returns the inner map view, not the wrapper that onCreateView returned.
     */
    @Override
    public View getView() {
        return mOriginalContentView;
    }
}
