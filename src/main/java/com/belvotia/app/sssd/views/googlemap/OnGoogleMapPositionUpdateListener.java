/*
 * Callback that TouchableWrapper calls when a touch lifts off the map.
 */
package com.belvotia.app.sssd.views.googlemap;

public interface OnGoogleMapPositionUpdateListener {
    public void onGoogleMapPositionUpdate();
}
