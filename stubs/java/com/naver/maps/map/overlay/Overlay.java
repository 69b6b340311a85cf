package com.naver.maps.map.overlay;

import androidx.annotation.NonNull;

import com.naver.maps.map.NaverMap;

/**
 * Stand-in for the Naver Maps SDK's Overlay, the base of Marker: keeps the tag, the map it is on
 * and a click listener; performClick calls that listener.
 */
public abstract class Overlay {

    public interface OnClickListener {
        boolean onClick(@NonNull Overlay overlay);
    }

    private Object mTag;
    private NaverMap mMap;
    private OnClickListener mOnClickListener;

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public NaverMap getMap() {
        return mMap;
    }

    /** Puts the overlay on the map, or takes it off with null. */
    public void setMap(NaverMap map) {
        mMap = map;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public boolean performClick() {
        return mOnClickListener != null && mOnClickListener.onClick(this);
    }
}
