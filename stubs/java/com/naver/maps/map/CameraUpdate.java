package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;

/**
 * Stand-in for the Naver Maps SDK's CameraUpdate: where NaverMap.moveCamera puts the camera. A
 * target with a zoom, a whole camera position, or a box to fit into the view with padding (the
 * zoom worked out from the view's size). The stand-in map does not animate.
 */
public class CameraUpdate {
    private final LatLng mTarget;
    private final double mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    private CameraUpdate(LatLng target, double zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    public static CameraUpdate scrollAndZoomTo(LatLng target, double zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    public static CameraUpdate toCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition.target, cameraPosition.zoom, null, 0);
    }

    public static CameraUpdate fitBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Double.NaN, bounds, padding);
    }

    /** The camera of the stand-in map jumps at once; the animation is not played. */
    public CameraUpdate animate(CameraAnimation animation, long duration) {
        return this;
    }

    /** The camera position this update gives on the map, before the map's zoom limits. */
    CameraPosition resolve(NaverMap map) {
        if (mBounds == null) {
            return new CameraPosition(mTarget, mZoom);
        }
        double x1 = Projection.toX(mBounds.getSouthWest().longitude);
        double x2 = Projection.toX(mBounds.getNorthEast().longitude);
        double y1 = Projection.toY(mBounds.getNorthEast().latitude);
        double y2 = Projection.toY(mBounds.getSouthWest().latitude);
        LatLng center = new LatLng(Projection.toLatitude((y1 + y2) / 2.0), Projection.toLongitude((x1 + x2) / 2.0));

        double zoom = map.getCameraPosition().zoom;
        double width = map.getMapView().getWidth() - 2.0 * mPadding;
        double height = map.getMapView().getHeight() - 2.0 * mPadding;
        if (width > 0 && height > 0) {
            double base = Projection.worldSize(map, 0);
            double spanX = (x2 - x1) * base;
            double spanY = (y2 - y1) * base;
            if (spanX <= 0 && spanY <= 0) {
                zoom = map.getMaxZoom();
            } else {
                double scale = Math.min(spanX > 0 ? width / spanX : Double.MAX_VALUE,
                        spanY > 0 ? height / spanY : Double.MAX_VALUE);
                zoom = Math.log(scale) / Math.log(2.0);
            }
        }
        return new CameraPosition(center, zoom);
    }
}
