/*
 * Shows a two-column grid of store items from one fixed category and loads further pages as the
 * user nears the end. Construction inflates the layout, sizes a full-screen placeholder and
 * requests page 0. Each response is merged into the master item list, which is copied into an
 * array and pushed to one reused adapter. The loading flag keeps only one page fetch in flight.
 * Item-detail and bookmark callbacks write the new bookmark state back into the master list and
 * refresh the adapter, while scroll deltas are summed and forwarded to an optional listener.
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

public class HClassLiveView extends FrameLayout implements View.OnClickListener {
    private Fragment mFragment;
    private View mThisView;
    public RecyclerView mCategoryView;
    private HomeClassRecommendAdapter mHomeClassRecommendAdapter;
    private Response.StoreItemListRes mStoreItemListRes;
    /**
     * Page index sent as pageCount, starting at 0; it is incremented only when a load-more request
     * is actually allowed.
     */
    private int reqPage = 0;
    private View mViewSpaced;
    /**
     * Running vertical offset: it is seeded by setSpacedView and then grows by every dy the grid
     * reports.
     */
    private int mScrollY;
    /**
     * Set when a request is sent and cleared when its handler runs, whether or not data came back.
     * Both onLoadMore and reqStoreListInfo check it, so scrolling during a fetch neither bumps
     * reqPage nor sends a second request.
     */
    private boolean loading = false;
    /**
     * Bookmark callbacks index into this list by position, and every adapter array is a snapshot
     * of it.
     */
    private List<StoreItemInfo> mStoreItemInfos = new ArrayList<>();
    private Bundle mAnalyticsBundle = new Bundle();
    private RequestCommon mRequestCommon;
    private OnScrollListener mOnScrollListener;

    public HClassLiveView(Fragment page) {
        super(page.getActivity());
        mFragment = page;
        if(mRequestCommon == null){
            mRequestCommon = new RequestCommon(mFragment.getActivity());
        }
        createView();
    }

    public void setSpacedView(int scrollY) {
        mScrollY = scrollY;
    }

    private void createView() {
        mThisView = LayoutInflater.from(mFragment.getActivity())
                .inflate(R.layout.view_home_class_online_layout, this, false);
        initView();
        setListener();
        initSpaceView();
        reqStoreListInfo();
        addView(mThisView);
    }

    public void setScrollTop() {
        if (mCategoryView != null)
            mCategoryView.smoothScrollToPosition(0);
    }

    /**
     * Makes the placeholder as tall as the device screen until the first page arrives; the cast
     * requires its parent in the layout to be a LinearLayout.
     */
    private void initSpaceView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewSpaced.getLayoutParams();
        layoutParams.height = DisplayHelper.getDeviceHeight(getContext());
        mViewSpaced.setLayoutParams(layoutParams);
    }

    private void initView() {
        mViewSpaced = mThisView.findViewById(R.id.viewSpaced);
        mCategoryView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewCategory);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mCategoryView.setLayoutManager(gridLayoutManager);
        // The endless-scroll helper calls onLoadMore near the end of the grid; its page argument
        // is ignored in favour of reqPage.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!loading) {
                    reqPage += 1;
                    reqStoreListInfo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: after setSpacedView(100), scrolls with dy 30 and then -10 report 130
                // and then 120.
                mScrollY += dy;
                if (mOnScrollListener != null)
                    mOnScrollListener.onScrollY(mScrollY);
            }
        };
        mCategoryView.addOnScrollListener(scrollListener);
    }

    /**
     * The adapter is created once and afterwards only gets new data, so the grid keeps its scroll
     * position across pages. The listeners are reinstalled on each call, so the click listener
     * always captures the newest snapshot.
     */
    private void setAdapter() {
        StoreItemInfo[] storeItemInfos = mStoreItemInfos.toArray(new StoreItemInfo[mStoreItemInfos.size()]);
        if (mHomeClassRecommendAdapter == null) {
            mHomeClassRecommendAdapter = new HomeClassRecommendAdapter(mFragment, null,
                    null, storeItemInfos,true, false);
            mCategoryView.setAdapter(mHomeClassRecommendAdapter);
        } else {
            mHomeClassRecommendAdapter.setStoreItemInfos(storeItemInfos);
        }

        mHomeClassRecommendAdapter.setAnalyticsBundle(mAnalyticsBundle);
        mHomeClassRecommendAdapter.setEventName("list_item_click");
        mHomeClassRecommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                // The click payload is the item's position. It indexes the snapshot to find the
                // item and the master list for the write-back; the two line up because the
                // snapshot was copied from that list.
                int index = (int) item;
                if (storeItemInfos[index] != null) {
                    StoreItemInfo storeItemInfo = storeItemInfos[index];
                    SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), storeItemInfo.idx,
                            new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmarked, String farmId) {
                            // Bookmark state is stored as "Y" or "N". A fresh array is then pushed
                            // so the adapter redraws the changed item.
                            if (isBookmarked)
                                mStoreItemInfos.get(index).bookMarked = "Y";
                            else
                                mStoreItemInfos.get(index).bookMarked = "N";

                            StoreItemInfo[] storeItemInfoss = mStoreItemInfos.toArray(new StoreItemInfo[mStoreItemInfos.size()]);
                            mHomeClassRecommendAdapter.setStoreItemInfos(storeItemInfoss);

                        }
                    });
                }
            }
        });
        mHomeClassRecommendAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param, Object param2) {
                // param goes to the bookmark request with the fixed code "S". param2 holds the
                // item position as text and is parsed only when the result returns.
                mRequestCommon.requestBookMark(param, "S", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookmarked, String farmId) {
                        int position = Integer.parseInt(param2.toString());
                        if (isBookmarked) {
                            mStoreItemInfos.get(position).bookMarked = "Y";
                            Bundle b = mAnalyticsBundle;
                            // Only adding a bookmark sends the list_add_wishlist analytics event;
                            // removing one only updates the stored state.
                            Analytics.send(getContext(), mStoreItemInfos.get(position), b, "list_add_wishlist");
                        } else
                            mStoreItemInfos.get(position).bookMarked = "N";

                        StoreItemInfo[] storeItemInfoss = mStoreItemInfos.toArray(new StoreItemInfo[mStoreItemInfos.size()]);
                        mHomeClassRecommendAdapter.setStoreItemInfos(storeItemInfoss);

                    }
                });

            }
        });
    }

    /**
     * Requests page reqPage of main category 12 for the current user from the main endpoint and
     * shows a loading dialog meanwhile. It returns at once if a request is already running.
     */
    private void reqStoreListInfo() {
        if(loading) return;
        loading = true;
        Request.ReqStoreListInfo model = new Request.ReqStoreListInfo();
        model.pageCount = reqPage;
        StoreCategoryInfo categoryInfo = new StoreCategoryInfo();
        categoryInfo.mainCategoryId = 12;
        model.categoryInfos = new StoreCategoryInfo[1];
        model.categoryInfos[0] = categoryInfo;
        model.userId = UserInfoManager.getUserId(getContext());
        ((SingleFragmentActivity) mFragment.getActivity()).showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, model, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Cleared first, so an empty or null response still allows the next load-more.
                loading = false;
                if (mFragment.getActivity() != null)
                    ((SingleFragmentActivity) mFragment.getActivity()).dismissLoadingDlg();
                Response.StoreItemListRes result = (Response.StoreItemListRes) msg.obj;
                if (result != null) {
                    // While the list is empty, the response list becomes the master list; after
                    // that, new items are appended. Example: with 20 items loaded, a page of 20
                    // more leaves 40 in the grid.
                    if (mStoreItemInfos.size() == 0) {
                        if (result.storeItemInfos != null)
                            mStoreItemInfos = result.storeItemInfos;
                    } else {
                        if (result.storeItemInfos != null && result.storeItemInfos.size() > 0)
                            mStoreItemInfos.addAll(result.storeItemInfos);
                    }

                    setAdapter();
                    mViewSpaced.setVisibility(View.GONE);
                    mThisView.findViewById(R.id.viewSpaced).setVisibility(View.GONE);
                    if (mOnScrollListener != null)
                        mOnScrollListener.onScrollY(0);
                    // Falls back to "curation", so after any non-null response the bundle holds a
                    // category value.
                    if (result.fbCategoryName != null) {
                        mAnalyticsBundle.putString("category", result.fbCategoryName);
                    }else{
                        mAnalyticsBundle.putString("category", "curation");
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void setListener() {
 
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

}
