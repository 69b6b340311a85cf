/*
 * Lists the items tied to one coupon in a two-column grid whose first row spans the full width,
 * with filter tabs, bookmark toggles, a title, and a back button that finishes the activity.
 * onCreateView reads the coupon index and title, builds the views, then requests the list; each
 * successful reply stores the items and filter list and calls setAdapter. Picking a filter tab
 * stores it in mItemFilterInfo and sends the request again with it, so the grid shows the last
 * successful reply. A bookmark tap goes to the server, and on change the tapped object's flag and
 * its slot in mObjectList, the list given to the adapter, are updated.
 */
package com.belvotia.app.sssd.fragments.classs.classInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemFilterListFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private RecyclerView mRecyclerViewItemFilter;
    private List<ItemInfo> itemInfoList;
    /**
     * Backing list handed to the adapter; setAdapter clears and refills this same instance rather
     * than replacing it.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();
    private List<ItemFilterInfo> itemFilterInfoList;
    private TypeCommonAdapter mTypeCommonAdapter;
    private String title;
    private Integer couponIdx;
    /**
     * The currently picked filter, or null for none; it is sent with each request and also decides
     * whether an empty result keeps the grid visible.
     */
    private ItemFilterInfo mItemFilterInfo;

    /**
     * Values go into the fields and also into the arguments, from which onCreateView reads them
     * again, so they survive the fragment being recreated.
     */
    public static ItemFilterListFragment newInstance(Integer couponIdx, String title) {
        ItemFilterListFragment fragment = new ItemFilterListFragment();
        fragment.couponIdx = couponIdx;
        fragment.title = title;
        Bundle args = new Bundle();
        args.putSerializable("couponIdx", couponIdx);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values in the arguments replace the fields; with no arguments the fields keep what
        // newInstance set.
        if (getArguments() != null) {
            couponIdx = (Integer) getArguments().getSerializable("couponIdx");
            title = getArguments().getString("title");
        }
        mThisView = inflater.inflate(R.layout.fragment_class_info_layout, container, false);
        // Inflate the layout for this fragment
        initView();
        setListener();
        setTitle();
        // The list is fetched only after the views exist, because the reply handler shows and
        // hides them.
        reqGetItemListFromCouponIdV2();
        return mThisView;
    }

    private void initView() {
        mRecyclerViewItemFilter = (RecyclerView) mThisView.findViewById(R.id.classInfoRecyClerView);
        GridLayoutManager manager = new GridLayoutManager(requireContext(), 2);
        // Position 0 takes both of the two columns and every later position takes one, so items
        // fall two per row beneath the first row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position ==0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerViewItemFilter.setLayoutManager(manager);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    private void setTitle() {
        TextView textViewTitle = (TextView) mThisView.findViewById(R.id.textViewTitle);
        if (title != null) {
            textViewTitle.setText(title);
        }

    }

    private void setAdapter() {
        // A null or empty list shows the no-data block and hides the grid instead, unless a filter
        // is picked: then the grid stays with its filter tabs, so another filter can be picked.
        if (itemInfoList != null && (itemInfoList.size() != 0 || mItemFilterInfo != null)) {
            // Clearing before addAll keeps items from earlier replies from piling up.
            if (mObjectList != null && mObjectList.size() > 0) {
                mObjectList.clear();
            }
            mObjectList.addAll(itemInfoList);
            ((ImageView) mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
            // With a filter picked and no items, the no-data block shows while the grid stays
            // visible; with items the block is hidden.
            mThisView.findViewById(R.id.layoutNoData).setVisibility(itemInfoList.size() != 0 ? View.GONE : View.VISIBLE);
            mRecyclerViewItemFilter.setVisibility(View.VISIBLE);
            // The adapter is built once; later replies pass the new filter list and data to the
            // same adapter.
            if (mTypeCommonAdapter == null) {
                mTypeCommonAdapter = new TypeCommonAdapter(this, mObjectList);
                mTypeCommonAdapter.setHeaderType(-6); // 카테고리 분야 띄우기
                mRecyclerViewItemFilter.setAdapter(mTypeCommonAdapter);
                mTypeCommonAdapter.updateRegionInfo2(itemFilterInfoList);
            } else {
                mTypeCommonAdapter.setHeaderType(-6); // 카테고리 분야 띄우기
                mTypeCommonAdapter.updateRegionInfo2(itemFilterInfoList);
                mTypeCommonAdapter.updateData(mObjectList);
            }

            // The tab and bookmark listeners are set again on every call to setAdapter.
            mTypeCommonAdapter.setOnRegionTabClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object obj) {
                    // Null clears the filter; a value of any other type keeps the current filter,
                    // and the request is still sent again.
                    if (obj == null) {
                        mItemFilterInfo = null;
                    } else if (obj instanceof ItemFilterInfo) {
                        ItemFilterInfo itemFilterInfo = (ItemFilterInfo) obj;
                        mItemFilterInfo = itemFilterInfo;
                    }
                    reqGetItemListFromCouponIdV2();
                }
            });
            mTypeCommonAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object obj, Object objIndex) {
                    // The bookmark type comes from the item's own itemType, or is "C" for a
                    // ClassInfo and "S" for a StoreItemInfo; any other object is sent with a null
                    // type.
                    String itemType = null;
                    if (obj instanceof ItemInfo) {
                        ItemInfo itemInfo = (ItemInfo) obj;
                        itemType = itemInfo.itemType;
                    } else if (obj instanceof ClassInfo) {
                        itemType = "C";
                    } else if (obj instanceof StoreItemInfo) {
                        itemType = "S";
                    }

                    mRequestCommon.requestBookMark(obj, itemType, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isOn, String reqYN) {
                            // objIndex is the slot in mObjectList, parsed from its text, so "4"
                            // rewrites the entry at index 4.
                            int idx = Integer.parseInt(objIndex.toString());
                            if (obj instanceof ItemInfo) {
                                ItemInfo itemInfo = (ItemInfo) obj;
                                // For a wrapper item the flag lives on its inner class or store
                                // object, chosen by itemType; other types change no flag but are
                                // still written back.
                                if (StringUtils.isItemTypeClass(itemInfo.itemType)) {
                                    itemInfo.classInfo.bookMarked = isOn ? "Y" : "N";
                                } else if (StringUtils.isItemTypeStore(itemInfo.itemType)) {
                                    itemInfo.storeItemInfo.bookMarked = isOn ? "Y" : "N";
                                }
                                mObjectList.set(idx, itemInfo);
                            } else if (obj instanceof ClassInfo) {
                                ClassInfo classInfo = (ClassInfo) obj;
                                classInfo.bookMarked = isOn ? "Y" : "N";
                                mObjectList.set(idx, classInfo);
                            } else if (obj instanceof StoreItemInfo) {
                                StoreItemInfo storeItemInfo = (StoreItemInfo) obj;
                                storeItemInfo.bookMarked = isOn ? "Y" : "N";
                                mObjectList.set(idx, storeItemInfo);
                            }

                            mTypeCommonAdapter.updateData(mObjectList);
                        }
                    });
                }
            });
        }else{
            ((ImageView) mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            mRecyclerViewItemFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                getActivity().finish();
                break;
        }
    }

    private void reqGetItemListFromCouponIdV2() {

        Request.ReqGetItemListFromCouponIdV2 request = new Request.ReqGetItemListFromCouponIdV2();
        request.userId = UserInfoManager.getUserId(requireContext());
        request.couponIdx = couponIdx;
        request.itemFilterInfo = mItemFilterInfo;
        // The loading dialog shows for every request, including those from tab clicks, and the
        // reply handler dismisses it before doing anything else.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(ServerList.URL_APP_MAIN, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                mRequestCommon.dismissLoadingDlg();
                Response.CouponHasItemListRes response = (Response.CouponHasItemListRes) msg.obj;

                // Const.isResponseValidate judges success from the result field; on failure the
                // no-data block shows and the grid hides, but the empty image and the stored lists
                // stay unchanged.
                if (response != null && Const.isResponseValidate(response.result)) {
                    itemInfoList = response.itemInfoList;
                    itemFilterInfoList = response.itemFilterInfoList;
                    setAdapter();
                } else {
                    mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
                    mRecyclerViewItemFilter.setVisibility(View.GONE);
                }
            }
        });
    }
}
