package com.naver.maps.map;

/**
 * Stand-in for the Naver Maps SDK's CameraAnimation. The stand-in map does not animate: the
 * camera takes the new position at once.
 */
public enum CameraAnimation {
    Fly
}
