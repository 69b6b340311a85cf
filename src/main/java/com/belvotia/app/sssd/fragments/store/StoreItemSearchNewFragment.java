/*
 * Shows a keyword search box and a flow of tappable tags, one per displayable entry of
 * subCategoryList. onCreateView runs initView, setListener and setPopularKeyword in that order,
 * because the last two use the views initView finds. A submitted keyword goes to the server
 * through searchStoreItem, which either opens the recommended-list screen with the found items or
 * shows a no-items popup. A tapped tag opens the class category list at that tag's array index.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.SEditText;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;

public class StoreItemSearchNewFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;

    private SEditText mEditSearch;

    private String mCategoryLabel;
    private FlowLayout layoutPopularSearchKeyword;

    private int overallXScroll;

    /**
     * Mirrors the tags currently in layoutPopularSearchKeyword; setPopularKeyword clears both
     * together.
     */
    private ArrayList<TextView> mTagList = new ArrayList<>();

    private StoreCategoryInfo[] mainCategoryList;
    private StoreCategoryInfo[] subCategoryList;

    /**
     * Inputs go into fields, not into the arguments bundle. If subCategoryList is null, as after
     * the system recreates the fragment, setPopularKeyword shows no tags.
     */
    public static StoreItemSearchNewFragment newInstance(StoreCategoryInfo[] mainCategoryList, StoreCategoryInfo[] subCategoryList, String categoryName) {
        StoreItemSearchNewFragment fragment = new StoreItemSearchNewFragment();
        fragment.mainCategoryList = mainCategoryList;
        fragment.subCategoryList = subCategoryList;
        fragment.mCategoryLabel = categoryName;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mThisView = inflater.inflate(R.layout.fragment_search_store_item, container, false);

        initView();
        setListener();
        setPopularKeyword();
        return mThisView;
    }

    private void initView() {

        layoutPopularSearchKeyword = mThisView.findViewById(R.id.layoutPopularSearchKeyword);
        mEditSearch = mThisView.findViewById(R.id.editKeyWord);

    }

    private void setListener() {

        mThisView.findViewById(R.id.layoutBtnBack).setOnClickListener(this::onClick);

        mEditSearch.setOnSearchAction(new SEditText.OnSearchAction() {
            @Override
            public void onSearchAction(String keyWord) {
                searchStoreItem(keyWord);
            }
        });
    }

    /**
     * A result of "s" with at least one item opens the recommended list, titled as a search
     * result. A result of "s" with a null or empty list does nothing, and any other result shows
     * the no-items popup. A null msg.obj is ignored.
     */
    private void searchStoreItem(String keyWord) {
        Request.ReqSearchStoreItem productListRequest = new Request.ReqSearchStoreItem();
        productListRequest.userId = UserInfoManager.getUserId(getContext());
        productListRequest.keyWord = keyWord;
        sendRequest(ServerList.URL_APP_MAIN, productListRequest, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.obj != null) {
                    Response.StoreItemListRes productList = (Response.StoreItemListRes) msg.obj;
                    if ("s".equals(productList.result)) {
                        if (productList.storeItemInfos != null && productList.storeItemInfos.size() > 0) {
                            SingleFragmentActivity.startStoreRecommandList(getActivity(), productList.storeItemInfos.toArray(new StoreItemInfo[productList.storeItemInfos.size()]), null, getActivity().getResources().getString(R.string.search_result));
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

    public void setPopularKeyword() {

        // Clearing both first makes repeated calls rebuild the tags rather than append to them.
        mTagList.clear();
        layoutPopularSearchKeyword.removeAllViews();

        if (subCategoryList == null) {
            return;
        }

        int color = getActivity().getResources().getColor(R.color.color_gray_1);

        for(int i = 0; i < subCategoryList.length; i ++) {

            // An entry with no subcategory name stands for a main category, so its main name and
            // id are used instead.
            String categoryName = subCategoryList[i].subCategoryName;
            Integer mCategoryType = subCategoryList[i].subCategoryId;
            if(categoryName == null) {
                categoryName = subCategoryList[i].mainCategoryName;
                mCategoryType = subCategoryList[i].mainCategoryId;
            }

            // The category with id 9999 is not shown as a tag.
            if(mCategoryType != null && mCategoryType == 9999)
                continue;

            TextView textView = new TextView(getActivity());
            textView.setText(categoryName);
            // The tag stores the array index, not the position among shown tags, so skipped
            // entries leave gaps. For entries A, a skipped one and B, the tags are "0" and "2",
            // and tapping B passes index 2.
            textView.setTag("" + i);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_store_tag_gray));
            int height = (int)getActivity().getResources().getDimension(R.dimen.height_category_button);
            LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, height);
            layoutParamsChild.topMargin = (int)getActivity().getResources().getDimension(R.dimen.value_10dp);
            layoutParamsChild.rightMargin = (int)getActivity().getResources().getDimension(R.dimen.value_10dp);
            textView.setLayoutParams(layoutParamsChild);
            textView.setGravity(Gravity.CENTER);
            int paddingWidth = (int)getActivity().getResources().getDimension(R.dimen.value_15dp);
            textView.setPadding(paddingWidth,0,paddingWidth,0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index back from the tag and opens the class category list with the
                    // whole subCategoryList and that index.
                    int mParam = Integer.parseInt(v.getTag().toString());
                    SingleFragmentActivity.startHomeClassCategoryList(getActivity(), mParam, subCategoryList, "temp", 0);
                }
            });
            layoutPopularSearchKeyword.addView(textView);
            mTagList.add(textView);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the back button is routed here.
        switch (v.getId()) {
            case R.id.layoutBtnBack :
                goBack();
                break;
        }
    }
}
