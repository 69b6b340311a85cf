package com.naver.maps.map;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Naver Maps SDK's OnMapReadyCallback: MapView.getMapAsync hands the map here.
 */
public interface OnMapReadyCallback {
    void onMapReady(@NonNull NaverMap naverMap);
}
