/*
 * Loads a recommended item list from the server for one curation and shows it in a two-column grid
 * through TypeCommonAdapter. The curation idx comes from the RecommandClassInfo argument, or else
 * from the parsed curation id string. onCreateView builds the views and sends the first request.
 * Each valid response is stored in mCurationRes and redrawn through checkCurationTypeView.
 * Redrawing fills the shared mObjectList, sets the header, title and viewer count, and wires
 * bookmark toggling with analytics, the scroll-up button and the toolbar title reveal. A region
 * tab click stores a filter and sends the request again, and a Handler chain rotates the header
 * avatars every three seconds when there are more than five.
 */
package com.belvotia.app.sssd.list;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommandListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys used by newInstance to pass arguments to onCreate.
     */
    private static final String ARG_CURATION_INFO = "ARG_CURATION_INFO";
    private static final String ARG_CURATION_ID = "ARG_CURATION_ID";

    private ImageView imageViewBack;
    private ImageView imageViewShare;
    /**
     * When set, its idx is used for the request ahead of curationId.
     */
    private RecommandClassInfo mRecommandClassInfo;
    private ImageView mIvScrollUp;
    /**
     * Running vertical scroll in pixels, summed from each onScrolled dy. It is reset to 0 on a
     * redraw and on a scroll-up click.
     */
    private int overallYScroll = 0;
    /**
     * Gates the avatar rotation Handler. It is written only by setUserVisibleHint.
     */
    boolean mbUserVisible = true;
    private String curationId;
    private LinearLayout layoutAutoProfileContainer;
    /**
     * Counts avatars added and is then used as the index into profileImageList for the next
     * rotated avatar. It wraps to 0 once it reaches mProfileMaxSize.
     */
    private int mProfileAutoIndex;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mLayoutNavigation;
    private ItemFilterInfo mItemFilterInfo;

    public RecommandListFragment(){}

    public static RecommandListFragment newInstance(RecommandClassInfo recommandClassInfo, String curationId) {
        RecommandListFragment fragment = new RecommandListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CURATION_INFO, recommandClassInfo);
        args.putString(ARG_CURATION_ID, curationId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created on the first valid response and reused for every later one.
     */
    private TypeCommonAdapter mCurationAdapter;
    private Response.CurationInfoRes mCurationRes;
    /**
     * The same list instance is handed to the adapter. It is cleared and refilled on each
     * response, and bookmark callbacks replace entries in place at the adapter position.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();
    private View mThisView;
    private RecyclerView mCurationRecyclerView;
    private TextView textViewToolbarTitle;
    private RelativeLayout layoutNoClass;
    private View mToolbarBackground;
    private View dividerToolbar;
    /**
     * App bar collapse distance (120dp in pixels) past which the toolbar title is shown.
     */
    private int titleThumbGabHeight = 0;
    /**
     * idx of the most recent request, used by the share button. It stays null when neither the
     * info argument nor the curation id was given.
     */
    private Integer mReqIdx = null;
    /**
     * Set after the first avatar setup, so later responses, such as those after a filter change,
     * neither rebuild the avatar row nor restart its rotation.
     */
    private boolean mbAutoProfile = false;
    /**
     * Size of profileImageList, the wrap bound for mProfileAutoIndex.
     */
    private int mProfileMaxSize;
    private int mProfileSize;
    /**
     * A negative right margin, so adjacent avatars overlap by 5dp.
     */
    private int mProfileRightMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must have been set through newInstance; getArguments() is dereferenced without
        // a check.
        mRecommandClassInfo = (RecommandClassInfo) getArguments().getSerializable(ARG_CURATION_INFO);
        curationId = getArguments().getString(ARG_CURATION_ID, null);

        // Avatar size and overlap are converted from dp once, using the hosting activity's display
        // metrics.
        mProfileSize = DisplayHelper.pxFromDp(getActivity(), 28);
        mProfileRightMargin = -DisplayHelper.pxFromDp(getActivity(), 5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_curation, container, false);
        bottomNavigationPadding();

        // initView must run before setListener and initLayoutParams, because both use the views it
        // looks up. The request is sent last so its response handler finds the views ready.
        initView();
        setListener();
        initRecyclerView();
        initLayoutParams();
        mThisView.findViewById(R.id.imageViewMapMarker).setVisibility(View.GONE);

        sendReqRecommandClassList();
        return mThisView;
    }

    private void initView() {
        imageViewBack = (ImageView) mThisView.findViewById(R.id.imageViewBack);
        imageViewShare = (ImageView) mThisView.findViewById(R.id.imageViewShare);
        dividerToolbar = mThisView.findViewById(R.id.dividerToolbar);
        textViewToolbarTitle = (TextView) mThisView.findViewById(R.id.textViewToolbarTitle);
        layoutAutoProfileContainer = (LinearLayout) mThisView.findViewById(R.id.layoutAutoProfileContainer);
        mIvScrollUp = (ImageView) mThisView.findViewById(R.id.imageViewScrollUp);
        layoutNoClass = (RelativeLayout) mThisView.findViewById(R.id.layoutNoClass);
        imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);

        mToolbarBackground = mThisView.findViewById(R.id.viewToolbarBackground);
        mLayoutNavigation = (RelativeLayout) mThisView.findViewById(R.id.layoutNavigationView);

        mAppBarLayout = (AppBarLayout) mThisView.findViewById(R.id.appBar);
    }

    private void initLayoutParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutNoClass.getLayoutParams();
        // Default 100dp offset for the empty-state layout. drawScrollType2 replaces it with header
        // height plus 160dp.
        params.topMargin = DisplayHelper.pxFromDp(getActivity(), 100);
        layoutNoClass.setLayoutParams(params);
    }

    private void initRecyclerView() {
        mCurationRecyclerView = (RecyclerView) mThisView.findViewById(R.id.curationClassRecyclerView);
        // Two spans per row. Positions 0 and 1 take the full width and every later position takes
        // one column, so positions 2 and 3 share a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0 || i == 1) {
                    return 2;
                }
                return 1;
            }
        });
        mCurationRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
    }

    private void setDefaultProfile() {
        // Static avatar row, used when there are at most five images. Each image is shown once and
        // in list order.
        if (mCurationRes == null || mCurationRes.curationInfo.profileImageList == null) {
            return;
        }

        int listSize = mCurationRes.curationInfo.profileImageList.size();
        for (int i = 0; i < listSize; i++) {
            CircleImageView circleImageView = new CircleImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mProfileSize, mProfileSize);
            // Only the last avatar drops the negative margin, so the overlap does not shift the
            // row's end.
            if (i == listSize - 1) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = mProfileRightMargin;
            }
            circleImageView.setLayoutParams(layoutParams);
            GlideWrapper.LoadImage(getActivity(), mCurationRes.curationInfo.profileImageList.get(i), circleImageView);
            layoutAutoProfileContainer.addView(circleImageView);
            mProfileAutoIndex ++;
        }
    }

    /**
     * One rotation step. The first call, with an empty container, adds images 0 to 4 and schedules
     * the next step. Later calls need exactly five children: they remove the rightmost, insert the
     * next image at the front and reschedule. It is reached only when the list has more than five
     * images.
     */
    private void setAutoProfile() {
        if (mCurationRes == null) {
            return;
        }

        if (mCurationRes.curationInfo.profileImageList != null) {
            mProfileMaxSize = mCurationRes.curationInfo.profileImageList.size();
            if (layoutAutoProfileContainer.getChildCount() != 0) {

                // Index 4 is the rightmost of the five avatars. From the second step on, the
                // layout transition installed by the previous step runs its DISAPPEARING fade on
                // this removal.
                layoutAutoProfileContainer.removeViewAt(4);
                // Pre-increment, then wrap. With seven images, a value of 6 is used as it is, and
                // the next step reaches 7 and resets to 0.
                if (++mProfileAutoIndex >= mProfileMaxSize) {
                    mProfileAutoIndex = 0;
                }

                CircleImageView circleImageView = new CircleImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mProfileSize, mProfileSize);
                layoutParams.rightMargin =  mProfileRightMargin;
                circleImageView.setLayoutParams(layoutParams);
                GlideWrapper.LoadImage(getActivity(), mCurationRes.curationInfo.profileImageList.get(mProfileAutoIndex), circleImageView);

                // The avatar fades in from alpha 0 to 255 over 2 s. A separate animator fading
                // from 255 to 0 is registered for the container's disappearing transition.
                ObjectAnimator appearingAnimator = ObjectAnimator.ofPropertyValuesHolder(circleImageView, PropertyValuesHolder.ofInt("alpha", 0, 255));
                appearingAnimator.setTarget(circleImageView);
                appearingAnimator.setDuration(2000);
                appearingAnimator.start();
                ObjectAnimator disappearingAnimator = ObjectAnimator.ofPropertyValuesHolder(circleImageView, PropertyValuesHolder.ofInt("alpha", 255, 0));
                disappearingAnimator.setDuration(2000);
                LayoutTransition layoutTransition = new LayoutTransition();
                // Keeps the transition from also animating layout changes in the container's
                // ancestors.
                layoutTransition.setAnimateParentHierarchy(false);
                layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnimator);
                layoutAutoProfileContainer.setLayoutTransition(layoutTransition);

                // The new avatar becomes child 0, and the former child 3 shifts to index 4. That
                // child is now last, so its right margin is reset to 0 to keep the trailing rule.
                layoutAutoProfileContainer.addView(circleImageView, 0);
                CircleImageView lastImageView = (CircleImageView) layoutAutoProfileContainer.getChildAt(4);
                layoutParams = (LinearLayout.LayoutParams) lastImageView.getLayoutParams();
                layoutParams.rightMargin = 0;
                lastImageView.setLayoutParams(layoutParams);
                // Each step schedules the next one, so the rotation continues until handleMessage
                // stops the chain.
                handlerAuto.sendEmptyMessageDelayed(0, 3000);
            } else {
                //first
                int count = 5;
                for (int i = 0; i < count; i++) {
                    CircleImageView circleImageView = new CircleImageView(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mProfileSize, mProfileSize);
                    if (i == count - 1) {
                        layoutParams.rightMargin = 0;
                    } else {
                        layoutParams.rightMargin = mProfileRightMargin;
                    }
                    circleImageView.setLayoutParams(layoutParams);
                    GlideWrapper.LoadImage(getActivity(), mCurationRes.curationInfo.profileImageList.get(i), circleImageView);
                    layoutAutoProfileContainer.addView(circleImageView);
                    mProfileAutoIndex ++;
                }
                handlerAuto.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. Each
     * message runs one rotation step. The chain stops when the activity is gone or finishing, or
     * when the fragment is not user-visible; setUserVisibleHint only records the flag and does not
     * reschedule.
     */
    public Handler handlerAuto = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                removeMessages(0);
                return;
            }

            if (!mbUserVisible) {
                removeMessages(0);
                return;
            }
            // Clears any other pending step before running this one, so only the step
            // setAutoProfile schedules stays queued.
            removeMessages(0);
            setAutoProfile();
        }
    };

    @Override
    public void onDestroyView() {
        if (handlerAuto != null) {
            // Drops the pending step so it cannot touch the avatar container after the view is
            // destroyed.
            handlerAuto.removeMessages(0);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mbUserVisible = isVisibleToUser;
    }

    /**
     * Full redraw, run for every valid response. It returns early until a response with
     * curationInfo has arrived.
     */
    private void drawScrollType2() {
        if (mCurationRes == null) {
            return;
        }
        if (mCurationRes.curationInfo == null) {
            return;
        }

        mThisView.findViewById(R.id.layoutProfileContainer).setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.layoutProfileBottomContainer).setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams navigationlayoutParams =(RelativeLayout.LayoutParams) mLayoutNavigation.getLayoutParams();
        // Moves the navigation bar below the status bar, since the header view covers the status
        // bar area.
        navigationlayoutParams.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
        mLayoutNavigation.setLayoutParams(navigationlayoutParams);
        mLayoutNavigation.setBackgroundColor(Color.WHITE);

        View viewHeader = mThisView.findViewById(R.id.viewHeader);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHeader.getLayoutParams();
        // Worked example: a 63 px status bar at density 3 gives 63 + 180 = 243 px. The empty-state
        // margin below then becomes 243 + 480 = 723 px.
        layoutParams.height = DisplayHelper.getStatusBarHeight(getActivity()) + DisplayHelper.pxFromDp(getActivity(), 60);
        viewHeader.setLayoutParams(layoutParams);
        viewHeader.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutNoClass.getLayoutParams();
        params.topMargin = layoutParams.height + DisplayHelper.pxFromDp(getActivity(), 160);
        layoutNoClass.setLayoutParams(params);

        mThisView.findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);
        mToolbarBackground.setAlpha(1f);

        textViewToolbarTitle.setAlpha(1f);
        // The title starts hidden and is shown by the offset listener once the app bar has
        // collapsed 120dp.
        textViewToolbarTitle.setVisibility(View.GONE);

        TextView textViewServerTime = (TextView) mThisView.findViewById(R.id.textViewServerTime);
        // Groups thousands, so 12345 is shown as "12,345".
        NumberFormat formatter = new DecimalFormat("#,###");

        // The server's totalHitCount comes first, then the profile image count. If both are null,
        // the text is left as it was.
        if (mCurationRes.curationInfo.totalHitCount != null) {
            textViewServerTime.setText(formatter.format(mCurationRes.curationInfo.totalHitCount) + "명 구경 중");
        } else {
            if (mCurationRes.curationInfo.profileImageList != null) {
                textViewServerTime.setText(formatter.format(mCurationRes.curationInfo.profileImageList.size()) + "명 구경 중");
            }
        }

        // Title order: a fixed default when the response has no recommandClassInfo, otherwise
        // title, then subTitle, then the same default.
        if (mCurationRes.recommandClassInfo == null) {
            textViewToolbarTitle.setText("다들 어떤 취미에 관심있는지 궁금해");
        } else {
            if (mCurationRes.title != null) {
                textViewToolbarTitle.setText(mCurationRes.title);
            } else {
                if (mCurationRes.subTitle != null) {
                    textViewToolbarTitle.setText(mCurationRes.subTitle);
                } else {
                    textViewToolbarTitle.setText("다들 어떤 취미에 관심있는지 궁금해");
                }
            }
        }

        List<ItemFilterInfo> mItemFilterInfoList = mCurationRes.curationInfo.itemFilterInfoList;
        // The list is cleared and then refilled, so it holds only the latest response while
        // keeping the instance the adapter holds.
        if (mObjectList != null && mObjectList.size() > 0) {
            mObjectList.clear();
        }

        mObjectList.addAll(mCurationRes.curationInfo.itemInfoList);
        // Both branches set the same headers, region tabs and coupons; only the first also creates
        // and attaches the adapter.
        if (mCurationAdapter == null) {
            mCurationAdapter = new TypeCommonAdapter(this, mObjectList);
            mCurationRecyclerView.setAdapter(mCurationAdapter);
            mCurationAdapter.setHeaderType(TypeCommonAdapter.HEADER_REGION_2, TypeCommonAdapter.HEADER_COUPON);
            mCurationAdapter.updateRegionInfo2(mItemFilterInfoList);
            mCurationAdapter.updateCouponInfo(mCurationRes.curationInfo.couponList);

        } else {
            mCurationAdapter.updateData(mObjectList);
            mCurationAdapter.setHeaderType(TypeCommonAdapter.HEADER_REGION_2, TypeCommonAdapter.HEADER_COUPON);
            mCurationAdapter.updateRegionInfo2(mItemFilterInfoList);
            mCurationAdapter.updateCouponInfo(mCurationRes.curationInfo.couponList);
        }

        Bundle bundle = new Bundle();
        bundle.putString("category", "interest_class");
        mCurationAdapter.setAnalyticsBundle(bundle);
        mCurationAdapter.setEventName("list_item_click");

        // A null object clears the region filter, and an ItemFilterInfo replaces it. Any other
        // type leaves the filter unchanged but still sends the request again. The local variable
        // shadows the field, so the field is assigned through RecommandListFragment.this.
        mCurationAdapter.setOnRegionTabClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                if (object == null) {
                    mItemFilterInfo = null;
                } else {
                    if (object instanceof ItemFilterInfo) {
                        ItemFilterInfo mItemFilterInfo = (ItemFilterInfo) object;
                        RecommandListFragment.this.mItemFilterInfo = mItemFilterInfo;
                    }
                }
                sendReqRecommandClassList();
            }
        });

        mCurationAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(final Object item, final Object position) {
                // Type code sent with the bookmark request: an ItemInfo's own itemType, "C" for a
                // ClassInfo, "S" for a StoreItemInfo, or null for anything else.
                String itemType = null;
                if (item instanceof ItemInfo) {
                    itemType = ((ItemInfo) item).itemType;
                } else if (item instanceof ClassInfo) {
                    itemType = "C";
                } else if (item instanceof  StoreItemInfo) {
                    itemType = "S";
                }

                mRequestCommon.requestBookMark(item, itemType, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean changed, String stateResult) {

                        // The position arrives as an Object and is parsed from its string form. It
                        // must be an integer index into mObjectList.
                        int pos = Integer.parseInt(position.toString());

                        Bundle args = new Bundle();
                        args.putString("category", "interest_class");

                        if (item instanceof ItemInfo) {
                            ItemInfo itemInfo = (ItemInfo) item;
                            if (StringUtils.isItemTypeClass(itemInfo.itemType)) {
                                // The bookmark flag is stored as "Y" or "N" from changed. The
                                // wishlist analytics event is sent only when changed is true.
                                itemInfo.classInfo.bookMarked = changed ? "Y" : "N";
                            } else if (StringUtils.isItemTypeStore(itemInfo.itemType)) {
                                itemInfo.storeItemInfo.bookMarked = changed ? "Y" : "N";
                            }
                            mObjectList.set(pos, itemInfo);

                            if (changed) {
                                Analytics.send(getActivity(), itemInfo, args, "list_add_wishlist");
                            }

                        } else if (item instanceof ClassInfo) {
                            ClassInfo classInfo = (ClassInfo) item;
                            classInfo.bookMarked = changed ? "Y" : "N";
                            mObjectList.set(pos, classInfo);

                            if (changed) {
                                Analytics.send(getActivity(), classInfo, args, "list_add_wishlist");
                            }

                        } else if (item instanceof StoreItemInfo) {
                            StoreItemInfo storeItemInfo = (StoreItemInfo) item;
                            storeItemInfo.bookMarked = changed ? "Y" : "N";
                            mObjectList.set(pos, storeItemInfo);
                            
                            if (changed) {
                                Analytics.send(getActivity(), storeItemInfo, args, "list_add_wishlist");
                            }
                        }

                        // The whole list is pushed back so the adapter redraws the updated
                        // bookmark state.
                        mCurationAdapter.updateData(mObjectList);
                    }
                });
            }
        });

        titleThumbGabHeight = DisplayHelper.pxFromDp(getActivity(), 120);
        overallYScroll = 0;
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. Its absolute value is compared with the 120dp threshold.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int offset = verticalOffset;
                offset = Math.abs(offset);
                if (offset >= titleThumbGabHeight) {
                    textViewToolbarTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewToolbarTitle.setVisibility(View.GONE);
                }
            }
        });

        // The scroll-up button shows once the summed scroll passes 500dp in pixels.
        final int scrollGab = DisplayHelper.pxFromDp(getContext(), 500);
        overallYScroll = 0;

        mCurationRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallYScroll = overallYScroll + dy;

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
                // Expands the app bar as well as scrolling, because the list sits below the
                // collapsible app bar.
                mAppBarLayout.setExpanded(true);
                mCurationRecyclerView.scrollToPosition(0);
                overallYScroll = 0;
            }
        });

        // One-time avatar setup. It clears any existing avatars and pending step, then uses a
        // static row for at most five images and rotation for more. A null list goes to
        // setAutoProfile, which does nothing in that case.
        if (!mbAutoProfile) {
            if (layoutAutoProfileContainer != null && layoutAutoProfileContainer.getChildCount() != 0) {
                layoutAutoProfileContainer.removeAllViews();
                handlerAuto.removeMessages(0);
            }

            if (mCurationRes.curationInfo.profileImageList != null && mCurationRes.curationInfo.profileImageList.size() <= 5) {
                setDefaultProfile();
            } else {
                setAutoProfile();
            }

            mbAutoProfile = true;
        }
    }

    /**
     * Order matters: drawScrollType2 creates the adapter, and setAdapterListener returns early
     * without one.
     */
    private void checkCurationTypeView() {
        drawScrollType2();
        drawCommon();
        setAdapterListener();
    }


    /**
     * setOnScrollListener and setOnClickListener each hold a single listener, so these replace the
     * ones drawScrollType2 installed. After a redraw, the scroll-up click scrolls to the top
     * without expanding the app bar. The toolbar is also set to its opaque look with the dark back
     * arrow.
     */
    private void setAdapterListener() {
        if (mCurationAdapter == null) {
            return;
        }

        try {
            overallYScroll = 0;
            final int scrollGab = DisplayHelper.pxFromDp(getContext(), 500);
            mCurationRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    overallYScroll = overallYScroll + dy;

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
                    mCurationRecyclerView.scrollToPosition(0);
                    overallYScroll = 0;
                }
            });

            mToolbarBackground.setAlpha(1f);
            imageViewBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
            dividerToolbar.setVisibility(View.VISIBLE);
            dividerToolbar.setAlpha(1f);

        } catch (Exception e) {

        }
    }

    /**
     * Builds the request from the user id, the curation idx and the current region filter, which
     * is null until a tab is chosen. With no info argument, curationId must be numeric for
     * Integer.valueOf.
     */
    private void sendReqRecommandClassList() {
        Request.ReqRecommandItemList mRequest = new Request.ReqRecommandItemList();
        mRequest.userId = UserInfoManager.getUserId(getContext());

        if (mRecommandClassInfo != null) {
            mRequest.idx = mRecommandClassInfo.idx;
        } else {
            if (curationId != null) {
                mRequest.idx = Integer.valueOf(curationId);
            }
        }

        // Recorded before sending, so sharing uses the requested idx whether or not a response
        // arrives.
        mReqIdx = mRequest.idx;

        mRequest.itemFilterInfo = mItemFilterInfo;

        mRequestCommon.showLoadingDlg();
        // The callback runs on the Looper of the calling thread and always dismisses the loading
        // dialog first. A null or invalid response leaves the previous data and views unchanged.
        mRequestCommon.send(ServerList.URL_APP_MAIN, mRequest, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                mRequestCommon.dismissLoadingDlg();
                Response.CurationInfoRes rsp = (Response.CurationInfoRes)message.obj;
                if (rsp == null) {
                    return false;
                }

                if (Const.isResponseValidate(rsp.result)) {
                    mCurationRes = rsp;
                    checkCurationTypeView();
                }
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
            case R.id.imageViewShare :
                // Sharing needs a curation idx, so the tap does nothing until a request has set
                // one.
                if (mReqIdx != null) {
                    InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CURATION, null, mReqIdx).show(getChildFragmentManager(), null);
                }
                break;

        }
    }

    private void drawCommon() {

    }

}
