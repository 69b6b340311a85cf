package com.naver.maps.map;

/**
 * Stand-in for the Naver Maps SDK's NaverMapOptions. The stand-in map draws nothing, so the
 * surface choice is kept only.
 */
public class NaverMapOptions {
    private boolean mUseTextureView;

    public NaverMapOptions useTextureView(boolean useTextureView) {
        mUseTextureView = useTextureView;
        return this;
    }
}
