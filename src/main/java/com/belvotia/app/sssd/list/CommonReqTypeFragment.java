/*
 * Loads one server-defined list of items and shows it as a two-column grid under an optional image
 * or web header and a row of filter tabs. The request index comes from the requestType argument.
 * Every response is stored in mCurationRes and fed through setTitle, then setAdapter, then
 * drawRecyclerView. A filter tab click stores the chosen ItemFilterInfo and sends the request
 * again. setTabSelector, when called before the first response, picks the tab that is selected
 * first. Bookmark toggles go to the server and then update the shared item list in place.
 */
package com.belvotia.app.sssd.list;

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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonReqTypeFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;
    private ImageView imageViewBack, imageViewShare;

    private TextView textViewToolbarTitle;
    private ImageView mIvScrollUp;
    private View mToolbarBackground;
    private RelativeLayout mLayoutNavigation;
    private AppBarLayout mAppBarLayout;

    /**
     * Backing list for the grid items; the same instance is cleared and refilled on each response
     * and patched in place after a bookmark change.
     */
    private ArrayList<Object> mObjectList = new ArrayList();

    /**
     * Pixel distance (500dp) the list must scroll before the scroll-to-top button appears.
     */
    private int mScrollGab;

    private RecyclerView mCommonRecyclerView;

    /**
     * True when no image header is shown (web or tabs-only header), which keeps the toolbar fully
     * opaque and disables the scroll fade.
     */
    public boolean isHideBanner = false;
    /**
     * Running sum of vertical scroll deltas; reset by hand wherever the list jumps to the top,
     * because a jump reports no distance as dy.
     */
    private int overallYScroll = 0;
    /**
     * Scroll distance at which the toolbar becomes fully opaque; starts at 120dp and is recomputed
     * from the header image size when one is shown.
     */
    private int titleThumbGabHeight = 0;

    private Response.CurationInfoRes mCurationRes;
    private View dividerToolbar;
    private TypeCommonAdapter mTypeCommonAdapter;
    private List<ItemFilterInfo> itemFilterInfoList;
    /**
     * Filter sent with each request; null means no filter. Set by tab clicks and setTabSelector,
     * and cleared when the preselected tab cannot be resolved.
     */
    private ItemFilterInfo mItemFilterInfo;

    /**
     * Pending region code and main category id from setTabSelector, used only to find the first
     * selected tab; cleared once applied.
     */
    private String mCcode = null;
    private String mSmid = null;

    /**
     * Guards the preselection so that it is applied only once, on the first adapter creation.
     */
    private boolean mbChangeTab = false;

    private OnCompleteListenerParam mBookMarkClickListener;

    /**
     * Position in itemFilterInfoList of the tab to preselect; stays 0 when nothing matches.
     */
    private int mDefaultSelectIndex = 0;

    private String mItemType, mRequestType;


    /**
     * Both values are stored in fields and in the arguments. mRequestType becomes the numeric idx of every request.
     */
    public static CommonReqTypeFragment newInstance(String itemType, String requestType){
        CommonReqTypeFragment fragment = new CommonReqTypeFragment();
        fragment.mItemType = itemType;
        fragment.mRequestType = requestType;
        Bundle args = new Bundle();
        args.putString("itemType", itemType);
        args.putString("requestType", requestType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read back here so that a fragment recreated by the system, whose fields
        // start empty, still knows its item and request types.
        mThisView = inflater.inflate(R.layout.fragment_common_req_type_layout, container, false);
        if (getArguments() != null) {
            mItemType = getArguments().getString("itemType");
            mRequestType = getArguments().getString("requestType");
        }
        // Views must be bound before setTitle and the scroll listener use them, and the
        // RecyclerView must exist before the request is sent, because the response callback
        // attaches the adapter to it.
        bottomNavigationPadding();
        mScrollGab = DisplayHelper.pxFromDp(getContext(), 500);

        titleThumbGabHeight = DisplayHelper.pxFromDp(getActivity(), 120); // 썸네일과 컨텐츠 사이의 간격

        initView();
        setListener();
        setTitle();

        initRecyclerView();
        requestCommonType();

        return mThisView;
    }

    private void initRecyclerView(){
        mCommonRecyclerView = mThisView.findViewById(R.id.curationClassRecyclerView);
        // Change animations are turned off so that rebinding a row after a bookmark toggle does
        // not flash.
        mCommonRecyclerView.setHasFixedSize(true);

        RecyclerView.ItemAnimator animator = mCommonRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mCommonRecyclerView.getItemAnimator().setChangeDuration(0);
    }

    private void initView(){
        imageViewBack = mThisView.findViewById(R.id.imageViewBack);
        imageViewShare = mThisView.findViewById(R.id.imageViewShare);
        dividerToolbar = mThisView.findViewById(R.id.dividerToolbar);
        textViewToolbarTitle = mThisView.findViewById(R.id.textViewToolbarTitle);

        mIvScrollUp = mThisView.findViewById(R.id.imageViewScrollUp);

        imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);


        mToolbarBackground = mThisView.findViewById(R.id.viewToolbarBackground);
        mLayoutNavigation = mThisView.findViewById(R.id.layoutNavigationView);

        mAppBarLayout = mThisView.findViewById(R.id.appBar);
    }

    private void setTitle(){
        // Title falls back from curation title to subtitle; with no response yet (as in
        // onCreateView) the else branch runs and hides the share button.
        if(mCurationRes != null && mCurationRes.curationInfo != null && mCurationRes.curationInfo.title != null){
            textViewToolbarTitle.setText(mCurationRes.curationInfo.title);
            textViewToolbarTitle.setVisibility(View.VISIBLE);
        }else if(mCurationRes != null && mCurationRes.curationInfo != null && mCurationRes.curationInfo.subTitle != null){
            textViewToolbarTitle.setText(mCurationRes.curationInfo.subTitle);
            textViewToolbarTitle.setVisibility(View.VISIBLE);
        }else{
            // For request type "7" a fixed toolbar title is shown.
            if(mRequestType != null && mRequestType.equalsIgnoreCase(String.valueOf(7))){
                textViewToolbarTitle.setText("티켓");
                textViewToolbarTitle.setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.imageViewShare).setVisibility(View.GONE);
            }
            mThisView.findViewById(R.id.imageViewShare).setVisibility(View.GONE);
        }
    }

    private void drawRecyclerView(){
        /**
         * 디폴트 : -6
         * 일반 : -3
         * HTML : -5
         *
         */
        if(mCurationRes.curationInfo != null && mCurationRes.curationInfo.imageWidth != null && mCurationRes.curationInfo.imageHeight != null){
            isHideBanner = false;

            mTypeCommonAdapter.setHeaderType(TypeCommonAdapter.HEADER_IMAGE, TypeCommonAdapter.HEADER_REGION_2);
            mTypeCommonAdapter.updateImageInfo(mCurationRes.curationInfo.thumbUrl, mCurationRes.curationInfo.imageWidth, mCurationRes.curationInfo.imageHeight);
            // Example: if the scaled header image were 720px tall and 50dp were 150px, the toolbar
            // reaches full opacity after 570px of scroll.
            titleThumbGabHeight = DisplayHelper.getResizeHeight(DisplayHelper.getDeviceWidth(getActivity()), mCurationRes.curationInfo.imageWidth, mCurationRes.curationInfo.imageHeight) - DisplayHelper.pxFromDp(getActivity(), 50); // 헤더 이미지가 가려지는 스크롤 위치
        }else if(mCurationRes != null && mCurationRes.curationInfo != null && mCurationRes.curationInfo.htmlUrl != null){
            mTypeCommonAdapter.setHeaderType(TypeCommonAdapter.HEADER_WEBVIEW, TypeCommonAdapter.HEADER_REGION_2);
            mTypeCommonAdapter.updateWebViewUrl(mCurationRes.curationInfo.htmlUrl);
            isHideBanner = true;
        }else{
            // With neither image size nor HTML URL, only the filter tabs form the header, and
            // isHideBanner keeps its prior value.
            mTypeCommonAdapter.setHeaderType(TypeCommonAdapter.HEADER_REGION_2);
        }
    }

    private void setAdapter(){

        // Items are only loaded when the response carries a filter list; without one the grid is
        // emptied.
        if(mCurationRes != null && mCurationRes.curationInfo != null && mCurationRes.curationInfo.itemFilterInfoList != null){
            itemFilterInfoList = mCurationRes.curationInfo.itemFilterInfoList;

            if(mObjectList != null && mObjectList.size() > 0)
                mObjectList.clear();

            if(mCurationRes != null && mCurationRes.curationInfo != null && mCurationRes.curationInfo.itemInfoList != null)
                mObjectList.addAll(mCurationRes.curationInfo.itemInfoList);
        }else{
            if(mObjectList != null && mObjectList.size() > 0)
                mObjectList.clear();
        }

        if(mTypeCommonAdapter == null){
            // First response only: builds the adapter, the grid and the toolbar layout. Later
            // responses take the else branch and just push new header and data.
            mTypeCommonAdapter = new TypeCommonAdapter(this, mObjectList);
            mTypeCommonAdapter.setHeaderType(TypeCommonAdapter.HEADER_REGION_2);
            // Defaults to the hidden-banner layout; drawRecyclerView flips it to false when an
            // image header is available.
            isHideBanner = true;
            drawRecyclerView();

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(mSpanSizeListener);
            mCommonRecyclerView.setLayoutManager(gridLayoutManager);

            // Applies the tab found in requestCommonType once, passing the index plus one to
            // setDefaultSelect. The selectors are then cleared so later responses do not reselect
            // it.
            if((mSmid != null || mCcode != null) && !mbChangeTab) {
                mTypeCommonAdapter.setDefaultSelect(mDefaultSelectIndex + 1);
                mbChangeTab = true;
                mSmid = null;
                mCcode = null;
            }

            // Without an image header, the list is pushed below the status bar plus 50dp so that
            // it does not slide under the opaque toolbar.
            if(isHideBanner == true){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarBackground.getLayoutParams();
                layoutParams.height = (int) (DisplayHelper.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.height_toolbar));
                mToolbarBackground.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsNavi = (RelativeLayout.LayoutParams) mLayoutNavigation.getLayoutParams();
                layoutParamsNavi.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
                mLayoutNavigation.setLayoutParams(layoutParamsNavi);

                LinearLayout.LayoutParams layoutParamsRecycler = (LinearLayout.LayoutParams) mCommonRecyclerView.getLayoutParams();
                layoutParamsRecycler.topMargin = DisplayHelper.getStatusBarHeight(getActivity()) + DisplayHelper.pxFromDp(getActivity(), 50);
                mCommonRecyclerView.setLayoutParams(layoutParamsRecycler);

                textViewToolbarTitle.setAlpha(0);
            }else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarBackground.getLayoutParams();
                layoutParams.height = (int) (DisplayHelper.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.height_toolbar));
                mToolbarBackground.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsNavi = (RelativeLayout.LayoutParams) mLayoutNavigation.getLayoutParams();
                layoutParamsNavi.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
                mLayoutNavigation.setLayoutParams(layoutParamsNavi);

                LinearLayout.LayoutParams layoutParamsRecycler = (LinearLayout.LayoutParams) mCommonRecyclerView.getLayoutParams();
                // With an image header, the list starts at the top so the image sits behind the
                // transparent toolbar.
                layoutParamsRecycler.topMargin = 0;
                mCommonRecyclerView.setLayoutParams(layoutParamsRecycler);

                textViewToolbarTitle.setAlpha(1);
            }

            mTypeCommonAdapter.updateRegionInfo2(itemFilterInfoList);
            mCommonRecyclerView.setAdapter(mTypeCommonAdapter);
        }else{
            mTypeCommonAdapter.setHeaderType(TypeCommonAdapter.HEADER_REGION_2);
            drawRecyclerView();

            mTypeCommonAdapter.updateRegionInfo2(itemFilterInfoList);
            mTypeCommonAdapter.updateData(mObjectList);
        }

        // Listeners are registered again on every response. A tab click with null clears the
        // filter; an ItemFilterInfo becomes the new filter. Both send a fresh request.
        OnItemClickListener onCurationTagChangeListener = new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                if(obj == null){
                    mItemFilterInfo = null;
                }else if(obj instanceof ItemFilterInfo){
                    ItemFilterInfo mFilterInfo = (ItemFilterInfo) obj;
                    mItemFilterInfo = mFilterInfo;
                }
                requestCommonType();
            }
        };
        mTypeCommonAdapter.setOnRegionTabClickListener(onCurationTagChangeListener);

        mIvScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app bar is expanded as well, so the toolbar is fully visible after the jump.
                mAppBarLayout.setExpanded(true);
                mCommonRecyclerView.scrollToPosition(0);

                overallYScroll = 0;
            }
        });

        mTypeCommonAdapter.setOnChildBookMarkClickListener(mBookMarkClickListener);
        // Maps the bookmarked item to the type code the server expects: an ItemInfo's own
        // itemType, "C" for ClassInfo, "S" for StoreItemInfo. Other types send null.
        mTypeCommonAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object item, Object obj) {
                String itemType = null;
                if(item instanceof ItemInfo){
                    ItemInfo itemInfo = (ItemInfo) item;
                    itemType = itemInfo.itemType;
                }else if(item instanceof ClassInfo){
                    itemType = "C";
                }else if(item instanceof StoreItemInfo){
                    itemType = "S";
                }
                mRequestCommon.requestBookMark(item, itemType, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean b, String msg) {
                        // The second callback argument carries the item's position in mObjectList
                        // as text, and it is parsed back to an index here.
                        int index = Integer.parseInt(obj.toString());
                        if(item instanceof ItemInfo){
                            ItemInfo itemInfo = (ItemInfo) item;
                            if (StringUtils.isItemTypeClass(itemInfo.itemType)) {
                                // The server result b sets the flag to "Y" when true and "N" when
                                // false, on the nested class or store info that matches the item
                                // type.
                                itemInfo.classInfo.bookMarked = !b ? "N":"Y";
                            } else if (StringUtils.isItemTypeStore(itemInfo.itemType)) {
                                itemInfo.storeItemInfo.bookMarked = !b?"N":"Y";
                            }
                            mObjectList.set(index, itemInfo);

                            // The outer listener from setOnCompleteListenerParams is told of every
                            // change, so screens that own this fragment can mirror the bookmark
                            // state.
                            if(mBookMarkClickListener !=null)
                                mBookMarkClickListener.onComplete(itemInfo, obj);
                        }else if(item instanceof ClassInfo){
                            ClassInfo classInfo = (ClassInfo) item;
                            classInfo.bookMarked = !b?"N":"Y";
                            mObjectList.set(index, classInfo);

                            if(mBookMarkClickListener !=null)
                                mBookMarkClickListener.onComplete(classInfo, obj);
                        }else if(item instanceof StoreItemInfo){
                            StoreItemInfo storeItemInfo = (StoreItemInfo) item;
                            storeItemInfo.bookMarked =!b ? "N":"Y";

                            mObjectList.set(index, storeItemInfo);

                            if(mBookMarkClickListener !=null)
                                mBookMarkClickListener.onComplete(storeItemInfo, obj);
                        }

                        mTypeCommonAdapter.updateData(mObjectList);
                    }
                });
            }
        });

        // Every response resets the list to the top; overallYScroll is zeroed with it so the fade
        // math starts again.
        mCommonRecyclerView.scrollToPosition(0);
        overallYScroll = 0;
        mCommonRecyclerView.setOnScrollListener(mOnScrollListener);

        // Sets the starting toolbar look: fully opaque with dark icons without an image header,
        // transparent over an image header until the scroll listener fades it in.
        if(isHideBanner){
            mToolbarBackground.setAlpha(1);
            imageViewBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
            dividerToolbar.setVisibility(View.VISIBLE);
            dividerToolbar.setAlpha(1);
            textViewToolbarTitle.setAlpha(1);
        }else{
            mToolbarBackground.setAlpha(0);
            textViewToolbarTitle.setAlpha(0);
        }
    }

    private GridLayoutManager.SpanSizeLookup mSpanSizeListener = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Header rows span both columns and items take one. With mHeaderCnt 2, positions 0 and
            // 1 are full width and items from position 2 on sit two per row.
            return (mTypeCommonAdapter != null && position < mTypeCommonAdapter.mHeaderCnt ? 2 : 1);
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            overallYScroll = overallYScroll + dy;

            // With no image header the toolbar is left as setAdapter set it; only the
            // scroll-to-top button below reacts.
            if(isHideBanner){
            }else{
                // At or past the gap the toolbar is opaque with dark icons, a divider and a
                // visible title.
                if (overallYScroll >= titleThumbGabHeight) {
                    mToolbarBackground.setAlpha(1);
                    imageViewBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
                    imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
                    dividerToolbar.setVisibility(View.VISIBLE);
                    dividerToolbar.setAlpha(1);
                    textViewToolbarTitle.setAlpha(1);
                    if (isHideBanner == false) {
                        changeColorBlack();
                    }
                } else {
                    // Below the gap the background fades in proportion to scroll: 150px of a 600px
                    // gap gives alpha 0.25, with white icons and a hidden title.
                    float alpha = (float) overallYScroll / (float) titleThumbGabHeight;
                    mToolbarBackground.setAlpha(alpha);
                    imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
                    imageViewBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28);
                    dividerToolbar.setVisibility(View.GONE);
                    textViewToolbarTitle.setAlpha(0);
                    if (isHideBanner == false) {
                        changeColorWhite();
                    }
                }
            }

            // Example: with 500dp at 3x density, mScrollGab is 1500px, so the button shows once
            // the summed scroll passes 1500px and hides again below it.
            if (overallYScroll > mScrollGab) {
                mIvScrollUp.setVisibility(View.VISIBLE);
            } else {
                mIvScrollUp.setVisibility(View.GONE);
            }
        }
    };

    private void setListener(){
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
    }

    /**
     * Receives bookmark results after the local list is updated, and is also passed to the adapter
     * for child bookmark clicks. Set it before the first response, because setAdapter reads it
     * then.
     */
    public void setOnCompleteListenerParams(OnCompleteListenerParam clickListener){
        this.mBookMarkClickListener = clickListener;
    }

    /**
     * Builds the same request body as requestCommonType, but the idx parse here is not inside a
     * try, so a non-numeric request type throws NumberFormatException.
     */
    private Object getRequestParams(){
        Request.ReqRecommandItemList req = new Request.ReqRecommandItemList();

        req.userId = UserInfoManager.getUserId(getContext());
        req.idx = Integer.valueOf(mRequestType);
        req.itemFilterInfo = mItemFilterInfo;

        return req;
    }

    private void requestCommonType(){
        Request.ReqRecommandItemList req = new Request.ReqRecommandItemList();

        req.userId = UserInfoManager.getUserId(getContext());
        // A non-numeric request type leaves idx at its default and still sends the request.
        try{
            req.idx = Integer.valueOf(mRequestType);
        }catch (Exception e){
        }

        req.itemFilterInfo = mItemFilterInfo;

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The loading dialog is dismissed for every reply; a null response changes nothing
                // else, and the previous content stays.
                mRequestCommon.dismissLoadingDlg();
                Response.CurationInfoRes res = (Response.CurationInfoRes) msg.obj;
                if(res != null) {
                    mCurationRes = res;
                    mThisView.findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);
                    setTitle();
                    try{
                        // Finds the tab whose main category id equals mSmid; parseInt on a
                        // non-numeric value throws and lands in the catch below.
                        if(mSmid != null){
                            int iIndex = 0;
                            for (ItemFilterInfo item : mCurationRes.curationInfo.itemFilterInfoList) {
                                if (item.storeCategoryInfo != null) {
                                    if (item.storeCategoryInfo != null &&
                                            item.storeCategoryInfo.mainCategoryId == Integer.parseInt(mSmid)) {
                                        mDefaultSelectIndex = iIndex;
                                        break;
                                    }
                                }
                                iIndex++;
                            }
                        }

                        // Region lookup runs after the category lookup, so when both are set and
                        // both match, the region tab index wins. The code comparison ignores case.
                        if(mCcode != null) {
                            int iIndex = 0;
                            for(ItemFilterInfo item :mCurationRes.curationInfo.itemFilterInfoList){
                                if(item.regionInfo != null){
                                    if(item.regionInfo != null && item.regionInfo.ctprvnCode.equalsIgnoreCase(mCcode)){
                                        mDefaultSelectIndex = iIndex;
                                        break;
                                    }
                                }
                                iIndex++;
                            }
                        }

                        // An index past the end of the tab list resets the preselection and drops
                        // the filter, for example index 3 against a list of 2 tabs.
                        if(mDefaultSelectIndex > mCurationRes.curationInfo.itemFilterInfoList.size()-1){
                            mDefaultSelectIndex = 0;
                            mCcode = null;
                            mSmid = null;
                            mItemFilterInfo = null;
                        }
                    }catch (Exception e){
                        // Any failure above, such as a null filter list, falls back to the first
                        // tab with no filter, and the adapter is still built.
                        mDefaultSelectIndex = 0;
                        mItemFilterInfo = null;
                    }
                    setAdapter();
                }
                return false;
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; it closes the hosting activity.
        switch (view.getId()){
            case R.id.imageViewBack:
                getActivity().finish();
                break;
        }
    }

    /**
     * Call before the first response arrives. The codes drive the tab preselection, and the filter
     * built here goes into the next request, including the one onCreateView sends.
     */
    public void setTabSelector(String ccode, String smid){
        mCcode = ccode;
        mSmid = smid;

        if(ccode != null){
            mItemFilterInfo = new ItemFilterInfo();

            RegionInfo mRegionInfo = new RegionInfo();
            mRegionInfo.ctprvnCode = mCcode;
            mItemFilterInfo.regionInfo = mRegionInfo;
        }

        // When both values are given, the category filter replaces the region filter in the
        // request, though both still take part in the tab lookup. A non-numeric smid throws
        // NumberFormatException here.
        if(mSmid != null){
            mItemFilterInfo = new ItemFilterInfo();

            StoreCategoryInfo mStoreCategoryInfo = new StoreCategoryInfo();
            mStoreCategoryInfo.mainCategoryId = Integer.parseInt(mSmid);

            mItemFilterInfo.storeCategoryInfo = mStoreCategoryInfo;
        }
    }
}
