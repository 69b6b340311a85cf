/*
 * Shows a two-column list of store items and lets the user open them or bookmark them. Items come
 * either straight from the caller, when no category and no request type are given, or from paged
 * server requests whose pages fill the list as the user scrolls. A bookmark change, made on the
 * detail screen or with the list's bookmark button, updates the item's flag and refreshes the
 * adapter. It is also passed on to an optional outer listener, mapped to the item's position in
 * the caller's original array. The loading and paging flags keep scroll-triggered requests from
 * overlapping, and stop them once the server returns nothing more.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HClassTypeMatchAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreItemSimpleListFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;
    private RecyclerView mRecyclerView;
    private HClassTypeMatchAdapter mHClassTypeMatchAdapter;
    /**
     * Items the adapter shows; the click handlers index into this list by adapter position. The
     * first server page replaces it and later pages are appended to it.
     */
    private List<StoreItemInfo> mStoreItemInfo = new ArrayList<>();
    /**
     * The caller's original items, kept unchanged so that a bookmark change can be translated back
     * to the item's position in that array for the outer listener.
     */
    private List<StoreItemInfo> mPrevStoreItemInfo = new ArrayList<>();
    private StoreCategoryInfo mStoreCategoryInfo;
    private ImageView imageViewScrollUp;
    private RequestCommon mRequestCommon;
    private String mTitle;
    /**
     * -1 means no request type: together with a null category it selects the static list mode. Any
     * other value enables paging and is sent with each request.
     */
    private int mReqType = -1;
    /**
     * Page index sent to the server, starting at 0 and raised by one before each further page
     * request.
     */
    private int pageCount = 0;
    /**
     * True while a request is in flight, so scrolling does not start a second page request.
     */
    boolean loading = false;
    private Bundle mAnalyticsBundle = new Bundle();
    private OnBookmarkChangeListener mOnBookmarkChangeListener;
    /**
     * Cleared when the server returns no response, or returns no items for a later page; once
     * cleared, no further paged requests are sent.
     */
    private boolean mbPageReq = true;

    public StoreItemSimpleListFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with its data set directly on fields rather than passed as arguments.
     */
    public static StoreItemSimpleListFragment newInstance(StoreItemInfo[] infos, StoreCategoryInfo categoryInfo, String title, int reqType) {
        StoreItemSimpleListFragment fragment = new StoreItemSimpleListFragment();
        // Only the static mode shows the passed items directly. In server modes the shown list
        // starts empty, so the first response replaces it. Arrays.asList gives a fixed-size view
        // backed by the array.
        if (categoryInfo == null && reqType == -1) {
            fragment.mStoreItemInfo = Arrays.asList(infos);
        }

        if (infos != null)
            fragment.mPrevStoreItemInfo = Arrays.asList(infos);

        fragment.mStoreCategoryInfo = categoryInfo;
        fragment.mTitle = title;
        fragment.mReqType = reqType;
        return fragment;
    }

    /**
     * Same as the other factory, but also keeps a listener that is told about bookmark changes.
     */
    public static StoreItemSimpleListFragment newInstance(StoreItemInfo[] infos, StoreCategoryInfo categoryInfo, String title, int reqType, OnBookmarkChangeListener listener) {
        StoreItemSimpleListFragment fragment = new StoreItemSimpleListFragment();
        if (categoryInfo == null && reqType == -1) {
            fragment.mStoreItemInfo = Arrays.asList(infos);
        }

        if (infos != null)
            fragment.mPrevStoreItemInfo = Arrays.asList(infos);

        fragment.mStoreCategoryInfo = categoryInfo;
        fragment.mTitle = title;
        fragment.mReqType = reqType;
        fragment.mOnBookmarkChangeListener = listener;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and reused for every bookmark request from the list.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_store_item_simple_list_layout, container, false);
        initView();
        setListener();

        // Static mode binds the passed items at once. Otherwise the first page (pageCount 0) is
        // fetched, and binding happens in the response handler.
        if (mStoreCategoryInfo == null && mReqType == -1) {
            setAdapter();
        } else {
            requestCategoryList();
        }

        return mThisView;
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    private void initView() {
        if (mTitle != null) {
            TextView textViewTitle = mThisView.findViewById(R.id.textViewTitle);
            textViewTitle.setText(mTitle);
        }

        mRecyclerView = mThisView.findViewById(R.id.recyclerViewCategory);
        imageViewScrollUp = mThisView.findViewById(R.id.imageViewScrollUp);
        // GridLayoutManager extends LinearLayoutManager, which is what lets the endless scroll
        // listener in setAdapter cast it.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
    }

    private void requestCategoryList() {
        // Only paged lists stop here once paging has ended; a category-only request with mReqType
        // -1 is always sent.
        if (mReqType != -1 && !mbPageReq) {
            return;
        }
        loading = true;
        Request.ReqStoreListInfo info = new Request.ReqStoreListInfo();
        info.userId = UserInfoManager.getUserId(getContext());
        info.pageCount = pageCount;
        if (mReqType != -1) {
            info.reqType = mReqType;
        }
        if (mStoreCategoryInfo != null) {
            info.categoryInfos = new StoreCategoryInfo[] { mStoreCategoryInfo };
        }

        showLoadingDlg();
        // The callback clears the dialog and the loading flag first, so an empty or missing
        // response still lets later scrolls request again unless paging was stopped.
        sendRequest(ServerList.URL_APP_MAIN, info, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();
                loading = false;
                Response.StoreItemListRes res = (Response.StoreItemListRes)msg.obj;
                if (res != null) {


                    // An empty list means nothing has been shown yet, so the first page replaces
                    // it. Later pages are appended, and a page with no items ends paging.
                    if (mStoreItemInfo != null && mStoreItemInfo.size() == 0) {
                        mStoreItemInfo = res.storeItemInfos;
                    } else {
                        if (res.storeItemInfos != null) {
                            mStoreItemInfo.addAll(res.storeItemInfos);
                        } else {
                            mbPageReq = false;
                        }
                    }

                    // The category name goes into the analytics bundle shared with the adapter;
                    // lists without one are tagged as curation.
                    if (res.fbCategoryName != null)
                        mAnalyticsBundle.putString ("category", res.fbCategoryName);
                    else
                        mAnalyticsBundle.putString ("category", "curation");

                    // Rebinds after every response; the adapter is created only the first time.
                    setAdapter();
                } else {
                    mbPageReq = false;
                }

                return false;
            }

        }));
    }

    private void setAdapter() {
        if (mHClassTypeMatchAdapter == null) {
            mHClassTypeMatchAdapter = new HClassTypeMatchAdapter(this, mStoreItemInfo);
            mRecyclerView.setAdapter(mHClassTypeMatchAdapter);
        } else {
            mHClassTypeMatchAdapter.setStoreItemList(mStoreItemInfo);
        }

        // Favorite lists are not tagged with a list id; other paged lists get their request type
        // as list_id.
        final String strCategoryName = mAnalyticsBundle.getString("category");
        if (strCategoryName != null && strCategoryName.equalsIgnoreCase("favorite_class")) {

        } else {
            if (mReqType != -1) {
                mAnalyticsBundle.putString("list_id", String.valueOf(mReqType));
            }
        }

        mHClassTypeMatchAdapter.setAnalyticsBundle(mAnalyticsBundle);
        mHClassTypeMatchAdapter.setEventName("list_item_click");
        mHClassTypeMatchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object index) {
                // pos is the adapter position, which indexes mStoreItemInfo because the adapter
                // was given that same list.
                final int pos = (int)index;
                if (mStoreItemInfo != null) {

                    StoreItemInfo itemInfo = mStoreItemInfo.get(pos);
                    // Opens the item's detail screen; the listener keeps this list in sync when
                    // the item is bookmarked there.
                    SingleFragmentActivity.startStoreItemDetail(getActivity(), itemInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bookmarked, String idx) {
                            if (bookmarked) {
                                mStoreItemInfo.get(pos).bookMarked = "Y";
                            } else {
                                mStoreItemInfo.get(pos).bookMarked = "N";
                            }

                            mHClassTypeMatchAdapter.setStoreItemList(mStoreItemInfo);

                            if (mOnBookmarkChangeListener != null) {
                                // Only lists with fewer than 30 original items are mapped, and the
                                // reported position is the index in the caller's array. For
                                // example, if the item matches the third entry of
                                // mPrevStoreItemInfo, "2" is passed on. With 30 or more items, or
                                // with no match, the outer listener is not called from this path.
                                if (mPrevStoreItemInfo != null && mPrevStoreItemInfo.size() < 30) {
                                    int count = 0;
                                    for (StoreItemInfo info : mPrevStoreItemInfo) {
                                        if (info.idx == mStoreItemInfo.get(pos).idx) {
                                            mOnBookmarkChangeListener.onBookmarkChanged(bookmarked, String.valueOf(count));
                                            return;
                                        }
                                        count++;
                                    }
                                }
                            }

                        }

                    });
                }
            }

        });

        mHClassTypeMatchAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object itemId, Object pos) {
               // Sends the bookmark toggle for this item with type S; the result arrives through
               // the listener below.
               mRequestCommon.requestBookMark(itemId, "S", new OnBookmarkChangeListener() {
                   @Override
                   public void onBookmarkChanged(boolean bookmarked, String idx) {
                       // The adapter position arrives as an Object, so it is parsed from its
                       // string form.
                       final int pos1 = Integer.parseInt(pos.toString());
                       if (bookmarked) {
                           mStoreItemInfo.get(pos1).bookMarked = "Y";

                           // analytics
                           Bundle bundle = mAnalyticsBundle;
                           // Only adding a bookmark is reported to analytics, using the shared
                           // bundle with its category and list id.
                           Analytics.send(getContext(), mStoreItemInfo.get(pos1), bundle, "list_add_wishlist");
                       } else {
                           mStoreItemInfo.get(pos1).bookMarked = "N";
                       }

                       mHClassTypeMatchAdapter.setStoreItemList(mStoreItemInfo);

                       if (mOnBookmarkChangeListener != null) {
                           // Unlike the detail-screen path, an empty original list or one with 30
                           // or more items falls back to the idx that the bookmark request
                           // returned.
                           if (mPrevStoreItemInfo != null && mPrevStoreItemInfo.size() > 0 && mPrevStoreItemInfo.size() < 30) {
                               int count = 0;
                               for (StoreItemInfo info : mPrevStoreItemInfo) {
                                   if (info.idx == mStoreItemInfo.get(pos1).idx) {
                                       mOnBookmarkChangeListener.onBookmarkChanged(bookmarked, String.valueOf(count));
                                       return;
                                   }
                                   count++;
                               }
                           } else {
                               mOnBookmarkChangeListener.onBookmarkChanged(bookmarked, idx);
                           }
                       }

                   }
               });
            }
        });

        // Loads the next page near the end of the list, in paged mode only; the loading flag
        // blocks a second request while one is pending.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Request the next page when the list is paged and no request is running
                if (mReqType != -1 && !loading) {
                    pageCount++;
                    requestCategoryList();
                }
             }
        };

        // The scroll-up button smoothly returns the list to its first item.
        scrollListener.setScrollUp(imageViewScrollUp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // Adds the scroll listener to RecyclerView
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.imageViewBack: {
                goBack();
                break;
            }
        }
    }

}
