/*
 * Shows store items in a one-column grid and picks its source in onCreateView. The source is a
 * chosen category, a curation's preset items, a title with items passed in (fetched when none
 * were), a recommendation group id, or a plain listing ordered by reqType. Category and plain
 * listings page through ServerList.URL_APP_MAIN as the list scrolls; each page is appended to
 * storeItemInfoArrayList and the whole list is handed back to the adapter as an array. The loading
 * flag, pageCount and listRequestId are shared by the scroll listener, the load methods and the
 * category picker. The picker is a child fragment toggled by tapping the category name; choosing a
 * category clears the list and restarts at page zero.
 */
package com.belvotia.app.sssd.fragments.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.store.StoreItemListAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;

public class StoreItemListFragment extends BaseFragment {

    /**
     * Root view inflated once in onCreateView; the response handlers find layoutNoResult through
     * it.
     */
    private View mThisView;
    private StoreItemListAdapter storeItemListAdapter;
    private StoreCategoryInfo storeCategoryInfo;
    private int reqType; //0:최신순, 1:인기순
    private CurationInfo curationInfo;
    private String title;
    private int groupId;
    /**
     * Both arrays must be non-null for the category picker to be enabled; they are passed on to it
     * unchanged.
     */
    private StoreCategoryInfo[] mainCategoryList, subCategoryList;
    FrameLayout layoutSearchCategoryContainer, layoutCategoryName;

    private ImageView imageViewUnfoldCategory;
    private TextView textViewToolbarTitle;
    private RecyclerView recyclerView;

    /**
     * Set when a request starts; while it is true the scroll listener does not ask for another
     * page. Only the list-response handler clears it.
     */
    boolean loading = false;
    /**
     * Page index sent with each list request: raised by one before each scroll-triggered load and
     * reset to 0 when a new category is chosen.
     */
    int pageCount = 0;
    /**
     * Goes up when a new category is picked, so responses to requests sent before that are
     * ignored.
     */
    private int listRequestId = 0;

    /**
     * Every item shown so far; responses append to it, and the adapter is given a fresh array
     * built from the whole list.
     */
    private ArrayList<StoreItemInfo> storeItemInfoArrayList = new ArrayList<>();
    /**
     * When true the back button is hidden.
     */
    private boolean mbMain = false;

    /**
     * Items passed in are copied into storeItemInfoArrayList; a null array leaves it empty. mbMain
     * stays false here.
     */
    public static StoreItemListFragment newInstance(StoreCategoryInfo storeCategoryInfo, CurationInfo curationInfo, int reqType, StoreCategoryInfo[] mainCategoryList, StoreCategoryInfo[] subCategoryList, String title, StoreItemInfo[] storeItemInfos, int groupId) {
        StoreItemListFragment fragment = new StoreItemListFragment();
        fragment.setStoreCategoryInfo(storeCategoryInfo);
        fragment.setCurationInfo(curationInfo);
        fragment.setReqType(reqType);

        fragment.title = title;

        fragment.mainCategoryList = mainCategoryList;
        fragment.subCategoryList = subCategoryList;
        fragment.groupId = groupId;
        if (storeItemInfos != null) {
            for (StoreItemInfo storeItemInfo : storeItemInfos) {
                fragment.storeItemInfoArrayList.add(storeItemInfo);
            }
        }
        return fragment;
    }

    /**
     * Same as the other factory but also sets mbMain.
     */
    public static StoreItemListFragment newInstance(StoreCategoryInfo storeCategoryInfo, CurationInfo curationInfo, int reqType, StoreCategoryInfo[] mainCategoryList, StoreCategoryInfo[] subCategoryList, String title, StoreItemInfo[] storeItemInfos, int groupId, boolean mbMain) {
        StoreItemListFragment fragment = new StoreItemListFragment();
        fragment.setStoreCategoryInfo(storeCategoryInfo);
        fragment.setCurationInfo(curationInfo);
        fragment.setReqType(reqType);
        fragment.title = title;

        fragment.mainCategoryList = mainCategoryList;
        fragment.subCategoryList = subCategoryList;
        fragment.groupId = groupId;
        fragment.mbMain = mbMain;
        if (storeItemInfos != null) {
            for (StoreItemInfo storeItemInfo : storeItemInfos) {
                fragment.storeItemInfoArrayList.add(storeItemInfo);
            }
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_item_list, null, false);
        ((ImageView) mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
        // The click listener below is still attached, but a GONE view cannot be tapped.
        if (mbMain) mThisView.findViewById(R.id.imageViewBack).setVisibility(View.GONE);
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        layoutSearchCategoryContainer = mThisView.findViewById(R.id.layoutSearchCategoryContainer);
        layoutCategoryName = mThisView.findViewById(R.id.layoutCategoryName);
        imageViewUnfoldCategory = mThisView.findViewById(R.id.imageViewUnfoldCategory);
        textViewToolbarTitle = mThisView.findViewById(R.id.textViewToolbarTitle);

        recyclerView = mThisView.findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single column.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);

        // Each time the listener asks for more, the next page is loaded unless a request is still
        // in flight; pageCount is raised before the load so the request carries the new page.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!loading) {
                    pageCount++;
                    loadStoreItemList();
                }
            }
        };

        // The branches are tried in order and the first match wins; a fragment given both a
        // category and a curation shows the category listing.
        if (storeCategoryInfo != null) {
            //항목 조회
            initTitle();

            imageViewUnfoldCategory.setVisibility(View.VISIBLE);

            // Starts empty; loadStoreItemList fills it when the first page arrives.
            storeItemListAdapter = new StoreItemListAdapter(this, null);

            // Only this branch and the final plain-listing branch attach the scroll listener, so
            // only those page.
            recyclerView.addOnScrollListener(scrollListener);
            loadStoreItemList();
        } else if (curationInfo != null) {
            //큐레이션 항목
            storeItemListAdapter = new StoreItemListAdapter(this, curationInfo.storeItemList);
            textViewToolbarTitle.setText(curationInfo.title);
        } else if (title != null) {
            //검색 항목
            textViewToolbarTitle.setText(title);
            storeItemListAdapter = new StoreItemListAdapter(this, storeItemInfoArrayList.toArray(new StoreItemInfo[storeItemInfoArrayList.size()]));
            // With no items passed in, page 0 is fetched with no category and the current reqType;
            // the title itself is not sent.
            if (storeItemInfoArrayList.size() == 0) {
                imageViewUnfoldCategory.setVisibility(View.VISIBLE);

                loadStoreItemList();
            }
        } else if (groupId > 0) {
            //상점 추천 항목
            storeItemListAdapter = new StoreItemListAdapter(this, null);

            // The recommendation group is fetched once; there is no paging here.
            loadRecommandStoreItemList();
        } else {
            // A reqType other than 0 or 1 leaves the toolbar title as the layout set it.
            if(reqType == 0) {
                textViewToolbarTitle.setText(getActivity().getResources().getString(R.string.sort_recently));
            } else if(1 == reqType) {
                textViewToolbarTitle.setText(getActivity().getResources().getString(R.string.sort_popularity));
            }

            storeItemListAdapter = new StoreItemListAdapter(this, null);
            recyclerView.addOnScrollListener(scrollListener);
            loadStoreItemList();
        }

        recyclerView.setAdapter(storeItemListAdapter);

        // The picker toggle needs both category arrays; otherwise the unfold arrow is hidden,
        // overriding the VISIBLE set in an earlier branch.
        if (mainCategoryList != null && subCategoryList != null) {
            layoutCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container's visibility is the open or closed state: GONE means build and
                    // show the picker, anything else means remove it and hide.
                    if (layoutSearchCategoryContainer.getVisibility() == View.GONE) {
                        initSearchFragment();
                        layoutSearchCategoryContainer.setVisibility(View.VISIBLE);
                    } else {
                        removeSearchFragment();
                        layoutSearchCategoryContainer.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            imageViewUnfoldCategory.setVisibility(View.GONE);
        }

        return mThisView;
    }

    /**
     * A sub-category name wins, then the main name with a suffix; both return early. A null
     * category sets a fixed label but falls through, so a non-null title replaces it. With a
     * category whose names are both null, only title can set the text.
     */
    private void initTitle() {
        if (storeCategoryInfo == null) {
            textViewToolbarTitle.setText("전체");
        } else if (storeCategoryInfo.subCategoryName != null) {
            textViewToolbarTitle.setText(storeCategoryInfo.subCategoryName);
            return;
        } else if (storeCategoryInfo.mainCategoryName != null) {
            textViewToolbarTitle.setText(storeCategoryInfo.mainCategoryName + " 전체");
            return;
        }
        if (title != null) {
            textViewToolbarTitle.setText(title);
        }
    }

    public void setStoreCategoryInfo(StoreCategoryInfo storeCategoryInfo) {
        this.storeCategoryInfo = storeCategoryInfo;
    }

    public void setCurationInfo(CurationInfo curationInfo) { this.curationInfo = curationInfo; }

    public void setReqType(int type) {
        this.reqType = type;
    }


    /**
     * Sends the group id as idx with the user id. The response's title goes to the toolbar, and
     * its items are appended.
     */
    private void loadRecommandStoreItemList() {
        loading = true;
        Request.ReqCurationStoreItemList ReqCurationStoreItemList = new Request.ReqCurationStoreItemList();
        ReqCurationStoreItemList.userId = UserInfoManager.getUserId(getActivity());
        ReqCurationStoreItemList.idx = groupId;
        sendRequest(ServerList.URL_APP_MAIN, ReqCurationStoreItemList, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Response.StoreItemListRes res = (Response.StoreItemListRes) msg.obj;

                if (res != null) {
                    textViewToolbarTitle.setText(res.title);
                    if (res.storeItemInfos != null && res.storeItemInfos.size() > 0) {
                        storeItemInfoArrayList.addAll(res.storeItemInfos);
                    }
                    // The adapter is only updated when there is something to show; an empty result
                    // leaves it unchanged.
                    if (storeItemInfoArrayList.size() > 0) {
                        storeItemListAdapter.setStoreItemInfo(storeItemInfoArrayList.toArray(new StoreItemInfo[storeItemInfoArrayList.size()]));
                    }
                }

                // Reached even when res is null, so a failed or empty response shows the no-result
                // layout if nothing was loaded before.
                if (storeItemInfoArrayList.size() == 0) {
                    mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.VISIBLE);
                } else {
                    mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.GONE);
                }

                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // for a plain Handler.
                return false;
            }
        }));
    }

    /**
     * Sends reqType, pageCount and the user id, plus the chosen category as a one-element array
     * when there is one.
     */
    private void loadStoreItemList() {
        loading = true;
        Request.ReqStoreListInfo reqStoreListInfo = new Request.ReqStoreListInfo();

        if (storeCategoryInfo != null) {
            ArrayList<StoreCategoryInfo> tempList = new ArrayList<>();
            tempList.add(storeCategoryInfo);
            reqStoreListInfo.categoryInfos = tempList.toArray(new StoreCategoryInfo[tempList.size()]);
        }

        reqStoreListInfo.reqType = reqType;
        reqStoreListInfo.pageCount = pageCount;

        reqStoreListInfo.userId = UserInfoManager.getUserId(getActivity());
        // Captured id: a request sent with id 0, then a new category raises listRequestId to 1, so
        // the old response sees 0 != 1 and is dropped before touching loading or the list.
        final int requestId = listRequestId;

        sendRequest(ServerList.URL_APP_MAIN, reqStoreListInfo, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (requestId != listRequestId) return false;
                loading = false;
                Response.StoreItemListRes res = (Response.StoreItemListRes) msg.obj;

                if (res != null) {
                    if (res.storeItemInfos != null && res.storeItemInfos.size() > 0) {
                        storeItemInfoArrayList.addAll(res.storeItemInfos);
                    }
                    // Unlike the recommendation path, the adapter is reset on every non-null
                    // response, even one with no new items.
                    storeItemListAdapter.setStoreItemInfo(storeItemInfoArrayList.toArray(new StoreItemInfo[storeItemInfoArrayList.size()]));
                }

                // Empty only if no page so far has returned items, because the list keeps every
                // earlier page.
                if (storeItemInfoArrayList.size() == 0) {
                    mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.VISIBLE);
                } else {
                    mThisView.findViewById(R.id.layoutNoResult).setVisibility(View.GONE);
                }

                return false;
            }
        }));
    }

    /**
     * Opens the picker at the current main category, or 0 when none is chosen.
     */
    private void initSearchFragment() {
        int mainCategoryId = 0;
        if (storeCategoryInfo != null) mainCategoryId = storeCategoryInfo.mainCategoryId;
        StoreItemSearchCategoryFragment storeItemSearchCategoryFragment = StoreItemSearchCategoryFragment.newInstance(mainCategoryList, subCategoryList, mainCategoryId, true);
        storeItemSearchCategoryFragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                // The id is bumped before the list is cleared and page 0 is requested. A late
                // response from the old category is then ignored instead of being appended after
                // the clear.
                storeCategoryInfo = (StoreCategoryInfo) obj;
                pageCount = 0;
                listRequestId++;
                removeSearchFragment();
                layoutSearchCategoryContainer.setVisibility(View.GONE);
                initTitle();
                storeItemInfoArrayList.clear();
                loadStoreItemList();
            }
        });
        // Any exception from the commit is printed and swallowed; the caller still makes the
        // container visible.
        try {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.layoutSearchCategoryFragment, storeItemSearchCategoryFragment, null)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whatever child currently sits in the picker container; any exception is printed and
     * swallowed, and the caller still hides the container.
     */
    private void removeSearchFragment() {
        Fragment storeItemSearchCategoryFragment = getChildFragmentManager().findFragmentById(R.id.layoutSearchCategoryFragment);
        try {
            getChildFragmentManager().beginTransaction()
                    .remove(storeItemSearchCategoryFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
