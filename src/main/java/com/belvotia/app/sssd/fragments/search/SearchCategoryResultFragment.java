/*
 * Shows a category browsing screen that lists classes for a chosen main category, subcategory and
 * set of filters, with a banner pager on the all tab. requestCategoryList fetches categories and
 * banners first, then inserts a synthetic "전체" entry at index 0 and builds mSubCategoryInfo and
 * mFilterAllSelectedList, so all three lists are indexed by the same main-category position,
 * mMainCategoryIndex. Every filter change edits mFilterSelectedList, refreshes the chip row and
 * layout through initViewLine, and calls requestInit, which resets paging and calls
 * reqRecyclerViewData. That method sends a regular class-list request, switches to a fallback
 * request built by getReqNaProductList once a regular page comes back empty, and appends each page
 * to classInfoList, while mRequestNo drops responses from superseded requests. Most methods index
 * mMainCategoryInfo, so they expect the category response to have arrived.
 */
package com.belvotia.app.sssd.fragments.search;

import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.SearchCategoryBannerAdapter;
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter;
import com.belvotia.app.sssd.dialog.bottom.FilterSortBottomDialog;
import com.belvotia.app.sssd.filter.ClassFilterFragment;
import com.belvotia.app.sssd.fragments.classs.dateselect.DateSelectFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.OneDayClassFilterCategoryAdapter;
import com.belvotia.app.sssd.fragments.home.OneDaySubCategoryAdapter;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.fragments.location.LocationSearchFragment;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.group.adapter.FilterOndaySelectedAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnDateFilterListener;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.model.FilterString;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.FlexboxLayoutUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.CategoryFilterView;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Registered as the host activity's back handler from onCreate until onDestroy and as the click
 * handler for the header controls, so onClick and onBackPressed are the entry points for user
 * actions outside the lists.
 */
public class SearchCategoryResultFragment extends BaseFragment implements View.OnClickListener,SingleFragmentActivity.OnBackPressedListener {

    private LocationManager mLocationManager;
    double mLatitude;
    double mLongitude;

    // 배너로 사용하는 뷰페이저.
    // 페이지마다 프래그먼트를 가지고 있는 뷰페이저임.
    private ViewPager mBannerViewPager;

    private DotsIndicator dotsIndicator;
    private TextView textViewToolbarTitle;


    /**
     * Collapsed by setYourRecommandItem before it scrolls to a recommendation cell, so the target
     * row is not hidden under the expanded header.
     */
    private AppBarLayout mAppBarLayout;

    private Request.ReqClassListInfo mReqClassListInfo;
    /**
     * Created once in onCreate and reused for bookmark requests and for the user class request
     * with its loading dialog.
     */
    private RequestCommon mRequestCommon;

    // 카테고리 리스트
    private RecyclerView mCategoryRecyclerView;

    // 카테고리 서브 리스트
    private RecyclerView mRecyclerViewSubCategory;
    /**
     * Holds one FlexboxLayout wrapper per subcategory, each with a single CategoryFilterView as
     * child 0; setSubCategorySelect relies on the wrapper order matching the subcategory position.
     */
    private FlexboxLayout mLayoutSubCategory;



    /////////////////////////////////////////

    // 클래스 리스트
    RecyclerView resultRecyclerView;

    /**
     * 배너 목록
     */
    public List<BannerInfo> mBannerList;

    /**
     * 지역정보
     */
    private RegionInfo mRegionInfo;
    /**
     * Set only by the overload that takes a RegionInfo and kept as a plain field rather than in
     * the arguments Bundle; initRegionInfo gives it priority over the stored region.
     */
    private RegionInfo mArgRegionInfo;


    /**
     * Built once on the first setBannerAdapter call; later calls keep this adapter and only
     * replace the page listener.
     */
    private SearchCategoryBannerAdapter mBannerAdapter;
    /**
     * Shows the banner counter, for example "1/4 +" at start and "3 /4 +" after the third page is
     * selected.
     */
    private TextView mTvBannerAll;


    /**
     * Main categories from the server with the "전체" entry inserted at position 0; null until the
     * first category response, and indexed everywhere by mMainCategoryIndex.
     */
    public ArrayList<ClassCategoryInfo> mMainCategoryInfo;

    private OneDayClassFilterCategoryAdapter mClassFilterCategoryAdapter;

    /**
     * 세부 카테고리 + 선택 리스트관련.
     */
    private OneDaySubCategoryAdapter mClassFilterSubCategoryAdapter;
    /**
     * Shows mFilterSelectedList as removable chips; its remove callback also clears the matching
     * subcategory selection and reloads the list.
     */
    private FilterOndaySelectedAdapter mFilterOndaySelectedAdapter;


    // 리사이클러 뷰 속 모든 아이템들
    ArrayList<Object> classInfoList = new ArrayList<>();
    ArrayList<ClassInfo> allTimeClassinfoList = new ArrayList<>();


    // 리사이클러 뷰 스크롤의 페이지 번호. 0이면 1, 1이면 2, ...
    int pageCount = 0;

    /**
     * True from the moment a list request starts until its non-empty response is handled;
     * onLoadMore does nothing while it is set, which keeps one page request in flight at a time.
     */
    boolean loading = false;
    // 마지막으로 보낸 목록 요청 번호: 새 검색(탭, 필터) 뒤에 도착한 이전 요청의 응답은 버린다.
    int mRequestNo = 0;

    //////////////////////////////////////////

    private Handler mAutoHandler ;

    // 리사이클러 뷰 아답터
    TypeCommonAdapter classRecyclerViewAdapter;


    ////////////////////////////////////////
    SearchCategoryFragment searchCategoryFragment;


    /**
     * 처음 선택된 날짜 : 밀리 초
     */
    Long firstSelectDateTimeMils = null;

    /**
     * 마지막 선택된 날짜 : 밀리 초
     */
    Long lastSelectDateTimeMils = null;

    /**
     * Read from the arguments in onCreate, then moved into mSelectMainCategory and reset to -1.
     */
    int mainCategoryIdx = -1;
    /**
     * Read from the arguments and compared with each subcategory's subCategoryId, not with a list
     * position, when the category response arrives.
     */
    int subCategoryIdx;


    /////////////////////////////

    /**
     * 뷰
     */
    private View mThisView;

    RelativeLayout layoutCategoryName;
    ProgressBar loadingProgressBar;
    TextView textViewSubCategory;


    private boolean bUpdateRegion = false;

    private boolean mbNextApi = false;
    /**
     * Chooses the request builder: false uses getClassListParams, true uses getReqNaProductList.
     * It turns true after an empty regular page and stays true for later pages until requestInit
     * or the date callback resets it.
     */
    private boolean mbNaProduct = false;



    public int mHeaderCnt = 0;

    private boolean mbIsShowVip = true;

    /**
     * 메인카테고리에 따라서 서브 카테고리 나옴
     */
    public ArrayList<ArrayList<ClassCategoryInfo>> mSubCategoryInfo = new ArrayList<>();
    /**
     * The last regular request body; cleared before each regular request and set again by
     * getClassListParams, then serialized by requestUserReqClass and attached to the
     * recommendation item.
     */
    private Request.ReqClassListInfoV2 mReq;

    /////////////////////////////////////


    private boolean mbAllCategory = false;

    /**
     * 메인 카테고리 위치
     */
    private int mMainCategoryIndex = 0;

    /**
     * 서브 카테고리 위치
     */
    private int mSubCategoryIndex = -1;

    /**
     * 선택된 필터 리스트
     * 사용자 선택에 따라서 리퀘스트에 들어감
     */
    private ArrayList<Object> mFilterSelectedList = new ArrayList<>();

    /**
     * 정렬타입
     */
    private int mSortType = 0;


    /**
     * 메인 카테고리별로 선택된 필터 리스트
     */
    private ArrayList<ArrayList<Object>> mFilterAllSelectedList = new ArrayList<>();

    /**
     * 전달받은 메인 카테고리 id
     */
    Integer mSelectMainCategory = null;


    private boolean mbSubCategoryMove = false;

    // 스크롤 이동할 서브 카테고리 위치
    private int mSubCategoryMoveIndex = 0;

    // 필터 중복 열림 방지
    private boolean mbIsFilterOpen = false;


    /**
     * Only the two category ints go into the arguments Bundle; the region flag and the dates are
     * written straight to fields, and a date is kept only when it is non-null and positive, so 0
     * or a negative value leaves it null for onCreateView to fill from Pref.
     */
    public static SearchCategoryResultFragment newInstance(int categoryIdx, int subCategoryIdx, boolean updateRegion, Long firstSelectDateTimeMils, Long lastSelectDateTimeMils) {
        SearchCategoryResultFragment f = new SearchCategoryResultFragment();
        Bundle args = new Bundle();

        args.putInt("SEARCH_CATEGORY", categoryIdx);
        args.putInt("SEARCH_SUB_CATEGORY", subCategoryIdx);

        f.bUpdateRegion = updateRegion;

        if (firstSelectDateTimeMils != null && firstSelectDateTimeMils > 0) {
            f.firstSelectDateTimeMils = firstSelectDateTimeMils;
        }

        if (lastSelectDateTimeMils != null && lastSelectDateTimeMils > 0) {
            f.lastSelectDateTimeMils = lastSelectDateTimeMils;
        }

        f.setArguments(args);
        return f;
    }

    /**
     * Same as the full overload with no dates, so both dates come from Pref in onCreateView.
     */
    public static SearchCategoryResultFragment newInstance(int categoryIdx, int subCategoryIdx, boolean updateRegion) {
        return newInstance(categoryIdx, subCategoryIdx, updateRegion, null, null);
    }

    /**
     * Adds a region that overrides the stored one; the dates follow the same positive-only rule as
     * the first overload.
     */
    public static SearchCategoryResultFragment newInstance(int categoryIdx, int subCategoryIdx, boolean updateRegion, RegionInfo regionInfo, Long firstSelectDateTimeMils, Long lastSelectDateTimeMils) {
        SearchCategoryResultFragment f = new SearchCategoryResultFragment();
        Bundle args = new Bundle();

        args.putInt("SEARCH_CATEGORY", categoryIdx);
        args.putInt("SEARCH_SUB_CATEGORY", subCategoryIdx);
        f.bUpdateRegion = updateRegion;
        f.setArguments(args);
        f.mArgRegionInfo = regionInfo;

        if (firstSelectDateTimeMils != null && firstSelectDateTimeMils > 0) {
            f.firstSelectDateTimeMils = firstSelectDateTimeMils;
        }

        if (lastSelectDateTimeMils != null && lastSelectDateTimeMils > 0) {
            f.lastSelectDateTimeMils = lastSelectDateTimeMils;
        }


        return f;

    }

    /**
     * The banner handler runs on the main looper so it can move the ViewPager; message 0 is the
     * only message code, which lets removeMessages(0) stop the auto-advance.
     */
    public SearchCategoryResultFragment() {
        // 배너 자동 넘김 (3초)
        mAutoHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Once the activity is gone or finishing, pending banner messages are dropped and
                // no new one is scheduled, which ends the loop.
                if(getActivity()==null || getActivity().isFinishing()){
                    removeMessages(0);
                }else{
                    // Wraps back to 0 once the position reaches maxSize.
                    highestPosition++;

                    if (highestPosition >= maxSize)
                    {
                        highestPosition = 0;
                    }

                    // With maxSize 3 and highestPosition starting at -1, successive messages show
                    // pages 0, 1, 2 and then 0 again, each message scheduling the next one 3000 ms
                    // later.
                    mBannerViewPager.setCurrentItem(highestPosition);
                    sendEmptyMessageDelayed(0, 3000);
                }

            }
        };
    }

    /**
     * Turns the category argument into a pending preselection: mSelectMainCategory holds the id
     * until the category response finds its position, and mainCategoryIdx is reset to -1. The cast
     * assumes the host is a SingleFragmentActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }

        if (getArguments() != null) {
            mainCategoryIdx = getArguments().getInt("SEARCH_CATEGORY");

            subCategoryIdx = getArguments().getInt("SEARCH_SUB_CATEGORY");
        }

        if (mainCategoryIdx != -1) {
            mSelectMainCategory = mainCategoryIdx;
            mainCategoryIdx = -1;
        }

        ((SingleFragmentActivity) getActivity()).setOnBackPressedListener(this);
    }


    /**
     * Unregisters the back listener so the activity stops calling into this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        ((SingleFragmentActivity) getActivity()).setOnBackPressedListener(null);
        super.onDestroy();
    }

    /**
     * Stops the banner auto-advance when the view goes away, because the handler moves
     * mBannerViewPager, which belongs to the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mAutoHandler != null) {
            mAutoHandler.removeMessages(0);
        }

    }

    /**
     * Dates not passed in newInstance fall back to the values saved in Pref, then the views are
     * bound and the category request starts; the class list itself is requested only after the
     * categories arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_search_category_result, container,false);

        if (firstSelectDateTimeMils == null || firstSelectDateTimeMils == 0) {
            firstSelectDateTimeMils = (Long) Pref.load(getContext(), "KEY_LONG_CATEGORY_START_DATE");
        }
        if (lastSelectDateTimeMils == null || lastSelectDateTimeMils == 0) {
            lastSelectDateTimeMils = (Long) Pref.load(getContext(), "KEY_LONG_CATEGORY_END_DATE");
        }

        // The date callback saves 0L when a date is cleared, so 0 from Pref is turned back into
        // null, which the request builders send as no date limit.
        if (firstSelectDateTimeMils == 0)
            firstSelectDateTimeMils = null;
        if (lastSelectDateTimeMils == 0)
            lastSelectDateTimeMils = null;

        // Resets the stored detail-condition sort and price choices to their first entries each
        // time the view is created.
        Pref.save(getActivity(), "KEY_DETAIL_CONDITION_SORT_INDEX", 0);
        Pref.save(getActivity(), "KEY_DETAIL_CONDITION_PRICE_INDEX", 0);

        // initView must run first because setListener, initCategoryView and initRecyclerView all
        // look up or use the views it binds; initRecyclerView must come before the request because
        // the response handler casts the layout manager to GridLayoutManager.
        initView();
        setListener();
        initCategoryView();

        initRecyclerView();

        // 리스트 요청.
        requestCategoryList();

        return mThisView;
    }

    /**
     * 뷰 초기화
     */
    private void initView()
    {
        mBannerViewPager = mThisView.findViewById(R.id.viewPagerBanner);
        mAppBarLayout = mThisView.findViewById(R.id.appbarLayout);

        resultRecyclerView = mThisView.findViewById(R.id.resultRecyclerView);
        layoutSearchCategoryContainer = mThisView.findViewById(R.id.layoutSearchCategoryContainer);
        layoutNoResult = mThisView.findViewById(R.id.layoutNoResult);

        textViewToolbarTitle = mThisView.findViewById(R.id.textViewToolbarTitle);
        dotsIndicator = mThisView.findViewById(R.id.dotIndicator);

        // The empty-state image comes from Const.getEmptyImage, and the no-result layout stays
        // hidden until a response shows there are no items.
        ImageView imageViewNoResult = mThisView.findViewById(R.id.imageViewNoResult);
        imageViewNoResult.setBackgroundResource(Const.getEmptyImage());

        Const.gone(layoutNoResult);


        textViewLocationName = mThisView.findViewById(R.id.textViewLocationName);
        textViewDateFilter = mThisView.findViewById(R.id.textViewDateFilter);

        loadingProgressBar =  mThisView.findViewById(R.id.loadingProgressBar);
        // Hidden at start; reqRecyclerViewData shows it only for requests made with
        // bShowDialogLoading false, such as paging and chip changes.
        loadingProgressBar.setVisibility(View.GONE);

        textViewSubCategory = mThisView.findViewById(R.id.textViewSubCategory);

        layoutCategoryName = mThisView.findViewById(R.id.layoutCategoryName);

        mTvBannerAll = mThisView.findViewById(R.id.textViewAll);
    }

    /**
     * Sets the detail header to the current main category's name followed by " 상세 카테고리"; any
     * lookup error, such as an out-of-range index, is logged and the old text stays.
     */
    private void setCategoryDetailName() {
        if (mMainCategoryInfo == null) {
            return;
        }

        try {
            TextView textViewCategoryDetail = mThisView.findViewById(R.id.textViewCategoryDetail);
            textViewCategoryDetail.setText(mMainCategoryInfo.get(mMainCategoryIndex).mainCategoryName + " 상세 카테고리");
        } catch (Exception e) {
            LogUtil.LogD("Exception : " + e.toString());
        }

    }

    /**
     * Every header control is routed to onClick, where a switch on the view id picks the action;
     * layoutSearchCategoryContainer gets its listener later in initViews.
     */
    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutInitOptionContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutSearchResultLocation).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutSearchResultDetailCondition).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutDateFilter).setOnClickListener(this);

        mThisView.findViewById(R.id.layoutExpandContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutNotExpandContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewDown).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewInit).setOnClickListener(this);

        mThisView.findViewById(R.id.textViewRequestClass).setOnClickListener(this);

        mThisView.findViewById(R.id.layoutSortContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutFilterContainer).setOnClickListener(this);
    }

    // 배너 관련. 메인 배너
    ////////////////////////////////////////////////////////////////////////
    private int maxSize;
    /**
     * Starts at -1 so the first auto-advance message increments it to 0 and shows the first
     * banner.
     */
    private int highestPosition = -1;

    /**
     * Called after the category response; it returns early when the fragment is no longer
     * attached, since child fragment managers and views would be unavailable.
     */
    private void setBannerAdapter(){

        // 응답 시점에 프래그먼트가 붙어있지 않으면 갱신하지 않음
        if(getActivity()==null){
            return;
        }
        if(!isAdded()){
            return;
        }

        // The banner block shows only on the all tab (index 0) and only when the server sent at
        // least one banner.
        if (mBannerList != null && mBannerList.size() > 0 && mMainCategoryIndex == 0) {
            mThisView.findViewById(R.id.layoutBannerContainer).setVisibility(View.VISIBLE);
        }
        else {
            mThisView.findViewById(R.id.layoutBannerContainer).setVisibility(View.GONE);
        }



        // maxSize, the counter text and the first auto-advance message are set only when the
        // adapter is first created with a non-empty list; sendEmptyMessage(0) runs the handler at
        // once, moving to page 0 and scheduling the next step.
        if (mBannerAdapter == null) {
            if (mBannerList != null && mBannerList.size() > 0) {

                maxSize = mBannerList.size();

                mTvBannerAll.setText("1/" + mBannerList.size() + " +");
                mAutoHandler.sendEmptyMessage(0);
            }

            mBannerAdapter = new SearchCategoryBannerAdapter(getChildFragmentManager(), mBannerList);
            mBannerViewPager.setAdapter(mBannerAdapter);

            dotsIndicator.setViewPager(mBannerViewPager);
        }

        // setOnPageChangeListener replaces the previous listener, so repeated calls do not stack
        // listeners.
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A manual swipe syncs highestPosition with the shown page and restarts the 3000
                // ms countdown, so the next automatic step starts from the page the user chose.
                highestPosition = position;
                mAutoHandler.removeMessages(0);
                mAutoHandler.sendEmptyMessageDelayed(0, 3000);


                // Position is zero-based, so page index 1 of 5 banners shows "2 /5 +".
                mTvBannerAll.setText(position + 1 + " /" + mBannerList.size() + " +");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * 카테고리 서버로부터 받아오기
     */
    private void requestCategoryList() {
        // The category request also asks for banners through isNeedCategoryBanner; the response
        // drives the whole first setup of category lists, chips, banners and the first class list.
        Request.ReqCategoryList reqCategoryList = new Request.ReqCategoryList();
        reqCategoryList.isNeedCategoryBanner = true;
        new SendRequest().send(ServerList.URL_APP_MAIN, reqCategoryList, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A response that arrives after the fragment is detached is ignored, because the
                // setup below touches views and the activity.
                if (msg.obj == null || !isAdded()) {
                    return;
                }

                Response.ClassCategoryRes response = (Response.ClassCategoryRes) msg.obj;
                if (response == null || !Const.isResponseValidate(response.result)) {
                    return;
                }

                // 대표카테고리
                mMainCategoryInfo = new ArrayList<>(Arrays.asList(response.mainCategoryInfo));

                // '전체'가 0번에 추가되므로 1부터 시작
                int iIndex = 1;
                // 대표카테고리별로 ( 대표카테고리 1개 : 서브카테고리 n개 ) 1:N 관계 만들어 주는 중
                for (ClassCategoryInfo baseMainClassCategoryInfo : mMainCategoryInfo
                ) {
                    // When the preselected id matches, mMainCategoryIndex gets the position this
                    // entry will have after "전체" is inserted; for server order [A, B, C] and B
                    // requested, iIndex is 2, and the final list [전체, A, B, C] has B at 2.
                    if (baseMainClassCategoryInfo != null) {
                        if (mSelectMainCategory != null)
                            if (Objects.equals(baseMainClassCategoryInfo.mainCategoryId, mSelectMainCategory))
                                mMainCategoryIndex = iIndex;
                    }

                    // Subcategories are grouped by comparing mainCategoryId over the whole
                    // response, giving one list per main category in server order.
                    ArrayList<ClassCategoryInfo> list = new ArrayList<>();
                    for (ClassCategoryInfo classCategoryInfo : response.classCategoryInfo) {
                        if (Objects.equals(baseMainClassCategoryInfo.mainCategoryId, classCategoryInfo.mainCategoryId)) {
                            // A subcategory whose id equals subCategoryIdx becomes a preselected
                            // category chip, but only while a main-category preselection is
                            // pending.
                            list.add(classCategoryInfo);
                            // 전달받은 서브 카테고리는 필터로 선택
                            if (mSelectMainCategory != null && Objects.equals(classCategoryInfo.subCategoryId, subCategoryIdx))
                                mFilterSelectedList.add(new CategoryListViewData(classCategoryInfo.mainCategoryId, classCategoryInfo.mainCategoryName, classCategoryInfo, null));
                        }

                    }

                    // One empty per-tab filter list and one subcategory list are added for each
                    // main category, keeping the three lists aligned by position.
                    ArrayList<Object> filterList = new ArrayList<>();
                    mFilterAllSelectedList.add(filterList);
                    mSubCategoryInfo.add(list);
                    iIndex++;
                }

                // The "전체" entry gets an empty subcategory list and an empty filter list at index
                // 0 so alignment holds; mbAllCategory makes this insert happen only on the first
                // response handled.
                if (!mbAllCategory) {
                    ClassCategoryInfo allCategoryInfo = new ClassCategoryInfo();
                    allCategoryInfo.mainCategoryId = -1;
                    allCategoryInfo.mainCategoryName = "전체";

                    mMainCategoryInfo.add(0, allCategoryInfo);
                    mbAllCategory = true;
                    ArrayList<Object> list = new ArrayList<>();
                    mFilterAllSelectedList.add(0, list);
                    ArrayList<ClassCategoryInfo> sublist = new ArrayList<>();
                    mSubCategoryInfo.add(0, sublist);
                }

                // setSubCategoryAdapter must run before setSubCategorySelected, which calls
                // setSelectIndex on the subcategory adapter; the class list is requested last
                // because its parameters read mMainCategoryInfo and the chips, and passing true
                // keeps the inline progress bar hidden.
                mBannerList = response.bannerInfoList;
                setCategoryAdapter();
                setSubCategory();
                setSubCategoryAdapter();
                setSubCategorySelected();
                setFilterSelectedAdapter();
                setBannerAdapter();
                setClassHeaderFilter();

                initViewLine();
                reqRecyclerViewData(true);
            }
        });
    }


    /**
     * All three lists scroll horizontally: main categories, subcategories of the current tab and
     * selected filter chips.
     */
    private void initCategoryView() {
        mCategoryRecyclerView = mThisView.findViewById(R.id.recyclerViewCategory);
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        mLayoutSubCategory = mThisView.findViewById(R.id.layoutSubCategory);
        mRecyclerViewSubCategory = mThisView.findViewById(R.id.recyclerViewSubCategory);
        mRecyclerViewSubCategory.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        mRecyclerFilterSelect = mThisView.findViewById(R.id.recyclerViewFilterSelect);
        mRecyclerFilterSelect.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));


    }

    private RecyclerView mRecyclerFilterSelect;

    /**
     * Refreshes the sort and filter header before the chips, so it needs mMainCategoryInfo to be
     * loaded; after the first call the adapter is kept and only given the list again.
     */
    private void setFilterSelectedAdapter() {
        setClassHeaderFilter();

        if (mFilterOndaySelectedAdapter == null) {
            // The remove callback receives the chip position as o2 in string form; a parse or
            // index failure is swallowed and only the layout is refreshed.
            mFilterOndaySelectedAdapter = new FilterOndaySelectedAdapter(SearchCategoryResultFragment.this, mFilterSelectedList, new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object o, Object o2) {

                    // 필터 배열 인덱스 순서
                    try {
                        int index = Integer.parseInt(o2.toString());
                        Object obj = mFilterSelectedList.get(index);

                        Object filterObj = mFilterSelectedList.get(index);
                        // 카테고리 종류
                        if (filterObj instanceof CategoryListViewData) {

                            CategoryListViewData data = (CategoryListViewData) filterObj;
                            Integer classSubCategoryId = data.getClassCategoryInfo().subCategoryId;

                            // 해당 서브 카테고리 선택 해제
                            boolean isEqualSubCategoryId = false;
                            // Clears isSelected on the first subcategory with the removed chip's
                            // id in each main category's list, since the break only ends the inner
                            // loop.
                            for (ArrayList<ClassCategoryInfo> classCategoryInfoArrayList : mSubCategoryInfo) {

                                for (ClassCategoryInfo info : classCategoryInfoArrayList) {
                                    if (Objects.equals(classSubCategoryId, info.subCategoryId)) {
                                        info.isSelected = false;
                                        isEqualSubCategoryId = true;
                                        break;
                                    }
                                }
                            }

                            // When a matching subcategory was found, no subcategory stays
                            // highlighted in either the horizontal list or the expanded grid.
                            if (isEqualSubCategoryId) {
                                // 해당 서브 카테고리 제거
                                mSubCategoryIndex = -1;

                                mClassFilterSubCategoryAdapter.setSelectIndex(mSubCategoryIndex);
                                setSubCategory();
                            }
                        }

                        // The chip is removed after the subcategory state is reset, then the chip
                        // row is refreshed and the list reloaded from page 0 with the inline
                        // progress bar.
                        mFilterSelectedList.remove(index);
                        setFilterSelectedAdapter();

                        requestInit(true, false);

                    } catch (Exception e) {

                    }

                    // Runs even when the removal failed, so the layout always matches the current
                    // chip count.
                    initViewLine();
                }
            });
            mRecyclerFilterSelect.setAdapter(mFilterOndaySelectedAdapter);

        } else {
            mFilterOndaySelectedAdapter.updateData(mFilterSelectedList);
        }


    }

    /**
     * Skips work once detached; the first call creates the adapter for the current tab's
     * subcategories, later calls push the selected index and then the new tab's list. The click
     * listener is set again on every call, replacing the previous one.
     */
    private void setSubCategoryAdapter() {
        if (getActivity() == null) {
            return;
        }

        if (mClassFilterSubCategoryAdapter == null) {
            mClassFilterSubCategoryAdapter = new OneDaySubCategoryAdapter(SearchCategoryResultFragment.this, mSubCategoryInfo.get(mMainCategoryIndex));
            mRecyclerViewSubCategory.setAdapter(mClassFilterSubCategoryAdapter);
        } else {
            mClassFilterSubCategoryAdapter.setSelectIndex(mSubCategoryIndex);
            mClassFilterSubCategoryAdapter.updateData(mSubCategoryInfo.get(mMainCategoryIndex));
        }


        mClassFilterSubCategoryAdapter.setCategoryClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object o, Object o2) {
                // The adapter passes the clicked position as o and the ClassCategoryInfo as o2.
                int index = Integer.parseInt(o.toString());
                ClassCategoryInfo classCategoryInfo = (ClassCategoryInfo) o2;
                mSubCategoryIndex = index;

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("main_category", mMainCategoryInfo.get(mMainCategoryIndex).mainCategoryName);
                    bundle.putString("sub_category", mSubCategoryInfo.get(mMainCategoryIndex).get(mSubCategoryIndex).subCategoryName);


                    Analytics.send(getContext(), null, bundle, "list_category_click");

                } catch (Exception e) {

                }

                // The chip list holds at most one category chip: the first CategoryListViewData is
                // replaced, or, if none exists, the new chip is inserted at the front. For
                // [RegionInfo, chip X], picking Y gives [RegionInfo, Y].
                CategoryListViewData data = new CategoryListViewData(classCategoryInfo.mainCategoryId, classCategoryInfo.mainCategoryName, classCategoryInfo, null);
                boolean isAdd = true;

                int tempIndex = 0;
                for (Object object : mFilterSelectedList) {
                    if (!(object instanceof CategoryListViewData)) {
                        tempIndex++;
                        continue;
                    }

                    isAdd = false;

                    mFilterSelectedList.set(tempIndex, data);
                    // Stores the live list itself for this tab; a main-category click later stores
                    // a copy before clearing mFilterSelectedList, so the saved state survives the
                    // switch.
                    mFilterAllSelectedList.set(mMainCategoryIndex, mFilterSelectedList);

                    break;
                }
                if (isAdd) {
                    mFilterSelectedList.add(0, data);

                    mFilterAllSelectedList.set(mMainCategoryIndex, mFilterSelectedList);
                }

                setFilterSelectedAdapter();

                // Highlights the same position in the expanded subcategory grid so both views
                // agree.
                setSubCategorySelect(mSubCategoryIndex, classCategoryInfo.isSelected);

                mClassFilterSubCategoryAdapter.setSelectIndex(mSubCategoryIndex);

                pageCount = 0;
                initViewLine();

                // Clears the loaded items and reloads from page 0, showing the inline progress
                // bar.
                requestInit(true, false);
            }
        });
    }

    // 뷰 라인 초기화
    private void initViewLine() {


        // Picks section visibility from two inputs, the tab (all or a real category) and whether
        // any chips exist. The all tab hides the subcategory toggle and expanded grid and shows
        // banners only when there are some; a real tab shows the subcategory container and the
        // collapse toggle. Chips swap the viewSubCategory10 spacer for the chip row.
        if (mMainCategoryIndex == 0) {

            //
            // 배너 있냐 무/유
            //
            if (mBannerList == null || mBannerList.size() <= 0) {

                // 서브카테고리 레이아웃 컨테이너
                mThisView.findViewById(R.id.layoutSubCategoryContainer).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutBannerContainer).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutNotExpandContainer).setVisibility(View.GONE);

                // layoutSubCategoryContainer is hidden above and shown again only when there are
                // chips to display in the select row.
                if (mFilterSelectedList != null && mFilterSelectedList.size() > 0) {
                    mThisView.findViewById(R.id.viewSubCategory10).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.viewSubCategory).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutSelectContainer).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.layoutSubCategoryContainer).setVisibility(View.VISIBLE);

                } else {
                    mThisView.findViewById(R.id.viewSubCategory10).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.viewSubCategory).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutSelectContainer).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutSubCategoryContainer).setVisibility(View.GONE);
                }

            } else {

                // 전체라면 배너 보여주고
                mThisView.findViewById(R.id.layoutSubCategoryContainer).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutBannerContainer).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.viewSubCategory).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutNotExpandContainer).setVisibility(View.GONE);

                if (mFilterSelectedList != null && mFilterSelectedList.size() > 0) {
                    mThisView.findViewById(R.id.viewSubCategory10).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.viewSubCategory).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutSelectContainer).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.layoutSubCategoryContainer).setVisibility(View.VISIBLE);


                } else {
                    mThisView.findViewById(R.id.viewSubCategory10).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.viewSubCategory).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutSelectContainer).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutSubCategoryContainer).setVisibility(View.GONE);
                }
            }

            // The expanded subcategory grid is always closed on the all tab, since that tab has no
            // subcategories.
            mThisView.findViewById(R.id.layoutExpandParentContainer).setVisibility(View.GONE);

        } else {
            // Real tabs never show banners, whatever the server returned.
            mThisView.findViewById(R.id.layoutBannerContainer).setVisibility(View.GONE);


            mThisView.findViewById(R.id.layoutSubCategoryContainer).setVisibility(View.VISIBLE);

            mThisView.findViewById(R.id.layoutNotExpandContainer).setVisibility(View.VISIBLE);
            // With chips the viewSubCategory divider and chip row appear in place of the
            // viewSubCategory10 spacer; without chips it is the reverse.
            if (mFilterSelectedList != null && mFilterSelectedList.size() > 0) {

                mThisView.findViewById(R.id.viewSubCategory10).setVisibility(View.GONE);
                mThisView.findViewById(R.id.viewSubCategory).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutSelectContainer).setVisibility(View.VISIBLE);

            } else {

                mThisView.findViewById(R.id.viewSubCategory10).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.viewSubCategory).setVisibility(View.GONE);


                mThisView.findViewById(R.id.layoutSelectContainer).setVisibility(View.GONE);
            }
        }
    }

    /////////////////////////////////// 정렬 + 필터 set
    private void setClassHeaderFilter() {
        setFilterData();
    }



    //////////////////////////////////////////////////
    private void setSubCategorySelected() {
        Integer mainCategoryId = -1;
        // Finds the first category chip, looks its subCategoryId up in the current tab's
        // subcategory list and, on a match, sets mSubCategoryIndex, highlights the grid, sets the
        // adapter index and scrolls to it. If the chip belongs to another tab nothing changes.
        for (Object object : mFilterSelectedList) {
            if (object instanceof CategoryListViewData) {
                CategoryListViewData data = (CategoryListViewData) object;

                // 선택된 서브 카테고리 인덱스 맞춰줌
                Integer subCategoryId = data.getClassCategoryInfo().subCategoryId;

                int iTempIndex = 0;
                for (ClassCategoryInfo info : mSubCategoryInfo.get(mMainCategoryIndex)) {
                    if (Objects.equals(info.subCategoryId, subCategoryId)) {
                        mSubCategoryIndex = iTempIndex;
                        LogUtil.LogD("여기 들어오나 : " + mSubCategoryIndex);
                        setSubCategorySelect(mSubCategoryIndex, true);
                        mClassFilterSubCategoryAdapter.setSelectIndex(mSubCategoryIndex);
                        mRecyclerViewSubCategory.smoothScrollToPosition(mSubCategoryIndex);
                        break;
                    }
                    iTempIndex++;
                }
                break;
            }
        }
    }

    /**
     * Recomputes mSubCategoryIndex from the chips for the current tab: -1 unless a category chip
     * has the same main and sub ids as one of the tab's subcategories. When several match, the
     * last matching position wins because only the chip loop breaks.
     */
    private void setSubCategorySelect() {
        try {
            mSubCategoryIndex = -1;
            ArrayList<ClassCategoryInfo> classCategoryInfoArrayList = mSubCategoryInfo.get(mMainCategoryIndex);
            if (classCategoryInfoArrayList != null && classCategoryInfoArrayList.size() > 0) {
                int tempIndex = 0;


                    for (ClassCategoryInfo subCategoryInfo : classCategoryInfoArrayList) {

                        for (Object object : mFilterSelectedList) {
                            if (object instanceof CategoryListViewData) {
                                CategoryListViewData data = (CategoryListViewData) object;

                                ClassCategoryInfo tempClassCategoryInfo = data.getClassCategoryInfo();
                                if (Objects.equals(tempClassCategoryInfo.mainCategoryId, subCategoryInfo.mainCategoryId)) {

                                    if (tempClassCategoryInfo != null && subCategoryInfo != null && Objects.equals(tempClassCategoryInfo.subCategoryId, subCategoryInfo.subCategoryId)) {
                                        mSubCategoryIndex = tempIndex;

                                        break;

                                    }
                                }
                            }
                        }
                        tempIndex++;
                    }

            }
        } catch (Exception e) {
            LogUtil.LogD("setSubCategorySelect => " + e.toString());
        }
    }

    /**
     * The first call creates the main-category adapter and its click listener; later calls only
     * hand it the list again. Returns early when detached.
     */
    private void setCategoryAdapter() {
        if (getActivity() == null) {
            return;
        }

        if (mClassFilterCategoryAdapter == null) {
            mClassFilterCategoryAdapter = new OneDayClassFilterCategoryAdapter(SearchCategoryResultFragment.this, mMainCategoryInfo);
            mCategoryRecyclerView.setAdapter(mClassFilterCategoryAdapter);
            mClassFilterCategoryAdapter.setCategoryClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object o, Object o2) {

                    // Saves a copy of the current chips under the tab being left, so clearing
                    // mFilterSelectedList below does not erase it.
                    ArrayList<Object> list = new ArrayList<>();
                    list.addAll(mFilterSelectedList);
                    mFilterAllSelectedList.set(mMainCategoryIndex, list);

                    // The adapter passes the new tab position as o; the tab index changes before
                    // the chips of the new tab are loaded.
                    int index = Integer.parseInt(o.toString());
                    mMainCategoryIndex = index;

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("main_category", mMainCategoryInfo.get(mMainCategoryIndex).mainCategoryName);
                        Analytics.send(getContext(), null, bundle, "list_category_click");

                    } catch (Exception e) {

                    }

                    setCategoryDetailName();

                    // The chip list object is kept and refilled from the new tab's saved list,
                    // because the chip adapter and other code hold this same reference.
                    if (mFilterSelectedList.size() > 0) {
                        mFilterSelectedList.clear();
                    }


                    mFilterSelectedList.addAll(mFilterAllSelectedList.get(mMainCategoryIndex));
                    setSubCategorySelect();

                    // The all tab only needs its layout; other tabs also rebuild the detail title,
                    // the expanded grid and the horizontal subcategory list.
                    if (index == 0) {
                        initViewLine();

                    } else {

                        initViewLine();

                        setCategoryDetailName();
                        setSubCategory();
                        setSubCategoryAdapter();

                        // 선택된 서브 카테고리 위치로 스크롤 (없으면 처음)
                        ArrayList<ClassCategoryInfo> categoryInfos = mSubCategoryInfo.get(mMainCategoryIndex);
                        if (categoryInfos != null) {
                            int iIndex = 0;
                            boolean isFound = false;
                            for (ClassCategoryInfo info : categoryInfos) {
                                if (info != null && info.isSelected) {
                                    isFound = true;
                                    break;
                                }
                                iIndex++;
                            }
                            // Falls back to the first subcategory when none is marked selected;
                            // for flags [false, true, false] the scroll target is 1.
                            if (!isFound) {
                                iIndex = 0;
                            }

                            mbSubCategoryMove = true;
                            mSubCategoryMoveIndex = iIndex;

                            // The scroll is posted so it runs after the adapter update has been
                            // laid out; scrolling before that could target rows that do not exist
                            // yet.
                            mRecyclerViewSubCategory.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerViewSubCategory.scrollToPosition(mSubCategoryMoveIndex);
                                }
                            });
                        }
                    }

                    setFilterSelectedAdapter();
                    // The new tab's list is always reloaded from page 0 with the inline progress
                    // bar.
                    requestInit(true, false);


                }
            });

            // Applies the preselected tab once and clears the pending id, so later updates do not
            // move the selection again.
            if (mSelectMainCategory != null) {
                mClassFilterCategoryAdapter.setSelectIndex(mMainCategoryIndex);
                mCategoryRecyclerView.smoothScrollToPosition(mMainCategoryIndex);
                mSelectMainCategory = null;
            }
        } else {
            mClassFilterCategoryAdapter.updateData(mMainCategoryInfo);
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////

    private void setSubCategorySelect(int realIndex, boolean isSelected) {
        // Highlights the subcategory at realIndex in the expanded grid and resets every other
        // entry; a realIndex of -1 leaves all entries unselected. The position counts wrappers, so
        // it matches the order setSubCategory built them in.
        int index = 0;
        int childCount = mLayoutSubCategory.getChildCount();

        for (int i = 0; i < childCount; i++) {
            FlexboxLayout container = (FlexboxLayout) mLayoutSubCategory.getChildAt(i);
            CategoryFilterView categoryFilterView = (CategoryFilterView) container.getChildAt(0);

            if (categoryFilterView != null) {
                if (realIndex == index) {
                    categoryFilterView.setTextColor("#ff5862");
                    categoryFilterView.setSelected(true);

                } else {
                    categoryFilterView.setSelected(false);
                    categoryFilterView.setTextColor("#555555");
                }
            }

            index++;
        }
    }

    private void changeExpandSubCategory(ClassCategoryInfo classCategoryInfo, boolean isSelected) {
        int childCount = mLayoutSubCategory.getChildCount();
        for (int i = 0; i < childCount; i++) {
            FlexboxLayout container = (FlexboxLayout) mLayoutSubCategory.getChildAt(i);
            CategoryFilterView categoryFilterView = (CategoryFilterView) container.getChildAt(0);
            if (categoryFilterView != null) {
                if (Objects.equals(categoryFilterView.getClassCategory().subCategoryId, classCategoryInfo.subCategoryId)) {
                    categoryFilterView.setTextColor("#ff5862");
                    categoryFilterView.setSelected(true);
                } else {
                    categoryFilterView.setTextColor("#252525");
                    categoryFilterView.setSelected(false);
                }
            }
        }
    }

    /**
     * Rebuilds the expanded grid from scratch for the current tab, one wrapper and one
     * CategoryFilterView per subcategory, highlighted when its position equals mSubCategoryIndex.
     * Returns after clearing when the tab has no list.
     */
    private void setSubCategory() {
        if (mLayoutSubCategory.getChildCount() > 0) {
            mLayoutSubCategory.removeAllViews();
        }

        ArrayList<ClassCategoryInfo> subCategoryInfo = mSubCategoryInfo.get(mMainCategoryIndex);

        if (subCategoryInfo == null) {
            return;
        }


        for (int i = 0; i < subCategoryInfo.size(); i++) {

            FlexboxLayout flexboxLayout = FlexboxLayoutUtils.createLeftNoMarginLayout(getActivity());
            FlexboxLayout.LayoutParams layoutParams = FlexboxLayoutUtils.getFlexboxLayoutParam();

            CategoryFilterView categoryFilterView = new CategoryFilterView(requireContext());
            categoryFilterView.setLayoutParams(layoutParams);
            categoryFilterView.setTitleBackground(0);

            // The position is stored as a String tag and parsed back in onClick to know which
            // subcategory was tapped.
            categoryFilterView.setTag(i + "");

            if (mSubCategoryIndex == i) {
                categoryFilterView.setSelected(true);
            } else {
                categoryFilterView.setSelected(false);
            }

            if (categoryFilterView.isSelected()) {
                categoryFilterView.setTextColor("#ff5862");
            } else {
                categoryFilterView.setTextColor("#252525");
            }

            categoryFilterView.setClassCategory(subCategoryInfo.get(i));

            // Only subcategories with a positive id get a title; a null name becomes an empty
            // title.
            if (subCategoryInfo.get(i).subCategoryId > 0) {
                if (subCategoryInfo.get(i).subCategoryName != null) {
                    categoryFilterView.setTitle(subCategoryInfo.get(i).subCategoryName);
                } else {
                    categoryFilterView.setTitle("");
                }

            }



            categoryFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click selects the tapped subcategory, makes it the one category chip
                    // (replacing the existing one in place or appending a new one at the end),
                    // syncs the horizontal list, collapses the grid and reloads.
                    int i = Integer.parseInt(view.getTag().toString());
                    mSubCategoryIndex = i;

                    CategoryFilterView categoryFilterView2 = (CategoryFilterView) view;

                    categoryFilterView2.setSelected(true);
                    setSubCategorySelect(i, true);
                    categoryFilterView2.setTextColor("#ff5862");

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("main_category", mMainCategoryInfo.get(mMainCategoryIndex).mainCategoryName);
                        bundle.putString("sub_category", mSubCategoryInfo.get(mMainCategoryIndex).get(mSubCategoryIndex).subCategoryName);

                        Analytics.send(getContext(), null, bundle, "list_category_click");

                    } catch (Exception e) {

                    }

                    // The chip is built from the current tab's main id and name plus the tapped
                    // view's category, so it always belongs to the visible tab.
                    CategoryListViewData data = new CategoryListViewData(mMainCategoryInfo.get(mMainCategoryIndex).mainCategoryId,mMainCategoryInfo.get(mMainCategoryIndex).mainCategoryName,categoryFilterView2.getClassCategory(),null);
                    boolean isAdd = true;

                    int tempIndex = 0;
                    for (Object object : mFilterSelectedList) {
                        if (!(object instanceof CategoryListViewData)) {
                            tempIndex++;
                            continue;
                        }

                        isAdd = false;

                        setSubCategorySelect(i, true);
                        mFilterSelectedList.set(tempIndex, data);
                        mFilterAllSelectedList.set(mMainCategoryIndex, mFilterSelectedList);

                        break;
                    }
                    if (isAdd) {
                        setSubCategorySelect(i, true);
                        mFilterSelectedList.add(data);

                        mFilterAllSelectedList.set(mMainCategoryIndex, mFilterSelectedList);
                    }

                    setFilterSelectedAdapter();

                    // All flags of the tab are cleared first and the tapped one is set after
                    // setSubCategoryAdapter, so the second updateData is the one that shows the
                    // selection.
                    for (ClassCategoryInfo info : mSubCategoryInfo.get(mMainCategoryIndex)) {
                        info.isSelected = false;
                    }

                    setSubCategoryAdapter();
                    mSubCategoryInfo.get(mMainCategoryIndex).get(i).isSelected = true;
                    mClassFilterSubCategoryAdapter.updateData(mSubCategoryInfo.get(mMainCategoryIndex));

                    mRecyclerViewSubCategory.smoothScrollToPosition(mSubCategoryIndex);

                    // 확장 카테고리 접게 해야된다.
                    mThisView.findViewById(R.id.layoutExpandContainer).performClick();

                    initViewLine();
                    // Reloads from page 0 with the inline progress bar, after the layout is
                    // refreshed for the new chip.
                    requestInit(true, false);
                }
            });


            ////////////////////////////////////////////////////////////////////////////////////////
            flexboxLayout.addView(categoryFilterView);
            mLayoutSubCategory.addView(flexboxLayout);
        }

    }


    /**
     * Starts a new search: page 0, the regular request again instead of the fallback, and
     * optionally an empty list. bProgress goes to reqRecyclerViewData, where false shows the
     * inline progress bar; requestInit(true, false) clears the list and shows the bar.
     */
    private void requestInit(boolean bUpdateList, boolean bProgress) {
        pageCount = 0;
        mbNextApi = false;
        mbNaProduct = false;

        if (bUpdateList) {
            if (classInfoList != null && classInfoList.size() != 0) {
                classInfoList.clear();
            }
        }

        reqRecyclerViewData(bProgress);
    }

    /**
     * Used after a full reset: rebuilds the grid layout manager, reloads the region and, unless
     * the stored sort pref is 5, requests the list again. Any failure in the later steps is
     * swallowed, which can skip the header updates.
     */
    private void initViews(boolean bUpdateRegion) {
        initRecyclerView();

        initRegionInfo(bUpdateRegion);

        try{
            int tempSort = (int)Pref.load(getActivity(), "KEY_INTEGER_CATEGORY_SORT_TYPE");
            if(tempSort != 5)
            {
                requestInit(false, true);
            }

            setLocationUI();
            checkFilterApply();


            layoutSearchCategoryContainer.setVisibility(View.GONE);
            layoutSearchCategoryContainer.setOnClickListener(SearchCategoryResultFragment.this);
        } catch(Exception e) {

        }

    }

    /**
     * Returning to the screen places a pending recommendation cell next to the item the user
     * liked.
     */
    @Override
    public void onResume() {
        super.onResume();

        setYourRecommandItem();
        if (mThisView != null) {
            mThisView.requestFocus();
        }

    }

    /**
     * 좋아요 누른 아이템 인덱스로
     * 리사이클러 뷰 아답터에 추천 셀 넣고 해당 위치로 이동
     */
    private void setYourRecommandItem() {
        // Nothing runs before the first list response or before the grid exists, since the
        // placement needs loaded items and a GridLayoutManager.
        if (mbFirstLoading || resultRecyclerView == null || resultRecyclerView.getLayoutManager() == null) {
            return;
        }
        LogUtil.LogD("여기 들어옴 => " + mYourItemIndex + " :: " + mbYourItemClick);
        // Runs only when a liked position is stored and not yet handled; with no recommendations
        // available the cell index is cleared instead.
        if (classRecyclerViewAdapter != null && mYourItemIndex != -1 && !mbYourItemClick) {
            if (Const.sClassRecommendList == null || Const.sClassRecommendList.size() == 0) {
                classRecyclerViewAdapter.setListIndex(-1);
            } else {
                try {

                    ClassRecommendItem recommendItem = classRecyclerViewAdapter.mClassRecommendItem;
                    if (recommendItem != null) {
                        LogUtil.LogD("추천 아이템이 있음");
                    } else {
                        LogUtil.LogD("추천 아이템이 없음음");
                    }

                    // The recommendation is tied to the liked class by copying its idx, when the
                    // stored position still holds a ClassInfo.
                    Object object = classInfoList.get(mYourItemIndex);
                    if (object instanceof ClassInfo) {
                        if (recommendItem != null) {
                            recommendItem.classIdx = ((ClassInfo) object).idx;
                        }
                        classRecyclerViewAdapter.setClassRecommandItem(recommendItem);
                    }

                    mAppBarLayout.setExpanded(false, true);

                    GridLayoutManager gridLayoutManager = (GridLayoutManager) resultRecyclerView.getLayoutManager();

                    // The first row gets a larger top offset, 320 dp against 280 dp, when
                    // scrolling the cell into view.
                    int offset = 0;
                    if (mYourItemIndex == 0 || mYourItemIndex == 1) {
                        offset = DisplayHelper.pxFromDp(getActivity(), 320);
                    } else {
                        offset = DisplayHelper.pxFromDp(getActivity(), 280);
                    }

                    // With two columns the cell goes right after the liked item's row: liked index
                    // 3 (right column) puts it at 4; index 2 puts it at 4, or at 3 when item 2 is
                    // the last one.
                    if (mYourItemIndex % 2 == 1) {
                        classRecyclerViewAdapter.setListIndex(mYourItemIndex + 1, false);

                        classRecyclerViewAdapter.notifyDataSetChanged();


                        gridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, offset);
                    } else {
                        if (classInfoList.size() == mYourItemIndex + 1) {
                            classRecyclerViewAdapter.setListIndex(mYourItemIndex + 1, false);

                            classRecyclerViewAdapter.notifyDataSetChanged();
                            gridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, offset);
                        } else {
                            classRecyclerViewAdapter.setListIndex(mYourItemIndex + 2, false);
                            classRecyclerViewAdapter.notifyDataSetChanged();
                            gridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 2, offset);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.LogD("추천 아이템 Exception : " + e.toString());
                }

                // Marks the placement as done, even after an exception, so the next onResume does
                // not repeat it.
                mbYourItemClick = true;
            }
        }

    }

    /**
     * Picks the region in order: the one passed in newInstance, none when the stored index is -1,
     * otherwise the most recent region. A read failure or a region named "전체지역" means no region,
     * shown as "전체지역" in the black label color; a real region is shown in the accent color.
     */
    private void initRegionInfo(boolean bUpdateRegion) {

        try {
            int index = (int) Pref.load(requireContext(), "KEY_INTEREST_REGION_INDEX");

            if (mArgRegionInfo != null) {
                mRegionInfo = mArgRegionInfo;
            } else if (index == -1) {
                mRegionInfo = null;
            } else {
                mRegionInfo = RegionInfoBuilder.getRecentRegion();
            }

        } catch (Exception e) {
            mRegionInfo = null;
        }

        if (mRegionInfo != null && "전체지역".equals(mRegionInfo.subWayName)) {
            mRegionInfo = null;
        }

        if(getActivity() == null) {
            return;
        }

        if (mRegionInfo == null) {
            textViewLocationName.setTextColor(getActivity().getResources().getColor(R.color.color_black_2));
            textViewLocationName.setText("전체지역");
        } else {
            String regionName = RegionInfoBuilder.getLocationName(mRegionInfo);
            textViewLocationName.setText(regionName);
            textViewLocationName.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Two columns, with the span lookup letting the recommendation cell take a whole row.
     */
    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(mSpanSizeListener);
        resultRecyclerView.setLayoutManager(gridLayoutManager);
    }

    // 추천 셀 위치는 두 칸 차지
    private GridLayoutManager.SpanSizeLookup mSpanSizeListener = new GridLayoutManager.SpanSizeLookup() {
        // mCellIndex is counted without header rows, so it is compared with position minus
        // mHeaderCnt; with mCellIndex 4 and one header, adapter position 5 spans both columns.
        @Override
        public int getSpanSize(int position) {
            if (classRecyclerViewAdapter != null && classRecyclerViewAdapter.mCellIndex != -1) {
                if (classRecyclerViewAdapter.mCellIndex == position - classRecyclerViewAdapter.mHeaderCnt)
                {
                    return 2;
                }
            }
            return 1;
        }
    };


    /**
     * 일반 클래스 리스트 요청 파라미터
     */
    private Object getClassListParams() {

        // Builds the regular request from defaults overridden by the chips in list order, so a
        // later chip of the same kind wins. Category chips add categories, RegionInfo chips add
        // regions, a Long[] holds start and end dates, and FilterString chips set one field each
        // by stringType; the current tab's sortType goes through Const.getFilterSortType.
        ArrayList<ClassCategoryInfo> classCategoryInfoList = new ArrayList<>();
        ArrayList<RegionInfo> regionInfoList = new ArrayList<>();
        int sortType = Const.getFilterSortType(mMainCategoryInfo.get(mMainCategoryIndex).sortType);

        Long firstSelectDateTimeMils = this.firstSelectDateTimeMils;
        Long lastSelectDateTimeMils = this.lastSelectDateTimeMils;
        int numberOf = 0;
        int price = 0;
        int timeZoneIndex = -1;
        boolean isHideAllTimeClass = false;
        boolean isPossibleReservationClass = false;
        boolean isEarlyBirdClass = false;
        boolean isPremiumAuthor = false;


        for (Object object : mFilterSelectedList) {
            if (object instanceof CategoryListViewData) {

                CategoryListViewData data = (CategoryListViewData) object;

                if (data != null && data.getClassCategoryInfo() != null) {
                    classCategoryInfoList.add(data.getClassCategoryInfo());
                }

            } else if (object instanceof RegionInfo) {
                RegionInfo info = (RegionInfo) object;

                // A sigCode of "-1" is cleared on the chip object itself, so the change stays in
                // the chip list for later requests.
                if (info.sigCode != null && info.sigCode.equalsIgnoreCase("-1")) {
                    info.sigCode = null;
                }

                regionInfoList.add(info);
            } else if (object instanceof Long[]) {
                Long[] longs = (Long[]) object;

                firstSelectDateTimeMils = longs[0];
                lastSelectDateTimeMils = longs[1];


            } else if (object instanceof FilterString) {
                FilterString filterString = (FilterString) object;
                // A FilterString without requestType carries no values, so it is skipped.
                if (filterString.requestType == null) {
                    continue;
                }

                // stringType decides the field: 101 sets numberOf, 102 price, 103 the dates and
                // time zone, 106 to 109 one boolean flag each.
                if (filterString.stringType == 101) {

                    numberOf = filterString.requestType.numberOf;

                } else if (filterString.stringType == 102) {

                    price = filterString.requestType.price;

                } else if (filterString.stringType == 103) {

                    firstSelectDateTimeMils = filterString.firstSelectDateTimeMils;
                    lastSelectDateTimeMils = filterString.lastSelectDateTimeMils;
                    timeZoneIndex = filterString.requestType.timeZone;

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

        // The region picked on the screen is sent in addition to any region chips.
        if (mRegionInfo != null) {
            regionInfoList.add(mRegionInfo);
        }

        Request.ReqClassListInfoV2 reqInfo = new Request.ReqClassListInfoV2();
        reqInfo.userId = UserInfoManager.getUserId(getActivity());

        // Category chips win; with none, a real tab sends its main category and the all tab sends
        // no category filter.
        if (classCategoryInfoList.size() > 0) {
            reqInfo.categoryInfo = classCategoryInfoList.toArray(new ClassCategoryInfo[classCategoryInfoList.size()]);
        } else {
            ClassCategoryInfo[] classCategoryInfos = new ClassCategoryInfo[1];

            // 선택된 서브 카테고리가 없으면 메인 카테고리로 요청 ('전체'면 null)
            if (mMainCategoryIndex > 0) {
                classCategoryInfos[0] = mMainCategoryInfo.get(mMainCategoryIndex);
                reqInfo.categoryInfo = classCategoryInfos;
            } else {
                reqInfo.categoryInfo = null;
            }
        }


        // Empty lists are sent as null rather than as empty arrays.
        reqInfo.regionInfoList = regionInfoList.size() == 0 ? null : regionInfoList.toArray(new RegionInfo[regionInfoList.size()]);
        reqInfo.reqType = sortType;
        reqInfo.priceType = price;
        reqInfo.lessonStartTime = firstSelectDateTimeMils;
        reqInfo.lessonEndTime = lastSelectDateTimeMils;
        reqInfo.timeZone = timeZoneIndex;

        reqInfo.possibleMaxNumber = numberOf;

        reqInfo.isHideAllTimeClass = isHideAllTimeClass;
        reqInfo.isPossibleReservationClass = isPossibleReservationClass;
        reqInfo.isEarlyBirdClass = isEarlyBirdClass;
        reqInfo.isPremiumAuthor = isPremiumAuthor;
        reqInfo.pageCount = pageCount;


        // Remembered so requestUserReqClass and the recommendation item reuse the exact conditions
        // of the last regular request.
        mReq = reqInfo;

        return reqInfo;
    }

    /**
     * Builds the fallback request from the same chip walk as getClassListParams; region chips are
     * sent as they are. Categories differ: the all tab sends the category chips or null, a real
     * tab with a selected subcategory sends the chips, and a real tab without one sends all of its
     * subcategories.
     */
    private Object getReqNaProductList() {
        ArrayList<ClassCategoryInfo> categoryInfoArrayList = new ArrayList<>();
        ArrayList<RegionInfo> regionInfoArrayList = new ArrayList<>();
        int sortType = Const.getFilterSortType(mMainCategoryInfo.get(mMainCategoryIndex).sortType);

        Long firstSelectDateTimeMils = this.firstSelectDateTimeMils;
        Long lastSelectDateTimeMils = this.lastSelectDateTimeMils;
        int numberOf = 0;
        int price = 0;
        int timeZoneIndex = -1;
        boolean isHideAllTimeClass = false;
        boolean isPossibleReservationClass = false;
        boolean isEarlyBirdClass = false;
        boolean isPremiumAuthor = false;


        for (Object object : mFilterSelectedList) {
            if (object instanceof CategoryListViewData) {

                CategoryListViewData data = (CategoryListViewData) object;

                if (data != null && data.getClassCategoryInfo() != null) {
                    categoryInfoArrayList.add(data.getClassCategoryInfo());
                }
            } else if (object instanceof RegionInfo) {
                RegionInfo info = (RegionInfo) object;
                regionInfoArrayList.add(info);


            } else if (object instanceof Long[]) {
                Long[] longs = (Long[]) object;

                firstSelectDateTimeMils = longs[0];
                lastSelectDateTimeMils = longs[1];


            } else if (object instanceof FilterString) {
                FilterString filterString = (FilterString) object;
                if (filterString.requestType == null) {
                    continue;
                }

                if (filterString.stringType == 101) {
                    numberOf = filterString.requestType.numberOf;
                } else if (filterString.stringType == 102) {

                    price = filterString.requestType.price;

                } else if (filterString.stringType == 103) {

                    firstSelectDateTimeMils = filterString.firstSelectDateTimeMils;
                    lastSelectDateTimeMils = filterString.lastSelectDateTimeMils;
                    timeZoneIndex = filterString.requestType.timeZone;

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

        if (mRegionInfo != null) {
            regionInfoArrayList.add(mRegionInfo);
        }

        Request.ReqNaProductListV2 req = new Request.ReqNaProductListV2();
        req.userId = UserInfoManager.getUserId(getActivity());
        if (mMainCategoryIndex == 0) {
            req.categoryInfo = categoryInfoArrayList.size() == 0 ? null : categoryInfoArrayList.toArray(new ClassCategoryInfo[categoryInfoArrayList.size()]);
        } else {
            // When a subcategory index is set but no category chip exists, no category filter is
            // sent.
            if (mSubCategoryIndex != -1) {
                req.categoryInfo = categoryInfoArrayList.size() == 0 ? null : categoryInfoArrayList.toArray(new ClassCategoryInfo[categoryInfoArrayList.size()]);
            } else {
                // 서브 카테고리 미선택 시 메인 카테고리의 서브 카테고리 전체
                req.categoryInfo = mSubCategoryInfo.get(mMainCategoryIndex).toArray(new ClassCategoryInfo[mSubCategoryInfo.get(mMainCategoryIndex).size()]);
            }
        }
        req.regionInfos = regionInfoArrayList.size() == 0 ? null : regionInfoArrayList.toArray(new RegionInfo[regionInfoArrayList.size()]);

        req.reqType = sortType;
        req.priceType = price;
        req.lessonStartTime = firstSelectDateTimeMils;
        req.lessonEndTime = lastSelectDateTimeMils;


        req.isHideAllTimeClass = isHideAllTimeClass;
        req.isPossibleReservationClass = isPossibleReservationClass;
        req.isPremiumAuthor = isPremiumAuthor;
        req.pageCount = pageCount;

        // The fallback request is logged as JSON for debugging.
        LogUtil.LogD("ReqNaProductList : " +new Gson().toJson(req));

        return req;
    }

    private void reqRecyclerViewData(boolean bShowDialogLoading) {
        // Cleared before every regular request and set again by getClassListParams, so after the
        // NA fallback mReq keeps the last regular request.
        if (!mbNaProduct) mReq = null;
        // Any recommendation cell is removed before new data loads, because its position would not
        // match the new list.
        if (classRecyclerViewAdapter != null) {

            Const.sClassRecommendList = null;
            classRecyclerViewAdapter.setListIndex(-1);
        }


        loading = true;


        // The inline bar shows for paging and chip changes; callers that pass true skip it.
        if (!bShowDialogLoading) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        try {
            ClassCategoryInfo[] classCategoryInfo = new ClassCategoryInfo[1];
            // Before the categories arrive no request is sent, and loading stays true.
            if (mMainCategoryInfo == null){
                return;
            }
            if (mainCategoryIdx != -1) {
                classCategoryInfo[0] = mMainCategoryInfo.get(mMainCategoryIndex);
            }

            Object object = null;
            if (!mbNaProduct) {
                object = getClassListParams();
            } else {
                object = getReqNaProductList();
            }



            // Each request gets the next number and its handler drops any response that is not the
            // latest: if tab A sends request 7 and a tab switch sends 8, the late answer to 7 is
            // ignored.
            final int requestNo = ++mRequestNo;
            SendRequest sendRequest = new SendRequest();
            sendRequest.send(ServerList.URL_APP_MAIN, object, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (requestNo != mRequestNo) return false;
                    if (!bShowDialogLoading) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }

                    // A null response, such as a failed request, shows the empty state without
                    // changing the list.
                    if (msg.obj == null) {
                        layoutNoResult.setVisibility(View.VISIBLE);
                    } else {

                        Response.ClassListRes response = (Response.ClassListRes) msg.obj;

                        // An empty page in regular mode switches to the fallback request from page
                        // 0 and appends its items after any regular ones already loaded; an empty
                        // fallback page shows the empty state only when nothing is loaded. The
                        // early return leaves loading true, which stops onLoadMore until a new
                        // search starts.
                        if (response.classList == null || response.classList.size() == 0) {
                            mbNextApi = true;

                            // 일반 클래스가 없으면 NA 상품 리스트로 한번 더 요청
                            if (!mbNaProduct) {
                                pageCount = 0;
                                mbNaProduct = true;
                                reqRecyclerViewData(true);
                            } else {

                                if (classInfoList == null || classInfoList.size() <= 0) {
                                    layoutNoResult.setVisibility(View.VISIBLE);
                                    resultRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    layoutNoResult.setVisibility(View.GONE);
                                    resultRecyclerView.setVisibility(View.VISIBLE);
                                }
                            }


                            return false;
                        }
                        // Pages are appended; only requestInit with bUpdateList, a date change or
                        // a full reset clears the list.
                        classInfoList.addAll(response.classList);

                        boolean isNoResult = (classInfoList.size() == 0);


                        // The adapter is created once with classInfoList and later refreshed with
                        // the same list through updateData.
                        if (classRecyclerViewAdapter == null) {
                            classRecyclerViewAdapter = new TypeCommonAdapter(SearchCategoryResultFragment.this, classInfoList);
                            resultRecyclerView.setAdapter(classRecyclerViewAdapter);

                        } else {
                            classRecyclerViewAdapter.updateData(classInfoList);
                        }


                        setClassHeaderFilter();
                        if (isNoResult) {
                            layoutNoResult.setVisibility(View.VISIBLE);
                            resultRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            layoutNoResult.setVisibility(View.GONE);
                            resultRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // Paging is driven by scroll: onLoadMore bumps pageCount and asks for the
                        // next page with the inline bar, unless a request is still loading.
                        EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener((GridLayoutManager) resultRecyclerView.getLayoutManager()) {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                if (loading) return;
                                pageCount ++;
                                reqRecyclerViewData(false);
                            }
                        };
                        // Adds the scroll listener to RecyclerView
                        endlessRecyclerViewScrollListener.setScrollUp((ImageView) mThisView.findViewById(R.id.imageViewScrollUp), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The scroll-up button expands the header and jumps to the first
                                // item.
                                AppBarLayout mAppBarLayout = mThisView.findViewById(R.id.appbarLayout);
                                mAppBarLayout.setExpanded(true);

                                resultRecyclerView.scrollToPosition(0);
                            }
                        });

                        resultRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);


                        ///// 북마크 리스너 추가
                        classRecyclerViewAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object o, Object o2) {
                                // o is the class item and o2 its position; after the server
                                // answers, the item's bookMarked becomes "Y" or "N" and the list
                                // is refreshed, and an added bookmark is also sent to analytics
                                // with its main category id when known.
                                mRequestCommon.requestBookMark(o, "C", new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean bookmarked, String errorMsg) {
                                        try {
                                            int index = Integer.parseInt(o2.toString());

                                            if (bookmarked) {

                                                ((ClassInfo) classInfoList.get(index)).bookMarked = "Y";
                                                Bundle bundle = new Bundle();
                                                bundle.putString("category", "main_category_list");

                                                if (((ClassInfo) classInfoList.get(index)).mainCategoryId != null) {
                                                    bundle.putString("category2", String.valueOf(((ClassInfo) classInfoList.get(index)).mainCategoryId));
                                                } else {
                                                    if (mainCategoryIdx != -1) {
                                                        bundle.putString("category2", String.valueOf(mainCategoryIdx));
                                                    }
                                                }

                                                Analytics.send(getContext(), classInfoList.get(index), bundle, "list_add_wishlist");

                                            } else {
                                                ((ClassInfo) classInfoList.get(index)).bookMarked = "N";

                                            }

                                            classRecyclerViewAdapter.updateData(classInfoList);

                                        } catch (Exception e) {

                                        }


                                    }
                                });
                            }
                        });

                        // 좋아요 누른 아이템 위치 저장
                        classRecyclerViewAdapter.setOnYourItemLikeContainer(new OnItemClickListener() {
                            @Override
                            public void onItemClicked(Object item) {
                                try {
                                    // Stores the liked position and marks it pending for onResume;
                                    // a recommendation cell already shown is cleared first,
                                    // without its animation.
                                    int index = Integer.parseInt(item.toString());
                                    mbYourItemClick = false;

                                    if (classRecyclerViewAdapter != null && classRecyclerViewAdapter.mCellIndex != -1) {
                                        mYourItemIndex = index;
                                        classRecyclerViewAdapter.mCellIndex = -1;
                                        classRecyclerViewAdapter.mCellAnimation = false;
                                    } else {
                                        mYourItemIndex = index;
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });


                        try {
                            // The recommendation item carries listFrom 3, the last regular request
                            // (mReq, kept also when the NA request was used) and the idx of
                            // every loaded ClassInfo.
                            ClassRecommendItem recommendItem = new ClassRecommendItem();
                            recommendItem.listFrom = 3;
                            recommendItem.reqClassListInfoV3 = mReq;

                            List<Integer> idxList = new ArrayList<>();
                            for (Object object : classInfoList) {
                                if (object instanceof ClassInfo) {
                                    idxList.add(((ClassInfo) object).idx);
                                }
                            }

                            recommendItem.idxList = idxList;
                            recommendItem.category = "class_total";

                            classRecyclerViewAdapter.setClassRecommandItem(recommendItem);
                        } catch (Exception e) {

                        }

                    }

                    // Clearing loading lets the next scroll load a page, and clearing
                    // mbFirstLoading lets onResume place recommendation cells.
                    loading = false;
                    mbFirstLoading = false;


                    return false;
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView textViewLocationName;
    TextView textViewDateFilter;

    /**
     * The filter button turns pink with the "on" icon when any chip exists, and the sort label
     * shows the current tab's sortType; it reads mMainCategoryInfo, so it needs the categories
     * loaded.
     */
    private void setFilterData() {
        int iSelectedSort = mMainCategoryInfo.get(mMainCategoryIndex).sortType;
        boolean isFiltering = mFilterSelectedList != null && mFilterSelectedList.size() > 0;

        TextView textViewListSortName = mThisView.findViewById(R.id.textViewListSortName);
        TextView textViewFilter = mThisView.findViewById(R.id.textViewFilter);
        ImageView imageViewFilter = mThisView.findViewById(R.id.imageViewFilter);

        if (isFiltering) {
            textViewFilter.setTextColor(Color.parseColor("#ff5862"));
            imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on);

        } else {
            textViewFilter.setTextColor(Color.parseColor("#252525"));
            imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off);
        }

        textViewListSortName.setText(Const.getSortName(getContext(), iSelectedSort));
    }


    /**
     * Full reset: clears the stored category filter prefs, the region and both dates, hides the
     * active icons of the three filter buttons, empties the loaded lists and rebuilds through
     * initViews.
     */
    private void allCategoryInit() {
        Pref.deleteCategoryFilter(getContext());

        mRegionInfo = null;

        firstSelectDateTimeMils = null;

        lastSelectDateTimeMils = null;


        /**
         * 리스트 초기화
         *
         */
        RelativeLayout layoutDateFilter  = mThisView.findViewById(R.id.layoutDateFilter);
        RelativeLayout layoutSearchLocation = mThisView.findViewById(R.id.layoutSearchResultLocation);
        RelativeLayout layoutDetailCondition = mThisView.findViewById(R.id.layoutSearchResultDetailCondition);

        // Child 1 of each filter button is its active icon; hiding it is what checkIsSelected
        // reads as the filter being off.
        layoutDateFilter.getChildAt(1).setVisibility(View.GONE);
        layoutSearchLocation.getChildAt(1).setVisibility(View.GONE);
        layoutDetailCondition.getChildAt(1).setVisibility(View.GONE);

        if (classInfoList != null && classInfoList.size() != 0) {
            classInfoList.clear();
            classInfoList = new ArrayList<>();
        }

        if (allTimeClassinfoList != null && allTimeClassinfoList.size() != 0) {
            allTimeClassinfoList.clear();
            allTimeClassinfoList = new ArrayList<>();
        }


        initViews(true);
    }

    /////////////////////////////필터 선택 여부
    private boolean checkIsSelected(){
        // The active state is read from the views: a filter counts as on when child 1 of its
        // button is visible.
        RelativeLayout layoutDateFilter  = mThisView.findViewById(R.id.layoutDateFilter);
        RelativeLayout layoutSearchLocation = mThisView.findViewById(R.id.layoutSearchResultLocation);
        RelativeLayout layoutDetailCondition = mThisView.findViewById(R.id.layoutSearchResultDetailCondition);

        boolean dateFilterChecked = layoutDateFilter.getChildAt(1).getVisibility() == View.VISIBLE;
        boolean locationChecked =  layoutSearchLocation.getChildAt(1).getVisibility() == View.VISIBLE;
        boolean detailCondtionChecked =  layoutDetailCondition.getChildAt(1).getVisibility() == View.VISIBLE;


        if(dateFilterChecked == true||
                locationChecked == true ||
                detailCondtionChecked == true)
        {

            return  true;
        }
        return false;
    }

    /**
     * Child 0 is the label and child 1 the active icon; after updating one button, the reset
     * button shows only while at least one of the three filters is on.
     */
    private void setLinearLayoutState(RelativeLayout relativeLayout, boolean bShow){
        try {
            TextView textViewFilterName = (TextView) relativeLayout.getChildAt(0);
            ImageView imageFilterIcon = (ImageView) relativeLayout.getChildAt(1);

            if (bShow) {
                textViewFilterName.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                imageFilterIcon.setVisibility(View.VISIBLE);
            } else {
                textViewFilterName.setTextColor(getActivity().getResources().getColor(R.color.color_black_1));
                imageFilterIcon.setVisibility(View.GONE);
            }

            if(checkIsSelected()) {
                mThisView.findViewById(R.id.layoutInitOptionContainer).setVisibility(View.VISIBLE);
            } else {
                mThisView.findViewById(R.id.layoutInitOptionContainer).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The location button is shown active exactly when a region is set.
     */
    private void setLocationUI(){

        RelativeLayout locationLayout = mThisView.findViewById(R.id.layoutSearchResultLocation);

        if (mRegionInfo == null) {
            setLinearLayoutState(locationLayout,false);
        } else {
            setLinearLayoutState(locationLayout,true);
        }
    }


    /**
     * The detail condition counts as active when any stored value differs from its default: a
     * positive price, one of the three flags set, or a max count above -1.
     */
    private void checkFilterApply(){
        RelativeLayout detailConditionlayout = mThisView.findViewById(R.id.layoutSearchResultDetailCondition);
        int iNowNeedPrice = (int) Pref.load(getContext(), "KEY_INTEGER_CATEGORY_FILTER_PRICE");
        boolean onlyFigureClass = (boolean) Pref.load(getContext(), "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC");
        boolean premiumAuthor = (boolean) Pref.load(getContext(), "KEY_BOOL_CATEGORY_FILTER_PREMIUM");
        boolean allTimeHornorClass = (boolean) Pref.load(getContext(), "KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS");
        int iCategoryFilterMaximumPossibleNum = (int) Pref.load(getContext(), "KEY_INTEGER_CATEGORY_MAX_REG");


        if (iNowNeedPrice > 0 || onlyFigureClass || premiumAuthor || allTimeHornorClass
        || iCategoryFilterMaximumPossibleNum > -1) {

            setLinearLayoutState(detailConditionlayout,true);

        } else {
            setLinearLayoutState(detailConditionlayout,false);
        }
    }

    private void applyFilterOrdinary() {
        try {
            int iNowNeedPrice = (int) Pref.load(getContext(), "KEY_INTEGER_CATEGORY_FILTER_PRICE");
            boolean onlyFigureClass = (boolean) Pref.load(getContext(), "KEY_BOOL_CATEGORY_FILTER_ONLY_SSDC");
            boolean premiumAuthor = (boolean) Pref.load(getContext(), "KEY_BOOL_CATEGORY_FILTER_PREMIUM");
            boolean allTimeHornorClass = (boolean) Pref.load(getContext(), "KEY_BOOL_CATEGORY_FILTER_ALL_TIME_CLASS");
            int iCategoryFilterMaximumPossibleNum = (int) Pref.load(getContext(), "KEY_INTEGER_CATEGORY_MAX_REG");

            Bundle bundle = new Bundle();
            bundle.putString("category", "class");
            bundle.putString("filter", "ordinary");
            bundle.putString("price_option", Analytics.getPriceOption(iNowNeedPrice));

            if (iCategoryFilterMaximumPossibleNum != -1) {
                bundle.putString("max_num", String.valueOf(iCategoryFilterMaximumPossibleNum + 3));
            }

            bundle.putString("is_scheduled", allTimeHornorClass ? "Y" : "N");
            bundle.putString("is_only_sssd", onlyFigureClass ? "Y" : "N");
            bundle.putString("is_monthly_author", premiumAuthor ? "Y" : "N");

            Analytics.send(getContext(), null, bundle, "hobby_filter_click");
        } catch (Exception e) {

        }
    }


    /**
     * Clears all chips and every subcategory selection flag across all tabs, then rebuilds the
     * chip row and both subcategory views with no selection.
     */
    private void initAllCategory()
    {
        mFilterSelectedList.clear();

        for (ArrayList<ClassCategoryInfo> array : mSubCategoryInfo) {
            for (ClassCategoryInfo info : array) {
                info.isSelected = false;
            }
        }


        initViewLine();

        mSubCategoryIndex = -1;
        setSubCategorySelect(-1,false);

        setFilterSelectedAdapter();
        setSubCategoryAdapter();
        setSubCategory();
    }

    /**
     * Sends the last regular request as JSON in the data field, shows the loading dialog until the
     * answer arrives and toasts the server message when there is one.
     */
    private void requestUserReqClass() {

        Request.ReqUserRequestclass req = new Request.ReqUserRequestclass();
        req.userId = UserInfoManager.getUserId(getActivity());

        Gson gson = new Gson();
        String data = gson.toJson(mReq);

        req.data = data;


       mRequestCommon.showLoadingDlg();
       mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if(res != null) {
                    if(res.message != null) {
                        Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Each case handles one header control; list-changing cases end by starting a new request.
        switch (view.getId()){
            case R.id.imageViewBack:{
                getActivity().finish();
                break;
            }

            case R.id.layoutSearchResultLocation: {
                // A chosen region is saved as the most recent region with index 0, so
                // initRegionInfo reads it back later; clearing it deletes the recent region and
                // saves -1. The list then reloads without the inline bar.
                SingleFragmentActivity.startLocationSearchActivity(getActivity(), true, "hobby_filter_click", "class", new LocationSearchFragment.OnSerachResultListener() {
                    @Override
                    public void searchResult(RegionInfo regionInfo) {

                        mRegionInfo = regionInfo;

                        if(mRegionInfo==null){
                            RegionInfoBuilder.deleteRecentRegion();
                        }

                        if (mRegionInfo != null) {
                            RegionInfoBuilder.insertRecentDB(mRegionInfo);

                            Pref.save(requireContext(), "KEY_INTEREST_REGION_INDEX", 0);
                            String regionName = RegionInfoBuilder.getLocationName(mRegionInfo);
                            textViewLocationName.setText(regionName);
                            textViewLocationName.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                        } else {
                            textViewLocationName.setTextColor(getActivity().getResources().getColor(R.color.color_black_2));
                            textViewLocationName.setText("전체지역");

                            Pref.save(requireContext(), "KEY_INTEREST_REGION_INDEX", -1);
                        }

                        setLocationUI();
                        requestInit(true, true);

                    }
                });
                break;
            }

            case R.id.layoutDateFilter: {

                // The date screen returns both dates; clearing both saves 0L to Pref, which
                // onCreateView turns back into null, and reloads from page 0 in regular mode.
                SingleFragmentActivity.startDateSelect(getActivity(), firstSelectDateTimeMils, lastSelectDateTimeMils, DateSelectFragment.LEFT_TYPE_DEFAULT, new OnDateFilterListener() {
                    @Override
                    public void onDateFilter(Long firstSelectDateTimeMils, Long lastSelectDateTimeMils) {
                        SearchCategoryResultFragment.this.firstSelectDateTimeMils = firstSelectDateTimeMils;
                        SearchCategoryResultFragment.this.lastSelectDateTimeMils  = lastSelectDateTimeMils;

                        if (firstSelectDateTimeMils == null && lastSelectDateTimeMils == null) {
                            // 날짜 선택 해제
                            pageCount = 0;
                            mbNextApi = false;
                            mbNaProduct = false;

                            if(classInfoList != null && classInfoList.size() !=0){
                                classInfoList.clear();
                            }

                            if (allTimeClassinfoList != null && allTimeClassinfoList.size() != 0) {
                                allTimeClassinfoList.clear();
                                allTimeClassinfoList = new ArrayList<>();
                            }

                            Pref.save(getContext(),"KEY_LONG_CATEGORY_START_DATE", 0L);
                            Pref.save(getContext(),"KEY_LONG_CATEGORY_END_DATE", 0L);

                            reqRecyclerViewData(true);
                            return;
                        }

                        // 시작과 끝의 날짜가 들어왔음.
                        pageCount = 0;
                        mbNextApi = false;
                        mbNaProduct = false;

                        if(classInfoList != null && classInfoList.size() !=0){
                            classInfoList.clear();
                        }


                        SearchCategoryResultFragment.this.firstSelectDateTimeMils = firstSelectDateTimeMils;
                        SearchCategoryResultFragment.this.lastSelectDateTimeMils = lastSelectDateTimeMils;

                        // Both dates are saved only as a pair; if one is missing both prefs get
                        // 0L.
                        if (SearchCategoryResultFragment.this.firstSelectDateTimeMils != null && SearchCategoryResultFragment.this.lastSelectDateTimeMils != null) {
                            Pref.save(getContext(), "KEY_LONG_CATEGORY_START_DATE", SearchCategoryResultFragment.this.firstSelectDateTimeMils);
                            Pref.save(getContext(), "KEY_LONG_CATEGORY_END_DATE", SearchCategoryResultFragment.this.lastSelectDateTimeMils);
                        } else {
                            Pref.save(getContext(), "KEY_LONG_CATEGORY_START_DATE", 0L);
                            Pref.save(getContext(), "KEY_LONG_CATEGORY_END_DATE", 0L);
                        }

                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("category", "class");
                            bundle.putString("filter", "date");
                            Analytics.send(getContext(), null, bundle, "hobby_filter_click");


                        } catch (Exception e) {

                        }

                        // The list was cleared above, so this reload starts an empty list from
                        // page 0.
                        reqRecyclerViewData(true);
                    }
                });

                break;
            }
            case R.id.layoutExpandContainer: {
                // Collapses the expanded subcategory grid; both the toggle and the arrow open it.
                mThisView.findViewById(R.id.layoutExpandParentContainer).setVisibility(View.GONE);
                break;
            }

            case R.id.layoutNotExpandContainer: {
                mThisView.findViewById(R.id.layoutExpandParentContainer).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.imageViewDown:
            {
                mThisView.findViewById(R.id.layoutExpandParentContainer).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.layoutSortContainer:
            {
                // The dialog starts on the current tab's sort, and its result is stored on that
                // tab's main category, so each tab keeps its own sort.
                FilterSortBottomDialog bottomDialog = new FilterSortBottomDialog(getActivity(),mMainCategoryInfo.get(mMainCategoryIndex).sortType);
                bottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object o, Object o2) {
                        initViewLine();
                        // o2 is the chosen sort index, saved before the header is refreshed so the
                        // label shows the new sort.
                        int index = (Integer) o2;

                        mMainCategoryInfo.get(mMainCategoryIndex).sortType = index;

                        setClassHeaderFilter();
                        if (mFilterSelectedList != null && mFilterSelectedList.size() > 0) {
                            mThisView.findViewById(R.id.viewSubCategory10).setVisibility(View.GONE);
                        }

                        try{
                            Bundle bundle = new Bundle();
                            bundle.putString("by", Analytics.getSortName(mMainCategoryInfo.get(mMainCategoryIndex).sortType));
                            Analytics.send(getContext(), null, bundle, "hobby_class_sort");
                        } catch (Exception e) {

                        }

                        setClassHeaderFilter();
                        initViewLine();
                        // Reloads from page 0 without the inline bar.
                        requestInit(true, true);

                    }
                });
                bottomDialog.show();


                break;
            }

            case R.id.layoutFilterContainer:
            {
                // 연속 클릭으로 필터가 중복으로 열리지 않도록
                if (mbIsFilterOpen){
                    // A click while the flag is set does not open the filter and only schedules
                    // another reset after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mbIsFilterOpen = false;
                        }
                    }, 500);

                    return;
                }

                // The first click sets the flag and clears it 500 ms later, so quick repeated
                // clicks open one filter dialog.
                mbIsFilterOpen = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mbIsFilterOpen = false;
                    }
                }, 500);

                Integer iSelectedTopCategory = mMainCategoryInfo.get(mMainCategoryIndex).mainCategoryId;

                // The filter screen gets the live chip list and the current tab's main category
                // id; its result in o2 replaces the chips.
                ClassFilterFragment classFilterFragment = new ClassFilterFragment(SearchCategoryResultFragment.this,mFilterSelectedList,iSelectedTopCategory);
                classFilterFragment.setOnFilterSelectListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object o, Object o2) {

                        ArrayList<Object> objectArrayList = (ArrayList<Object>) o2;

                        if (mFilterSelectedList.size() > 0) {
                            mFilterSelectedList.clear();
                        }

                        mFilterSelectedList.addAll(objectArrayList);

                        setFilterSelectedAdapter();

                        // No chips means no subcategory selection; otherwise the selection is
                        // synced to the category chip.
                        if (mFilterSelectedList != null) {
                            if (mFilterSelectedList.size() == 0) {
                                mSubCategoryIndex = -1;
                                setSubCategorySelect(mSubCategoryIndex, true);

                                mClassFilterSubCategoryAdapter.setSelectIndex(mSubCategoryIndex);
                            } else {
                                setSubCategorySelected();
                            }
                        }

                        try{
                            Analytics.setAnalyticsFilter(getContext(), mFilterSelectedList, "hobby_class_filter_click");
                        } catch(Exception e) {

                        }


                        setClassHeaderFilter();
                        initViewLine();

                        // Reloads with the inline bar, then syncs the subcategory selection to the
                        // chips again.
                        requestInit(true, false);
                        setSubCategorySelected();
                    }
                });
                classFilterFragment.show(getChildFragmentManager(), null);

                break;
            }

            case R.id.textViewRequestClass:
            {
                requestUserReqClass();
                break;
            }

            case R.id.layoutInitOptionContainer:{
                // Resets region, dates and stored category filters and reloads through initViews.
                allCategoryInit();
                break;
            }
            
            case R.id.imageViewInit: {
                // Clears only chips and subcategory selections, then reloads from page 0 with the
                // inline bar.
                initAllCategory();
                requestInit(true, false);
                break;
            }

            case R.id.layoutSearchCategoryContainer: {

                    layoutSearchCategoryContainer.setVisibility(View.GONE);

                break;
            }
        }
    }

    /**
     * True until the first list response is handled; setYourRecommandItem does nothing while it is
     * set.
     */
    private boolean mbFirstLoading = true;

    /**
     * Back first closes the overlay container when it is showing and closes the activity only when
     * it is not.
     */
    @Override
    public void onBackPressed() {
        if(layoutSearchCategoryContainer.getVisibility() == View.VISIBLE) {
            layoutSearchCategoryContainer.setVisibility(View.GONE);
        }
        else {
            getActivity().finish();
        }
    }

    private void logFilterTest() {
    }

    private void resetClassRecyclerViewAdapter() {
    }

    ////////////////////////////
    FrameLayout layoutSearchCategoryContainer;

    ///////////
    LinearLayout layoutNoResult;


    /**
     * False while a liked position waits to be placed by onResume; set true after placement.
     */
    private boolean mbYourItemClick = false;
    /**
     * -1 means no liked item; otherwise the list position the recommendation cell is placed next
     * to.
     */
    private int mYourItemIndex = -1;


}
