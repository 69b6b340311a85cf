/*
 * Shows the detail screen for one class. It reads a class index or a serialized ClassInfo from the
 * fragment arguments, requests the detail record in onCreateView, and stores the reply in the
 * static sClassDetailInfoRes, which most other methods here read. When the reply arrives, the
 * handler in reqClassDetailInfo fills the banner, texts, labels, coupon row, schedule area, price,
 * body view and footer in a fixed order, then removes the skeleton cover. Two scroll listeners
 * fade the toolbar, swap its icons and slide the purchase footer by accumulated scroll direction.
 * Clicks go through onClick to purchase checks and dialogs, bookmark, share, chat, address copy
 * and the schedule-request screen.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.MeetClassBottomSheetDialog;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.dialog.temp.ApplyAlwaysClassBottomSheetDialog;
import com.belvotia.app.sssd.dialog.temp.CouponBottomDialog;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.reserve.ScheduleReserveActivity;
import com.belvotia.app.sssd.fragments.userpage.FullWebViewActivity;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.ScrollAutoHelper;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.SScrollView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.ResultType;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.zoyi.channel.plugin.android.util.ClipboardUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 클래스 디테일화면
 */
public class ClassDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Keys for the factory arguments. ARG_CLASS_IDX is also the key onSaveInstanceState writes
     * classIdx under, so onCreateView can read it back after re-creation.
     */
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_CLASS_INFO = "ARG_CLASS_INFO";
    private static final String ARG_SCHEDULE_IDX = "ARG_SCHEDULE_IDX";

    /**
     * Latest detail reply. It is static, so it is shared by every instance of this fragment and by
     * any caller of getClassDetail. Each response overwrites it, so a detail screen opened later
     * replaces what an earlier one reads.
     */
    public static Response.ClassDetailInfoRes sClassDetailInfoRes;
    /**
     * Returns the shared reply. When nothing is stored yet, it first calls
     * SssdApplication.resetActivities with bReset and then still returns null, so callers must
     * handle a null result.
     */
    public static Response.ClassDetailInfoRes getClassDetail(boolean bReset) {
        if (sClassDetailInfoRes == null) {
            SssdApplication.resetActivities(bReset);
        }
        return sClassDetailInfoRes;
    }
    /**
     * Ignores null, so passing a missing reply cannot clear one that is already stored. The
     * response handler below assigns the field directly instead of going through this.
     */
    public static void setClassDetail(Response.ClassDetailInfoRes res) {
        if (res != null) {
            sClassDetailInfoRes = res;
        }
    }
    
    /**
     * Server index of the class. onCreate takes it from ARG_CLASS_IDX or from initClassInfo.idx,
     * and saved state can overwrite it. It is sent with the detail and quick-reserve requests and
     * given to the bookmark listener.
     */
    private int classIdx;
    /**
     * Summary given by the ClassInfo factory. When it is set, setTopBannerViewPager shows its
     * title and course instead of the reply's meeting-count text.
     */
    private ClassInfo initClassInfo;
    /**
     * Passed along with the detail request. When it is non-null, the response handler also refills
     * or clears Const.sClassRecommendList from the reply.
     */
    private ClassRecommendItem mClassRecommendItem;

    /**
     * Root of the inflated layout. Every view lookup goes through it, so all helpers assume
     * onCreateView has already run.
     */
    private View mThisView;

    // 최상위 메인 스크롤 뷰
    private SScrollView mScrollView;
    /**
     * Created in onCreateView after the views exist. The scroll-to-section helpers use it to bring
     * a view to a fixed offset under the toolbar.
     */
    private ScrollAutoHelper mScrollAutoHelper;

    //상세 탭뷰 컨테이너
    private FrameLayout mLayoutDetailContainer;

    //최상위 하단 클래스(작품)-신청 버튼 뷰
    private RelativeLayout mLayoutClassDetailFooter;
    /**
     * Layers stacked above the footer. showClassRegistLayout and hideClassRegistLayout slide them
     * together with the footer.
     */
    private LinearLayout mLayoutBottomMessage;
    private LinearLayout mLayoutToastOnlyBelvotiaContainer;
    private RelativeLayout mLayoutQuickReservContainer;

    /**
     * Top image pager and its dot indicator. initMainTopBanner binds the indicator to the pager.
     */
    private ViewPager mViewPagerTopBanner;
    private SpringDotsIndicator mDotsIndicatorContainer;

    /**
     * Made visible and sized to 55x20 dp with a 3 dp top margin only when the class has quick
     * reservation.
     */
    private ImageView mIvQuickLabel;
    /**
     * Containers that receive the label views built by ImageHelper.drawDetailTagLabel in
     * addCouponLabelText.
     */
    private LinearLayout mLayoutLabelAllContainer;
    private LinearLayout mLayoutBelvotiaLabelContainer;

    /**
     * setTopBannerViewPager first sets these to placeholder text, and setClassDetailTextViews then
     * fills them from the reply.
     */
    private TextView mTvClassCourse;
    private TextView mTvClassTitle;
    private TextView mTvClassAddress;
    private TextView mTvParkingYn;
    private TextView mTvLessonTime;             //클래스 모임회수
    private TextView mTvLessonTimeDetail;       //수강확인사항 회차별 시간(01시간30분 x 4회)
    private TextView mTvRecruitNumber;
    private TextView mTvMinMemberCount;        //최소 수용가능 인원

    /**
     * Filled by setPurchaseButton. The current price, the unit and the discount text turn gray
     * when the class is sold out, or when a non-type-3 class has no schedule list.
     */
    private TextView mTvUsableTime;
    private TextView mTvCurrentPrice;
    private TextView mTvBasePrice;
    private LinearLayout mLayoutDiscountDetailContainer;
    private TextView mTvDiscountPercent;
    private TextView mTvPricePostUnit;

    //프리미엄 작가
    private LinearLayout mLayoutPremiumAuthorContainer;

    /**
     * Shown only while the view is scrolled more than 500 dp down and moving upward. A tap
     * smooth-scrolls back to the top.
     */
    private ImageView mIvScrollUp;

    //쿠폰
    private LinearLayout mLayoutCouponContainer;
    /**
     * Tapping it opens the downloadable-coupon sheet, after a login check.
     */
    private RelativeLayout mLayoutDownloadCouponContainer;

    //날짜 진행 선택 정보
    private ClassDateSelectFragment mClassDataSelectFragment;
    //월 상시수업 인원 선택 레이아웃
    private LinearLayout mLayoutScheduleAllTimeContainer;
    //상시수업 결제 갯수 선택 레이아웃
    private LinearLayout mLayoutAlwaysScheduleContainer;

    // 클래스 메인 배너 이미지를 보여주는 ViewPager관련 필드
    private RecyclerView mRecyclerMainBannerView;
    /**
     * Thumbnail strip under the top banner. It and the pager keep each other's selected position
     * in step through listeners.
     */
    private MainBannerBottomAdapter mMainBannerBottomAdapter;
    /**
     * Last state bundle, stored in onCreate, onCreateView and onSaveInstanceState.
     */
    public Bundle mSavedInstanceState;

    /**
     * Pager adapter for the top images. It starts with one null image until the reply's list is
     * pushed in.
     */
    private ClassTopBannerFragment.ClassTopBannerPagerAdapter classTopBannerPagerAdapter;




    /**
     * Translate animations between the footer's hidden offset and 0. Their listeners set the
     * footer's bottom margin when they start or end.
     */
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    /**
     * Set once the chat bubble has faded in, or when the viewer is the class author, so the bubble
     * appears at most once per screen.
     */
    private boolean isShownBubbleChat = false;

    // 티켓(이용권) 작품 여부
    private boolean mVpass = false;

    /**
     * Scroll offset from the previous scroll event. A smaller current offset means the user is
     * scrolling up.
     */
    private float lastScrollY = 0;

    /**
     * Set when initToastMessage shows a message, so the toolbar scroll listener starts fading the
     * toast out.
     */
    private boolean mbToastShow = false;
    /**
     * Set when the fade-out starts, so fadeOutToastView runs its animation at most once.
     */
    private boolean mbToastStart = false;

    private boolean mbFirstDraw = false;

    /**
     * Offset sampled when the finger lifts and again every 50 ms. Two equal samples in a row mean
     * the scroll has come to rest.
     */
    private int lastCheckScrollPosY = -1;

    /**
     * drawTabsBodyView stores the same ItemDetailReplyView in both fields, so they always point to
     * one object.
     */
    private ItemDetailBasicView mClassDetailBasicView;
    private ItemDetailReplyView mClassDetailReplyView;


    /**
     * -1000 is a marker meaning no offset has been recorded yet. The first scroll event only
     * stores the current offset.
     */
    private int prevScrollPosY = -1000;
    /**
     * When true, setFooterVisibilityWithAnimation stops sliding the footer, and
     * initVisibilitiesAfterInit hides the footer and its layers.
     */
    private boolean bHideFooterPermanently = false;
    /**
     * Scroll movement summed since the last footer toggle. It resets to 0 whenever it passes ±10
     * px.
     */
    private int diffSum = 0;

    /**
     * Toggled by mAutoTabScroll messages.
     */
    private boolean mbAutoScroll = true;
    private OnBookmarkChangeListener onBookmarkChangeListener;

    /**
     * Written by the one-time global layout listener in initToolBar.
     */
    private int layoutClassDetailInitY;

    /**
     * Factory for a class opened from a list or a recommendation. The recommend item is set on the
     * instance, not in the arguments bundle, so only the two indexes survive re-creation.
     */
    public static ClassDetailFragment newInstance(int classIdx, int scheduleIdx, ClassRecommendItem classRecommendItem) {
        ClassDetailFragment fragment = new ClassDetailFragment();
        fragment.mClassRecommendItem = classRecommendItem;
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        args.putInt(ARG_SCHEDULE_IDX, scheduleIdx);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the first factory, plus a listener that sendReqAddFavoriteClass notifies with the
     * new bookmark state and classIdx as a string.
     */
    public static ClassDetailFragment newInstance(int classIdx, int scheduleIdx, ClassRecommendItem classRecommendItem, OnBookmarkChangeListener onBookmarkChangeListener) {
        ClassDetailFragment fragment = new ClassDetailFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        args.putInt(ARG_SCHEDULE_IDX, scheduleIdx);
        fragment.setArguments(args);
        fragment.onBookmarkChangeListener = onBookmarkChangeListener;
        fragment.mClassRecommendItem = classRecommendItem;
        return fragment;
    }

    /**
     * Factory for jumping to one schedule. moveScheduleIdx makes the response handler scroll to
     * the schedule title and makes setScheduleInfo pass it to the date picker.
     */
    public static ClassDetailFragment newInstance(int classIdx, int scheduleIdx, Long moveScheduleIdx) {
        ClassDetailFragment fragment = new ClassDetailFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        args.putInt(ARG_SCHEDULE_IDX, scheduleIdx);
        fragment.setArguments(args);
        fragment.mMoveScheduleTimeScheduleIdx = moveScheduleIdx;
        return fragment;
    }

    /**
     * Factory from a ClassInfo summary. onCreate takes classIdx from its idx, and its title and
     * course appear as soon as a reply arrives.
     */
    public static ClassDetailFragment newInstance(ClassInfo classInfo) {
        ClassDetailFragment fragment = new ClassDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_CLASS_INFO, classInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnBookmarkChangeListener(OnBookmarkChangeListener l) {
        onBookmarkChangeListener = l;
    }

    /** 처음 화면에 들어온후 스케쥴 선택 이동시 처리를 위한 유지 변수 */
    private Long mMoveScheduleTimeScheduleIdx = null;

    /**
     * 로딩 스켈레톤 및 애니메이션 제거
     */
    private Handler loadingStopHandler = new Handler(Looper.getMainLooper()) {
        // Removes the placeholder views and the skeleton image, closes the loading dialog, and
        // stops and hides the looping Lottie view. Any exception thrown along the way is ignored.
        public void handleMessage(Message msg) {
            try {
                mThisView.findViewById(R.id.viewTemp).setVisibility(View.GONE);
                dismissLoadingDlg();
                mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);
                mThisView.findViewById(R.id.viewTempView).setVisibility(View.GONE);
                mLottieAnimationView.cancelAnimation();
                mLottieAnimationView.setVisibility(View.GONE);
            } catch(Exception e){

            }
        }
    };

    /**
     * Polls the scroll offset every 50 ms after the finger lifts, and shows the footer when the
     * offset stops changing. Example: it samples 800 on lift, sees 950 and reposts, then sees 950
     * again and shows the footer.
     */
    private Runnable scrollStopCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (lastCheckScrollPosY == mScrollView.getScrollY()) {
                    // If the fragment is detached, getActivity() returns null and the exception is
                    // caught below, so no footer change happens.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showClassRegistLayout();
                        }
                    });
                } else {
                    lastCheckScrollPosY = mScrollView.getScrollY();
                    mScrollView.postDelayed(scrollStopCheckRunnable, 50);
                }
            } catch(Exception e){

            }
        }
    };

    /**
     * Fades the chat bubble to transparent over 400 ms. The scroll listener posts to it 10 seconds
     * after fading the bubble in.
     */
    private Handler bubleChatHideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mThisView.findViewById(R.id.layout_bubble_chat).animate().setDuration(400);
            mThisView.findViewById(R.id.layout_bubble_chat).animate().alpha(0);
            return false;
        }
    });

    /**
     * A message with what 0 clears mbAutoScroll, and any other value sets it. moveClassIntroduce
     * sends 1 one second after its scroll.
     */
    private Handler mAutoTabScroll = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mbAutoScroll = false;
            } else {
                mbAutoScroll = true;
            }
        }
    };

    /**
     * A ClassInfo argument takes precedence over ARG_CLASS_IDX. getArguments() is used without a
     * check, so the fragment must be built through one of the factories.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClassInfo = (ClassInfo) getArguments().getSerializable(ARG_CLASS_INFO);

        if (initClassInfo == null) {
            classIdx = getArguments().getInt(ARG_CLASS_IDX);
        } else {
            classIdx = initClassInfo.idx;
        }
        this.mSavedInstanceState = savedInstanceState;
    }

    /**
     * Inflates without a parent and restores classIdx from saved state. initView must run before
     * the banner, footer, toolbar and scroll setup, because they use its cached fields. The detail
     * request is sent last, once every view it fills is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_class_detail_new_layout, null, false);
        this.mSavedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            classIdx = savedInstanceState.getInt(ARG_CLASS_IDX);
        }

        initAnalytics();
        bottomNavigationPadding();
        initView();
        initMainTopBanner();
        initFooterAnimations();
        initToolBar();
        initScrollView();
        setListener();

        initSkeletonView();
        mScrollAutoHelper = new ScrollAutoHelper(getActivity());

        // The reply handler drives the rest of the screen. Until it arrives, the skeleton and the
        // hidden footer stay as they are.
        reqClassDetailInfo();

        return mThisView;
    }

    /**
     * Logs one page-view event every time the view is created, including re-creation.
     */
    private void initAnalytics() {
        Analytics.send(getActivity(), "class_detail_pageview", "");
    }

    /**
     * Finds and caches views from mThisView. The footer and the discount row start hidden until
     * the reply decides their state.
     */
    private void initView() {
        mLayoutDetailContainer = (FrameLayout)mThisView.findViewById(R.id.layoutDetailContainer);
        mScrollView = (SScrollView)mThisView.findViewById(R.id.layoutRootScrollView);
        mLayoutBottomMessage = (LinearLayout)mThisView.findViewById(R.id.layoutBottomMessage);
        mLayoutToastOnlyBelvotiaContainer = (LinearLayout)mThisView.findViewById(R.id.layoutToastOnlyBelvotiaContainer);
        mLayoutQuickReservContainer = (RelativeLayout)mThisView.findViewById(R.id.layoutQuickReservContainer);

        mLayoutClassDetailFooter = (RelativeLayout)mThisView.findViewById(R.id.layoutClassDetailFooter);
        mLayoutClassDetailFooter.setVisibility(View.GONE);

        mViewPagerTopBanner = (ViewPager)mThisView.findViewById(R.id.topBannerViewPager);
        mDotsIndicatorContainer = (SpringDotsIndicator)mThisView.findViewById(R.id.spring_dots_indicator);

        mLayoutLabelAllContainer = (LinearLayout)mThisView.findViewById(R.id.layoutClassCouponText);
        mLayoutBelvotiaLabelContainer = (LinearLayout)mThisView.findViewById(R.id.layoutOnlyBelvotiaLabelContainer);

        mTvClassCourse = (TextView)mThisView.findViewById(R.id.textViewClassCourse);
        mTvClassTitle = (TextView)mThisView.findViewById(R.id.textViewItemTitle);
        mTvClassAddress = (TextView)mThisView.findViewById(R.id.textViewClassAddress);
        mTvParkingYn = (TextView)mThisView.findViewById(R.id.textViewParkingYn);
        mTvLessonTime = (TextView)mThisView.findViewById(R.id.textViewLessonTime);
        mTvLessonTimeDetail = (TextView)mThisView.findViewById(R.id.textViewLessonTimeDetail);
        mTvRecruitNumber = (TextView)mThisView.findViewById(R.id.textViewRecruitNumber);
        mTvMinMemberCount = (TextView)mThisView.findViewById(R.id.textViewMinimumMemberCount);
        mTvUsableTime = (TextView)mThisView.findViewById(R.id.textViewUsableTime);
        mTvCurrentPrice = (TextView)mThisView.findViewById(R.id.textViewCurrentPrice);
        mTvBasePrice = (TextView)mThisView.findViewById(R.id.textViewBasePrice);

        mLayoutDiscountDetailContainer = (LinearLayout)mThisView.findViewById(R.id.layoutDiscountDetail);
        mLayoutDiscountDetailContainer.setVisibility(View.GONE);
        mTvDiscountPercent = (TextView)mThisView.findViewById(R.id.textViewDiscountPercent);

        mTvPricePostUnit = (TextView)mThisView.findViewById(R.id.textViewPricePostFix);

        mLayoutPremiumAuthorContainer = (LinearLayout) mThisView.findViewById(R.id.layoutPremiumAuthor);

        mIvScrollUp = (ImageView)mThisView.findViewById(R.id.imageViewScrollUp);

        mLayoutDownloadCouponContainer = (RelativeLayout)mThisView.findViewById(R.id.layoutDownloadCouponContainer);
        mLayoutScheduleAllTimeContainer = (LinearLayout)mThisView.findViewById(R.id.layoutScheduleAllTimeContainer);
        mLayoutAlwaysScheduleContainer = (LinearLayout)mThisView.findViewById(R.id.layoutAlwaysScheduleContainer);
        mLayoutPremiumAuthorContainer = (LinearLayout)mThisView.findViewById(R.id.layoutPremiumAuthor);


        mRecyclerMainBannerView = (RecyclerView)mThisView.findViewById(R.id.recyclerMainBannerView);
        mIvQuickLabel = (ImageView)mThisView.findViewById(R.id.imageViewQuickLabel);

        // Empties both label containers, so addCouponLabelText starts from no labels.
        if (mLayoutBelvotiaLabelContainer.getChildCount() != 0) {
            mLayoutBelvotiaLabelContainer.removeAllViews();
        }

        if (mLayoutLabelAllContainer.getChildCount() != 0) {
            mLayoutLabelAllContainer.removeAllViews();
        }

        mLayoutCouponContainer = (LinearLayout)mThisView.findViewById(R.id.layoutClassCoupon);
    }

    /**
     * Routes the apply button, the address row, the four toolbar icons and the schedule-request
     * row to onClick. Other rows get their own listeners once data arrives.
     */
    private void setListener() {
        mThisView.findViewById(R.id.btnApplyClass).setOnClickListener(this);



        mThisView.findViewById(R.id.layoutOpenGoogleMapContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewShare).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewBookmark).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewChat).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutScheduleRequestContainer).setOnClickListener(this);

    }

    /**
     * Builds the top banner before any data exists: one null image in the pager, and one empty
     * slot in the thumbnail strip.
     */
    private void initMainTopBanner() {

        View v = mThisView.findViewById(R.id.layoutDetailTopBannerContainer);
        mRecyclerMainBannerView = (RecyclerView) v.findViewById(R.id.recyclerMainBannerView);
        View layhoutBannerContainer = v.findViewById(R.id.layoutBannerContainer);
        //하단 banner편집
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)layhoutBannerContainer.getLayoutParams();
        // The banner uses the full screen width at a 375:360 ratio. Example: 1080 px wide gives
        // 1080*360/375 = 1036 px tall, with integer division.
        ll.width = DisplayHelper.getDeviceWidth(getActivity());
        ll.height = ll.width * 360 / 375;
        String[] imageArray = {null};
        classTopBannerPagerAdapter = new ClassTopBannerFragment.ClassTopBannerPagerAdapter(this.getChildFragmentManager(), imageArray);
        mViewPagerTopBanner.setAdapter(classTopBannerPagerAdapter);
        mDotsIndicatorContainer.setViewPager(mViewPagerTopBanner);
        // Keeps the thumbnail selection on the page the user swipes to.
        mViewPagerTopBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mMainBannerBottomAdapter != null)
                    mMainBannerBottomAdapter.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerMainBannerView.setLayoutManager(mLayoutManager);
        imageArray = new String[1];
        mMainBannerBottomAdapter = new MainBannerBottomAdapter(this, imageArray, "C");

        // Tapping a thumbnail moves the pager to that page. The listener above then reselects the
        // same thumbnail.
        mMainBannerBottomAdapter.setItemClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                mViewPagerTopBanner.setCurrentItem(position);
            }
        });
        mRecyclerMainBannerView.setAdapter(mMainBannerBottomAdapter);
    }
    /**
     * Pushes the reply's main image list into both banner adapters. Needs sClassDetailInfoRes and
     * its classDetailInfo set, so it is called only from the valid-reply branch.
     */
    private void setMainTopBanner() {
        if (classTopBannerPagerAdapter != null)
            classTopBannerPagerAdapter.setImagePathes(sClassDetailInfoRes.classDetailInfo.mainImageList);
        if (mMainBannerBottomAdapter != null) {
            mMainBannerBottomAdapter.setPhotoUrl(sClassDetailInfoRes.classDetailInfo.mainImageList);
        }
    }


    /**
     * Start-up lifecycle calls reach the body view only after a reply has created it, and are
     * forwarded after super runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mClassDetailReplyView != null) {
            mClassDetailReplyView.onStart();
        }
    }

    /**
     * Hides the soft keyboard on every resume, using the root view's window token.
     */
    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        if (mClassDetailReplyView != null) {
            mClassDetailReplyView.onResume();
        }
    }



    /**
     * Writes classIdx under ARG_CLASS_IDX, the key onCreateView reads, and lets the body view add
     * its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_CLASS_IDX, classIdx);
        this.mSavedInstanceState = outState;
        if (mClassDetailReplyView != null) {
            mClassDetailReplyView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mClassDetailReplyView != null) {
            mClassDetailReplyView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        if (mClassDetailReplyView != null) {
            mClassDetailReplyView.onLowMemory();
        }
        super.onLowMemory();
    }

    /**
     * Stop, destroy and low-memory calls are forwarded to the body view before super runs, the
     * reverse of the start-up callbacks.
     */
    @Override
    public void onStop() {
        if (mClassDetailReplyView != null) {
            mClassDetailReplyView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mClassDetailReplyView != null) {
            mClassDetailReplyView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Sizes the skeleton image to screen width at a 1080:2664 ratio, e.g. 720 px wide gives
     * 720*2664/1080 = 1776 px tall. The Lottie view gets the same size and loops at half speed
     * until loadingStopHandler stops it.
     */
    private void initSkeletonView() {
        //스켈르톤 부분 처리
        ImageView iv = (ImageView) mThisView.findViewById(R.id.imageViewSkeleton);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        rl.width = DisplayHelper.getDeviceWidth(getContext());
        rl.height = rl.width * 2664 / 1080;
        iv.setLayoutParams(rl);
        mLottieAnimationView = (LottieAnimationView)mThisView.findViewById(R.id.lottieAnimationView);
        // Reads the image's params again and applies that same width and height to the animation
        // view.
        rl = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        rl.width = DisplayHelper.getDeviceWidth(getContext());
        rl.height = rl.width * 2664 / 1080;
        mLottieAnimationView.setLayoutParams(rl);
        mLottieAnimationView.loop(true);
        mLottieAnimationView.setSpeed(0.5f);
        mLottieAnimationView.playAnimation();
    }
    private LottieAnimationView mLottieAnimationView;

    /**
     * First fill step after a valid reply. It blanks the info texts, sets the title and course,
     * updates or creates the pager adapter, and rebuilds the thumbnail adapter. Each call also
     * adds one more page-change listener to the pager. setMainTopBanner runs right after and gives
     * the new thumbnail adapter the real image list.
     */
    private void setTopBannerViewPager() {
        mTvLessonTime.setText("");
        mTvRecruitNumber.setText("");
        mTvMinMemberCount.setText("");
        mTvClassAddress.setText("");
        mTvParkingYn.setText("");
        if (initClassInfo == null) {
            mTvClassTitle.setText("");
            if( sClassDetailInfoRes != null) {
                // With a meeting count, the course line reads the count followed by the meeting
                // word. Otherwise Const.getClassCourseName builds it from course and count.
                if (sClassDetailInfoRes.classDetailInfo == null || sClassDetailInfoRes.classDetailInfo.totalMeetingCount == null)
                    mTvClassCourse.setText(Const.getClassCourseName(getActivity(), sClassDetailInfoRes.classDetailInfo.course, sClassDetailInfoRes.classDetailInfo.totalMeetingCount));
                else
                    mTvClassCourse.setText(sClassDetailInfoRes.classDetailInfo.totalMeetingCount + "회 모임");
            }
        } else {
            mTvClassTitle.setText(initClassInfo.title);
            mTvClassCourse.setText(Const.getClassCourseName(getActivity(), initClassInfo.course, initClassInfo.totalMeetingCount));
        }
        // A newly created adapter starts with one null image. An existing one receives the reply's
        // image list when that list is non-null.
        String[] imageArray = {null};
        if (classTopBannerPagerAdapter == null) {
            classTopBannerPagerAdapter = new ClassTopBannerFragment.ClassTopBannerPagerAdapter(this.getChildFragmentManager(), imageArray);
            mViewPagerTopBanner.setAdapter(classTopBannerPagerAdapter);
        } else if (sClassDetailInfoRes != null && sClassDetailInfoRes.classDetailInfo != null && sClassDetailInfoRes.classDetailInfo.mainImageList != null) {
            classTopBannerPagerAdapter.setImagePathes(sClassDetailInfoRes.classDetailInfo.mainImageList);
        }
        mViewPagerTopBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mMainBannerBottomAdapter != null)
                    mMainBannerBottomAdapter.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Replaces the thumbnail adapter made in initMainTopBanner, so mMainBannerBottomAdapter
        // now refers to this new instance.
        mRecyclerMainBannerView = (RecyclerView) mThisView.findViewById(R.id.recyclerMainBannerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerMainBannerView.setLayoutManager(mLayoutManager);
        imageArray = new String[1];
        mMainBannerBottomAdapter = new MainBannerBottomAdapter(this, imageArray, "C");

        mMainBannerBottomAdapter.setItemClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                    mViewPagerTopBanner.setCurrentItem(position);
            }
        });
        mRecyclerMainBannerView.setAdapter(mMainBannerBottomAdapter);
    }



    /**
     * Fills title, address, parking, lesson time, capacity and the apply-button state from
     * classDetailInfo. Everything runs inside one try, so an exception stops the remaining updates
     * while earlier fields stay set.
     */
    private void setClassDetailTextViews() {

        if (sClassDetailInfoRes == null) {
            return;
        }
        try {

            ClassDetailInfo classDetailInfo = sClassDetailInfoRes.classDetailInfo;
            if (classDetailInfo == null) {
                return;
            }

            Const.visibleOrGone(mLayoutPremiumAuthorContainer, classDetailInfo.isPremiumAuthor);

            mTvClassTitle.setText(classDetailInfo.title);
            String simpleAddress = classDetailInfo.simpleAddress;
            mTvClassAddress.setText(simpleAddress);

            ImageView iv;
            iv = (ImageView) mThisView.findViewById(R.id.imageViewParkingYn);

            // Parking shows as possible only when conv2 equals "Y", ignoring case. Null or any
            // other value shows the not-possible text and icon.
            if (classDetailInfo.conv2 != null && classDetailInfo.conv2.equalsIgnoreCase("Y")) {
                mTvParkingYn.setText(getActivity().getResources().getString(R.string.parking_possible));
                iv.setBackgroundResource(R.mipmap.ic_detail_info_parking);
            } else {
                mTvParkingYn.setText(getActivity().getResources().getString(R.string.parking_impossible));
                iv.setBackgroundResource(R.mipmap.ic_detail_info_noparking);
            }

            // Labels are drawn during this text pass, before initCouponList and setScheduleInfo
            // run.
            addCouponLabelText();

            // Group meetings show a meeting count instead of hours. Without a count the line shows
            // only the meeting word, and the detail line is hidden.
            if (classDetailInfo.mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET) {

                Const.gone(mTvLessonTimeDetail);
                if (sClassDetailInfoRes.classDetailInfo.totalMeetingCount != null)
                    mTvLessonTime.setText(sClassDetailInfoRes.classDetailInfo.totalMeetingCount+"회 모임");
                else
                    mTvLessonTime.setText("모임");
            } else {
                // lessonTime is split into hours and minutes. 90 gives h=1, m=30 and uses the
                // hour-and-minute format; 120 gives h=2, m=0 and uses the hours-only format.
                int h = classDetailInfo.lessonTime / 60;
                int m = classDetailInfo.lessonTime % 60;

                // With installments, the main line shows "총 " plus the installment text and the
                // detail line shows the per-session time. Otherwise the main line shows the total
                // time and the detail line is hidden.
                if (classDetailInfo.isShowInstallment) {
                    mTvLessonTime.setText("총 " + classDetailInfo.installment);
                    Const.visible(mTvLessonTimeDetail);
                    if (m == 0) {
                        mTvLessonTimeDetail.setText(String.format(getActivity().getResources().getString(R.string.format_lesson_time), h));
                    } else {
                        mTvLessonTimeDetail.setText(String.format(getActivity().getResources().getString(R.string.format_lesson_time_min), h, m));
                    }
                } else {
                    if (m == 0) {
                        mTvLessonTime.setText(String.format(String.format(getActivity().getResources().getString(R.string.format_total_lesson_time), h)));
                    } else {
                        mTvLessonTime.setText(String.format(String.format(getActivity().getResources().getString(R.string.format_total_lesson_time_min), h, m)));
                    }
                    Const.gone(mTvLessonTimeDetail);
                }
            }

            if ("3".equals(classDetailInfo.scheduleType)) {
                // 상시수업일때는 최소 수용가능인원을 표기 하지 않음.
                mTvMinMemberCount.setVisibility(View.GONE);
                mTvRecruitNumber.setText("최대 수용 가능 인원 " + classDetailInfo.maxNumber + "명");
            } else {
                mTvRecruitNumber.setText("최대 수용 가능 인원 " + classDetailInfo.maxNumber + "명");
                // For non-type-3 classes, a null scheduleList gives the button the sold-out text
                // and background and grays the price. The isSoldOut check below then rewrites the
                // text unless the class is sold out, but the background and colors stay.
                if (sClassDetailInfoRes.scheduleList == null) {
                    ((TextView) mThisView.findViewById(R.id.btnApplyClass)).setText(R.string.class_out);
                    ((TextView) mThisView.findViewById(R.id.btnApplyClass)).setBackgroundResource(R.drawable.shape_btn_normal_enable);

                    int color = getResources().getColor(R.color.text_default_gray_color);
                    mTvPricePostUnit.setTextColor(color);
                    mTvCurrentPrice.setTextColor(color);
                    mTvDiscountPercent.setTextColor(color);
                }
            }

            // Sold out takes precedence. Otherwise the button reads the will-open text when
            // isWillOpen is set, and the purchase text if not.
            if (classDetailInfo.isSoldOut) {
                ((TextView) mThisView.findViewById(R.id.btnApplyClass)).setText(R.string.class_out);
                ((TextView) mThisView.findViewById(R.id.btnApplyClass)).setBackgroundResource(R.drawable.shape_btn_normal_enable);

                int color = getResources().getColor(R.color.text_default_gray_color);
                mTvPricePostUnit.setTextColor(color);
                mTvCurrentPrice.setTextColor(color);
                mTvDiscountPercent.setTextColor(color);
            } else {
                if (sClassDetailInfoRes.classDetailInfo.isWillOpen) {
                    ((TextView) mThisView.findViewById(R.id.btnApplyClass)).setText(R.string.will_open);
                } else {
                    ((TextView) mThisView.findViewById(R.id.btnApplyClass)).setText(R.string.purchase_item);
                }
            }
        } catch(Exception e) {

        }
    }


    /**
     * Picks the schedule area. Type "3" hides the date section and shows the quick-reserve request
     * toggle. Other types embed a new ClassDateSelectFragment when schedules exist, and hide the
     * section when they don't. A null scheduleType throws here and is caught, leaving the layout
     * as inflated.
     */
    private void setScheduleInfo() {
        try {
            if (sClassDetailInfoRes.classDetailInfo.scheduleType.equalsIgnoreCase("3")) {
                //날짜 선택 정보 레이아웃 노출 false
                mThisView.findViewById(R.id.layoutScheduleContainer).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutItemNoneRequest).setVisibility(View.VISIBLE);
                // The toggle's selected state mirrors the server's isQuickReservRequest flag, and
                // changeItemNoneButton shows the matching layout.
                mThisView.findViewById(R.id.layoutSpeedRequst).setSelected(sClassDetailInfoRes.isQuickReservRequest);
                changeItemNoneButton(sClassDetailInfoRes.isQuickReservRequest);
                // A tap sends the toggle request only when Util.isLogin passes for the current
                // activity.
                mThisView.findViewById(R.id.layoutSpeedRequst).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Util.isLogin(getActivity()))
                            return;
                        requestAllTimeClassQuickReserv();
                    }
                });
            } else {
                mThisView.findViewById(R.id.containerClassScheduleFragment).setVisibility(View.VISIBLE);
                mLayoutAlwaysScheduleContainer.setVisibility(View.GONE);
                Const.gone(mThisView, R.id.layoutGroupMeetRefundContainer);
                Const.gone(mThisView, R.id.layoutMeetGroupContainer);
                if (sClassDetailInfoRes.scheduleList == null
                        || sClassDetailInfoRes.scheduleList.length == 0) {
                    mThisView.findViewById(R.id.containerClassScheduleFragment).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutScheduleContainer).setVisibility(View.GONE);
                } else {
                    mThisView.findViewById(R.id.containerClassScheduleFragment).setVisibility(View.VISIBLE);
                    // The picker is added through getFragmentManager(). commitAllowingStateLoss
                    // lets the replace go through even if the reply arrives after state was saved.
                    FragmentManager fragmentManager = getFragmentManager();

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    mClassDataSelectFragment = new ClassDateSelectFragment();
                    mClassDataSelectFragment.setOnClickListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {

                        }
                    });
                    // Hands over the schedule chosen in the third factory, so the picker can start
                    // there.
                    if (mMoveScheduleTimeScheduleIdx != null)
                        mClassDataSelectFragment.moveScheduleStartTime(mMoveScheduleTimeScheduleIdx);
                    mClassDataSelectFragment.setAnalytics(true);
                    mClassDataSelectFragment.setClickable(true);
                    mClassDataSelectFragment.setScheduleType(1);
                    mClassDataSelectFragment.setMainCategoryId(sClassDetailInfoRes.classDetailInfo.mainCategoryId);
                    mClassDataSelectFragment.setScheduleType(sClassDetailInfoRes.classDetailInfo.scheduleType);
                    fragmentTransaction.replace(R.id.containerClassScheduleFragment, mClassDataSelectFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }


        } catch (Exception e) { }

    }


    /**
     * 상시수업 빠른 예약 신청 상태를 서버에 요청하고 결과에 따라 버튼 상태 변경
     */
    private void requestAllTimeClassQuickReserv() {
        // Sends the user id and classIdx to toggle the quick-reserve request. An add result
        // selects the toggle and a delete result deselects it, each with an optional server toast.
        // Any other result leaves the toggle unchanged. In every case the visible layout is then
        // synced to the toggle.
        Request.ReqAllTimeClassQuickReserv request = new Request.ReqAllTimeClassQuickReserv();
        String userId = UserInfoManager.getUserId(getContext());
        request.userId = userId;
        request.classIdx = classIdx;

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(request, new Handler() {

            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                // A null message returns after closing the dialog. A message with a null obj gives
                // res null, which skips both branches.
                if (msg == null) {
                    return;
                }

                Response.DefaultRes res = (Response.DefaultRes) msg.obj;

                if (res != null && Const.isResponseAdd(res.result)) {
                    if (res.message != null)
                        Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                    mThisView.findViewById(R.id.layoutSpeedRequst).setSelected(true);
                } else if (res != null && Const.isResponseDelete(res.result)) {
                    if (res.message != null)
                        Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                    mThisView.findViewById(R.id.layoutSpeedRequst).setSelected(false);
                }
                changeItemNoneButton(mThisView.findViewById(R.id.layoutSpeedRequst).isSelected());
            }

        });
    }

    /**
     * Shows exactly one of the two request layouts: the requested one for true, the not-requested
     * one for false.
     */
    private void changeItemNoneButton(boolean state) {
        if (state) {
            mThisView.findViewById(R.id.layoutNotRequestContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutRequestContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutNotRequestContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutRequestContainer).setVisibility(View.GONE);
        }
    }

    /**
     * 가격 표시 (분할 결제는 회당 가격, 일반 결제는 최저가와 할인 라벨)
     * @param classDetailInfo
     */
    private void setPurchaseButton(final ClassDetailInfo classDetailInfo) {
        // Prices use grouping commas, e.g. 35000 prints as "35,000". classDetailInfo must be
        // non-null, because nothing here checks it.
        NumberFormat formatter = new DecimalFormat("#,###");
        if (classDetailInfo.isShowInstallment) {
            mTvCurrentPrice.setText(formatter.format(classDetailInfo.calculatePrice));
            // A trailing "~" is added to the unit when price differs from lowestPrice, marking the
            // number as a starting price. The installment branch also appends the per-session word
            // and leaves the discount text unchanged.
            String ament = (classDetailInfo.price == classDetailInfo.lowestPrice ? "원" : "원~");
            mTvBasePrice.setText(formatter.format(classDetailInfo.basePrice) + "원");
            mTvCurrentPrice.setText(formatter.format(classDetailInfo.calculatePrice));
            mTvPricePostUnit.setText(ament + "(회당)");
        } else {
            mTvCurrentPrice.setText(formatter.format(classDetailInfo.lowestPrice));
            String amount = (classDetailInfo.price == classDetailInfo.lowestPrice ? "원" : "원~");
            mTvPricePostUnit.setText(amount);
            mTvBasePrice.setText(formatter.format(classDetailInfo.basePrice) + "원");
            mTvDiscountPercent.setText(classDetailInfo.saleLabel);
        }
    }

    /**
     * 클래스(작품) 상세 정보 요청
     */
    private void reqClassDetailInfo() {

        // Start time of the request. The handler uses it to decide how long to keep the loading
        // cover.
        final long start = System.currentTimeMillis();

        // The reply is handled on the main looper. If msg.obj is null, the only effect is clearing
        // the shared recommendation list when this screen came from a recommendation, and the
        // skeleton stays up.
        mRequestCommon.requestItemDetailInfo(classIdx, mClassRecommendItem, new Handler(Looper.getMainLooper()) {

            public void handleMessage(Message msg) {

                if (msg.obj == null) {
                    if (mClassRecommendItem != null) {
                        Const.sClassRecommendList = null;
                    }
                } else {
                    // Stored in the shared field before validation, so even an invalid reply
                    // replaces the previous one.
                    sClassDetailInfoRes = (Response.ClassDetailInfoRes) msg.obj;
                    if (sClassDetailInfoRes == null || !Const.isResponseValidate(sClassDetailInfoRes.result)) {
                        if (mClassRecommendItem != null) {
                            Const.sClassRecommendList = null;
                        }
                    } else {
                        // Smart reservation decides whether the schedule-request row is shown.
                        if (sClassDetailInfoRes.classDetailInfo != null && sClassDetailInfoRes.classDetailInfo.isUseSmartReservation) {
                            mThisView.findViewById(R.id.layoutScheduleRequestContainer).setVisibility(View.VISIBLE);
                        } else {
                            mThisView.findViewById(R.id.layoutScheduleRequestContainer).setVisibility(View.GONE);
                        }
                        if (sClassDetailInfoRes.classDetailInfo != null) {
                            mVpass = sClassDetailInfoRes.classDetailInfo.isTicket;
                        }
                        // Recommendation lists are touched only when this screen was opened with a
                        // recommend item. A missing or empty list in the reply clears them, and
                        // otherwise the array is copied into a new ArrayList.
                        if (mClassRecommendItem != null) {
                            if (sClassDetailInfoRes.recommandClassList == null || sClassDetailInfoRes.recommandClassList.length <= 0) {
                                Const.sClassRecommendList = null;
                            } else {
                                Const.sClassRecommendList = new ArrayList<>(Arrays.asList(sClassDetailInfoRes.recommandClassList));
                            }
                        }
                        // Quick-reserve classes show the schedule title as an image, and others
                        // show it as text.
                        if (sClassDetailInfoRes.classDetailInfo != null && sClassDetailInfoRes.classDetailInfo.isQuickReserve) {
                            mThisView.findViewById(R.id.imageViewScheduleTitle).setVisibility(View.VISIBLE);
                            mThisView.findViewById(R.id.textViewScheduleTitle).setVisibility(View.GONE);
                        } else {
                            mThisView.findViewById(R.id.imageViewScheduleTitle).setVisibility(View.GONE);
                            mThisView.findViewById(R.id.textViewScheduleTitle).setVisibility(View.VISIBLE);
                        }

                        // The order matters. The banner pass blanks texts before
                        // setClassDetailTextViews fills them. Schedules exist before the price is
                        // shown. initClassDetailViewPager creates the body view that
                        // moveScrollMdPick needs. initVisibilitiesAfterInit runs last because it
                        // reveals the footer.
                        setTopBannerViewPager();
                        setMainTopBanner();
                        setClassDetailTextViews();
                        initCouponList();
                        setScheduleInfo();
                        setPurchaseButton(sClassDetailInfoRes.classDetailInfo);
                        visibleBottomMessage();
                        initClassDetailViewPager();
                        initVisibilitiesAfterInit();

                        try {
                            if (sClassDetailInfoRes != null && sClassDetailInfoRes.classDetailInfo != null) {
                                ClassDetailInfo classDetailInfo = sClassDetailInfoRes.classDetailInfo;
                                Analytics.sendFirebaseDetailV4(getActivity(), classDetailInfo.price + "", classDetailInfo.idx + "", classDetailInfo.title, "C");
                                Analytics.send(getContext(), classDetailInfo, new Bundle(), "item_detail_view");
                            }
                        } catch(Exception e) { }
                    }
                    // Replies under one second keep the cover another 500 ms, and slower ones drop
                    // it at once. Example: a 300 ms reply clears the cover at about 800 ms, and a
                    // 1500 ms reply clears it immediately.
                    final long diff = System.currentTimeMillis() - start;
                    if (diff < 1000) {
                        loadingStopHandler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        loadingStopHandler.sendEmptyMessageDelayed(0, 0);
                    }
                    // A target schedule from the factory scrolls to the schedule title. Otherwise
                    // a stored KEY_BOOL_MD_PICK_SCROLL flag scrolls once to the MD pick, and the
                    // flag is saved back as false so later visits skip it.
                    if (mMoveScheduleTimeScheduleIdx != null)
                        moveScrollSchedule();
                    else {
                        try {
                            Boolean v = (Boolean) Pref.loadBoolean(getActivity(), "KEY_BOOL_MD_PICK_SCROLL", false);

                            if (v != null && v == true && mClassDetailReplyView != null) {
                                moveScrollMdPick();
                                Pref.save(getActivity(), "KEY_BOOL_MD_PICK_SCROLL", false);
                            }
                        } catch(Exception e) {}
                    }
                }
            }
        });
    }

    /**
     * Only sets the two bottom message texts when isShowBottomMent is true. Whether the layer is
     * visible is decided in initVisibilitiesAfterInit.
     */
    private void visibleBottomMessage() {

        if (sClassDetailInfoRes == null) {
            return;
        }

        if (sClassDetailInfoRes.classDetailInfo == null) {
            return;
        }

        if (sClassDetailInfoRes.classDetailInfo.isShowBottomMent) 			{
            TextView tvTitle1;
            tvTitle1 = (TextView) mThisView.findViewById(R.id.textViewBottomTitle1);
            tvTitle1.setText(sClassDetailInfoRes.classDetailInfo.bottomTitle1);

            TextView tvTitle2 = (TextView) mThisView.findViewById(R.id.textViewBottomTitle2);
            tvTitle2.setText(sClassDetailInfoRes.classDetailInfo.bottomTitle2);
        }
    }

    /**
     * Starts the toast fade-out once. It returns if a fade already started, the fragment is
     * detached, or the layer is already partly transparent. Fill-after keeps the end state of the
     * animation.
     */
    private void fadeOutToastView() {
        if (mbToastStart) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        RelativeLayout rl = (RelativeLayout) mThisView.findViewById(R.id.layoutToastContainer);
        if (rl.getAlpha() < 1.0f) {
            return;
        }
        rl.setAlpha(1.0f);
        rl.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fadeout_gone);
        a.setFillEnabled(true);
        a.setFillAfter(true);
        rl.startAnimation(a);
        mbToastStart = true;
    }

    /**
     * A null message hides the toast layer. Otherwise it shows the text, lets a tap fade it out,
     * and sets mbToastShow so the first scroll fades it as well.
     */
    private void initToastMessage(String toastMessage) {
        if (toastMessage == null) {
            mThisView.findViewById(R.id.layoutToastContainer).setVisibility(View.GONE);
            return ;
        }
        mThisView.findViewById(R.id.layoutToastContainer).setVisibility(View.VISIBLE);
        TextView tv;

        tv = (TextView) mThisView.findViewById(R.id.textViewToastMessage);
        tv.setText(toastMessage);

        mThisView.findViewById(R.id.layoutToastContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOutToastView();
            }
        });

        mbToastShow = true;
    }


    /**
     * Last visibility pass. It shows the quick-reserve waiting count, handles the author's own
     * class, shows the discount row, and reveals the footer and its layers after 100 ms.
     */
    private void initVisibilitiesAfterInit() {
        if (sClassDetailInfoRes != null
            && sClassDetailInfoRes.classDetailInfo != null
            && sClassDetailInfoRes.classDetailInfo.quickReservCount != null) {
            // A non-zero count is formatted with commas, e.g. 1234 becomes "1,234", before the
            // waiting-users message.
            int quickReservCount = (int) sClassDetailInfoRes.classDetailInfo.quickReservCount;
            if (quickReservCount != 0) {
                TextView tv;
                NumberFormat formatter = new DecimalFormat("#,###");
                tv = (TextView) mThisView.findViewById(R.id.textViewQuickReservToastMessage);
                tv.setText(formatter.format(quickReservCount) + "명이 소셜당 빠른 예약을 기다리고 있어요!");
                Const.visible(mLayoutQuickReservContainer);
            }
        }

        // Compares authorId with the logged-in user id, ignoring case. authorId must be non-null
        // here. The author gets no bookmark or chat icon, and isShownBubbleChat is set so the chat
        // bubble never appears for them.
        if (sClassDetailInfoRes.classDetailInfo.authorId.equalsIgnoreCase(UserInfoManager.getUserId(getActivity()))) {
            mThisView.findViewById(R.id.imageViewBookmark).setVisibility(View.GONE);
            mThisView.findViewById(R.id.imageViewChat).setVisibility(View.GONE);
            bHideFooterPermanently = false;
            isShownBubbleChat = true;
        } else {
            Const.visible(mThisView, R.id.imageViewBack, R.id.imageViewChat);
        }

        // The discount row appears only when basePrice and lowestPrice differ, e.g. 50,000 against
        // 40,000.
        mLayoutDiscountDetailContainer.setVisibility(Util.getVisibility(sClassDetailInfoRes.classDetailInfo.basePrice != sClassDetailInfoRes.classDetailInfo.lowestPrice));
        // After 100 ms, the footer is made visible and slid from the offset set in
        // initFooterAnimations to 0, and the toast and overlay layers are shown.
        if (!bHideFooterPermanently) {
            mLayoutClassDetailFooter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Const.visible(mLayoutClassDetailFooter);
                    showClassRegistLayout();
                    initToastMessage(sClassDetailInfoRes.toastMessage);

                    if (sClassDetailInfoRes.classDetailInfo.isShowBottomMent) {
                        Const.visible(mLayoutBottomMessage);
                    }
                    // Only one of the isOnlyssdc layer and the quick-reserve layer is shown here,
                    // with isOnlyssdc taking precedence. A non-null count shows the quick layer
                    // even when it is 0.
                    if (sClassDetailInfoRes.classDetailInfo.isOnlyssdc) {
                        Const.visible(mLayoutToastOnlyBelvotiaContainer);
                    } else if (sClassDetailInfoRes.classDetailInfo.quickReservCount != null) {
                        Const.visible(mLayoutQuickReservContainer);
                    }
                }
            }, 100);
        } else {

            if (sClassDetailInfoRes != null && sClassDetailInfoRes.classDetailInfo != null) {
                Const.gone(mLayoutClassDetailFooter);
            }

            if (sClassDetailInfoRes != null && sClassDetailInfoRes.classDetailInfo != null && sClassDetailInfoRes.classDetailInfo.isOnlyssdc) {
                mThisView.findViewById(R.id.layoutToastOnlyBelvotiaContainer).setVisibility(View.GONE);
            }

            if (sClassDetailInfoRes.classDetailInfo.isShowBottomMent) {
                Const.gone(mLayoutBottomMessage);
            }
            if (sClassDetailInfoRes.classDetailInfo.isOnlyssdc) {
                Const.gone(mLayoutToastOnlyBelvotiaContainer);
                if (sClassDetailInfoRes.classDetailInfo.quickReservCount != null) {
                    Const.gone(mLayoutQuickReservContainer);
                }
            }
        }
    }

    /**
     * 라벨 표시
     */
    private void addCouponLabelText() {

        // Builds all label rows: the quick label image, then the isOnlyssdc badge and its benefit
        // rows, then regular labels followed by coupon labels in one container. The caller must
        // have set sClassDetailInfoRes.
        if (sClassDetailInfoRes.classDetailInfo == null) {
            return;
        }

        mThisView.findViewById(R.id.layoutOnlyBelvotiaContainer).setVisibility(View.GONE);

        // pxFromDp converts the fixed 55x20 dp size and 3 dp margin for the current screen.
        if (sClassDetailInfoRes.classDetailInfo.isQuickReserve) {
            mIvQuickLabel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)mIvQuickLabel.getLayoutParams();
            l.width = DisplayHelper.pxFromDp(getContext(), 55);
            l.height =DisplayHelper.pxFromDp(getContext(), 20);
            l.topMargin = DisplayHelper.pxFromDp(getContext(), 3);
        } else {
            mIvQuickLabel.setVisibility(View.GONE);
        }
        //전용패키지 , 혜택
        if (sClassDetailInfoRes.classDetailInfo.isOnlyssdc) {
            mThisView.findViewById(R.id.layoutOnlyBelvotiaContainer).setVisibility(View.VISIBLE);
            //전용패키지 표시를 위해 only label 만듬.
            List<LabelInfo> labelInfos = new ArrayList<LabelInfo>();
            // One badge label built here with fixed gradient and text colors, drawn by the same
            // helper as the server labels.
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.title = "ONLY 소셜당";
            labelInfo.endColor = "#8094ff";
            labelInfo.startColor = "#ff5862";
            labelInfo.textColorCode = "#ffffff";
            labelInfos.add(labelInfo);
            View labelView = ImageHelper.drawDetailTagLabel(getActivity(), labelInfos);
            if (labelView != null) {
                mLayoutBelvotiaLabelContainer.addView(labelView);
            }
            // "More" opens a full-screen web page for the package event, with sharing enabled.
            mThisView.findViewById(R.id.textViewOnlyBelvotiaMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FullWebViewActivity.class);
                    intent.putExtra("ARG_URL", ServerList.URL_SOMSSI_ONLY_EVENT);
                    intent.putExtra("ARG_TITLE", "ONLY 소셜당");
                    intent.putExtra("ARG_SHARE", true);
                    startActivity(intent);
                }
            });

            LinearLayout linearAddViewContainer = (LinearLayout)mThisView.findViewById(R.id.layoutOnlySsdcAddViewContainer);
            // Cleared first, so a repeated call does not stack benefit rows.
            if (linearAddViewContainer.getChildCount() != 0) {
                linearAddViewContainer.removeAllViews();
            }

            List<LabelInfo> onlyTitleArrayList = sClassDetailInfoRes.classDetailInfo.onlyBelvotiaBenefitTitleList;
            List<LabelInfo> onlyDescArrayList = sClassDetailInfoRes.classDetailInfo.onlyBelvotiaBenefitDescList;
            // Titles and descriptions are paired by index, so the description list must be at
            // least as long as the non-null title list. textColorCode is expected without a
            // leading '#', which is added before parsing.
            for (int i = 0; i < onlyTitleArrayList.size(); i++) {
                View v = LayoutInflater.from(getActivity())
                        .inflate(R.layout.view_only_ssdc_cell_layout, null);

                TextView tvTitle = (TextView) v.findViewById(R.id.textViewTitle);
                TextView tvDescription = (TextView) v.findViewById(R.id.textViewDescription);

                tvTitle.setText(onlyTitleArrayList.get(i).title);
                tvTitle.setTextColor(Color.parseColor("#" + onlyTitleArrayList.get(i).textColorCode));
                tvDescription.setText(onlyDescArrayList.get(i).title);
                tvDescription.setTextColor(Color.parseColor("#" + onlyDescArrayList.get(i).textColorCode));
                linearAddViewContainer.addView(v);
            }

            mThisView.findViewById(R.id.layoutOnlySsdcAddViewContainer).setVisibility(View.VISIBLE);

        } else {
            mThisView.findViewById(R.id.layoutOnlySsdcAddViewContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutOnlyBelvotiaContainer).setVisibility(View.GONE);
        }

        // Each helper call returns one view, so the regular label strip is added before the coupon
        // label strip.
        List<LabelInfo> labelInfos = sClassDetailInfoRes.classDetailInfo.labelInfos;

        //일반 라벨과 쿠폰 라벨을 한 컨테이너에 표시
        if (labelInfos != null && labelInfos.size() != 0) {
            View labelView = ImageHelper.drawDetailTagLabel(getActivity(), labelInfos);
            if (labelView != null) {
                mLayoutLabelAllContainer.addView(labelView);
            }
        }

        List<LabelInfo> cLabelInfos = sClassDetailInfoRes.classDetailInfo.couponLabelList;

        if (cLabelInfos != null && cLabelInfos.size() != 0) {
            View labelView = ImageHelper.drawDetailTagLabel(getActivity(), cLabelInfos);
            if (labelView != null) {
                mLayoutLabelAllContainer.addView(labelView);
            }
        }
    }

    /**
     * Slides the footer and the layers above it back to translation 0 over 200 ms.
     * bFooterLayoutShowing makes repeated calls do nothing until a hide happens, and failures are
     * caught.
     */
    private void showClassRegistLayout() {
        try {
            if (bFooterLayoutShowing) {
                return;
            }

            bFooterLayoutShowing = true;
            mLayoutClassDetailFooter.animate().setDuration(200);
            mLayoutClassDetailFooter.animate().translationY(0.0f);

            if (sClassDetailInfoRes.classDetailInfo.isShowBottomMent) {
                mLayoutBottomMessage.animate().setDuration(200);
                mLayoutBottomMessage.animate().translationY(0.0f);
            }

            if (sClassDetailInfoRes.classDetailInfo.isOnlyssdc) {
                mLayoutToastOnlyBelvotiaContainer.animate().setDuration(200);
                mLayoutToastOnlyBelvotiaContainer.animate().translationY(0.0f);
            } else if (sClassDetailInfoRes.classDetailInfo.quickReservCount != null) {
                mLayoutQuickReservContainer.animate().setDuration(200);
                mLayoutQuickReservContainer.animate().translationY(0.0f);
            }

        } catch(Exception e) {

        }
    }

    /**
     * Moves the footer down by the apply-button height, and the layers above it by that height
     * plus 30 dp. Example: if the height is 150 px and 30 dp is 90 px, the layers move 240 px. The
     * flag makes repeated hides do nothing.
     */
    private void hideClassRegistLayout() {
        if (!bFooterLayoutShowing) {
            return;
        }

        bFooterLayoutShowing = false;

        // Same distance initFooterAnimations uses, so hide returns the footer exactly to its
        // starting offset.
        final float initialValue = (float)getResources().getDimensionPixelSize(R.dimen.height_layout_apply_buttons);
        mLayoutClassDetailFooter.animate().setDuration(200);
        mLayoutClassDetailFooter.animate().translationY(initialValue);

        if (sClassDetailInfoRes.classDetailInfo.isShowBottomMent) {
            final float initialValue1 = (float)DisplayHelper.pxFromDp(getContext(), 30);
            mLayoutBottomMessage.animate().setDuration(200);
            mLayoutBottomMessage.animate().translationY(initialValue1 + initialValue);
        }
        if (sClassDetailInfoRes.classDetailInfo.isOnlyssdc) {
            final float initialValue2 = (float)DisplayHelper.pxFromDp(getContext(), 30);
            mLayoutToastOnlyBelvotiaContainer.animate().setDuration(200);
            mLayoutToastOnlyBelvotiaContainer.animate().translationY(initialValue + initialValue2);
        } else if (sClassDetailInfoRes.classDetailInfo.quickReservCount != null) {
            final float initialValue2 = (float)DisplayHelper.pxFromDp(getContext(), 30);
            mLayoutQuickReservContainer.animate().setDuration(200);
            mLayoutQuickReservContainer.animate().translationY(initialValue + initialValue2);
        }
    }

    /**
     * Caches the toolbar icons and registers a one-time layout listener and a scroll listener.
     * initScrollView adds a second scroll listener, so setFooterVisibilityWithAnimation runs twice
     * per scroll change. The second call adds 0, because prevScrollPosY is already updated.
     */
    private void initToolBar() {
        mIvBack = (ImageView)mThisView.findViewById(R.id.imageViewBack);
        mIvShare = (ImageView)mThisView.findViewById(R.id.imageViewShare);
        mIvBookmark = (ImageView)mThisView.findViewById(R.id.imageViewBookmark);
        mIvChat = (ImageView)mThisView.findViewById(R.id.imageViewChat);

        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself, so the position is recorded only on the first layout pass.
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                layoutClassDetailInitY = location[1];
            }
        });

        // Besides moving the footer, the first scroll after a toast appears starts its fade-out.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                setFooterVisibilityWithAnimation();
                if (mbToastShow) {
                    fadeOutToastView();
                }
            }
        });
    }

    // 스크롤 방향에 따라 하단 신청 레이아웃 표시/숨김
    private void setFooterVisibilityWithAnimation() {
        // The first change only records the offset. After that, scroll deltas add up, and once
        // past 10 px either way they reset to 0 and hide the footer (scrolling down) or show it
        // (scrolling up). Example: +4, +5 and +3 sum to 12 and hide it; a later -11 shows it.
        if (bHideFooterPermanently) {
            return;
        }

        // The -1000 marker means nothing is recorded yet, so no delta can be computed.
        if (prevScrollPosY == -1000) {
            diffSum = 0;
            prevScrollPosY = mScrollView.getScrollY();
            return;
        }

        // Positive diff means the content moved up, i.e. the user scrolled down.
        int diff = mScrollView.getScrollY() - prevScrollPosY;
        diffSum += diff;
        prevScrollPosY = mScrollView.getScrollY();

        if (diffSum > 10) {
            diffSum = 0;
            try {
                hideClassRegistLayout();
            } catch(Exception e) {

            }
        } else if (diffSum < -10) {
            diffSum = 0;
            showClassRegistLayout();
        }
    }

    /**
     * Places the footer below the screen by the apply-button height with zero duration, so it
     * starts hidden until showClassRegistLayout slides it up.
     */
    private void initFooterAnimations() {
        final float distance = (float)getResources().getDimensionPixelSize(R.dimen.height_layout_apply_buttons);
        mLayoutClassDetailFooter.animate().setDuration(0);
        mLayoutClassDetailFooter.animate().translationY(distance);

        // The bottom message gets the same offset plus 30 dp, but only when no user id is stored.
        if (UserInfoManager.getUserId(getActivity()) == null) {
            final float bottomMessageOffset = (float)DisplayHelper.pxFromDp(getContext(), 30);
            mLayoutBottomMessage.animate().setDuration(0);
            mLayoutBottomMessage.animate().translationY(bottomMessageOffset + distance);
        }

        // The quick-reserve layer slides to the footer height plus 30 dp over 200 ms, matching the
        // offset hideClassRegistLayout uses.
        final float quickReservOffset = (float)DisplayHelper.pxFromDp(getContext(), 30);
        mLayoutQuickReservContainer.animate().setDuration(200);
        mLayoutQuickReservContainer.animate().translationY(quickReservOffset + distance);

        // Moves from distance down to 0. Its listener sets the footer bottom margin to 0 at start
        // and end.
        showAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, distance, Animation.ABSOLUTE, 0.0f);
        showAnim.setDuration(200);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ((RelativeLayout.LayoutParams)mLayoutClassDetailFooter.getLayoutParams()).bottomMargin = 0;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((RelativeLayout.LayoutParams)mLayoutClassDetailFooter.getLayoutParams()).bottomMargin = 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Moves from 0 to distance. On end it sets the bottom margin to minus the distance,
        // keeping the footer below the edge.
        hideAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, distance);
        hideAnim.setDuration(200);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((RelativeLayout.LayoutParams)mLayoutClassDetailFooter.getLayoutParams()).bottomMargin = -(int) distance;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * True after showClassRegistLayout and false after hideClassRegistLayout. It starts false so
     * the first show is not skipped.
     */
    private boolean bFooterLayoutShowing = false;
    /**
     * Pushes the navigation view below the status bar, grows the toolbar by the status-bar height,
     * and places the chat bubble. Then it wires the scroll-up button, the touch listener and the
     * toolbar scroll listener.
     */
    private void initScrollView() {
        mGnbToolBarLayout = (RelativeLayout)mThisView.findViewById(R.id.layoutToolBar);
        mToolbarDivider = mThisView.findViewById(R.id.toolbarDivider);


        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)mGnbToolBarLayout.getLayoutParams();


        RelativeLayout rl2 = (RelativeLayout) mThisView.findViewById(R.id.layoutNavigationView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl2.getLayoutParams();
        params.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
        rl2.setLayoutParams(params);
        // Toolbar height is the status bar plus the toolbar dimension, e.g. 72 + 168 = 240 px.
        rl.height = (int) (DisplayHelper.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.height_toolbar));

        LinearLayout layout = (LinearLayout) mThisView.findViewById(R.id.layout_bubble_chat);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        // The bubble sits 37 dp below the status bar and 58 dp from the right edge.
        params1.topMargin = +DisplayHelper.getStatusBarHeight(getActivity()) + DisplayHelper.pxFromDp(getActivity(), 37);
        params1.rightMargin = DisplayHelper.pxFromDp(getContext(), 58);
        layout.setLayoutParams(params1);

        mGnbToolBarLayout.setLayoutParams(rl);


        mIvScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScrollView.smoothScrollTo(0, 0);
            }
        });
        mGnbToolBarLayout.setVisibility(View.VISIBLE);
        final View viewToolbarBackground = mThisView.findViewById(R.id.viewToolbarBackground);
        // A finger lift starts the 50 ms polling, so the footer comes back once the scroll
        // settles. Returning false leaves the touch for the scroll view to handle.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        lastCheckScrollPosY = mScrollView.getScrollY();
                        mScrollView.postDelayed(scrollStopCheckRunnable, 50);
                    } catch(Exception e){

                    }
                }
                return false;
            }
        });

        // Toolbar background alpha is scrollY / 1000. Example: 300 px gives 0.3, and 700 px gives
        // 0.7.
        final int scrollGab = DisplayHelper.pxFromDp(getContext(), 500);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                float scrollY = mScrollView.getScrollY();
                float alpha = scrollY / 1000f;
                // The scroll-up button shows only past 500 dp and while the offset is smaller than
                // at the last event, i.e. moving upward.
                if (scrollY > scrollGab && scrollY < lastScrollY) {
                    mIvScrollUp.setVisibility(View.VISIBLE);
                } else {
                    mIvScrollUp.setVisibility(View.GONE);
                }
                viewToolbarBackground.setAlpha(alpha);
                setBookMarkUI();
                // Below 0.5 the toolbar stays see-through with white icons and no divider. From
                // 0.5 on it becomes clickable with black icons and a divider.
                if (alpha < 0.5) {
                    mGnbToolBarLayout.setClickable(false);

                    mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28);
                    mIvShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
                    mIvChat.setBackgroundResource(R.mipmap.ic_chat_outline_white_28);
                    mToolbarDivider.setVisibility(View.GONE);
                    changeColorWhite();
                } else {
                    mGnbToolBarLayout.setClickable(true);
                    changeColorBlack();
                    mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
                    mIvShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
                    mIvChat.setBackgroundResource(R.mipmap.ic_chat_outline_black_28);
                    mToolbarDivider.setVisibility(View.VISIBLE);

                    // The first time the bar turns dark, the chat bubble fades in over 1 s and a
                    // fade-out is scheduled 10 s later.
                    if (!isShownBubbleChat) {
                        isShownBubbleChat = true;
                        mThisView.findViewById(R.id.layout_bubble_chat).setAlpha(0);
                        mThisView.findViewById(R.id.layout_bubble_chat).animate().setDuration(1000);
                        mThisView.findViewById(R.id.layout_bubble_chat).animate().alpha(1);
                        mThisView.findViewById(R.id.layout_bubble_chat).setVisibility(View.VISIBLE);

                        bubleChatHideHandler.sendEmptyMessageDelayed(0, 10000);
                    }
                }
                lastScrollY = scrollY;
                setFooterVisibilityWithAnimation();
            }
        });
    }

    private RelativeLayout mGnbToolBarLayout;
    private View mToolbarDivider;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private ImageView mIvBookmark;
    private ImageView mIvChat;

    /**
     * Chooses the heart icon from the toolbar background alpha read back from the view. Below 0.5
     * it uses the white outline, otherwise the black outline. A bookmarked class shows the filled
     * pink heart on either background.
     */
    private void setBookMarkUI() {
        if (mThisView.findViewById(R.id.viewToolbarBackground).getAlpha() < 0.5) { //검은배경에 적용할 UI
            if (sClassDetailInfoRes != null) {
                if (sClassDetailInfoRes.classDetailInfo != null && sClassDetailInfoRes.classDetailInfo.isBookMarked) {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28);
                } else {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28);
                }
            } else {
                mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28);
            }
        } else {    //검은배경이 아닌 곳에 Apply할 UI
            if (sClassDetailInfoRes != null) {
                if (sClassDetailInfoRes.classDetailInfo != null && sClassDetailInfoRes.classDetailInfo.isBookMarked) {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28);
                } else {
                    mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28);
                }
            } else {
                mIvBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28);
            }
        }
    }

    /**
     * After 500 ms, scrolls so the schedule title lands 150 dp below the top, using
     * ScrollAutoHelper.
     */
    private void moveScrollSchedule() {
        if (mThisView == null)
            return;
        final int checkDelayTime = 500;

        mThisView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = mThisView.findViewById(R.id.textViewScheduleTitle);
                int toolbarHeight = 0;
                toolbarHeight = DisplayHelper.pxFromDp(getActivity(), 150);
                mScrollAutoHelper.scrollToView(v, mScrollView, toolbarHeight);
            }
        }, checkDelayTime);
    }
    /**
     * MD's Pick 표시를 최초 화면 진입후 표시
     */
    private void moveScrollMdPick() {
        // Returns at once if the body has no MD pick view. The view is looked up again when the
        // delayed task runs.
        View view  = mClassDetailReplyView.getMdPickView(mThisView);
        if (view == null)
            return;

        final int checkDelayTime = 500;

        // Uses the same 500 ms delay and 150 dp offset as moveScrollSchedule.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = mClassDetailReplyView.getMdPickView(mThisView);
                int toolbarHeight = 0;
                toolbarHeight = DisplayHelper.pxFromDp(getActivity(), 150);
                mScrollAutoHelper.scrollToView(v, mScrollView, toolbarHeight);
            }
        }, checkDelayTime);
    }

    /**
     * Scrolls to the body's reply-title view, offset by 110 dp plus the status bar. The work is
     * posted to that view, so it runs after the current main-thread work.
     */
    private void moveScrollFirstDisplay() {
        SScrollView v = (SScrollView)mThisView.findViewById(R.id.layoutRootScrollView);

        View detailView = mClassDetailReplyView == null ? null : mClassDetailReplyView.getReplyTitleView();
        if (detailView != null) {
            final SScrollView tmp = v;
            final View tmp2 = detailView;
            detailView.post(new Runnable() {
                @Override
                public void run() {
                    int toolbarHeight = DisplayHelper.pxFromDp(getActivity(), 110);
                    int offset = toolbarHeight + DisplayHelper.getStatusBarHeight(getActivity());
                    mScrollAutoHelper.scrollToView(tmp2, tmp, offset);
                }
            });
        }
    }

    /**
     * Works like moveScrollFirstDisplay but targets the introduction title, then restores
     * mbAutoScroll one second later.
     */
    private void moveClassIntroduce() {
        SScrollView v = (SScrollView)mThisView.findViewById(R.id.layoutRootScrollView);
        View classInfoView = mClassDetailReplyView == null ? null : mClassDetailReplyView.getIntroduceTitleView();
        if (classInfoView != null) {
            final SScrollView tmp = v;
            final View tmp2 = classInfoView;
            classInfoView.post(new Runnable() {
                @Override
                public void run() {
                    int toolbarHeight = 0;
                    toolbarHeight = DisplayHelper.pxFromDp(getActivity(), 110);

                    int offset = toolbarHeight + DisplayHelper.getStatusBarHeight(getActivity());
                    mScrollAutoHelper.scrollToView(tmp2, tmp, offset);

                    // Sends 1, which mAutoTabScroll treats as setting mbAutoScroll to true.
                    mAutoTabScroll.sendEmptyMessageDelayed(1, 1000);
                }
            });
        }
    }


    /**
     * 클래스 상세 본문 뷰 구성
     */
    private void initClassDetailViewPager() {
        // Any failure while building the body is ignored, and the container keeps whatever it had.
        try {
            drawTabsBodyView();
        } catch (Exception e) {

        }
    }

    /**
     * The body view is created only when mClassDetailReplyView is null, so a later reply reuses it
     * without passing in new data. The container is emptied before the view is added, so it never
     * holds two copies.
     */
    private void drawTabsBodyView() {
        if (mClassDetailReplyView == null)
            mClassDetailReplyView = new ItemDetailReplyView(this, sClassDetailInfoRes);
        mClassDetailBasicView = mClassDetailReplyView;


        if (mLayoutDetailContainer.getChildCount() != 0)
            mLayoutDetailContainer.removeAllViews();
        if (mClassDetailBasicView != null)
            mLayoutDetailContainer.addView(mClassDetailBasicView);
    }

    /**
     * The coupon row starts hidden and is shown only when maxCouponSalePrice is present, with that
     * text as the value.
     */
    private void initCouponList() {

        mLayoutCouponContainer.setVisibility(View.GONE);

        if (sClassDetailInfoRes == null) {
            return;
        }
        if (sClassDetailInfoRes.classDetailInfo == null) {
            return;
        }
        // Without a sale value, the row stays hidden and no tap listener is set.
        if (sClassDetailInfoRes.classDetailInfo.maxCouponSalePrice == null) {
            return;
        }

        try {
            String desc = sClassDetailInfoRes.classDetailInfo.maxCouponSalePrice;
            TextView tv;
            tv = (TextView)mThisView.findViewById(R.id.textViewCouponValue);
            tv.setText(desc);

            tv = (TextView)mThisView.findViewById(R.id.textViewCouponName);
            tv.setText(" 할인 쿠폰받기");

            mLayoutCouponContainer.setVisibility(View.VISIBLE);

            // The tap re-checks login and the shared reply, logs a download event with the class
            // idx, then loads the coupon list.
            mLayoutDownloadCouponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isLogin(ClassDetailFragment.this)) {
                        return;
                    }

                    if (sClassDetailInfoRes == null) {
                        return;
                    }
                    if (sClassDetailInfoRes.classDetailInfo == null) {
                        return;
                    }

                    Analytics.send(getActivity(), "class_detail_coupon_download", sClassDetailInfoRes.classDetailInfo.idx + "");
                    showCouponBottomDialog();
                }
            });
        } catch(Exception e) {

        }
    }

    /**
     * Requests the downloadable coupons for this class with type "C". A valid reply opens the
     * coupon sheet. An invalid one shows the server message, or the closed-quantity text as
     * fallback. A null object shows only the fallback.
     */
    private void showCouponBottomDialog() {
        mRequestCommon.showLoadingDlg();

        mRequestCommon.requestGetPossibleDownloadCouponList(sClassDetailInfoRes.classDetailInfo.idx, "C", new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                mRequestCommon.dismissLoadingDlg();
                if (msg != null) {
                    Response.CouponListRes res = (Response.CouponListRes) msg.obj;
                    if (res != null) {
                        if (Const.isResponseValidate(res.result)) {
                            CouponBottomDialog b = new CouponBottomDialog(getActivity(), null, "C", sClassDetailInfoRes.classDetailInfo.idx, res);
                            b.show();
                        } else {
                            String desc = "쿠폰 발급 수량이 마감되었습니다.";
                            mRequestCommon.errorMsg(res.message, desc);
                        }
                    } else {
                        mRequestCommon.errorMsg("쿠폰 발급 수량이 마감되었습니다.");
                    }
                }
            }
        });
    }


    /**
     * Opens the share dialog for this class. When a channel is picked, the listener logs a share
     * event with id, title, category and param1 as the channel, or empty when param1 is null.
     */
    private void shareClassToSNS() {

        InviteFriendShareDialogFragment shareDialog = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CLASS, null, sClassDetailInfoRes.classDetailInfo.idx);
        shareDialog.setOnAnalyticsClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {
                try {
                    if (sClassDetailInfoRes == null || sClassDetailInfoRes.classDetailInfo == null)
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", String.valueOf(sClassDetailInfoRes.classDetailInfo.idx));
                    bundle.putString("item_name", sClassDetailInfoRes.classDetailInfo.title);
                    bundle.putString("item_category", "class");
                    bundle.putString("channel", (param1 == null ? "" : param1.toString()));
                    Analytics.send(getContext(), null, bundle, "item_detail_share");
                } catch(Exception e) {

                }
            }
        });
        shareDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Toggles the bookmark through the request helper. On the callback it logs wishlist events
     * only when the class becomes marked, notifies the factory listener, and repaints the heart.
     */
    private void sendReqAddFavoriteClass() {
        if (sClassDetailInfoRes == null) {
            return;
        }

        if (sClassDetailInfoRes.classDetailInfo == null) {
            return;
        }
        mRequestCommon.requestBookMark(sClassDetailInfoRes.classDetailInfo, "C", new OnBookmarkChangeListener() {
            @Override
            public void onBookmarkChanged(boolean bMarked, String param) {
                if (bMarked) {

                    Analytics.send(getContext(), sClassDetailInfoRes.classDetailInfo, new Bundle(), "item_detail_add_wishlist");
                    if (sClassDetailInfoRes != null && sClassDetailInfoRes.classDetailInfo != null) {
                        Analytics.sendFacebookWishList(getActivity(), "class", sClassDetailInfoRes.classDetailInfo.idx, sClassDetailInfoRes.classDetailInfo.price);
                    }
                }

                if (onBookmarkChangeListener != null) {
                    onBookmarkChangeListener.onBookmarkChanged(bMarked, classIdx+"");
                }
                // The new state is stored in the shared reply, so setBookMarkUI and later scroll
                // events read it from there.
                sClassDetailInfoRes.classDetailInfo.isBookMarked = bMarked;
                setBookMarkUI();
            }
        });
    }


    /**
     * Chooses the purchase path. Ticket classes go to option selection, group meetings open the
     * meet sheet when schedules and the picker exist, type "3" opens the always-class sheet, and
     * others open the meet sheet or report that no schedule exists.
     */
    private void onShowApplyClassDialog() {
        if (sClassDetailInfoRes == null) {
            return;
        }
        if (sClassDetailInfoRes.classDetailInfo == null) {
            return;
        }
        // With no options, ticket classes get an error popup. Otherwise option selection opens
        // with fixed arguments.
        if (mVpass) {
            if (sClassDetailInfoRes.classDetailInfo.classMainOptionInfoList.length == 0) {
                CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                popup.setTitle("구매 오류");
                popup.setDescription("해당 작품은 현재 구매가 불가능 합니다.");
                popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                popup.show();
            } else {
                SingleFragmentActivity.startClassOptionSelect(getContext(), -1L, "3", -1, false);
                Analytics.send(getActivity(), "class_purchase_1_1", sClassDetailInfoRes.classDetailInfo.idx + "");
            }
        } else {
            // True only for a non-null, non-empty option list.
            boolean bOptionShow = sClassDetailInfoRes.classDetailInfo.classMainOptionInfoList != null && sClassDetailInfoRes.classDetailInfo.classMainOptionInfoList.length > 0;

            MeetClassBottomSheetDialog dialog;
            if (sClassDetailInfoRes.classDetailInfo.mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET) {
                if (sClassDetailInfoRes.scheduleList != null && mClassDataSelectFragment != null) {
                    int datePosition = mClassDataSelectFragment.getSelectedDatePosition();
                    int dayPosition = mClassDataSelectFragment.getDayPosition();
                    dialog = new MeetClassBottomSheetDialog(this, datePosition, dayPosition, sClassDetailInfoRes.scheduleList, sClassDetailInfoRes.classDetailInfo.mainCategoryId, sClassDetailInfoRes.classDetailInfo.scheduleType, bOptionShow, sClassDetailInfoRes.classDetailInfo.isQuickReserve);
                    // The sheet reports the chosen month and day back. Both are parsed as ints and
                    // moved into the date picker, and parse errors are ignored.
                    dialog.setUpdateSchedule(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {
                            try {
                                if (mClassDataSelectFragment != null) {
                                    int month = Integer.parseInt(param1.toString());
                                    int day = Integer.parseInt(param2.toString());
                                    mClassDataSelectFragment.setDatePosition(month, day);
                                }
                            } catch(Exception e){
                                
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (sClassDetailInfoRes.classDetailInfo.scheduleType.equals("3")) {
                ApplyAlwaysClassBottomSheetDialog applyAlwaysClassBottomSheetDialog = ApplyAlwaysClassBottomSheetDialog.newInstance(this, bOptionShow, sClassDetailInfoRes.classDetailInfo.maxPurchaseQuantity, sClassDetailInfoRes.classDetailInfo.useEndTime);
                applyAlwaysClassBottomSheetDialog.show();
                Analytics.send(getActivity(), "class_purchase_1_1", sClassDetailInfoRes.classDetailInfo.idx + "");

            } else {
                if (sClassDetailInfoRes.scheduleList == null || sClassDetailInfoRes.scheduleList.length == 0) {
                    CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                    popup.setTitle("구매 오류");
                    popup.setDescription("신청 가능한 스케쥴이 없습니다.");
                    popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    popup.show();
                } else {
                    Analytics.send(getActivity(), "class_purchase_1_1", sClassDetailInfoRes.classDetailInfo.idx + "");

                    if (getActivity() == null) {
                        return;
                    }


                    // Without a date picker, the sheet opens at month 0 and position 0.
                    int month = 0;
                    int position = 0;

                    if (mClassDataSelectFragment != null) {
                        month = mClassDataSelectFragment.getSelectedDatePosition();
                        position = mClassDataSelectFragment.getDayPosition();
                    }

                    dialog = new MeetClassBottomSheetDialog(this, month, position, sClassDetailInfoRes.scheduleList, sClassDetailInfoRes.classDetailInfo.mainCategoryId, sClassDetailInfoRes.classDetailInfo.scheduleType, bOptionShow, sClassDetailInfoRes.classDetailInfo.isQuickReserve);
                    dialog.setUpdateSchedule(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {
                            try {
                                if (mClassDataSelectFragment != null) {
                                    int month = Integer.parseInt(param1.toString());
                                    int day = Integer.parseInt(param2.toString());
                                    mClassDataSelectFragment.setDatePosition(month, day);
                                }
                            } catch(Exception e){

                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * 수강 신청전 체크사항 사용자 체킹을 시작
     */
    private void applyClassScheduleInfo() {
        // Checks run in order: reply present, login, sold out, will open. After that, either a
        // server pre-check, a no-refund confirmation, or a direct move to onShowApplyClassDialog.
        // The purchase analytics event is sent before the sold-out check.
        if (sClassDetailInfoRes == null) {
            return;
        }

        if (!Util.isLogin(this)) {
            return;
        }

        if (sClassDetailInfoRes.classDetailInfo != null) {
            Analytics.sendPayment(getContext(), sClassDetailInfoRes.classDetailInfo, new Bundle(), null, "item_detail_purchase1");
        }

        // Sold-out and not-yet-open classes stop here with a one-button popup.
        if (sClassDetailInfoRes.classDetailInfo.isSoldOut) {
            CommonCenterPopup popup = new CommonCenterPopup(getActivity());
            popup.setTitle("클래스 신청");
            popup.setDescription("해당 클래스는 소진 완료되었습니다.");
            popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
            popup.show();
            return;
        }
        if (sClassDetailInfoRes.classDetailInfo.isWillOpen) {
            CommonCenterPopup popup = new CommonCenterPopup(getActivity());
            popup.setTitle("클래스 신청");
            popup.setDescription("오픈 예정 클래스 입니다. 오픈 후 구매 가능합니다.");
            popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
            popup.show();
            return;
        }

        // 구매 전 서버 확인이 필요한 클래스
        if (sClassDetailInfoRes.classDetailInfo.needCheckToPurchase) {
            // Only the result "s" continues to the purchase dialog. Any other result shows the
            // server message if there is one, and otherwise nothing happens.
            mRequestCommon.requestCheckForClassBeforePurchase(sClassDetailInfoRes.classDetailInfo.idx, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    if ("s".equals(res.result)) {
                        //기존 수강 신청하는곳으로 넘어가야 함.
                        onShowApplyClassDialog();
                    } else if (res.message != null) {
                        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                        popup.setTitle("구매불가 안내 (ToT)");
                        popup.setDescription(res.message);
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        popup.show();
                    }
                }
            });
        } else {
            // Classes without refunds first show a two-button popup, and its completion listener
            // continues to the purchase dialog.
            if (sClassDetailInfoRes.classDetailInfo.isNoRefund) {
                CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                popup.setTitle("클래스 신청");
                popup.setDescription("이벤트 클래스는 구매전 환불 규정을 꼭 확인해 주세요");
                popup.setLeftButtonName("취소");
                popup.setRightButtonName("확인");
                popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                popup.setOnComeplteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        //기존 수강 신청하는곳으로 넘어가야 함.
                        onShowApplyClassDialog();
                    }
                });
                popup.show();
            } else {
                //기존 수강 신청하는곳으로 넘어가야 함.
                onShowApplyClassDialog();
            }
        }
    }


    /**
     * Dispatches by view id, using the ids registered in setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnApplyClass:
                applyClassScheduleInfo();
                break;
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.imageViewBookmark:
                sendReqAddFavoriteClass();
                break;
            // The chat event is logged after startChatToAuthor, even when that call returned
            // early.
            case R.id.imageViewChat:
                startChatToAuthor();
                try {
                    if (sClassDetailInfoRes != null && sClassDetailInfoRes.classDetailInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", String.valueOf(sClassDetailInfoRes.classDetailInfo.idx));
                        bundle.putString("item_name", sClassDetailInfoRes.classDetailInfo.title);
                        bundle.putString("item_category", "class");

                        Analytics.send(getContext(), null, bundle, "item_detail_chat");
                    }
                } catch(Exception e) {

                }
                break;
            case R.id.imageViewShare:
                shareClassToSNS();
                break;
            case R.id.layoutOpenGoogleMapContainer:
                openGoogleMaps();
                break;
            // Needs a login and a reply. The schedule-request screen gets the detail object and is
            // started from the activity with request code 101, the code onActivityResult checks.
            case R.id.layoutScheduleRequestContainer:
                if (!Util.isLogin(getActivity()))
                    return;
                if (sClassDetailInfoRes == null)
                    return;
                if (sClassDetailInfoRes.classDetailInfo == null)
                    return;
                try {
                    Analytics.send(getContext(), sClassDetailInfoRes.classDetailInfo, new Bundle(), "item_detail_ask_schedule_click");
                } catch(Exception e){

                }
                Intent intent = new Intent(getContext(), ScheduleReserveActivity.class);
                intent.putExtra("CLASS_DETAIL_EXTRA", sClassDetailInfoRes.classDetailInfo);
                getActivity().startActivityForResult(intent, 101);
                break;
        }
    }


    /**
     * A successful return for request 101 opens chat with the author.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            startChatToAuthor();
        }
    }

    /**
     * 작가와 채팅 시작
     */
    private void startChatToAuthor() {
        // Needs an attached activity and a login. Passes the author id, name, profile URL and
        // class idx to the chat screen.
        if (getActivity() == null) {
            return;
        }

        if (!Util.isLogin(this)) {
            return;
        }

        SingleFragmentActivity.startChatting(getActivity(), sClassDetailInfoRes.classDetailInfo.authorId, sClassDetailInfoRes.classDetailInfo.authorName, sClassDetailInfoRes.classDetailInfo.authorProfileUrl
        , sClassDetailInfoRes.classDetailInfo.idx, null);
    }

    /**
     * Copies the street address and the detail address, joined with no separator, to the
     * clipboard. No map is opened here.
     */
    private void openGoogleMaps() {

        if (sClassDetailInfoRes == null) {
            return;
        }
        if (sClassDetailInfoRes.classDetailInfo == null) {
            return;
        }
        try {
            String addressTxt = sClassDetailInfoRes.classDetailInfo.streetAddress +
                    sClassDetailInfoRes.classDetailInfo.detailAddress;
            // 주소 복사
            if (ClipboardUtils.copyToClipBoard(addressTxt)) {
                // Android 13 and later shows its own clipboard confirmation, so the toast appears
                // only on older versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    Toast.makeText(getActivity(), "주소가 복사되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch(Exception e){

        }
    }
    /**
     * Releases mRequestCommon once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequestCommon != null) {
            mRequestCommon.release();
        }
    }
}
