package com.naver.maps.map.util;

import android.app.Activity;

/**
 * Stand-in for the Naver Maps SDK's FusedLocationSource. There is no location device here; the
 * app reads its own position from LocationManager, so this only keeps what it was made with.
 */
public class FusedLocationSource {
    private final Activity mActivity;
    private final int mPermissionRequestCode;

    public FusedLocationSource(Activity activity, int permissionRequestCode) {
        mActivity = activity;
        mPermissionRequestCode = permissionRequestCode;
    }
}
