package com.naver.maps.map;

/**
 * Stand-in for the Naver Maps SDK's UiSettings: keeps which map controls and gestures are on. The
 * stand-in map shows no controls and takes no gestures.
 */
public class UiSettings {
    private boolean mCompassEnabled = true;
    private boolean mScaleBarEnabled = true;
    private boolean mZoomControlEnabled = true;
    private boolean mLocationButtonEnabled;
    private boolean mRotateGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;
    private boolean mScrollGesturesEnabled = true;

    UiSettings() {
    }

    public boolean isCompassEnabled() {
        return mCompassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public boolean isScaleBarEnabled() {
        return mScaleBarEnabled;
    }

    public void setScaleBarEnabled(boolean enabled) {
        mScaleBarEnabled = enabled;
    }

    public boolean isZoomControlEnabled() {
        return mZoomControlEnabled;
    }

    public void setZoomControlEnabled(boolean enabled) {
        mZoomControlEnabled = enabled;
    }

    public boolean isLocationButtonEnabled() {
        return mLocationButtonEnabled;
    }

    public void setLocationButtonEnabled(boolean enabled) {
        mLocationButtonEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    /** The callers only set this one and never read it, so it is not kept. */
    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public boolean isZoomGesturesEnabled() {
        return mZoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mScrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }
}
