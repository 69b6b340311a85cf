package com.belvotia.app.sssd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.LocationTrackingMode;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.NaverMapOptions;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.util.FusedLocationSource;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;

/**
 * 네이버 지도 미리보기 정보 팝업
 */
public class ItemMapFragment extends BaseFragment implements OnMapReadyCallback {

    private LatLng mLatLng;

    private View mThisView;

    private NaverMap mNaverMap;

    private FrameLayout mMapViewContainer;

    private MapView mMapView;

    private CameraPosition mCameraPosition;

    private FusedLocationSource locationSource;

    /**
     * The position is kept in a field and in the arguments Bundle. A fragment the system
     * recreates restores mLatLng from the arguments in onCreateView.
     */
    public static Fragment newInstance(LatLng latLng) {
        ItemMapFragment fragment = new ItemMapFragment();
        fragment.mLatLng = latLng;
        Bundle args = new Bundle();
        args.putParcelable("latLng", latLng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_item_map_layout, container, false);

        if (mLatLng == null && getArguments() != null) {
            mLatLng = getArguments().getParcelable("latLng");
        }

        // The cover hides the blank map surface. It is removed only after the map has loaded and a
        // further 500 ms have passed.
        mThisView.findViewById(R.id.viewMapBackground).setVisibility(View.VISIBLE);

        initMapView();

        setListener();

        // onCreate must reach the MapView before getMapAsync. Each lifecycle method below forwards
        // to the same instance and checks for null, because onDestroy clears it.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        return mThisView;
    }

    private void initMapView() {
        mMapViewContainer = (FrameLayout) mThisView.findViewById(R.id.layoutMapViewContainer);
        NaverMapOptions naverMapOptions = new NaverMapOptions().useTextureView(true);
        mMapView = new MapView(getContext(), naverMapOptions);
        mMapViewContainer.addView(mMapView);

        if (locationSource == null) {
            // 101 is the request code the location source uses for its permission request. The
            // source is created at most once per fragment instance.
            locationSource = new FusedLocationSource(getActivity(), 101);
        }
    }

    private void setListener() {
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
            // Cleared so that lifecycle calls after destruction skip the map view.
            mMapView = null;
        }
    }

    /**
     * 네이버 sdk 생명주기 호출
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * 지도 로딩 대기 초기값 셋팅
     * @param naverMap
     */
    @Override
    public void onMapReady(NaverMap naverMap) {
        mNaverMap = naverMap;

        // 저사양 모드 설정
        mNaverMap.setLiteModeEnabled(true);

        mNaverMap.getUiSettings().setCompassEnabled(false);
        mNaverMap.getUiSettings().setScaleBarEnabled(false);
        mNaverMap.getUiSettings().setZoomControlEnabled(false);
        mNaverMap.getUiSettings().setLocationButtonEnabled(false);

        // 얼굴 방향 트래킹
        mNaverMap.setLocationSource(locationSource);
        mNaverMap.setLocationTrackingMode(LocationTrackingMode.Face);

        // 가까운 아이콘 멀게 보이도록
        mNaverMap.setSymbolPerspectiveRatio(0.0f);

        // 기울임 금지
        mNaverMap.getUiSettings().setTiltGesturesEnabled(false);

        // On the first ready callback the camera is built from mLatLng at zoom 14. On a later one
        // the camera kept in mCameraPosition is reused, so the view does not snap back.
        if (mCameraPosition == null) {
            mCameraPosition = new CameraPosition(mLatLng, 14);
        }
        else {
            mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));
        }

        // Without a position, no marker is added and no load listener is registered. The
        // background cover set visible in onCreateView then stays visible.
        if (mLatLng == null) {
            return;
        }

        Marker marker = new Marker();
        marker.setPosition(mLatLng);
        marker.setIcon(OverlayImage.fromResource(R.mipmap.icon_location_naver_map));
        marker.setWidth(0);
        marker.setHeight(0);
        marker.setMap(mNaverMap);

        // 지도 로딩이 딜레이되는경우 예외처리, 카메라를 이동하고 로딩이 끝난후 처리
        mNaverMap.addOnLoadListener(new NaverMap.OnLoadListener() {
            @Override
            public void onLoad() {
                // The camera moves only after loading finishes, so a slow first load cannot drop
                // the move.
                mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));

                // 지도 그려지도록 딜레이 추가
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms after the map has loaded.
                        mThisView.findViewById(R.id.viewMapBackground).setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
    }
}
