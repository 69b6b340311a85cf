package com.naver.maps.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.util.FusedLocationSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Naver Maps SDK's NaverMap. Draws nothing; keeps the camera position, zoom
 * limits, lite mode, UI settings and the camera and load listeners (the other settings and the
 * map-click listener are taken but not kept, as nothing reads them). moveCamera sets the camera
 * (zoom kept within the limits), calls the camera-change listeners at once and the camera-idle
 * listeners from the main looper afterwards; the load listeners are called once, after
 * MapView.getMapAsync has handed the map out. The content bounds are the part of the world the
 * MapView's size shows around the camera.
 */
public class NaverMap {

    public interface OnCameraChangeListener {
        void onCameraChange(int reason, boolean animated);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnMapClickListener {
        void onMapClick(@NonNull PointF pointF, @NonNull LatLng latLng);
    }

    /** Reason passed to the camera-change listeners: the move came from a moveCamera call. */
    private static final int REASON_DEVELOPER = 0;

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final LocationOverlay mLocationOverlay = new LocationOverlay();
    private final Projection mProjection = new Projection(this);

    // The camera starts over Seoul City Hall.
    private volatile CameraPosition mCameraPosition = new CameraPosition(new LatLng(37.5666102, 126.9783881), 14);
    private double mMinZoom = 0;
    private double mMaxZoom = 21;
    private boolean mLiteModeEnabled;
    private boolean mLoaded;

    private final List<OnCameraChangeListener> mOnCameraChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> mOnCameraIdleListeners = new CopyOnWriteArrayList<>();
    private final List<OnLoadListener> mOnLoadListeners = new CopyOnWriteArrayList<>();

    private final Runnable mIdleRunnable = new Runnable() {
        @Override
        public void run() {
            for (OnCameraIdleListener listener : mOnCameraIdleListeners) {
                listener.onCameraIdle();
            }
        }
    };

    NaverMap(MapView mapView) {
        mMapView = mapView;
    }

    MapView getMapView() {
        return mMapView;
    }

    /** Called by MapView once the map has been handed to the getMapAsync callbacks. */
    void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaded) {
                    return;
                }
                mLoaded = true;
                for (OnLoadListener listener : mOnLoadListeners) {
                    listener.onLoad();
                }
            }
        });
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(@NonNull CameraUpdate cameraUpdate) {
        CameraPosition position = cameraUpdate.resolve(this);
        double zoom = Math.max(mMinZoom, Math.min(mMaxZoom, position.zoom));
        mCameraPosition = new CameraPosition(position.target, zoom);
        for (OnCameraChangeListener listener : mOnCameraChangeListeners) {
            listener.onCameraChange(REASON_DEVELOPER, false);
        }
        mHandler.removeCallbacks(mIdleRunnable);
        mHandler.post(mIdleRunnable);
    }

    @NonNull
    public LatLngBounds getContentBounds() {
        LatLng northWest = mProjection.fromScreenLocation(new PointF(0, 0));
        LatLng southEast = mProjection.fromScreenLocation(new PointF(mMapView.getWidth(), mMapView.getHeight()));
        return new LatLngBounds(new LatLng(southEast.latitude, northWest.longitude),
                new LatLng(northWest.latitude, southEast.longitude));
    }

    @NonNull
    public Projection getProjection() {
        return mProjection;
    }

    @NonNull
    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    @NonNull
    public LocationOverlay getLocationOverlay() {
        return mLocationOverlay;
    }

    public boolean isLiteModeEnabled() {
        return mLiteModeEnabled;
    }

    public void setLiteModeEnabled(boolean enabled) {
        mLiteModeEnabled = enabled;
    }

    public void setLocationTrackingMode(@NonNull LocationTrackingMode mode) {
    }

    public void setLocationSource(FusedLocationSource locationSource) {
    }

    public void setSymbolPerspectiveRatio(float ratio) {
    }

    public void setDefaultCameraAnimationDuration(int duration) {
    }

    public double getMinZoom() {
        return mMinZoom;
    }

    public void setMinZoom(double minZoom) {
        mMinZoom = minZoom;
    }

    public double getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(double maxZoom) {
        mMaxZoom = maxZoom;
    }

    public void addOnCameraChangeListener(@NonNull OnCameraChangeListener listener) {
        mOnCameraChangeListeners.add(listener);
    }

    public void addOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        mOnCameraIdleListeners.add(listener);
    }

    public void addOnLoadListener(@NonNull OnLoadListener listener) {
        mOnLoadListeners.add(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }
}
