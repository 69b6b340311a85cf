package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

/**
 * Stand-in for the Naver Maps SDK's Marker: keeps its position, icon and size (0 means the size of
 * the icon); tag, map and click listener come from Overlay. Nothing is drawn.
 */
public class Marker extends Overlay {
    private LatLng mPosition;
    private OverlayImage mIcon;
    private int mWidth;
    private int mHeight;

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public OverlayImage getIcon() {
        return mIcon;
    }

    public void setIcon(OverlayImage icon) {
        mIcon = icon;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
