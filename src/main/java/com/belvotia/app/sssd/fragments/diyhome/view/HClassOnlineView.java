/*
 * Loads a paged list of store items for one fixed main category and shows them in a two-column
 * grid inside a frame view built from a fragment. Construction inflates the layout, attaches an
 * endless-scroll listener, stretches a placeholder to the device height and sends the first
 * request. Each response adds items to mStoreItemInfos and rebuilds the adapter, which also hides
 * the placeholder. Scroll deltas add up into a Y offset that goes to an optional OnScrollListener.
 * Bookmark changes from the detail screen or the grid update the shared list and then push a new
 * array to the adapter.
 */
package com.belvotia.app.sssd.fragments.diyhome.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HomeClassRecommendAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnScrollListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

public class HClassOnlineView extends FrameLayout implements View.OnClickListener {

    private View mThisView;
    public RecyclerView mCategoryView;
    private HomeClassRecommendAdapter mHomeClassRecommendAdapter;
    private View mViewSpaced;
    private NestedScrollView mNestedScrollView;

    private Fragment mFragment;
    /**
     * Zero-based page index sent as pageCount; only onLoadMore advances it, and only when no
     * request is in flight, so no page is skipped.
     */
    private int reqPage = 0;
    /**
     * True from the moment a request is sent until its handler runs; it blocks overlapping
     * requests.
     */
    private boolean loading = false;

    private Response.StoreItemListRes mStoreItemListRes;
    /**
     * Items from every page loaded so far; bookmark callbacks index it by adapter position, so its
     * order must match the array given to the adapter.
     */
    private List<StoreItemInfo> mStoreItemInfos = new ArrayList<>();
    private OnScrollListener mOnScrollListener;
    /**
     * Running sum of vertical scroll deltas, which setSpacedView can overwrite.
     */
    private int mScrollY;
    /**
     * Shared with the adapter; each response rewrites its "category" key.
     */
    private Bundle mAnalyticsBundle = new Bundle();
    private RequestCommon mRequestCommon;

    public HClassOnlineView(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;

        if(mRequestCommon == null)
            mRequestCommon = new RequestCommon(mFragment.getActivity());
        createView();
    }

    /**
     * Seeds the scroll total, e.g. 120 here plus a later scroll of 30 reports 150.
     */
    public void setSpacedView(int y) {
        mScrollY = y;
    }



    /**
     * initView must run first, because initSpaceView and the later response handler use the views
     * it looks up; the response arrives asynchronously, so adding the view last is fine.
     */
    private void createView() {
        mThisView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.view_home_class_online_layout, this, false);
        initView();
        setListener();
        initSpaceView();
        reqStoreListInfo();

        addView(mThisView);
    }

    /**
     * Scrolls both the grid and the enclosing scroll view, since either may hold the offset.
     */
    public void setScrollTop() {
        if(mCategoryView != null)
            mCategoryView.smoothScrollToPosition(0);

        if(mNestedScrollView != null) {
            mNestedScrollView.smoothScrollTo(0, 0);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    private void initSpaceView() {
        // The cast requires the placeholder's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewSpaced.getLayoutParams();
        // A full-screen-high placeholder fills the space until the first items arrive.
        params.height = DisplayHelper.getDeviceHeight(getContext());
        mViewSpaced.setLayoutParams(params);
    }

    private void initView() {
        mNestedScrollView = (NestedScrollView)mThisView.findViewById(R.id.scrollView);
        mViewSpaced = mThisView.findViewById(R.id.viewSpaced);
        mCategoryView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewCategory);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mCategoryView.setLayoutManager(gridLayoutManager);
        EndlessRecyclerViewScrollListener rvScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int i, int i1, RecyclerView recyclerView) {
                // Load-more events during a request are dropped without advancing the page.
                if (!loading) {
                    reqPage++;
                    reqStoreListInfo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive downward, e.g. scrolls of 40, 40 and -20 report 60.
                mScrollY += dy;
                if(mOnScrollListener != null)
                    mOnScrollListener.onScrollY(mScrollY);
            }
        };
        mCategoryView.addOnScrollListener(rvScrollListener);
    }



    private void setAdapter() {

        // Data is present now, so the placeholder gives way to the grid.
        mViewSpaced.setVisibility(View.GONE);
        mCategoryView.setVisibility(View.VISIBLE);


        // The click listener below captures this snapshot, so clicks index the array from this
        // call.
        StoreItemInfo[] storeItemInfos = mStoreItemInfos.toArray(new StoreItemInfo[mStoreItemInfos.size()]);

        // The first call creates the adapter; later calls only swap its data, while the listeners
        // are set again every time.
        if(mHomeClassRecommendAdapter == null) {
            mHomeClassRecommendAdapter = new HomeClassRecommendAdapter(mFragment, null, null,storeItemInfos,true,false);
            mCategoryView.setAdapter(mHomeClassRecommendAdapter);
        }
        else
            mHomeClassRecommendAdapter.setStoreItemInfos(storeItemInfos);

        mHomeClassRecommendAdapter.setAnalyticsBundle(mAnalyticsBundle);
        mHomeClassRecommendAdapter.setEventName("list_item_click");
        mHomeClassRecommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                // The adapter reports the clicked position as the item.
                int index = (int)item;
                if(storeItemInfos[index] != null) {
                    SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), storeItemInfos[index].idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookMarked, String message) {
                            // Bookmark state is stored as "Y"/"N" in the list, then a fresh array
                            // is pushed so the grid redraws it.
                            if(isBookMarked)
                                mStoreItemInfos.get(index).bookMarked = "Y";
                            else
                                mStoreItemInfos.get(index).bookMarked = "N";
                            StoreItemInfo[] storeItemInfos = mStoreItemInfos.toArray(new StoreItemInfo[mStoreItemInfos.size()]);
                            mHomeClassRecommendAdapter.setStoreItemInfos(storeItemInfos);
                        }
                    });
                }
            }
        });
        mHomeClassRecommendAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object id, Object item) {
                // id names the item to bookmark; item carries its grid position, parsed below from
                // its string form.
                mRequestCommon.requestBookMark(id , "S",  new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookMarked, String message) {
                        int position = Integer.parseInt(item.toString());
                        if(isBookMarked) {
                            mStoreItemInfos.get(position).bookMarked = "Y";
                            Bundle bundle = mAnalyticsBundle;
                            // The analytics event is sent only when a bookmark is added, not when
                            // one is removed.
                            Analytics.send(getContext(), mStoreItemInfos.get(position), bundle,"list_add_wishlist");
                        }
                        else
                            mStoreItemInfos.get(position).bookMarked = "N";

                        StoreItemInfo[] storeItemInfos = mStoreItemInfos.toArray(new StoreItemInfo[mStoreItemInfos.size()]);
                        mHomeClassRecommendAdapter.setStoreItemInfos(storeItemInfos);
                    }
                });
            }
        });
    }


    private void setListener() {

    }

    //아이템 리스트 불러오기
    private void reqStoreListInfo() {

        //쓰로틀링.
        if(loading)
            return;

        // Set before sending so any call in the meantime returns early.
        loading = true;


        Request.ReqStoreListInfo reqInfo = new Request.ReqStoreListInfo();
        reqInfo.pageCount = reqPage;
        int NEW_MAIN_CATEGORY_ID = 999; //큐레이션은 메인카피고리 999
        StoreCategoryInfo storeCategoryInfo = new StoreCategoryInfo();
        storeCategoryInfo.mainCategoryId = NEW_MAIN_CATEGORY_ID;

        // The request always carries exactly one category.
        reqInfo.categoryInfos = new StoreCategoryInfo[1];
        reqInfo.categoryInfos[0] = storeCategoryInfo;
        reqInfo.userId = UserInfoManager.getUserId(getContext());

        ((SingleFragmentActivity)mFragment.getActivity()).showLoadingDlg();
        // The handler runs on the main looper, so view updates in the callback happen on the UI
        // thread.
        new SendRequest().send(ServerList.URL_APP_MAIN, reqInfo, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Cleared first, even if the response is null, so a later scroll can retry.
                loading = false;
                // The fragment may have detached while the request was pending.
                if(mFragment.getActivity() != null)
                    ((SingleFragmentActivity)mFragment.getActivity()).dismissLoadingDlg();
                Response.StoreItemListRes res = (Response.StoreItemListRes)message.obj;
                if(res != null) {
                    // The first page takes the response's list as the backing list; later
                    // non-empty pages append, e.g. 20 items plus a page of 20 gives 40. A null or
                    // empty later page changes nothing, but the adapter is still refreshed.
                    if(mStoreItemInfos.size() == 0 && res.storeItemInfos != null)
                        mStoreItemInfos = res.storeItemInfos;
                    else if(res.storeItemInfos != null && res.storeItemInfos.size() > 0)
                        mStoreItemInfos.addAll(res.storeItemInfos);

                    // Falls back to "curation" when the server sends no category name.
                    if(res.fbCategoryName != null)
                        mAnalyticsBundle.putString("category", res.fbCategoryName);
                    else
                        mAnalyticsBundle.putString("category", "curation");

                    setAdapter();
                    // After each load the listener is told the offset is 0, while mScrollY itself
                    // keeps its sum.
                    if(mOnScrollListener != null)
                        mOnScrollListener.onScrollY(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
