package com.naver.maps.map;

/**
 * Stand-in for the Naver Maps SDK's LocationTrackingMode. The stand-in map does not track the
 * location, so it does not keep the mode.
 */
public enum LocationTrackingMode {
    None,
    Face
}
