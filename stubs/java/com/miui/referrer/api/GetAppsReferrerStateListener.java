package com.miui.referrer.api;

/**
 * Stand-in for the one type of Xiaomi's install-referrer library that the served AppsFlyer SDK
 * needs to load (it implements it). The library itself is not served; AppsFlyer finds no
 * GetAppsReferrerClient and skips that referrer.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
