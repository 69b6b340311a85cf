package com.naver.maps.map;

import android.graphics.PointF;

import com.naver.maps.geometry.LatLng;

/**
 * Stand-in for the Naver Maps SDK's Projection: turns a point on the map view into a LatLng, with
 * a Web Mercator world of 256 dp at zoom 0, doubling with each zoom step, centred on the camera
 * target (no rotation or tilt).
 */
public class Projection {
    private final NaverMap mNaverMap;

    Projection(NaverMap naverMap) {
        mNaverMap = naverMap;
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mNaverMap.getCameraPosition();
        double size = worldSize(mNaverMap, camera.zoom);
        double x = toX(camera.target.longitude) * size + point.x - mNaverMap.getMapView().getWidth() / 2.0;
        double y = toY(camera.target.latitude) * size + point.y - mNaverMap.getMapView().getHeight() / 2.0;
        return new LatLng(toLatitude(y / size), toLongitude(x / size));
    }

    /** The width of the whole world in pixels at the zoom. */
    static double worldSize(NaverMap naverMap, double zoom) {
        float density = naverMap.getMapView().getResources().getDisplayMetrics().density;
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude to 0..1 from the west edge. */
    static double toX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to 0..1 from the north edge. */
    static double toY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static double toLongitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double toLatitude(double y) {
        return 90.0 - Math.toDegrees(2.0 * Math.atan(Math.exp((y - 0.5) * 2.0 * Math.PI)));
    }
}
