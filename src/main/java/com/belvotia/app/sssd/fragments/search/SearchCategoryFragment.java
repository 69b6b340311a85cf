/*
 * Shows a two-level category picker: a vertical list of main categories and a vertical list of
 * subcategories for the selected main one. The arguments choose the starting main category index
 * and whether the toolbar is hidden. onCreateView fetches the shared category list first when it
 * is not cached. It builds the main list before the subcategory list, because the subcategory list
 * relies on currentMainCategoryPosition set by the main one. Picking a main category forwards its
 * position to the subcategory adapter. Picking a subcategory or a region opens the subcategory
 * search screen with the stored date filter and finishes this activity.
 */
package com.belvotia.app.sssd.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.search.SearchItemSubCategoryAdapter;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;

public class SearchCategoryFragment extends Fragment implements View.OnClickListener {

    private static final String SEARCH_CATEGORY = "SEARCH_CATEGORY";
    private static final String HIDE_TOOLBAR = "HIDE_TOOLBAR";

    LinearLayout layoutSearchCategory;
    RecyclerView mMainCategoryRecyclerView;
    SearchMainCategoryAdapter mSearchMainCategoryAdapter;
    RecyclerView subCategoryRecyclerView;
    SearchItemSubCategoryAdapter searchItemSubCategoryAdapter;

    RelativeLayout layoutSearchCategoryToolBar;

    int savePosition = -1;
    /**
     * List position of the selected main category. initMainCategory writes it and
     * initClassCategoryListView passes it to the subcategory adapter.
     */
    int currentMainCategoryPosition = 0;
    String mainCategoryName;

    /**
     * Date range set by setSelectedDateFilterInfo and passed unchanged to every
     * startSearchSubCategory launch.
     */
    private Long firstSelectedTimeMils;
    private Long lastSelectedTimeMils;

    private NestedScrollView mCategoryScrollView;

    public static SearchCategoryFragment newInstance(int category, boolean hideToolBar, boolean bShowLocationInfo) {
        SearchCategoryFragment fragment = new SearchCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(SEARCH_CATEGORY, category);
        args.putBoolean(HIDE_TOOLBAR, hideToolBar);
        fragment.setArguments(args);
        // Stored on the field, not in the arguments Bundle. Unlike the other two values, it is not
        // kept when the system recreates the fragment from its arguments.
        fragment.bShowLocationInfo = bShowLocationInfo;
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so state has
     * to come from the arguments.
     */
    public SearchCategoryFragment() {

    }

    public void setSelectedDateFilterInfo(Long firstSelectedTimeMils, Long lastSelectedTimeMils) {
        this.firstSelectedTimeMils = firstSelectedTimeMils;
        this.lastSelectedTimeMils = lastSelectedTimeMils;
    }

    /**
     * Stays -1 when no arguments are given. Later code checks for -1 to choose the unfiltered
     * search and the category 1 substitution.
     */
    int mainCategoryIdx = -1;
    boolean hideToolbar = false;
    private boolean bShowLocationInfo = false;
    private boolean mbFirstCheck = true;
    /**
     * Analytics for subcategory clicks are sent only after this is set through setLogEventId.
     */
    private String mLogEventId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the Bundle exists but lacks the key, getInt yields 0, not -1.
            mainCategoryIdx = args.getInt(SEARCH_CATEGORY);
            hideToolbar = args.getBoolean(HIDE_TOOLBAR, false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_search_category, container, false);
        layoutSearchCategoryToolBar = (RelativeLayout) v.findViewById(R.id.layoutSearchCategoryToolBar);

        mMainCategoryRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewMainCategory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        mMainCategoryRecyclerView.setLayoutManager(linearLayoutManager);

        subCategoryRecyclerView = (RecyclerView) v.findViewById(R.id.subCategoryRecyclerView);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        subCategoryRecyclerView.setLayoutManager(linearLayoutManager2);

        LinearLayout layoutSearchCategoryContainer = (LinearLayout) v.findViewById(R.id.layoutSearchCategoryContainer);
        LinearLayout.LayoutParams searchCategoryParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutSearchCategoryContainer.setLayoutParams(searchCategoryParams);

        // With no cached list, both lists are built in the request callback; otherwise they are
        // built at once. initMainCategory must come first, because it sets
        // currentMainCategoryPosition for the subcategory adapter.
        if (CategoryListViewData.getCategoryListViewDataList() == null) {
            CategoryListViewData.sendReqCategoryList(getActivity(), new OnCompleteListener() {
                @Override
                public void onComplete() {
                    initMainCategory();
                    initClassCategoryListView();
                }
            });
        } else {
            initMainCategory();
            initClassCategoryListView();
        }

        v.findViewById(R.id.layoutBtnBack).setOnClickListener(this);
        v.findViewById(R.id.sEditTextSearchCover).setOnClickListener(this);

        // A hidden toolbar is removed from layout. Otherwise the view container is stretched to
        // match its parent.
        if (hideToolbar) {
            layoutSearchCategoryToolBar.setVisibility(View.GONE);
        } else {
            LinearLayout layoutViewContainer = (LinearLayout)v.findViewById(R.id.layoutViewContainer);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutViewContainer.setLayoutParams(viewParams);
        }

        return v;
    }

    /**
     * Position of the current main category in the category list, or 0 if not found.
     */
    public int getCurrentCategoryPosition() {
        // Linear search by category index. For example, indices [-1, 0, 3] with mainCategoryIdx 3
        // give 2. An unmatched index also gives 0, the same as a match at the first item.
        ArrayList<CategoryListViewData> mCategoryList = CategoryListViewData.getCategoryListViewDataList();
        int cnt = 0;
        for (CategoryListViewData data : mCategoryList) {
            int mCurrentCategoryIndex = data.getCategoryIndex();
            if (mCurrentCategoryIndex == mainCategoryIdx) {
                return cnt;
            } else {
                cnt++;
            }
        }
        return 0;
    }

    private void initClassCategoryListView() {

        try {

            // The adapter is built and attached once. Later calls only switch its category and
            // replace the click listener.
            if (searchItemSubCategoryAdapter == null) {
                searchItemSubCategoryAdapter = new SearchItemSubCategoryAdapter(this, 3);

                subCategoryRecyclerView.setAdapter(searchItemSubCategoryAdapter);
            }

            searchItemSubCategoryAdapter.setCategory(currentMainCategoryPosition);

            searchItemSubCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object item) {
                    if (item != null) {
                        try {
                            // Analytics failures are swallowed so that the navigation below still
                            // runs.
                            if (mLogEventId != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", "class");
                                bundle.putString("filter", "class_category");
                                Analytics.send(getContext(), null, bundle, mLogEventId);
                            }
                        } catch (Exception e) {

                        }

                        // This is an exact class match, so a subclass of RegionInfo goes to the
                        // other branch. A region is deleted and reinserted into the recent list,
                        // and the stored interest index is reset to 0. Search then opens with
                        // category -1 and the flag set to true.
                        if (RegionInfo.class.equals(item.getClass())) {
                            RegionInfo selectLocation =  (RegionInfo)item;
                            if(selectLocation != null) {
                                RegionInfoBuilder.deleteRegion(selectLocation);
                                RegionInfoBuilder.insertRecentDB(selectLocation);

                                Pref.save(requireContext(), "KEY_INTEREST_REGION_INDEX", 0);
                            }

                            SingleFragmentActivity.startSearchSubCategory(getActivity(), -1, 0, true, firstSelectedTimeMils, lastSelectedTimeMils);
                            getActivity().finish();
                        } else {
                            // Other items are cast to int and used as the subcategory value. With
                            // no category argument and main position 2, the category sent is 1;
                            // for example, item 4 launches category 1 with subcategory 4.
                            if(mainCategoryIdx == -1 && currentMainCategoryPosition == 2) {
                                mainCategoryIdx = 1;
                            }

                            SingleFragmentActivity.startSearchSubCategory(getActivity(), mainCategoryIdx, (int) item, false, firstSelectedTimeMils, lastSelectedTimeMils);
                            getActivity().finish();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // This catch covers only adapter setup; the click listener runs later, outside it.
            e.printStackTrace();
        }

    }

    // 대분류 리스트 만들기
    private void initMainCategory() {
        // This position feeds the subcategory adapter. It is separate from cur below, which drives
        // the main list's highlight and scroll.
        currentMainCategoryPosition = CategoryListViewData.getCategoryPosition(mainCategoryIdx);

        // 1 -> 2 변경 처리
        if(currentMainCategoryPosition == 1) {
            currentMainCategoryPosition = 2;
        }

        ArrayList<CategoryListViewData> list = CategoryListViewData.getCategoryListViewDataList();

        // Without a list, the popup is shown and the main list gets no adapter. The caller still
        // goes on to build the subcategory list.
        if (list == null) {
            Const.showOneButtonPopup(getActivity(), "네트워크 오류", "카테고리 정보를 가져올 수 없습니다.");
            return;
        }

        // cur counts items, null ones included, until an index matches; if none matches, it ends
        // at the list size. For example, a match at position 1 becomes 2, while a match at 4 stays
        // 4.
        int cur = 0;
        boolean found = false;
        for(CategoryListViewData data : list) {
            if (data != null) {
                if (data.getCategoryIndex() == mainCategoryIdx) {
                    found = true;
                    break;
                }
            }

            ++cur;
        }

        // Not found or below 2: fall back to position 2
        if(!found || cur < 2) {
            cur = 2;
        }


        // On the first call the selection is set before the adapter is attached. Later calls
        // change the selection and then swap in the new list.
        if (mSearchMainCategoryAdapter == null) {
            mSearchMainCategoryAdapter = new SearchMainCategoryAdapter(this, list);

            mSearchMainCategoryAdapter.selectIndex(cur);

            mMainCategoryRecyclerView.setAdapter(mSearchMainCategoryAdapter);
        } else {
            mSearchMainCategoryAdapter.selectIndex(cur);
            mSearchMainCategoryAdapter.updateData(list);
        }

        // param1 is a tag naming what param2 holds. A main category tag sets mainCategoryIdx and
        // mainCategoryName, and index -1 opens the unfiltered search and finishes. A "position"
        // tag forwards the parsed int to the subcategory adapter.
        mSearchMainCategoryAdapter.setOnClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {
                if(list == null)
                    return;

                if (param1 != null && param1.equals("categoryListViewData")) {
                    if (param2 != null && param2 instanceof CategoryListViewData) {
                        CategoryListViewData categoryListViewData = (CategoryListViewData) param2;
                        mainCategoryIdx = categoryListViewData.getCategoryIndex();
                        mainCategoryName = categoryListViewData.getCategoryName();
                        if(mainCategoryIdx == -1) {
                            SingleFragmentActivity.startSearchSubCategory(getActivity(), -1, 0, false, firstSelectedTimeMils, lastSelectedTimeMils);
                            getActivity().finish();
                            return;
                        }
                    }
                } else if (param1 != null && param1.equals("position")) {
                    // param2 goes through toString, so Integer 3 and "3" both give 3. A
                    // non-numeric value throws NumberFormatException.
                    int position = Integer.parseInt(param2.toString());
                    if (searchItemSubCategoryAdapter != null) {
                        searchItemSubCategoryAdapter.setCategory(position);
                    }
                }
            }
        });

        // 선택된 포지션으로 스크롤
        mMainCategoryRecyclerView.scrollToPosition(cur);

    }

    @Override
    public void onClick(View view) {
        // Back finishes the host activity. The search cover logs "search_2" and opens the search
        // detail screen without finishing.
        switch (view.getId()) {

            case R.id.layoutBtnBack:
                getActivity().finish();
                break;

            case R.id.sEditTextSearchCover:
                Analytics.send(getActivity(), null, new Bundle(), "search_2");
                SingleFragmentActivity.startSearchDetail(getActivity(), false);
                break;
        }
    }

    /**
     * Must be called before a subcategory click for that click to be logged.
     */
    public void setLogEventId(String eventId) {
        this.mLogEventId = eventId;
    }
}
