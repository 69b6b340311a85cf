/*
 * Two callbacks: one receives an android Location, the other takes nothing.
 */
package com.belvotia.app.sssd.interfaces;

import android.location.Location;

public interface OnMapLocationListener {
    void onLocationChanged(Location location);

    void onNaverMapListener();
}
