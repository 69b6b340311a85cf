package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

/**
 * Stand-in for the Naver Maps SDK's LocationOverlay (the "you are here" mark): keeps whether it is
 * shown and where.
 */
public class LocationOverlay {
    private boolean mVisible;
    private LatLng mPosition;

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }
}
