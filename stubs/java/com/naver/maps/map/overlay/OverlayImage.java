package com.naver.maps.map.overlay;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the Naver Maps SDK's OverlayImage: the picture of a marker. The stand-in map draws
 * nothing, so the resource id, view or bitmap it is made from is not kept.
 */
public class OverlayImage {
    private OverlayImage() {
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage();
    }

    public static OverlayImage fromView(View view) {
        return new OverlayImage();
    }

    public static OverlayImage fromBitmap(Bitmap bitmap) {
        return new OverlayImage();
    }
}
