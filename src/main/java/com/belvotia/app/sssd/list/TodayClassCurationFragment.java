/*
 * Shows one curated list of classes in a two-column grid under a collapsing header image, filled
 * from a single server request. onCreate reads the request info, curation id and background type
 * from the arguments. onCreateView builds the views and sends the first request, and every valid
 * response goes through drawTodayClass and then drawCommon. Picking a region tab sends a new
 * request with that region. The app bar's vertical offset drives the toolbar fade and icon colors.
 * After the user taps an item for a personal recommendation, the next onResume inserts a
 * full-width recommendation cell in the row after that item.
 */
package com.belvotia.app.sssd.list;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TodayClassCurationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by both newInstance overloads and read back in onCreate.
     */
    private static final String ARG_CURATION_INFO = "ARG_CURATION_INFO";
    private static final String ARG_CURATION_ID = "ARG_CURATION_ID";
    private static final String ARG_BG_TYPE = "ARG_BG_TYPE";

    private View mThisView;
    private RequestCommon mRequestCommon;

    private RecommandClassInfo mReqRecommandClassInfo;

    private int overallYScroll = 0;
    private int titleThumbGabHeight = 0;

    private Long[] mDateFilter = new Long[2];

    private Long lastSelectDateTimeMils = null;
    private Long firstSelectDateTimeMils = null;

    /**
     * Curation index used by the last request; the share button stays inactive while this is null.
     */
    private Integer mReqIdx = null;

    private StoreCategoryInfo mReqStoreCategoryInfo;

    /**
     * Region filter sent with each request; null requests the list without a region.
     */
    private RegionInfo mReqRegionInfo;

    /**
     * Latest valid server response; drawTodayClass, drawCommon and the map marker handler all read
     * from it.
     */
    private Response.RecommandClassRes mCurationRes;
    /**
     * Holds the ClassInfo entries in response order, with no header rows, so its indexes are list
     * positions and adapter positions are these plus the adapter's header count.
     */
    private ArrayList<Object> mCurationList = new ArrayList<>();

    private RecyclerView mCurationRecyclerView;
    private TypeCommonAdapter mCommonAdapter;

    private NestedScrollView mScrollView;

    private ImageView mIvScrollUp;

    private float mFixedTabY;
    // 스크롤 최대 값
    private float mScrollMaxY;
    // 현재 스크롤값
    private float mScrollY;

    private ImageView imageViewBack;
    private ImageView imageViewShare;
    private TextView textViewToolbarTitle;

    float lastScrollY = 0.0f;

    /**
     * Index into bgResId that overrides the header image; -1 keeps the layout default.
     */
    private int mBgType = -1;

    // 페이지 진입후 로딩 처리가 된 최초 인지 체크
    private boolean mbFirstLoading = true;
    // 내추천 아이템의 위치값
    private int mYourItemIndex = -1;
    // 개인추천 처리 후 동작할것들. 한번만 동작할수 있도록 체크하기 위함.
    private boolean mbYourItemClick = false;

    private RelativeLayout mLayoutNavigation;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout layoutTodayClassBottomContainer1;
    private LinearLayout layoutTodayClassBottomContainer2;
    private RelativeLayout mLayoutTodayClosedContainer;
    private RelativeLayout layoutNoClass;
    private View mToolbarBackground;

    /**
     * Five weekday images then five weekend images, so a given background type must be 0 to 9 or
     * initLayoutParams throws an ArrayIndexOutOfBoundsException.
     */
    private int[] bgResId = {R.mipmap.img_todayclass_detail_weekday_a1,
            R.mipmap.img_todayclass_detail_weekday_a2,
            R.mipmap.img_todayclass_detail_weekday_a3,
            R.mipmap.img_todayclass_detail_weekday_a4,
            R.mipmap.img_todayclass_detail_weekday_a5,
            R.mipmap.img_todayclass_detail_weekend_a1,
            R.mipmap.img_todayclass_detail_weekend_a2,
            R.mipmap.img_todayclass_detail_weekend_a3,
            R.mipmap.img_todayclass_detail_weekend_a4,
            R.mipmap.img_todayclass_detail_weekend_a5};

    /**
     * 생성자 클래스 큐레이션
     *
     * @param reqInfo
     * @param curationId
     * @return
     */
    public static TodayClassCurationFragment newInstance(RecommandClassInfo reqInfo, String curationId) {
        TodayClassCurationFragment fragment = new TodayClassCurationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CURATION_INFO, reqInfo);
        args.putString(ARG_CURATION_ID, curationId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, plus the background type stored under ARG_BG_TYPE for
     * initLayoutParams.
     */
    public static TodayClassCurationFragment newInstance(RecommandClassInfo reqInfo, String curationId, int bgType) {
        TodayClassCurationFragment fragment = new TodayClassCurationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CURATION_INFO, reqInfo);
        args.putString(ARG_CURATION_ID, curationId);
        args.putInt(ARG_BG_TYPE, bgType);
        fragment.setArguments(args);
        return fragment;
    }

    public TodayClassCurationFragment() {
        // Required empty public constructor
    }

    private String curationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is made only once, so a second onCreate call keeps the first instance.
        if(mRequestCommon == null){
            mRequestCommon = new RequestCommon(getActivity());
        }

        // 큐레이션/콜렉션을 위한 파라미터
        mReqRecommandClassInfo = (RecommandClassInfo) getArguments().getSerializable(ARG_CURATION_INFO);
        curationId = getArguments().getString(ARG_CURATION_ID, null);
        mBgType = getArguments().getInt(ARG_BG_TYPE, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_today_curation_layout, container, false);

        // Analytics failures are swallowed so they can never stop the view from being built.
        try {
            Bundle bun = new Bundle();
            bun.putString("category", "class");
            if(curationId != null)
                bun.putString("list_id", curationId);
            Analytics.send(getActivity(), null, bun, "curation_page_view");

        } catch (Exception e){}

        // Order matters: initView fills the view fields that setListener and initLayoutParams use,
        // and initRecyclerView must run before the request because drawTodayClass attaches the
        // adapter to that RecyclerView.
        bottomNavigationPadding();
        changeColorWhite();
        initView();
        setListener();
        initRecyclerView();
        initLayoutParams();

        // The bar and the toolbar background start fully transparent white; updateTitleBarUI fades
        // them in as the header collapses.
        layoutTodayClassBottomContainer1.setAlpha(0.0f);
        layoutTodayClassBottomContainer1.setBackgroundColor(Color.WHITE);
        mToolbarBackground.setAlpha(0.0f);
        mToolbarBackground.setBackgroundColor(Color.WHITE);

        // 페이지 진입시 최초 데이터 요청.
        sendReqRecommandClassList();
        return mThisView;
    }

    private void initView() {
        imageViewBack = (ImageView) mThisView.findViewById(R.id.imageViewBack);
        imageViewShare = (ImageView) mThisView.findViewById(R.id.imageViewShare);
        textViewToolbarTitle = (TextView) mThisView.findViewById(R.id.textViewToolbarTitle);

        mIvScrollUp = (ImageView) mThisView.findViewById(R.id.imageViewScrollUp);

        layoutNoClass = (RelativeLayout) mThisView.findViewById(R.id.layoutNoClass);
        mToolbarBackground = mThisView.findViewById(R.id.viewToolbarBackground);
        mLayoutNavigation = (RelativeLayout) mThisView.findViewById(R.id.layoutNavigationView);
        mAppBarLayout = (AppBarLayout) mThisView.findViewById(R.id.appBar);
        layoutTodayClassBottomContainer1 = (RelativeLayout) mThisView.findViewById(R.id.layoutContainer);
        layoutTodayClassBottomContainer2 = (LinearLayout) mThisView.findViewById(R.id.layoutTodayClassBottomContainer2);
    }

    /**
     * Sizes the top bar and the header image from the screen and derives mScrollMaxY, the collapse
     * distance over which the toolbar fades in.
     */
    private void initLayoutParams() {
        int statusBarHeight = DisplayHelper.getStatusBarHeight(getActivity());
        // 높이 조절
        RelativeLayout.LayoutParams navigationViewParams = (RelativeLayout.LayoutParams) layoutTodayClassBottomContainer1.getLayoutParams();
        // The bar is 50dp plus the status bar height, with the status bar height also used as top
        // padding so its content sits below the status bar.
        navigationViewParams.height = DisplayHelper.pxFromDp(getActivity(), 50) + statusBarHeight;
        layoutTodayClassBottomContainer1.setPadding(0, statusBarHeight, 0, 0);
        layoutTodayClassBottomContainer1.setLayoutParams(navigationViewParams);

        mLayoutNavigation.setPadding(0, statusBarHeight, 0, 0);

        View spaceView = mThisView.findViewById(R.id.viewSpace);
        LinearLayout.LayoutParams viewSpaceParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
        // The spacer is given the bar's height; no setLayoutParams call follows, so the change
        // relies on a later layout pass.
        viewSpaceParams.height = navigationViewParams.height;

        ImageView imageViewThumbnail = (ImageView) mThisView.findViewById(R.id.imageViewThumbnail);
        LinearLayout.LayoutParams thumbnailLayoutParams = (LinearLayout.LayoutParams) imageViewThumbnail.getLayoutParams();
        thumbnailLayoutParams.width = DisplayHelper.getDeviceWidth(getActivity());
        // Keeps a 375:272 aspect ratio; for example a width of 1080 gives 1080 * 272 / 375 = 783
        // after integer division.
        thumbnailLayoutParams.height = (thumbnailLayoutParams.width * 272 / 375);
        imageViewThumbnail.setLayoutParams(thumbnailLayoutParams);

        // Fade distance is the image height minus the bar height; with a 783 image and a bar of
        // 150 + 72 = 222, mScrollMaxY is 561.
        mScrollMaxY = thumbnailLayoutParams.height;
        mScrollMaxY -= navigationViewParams.height;

        if(mBgType != -1){
            imageViewThumbnail.setBackgroundResource(bgResId[mBgType]);
        }

        LinearLayout.LayoutParams noClassParams = (LinearLayout.LayoutParams) layoutNoClass.getLayoutParams();
        noClassParams.topMargin = DisplayHelper.pxFromDp(getActivity(), 100);
        layoutNoClass.setLayoutParams(noClassParams);
    }

    @Override
    public void onResume(){
        super.onResume();
        // A detail screen opened from the list returns here, so the pending recommendation cell is
        // placed on resume.
        setYourRecommandItem();
    }

    /**
     * Inserts the recommendation cell after the tapped item once per tap; mbYourItemClick blocks
     * repeats until the next tap resets it.
     */
    private void setYourRecommandItem(){
        // Runs only after the first successful load, once the adapter exists and an item index has
        // been recorded by the "your item" click listener.
        if((!mbFirstLoading)
                && mCurationRecyclerView != null
                && mCurationRecyclerView.getLayoutManager() != null
                && mCommonAdapter != null
                && mYourItemIndex != -1
                && !mbYourItemClick){
            // When the shared recommendation list is empty, the cell is cleared instead;
            // mbYourItemClick stays false in this branch, so the check runs again on the next
            // resume.
            if(Const.sClassRecommendList == null || Const.sClassRecommendList.size() == 0){
                mCommonAdapter.addIndex(0);
                mCommonAdapter.setListIndex(-1);
            } else {
                // Points the recommendation item at the tapped class; a failure here is only
                // logged so that cell placement still goes ahead.
                try {
                    // 현재 추천아이템 정보 리스트 획득
                    ClassRecommendItem item = mCommonAdapter.mClassRecommendItem;
                    // 현재 선택 아이템이 몇번째 인덱스에서의 아이템인지 획득
                    Object selectItem = mCurationList.get(mYourItemIndex);
                    if(selectItem instanceof ClassInfo){
                        if (item != null) {
                            item.classIdx = ((ClassInfo) selectItem).idx;
                        }
                        mCommonAdapter.setClassRecommandItem(item);
                    }
                } catch (Exception e){
                    LogUtil.LogD("추천 아이템 Exception : " + e.toString());
                }

                // Collapses the header with animation so the scrolled-to row is not hidden under
                // the expanded image.
                mAppBarLayout.setExpanded(false, true);

                GridLayoutManager gridLayoutManager = (GridLayoutManager) mCurationRecyclerView.getLayoutManager();

                // Offset in pixels from the top, used so the target row lands below the collapsed
                // toolbar.
                final int toolbarHeight = DisplayHelper.pxFromDp(getActivity(), 100);

                // With two columns an odd index is the right cell of its row, so the cell goes
                // right after it; for example, tapping index 5 places the cell at 6. This branch
                // does not scroll.
                if(mYourItemIndex % 2 == 1){
                    mCommonAdapter.addIndex(1);
                    mCommonAdapter.setListIndex(mYourItemIndex + 1, false);
                    mCommonAdapter.notifyDataSetChanged();
                } else {
                    // An even index is the left cell; if it is also the last item, the row has no
                    // right neighbor, so the cell goes at index + 1, for example index 8 in a list
                    // of 9 gives 9.
                    if(mCurationList.size() == (mYourItemIndex + 1)){
                        gridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, toolbarHeight);
                        mCommonAdapter.addIndex(1);
                        mCommonAdapter.setListIndex(mYourItemIndex + 1, false);
                        mCommonAdapter.notifyDataSetChanged();
                    } else {
                        // Otherwise the cell skips the right neighbor and fills the next row, for
                        // example a tap on index 4 places it at 6 below items 4 and 5.
                        gridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 2, toolbarHeight);
                        mCommonAdapter.addIndex(2);
                        mCommonAdapter.setListIndex(mYourItemIndex + 2, false);
                        mCommonAdapter.notifyDataSetChanged();
                    }
                }
                mbYourItemClick = true;
            }
        }
    }

    private void initRecyclerView() {
        mCurationRecyclerView = (RecyclerView) mThisView.findViewById(R.id.curationClassRecyclerView);

        // Two columns; mSpanSizeListener lets headers and the recommendation cell take both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(mSpanSizeListener);

        mCurationRecyclerView.setLayoutManager(gridLayoutManager);
        // onLoadMore does nothing, so the list is not paged; this listener is used only so
        // setScrollUp can wire the scroll-up image to jump to the first position.
        new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            }
        }.setScrollUp(((ImageView) mThisView.findViewById(R.id.imageViewScrollUp)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurationRecyclerView.scrollToPosition(0);
            }
        });

        RecyclerView.ItemAnimator animator = mCurationRecyclerView.getItemAnimator();
        // Change animations are off so that notifyItemChanged after a bookmark toggle redraws the
        // cell in place without a cross-fade.
        if(animator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

    }

    // 헤더 및 추천 셀은 두 칸 전체를 차지함
    private GridLayoutManager.SpanSizeLookup mSpanSizeListener = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if(mCommonAdapter != null && position < mCommonAdapter.mHeaderCnt){
                return 2;
            }
            // mCellIndex is a list index, so the header count is subtracted first; with two
            // headers and mCellIndex 6, adapter position 8 spans both columns.
            if(mCommonAdapter != null && (mCommonAdapter.mCellIndex == (position-mCommonAdapter.mHeaderCnt))){
                return 2;
            }
            return 1;
        }
    };

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        layoutTodayClassBottomContainer1.setOnClickListener(this);
        layoutTodayClassBottomContainer2.setOnClickListener(this);

        // Opens the map screen with the current classes; this requires a login and a non-empty
        // class list from the last response.
        mThisView.findViewById(R.id.imageViewMapMarker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isLogin(getActivity())) {
                    return;
                }

                if (mCurationRes == null) {
                    return;
                }

                if(mCurationRes.classList == null || mCurationRes.classList.length == 0){
                    return;
                }

                try {
                    Bundle bun = new Bundle();
                    bun.putString("category", "today_class");
                    Analytics.send(getActivity(), null, bun, "switch_to_map");

                    // The map screen gets its own ArrayList of the same ClassInfo objects as
                    // mCurationList.
                    ArrayList selectList = new ArrayList<>(Arrays.asList(mCurationRes.classList));
                    SingleFragmentActivity.startMapScreen(getActivity(), selectList, bun, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bookMarked, String idx) {

                            // The returned idx is used as an index into the response array, not as
                            // a class id; a bad value throws and is swallowed by the outer catch.
                            int ii = Integer.parseInt(idx);
                            if (bookMarked) {
                                mCurationRes.classList[ii].bookMarked = "Y";
                            } else {
                                mCurationRes.classList[ii].bookMarked = "N";
                            }
                            // mCurationList holds the same ClassInfo objects as the response
                            // array, so the changed bookmark flag is already in the list passed
                            // here.
                            mCommonAdapter.updateData(mCurationList);

                        }
                    });
                } catch (Exception e){}
            }
        });

    }

    /**
     * Called for every valid response, so the adapter callbacks below are set again and another
     * offset listener is added on each reload.
     */
    private void drawTodayClass() {
        if(mCurationRes == null){
            return;
        }
        ClassInfo[] list = mCurationRes.classList;
        RegionInfo[] regionList = mCurationRes.regionList;
        CouponInfo[] couponList = mCurationRes.couponList;

        // 아답터에 넘겨 줄 리스트에 기존 데이터가 있을 경우, 새로 생성한다.
        if (mCurationList != null && mCurationList.size() > 0) {
            mCurationList = new ArrayList<>();
        }
        if (list != null) {
            mCurationList.addAll(Arrays.asList(list));
        }

        // 아답터에 데이터 처리
        if (mCommonAdapter == null) {
            mCommonAdapter = new TypeCommonAdapter(this, mCurationList);
            mCurationRecyclerView.setAdapter(mCommonAdapter);
            mCommonAdapter.setHeaderType(TypeCommonAdapter.HEADER_COUPON, TypeCommonAdapter.HEADER_REGION);
        } else {
            mCommonAdapter.setHeaderType(TypeCommonAdapter.HEADER_COUPON, TypeCommonAdapter.HEADER_REGION);
            mCommonAdapter.updateData(mCurationList);
        }

        mCommonAdapter.updateRegionInfo(regionList);
        mCommonAdapter.updateCouponInfo(couponList);

        // 추천 관련 처리
        ClassRecommendItem item = new ClassRecommendItem();
        item.listFrom = 0;
        List<Integer> idxList = new ArrayList<>();
        if (list != null && list.length > 0) {
            for (ClassInfo info : list) {
                idxList.add(info.idx);
            }
        }

        item.category = "today_class";
        item.idxList = idxList;
        mCommonAdapter.setClassRecommandItem(item);
        Bundle params = new Bundle();
        params.putString("category", "today_class");
        mCommonAdapter.setAnalyticsBundle(params);
        mCommonAdapter.setEventName("list_item_click");
        mCommonAdapter.setOnYourItemLikeContainer(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // The clicked object's text must parse as the list index of the item; anything
                // else is ignored.
                try {
                    int idx = Integer.parseInt(object.toString());
                    // Clearing the flag makes the next onResume place the cell through
                    // setYourRecommandItem.
                    mbYourItemClick = false;
                    // If a cell is already shown, it is removed (mCellIndex -1) and its animation
                    // turned off before the new index is stored.
                    if (mCommonAdapter != null && mCommonAdapter.mCellIndex != -1) {
                        mYourItemIndex = idx;
                        mCommonAdapter.mCellIndex = -1;
                        mCommonAdapter.mCellAnimation = false;
                    } else {
                        // 해당 위치에 추천관련 셀을 노출하기 위해 인덱스를 저장함.
                        mYourItemIndex = idx;
                    }
                } catch (Exception e){

                }
            }
        });

        // 지역목록에서 새로운 지역 선택시 이벤트 처리
        mCommonAdapter.setOnRegionTabClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // A null selection removes the region filter; the open recommendation cell is
                // cleared because the list is about to be replaced.
                if(object != null){
                    mReqRegionInfo = (RegionInfo) object;
                } else {
                    mReqRegionInfo = null;
                }
                if(mCommonAdapter != null){
                    mCommonAdapter.mCellAnimation = false;
                    mCommonAdapter.setListIndex(-1);
                }

                sendReqRecommandClassList();
            }
        });

        mCommonAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(final Object itemInfo, final Object position) {
                // The bookmark request uses the "C" type; the result is applied by list position,
                // not by class id.
                mRequestCommon.requestBookMark(itemInfo, "C", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookMarked, String idx) {
                        try {
                            // The position is a list index; the matching adapter row is that index
                            // plus mHeaderCnt, for example 3 with two headers is row 5.
                            int ii = Integer.parseInt(position.toString());
                            if (bookMarked) {
                                ((ClassInfo) mCurationList.get(ii)).bookMarked = "Y";
                                Bundle bun = new Bundle();
                                bun.putString("category", "today_class");
                                Analytics.send(getActivity(), (ClassInfo) mCurationList.get(ii), bun, "list_add_wishlist");
                            } else {
                                ((ClassInfo) mCurationList.get(ii)).bookMarked = "N";
                            }
                            // Updates data without a full refresh, then redraws only the changed
                            // row.
                            mCommonAdapter.updateData(mCurationList, false);
                            mCommonAdapter.notifyItemChanged(ii + mCommonAdapter.mHeaderCnt);
                        } catch (Exception e) {
                        }

                    }
                });
            }
        });

        // 헤더영역 비트랜파렌시를 전체 컨테이너가 보이도록 처리
        mThisView.findViewById(R.id.layoutTodayClassBottomContainer).setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);

        // The toolbar background is opaque at first; the offset listener below takes over its
        // alpha from the first offset change.
        mToolbarBackground.setAlpha(1.0f);

        if (mCurationRes.recommandClassInfo != null) {
            // A title is shown only if it has more than one character; otherwise the subtitle is
            // used when present.
            if (mCurationRes.recommandClassInfo.title != null && mCurationRes.recommandClassInfo.title.length() > 1) {
                textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.title);
            } else {
                if (mCurationRes.recommandClassInfo.subTitle != null) {
                    textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.subTitle);
                }
            }
        }

        titleThumbGabHeight = DisplayHelper.pxFromDp(getActivity(), 120);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative as the bar collapses, so its absolute value
                // is the distance collapsed.
                mScrollY = Math.abs(verticalOffset);
                updateTitleBarUI();
            }
        });

        mIvScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 최상단 스크롤 y축 값 변경시 UI 변경 처리
     */
    private void updateTitleBarUI() {
        // Fraction of the collapse distance covered; for example 280 of 561 gives about 0.499 and
        // keeps white icons, while 281 crosses 0.5 and switches to black.
        float alphaValue = mScrollY / mScrollMaxY;

        mToolbarBackground.setAlpha(alphaValue);
        layoutTodayClassBottomContainer1.setAlpha(alphaValue);
        textViewToolbarTitle.setAlpha(alphaValue);

        // The second bottom container appears only once the header is fully collapsed.
        if(mScrollY >= mScrollMaxY){
            layoutTodayClassBottomContainer2.setVisibility(View.VISIBLE);
        }else {
            layoutTodayClassBottomContainer2.setVisibility(View.GONE);
        }

        if (alphaValue < 0.5) {
            changeColorWhite();
            imageViewBack.setImageResource(R.mipmap.ic_arrow_back_white_28);
            imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
        } else {
            changeColorBlack1();
            imageViewBack.setImageResource(R.mipmap.ic_arrow_back_black_28);
            imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
        }
    }

    /**
     * Sets the title, switches between the list and the empty-state view, and fills both subtitle
     * views from the response.
     */
    private void drawCommon() {
        try {
            if (mCurationRes.recommandClassInfo != null) {
                if (mCurationRes.recommandClassInfo.title != null && mCurationRes.recommandClassInfo.title.length() > 1) {
                    textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.title);
                } else {
                    if (mCurationRes.recommandClassInfo.subTitle != null) {
                        textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.subTitle);
                    }
                }
            }
        } catch (Exception e){}

        // 데이터 유무 체크 처리
        if (mCurationRes.classList == null || mCurationRes.classList.length == 0) {
            ((ImageView)mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.imageViewMapMarker).setVisibility(View.GONE);

            layoutNoClass.setVisibility(View.VISIBLE);
            mCurationRecyclerView.setVisibility(View.GONE);
        } else {
            layoutNoClass.setVisibility(View.GONE);
            mCurationRecyclerView.setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.imageViewMapMarker).setVisibility(View.VISIBLE);
        }

        if(mCurationRes != null && mCurationRes.todayClassSubTitle != null){
            String subTitle = mCurationRes.todayClassSubTitle;
            // Both subtitle views get the same text; a subtitle that StringUtils treats as null
            // leaves them unchanged.
            if(StringUtils.isNotNull(subTitle)){
                TextView tv = (TextView)mThisView.findViewById(R.id.textViewTodayClassSubTitle);
                TextView tv2 = (TextView)mThisView.findViewById(R.id.textViewTodayClassSubTitle2);
                tv.setText(subTitle);
                tv2.setText(subTitle);
            }
        }
    }

    /**
     * Builds the list request from the curation info, or from the curation id when that info is
     * absent, adding the current region and user.
     */
    private synchronized void sendReqRecommandClassList() {
        Request.ReqRecommandClassListType2 classListReq = new Request.ReqRecommandClassListType2();
        // 요청 파라미터 지정.
        if(mReqRecommandClassInfo != null){
            classListReq.idx = mReqRecommandClassInfo.idx;
        } else {
            if(curationId != null){
                // curationId must be numeric here, or Integer.valueOf throws
                // NumberFormatException.
                classListReq.idx = Integer.valueOf(curationId);
            }
        }
        // Saved before sending so sharing works with the index of the last request even before a
        // reply arrives.
        mReqIdx = classListReq.idx;
        classListReq.regionInfo = mReqRegionInfo;
        classListReq.userId = UserInfoManager.getUserId(getContext());

        // 파라미터를 가지고 요청
        showLoadingDlg();
        // The Handler is bound to the calling thread's Looper, which is the main thread for both
        // callers, so the reply draws the views on the UI thread.
        new SendRequest().send(ServerList.URL_APP_MAIN, classListReq, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Response.RecommandClassRes res = (Response.RecommandClassRes) msg.obj;

                // A null or rejected reply keeps the previous data on screen; the loading dialog
                // is dismissed in either case.
                if (res != null && Const.isResponseValidate(res.result)) {
                    mCurationRes = res;
                    drawTodayClass();
                    drawCommon();
                    // Set only after a successful draw, which enables setYourRecommandItem on
                    // later resumes.
                    mbFirstLoading = false;
                }

                dismissLoadingDlg();

                return false;
            }
        }));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack :
                goBack();
                break;

            case R.id.imageViewShare :
                // Sharing needs a curation index, so the tap does nothing until one has been set
                // by a request.
                if (mReqIdx == null) {
                    return;
                }
                InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CURATION, null, mReqIdx).show(getChildFragmentManager(), null);

                break;
        }
    }
}
