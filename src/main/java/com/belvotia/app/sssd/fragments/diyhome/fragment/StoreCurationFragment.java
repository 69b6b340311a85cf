/*
 * Shows one store curation page as a two-column grid of classes, store items or recommendations.
 * On view creation it logs a page view, wires the back and share buttons and requests the curation
 * from the server, using the index from the arguments. A successful response sets mbHeader (a
 * thumbnail exists) and mbCoupon (coupons exist), then builds the layout manager, places views
 * below the status bar and installs HomeClassRecommendAdapter, all of which read those two flags.
 * After that, scrolling fades the toolbar in. Taps and bookmark toggles from the adapter open
 * detail screens or send bookmark requests, and write the new "Y"/"N" state back into the curation
 * arrays before handing the arrays to the adapter again.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HomeClassRecommendAdapter;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreCurationFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;
    private ImageView mIvBack;
    private RecyclerView mCategoryView;
    private View mToolBarContainer;
    private TextView textViewMainTitle;
    private RelativeLayout mSpaceHeaderView;
    private ImageView imageViewShare;
    private ImageView imageViewScrollUp;
    /**
     * Curation index from newInstance or the arguments. When it is 0, the page-view event carries
     * no list_id.
     */
    private int mCurationIdex;
    /**
     * Set only after a successful response and null until then. setAdapter and the share click
     * return early while it is null.
     */
    private Response.CurationInfoRes mCurationInfo;
    private RequestCommon mRequestCommon;
    private List<StoreItemInfo> mStoreItemInfo = new ArrayList<>();
    /**
     * True when the response has a non-empty thumbnail URL. It controls the toolbar fade, the
     * header and toolbar height, and, with mbCoupon, the full-width first grid row.
     */
    private boolean mbHeader;
    /**
     * Set when the curation has at least one coupon. With mbHeader, it makes the adapter show a
     * header row at position 0.
     */
    private boolean mbCoupon;
    private HomeClassRecommendAdapter mHomeClassRecommendAdapter;
    /**
     * Running sum of vertical scroll deltas, updated only while mbHeader is true. updateTitleBarUI
     * turns it into an alpha value.
     */
    private int mScrollY = 0;
    /**
     * Shared with the adapter through setAnalyticsBundle. The response sets "category" on it, and
     * the bookmark callbacks put "category2" and "list_id" into this same instance, so later
     * events sent with it carry those keys too.
     */
    private Bundle mAnalyticsBundle = new Bundle();

    /**
     * Android recreates fragments through this public no-argument constructor, which is why state
     * travels in the arguments rather than in constructor parameters.
     */
    public StoreCurationFragment()
    {

    }

    /**
     * The index is kept in the arguments and a field, and sent as curationIdx in the request and
     * as list_id in analytics.
     */
    public static StoreCurationFragment newInstance(int index) {
        StoreCurationFragment fragment = new StoreCurationFragment();
        fragment.mCurationIdex = index;
        Bundle args = new Bundle();
        // The field set just above is lost when Android recreates the fragment. onCreate reads the
        // index back from this argument so it survives.
        args.putInt("curationIdx", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( getArguments() != null )
        {
            // The current field value is the default, so a missing key keeps whatever newInstance
            // stored.
            mCurationIdex = getArguments().getInt("curationIdx", mCurationIdex);
        }
        // Guarded so the request helper is created once per fragment instance and reused by the
        // curation request and every bookmark request.
        if( mRequestCommon == null)
        {
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mThisView = inflater.inflate(R.layout.fragment_store_curation_layout, container, false);

        // Analytics failures are swallowed so they cannot stop the view from being built. For
        // index 12 the event carries category "store" and list_id "12".
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", "store");
            if( mCurationIdex != 0 )   bundle.putString("list_id", ""+mCurationIdex);
            Analytics.send(this.getActivity(),null, bundle, "curation_page_view" );
        }catch (Exception e) {}

        bottomNavigationPadding();
        // initView must run first, because setListener and the response handler dereference the
        // view fields it fills.
        initView();
        setListener();
        requestCurationInfo();
        return mThisView;
    }

    private void initView()
    {
        mIvBack = mThisView.findViewById(R.id.imageViewBack);
        mToolBarContainer = mThisView.findViewById(R.id.viewToolbarBackground);
        mCategoryView = mThisView.findViewById(R.id.recyclerViewCategory);
        textViewMainTitle = mThisView.findViewById(R.id.textViewMainTitle);
        mSpaceHeaderView = mThisView.findViewById(R.id.view_header);
        imageViewShare = mThisView.findViewById(R.id.imageViewShare);
        imageViewScrollUp = mThisView.findViewById(R.id.imageViewScrollUp);
    }

    /**
     * Puts the back and share icons 11 dp below the status bar and the title 15 dp below it. This
     * reads mbHeader, so it only runs from the response handler after the flag is set.
     */
    private void setViewLayoutParams()
    {
        ImageView ivBack = mThisView.findViewById(R.id.imageViewBack);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        params.topMargin = DisplayHelper.getStatusBarHeight(getContext()) + DisplayHelper.pxFromDp(getContext(), 11);
        ivBack.setLayoutParams(params);

        ImageView imageViewShare = mThisView.findViewById(R.id.imageViewShare);
        params = (RelativeLayout.LayoutParams) imageViewShare.getLayoutParams();
        params.topMargin = DisplayHelper.getStatusBarHeight(getContext()) + DisplayHelper.pxFromDp(getContext(), 11);
        imageViewShare.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) textViewMainTitle.getLayoutParams();
        params.topMargin = DisplayHelper.getStatusBarHeight(getContext()) + DisplayHelper.pxFromDp(getContext(), 15);
        textViewMainTitle.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) mSpaceHeaderView.getLayoutParams();
        // With a header image, the spacer and toolbar get a fixed height of status bar plus 50 dp.
        // For example, a 72 px status bar plus 150 px (50 dp at 3x density) gives 222 px. Without
        // one, they keep their layout height and only move below the status bar.
        if( mbHeader ) {
            params.height = DisplayHelper.getStatusBarHeight(getContext()) + DisplayHelper.pxFromDp(getContext(), 50);
        }else {
            params.topMargin = DisplayHelper.getStatusBarHeight(getContext());
        }

        mSpaceHeaderView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) mToolBarContainer.getLayoutParams();
       if( mbHeader ) {
           params.height = DisplayHelper.getStatusBarHeight(getContext()) + DisplayHelper.pxFromDp(getContext(), 50);
       }else {
           params.topMargin = DisplayHelper.getStatusBarHeight(getContext());
       }
        mToolBarContainer.setLayoutParams(params);
    }

    private void initManager()
    {

        GridLayoutManager layoutManager = null;
        // When a header row exists, position 0 spans both columns and every later item takes one.
        // Five items then lay out as one full row followed by two rows of two.
        if( mbHeader || mbCoupon ) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) return 2;
                    return 1;
                }
            });
        }else{
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }

        mCategoryView.setLayoutManager(layoutManager);

        // The listener is used here for scroll tracking and the scroll-up button.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling back up, so mScrollY falls toward 0 and the
                // toolbar fades out again.
                if( mbHeader ){
                    mScrollY += dy;
                    updateTitleBarUI();
                }
            }
        };
        // Tapping the scroll-up image smooth-scrolls the grid back to its first position.
        scrollListener.setScrollUp(imageViewScrollUp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCategoryView.smoothScrollToPosition(0);

            }
        });
        mCategoryView.addOnScrollListener(scrollListener);
    }

    private void setAdapter()
    {
        if( mCurationInfo == null )     return;
        if( mCurationInfo.curationInfo == null )    return;

        CurationInfo curationInfo = mCurationInfo.curationInfo;
        if( curationInfo != null ) {
            textViewMainTitle.setText(curationInfo.title);
        }

        boolean bHeader = false;
        // Passed to the adapter as its header flag whenever either a header image or coupons
        // exist.
        if( mbHeader || mbCoupon )    bHeader = true;

        if( bHeader ){
            // Clearing the padding lets the full-width first row reach the edges of the list.
            mCategoryView.setPadding( 0,0,0,0);
        }

        // Any of the three arrays may be null. The click and bookmark handlers below check each
        // one before indexing it.
        mHomeClassRecommendAdapter = new HomeClassRecommendAdapter(this, curationInfo.recommandClassInfo, curationInfo.classList, curationInfo.storeItemList, true, bHeader);
        if( mbHeader || mbCoupon ){
            mHomeClassRecommendAdapter.setHeaderData(curationInfo);
        }

        // The adapter receives the curation index, the shared analytics bundle and the event name
        // for its own click events.
        mHomeClassRecommendAdapter.setCurationIdx(mCurationIdex);
        mHomeClassRecommendAdapter.setAnalyticsBundle(mAnalyticsBundle);
        mHomeClassRecommendAdapter.setEventName("list_item_click");

        mHomeClassRecommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // The clicked position indexes into the class list, or else the store item list,
                // and into recommendations when they are non-null.
                int position = (int) object;
                if( curationInfo.classList != null){
                    ClassInfo itemClass = curationInfo.classList[position];
                    // A bookmark change made on the detail screen is written back into the same
                    // array element and pushed to the adapter, so the card shows the new state on
                    // return.
                    SingleFragmentActivity.startClassDetail(getActivity(), itemClass.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bBookmark, String idx) {
                            if( bBookmark ){
                                curationInfo.classList[position].bookMarked = "Y";
                            }else{
                                curationInfo.classList[position].bookMarked = "N";
                            }

                            mHomeClassRecommendAdapter.setClassInfo(curationInfo.classList);
                        }
                    });
                }else if( curationInfo.storeItemList != null) {
                    StoreItemInfo itemStore = curationInfo.storeItemList[position];
                    SingleFragmentActivity.startStoreItemDetail(getActivity(), itemStore.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bBookmark, String idx) {
                            int position = (int) object;
                            if( bBookmark ){
                                curationInfo.storeItemList[position].bookMarked = "Y";
                            }else{
                                curationInfo.storeItemList[position].bookMarked = "N";
                            }
                            mHomeClassRecommendAdapter.setStoreItemInfos(curationInfo.storeItemList);
                        }
                    });
                }

                if( curationInfo.recommandClassInfo != null){
                    RecommandClassInfo recommandClassInfo = curationInfo.recommandClassInfo[position];
                    // Type "C" opens class detail without a bookmark callback, and "S" opens store
                    // item detail with one. Any other type opens nothing.
                    if( "C".equals(recommandClassInfo.type)) {
                        SingleFragmentActivity.startClassDetail(getActivity(), recommandClassInfo.idx);

                    }else if( "S".equals(recommandClassInfo.type)) {
                        SingleFragmentActivity.startStoreItemDetail(getActivity(), recommandClassInfo.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean bBookmark, String idx) {
                                if( bBookmark ){
                                    curationInfo.recommandClassInfo[position].bookMarked = "Y";
                                }else{
                                    curationInfo.recommandClassInfo[position].bookMarked = "N";
                                }
                                mHomeClassRecommendAdapter.setRecommnadClassInfo(curationInfo.recommandClassInfo);
                            }
                        });
                    }
                }
            }
        });

        // The adapter reports a bookmark toggle with the item and its position. The request type,
        // "C" or "S", depends on which array is non-null, checked in the same order as the click
        // handler.
        mHomeClassRecommendAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object item, Object position) {

                if( curationInfo == null )      return;

                if( curationInfo.classList != null) {
                    mRequestCommon.requestBookMark(item, "C", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bBookmark, String idx) {
                            // The position arrives as an Object and is parsed from its string
                            // form, so an Integer 3 becomes "3" and then 3.
                            int nPosition = Integer.parseInt(position.toString());
                            // The wishlist event is sent only when the bookmark is turned on.
                            // Turning it off only updates the stored state and the adapter.
                            if( bBookmark ){
                                curationInfo.classList[nPosition].bookMarked = "Y";

                                Bundle evenBundle = mAnalyticsBundle;
                                evenBundle.putString("category2","class");
                                evenBundle.putString("list_id", String.valueOf(mCurationIdex));
                                Analytics.send(getContext(), curationInfo.classList[nPosition], evenBundle,"list_add_wishlist");

                            }else{
                                curationInfo.classList[nPosition].bookMarked = "N";
                            }

                            mHomeClassRecommendAdapter.setClassInfo(curationInfo.classList);
                        }
                    });
                }else if( curationInfo.storeItemList != null) {
                    mRequestCommon.requestBookMark(item, "S", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bBookmark, String idx) {
                            int nPosition = Integer.parseInt(position.toString());
                            if( bBookmark ){
                                curationInfo.storeItemList[nPosition].bookMarked = "Y";

                                Bundle evenBundle = mAnalyticsBundle;
                                evenBundle.putString("category2","store");
                                evenBundle.putString("list_id", String.valueOf(mCurationIdex));
                                Analytics.send(getContext(), curationInfo.storeItemList[nPosition], evenBundle,"list_add_wishlist");

                            }else{
                                curationInfo.storeItemList[nPosition].bookMarked = "N";
                            }
                            mHomeClassRecommendAdapter.setStoreItemInfos(curationInfo.storeItemList);
                        }
                    });
                }else if( curationInfo.recommandClassInfo != null){
                    mRequestCommon.requestBookMark(item, "C", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bBookmark, String idx) {
                            int nPosition = Integer.parseInt(position.toString());
                            if( bBookmark ){
                                curationInfo.recommandClassInfo[nPosition].bookMarked = "Y";
                                Bundle evenBundle = mAnalyticsBundle;
                                evenBundle.putString("category2","class");
                                evenBundle.putString("list_id", String.valueOf(mCurationIdex));
                                Analytics.send(getContext(), curationInfo.recommandClassInfo[nPosition], evenBundle,"list_add_wishlist");

                            }else{
                                curationInfo.recommandClassInfo[nPosition].bookMarked = "N";
                            }

                            mHomeClassRecommendAdapter.setRecommnadClassInfo(curationInfo.recommandClassInfo);
                        }
                    });
                }
            }
        });

        // Attached last, after both listeners are set on the adapter.
        mCategoryView.setAdapter(mHomeClassRecommendAdapter);
    }

    private void setListener()
    {
        // Both buttons go to the same onClick, which switches on the view id.
        mIvBack.setOnClickListener(this::onClick);
        imageViewShare.setOnClickListener(this::onClick);
    }

    // Fades the toolbar in as the list scrolls past the header image
    private void updateTitleBarUI()
    {
        // For example, 250 px of scroll gives an alpha of 0.25, and 600 px gives 0.6.
        float alpha = (float) mScrollY/1000;

        {
            mToolBarContainer.setAlpha( alpha);
            textViewMainTitle.setAlpha( alpha );

            // Below half opacity the toolbar is mostly see-through over the header image, so the
            // icons are white. From 0.5 up they switch to black. The share icon and colours change
            // only with a header image, while the back arrow changes either way.
            if( alpha < (float)0.5){
                mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28);
                if( mbHeader ) {
                    imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
                    changeColorWhite();
                }
            }else{
                mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
                if( mbHeader ) {
                    imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
                    changeColorBlack();
                }
            }
        }
    }

    private void requestCurationInfo()
    {
        Request.ReqStoreCurationInfo reqStoreCurationInfo = new Request.ReqStoreCurationInfo();
        // The request carries the curation index and the current user's id.
        reqStoreCurationInfo.curationIdx = mCurationIdex;
        reqStoreCurationInfo.userId = UserInfoManager.getUserId(getActivity());

        // The back button is hidden while loading. The handler restores it before looking at the
        // result, so it comes back even on failure or a null message.
        mThisView.findViewById(R.id.imageViewBack).setVisibility(View.GONE);
        mRequestCommon.showLoadingDlg();
        // The Handler is created on the thread running onCreateView, the main thread, so
        // handleMessage may touch views directly.
        mRequestCommon.send(ServerList.URL_APP_MAIN, reqStoreCurationInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mRequestCommon.dismissLoadingDlg();
                mThisView.findViewById(R.id.imageViewBack).setVisibility(View.VISIBLE);

                if( msg != null)
                {
                    Response.CurationInfoRes curationInfoRes = (Response.CurationInfoRes) msg.obj;
                    // Only a result of "s", in either case, counts as success. Any other result
                    // leaves the screen as it was, apart from the restored back button and the
                    // dismissed loading dialog.
                    if( curationInfoRes != null && curationInfoRes.result != null && curationInfoRes.result.equalsIgnoreCase("s"))
                    {
                        mCurationInfo = curationInfoRes;
                        if( mCurationInfo != null ){
                            Analytics.sendFirebaseCurationV4(getActivity(), mCurationInfo.title, ""+mCurationIdex );
                        }
                        if( mCurationInfo != null && mCurationInfo.curationInfo != null ) {
                            // Share is offered only for a positive curation idx, since the share
                            // dialog is built from that idx.
                            if( mCurationInfo.curationInfo.idx > 0 ) {
                                imageViewShare.setVisibility(View.VISIBLE);
                            }else{
                                imageViewShare.setVisibility(View.GONE);
                            }
                        }else{
                            imageViewShare.setVisibility(View.GONE);
                        }

                        String imageUrl = null;
                        if( mCurationInfo != null && mCurationInfo.curationInfo != null && mCurationInfo.curationInfo.thumbUrl != null )
                        {
                            imageUrl = mCurationInfo.curationInfo.thumbUrl;
                        }

                        // Without a thumbnail, the page shows the plain spacer, keeps the toolbar
                        // background transparent with the title fully visible, and uses black
                        // icons.
                        if( imageUrl == null || TextUtils.isEmpty(imageUrl))
                        {
                            mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
                            mSpaceHeaderView.setVisibility(View.VISIBLE);
                            mbHeader = false;
                            mToolBarContainer.setAlpha(0);
                            textViewMainTitle.setAlpha(1);
                            imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
                            changeColorBlack();
                        }else {
                            mSpaceHeaderView.setVisibility(View.GONE);
                            // On the first load mScrollY is 0, so the fade starts fully
                            // transparent with a white back arrow over the header image.
                            updateTitleBarUI();
                            mbHeader = true;
                            changeColorWhite();
                            imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
                        }

                       if( mCurationInfo != null && mCurationInfo.curationInfo != null )
                        {
                            if(mCurationInfo.curationInfo.couponList != null && mCurationInfo.curationInfo.couponList.length > 0 )
                            {
                                mbCoupon = true;
                            }
                        }

                        // Later analytics events use the server's category name when it has one,
                        // and "curation" otherwise.
                        if( mCurationInfo != null && mCurationInfo.curationInfo != null && mCurationInfo.curationInfo.fbCategoryName != null) {
                            mAnalyticsBundle.putString("category", mCurationInfo.curationInfo.fbCategoryName);
                        }else{
                            mAnalyticsBundle.putString("category", "curation");
                        }

                        // This order matters. The layout manager and margins read the mbHeader and
                        // mbCoupon values set above, and the adapter is attached only after the
                        // layout manager is in place.
                        initManager();
                        setViewLayoutParams();
                        setAdapter();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack: {
                goBack();
                break;
            }
            case R.id.imageViewShare: {
                // The share dialog needs the curation idx, so nothing opens before the data has
                // loaded. The dialog is shown in the child fragment manager without a tag.
                if( mCurationInfo == null )         return;
                if( mCurationInfo.curationInfo == null )         return;

                InviteFriendShareDialogFragment dialog = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CURATION_STORE, null, mCurationInfo.curationInfo.idx);
                dialog.show(getChildFragmentManager(), null);
                break;
            }
        }
    }
}
