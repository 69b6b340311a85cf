/*
 * Shows the detail screen for one store item. It loads the item from the server using the static
 * itemIdx, keeps the response in a static field, and fills the banner, label, price, delivery,
 * coupon, ticket and kit sections from it. onCreateView looks up the views, wires the listeners
 * and starts a looping skeleton animation, then sends the request; the response handler calls the
 * section setters in a fixed order and removes the skeleton. Scroll listeners fade the toolbar,
 * switch between two tab bar layouts, show a scroll-up button and slide the purchase footer in and
 * out, while a tab pager shows reply and Q&A counts. Most clicks go through onClick to purchase
 * options, bookmarking, sharing, seller chat and address copying.
 */
package com.belvotia.app.sssd.fragments.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.store.StoreItemDetailViewPagerAdapter;
import com.belvotia.app.sssd.dialog.bottom.StoreItemBottomPopup;
import com.belvotia.app.sssd.dialog.temp.CouponBottomDialog;
import com.belvotia.app.sssd.fragments.classs.ClassTopBannerFragment;
import com.belvotia.app.sssd.fragments.classs.MainBannerBottomAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.ScrollAutoHelper;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.viewpager.SViewPager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.CommonCode;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.zoyi.channel.plugin.android.util.ClipboardUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class StoreItemDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so every instance of this fragment and any other class share one response. It is
     * replaced on each valid load, and most methods here read it directly instead of keeping their
     * own copy.
     */
    public static Response.StoreItemDetailInfoRes sStoreItemDetailInfoRes;
    private StoreItemDetailViewPagerAdapter adapter;
    /**
     * Also static, and -1 until set. setItemIdx writes this shared field, so the most recent
     * newInstance call decides which item loadDataFromServer and the view pager adapter request.
     */
    public static int itemIdx = -1;

    private SViewPager storeItemDetailViewPager;
    private ImageView btnChat, btnBookmarkItem, btnShareItem, btnBack;

    private TextView textViewSoldOut, textViewClassCourse, textViewCurrentPrice, textViewBasePrice, textViewDiscountPercent;
    private TextView textViewPricePostFix, textViewInstallmentInfo, textViewInstallmentPrice, textViewInstallmentDiscountPercent;

    private TextView textViewLimited;
    private RelativeLayout layoutToolBar, layoutToolBar3;
    private LinearLayout layoutTabbar;
    private ImageView imageViewScrollUp;
    private OnBookmarkChangeListener mOnBookmarkChangeListener;
    private View tempView;
    private NestedScrollView scrollView;

    /**
     * Scroll position sampled by scrollStopCheckRunnable; two equal samples taken 50 ms apart mean
     * scrolling has stopped.
     */
    private int lastCheckScrollPosY = -1;
    /**
     * -1000 marks that there is no baseline yet for setFooterVisibilityWithAnimation; the first
     * scroll event after a reset only records the position.
     */
    private int prevScrollPosY = -1000;
    /**
     * Tracks whether the footer is currently slid in, so showRegistLayout and hideRegistLayout
     * each animate only when the state really changes.
     */
    private boolean bFooterLayoutShowing = false;
    private boolean bHideFooterPermanently = false;

    float lastScrollY = 0;

    private TabLayout tabs,tabs_;
    private View mThisView;
    private View toolbarDivider,toolbarDivider_;
    private ViewPager topBannerViewPager;
    private SpringDotsIndicator springDotsIndicator;
    private RelativeLayout layout_price_info_type_1;
    private RelativeLayout layout_installment_info;
    private RecyclerView mRecyclerMainBannerView;

    private ClassTopBannerFragment.ClassTopBannerPagerAdapter classTopBannerPagerAdapter;
    private MainBannerBottomAdapter mMainBannerBottomAdapter;
    private RequestCommon mRequestCommon;
    /**
     * When true, the load handler scrolls to the tabs and opens the second page once the data is
     * shown.
     */
    private boolean mbAutoScrollReply = false;

    private RelativeLayout layoutStoreItemDetailFooter;
    private LinearLayout layoutDiscountDetail;
    private LinearLayout layoutCouponContainer;
    private RelativeLayout layoutDownloadCouponContainer;
    private LinearLayout layoutClassCoupon;

    private boolean mbToastShow = false;
    /**
     * Once true, fadeOutToastView does nothing, so the tap and the timer together fade the toast
     * at most once.
     */
    private boolean mbToastStart = false;

    /**
     * Last option choices returned by StoreItemBottomPopup; they are handed back to it on the next
     * purchase tap so earlier selections are kept.
     */
    private ClassAddOptionInfo[] mSelectedStoreAddOption;
    private ClassMainOptionInfo[] mSelectedStoreMainOption;

    /**
     * Set from the response's isTicket before the section setters run; setTicketInfo,
     * actionCatetoryTypeView and initVisibilitiesAfterInit branch on it.
     */
    private boolean mbIsTicket =false;
    /**
     * Runs once the info fragment reports that its content is loaded (see moveScrollMdPick), so
     * the scroll and the skeleton removal wait for that signal.
     */
    private OnCompleteListenerParam onCompleteListenerParam = new OnCompleteListenerParam() {
        @Override
        public void onComplete(Object object,Object object2) {

            // The zero-delay post moves the work to a later message on the handler's looper, after
            // the current callback returns.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Scrolls scrollView so that tempView lands with a 150 dp offset;
                    // moveScrollMdPick assigns tempView before this callback can fire.
                    new ScrollAutoHelper(getActivity())
                            .scrollToView(
                                    tempView,
                                    scrollView,
                                    DisplayHelper.pxFromDp(getActivity(), 150));
                    // On the md-pick path the skeleton and animation stay visible until this runs,
                    // after the scroll.
                    mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);

                    mLottieAnimationView.cancelAnimation();
                    mLottieAnimationView.setVisibility(View.GONE);
                }
            }, 0);
        }
    };
    private boolean mbFirstAnimation = false;
    private LottieAnimationView mLottieAnimationView;

    /**
     * Returns the shared response. When it is null, it first calls SssdApplication.resetActivities
     * with the given flag and still returns null, so callers must check the result, as
     * openGoogleMaps does.
     */
    public static Response.StoreItemDetailInfoRes getStoreItemDetailInfo(boolean isShowProgress) {
        if (sStoreItemDetailInfoRes == null) {
            SssdApplication.resetActivities(isShowProgress);
        }
        return sStoreItemDetailInfoRes;
    }

    /**
     * Ignores null, so passing a missing response cannot clear one that is already loaded.
     */
    public static void setStoreItemDetailInfo(Response.StoreItemDetailInfoRes storeItemDetailInfo) {
        if (storeItemDetailInfo != null)
            sStoreItemDetailInfoRes = storeItemDetailInfo;
    }


    /**
     * Only sets the shared itemIdx; there is no bookmark listener and no scroll to replies.
     */
    public static StoreItemDetailFragment newInstance(int idx) {
        StoreItemDetailFragment fragment = new StoreItemDetailFragment();
        fragment.setItemIdx(idx);
        return fragment;
    }

    /**
     * Also keeps a bookmark listener, which sendReqAddFavoriteStoreItem notifies with the new
     * state and with itemIdx as a string.
     */
    public static StoreItemDetailFragment newInstance(int idx, OnBookmarkChangeListener l) {
        StoreItemDetailFragment fragment = new StoreItemDetailFragment();
        fragment.mOnBookmarkChangeListener = l;
        fragment.setItemIdx(idx);
        return fragment;
    }

    /**
     * Passing true makes the load handler scroll to the tabs and open the second page.
     */
    public static StoreItemDetailFragment newInstance(int idx, boolean isReviewReply) {
        StoreItemDetailFragment fragment = new StoreItemDetailFragment();
        fragment.setItemIdx(idx);
        fragment.mbAutoScrollReply = isReviewReply;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; onDestroyView releases it.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        mThisView = inflater.inflate(R.layout.fragment_store_item_detail_new, null, false);
        bottomNavigationPadding();
        initSkeletonView();
        // initViews must run before initMainTopBanner, initToolbar and setListener. Those methods
        // read topBannerViewPager, springDotsIndicator, scrollView and imageViewScrollUp, which
        // stay null until initViews assigns them.
        initViews();
        initMainTopBanner();
        initToolbar();
        setListener();
        initSkeletonView();
        // The request goes out last, after every view and listener exists, because its callback
        // writes into these views.
        loadDataFromServer();

        return mThisView;
    }

    /**
     * Share, bookmark and chat get method references to onClick here, which replace the listener
     * that initToolbar set; both forms end in the same switch. The back icon calls goBack instead
     * of onClick.
     */
    private void setListener() {
        mThisView.findViewById(R.id.btnOrderItem).setOnClickListener(this);
        imageViewScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly back to the top; the scroll listener then hides this button
                // once scrollY drops to 500 dp or less.
                scrollView.smoothScrollTo(0, 0);
            }
        });
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mThisView.findViewById(R.id.imageViewShare).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.imageViewBookmark).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.imageViewChat).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutClassAddressInMap).setOnClickListener(this::onClick);
    }

    /**
     * Sizes the skeleton image to the full device width, with the height scaled by 2664/1080: a
     * 1080 px wide screen gives 2664 px and a 720 px screen gives 1776 px. Multiplying before
     * dividing keeps the integer result exact for such widths.
     */
    private void initSkeletonView() {
        ImageView imageViewSkeleton = (ImageView) mThisView.findViewById(R.id.imageViewSkeleton);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageViewSkeleton.getLayoutParams();
        params.width = DisplayHelper.getDeviceWidth(requireContext());
        params.height = params.width * 2664 / 1080;
        imageViewSkeleton.setLayoutParams(params);

        mLottieAnimationView = (LottieAnimationView) mThisView.findViewById(R.id.lottieAnimationView);
        // Reads the skeleton's own layout params again, so the animation view gets the same width
        // and height as the skeleton and covers it exactly.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)imageViewSkeleton.getLayoutParams();
        params1.width = DisplayHelper.getDeviceWidth(getContext());
        params1.height = (params1.width*2664)/1080;
        mLottieAnimationView.setLayoutParams(params1);
        // Loops at half speed until a load path cancels it and sets it GONE.
        mLottieAnimationView.loop(true);
        mLottieAnimationView.setSpeed(0.5f);
        mLottieAnimationView.playAnimation();
    }

    /**
     * Builds the square top image pager and the horizontal thumbnail strip and links them both
     * ways: a page change selects the matching thumbnail, and a thumbnail tap moves the pager.
     */
    private void initMainTopBanner() {
        View layoutDetailTopBannerContainer = mThisView.findViewById(R.id.layoutDetailTopBannerContainer);
        mRecyclerMainBannerView = layoutDetailTopBannerContainer.findViewById(R.id.recyclerMainBannerView);
        View layoutBannerContainer = layoutDetailTopBannerContainer.findViewById(R.id.layoutBannerContainer);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams ) layoutBannerContainer.getLayoutParams();
        int deviceWidth = DisplayHelper.getDeviceWidth(getActivity());
        params.width = deviceWidth;
        // Square: the height equals the device width, for example 1080 x 1080 px.
        params.height = deviceWidth;

        // Both adapters start with a one-entry array holding null; setMainTopBanner later gives
        // them the item's mainImageList.
        classTopBannerPagerAdapter = new ClassTopBannerFragment.ClassTopBannerPagerAdapter(getChildFragmentManager(), new String[]{null});
        topBannerViewPager.setAdapter(classTopBannerPagerAdapter);
        springDotsIndicator.setViewPager(topBannerViewPager);
        topBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The null check is needed because the page listener is attached before
                // mMainBannerBottomAdapter is created further down.
                if(mMainBannerBottomAdapter!=null)
                    mMainBannerBottomAdapter.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mRecyclerMainBannerView.setLayoutManager(linearLayoutManager);
        mMainBannerBottomAdapter = new MainBannerBottomAdapter(this, new String[]{null},"S");
        mMainBannerBottomAdapter.setItemClickListener(new RecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Tapping thumbnail N shows page N, which then fires onPageSelected and marks the
                // same thumbnail as selected.
                topBannerViewPager.setCurrentItem(position);

            }
        });
        mRecyclerMainBannerView.setAdapter(mMainBannerBottomAdapter);
    }

    // 대표이미지 슬라이드 이미지 셋팅
    private void setMainTopBanner() {
        // Precondition: the shared response and its storeItemDetailInfo are non-null. Only the
        // load handler calls this, after a valid response.
        if (classTopBannerPagerAdapter != null)
            classTopBannerPagerAdapter.setImagePathes(sStoreItemDetailInfoRes.storeItemDetailInfo.mainImageList);

        if (mMainBannerBottomAdapter != null) mMainBannerBottomAdapter.setPhotoUrl(sStoreItemDetailInfoRes.storeItemDetailInfo.mainImageList);
    }

    // 라벨 설정
    private void setMainTitleContainer() {

        // Labels from three lists (md pick, coupon, early bird) are added to the same flexbox in
        // that order, each list only when it is non-null and non-empty.
        if (sStoreItemDetailInfoRes != null && sStoreItemDetailInfoRes.storeItemDetailInfo != null) {
            ((TextView) mThisView.findViewById(R.id.textViewItemTitle)).setText(sStoreItemDetailInfoRes.storeItemDetailInfo.title);
            Integer limitCount = sStoreItemDetailInfoRes.storeItemDetailInfo.limitCount;
            // Both null and 0 mean no limit, so the limited text view keeps its layout visibility;
            // a count of 30 gives the text "30개 한정".
            if (limitCount != null && limitCount != 0) {
                textViewLimited.setVisibility(View.VISIBLE);
                textViewLimited.setText(limitCount +"개 한정");
            }
            FlexboxLayout layoutLabelParentContainer = (FlexboxLayout) mThisView.findViewById(R.id.layoutLabelParentContainer);
            //md pick
            if (sStoreItemDetailInfoRes.storeItemDetailInfo.labelInfos != null && sStoreItemDetailInfoRes.storeItemDetailInfo.labelInfos.size() != 0) {
                int size = sStoreItemDetailInfoRes.storeItemDetailInfo.labelInfos.size();
                List<LabelInfo> list = sStoreItemDetailInfoRes.storeItemDetailInfo.labelInfos;
                ImageHelper.drawDetailTagLabel(getActivity(), list, layoutLabelParentContainer);
            }
            //coupon


            if (sStoreItemDetailInfoRes.storeItemDetailInfo.couponLabelList != null && sStoreItemDetailInfoRes.storeItemDetailInfo.couponLabelList.size() > 0) {
                List<LabelInfo> list = sStoreItemDetailInfoRes.storeItemDetailInfo.couponLabelList;
                ImageHelper.drawDetailTagLabel(getActivity(), list, layoutLabelParentContainer);
            }
            //earlybird
            if (sStoreItemDetailInfoRes.storeItemDetailInfo.earlyBirdLabelList != null && sStoreItemDetailInfoRes.storeItemDetailInfo.earlyBirdLabelList.size() != 0) {
                List<LabelInfo> list = sStoreItemDetailInfoRes.storeItemDetailInfo.earlyBirdLabelList;
                ImageHelper.drawDetailTagLabel(getActivity(), list, layoutLabelParentContainer);
            }
            // Hides the flexbox when none of its children is visible; initVisibilitiesAfterInit
            // repeats this after delivery labels may have been added.
            checkCouponContainerVisible();
        }
    }

    /**
     * A null message hides the toast area. Otherwise the text is shown and fades out on a tap or
     * after 1500 ms, whichever comes first.
     */
    private void initToastMessage(String message) {
        if(message==null){
            mThisView.findViewById(R.id.layoutToastContainer).setVisibility(View.GONE);
            return;
        }

        mThisView.findViewById(R.id.layoutToastContainer).setVisibility(View.VISIBLE);
        ((TextView) mThisView.findViewById(R.id.textViewToastMessage)).setText(message);
        mThisView.findViewById(R.id.layoutToastContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOutToastView();
            }
        });

        mbToastShow = true;
        mThisView.findViewById(R.id.layoutToastContainer).postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeOutToastView();
            }
        }, 1500);
    }

    private void fadeOutToastView() {
        // mbToastStart makes this run only once per fragment, so the second trigger, tap or timer,
        // does nothing.
        if (mbToastStart) return;

        RelativeLayout layoutToastContainer = (RelativeLayout) mThisView.findViewById(R.id.layoutToastContainer);
        // A container that is already partly faded is left as it is.
        if (layoutToastContainer.getAlpha() < 1.0f) return;

        layoutToastContainer.setAlpha(1.0f);
        layoutToastContainer.setVisibility(View.VISIBLE);
        try {
            Animation ab = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fadeout_gone);
            ab.setFillEnabled(true);
            // setFillAfter keeps the last frame of the fade, so the view stays faded after the
            // animation ends.
            ab.setFillAfter(true);
            layoutToastContainer.startAnimation(ab);
        } catch (Exception e) {
        }
        // Set after the animation starts, even if loading it threw, so later calls return at once.
        mbToastStart = true;
    }

    /**
     * Writes the static itemIdx, which all instances share.
     */
    public  void setItemIdx(int _itemIdx) {
        itemIdx = _itemIdx;
    }

    /**
     * Looks up all views into fields and sizes both toolbars; it must run before any code that
     * reads these fields.
     */
    private void initViews() {
        storeItemDetailViewPager = mThisView.findViewById(R.id.storeItemDetailViewPager);
        textViewSoldOut = (TextView) mThisView.findViewById(R.id.textViewSoldOut);
        textViewClassCourse = (TextView) mThisView.findViewById(R.id.textViewClassCourse);
        imageViewScrollUp = (ImageView) mThisView.findViewById(R.id.imageViewScrollUp);
        scrollView = (NestedScrollView) mThisView.findViewById(R.id.scrollView);

        layoutToolBar = (RelativeLayout) mThisView.findViewById(R.id.layoutToolBar);
        layoutToolBar3 = (RelativeLayout) mThisView.findViewById(R.id.layoutToolBar3);
        tabs_ = (TabLayout) mThisView.findViewById(R.id.tabs_);
        tabs = (TabLayout) mThisView.findViewById(R.id.tabs);
        btnBack = mThisView.findViewById(R.id.imageViewBack);
        layoutTabbar = mThisView.findViewById(R.id.layoutTabbar);
        btnBookmarkItem = mThisView.findViewById(R.id.imageViewBookmark);
        btnChat = mThisView.findViewById(R.id.imageViewChat);
        btnShareItem = mThisView.findViewById(R.id.imageViewShare);
        toolbarDivider = mThisView.findViewById(R.id.toolbarDivider);
        toolbarDivider_ = mThisView.findViewById(R.id.toolbarDivider_);
        topBannerViewPager =  mThisView.findViewById(R.id.topBannerViewPager);
        springDotsIndicator = mThisView.findViewById(R.id.spring_dots_indicator);

        layoutCouponContainer =  mThisView.findViewById(R.id.layoutCouponContainer);
        layoutClassCoupon =  mThisView.findViewById(R.id.layoutClassCoupon);
        layoutDownloadCouponContainer =  mThisView.findViewById(R.id.layoutDownloadCouponContainer);
        layoutStoreItemDetailFooter = (RelativeLayout) mThisView.findViewById(R.id.layoutStoreItemDetailFooter);
        layoutDiscountDetail = (LinearLayout) mThisView.findViewById(R.id.layoutDiscountDetail);
        textViewLimited = (TextView) mThisView.findViewById(R.id.textViewLimited);

        textViewCurrentPrice = (TextView) mThisView.findViewById(R.id.textViewCurrentPrice);
        textViewPricePostFix = (TextView) mThisView.findViewById(R.id.textViewPricePostFix);
        textViewBasePrice = (TextView) mThisView.findViewById(R.id.textViewBasePrice);
        textViewDiscountPercent = (TextView) mThisView.findViewById(R.id.textViewDiscountPercent);
        layout_price_info_type_1 = (RelativeLayout) mThisView.findViewById(R.id.layout_price_info_type_1);
        layout_installment_info = (RelativeLayout)mThisView.findViewById(R.id.layout_installment_info);
        textViewInstallmentInfo = (TextView)mThisView.findViewById(R.id.textViewInstallmentInfo);
        textViewInstallmentPrice = (TextView)mThisView.findViewById(R.id.textViewInstallmentPrice);
        textViewInstallmentDiscountPercent = (TextView)mThisView.findViewById(R.id.textViewInstallmentDiscountPercent);

        final int statusBarHeight = DisplayHelper.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutToolBar.getLayoutParams();
        // Toolbar height is the status bar plus 50 dp, with the status bar height as top padding
        // so the icons sit below it. For example, a 72 px status bar plus 50 dp (150 px at density
        // 3) gives 222 px.
        layoutParams.height = statusBarHeight + DisplayHelper.pxFromDp(getActivity(), 50);
        layoutToolBar.setPadding(0, statusBarHeight, 0, 0);
        layoutToolBar.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutToolBar3.getLayoutParams();
        layoutParams3.height = statusBarHeight + DisplayHelper.pxFromDp(getActivity(), 50);
        layoutToolBar3.setPadding(0, statusBarHeight, 0, 0);
        layoutToolBar3.setLayoutParams(layoutParams3);

        // on touch release, poll until scrolling stops, then show the footer
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        lastCheckScrollPosY = scrollView.getScrollY();
                        // When the finger lifts, the position is recorded and polled after 50 ms;
                        // scrollStopCheckRunnable keeps polling until two samples match and then
                        // shows the footer.
                        scrollView.postDelayed(scrollStopCheckRunnable, 50);
                    } catch (Exception e) {
                    }
                }
                // Returning false leaves the event to the scroll view, so scrolling and flinging
                // still work.
                return false;
            }
        });

        // Threshold for the scroll-up button: 500 dp, which is 1500 px at density 3.
        final int scrollGab = DisplayHelper.pxFromDp(getContext(), 500);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] tabsLocation = new int[2];
                tabs.getLocationOnScreen(tabsLocation);
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                float currentScrollY = scrollView.getScrollY();
                // The scroll-up button is shown only beyond the threshold; at or above it the
                // button is GONE.
                if(currentScrollY>scrollGab)
                    imageViewScrollUp.setVisibility(View.VISIBLE);
                else
                    imageViewScrollUp.setVisibility(View.GONE);

                // Refreshes the toolbar alpha and icon colors on every scroll change.
                updateTitleBarUI();

                int[] tabsLocation = new int[2];
                tabs.getLocationOnScreen(tabsLocation);
                // When the in-content tabs reach the bottom edge of the toolbar (status bar plus
                // 50 dp from the top of the screen), layoutTabbar1 is shown. layoutTabbar is made
                // INVISIBLE rather than GONE, so it keeps its space and the content below does not
                // shift while scrolling.
                if (tabsLocation[1] <= statusBarHeight+DisplayHelper.pxFromDp(getActivity(), 50)) {
                    mThisView.findViewById(R.id.layoutTabbar1).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.layoutTabbar).setVisibility(View.INVISIBLE);
                } else {
                    mThisView.findViewById(R.id.layoutTabbar1).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutTabbar).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Hidden when no response is loaded or when the item has neither a message nor an image;
     * otherwise whichever of the two is present is shown.
     */
    private void setStoreDeliveryNotice() {
        if (sStoreItemDetailInfoRes == null || sStoreItemDetailInfoRes.storeItemDetailInfo == null) {
            mThisView.findViewById(R.id.layoutStoreDeliveryNoticeContainer).setVisibility(View.GONE);
            return;
        }



        String deliveryNotiMessage = sStoreItemDetailInfoRes.storeItemDetailInfo.deliveryNotiMessage;
        String deliveryNotiImageUrl = sStoreItemDetailInfoRes.storeItemDetailInfo.deliveryNotiImageUrl;
        Integer deliveryNotiImageWidth = sStoreItemDetailInfoRes.storeItemDetailInfo.deliveryNotiImageWidth;
        Integer deliveryNotiImageHeight = sStoreItemDetailInfoRes.storeItemDetailInfo.deliveryNotiImageHeight;

        if (deliveryNotiMessage == null && deliveryNotiImageUrl == null) {
            mThisView.findViewById(R.id.layoutStoreDeliveryNoticeContainer).setVisibility(View.GONE);
            return;
        }
        mThisView.findViewById(R.id.layoutStoreDeliveryNoticeContainer).setVisibility(View.VISIBLE);

        ImageView imageViewNoticeBanner = (ImageView) mThisView.findViewById(R.id.imageViewNoticeBanner);

        TextView textViewNoticeTitle = (TextView) mThisView.findViewById(R.id.textViewNoticeTitle);

        if (deliveryNotiImageUrl != null) {
            // Without both dimensions, the image keeps the size set in its layout.
            if (deliveryNotiImageWidth != null && deliveryNotiImageHeight != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageViewNoticeBanner.getLayoutParams();
                int deviceWidth = DisplayHelper.getDeviceWidth(getActivity());
                params.width = deviceWidth;
                // The height keeps the image's aspect ratio at device width: a 750 x 300 image on
                // a 1080 px screen gets 1080 * 300 / 750 = 432 px.
                params.height = params.width * deliveryNotiImageHeight / deliveryNotiImageWidth;
                imageViewNoticeBanner.setLayoutParams(params);
            }
            imageViewNoticeBanner.setVisibility(View.VISIBLE);
            GlideWrapper.LoadImage(getActivity(), deliveryNotiImageUrl, imageViewNoticeBanner);
        } else {
            imageViewNoticeBanner.setVisibility(View.GONE);
        }

        if (deliveryNotiMessage != null) {
            textViewNoticeTitle.setVisibility(View.VISIBLE);
            textViewNoticeTitle.setText(deliveryNotiMessage);
        } else {
            textViewNoticeTitle.setVisibility(View.GONE);
        }
    }


    /**
     * Relies on mbIsTicket having been set by the load handler before this call; items that are
     * not tickets hide the ticket section.
     */
    private void setTicketInfo() {

        if(!mbIsTicket) {
            mThisView.findViewById(R.id.layoutTicketInfoContainer).setVisibility(View.GONE);
            return;
        }

        // Reads the shared response without checking it for null; callers reach here only after a
        // valid load.
        if (sStoreItemDetailInfoRes.storeItemDetailInfo == null) {
            return;
        }
        mThisView.findViewById(R.id.layoutTicketInfoContainer).setVisibility(View.VISIBLE);
        TextView textViewParkingYn = (TextView) mThisView.findViewById(R.id.textViewParkingYn);
        TextView textViewClassAddress = (TextView) mThisView.findViewById(R.id.textViewClassAddress);
        TextView textViewUsableTime = (TextView) mThisView.findViewById(R.id.textViewUsableTime);

        textViewClassAddress.setText(sStoreItemDetailInfoRes.storeItemDetailInfo.simpleAddress);
        ImageView imageViewParkingYn = (ImageView) mThisView.findViewById(R.id.imageViewParkingYn);
        // isParking picks both the text and the icon, so the two always match.
        if (sStoreItemDetailInfoRes.storeItemDetailInfo.isParking) {
            textViewParkingYn.setText(getActivity().getResources().getString(R.string.parking_possible));
            imageViewParkingYn.setBackgroundResource(R.mipmap.ic_detail_parking);
        } else {
            textViewParkingYn.setText(getActivity().getResources().getString(R.string.parking_impossible));
            imageViewParkingYn.setBackgroundResource(R.mipmap.ic_detail_info_noparking);
        }
        // A null description leaves the text view's previous content in place.
        if(sStoreItemDetailInfoRes.storeItemDetailInfo.ticketAvailableTimeDesc != null) {
            textViewUsableTime.setText(sStoreItemDetailInfoRes.storeItemDetailInfo.ticketAvailableTimeDesc);
        }
    }

    /**
     * Both kit views are hidden first and shown only when isSssdKit is TRUE; a null Boolean counts
     * as not a kit.
     */
    private void setBelvotiaKitInfo() {
        if (sStoreItemDetailInfoRes == null || sStoreItemDetailInfoRes.storeItemDetailInfo == null) {
            mThisView.findViewById(R.id.imageViewBelvotia).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutBelvotiaKitContainer).setVisibility(View.GONE);
            return;
        }
        mThisView.findViewById(R.id.imageViewBelvotia).setVisibility(View.GONE);
        mThisView.findViewById(R.id.layoutBelvotiaKitContainer).setVisibility(View.GONE);
        if(sStoreItemDetailInfoRes.storeItemDetailInfo.isSssdKit != null &&
                sStoreItemDetailInfoRes.storeItemDetailInfo.isSssdKit){
            //include delivery day
            if(sStoreItemDetailInfoRes.storeItemDetailInfo.sKitDeliveryInfo!=null) {

                // Delivery text from the server takes precedence and is shown in the accent color
                // with the second line hidden; without it, the two lines are computed locally
                // through handler.
                TextView textViewTest11 = mThisView.findViewById(R.id.textViewTest1);
                textViewTest11.setText(sStoreItemDetailInfoRes.storeItemDetailInfo.sKitDeliveryInfo);
                textViewTest11.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                mThisView.findViewById(R.id.textViewTest2).setVisibility(View.GONE);

            }else
                handler.sendEmptyMessage(0);

            mThisView.findViewById(R.id.imageViewBelvotia).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutBelvotiaKitContainer).setVisibility(View.VISIBLE);

            // The help icon shows the helper text, and a tap on that text hides it again.
            mThisView.findViewById(R.id.imageViewHelper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mThisView.findViewById(R.id.textViewHelper).setVisibility(View.VISIBLE);
                }
            });
            mThisView.findViewById(R.id.textViewHelper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });


            // Opens WebViewActivity on the kit event page with a title, sharing turned on and the
            // DIY_DETAIL type.
            mThisView.findViewById(R.id.textViewKitMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("ARG_URL", ServerList.URL_SOMSSI_KIT_EVENT);
                    intent.putExtra("ARG_TITLE", "Sssdc키트");
                    intent.putExtra("ARG_SHARE", true);
                    intent.putExtra("ARG_TYPE", WebViewActivity.DIY_DETAIL);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Any message triggers setDeliveryTimeCount. setBelvotiaKitInfo sends message 0, and
     * onDestroyView removes pending ones, so the text is not written after the view is torn down.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            setDeliveryTimeCount();
        }
    };


    private void loadDataFromServer() {
        // The "S" type code and itemIdx select the item; the reply arrives as msg.obj in
        // handleMessage.
        mRequestCommon.requestItemDetailInfo(itemIdx, "S", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Response.StoreItemDetailInfoRes res = (Response.StoreItemDetailInfoRes) msg.obj;
                    // Only a non-null response that passes Const.isResponseValidate is stored;
                    // otherwise the skeleton is removed and no item data is filled in.
                    if (res != null
                            && Const.isResponseValidate(res.result)) {
                        sStoreItemDetailInfoRes = res;

                        if(sStoreItemDetailInfoRes.storeItemDetailInfo!=null && sStoreItemDetailInfoRes.storeItemDetailInfo.isTicket){
                            mbIsTicket = true;
                        }

                        if(sStoreItemDetailInfoRes.storeItemDetailInfo!=null) {
                            StoreItemDetailInfo item = sStoreItemDetailInfoRes.storeItemDetailInfo;

                            Analytics.send(getActivity(), "store_detail_pageview", "" + item.idx);

                            Analytics.send(getContext(), sStoreItemDetailInfoRes.storeItemDetailInfo, new Bundle(), "item_detail_view");
                        }

                        // Sets a missing summaryType to handmade before any setter reads it, so
                        // setCouponSale and initVisibilitiesAfterInit always see a value.
                        if (sStoreItemDetailInfoRes.storeItemDetailInfo.summaryType == null) {
                            // 기본값: 핸드메이드
                            sStoreItemDetailInfoRes.storeItemDetailInfo.summaryType = CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_HANDMADE;
                        }
                        // The order matters. setTicketInfo needs mbIsTicket set above,
                        // initViewPager reads the stored response for the tab counts, and
                        // initVisibilitiesAfterInit checks label visibility again after
                        // actionCatetoryTypeView may have added delivery labels.
                        setMainTopBanner();
                        setMainTitleContainer();
                        setTicketInfo();
                        setBelvotiaKitInfo();

                        setStoreDeliveryNotice();

                        setCouponSale();

                        updateTitleBarUI();

                        // 상세 정보 탭 이미지스크롤 및 리뷰 갯수 세팅
                        initViewPager();
                        initVisibilitiesAfterInit();

                        if (mbAutoScrollReply) {
                            // Posted so the scroll runs after this handler finishes and the views
                            // just filled in can be measured. It scrolls to the tabs with a 50 px
                            // offset and selects page 1.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    new ScrollAutoHelper(getContext()).scrollToView(tabs, scrollView, 50);
                                    storeItemDetailViewPager.setCurrentItem(1);
                                }
                            });
                        }

                        // A stored flag asks for a one-time jump to the md-pick section. It is
                        // cleared right away so later openings load normally, and on this path the
                        // skeleton is hidden by onCompleteListenerParam instead of here.
                        if ((Boolean) Pref.load(getActivity(), "KEY_BOOL_MD_PICK_SCROLL")) {
                            moveScrollMdPick();
                            Pref.save(getActivity(), "KEY_BOOL_MD_PICK_SCROLL",false);
                        } else {
                            mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);
                            mLottieAnimationView.cancelAnimation();
                            mLottieAnimationView.setVisibility(View.GONE);
                        }
                    } else {
                        mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);
                        mLottieAnimationView.cancelAnimation();
                        mLottieAnimationView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // Any exception, such as a failed cast or a null field, is logged and the
                    // loading views are removed so the skeleton does not stay on screen.
                    LogUtil.LogD("Exception : " +e.toString());

                    mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);

                    mLottieAnimationView.cancelAnimation();
                    mLottieAnimationView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the two kit delivery lines from DateUtils.getItemReceiveMessage, which must return at
     * least two entries; any failure is only logged.
     */
    private void setDeliveryTimeCount(){

        try {
            Object[] objects = DateUtils.getItemReceiveMessage();

            final TextView textViewTest11 = mThisView.findViewById(R.id.textViewTest1);
            final TextView textViewTest22 = mThisView.findViewById(R.id.textViewTest2);

            textViewTest11.setText(objects[0].toString());
            textViewTest22.setText(objects[1].toString());
        }catch (Exception e){
            LogUtil.LogD("Exception : " + e.toString());
        }
    }

    /**
     * Registers onCompleteListenerParam with StoreItemInfoFragment and keeps the view it returns
     * as the scroll target.
     */
    private void moveScrollMdPick() {
        tempView = StoreItemInfoFragment.setOnLoadCompleteListener(mThisView, onCompleteListenerParam);
    }


    /**
     * Hides the coupon row when maxCouponSalePrice is null; otherwise shows the value and a
     * download action that requires login.
     */
    private void setCouponSale() {
        if (sStoreItemDetailInfoRes == null || sStoreItemDetailInfoRes.storeItemDetailInfo == null) return;
        String maxCouponSalePrice = sStoreItemDetailInfoRes.storeItemDetailInfo.maxCouponSalePrice;

        if (maxCouponSalePrice == null) {
            layoutClassCoupon.setVisibility(View.GONE);
            return;
        }

        TextView tv_couponValue = (TextView) mThisView.findViewById(R.id.textViewCouponValue);
        TextView tv_couponName = (TextView) mThisView.findViewById(R.id.textViewCouponName);

        // The label text depends on earlyBirdLabel: null or empty uses coupon_sale_receive, and
        // any entries use sale_receive. Both get a leading space that separates them from the
        // value.
        if (sStoreItemDetailInfoRes.storeItemDetailInfo.earlyBirdLabel == null
                || sStoreItemDetailInfoRes.storeItemDetailInfo.earlyBirdLabel.length == 0) {
            tv_couponName.setText(" " + getActivity().getResources().getString(R.string.coupon_sale_receive));
        } else {
            tv_couponName.setText(" " + getActivity().getResources().getString(R.string.sale_receive));
        }

        tv_couponValue.setText(maxCouponSalePrice);
        layoutClassCoupon.setVisibility(View.VISIBLE);

        // Captured now, so a later click uses the summaryType that was current at setup time,
        // which the load handler has already set to a default if it was missing.
        Integer summaryType = sStoreItemDetailInfoRes.storeItemDetailInfo.summaryType;

        layoutDownloadCouponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.isLogin returns false, the tap ends without analytics or a request.
                if (!Util.isLogin(StoreItemDetailFragment.this)) return;

                Analytics.send(getActivity(), "store_detail_coupon_download",
                        "" + sStoreItemDetailInfoRes.storeItemDetailInfo.idx);

                showCouponBottomDialog(summaryType);
            }
        });

        layoutClassCoupon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a loading dialog and asks the server for this item's downloadable coupons. The reply
     * handler dismisses the dialog first, so it closes on every path.
     */
    private void showCouponBottomDialog(Integer summaryType) {
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestGetPossibleDownloadCouponList(
                sStoreItemDetailInfoRes.storeItemDetailInfo.idx, "S",
                new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if (msg == null) return;

                Response.CouponListRes res = (Response.CouponListRes) msg.obj;
                if (res != null) {
                    // A valid list opens CouponBottomDialog with the summary type as a string. An
                    // invalid one shows the server message, with toast_coupon_count_end as
                    // fallback. No response at all shows that fallback as a long toast.
                    if (Const.isResponseValidate(res.result)) {
                        CouponBottomDialog couponBottomDialog = new CouponBottomDialog
                                (getActivity(), String.valueOf(summaryType),
                                        "S",
                                        sStoreItemDetailInfoRes.storeItemDetailInfo.idx, res);
                        couponBottomDialog.show();
                    } else {
                        mRequestCommon.errorMsg(res.message, getActivity().getResources().getString(R.string.toast_coupon_count_end));
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_coupon_count_end), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void setBadgeColor(TextView textView, String stringColor) {
        Drawable sd = textView.getBackground();
        if (sd instanceof ShapeDrawable) {
            ((ShapeDrawable) sd).getPaint().setColor(Color.parseColor(stringColor));
        } else if (sd instanceof GradientDrawable) {
            ((GradientDrawable) sd).setColor(Color.parseColor(stringColor));
        } else if (sd instanceof ColorDrawable) {
            ((ColorDrawable) sd).setColor(Color.parseColor(stringColor));
        }
    }

    /**
     * Slides the footer and the remaining-count label back to their layout position over 200 ms;
     * the flag makes repeated calls do nothing while they are shown.
     */
    private void showRegistLayout() {
        if (bFooterLayoutShowing) return;

        bFooterLayoutShowing = true;

        layoutStoreItemDetailFooter.animate().setDuration(200);
        layoutStoreItemDetailFooter.animate().translationY(0);
        textViewSoldOut.animate().setDuration(200);
        textViewSoldOut.animate().translationY(0);
    }

    private void hideRegistLayout() {
        if (!bFooterLayoutShowing) return;

        bFooterLayoutShowing = false;

        // The hide offset is the apply-button height plus 25 dp. For example, 150 px plus 75 px at
        // density 3 moves both views 225 px down, out of view.
        final float applyButtonsHeight = getResources().getDimensionPixelSize(R.dimen.height_layout_apply_buttons);
        final int margin = DisplayHelper.pxFromDp(getContext(), 25);
        layoutStoreItemDetailFooter.animate().setDuration(200);
        layoutStoreItemDetailFooter.animate().translationY((applyButtonsHeight + margin));
        textViewSoldOut.animate().setDuration(200);
        textViewSoldOut.animate().translationY((applyButtonsHeight + margin));
    }

    /**
     * Adds the scroll listener that drives the footer slide, separate from the one in initViews
     * that drives the toolbar and tab bars.
     */
    private void initToolbar() {
        mThisView.findViewById(R.id.imageViewShare).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewBookmark).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewChat).setOnClickListener(this);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] tabsLocation = new int[2];
                tabs_.getLocationOnScreen(tabsLocation);
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                setFooterVisibilityWithAnimation();
            }
        });
    }

    /**
     * Copies the street and detail address, joined with no separator, to the clipboard. The toast
     * shows only below API level TIRAMISU, where the system does not confirm copies itself. Errors
     * are swallowed.
     */
    private void openGoogleMaps() {
        Response.StoreItemDetailInfoRes storeItemDetailInfoRes = getStoreItemDetailInfo(false);
        if (storeItemDetailInfoRes == null) return;
        if (storeItemDetailInfoRes.storeItemDetailInfo == null) return;

        try {
            StoreItemDetailInfo detailInfo = storeItemDetailInfoRes.storeItemDetailInfo;
            boolean bCopied = ClipboardUtils.copyToClipBoard(detailInfo.streetAddress + detailInfo.detailAddress);
            if (bCopied && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                Toast.makeText(getActivity(), "주소가 복사되었습니다.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the adapter once per fragment with itemIdx and links both tab layouts to the pager
     * in both directions, so a tap in either tab bar moves the pager and a page change updates
     * both.
     */
    private void initViewPager() {
        if (adapter == null)
            adapter = new StoreItemDetailViewPagerAdapter(getChildFragmentManager(), itemIdx);
        storeItemDetailViewPager.setAdapter(adapter);
        storeItemDetailViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(storeItemDetailViewPager));

        storeItemDetailViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs_));
        tabs_.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(storeItemDetailViewPager));

        // Must run after the adapter is set, so the tabs exist for refreshTabTitle to rename.
        refreshTabTitle();

        storeItemDetailViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Pages 1 and 2 send the reply-tab and Q&A-tab analytics events with the item idx.
                if (pageIndex == 1) {
                    Analytics.send(getContext(), "store_detail_review_tab", "" + sStoreItemDetailInfoRes.storeItemDetailInfo.idx);
                } else if (pageIndex == 2) {
                    Analytics.send(getContext(), "store_detail_qna_tab", "" + sStoreItemDetailInfoRes.storeItemDetailInfo.idx);
                }
                // Resets the footer baseline, because the new page changes the content height and
                // the scroll position.
                prevScrollPosY = -1000;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Polls every 50 ms after a finger lift. If scrollY has not changed since the last sample, the
     * footer is shown; otherwise the sample is updated and the check posted again. A fling that
     * reads 1200, 1350, 1400 and 1400 px shows the footer on the fourth check.
     */
    private Runnable scrollStopCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (lastCheckScrollPosY == scrollView.getScrollY()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRegistLayout();
                        }
                    });
                } else {
                    lastCheckScrollPosY = scrollView.getScrollY();
                    scrollView.postDelayed(scrollStopCheckRunnable, 50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Running sum of scroll deltas since the last show or hide; it is reset to 0 each time a
     * threshold is crossed.
     */
    private int diffSum = 0;
    /**
     * Hides the footer after more than 10 px of net downward scroll and shows it after more than
     * 10 px of net upward scroll. Deltas of 4, 5 and 3 add up to 12 and hide it; +8 followed by
     * -20 adds up to -12 and shows it.
     */
    private void setFooterVisibilityWithAnimation() {
        if (bHideFooterPermanently) return;

        // The first event after a reset only sets the baseline, so a page switch cannot produce a
        // large false delta.
        if (prevScrollPosY == -1000) {
            diffSum = 0;
            prevScrollPosY = scrollView.getScrollY();
            return;
        }

        int diffAmount = scrollView.getScrollY() - prevScrollPosY;
        diffSum += diffAmount;
        prevScrollPosY = scrollView.getScrollY();

        if (diffSum > 10) {
            diffSum = 0;
            hideRegistLayout();
        } else if (diffSum < -10) {
            diffSum = 0;
            showRegistLayout();
        }
    }

    /**
     * Puts the reply and Q&A counts into the second and third tabs of both tab layouts: 12 replies
     * give "후기 12", and a null list leaves only the base title. Each layout needs at least three
     * tabs.
     */
    private void refreshTabTitle() {
        if (sStoreItemDetailInfoRes == null) return;
        String replyTitle = "후기";
        if (sStoreItemDetailInfoRes.replyList != null) {
            replyTitle = "후기 "+sStoreItemDetailInfoRes.replyList.length;
        }
        tabs.getTabAt(1).setText(replyTitle);
        tabs_.getTabAt(1).setText(replyTitle);

        String faqTitle ="Q&A";
        if (sStoreItemDetailInfoRes.faqList != null) {
            faqTitle ="Q&A "+sStoreItemDetailInfoRes.faqList.length;
        }

        tabs.getTabAt(2).setText(faqTitle);
        tabs_.getTabAt(2).setText(faqTitle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending delivery-time message so it cannot write into destroyed views.
        if(handler != null) handler.removeMessages(0);

        // Releases the request helper created in onCreate.
        if (mRequestCommon != null) mRequestCommon.release();
    }

    /**
     * Sets the order button, category label, price block and footer once data is loaded; does
     * nothing when there is no response.
     */
    private void initVisibilitiesAfterInit() {
        if (sStoreItemDetailInfoRes != null && sStoreItemDetailInfoRes.storeItemDetailInfo != null) {
            layoutToolBar.setVisibility(View.VISIBLE);
            // The discount detail row is shown only when basePrice differs from lowestPrice, for
            // example 30000 against 24000.
            layoutDiscountDetail.setVisibility(Util.getVisibility(sStoreItemDetailInfoRes.storeItemDetailInfo.basePrice != sStoreItemDetailInfoRes.storeItemDetailInfo.lowestPrice));
            String categoryLabel = sStoreItemDetailInfoRes.storeItemDetailInfo.categoryLabel;
            Integer summaryType = sStoreItemDetailInfoRes.storeItemDetailInfo.summaryType;

            // Tickets always show the fixed ticket label; other items use categoryLabel only when
            // it is non-null.
            if(mbIsTicket){
                textViewClassCourse.setText("티켓");
            }else if (categoryLabel != null)
                textViewClassCourse.setText(categoryLabel);

            actionCatetoryTypeView(summaryType);
            setPriceInfo(sStoreItemDetailInfoRes.storeItemDetailInfo);


            // For sold-out items, online and live classes get class_out and kits get sold_out1,
            // and both gray out the price texts. Every sold-out item, handmade included, gets the
            // shape_btn_normal_enable background.
            if (sStoreItemDetailInfoRes.storeItemDetailInfo.isSoldOut) {
                if (summaryType == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_ONLINE_CLASS || summaryType == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_LIVE_CLASS) {
                    ((TextView) getView().findViewById(R.id.btnOrderItem)).setText(getActivity().getResources().getString(R.string.class_out));

                    ((TextView) getView().findViewById(R.id.btnOrderItem)).setTextColor(Color.WHITE);
                    int textColor = getActivity().getResources().getColor(R.color.color_gray_1);
                    textViewDiscountPercent.setTextColor(textColor);
                    textViewCurrentPrice.setTextColor(textColor);
                    textViewPricePostFix.setTextColor(textColor);
                    textViewInstallmentPrice.setTextColor(textColor);
                    textViewInstallmentInfo.setTextColor(textColor);
                } else if (summaryType == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_KIT) {
                    ((TextView) getView().findViewById(R.id.btnOrderItem)).setText(getActivity().getResources().getString(R.string.sold_out1));
                    int textColor = getActivity().getResources().getColor(R.color.color_gray_1);
                    ((TextView) getView().findViewById(R.id.btnOrderItem)).setTextColor(Color.WHITE);
                    textViewDiscountPercent.setTextColor(textColor);
                    textViewCurrentPrice.setTextColor(textColor);
                    textViewPricePostFix.setTextColor(textColor);
                    textViewInstallmentPrice.setTextColor(textColor);
                    textViewInstallmentInfo.setTextColor(textColor);
                }
                ((TextView) getView().findViewById(R.id.btnOrderItem)).setBackgroundResource(R.drawable.shape_btn_normal_enable);
            }else if (sStoreItemDetailInfoRes.storeItemDetailInfo.isWillOpen) {
                ((TextView) getView().findViewById(R.id.btnOrderItem)).setText(R.string.will_open);
            } else {
                ((TextView) getView().findViewById(R.id.btnOrderItem)).setText(getActivity().getResources().getString(R.string.purchase));
                ((TextView) getView().findViewById(R.id.btnOrderItem)).setText(getActivity().getResources().getString(R.string.purchase));
            }

            // Unless the footer is hidden for good, it appears after 100 ms. The remaining-count
            // label shows when remainCountDesc is set and the toast shows when toastMessage is
            // set; then the footer slides in through showRegistLayout.
            if (bHideFooterPermanently) {
                layoutStoreItemDetailFooter.setVisibility(View.GONE);
                textViewSoldOut.setVisibility(View.GONE);
            } else {
                layoutStoreItemDetailFooter.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(sStoreItemDetailInfoRes.storeItemDetailInfo.remainCountDesc!=null)
                                textViewSoldOut.setVisibility(View.VISIBLE);

                            if(sStoreItemDetailInfoRes.storeItemDetailInfo.toastMessage!=null)
                                initToastMessage(sStoreItemDetailInfoRes.storeItemDetailInfo.toastMessage);

                            layoutStoreItemDetailFooter.setVisibility(View.VISIBLE);
                            showRegistLayout();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, 100);
            }
            // Runs again because actionCatetoryTypeView may have added a delivery label to the
            // flexbox since setMainTitleContainer ran.
            checkCouponContainerVisible();

        }
    }

    /**
     * Fills the summary box: the handmade layout for a null or handmade summaryType, otherwise the
     * online box with a title that depends on the type. Tickets skip this entirely. Free delivery
     * also adds a label to the label flexbox.
     */
    private void actionCatetoryTypeView(Integer summaryType) {

        StoreItemDetailInfo storeItemDetailInfo = sStoreItemDetailInfoRes.storeItemDetailInfo;
        if (storeItemDetailInfo == null) return;

        if(mbIsTicket){
            return;
        }

        FlexboxLayout layoutLabelParentContainer = (FlexboxLayout) mThisView.findViewById(R.id.layoutLabelParentContainer);
        NumberFormat formatter = new DecimalFormat("#,###");

        if (summaryType == null || summaryType == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_HANDMADE) {

            mThisView.findViewById(R.id.layoutHandMadeContainer).setVisibility(View.VISIBLE);
            final View layoutHelperHandMadeMessageContainer = mThisView.findViewById(R.id.layoutHelperHandMadeMessageContainer);
            final ImageView layoutHandMadeHelper = (ImageView) mThisView.findViewById(R.id.layoutHandMadeHelper);
            final TextView textViewDelivery = (TextView) mThisView.findViewById(R.id.textViewDelivery);
            final TextView textViewHelperMessage = (TextView) mThisView.findViewById(R.id.textViewHelperMessage);

            int deliveryPrice = storeItemDetailInfo.deliveryFee;

            // Delivery type "3" is free and "1" uses the return_delivery text. Any other type
            // shows deliveryFee, where a fee of zero also counts as free; a fee of 3000 shows as
            // "배송비 3,000원".
            if (storeItemDetailInfo.deliveryFeeType.equalsIgnoreCase("3")) {        /* 무료배송 */
                textViewDelivery.setText(getActivity().getResources().getString(R.string.free_delivery));

                View label = ImageHelper.drawDeliveryLabel(getContext());
                if (label != null)
                    layoutLabelParentContainer.addView(label);

            } else if (storeItemDetailInfo.deliveryFeeType.equalsIgnoreCase("1")) { /* 착불 */
                textViewDelivery.setText(getActivity().getResources().getString(R.string.return_delivery));
            } else {                                                                /* 조건부 무료배송 */
                if (deliveryPrice == 0) {
                    textViewDelivery.setText(getActivity().getResources().getString(R.string.free_delivery));
                    View label = ImageHelper.drawDeliveryLabel(getContext());
                    if (label != null)
                        layoutLabelParentContainer.addView(label);
                } else {
                    textViewDelivery.setText("배송비 " +formatter.format(deliveryPrice) + "원");
                }
            }

            int deliveryExtraPrice = storeItemDetailInfo.deliveryAddFee;        //제주/도서산간 지역 배송비 추가
            Integer deliveryOfTotal = storeItemDetailInfo.deliveryFeeFreeTerm;  //무료배송 조건

            if (textViewHelperMessage != null) {
                String extraLocationMessage;
                String deliveriFeeTerm = null;

                // The helper text joins an extra-fee line, when deliveryAddFee is non-zero, and a
                // free-delivery threshold line, when deliveryFeeFreeTerm is non-null and non-zero,
                // with a newline only when both are present. For 3000 and 50000 it reads "도서산간지역 :
                // 3,000원 추가\n무료배송조건 : 50,000원 이상 결제시".
                String perPrice = formatter.format(deliveryExtraPrice);
                extraLocationMessage = deliveryExtraPrice != 0 ?
                        String.format("도서산간지역 : %s원 추가", perPrice) : "";

                if (storeItemDetailInfo.deliveryFeeFreeTerm != null) {
                    String format = extraLocationMessage.length() == 0 ?
                            "무료배송조건 : %s원 이상 결제시" : "\n무료배송조건 : %s원 이상 결제시";

                    if (storeItemDetailInfo.deliveryFeeFreeTerm != 0) {
                        deliveriFeeTerm = String.format(
                                format, formatter.format(storeItemDetailInfo.deliveryFeeFreeTerm));
                    }
                }

                if (deliveriFeeTerm == null) {
                    if (extraLocationMessage != null) {
                        textViewHelperMessage.setText(extraLocationMessage);
                    }
                } else {
                    textViewHelperMessage.setText(extraLocationMessage + deliveriFeeTerm);
                }
            }

            // Empty helper text hides the help icon.
            if (textViewHelperMessage.getText().toString().length() == 0) {
                layoutHandMadeHelper.setVisibility(View.GONE);
            }

            // While the icon is shown, the message box starts hidden, opens on a tap on the icon
            // and closes on a tap on itself.
            if (layoutHandMadeHelper.getVisibility() != View.GONE) {
                layoutHelperHandMadeMessageContainer.setVisibility(View.GONE);
                layoutHandMadeHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutHelperHandMadeMessageContainer.setVisibility(View.VISIBLE);
                        layoutHelperHandMadeMessageContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutHelperHandMadeMessageContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }

        } else {

            final TextView textViewOnlineClassHelperMessage = (TextView) mThisView.findViewById(R.id.textViewOnlineClassHelperMessage);
            final TextView TextViewClassTitle = (TextView) mThisView.findViewById(R.id.textViewClassTitle);
            final TextView textViewOnlineClassDiffucult = (TextView) mThisView.findViewById(R.id.textViewOnlineClassDiffucult);
            final TextView textViewOnlineClassResultCount = (TextView) mThisView.findViewById(R.id.textViewOnlineClassResultCount);
            final TextView textViewOnlineClassMaterialDesc = (TextView) mThisView.findViewById(R.id.textViewOnlineClassMaterialDesc);
            final TextView textViewOnlineClassDelivery = (TextView) mThisView.findViewById(R.id.textViewOnlineClassDelivery);

            final ImageView imageViewResult = (ImageView) mThisView.findViewById(R.id.imageViewResult);
            final ImageView imageViewMaterial = (ImageView) mThisView.findViewById(R.id.imageViewMaterial);
            final ImageView imageViewHelper = (ImageView) mThisView.findViewById(R.id.imageViewHelper);

            mThisView.findViewById(R.id.layoutOnlineClassContainer).setVisibility(View.VISIBLE);
            final View layoutOnlineClassHelper = mThisView.findViewById(R.id.layoutOnlineClassHelper);
            final View layoutHelperOnlineClassMessageContainer = mThisView.findViewById(R.id.layoutHelperOnlineClassMessageContainer);
            // Each type sets its own box title, result icon and result text; the materials line is
            // the same for all three.
            if (summaryType == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_ONLINE_CLASS) {
                TextViewClassTitle.setText("클래스 정보 요약");
                imageViewResult.setBackgroundResource(R.mipmap.ic_detail_info_piece);
                textViewOnlineClassResultCount.setText(storeItemDetailInfo.resultCount + "개 완성품");
                imageViewMaterial.setBackgroundResource(R.mipmap.ic_detail_info_supplies);
                textViewOnlineClassMaterialDesc.setText("준비물");
            } else if (summaryType == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_KIT) {
                TextViewClassTitle.setText("DIY 키트 정보 요약");
                // instructionType 0, 1 and 2 pick paper, video or both; null is treated like 0.
                // Any other value leaves the text and icon as they are in the layout.
                if (storeItemDetailInfo.instructionType != null) {
                    if (storeItemDetailInfo.instructionType == 0) {
                        imageViewResult.setBackgroundResource(R.mipmap.ic_detail_info_paper);
                        textViewOnlineClassResultCount.setText("종이 설명서 제공");
                    } else if (storeItemDetailInfo.instructionType == 1) {
                        textViewOnlineClassResultCount.setText("영상 설명서 제공");
                        imageViewResult.setBackgroundResource(R.mipmap.ic_detail_info_play);
                    } else if (storeItemDetailInfo.instructionType == 2) {
                        textViewOnlineClassResultCount.setText("종이+영상 설명서 제공");
                        imageViewResult.setBackgroundResource(R.mipmap.ic_detail_info_vod);
                    }
                } else {
                    imageViewResult.setBackgroundResource(R.mipmap.ic_detail_info_paper);
                    textViewOnlineClassResultCount.setText("종이 설명서 제공");
                }
                imageViewMaterial.setBackgroundResource(R.mipmap.ic_detail_info_supplies);
                textViewOnlineClassMaterialDesc.setText("준비물");

            } else if (summaryType == CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_LIVE_CLASS) {
                TextViewClassTitle.setText("라이브클래스 정보 요약");
                imageViewResult.setBackgroundResource(R.mipmap.ic_detail_info_live);
                textViewOnlineClassResultCount.setText("라이브 영상 제공");
                imageViewMaterial.setBackgroundResource(R.mipmap.ic_detail_info_supplies);
                textViewOnlineClassMaterialDesc.setText("준비물");
            }

            // A non-null summaryInfo replaces the type title set above.
            if (storeItemDetailInfo.summaryInfo != null) {
                TextViewClassTitle.setText(storeItemDetailInfo.summaryInfo);
            }

            if (storeItemDetailInfo.diffucult != null) {
                textViewOnlineClassDiffucult.setText(storeItemDetailInfo.diffucult);
            }

            int deliveryPrice = storeItemDetailInfo.deliveryFee;
            int deliveryExtraPrice = storeItemDetailInfo.deliveryAddFee;
            // Follows the same delivery rules as the handmade branch: "3" is free, "1" shows the
            // collect-on-delivery text, and otherwise the fee is shown, with zero meaning free.
            if (storeItemDetailInfo.deliveryFeeType.equalsIgnoreCase("3")) {
                textViewOnlineClassDelivery.setText("무료배송");
                View v = ImageHelper.drawDeliveryLabel(getContext());
                if (v != null) {
                    layoutLabelParentContainer.addView(v);
                }
            } else if (storeItemDetailInfo.deliveryFeeType.equalsIgnoreCase("1")) {
                textViewOnlineClassDelivery.setText("착불배송");
            } else {
                if (deliveryPrice == 0) {
                    textViewOnlineClassDelivery.setText("무료배송");
                    View v = ImageHelper.drawDeliveryLabel(getContext());

                    if (v != null) {
                        layoutLabelParentContainer.addView(v);
                    }
                } else {
                    textViewOnlineClassDelivery.setText("배송비 " + formatter.format(deliveryPrice)+"원" );
                }
                Integer deliveryOfTotal = storeItemDetailInfo.deliveryFeeFreeTerm;

            }

            // Builds the same helper text as the handmade branch, from deliveryAddFee and
            // deliveryFeeFreeTerm.
            if (textViewOnlineClassHelperMessage != null) {
                String extraLocationMessage = null;
                String deliveriFeeTerm = null;

                String perPrice = formatter.format(deliveryExtraPrice);

                extraLocationMessage = deliveryExtraPrice != 0 ?
                        String.format("도서산간지역 : %s원 추가", perPrice) : "";

                if (storeItemDetailInfo.deliveryFeeFreeTerm != null) {
                    String format = extraLocationMessage.length() == 0 ?
                            "무료배송조건 : %s원 이상 결제시" : "\n무료배송조건 : %s원 이상 결제시";

                    if (storeItemDetailInfo.deliveryFeeFreeTerm != 0) {
                        deliveriFeeTerm = String.format(
                                format,
                                formatter.format(storeItemDetailInfo.deliveryFeeFreeTerm));
                    }
                }

                if (deliveriFeeTerm == null) {
                    if (extraLocationMessage != null) {
                        textViewOnlineClassHelperMessage.setText(extraLocationMessage);
                    }
                } else {
                    textViewOnlineClassHelperMessage.setText(extraLocationMessage + deliveriFeeTerm);
                }
            }

            // Empty text makes the help icon INVISIBLE, keeping its space, and hides the clickable
            // helper area; the check below relies on that INVISIBLE state.
            if (textViewOnlineClassHelperMessage.getText().toString().length() == 0) {
                imageViewHelper.setVisibility(View.INVISIBLE);
                layoutOnlineClassHelper.setVisibility(View.GONE);
            }

            if (imageViewHelper.getVisibility() != View.INVISIBLE) {
                layoutOnlineClassHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutHelperOnlineClassMessageContainer.setVisibility(View.VISIBLE);
                        layoutHelperOnlineClassMessageContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutHelperOnlineClassMessageContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                String maxCouponSalePrice = sStoreItemDetailInfoRes.storeItemDetailInfo.maxCouponSalePrice;
            }
        }
    }

    /**
     * Shows the label flexbox when at least one child is VISIBLE and hides it otherwise, including
     * when it has no children.
     */
    private void checkCouponContainerVisible() {
        FlexboxLayout layoutLabelParentContainer = (FlexboxLayout) mThisView.findViewById(R.id.layoutLabelParentContainer);
        final int childCount = layoutLabelParentContainer.getChildCount();
        boolean bShow = false;
        for (int i = 0; i < childCount; i++) {
            View childView = layoutLabelParentContainer.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                bShow = true;
                break;
            }
        }
        if (bShow)
            layoutLabelParentContainer.setVisibility(View.VISIBLE);
        else
            layoutLabelParentContainer.setVisibility(View.GONE);

    }

    private void startAnimationGone(View animationView) {
        animationView.setVisibility(View.VISIBLE);
        Animation ab = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_opercity_gone);
        ab.setFillEnabled(true);
        ab.setFillAfter(true);
        ab.setDuration(3000);
        animationView.startAnimation(ab);

        mbFirstAnimation = true;
    }

    /**
     * Fills both price layouts and shows one of them: the installment layout when
     * isShowInstallment is set, otherwise the plain layout.
     */
    private void setPriceInfo(StoreItemDetailInfo storeItemDetailInfo) {
        // set priceInfos
        NumberFormat formatter = new DecimalFormat("#,###");
        textViewCurrentPrice.setText(formatter.format(storeItemDetailInfo.lowestPrice));
        // The suffix gets a trailing tilde when price differs from lowestPrice.
        String postFix = storeItemDetailInfo.price == storeItemDetailInfo.lowestPrice ? "원" : "원~";
        textViewPricePostFix.setText(postFix);
        textViewBasePrice.setVisibility(Util.getVisibility(storeItemDetailInfo.basePrice != storeItemDetailInfo.lowestPrice));
        textViewBasePrice.setText(formatter.format(storeItemDetailInfo.basePrice) + "원");
        textViewDiscountPercent.setText(storeItemDetailInfo.saleLabel);

        // Preset installment text for the plain layout; the installment branch below overwrites it
        // along with the price.
        textViewInstallmentInfo.setText(String.format("원 x %d개월 할부", storeItemDetailInfo.installment));
        textViewInstallmentPrice.setText(formatter.format(storeItemDetailInfo.calculatePrice));

        // With no remainCountDesc the label is GONE; initVisibilitiesAfterInit shows it later only
        // when the text exists.
        if (storeItemDetailInfo.remainCountDesc != null) {
            textViewSoldOut.setText(storeItemDetailInfo.remainCountDesc);
        } else {
            textViewSoldOut.setVisibility(View.GONE);
        }

        if (storeItemDetailInfo.isShowInstallment) {
            // The total discount is price minus basePrice, formatted with grouping. The monthly
            // amount is calculatePrice, for example "월 8,000원" shown with "(3개월 할부)".
            textViewInstallmentDiscountPercent.setText("총 할인액 "+formatter.format(storeItemDetailInfo.price-storeItemDetailInfo.basePrice) + "원");
            String postFix1 = storeItemDetailInfo.price == storeItemDetailInfo.lowestPrice ? "원" : "원~";
            textViewInstallmentPrice.setText("월 " + formatter.format(storeItemDetailInfo.calculatePrice) +postFix1);
            textViewInstallmentInfo.setText("(" +storeItemDetailInfo.installment +"개월 할부)");
            layout_installment_info.setVisibility(View.VISIBLE);
            layout_price_info_type_1.setVisibility(View.GONE);
        }else {
            layout_installment_info.setVisibility(View.GONE);
            layout_price_info_type_1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toolbar alpha grows with scrolling: a scrollY of 250 gives 0.25. Below 0.5 (under 500
     * px) the toolbar is not clickable and uses white icons over the banner; from 0.5 on it is
     * clickable and uses black icons with a divider.
     */
    private void updateTitleBarUI() {
        View layoutToolBar = mThisView.findViewById(R.id.layoutToolBar);
        float alpha = scrollView.getScrollY() / 1000.0f;
        layoutToolBar.setAlpha(alpha);
        if (alpha < 0.5) {
            layoutToolBar.setClickable(false);
            changeColorWhite();
            btnBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28);
            btnShareItem.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
            btnChat.setBackgroundResource(R.mipmap.ic_chat_outline_white_28);
            toolbarDivider.setVisibility(View.GONE);
            if(sStoreItemDetailInfoRes!=null){
                // A bookmarked item shows the pink heart in both states; the heart that is off
                // follows the white or black theme.
                if(sStoreItemDetailInfoRes.storeItemDetailInfo!=null && sStoreItemDetailInfoRes.storeItemDetailInfo.isBookMarked ){
                    btnBookmarkItem.setImageResource(R.mipmap.ic_heart_pink_on_28);
                }else {
                    btnBookmarkItem.setImageResource(R.mipmap.ic_heart_outline_white_off_28);
                }
            }else {
                btnBookmarkItem.setImageResource(R.mipmap.ic_heart_outline_white_off_28);
            }
        } else {
            layoutToolBar.setClickable(true);
            changeColorBlack1();
            btnBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
            btnShareItem.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
            btnChat.setBackgroundResource(R.mipmap.ic_chat_outline_black_28);
            toolbarDivider.setVisibility(View.VISIBLE);
            if(sStoreItemDetailInfoRes!=null){
                if(sStoreItemDetailInfoRes.storeItemDetailInfo!=null && sStoreItemDetailInfoRes.storeItemDetailInfo.isBookMarked ){
                    btnBookmarkItem.setImageResource(R.mipmap.ic_heart_pink_on_28);
                }else {
                    btnBookmarkItem.setImageResource(R.mipmap.ic_heart_outline_black_off_28);
                }
            }else {
                btnBookmarkItem.setImageResource(R.mipmap.ic_heart_outline_black_off_28);
            }
        }
    }


    /**
     * Requires login and loaded data. Opens a chat with the seller's id, name and profile image,
     * plus the item idx and the "S" type.
     */
    private void startChatToSeller() {
        if(!Util.isLogin(this))
            return;
        if (sStoreItemDetailInfoRes == null || sStoreItemDetailInfoRes.storeItemDetailInfo == null)
            return;

        SingleFragmentActivity.startChatting(
                getActivity(),
                sStoreItemDetailInfoRes.storeItemDetailInfo.sellerId,
                sStoreItemDetailInfoRes.storeItemDetailInfo.sellerName,
                sStoreItemDetailInfoRes.storeItemDetailInfo.sellerProfileUrl,
                Integer.valueOf(sStoreItemDetailInfoRes.storeItemDetailInfo.idx), null, "S");
    }


    /**
     * Requires login and loaded data. The callback copies the server's new state into
     * isBookMarked, notifies the listener passed to newInstance, sends wishlist analytics when an
     * item is added, and repaints the heart through updateTitleBarUI.
     */
    private void sendReqAddFavoriteStoreItem() {
        if(!Util.isLogin(this))
            return;
        if (sStoreItemDetailInfoRes == null || sStoreItemDetailInfoRes.storeItemDetailInfo == null)
            return;

        mRequestCommon.requestBookMark(sStoreItemDetailInfoRes.storeItemDetailInfo, "S",
                new OnBookmarkChangeListener() {
            @Override
            public void onBookmarkChanged(boolean isBookMarked, String bookmarkIdx) {
                if (isBookMarked) {
                    if (sStoreItemDetailInfoRes.storeItemDetailInfo != null) {
                        Analytics.send(getContext(), sStoreItemDetailInfoRes.storeItemDetailInfo, new Bundle(), "item_detail_add_wishlist");
                    }
                    if (mOnBookmarkChangeListener != null) mOnBookmarkChangeListener.onBookmarkChanged(true, String.valueOf(itemIdx));

                    sStoreItemDetailInfoRes.storeItemDetailInfo.isBookMarked = true;
                    Analytics.sendFacebookWishList(getActivity(), "store", sStoreItemDetailInfoRes.storeItemDetailInfo.idx, sStoreItemDetailInfoRes.storeItemDetailInfo.price);
                } else {
                    if (mOnBookmarkChangeListener != null) mOnBookmarkChangeListener.onBookmarkChanged(false, String.valueOf(itemIdx));
                    sStoreItemDetailInfoRes.storeItemDetailInfo.isBookMarked = false;
                }
                updateTitleBarUI();
            }
        });
    }

    /*기본 SNS 공유하기*/
    private void shareStoreItemToSNS() {
        // Opens the share dialog for this item. Each channel pick logs the item id, title,
        // category and channel name, which is empty when the callback passes null. Errors are
        // swallowed.
        try {
            InviteFriendShareDialogFragment shareDialog = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_STORE_ITEM,
                    null, sStoreItemDetailInfoRes.storeItemDetailInfo.idx);
            shareDialog.setOnAnalyticsClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object param,Object id_value) {
                    try {
                        if (sStoreItemDetailInfoRes != null && sStoreItemDetailInfoRes.storeItemDetailInfo != null) {

                            Bundle bundle = new Bundle();

                            bundle.putString("item_id", String.valueOf(sStoreItemDetailInfoRes.storeItemDetailInfo.idx));
                            bundle.putString("item_name", sStoreItemDetailInfoRes.storeItemDetailInfo.title);
                            bundle.putString("item_category", "store");
                            bundle.putString("channel", param==null ? "":param.toString());
                            Analytics.send(getContext(), null, bundle, "item_detail_share");


                        }
                    } catch (Exception e) {

                    }
                }
            });
            shareDialog.show(getChildFragmentManager(), null);
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Purchase requires login and does nothing for sold-out items; items that are not open
            // yet show a toast instead. Otherwise analytics are sent and the option popup opens.
            case R.id.btnOrderItem:
                if (!Util.isLogin(StoreItemDetailFragment.this))
                    return;

                if (sStoreItemDetailInfoRes.storeItemDetailInfo.isSoldOut)
                    return;

                if (sStoreItemDetailInfoRes.storeItemDetailInfo.isWillOpen) {
                    Toast.makeText(getActivity(), "오픈 예정 작품 입니다. 오픈 후 구매 가능합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (sStoreItemDetailInfoRes.storeItemDetailInfo != null)
                    Analytics.sendPayment(getContext(), sStoreItemDetailInfoRes.storeItemDetailInfo, new Bundle(), null, "item_detail_purchase1");

                Analytics.send(getActivity(), "store_purchase_1_1", "" + itemIdx);


                // The earlier selections are passed in, and only non-null results replace them, so
                // reopening the popup keeps the last choices.
                new StoreItemBottomPopup(this, mSelectedStoreMainOption, mSelectedStoreAddOption, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object object,Object object2) {
                        if(object!=null) {
                            mSelectedStoreMainOption = (ClassMainOptionInfo[]) object;

                        }
                        if(object2!=null) {
                            mSelectedStoreAddOption = (ClassAddOptionInfo[]) object2;
                        }

                    }
                }).show();
                break;

            case R.id.imageViewBack:
                getActivity().onBackPressed();
                break;

            case R.id.imageViewShare:

                shareStoreItemToSNS();
                break;

            case R.id.imageViewBookmark:
                sendReqAddFavoriteStoreItem();
                break;

            // Chat analytics are logged after the chat attempt whenever data is loaded.
            case R.id.imageViewChat:
                startChatToSeller();
                try {
                    if (sStoreItemDetailInfoRes != null && sStoreItemDetailInfoRes.storeItemDetailInfo != null) {
                        Bundle bundle = new Bundle();

                        bundle.putString("item_id", String.valueOf(sStoreItemDetailInfoRes.storeItemDetailInfo.idx));
                        bundle.putString("item_name", sStoreItemDetailInfoRes.storeItemDetailInfo.title);
                        bundle.putString("item_category", "store");

                        Analytics.send(getContext(), null, bundle, "item_detail_chat");
                    }
                } catch (Exception e) {

                }
                break;

            // Copies the item address to the clipboard through openGoogleMaps.
            case R.id.layoutClassAddressInMap:
                openGoogleMaps();
                break;
        }
    }

}
