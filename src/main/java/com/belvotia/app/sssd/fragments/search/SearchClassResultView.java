/*
 * Shows class search results as a two-column grid inside a SearchResultFragment and routes every
 * sort, filter, bookmark and recommendation action back into a new search. The fragment hands in a
 * ClassInfo array and hashtags through setUpdateData, which stores them, toggles the no-data
 * layout and the fragment's visibleMoveMap, then builds or refreshes SearchClassResultAdapter and
 * sets its callbacks. Sort, filter and header callbacks update mSortType, mFilterSelectedList,
 * stored preferences or mLat/mLng, then call requestTotalSearch. That method resets recommendation
 * state and passes the query to the fragment's mSearchTotalResultView. An item index reported by
 * the adapter is kept until onResume, when an expanded recommendation cell is placed under that
 * item's row. A lifecycle observer removes any pending location listener when the fragment is
 * destroyed.
 */
package com.belvotia.app.sssd.fragments.search;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.SearchClassResultAdapter;
import com.belvotia.app.sssd.adapter.search.SearchHashTagAdapter;
import com.belvotia.app.sssd.dialog.bottom.FilterBottomDialog;
import com.belvotia.app.sssd.dialog.bottom.FilterSortBottomDialog;
import com.belvotia.app.sssd.filter.ClassFilterFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.CommonGridLayoutManager;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.ClassInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hosting fragment must be a SearchResultFragment, because the constructor path reads its
 * mAutoCompleteTextView through a cast. Clicks on the sort container and the filter label arrive
 * in onClick.
 */
public class SearchClassResultView extends SearchBaseView implements View.OnClickListener {

    /**
     * Taken from the fragment at construction, so the fragment must already have a context when
     * this view is built.
     */
    private Context mContext;
    private Fragment mFragment;
    private View mThisView;

    private boolean mbRefresh = false;

    /**
     * Replaced with a fresh instance in requestTotalSearch after its pending HTTP calls are
     * released. Bookmark requests therefore always go through the most recent instance.
     */
    private RequestCommon mRequestCommon;

    private RecyclerView mClassRecyclerView;
    private CommonGridLayoutManager mGridLayoutManager;
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;
    /**
     * Null until the first setAdapter call, which is why every callback checks it before use.
     */
    public SearchClassResultAdapter mSearchClassResultAdapter;
    public String[] mHashTag;
    /**
     * The last result set accepted by setUpdateData; updateView replays it with mHashTag.
     */
    private ClassInfo[] mClassInfos;
    /**
     * Stays true until setUpdateData first gets past its empty-keyword check. While true,
     * setYourRecommandItem does nothing.
     */
    private boolean mbFirstLoading = true;

    private RecyclerView mHashTagRecyclerView;
    private SearchHashTagAdapter mSearchHashTagAdapter;

    /**
     * Index into mClassInfos of the item last reported by the adapter's your-item callback; -1
     * means none.
     */
    private int mYourItemIndex = -1;
    /**
     * Set once the recommendation cell has been placed for mYourItemIndex and cleared when a new
     * index arrives, so each report is placed on at most one onResume.
     */
    private boolean mbYourItemClick = false;
    private boolean mbEventLog = false;

    private boolean mbIsApiSuccess = false;
    private boolean isHashTagSearch = false;

    /**
     * Cleared on the first scroll-state change of the class list and never set again in this
     * class.
     */
    private boolean mbIsShowVip = true;
    /**
     * Shared with the adapter and ClassFilterFragment. It is only changed in place (clear, addAll,
     * remove) and never reassigned, so the instance handed to the adapter's constructor stays the
     * live one.
     */
    public ArrayList<Object> mFilterSelectedList = new ArrayList<>();
    /**
     * Sort position chosen through the adapter's sort dialog. It is separate from the stored
     * KEY_INTEGER_CLASS_SORT_TYPE used by the header and the sort container.
     */
    public int mSortType = 0;
    /**
     * Guards against opening a second ClassFilterFragment while one is showing.
     */
    private boolean mbIsFilterOpen = false;
    /**
     * Set from a location fix for sort position 5 and reset to null when any other sort is chosen
     * through filterSortResult.
     */
    public Double mLat;
    public Double mLng;
    /**
     * The location listener still waiting for a fix. It is cleared when the fix arrives, replaced
     * by a newer request, or removed on fragment destroy.
     */
    private LocationListener mLocationListener;

    /**
     * Reads the five stored filter settings and paints the filter label red with white text if any
     * is active, otherwise gray. For example, price 0, all flags false and max reg -1 gives gray,
     * while max reg 0 already counts as active because the test is > -1.
     */
    private void checkFilterApply() {
        int mPriceRange = (int) Pref.load(getContext(), "KEY_INTEGER_CLASS_FILTER_PRICE");
        boolean mbOnlyParticipation = (boolean) Pref.load(getContext(), "KEY_BOOL_CLASS_FILTER_ONLY_SSDC");
        boolean mbPremium = (boolean) Pref.load(getContext(), "KEY_BOOL_CLASS_FILTER_PREMIUM");
        boolean mbShowAllTimeClass = (boolean) Pref.load(getContext(), "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS");
        int mMax_reg = (int) Pref.load(getContext(), "KEY_INTEGER_CLASS_MAX_REG");

        TextView textViewFilter = (TextView) mThisView.findViewById(R.id.textViewFilter);
        if(mbShowAllTimeClass || mPriceRange > 0 ||mbOnlyParticipation || mbPremium || mMax_reg > -1) {
            //filter apply..
            textViewFilter.setBackgroundResource(R.drawable.shape_solid_sort_red_corner_5);
            textViewFilter.setTextColor(Color.WHITE);
        }else {
            textViewFilter.setBackgroundResource(R.drawable.shape_solid_sort_gray_corner_5);
            textViewFilter.setTextColor(Color.parseColor("#555550"));
        }
    }

    /**
     * The view is inflated and attached here, so it is usable as soon as the constructor returns.
     */
    public SearchClassResultView(Fragment fragment) {
        super(fragment);
        mFragment = fragment;
        mContext = mFragment.getContext();

        mRequestCommon = new RequestCommon(fragment.getActivity());
        createView();
    }

    /**
     * Runs the same setup as the single-argument constructor.
     */
    public SearchClassResultView(Fragment fragment, String keyword) {
        super(fragment);

        mFragment = fragment;
        mContext = mFragment.getContext();

        mRequestCommon = new RequestCommon(fragment.getActivity());
        createView();
    }

    /**
     * Order matters: the layout must be inflated before initView and setListener look up its
     * children. The keyword label is filled before the view is added to the base view.
     */
    private void createView() {
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_class_layout, null);

        initView();
        setListener();

        super.selected(1);

        setNotSearchData();
        addView(mThisView);

        // Removing location updates on ON_DESTROY keeps a late fix from saving a sort type and
        // starting a search for a fragment that no longer exists.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if(event == Lifecycle.Event.ON_DESTROY && mLocationListener != null) {
                    ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
                    mLocationListener = null;
                }
            }
        });
    }

    /**
     * Copies the fragment's current search text into the keyword label. An empty field leaves the
     * label as it was.
     */
    private void setNotSearchData() {
        String mSearchWord = ((SearchResultFragment) this.mFragment).mAutoCompleteTextView.getText().toString();
        if(mSearchWord != null && !mSearchWord.isEmpty()) {
            TextView mSearchShowKeyword = (TextView) mThisView.findViewById(R.id.textViewSearchKeyword);
            mSearchShowKeyword.setText(mSearchWord);
        }
    }

    public void setUpdateValue() {
        mbRefresh = true;
    }

    public void updateView() {
        setUpdateData(mClassInfos, mHashTag);
    }

    /**
     * Returns without storing anything when the search field is empty, so results for a blank
     * query are dropped and the previous arrays stay. Otherwise it toggles the no-data state, asks
     * the fragment to update unless this is a hashtag search, scrolls to the top and rebuilds the
     * adapter.
     */
    public void setUpdateData(final ClassInfo[] classInfos, final String[] hashTag) {

        String mSearchWord = ((SearchResultFragment) this.mFragment).mAutoCompleteTextView.getText().toString();
        if(mSearchWord == null || mSearchWord.isEmpty()) return;

        mClassInfos = classInfos;
        mHashTag = hashTag;

        // A null array and an empty array are both treated as no data.
        if(mClassInfos != null && mClassInfos.length > 0) {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
            if(mFragment != null && mFragment instanceof SearchResultFragment) {
                ((SearchResultFragment)mFragment).visibleMoveMap(true);
            }
        }else {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            if(mFragment != null && mFragment instanceof SearchResultFragment) {
                ((SearchResultFragment)mFragment).visibleMoveMap(false);
            }
        }

        // isHashTagSearch is never set to true in this class, so this branch always runs here.
        if(!isHashTagSearch) {
            ((SearchResultFragment)mFragment).updateData();
        }

        // Scrolling happens before the adapter receives the new list, so a fresh result set starts
        // at the top.
        mClassRecyclerView.scrollToPosition(0);

        setAdapter();
        setHashAdapter();

        setNotSearchData();
        // From here on, onResume may place recommendation cells.
        mbFirstLoading = false;
    }

    /**
     * Redraws from the stored mClassInfos without the keyword check, without notifying the
     * fragment and without scrolling. The adapter is built before the no-data layout is toggled.
     */
    public void setRequestData() {

        scrollTabPosition();

        setAdapter();
        setHashAdapter();

        if(mClassInfos != null && mClassInfos.length > 0) {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
            if(mFragment != null && mFragment instanceof SearchResultFragment) {
                ((SearchResultFragment)mFragment).visibleMoveMap(true);
            }
        }else {
            if(mFragment != null && mFragment instanceof SearchResultFragment) {
                ((SearchResultFragment)mFragment).visibleMoveMap(false);
            }

            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
        }
    }


    private void scrollTabPosition() {

    }

    /**
     * The endless scroll listener is created here but is only attached to the list in
     * setScrollLitener.
     */
    private void initView() {
        mClassRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewClass);
        mGridLayoutManager = new CommonGridLayoutManager(getContext(), 2);
        mGridLayoutManager.setSpanSizeLookup(mSpanSizeListener);

        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(!mbIsShowVip) return;
                mbIsShowVip = false;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

            }
        };

        mClassRecyclerView.setLayoutManager(mGridLayoutManager);
    }

    // The header and the expanded recommendation cell span both columns
    private GridLayoutManager.SpanSizeLookup mSpanSizeListener = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Adapter position 0 always takes both columns.
            if(position == 0)
                return 2;

            // Example: with mHeaderCnt 1 and mCellIndex 4, position 5 spans both columns. Every
            // other position takes one column, which gives the left/right pairing that
            // setYourRecommandItem relies on.
            if(mClassInfos != null && mClassInfos.length != 0)
                if(mSearchClassResultAdapter != null)
                    if(mSearchClassResultAdapter.mCellIndex == position - mSearchClassResultAdapter.mHeaderCnt)
                        return 2;

            return 1;
        }
    };

    private void setListener() {
        super.setListener(mThisView);
    }

    private void setHashAdapter() {
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps its data. All callbacks, the
     * recommendation item and the analytics bundle are set again on every call.
     */
    private void setAdapter() {

        View layoutDataContainer = mThisView.findViewById(R.id.layoutDataContainer);
        layoutDataContainer.setVisibility(View.VISIBLE);

        if(mSearchClassResultAdapter == null) {
            mSearchClassResultAdapter = new SearchClassResultAdapter(mFragment, R.layout.item_class_recyclerview, mClassInfos, mFilterSelectedList, mSortType);
            mClassRecyclerView.setAdapter(mSearchClassResultAdapter);
        }else {
            mSearchClassResultAdapter.updateData(mClassInfos);
        }


        // The sort dialog opens at mSortType. The choice is pushed to the adapter, logged and
        // searched, but it is not written to the KEY_INTEGER_CLASS_SORT_TYPE preference.
        mSearchClassResultAdapter.setOnSortClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object key, Object obj) {
                FilterSortBottomDialog filterSortBottomDialog = new FilterSortBottomDialog(mFragment.getActivity(), mSortType);
                filterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object key, Object value) {

                        int sortPos = (int)value;
                        mSortType = sortPos;

                        if(mSearchClassResultAdapter != null)
                            mSearchClassResultAdapter.setFilterUpdate(mFilterSelectedList, mSortType);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("by", Analytics.getSortName(mSortType));
                            Analytics.send(getContext(), null, bundle, "search_class_sort");
                        } catch (Exception e) {}

                        requestTotalSearch(false);
                    }
                });
                filterSortBottomDialog.show();
            }
        });
        // The key selects the action: "clear" empties the filters, "remove" drops one by index,
        // and any other key opens the filter screen. Each change re-runs the search.
        mSearchClassResultAdapter.setOnFilterClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object key, Object obj) {
                if(key != null && key.toString().equalsIgnoreCase("clear")) {
                    mFilterSelectedList.clear();

                    if(mSearchClassResultAdapter != null)
                        mSearchClassResultAdapter.setFilterUpdate(mFilterSelectedList, mSortType);

                    requestTotalSearch(false);
                } else if(key != null && key.toString().equalsIgnoreCase("remove")) {
                    // position is a primitive int, so ArrayList.remove(int) removes by index. For
                    // example, "2" removes the third filter.
                    int position = Integer.parseInt(obj.toString());
                    mFilterSelectedList.remove(position);

                    if(mSearchClassResultAdapter != null)
                        mSearchClassResultAdapter.setFilterUpdate(mFilterSelectedList, mSortType);

                    requestTotalSearch(false);
                } else {


                    // While the flag is set, a click opens nothing and only clears the flag after
                    // 500 ms. The flag is also cleared when the filter screen is destroyed.
                    if(mbIsFilterOpen) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mbIsFilterOpen = false;
                            }
                        }, 500);
                    }else {
                        // Set before the filter screen is shown, so a quick second tap already
                        // hits the guard.
                        mbIsFilterOpen = true;

                        final ClassFilterFragment filterFragment = new ClassFilterFragment(mFragment, mFilterSelectedList, -1);
                        filterFragment.setOnFilterSelectListener(new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object key, Object obj) {

                                // The returned list replaces the shared list's contents in place,
                                // keeping the adapter's reference valid.
                                ArrayList<Object> mFilterList = (ArrayList<Object>) obj;
                                if(mFilterSelectedList.size() > 0) {
                                    mFilterSelectedList.clear();
                                }

                                mFilterSelectedList.addAll(mFilterList);
                                if(mSearchClassResultAdapter != null)
                                    mSearchClassResultAdapter.setFilterUpdate(mFilterSelectedList, mSortType);

                                if(mFilterSelectedList != null && mFilterSelectedList.size() > 0) {
                                    try {
                                        Analytics.setAnalyticsFilter(getContext(), mFilterSelectedList, "search_class_filter_click");
                                    } catch (Exception e) {}
                                }
                                //set filter
                                requestTotalSearch(false);
                            }
                        });
                        // Clears the guard so the next tap opens the screen again.
                        filterFragment.setOnClosedListener(() -> mbIsFilterOpen = false);
                        filterFragment.show(mFragment.getChildFragmentManager(), null);
                    }
                }
            }
        });


        // Describes the current result set for recommendations: listFrom 1, the "search_result"
        // category and every result's idx in list order. An empty result gives an empty idxList.
        ClassRecommendItem classRecommendItem = new ClassRecommendItem();
        classRecommendItem.listFrom = 1;
        classRecommendItem.reqClassListInfo = null;
        List<Integer> idxList = new ArrayList<Integer>();
        if(mClassInfos != null && mClassInfos.length > 0) {
            for(int i = 0, num = mClassInfos.length; i < num; i ++) {
                idxList.add(mClassInfos[i].idx);
            }
        }
        classRecommendItem.idxList = idxList;
        classRecommendItem.category = "search_result";

        mSearchClassResultAdapter.setClassRecommandItem(classRecommendItem);

        // The analytics bundle and event name are set only for a non-empty keyword. Any failure
        // while reading the field is ignored.
        try {
            String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
            if(searchKeyword != null && !TextUtils.isEmpty(searchKeyword)) {
                Bundle bundle = new Bundle();
                bundle.putString("search_word", searchKeyword);

                mSearchClassResultAdapter.setAnalyticsBundle(bundle);
                mSearchClassResultAdapter.setEventName("search_keyword_result_item_click");
            }
        } catch (Exception e) {}

        // data carries the item index as text, and a non-numeric value is dropped by the catch. A
        // new index re-arms placement, and an already expanded cell is collapsed without animation
        // so onResume can place a new one.
        mSearchClassResultAdapter.setOnYourItemLikeContainer(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object data) {
                try {
                    int yourItemIndex = Integer.parseInt(data.toString());

                    mbYourItemClick = false;
                    if (mSearchClassResultAdapter != null && mSearchClassResultAdapter.mCellIndex != -1) {
                        mYourItemIndex = yourItemIndex;
                        mSearchClassResultAdapter.mCellIndex = -1;
                        mSearchClassResultAdapter.mCellAnimation = false;
                    } else {
                        mYourItemIndex = yourItemIndex;
                    }
                }catch (Exception e) {}
            }
        });

        // "sort" reapplies the stored sort preference through filterSortResult, and "filter",
        // "date", "region" and "init" re-run the search. Other strings do nothing.
        mSearchClassResultAdapter.setOnHeaderClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object data) {
                try {
                    if ("filter".equalsIgnoreCase(data.toString())) {
                        requestTotalSearch(false);
                    } else if ("sort".equalsIgnoreCase(data.toString())) {

                        int sortPos = (int) Pref.load(mFragment.getActivity(), "KEY_INTEGER_CLASS_SORT_TYPE");
                        filterSortResult(sortPos);

                    } else if ("date".equalsIgnoreCase(data.toString())) {

                        requestTotalSearch(false);

                    } else if ("region".equalsIgnoreCase(data.toString())) {

                        requestTotalSearch(false);

                    } else if ("init".equalsIgnoreCase(data.toString())) {

                        requestTotalSearch(false);
                    }
                }catch (Exception e) {}
            }
        });

        // Forwards bookmark changes from child cells so the total result view stays in step.
        mSearchClassResultAdapter.setOnChildBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object bookMarked, Object obj) {
                ((SearchResultFragment)mFragment).mSearchTotalResultView.setClassBookMarkedChanged(bookMarked, obj);
            }
        });

        // Sends the bookmark change with type "C". When the server replies, the local item at
        // index obj becomes "Y" or "N", the adapter gets the array again, and the total result
        // view is told. An add-to-wishlist event is logged only for additions.
        mSearchClassResultAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(final Object bookMarked, final Object obj) {

                mRequestCommon.requestBookMark(bookMarked, "C", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isAdded, String reqSeq) {
                        int position = Integer.parseInt(obj.toString());
                        if(isAdded) {
                            mClassInfos[position].bookMarked = "Y";
                            try {
                                String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
                                Bundle eventBundle = new Bundle();
                                eventBundle.putString("search_word", searchKeyword);

                                Analytics.send(mFragment.getActivity(), mClassInfos[position], eventBundle, "search_result_add_wishlist");
                            } catch (Exception e) {}
                        }else {
                            mClassInfos[position].bookMarked = "N";
                        }
                        mSearchClassResultAdapter.setClassInfos(mClassInfos);

                        ((SearchResultFragment)mFragment).mSearchTotalResultView.setClassBookMarkedChanged(bookMarked, obj);
                    }
                });
            }
        });
    }

    /**
     * Only runs while the fragment is attached, because placement needs its activity for the dp
     * conversion.
     */
    public void onResume() {

        if(mFragment != null && mFragment.isAdded()) {
            setYourRecommandItem();
        }
    }

    /**
     * Skips placement until results exist, the list and adapter are ready, an unplaced index is
     * pending and the global recommendation list is non-empty. An empty global list only collapses
     * the cell.
     */
    private void setYourRecommandItem() {
        if (mbFirstLoading) return;
        if (mClassRecyclerView == null || mClassRecyclerView.getLayoutManager() == null || mSearchClassResultAdapter == null)
            return;
        if (mYourItemIndex == -1 || mbYourItemClick) return;
        if (Const.sClassRecommendList == null || Const.sClassRecommendList.size() == 0) {
            mSearchClassResultAdapter.setListIndex(-1);
            return;
        }
        if (mClassInfos == null || mClassInfos.length == 0) return;

        try {
            // The recommendation item is tagged with the tapped class's idx before it is handed
            // back to the adapter.
            ClassRecommendItem classRecommendItem = mSearchClassResultAdapter.mClassRecommendItem;

            int classIdx = mYourItemIndex;
            ClassInfo classInfo = mClassInfos[classIdx];
            if (classInfo instanceof ClassInfo) {
                ClassInfo data = classInfo;
                if (classRecommendItem != null)
                    classRecommendItem.classIdx = data.idx;
            }
            mSearchClassResultAdapter.setClassRecommandItem(classRecommendItem);

            // With two columns, an odd index is the right cell of its row, so the expanded cell
            // goes at index + 1. An even index is the left cell, so it goes after its right
            // neighbour at index + 2, unless it is the last item. For example, index 3 gives 4;
            // index 2 of 10 items gives 4; index 4 of 5 items gives 5. The list scrolls there with
            // a 20 dp offset.
            int applyOffset = DisplayHelper.pxFromDp(mFragment.getActivity(), 20f);
            if (mYourItemIndex % 2 == 1) {
                mSearchClassResultAdapter.setListIndex(mYourItemIndex + 1, false);
                mSearchClassResultAdapter.notifyDataSetChanged();
                if (mGridLayoutManager != null) {
                    mGridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, applyOffset);
                }
            } else {
                if (mClassInfos.length == (mYourItemIndex + 1)) {
                    mSearchClassResultAdapter.setListIndex(mYourItemIndex + 1, false);
                    mSearchClassResultAdapter.notifyDataSetChanged();
                    if (mGridLayoutManager != null)
                        mGridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, applyOffset);
                } else {
                    mSearchClassResultAdapter.setListIndex(mYourItemIndex + 2, false);
                    mSearchClassResultAdapter.notifyDataSetChanged();
                    if (mGridLayoutManager != null)
                        mGridLayoutManager.scrollToPositionWithOffset(mYourItemIndex + 2, applyOffset);
                }
            }
        }catch (Exception e) {}

        // Set after the try block, so an exception still marks this index as handled and placement
        // is tried only once per report.
        mbYourItemClick = true;
    }

    /**
     * Attaching the endless listener here is what enables its scroll behaviour. The supplied
     * button scrolls the list back to the top.
     */
    public void setScrollLitener(ImageView mScrollUpTop) {
        if(mEndlessRecyclerViewScrollListener != null) {
            mEndlessRecyclerViewScrollListener.setScrollUp(mScrollUpTop, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClassRecyclerView.scrollToPosition(0);
                }
            });

            mClassRecyclerView.addOnScrollListener(mEndlessRecyclerViewScrollListener);
        }
    }

    /**
     * Does nothing for an empty keyword. Otherwise it drops the global recommendation list and any
     * expanded cell, cancels pending HTTP calls on the old RequestCommon, and passes isHash
     * through to the total result view.
     */
    private void requestTotalSearch(boolean isHash) {
        String mSearchWord = ((SearchResultFragment) this.mFragment).mAutoCompleteTextView.getText().toString();
        if(mSearchWord == null || mSearchWord.isEmpty()) return;

        if(mSearchClassResultAdapter != null) {
            Const.sClassRecommendList = null;
            mSearchClassResultAdapter.setListIndex(-1);
        }
        mRequestCommon.releaseAllHttp();
        mRequestCommon = new RequestCommon(mFragment.getActivity());
        ((SearchResultFragment) this.mFragment).mSearchTotalResultView.requestTotalSearch(isHash);
    }

    /**
     * Maps stored sort positions 0 to 5 to their labels. Any other value keeps the position-0
     * label.
     */
    private void setListSortName() {
        TextView textViewListSortName = (TextView) mThisView.findViewById(R.id.textViewListSortName);
        int sortPos = (int) Pref.load(getContext(), "KEY_INTEGER_CLASS_SORT_TYPE");
        String sortName = "인기순";

        if(sortPos == 0) {
            sortName = "인기순";
        }else if(sortPos == 1) {
            sortName = "신규순";
        }else if(sortPos == 2) {
            sortName = "낮은가격순";
        }else if(sortPos == 3) {
            sortName = "높은가격순";
        }else if(sortPos == 4) {
            sortName = "평점높은순";
        }else if(sortPos == 5) {
            sortName = "가까운 거리순";
        }

        textViewListSortName.setText(sortName);
    }

    /**
     * Position 5 needs a location: after fine and coarse permission are granted, one listener is
     * registered on the GPS, passive and network providers with zero time and distance. Nothing is
     * saved until a fix arrives, so a denied permission or no fix leaves the previous sort in
     * place.
     */
    private void filterSortResult(final int sortPos) {
        if(sortPos == 5) { //가까운 거리순

            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {

                    LocationManager locationManager = (LocationManager) mFragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // Drops a listener left from an earlier request so two pending fixes cannot
                    // each start a search.
                    if(mLocationListener != null) {
                        locationManager.removeUpdates(mLocationListener);
                    }

                    LocationListener locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            mLat = location.getLatitude();
                            mLng = location.getLongitude();

                            Pref.save(getContext(), "KEY_INTEGER_CLASS_SORT_TYPE", sortPos);
                            setListSortName();
                            requestTotalSearch(false);

                            //Location success...
                            locationManager.removeUpdates(this);
                            if(mLocationListener == this) mLocationListener = null;
                        }
                    };

                    mLocationListener = locationListener;
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                }
            };

            TedPermission.with(mFragment.getActivity())
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("거부를 누르시면 현재 위치 주소 가져오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [예시앱] > [앱권한] 에서 설정하실 수 있습니다.")
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check();

        }else {
            // Any sort other than 5 is saved and searched at once, and the coordinates from an
            // earlier nearest sort are cleared.
            Pref.save(getContext(), "KEY_INTEGER_CLASS_SORT_TYPE", sortPos);
            setListSortName();
            mLat = null;
            mLng = null;

            requestTotalSearch(false);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.layoutListSortContainer) {
            // The sort container opens at the stored preference, unlike the adapter's sort
            // callback, which uses mSortType.
            int sortPos = (int) Pref.load(getContext(), "KEY_INTEGER_CLASS_SORT_TYPE");
            FilterSortBottomDialog filterSortBottomDialog = new FilterSortBottomDialog(mFragment.getActivity(), sortPos);
            filterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object key, Object value) {

                    int sortPos = (int)value;
                    filterSortResult(sortPos);
                }
            });
            filterSortBottomDialog.show();
        } else if (id == R.id.textViewFilter) {
            // After the filter dialog completes, the label colour is refreshed from the stored
            // filters and the search runs again.
            FilterBottomDialog filterBottomDialog = new FilterBottomDialog(mFragment.getActivity(), FilterBottomDialog.TYPE_2);
            filterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object key, Object value) {
                    checkFilterApply();
                    requestTotalSearch(false);
                }
            });
            filterBottomDialog.show();
        }
    }

    /**
     * Does nothing before any data has arrived. The map callback returns the item position as text
     * in reqSeq, and bookmark changes made on the map are written back here and pushed to the
     * adapter. Any exception, including one from analytics, stops the map from opening without an
     * error.
     */
    public void showClassMap() {
        if(mClassInfos == null) return;

        ArrayList<ClassInfo> mClsInfoArrayList = new ArrayList<ClassInfo>(Arrays.asList(mClassInfos));
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", "search_result");
            Analytics.send(getContext(), null, bundle, "switch_to_map");

            Bundle eventBundle = new Bundle();
            String searchKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView.getText().toString();
            eventBundle.putString("search_word", searchKeyword);

            SingleFragmentActivity.startMapScreen(getContext(), mClsInfoArrayList, eventBundle, new OnBookmarkChangeListener() {
                @Override
                public void onBookmarkChanged(boolean isAdded, String reqSeq) {
                    int position = Integer.parseInt(reqSeq);
                    mClassInfos[position].bookMarked = isAdded ? "Y" : "N";
                    mSearchClassResultAdapter.updateData(mClassInfos);
                }
            });
        } catch (Exception e) {}
    }

}
