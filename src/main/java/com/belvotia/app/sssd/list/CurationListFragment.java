/*
 * Shows one curated list of classes from the server in one of three layouts: a profile layout with
 * a strip of viewer avatars, a date-range layout for the today list, or a default grid with filter
 * chips and a sort control. onCreateView builds the views and calls sendReqRecommandClassList,
 * which turns the selected filters, sort index and list id into a request. Its response handler
 * stores the result in mCurationRes and passes control through checkCurationTypeView to
 * drawScrollType2, drawTodayClass or drawDefault, and then to drawCommon and setAdapterListener.
 * Filter, sort, region, date and bookmark callbacks change shared fields such as
 * mFilterSelectList, mSortType, regionInfo and mDateFilter, then send the request again. Scroll
 * listeners add up overallYScroll to fade the toolbar and show a scroll-to-top button, and a
 * main-looper handler rotates avatars every three seconds.
 */
package com.belvotia.app.sssd.list;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.ClassRecyclerViewAdapter;
import com.belvotia.app.sssd.dialog.bottom.FilterSortBottomDialog;
import com.belvotia.app.sssd.filter.ClassFilterFragment;
import com.belvotia.app.sssd.fragments.classs.dateselect.DateSelectFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.fragments.location.LocationSearchFragment;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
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
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Taps on the back, share, reset, filter and sort views all come to the shared onClick at the
 * bottom, which is wired up once in setListener; the map marker, date picker and adapter callbacks
 * use their own anonymous listeners instead.
 */
public class CurationListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys for the arguments Bundle. newInstance writes them and onCreate reads them back, so the
     * values survive when the fragment is re-created from its arguments.
     */
    private static final String ARG_CURATION_INFO = "ARG_CURATION_INFO";
    private static final String ARG_CURATION_ID = "ARG_CURATION_ID";
    private static final String ARG_CURATION_TITLE = "ARG_CURATION_TITLE";
    private static final String ARG_HIDE_BANNER = "ARG_HIDE_BANNER";
    /**
     * Layout modes for checkCurationTypeView. The response handler picks PROFILE when the response
     * carries a profile list, TODAY_CLASS when curationId is the string "5", and DEFAULT
     * otherwise, checked in that order.
     */
    private static final int CURATION_TYPE_DEFAULT = 0;
    private static final int CURATION_TYPE_PROFILE = 1;
    private static final int CURATION_TYPE_TODAY_CLASS = 2;

    /**
     * Scroll distance in pixels (500dp, set in onCreateView) past which mOnScrollListener shows
     * the scroll-to-top button.
     */
    private int mScrollGab;

    /**
     * Set to true by newInstance and by the today layout, cleared by drawDefault when the response
     * has a full-size list thumbnail, and set to true again there when a header HTML url is
     * present. While it is false, mOnScrollListener drives the toolbar fade.
     */
    public boolean isHideBanner = false;              //배너가 있으면 상단 뒤로가기 확인버튼들의 색이 화이트로 변경을 하지 않는다.
    /**
     * Adds up the dy values from the active scroll listener. It is reset to 0 each time listeners
     * are installed and each time scroll-to-top is tapped, so it is only an estimate of the
     * distance from the top.
     */
    private int overallYScroll = 0;                  //얼마나 스크롤 이동하였는지 Y축
    /**
     * Set to 120dp in the profile and today layouts. In the default layout with a thumbnail it is
     * set to the resized thumbnail height minus 50dp, and the toolbar is fully opaque once
     * overallYScroll reaches it.
     */
    private int titleThumbGabHeight = 0;             //타이틀 왔다갔다하는 기준

    /**
     * mProfileSize is the avatar diameter (24dp) and mProfileRightMargin is a negative 9dp, so
     * neighbouring avatars overlap. mProfileMaxSize holds the profile list size, which is used to
     * wrap the rotation index.
     */
    private int mProfileSize;
    private int mProfileMaxSize;
    private int mProfileRightMargin;
    private LinearLayout layoutAutoProfileContainer;
    private ImageView mIvScrollUp;

    private LinearLayout layoutNoClass;
    private AppBarLayout mAppBarLayout;

    private TextView textViewListSortName;
    private TextView textViewFilter;
    private ImageView imageViewFilter;
    private LinearLayout layoutSelectContainer;

    private ImageView imageViewBack;
    private ImageView imageViewShare;//공유아이콘
    private TextView textViewNoDataTitle;
    private View dividerToolbar;
    private TextView textViewToolbarTitle;  //화면 타이틀

    /**
     * List info read from the arguments. Its idx takes priority over curationId both as the
     * request id and as the analytics list_id.
     */
    private RecommandClassInfo mReqRecommandClassInfo;
    /**
     * The region chosen through the adapter's region click or location search. It is only read to
     * build the adapter's location title through RegionInfoBuilder.getLocationName.
     */
    private RegionInfo regionInfo;

    private ClassRecyclerViewAdapter mCurationAdapter;
    private RequestCommon mRequestCommon;

    /**
     * Two slots holding the start and end millis of the today layout's date range. setTodayClass
     * treats a null slot as the current time, and the date callbacks replace the array or refill
     * it.
     */
    private Long[] mDateFilter = new Long[2];
    /**
     * The range shown in the today label and passed to the date picker as its starting selection;
     * the picker callback overwrites both fields.
     */
    private Long firstSelectDateTimeMils;
    private Long lastSelectDateTimeMils;

    /**
     * Updated by setUserVisibleHint. While it is false, handlerAuto drops its pending tick and
     * does not rotate avatars.
     */
    boolean mbUserVisible = true; //프래그먼트가 시작할때는 true여야 함.
    private View mThisView;
    private RelativeLayout mLayoutNavigation;
    private View mToolbarBackground;
    private String curationId;
    private String mTitle;
    private int mBlackColor;
    private int mWhiteColor;
    /**
     * The id sent with the last request, set on every call to sendReqRecommandClassList. Share
     * only works once it is non-null, and the value 4 switches the analytics category to
     * best_author_classes.
     */
    private Integer mReqIdx = null;
    /**
     * Analytics bundle shared with the adapter. Its category comes from each response's
     * fbCategoryName, falling back to "curation", and setAdapterListener adds category2 and
     * list_id.
     */
    private Bundle mFaBundle = new Bundle();

    /**
     * Because of the early returns in the response handler, this stays true for the profile and
     * today layouts. Only a default-layout or invalid response clears it.
     */
    private boolean mbFirstLoading = true;          //첫 로딩여부
    private boolean mbProfileList = false;          //자동 프로필 리스트 형태로 나와야 함.
    private boolean mbTodayClass = false;

    /**
     * Index of the item last reported by the adapter's your-item callback; -1 means none.
     * mbYourItemClick turns true after onResume has scrolled to that item once, so later resumes
     * skip the scroll until another tap resets it.
     */
    private int mYourItemIndex = -1;
    private boolean mbYourItemClick = false;
    public int mHeaderCnt = 0;

    //filter
    private ArrayList<Object> mFilterSelectList = new ArrayList<>();
    /**
     * The last response whose result passed Const.isResponseValidate. A failed or invalid request
     * leaves the previous data and views in place.
     */
    private Response.RecommandClassRes mCurationRes;
    private RecyclerView mCurationRecyclerView;
    /**
     * Index of the current sort. Const turns it into a display name and a request parameter, and
     * on first loading it is taken from the server's serverSortType, with 9 used when that is
     * missing. mFirstSortType keeps that first value.
     */
    private int mSortType = 0;
    private int mFirstSortType = 0;
    /**
     * Inverse of the response's isNoUseRecommandFilter. It selects which set of sort names and
     * request parameters Const uses.
     */
    private boolean mbIsCuration = true;
    /**
     * Guards that keep the filter popup and the sort dialog from opening twice; both are reset by
     * the popup's close callback or by a delayed runnable.
     */
    private boolean mbIsFilterOpen = false;
    private boolean mbIsShowFilterPopup = false;
    private RecyclerView recyclerViewFilterSelect;
    /**
     * Adapter for the horizontal filter-chip row. It is created on first use and updated with
     * updateData after that.
     */
    private FilterOndaySelectedAdapter mNoDataFilterAdapter;

    //자동 프로필 변경 스크롤 타입
    private int mProfileAutoIndex;

    /**
     * The info, the id, the title and the banner flag go into the arguments Bundle. The title and
     * the banner flag are also set as plain fields on the instance.
     */
    public static CurationListFragment newInstance(RecommandClassInfo info, String curationId, boolean isFullScreen, String title) {
        CurationListFragment fragment = new CurationListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CURATION_INFO, info);
        bundle.putString(ARG_CURATION_ID, curationId);
        bundle.putString(ARG_CURATION_TITLE, title);
        // The hide-banner flag goes into the Bundle as true for every instance built here, so
        // onCreate always reads true back, whatever the other arguments are.
        bundle.putBoolean(ARG_HIDE_BANNER, true);
        fragment.setArguments(bundle);
        fragment.isHideBanner = true;
        fragment.mTitle = title;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; it sends every list and bookmark request and owns
        // the loading dialog.
        if (mRequestCommon == null)
            mRequestCommon = new RequestCommon(getActivity());

        // Requires that the fragment was built through newInstance. With no arguments Bundle,
        // getArguments() returns null and these reads throw.
        mReqRecommandClassInfo = (RecommandClassInfo) getArguments().getSerializable(ARG_CURATION_INFO);
        curationId = getArguments().getString(ARG_CURATION_ID, null);
        // The field value serves as the default, so a title already set on the instance survives
        // when the Bundle has none.
        mTitle = getArguments().getString(ARG_CURATION_TITLE, mTitle);
        isHideBanner = getArguments().getBoolean(ARG_HIDE_BANNER, isHideBanner);

        // Analytics failures are swallowed so that a failed page-view event cannot stop the
        // fragment from being created.
        try {
            Bundle b = new Bundle();
            b.putString("category", "class");
            if (curationId != null) b.putString("list_id", curationId);
            Analytics.send(getActivity(), null, b, "curation_page_view");
        } catch (Exception e) {
        }

        // Avatar size and overlap are turned into pixels once here, and setDefaultProfile and
        // setAutoProfile reuse them for every circle.
        mProfileSize = DisplayHelper.pxFromDp(getActivity(), 24);
        mProfileRightMargin = -DisplayHelper.pxFromDp(getActivity(), 9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_curation_layout, container, false);

        // The title from the arguments is shown on both the toolbar and the empty-state view. A
        // response title set later in drawCommon replaces the toolbar text.
        if (mTitle != null) {
            //팝업으로 서브카테고리 리스트 화면 보여질 경우
            TextView textViewToolbarTitle = (TextView) mThisView.findViewById(R.id.textViewToolbarTitle);
            TextView textViewNoDataTitle = (TextView) mThisView.findViewById(R.id.textViewNoDataTitle);
            textViewToolbarTitle.setText(mTitle);
            textViewNoDataTitle.setText(mTitle);
        }

        bottomNavigationPadding();

        mWhiteColor = ResourcesCompat.getColor(getResources(), android.R.color.white, null);
        mBlackColor = ResourcesCompat.getColor(getResources(), android.R.color.black, null);

        mScrollGab = DisplayHelper.pxFromDp(getContext(), 500);

        // Order matters here. initView must fill the view fields before setListener uses
        // imageViewShare and before initLayoutParams uses layoutNoClass, and initRecyclerView must
        // set up the list before the response handler attaches an adapter to it. The request is
        // sent every time the view is created.
        initView();
        setListener();
        initRecyclerView();
        initLayoutParams();
        sendReqRecommandClassList();
        return mThisView;
    }


    private void initView() {
        imageViewBack = (ImageView) mThisView.findViewById(R.id.imageViewBack);
        imageViewShare = (ImageView) mThisView.findViewById(R.id.imageViewShare);
        dividerToolbar = mThisView.findViewById(R.id.dividerToolbar);
        textViewToolbarTitle = (TextView) mThisView.findViewById(R.id.textViewToolbarTitle);
        textViewNoDataTitle = (TextView) mThisView.findViewById(R.id.textViewNoDataTitle);
        layoutAutoProfileContainer = (LinearLayout) mThisView.findViewById(R.id.layoutAutoProfileContainer);
        mIvScrollUp = (ImageView) mThisView.findViewById(R.id.imageViewScrollUp);
        layoutNoClass = (LinearLayout) mThisView.findViewById(R.id.layoutNoClass);
        textViewListSortName = (TextView) mThisView.findViewById(R.id.textViewListSortName);
        textViewFilter = (TextView) mThisView.findViewById(R.id.textViewFilter);
        imageViewFilter = (ImageView) mThisView.findViewById(R.id.imageViewFilter);
        layoutSelectContainer = (LinearLayout) mThisView.findViewById(R.id.layoutSelectContainer);
        // The share icon starts in its dark form; mOnScrollListener switches it between the white
        // and dark icons as the toolbar fades.
        imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
        mToolbarBackground = mThisView.findViewById(R.id.viewToolbarBackground);
        mLayoutNavigation = (RelativeLayout) mThisView.findViewById(R.id.layoutNavigationView);
        mAppBarLayout = (AppBarLayout) mThisView.findViewById(R.id.appBar);

        recyclerViewFilterSelect = (RecyclerView) mThisView.findViewById(R.id.recyclerViewFilterSelect);
        // The filter chips scroll horizontally in a single row.
        recyclerViewFilterSelect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void initLayoutParams() {
        // Places the empty-state view just below the status bar. drawScrollType2 later moves it
        // further down, below the profile header.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) layoutNoClass.getLayoutParams();
        lParams.topMargin = DisplayHelper.getStatusBarHeight(getContext());
        layoutNoClass.setLayoutParams(lParams);
    }

    /**
     * In the two-column grid, position 0 (the header) and the adapter's open cell span both
     * columns. The open cell is found by subtracting mHeaderCnt from the position and comparing
     * with mCellIndex; for example, with one header and mCellIndex 4, position 5 spans 2 columns
     * and every other position spans 1.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeListener = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (position == 0) return 2;
            if (mCurationRecyclerView != null && mCurationAdapter != null && mCurationAdapter.mCellIndex == position - mCurationAdapter.mHeaderCnt)
                return 2;
            else return 1;
        }
    };

    private void initRecyclerView() {
        mCurationRecyclerView = (RecyclerView) mThisView.findViewById(R.id.curationClassRecyclerView);
        mCurationRecyclerView.setPadding(0, 0, 0, 0);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(mSpanSizeListener);
        // mIvScrollUp refers to this same image view. The draw methods call setOnClickListener on
        // it later, which replaces whatever click listener is current at that point.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

            }
        };
        scrollListener.setScrollUp((ImageView) mThisView.findViewById(R.id.imageViewScrollUp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurationRecyclerView.scrollToPosition(0);
            }
        });
        mCurationRecyclerView.addOnScrollListener(scrollListener);
        mCurationRecyclerView.setLayoutManager(layoutManager);

        // Change animations are turned off so that the adapter's frequent notify and update calls,
        // such as after a bookmark change, redraw rows in place without a cross-fade.
        RecyclerView.ItemAnimator animator = mCurationRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewInit).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutFilterContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutSortContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewMapMarker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Map view needs a logged-in user and a non-empty class list; otherwise the tap
                // does nothing.
                if (!Util.isLogin(getActivity())) return;
                if (mCurationRes == null) return;
                if (mCurationRes.classList == null || mCurationRes.classList.length == 0) return;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "curation");
                    bundle.putString("category2", "class");
                    bundle.putString("list_id", String.valueOf(curationId));
                    Analytics.send(getActivity(), null, bundle, "switch_to_map");
                    // The map screen gets the current class array as a list, together with the
                    // analytics bundle that describes this list.
                    ArrayList<ClassInfo> classList = new ArrayList<ClassInfo>(Arrays.asList(mCurationRes.classList));
                    SingleFragmentActivity.startMapScreen(getActivity(), classList, bundle, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bookmarked, String idx) {
                            // The map screen must report the class's position in
                            // mCurationRes.classList as idx, because it is used directly as an
                            // array index before the adapter is refreshed with the changed array.
                            int index = Integer.parseInt(idx);
                            mCurationRes.classList[index].bookMarked = bookmarked ? "Y" : "N";
                            mCurationAdapter.updateData(mCurationRes.classList);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });


        imageViewShare.setOnClickListener(this);

    }

    private void setNoDataFilterAdapter() {
        // The chip adapter is built once, on the first call, around mFilterSelectList; later calls
        // only pass it the current list.
        if (mNoDataFilterAdapter == null) {
            mNoDataFilterAdapter = new FilterOndaySelectedAdapter(this, mFilterSelectList, new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object action, Object result) {
                    // A chip removal reports its position in the result. When the removed entry is
                    // a Long[] date range, the first FilterString of type 103, which
                    // sendReqRecommandClassList reads as the date and time filter, is removed too;
                    // for example, [Long[], region, type-103] with position 0 becomes [region].
                    if (action != null && action.toString().equalsIgnoreCase("remove")) {
                        int position = Integer.parseInt(result.toString());
                        Object tObj = mFilterSelectList.get(position);
                        mFilterSelectList.remove(position);
                        if (tObj instanceof Long[]) {
                            for (int i = 0; i < mFilterSelectList.size(); i++) {
                                Object object = mFilterSelectList.get(i);
                                if (object instanceof FilterString && ((FilterString) object).stringType == 103) {
                                    mFilterSelectList.remove(i);
                                    break;
                                }
                            }
                        }
                        // The adapter and the sort label are refreshed before the request so that
                        // the remaining filters show at once, even while the list data is still
                        // the old response.
                        if (mCurationAdapter != null) {
                            mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
                            textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
                        }
                        sendReqRecommandClassList();
                    }
                }
            });
            recyclerViewFilterSelect.setAdapter(mNoDataFilterAdapter);
        } else {
            mNoDataFilterAdapter.updateData(mFilterSelectList);
        }
    }

    private void setTodayClass() {
        TextView textViewTodayClass = (TextView) mThisView.findViewById(R.id.textViewTodayClass);
        // This pattern is only used in the picker callback's branch for an unchanged range; the
        // other labels are built from DateUtils month and day values.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM월dd일", Locale.getDefault());

        // An empty slot falls back to the current time, so a fresh date filter shows a one-day
        // label for today.
        if (mDateFilter != null) {
            firstSelectDateTimeMils = mDateFilter[0] == null ? System.currentTimeMillis() : mDateFilter[0];
            lastSelectDateTimeMils = mDateFilter[1] == null ? System.currentTimeMillis() : mDateFilter[1];
        }

        // When both ends hold the same millis, the label shows a single month and day; otherwise
        // it shows a first-to-last range joined by a tilde.
        if ((firstSelectDateTimeMils == null && lastSelectDateTimeMils == null)
                || String.valueOf(firstSelectDateTimeMils).equals(String.valueOf(lastSelectDateTimeMils))) {
            int firstMonth = DateUtils.getMonth(firstSelectDateTimeMils) + 1;
            int firstDay = DateUtils.getDay(firstSelectDateTimeMils);
            textViewTodayClass.setText(firstMonth + "월 " + firstDay + "일");
        } else {
            if (String.valueOf(firstSelectDateTimeMils).equals(lastSelectDateTimeMils)
                    || firstSelectDateTimeMils.longValue() == lastSelectDateTimeMils.longValue()) {
                int firstMonth = DateUtils.getMonth(firstSelectDateTimeMils) + 1;
                int firstDay = DateUtils.getDay(firstSelectDateTimeMils);
                textViewTodayClass.setText(firstMonth + "월 " + firstDay + "일");
            } else {
                int firstMonth = DateUtils.getMonth(firstSelectDateTimeMils) + 1;
                int firstDay = DateUtils.getDay(firstSelectDateTimeMils);

                int lastMonth = DateUtils.getMonth(lastSelectDateTimeMils) + 1;
                int lastDay = DateUtils.getDay(lastSelectDateTimeMils);
                textViewTodayClass.setText(firstMonth + "월 " + firstDay + "일 ~ " + lastMonth + "월 " + lastDay + "일");
            }
        }

        mThisView.findViewById(R.id.layoutTodayClassContainer).setVisibility(View.VISIBLE);

        // Tapping the bottom container opens the date picker, starting from the current range in
        // today mode.
        mThisView.findViewById(R.id.layoutTodayClassBottomContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SingleFragmentActivity.startDateSelect(getActivity(), firstSelectDateTimeMils, lastSelectDateTimeMils, DateSelectFragment.LEFT_TYPE_TODAY, new OnDateFilterListener() {
                    @Override
                    public void onDateFilter(Long firstSelectDateTimeMils, Long lastSelectDateTimeMils) {
                        // The callback is ignored when the picker returns no range and the
                        // fragment has none either.
                        if ((firstSelectDateTimeMils == null && lastSelectDateTimeMils == null)
                                && (CurationListFragment.this.firstSelectDateTimeMils == null && CurationListFragment.this.lastSelectDateTimeMils == null))
                            return;

                        if (firstSelectDateTimeMils == CurationListFragment.this.firstSelectDateTimeMils && lastSelectDateTimeMils == CurationListFragment.this.lastSelectDateTimeMils) {
                            textViewTodayClass.setText(sdf.format(new Date(CurationListFragment.this.firstSelectDateTimeMils)));

                            if (mDateFilter == null)
                                mDateFilter = new Long[2];
                            mDateFilter[0] = CurationListFragment.this.firstSelectDateTimeMils;
                            mDateFilter[1] = CurationListFragment.this.lastSelectDateTimeMils;

                            sendReqRecommandClassList();
                            return;
                        }

                        // A new range is stored in the fields and in mDateFilter, and the label is
                        // rebuilt as a single day or as a range in the same way as above.
                        CurationListFragment.this.firstSelectDateTimeMils = firstSelectDateTimeMils;
                        CurationListFragment.this.lastSelectDateTimeMils = lastSelectDateTimeMils;

                        if (String.valueOf(CurationListFragment.this.firstSelectDateTimeMils).equals(CurationListFragment.this.lastSelectDateTimeMils)
                                || CurationListFragment.this.firstSelectDateTimeMils.longValue() == CurationListFragment.this.lastSelectDateTimeMils.longValue()) {
                            int firstMonth = DateUtils.getMonth(CurationListFragment.this.firstSelectDateTimeMils) + 1;
                            int firstDay = DateUtils.getDay(CurationListFragment.this.firstSelectDateTimeMils);
                            textViewTodayClass.setText(firstMonth + "월 " + firstDay + "일");
                        } else {
                            int firstMonth = DateUtils.getMonth(CurationListFragment.this.firstSelectDateTimeMils) + 1;
                            int firstDay = DateUtils.getDay(CurationListFragment.this.firstSelectDateTimeMils);

                            int lastMonth = DateUtils.getMonth(CurationListFragment.this.lastSelectDateTimeMils) + 1;
                            int lastDay = DateUtils.getDay(CurationListFragment.this.lastSelectDateTimeMils);
                            String selectType = firstMonth + "월 " + firstDay + "일 ~ " + lastMonth + "월 " + lastDay + "일";
                            textViewTodayClass.setText(selectType);
                        }


                        if (mDateFilter == null) mDateFilter = new Long[2];
                        mDateFilter[0] = CurationListFragment.this.firstSelectDateTimeMils;
                        mDateFilter[1] = CurationListFragment.this.lastSelectDateTimeMils;

                        // The adapter is dropped so that drawTodayClass builds a new one through
                        // the constructor that takes mDateFilter, instead of only calling
                        // updateData with the new classes.
                        mCurationAdapter = null;
                        sendReqRecommandClassList();
                    }
                });

            }
        });

    }

    /**
     * Used when there are five or fewer profiles. It adds one overlapping circle per profile, and
     * only the last circle has a zero right margin so it does not pull anything after it.
     * mProfileAutoIndex goes up once per circle; for example, three profiles leave it 3 higher.
     */
    private void setDefaultProfile() {
        if (mCurationRes == null) return;
        if (mCurationRes.profileList == null) return;

        int size = mCurationRes.profileList.size();

        for (int i = 0; i < size; i++) {
            View v = new CircleImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mProfileSize, mProfileSize);
            if (i == size - 1)
                params.rightMargin = 0;
            else
                params.rightMargin = mProfileRightMargin;
            v.setLayoutParams(params);

            GlideWrapper.LoadImage(getActivity(), mCurationRes.profileList.get(i), (CircleImageView) v);
            layoutAutoProfileContainer.addView(v);
            mProfileAutoIndex++;
        }
    }

    /**
     * Used when there are more than five profiles. On an empty container it adds circles for
     * profiles 0 to 4 and starts the three-second tick. On each later tick it removes the
     * rightmost circle at child index 4 and adds the next profile at the front, so the container
     * always holds exactly five children.
     */
    private void setAutoProfile() {
        if (mCurationRes == null) return;

        if (mCurationRes.profileList == null) return;

        mProfileMaxSize = mCurationRes.profileList.size();

        if (layoutAutoProfileContainer.getChildCount() != 0) {
            // 마지막꺼 지워서 한칸으로 축소
            layoutAutoProfileContainer.removeViewAt(4);

            // The rotation index advances before use and wraps at the list size; for example, with
            // 7 profiles an index of 6 becomes 7, which wraps to 0.
            mProfileAutoIndex++;
            if (mProfileAutoIndex >= mProfileMaxSize)
                mProfileAutoIndex = 0;

            View v = new CircleImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mProfileSize, mProfileSize);

            params.rightMargin = mProfileRightMargin;
            v.setLayoutParams(params);

            GlideWrapper.LoadImage(getActivity(), mCurationRes.profileList.get(mProfileAutoIndex), (CircleImageView) v);

            // The new front circle fades in from alpha 0 to 255 over two seconds.
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(v,
                    PropertyValuesHolder.ofInt("alpha", 0, 255));
            animation.setTarget(v);
            animation.setDuration(2000);
            animation.start();
            ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(v,
                    PropertyValuesHolder.ofInt("alpha", 255, 0));
            fadeOut.setDuration(2000);

            // The disappearing animator set here fades out the view removed by removeViewAt at the
            // start of the next tick. The parent hierarchy is not animated, so only this container
            // changes.
            LayoutTransition transition = new LayoutTransition();
            transition.setAnimateParentHierarchy(false);
            transition.setAnimator(LayoutTransition.DISAPPEARING, fadeOut);
            layoutAutoProfileContainer.setLayoutTransition(transition);

            layoutAutoProfileContainer.addView(v, 0);

            // After the insert at the front, child 4 is the new rightmost circle. Its negative
            // margin from its earlier slot is reset to 0.
            CircleImageView lastView = (CircleImageView) layoutAutoProfileContainer.getChildAt(4);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastView.getLayoutParams();
            layoutParams.rightMargin = 0;
            lastView.setLayoutParams(layoutParams);

            // Each tick schedules the next one, so rotation continues until handlerAuto drops the
            // message.
            handlerAuto.sendEmptyMessageDelayed(0, 3000);
        } else {
            for (int i = 0; i < 5; i++) {
                View v = new CircleImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mProfileSize, mProfileSize);

                if (i == 4)
                    params.rightMargin = 0;
                else
                    params.rightMargin = mProfileRightMargin;
                v.setLayoutParams(params);

                GlideWrapper.LoadImage(getActivity(), mCurationRes.profileList.get(i), (CircleImageView) v);
                layoutAutoProfileContainer.addView(v);
                mProfileAutoIndex++;
            }

            handlerAuto.sendEmptyMessageDelayed(0, 3000);
        }
    }


    /**
     * Runs on the main looper and only handles what 0. It removes pending ticks and stops when the
     * activity is gone or finishing, or while the fragment is not visible to the user. Otherwise
     * it removes duplicate ticks and runs one rotation step, which schedules the next tick.
     */
    public Handler handlerAuto = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!mbUserVisible) {
                    removeMessages(0);
                    return;
                }

                removeMessages(0);
                setAutoProfile();
            } else {
                removeMessages(0);
            }

        }
    };

    @Override
    public void onDestroyView() {
        // Pending avatar ticks are removed before the view is torn down so that setAutoProfile
        // cannot run against views that are being destroyed.
        if (handlerAuto != null) handlerAuto.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the visibility hint that handlerAuto checks on each tick.
        mbUserVisible = isVisibleToUser;
    }

    /**
     * Lays out the profile variant: a white navigation bar below the status bar, a header as tall
     * as the status bar plus 60dp, the empty-state view 160dp below that header, and the viewer
     * count. It then creates or updates the adapter and rebuilds the avatar strip.
     */
    private void drawScrollType2() {
        if (mCurationRes == null) return;

        mThisView.findViewById(R.id.layoutProfileContainer).setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.layoutProfileBottomContainer).setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mLayoutNavigation.getLayoutParams();
        lParams.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
        mLayoutNavigation.setLayoutParams(lParams);
        mLayoutNavigation.setBackgroundColor(Color.WHITE);

        View viewHeader = mThisView.findViewById(R.id.viewHeader);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHeader.getLayoutParams();
        layoutParams.height = DisplayHelper.getStatusBarHeight(getActivity()) + DisplayHelper.pxFromDp(getActivity(), 60);
        viewHeader.setLayoutParams(layoutParams);
        viewHeader.setVisibility(View.VISIBLE);

        lParams = (RelativeLayout.LayoutParams) layoutNoClass.getLayoutParams();
        lParams.topMargin = layoutParams.height + DisplayHelper.pxFromDp(getActivity(), 160);
        layoutNoClass.setLayoutParams(lParams);

        mThisView.findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);

        // 화면 상태
        mToolbarBackground.setAlpha(1.f);
        textViewToolbarTitle.setAlpha(1.f);
        textViewToolbarTitle.setVisibility(View.GONE);//Hide title

        TextView textViewServerTime = (TextView) mThisView.findViewById(R.id.textViewServerTime);

        // The viewer count prefers the server's totalHitCount and falls back to the profile list
        // size; the pattern adds thousands separators, so 12345 becomes 12,345.
        DecimalFormat formatter = new DecimalFormat("#,###");
        if (mCurationRes.totalHitCount != null) {
            textViewServerTime.setText(formatter.format(mCurationRes.totalHitCount) + "명 구경 중");
        } else if (mCurationRes.profileList != null) {
            textViewServerTime.setText(formatter.format(mCurationRes.profileList.size()) + "명 구경 중");
        }


        //toolbar title
        if (mCurationRes.recommandClassInfo != null) {
            // A title longer than one character wins; otherwise the subtitle is used, and the
            // toolbar keeps its earlier text if neither is set.
            if (mCurationRes.recommandClassInfo.title != null && mCurationRes.recommandClassInfo.title.length() > 1) {
                textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.title);
            } else if (mCurationRes.recommandClassInfo.subTitle != null) {
                textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.subTitle);
            }
        }

        // The first response builds the adapter with the sort and filter state. Later responses
        // only pass new classes and regions to the existing adapter.
        if (mCurationAdapter == null) {
            mCurationAdapter = new ClassRecyclerViewAdapter(this, R.layout.item_class_recyclerview, -1, mCurationRes.classList, mCurationRes.regionList, mCurationRes.couponList);
            textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
            mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
            mCurationRecyclerView.setAdapter(mCurationAdapter);
        } else {
            mCurationAdapter.updateData(mCurationRes.classList, mCurationRes.regionList);
        }

        // In this layout a tap on the adapter's sort control does nothing.
        mCurationAdapter.setOnSortClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {

            }
        });
        mCurationAdapter.setProfileCheck(true);
        mCurationAdapter.setLocationTitle(RegionInfoBuilder.getLocationName(regionInfo));

        // Once the app bar has collapsed by at least 120dp, the toolbar title is shown. The offset
        // is negative while collapsing, so its absolute value is compared.
        titleThumbGabHeight = DisplayHelper.pxFromDp(getActivity(), 120);  //임의 설정값.
        overallYScroll = 0;
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (Math.abs(i) >= titleThumbGabHeight) {
                    textViewToolbarTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewToolbarTitle.setVisibility(View.GONE);
                }
            }
        });

        // setOnScrollListener replaces the single listener that RecyclerView keeps in that slot;
        // listeners added through addOnScrollListener, such as the one from initRecyclerView, are
        // not affected.
        int scrollGab = DisplayHelper.pxFromDp(getContext(), 500);
        overallYScroll = 0;
        mCurationRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                overallYScroll += dy;
                if (overallYScroll > scrollGab) {
                    mIvScrollUp.setVisibility(View.VISIBLE);
                } else {
                    mIvScrollUp.setVisibility(View.GONE);
                }
            }
        });


        // Besides scrolling to the top, it expands the app bar and resets the counter, so the
        // button hides again on the next scroll event.
        mIvScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarLayout.setExpanded(true);
                mCurationRecyclerView.scrollToPosition(0);
                overallYScroll = 0;
            }
        });

        // Existing circles and pending ticks are cleared so that setAutoProfile starts with an
        // empty container and takes its building branch instead of its rotating branch.
        if (layoutAutoProfileContainer != null && layoutAutoProfileContainer.getChildCount() != 0) {
            layoutAutoProfileContainer.removeAllViews();
            handlerAuto.removeMessages(0);
        }

        // The profile list is non-null here because this layout is only chosen when it is. Five or
        // fewer profiles, for example 4, give a static strip; 6 or more rotate.
        if (mCurationRes.profileList.size() <= 5) {
            setDefaultProfile();
        } else {
            setAutoProfile();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume tries to scroll back to the item the user opened, so that its recommendation
        // cell is in view.
        setYourRecommandItem();
    }

    /**
     * Runs only after a default-layout response, with an adapter and a recorded item index, and
     * once per tap. It stores the tapped class idx in the adapter's recommendation item, collapses
     * the app bar, and opens the recommendation cell just after the tapped item's pair, then
     * scrolls to it.
     */
    private void setYourRecommandItem() {
        if (mbFirstLoading) {
            return;
        }

        if (mCurationRecyclerView == null || mCurationRecyclerView.getLayoutManager() == null)
            return;

        if (mCurationAdapter == null || mYourItemIndex == -1)
            return;

        if (mbYourItemClick)
            return;

        // An empty global recommendation list closes any open cell and skips the scroll.
        if (Const.sClassRecommendList == null || Const.sClassRecommendList.size() == 0) {
            mCurationAdapter.setListIndex(-1);
            return;
        }

        try {
            // Any exception here, such as an index outside the class array, is only logged, and
            // the scroll below still runs.
            ClassRecommendItem recommendItem = mCurationAdapter.mReqRecommandItenm;
            Object object = mCurationRes.classList[mYourItemIndex];
            if (object instanceof ClassInfo) {
                if (recommendItem != null)
                    recommendItem.classIdx = ((ClassInfo) object).idx;

                mCurationAdapter.setClassRecommandItem(recommendItem);
            }
        } catch (Exception e) {
            LogUtil.LogD("추천 아이템 Exception : " + e.toString());
        }
        mAppBarLayout.setExpanded(false, true);
        GridLayoutManager layoutManager = (GridLayoutManager) mCurationRecyclerView.getLayoutManager();

        // A fixed 320dp stands in for the height, so the offset is 160dp minus 10dp, for example
        // 300 pixels at a density of 2.
        int deviceHeight = DisplayHelper.pxFromDp(getActivity(), 320);
        int scrollffset = deviceHeight / 2 - DisplayHelper.pxFromDp(getContext(), 10);
        // An odd index puts the cell at index + 1, and an even index puts it at index + 2 unless
        // the item is the last one. So indexes 2 and 3 both open the cell at 4, and index 4 out of
        // 5 items opens it at 5.
        if (mYourItemIndex % 2 == 1) {
            //한칸 아래로 내려줌.(push down)
            if (mCurationAdapter.thumbHeight != 0) {
                // The jump below does not add its distance through dy, so the counter is set to an
                // estimate here; the adapter's deviceHeight plus 50dp is used when a thumbnail is
                // shown.
                overallYScroll = mCurationAdapter.deviceHeight + DisplayHelper.pxFromDp(getContext(), 50);

                mCurationAdapter.setListIndex(mYourItemIndex + 1, false);
                mCurationAdapter.notifyDataSetChanged();
                layoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, scrollffset);
            } else {
                int offSet = DisplayHelper.pxFromDp(getActivity(), 30);
                mCurationAdapter.setListIndex(mYourItemIndex + 1, false);
                mCurationAdapter.notifyDataSetChanged();
                layoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, offSet);
            }
        } else {
            if (mCurationRes.classList.length == mYourItemIndex + 1) {
                if (mCurationAdapter.thumbHeight != 0) {
                    mCurationAdapter.setListIndex(mYourItemIndex + 1, false);
                    mCurationAdapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, deviceHeight + mCurationAdapter.deviceHeight);
                } else {
                    int offSet = DisplayHelper.pxFromDp(getActivity(), 30);
                    mCurationAdapter.setListIndex(mYourItemIndex + 1, false);
                    mCurationAdapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, offSet);
                }
            } else {
                if (mCurationAdapter.thumbHeight != 0) {
                    int offSet = DisplayHelper.pxFromDp(getActivity(), 30);
                    mCurationAdapter.setListIndex(mYourItemIndex + 2, false);
                    mCurationAdapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(mYourItemIndex + 2, offSet);
                } else {
                    int offSet = DisplayHelper.pxFromDp(getActivity(), 30);
                    mCurationAdapter.setListIndex(mYourItemIndex + 2, false);
                    mCurationAdapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(mYourItemIndex + 2, offSet);
                }
            }
        }

        // Marks this tap as handled so that later resumes do not scroll again until the adapter
        // reports a new item.
        mbYourItemClick = true;
    }


    /**
     * Lays out the today variant. The adapter constructor used here also takes the list info and
     * mDateFilter, and the header is as tall as the status bar plus 50dp. It then sets up the date
     * label, the title threshold and its own scroll and scroll-to-top handling.
     */
    private void drawTodayClass() {
        if (mCurationRes == null) return;

        ClassInfo[] classInfo = mCurationRes.classList;
        RegionInfo[] regionInfos = mCurationRes.regionList;
        CouponInfo[] couponInfos = mCurationRes.couponList;

        if (mCurationAdapter == null) {
            mCurationAdapter = new ClassRecyclerViewAdapter(this, R.layout.item_class_recyclerview, -1, classInfo,
                    regionInfos, couponInfos, mCurationRes.recommandClassInfo, mDateFilter);
            mCurationRecyclerView.setAdapter(mCurationAdapter);
        } else {
            mCurationAdapter.updateData(classInfo, regionInfos);
        }

        // Called after the adapter exists, so the date label and the picker it opens are ready
        // whenever classes are shown.
        setTodayClass();

        mThisView.findViewById(R.id.layoutTodayClassContainer).setVisibility(View.VISIBLE);

        mThisView.findViewById(R.id.layoutTodayClassBottomContainer).setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mLayoutNavigation.getLayoutParams();
        lParams.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
        mLayoutNavigation.setLayoutParams(lParams);
        mLayoutNavigation.setBackgroundColor(Color.WHITE);

        View viewHeader = mThisView.findViewById(R.id.viewHeader);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHeader.getLayoutParams();
        layoutParams.height = DisplayHelper.getStatusBarHeight(getActivity()) + DisplayHelper.pxFromDp(getActivity(), 50);
        viewHeader.setLayoutParams(layoutParams);
        viewHeader.setVisibility(View.VISIBLE);

        mThisView.findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);

        // 화면 상태
        mToolbarBackground.setAlpha(1.f);
        textViewToolbarTitle.setAlpha(1.f);
        textViewToolbarTitle.setVisibility(View.GONE);//Hide title

        //toolbar title
        if (mCurationRes.recommandClassInfo != null) {
            if (mCurationRes.recommandClassInfo.title != null && mCurationRes.recommandClassInfo.title.length() > 1) {
                textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.title);
            } else if (mCurationRes.recommandClassInfo.subTitle != null) {
                textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.subTitle);
            }
        }

        // The closed-for-today badge gets a red circular background every time the layout is
        // drawn.
        TextView textViewTodayClosed = (TextView) mThisView.findViewById(R.id.textViewTodayyClosed);
        textViewTodayClosed.setBackgroundResource(R.drawable.circle_red_color_bg);

        titleThumbGabHeight = DisplayHelper.pxFromDp(getActivity(), 120);  //임의 설정값.
        // Works like the profile layout: the toolbar title shows once the app bar has collapsed by
        // at least 120dp.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (Math.abs(i) >= titleThumbGabHeight) {
                    textViewToolbarTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewToolbarTitle.setVisibility(View.GONE);
                }
            }
        });

        int scrollGab = DisplayHelper.pxFromDp(getContext(), 500);
        overallYScroll = 0;
        // setAdapterListener returns before its scroll setup in today mode, so this listener and
        // the click handler below stay in effect for this layout.
        mCurationRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                overallYScroll += dy;
                if (overallYScroll > scrollGab) {
                    mIvScrollUp.setVisibility(View.VISIBLE);
                } else {
                    mIvScrollUp.setVisibility(View.GONE);
                }
            }
        });


        mIvScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarLayout.setExpanded(true);
                mCurationRecyclerView.scrollToPosition(0);
                overallYScroll = 0;
            }
        });
    }

    /**
     * The draw method runs first because it creates the adapter. drawCommon then sets the title
     * and the empty state, and setAdapterListener, which needs the adapter, wires up its
     * callbacks.
     */
    private void checkCurationTypeView(int curationType) {
        if (curationType == CURATION_TYPE_PROFILE) {
            drawScrollType2();
            mbProfileList = true;
            mbTodayClass = false;
        } else if (curationType == CURATION_TYPE_TODAY_CLASS) {
            drawTodayClass();
            // The today layout always counts as having no banner, so the toolbar stays opaque.
            isHideBanner = true;
            mbTodayClass = true;
        } else {
            //디폴트
            drawDefault();
            mbTodayClass = false;
        }

        drawCommon();
        setAdapterListener();
    }

    // 추천 리스트 콜백 처리
    private void setAdapterListener() {
        if (mCurationAdapter == null) return;

        // The list_id prefers the idx from the argument info and falls back to curationId; if
        // neither is set, the bundle keeps any list_id it already has.
        mFaBundle.putString("category2", "class");
        if (mReqRecommandClassInfo != null)
            mFaBundle.putString("list_id", String.valueOf(mReqRecommandClassInfo.idx));
        else if (curationId != null)
            mFaBundle.putString("list_id", String.valueOf(curationId));

        mCurationAdapter.setAnalyticsBundle(mFaBundle, "list_item_click");

        //추천 아이템 선택하면 연결
        mCurationAdapter.setOnYourItemLikeContainer(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                try {
                    // A value that is not numeric is ignored because the exception is caught.
                    int index = Integer.parseInt(obj.toString());
                    mbYourItemClick = false;

                    if (mCurationAdapter == null || mCurationAdapter.mCellIndex == -1) {
                        mYourItemIndex = index;
                    } else {
                        mYourItemIndex = index;
                        mCurationAdapter.mCellIndex = -1;
                        mCurationAdapter.mCellAnimation = false;
                    }
                } catch (Exception e) {
                }
            }
        });

        //지역 선택에 대한 message
        mCurationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                // A null value clears the region; the list is always requested again.
                if (obj == null)
                    regionInfo = null;
                else
                    regionInfo = (RegionInfo) obj;

                sendReqRecommandClassList();
            }
        });


        mCurationAdapter.setOnDateFilterClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                // The adapter is dropped so that the next response builds a new one.
                mDateFilter = (Long[]) obj;
                mCurationAdapter = null;
                sendReqRecommandClassList();
            }
        });

        //지역 검색 클릭 이벤트
        mCurationAdapter.setOnSearchLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleFragmentActivity.startLocationSearchActivity(getActivity(), false, new LocationSearchFragment.OnSerachResultListener() {
                    @Override
                    public void searchResult(RegionInfo info) {
                        // Results that arrive after the fragment has lost its context are ignored.
                        // Otherwise the region is deleted and inserted again so that it is the
                        // newest in the recent list, and the saved interest region index is reset
                        // to 0.
                        Context context = getContext();
                        if (context != null) {
                            regionInfo = info;
                            RegionInfoBuilder.deleteRegion(info);
                            RegionInfoBuilder.insertRecentDB(info);
                            Pref.save(context, "KEY_INTEREST_REGION_INDEX", 0);
                            sendReqRecommandClassList();
                        }

                    }
                });
            }
        });

        //북마크 선택
        mCurationAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object isBookMarkSelect, Object pos) {
                // The bookmark request is sent with type "C". The callback uses pos as an index
                // into the adapter's data array, so pos must be a position in that array.
                mRequestCommon.requestBookMark(isBookMarkSelect, "C", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookmarked, String idx) {
                        int index = Integer.parseInt(pos.toString());

                        if (bookmarked) {
                            mCurationAdapter.mDataList[index].bookMarked = "Y";

                            Bundle b = new Bundle();
                            // Adding a bookmark logs a wishlist event whose category depends on
                            // the request id; removing one only updates the flag.
                            if (mReqIdx != null && mReqIdx == 4) {
                                b.putString("category", "best_author_classes");
                            } else {
                                b.putString("category", "curation");
                                b.putString("category2", "class");
                                b.putString("list_id", String.valueOf(curationId));
                            }

                            Analytics.send(getContext(), mCurationAdapter.mDataList[index], b, "list_add_wishlist");
                        } else {
                            mCurationAdapter.mDataList[index].bookMarked = "N";
                        }
                        mCurationAdapter.updateData(mCurationAdapter.mDataList);
                    }
                });
            }
        });

        // The today layout keeps the scroll listener and button handler set by drawTodayClass.
        if (mbTodayClass) return;

        try {
            overallYScroll = 0;
            int scrollGab = DisplayHelper.pxFromDp(getContext(), 500);

            // For the profile layout this replaces the listener drawScrollType2 set, and the new
            // scroll-to-top handler no longer expands the app bar.
            mCurationRecyclerView.setOnScrollListener(mOnScrollListener);
            mIvScrollUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurationRecyclerView.scrollToPosition(0);
                    overallYScroll = 0;
                }
            });

            // Without a banner the toolbar starts opaque with a dark back icon and a visible
            // divider; with a banner the toolbar and title start transparent and mOnScrollListener
            // fades them in.
            if (isHideBanner) {
                mToolbarBackground.setAlpha(1.f);
                imageViewBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
                dividerToolbar.setVisibility(View.VISIBLE);         //divider로 line 표시
                dividerToolbar.setAlpha(1.f);
            } else {
                mToolbarBackground.setAlpha(0.f);
                textViewToolbarTitle.setAlpha(0.f);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the toolbar title from the response and switches between the list and the empty state.
     * Only the default layout then gets here to size the toolbar background and the list's top
     * margin.
     */
    private void drawCommon() {
        try {
            //toolbar title
            if (mCurationRes.recommandClassInfo != null) {
                if (mCurationRes.recommandClassInfo.title != null && mCurationRes.recommandClassInfo.title.length() > 1) {
                    textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.title);
                } else if (mCurationRes.recommandClassInfo.subTitle != null) {
                    textViewToolbarTitle.setText(mCurationRes.recommandClassInfo.subTitle);
                }
            }
        } catch (Exception e) {
        }

        // A null or empty class list hides the list and shows the empty-state image from
        // Const.getEmptyImage.
        if (mCurationRes.classList == null || mCurationRes.classList.length == 0) {
            ImageView imageViewEmpty = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
            imageViewEmpty.setBackgroundResource(Const.getEmptyImage());
            layoutNoClass.setVisibility(View.VISIBLE);
            mCurationRecyclerView.setVisibility(View.GONE);
        } else {
            layoutNoClass.setVisibility(View.GONE);
            mCurationRecyclerView.setVisibility(View.VISIBLE);
        }


        if (mbTodayClass) return;

        if (mbProfileList) return;

        try {
            // Both branches size the toolbar background to the status bar plus the toolbar
            // dimension. Without a banner the list starts below the status bar plus 50dp; with a
            // banner it has no top margin and scrolls under the toolbar background.
            if (isHideBanner) {
                changeColorBlack();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarBackground.getLayoutParams();
                layoutParams.height = (int) (DisplayHelper.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.height_toolbar));
                mToolbarBackground.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mLayoutNavigation.getLayoutParams();
                lParams.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
                mLayoutNavigation.setLayoutParams(lParams);

                LinearLayout.LayoutParams recyLayoutParams = (LinearLayout.LayoutParams) mCurationRecyclerView.getLayoutParams();
                recyLayoutParams.topMargin = DisplayHelper.getStatusBarHeight(getActivity()) + DisplayHelper.pxFromDp(getActivity(), 50);
                mCurationRecyclerView.setLayoutParams(recyLayoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarBackground.getLayoutParams();
                layoutParams.height = (int) (DisplayHelper.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.height_toolbar));
                mToolbarBackground.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mLayoutNavigation.getLayoutParams();
                lParams.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
                mLayoutNavigation.setLayoutParams(lParams);

                LinearLayout.LayoutParams recyLayoutParams = (LinearLayout.LayoutParams) mCurationRecyclerView.getLayoutParams();
                recyLayoutParams.topMargin = 0;
                mCurationRecyclerView.setLayoutParams(recyLayoutParams);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Lays out the default variant: creates or updates the adapter with the filter and sort state,
     * refreshes the chip row and filter styling, wires the sort and filter callbacks, and passes
     * the ids of all shown classes to the adapter for recommendations. It then applies the
     * thumbnail and header settings from the response.
     */
    private void drawDefault() {
        if (mCurationRes == null) return;

        ClassInfo[] classInfo = mCurationRes.classList;
        RegionInfo[] regionInfos = mCurationRes.regionList;
        CouponInfo[] couponInfos = mCurationRes.couponList;

        // 추천 아이템 선언
        if (mCurationAdapter == null) {
            // Either branch gets the adapter to the same state; the header type is set to -1 both
            // times.
            mCurationAdapter = new ClassRecyclerViewAdapter(this, R.layout.item_class_recyclerview, -1, classInfo, regionInfos, couponInfos);
            mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
            changeNoDataFilter();
            textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
            mCurationRecyclerView.setAdapter(mCurationAdapter);
            mCurationAdapter.setHeaderType(-1);
        } else {
            textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
            changeNoDataFilter();
            mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
            mCurationAdapter.setHeaderType(-1);
            mCurationAdapter.updateData(classInfo, regionInfos);
        }

        setNoDataFilterAdapter();


        // A sort tap before any response has arrived does nothing.
        mCurationAdapter.setOnSortClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {
                if (mCurationRes == null) return;

                showSortPopup();
            }
        });

        mCurationAdapter.setOnFilterClickListener(new OnCompleteListenerParam() {
                                                      @Override
                                                      public void onComplete(Object param1, Object param2) {
                                                          // The adapter sends "clear" to empty all filters,
                                                          // "remove" with a position to drop one entry, and
                                                          // any other action to open the filter popup.
                                                          // Removing a Long[] date range also removes the
                                                          // first type-103 FilterString, as the chip adapter
                                                          // does.
                                                          if (param1 != null && param1.toString().equalsIgnoreCase("clear")) {
                                                              mFilterSelectList.clear();
                                                              if (mCurationAdapter != null) {
                                                                  mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
                                                                  textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
                                                              }
                                                              sendReqRecommandClassList();
                                                          } else if (param1 != null && param1.toString().equalsIgnoreCase("remove")) {
                                                              int position = Integer.parseInt(param2.toString());
                                                              Object tObj = mFilterSelectList.get(position);

                                                              mFilterSelectList.remove(position);

                                                              if (tObj instanceof Long[]) {
                                                                  int dateIndex = -1;
                                                                  int index = 0;
                                                                  for (Object object : mFilterSelectList) {
                                                                      if (object instanceof FilterString && ((FilterString) object).stringType == 103) {
                                                                          dateIndex = index;
                                                                          break;
                                                                      }

                                                                      index++;
                                                                  }
                                                                  if (dateIndex != -1)
                                                                      mFilterSelectList.remove(dateIndex);
                                                              }
                                                              if (mCurationAdapter != null) {
                                                                  mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
                                                                  textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
                                                              }

                                                              sendReqRecommandClassList();
                                                          } else {
                                                              showFilterPopup();
                                                          }
                                                      }
                                                  }

        );


        // 이전 페이지 아이템 리스트


        ClassRecommendItem recommendItem = new ClassRecommendItem();
        recommendItem.listFrom = 2; //curation은 2번이다.

        // Collects the idx of every shown class, in list order. A null or empty list gives an
        // empty idxList.
        List<Integer> idxList = new ArrayList<>();
        if (classInfo != null && classInfo.length > 0) {
            for (ClassInfo obj : classInfo) {
                idxList.add(obj.idx);
            }
        }

        recommendItem.idxList = idxList;
        recommendItem.category = "curation";

        mCurationAdapter.setClassRecommandItem(recommendItem);

        // Here list_id comes from mReqIdx, the id last sent, while mFaBundle uses the argument
        // info or curationId.
        if (mReqIdx != null && mReqIdx == 4) {
            Bundle b = new Bundle();
            b.putString("category", "best_author_classes");
            mCurationAdapter.setAnalyticsBundle(b, "list_item_click");
        } else {
            Bundle b = new Bundle();
            b.putString("category", "curation");
            b.putString("category2", "class");
            b.putString("list_id", String.valueOf(mReqIdx));
            mCurationAdapter.setAnalyticsBundle(b, "list_item_click");
        }


        if (mCurationRes.recommandClassInfo != null) {
            // When the main image url and both thumbnail sizes are present, the list is shown full
            // screen with a banner. The toolbar reaches full opacity once the list has scrolled by
            // the DisplayHelper.getResizeHeight result for the device width and thumbnail size,
            // minus 50dp.
            if (mCurationRes.recommandClassInfo.listMainImageUrl != null &&
                    mCurationRes.recommandClassInfo.listThumbWidth != null &&
                    mCurationRes.recommandClassInfo.listThumbHeight != null) {

                showFullScreen();
                isHideBanner = false;

                mCurationAdapter.setThumbInfo(mCurationRes.recommandClassInfo.listMainImageUrl,
                        mCurationRes.recommandClassInfo.listThumbWidth, mCurationRes.recommandClassInfo.listThumbHeight);

                titleThumbGabHeight = DisplayHelper.getResizeHeight(DisplayHelper.getDeviceWidth(getActivity()), mCurationRes.recommandClassInfo.listThumbWidth, mCurationRes.recommandClassInfo.listThumbHeight) - DisplayHelper.pxFromDp(getActivity(), 50);

            }

            // This check runs after the thumbnail block, so a header HTML url sets the flag back
            // to true even when a thumbnail was found.
            if (mCurationRes.recommandClassInfo.headerHtmlUrl != null) {
                isHideBanner = true;
            }
            mCurationAdapter.setHeaderWebUrl(mCurationRes.recommandClassInfo.headerHtmlUrl);
        }

        mCurationAdapter.setLocationTitle(RegionInfoBuilder.getLocationName(regionInfo));
        mThisView.findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Any selected filter switches the filter label and icon to their active colors and shows the
     * chip container; an empty list restores the inactive look and hides it.
     */
    private void changeNoDataFilter() {
        if (mFilterSelectList != null && mFilterSelectList.size() > 0) {
            textViewFilter.setTextColor(Color.parseColor("#ff5862"));
            imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on);
            layoutSelectContainer.setVisibility(View.VISIBLE);
        } else {
            textViewFilter.setTextColor(Color.parseColor("#252525"));
            imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off);
            layoutSelectContainer.setVisibility(View.GONE);
        }
    }

    private void showFilterPopup() {
        // The flag is set when a popup opens and cleared when that popup is destroyed, or 500 ms
        // after a tap that finds it set. While it is set, a tap opens nothing.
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
        final ClassFilterFragment classFilterFragment = new ClassFilterFragment(this, mFilterSelectList, -1);
        classFilterFragment.setOnFilterSelectListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {

                // The popup must return an ArrayList as param2. The existing list object is
                // cleared and refilled rather than replaced, so the field keeps pointing to the
                // same list.
                ArrayList<Object> mFilterSelectListObject = (ArrayList<Object>) param2;
                if (mFilterSelectList.size() > 0) {
                    mFilterSelectList.clear();
                }
                mFilterSelectList.addAll(mFilterSelectListObject);
                if (mCurationAdapter != null) {
                    mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
                    textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
                    changeNoDataFilter();
                }

                // The filter analytics event is only sent when at least one filter is selected;
                // the list is requested again either way.
                if (mFilterSelectList != null && mFilterSelectList.size() > 0) {
                    Analytics.setAnalyticsFilter(getContext(), mFilterSelectList, "curation_class_filter_click");
                }

                sendReqRecommandClassList();
            }
        });
        classFilterFragment.setOnClosedListener(() -> mbIsFilterOpen = false);
        classFilterFragment.show(getChildFragmentManager(), null);
    }

    private void showSortPopup() {
        // Uses the same two-step guard as the filter popup, and dismissing the dialog clears the
        // flag.
        if (mbIsShowFilterPopup) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mbIsShowFilterPopup = false;
                }
            }, 500);
            return;
        }
        mbIsShowFilterPopup = true;
        FilterSortBottomDialog dialog = new FilterSortBottomDialog(getActivity(), mSortType, mbIsCuration);
        dialog.setOnCompleteListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object object, Object position) {
                // The dialog must pass the chosen sort index as an Integer; it becomes the new
                // mSortType before the refresh and the request.
                int selectSort = (int) position;
                mSortType = selectSort;

                if (mCurationAdapter != null) {
                    mCurationAdapter.setFilterData(mFilterSelectList, mSortType, mbIsCuration);
                    textViewListSortName.setText(Const.getCurationSortName(getContext(), mSortType, mbIsCuration));
                    changeNoDataFilter();
                }

                try {
                    Bundle b = new Bundle();
                    b.putString("by", Analytics.getCurationSortName(mSortType));
                    Analytics.send(getContext(), null, b, "curation_class_sort");
                } catch (Exception e) {

                }
                sendReqRecommandClassList();
            }
        });
        dialog.setOnDismissListener(d -> mbIsShowFilterPopup = false);
        dialog.show();
    }

    /**
     * Builds the list request from the current state and sends it with a loading dialog. The list
     * id comes from the argument info, or else from curationId, which must then be numeric or
     * Integer.valueOf throws. The handler stores a valid response and hands it to
     * checkCurationTypeView.
     */
    private void sendReqRecommandClassList() {
        Request.ReqRecommandClassListType3 type = new Request.ReqRecommandClassListType3();
        if (mReqRecommandClassInfo != null)
            type.idx = mReqRecommandClassInfo.idx;
        else if (curationId != null)
            type.idx = Integer.valueOf(curationId);
        mReqIdx = type.idx;
        type.userId = UserInfoManager.getUserId(getContext());

        ArrayList<ClassCategoryInfo> categoryInfoList = new ArrayList<>();
        ArrayList<RegionInfo> regionInfoList = new ArrayList<>();

        // The sort index is turned into the server's request type, using the curation or
        // non-curation mapping chosen by mbIsCuration.
        int reqType = Const.getCurationSortTypeParams(mSortType, mbIsCuration);
        int requestPossibleMaxNumber = 0;
        int requestPrice = 0;

        int lessonTimeZone = -1;
        boolean isHideAllTimeClass = false;
        boolean isPossibleReservationClass = false;
        boolean isEarlyBirdClass = false;
        boolean isPremiumAuthor = false;

        Long firstSelectDateTimeMils = null;
        Long lastSelectDateTimeMils = null;
        // Filters are mapped by kind: categories and regions are collected into lists, and each
        // FilterString is read by stringType (101 count, 102 price, 103 date range and time zone,
        // 106 to 109 flags). Entries without a requestType are skipped, and a later entry of the
        // same type overwrites an earlier one.
        for (Object object : mFilterSelectList) {
            if (object instanceof CategoryListViewData) {
                CategoryListViewData categoryListViewData = (CategoryListViewData) object;
                if (categoryListViewData != null && categoryListViewData.getClassCategoryInfo() != null)
                    categoryInfoList.add(categoryListViewData.getClassCategoryInfo());
            } else if (object instanceof RegionInfo) {
                regionInfoList.add((RegionInfo) object);
            } else if (object instanceof FilterString) {
                FilterString filterString = (FilterString) object;
                if (filterString.requestType == null) continue;

                if (filterString.stringType == 101) {
                    requestPossibleMaxNumber = filterString.requestType.numberOf;
                } else if (filterString.stringType == 102) {
                    requestPrice = filterString.requestType.price;
                } else if (filterString.stringType == 103) {
                    firstSelectDateTimeMils = filterString.firstSelectDateTimeMils;
                    lastSelectDateTimeMils = filterString.lastSelectDateTimeMils;
                    lessonTimeZone = filterString.requestType.timeZone;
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

        // Empty category or region lists are sent as null rather than as empty arrays.
        if (categoryInfoList.size() == 0) {
            type.categoryInfo = null;
        } else {
            ClassCategoryInfo[] classCategoryInfos = new ClassCategoryInfo[categoryInfoList.size()];
            classCategoryInfos = categoryInfoList.toArray(classCategoryInfos);
            type.categoryInfo = classCategoryInfos;
        }

        if (regionInfoList.size() > 0) {
            RegionInfo[] regionInfos = new RegionInfo[regionInfoList.size()];
            regionInfos = regionInfoList.toArray(regionInfos);
            type.regionInfoList = regionInfos;
        } else {
            type.regionInfoList = null;
        }

        type.reqType = reqType;
        type.priceType = requestPrice;
        type.lessonStartTime = firstSelectDateTimeMils;
        type.lessonEndTime = lastSelectDateTimeMils;
        type.timeZone = lessonTimeZone;
        type.possibleMaxNumber = requestPossibleMaxNumber;

        type.isHideAllTimeClass = isHideAllTimeClass;
        type.isPossibleReservationClass = isPossibleReservationClass;
        type.isEarlyBirdClass = isEarlyBirdClass;
        type.isPremiumAuthor = isPremiumAuthor;

        // The dialog is dismissed at the start of the handler whatever the result, so a failed
        // request also clears it.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(ServerList.URL_APP_MAIN, type, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                Response.RecommandClassRes res = (Response.RecommandClassRes) msg.obj;

                // Invalid or missing responses leave mCurationRes and the views unchanged, but
                // still mark first loading as done.
                if (res != null && Const.isResponseValidate(res.result)) {
                    mCurationRes = res;
                    mbIsCuration = !mCurationRes.isNoUseRecommandFilter;


                    //처음 한번만 실행
                    if (mbFirstLoading) {
                        // The server's sort is only applied while first loading is set; for the
                        // profile and today layouts that flag stays set, so the server sort
                        // replaces the user's choice on every response.
                        int serverSortType = mCurationRes.serverSortType != null ? mCurationRes.serverSortType : 9;
                        mFirstSortType = Const.getCurationReqType(serverSortType);
                        mSortType = Const.getCurationReqType(serverSortType);
                    }

                    String categoryName = null;
                    if (mCurationRes.fbCategoryName != null)
                        categoryName = mCurationRes.fbCategoryName;

                    if (categoryName != null)
                        mFaBundle.putString("category", categoryName);
                    else
                        mFaBundle.putString("category", "curation");

                    // 프로필/오늘강의 타입은 첫 로딩 상태를 유지한다.
                    if (res.profileList != null) {
                        // Returning here skips setting mbFirstLoading to false, so
                        // setYourRecommandItem always returns early for these layouts.
                        checkCurationTypeView(CURATION_TYPE_PROFILE);
                        return false;
                    }
                    if (curationId != null && curationId.equalsIgnoreCase(String.valueOf(5))) {  //이 타입을 쓰는 리스트 --> 오늘강의
                        checkCurationTypeView(CURATION_TYPE_TODAY_CLASS);
                        return false;
                    }

                    checkCurationTypeView(CURATION_TYPE_DEFAULT);

                }
                mbFirstLoading = false;
                return false;
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.imageViewShare:
                // Share does nothing until a request has set mReqIdx.
                if (mReqIdx != null) {
                    InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CURATION, null, mReqIdx)
                            .show(getChildFragmentManager(), null);
                }
                break;
            // Reset clears all filters, refreshes the chips and the adapter's filter state, and
            // requests the list again; the sort choice is kept.
            case R.id.imageViewInit:
                if (mFilterSelectList != null && mFilterSelectList.size() > 0) {
                    mFilterSelectList.clear();
                }

                setNoDataFilterAdapter();

                if (mCurationAdapter != null) {
                    mCurationAdapter.setFilterData(mFilterSelectList, mSortType, true);
                }
                sendReqRecommandClassList();
                break;
            case R.id.layoutFilterContainer:
                showFilterPopup();
                break;
            case R.id.layoutSortContainer:
                showSortPopup();
                break;
            default:
                break;
        }
    }

    /**
     * The scroll listener for the default and profile layouts. It adds up dy, and when there is a
     * banner it fades the toolbar and swaps the icons to match; it also shows the scroll-to-top
     * button past mScrollGab.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            overallYScroll += dy;
            if (!isHideBanner) {
                // At or past the threshold the toolbar is fully opaque, with dark icons, a divider
                // and a visible title.
                if (overallYScroll >= titleThumbGabHeight) {
                    mToolbarBackground.setAlpha(1.f);
                    imageViewBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
                    imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
                    dividerToolbar.setVisibility(View.VISIBLE);         //divider로 line 표시
                    dividerToolbar.setAlpha(1.f);
                    textViewToolbarTitle.setAlpha(1.f);

                    if (!isHideBanner)
                        changeColorBlack();
                } else {
                    // Below the threshold the toolbar alpha follows the scroll fraction; for
                    // example, 60 pixels scrolled against a 120-pixel threshold gives 0.5, while
                    // the icons stay white and the title stays hidden.
                    float alpha = (float) overallYScroll / (float) titleThumbGabHeight;
                    mToolbarBackground.setAlpha(alpha);
                    imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
                    imageViewBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28);
                    dividerToolbar.setVisibility(View.GONE);
                    textViewToolbarTitle.setAlpha(0f);

                    if (!isHideBanner)
                        changeColorWhite();
                }
            }

            // This uses mScrollGab, the same 500dp distance the other layouts compute locally.
            if (overallYScroll > mScrollGab) {
                mIvScrollUp.setVisibility(View.VISIBLE);
            } else {
                mIvScrollUp.setVisibility(View.GONE);
            }
        }
    };

    private int getScrollffset() {
        return 0;
    }
}
