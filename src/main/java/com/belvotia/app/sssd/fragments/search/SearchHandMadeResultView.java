/*
 * Shows the handmade-store tab of the search results: a two-column grid whose first row is a
 * full-width header, with a no-data panel, the search keyword and a sort label around it. Data
 * arrives through setUpdateData, which stores the item array and rebinds the
 * SearchStoreResultAdapter, and setAdapter then wires the adapter's sort, filter, header, item and
 * bookmark callbacks. Sort and filter choices either update the adapter in place from mSortType
 * and mFilterType or go back through requestTotalSearch, which asks the owning fragment's total
 * result view to search again. Every keyword read casts mFragment to SearchResultFragment, so the
 * view works only inside that fragment.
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

public class SearchHandMadeResultView extends SearchBaseView implements View.OnClickListener {

    private View mThisView;
    private Fragment mFragment;
    private Context mContext;

    /**
     * Set to true by setUpdateValue.
     */
    private boolean mbRefresh = false;
    private boolean mbEventLog = false;
    private boolean mbIsApiSuccess = false;
    private boolean isHashTagSearch = false;

    private GridLayoutManager mGridLayoutManager;
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;
    private RequestCommon mRequestCommon;
    private SearchStoreResultAdapter mSearchStoreResultAdapter;
    private SearchHashTagAdapter mSearchHashTagAdapter;

    private RecyclerView mClassRecyclerView;
    private RecyclerView mHashTagRecyclerView;

    /**
     * Sort index chosen in the adapter's sort dialog; it is kept apart from the
     * KEY_INTEGER_HANDMADE_SORT_TYPE preference that the sort container in onClick uses.
     */
    private int mSortType = 0;
    /**
     * 0 when no handmade filter is stored and 1 when a minimum price or the delivery flag is
     * stored; recomputed by setFilterState.
     */
    private int mFilterType = 0;
    /**
     * Hashtags from the last setUpdateData call that had a non-empty keyword.
     */
    public String[] mHashTag;

    /**
     * Results currently handed to the adapter; the item and bookmark callbacks index into this
     * array with the index the adapter reports, so it must stay in step with what the adapter
     * shows.
     */
    private StoreItemInfo[] mStoreItemInfo;

    public SearchHandMadeResultView(Fragment fragment) {
        super(fragment);
        this.mFragment = fragment;
        // The context is taken from the fragment at construction, so the fragment must already be
        // attached or the inflation in createView has no context to use.
        this.mContext = mFragment.getContext();

        // The field is still null at this point, so a RequestCommon bound to the fragment's
        // activity is always created here; requestTotalSearch later swaps it for a new one.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(mFragment.getActivity());
        }

        createView();
    }

    private void createView() {
        // Inflated without attaching so that initView can look up the children first; addView at
        // the end of createView then puts the tree into this layout.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_handmade_layout, this, false);

        // Children must be looked up before listeners are wired, and setNotSearchData needs both
        // mThisView and the fragment's keyword box.
        initView();
        setListener();
        super.selected(4);
        setNotSearchData();
        addView(mThisView);
    }

    private void initView() {
        mClassRecyclerView = mThisView.findViewById(R.id.recyclerViewClass);

        mGridLayoutManager = new GridLayoutManager(getContext(), 2) ;
        // With two spans, position 0 returns 2 and fills its row while every later position
        // returns 1, so positions 1 and 2 share the second row, 3 and 4 the third.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header row spans the full width
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        // Kept in a field so that setScrollLitener can attach it and its scroll-up button to the
        // list later.
        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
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
     * The data container ends up visible in both branches, while the no-data panel shows only when
     * the array is null or empty; a zero-length result therefore shows both.
     */
    public void setRequestData() {
        scrollTabPosition();
        setAdapter();
        setHashAdapter();

        if (mStoreItemInfo != null && mStoreItemInfo.length > 0) {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * RecyclerView keeps every listener added, including repeats, so this should run once per view
     * or the same listener is registered twice.
     */
    public void setScrollLitener(ImageView btnScrollUp) {
        if (mEndlessRecyclerViewScrollListener != null) {
            mEndlessRecyclerViewScrollListener.setScrollUp(btnScrollUp, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps straight back to the header row without animation.
                    mClassRecyclerView.scrollToPosition(0);
                }
            });

            mClassRecyclerView.addOnScrollListener(mEndlessRecyclerViewScrollListener);
        }
    }

    private void setNotSearchData() {
        // When the search box is empty the previous keyword text stays on screen.
        String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        if (searchKeyword != null && !searchKeyword.isEmpty()) {
            TextView textViewKeyword = mThisView.findViewById(R.id.textViewSearchKeyword);
            textViewKeyword.setText(searchKeyword);
        }
    }

    private void scrollTabPosition() {
    }

    private void setAdapter() {
        mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);

        // The adapter is created and attached once; later calls only hand it the new array.
        if (mSearchStoreResultAdapter == null) {
            mSearchStoreResultAdapter = new SearchStoreResultAdapter(mFragment, mStoreItemInfo, 2);
            mClassRecyclerView.setAdapter(mSearchStoreResultAdapter);
        } else {
            mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
        }

        // Listeners are set on every setAdapter call, after the adapter is known to exist, so each
        // refresh binds them again to this view.
        mSearchStoreResultAdapter.setOnSortClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object oBool, Object obj) {
                // The dialog opens on the current mSortType; its result arrives as obj and must be
                // an Integer, or the cast below throws.
                final FilterSortBottomDialog mFilterSortBottomDialog = new FilterSortBottomDialog(mFragment.getActivity(), mSortType, "S");
                mFilterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object oBool, Object obj) {
                        int position = (int) obj;

                        mSortType = position;
                        // The filter state is read again from Pref before the push, so the adapter
                        // receives both the current sort and the current filter value.
                        setFilterState();

                        if (mSearchStoreResultAdapter != null) {
                            mSearchStoreResultAdapter.setFilterUpdate(mSortType, mFilterType);
                        }
                    }
                });

                mFilterSortBottomDialog.show();
            }
        });

        mSearchStoreResultAdapter.setOnFilterClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object oBool, Object obj) {
                // After the dialog completes this only reads the filter back from Pref, so
                // mFilterType follows whatever values are stored at that moment.
                FilterBottomDialog mFilterBottomDialog = new FilterBottomDialog(mFragment.getActivity(), FilterBottomDialog.TYPE_3);
                mFilterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object oBool, Object obj) {
                        setFilterState();

                        if (mSearchStoreResultAdapter != null) {
                            mSearchStoreResultAdapter.setFilterUpdate(mSortType, mFilterType);
                        }
                    }
                });
                mFilterBottomDialog.show();
            }
        });

        // Each of the four header keys, matched case-insensitively, runs the same search with
        // event logging off; any other key is ignored.
        mSearchStoreResultAdapter.setOnHeaderItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                if ("filter".equalsIgnoreCase(item.toString())) {
                    requestTotalSearch(false);

                } else if ("sort".equalsIgnoreCase(item.toString())) {
                    requestTotalSearch(false);

                } else if ("date".equalsIgnoreCase(item.toString())) {
                     requestTotalSearch(false);

                } else if ("region".equalsIgnoreCase(item.toString())) {
                    requestTotalSearch(false);
                }
            }
        });

        mSearchStoreResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                // item is an index into mStoreItemInfo; an index out of range throws here before
                // anything opens.
                final int index = (int) item;
                if (mStoreItemInfo[index] != null) {
                    final StoreItemInfo itemInfo = mStoreItemInfo[index];
                    if (itemInfo != null) {
                        // Analytics failures are swallowed so the detail screen still opens.
                        try {
                            String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();

                            Bundle bundle = new Bundle();
                            bundle.putString("search_word", searchKeyword);

                            Analytics.send(mFragment.getActivity(), itemInfo, bundle, "search_keyword_result_item_click");
                        } catch (Exception e) {

                        }
                    }

                    // The bookmark callback reads mStoreItemInfo when it fires, so it writes the
                    // flag into whatever array is current then, at the same index.
                    SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), itemInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bookMarked, String err_code) {
                            if (bookMarked) {
                                mStoreItemInfo[index].bookMarked = "Y";
                            } else {
                                mStoreItemInfo[index].bookMarked  = "N";
                            }

                            mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
                        }
                    });
                }
            }
        });

        // Forwards child bookmark changes to the total result view so that tab reflects them too.
        mSearchStoreResultAdapter.setOnChildBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object oBool, Object obj) {
                ((SearchResultFragment) mFragment).mSearchTotalResultView.setStoreBookMarkedChanged(oBool, obj);
            }
        });

        mSearchStoreResultAdapter.setOnChildBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object oBool, Object obj) {
                ((SearchResultFragment) mFragment).mSearchTotalResultView.setStoreBookMarkedChanged(oBool, obj);
            }
        });

        mSearchStoreResultAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object oBool, final Object obj) {
                // The request goes through the current RequestCommon, which requestTotalSearch
                // releases and replaces.
                mRequestCommon.requestBookMark(oBool, "S", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookMarked, String err_code) {
                        // The text of obj must parse as an int; that position then gets "Y" or
                        // "N", and the array is handed back to the adapter.
                        int position = Integer.parseInt(obj.toString());
                        if (bookMarked) {
                            mStoreItemInfo[position].bookMarked = "Y";

                            // Only adding a bookmark is logged; removing one just flips the flag.
                            try {
                                String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();

                                Bundle bundle = new Bundle();
                                bundle.putString("search_word", searchKeyword);

                                Analytics.send(mFragment.getActivity(), mStoreItemInfo[position], bundle, "search_result_add_wishlist");
                            } catch (Exception e) {

                            }
                        } else {
                            mStoreItemInfo[position].bookMarked = "N";
                        }

                        mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
                    }
                });
            }
        });
    }

    private void setFilterState() {
        // Both casts unbox the stored values, so they must have been saved as an Integer and a
        // Boolean.
        int minPriceValue = (int) Pref.load(mFragment.getActivity(), "KEY_INTEGER_HANDMADE_FILTER_PRICE");
        boolean isColSi = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_HANDMADE_FILTER_DELIVERY");

        // Any active criterion gives 1: a stored price of 0 with delivery false gives 0, while a
        // price of 5000 or delivery true gives 1.
        if (minPriceValue > 0 || isColSi) {
            mFilterType = 1;
        } else {
            mFilterType = 0;
        }
    }

    private void setHashAdapter() {
    }

    /**
     * Ignored entirely while the search box is empty, which keeps the previous items and hashtags.
     */
    public void setUpdateData(StoreItemInfo[] items, String[] hashTag) {
        String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        if (searchKeyword != null && !searchKeyword.isEmpty()) {
            mStoreItemInfo = items;
            mHashTag = hashTag;

            // During a hashtag search the fragment is not asked to update.
            if (!isHashTagSearch) {
                ((SearchResultFragment) mFragment).updateData();
            }

            // Scrolls to the top first so the new results start at the header row.
            mClassRecyclerView.scrollToPosition(0);
            setAdapter();
            setHashAdapter();
            setNotSearchData();
        }
    }

    private void requestTotalSearch(boolean isEventLog) {
        String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
        if (searchKeyword != null && !searchKeyword.isEmpty()) {
            // releaseAllHttp is called on the old RequestCommon, including any bookmark request it
            // carries, and a fresh one takes its place before the total result view runs the
            // search; an empty keyword skips all of this.
            mRequestCommon.releaseAllHttp();
            mRequestCommon = new RequestCommon(mFragment.getActivity());
            ((SearchResultFragment) mFragment).mSearchTotalResultView.requestTotalSearch(isEventLog);
        }
    }


    private void setListSortName() {
        TextView mTextViewListSortName = mThisView.findViewById(R.id.textViewListSortName);

        // Stored types 1 to 5 each pick their own label; 0 or any other value keeps this default,
        // so a stored 6 falls through and shows it.
        String listSortName = "인기순";
        int listType = (int) Pref.load(getContext(), "KEY_INTEGER_HANDMADE_SORT_TYPE");
        if (listType == 1) {
            listSortName = "신규순";
        } else if (listType == 2) {
            listSortName = "낮은가격순";
        } else if (listType == 3) {
            listSortName = "높은가격순";
        } else if (listType == 4) {
            listSortName = "평점높은순";
        } else if (listType == 5) {
            listSortName = "가까운 거리순";
        }

        mTextViewListSortName.setText(listSortName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutListSortContainer) {
            // This path keeps its sort choice in the KEY_INTEGER_HANDMADE_SORT_TYPE preference
            // rather than in mSortType, then refreshes the label and searches again through
            // requestTotalSearch.
            int sortType = (int) Pref.load(getContext(), "KEY_INTEGER_HANDMADE_SORT_TYPE");

            FilterSortBottomDialog mFilterSortBottomDialog = new FilterSortBottomDialog(mFragment.getActivity(), sortType);
            mFilterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object oBool, Object obj) {
                    int position = (int) obj;

                    Pref.save(getContext(), "KEY_INTEGER_HANDMADE_SORT_TYPE", position);
                    setListSortName();

                    requestTotalSearch(false);
                }
            });
            mFilterSortBottomDialog.show();

        } else if (id == R.id.textViewFilter) {
            FilterBottomDialog mFilterBottomDialog = new FilterBottomDialog(mFragment.getActivity(), FilterBottomDialog.TYPE_3);
            mFilterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object oBool, Object obj) {
                    // The filter check runs before the new search is requested.
                    checkFilterApply();
                    requestTotalSearch(false);
                }
            });
            mFilterBottomDialog.show();
        }
    }

    private void checkFilterApply() {
    }

}
