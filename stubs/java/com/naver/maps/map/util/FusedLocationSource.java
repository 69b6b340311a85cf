package com.naver.maps.map.util;

import android.app.Activity;

/**
 * Stand-in for the Naver Maps SDK's FusedLocationSource. There is no location device here; the
 * app reads its own position from LocationManager, so this does nothing.
 */
public class FusedLocationSource {
    public FusedLocationSource(Activity activity, int permissionRequestCode) {
    }
}
