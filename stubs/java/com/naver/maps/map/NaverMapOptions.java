package com.naver.maps.map;

/**
 * Stand-in for the Naver Maps SDK's NaverMapOptions. The stand-in map draws nothing, so the
 * surface choice is not kept.
 */
public class NaverMapOptions {
    public NaverMapOptions useTextureView(boolean useTextureView) {
        return this;
    }
}
