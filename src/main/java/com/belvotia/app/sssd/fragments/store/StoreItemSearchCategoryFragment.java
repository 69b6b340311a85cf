/*
 * Shows a store category picker: a row of main-category tiles built into layoutSearchCategory, a
 * vertical subcategory list driven by StoreItemSubCategoryListAdapter, a keyword search box and a
 * back button. currentCategoryIndex holds the selected main category's mainCategoryId. The tile
 * row, the adapter and getSelectedMainCategory all share it, and getSelectedMainCategory resets it
 * to the first category's id when it matches none. onCreateView runs that check before building
 * the tiles and the adapter, so both see a valid id. A tapped subcategory goes to an external
 * listener if one is set, otherwise the item list opens; a keyword search sends a request and
 * opens the results.
 */
package com.belvotia.app.sssd.fragments.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.store.StoreItemSubCategoryListAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.SEditText;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

public class StoreItemSearchCategoryFragment extends BaseFragment implements View.OnClickListener {

    private static final String   SEARCH_CATEGORY = "SEARCH_CATEGORY";
    private static final String   HIDE_TOOLBAR    = "HIDE_TOOLBAR";
    private static final String   SUB_CATEGORY    = "SUB_CATEGORY";
    private static final String   CATEGORY_INDEX  = "CATEGORY_INDEX";

    /**
     * When non-null, it receives the chosen subcategory instead of this fragment opening the item
     * list itself.
     */
    private OnItemClickListener   onItemClickListener;

    LinearLayout          layoutSearchCategory;
    RelativeLayout        layoutSearchCategoryToolBar;
    RecyclerView          subCategoryRecyclerView;

    private SEditText sEditText;

    StoreItemSubCategoryListAdapter adapter;

    /**
     * Holds a mainCategoryId, not a position in mainCategoryList; onCreateView replaces an
     * unmatched value with the first category's id.
     */
    int        currentCategoryIndex = 0;
    boolean    hideToolbar          = false;

    /**
     * Indexed by tile position: entry 0 is the all-items tile and entry i belongs to
     * mainCategoryList[i - 1]. mainIconSelectedRes must be at least as long, since
     * setSelectedCategoryLayout indexes both with the same tag. With the empty arrays they start
     * with, initMainCategory adds no tiles.
     */
    int[]      mainIconRes          = new int[]{};
    int[]      mainIconSelectedRes  = new int[]{};

    private StoreCategoryInfo[] mainCategoryList;
    private StoreCategoryInfo[] subCategoryList;

    /**
     * All inputs go into fields and also into the arguments bundle, which brings them back when
     * the fragment is recreated. mainCategoryList must be non-null and non-empty before
     * onCreateView, or getSelectedMainCategory throws.
     */
    public static StoreItemSearchCategoryFragment newInstance(StoreCategoryInfo[] mainCategoryList, StoreCategoryInfo[] categoryInfos, int defaultCategoryIndex, boolean hideToolbar) {
        StoreItemSearchCategoryFragment fragment = new StoreItemSearchCategoryFragment();
        Bundle bundle = new Bundle();
        fragment.hideToolbar = hideToolbar;
        fragment.currentCategoryIndex = defaultCategoryIndex;
        fragment.mainCategoryList = mainCategoryList;
        fragment.subCategoryList = categoryInfos;
        bundle.putSerializable(SEARCH_CATEGORY, mainCategoryList);
        bundle.putSerializable(SUB_CATEGORY, categoryInfos);
        bundle.putInt(CATEGORY_INDEX, defaultCategoryIndex);
        bundle.putBoolean(HIDE_TOOLBAR, hideToolbar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle survives recreation while these fields do not, so on a restore all
        // four values are read back from it; on first creation the fields set by newInstance are
        // already in place.
        if (savedInstanceState != null) {
            mainCategoryList = (StoreCategoryInfo[]) getArguments().getSerializable(SEARCH_CATEGORY);
            subCategoryList = (StoreCategoryInfo[]) getArguments().getSerializable(SUB_CATEGORY);
            currentCategoryIndex = getArguments().getInt(CATEGORY_INDEX);
            hideToolbar = getArguments().getBoolean(HIDE_TOOLBAR);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_category, container, false);

        layoutSearchCategoryToolBar = view.findViewById(R.id.layoutSearchCategoryToolBar);
        layoutSearchCategory = view.findViewById(R.id.layoutSearchCategory);
        subCategoryRecyclerView = view.findViewById(R.id.subCategoryRecyclerView);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        subCategoryRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayout layoutSearchCategoryContainer = view.findViewById(R.id.layoutSearchCategoryContainer);
        // Replacing the layout params makes the container fill its parent whatever the inflated
        // XML declares.
        layoutSearchCategoryContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Called for its side effect: it normalizes currentCategoryIndex to an existing
        // mainCategoryId before the tiles and the adapter read it. The returned category is not
        // used here.
        getSelectedMainCategory();

        initMainCategory();
        initClassCategoryListView();

        view.findViewById(R.id.layoutBtnBack).setOnClickListener(this);
        view.findViewById(R.id.sEditTextSearchCover).setOnClickListener(this);

        if(hideToolbar) {
            layoutSearchCategoryToolBar.setVisibility(View.GONE);
        }

        sEditText = view.findViewById(R.id.editKeyWord);
        sEditText.setHintText("검색어를 입력해주세요.");
        sEditText.setOnSearchAction(new SEditText.OnSearchAction() {
            @Override
            public void onSearchAction(String keyWord) {
                Request.ReqSearchStoreItem reqSearchStoreItem = new Request.ReqSearchStoreItem();
                reqSearchStoreItem.userId = UserInfoManager.getUserId(getContext());
                reqSearchStoreItem.keyWord = keyWord;
                // A result of "s" with at least one item opens the item list with the results as
                // an array. A result of "s" with a null or empty list does nothing, and any other
                // result shows the no-items popup. A null msg.obj is ignored.
                sendRequest(ServerList.URL_APP_MAIN, reqSearchStoreItem, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        if (msg.obj != null) {
                            Response.StoreItemListRes productList = (Response.StoreItemListRes) msg.obj;
                            if (productList != null && "s".equals(productList.result)) {
                                if (productList.storeItemInfos != null && productList.storeItemInfos.size() > 0) {

                                    // Category index 0 and two null filters go with the found
                                    // items, titled with the search-result string; both category
                                    // arrays are passed along unchanged.
                                    SingleFragmentActivity.startStoreItemList(getActivity(), 0, null, null, mainCategoryList, subCategoryList, getActivity().getResources().getString(R.string.search_result), productList.storeItemInfos.toArray(new StoreItemInfo[productList.storeItemInfos.size()]));

                                }
                            } else {
                                Const.showOneButtonPopup(getActivity(),
                                        getActivity().getResources().getString(R.string.search_result),
                                        getActivity().getResources().getString(R.string.search_result_not_item));
                            }
                        }
                        return false;
                    }
                }));
            }
        });

        return view;
    }

    /**
     * Scans mainCategoryList comparing currentCategoryIndex to each mainCategoryId, and the first
     * match wins. With no match it falls back to element 0 and rewrites currentCategoryIndex to
     * that entry's id, so a later call returns the same entry. For ids {3, 5, 7}, index 5 returns
     * the second entry, while index 4 becomes 3 and returns the first. A null or empty
     * mainCategoryList throws.
     */
    private StoreCategoryInfo getSelectedMainCategory() {

        StoreCategoryInfo mainCategory = null;

        for(StoreCategoryInfo item : mainCategoryList) {

            if(currentCategoryIndex == item.mainCategoryId) {
                mainCategory = item;
                break;
            }
        }

        if(mainCategory == null) {
            currentCategoryIndex = mainCategoryList[0].mainCategoryId;
            mainCategory = mainCategoryList[0];
        }
        return mainCategory;
    }

    private void initMainCategory() {

        // Clearing first lets the row be rebuilt without duplicating tiles.
        layoutSearchCategory.removeAllViews();

        for (int i = 0; i < mainIconRes.length; i ++) {

            // An exception thrown before addView, such as an index past the end of
            // mainCategoryList, leaves that tile out; the loop then continues with the next index.
            try {

                // Captured for the click listener and also stored as the ImageView tag, which
                // setSelectedCategoryLayout uses to pick this tile's icon pair.
                final int mParam = i;
                int viewWidth = (int)getActivity().getResources().getDimension(R.dimen.width_category_icon_layout);
                LinearLayout imageLayout = new LinearLayout(getActivity());
                imageLayout.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewWidth));
                imageLayout.setOrientation(LinearLayout.VERTICAL);
                imageLayout.setGravity(Gravity.CENTER);

                int imageSize = (int)getActivity().getResources().getDimension(R.dimen.value_40dp);
                ImageView imageView = new ImageView(getActivity());
                imageView.setTag(mParam);
                imageView.setImageResource(mainIconRes[i]);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                imageLayout.addView(imageView);

                TextView textView = new TextView(getActivity());

                StoreCategoryInfo itemInfo = null;

                // Tile 0 is the all-items tile, with a fixed label and no StoreCategoryInfo. Every
                // later tile i takes its label from mainCategoryList[i - 1], so mainCategoryList
                // needs at least mainIconRes.length - 1 entries.
                if(i == 0) {
                    textView.setText("전체");
                }
                else {
                    itemInfo = mainCategoryList[i - 1];
                    textView.setText(itemInfo.mainCategoryName);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 0;
                textView.setLayoutParams(layoutParams);
                imageLayout.addView(textView);

                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The all-items tile opens the full item list with both category arrays
                        // and closes the current activity; it does not change the selection.
                        if(mParam == 0) {
                            SingleFragmentActivity.startStoreItemList(getActivity(), 0, null, null, mainCategoryList, subCategoryList, "전체", null);
                            getActivity().finish();
                        } else {

                            // Clears the highlight on every child, then highlights the tapped
                            // tile, so one tile stays selected. This assumes every child of
                            // layoutSearchCategory is a tile LinearLayout.
                            for(int i = 0; i < layoutSearchCategory.getChildCount(); i ++) {
                                LinearLayout childLayout = (LinearLayout) layoutSearchCategory.getChildAt(i);
                                setSelectedCategoryLayout(childLayout, false);
                            }

                            setSelectedCategoryLayout((LinearLayout)v, true);

                            StoreCategoryInfo itemInfo = mainCategoryList[mParam - 1];
                            // The id is stored before getSelectedMainCategory is called, so that
                            // call finds this entry; the adapter then receives both the category
                            // and its id.
                            currentCategoryIndex = itemInfo.mainCategoryId;

                            adapter.setMainCategoryInfo(getSelectedMainCategory());
                            adapter.setCategory(itemInfo.mainCategoryId);
                        }
                    }
                });

                layoutSearchCategory.addView(imageLayout);

                // A category tile starts highlighted when its id equals currentCategoryIndex. The
                // all-items tile has no info and starts highlighted only when currentCategoryIndex
                // is 0.
                if(itemInfo != null) {
                    if(currentCategoryIndex == itemInfo.mainCategoryId) {
                        setSelectedCategoryLayout(imageLayout, true);
                    }
                    else {
                        setSelectedCategoryLayout(imageLayout, false);
                    }
                }
                else {
                    if(mParam == currentCategoryIndex) {
                        setSelectedCategoryLayout(imageLayout, true);
                    }
                    else {
                        setSelectedCategoryLayout(imageLayout, false);
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * A highlighted tile gets the accent-disabled background, accent text and the selected icon;
     * any other tile gets white, black text and the normal icon. It expects the ImageView tagged
     * with its tile index at child 0 and the TextView at child 1, as initMainCategory builds them.
     */
    private void setSelectedCategoryLayout(LinearLayout layout, boolean isSelected) {

        int colorBackground = ResourcesCompat.getColor(getResources(), android.R.color.white, null);
        int colorText = ResourcesCompat.getColor(getResources(), android.R.color.black, null);

        if(isSelected) {
            colorBackground = ResourcesCompat.getColor(getResources(), R.color.colorAccentDisabled, null);
            colorText = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
        }

        layout.setBackgroundColor(colorBackground);

        ImageView imageView = (ImageView)layout.getChildAt(0);
        int res = (int)imageView.getTag();

        if(isSelected) {
            imageView.setImageResource(mainIconSelectedRes[res]);
        }
        else {
            imageView.setImageResource(mainIconRes[res]);
        }

        TextView textView = (TextView) layout.getChildAt(1);
        textView.setTextColor(colorText);
    }

    /**
     * Builds the subcategory adapter from subCategoryList, primed with the selected main category
     * and its id. An exception here is swallowed, and the RecyclerView is left without an adapter.
     */
    private void initClassCategoryListView() {

        try {

            adapter = new StoreItemSubCategoryListAdapter(StoreItemSearchCategoryFragment.this, subCategoryList);
            adapter.setMainCategoryInfo(getSelectedMainCategory());
            adapter.setCategory(currentCategoryIndex);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object object) {

                    // The adapter reports a position as an Integer. Position 0 stands for the
                    // whole selected main category, and any other position for the adapter's item
                    // there.
                    int mParam = (int)object;
                    StoreCategoryInfo categoryInfo = null;

                    if(mParam == 0) {
                        categoryInfo = getSelectedMainCategory();
                    }
                    else {
                        categoryInfo = (StoreCategoryInfo)adapter.getItem(mParam);
                    }

                    // An external listener takes over entirely. Without one, goBack is called and
                    // the item list opens filtered to the chosen category.
                    if(onItemClickListener != null) {
                        onItemClickListener.onItemClicked(categoryInfo);
                    }
                    else {
                        goBack();
                        if(mParam == 0) {
                            SingleFragmentActivity.startStoreItemList(getActivity(), 0, categoryInfo, null, mainCategoryList, subCategoryList);
                        } else {
                            SingleFragmentActivity.startStoreItemList(getActivity(), 0, categoryInfo, null, mainCategoryList, subCategoryList);
                        }
                    }
                }
            });
            subCategoryRecyclerView.setAdapter(adapter);

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {

        // Only the two views registered in onCreateView reach this switch; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.layoutBtnBack :
                getActivity().finish();
                break;
            case R.id.sEditTextSearchCover :
                // The search screen needs the category lists (its tags are built from them).
                SingleFragmentActivity.startStoreItemSearchCategory(getActivity(), mainCategoryList, subCategoryList, null);
                break;
        }
    }
}
