/*
 * Shows a coupon picker for one or more cart orders and reports the chosen coupons with their
 * summed price. Either factory fills fields directly, and onCreateView turns both inputs into one
 * list of StoreItemOrderInfo, with a single item wrapped into one entry. CartCouponSelectAdapter
 * draws one row per order and keeps the running list of coupons in use. Its callbacks relabel the
 * apply button and open CouponSelectBottomPopup for a row, whose result is written back into the
 * adapter. Pressing apply sums the adapter's coupons, hands them to the registered listener and
 * closes the screen.
 */
package com.belvotia.app.sssd.fragments.cart.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.coupon.CouponSelectBottomPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.onCartCouponCallBackListener;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CouponSortData;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CouponCartSelectFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;

    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_DISCOUNT_PRICE = "ARG_DISCOUNTPRICE";
    private static final String ARG_NUMBER_OF = "ARG_NUMBER_OF";
    private int classIdx;
    private int numberOf;
    /**
     * In list mode onCreateView overwrites this with the sum of all order prices; in single-item
     * mode it keeps the value passed to the factory.
     */
    private int orderPrice;
    private int disCountPrice;
    public ClassMainOptionInfo[] mainOptionList;
    public ClassAddOptionInfo[] addOptionList;
    private OnCouponSelectedListener couponSelectedListener;

    /**
     * Holds the last total reported by the adapter; the apply button does not read it and sums the
     * adapter's coupon list again instead.
     */
    private int mCouponPrice = 0;

    private RecyclerView mCouponSelectRecyclerView;

    private Response.UserMyCouponRes mUserMyCouponRes;

    /**
     * Coupon arrays for the single-item path; in list mode they are replaced from the order only
     * when the list has exactly one entry.
     */
    private CouponInfo[] mHoldCouponInfos;
    private CouponInfo[] mDupCouponInfos;
    private CouponSelectBottomPopup mCouponSelectBottomPopup;
    private boolean mbSaveIndex = false;
    private CartCouponSelectAdapter mCouponSelectAdapter;

    private String mItemType;

    /**
     * Single-item factory; classIdx becomes the entry's itemIdx and orderPrice its price, while
     * the wrapped entry always gets numberOf 1 whatever is passed here.
     */
    public static CouponCartSelectFragment newInstance(int classIdx, int numberOf, int disCountPrice
    , int orderPrice,ClassMainOptionInfo[] mainOptionList,ClassAddOptionInfo[] addOptionList
    ,CouponInfo[] HoldCoouponInfo, CouponInfo[] DupCoouponInfo, String ItemType) {

        CouponCartSelectFragment fragment = new CouponCartSelectFragment();
        fragment.classIdx = classIdx;
        fragment.numberOf = numberOf;
        fragment.disCountPrice = disCountPrice;
        fragment.orderPrice = orderPrice;
        fragment.mHoldCouponInfos = HoldCoouponInfo;
        fragment.mDupCouponInfos = DupCoouponInfo;
        fragment.mainOptionList = mainOptionList;
        fragment.addOptionList = addOptionList;
        fragment.mItemType = ItemType;

        return fragment;
    }

    private ArrayList<StoreItemOrderInfo> mStoreItemOrderInfoList;
    private ArrayList<CouponInfo> mUsedAllCouponList;
    private ArrayList<CouponSortData> mSelectCouponList;
    /**
     * Multi-order factory; the three lists are stored by reference and handed on to the adapter as
     * they are.
     */
    public static CouponCartSelectFragment newInstance(ArrayList<StoreItemOrderInfo> storeItemOrderInfoList,ArrayList<CouponInfo> usedCouponInfoList,ArrayList<CouponSortData> selectedCouponInfoList) {

        CouponCartSelectFragment fragment = new CouponCartSelectFragment();
        fragment.mStoreItemOrderInfoList = storeItemOrderInfoList;
        fragment.mUsedAllCouponList = usedCouponInfoList;
        fragment.mSelectCouponList = selectedCouponInfoList;

        return fragment;
    }

    public CouponCartSelectFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mThisView = inflater.inflate(R.layout.fragment_cart_coupon_select, container, false);

        // A non-null order list means the multi-order factory was used, so the single-item fields
        // are derived from it.
        if (mStoreItemOrderInfoList != null){

            // Reset before summing so a passed-in price is not added twice; orders of 12000 and
            // 8000 give 20000.
            orderPrice = 0;
            for (int i = 0; i < mStoreItemOrderInfoList.size(); i++){

                orderPrice += mStoreItemOrderInfoList.get(i).orderPrice;
            }
            // With exactly one order, that order's hold and duplicate coupon arrays become the
            // fragment's own.
            if (mStoreItemOrderInfoList.size() == 1) {

                mHoldCouponInfos = new CouponInfo[1];
                mDupCouponInfos = new CouponInfo[1];

                mHoldCouponInfos = mStoreItemOrderInfoList.get(0).holdCouponList;
                mDupCouponInfos = mStoreItemOrderInfoList.get(0).duplicateCouponList;

            }

        }else {

            // Single-item order: wrap the passed values into one order entry
            mStoreItemOrderInfoList = new ArrayList<StoreItemOrderInfo>();

            StoreItemOrderInfo storeItemOrderInfo = new StoreItemOrderInfo();

            storeItemOrderInfo.holdCouponList = mHoldCouponInfos;
            storeItemOrderInfo.duplicateCouponList = mDupCouponInfos;
            storeItemOrderInfo.mainOptionList = mainOptionList;
            storeItemOrderInfo.addOptionList = addOptionList;
            storeItemOrderInfo.itemIdx = classIdx;
            storeItemOrderInfo.categoryName = "??";
            storeItemOrderInfo.orderPrice = orderPrice;
            storeItemOrderInfo.numberOf = 1;

            mStoreItemOrderInfoList.add(storeItemOrderInfo);
        }

        checkSaveIndex();

        // Both initView and setListener look up views in mThisView, so the layout must be inflated
        // first.
        initView();
        setListener();

        return mThisView;
    }

    private void initView() {

        mCouponSelectRecyclerView = (RecyclerView)mThisView.findViewById(R.id.recyclerViewCouponSelect);
        mCouponSelectRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets this fragment, the normalized order list and the used and selected
        // coupon lists from the multi-order factory, which stay null on the single-item path.
        mCouponSelectAdapter = new CartCouponSelectAdapter(this, mStoreItemOrderInfoList, mUsedAllCouponList, mSelectCouponList);

        mCouponSelectAdapter.setOnCouponCallBackListener(new onCartCouponCallBackListener() {

            @Override
            public void onCouponPrice(int couponPrice) {

                mCouponPrice = couponPrice;

                Button btnCouponApply = (Button)mThisView.findViewById(R.id.btnCouponApply);

                // The amount is grouped in thousands, so 15000 shows as 15,000 inside the button
                // text.
                btnCouponApply.setText("할인 " + new DecimalFormat("#,###").format(couponPrice) + "원 적용하기");
            }

            @Override
            public void onCouponPopup(ArrayList<CouponSortData> arrayList,int position) {

                // Keeps the adapter's current selection so later steps see the latest choice.
                mSelectCouponList = arrayList;

                // Position indexes mStoreItemOrderInfoList; only when both coupon arrays are null
                // is the popup skipped, so empty arrays still open it.
                if (mStoreItemOrderInfoList.get(position).holdCouponList == null && mStoreItemOrderInfoList.get(position).duplicateCouponList == null){

                    Toast.makeText(getActivity(), "사용 가능한 쿠폰이 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The popup gets this row's coupon arrays, the current selection, the adapter's
                // list of coupons used across all rows, and the row position.
                mCouponSelectBottomPopup = new CouponSelectBottomPopup(CouponCartSelectFragment.this, mStoreItemOrderInfoList.get(position).holdCouponList, mStoreItemOrderInfoList.get(position).duplicateCouponList, arrayList, mCouponSelectAdapter.mUseAllCouponList,position);
                mCouponSelectBottomPopup.show();

                // The popup passes an ArrayList<CouponSortData> (arg1) and an ArrayList<CouponInfo>
                // (arg2); any other type makes these casts throw ClassCastException.
                mCouponSelectBottomPopup.setOnCouponSelectListemner(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object arg1, Object arg2) {

                        ArrayList<CouponInfo> couponInfoArrayList = (ArrayList<CouponInfo>)arg2;
                        ArrayList<CouponSortData> couponSortDataArrayList = (ArrayList<CouponSortData>)arg1;

                        // Pushes the popup's choice back into the adapter, which owns the
                        // selection state.
                        mCouponSelectAdapter.setSelectedUpdate(couponSortDataArrayList,couponInfoArrayList);

                    }
                });
            }
        });

        mCouponSelectRecyclerView.setAdapter(mCouponSelectAdapter);
    }

    private void checkSaveIndex() {

    }

    private void setListener() {

        mThisView.findViewById(R.id.btnCloseLayout).setOnClickListener(this);
        mThisView.findViewById(R.id.btnCouponApply).setOnClickListener(this);
    }

    public void onClick(View view){

        switch (view.getId()){
            case R.id.btnCloseLayout:{
                goBack();
                break;
            }
            case R.id.btnCouponApply:{

                // The adapter exists only after onCreateView has run, so a click before then does
                // nothing.
                if (mCouponSelectAdapter == null) return;

                ArrayList<CouponInfo> couponInfos = mCouponSelectAdapter.mUseAllCouponList;

                int totalPrice = 0;

                // Adds up the price of every coupon in use; coupons of 3000 and 2000 give 5000,
                // and an empty list gives 0.
                for(int i = 0; i < couponInfos.size(); i++){

                    totalPrice += couponInfos.get(i).price;
                }

                if (couponSelectedListener != null){

                    // Sends the coupons as an array together with the adapter's selection data and
                    // the computed total.
                    couponSelectedListener.onCouponSelected(couponInfos.toArray(new CouponInfo[couponInfos.size()]), mCouponSelectAdapter.getSelectCouponInfo(),totalPrice);

                }
                // The screen closes whether or not a listener was registered, so without one the
                // choice is dropped.
                goBack();
                break;
            }
            default:
        }
    }

    public interface OnCouponSelectedListener {

        /**
         * couponInfo holds every coupon in use across orders, couponSortData the adapter's
         * selection entries and couponPrice their summed price.
         */
        void onCouponSelected(CouponInfo[] couponInfo,ArrayList<CouponSortData> couponSortData,int couponPrice);

        void onCouponUnSelectAll();
    }

    /**
     * Must be called before the user presses apply, or the selection is not delivered.
     */
    public void setOnCouponSelectedListener(OnCouponSelectedListener couponSelectedListener){

        this.couponSelectedListener = couponSelectedListener;

    }
}
