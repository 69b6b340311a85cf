/*
 * Shows ticket store search results in a grid inside a SearchBaseView, with the first item
 * spanning the full row and the rest in two columns. The owning fragment is always cast to
 * SearchResultFragment: the current query is read from its mAutoCompleteTextView, and re-searches
 * are handed to its mSearchTotalResultView. setUpdateData stores new items and hash tags and
 * rebinds the adapter, while setRequestData rebinds from what is already stored and toggles the
 * no-data layout. Adapter callbacks open dialogs, navigate to item details and request bookmarks,
 * writing each result back into the shared mStoreItemInfo array before handing it to the adapter
 * again.
 */
package com.belvotia.app.sssd.fragments.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.search.SearchHashTagAdapter;
import com.belvotia.app.sssd.dialog.bottom.FilterBottomDialog;
import com.belvotia.app.sssd.dialog.bottom.FilterSortBottomDialog;
import com.belvotia.app.sssd.fragments.diyhome.adapter.SearchStoreResultAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;

public class SearchTicketResultView extends SearchBaseView implements View.OnClickListener {

    private Fragment mFragment;
    private Context mContext;
    private RecyclerView mClassRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private View mThisView;
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;
    private SearchStoreResultAdapter mSearchStoreResultAdapter;
    private SearchHashTagAdapter mSearchHashTagAdapter;
    /**
     * Item array shared with the adapter; positions reported by adapter callbacks are used
     * directly as indexes into it.
     */
    private StoreItemInfo[] mStoreItemInfo;
    public String[] mHashTag;
    private RequestCommon mRequestCommon;
    private boolean mbRefresh = false;
    private boolean mbEventLog = false;
    private boolean mbIsApiSuccess = false;
    private boolean isHashTagSearch = false;
    /**
     * Sort index last picked in the adapter's sort dialog, starting at 0 and sent to the adapter
     * together with mFilterType.
     */
    private int mSortType = 0;
    /**
     * 1 when a ticket price filter is saved in preferences, otherwise 0; recomputed by
     * setFilterState.
     */
    private int mFilterType = 0;

    public SearchTicketResultView(Fragment fragment) {
        super(fragment);
        mFragment = fragment;
        mContext = fragment.getContext();

        if (mRequestCommon == null) mRequestCommon = new RequestCommon(fragment.getActivity());

        // Must run after mContext is set, because inflation in createView uses it.
        createView();
    }

    /**
     * Order matters: the layout is inflated first because initView, the base listener setup and
     * setNotSearchData all look up views inside mThisView, and only then is it attached to this
     * view.
     */
    private void createView() {
        // Inflated with this as parent for layout params but not attached; addView below attaches
        // it.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_ticket_layout, this, false);
        initView();
        setListener();
        super.selected(3);
        setNotSearchData();
        addView(mThisView);
    }

    private void initView() {
        mClassRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewClass);
        mClassRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // This manager, not the one set just above, is the one finally installed, and the endless
        // scroll listener tracks positions through it.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Position 0 fills both columns; every later item takes one of the two, so
                // positions 1 and 2 share the second row.
                if(0 == position){
                    return 2;
                }else{
                    return 1;
                }
            }
        });

        // Loading further pages does nothing here; the listener only serves the scroll-to-top
        // button wired in setScrollLitener.
        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
            }
        };

        mClassRecyclerView.setLayoutManager(mGridLayoutManager);

    }

    private void setListener() {
        super.setListener(mThisView);
    }

    public void setUpdateValue() {
        mbRefresh = true;
    }

    /**
     * Returns without storing anything when the query is empty, so results that arrive after the
     * field is cleared are dropped.
     */
    public void setUpdateData(StoreItemInfo[] storeItemInfo, String[] hashTag) {

        String inputText = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        if (inputText == null) return;
        if (inputText.isEmpty()) return;

        mStoreItemInfo = storeItemInfo;
        mHashTag = hashTag;

        // The fragment is told about new data only for a normal keyword search, not a hash-tag
        // search.
        if (!isHashTagSearch) {
            ((SearchResultFragment) mFragment).updateData();
        }

        //화면 스크롤 위치 지정
        mClassRecyclerView.scrollToPosition(0);
        setAdapter();
        setHashAdapter();
        setNotSearchData();
    }

    /**
     * Rebinds from the arrays already stored; the no-data layout shows when mStoreItemInfo is null
     * or has no elements.
     */
    public void setRequestData() {

        scrollTabPosition();

        setAdapter();
        setHashAdapter();

        if (mStoreItemInfo != null && mStoreItemInfo.length > 0) {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
        }
    }

    private void scrollTabPosition() {
    }

    /**
     * The adapter is created once, on the first call, and later calls only swap in the current
     * array; all callbacks are set again on every call.
     */
    private void setAdapter() {

        // The data container is shown even for an empty array; the no-data layout is toggled
        // separately in setRequestData.
        mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);

        if (mSearchStoreResultAdapter == null) {
            mSearchStoreResultAdapter = new SearchStoreResultAdapter(mFragment, mStoreItemInfo, 7);
            mClassRecyclerView.setAdapter(mSearchStoreResultAdapter);
        } else {
            mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
        }

        // 정렬 클릭
        mSearchStoreResultAdapter.setOnSortClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object resCode, Object message) {
                FilterSortBottomDialog filter = new FilterSortBottomDialog(mFragment.getActivity(), mSortType, "S");
                filter.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object resCode, Object message) {
                        // The dialog reports the chosen sort index in message; setFilterState runs
                        // first so the adapter gets the current price filter along with the new
                        // sort.
                        int sortType = (int) message;
                        mSortType = sortType;
                        setFilterState();
                        if (mSearchStoreResultAdapter != null) {
                            mSearchStoreResultAdapter.setFilterUpdate(mSortType, mFilterType);
                        }
                    }
                });
                filter.show();
            }
        });

        // 필터 클릭
        mSearchStoreResultAdapter.setOnFilterClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object resCode, Object message) {
                // The values the dialog passes back are ignored; the filter state is re-read from
                // preferences by setFilterState.
                FilterBottomDialog filter = new FilterBottomDialog(mFragment.getActivity(), FilterBottomDialog.TYPE_7);
                filter.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object resCode, Object message) {
                        setFilterState();
                        if (mSearchStoreResultAdapter != null) {
                            mSearchStoreResultAdapter.setFilterUpdate(mSortType, mFilterType);
                        }
                    }
                });
                filter.show();
            }
        });

        // 태그, 카테고리 아이템 클릭
        mSearchStoreResultAdapter.setOnHeaderItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClicked(Object tag) {
                // Each of the five known header tags starts the same re-search without scrolling
                // to the top; any other tag is ignored.
                if ("filter".equalsIgnoreCase(tag.toString())) {  //filter 필터관련
                    requestTotalSearch(false);
                } else if ("sort".equalsIgnoreCase(tag.toString())) { // 정렬
                    requestTotalSearch(false);
                } else if ("date".equalsIgnoreCase(tag.toString())) { //날짜관련
                    requestTotalSearch(false);
                } else if ("region".equalsIgnoreCase(tag.toString())) { //지역관련
                    requestTotalSearch(false);
                } else if ("init".equalsIgnoreCase(tag.toString())) { //필터 초기화
                    requestTotalSearch(false);
                }
            }
        });



        mSearchStoreResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(final Object index) {
                // The adapter's index is used as an array index, so adapter positions must match
                // positions in mStoreItemInfo.
                final int position = (int) index;

                if (mStoreItemInfo[position] == null) return;

                StoreItemInfo storeItemInfo = mStoreItemInfo[position];
                if (storeItemInfo != null) {

                    // Analytics failures are swallowed so that opening the detail screen still
                    // happens.
                    try {
                        String inputText = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word", inputText);
                        Analytics.send(mFragment.getActivity(), storeItemInfo, bundle, "search_keyword_result_item_click");
                    } catch (Exception e) {
                    }

                }

                storeItemInfo = mStoreItemInfo[position];
                // Changes made on the detail screen come back through this callback, which writes
                // "Y" or "N" into the same element and reloads the array so the list matches.
                SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), storeItemInfo.idx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookmarked, String counter) {
                        if (bookmarked) {
                            mStoreItemInfo[position].bookMarked = "Y";
                        } else {
                            mStoreItemInfo[position].bookMarked = "N";
                        }

                        mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
                    }
                });

            }
        });


        // Forwards child bookmark changes to the fragment's total result view, which keeps its own
        // ticket list.
        mSearchStoreResultAdapter.setOnChildBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object resCode, Object message) {
                ((SearchResultFragment) mFragment).mSearchTotalResultView.setTicketMarkedChanged(resCode, message);
            }
        });

        mSearchStoreResultAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object resCode, Object message) {

                // resCode is passed on as the item key; message carries the item's position as
                // text and is parsed only when the response arrives, so a message of "3" updates
                // mStoreItemInfo[3], and non-numeric text throws.
                mRequestCommon.requestBookMark(resCode, "S", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookMark, String bookMarkCount) {

                        int p = Integer.parseInt(message.toString());
                        if (isBookMark) {
                            mStoreItemInfo[p].bookMarked = "Y";


                            // The wishlist analytics event is sent only when a bookmark is added,
                            // not when one is removed.
                            try {
                                String inputText = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                                Bundle bundle = new Bundle();
                                bundle.putString("search_word", inputText);
                                Analytics.send(mFragment.getActivity(), mStoreItemInfo[p], bundle, "search_result_add_wishlist");
                            } catch (Exception e) {
                            }

                        } else {
                            mStoreItemInfo[p].bookMarked = "N";
                        }

                        mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
                    }
                });
            }
        });
    }

    private void setHashAdapter() {

    }

    /**
     * Until this is called the endless listener is not attached to the RecyclerView at all; once
     * attached, tapping the given image scrolls the list back to position 0.
     */
    public void setScrollLitener(final ImageView imageView) {

        if (mEndlessRecyclerViewScrollListener != null) {

            mEndlessRecyclerViewScrollListener.setScrollUp(imageView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClassRecyclerView.scrollToPosition(0);
                }
            });
            mClassRecyclerView.addOnScrollListener(mEndlessRecyclerViewScrollListener);

        }
    }

    /**
     * Only the saved ticket price range is checked: a stored value of 2 gives mFilterType 1, and 0
     * or a negative value gives 0.
     */
    private void setFilterState() {

        // 가격 필터 설정
        int filterPriceRange = (int) Pref.load(mFragment.getActivity(), "KEY_INTEGER_TICKET_FILTER_PRICE");
        boolean isFilterPrice = false;
        if (filterPriceRange > 0) {
            isFilterPrice = true;
        }

        if (isFilterPrice){
            mFilterType = 1;
        }else{
            mFilterType = 0;
        }
    }

    /**
     * The keyword label is updated only for a non-empty query; otherwise it keeps its previous
     * text.
     */
    private void setNotSearchData() {

        String inputText = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        if (inputText == null) return;
        if (inputText.isEmpty()) return;

        // 단어 셋팅
        ((TextView) mThisView.findViewById(R.id.textViewSearchKeyword)).setText(inputText);


    }





    // 스토어 카테고리 ID 조절
    private Integer[] getStoreCategoryId() {

        // Built from three saved toggles in a fixed order; with the kit and online toggles on, the
        // result is [10, 999], and with none on it is empty.
        ArrayList<Integer> mList = new ArrayList<>();

        if ((boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_KIT")) {
            mList.add(10);
        }

        if ((boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_LIVE")) {
            mList.add(12);
        }

        if ((boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_ONLINE")) {
            mList.add(999);
        }

        return mList.toArray(new Integer[mList.size()]);
    }

    /**
     * Every branch returns the stored value unchanged, so any saved value, for example 5, comes
     * back as it is.
     */
    private int getPriceTypeParams() {
        int priceRangeType = (int) Pref.load(getContext(), "KEY_INTEGER_DIY_FILTER_PRICE");
        if (priceRangeType == 0) return 0;
        else if (priceRangeType == 1) return 1;
        else if (priceRangeType == 2) return 2;
        else if (priceRangeType == 3) return 3;
        else if (priceRangeType == 4) return 4;
        return priceRangeType;
    }


    // 리스트 검색
    private void requestTotalSearch(boolean isScrollTop) {

        String inputText = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        if (inputText == null) return;
        if (inputText.isEmpty()) return;

        mRequestCommon.releaseAllHttp();
        mRequestCommon = new RequestCommon(mFragment.getActivity());

        ((SearchResultFragment) mFragment).mSearchTotalResultView.requestTotalSearch(isScrollTop);
    }

    /**
     * Maps the saved sort index 0 to 5 to a label, so 3 shows 높은가격순; any value outside that range
     * keeps the default 인기순.
     */
    private void setListSortName() {

        TextView textViewListSortName = (TextView) mThisView.findViewById(R.id.textViewListSortName);

        int ticketsort = (int) Pref.load(getContext(), "KEY_INTEGER_TICKET_SORT_TYPE");

        String displayName = "인기순";
        if (ticketsort == 0) {
            displayName = "인기순";
        } else if (ticketsort == 1) {
            displayName = "신규순";
        } else if (ticketsort == 2) {
            displayName = "낮은가격순";
        } else if (ticketsort == 3) {
            displayName = "높은가격순";
        } else if (ticketsort == 4) {
            displayName = "평점높은순";
        } else if (ticketsort == 5) {
            displayName = "가까운 거리순";
        }
        textViewListSortName.setText(displayName);

    }

    /**
     * Only the filter button and the sort container are handled; clicks on any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textViewFilter:

                FilterBottomDialog bottomDialog = new FilterBottomDialog(mFragment.getActivity(), FilterBottomDialog.TYPE_7);
                bottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object resCode, Object message) {
                        requestTotalSearch(false);
                    }
                });
                bottomDialog.show();

                break;

            // This path keeps the sort choice in preferences, separately from mSortType, which the
            // adapter's own sort dialog uses.
            case R.id.layoutListSortContainer:

                // 저장값 불러온다.
                int type = (int) Pref.load(getContext(), "KEY_INTEGER_TICKET_SORT_TYPE");
                FilterSortBottomDialog filter = new FilterSortBottomDialog(mFragment.getActivity(), type);
                filter.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object resCode, Object message) {
                        int type = (int) message;
                        // Saved before setListSortName runs, because that method reads this
                        // preference to choose the label.
                        Pref.save(getContext(), "KEY_INTEGER_TICKET_SORT_TYPE", type);
                        setListSortName();
                        requestTotalSearch(false);
                    }
                });
                filter.show();
                break;
        }
    }


}
