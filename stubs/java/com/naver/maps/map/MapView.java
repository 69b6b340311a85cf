package com.naver.maps.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.maps.geometry.LatLng;

/**
 * Stand-in for the Naver Maps SDK's MapView: a plain FrameLayout that draws no map. It owns one
 * NaverMap and hands it to each getMapAsync callback from the main looper (not after onDestroy).
 * The lifecycle calls are taken; onSaveInstanceState/onCreate keep the camera across a restore.
 */
public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.naver.maps.map.MapView.camera";

    private final NaverMap mNaverMap = new NaverMap(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroyed;

    public MapView(@NonNull Context context, @Nullable NaverMapOptions options) {
        super(context);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(@NonNull final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                callback.onMapReady(mNaverMap);
                mNaverMap.load();
            }
        });
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(KEY_CAMERA) : null;
        if (camera != null) {
            mNaverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(camera[0], camera[1]), camera[2]));
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        CameraPosition camera = mNaverMap.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public void onStop() {
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    public void onLowMemory() {
    }
}
