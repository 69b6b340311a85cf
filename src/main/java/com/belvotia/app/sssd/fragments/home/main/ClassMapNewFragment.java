/*
 * Shows class, store and product results as clustered markers on a Naver map, with a slide-up
 * result list over it and a detail card for the tapped marker. onCreateView builds the views,
 * works out the list's scroll thresholds and creates the map view. onMapReady configures the map,
 * and the map's load event runs checkForLocation, which either waits for a location fix or goes
 * straight to loadDataFromServer. Each load sends the visible map corners, the saved sort type and
 * the chosen filters to the server, then rebuilds the markers and the list adapter. Boolean flags
 * shared between listeners, cleared by short Handler delays, keep camera moves, filter moves and
 * scrolls made by the code from starting a second load or flipping the list toggles.
 */
package com.belvotia.app.sssd.fragments.home.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.LocationTrackingMode;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.NaverMapOptions;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.util.FusedLocationSource;
import com.nex3z.flowlayout.FlowLayout;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.bottom.FilterSortBottomDialog;
import com.belvotia.app.sssd.filter.ClassFilterFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.ItemMapController;
import com.belvotia.app.sssd.fragments.home.map.MapClassRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnMapLocationListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.FilterString;
import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem;
import com.belvotia.app.sssd.tedclustering.data.NaverItem;
import com.belvotia.app.sssd.tedclustering.naver.TedNaverClustering;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.mf.map.api.MapPoint;

/**
 * Registered as the click listener for the filter, sort, re-search, bottom and find-location
 * containers in setListener, and as the OnMapReadyCallback passed to getMapAsync, so onMapReady is
 * where mNaverMap first becomes non-null.
 */
public class ClassMapNewFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Zoom used when no camera position exists yet; initNaverMapState clamps the user's zoom
     * between the MIN and MAX values below.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 13;
    private static final int DEFAULT_ZOOM_LEVEL_MIN = 7;
    private static final int DEFAULT_ZOOM_LEVEL_MAX = 18;

    private MapView mMapView;
    private FrameLayout mMapViewContainer;
    private LinearLayout mReSearchContainer, mMarkerClickContainer;
    private TextView mTvRegionName;
    private TextView mTvClassMore;

    /* 리스트와 맵의 경계 높이, 시작 높이, 최소 높이 */
    private int mStartHeight;
    /**
     * Scroll offset at or past which the list counts as fully pulled up and the map toggle shows;
     * set in initValue together with mStartHeight and mMinHeight.
     */
    private int mMaxHight;
    private Geocoder mGeocoder;
    /**
     * While true, onCameraIdle skips reverse geocoding; both geocoding paths set it back to false
     * when they finish.
     */
    private boolean mbLocationName = false;
    /**
     * Clustering object for the current result set, created lazily in drawNaverMapMarker and
     * dropped in initMapClear so the next load builds a fresh one.
     */
    TedNaverClustering<TedClusterItem> mClusterItem;
    private LinearLayoutManager mClassMapManager;
    private Long firstSelectDateTimeMils = null;
    private Long lastSelectDateTimeMils = null;
    private MapPoint mMyLocation;
    private Location mMyLoc;
    List<NaverItem> mMyLocationItem;
    ItemMapController mItemMapController;
    /**
     * Replaced by each server response and set to null when the response has no items, so every
     * reader null-checks it.
     */
    List<ItemInfo> mItemInfoList = new ArrayList<>();
    private List<StoreItemInfo> mRecStoreItemList = new ArrayList<>();
    /**
     * Marker wrappers built by getItems from mItemInfoList, one per item that has a location;
     * initMapClear detaches their markers before dropping the list.
     */
    List<NaverItem> mNaverItem;

    /**
     * Chooses which set of heights initValue computes; each response sets it to whether the item
     * list came back non-empty.
     */
    private boolean mbListSize = true;
    private int mMinHeight;
    private LocationManager mLocationManager;
    private RecyclerView mRecyclerViewClass;
    /**
     * Set while the code itself scrolls or toggles the list, so the scroll listener ignores those
     * scrolls; delayed runnables clear it after 500 or 1000 ms.
     */
    private boolean mbInit = false;
    /**
     * True while a load was started by a sort change: that load keeps the list open and does not
     * redraw markers. Each successful response sets it back to false at its end.
     */
    private boolean mbSortApi = false;
    /**
     * The first successful load that is not a sort load opens the list automatically through
     * loadFinishedMap(true); the bottom container clears this flag so the next load opens it
     * again.
     */
    private boolean mbFirstLoading = false;
    private HashMap<Integer, Bitmap> mapIconHaspMap = new HashMap<>();
    /**
     * Running sum of the list's vertical scroll deltas, reset to mStartHeight whenever the list is
     * shown or hidden by the code; the scroll listener compares it with the height thresholds.
     */
    private int overallYScroll;
    /**
     * Map centre used for the first camera position; the one-shot location listener overwrites it
     * with the first fix, and every load overwrites it with the centre of the visible bounds.
     */
    private double initLat = 37.5305195;
    private double initLng = 126.9634576;
    /**
     * Latest device coordinates, with -1 meaning no fix has arrived yet; the my-location button
     * and drawMyLocation test for -1 before using them.
     */
    private double mMyLocationLat = -1;
    private double mMyLocationLng = -1;
    private RoundedImageView imageViewClass;
    private TextView textViewClassTitle;
    private TextView textViewCurrentPrice, textViewDiscountPercent, textViewClassState;
    private LottieAnimationView lottieLoading;
    private TextView textViewTotalSalePrice, textViewClassDesc;
    private TextView textViewInstallmentInfo;
    private FlowLayout textViewCouponLabel;
    private LinearLayout textViewLabel;
    private RelativeLayout imageViewClassCloseCover;
    /**
     * One-shot guard for mTempLocationListener: only the first fix it receives moves the camera
     * and starts a load.
     */
    private boolean mbPermissionCheck = false;
    /**
     * One-shot guard for the location callback in checkMylocation; it is set back to false before
     * each new request so the next fix is accepted.
     */
    private boolean mbMyPermissionCheck = false;
    private boolean mbRequestSortType = false;
    private TextView textViewFilter;
    private ImageView imageViewFilter;
    private FusedLocationSource locationSource;
    private RelativeLayout layoutCategoryName;
    private TextView textViewDateFilter;
    private TextView textViewListSortName;
    private TextView textViewSubCategory;
    ImageView imageViewQuickLabel;
    CameraPosition mCameraPosition;
    /**
     * While true, onCameraIdle skips geocoding and instead re-arms mCameraMoveHandler to clear it
     * 500 ms later; onCameraChange sets it to true 3 s after a change seen while it was false.
     */
    boolean mbCameraMove = false;
    /**
     * Set by requestRegionInfo so that the load it starts hides the small map loading animation
     * when its response arrives.
     */
    private boolean mbSelectRegion = false;
    private boolean mbUserLocation = false;
    private boolean mbFirstCameraMove = false;
    /**
     * Guard that stops fadeOutToastView from restarting a fade that is already running.
     */
    private boolean mbToastStart = false;
    Marker mLastMarker;
    private LinearLayout layoutPremiumAuthor;
    private boolean mbFirstData = true;

    /**
     * The active filter selection, holding CategoryListViewData, RegionInfo and FilterString
     * objects in one list; loadDataFromServer turns it into request fields, and the adapter header
     * receives it through updateFilterData.
     */
    private ArrayList<Object> mFilterSelectList = new ArrayList<>();
    private ClassCategoryInfo[] mClassCategoryInfosReq;
    /**
     * Set after the location picker applies a choice; the next successful response then empties
     * the whole filter list and resets the saved sort type to 0.
     */
    private boolean mbIsFilterClear = false;
    /**
     * True while the camera moves because a filter chose a region. onCameraChange then queues
     * mFilterApplyHandler, which clears it and loads, and onCameraIdle skips geocoding meanwhile.
     */
    private boolean mbIsFilterMove = false;
    /**
     * Guards against opening the filter or location picker twice; cleared by the picker's close
     * callback or 500 ms after a tap that finds it set.
     */
    private boolean mbIsFilterOpen = false;
    /**
     * Set for one second after the map toggle hides the list, so scroll events during that time do
     * not change overallYScroll or the buttons.
     */
    private boolean mbIsScrollStop = false;
    /**
     * Offset past which the category header strip is shown over the list.
     */
    private int mCategoryHeight;
    private LottieAnimationView mLottieAnimationView;


    LinearLayout layoutItemClassContainer;
    LinearLayout layoutItemStoreContainer;
    TextView textViewCategoryName;
    TextView textViewItemTitle;
    TextView textViewLocation;
    ImageView imageViewTop30Badge;
    ImageView imageViewHart;
    TextView textViewRatingTotal;

    // 전체 뷰
    View mThisView;

    private MapClassRecyclerViewAdapter mMapAdapter;
    /**
     * Last fix drawn on the location overlay; starts at 0 so the first real fix always differs and
     * gets drawn.
     */
    private double mLastMyLocationLat = 0;
    private double mLastMyLocationLng = 0;
    /**
     * Long-lived listener registered in setMyLocationListener on the GPS, network and passive
     * providers; it only moves the location overlay and never starts a load. onDestroy unregisters
     * it.
     */
    private LocationListener mRealLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                // Repeated fixes with exactly the same coordinates are ignored, so several
                // providers reporting the same point redraw the overlay once.
                if (Double.compare(mLastMyLocationLat, location.getLatitude()) == 0 && Double.compare(mLastMyLocationLng, location.getLongitude()) == 0) {
                    return;
                }
                mMyLocationLat = location.getLatitude();
                mMyLocationLng = location.getLongitude();
                drawMyLocation();
                // The previous fix is updated only after drawMyLocation has run; an exception
                // thrown before this point leaves it unchanged, so the same fix is tried again.
                mLastMyLocationLat = mMyLocationLat;
                mLastMyLocationLng = mMyLocationLng;
            } catch (Exception e) {
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * One-shot listener for the first fix: it centres the camera on that fix and starts the first
     * load, then unregisters itself. checkForLocation registers it and startFirstLoad may call it
     * directly with a cached fix.
     */
    private LocationListener mTempLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Several providers may deliver fixes to this same listener; only the first one gets
            // past this guard.
            if (mbPermissionCheck) {
                return;
            }
            mbPermissionCheck = true;
            dismissLoadingDlg();
            try {
                initLat = location.getLatitude();
                initLng = location.getLongitude();
            } catch (Exception e) {

            } finally {
                // Unregistering in finally stops further fixes even when reading the coordinates
                // threw; in that case the previous initLat and initLng are used for the camera.
                mLocationManager.removeUpdates(this);
            }

            // The camera has to reach the fix before the load, because loadDataFromServer reads
            // the visible bounds and screen corners from the map.
            LatLng latLng = new LatLng(initLat, initLng);
            mCameraPosition = new CameraPosition(latLng, DEFAULT_ZOOM_LEVEL);
            mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));

            drawNaverMap();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };


    /**
     * Runs 300 ms after each camera change seen while mbIsFilterMove is set, so a filter's region
     * move loads data for the new view once the camera has settled.
     */
    private Handler mFilterApplyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            mbIsFilterMove = false;
            loadDataFromServer();

        }
    };
    /**
     * Clears mbCameraMove; onCameraIdle removes any pending message before sending a new one, so
     * only the last idle event in a burst counts.
     */
    private Handler mCameraMoveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            mbCameraMove = false;
        }
    };
    NaverMap mNaverMap;

    @Override
    public void updateData() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The setup order matters: initValue computes mMinHeight, which initLayoutParams reads,
        // and initMapView creates mMapView before onCreate and getMapAsync are called on it.
        mThisView = inflater.inflate(R.layout.fragment_class_map_new_layout, container, false);

        try {
            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            mItemMapController = new ItemMapController(getActivity());
            initView();
            initValue();
            // Sizes the spacer view from mMinHeight, so it must follow initValue.
            initLayoutParams();
            initMapView();
            setListener();
            setSkeletonParams();

            // MapView needs every lifecycle call forwarded to it; onCreate must come before
            // getMapAsync, which later calls onMapReady.
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);


            Analytics.send(getContext(), null, new Bundle(), "mytown_view");


        } catch (Exception e) {
            LogUtil.LogD("Exception : " + e.toString());
        }

        return mThisView;
    }

    public void setMapViewVisible() {
        if (mMapView != null) {
            mMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the height of the spacer view to mMinHeight, which is 61 dp in both branches of
     * initValue.
     */
    private void initLayoutParams() {
        View viewSpaced = mThisView.findViewById(R.id.viewSpaced);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewSpaced.getLayoutParams();

        layoutParams.height = mMinHeight;
        viewSpaced.setLayoutParams(layoutParams);
    }

    private void setListener() {
        mReSearchContainer.setOnClickListener(this);
        mThisView.findViewById(R.id.layoutFilterContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutSortContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutFindLocationContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutBottomContainer).setOnClickListener(this);

        // Tracks the list's scroll offset and decides from it whether the category strip, the map
        // button or the class-list button is visible.
        mRecyclerViewClass.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolls made by the code (scrollToPositionWithOffset, scrollBy) are not counted,
                // because the toggles reset overallYScroll themselves around them.
                if (mbInit) {
                    return;
                }

                if (mbIsScrollStop) {
                    return;
                }

                // Scrolling down adds to the offset and scrolling up subtracts; with a start of
                // 837 px, a 200 px drag upward through the list brings the sum to 1037.
                if (dy > 0)
                    overallYScroll += Math.abs(dy); // dy 수치만큼 증가

                else if (dy < 0)
                    overallYScroll -= Math.abs(dy); // dy 수치만큼 감소

                // During a sort load the offset is still tracked, but the strip and buttons are
                // left as setClassMapAdapter set them.
                if (mbSortApi) {
                    return;
                }

                if (overallYScroll >= mCategoryHeight) {
                    mThisView.findViewById(R.id.layoutCategoryContainer).setVisibility(View.VISIBLE);
                } else {
                    mThisView.findViewById(R.id.layoutCategoryContainer).setVisibility(View.GONE);
                }

                /* (맵뷰 또는 클래스 버튼)를 결정한다 */
                if (overallYScroll >= mMaxHight) {
                    // Three bands decide the buttons: at or above mMaxHight only the map button
                    // shows; strictly between mMinHeight and mMaxHight neither shows; below
                    // -mMinHeight the list is hidden and the class-list and re-search buttons
                    // return. With mbListSize true, density 3 and a 72 px status bar, the start is
                    // 837, mMinHeight 183 and mMaxHight 1023, so about 186 px of upward scroll
                    // shows the map button.
                    Const.visible(mThisView, R.id.textViewMap);
                    Const.gone(mThisView,
                            R.id.textViewClassList);
                } else if (overallYScroll > mMinHeight && overallYScroll < mMaxHight) {
                    Const.gone(mThisView,
                            R.id.textViewMap, R.id.textViewClassList);
                } else if (overallYScroll < -mMinHeight) {
                    Const.gone(mThisView, R.id.textViewMap);
                    Const.visible(mThisView, R.id.layoutReSearchContainer, R.id.textViewClassList);
                    Const.gone(mRecyclerViewClass);
                }

                // Once the list is hidden, by the band above or elsewhere, the class-list button
                // must show and the re-search button hides.
                if (mRecyclerViewClass.getVisibility() == View.GONE) {
                    Const.gone(mThisView, R.id.layoutReSearchContainer);
                    Const.visible(mThisView, R.id.textViewClassList);
                }

                // The two toggles are never shown together; the class-list button wins.
                if (mThisView.findViewById(R.id.textViewClassList).getVisibility() == View.VISIBLE) {
                    mThisView.findViewById(R.id.textViewMap).setVisibility(View.GONE);
                }

                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Opens the result list over the map; empty adapter lists still open it, after showing the
        // empty toast.
        mThisView.findViewById(R.id.textViewClassList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean itemState = true, storeState = true;

                try {
                    mThisView.findViewById(R.id.layoutCategoryContainer).setVisibility(View.GONE);
                    if (mMapAdapter == null) {
                        return;
                    }

                    // Any exception while checking the adapter lists aborts the tap, leaving the
                    // list closed.
                    itemState = mMapAdapter.mItemInfoList == null || mMapAdapter.mItemInfoList.size() == 0 ? false : true;
                    storeState = mMapAdapter.mRecStoreItemList == null || mMapAdapter.mRecStoreItemList.size() == 0 ? false : true;
                } catch (Exception e) {
                    LogUtil.LogD("Exception목록 보기 : " + e.toString());
                    return;
                }

                if (itemState == false && storeState == false) {
                    showEmptyClassOrStoreToast();
                }

                // Held for 500 ms so the scrolls below, and the layout pass they cause, do not
                // move overallYScroll.
                mbInit = true;
                Const.gone(view, mMarkerClickContainer);

                Const.visible(mRecyclerViewClass);
                Const.gone(mThisView, R.id.layoutReSearchContainer);
                initMarker(mLastMarker);


                // With no child views the list has never been laid out: it is positioned first,
                // hidden, then slid up with the view made visible at the animation start. With
                // child views it is shown at once and still slides up.
                if (mClassMapManager.getChildCount() == 0) {
                    mClassMapManager.scrollToPositionWithOffset(1, mStartHeight);
                    mRecyclerViewClass.setVisibility(View.GONE);
                    slideUpView(mRecyclerViewClass, true);

                } else {
                    slideUpView(mRecyclerViewClass, false);
                }

                // Matches the offset to the scrollToPositionWithOffset call, which leaves the list
                // at mStartHeight.
                overallYScroll = mStartHeight;

                // With exactly one item the list is pushed further by mMaxHight plus 50 dp, for
                // example 1023 + 150 = 1173 px at density 3; otherwise it returns to the start
                // position.
                if (mMapAdapter.mItemInfoList != null && mMapAdapter.mItemInfoList.size() == 1) {
                    try {
                        int height = mMaxHight + DisplayHelper.pxFromDp(getContext(), 50);
                        mRecyclerViewClass.scrollBy(0, height);
                    } catch (Exception e) {
                    }
                } else {
                    if (mClassMapManager.getChildCount() > 0) {
                        mClassMapManager.scrollToPositionWithOffset(1, mStartHeight);
                    }
                }

                mMapAdapter.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mbInit = false;
                    }
                }, 500);
            }
        });

        // Hides the list and returns to the map; both scroll guards stay set for 1000 ms while the
        // list resets to its start position.
        mThisView.findViewById(R.id.textViewMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mbInit = true;
                mbIsScrollStop = true;
                Const.gone(view,
                        mRecyclerViewClass);
                Const.gone(view, R.id.textViewMap);
                Const.visible(mThisView, R.id.textViewClassList, R.id.layoutReSearchContainer);
                overallYScroll = mStartHeight;

                if (mClassMapManager.getChildCount() > 0) {
                    mClassMapManager.scrollToPositionWithOffset(1, mStartHeight);
                }

                mThisView.findViewById(R.id.layoutCategoryContainer).setVisibility(View.GONE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mbInit = false;
                        mbIsScrollStop = false;
                    }
                }, 1000);

            }
        });

        // Centres the map on the user's last fix. Without both location permissions it goes
        // through checkMylocation with mylocation true, which asks for permission, waits for a fix
        // and then moves the camera.
        mThisView.findViewById(R.id.layoutMyLocationContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mbMyPermissionCheck = false;

                boolean accessFineLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                boolean accessCoarseLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                if (!accessFineLocationPermission || !accessCoarseLocationPermission) {
                    // The saved sort type is passed along only as a value; with mylocation true,
                    // checkMylocation moves the camera instead of reloading.
                    int sort = (int) Pref.load(getContext(), "KEY_INTEGER_MAP_SORT_TYPE");
                    checkMylocation(sort, true);
                } else {
                    if (mMyLocationLat == -1 || mMyLocationLng == -1) {
                        return;
                    }
                    LatLng latLng = new LatLng(mMyLocationLat, mMyLocationLng);
                    mCameraPosition = new CameraPosition(latLng, 15);

                    // Marks the move as one made by the code; the post below clears the flag on
                    // the next main-loop turn.
                    mbCameraMove = true;
                    mNaverMap.moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(mCameraPosition.target.latitude, mCameraPosition.target.longitude), DEFAULT_ZOOM_LEVEL));

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mbCameraMove = false;
                        }
                    });

                }
            }
        });

    }

    /**
     * Shows the "nothing found" message and fades it out. Clearing mbToastStart right after the
     * fade has started lets the next call start a new fade.
     */
    private void showEmptyClassOrStoreToast() {
        mThisView.findViewById(R.id.textViewToastMessage).setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.textViewToastMessage).setAlpha(1f);
        fadeOutToastView();
        mbToastStart = false;

        Const.gone(mThisView, R.id.layoutReSearchContainer);
    }

    /**
     * Fill-after keeps the view in the faded end state of the animation once it finishes.
     */
    private void fadeOutToastView() {
        if (mbToastStart) {
            return;
        }

        TextView textToastMessage = (TextView) mThisView.findViewById(R.id.textViewToastMessage);
        if (textToastMessage.getAlpha() < 1) {
            textToastMessage.setAlpha(1f);
        }
        textToastMessage.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fadeout_gone);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        textToastMessage.startAnimation(animation);
        mbToastStart = true;

    }

    /**
     * Creates the adapter on the first load and only swaps its lists on later loads. The listeners
     * are attached again on every call, so they always capture the newest lists.
     */
    private void setClassMapAdapter(List<ItemInfo> itemInfoListAdapter, List<StoreItemInfo> storeItemInfoList) {

        if (mMapAdapter == null) {
            mMapAdapter = new MapClassRecyclerViewAdapter(this, itemInfoListAdapter, storeItemInfoList);
            mRecyclerViewClass.setAdapter(mMapAdapter);

        } else {
            mMapAdapter.updateItemList(itemInfoListAdapter);
            mMapAdapter.updateRecStoreItemList(storeItemInfoList);
            mMapAdapter.updateHeaderSort();
        }

        setCategoryFilterView();

        // The adapter's close button hides the list, restores the map buttons and resets the list
        // to its start position, with mbInit held for 500 ms during that scroll.
        mMapAdapter.setCloseBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbInit = true;
                overallYScroll = mStartHeight;
                if (mClassMapManager.getChildCount() > 0) {
                    mClassMapManager.scrollToPositionWithOffset(1, mStartHeight);
                }
                Const.gone(mRecyclerViewClass);

                Const.visible(mThisView, R.id.layoutReSearchContainer, R.id.textViewClassList);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mbInit = false;
                    }
                }, 500);
                mMapAdapter.notifyDataSetChanged();
            }
        });

        mMapAdapter.setOnFilterClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object o, Object o2) {
                showOpenFilter();
            }
        });

        mMapAdapter.setSortClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object o, Object o2) {
                showOpenSort();
            }
        });

        // The tapped object's type selects the bookmark kind sent to the server: "C" for
        // ClassInfo, "S" for StoreItemInfo and "NAP" for NaProductInfo. o2 carries the row
        // position as a string.
        mMapAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object type, Object o2) {
                if (type instanceof ClassInfo) {
                    mRequestCommon.requestBookMark(type, "C", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            // The position indexes the item list captured when the adapter was
                            // set, and the changed flag is written into that entry before the
                            // adapter list is refreshed.
                            int position = Integer.parseInt(o2.toString());

                            if (isBookMarked) {
                                itemInfoListAdapter.get(position).classInfo.bookMarked = "Y";
                                Analytics.send(getContext(), type, new Bundle(), "mytown_add_wishlist");
                            } else {
                                itemInfoListAdapter.get(position).classInfo.bookMarked = "N";
                            }

                            mMapAdapter.updateItemList(itemInfoListAdapter);
                        }
                    });
                } else if (type instanceof StoreItemInfo) {

                    mRequestCommon.requestBookMark(type, "S", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            int position = Integer.parseInt(o2.toString());
                            // Store bookmarks ignore a position past the end of the store list,
                            // which can happen once a later load has replaced it.
                            if (position > storeItemInfoList.size() - 1) {
                                return;
                            }
                            if (isBookMarked) {
                                storeItemInfoList.get(position).bookMarked = "Y";
                                Analytics.send(getContext(), type, new Bundle(), "mytown_add_wishlist");
                            } else {
                                storeItemInfoList.get(position).bookMarked = "N";
                            }
                            mMapAdapter.updateRecStoreItemList(storeItemInfoList);
                        }
                    });
                } else if (type instanceof NaProductInfo) {


                    mRequestCommon.requestBookMark(type, "NAP", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            int position = Integer.parseInt(o2.toString());

                            if (isBookMarked) {
                                itemInfoListAdapter.get(position).naProductInfo.isBookMarked = true;
                                Analytics.send(getContext(), type, new Bundle(), "mytown_add_wishlist");
                            } else {
                                itemInfoListAdapter.get(position).naProductInfo.isBookMarked = false;
                            }

                            mMapAdapter.updateItemList(itemInfoListAdapter);
                        }
                    });
                }


            }
        });

        // A sort load keeps the list visible; any other load hides the list and both toggles and
        // leaves the map in front. Both reset the list to its start position when it has child
        // views.
        if (mbSortApi == false) {
            if (mClassMapManager.getChildCount() > 0) {
                mClassMapManager.scrollToPositionWithOffset(1, mStartHeight);
            }
            Const.gone(mRecyclerViewClass);
            Const.gone(mThisView, R.id.layoutReSearchContainer, R.id.textViewClassList);
            mMapAdapter.notifyDataSetChanged();

        } else // 리스트 업데이트 부분
        {
            if (mClassMapManager.getChildCount() > 0) {
                mClassMapManager.scrollToPositionWithOffset(1, mStartHeight);
            }
            Const.visible(mRecyclerViewClass);
            Const.gone(mThisView, R.id.layoutReSearchContainer, R.id.textViewClassList);
            mMapAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens the sort sheet with the saved type selected; the chosen type is saved at once, and
     * checkMylocation then reloads, first fetching a fix when the type is 5.
     */
    private void showOpenSort() {
        int sort = (int) Pref.load(getContext(),
                "KEY_INTEGER_MAP_SORT_TYPE");

        FilterSortBottomDialog dialog = new FilterSortBottomDialog(getActivity(), sort, "C", true);
        dialog.setOnCompleteListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object o, Object o2) {

                String typeName = (String) o;
                int type = (int) o2;

                // Clears the one-shot guard so the location callback in checkMylocation accepts
                // the next fix.
                mbMyPermissionCheck = false;


                Pref.save(getContext(),
                        "KEY_INTEGER_MAP_SORT_TYPE", type);

                Bundle bundle = new Bundle();

                bundle.putString("by", Analytics.getSortName(type));
                Analytics.send(getContext(), null, bundle, "mytown_class_sort");

                setCategoryFilterView();
                applyFilterSort();

                // Marks the coming load as a sort load so its response keeps the list open and
                // does not redraw markers.
                mbSortApi = true;
                checkMylocation(type, false);

            }
        });
        dialog.show();

    }

    /**
     * Opens the filter sheet for the current selection. Its result replaces mFilterSelectList; a
     * region in the result moves the camera and lets the camera listener start the load, otherwise
     * the load starts directly.
     */
    public void showOpenFilter() {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // Guards against opening the filter twice. The flag is cleared when the popup is destroyed,
        // or 500 ms after a tap that finds it set.
        if (mbIsFilterOpen) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mbIsFilterOpen = false;
                }
            }, 500);
            return;
        }

        mbIsFilterOpen = true;

        // Receives this fragment and the live selection list.
        ClassFilterFragment fragment = new ClassFilterFragment(this, mFilterSelectList, -2);
        fragment.setOnFilterSelectListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object o, Object o2) {

                ArrayList<Object> objectArrayList = (ArrayList<Object>) o2;
                if (mFilterSelectList.size() > 0) {
                    mFilterSelectList.clear();
                }
                mFilterSelectList.addAll(objectArrayList);

                // The adapter header is refreshed before the map is cleared, so it shows the new
                // selection even if the load fails.
                mMapAdapter.updateFilterData(mFilterSelectList);

                initMapClear();
                Const.gone(mRecyclerViewClass);
                Const.gone(mThisView, R.id.layoutMarkerClickContainer);
                Const.visible(mThisView, R.id.textViewClassList);
                mbSortApi = false;
                // Set before the camera move so onCameraChange queues the delayed load and
                // onCameraIdle skips geocoding for this move.
                mbIsFilterMove = true;

                RegionInfo regionInfo = null;
                for (Object obj : mFilterSelectList) {
                    if (obj instanceof RegionInfo) {
                        regionInfo = (RegionInfo) obj;
                        break;
                    }
                }

                if (regionInfo != null) {
                    LatLng latLng = new LatLng(regionInfo.latitude, regionInfo.longitude);
                    mCameraPosition = mNaverMap.getCameraPosition();
                    // Only the map target changes; the user's current zoom is kept, and
                    // DEFAULT_ZOOM_LEVEL is used only when no camera position is available.
                    double zoom = mCameraPosition != null ? mCameraPosition.zoom : DEFAULT_ZOOM_LEVEL;

                    if (regionInfo != null) {
                        // The label prefers the filter's own name, then the town name, then the
                        // station name; with all three null the label keeps its text.
                        if (regionInfo.filterName != null) {
                            mTvRegionName.setText(regionInfo.filterName);
                        } else if (regionInfo.emdName != null) {
                            mTvRegionName.setText(regionInfo.emdName);
                        } else if (regionInfo.subWayName != null) {
                            mTvRegionName.setText(regionInfo.subWayName);
                        }
                    }

                    initMapClear();
                    Const.gone(mRecyclerViewClass);
                    Const.gone(mThisView, R.id.layoutMarkerClickContainer);
                    Const.visible(mThisView, R.id.textViewClassList);

                    mCameraPosition = new CameraPosition(latLng, zoom);
                    mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));
                    mbIsFilterMove = true;

                    setCategoryFilterView();

                    if (mFilterSelectList != null && mFilterSelectList.size() > 0) {
                        Analytics.setAnalyticsFilter(getContext(), mFilterSelectList, "mytown_class_filter_click");
                    }
                } else {
                    // With no region there is no camera move to clear the flag, so it is cleared
                    // here before loading directly.
                    mbSortApi = false;
                    mbIsFilterMove = false;
                    loadDataFromServer();
                }

            }
        });
        // Frees the open-guard whenever the sheet closes, whether or not a selection was applied.
        fragment.setOnClosedListener(() -> mbIsFilterOpen = false);
        fragment.show(getChildFragmentManager(), null);
    }

    /**
     * With animation the view becomes visible when the 800 ms slide starts; without it the view is
     * visible at once and the slide uses the duration set in the animation resource.
     */
    private void slideUpView(View visibleView, boolean animation) {
        if (getActivity() == null) {
            return;
        }
        if (!animation) {
            Const.visible(visibleView);
        }

        Animation animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_gift_up_in);
        animSlideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                if (animation) {
                    Const.visible(visibleView);
                }
            }

            @Override
            public void onAnimationEnd(Animation anim) {

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });
        if (animation) {
            animSlideUp.setDuration(800);
        }
        visibleView.startAnimation(animSlideUp);
    }

    /* LifeCycle */
    @Override
    public void onStart() {
        // Each lifecycle method forwards to mMapView because MapView does not observe the
        // fragment's lifecycle on its own.
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }

    }

    @Override
    public void onDestroy() {
        // Both listeners are unregistered first, so no fix reaches this fragment after its map
        // view is destroyed.
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mRealLocationListener);
            mLocationManager.removeUpdates(mTempLocationListener);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Appends to mNaverItem, creating it when null; called only from drawNaverMapMarker, which
     * runs only for a response that had items.
     */
    final List<NaverItem> getItems() {
        if (mNaverItem == null) {
            mNaverItem = new ArrayList<NaverItem>();
        }
        // Items without a usable location are dropped first, so each marker gets a position from
        // getBestLatLng.
        if (mItemInfoList != null && mItemInfoList.size() > 0) {
            mItemInfoList = mItemMapController.removeNullLocation(mItemInfoList);
        }

        for (ItemInfo infoItem : mItemInfoList) {
            Marker occurrencesMarker = new Marker();

            // The marker's tag is the ItemInfo itself; the click listeners and initMarker read it
            // back to fill the card and pick the icon.
            occurrencesMarker.setTag(infoItem);
            LatLng latLng = mItemMapController.getBestLatLng(infoItem);
            occurrencesMarker.setPosition(latLng);

            NaverItem item = new NaverItem(latLng.latitude, latLng.longitude, occurrencesMarker);
            mNaverItem.add(item);
        }
        return mNaverItem;
    }

    /**
     * Computes the list's pixel thresholds from dp sizes. With items at density 3: start 256+23 dp
     * = 837 px, min 61 dp = 183 px, max 837+183+status bar-69, about 1023 px with a 72 px bar, and
     * the category strip 1023+144 = 1167 px. Without items: start 1293, min 183, max 1650 and
     * category 1590 px. Every response calls it again, so the offset resets to the start.
     */
    private void initValue() {
        if (mbListSize) {
            int rTitleListBar = 23;
            int rBottomClass = 256;
            int mapBackground = 61;

            // The dp sizes are converted to pixels here, so every threshold below is in pixels.
            rTitleListBar = DisplayHelper.pxFromDp(getActivity(), rTitleListBar);
            rBottomClass = DisplayHelper.pxFromDp(getActivity(), rBottomClass);
            mapBackground = DisplayHelper.pxFromDp(getActivity(), mapBackground);
            mStartHeight = rBottomClass + rTitleListBar;
            mMinHeight = mapBackground;
            // The title bar's height is taken back out because mStartHeight already includes it.
            mMaxHight = mStartHeight + mMinHeight + DisplayHelper.getStatusBarHeight(getActivity()) - rTitleListBar;
            overallYScroll = mStartHeight;
            mCategoryHeight = mMaxHight + DisplayHelper.pxFromDp(getContext(), 48);
        } else {
            int mapBackground = 61;
            int rSearchBackgroundRadus = 431;
            rSearchBackgroundRadus = DisplayHelper.pxFromDp(getActivity(), rSearchBackgroundRadus);

            mStartHeight = rSearchBackgroundRadus;
            mMinHeight = DisplayHelper.pxFromDp(getActivity(), mapBackground);
            mMaxHight = DisplayHelper.pxFromDp(getActivity(), 550);
            // In the empty case the category threshold sits 20 dp below the maximum instead of 48
            // dp above it.
            mCategoryHeight = mMaxHight - DisplayHelper.pxFromDp(getContext(), 20);
            overallYScroll = mStartHeight;
        }
    }

    /**
     * Looks up the card, list and header views once; the LinearLayoutManager created here is the
     * one every later scrollToPositionWithOffset call uses.
     */
    private void initView() {
        mReSearchContainer = mThisView.findViewById(R.id.layoutReSearchContainer);
        mTvClassMore = mThisView.findViewById(R.id.textViewMarkerMore);

        layoutItemClassContainer = mThisView.findViewById(R.id.layoutItemClassContainer);
        layoutItemStoreContainer = mThisView.findViewById(R.id.layoutItemStoreContainer);
        textViewCategoryName = mThisView.findViewById(R.id.textViewCategoryName);
        textViewItemTitle = mThisView.findViewById(R.id.textViewItemTitle);
        textViewLocation = mThisView.findViewById(R.id.textViewLocation);
        imageViewTop30Badge = mThisView.findViewById(R.id.imageViewTop30Badge);
        imageViewHart = mThisView.findViewById(R.id.imageViewHart);
        mMarkerClickContainer = mThisView.findViewById(R.id.layoutMarkerClickContainer);
        mRecyclerViewClass = mThisView.findViewById(R.id.classInfoRecyclerView);
        mClassMapManager = new LinearLayoutManager(getActivity());
        mRecyclerViewClass.setLayoutManager(mClassMapManager);
        mTvRegionName = mThisView.findViewById(R.id.textViewRegionName);

        imageViewClass = mThisView.findViewById(R.id.imageViewClass);
        textViewClassTitle = mThisView.findViewById(R.id.textViewClassTitle);
        textViewClassDesc = mThisView.findViewById(R.id.textViewClassDesc);
        textViewCurrentPrice = mThisView.findViewById(R.id.textViewCurrentPrice);
        textViewDiscountPercent = mThisView.findViewById(R.id.textViewDiscountPercent);
        textViewTotalSalePrice = mThisView.findViewById(R.id.textViewTotalSalePrice);
        textViewInstallmentInfo = mThisView.findViewById(R.id.textViewInstallmentInfo);
        textViewLabel = mThisView.findViewById(R.id.textViewLabel);
        textViewCouponLabel = mThisView.findViewById(R.id.textViewCouponLabel);
        layoutPremiumAuthor = mThisView.findViewById(R.id.layoutPremiumAuthor);
        imageViewClassCloseCover = mThisView.findViewById(R.id.imageViewClassCloseCover);
        textViewClassState = mThisView.findViewById(R.id.textViewClassState);
        textViewSatisfaction = mThisView.findViewById(R.id.textViewSatisfaction);

        textViewAdBadege = mThisView.findViewById(R.id.textViewAdBadege);
        layoutItemRatingContainer = mThisView.findViewById(R.id.layoutItemRatingContainer);
        textViewRatingTotal = mThisView.findViewById(R.id.textViewRatingTotal);
        imageViewQuickLabel = mThisView.findViewById(R.id.imageViewQuickLabel);
        lottieLoading = mThisView.findViewById(R.id.lottieLoading);

        lottieLoading.loop(true);
        textViewListSortName = mThisView.findViewById(R.id.textViewListSortName);
        textViewFilter = (TextView) mThisView.findViewById(R.id.textViewFilter);
        imageViewFilter = (ImageView) mThisView.findViewById(R.id.imageViewFilter);

    }

    /**
     * Refreshes the sort label, then colours the filter button as active when any filter is
     * selected.
     */
    private void setCategoryFilterView() {
        setListSortName();

        if (mFilterSelectList != null && mFilterSelectList.size() > 0) {
            textViewFilter.setTextColor(Color.parseColor("#ff5862"));
            imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on);
        } else {
            textViewFilter.setTextColor(Color.parseColor("#252525"));
            imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off);

        }
    }

    /**
     * Shows the label for the saved sort type; an unset preference leaves the label as it is, and
     * any value outside 0 to 5 shows the label for 0.
     */
    public void setListSortName() {
        Object tempSortType = Pref.load(getContext(), "KEY_INTEGER_MAP_SORT_TYPE");
        if (tempSortType == null) {
            return;
        }
        // Sort type 5 is the one loadDataFromServer sends with the user's coordinates.
        int sortType = (int) tempSortType;
        String sortName = "판매순";
        switch (sortType) {
            case 0:
                sortName = "판매순";
                break;
            case 1:
                sortName = "신규순";
                break;
            case 2:
                sortName = "낮은 가격순";
                break;
            case 3:
                sortName = "높은 가격순";
                break;
            case 4:
                sortName = "만족도 높은순";
                break;
            case 5:
                sortName = "가까운 거리순";
                break;
        }
        textViewListSortName.setText(sortName);

    }

    /* 네이버 지도 관련 처리들 */
    private void initMapView() {
        // The map view is created in code with a texture view and added to its container, so it
        // exists before onCreate and getMapAsync are called on it.
        mMapViewContainer = mThisView.findViewById(R.id.layoutMapViewContainer);
        NaverMapOptions options = new NaverMapOptions();

        options.useTextureView(true);
        mMapView = new MapView(getContext(), options);
        mMapViewContainer.addView(mMapView);

        // The location source is created once; setMyLocationListener attaches it to the map when
        // both permissions are granted.
        if (locationSource == null) {
            locationSource =
                    new FusedLocationSource(this.getActivity(), 101);

        }
    }

    /**
     * Reports whether device location is switched on: from API 28 the LocationManager answers
     * directly, and below it the secure location mode counts as off when absent.
     */
    private boolean isEnableLocationSystem() {
        boolean state = false;
        // Before API 28 the location mode setting is read with LOCATION_MODE_OFF as its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            state = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }

        return state;
    }

    /**
     * Expects a TextView as the first child and an ImageView check mark as the second; selecting
     * colours the text with the accent colour and shows the mark.
     */
    private void setLinearLayoutState(RelativeLayout linearLayout, boolean select) {
        TextView textViewSort = (TextView) linearLayout.getChildAt(0);
        ImageView area_check = (ImageView) linearLayout.getChildAt(1);

        if (select) {
            textViewSort.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
            Const.visible(area_check);
        } else {
            textViewSort.setTextColor(getActivity().getResources().getColor(R.color.color_black_1));
            Const.gone(area_check);
        }
    }

    TextView textViewSatisfaction, textViewAdBadege;
    LinearLayout layoutItemRatingContainer;

    /**
     * Fills the marker card for a product item: class and store rows are hidden and the price line
     * shows the item's price text. For a non-null list, a card tap opens the item detail and
     * copies the bookmark change back onto the heart.
     */
    private void setNaProductInfo(NaProductInfo naProductInfo, ArrayList<ItemInfo> itemMoreList) {
        if (naProductInfo == null) {
            return;
        }
        textViewLocation.setVisibility(View.GONE);
        textViewAdBadege.setVisibility(View.GONE);
        imageViewClassCloseCover.setVisibility(View.GONE);
        textViewDiscountPercent.setVisibility(View.GONE);

        layoutItemClassContainer.setVisibility(View.GONE);
        layoutItemStoreContainer.setVisibility(View.GONE);

        textViewCategoryName.setVisibility(View.VISIBLE);
        textViewItemTitle.setVisibility(View.VISIBLE);


        // The heart icon, its click handler and the card's click handler are all set again for
        // each item, so they refer to the product now shown.
        GlideWrapper.LoadImage(getContext(), naProductInfo.thumbUrl, imageViewClass);

        if (naProductInfo.isBookMarked) {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        imageViewHart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRequestCommon.requestBookMark(naProductInfo, "NAP", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                        if (isBookMarked) {
                            naProductInfo.isBookMarked = true;
                            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            Analytics.send(getContext(), naProductInfo, new Bundle(), "mytown_add_wishlist");
                        } else {
                            naProductInfo.isBookMarked = false;
                            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                        }
                    }
                });
            }
        });

        imageViewQuickLabel.setVisibility(View.GONE);
        // A null address gives an empty label; otherwise the address follows a middle dot.
        textViewLocation.setText(naProductInfo.simpleAddress == null ? "" : "· " + naProductInfo.simpleAddress);
        textViewLocation.setVisibility(View.VISIBLE);

        textViewCategoryName.setText(Const.getClassCourseName(getActivity(), naProductInfo.course, null));
        textViewItemTitle.setText(naProductInfo.title);
        if (naProductInfo.priceInfo != null) {
            textViewCurrentPrice.setText(naProductInfo.priceInfo);
            textViewTotalSalePrice.setVisibility(View.GONE);
        } else {
            textViewCurrentPrice.setText("");
            textViewTotalSalePrice.setVisibility(View.GONE);
        }


        // A null list makes the card tap do nothing; a list of any size opens the same detail
        // screen.
        mThisView.findViewById(R.id.layoutMarkerClickContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemMoreList == null) {
                    return;
                }

                if (itemMoreList.size() <= 1) {

                    Analytics.send(getContext(), naProductInfo, new Bundle(), "mytown_item_click");

                    SingleFragmentActivity.startItemDetailNone(getActivity(), naProductInfo.itemIdx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            if (isBookMarked) {
                                naProductInfo.isBookMarked = true;
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                naProductInfo.isBookMarked = false;
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                            }
                        }
                    });
                    return;
                } else {
                    Analytics.send(getContext(), naProductInfo, new Bundle(), "mytown_item_click");
                    SingleFragmentActivity.startItemDetailNone(getActivity(), naProductInfo.itemIdx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            if (isBookMarked) {
                                naProductInfo.isBookMarked = true;
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                naProductInfo.isBookMarked = false;
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the marker card for a store item: coupon, early-bird and free-delivery labels, the
     * price line with optional instalments, the sold-out cover and the rating row.
     */
    private void setStoreInfo(StoreItemInfo storeItemInfo, ArrayList<ItemInfo> infoItemsMoreList) {
        if (storeItemInfo == null) {
            return;
        }
        imageViewQuickLabel.setVisibility(View.GONE);

        layoutItemClassContainer.setVisibility(View.GONE);
        layoutItemStoreContainer.setVisibility(View.VISIBLE);

        textViewAdBadege.setVisibility(View.GONE);


        NumberFormat format = new DecimalFormat("#,###");


        GlideWrapper.LoadImage(getActivity(), storeItemInfo.thumbUrl,
                imageViewClass);
        if (storeItemInfo.bookMarked != null && storeItemInfo.bookMarked.equalsIgnoreCase("Y")) {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        imageViewHart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRequestCommon.requestBookMark(storeItemInfo, "S", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                        if (isBookMarked) {
                            storeItemInfo.bookMarked = "Y";
                            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            Analytics.send(getContext(), storeItemInfo, new Bundle(), "mytown_add_wishlist");
                        } else {
                            storeItemInfo.bookMarked = "N";
                            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                        }
                    }
                });
            }
        });

        imageViewQuickLabel.setVisibility(View.GONE);
        textViewLocation.setVisibility(View.GONE);
        textViewCategoryName.setText(storeItemInfo.categoryLabel);
        textViewItemTitle.setText(storeItemInfo.title);

        // The label row is emptied first, since the same view is reused for every tapped marker.
        if (textViewCouponLabel != null) {
            if (textViewCouponLabel.getChildCount() != 0) {
                textViewCouponLabel.removeAllViews();
            }
        }

        if (storeItemInfo.couponLabelList != null && storeItemInfo.couponLabelList.size() > 0) {
            View couponView = ImageHelper.drawTagLabel(getActivity(), storeItemInfo.couponLabelList);
            if (couponView != null) {
                textViewCouponLabel.addView(couponView);
            }
        }

        if (storeItemInfo.earlyBirdLabel != null && storeItemInfo.earlyBirdLabel.size() > 0) {
            View couponView = ImageHelper.drawTagLabel(getActivity(), storeItemInfo.earlyBirdLabel);
            if (couponView != null) {
                textViewCouponLabel.addView(couponView);
            }
        }

        // Counts the labels that decide whether the row shows; for example two coupon labels, no
        // early-bird labels and free delivery give 3.
        int dynamicCouponSize = (storeItemInfo.couponLabelList != null ? storeItemInfo.couponLabelList.size() : 0) +
                (storeItemInfo.earlyBirdLabel != null ? storeItemInfo.earlyBirdLabel.size() : 0);

        // The delivery label counts only when ImageHelper actually returned a view for it.
        if (storeItemInfo.isDeliveryFeeFree != null && storeItemInfo.isDeliveryFeeFree) {
            View couponView = ImageHelper.drawDeliveryLabel(getActivity());
            if (couponView != null) {
                dynamicCouponSize++;
                textViewCouponLabel.addView(couponView);
            }
        }
        if (dynamicCouponSize > 0) {
            textViewCouponLabel.setVisibility(View.VISIBLE);
        } else {
            textViewCouponLabel.setVisibility(View.GONE);
        }

        String won = "원";
        // A price that differs from the lowest price gets the suffix with a tilde, marking the
        // shown amount as a starting price.
        if (storeItemInfo.price == storeItemInfo.lowestPrice) {
            won = "원";
        } else {
            won = "원~";
        }

        textViewInstallmentInfo.setVisibility(View.GONE);
        if (storeItemInfo.isShowInstallment) {
            textViewDiscountPercent.setVisibility(View.GONE);
            // A negative difference is shown as the total discount; for example price 45000 and
            // basePrice 50000 give -5000, printed as "-5,000".
            int couponPrice = storeItemInfo.price - storeItemInfo.basePrice;

            if (couponPrice < 0) {
                if (couponPrice != 0) {
                    textViewTotalSalePrice.setText("총 할인액 " + format.format(couponPrice) + "원");
                } else {
                    textViewTotalSalePrice.setText("총 할인액 " + couponPrice + "원");
                }
                textViewTotalSalePrice.setVisibility(View.VISIBLE);
                layoutItemRatingContainer.setVisibility(View.GONE);
            } else {
                textViewTotalSalePrice.setVisibility(View.GONE);
            }

            // A non-zero monthly amount replaces the lowest price, and the months label appears
            // only when the instalment count is non-zero.
            if (storeItemInfo.calculatePrice != 0) {
                textViewCurrentPrice.setText("월 " + format.format(storeItemInfo.calculatePrice) + won);
            } else {
                textViewCurrentPrice.setText(format.format(storeItemInfo.lowestPrice) + won);
            }

            if (storeItemInfo.installment != 0) {
                textViewInstallmentInfo.setText(String.format("(%d개월 할부)", storeItemInfo.installment));
                textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }

        } else {
            textViewCurrentPrice.setText(format.format(storeItemInfo.lowestPrice) + won);
        }


        // The sale label is hidden whenever instalments are shown, even when a label is present.
        if (storeItemInfo.saleLabel != null) {
            textViewDiscountPercent.setText(storeItemInfo.saleLabel);
            textViewDiscountPercent.setVisibility(View.VISIBLE);
            if (storeItemInfo.isShowInstallment) {
                textViewDiscountPercent.setVisibility(View.GONE);
            } else {
                textViewDiscountPercent.setVisibility(View.VISIBLE);
            }
        } else {
            textViewDiscountPercent.setVisibility(View.GONE);
        }


        if (storeItemInfo.isSoldOut) {
            imageViewClassCloseCover.setVisibility(View.VISIBLE);
        } else {
            imageViewClassCloseCover.setVisibility(View.GONE);
        }

        // Instalment items never show the rating row; other items show it only for a non-zero
        // rate, formatted with at most one decimal, as 4.25 gives "4.2" or "4.3" depending on
        // DecimalFormat rounding.
        if (storeItemInfo.isShowInstallment) {
            layoutItemRatingContainer.setVisibility(View.GONE);
        } else {
            if (storeItemInfo.rate != 0) {
                layoutItemRatingContainer.setVisibility(View.VISIBLE);
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                String rateString = decimalFormat.format(storeItemInfo.rate);

                textViewRatingTotal.setText(rateString + "(" + storeItemInfo.replyCount + ")");
            } else {
                layoutItemRatingContainer.setVisibility(View.GONE);
            }
        }

        // The store row is hidden whenever the rating row is hidden, so it appears only when there
        // is a rating to show.
        if (layoutItemRatingContainer.getVisibility() == View.GONE) {
            layoutItemStoreContainer.setVisibility(View.GONE);
        }

        mThisView.findViewById(R.id.layoutMarkerClickContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoItemsMoreList == null) {
                    return;
                }

                if (infoItemsMoreList.size() <= 1) {
                    Analytics.send(getContext(), storeItemInfo, new Bundle(), "mytown_item_click");
                    SingleFragmentActivity.startStoreItemDetail(getActivity(), storeItemInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            if (isBookMarked) {
                                storeItemInfo.bookMarked = "Y";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                storeItemInfo.bookMarked = "N";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                            }
                        }
                    });
                } else {
                    Analytics.send(getContext(), storeItemInfo, new Bundle(), "mytown_item_click");
                    SingleFragmentActivity.startStoreItemDetail(getActivity(), storeItemInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            if (isBookMarked) {
                                storeItemInfo.bookMarked = "Y";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                storeItemInfo.bookMarked = "N";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                            }
                        }
                    });
                }
            }
        });

        return;

    }

    /**
     * Fills the marker card for a class: course name, location, price, labels, badges, state cover
     * and satisfaction. Card taps open the class detail, and heart taps send a "C" bookmark
     * request.
     */
    private void setClassInfo(ClassInfo classInfo, ArrayList<ItemInfo> infoItemsMoreList) {
        if (classInfo == null) {
            return;
        }


        NumberFormat format = new DecimalFormat("#,###");

        layoutItemClassContainer.setVisibility(View.VISIBLE);
        layoutItemStoreContainer.setVisibility(View.GONE);
        textViewLocation.setVisibility(View.VISIBLE);


        // The course name uses the class's total meeting count as well.
        textViewCategoryName.setText(Const.getClassCourseName(getActivity(), classInfo.course, classInfo.totalMeetingCount));
        textViewLocation.setText(classInfo.locDesc == null ? "" : "· " + classInfo.locDesc);

        GlideWrapper.LoadImage(this, classInfo.thumbUrl,
                imageViewClass);

        if (classInfo.bookMarked != null && classInfo.bookMarked.equalsIgnoreCase("Y")) {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }
        imageViewClassCloseCover.setVisibility(View.GONE);
        textViewCategoryName.setText(Const.getClassCourseName(getActivity(), classInfo.course, classInfo.totalMeetingCount));
        textViewItemTitle.setText(classInfo.title);

        if (textViewCouponLabel.getChildCount() != 0) {
            textViewCouponLabel.removeAllViews();
        }

        if (classInfo.couponLabelList != null && classInfo.couponLabelList.size() > 0) {
            View couponView = ImageHelper.drawTagLabel(getActivity(), classInfo.couponLabelList);
            if (couponView != null) {
                textViewCouponLabel.addView(couponView);
            }
        }

        if (classInfo.isPremiumAuthor) {
            imageViewTop30Badge.setVisibility(View.VISIBLE);
        } else {
            imageViewTop30Badge.setVisibility(View.GONE);
        }

        if (classInfo.saleLabel != null) {
            textViewDiscountPercent.setText(classInfo.saleLabel);
            textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            textViewDiscountPercent.setVisibility(View.GONE);
        }


        String won = "원";
        if (classInfo.price == classInfo.lowestPrice) {
            won = "원";
        } else {
            won = "원~";
        }
        textViewCurrentPrice.setText(format.format(classInfo.lowestPrice) + won);

        if (textViewLabel.getChildCount() > 0) {
            textViewLabel.removeAllViews();
        }

        if (classInfo.isQuickReserve) {
            imageViewQuickLabel.setVisibility(View.VISIBLE);
        } else {
            imageViewQuickLabel.setVisibility(View.GONE);
        }


        // Classes with the isOnlyssdc flag get a label built here in code, which replaces the
        // quick-reserve icon once it is drawn.
        if (classInfo.isOnlyssdc) {
            List<LabelInfo> labelInfos = new ArrayList<LabelInfo>();

            LabelInfo infoItem = new LabelInfo();
            infoItem.title = "ONLY 샘플공방";
            infoItem.endColor = "#8094ff";
            infoItem.startColor = "#ff5862";
            infoItem.textColorCode = "#ffffff";

            labelInfos.add(infoItem);

            View v = ImageHelper.drawTagLabel(getActivity(), labelInfos);
            if (v != null) {
                textViewLabel.addView(v);
                textViewLabel.setVisibility(View.VISIBLE);
                imageViewQuickLabel.setVisibility(View.GONE);
            }

        }


        // Server-supplied labels are drawn only when neither the quick-reserve nor the isOnlyssdc
        // flag is set.
        if (!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
            View v = ImageHelper.drawTagLabel(getActivity(), classInfo.labelInfos);

            if (v != null) {
                textViewLabel.addView(v);
                textViewLabel.setVisibility(View.VISIBLE);
                imageViewQuickLabel.setVisibility(View.GONE);
            }

        }

        int classState = classInfo.classState;

        // Sold-out takes priority over will-open, then classState 1. All three show the closed
        // cover; the label is cleared first, so a card shown before leaves none.
        textViewClassState.setText("");
        if (classInfo.isSoldOut) {
            imageViewClassCloseCover.setVisibility(View.VISIBLE);
            textViewClassState.setText(getActivity().getResources().getString(R.string.sold_out));
        } else if (classInfo.isWillOpen) {
            imageViewClassCloseCover.setVisibility(View.VISIBLE);
            textViewClassState.setText(getActivity().getResources().getString(R.string.will_open));
        } else if (classState == 1) {
            imageViewClassCloseCover.setVisibility(View.VISIBLE);
        } else {
            imageViewClassCloseCover.setVisibility(View.GONE);
        }


        if (classInfo.isAdClass) {
            textViewAdBadege.setVisibility(View.VISIBLE);
        } else {
            textViewAdBadege.setVisibility(View.GONE);
        }

        // Without a satisfaction value the class row and the premium badge are hidden, so the
        // badge set above shows only together with satisfaction.
        if (classInfo.satisfaction != null) {
            layoutItemClassContainer.setVisibility(View.VISIBLE);
            textViewSatisfaction.setText(classInfo.satisfaction + "% 만족" + "(" + classInfo.replyCount + ")");
        } else {
            layoutItemClassContainer.setVisibility(View.GONE);
            imageViewTop30Badge.setVisibility(View.GONE);
            textViewSatisfaction.setText("");
        }

        // The class row stays hidden when the class has neither a premium author nor a
        // satisfaction value.
        if (classInfo.isPremiumAuthor == false && classInfo.satisfaction == null) {
            layoutItemClassContainer.setVisibility(View.GONE);
        }


        mThisView.findViewById(R.id.layoutMarkerClickContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (infoItemsMoreList == null) {
                    return;
                }
                if (infoItemsMoreList.size() <= 1) {
                    Analytics.send(getContext(), classInfo, new Bundle(), "mytown_item_click");
                    SingleFragmentActivity.startClassDetail(getActivity(), classInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            if (isBookMarked) {
                                classInfo.bookMarked = "Y";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                classInfo.bookMarked = "N";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                            }
                        }
                    });
                } else {
                    Analytics.send(getContext(), classInfo, new Bundle(), "mytown_item_click");
                    SingleFragmentActivity.startClassDetail(getActivity(), classInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            if (isBookMarked) {
                                classInfo.bookMarked = "Y";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                classInfo.bookMarked = "N";
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                            }
                        }
                    });
                }
            }
        });

        imageViewHart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRequestCommon.requestBookMark(classInfo, "C", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                        if (isBookMarked) {
                            classInfo.bookMarked = "Y";
                            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            Analytics.send(getContext(), classInfo, new Bundle(), "mytown_add_wishlist");
                        } else {
                            classInfo.bookMarked = "N";
                            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                        }
                    }
                });
            }
        });

    }

    /**
     * Empties the result lists and takes every marker off the map before a new load, and forgets
     * the highlighted marker.
     */
    private void initMapClear() {
        mLastMarker = null;


        if (mItemInfoList != null && mItemInfoList.size() > 0) {
            mItemInfoList.clear();
        }

        if (mRecStoreItemList != null && mRecStoreItemList.size() > 0) {
            mRecStoreItemList.clear();
        }
        // The clustering object is dropped only inside this branch, that is only when mNaverItem
        // is non-null.
        if (mNaverItem != null) {
            for (NaverItem naverItem : mNaverItem) {
                Marker marker = naverItem.getMarker();
                if (marker != null) {
                    marker.setIcon(null);
                    marker.setMap(null);
                    naverItem.setMarker(marker);
                }
            }
            if (mNaverItem != null && mNaverItem.size() > 0) {
                mNaverItem.clear();
                mNaverItem = null;
            }
            if (mClusterItem != null) {
                mClusterItem.clearItems();
                // The next drawNaverMapMarker builds the clustering again, with the new items.
                mClusterItem = null;
            }
        }
    }


    /**
     * Cancelling before playing restarts the loading animation from its first frame.
     */
    private void showMapLoading() {
        if (lottieLoading != null) {
            try {
                lottieLoading.setVisibility(View.VISIBLE);
                lottieLoading.cancelAnimation();
                lottieLoading.playAnimation();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Hides the small map loading animation; any exception is printed and does not stop the
     * caller.
     */
    private void showMapDismissLoadingDlg() {
        if (lottieLoading != null) {
            try {
                lottieLoading.setVisibility(View.GONE);
                lottieLoading.cancelAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for a region's coordinates, moves the camera there keeping the zoom, clears
     * the map and loads; a null reply or any exception only hides the loading animation.
     */
    private void requestRegionInfo(RegionInfo regionInfo) {
        mbSelectRegion = true;

        showMapLoading();

        Request.ReqGetRegionLocationInfo request = new Request.ReqGetRegionLocationInfo();
        request.regionInfo = regionInfo;

        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.obj == null) {
                    showMapDismissLoadingDlg();
                } else {
                    try {
                        Response.RegionRes response = (Response.RegionRes) msg.obj;

                        // Reading response.regionInfo here throws before the null check below when
                        // it is null; the catch then hides the loading animation.
                        LatLng latLng = new LatLng(response.regionInfo.latitude, response.regionInfo.longitude);

                        mCameraPosition = mNaverMap.getCameraPosition();
                        double zoom = mCameraPosition != null ? mCameraPosition.zoom : DEFAULT_ZOOM_LEVEL;

                        if (response.regionInfo != null) {
                            mTvRegionName.setText(RegionInfoBuilder.getRegionFullName(response.regionInfo));
                        }

                        initMapClear();
                        Const.gone(mRecyclerViewClass);
                        Const.gone(mThisView, R.id.layoutMarkerClickContainer);
                        Const.visible(mThisView, R.id.textViewClassList);

                        // The camera is moved before loadDataFromServer because the request's
                        // bounds are read from the new view.
                        mCameraPosition = new CameraPosition(latLng, zoom);
                        mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));

                        loadDataFromServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMapDismissLoadingDlg();
                    }
                }

                return false;
            }
        }));
    }

    /**
     * Restarting and resuming the map view makes it draw again with the new theme.
     */
    @Override
    public void updateTheme() {
        if (mMapView != null) {
            mMapView.onStart();
            mMapView.onResume();
        }
    }

    /**
     * Handles the bar buttons registered in setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutFilterContainer:
                showOpenFilter();
                break;
            case R.id.layoutSortContainer:
                showOpenSort();
                break;
            // Re-searches the current view; it does nothing for a user who is not logged in.
            case R.id.layoutReSearchContainer:
                if (!Util.isLogin(getActivity())) {
                    return;
                }

                initMapClear();
                Const.gone(mRecyclerViewClass);
                Const.gone(mThisView, R.id.layoutMarkerClickContainer);
                Const.visible(mThisView, R.id.textViewClassList);

                // Only the first RegionInfo is removed from the selection, so the new search is
                // bounded by the visible map rather than by a picked region.
                if (mFilterSelectList != null && mFilterSelectList.size() > 0) {
                    int removeIndex = -1;
                    for (int i = 0; i < mFilterSelectList.size(); i++) {
                        Object obj = mFilterSelectList.get(i);

                        if (obj instanceof RegionInfo) {
                            removeIndex = i;
                            break;
                        }
                    }

                    if (removeIndex != -1) {
                        mFilterSelectList.remove(removeIndex);
                        mMapAdapter.updateFilterData(mFilterSelectList);
                        mbIsFilterClear = false;
                    }
                }

                loadDataFromServer();

                Analytics.send(getContext(), null, new Bundle(), "mytown_search");
                break;
            // Clearing mbFirstLoading makes the response open the list again, as on the first
            // load.
            case R.id.layoutBottomContainer:
                mbFirstLoading = false;
                loadDataFromServer();
                break;


            // Opens the same filter sheet as the location picker, sharing the open-guard with
            // showOpenFilter.
            case R.id.layoutFindLocationContainer:

                if (mbIsFilterOpen) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mbIsFilterOpen = false;
                        }
                    }, 500);
                    return;
                }
                mbIsFilterOpen = true;


                // The extra fourth argument is the only difference from the filter sheet opened by
                // showOpenFilter.
                ClassFilterFragment fragment = new ClassFilterFragment(this, mFilterSelectList, -2, 3);
                fragment.setOnFilterSelectListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object o, Object o2) {
                        ArrayList<Object> objectArrayList = (ArrayList<Object>) o2;
                        if (mFilterSelectList.size() > 0) {
                            mFilterSelectList.clear();
                        }
                        mFilterSelectList.addAll(objectArrayList);

                        // The region label prefers the station name, then the district name; only
                        // the first RegionInfo is used.
                        for (Object obj : mFilterSelectList) {
                            if (obj instanceof RegionInfo) {
                                RegionInfo regionInfo = (RegionInfo) obj;

                                if (regionInfo != null && regionInfo.subWayName != null) {
                                    mTvRegionName.setText(regionInfo.subWayName);
                                } else if (regionInfo != null && regionInfo.sigName != null) {
                                    mTvRegionName.setText(regionInfo.sigName);
                                }
                                break;
                            }
                        }
                        Const.gone(mRecyclerViewClass);
                        Const.gone(mThisView, R.id.layoutMarkerClickContainer);
                        Const.visible(mThisView, R.id.textViewClassList);

                        // After the load started by this move, the response empties the filter
                        // list and resets the saved sort to 0.
                        mbIsFilterClear = true;
                        mbSortApi = false;
                        mbIsFilterMove = true;

                        RegionInfo regionInfo = null;
                        for (Object obj : mFilterSelectList) {
                            if (obj instanceof RegionInfo) {
                                regionInfo = (RegionInfo) obj;
                                break;
                            }
                        }

                        // With a region, the camera move and onCameraChange start the delayed
                        // load; without one, the load starts at once.
                        if (regionInfo != null) {
                            LatLng latLng = new LatLng(regionInfo.latitude, regionInfo.longitude);

                            mCameraPosition = mNaverMap.getCameraPosition();
                            double zoom = mCameraPosition != null ? mCameraPosition.zoom : DEFAULT_ZOOM_LEVEL;

                            initMapClear();
                            Const.gone(mRecyclerViewClass);
                            Const.gone(mThisView, R.id.layoutMarkerClickContainer);
                            Const.visible(mThisView, R.id.textViewClassList);

                            mCameraPosition = new CameraPosition(latLng, zoom);
                            mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));
                            mbIsFilterMove = true;

                            if (mFilterSelectList != null && mFilterSelectList.size() > 0) {
                                Analytics.setAnalyticsFilter(getContext(), mFilterSelectList, "mytown_class_filter_click");
                            }
                            setCategoryFilterView();


                        } else {
                            loadDataFromServer();
                        }
                    }
                });

                fragment.setOnClosedListener(() -> mbIsFilterOpen = false);
                fragment.show(getChildFragmentManager(), null);

                break;
        }
    }


    /**
     * For sort type 5 or an explicit my-location request it asks for location permission and waits
     * for one fix; any other sort reloads at once as a sort load.
     */
    private void checkMylocation(int sort, boolean mylocation) {

        // Denied permission does nothing here, so no load starts in that case.
        if (sort == 5 || mylocation) {
            TedPermission.with(getActivity())
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            showLoadingDlg();
                            if (mItemMapController != null) {
                                mItemMapController.setOnMapLocationManager(new OnMapLocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        // Only the first fix is used; later fixes return until the
                                        // next request resets the guard.
                                        if (mbMyPermissionCheck) {
                                            return;
                                        }
                                        mbMyPermissionCheck = true;
                                        dismissLoadingDlg();
                                        try {
                                            mMyLocationLat = location.getLatitude();
                                            mMyLocationLng = location.getLongitude();

                                            // A my-location request only moves the camera, keeping
                                            // the current zoom; a sort request saves the type,
                                            // updates the list header and loads with the user's
                                            // coordinates.
                                            if (mylocation) {
                                                LatLng latLng = new LatLng(mMyLocationLat, mMyLocationLng);

                                                mCameraPosition = mNaverMap.getCameraPosition();
                                                double zoom = mCameraPosition != null ? mCameraPosition.zoom : DEFAULT_ZOOM_LEVEL;
                                                mCameraPosition = new CameraPosition(latLng, zoom);
                                                mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));

                                            } else {
                                                // The type is saved again here because the
                                                // permission path can start without showOpenSort
                                                // having saved it.
                                                Pref.save(getContext(),
                                                        "KEY_INTEGER_MAP_SORT_TYPE", sort);
                                                mMapAdapter.mOtherClassViewHolder.setListSortName();
                                                mbSortApi = true;
                                                loadDataFromServer();
                                            }
                                        } catch (Exception e) {

                                        } finally {
                                            // Location updates stop after the first fix, even when
                                            // handling it threw.
                                            mItemMapController.removeLocationUpdate();
                                        }
                                    }

                                    @Override
                                    public void onNaverMapListener() {
                                        setMyLocationListener();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {


                        }
                    })
                    .setDeniedMessage("거부를 누르시면 현재 위치 주소 가져오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [샘플공방] > [앱권한] 에서 설정하실 수 있습니다.")
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check();
        } else {
            // Sort types that do not need a location reload immediately as sort loads.
            showLoadingDlg();
            mbSortApi = true;
            loadDataFromServer();
        }
    }

    /**
     * Starts the first load: with location switched off it loads the current view; with both
     * permissions it registers the listeners and starts from the last fix or the current view;
     * otherwise it asks first, and a refusal loads the current view.
     */
    private void checkForLocation() {

        if (!isEnableLocationSystem()) // 위치서비스가 꺼져 있으면 위치 없이 데이터를 불러온다
        {
            loadDataFromServer();
            return;
        }

        // The location manager is fetched again here, so the providers below are asked on a
        // current reference.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean accessFineLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean accessCoarseLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Both fine and coarse permission are required; either one alone is treated as not
        // granted.
        if (accessFineLocationPermission && accessCoarseLocationPermission) {
            setMyLocationListener();

            // GPS and passive are always requested; network only when that provider is enabled.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mTempLocationListener);
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mTempLocationListener);
            }
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mTempLocationListener);
            startFirstLoad();
        } else {
            // After a grant the permissions are checked again before any listener is registered.
            TedPermission.with(getActivity())
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            showLoadingDlg();
                            boolean accessFineLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED;
                            boolean accessCoarseLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED;
                            if (accessFineLocationPermission && accessCoarseLocationPermission) {
                                setMyLocationListener();
                                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mTempLocationListener);
                                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mTempLocationListener);
                                }
                                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mTempLocationListener);
                                startFirstLoad();
                            }
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            // A refusal still loads results for the current map view.
                            drawNaverMap();
                        }
                    })
                    .setDeniedMessage("거부를 누르시면 현재 위치 주소 가져오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [샘플공방] > [앱권한] 에서 설정하실 수 있습니다.")
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check();
        }
    }


    /**
     * The last known fix, if any, starts the first load at once. Without one the first load starts
     * from the current map view, and the first fix that arrives later still moves the camera and
     * loads again.
     */
    private void startFirstLoad() {
        Location lastLocation = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (lastLocation != null) {
            // Passing the cached fix through the one-shot listener sets its guard and unregisters
            // it, so fixes from the providers requested above never reach it afterwards.
            mTempLocationListener.onLocationChanged(lastLocation);
        } else {
            drawNaverMap();
        }
    }

    /**
     * Loads data for the current map view; the permission result does not change what it does.
     */
    private void drawNaverMap() {
        boolean accessFineLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean accessCoarseLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (accessFineLocationPermission && accessCoarseLocationPermission) {
        } else {
        }
        loadDataFromServer();
    }


    /**
     * Sends the user's region name to the server without a response handler; a logged-out user,
     * with no id, sends nothing.
     */
    private void requestUpdateUserLocation(String sigName) {
        String userId = UserInfoManager.getUserId(getContext());

        if (userId == null) {
            return;
        }

        Request.ReqUpdateUserLocation request = new Request.ReqUpdateUserLocation();
        request.userId = userId;
        request.sigName = sigName;

        new SendRequest().send(ServerList.URL_APP_MAIN, request, null);
    }


    /**
     * Builds the map search request from the visible area, the saved sort and mFilterSelectList,
     * then handles the response on the main thread. Callers must run it after onMapReady, since it
     * reads mNaverMap and its projection.
     */
    private void loadDataFromServer() {
        mThisView.findViewById(R.id.layoutCategoryContainer).setVisibility(View.GONE);

        // The centre of the content bounds becomes initLat and initLng, which loadFinishedMap uses
        // for the first camera position.
        LatLngBounds latLngBounds = mNaverMap.getContentBounds();

        Request.ReqFindClassOnMapV2 request = new Request.ReqFindClassOnMapV2();
        request.userId = UserInfoManager.getUserId(getContext());

        // mCameraPosition is left untouched here; only the fallback centre changes.
        initLat = latLngBounds.getCenter().latitude;
        initLng = latLngBounds.getCenter().longitude;


        int sort = (int) Pref.load(getContext(),
                "KEY_INTEGER_MAP_SORT_TYPE");

        // For sort type 5 the user's coordinates are sent, still -1 when no fix has arrived.
        if (sort == 5) {
            request.cLatitude = mMyLocationLat;
            request.cLongitude = mMyLocationLng;
        }

        ArrayList<ClassCategoryInfo> classCategoryInfos = new ArrayList<ClassCategoryInfo>();
        ArrayList<RegionInfo> regionInfos = new ArrayList<>();

        int reqType = Const.getSortTypeParams(sort);
        int timeZone = -1;
        int priceType = 0;
        Long lessonStartTime = null;
        Long lessonEndTime = null;
        int possibleMaxNumber = 0;
        boolean isHideAllTimeClass = false;
        boolean isPossibleReservationClass = false;
        boolean isEarlyBirdClass = false;
        boolean isPremiumAuthor = false;

        // Each filter object fills one request field; when several objects of the same kind are
        // selected, the last one in list order wins.
        for (Object obj : mFilterSelectList) {
            if (obj instanceof CategoryListViewData) {
                CategoryListViewData categoryListViewData = (CategoryListViewData) obj;
                if (categoryListViewData != null && categoryListViewData.getClassCategoryInfo() != null) {
                    classCategoryInfos.add(categoryListViewData.getClassCategoryInfo());
                }
            } else if (obj instanceof RegionInfo) {
                regionInfos.add((RegionInfo) obj);
            } else if (obj instanceof FilterString) {
                FilterString filterString = (FilterString) obj;
                if (filterString != null && filterString.requestType != null) {
                    // The stringType code selects which FilterString field fills which request
                    // field; codes other than these seven leave the defaults set above.
                    if (filterString.stringType == 101) {
                        possibleMaxNumber = filterString.requestType.numberOf;
                    } else if (filterString.stringType == 102) {
                        priceType = filterString.requestType.price;
                    } else if (filterString.stringType == 103) {
                        lessonStartTime = filterString.firstSelectDateTimeMils;
                        lessonEndTime = filterString.lastSelectDateTimeMils;
                        timeZone = filterString.requestType.timeZone;
                    } else if (filterString.stringType == 106) {
                        isHideAllTimeClass = filterString.requestType.type1;
                    } else if (filterString.stringType == 107) {
                        isPossibleReservationClass = filterString.requestType.type2;
                    } else if (filterString.stringType == 108) {
                        isEarlyBirdClass = filterString.requestType.type3;
                    } else if (filterString.stringType == 109) {
                        isPremiumAuthor = filterString.requestType.type4;
                    }
                }
            }
        }

        // Categories are sent as an array when any were selected; with none the else branch always
        // ends with a null array.
        if (classCategoryInfos.size() > 0) {
            request.categoryInfo = classCategoryInfos.toArray(new ClassCategoryInfo[classCategoryInfos.size()]);
        } else {
            request.categoryInfo = new ClassCategoryInfo[1];

            if (classCategoryInfos.size() > 0) {
                request.categoryInfo[0] = classCategoryInfos.get(0);
            } else {
                request.categoryInfo = null;
            }

        }


        request.reqType = reqType;
        request.priceType = priceType;
        request.lessonStartTime = lessonStartTime;
        request.lessonEndTime = lessonEndTime;
        request.timeZone = timeZone;
        request.possibleMaxNumber = possibleMaxNumber;
        request.isHideAllTimeClass = isHideAllTimeClass;
        request.isPossibleReservationClass = isPossibleReservationClass;
        request.isEarlyBirdClass = isEarlyBirdClass;
        request.isPremiumAuthor = isPremiumAuthor;

        LatLng startLatLng = mNaverMap.getProjection().fromScreenLocation(new PointF(0, 0)); // 맨 좌측 상단 기준
        LatLng endLatLng = mNaverMap.getProjection().fromScreenLocation(new PointF(mMapView.getWidth(), mMapView.getHeight())); // 맨 우측 하단 기준

        // Start is the top-left corner and end the bottom-right. Rotation and tilt are disabled in
        // initNaverMapState, so these two corners bound the whole visible area.
        request.sLatitude = startLatLng.latitude;
        request.sLongitude = startLatLng.longitude;
        request.eLatitude = endLatLng.latitude;

        request.eLongitude = endLatLng.longitude;

        LogUtil.LogD("request 날림");


        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // A null message object means the request failed.
                Response.ItemInfoListRes response = (Response.ItemInfoListRes) msg.obj;

                // On failure the no-data layout replaces the content and the skeleton is still
                // removed by loadFinishedMap.
                if (response == null) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "연결 상태가 일시적으로 불안정합니다.\n연결 상태를 재확인 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                    }
                    Const.visible(mThisView, R.id.layoutNotDataContainer);
                    Const.gone(mThisView, R.id.layoutContentContainer);

                    loadFinishedMap(false);
                } else {
                    Const.visible(mThisView, R.id.layoutContentContainer);
                    Const.gone(mThisView, R.id.layoutNotDataContainer);

                    boolean classInfoEMpty = false;

                    // An empty item list switches initValue to its second set of heights and sets
                    // mItemInfoList to null.
                    if (response.itemInfoList == null || response.itemInfoList.size() == 0) {
                        classInfoEMpty = true;
                        mbListSize = false;
                        mItemInfoList = null;
                    } else {
                        mItemInfoList = response.itemInfoList;
                        mbListSize = true;
                    }

                    if (classInfoEMpty) {
                        showEmptyClassOrStoreToast();
                    }


                    if (response.storeItemInfoList == null || response.storeItemInfoList.size() == 0) {
                        mRecStoreItemList = null;
                    } else {
                        mRecStoreItemList = response.storeItemInfoList;
                    }

                    // The adapter receives the lists as returned, before items without a location
                    // are removed below.
                    if (mMapAdapter != null) {
                        mMapAdapter.updateItemList(mItemInfoList);
                        mMapAdapter.updateRecStoreItemList(mRecStoreItemList);
                    }

                    // Markers and the list built after this point use only items that have a
                    // location.
                    mItemInfoList = mItemMapController.removeNullLocation(mItemInfoList);

                    // Recomputes the thresholds for the new mbListSize and resets overallYScroll
                    // to the start height.
                    initValue();

                    // Sort loads keep the existing markers because the visible area has not
                    // changed.
                    if (!classInfoEMpty && !mbSortApi) {
                        drawNaverMapMarker();
                    }

                    setClassMapAdapter(mItemInfoList, mRecStoreItemList);

                    // The first ordinary load removes the skeleton and then opens the list; later
                    // ordinary loads leave the map in front with the class-list button; sort loads
                    // hide both toggles.
                    if (mbSortApi == false) {
                        if (!mbFirstLoading) {
                            mbFirstLoading = true;
                            dismissLoadingDlg();
                            loadFinishedMap(true);
                            mThisView.findViewById(R.id.textViewClassList).setVisibility(View.GONE);

                        } else {
                            Const.visible(mThisView, R.id.textViewClassList);
                            loadFinishedMap(false);
                        }
                    } else {
                        Const.gone(mThisView, R.id.layoutReSearchContainer, R.id.textViewClassList);
                        loadFinishedMap(false);

                    }

                    if (mbSelectRegion) {
                        showMapDismissLoadingDlg();
                        mbSelectRegion = false;
                    }

                    // The reset requested by the location picker happens only here, after a
                    // successful response.
                    if (mbIsFilterClear) {
                        mFilterSelectList.clear();
                        Pref.save(getContext(),
                                "KEY_INTEGER_MAP_SORT_TYPE", 0);
                        mMapAdapter.updateFilterData(mFilterSelectList);
                        mbIsFilterClear = false;
                    }

                    // Cleared at the end so the next load counts as ordinary unless its caller
                    // sets it again.
                    mbSortApi = false;

                    dismissLoadingDlg();

                    if (mThisView.findViewById(R.id.textViewClassList).getVisibility() == View.VISIBLE) {
                        mThisView.findViewById(R.id.textViewMap).setVisibility(View.GONE);
                    }

                }

            }


        });

    }

    /**
     * After 500 ms removes the skeleton and its animation and sets the camera, then optionally
     * clicks the class-list button to open the list.
     */
    private void loadFinishedMap(boolean bottomUp) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);
                mLottieAnimationView.cancelAnimation();
                mLottieAnimationView.setVisibility(View.GONE);

                LatLng latLng = new LatLng(initLat, initLng);

                // The first time, the camera goes to initLat and initLng at DEFAULT_ZOOM_LEVEL,
                // which the load set to the centre of the visible bounds; afterwards the current
                // position is re-applied.
                if (mCameraPosition == null) {
                    mCameraPosition = new CameraPosition(latLng, DEFAULT_ZOOM_LEVEL);
                } else {
                    mCameraPosition = mNaverMap.getCameraPosition();
                }

                mNaverMap.moveCamera(CameraUpdate.toCameraPosition(mCameraPosition));

                // The click runs the class-list handler exactly as a user tap would, including its
                // empty-result toast.
                if (bottomUp) {
                    mThisView.findViewById(R.id.textViewClassList).performClick();
                }
            }
        }, 500);
    }


    private void drawNaverMapMarker() {
        // Built on the main thread. The clustering object is created only while mClusterItem is
        // null; initMapClear drops it, so each load after a clear gets one with its new items.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                if (mClusterItem == null) {
                    mClusterItem = new TedNaverClustering<TedClusterItem>(getActivity(), mNaverMap);

                    // 클러스터맵에 클러스터링할 마커 추가
                    mNaverItem = getItems();
                    // 아이템이 하나도 없으면 중단한다
                    if (mNaverItem == null || mNaverItem.size() < 1) {
                        return;
                    }

                    // Every located item becomes one cluster item; the clustering decides which
                    // are drawn alone and which are grouped.
                    for (NaverItem naverItem : mNaverItem) {
                        mClusterItem.addItem(naverItem);
                    }

                    try {
                        mClusterItem.setOnClusterItemInfoWindowClickListener(new TedNaverClustering.OnClusterItemInfoWindowClickListener<NaverItem>() {
                            @Override
                            public void onInfoWindowClicked(NaverItem naverItem) {
                                if (naverItem != null) {
                                    Marker clickMarker = naverItem.getMarker();

                                    if (clickMarker == null) {
                                        return;
                                    }
                                    ItemInfo item = (ItemInfo) clickMarker.getTag();
                                    if (item == null) {
                                        return;
                                    }

                                    // initMarker clears mLastMarker at its end, so the new marker
                                    // must be stored after this call.
                                    initMarker(mLastMarker);
                                    mLastMarker = clickMarker;
                                    clickMarker.setWidth(0);
                                    clickMarker.setHeight(0);
                                    clickMarker.setIcon(OverlayImage.fromResource(R.drawable.spot_hover));

                                    drawBottomClassContainer(item, mThisView);

                                }
                            }

                            @Override
                            public void onMarkerClicked(Marker mapMarker, NaverItem clusterItem) {
                                if (clusterItem != null) {
                                    Marker clickMarker = clusterItem.getMarker();
                                    if (clickMarker == null) {
                                        return;
                                    }
                                    // Here the clicked marker is stored before its tag is checked,
                                    // so a marker without a tag still becomes the last one.
                                    initMarker(mLastMarker);
                                    mLastMarker = clickMarker;

                                    ItemInfo item = (ItemInfo) clickMarker.getTag();
                                    if (item == null) {
                                        return;
                                    }
                                    clickMarker.setWidth(0);
                                    clickMarker.setHeight(0);
                                    clickMarker.setIcon(OverlayImage.fromResource(R.drawable.spot_hover));

                                    drawBottomClassContainer(item, mThisView);
                                }

                            }
                        });
                        // Each marker the clustering draws gets the default spot icon through
                        // initMarker; since initMarker also clears mLastMarker, every draw forgets
                        // the highlighted marker.
                        mClusterItem.setOnDrawOtherMarkerListener(new TedNaverClustering.OnDrawOtherMarkerListener() {
                            @Override
                            public void onDrawMarker(NaverItem naverItem, Marker marker, HashMap<Integer, Bitmap> icons) {
                                initMarker(marker);
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Shows the card for a tapped item, together with a count of the other items
     * ItemMapController.getDupItemList groups with it; for a group, a second row opens a list of
     * all of them.
     */
    final void drawBottomClassContainer(ItemInfo item, View view) {

        if (mItemInfoList == null) {
            return;
        }
        // The count includes the tapped item itself, so a list of 4 shows 3 others.
        ArrayList<ItemInfo> itemMoreList = mItemMapController.getDupItemList(item, mItemInfoList);


        int notDupCnt = itemMoreList.size();

        LogUtil.LogD("여기 노출 되어야함 ==> " + notDupCnt);
        TextView classCntTextView = view.findViewById(R.id.textViewClassCnt);
        // A single item hides the count and the group row and uses the fully rounded card
        // background; a group splits the card into top and bottom shapes.
        if (notDupCnt <= 1) {
            Const.gone(classCntTextView);
            Const.gone(mThisView, R.id.layoutClassMapMarkerBottomContainer);

            mThisView.findViewById(R.id.layoutContainer).setBackgroundResource(R.drawable.shape_solide_white_radus_10);

        } else {
            mThisView.findViewById(R.id.layoutContainer).setBackgroundResource(R.drawable.shape_class_map_bottom_background_top);

            mThisView.findViewById(R.id.layoutClassMapMarkerBottomContainer).setBackgroundResource(R.drawable.shape_class_map_bottom_background_bottom);

            Const.visible(classCntTextView);

            Const.visible(mThisView, R.id.layoutClassMapMarkerBottomContainer);
            // For example a list of 4 items shows "외 3" in both the count and the more row.
            classCntTextView.setText("외 " + (notDupCnt - 1) + "개의 클래스");
            mTvClassMore.setText("외 " + (notDupCnt - 1) + "개 클래스 모두 보기");

            mThisView.findViewById(R.id.layoutClassMapMarkerBottomContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleFragmentActivity.startItemSimpleList(getActivity(), (itemMoreList.toArray(new ItemInfo[itemMoreList.size()])), null, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String itemIdx) {
                            if (isBookMarked) {
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                            } else {
                                imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                            }

                            try {
                                // itemIdx comes back as a string; a value that does not parse is
                                // ignored by the catch. The loop then updates the first item whose
                                // class, store or product index matches, checked in that order.
                                int _itemIdx = Integer.parseInt(itemIdx);
                                int position = 0;
                                for (ItemInfo tempItem : mItemInfoList) {
                                    if (tempItem != null && tempItem.classInfo != null) {
                                        if (tempItem.classInfo.idx == _itemIdx) {
                                            tempItem.classInfo.bookMarked = isBookMarked ? "Y" : "N";
                                            mItemInfoList.set(position, tempItem);
                                            break;
                                        }
                                    } else if (tempItem != null && tempItem.storeItemInfo != null) {
                                        if (tempItem.storeItemInfo.idx == _itemIdx) {
                                            tempItem.storeItemInfo.bookMarked = isBookMarked ? "Y" : "N";
                                            mItemInfoList.set(position, tempItem);
                                            break;
                                        }
                                    } else if (tempItem != null && tempItem.naProductInfo != null) {
                                        if (tempItem.naProductInfo.itemIdx == _itemIdx) {
                                            tempItem.naProductInfo.isBookMarked = isBookMarked;
                                            mItemInfoList.set(position, tempItem);
                                            break;
                                        }
                                    }

                                    position++;

                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            });
        }

        Const.visible(mThisView, R.id.layoutMarkerClickContainer);
        // An item is shown as a class first, then as a store item, then as a product; an item with
        // none of the three only shows the empty card.
        if (item.classInfo != null) {
            setClassInfo(item.classInfo, itemMoreList);
        } else if (item.storeItemInfo != null) {
            setStoreInfo(item.storeItemInfo, itemMoreList);
        } else if (item.naProductInfo != null) {
            setNaProductInfo(item.naProductInfo, itemMoreList);
        }
    }

    /**
     * Restores a marker to its normal icon, drawn from a layout: gray for products and for classes
     * that Const.isNaProduct flags, with a sale mark for classes that have coupons. It always
     * clears mLastMarker, even when given null.
     */
    final void initMarker(Marker marker) {
        if (marker != null) {
            if (getActivity() == null) {
                return;
            }
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_marker_layout, null, false);

            if (marker.getTag() != null) {
                ItemInfo infoItem = (ItemInfo) marker.getTag();

                ImageView imageViewSpot = (ImageView) v.findViewById(R.id.imageViewSpot);

                // Products use the gray spot, whether given as NaProductInfo or as a class index
                // that Const.isNaProduct accepts.
                if (infoItem.naProductInfo != null) {
                    imageViewSpot.setBackgroundResource(R.drawable.spot_gray);
                } else if (infoItem.classInfo != null && Const.isNaProduct(infoItem.classInfo.idx)) {
                    imageViewSpot.setBackgroundResource(R.drawable.spot_gray);
                } else {
                    imageViewSpot.setBackgroundResource(R.drawable.spot);
                }

                // The sale mark uses INVISIBLE rather than GONE, so the marker layout keeps the
                // same size with or without it.
                if (infoItem.classInfo != null) {
                    if (infoItem.classInfo.couponLabelList != null && infoItem.classInfo.couponLabelList.size() != 0) {
                        v.findViewById(R.id.imageViewSale).setVisibility(View.VISIBLE);
                    } else {
                        v.findViewById(R.id.imageViewSale).setVisibility(View.INVISIBLE);
                    }
                } else {
                    v.findViewById(R.id.imageViewSale).setVisibility(View.INVISIBLE);
                }


                marker.setWidth(0);
                marker.setHeight(0);
            } else {
                marker.setWidth(0);
                marker.setHeight(0);
            }
            marker.setIcon(OverlayImage.fromView(v));
        }
        // Callers that want to keep a marker highlighted have to set mLastMarker after calling
        // this.
        mLastMarker = null;
    }

    /**
     * Picks the short place name for the region label; the first call also sends a region name to
     * the server.
     */
    private String getAddressName(Address address) {

        // Sent once per fragment instance: SubAdminArea wins over SubLocality, which wins over
        // Locality, because each later non-null value overwrites the earlier one.
        if (mbUserLocation == false) {
            String regionName = null;
            if (address.getLocality() != null) {
                regionName = address.getLocality();
            }
            if (address.getSubLocality() != null) {
                regionName = address.getSubLocality();
            }

            if (address.getSubAdminArea() != null) {
                regionName = address.getSubAdminArea();
            }
            mbUserLocation = true;

            if (regionName != null) {
                requestUpdateUserLocation(regionName);
            }
        }

        // The label prefers the road name, then the locality, sub-locality, sub-admin area and
        // admin area.
        if (address.getThoroughfare() != null) {
            return address.getThoroughfare();
        } else if (address.getLocality() != null) {
            return address.getLocality();
        } else if (address.getSubLocality() != null) {
            return address.getSubLocality();
        } else if (address.getSubAdminArea() != null) {
            return address.getSubAdminArea();
        } else if (address.getSubAdminArea() != null) {
            return address.getSubAdminArea();
        } else if (address.getAdminArea() != null) {
            return address.getAdminArea();
        }

        // With no address part available the label keeps its current text.
        return mTvRegionName.getText().toString();
    }

    /**
     * Shows the location overlay at the last fix, only with both permissions, a ready map and a
     * fix that is not the -1 sentinel.
     */
    final void drawMyLocation() {
        if (getContext() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mNaverMap == null) {
            return;
        }

        // Returns only when both coordinates are still -1.
        if (mMyLocationLat == -1 && mMyLocationLng == -1) {
            return;
        }

        LocationOverlay locationOverlay = mNaverMap.getLocationOverlay();
        locationOverlay.setVisible(true);
        locationOverlay.setPosition(new LatLng(mMyLocationLat, mMyLocationLng));
        // Tracking is turned off so the overlay moves without dragging the camera along.
        mNaverMap.setLocationTrackingMode(LocationTrackingMode.None);
    }

    /**
     * 네이버맵 사용시 초기 설정이다.
     */
    private void initNaverMapState() {
        // Fixes the map's look and gestures once it is ready, and registers the camera, click and
        // load listeners that drive geocoding and loading.
        mNaverMap.setLiteModeEnabled(true);
        mNaverMap.getUiSettings().setCompassEnabled(false);
        mNaverMap.getUiSettings().setScaleBarEnabled(false);
        mNaverMap.getUiSettings().setZoomControlEnabled(false);
        mNaverMap.getUiSettings().setLocationButtonEnabled(false);
        // Rotation and tilt stay off so that the two screen corners read in loadDataFromServer
        // always bound the visible area.
        mNaverMap.getUiSettings().setRotateGesturesEnabled(false);
        mNaverMap.setLocationTrackingMode(LocationTrackingMode.Face);
        mNaverMap.setSymbolPerspectiveRatio(0f);

        mNaverMap.getUiSettings().setRotateGesturesEnabled(false);
        mNaverMap.getUiSettings().setTiltGesturesEnabled(false);

        // Zoom is limited to the 7 to 18 range.
        mNaverMap.setMinZoom(DEFAULT_ZOOM_LEVEL_MIN);
        mNaverMap.setMaxZoom(DEFAULT_ZOOM_LEVEL_MAX);


        // When the camera stops, the map centre is reverse-geocoded on a worker thread and the
        // region label is updated on the UI thread.
        mNaverMap.addOnCameraIdleListener(new NaverMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (mbLocationName) {
                    return;
                }

                // A filter's region move is skipped because the filter has already set the label.
                if (mbIsFilterMove) {
                    return;
                }


                // Moves made by the code only re-arm the 500 ms timer that clears mbCameraMove.
                if (mbCameraMove) {
                    mCameraMoveHandler.removeMessages(0);
                    mCameraMoveHandler.sendEmptyMessageDelayed(0, 500);
                    return;
                }

                // The centre comes from the projection of the view's midpoint, so it matches what
                // the user sees.
                final LatLng latLng = mNaverMap.getProjection().fromScreenLocation(new PointF(mMapView.getWidth() / 2, mMapView.getHeight() / 2));
                if (mGeocoder == null) {
                    mGeocoder = new Geocoder(getContext());
                }
                // Geocoder.getFromLocation blocks, so it runs off the main thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            final List<Address> mAddressList = mGeocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The flag is read again because a filter move may have
                                    // started while the geocoder was running.
                                    if (mbIsFilterMove) {
                                        return;
                                    }

                                    if (mAddressList != null && mAddressList.size() != 0) {
                                        mTvRegionName.setText(getAddressName(mAddressList.get(0)));
                                    }

                                    mbLocationName = false;
                                }
                            });

                        } catch (IOException e) {
                            // Only IOException is caught; it resets the flag without touching the
                            // label.
                            e.printStackTrace();
                            mbLocationName = false;

                        }
                    }
                }).start();
            }
        });

        // A tap on empty map restores the highlighted marker and hides the card.
        mNaverMap.setOnMapClickListener(new NaverMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull PointF pointF, @NonNull LatLng latLng) {
                if (mLastMarker != null) {
                    initMarker(mLastMarker);
                }

                Const.gone(mThisView, R.id.layoutMarkerClickContainer);

            }
        });
        // Any camera change, including moves made by the code, shows the re-search button and may
        // schedule the filter load.
        mNaverMap.addOnCameraChangeListener(new NaverMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(int i, boolean b) {
                // The button lets the user search the newly visible area.
                Const.visible(mReSearchContainer);

                // Each change seen during a filter move queues one delayed message; each queued
                // message clears the flag and loads.
                if (mbIsFilterMove) {
                    mFilterApplyHandler.sendEmptyMessageDelayed(0, 300);
                }


                // A change seen while the flag is false sets it to true 3 s later.
                if (mbCameraMove == false) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mbCameraMove = true;
                        }
                    }, 3000);
                }


            }
        });

        // The first location and data step waits for the map to load, so its projection and bounds
        // are valid when loadDataFromServer reads them.
        mNaverMap.addOnLoadListener(new NaverMap.OnLoadListener() {
            @Override
            public void onLoad() {
                checkForLocation();
            }
        });
    }


    /**
     * Sizes the skeleton image to the screen width with a 1080 by 2712 aspect, for example 720 px
     * wide gives 720 × 2712 / 1080 = 1808 px high, then starts the loading animation over it.
     */
    private void setSkeletonParams() {
        ImageView imageViewSkeleton = (ImageView) mThisView.findViewById(R.id.imageViewSkeleton);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewSkeleton.getLayoutParams();

        layoutParams.width = DisplayHelper.getDeviceWidth(requireContext());
        // Integer division truncates, so the height is rounded down.
        layoutParams.height = (layoutParams.width * 2712) / 1080;
        imageViewSkeleton.setLayoutParams(layoutParams);


        mLottieAnimationView = (LottieAnimationView) mThisView.findViewById(R.id.lottieAnimationView);

        // This is the skeleton's own LayoutParams object again, so the animation view and the
        // skeleton share one params instance with the same size.
        layoutParams = (RelativeLayout.LayoutParams) imageViewSkeleton.getLayoutParams();
        layoutParams.width = DisplayHelper.getDeviceWidth(requireContext());
        layoutParams.height = (layoutParams.width * 2712) / 1080;
        mLottieAnimationView.setLayoutParams(layoutParams);

        mLottieAnimationView.loop(true);
        mLottieAnimationView.setSpeed(0.5f);
        mLottieAnimationView.playAnimation();

    }


    /**
     * Attaches the fused location source to the map and registers the long-lived listener on the
     * GPS, passive and, when enabled, network providers; it does nothing without both permissions.
     */
    private void setMyLocationListener() {
        boolean accessFineLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean accessCoarseLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (accessFineLocationPermission && accessCoarseLocationPermission) {
            // Called from onMapReady, checkForLocation and checkMylocation's map callback, so
            // mNaverMap must already be set.
            mNaverMap.setLocationSource(locationSource);

            if (mRealLocationListener != null) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mRealLocationListener);
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mRealLocationListener);
                }
                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mRealLocationListener);
            }
        }
    }

    /**
     * Stores the map before anything else, since setMyLocationListener and initNaverMapState both
     * use it.
     */
    @Override
    public void onMapReady(@NonNull NaverMap naverMap) {
        mNaverMap = naverMap;
        setMyLocationListener();
        initNaverMapState();

        // A saved value under this key opens the filter sheet as soon as the map is ready.
        String filterName = (String) Pref.load(getContext(),
                "KEY_STR_OPEN_FILTER");

        LogUtil.LogD("KEY_STR_OPEN_FILTER => " + filterName);
        if (filterName != null) {
            showOpenFilter();
        }
    }

    private void applyFilterOrdinary() {
    }

    private void applyFilterSort() {
    }

    private void initClassView() {
    }

}
