/*
 * Shows a paged two-column grid of classes near the user's chosen region, fetched from the app
 * main server endpoint and filtered and sorted by values stored in preferences. Each refresh
 * (sort, filter, region, category or a location fix) follows the same steps: clear classInfoList,
 * reset reqPage to 0, drop the reply info held here and in the adapter, then call
 * sendReqClassList. The response handler appends the page to classInfoList and rebuilds the
 * adapter from an array copy. When a class list response fails, mbNaProduct switches the next
 * request to a product list built from different preference keys. Choosing the distance sort
 * (index 5) first asks for location permission and waits for one location fix before reloading.
 */
package com.belvotia.app.sssd.list;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.NeighborClassAdapter;
import com.belvotia.app.sssd.dialog.bottom.FilterBottomDialog;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder;
import com.belvotia.app.sssd.fragments.location.LocationSearchFragment;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * Hosts the list screen and handles clicks for its own header controls through onClick; most
 * behaviour is driven by preference values read at request time rather than by fields.
 */
public class NeighborClassFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String REQUEST_TYPE = "REQUEST_TYPE";
    /**
     * When reqType equals this value, initDetailConditionLayout shows the category, greeting and
     * region header; any other value hides it.
     */
    public static final int TOWN_LIST = 10000;
    NestedScrollView layoutNoData;
    ProgressBar loadingProgressBar;
    RecyclerView resultRecyclerView;
    NeighborClassAdapter classRecyclerViewAdapter;
    TextView textViewClassCategory, textViewShowMoreTitle;
    RelativeLayout layoutDetailConditions;
    private RequestCommon mRequestCommon;
    private OnCompleteListener onCompleteListener;
    /**
     * Keeps 5 when the fragment has no arguments, which hides the detail conditions block because
     * 5 is not TOWN_LIST.
     */
    int reqType = 5;
    /**
     * Zero-based page sent to the server; every refresh resets it to 0 and only the endless scroll
     * listener increments it.
     */
    int reqPage = 0;
    /**
     * Set while a progress-bar request is in flight so onLoadMore does not stack a second page
     * request on top of it.
     */
    boolean loading = false;
    /**
     * Keeps onLoadMore from paging until setAdapter has run once, so scroll events during the
     * first layout cannot request page 1 before page 0 arrives.
     */
    private boolean mbFirstLoading = true;
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }
    /**
     * Holds every page loaded since the last reset; the adapter is always given a fresh array copy
     * made with toArray, and bookmark callbacks index into this list by position.
     */
    ArrayList<ClassInfo> classInfoList = new ArrayList<>();
    /**
     * Filled only from the first successful response after a reset, when the adapter has no reply
     * info yet, and handed to the adapter in setAdapter.
     */
    private ReplyInfo[] mReplyInfo;
    private boolean isCheckReviewPopup = false;
    private boolean isOpenedReviewPopup = false;
    private CollapsingToolbarLayout layoutCollapsingToolbar;
    /**
     * Sent as cLatitude and cLongitude on every class list request; these starting values are used
     * until a location fix replaces them.
     */
    private double mLatitude=37.5305195, mLongitude=126.9634576;
    /**
     * Set by the first location fix and never cleared, so from then on requests show the loading
     * dialog instead of the inline progress bar.
     */
    private boolean mbCenterLoading=false;
    private boolean mbFilterAnalytics = false;
    /**
     * Chooses getReqNaProductList over getClassListInfo in sendReqClassList; set by a failed class
     * list response and cleared by each user-driven refresh.
     */
    private boolean mbNaProduct = false;
    boolean bDataRefreshed = false;
    RegionInfo regionInfo;
    /**
     * Stores requestType in the argument bundle so it survives fragment re-creation and is read
     * back in onCreate.
     */
    public static NeighborClassFragment newInstance(int requestType) {
        NeighborClassFragment fragment = new NeighborClassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_TYPE, requestType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arms a single review prompt check for the next onResume.
     */
    public void setCheckMoveToReviews() {
        isCheckReviewPopup = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the request helper only once, even if onCreate runs again on the same instance.
        if (mRequestCommon==null) {
            mRequestCommon = new RequestCommon(getActivity());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            reqType = bundle.getInt(REQUEST_TYPE);
        }
    }

    /**
     * Returns a value from 0 to i inclusive; getRand(5) has six outcomes, so it returns 0 about
     * one time in six.
     */
    private int getRand(int i) {
        Random rand = new Random();
        return rand.nextInt((i - 0) + 1) + 0;
    }

    /**
     * Reloads the list for a sort choice: every index except 5 resets and requests at once, while
     * 5 (distance) needs location permission and reloads only when a fix arrives.
     */
    private void filterSortResult(int filterSortIndex) {
        // The non-distance path sends the request right away, so the current coordinates stay
        // whatever they were last set to.
        if (filterSortIndex != 5) {
            if (classInfoList.size() != 0) {
                classInfoList.clear();
            }
            reqPage = 0;
            setListSortName();
            if (classRecyclerViewAdapter!=null) {
                // The adapter's reply info is cleared too, because sendReqClassList only takes new
                // reply info when the adapter has none.
                classRecyclerViewAdapter.mReplyInfo = null;
                classRecyclerViewAdapter.scrollX();
            }
            mReplyInfo = null;
            mbNaProduct = false;
            sendReqClassList();
            bDataRefreshed = true;
            return;
        }
        // Runs after the permission check; the granted branch registers for updates and the reload
        // happens later inside onLocationChanged.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // A listener from an earlier pick is dropped before the new one is registered.
                if (mLocationListener != null) mLocationManager.removeUpdates(mLocationListener);
                // Handles only the first fix: it stores the coordinates, runs the same reset and
                // reload as the other sorts, then unregisters itself.
                mLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        double mLat = location.getLatitude();
                        double mLong = location.getLongitude();
                        mLatitude = mLat;
                        mLongitude = mLong;
                        if (classInfoList.size()!= 0) {
                            classInfoList.clear();
                        }
                        // Switches this and all later requests to the loading dialog, which the
                        // response handler dismisses.
                        mbCenterLoading=true;
                        reqPage = 0;
                        setListSortName();
                        if (classRecyclerViewAdapter != null) {
                            classRecyclerViewAdapter.mReplyInfo = null;
                            classRecyclerViewAdapter.scrollX();
                        }
                        mReplyInfo = null;
                        mbNaProduct = false;
                        sendReqClassList();
                        bDataRefreshed = true;
                        // removeUpdates drops the listener from every provider it was registered
                        // with, so the three registrations below give one reload, not three.
                        mLocationManager.removeUpdates(this);
                    }

                    // Status and provider changes only dismiss the loading dialog; they never
                    // trigger a request.
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        dismissLoadingDlg();
                    }

                    public void onProviderEnabled(String provider) {
                        dismissLoadingDlg();
                    }

                    public void onProviderDisabled(String provider) {
                        dismissLoadingDlg();
                    }
                };
                // The same listener is registered with GPS, passive and network providers with
                // zero minimum time and distance, so whichever provider reports first drives the
                // reload.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mLocationListener);
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
            }

            // A denial does nothing here, so no request is sent from this path and the list keeps
            // its current contents.
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            }
        };
        // Asks for both fine and coarse location; the Korean text is the message the library shows
        // when the user refuses.
        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setDeniedMessage("거부를 누르시면 현재 위치 주소 가져오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [솜씨당] > [앱권한] 에서 설정하실 수 있습니다.")
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();
    }

    /**
     * Shows the empty view when the list is null or empty, otherwise shows the grid and the map
     * marker button that opens the map view of the same list.
     */
    private void updateRecyclerView() {
        if (classInfoList == null || classInfoList.size() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
            mThisView.findViewById(R.id.imageViewMapMarker).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.imageViewMapMarker).setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The prompt can open at most once per fragment instance, and only after
        // setCheckMoveToReviews armed it and the stored flag is still false.
        if (!isOpenedReviewPopup) {
            if (isCheckReviewPopup) {
                if (!Pref.loadBoolean(getActivity(), "KEY_BOOL_CHECK_MOVE_TO_REVIEW", false)) {
                    // A one-in-six draw decides whether to show the prompt; the armed flag is
                    // cleared below either way, so each arming gives one chance.
                    if (getRand(5) == 0) {
                        Const.showAppReview(getActivity(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {

                            }
                        });
                        isOpenedReviewPopup = true;
                    }
                }
                isCheckReviewPopup = false;
            }
        }
    }

    /**
     * Root of the inflated layout; helpers look up child views through it, so they must not run
     * before onCreateView sets it.
     */
    private View mThisView;

    @Override
    public void onDestroy() {
        // Unregisters a listener still waiting for a fix, so no location callback can reach the
        // fragment after it is destroyed.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Call order below matters: layoutCollapsingToolbar must be set before setStatusBarView,
        // and initButtons must assign textViewShowMoreTitle before setTitleBar's offset listener
        // and initDetailConditionLayout use it.
        mThisView = inflater.inflate(R.layout.fragment_neighbor_class, container, false);
        ImageView imageViewEmpty = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
        imageViewEmpty.setBackgroundResource(Const.getEmptyImage());
        layoutCollapsingToolbar = (CollapsingToolbarLayout) mThisView.findViewById(R.id.layoutCollapsingToolbar);
        setStatusBarView();
        layoutNoData = (NestedScrollView) mThisView.findViewById(R.id.layoutNoData);
        resultRecyclerView = (RecyclerView) mThisView.findViewById(R.id.resultRecyclerView);
        loadingProgressBar = (ProgressBar) mThisView.findViewById(R.id.loadingProgressBar);
        loadingProgressBar.setVisibility(View.GONE);
        layoutDetailConditions = (RelativeLayout) mThisView.findViewById(R.id.layoutDetailConditions);
        mThisView.findViewById(R.id.layoutSearchCategory).setOnClickListener(this);
        textViewClassCategory = (TextView) mThisView.findViewById(R.id.textViewClassCategory);
        // Picks the saved region; a null database result leaves regionInfo null, and
        // initDetailConditionLayout then shows a fixed fallback label.
        RegionInfo[] regionInfoListTemp=RegionInfoBuilder.getMyRegionDB(getActivity());
        if (regionInfoListTemp==null){
            regionInfo=null;
        }
        else {
            final int regionIndex=  (int)Pref.load(getActivity(),"KEY_INTEREST_REGION_INDEX");
            // An index of -1 or one past the end falls back to the first region; for example, with
            // 3 saved regions a stored index of 5 selects element 0.
            if (regionIndex == -1 || regionInfoListTemp.length <= regionIndex) {
                regionInfo=regionInfoListTemp[0];
            }else {
                regionInfo=regionInfoListTemp[regionIndex];
            }
        }
        initButtons(mThisView);
        initDetailConditionLayout();
        initRecyclerView();
        setListener();
        setTitleBar();
        checkFilterApply();
        // A stored distance sort goes through the permission and location path; any other sort
        // requests page 0 with the current coordinates.
        int filterSortIndex=(int)Pref.load(getContext(),"KEY_INTEGER_HOME_CLASS_SORT_TYPE");
        if (filterSortIndex == 5) {
            filterSortResult(filterSortIndex);
        } else {
            if (classRecyclerViewAdapter!=null) {
                classRecyclerViewAdapter.mReplyInfo = null;
                classRecyclerViewAdapter.scrollX();
            }
            mReplyInfo = null;
            sendReqClassList();
        }
        return mThisView;
    }


    /**
     * Expects the layout's child 0 to be a TextView and child 1 an ImageView; an active state
     * colours the text with the accent colour and shows the icon.
     */
    private void setLinearLayoutState(RelativeLayout layout, boolean bValid) {
        // Returns when the fragment is detached, because the colours are read from the activity's
        // resources.
        if (getActivity()==null){
            return;
        }
        TextView textView = (TextView) layout.getChildAt(0);
        ImageView imageView = (ImageView) layout.getChildAt(1);
        if (bValid) {
            textView.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(getActivity().getResources().getColor(R.color.color_black_2));
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the analytics event for the ordinary filter; any exception is swallowed, so analytics
     * can never stop the reload that follows it.
     */
    private void applyFilterOrdinary() {
        try {
            int priceIndex=(int) Pref.load(getContext(),"KEY_INTEGER_HOME_CLASS_FILTER_PRICE");
            boolean bOnlyBELVOTIA=  (boolean)Pref.load(getContext(),"KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC");
            boolean bPremium=  (boolean)Pref.load(getContext(),"KEY_BOOL_HOME_CLASS_FILTER_PREMIUM");
            boolean bNonFixed=  (boolean)Pref.load(getActivity(),"KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS");
            int maxReg = (int) Pref.load(getContext(), "KEY_INTEGER_HOME_CLASS_MAX_REG");
            Bundle bundle = new Bundle();
            bundle.putString("filter", "ordinary");
            bundle.putString("price_option", Analytics.getPriceOption(priceIndex));
            bundle.putString("is_scheduled", bNonFixed ? "Y" : "N");
            bundle.putString("is_only_sssd", bOnlyBELVOTIA ? "Y" : "N");
            bundle.putString("is_monthly_author", bPremium ? "Y" : "N");
            // -1 means no limit and omits the field; otherwise the stored index is offset by 3 the
            // same way as in the request, so a stored 2 is reported as "5".
            if (maxReg != -1) {
                maxReg += 3;
                bundle.putString("max_num", String.valueOf(maxReg));
            }
            Analytics.send(getContext(), null, bundle, "nearby_filter_click");
        } catch (Exception e) {

        }
    }

    /**
     * Highlights the filter button when any filter differs from its default: price index above 0,
     * only-own or premium checked, all-time classes hidden, or a maximum size set above -1.
     */
    private void checkFilterApply() {
        RelativeLayout layout = (RelativeLayout) mThisView.findViewById(R.id.layoutFilterContainer);
        int priceIndex=(int) Pref.load(getContext(),"KEY_INTEGER_HOME_CLASS_FILTER_PRICE");
        boolean bOnlyBELVOTIA=  (boolean)Pref.load(getContext(),"KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC");
        boolean bPremium=  (boolean)Pref.load(getContext(),"KEY_BOOL_HOME_CLASS_FILTER_PREMIUM");
        boolean bNonFixed=  (boolean)Pref.load(getActivity(),"KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS");
        int maxReg = (int) Pref.load(getContext(), "KEY_INTEGER_HOME_CLASS_MAX_REG");
        if (!bNonFixed &&
                priceIndex <= 0 &&
                !bOnlyBELVOTIA &&
                !bPremium &&
                maxReg <= -1
        ) {
            setLinearLayoutState(layout, false);
        } else {
            setLinearLayoutState(layout, true);
        }
    }

    /**
     * Shows the label for the stored sort index 1 to 5; index 0 and any unknown value keep the
     * default label, and a missing view or preference is ignored by the catch.
     */
    private void setListSortName() {
        try{
            TextView textView=(TextView)mThisView.findViewById(R.id.textViewListSortName);
            int filterSortIndex=(int)Pref.load(getContext(),"KEY_INTEGER_HOME_CLASS_SORT_TYPE");
            String value=new String("인기순");
            if (filterSortIndex==1){
                value="신규순";
            }
            else if (filterSortIndex==2){
                value="낮은가격순";
            }
            else if (filterSortIndex==3){
                value="높은가격순";
            }
            else if (filterSortIndex==4){
                value="평점높은순";
            }
            else if (filterSortIndex==5){
                value="가까운 거리순";
            }
            textView.setText(value);
        }
        catch (Exception e){}
    }

    /**
     * Wires the filter and region buttons to onClick and the map marker to open the map screen
     * with the loaded list.
     */
    private void setListener(){
        mThisView.findViewById(R.id.layoutFilterContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutOtherLocationContainer).setOnClickListener(this::onClick);
        View imageView = mThisView.findViewById(R.id.imageViewMapMarker);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen is only opened for a logged-in user; otherwise the tap is
                // ignored.
                if (Util.isLogin(getActivity())==false){
                    return;
                }

                if(null == classInfoList)
                    return;

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "nearby");
                    Analytics.send(getActivity(), null, bundle, "switch_to_map");
                    // Bookmark changes made on the map are written into classInfoList at the given
                    // position and a new array is pushed to the adapter, so the grid matches the
                    // map.
                    SingleFragmentActivity.startMapScreen(getActivity(), classInfoList, bundle, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bChecked, String index) {
                            // index is the position in classInfoList
                            int position = Integer.parseInt(index);
                            classInfoList.get(position).bookMarked = bChecked?"Y":"N";
                            ClassInfo[] sendData = new ClassInfo[classInfoList.size()];
                            classInfoList.toArray(sendData);
                            classRecyclerViewAdapter.updateData(sendData);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fades the centre header as the app bar collapses over its first 40dp, and shows the compact
     * title once the collapse goes past that.
     */
    private void setTitleBar(){
        final View topCenterView= mThisView.findViewById(R.id.layoutTopCenterContainer);
        RegionInfoBuilder.getRegionCompactName(regionInfo);
        AppBarLayout appBarLayout = (AppBarLayout) mThisView.findViewById(R.id.appbarLayout);
        final float maxFloating= DisplayHelper.pxFromDp(getContext(), 40);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset>=0){
                    topCenterView.setAlpha(1.0f);
                    textViewShowMoreTitle.setVisibility(View.GONE);
                }
                else {
                    float tempOffset=Math.abs(verticalOffset);
                    // For example, if 40dp is 120px and the offset is -60, alpha is 1 - 60/120 =
                    // 0.5; at -130 the header is hidden and the title is shown.
                    if (tempOffset>maxFloating){
                        topCenterView.setAlpha(0.0f);
                        textViewShowMoreTitle.setVisibility(View.VISIBLE);
                    }
                    else {
                        float fAlpha=1-tempOffset/maxFloating;
                        topCenterView.setAlpha(fAlpha);
                        textViewShowMoreTitle.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Sizes the header parts in pixels from the status bar height and the device width, and sets
     * the collapsing toolbar's minimum height from the same numbers.
     */
    private void setStatusBarView() {
        mThisView.findViewById(R.id.viewStatusBar).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayHelper.getStatusBarHeight(getContext())));
        View layoutTopContainerView=mThisView.findViewById(R.id.layoutTopContainer);
        RelativeLayout.LayoutParams layoutTopContainerViewParams=(RelativeLayout.LayoutParams)layoutTopContainerView.getLayoutParams();
        layoutTopContainerViewParams.height=DisplayHelper.getStatusBarHeight(getContext())+ DisplayHelper.pxFromDp(getContext(), 50);
        layoutTopContainerView.setLayoutParams(layoutTopContainerViewParams);
        View layoutTopBgContainer=mThisView.findViewById(R.id.layoutTopBgContainer);
        CollapsingToolbarLayout.LayoutParams layoutTopBgContainerParams= (CollapsingToolbarLayout.LayoutParams)layoutTopBgContainer.getLayoutParams();
        layoutTopBgContainerParams.width=DisplayHelper.getDeviceWidth(getContext());
        // The background keeps a 360:206 ratio below the status bar; a 1080px wide device gives
        // 1080*206/360 = 618px plus the status bar height.
        layoutTopBgContainerParams.height=DisplayHelper.getStatusBarHeight(getActivity())+layoutTopBgContainerParams.width*206/360;
        layoutTopBgContainer.setLayoutParams(layoutTopBgContainerParams);

        LinearLayout layoutTopCenterContainer=(LinearLayout)mThisView.findViewById(R.id.layoutTopCenterContainer);
        RelativeLayout.LayoutParams layoutTopCenterContainerParams=(RelativeLayout.LayoutParams)layoutTopCenterContainer.getLayoutParams();
        layoutTopCenterContainerParams.topMargin=DisplayHelper.getStatusBarHeight(getActivity())+DisplayHelper.pxFromDp(getActivity(),50)+DisplayHelper.pxFromDp(getActivity(),15);
        layoutTopCenterContainer.setLayoutParams(layoutTopCenterContainerParams);

        // Screens narrower than 1000px overlap by 40/360 of the width, wider ones by 65/360; 720px
        // gives 80px and 1080px gives 195px.
        int spaceMargin=0;
        if (DisplayHelper.getDeviceWidth(getActivity())<1000){
            spaceMargin=DisplayHelper.getDeviceWidth(getActivity())*40/360;
        }
        else {
            spaceMargin=DisplayHelper.getDeviceWidth(getActivity())*65/360;
        }
        RelativeLayout layoutSpaceContainer=(RelativeLayout)mThisView.findViewById(R.id.layoutSpaceContainer);
        CoordinatorLayout.LayoutParams layoutSpaceContainerParams=(CoordinatorLayout.LayoutParams)layoutSpaceContainer.getLayoutParams();
        // The negative top margin pulls the space container up over the header by spaceMargin, and
        // viewTemp gets the same height to fill that overlap.
        layoutSpaceContainerParams.topMargin=-1*spaceMargin;
        layoutSpaceContainer.setLayoutParams(layoutSpaceContainerParams);

        View viewTemp=mThisView.findViewById(R.id.viewTemp);
        RelativeLayout.LayoutParams layoutTempParams=(RelativeLayout.LayoutParams)viewTemp.getLayoutParams();
        layoutTempParams.height=spaceMargin;
        viewTemp.setLayoutParams(layoutTempParams);

        int top, bottom;
        // The collapsed height differs by screen width: narrow screens keep the top bar height
        // plus 50dp, wide ones add status bar, 20dp and two 50dp blocks plus 10dp.
        if (DisplayHelper.getDeviceWidth(getActivity())<1000){
            top=layoutTopContainerViewParams.height;
            bottom=DisplayHelper.pxFromDp(getContext(), 50);
        }
        else {
            top= DisplayHelper.pxFromDp(getContext(), 50)+ DisplayHelper.getStatusBarHeight(getActivity())+DisplayHelper.pxFromDp(getActivity(),20)+ DisplayHelper.pxFromDp(getContext(), 50);
            bottom=DisplayHelper.pxFromDp(getActivity(),10);
        }
        layoutCollapsingToolbar.setMinimumHeight(top+bottom);
    }

    public int getSortIndex(Context context) {
        // maps the stored sort option to the server's sort type
        int filterSortIndex=(int)Pref.load(context,"KEY_INTEGER_HOME_CLASS_SORT_TYPE");
        // For example, a stored index of 2 is sent as 7 and index 5 (distance) as 4; an unknown
        // index is sent as 1, the same as index 0.
        switch (filterSortIndex) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 7;
            case 3:
                return 8;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Each case from 0 to 4 maps to itself, so the stored price index is returned unchanged,
     * including values outside that range.
     */
    private int getPriceTypeParams() {
        int priceTypeParams=(int) Pref.load(getContext(),"KEY_INTEGER_HOME_CLASS_FILTER_PRICE");
        switch(priceTypeParams){
            case 0:
                priceTypeParams=0;
                break;
            case 1:
                priceTypeParams=1;
                break;
            case 2:
                priceTypeParams=2;
                break;
            case 3:
                priceTypeParams=3;
                break;
            case 4:
                priceTypeParams=4;
                break;
        }
        return priceTypeParams;
    }

    /**
     * Builds the class list request from the current page, region, favourite categories,
     * coordinates and the home-screen filter preferences; reply info is always requested.
     */
    private Object getClassListInfo() {
        Request.ReqClassListInfo req = new Request.ReqClassListInfo();
        req.pageCount = reqPage;
        req.priceType = getPriceTypeParams();
        req.userId = UserInfoManager.getUserId(getActivity());
        req.isPremiumAuthor = (boolean) Pref.load(getContext(), "KEY_BOOL_HOME_CLASS_FILTER_PREMIUM");
        req.isOnlyBelvotia = (boolean) Pref.load(getContext(), "KEY_BOOL_HOME_CLASS_FILTER_ONLY_SSDC");
        req.regionInfo =regionInfo;
        req.categoryInfo= FavoriteClassCategoryInfoBuilder.getFavorites();
        req.reqType = getSortIndex(getActivity());
        req.isHideAllTimeClass = (boolean) Pref.load(getActivity(), "KEY_BOOL_HOME_CLASS_FILTER_ALL_TIME_CLASS");
        req.cLatitude = mLatitude;
        req.cLongitude = mLongitude;
        req.isNeedReply = true;
        int maxReg = (int) Pref.load(getContext(), "KEY_INTEGER_HOME_CLASS_MAX_REG");
        // The server field is set only when a limit is chosen; a stored index of 1 sends 4, and -1
        // leaves the field at its default.
        if (maxReg != -1) {
            maxReg += 3;
            req.possibleMaxNumber = maxReg;
        }
        return req;
    }

    /**
     * Builds the fallback product request from the category-screen sort and price preferences
     * instead of the home-screen ones, and asks the server to skip the region check.
     */
    private Object getReqNaProductList() {
        Request.ReqNaProductList req = new Request.ReqNaProductList();
        req.userId=UserInfoManager.getUserId(getActivity());
        req.categoryInfo= FavoriteClassCategoryInfoBuilder.getFavorites();
        req.regionInfo=regionInfo;
        Object sortTypeParamValue=Pref.load(getContext(),"KEY_INTEGER_CATEGORY_SORT_TYPE");
        int sortTypeParam=0;
        // A missing sort preference falls back to 0 before mapping; a missing price preference
        // leaves priceType at the request's default.
        if (sortTypeParamValue!=null){
            sortTypeParam=(int)sortTypeParamValue;
        }
        req.reqType = Const.getSortTypeParams(sortTypeParam);
        Object priceTypeParamValue= Pref.load(getActivity(),"KEY_INTEGER_CATEGORY_FILTER_PRICE");
        if (priceTypeParamValue!=null){
            int priceTypeParam=(int)priceTypeParamValue;
            req.priceType = Const.getPriceTypeParams(priceTypeParam);
        }
        req.pageCount=reqPage;
        req.noCheckRegion=true;
        return req;
    }

    /**
     * Sends one page and merges the reply into the list; the response arrives on a Handler, so
     * every field changed in the callback is touched on that handler's thread.
     */
    private void sendReqClassList() {
        // Distance-sorted requests use the blocking dialog; all others use the inline progress bar
        // and set loading so paging waits.
        if (mbCenterLoading){
            mRequestCommon.showLoadingDlg();
        }
        else {
            loading = true;
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        // The same page counter is used for both request types, so a switch to the fallback list
        // has to reset reqPage itself.
        Object req = !mbNaProduct ? getClassListInfo() :  getReqNaProductList();
        mRequestCommon.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if (mbCenterLoading){
                    mRequestCommon.dismissLoadingDlg();
                }
                // A first-page reply also dismisses the fragment-level loading dialog shown by
                // other callers.
                if (reqPage == 0) {
                    dismissLoadingDlg();
                }
                Response.ClassListRes res = (Response.ClassListRes) msg.obj;
                // A null reply, a null result or a result of "n" counts as failure; the first
                // failure retries page 0 as the fallback product list, and a failure of that list
                // stops there.
                if (res==null || res.result==null || res.result.equalsIgnoreCase("n")){
                    if (!mbNaProduct) {
                        mbNaProduct = true;
                        reqPage = 0;
                        sendReqClassList();
                        updateRecyclerView();
                    }
                }
                else {
                    // Reply info is taken only once per reset: when the adapter has none, the new
                    // page's reply list replaces the held one.
                    if (classRecyclerViewAdapter == null || classRecyclerViewAdapter.mReplyInfo == null) {
                        mReplyInfo = res.replyList;
                    }
                    if (res.classList != null) {
                        // Pages are appended, not replaced; the callers that start over must clear
                        // classInfoList first.
                        classInfoList.addAll(res.classList);
                    }
                    if (classInfoList == null || classInfoList.size() == 0) {
                        layoutNoData.setVisibility(View.VISIBLE);
                        resultRecyclerView.setVisibility(View.GONE);
                    } else {
                        layoutNoData.setVisibility(View.GONE);
                        resultRecyclerView.setVisibility(View.VISIBLE);
                    }
                    updateRecyclerView();
                    // setAdapter rebuilds the adapter data from the whole list, and
                    // initDetailConditionLayout refreshes the header labels after each page.
                    setAdapter();
                    initDetailConditionLayout();
                }
                // Paging is re-enabled and the progress bar hidden after both success and failure.
                loading = false;
                loadingProgressBar.setVisibility(View.GONE);
                return false;
            }
        }));
    }

    /**
     * Fills the header for the town list: the category button, the greeting and the region labels;
     * for other request types the block is hidden.
     */
    private void initDetailConditionLayout() {
        if (reqType == TOWN_LIST) {
            if (getActivity()==null){
                return;
            }
            layoutDetailConditions.setVisibility(View.VISIBLE);
            RelativeLayout categoryContainer=(RelativeLayout) mThisView.findViewById(R.id.layoutSearchCategory);
            // Starts in the inactive "all fields" state; the callback below replaces it with the
            // favourites title and highlights the button.
            setLinearLayoutState(categoryContainer, false);
            textViewClassCategory.setText(getActivity().getResources().getString(R.string.interest_field_all));
            Util.isAllCategory(getActivity(), new OnCompleteListener() {
                @Override
                public void onComplete() {
                    ClassCategoryInfo[] classCategoryInfos= FavoriteClassCategoryInfoBuilder.getFavorites();
                    // Keeps the default label when there are no favourites or the first entry is
                    // null.
                    if (classCategoryInfos==null){
                        return;
                    }
                    ClassCategoryInfo classCategoryInfo=classCategoryInfos[0];
                    if (classCategoryInfo==null){
                        return;
                    }
                    String categoryName=classCategoryInfo.subCategoryName;
                    if (categoryName==null){
                        categoryName=classCategoryInfo.mainCategoryName+" 전체 분야";
                    }
                    int interestCategoryCount = classCategoryInfos.length;
                    String btnTitle = "";
                    // Title cases from the first favourite and the total count: a main category
                    // alone gives its "all fields" name; with more favourites the label names the
                    // first one and the number of others, so 3 favourites add 2.
                    if (classCategoryInfo.subCategoryName == null && interestCategoryCount == 1) {
                        btnTitle = categoryName;
                    } else {
                        if (classCategoryInfo.subCategoryName == null) {
                            if (interestCategoryCount > 1) {
                                btnTitle = classCategoryInfo.mainCategoryName + " 전체 외 " + (interestCategoryCount - 1) + "개 분야의 클래스";
                            }
                        } else {
                            if (interestCategoryCount > 1) {
                                btnTitle = classCategoryInfo.subCategoryName + " 외 " + (interestCategoryCount - 1) + "개 분야의 클래스";
                            } else {
                                btnTitle = categoryName + " 분야";
                            }
                        }
                    }
                    textViewClassCategory.setText(btnTitle);
                    setLinearLayoutState(categoryContainer, true);
                }
            });
            // The greeting uses the stored nickname when the user id and the nickname are both
            // present, and a fixed greeting otherwise.
            if(null != UserInfoManager.getUserId(getContext()) ) {
                String nicName = UserInfoManager.getUserNickName(getContext());
                if (nicName != null) {
                    ((TextView)mThisView.findViewById(R.id.textViewUserName)).setText(nicName + " 님을 위한");
                }
                else{
                    ((TextView)mThisView.findViewById(R.id.textViewUserName)).setText("솜씨 님을 위한");
                    }
                }
            else{
                ((TextView)mThisView.findViewById(R.id.textViewUserName)).setText("솜씨 님을 위한");
            }
            TextView textViewUserLocation=((TextView)mThisView.findViewById(R.id.textViewUserLocation));
            // Both labels use the region's compact name, or a fixed district label when no region
            // is saved.
            if (regionInfo !=null){
                String compactName=RegionInfoBuilder.getRegionCompactName(regionInfo);
                textViewUserLocation.setText("'"+compactName+"'");
                textViewShowMoreTitle.setText(compactName+" 주변 클래스");
            }
            else {
                textViewUserLocation.setText("'마포구'");
                textViewShowMoreTitle.setText("마포구 주변 클래스");
            }
        } else {
            layoutDetailConditions.setVisibility(View.GONE);
        }
    }

    /**
     * textViewShowMoreTitle must be assigned here before setTitleBar's listener and
     * initDetailConditionLayout use it.
     */
    private void initButtons(View thisView) {
        textViewShowMoreTitle = (TextView) thisView.findViewById(R.id.textViewShowMoreTitle);
        textViewShowMoreTitle.setOnClickListener(this);
        thisView.findViewById(R.id.btnBackLayout).setOnClickListener(this);
    }

    /**
     * Sets up the grid and endless scrolling before any data arrives; the adapter itself is
     * attached later in setAdapter.
     */
    private void initRecyclerView() {
        ClassInfo[] classArray = new ClassInfo[classInfoList.size()];
        classInfoList.toArray(classArray);
        // Two columns, with position 0 taking both so the adapter's header spans the row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the header spans the full row
                switch(position){
                    case 0:
                        return 2;
                    default:
                        return 1;
                }

            }
        });
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener= new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if(mbFirstLoading == true)
                    return;

                // Pages forward only when no progress-bar request is running; reqPage is
                // incremented before the request that uses it.
                if (loading == false) {
                    reqPage++;
                    sendReqClassList();
                }
            }
        };
        // The scroll-up button returns the grid to its header.
        endlessRecyclerViewScrollListener.setScrollUp((ImageView)mThisView.findViewById(R.id.imageViewScrollUp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultRecyclerView.scrollToPosition(0);
            }
        });
        resultRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
    }

    /**
     * Creates the adapter on the first load and afterwards only swaps its data, reply list and
     * header type; listeners and analytics settings are set again on every call.
     */
    private void setAdapter() {
        ClassInfo[] classArray = new ClassInfo[classInfoList.size()];
        classInfoList.toArray(classArray);
        if (classRecyclerViewAdapter == null) {
            classRecyclerViewAdapter = new NeighborClassAdapter(this, R.layout.item_class_recyclerview,classArray);
            classRecyclerViewAdapter.setReplyList(mReplyInfo);
            classRecyclerViewAdapter.setHeaderVisibleType(NeighborClassAdapter.FRAGMENT_NEIGHBOR);
            resultRecyclerView.setAdapter(classRecyclerViewAdapter);
        } else {

            classRecyclerViewAdapter.setHeaderVisibleType(NeighborClassAdapter.FRAGMENT_NEIGHBOR);
            classRecyclerViewAdapter.setReplyList(mReplyInfo);
            classRecyclerViewAdapter.setClassInfos(classArray);
        }

        Bundle bundle = new Bundle();
        bundle.putString("category", "nearby");
        classRecyclerViewAdapter.setAnalyticsBundle(bundle);
        classRecyclerViewAdapter.setEventName("list_item_click");
        classRecyclerViewAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object paramm, Object _position) {
                // Sends the bookmark to the server; the callback parses the adapter position and
                // updates that entry in classInfoList, sending analytics only when a bookmark is
                // added.
                mRequestCommon.requestBookMark(paramm, "C", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bChecked, String index) {
                        int position = Integer.parseInt(_position.toString());
                        if (bChecked) {
                            classInfoList.get(position).bookMarked = "Y";
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "nearby");
                            Analytics.send(getContext(), classInfoList.get(position), bundle, "list_add_wishlist");
                        } else {
                            classInfoList.get(position).bookMarked = "N";
                        }
                        ClassInfo[] sendData = new ClassInfo[classInfoList.size()];
                        classInfoList.toArray(sendData);
                        // A new array is given to the adapter because it holds copies, not the
                        // list itself.
                        classRecyclerViewAdapter.setClassInfos(sendData);
                    }
                });
            }
        });
        classRecyclerViewAdapter.setOnHeaderClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object data) {
                // Only the "sort" header action is handled; it re-reads the stored sort, reloads,
                // then logs the sort choice.
                if ("sort".equalsIgnoreCase(data.toString())) {
                    int filterSortIndex=(int)Pref.load(getContext(),"KEY_INTEGER_HOME_CLASS_SORT_TYPE");
                    filterSortResult(filterSortIndex);
                    applyFilterSort();
                }
            }
        });
        // From here on onLoadMore may request further pages.
        mbFirstLoading = false;
    }

    /**
     * Logs the stored sort name; any failure is swallowed so logging never affects the list.
     */
    private void applyFilterSort() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filter", "sort");
            int sortIndex = (int) Pref.load(getContext(), "KEY_INTEGER_HOME_CLASS_SORT_TYPE");
            bundle.putString("by", Analytics.getSortName(sortIndex));
            Analytics.send(getContext(), null, bundle, "nearby_filter_click");
        } catch (Exception e) {

        }
    }

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    /**
     * Handles clicks for the header controls registered in initButtons, setListener and
     * onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackLayout:
                goBack();
                break;
            // Leaves the screen and notifies the listener given through setOnCompleteListener, if
            // there is one.
            case R.id.imageViewGoogleMap: {
                goBack();
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
                bDataRefreshed = true;
            }
            break;
            case R.id.layoutOtherLocationContainer:
                // Opens region search; a null result changes nothing.
                SingleFragmentActivity.startLocationSearchActivity(getContext(), false, "nearby_filter_click", null, new LocationSearchFragment.OnSerachResultListener() {
                    @Override
                    public void searchResult(RegionInfo result) {
                        if (result==null){
                            return;
                        }
                        // The saved region set is replaced by the single chosen region: open,
                        // delete all, insert, close, in that order.
                        RegionInfoBuilder.openMyRegion(requireContext());
                        RegionInfoBuilder.deleteMyRegion();
                        RegionInfoBuilder.insertMyRegionDB(result);
                        RegionInfoBuilder.closeMyRegion(requireContext());
                        regionInfo=result;
                        reqPage = 0;
                        if (classInfoList.size()!= 0) {
                            classInfoList.clear();
                        }
                        // Header labels are refreshed before the reload so they show the new
                        // region while the request runs.
                        initDetailConditionLayout();
                        setTitleBar();
                        if (classRecyclerViewAdapter != null) {
                            classRecyclerViewAdapter.mReplyInfo = null;
                            classRecyclerViewAdapter.scrollX();
                        }
                        mReplyInfo = null;
                        mbNaProduct = false;
                        sendReqClassList();
                        bDataRefreshed = true;
                    }
                });
                break;
            case R.id.layoutFilterContainer: {
                // TYPE_5 is passed to FilterBottomDialog as given.
                FilterBottomDialog filterBottomDialog = new FilterBottomDialog(getActivity(), FilterBottomDialog.TYPE_5);
                filterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object param, Object param1) {
                        // Runs after the filter dialog completes: toggles the button's selected
                        // state, recomputes its highlight from preferences, logs the filter, then
                        // reloads from page 0.
                        v.setSelected(!v.isSelected());
                        checkFilterApply();
                        applyFilterOrdinary();
                        if (classInfoList.size()!= 0) {
                            classInfoList.clear();
                        }
                        if (classRecyclerViewAdapter != null) {
                            classRecyclerViewAdapter.mReplyInfo = null;
                            classRecyclerViewAdapter.scrollX();
                        }
                        reqPage = 0;
                        mbNaProduct = false;
                        mReplyInfo = null;
                        sendReqClassList();
                        bDataRefreshed = true;
                    }
                });
                filterBottomDialog.show();
            }
            break;
            case R.id.layoutSearchCategory:
                // Opens the interest category screen; on return it resets the list, updates the
                // category button and reloads through onShowMoreReloadListener.
                SingleFragmentActivity.startInterestCategory(getActivity(), new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        reqPage = 0;
                        if (classInfoList.size()!= 0) {
                            classInfoList.clear();
                        }
                        mbFilterAnalytics = true;
                        RelativeLayout categoryContainer=(RelativeLayout) mThisView.findViewById(R.id.layoutSearchCategory);
                        ClassCategoryInfo[] classCategoryInfos= FavoriteClassCategoryInfoBuilder.getFavorites();
                        ClassCategoryInfo classCategoryInfo=classCategoryInfos[0];
                        // The callback's first parameter tells whether all categories are
                        // selected: true resets the button to the inactive "all fields" label,
                        // false builds the same title rules as initDetailConditionLayout.
                        Util.isAllCategoryAction(classCategoryInfos, new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object param, Object param2) {
                                boolean bFieldAll = (boolean)param;
                                if (bFieldAll){
                                    textViewClassCategory.setText(getActivity().getResources().getString(R.string.interest_field_all));
                                    setLinearLayoutState(categoryContainer, false);
                                }
                                else{
                                    String categoryName=classCategoryInfo.subCategoryName;
                                    if (categoryName==null){
                                        categoryName=classCategoryInfo.mainCategoryName+" 전체 분야";
                                    }
                                    int interestCategoryCount = classCategoryInfos.length;
                                    String btnTitle = "";
                                    if (classCategoryInfo.subCategoryName == null && interestCategoryCount == 1) {
                                        btnTitle = categoryName;
                                    } else {
                                        if (classCategoryInfo.subCategoryName == null) {
                                            if (interestCategoryCount > 1) {
                                                btnTitle = classCategoryInfo.mainCategoryName + " 전체 외 " + (interestCategoryCount - 1) + "개 분야의 클래스";
                                            }
                                        } else {
                                            if (interestCategoryCount > 1) {
                                                btnTitle = classCategoryInfo.subCategoryName + " 외 " + (interestCategoryCount - 1) + "개 분야의 클래스";
                                            } else {
                                                btnTitle = categoryName + " 분야";
                                            }
                                        }
                                    }
                                    textViewClassCategory.setText(btnTitle);
                                    setLinearLayoutState(categoryContainer, true);
                                }
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filter", "class_category");
                                    bundle.putString("is_all_classes", bFieldAll ? "Y" : "N");
                                    Analytics.send(getContext(), null, bundle, "nearby_filter_click");
                                } catch (Exception e) {
                                }
                            }
                        });
                        setTitleBar();
                        if (classRecyclerViewAdapter != null) {
                            classRecyclerViewAdapter.mReplyInfo = null;
                            classRecyclerViewAdapter.scrollX();
                        }
                        mReplyInfo = null;
                        // The fallback flag is cleared here because onShowMoreReloadListener does
                        // not clear it.
                        mbNaProduct = false;
                        bDataRefreshed = true;

                        // Re-reads the stored region and requests page 0 through
                        // onShowMoreReloadListener.
                        if(null != onShowMoreReloadListener)
                            onShowMoreReloadListener.onComplete();
                    }
                });
                break;
        }
    }

    /**
     * Reloads page 0 after re-reading the saved region with the same fallback as onCreateView: an
     * index of -1 or out of range selects the first region.
     */
    OnCompleteListener onShowMoreReloadListener = new OnCompleteListener() {
        @Override
        public void onComplete() {

            bDataRefreshed = true;
            RegionInfo[] regionInfoListTemp = RegionInfoBuilder.getMyRegionDB(getActivity());
            final int regionIndex=  (int) Pref.load(getActivity(),"KEY_INTEREST_REGION_INDEX");
            if (regionInfoListTemp==null){
                regionInfo=null;
            }
            else {
                int tempIndex=regionIndex;
                if (tempIndex==-1 || regionInfoListTemp.length<=tempIndex){
                    tempIndex=0;
                }
                regionInfo=regionInfoListTemp[tempIndex];
            }
            reqPage = 0;
            // The list is cleared before the request because sendReqClassList appends each reply
            // to it.
            if (classInfoList.size() != 0) {
                classInfoList.clear();
            }
            sendReqClassList();

        }
    };
}
