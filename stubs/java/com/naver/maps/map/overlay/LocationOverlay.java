package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

/**
 * Stand-in for the Naver Maps SDK's LocationOverlay (the "you are here" mark). The stand-in map
 * draws nothing, so whether it is shown and where is not kept.
 */
public class LocationOverlay {
    public void setVisible(boolean visible) {
    }

    public void setPosition(LatLng position) {
    }
}
