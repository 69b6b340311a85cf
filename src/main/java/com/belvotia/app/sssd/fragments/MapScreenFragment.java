/*
 * Shows a list of classes as markers on a map, with a swipeable card pager below and the device
 * location drawn when permission allows. onCreateView builds the views and a MapView that delivers
 * the map asynchronously to onMapReady. onMapReady configures the map, builds one NaverItem per
 * located class and gives them to the clustering helper, which draws a marker for each. Tapping a
 * marker enlarges it with a downloaded thumbnail and scrolls the pager to that class; tapping it
 * again opens a detail or list screen, and swiping the pager taps the matching marker. mLastMarker
 * tracks the single enlarged marker, and bookmark changes from any screen are written back into
 * both class lists and reported to the listener given to newInstance.
 */
package com.belvotia.app.sssd.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraAnimation;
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
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.ItemMapController;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.tedclustering.clustering.TedClusterItem;
import com.belvotia.app.sssd.tedclustering.data.NaverItem;
import com.belvotia.app.sssd.tedclustering.naver.TedNaverClustering;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView hands the finished map to
 * onMapReady, where marker drawing starts; nothing touching mNaverMap can run before that.
 */
public class MapScreenFragment extends BaseFragment implements OnMapReadyCallback {

    private View mThisView;
    /**
     * Set only through newInstance and may be null, so every call site checks it first; it is told
     * the bookmark state plus the class's index in the full mClassInfoList, passed as a string.
     */
    OnBookmarkChangeListener mOnBookmarkChangeListener;
    private MapView mMapView;
    private FrameLayout mMapViewContainer;
    private NaverMap mNaverMap;
    private ViewPager2 mRecyclerViewClass;
    private LinearLayout layoutBottomContainer;
    private CameraPosition mCameraPosition;
    private Bundle mEventBundle;
    /**
     * Both coordinates start at -1, meaning no fix yet; the my-location button and drawMyLocation
     * test for that value, and only mRealLocationListener replaces it.
     */
    private double mMyLocationLat = -1;
    private double mMyLocationLng = -1;
    private LocationManager mLocationManager;
    /**
     * Once true, mTempLocationListener ignores every later fix, so only the first location from
     * any provider is used.
     */
    private boolean mbPermissionCheck = false;
    private boolean mbMyPermissionCheck = false;
    /**
     * Filled from that first fix and turned into mCameraPosition; they stay -1 if reading the
     * location fails.
     */
    private double initLat = -1;
    private double initLng = -1;
    /**
     * Groups thousands with commas, so a lowestPrice of 25000 prints as 25,000.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    /**
     * Counts markers returned by customMarker; when it reaches mNaverItem.size() the loading
     * dialog closes and the count goes back to 0 for the next pass.
     */
    private int mClusterCnt = 0;

    private FusedLocationSource locationSource;
    /**
     * Zoom used for every camera move made here; the map itself is limited to the range from 7 to
     * 18 in initNaverMapState.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 13;
    private static final int DEFAULT_ZOOM_LEVEL_MIN = 7;
    private static final int DEFAULT_ZOOM_LEVEL_MAX = 18;

    private ItemMapController mItemMapController;
    /**
     * Built by getItems in the order of mRealClassInfoList, which lets onPageSelected use a pager
     * position directly as an index here.
     */
    private List<NaverItem> mNaverItem;
    /**
     * The full list given through setClassInfoList; its indexes are the ones reported to
     * mOnBookmarkChangeListener.
     */
    ArrayList<ClassInfo> mClassInfoList;
    /**
     * The result of removeNullLocation for mClassInfoList; markers and pager pages come from this
     * list, so its indexes can differ from those of mClassInfoList.
     */
    ArrayList<ClassInfo> mRealClassInfoList;
    ClassViewAdapter mClassViewAdapter;
    /**
     * Non-null once markers are built; drawClusterItem returns early while it is set, so markers
     * are built at most once until onDestroy clears it.
     */
    private TedNaverClustering<TedClusterItem> mClusterItem;
    /**
     * Start at 0.0 and hold the last fix accepted by mRealLocationListener, which skips any fix
     * equal to them; a first fix of exactly 0.0, 0.0 is therefore skipped too.
     */
    private double mLastMyLocationLat = 0.0;
    private double mLastMyLocationLng = 0.0;
    /**
     * The marker currently shown enlarged, or null; initMarker sets it back to null, and a second
     * tap on this marker opens the detail or list screen.
     */
    Marker mLastMarker;

    /**
     * The listener and the event bundle live only in fields, not in the fragment's arguments; the
     * bundle is later read for "search_word" and gets "is_map" set before each analytics event.
     */
    public static MapScreenFragment newInstance(Bundle eventBundle, OnBookmarkChangeListener listener){
        MapScreenFragment fragment = new MapScreenFragment();
        fragment.mOnBookmarkChangeListener = listener;
        fragment.mEventBundle = eventBundle;
        return fragment;
    }

    /**
     * Stores the reference as is; getItems reads it when the map becomes ready, and bookmark
     * callbacks later change the bookmarked flag of its elements in place.
     */
    public void setClassInfoList(ArrayList<ClassInfo> classInfoList){
        mClassInfoList = classInfoList;
    }

    /**
     * The order matters: views are found before initMapView adds the MapView to their container,
     * setListener needs the pager from initView, and the MapView must get onCreate before
     * getMapAsync, since the map SDK expects the host to forward lifecycle calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_map_screen_layout, container, false);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mItemMapController = new ItemMapController(getActivity());
        initView();
        initMapView();
        setListener();

        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        return mThisView;
    }

    /**
     * Sizes the bottom card container to the full device width with a height scaled from that
     * width less 50dp. At 1080px wide and density 3 the base is 1080 - 150 = 930, giving 930 * 255
     * / 320 = 741px, or 930 * 265 / 320 = 770px when getFolderablePhone is true; integer division
     * drops the remainder.
     */
    private void initView(){
        mMapViewContainer = mThisView.findViewById(R.id.layoutMapViewContainer);
        mRecyclerViewClass = mThisView.findViewById(R.id.recyclerViewClass);
        layoutBottomContainer = mThisView.findViewById(R.id.layoutBottomContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutBottomContainer.getLayoutParams();
        layoutParams.width = DisplayHelper.getDeviceWidth(getContext());
        int width = DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.pxFromDp(getContext(), 50);
        if(DisplayHelper.getFolderablePhone(getContext())) {
            layoutParams.height = width * 265 / 320;
        } else {
            layoutParams.height = width * 255 / 320;
        }

        mRecyclerViewClass.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps three pages on each side laid out, so the neighbouring cards that peek in at the
        // edges are already bound.
        mRecyclerViewClass.setOffscreenPageLimit(3);
    }

    /**
     * The MapView is created in code with a TextureView surface and added to the container; the
     * location source is created once, with request code 101, and is only attached to the map in
     * setMyLocationListener.
     */
    private void initMapView(){
        mMapViewContainer = mThisView.findViewById(R.id.layoutMapViewContainer);
        NaverMapOptions options = new NaverMapOptions()
                .useTextureView(true);
        mMapView = new MapView(getContext(), options);
        mMapViewContainer.addView(mMapView);

        if (locationSource == null) {
            locationSource =
                    new FusedLocationSource(getActivity(), 101);
        }
    }

    private void setListener() {
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // With a fix already known, flies the camera to it at the default zoom over 1000ms;
        // otherwise it registers the real location listener again, so a later tap can move once a
        // fix arrives.
        mThisView.findViewById(R.id.imageViewMyLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMyLocationLat != -1 && mMyLocationLng != -1) {
                    CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(new LatLng(mMyLocationLat, mMyLocationLng), DEFAULT_ZOOM_LEVEL).animate(CameraAnimation.Fly, 1000);
                    mNaverMap.moveCamera(cameraUpdate);
                } else {
                    setMyLocationListener();
                }
            }
        });

        // Each page gets 30dp of margin on both sides, and each page is shifted by 50dp times its
        // offset. At density 3 the margins are 90px and the page to the right, at position 1,
        // moves 150px left, so part of the next card shows beside the current one.
        final int currentVisibleItemPx = DisplayHelper.pxFromDp(getContext(), 20 + 10);
        final int pageTranslationX = DisplayHelper.pxFromDp(getContext(), 20) + currentVisibleItemPx;
        mRecyclerViewClass.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = currentVisibleItemPx;
                outRect.left = currentVisibleItemPx;
            }
        });
        mRecyclerViewClass.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                page.setTranslationX(-pageTranslationX * position);
            }
        });
        // Resetting the previous marker first also clears mLastMarker, so the programmatic click
        // on the new page's marker takes the select branch rather than the open-screen branch
        // meant for a second tap. The position indexes mNaverItem, which shares the pager's order.
        ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if(mLastMarker != null){
                    initMarker(mLastMarker);
                }
                mNaverItem.get(position).getMarker().performClick();
            }
        };
        mRecyclerViewClass.registerOnPageChangeCallback(onPageChangeCallback);
    }

    /**
     * Builds the items from the current class list and then draws them; called from onMapReady.
     */
    private void drawNaverMapMarker() {
        mNaverItem = getItems();
        drawClusterItem();
    }

    /**
     * Returns early when the fragment is detached or when markers were already built. The loading
     * dialog opened here is closed either by customMarker after the last marker or at the end of
     * this method when there are no items.
     */
    private void drawClusterItem() {
        if (getActivity() == null) {
            return;
        }
        if (mClusterItem != null) {
            return;
        }
        showLoadingDlg();
        System.currentTimeMillis();
        mClusterItem = TedNaverClustering.with(getActivity(), mNaverMap)
                .customMarker(item -> {
                    NaverItem testItem = (NaverItem) item;
                    Marker marker = testItem.getMarker();

                    initMarker(marker);
                    testItem.setMarker(marker);
                    mClusterCnt++;
                    if (mClusterCnt == mNaverItem.size()) {
                        dismissLoadingDlg();
                        mClusterCnt = 0;
                    }
                    return marker;
                })
                .markerClickListener(item -> {
                    if (item == null || !(item instanceof NaverItem)) {
                        return null;
                    }
                    NaverItem testItem = (NaverItem) item;
                    if (testItem.getMarker() == null) {
                        return null;
                    }

                    Marker marker = testItem.getMarker();
                    // The tag is the ClassInfo attached in getItems.
                    final ClassInfo classInfo = (ClassInfo) marker.getTag();
                    if (mLastMarker != null && mLastMarker == marker) {
                        try {
                           // When getDupItemList returns more than one class for this marker, a
                           // list screen opens with all of them; with one or none, the detail
                           // screen of this class opens.
                           ArrayList<ClassInfo> classInfoList = mItemMapController.getDupItemList(classInfo, mRealClassInfoList);
                            if(classInfoList.size() > 1){
                                ClassInfo[] infoArr = new ClassInfo[classInfoList.size()];
                                infoArr = classInfoList.toArray(infoArr);
                                SingleFragmentActivity.startClassInfoList(getContext(), infoArr, "101", new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookmarked, String classIdx) {
                                        if(classInfo == null){
                                            return;
                                        }
                                        // The index is looked up separately in mRealClassInfoList
                                        // and mClassInfoList, since the filtered list may be
                                        // shorter. The full-list index, as a string, is what the
                                        // outer listener receives, not the class idx. If no idx
                                        // matches, an index ends up equal to its list size.
                                        int position = 0;
                                        for(ClassInfo info : mRealClassInfoList){
                                            if(info.idx==Integer.parseInt(classIdx)){
                                                break;
                                            }
                                            position++;
                                        }
                                        int fullPosition = 0;
                                        for(ClassInfo info : mClassInfoList){
                                            if(info.idx==Integer.parseInt(classIdx)){
                                                break;
                                            }
                                            fullPosition++;
                                        }
                                        mClassInfoList.get(fullPosition).bookMarked = isBookmarked ? "Y" : "N";
                                        mRealClassInfoList.get(position).bookMarked = mClassInfoList.get(fullPosition).bookMarked;
                                        if(mOnBookmarkChangeListener != null){
                                            mOnBookmarkChangeListener.onBookmarkChanged(isBookmarked, fullPosition+"");
                                        }
                                        // Rebinds every page so the heart icons show the new
                                        // bookmark state.
                                        mClassViewAdapter.notifyDataSetChanged();
                                    }
                                });
                            }  else {
                                // The analytics event name depends on whether the bundle holds a
                                // "search_word"; both events carry "is_map" set to "Y".
                                if(mEventBundle.getString("search_word") != null){
                                    mEventBundle.putString("is_map", "Y");
                                    Analytics.send(getContext(), classInfo, mEventBundle, "search_keyword_result_item_click");
                                } else {
                                    mEventBundle.putString("is_map", "Y");
                                    Analytics.send(getContext(), classInfo, mEventBundle, "list_item_click");
                                }
                                SingleFragmentActivity.startClassDetail(getContext(), classInfo.idx,
                                        new OnBookmarkChangeListener() {
                                            @Override
                                            public void onBookmarkChanged(boolean isBookmarked, String classIdx) {
                                                if(classInfo == null){
                                                    return;
                                                }
                                                // Example: full list idx values 5, 7 and 9, where 7
                                                // has no location, so the pager list holds 5 and 9.
                                                // For classIdx "9", position becomes 1 and
                                                // fullPosition 2, both lists get the flag, and the
                                                // outer listener receives "2".
                                                int position = 0;
                                                for(ClassInfo info : mRealClassInfoList){
                                                    if(info.idx==Integer.parseInt(classIdx)){
                                                        break;
                                                    }
                                                    position++;
                                                }
                                                int fullPosition = 0;
                                                for(ClassInfo info : mClassInfoList){
                                                    if(info.idx==Integer.parseInt(classIdx)){
                                                        break;
                                                    }
                                                    fullPosition++;
                                                }
                                                mClassInfoList.get(fullPosition).bookMarked = isBookmarked ? "Y" : "N";
                                                mRealClassInfoList.get(position).bookMarked = mClassInfoList.get(fullPosition).bookMarked;
                                                if(mOnBookmarkChangeListener != null){
                                                    mOnBookmarkChangeListener.onBookmarkChanged(isBookmarked, fullPosition+"");
                                                }

                                                mClassViewAdapter.notifyDataSetChanged();
                                            }
                                        });
                            }
                        } catch (Exception e){}
                        return null;
                    } else {
                        // First tap on this marker: it inflates the enlarged marker layout, picks
                        // the spot image by Const.isNaProduct, shows the sale label when coupon
                        // labels exist, and fills the card pager before starting the thumbnail
                        // download.
                        if (classInfo != null) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_google_map_new_window_info, null, false);
                            ImageView spotView = view.findViewById(R.id.imageViewMapMarker);
                            if (Const.isNaProduct(classInfo.idx)) {
                                spotView.setBackgroundResource(R.mipmap.ic_mytown_select_spot_gray);
                            } else {
                                spotView.setBackgroundResource(R.mipmap.ic_mytown_select_spot_gradation);
                            }

                            if (classInfo != null && classInfo.couponLabelList != null && classInfo.couponLabelList.size() != 0) {
                                view.findViewById(R.id.imageViewSaleLabel).setVisibility(View.VISIBLE);
                            } else {
                                view.findViewById(R.id.imageViewSaleLabel).setVisibility(View.INVISIBLE);
                            }
                            drawBottomClassContainer(classInfo, view);
                            RelativeLayout layout = view.findViewById(R.id.layoutMainContainer);
                            String thumbUrl = classInfo.thumbUrl;
                            // The thumbnail is fetched and decoded on a worker thread, since
                            // Android forbids network I/O on the main thread; only the icon change
                            // is posted back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        URL url = new URL(thumbUrl);
                                        final Bitmap bmp;
                                        try (InputStream is = url.openConnection().getInputStream()) {
                                            bmp = BitmapFactory.decodeStream(is);
                                        }
                                        // When decoding yields no bitmap, setIcon is never called,
                                        // so the marker keeps the icon it already had.
                                        if (bmp != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    // The fetch is asynchronous, so another marker may
                                                    // have been selected in the meantime; the thumbnail
                                                    // then applies no more. Otherwise this marker is
                                                    // reset first so only one enlarged marker is ever
                                                    // shown.
                                                    if (mLastMarker != marker) {
                                                        return;
                                                    }
                                                    if(mLastMarker != null){
                                                        initMarker(mLastMarker);
                                                    }
                                                    final CircleImageView thumbView = view.findViewById(R.id.imageView);
                                                    thumbView.setImageBitmap(bmp);
                                                    layout.setVisibility(View.VISIBLE);
                                                    // OverlayImage.fromView renders the inflated view,
                                                    // with the downloaded thumbnail in it, into the
                                                    // bitmap used as the marker icon.
                                                    OverlayImage overlayImage = OverlayImage.fromView(view);
                                                    marker.setIcon(overlayImage);
                                                    marker.setWidth(0);
                                                    marker.setHeight(0);
                                                    mLastMarker = marker;
                                                }
                                            });
                                        } else {
                                            layout.setVisibility(View.INVISIBLE);
                                        }

                                    } catch (Exception e) {
                                        layout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }).start();
                            testItem.setMarker(marker);
                            // Set right away, before the download finishes, so the UI-thread check
                            // above can tell whether this marker is still the selection, and so a
                            // second tap counts as a repeat even when no thumbnail arrives.
                            mLastMarker = marker;
                        }
                    }
                    return null;
                })
                .markerDeleteListener(item -> {
                    if (item instanceof NaverItem) {
                        NaverItem testItem = (NaverItem) item;
                        if (testItem.getMarker() != null) {
                            initMarker(testItem.getMarker());
                        }
                    }
                    return null;
                })
                // a cluster size this large keeps every marker unclustered
                .minClusterSize(100000)
                .items(mNaverItem)
                .setMapType(1)
                .clusterAnimation(false)
                .make();

        // The camera flies to the first item's location at the default zoom, so the map opens on
        // the first located class.
        if(mNaverItem != null && mNaverItem.size() > 0){
            ClassInfo classInfo = (ClassInfo) mNaverItem.get(0).getMarker().getTag();
            CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(new LatLng(classInfo.latitude,
                    classInfo.longitude), DEFAULT_ZOOM_LEVEL).animate(CameraAnimation.Fly, 1000);
            mNaverMap.moveCamera(cameraUpdate);
        } else {
            // With no items, customMarker never runs, so the loading dialog is closed here.
            dismissLoadingDlg();
        }
    }

    /**
     * Appends to mNaverItem instead of replacing it, so the list only matches the pager when it
     * was empty before. Every location level of a class is given the class's own point, and each
     * code becomes "lat::lng"; latitude 37.5 and longitude 127.0 give "37.5::127.0", so two
     * classes at the same point get equal codes.
     */
    private List<NaverItem> getItems() {
        if (mNaverItem == null) {
            mNaverItem = new ArrayList<>();
        }
        mRealClassInfoList = mItemMapController.removeNullLocation(mClassInfoList);
        // With no located list, the existing item list is returned unchanged, possibly empty, and
        // drawClusterItem then closes the loading dialog itself.
        if(mRealClassInfoList == null){
            return mNaverItem;
        }
        for(ClassInfo info : mRealClassInfoList) {
            Marker marker = new Marker();
            info.emdLat = info.latitude;
            info.emdLng = info.longitude;
            info.ctprvnLat = info.latitude;
            info.ctprvnLng = info.longitude;
            info.sigLat = info.latitude;
            info.sigLng = info.longitude;
            info.isPinCreate = false;
            info.ctprvnCode = info.latitude + "::" + info.longitude;
            info.sigCode = info.latitude + "::" + info.longitude;
            info.emdCode = info.latitude + "::" + info.longitude;
            // The tag carries the ClassInfo that click handling, initMarker and the camera move
            // read back later.
            marker.setTag(info);
            LatLng markerPosition = new LatLng(info.latitude, info.longitude);
            marker.setPosition(markerPosition);
            NaverItem creator = new NaverItem(markerPosition.latitude, markerPosition.longitude, marker);
            mNaverItem.add(creator);
        }
        return mNaverItem;
    }

    /**
     * Shows the card pager for the tapped class and writes a count on the marker view. When
     * getDupItemList returns 3 classes, the text shows 2, the count of the others; with 1 or fewer
     * it is hidden. The adapter is created once and updated on later calls.
     */
    private void drawBottomClassContainer(final ClassInfo classInfo, View view){
        if(mRealClassInfoList == null || mRealClassInfoList.size() == 0){
            return;
        }
        layoutBottomContainer.setVisibility(View.VISIBLE);
        ArrayList<ClassInfo> classMoreList = mItemMapController.getDupItemList(classInfo, mRealClassInfoList);
        int moreCount = classMoreList.size();
        TextView textViewClaassCnt = view.findViewById(R.id.textViewClassCnt);
        if(moreCount <= 1) {
            textViewClaassCnt.setVisibility(View.GONE);
        } else {
            textViewClaassCnt.setText("외 "+(moreCount-1)+"개의 클래스");
            textViewClaassCnt.setVisibility(View.VISIBLE);
        }
        if(mClassViewAdapter == null) {
            mClassViewAdapter = new ClassViewAdapter(mRealClassInfoList, classMoreList);
            mRecyclerViewClass.setAdapter(mClassViewAdapter);
        } else {
            mClassViewAdapter.updateData(mRealClassInfoList, classMoreList);
        }

        // Finds the tapped class in the pager list by idx; when no idx matches, the pager goes to
        // page 0. A page change made here also reaches the onPageSelected callback from
        // setListener.
        int position = 0;
        for(int i = 0;i<mRealClassInfoList.size();i++){
            if(classInfo.idx == mRealClassInfoList.get(i).idx){
                position = i;
                break;
            }
        }
        mRecyclerViewClass.setCurrentItem(position);
    }

    /**
     * Gives a marker the small spot icon: gray when Const.isNaProduct holds for its class, the
     * normal spot otherwise, with the sale icon only when the class has coupon labels. It clears
     * mLastMarker even for a null marker, but returns without clearing it when the fragment is
     * detached.
     */
    final void initMarker(Marker marker) {
        if (marker != null) {
            if (getActivity() == null) {
                return;
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_marker_layout, null, false);

            if (marker.getTag() != null) {
                ClassInfo classInfo = (ClassInfo) marker.getTag();
                ImageView spotView = view.findViewById(R.id.imageViewSpot);
                if (classInfo != null && Const.isNaProduct(classInfo.idx)) {
                    spotView.setBackgroundResource(R.drawable.spot_gray);
                } else {
                    spotView.setBackgroundResource(R.drawable.spot);
                }

                if (classInfo != null) {
                    if (classInfo.couponLabelList != null && classInfo.couponLabelList.size() != 0) {
                        view.findViewById(R.id.imageViewSale).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.imageViewSale).setVisibility(View.INVISIBLE);
                    }
                } else {
                    view.findViewById(R.id.imageViewSale).setVisibility(View.INVISIBLE);
                }
                marker.setWidth(0);
                marker.setHeight(0);
            } else {
                marker.setWidth(0);
                marker.setHeight(0);
                view.findViewById(R.id.imageViewSale).setVisibility(View.INVISIBLE);
            }

            OverlayImage overlayImage = OverlayImage.fromView(view);
            marker.setIcon(overlayImage);
        }
        mLastMarker = null;
    }

    /**
     * Acts only when both location permissions are granted. It attaches the location source to the
     * map and asks the GPS, network and passive providers for updates with no minimum time or
     * distance, so every fix reaches mRealLocationListener. mNaverMap must already be set.
     */
    private void setMyLocationListener() {
        if(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(mRealLocationListener != null) {
                mNaverMap.setLocationSource(locationSource);
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, mRealLocationListener);
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, mRealLocationListener);
                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0.0f, mRealLocationListener);
            }
        }
    }

    /**
     * Places the location overlay by hand at the last accepted fix; it returns without drawing
     * when detached, without permission, before the map is ready or before any fix.
     */
    private void drawMyLocation() {
        if(getContext() == null) {
            return;
        }
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if(mNaverMap == null) {
            return;
        }

        // The check uses both values, so a fix where only one coordinate equals -1 is still drawn.
        if(mMyLocationLat == -1 && mMyLocationLng == -1) {
            return;
        }
        LocationOverlay locationOverlay = mNaverMap.getLocationOverlay();
        locationOverlay.setVisible(true);
        locationOverlay.setPosition(new LatLng(mMyLocationLat, mMyLocationLng));
        // Tracking goes from the Face mode set in initNaverMapState to None once the overlay has
        // been placed by hand.
        mNaverMap.setLocationTrackingMode(LocationTrackingMode.None);
    }

    /**
     * The map is stored before configuration and marker drawing, since both read mNaverMap.
     */
    @Override
    public void onMapReady(@NonNull NaverMap naverMap) {
        mNaverMap = naverMap;
        initNaverMapState();
        drawNaverMapMarker();
    }

    /**
     * Turns on lite mode, hides the compass, scale bar, zoom and location buttons, disables
     * rotation and tilt, limits zoom to 7 to 18 and sets the default camera animation to 1000ms.
     */
    private void initNaverMapState() {
        mNaverMap.setLiteModeEnabled(true);
        mNaverMap.getUiSettings().setCompassEnabled(false);
        mNaverMap.getUiSettings().setScaleBarEnabled(false);
        mNaverMap.getUiSettings().setZoomControlEnabled(false);
        mNaverMap.getUiSettings().setLocationButtonEnabled(false);
        mNaverMap.getUiSettings().setRotateGesturesEnabled(false);
        mNaverMap.setLocationTrackingMode(LocationTrackingMode.Face);
        mNaverMap.setSymbolPerspectiveRatio(0.0f);
        mNaverMap.getUiSettings().setRotateGesturesEnabled(false);
        mNaverMap.getUiSettings().setTiltGesturesEnabled(false);

        mNaverMap.setMinZoom(DEFAULT_ZOOM_LEVEL_MIN);
        mNaverMap.setMaxZoom(DEFAULT_ZOOM_LEVEL_MAX);
        mNaverMap.setDefaultCameraAnimationDuration(1000);
        mNaverMap.addOnCameraIdleListener(new NaverMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
            }
        });
        // A tap on empty map shrinks the enlarged marker and hides the card pager.
        mNaverMap.setOnMapClickListener(new NaverMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull PointF pointF, @NonNull LatLng latLng) {
                if(mLastMarker != null) {
                    initMarker(mLastMarker);
                }
                layoutBottomContainer.setVisibility(View.GONE);
            }
        });
        mNaverMap.addOnCameraChangeListener(new NaverMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(int reason, boolean animated) {

            }
        });
        // Location handling, including any permission prompt, starts only after the map has
        // loaded.
        mNaverMap.addOnLoadListener(new NaverMap.OnLoadListener() {
            @Override
            public void onLoad() {
                checkForLocation();
            }
        });
    }

    /**
     * From API 28, LocationManager.isLocationEnabled answers directly; before that, the secure
     * LOCATION_MODE setting is read, and a missing setting counts as off.
     */
    private boolean isEnableLocationSystem() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int locationMode = 0;
            locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    /**
     * With both permissions granted it registers both listeners at once. Otherwise TedPermission
     * asks for both; on grant it checks again and registers the same listeners, and on denial
     * nothing is registered, so the map runs without a location.
     */
    private void checkForLocation() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //gps setting
            setMyLocationListener();
            // The temporary listener keeps only the first fix from any of the three providers and
            // then removes itself.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, mTempLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, mTempLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0.0f, mTempLocationListener);
        } else {
            TedPermission.with(getActivity())
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                setMyLocationListener();
                                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, mTempLocationListener);
                                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, mTempLocationListener);
                                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0.0f, mTempLocationListener);
                            }
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        }
                    })
                    .setDeniedMessage("거부를 누르시면 현재 위치 주소 가져오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [하루공방] > [앱권한] 에서 설정하실 수 있습니다.")
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check();
        }
    }

    /**
     * Each lifecycle call is forwarded to the MapView, as the map SDK requires; the null check
     * skips forwarding once onDestroy has released the view.
     */
    @Override
    public void onStart(){
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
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

    /**
     * Clears the clustered items before the map is destroyed, then removes both location listeners
     * so the LocationManager no longer calls into this fragment.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        SingleFragmentActivity.removeClassList();
        if(mClusterItem != null){
            mClusterItem.clearItems();
            mClusterItem = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }

        if(mLocationManager != null) {
            mLocationManager.removeUpdates(mTempLocationListener);
            mLocationManager.removeUpdates(mRealLocationListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Takes the first fix only: the flag is set before reading, so fixes from other providers that
     * arrive later return at once, and the finally block removes the listener even when reading
     * the location throws. In that case the camera position is built from the old values, -1 and
     * -1 on first use.
     */
    private LocationListener mTempLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mbPermissionCheck) {
                return;
            }
            mbPermissionCheck = true;
            try {
                initLat = location.getLatitude();
                initLng = location.getLongitude();
            } catch (Exception e) {
            } finally {
                mLocationManager.removeUpdates(this);
            }
            LatLng latLng = new LatLng(initLat, initLng);
            mCameraPosition = new CameraPosition(latLng, DEFAULT_ZOOM_LEVEL);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
        @Override
        public void onProviderEnabled(String provider) {

        }
        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Skips a fix identical to the last accepted one; otherwise it stores the fix, draws the
     * overlay and then records the fix as the last one. Any exception is swallowed.
     */
    private LocationListener mRealLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                if(Double.compare(mLastMyLocationLat, location.getLatitude()) == 0
                        && Double.compare(mLastMyLocationLng, location.getLongitude()) == 0){
                    return;
                }
                mMyLocationLat = location.getLatitude();
                mMyLocationLng = location.getLongitude();
                drawMyLocation();
                mLastMyLocationLat = mMyLocationLat;
                mLastMyLocationLng = mMyLocationLng;
            } catch (Exception e) {

            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
        @Override
        public void onProviderEnabled(String provider) {

        }
        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Its own mClassInfoList hides the fragment's field and holds the pager list,
     * mRealClassInfoList; MapScreenFragment.this.mClassInfoList reaches the full list.
     * mClassMoreList belongs to the class last tapped on the map, so every page shares it.
     */
    class ClassViewAdapter extends RecyclerView.Adapter {
        private ArrayList<ClassInfo> mClassInfoList;
        private ArrayList<ClassInfo> mClassMoreList;

        public ClassViewAdapter(ArrayList<ClassInfo> classInfoList, ArrayList<ClassInfo> classMoreList){
            mClassInfoList = classInfoList;
            mClassMoreList = classMoreList;
        }

        /**
         * Replaces both references and rebinds every page.
         */
        public void updateData(ArrayList<ClassInfo> classInfoList, ArrayList<ClassInfo> classMoreList){
            mClassInfoList = classInfoList;
            mClassMoreList = classMoreList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_class_list_map, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position1) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if(mClassMoreList != null && mClassMoreList.size() > 1){
                viewHolder.textViewMoreCount.setVisibility(View.VISIBLE);
                viewHolder.textViewMoreCount.setText(String.format("외 %d개 클래스 모두 보기 >", mClassMoreList.size() - 1));
            } else {
                viewHolder.textViewMoreCount.setVisibility(View.INVISIBLE);
            }

            final ClassInfo classInfo = mClassInfoList.get(position1);
            if(classInfo != null) {
                viewHolder.layoutItemClassContainer.setVisibility(View.VISIBLE);
                viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
                viewHolder.textViewLocation.setVisibility(View.VISIBLE);
                viewHolder.textViewCategoryName.setText(Const.getClassCourseName(getActivity(), classInfo.course, classInfo.totalMeetingCount));
                viewHolder.textViewLocation.setText(classInfo.locDesc == null ? "" : "· " + classInfo.locDesc);
                viewHolder.textViewItemTitle.setText(classInfo.title);
                GlideWrapper.LoadImage(getActivity(), classInfo.thumbUrl, viewHolder.imageViewClass);
                if (classInfo.bookMarked != null && classInfo.bookMarked.equals("Y")) {
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                } else {
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                }

                viewHolder.imageViewClassCloseCover.setVisibility(View.GONE);

                // Holders are recycled, so labels from an earlier bind are removed before new ones
                // are added.
                if(viewHolder.textViewCouponLabel.getChildCount() != 0) {
                    viewHolder.textViewCouponLabel.removeAllViews();
                }

                if (classInfo.couponLabelList != null && classInfo.couponLabelList.size() > 0) {
                    // At most three coupon labels are passed to drawTagLabel.
                    final int MAX_LABEL_COUNT = 3;
                    View couponLabelView = ImageHelper.drawTagLabel(getActivity(), classInfo.couponLabelList, MAX_LABEL_COUNT);
                    if (couponLabelView != null) {
                        viewHolder.textViewCouponLabel.addView(couponLabelView);
                    }
                }

                if (classInfo.isPremiumAuthor) {
                    viewHolder.imageViewTop30Badge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
                }

                if (classInfo.saleLabel != null) {
                    viewHolder.textViewDiscountPercent.setText(classInfo.saleLabel);
                    viewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                }
                // The suffix gains a tilde when price differs from lowestPrice: price 30000 with
                // lowestPrice 25000 shows 25,000 followed by the suffix with the tilde. The text
                // is written again at the end of the bind.
                String str = classInfo.price == classInfo.lowestPrice ? "원" : "원~";
                viewHolder.textViewCurrentPrice.setText(formatter.format(classInfo.lowestPrice) + str);

                viewHolder.textViewLabel.setVisibility(View.VISIBLE);
                if (viewHolder.textViewLabel.getChildCount() > 0) {
                    viewHolder.textViewLabel.removeAllViews();
                }

                // The close cover is decided last, in this order: sold out, will open, state 1,
                // and hidden otherwise.
                final int closeState = classInfo.classState;
                if (closeState == 0) { //정상
                    viewHolder.imageViewClassCloseCover.setVisibility(View.GONE);
                }
                if(classInfo.isQuickReserve) {
                    viewHolder.imageViewQuickLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                }

                // This fixed label takes precedence; when it is drawn, the quick-reserve icon is
                // hidden even for quick-reserve classes.
                if (classInfo.isOnlyssdc) { //only 가 우선
                    List<LabelInfo> labelInfoList = new ArrayList<>();
                    LabelInfo info = new LabelInfo();
                    info.title = "ONLY 하루공방";
                    info.endColor = "#8094ff";
                    info.startColor = "#ff5862";
                    info.textColorCode = "#ffffff";
                    labelInfoList.add(info);
                    View tagLabel = ImageHelper.drawTagLabel(getActivity(), labelInfoList);
                    if (tagLabel != null) {
                        viewHolder.textViewLabel.addView(tagLabel);
                        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    }
                }

                // The class's own labels are drawn only when it is neither quick-reserve nor
                // carries the flag above.
                if(!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
                    if (classInfo.labelInfos != null && classInfo.labelInfos.size() > 0) {
                        viewHolder.textViewLabel.setVisibility(View.VISIBLE);
                        if (viewHolder.textViewLabel.getChildCount() != 0) {
                            viewHolder.textViewLabel.removeAllViews();
                        }

                        View tagLabel = ImageHelper.drawTagLabel(getActivity(), classInfo.labelInfos);
                        if (tagLabel != null) {
                            viewHolder.textViewLabel.addView(tagLabel);
                        }
                    } else {
                        viewHolder.textViewLabel.setVisibility(View.GONE);
                    }
                }
                if(classInfo.isSoldOut) {
                    Const.visible(viewHolder.imageViewClassCloseCover);
                    viewHolder.textViewClassState.setText(getActivity().getResources().getString(R.string.sold_out));
                } else if(classInfo.isWillOpen) {
                    Const.visible(viewHolder.imageViewClassCloseCover);
                    viewHolder.textViewClassState.setText(getActivity().getResources().getString(R.string.will_open));
                } else if (closeState == 1) {
                    Const.visible(viewHolder.imageViewClassCloseCover);
                } else {
                    Const.gone(viewHolder.imageViewClassCloseCover);
                }


                if(classInfo.isAdClass){
                    viewHolder.textViewAdBadege.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewAdBadege.setVisibility(View.GONE);
                }

                // Satisfaction 98 with replyCount 12 gives text that starts with "98%" and ends
                // with "(12)".
                if (classInfo.satisfaction != null) {
                    viewHolder.textViewSatisfaction.setText(classInfo.satisfaction.toString() + "% 만족(" + classInfo.replyCount + ")");
                    viewHolder.textViewSatisfaction.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewSatisfaction.setVisibility(View.GONE);
                }

                // Classes where Const.isNaProduct holds and priceInfo is present show that string
                // in place of the formatted price.
                if (Const.isNaProduct(classInfo.idx) && classInfo.priceInfo != null) {
                    viewHolder.textViewCurrentPrice.setText(classInfo.priceInfo);
                } else {
                    str = classInfo.price == classInfo.lowestPrice ? "원" : "원~";
                    viewHolder.textViewCurrentPrice.setText(formatter.format(classInfo.lowestPrice) + str);
                }
            }
        }

        /**
         * One page per located class.
         */
        @Override
        public int getItemCount() {
            return mClassInfoList.size();
        }

        /**
         * Views are looked up once per holder. The image container height is scaled from the
         * device width less 56dp: at 1080px and density 3 the base is 912, giving 912 * 147 / 320
         * = 418px, or 413px with the 145 ratio when getFolderablePhone is true.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewMoreCount;
            RoundedImageView imageViewClass;
            RelativeLayout imageViewClassCloseCover;
            TextView textViewCurrentPrice;
            TextView textViewDiscountPercent;
            TextView textViewClassState;
            LinearLayout textViewLabel;
            FlowLayout textViewCouponLabel;
            ImageView imageViewHart;
            TextView textViewInstallmentInfo;
            TextView textViewSatisfaction;
            LinearLayout layoutItemClassContainer;
            LinearLayout layoutItemStoreContainer;
            ImageView imageViewTop30Badge;
            TextView textViewCategoryName;
            TextView textViewItemTitle;
            TextView textViewLocation;
            TextView textViewAdBadege;
            LinearLayout layoutItemRatingContainer;
            TextView textViewRatingTotal;
            TextView textViewTotalSalePrice;
            ImageView imageViewQuickLabel;
            RelativeLayout layoutImageContainer;

            public ViewHolder(View itemView) {
                super(itemView);

                layoutImageContainer = itemView.findViewById(R.id.layoutImageContainer);
                textViewMoreCount = itemView.findViewById(R.id.textViewMoreCount);
                imageViewClass = itemView.findViewById(R.id.imageViewClass);
                imageViewClassCloseCover = itemView.findViewById(R.id.imageViewClassCloseCover);
                textViewCurrentPrice = itemView.findViewById(R.id.textViewCurrentPrice);
                textViewDiscountPercent = itemView.findViewById(R.id.textViewDiscountPercent);
                textViewClassState = itemView.findViewById(R.id.textViewClassState);
                textViewLabel = itemView.findViewById(R.id.textViewLabel);
                textViewCouponLabel = itemView.findViewById(R.id.textViewCouponLabel);
                imageViewHart = itemView.findViewById(R.id.imageViewHart);
                textViewInstallmentInfo = itemView.findViewById(R.id.textViewInstallmentInfo);
                textViewSatisfaction = itemView.findViewById(R.id.textViewSatisfaction);
                layoutItemClassContainer = itemView.findViewById(R.id.layoutItemClassContainer);
                layoutItemStoreContainer = itemView.findViewById(R.id.layoutItemStoreContainer);
                imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge);
                textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
                textViewItemTitle = itemView.findViewById(R.id.textViewItemTitle);
                textViewLocation = itemView.findViewById(R.id.textViewLocation);
                textViewAdBadege = itemView.findViewById(R.id.textViewAdBadege);
                layoutItemRatingContainer = itemView.findViewById(R.id.layoutItemRatingContainer);
                textViewRatingTotal = itemView.findViewById(R.id.textViewRatingTotal);
                textViewTotalSalePrice = itemView.findViewById(R.id.textViewTotalSalePrice);
                imageViewQuickLabel = itemView.findViewById(R.id.imageViewQuickLabel);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutImageContainer.getLayoutParams();
                int width = DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.pxFromDp(getContext(), 56);
                if(DisplayHelper.getFolderablePhone(getContext())) {
                    layoutParams.height = width * 145 / 320;
                } else {
                    layoutParams.height = width * 147 / 320;
                }

                // With a shared list of one class, the tap opens the detail of this page's class;
                // with more, it opens the list screen for the class last tapped on the map,
                // whatever page was tapped. An empty list does nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClassMoreList == null || mClassMoreList.size() == 0) {
                            return;
                        }
                        final ClassInfo[] classList = mClassMoreList.toArray(new ClassInfo[mClassMoreList.size()]);
                        if (classList == null) {
                            return;
                        }
                        if (classList.length <= 1) {
                            // getAdapterPosition returns a negative value when the holder is no
                            // longer bound, and the tap is then ignored.
                            final int position = getAdapterPosition();
                            if (position < 0) {
                                return;
                            }
                            final ClassInfo classInfo = mClassInfoList.get(position);
                            if(mEventBundle.getString("search_word") != null){
                                mEventBundle.putString("is_map", "Y");
                                Analytics.send(getContext(), classInfo, mEventBundle, "search_keyword_result_item_click");
                            } else {
                                mEventBundle.putString("is_map", "Y");
                                Analytics.send(getContext(), classInfo, mEventBundle, "list_item_click");
                            }
                            SingleFragmentActivity.startClassDetail(getContext(), classInfo.idx,
                                    new OnBookmarkChangeListener() {
                                        @Override
                                        public void onBookmarkChanged(boolean isBookmarked, String classIdx) {
                                            // The position was captured at tap time and indexes
                                            // the pager list; the outer listener gets the class's
                                            // index in the full list from indexOf, which is -1 if
                                            // it is not found.
                                            mClassInfoList.get(position).bookMarked = isBookmarked ? "Y" : "N";
                                            mRealClassInfoList.get(position).bookMarked = mClassInfoList.get(position).bookMarked;
                                            if(mOnBookmarkChangeListener != null){
                                                mOnBookmarkChangeListener.onBookmarkChanged(isBookmarked, MapScreenFragment.this.mClassInfoList.indexOf(classInfo)+"");
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });
                        } else {
                            SingleFragmentActivity.startClassInfoList(getContext(), classList, "101", new OnBookmarkChangeListener() {
                                @Override
                                public void onBookmarkChanged(boolean isBookmarked, String classIdx) {
                                    if(classList == null){
                                        return;
                                    }
                                    // The pager index is found by matching idx in
                                    // mRealClassInfoList, and only that page is rebound
                                    // afterwards.
                                    int position = 0;
                                    for(ClassInfo info : mRealClassInfoList){
                                        if(info.idx==Integer.parseInt(classIdx)){
                                            break;
                                        }
                                        position++;
                                    }
                                    mClassInfoList.get(position).bookMarked = isBookmarked ? "Y" : "N";
                                    mRealClassInfoList.get(position).bookMarked = mClassInfoList.get(position).bookMarked;
                                    if(mOnBookmarkChangeListener != null){
                                        mOnBookmarkChangeListener.onBookmarkChanged(isBookmarked, MapScreenFragment.this.mClassInfoList.indexOf(mClassInfoList.get(position))+"");
                                    }
                                    notifyItemChanged(position);
                                }
                            });
                        }
                    }
                });

                // Sends the bookmark request for this page's class, coded "NAP" or "C" by
                // Const.isNaProduct. The result updates the class's flag in the pager list, is
                // reported with the class's index in the full list, and rebinds all pages.
                imageViewHart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = getAdapterPosition();
                        if (position < 0) {
                            return;
                        }
                        final ClassInfo classInfo = mClassInfoList.get(position);
                        if (classInfo == null) {
                            return;
                        }
                        String code = Const.isNaProduct(classInfo.idx) ? "NAP" : "C";
                        mRequestCommon.requestBookMark(classInfo, code, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String classIdx) {
                                mClassInfoList.get(position).bookMarked = isBookmarked ? "Y" : "N";
                                mRealClassInfoList.get(position).bookMarked = mClassInfoList.get(position).bookMarked;
                                if(mOnBookmarkChangeListener != null){
                                    mOnBookmarkChangeListener.onBookmarkChanged(isBookmarked, MapScreenFragment.this.mClassInfoList.indexOf(classInfo)+"");
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }
    }
}
