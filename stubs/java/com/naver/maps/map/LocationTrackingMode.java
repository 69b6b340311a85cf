package com.naver.maps.map;

/**
 * Stand-in for the Naver Maps SDK's LocationTrackingMode. The stand-in map keeps the mode only.
 */
public enum LocationTrackingMode {
    None,
    Face
}
