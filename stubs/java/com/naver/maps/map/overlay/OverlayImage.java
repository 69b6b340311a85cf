package com.naver.maps.map.overlay;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the Naver Maps SDK's OverlayImage: the picture of a marker, kept as the resource id,
 * the view or the bitmap it was made from. The stand-in map draws nothing, so it is not rendered.
 */
public class OverlayImage {
    private final int mResourceId;
    private final View mView;
    private final Bitmap mBitmap;

    private OverlayImage(int resourceId, View view, Bitmap bitmap) {
        mResourceId = resourceId;
        mView = view;
        mBitmap = bitmap;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId, null, null);
    }

    public static OverlayImage fromView(View view) {
        return new OverlayImage(0, view, null);
    }

    public static OverlayImage fromBitmap(Bitmap bitmap) {
        return new OverlayImage(0, null, bitmap);
    }
}
