/*
 * Shows the items tied to one coupon in a two-column grid and fetches the list again whenever a
 * filter tab is picked. newInstance stores the coupon index on the fragment before any view
 * exists. onCreateView inflates the layout, sets up the grid, back button and title, then sends
 * the first request. Each valid response replaces itemInfoList and itemFilterInfoList and calls
 * setAdapter, which either shows the no-data layout or loads the items into mObjectList and the
 * shared TypeCommonAdapter. Bookmark toggles change the matching list entry in place and push the
 * whole list back to the adapter.
 */
package com.belvotia.app.sssd.fragments;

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
import androidx.annotation.Nullable;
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
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 아이템 큐레이션 화면 (쿠폰별 아이템 리스트)
 */
public class ItemCurationFragment extends BaseFragment implements android.view.View.OnClickListener {

    /**
     * Created once and reused: setAdapter clears and refills it instead of replacing it, and
     * bookmark callbacks overwrite single positions in it.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();

    private RecyclerView mRecyclerViewItemFilter;
    private TypeCommonAdapter mTypeCommonAdapter;

    private String title;
    /**
     * Coupon index sent with every item-list request; newInstance sets it from the same argument
     * as mIdx.
     */
    private Integer couponIdx;

    /**
     * Stays -1 unless newInstance assigns it.
     */
    private int mIdx = -1;
    private List<ItemInfo> mItemInfo;
    private List<ItemInfo> itemInfoList;

    private View mThisView;

    /**
     * Filter tabs from the latest valid response; each setAdapter call passes them to the adapter.
     */
    private List<ItemFilterInfo> itemFilterInfoList;
    /**
     * Filter picked from a tab. Null means no filter, and it is sent as null in the request.
     */
    private ItemFilterInfo mItemFilterInfo;

    /**
     * When title is null the layout's own text is left in place.
     */
    private void setTitle() {
        TextView tvTitle = mThisView.findViewById(R.id.textViewTitle);
        if (title != null) {
            tvTitle.setText(title);
        }
    }

    private void initView() {
        //RecyclerView 설정
        mRecyclerViewItemFilter = mThisView.findViewById(R.id.classInfoRecyClerView);

        // Two columns. The lookup gives position 0 both spans, so the first row is full width and
        // later positions share rows, e.g. positions 1 and 2 sit side by side.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override

            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        mRecyclerViewItemFilter.setLayoutManager(gridLayoutManager);
    }

    /**
     * Fields are assigned directly rather than through fragment arguments, so they exist only on
     * the instance this method builds.
     */
    public static ItemCurationFragment newInstance(int mIdx, List<ItemInfo> mItemInfo) {
        ItemCurationFragment itemCurationMainFragment = new ItemCurationFragment();
        itemCurationMainFragment.mIdx = mIdx;
        itemCurationMainFragment.couponIdx = mIdx;
        itemCurationMainFragment.mItemInfo = mItemInfo;
        return itemCurationMainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        mThisView = inflater.inflate(R.layout.fragment_item_curation_layout, container, false);
        initView();
        setListener();
        setTitle();
        // Must come after initView, because the response handler uses mRecyclerViewItemFilter. The
        // reply arrives later on the main looper.
        reqGetItemListFromCouponIdV2();
        return mThisView;
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    /**
     * A null or empty list shows the empty image and the no-data layout and hides the grid.
     * Otherwise the items are copied into mObjectList, the grid is shown, and the adapter is
     * either created or refreshed with the new filters and items.
     */
    private void setAdapter() {
        if (itemInfoList == null || itemInfoList.size() == 0) {
            ((ImageView) mThisView.findViewById(R.id.imageViewEmpty))
                    .setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            mRecyclerViewItemFilter.setVisibility(View.GONE);
        } else {
            if (mObjectList != null && mObjectList.size() > 0) {
                mObjectList.clear();
            }

            mObjectList.addAll(itemInfoList);

            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
            mRecyclerViewItemFilter.setVisibility(View.VISIBLE);

            // The first load builds the adapter around mObjectList. Later loads reuse it and only
            // push new filter tabs and items.
            if (mTypeCommonAdapter == null) {
                mTypeCommonAdapter = new TypeCommonAdapter(
                        this,
                        mObjectList
                );
                mTypeCommonAdapter.setHeaderType(-6);
                mRecyclerViewItemFilter.setAdapter(mTypeCommonAdapter);

                mTypeCommonAdapter.updateRegionInfo2(itemFilterInfoList);
            } else {
                mTypeCommonAdapter.setHeaderType(-6);
                mTypeCommonAdapter.updateRegionInfo2(itemFilterInfoList);
                mTypeCommonAdapter.updateData(mObjectList);
            }

            // Listeners are set again on every load. A null item clears the filter, and an
            // ItemFilterInfo becomes the filter. Any other item leaves the current filter alone,
            // and in every case the list is requested again.
            mTypeCommonAdapter.setOnRegionTabClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object item) {
                    if (item == null){
                        mItemFilterInfo = null;
                    }
                    else if (item instanceof ItemFilterInfo){
                        ItemFilterInfo itemFilterInfo = (ItemFilterInfo) item;
                        mItemFilterInfo = itemFilterInfo;
                    }
                    reqGetItemListFromCouponIdV2();
                }
            });
            mTypeCommonAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object type, Object obj) {
                    // Maps the clicked object to the request type code: an ItemInfo sends its own
                    // itemType, ClassInfo sends "C", StoreItemInfo sends "S", and anything else
                    // sends null.
                    String reqType = null;
                    if (type instanceof ItemInfo) {
                        reqType = ((ItemInfo) type).itemType;
                    } else if (type instanceof ClassInfo) {
                        reqType = "C";
                    } else if (type instanceof StoreItemInfo) {
                        reqType = "S";
                    }
                    mRequestCommon.requestBookMark(
                            type,
                            reqType,
                            new OnBookmarkChangeListener() {
                                @Override
                                public void onBookmarkChanged(boolean current, String message) {
                                    // obj carries the adapter position as a value whose toString
                                    // is an integer; parseInt throws if it is not.
                                    int position = Integer.parseInt(obj.toString());
                                    if (type instanceof ItemInfo) {
                                        ItemInfo itemInfo = (ItemInfo) type;
                                        // For an ItemInfo the flag lives on the nested class or
                                        // store record that itemType selects. A current of true
                                        // becomes "Y" and false becomes "N".
                                        if (StringUtils.isItemTypeClass(itemInfo.itemType)) {
                                            itemInfo.classInfo.bookMarked = current ? "Y" : "N";
                                        } else if (StringUtils.isItemTypeStore(itemInfo.itemType)){
                                            itemInfo.storeItemInfo.bookMarked = current ? "Y" : "N";
                                        }
                                        // The same object is written back at its position, and
                                        // then the whole list is handed to the adapter to redraw.
                                        mObjectList.set(position, itemInfo);
                                    } else if (type instanceof ClassInfo) {
                                        ClassInfo classInfo = (ClassInfo) type;
                                        classInfo.bookMarked = current ? "Y" : "N";
                                        mObjectList.set(position, classInfo);
                                    } else if (type instanceof StoreItemInfo) {
                                        StoreItemInfo storeItemInfo = (StoreItemInfo) type;
                                        storeItemInfo.bookMarked = current ? "Y" : "N";
                                        mObjectList.set(position, storeItemInfo);
                                    }
                                    mTypeCommonAdapter.updateData(mObjectList);
                                }
                            }
                    );
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Back ends the host activity, not just this fragment.
        if (viewId == R.id.imageViewBack) {
            requireActivity().finish();
        }
    }

    /**
     * 아이템 큐레이션 메인
     */
    private void reqGetItemListFromCouponIdV2() {
        // Sends the user id, coupon index and current filter. On the main thread, a non-null valid
        // response stores both lists and rebuilds the grid. A null or invalid response shows
        // no-data and hides the grid while leaving the previous lists untouched.
        Request.ReqGetItemListFromCouponIdV2 req = new Request.ReqGetItemListFromCouponIdV2();
        req.userId = UserInfoManager.getUserId(requireContext());
        req.couponIdx = couponIdx;
        req.itemFilterInfo = mItemFilterInfo;

        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Response.CouponHasItemListRes res = (Response.CouponHasItemListRes) msg.obj;
                if (res != null && Const.isResponseValidate(res.result)) {
                    itemInfoList = res.itemInfoList;
                    itemFilterInfoList = res.itemFilterInfoList;
                    setAdapter();
                } else {
                    mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
                    mRecyclerViewItemFilter.setVisibility(View.GONE);
                }
            }
        });
    }
}
