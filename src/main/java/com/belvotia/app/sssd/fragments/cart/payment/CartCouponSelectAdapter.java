/*
 * Shows a coupon picker list for the cart: a header row with an "apply best coupons" toggle and
 * price totals, then one row per cart item showing its price and the discount of the coupons
 * chosen for it. The adapter keeps one CouponSortData per cart item in mSelectList, in cart order,
 * and the applied coupons in mUseAllCouponList. setMaxSales or setCheckMaxSale fill this state at
 * construction, the header toggle and setSelectedUpdate change it, and sendPrice totals it into
 * the header and the listener. The header holder must exist before sendPrice, setSelectedUpdate or
 * any item holder is created, since all three use mHeaderHolder.
 */
package com.belvotia.app.sssd.fragments.cart.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.onCartCouponCallBackListener;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CouponSortData;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CartCouponSelectAdapter extends RecyclerView.Adapter {

    private static final int VIEW_HEADER = 0x00;
    private static final int VIEW_BODY_SIMPLE = 0x01;
    private static final int VIEW_BODY_MULTI = 0x02;
    private static final int HEADER_COUNT = 1;

    private LayoutInflater mInflater;
    private Fragment mFragment;
    private NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * Coupons currently applied; a row shows its discount only when its selected coupons' idx
     * values appear here.
     */
    public  ArrayList<CouponInfo> mUseAllCouponList;
    /**
     * Scratch list filled only by isAllCouponTempCheck, kept apart from the applied list.
     */
    public  ArrayList<CouponInfo> mUseMaxCheckList;

    private ArrayList<StoreItemOrderInfo> mStoreItemOrderInfoList;

    private onCartCouponCallBackListener mOnCouponCallBackListener;

    private int mOrderPrice;
    private int mDisCountPrice;
    private HeaderHolder mHeaderHolder;
    /**
     * Starts true, so a cart opened with no earlier selection shows the best-coupon toggle as on.
     */
    private boolean mbAllCheck = true;

    /**
     * One entry per cart item, in the same order as mStoreItemOrderInfoList, because rows index
     * both lists with the same position.
     */
    private ArrayList<CouponSortData> mSelectList = new ArrayList<>();

    /**
     * The listener cannot be set yet, so neither branch reports a price here.
     */
    public CartCouponSelectAdapter(Fragment fragment, ArrayList<StoreItemOrderInfo> cartInfo, ArrayList<CouponInfo> useAllCouponList, ArrayList<CouponSortData> mSelectList) {

        mUseAllCouponList = new ArrayList<>();
        mUseMaxCheckList = new ArrayList<>();

        mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.getActivity());

        mStoreItemOrderInfoList = cartInfo;

        // With no earlier selection the best coupons are picked; otherwise the given selection is
        // kept and only the toggle state is worked out from it.
        if(mSelectList == null || mSelectList.size() == 0) {
            setMaxSales();
        }else{
            this.mSelectList = mSelectList;
            mUseAllCouponList = useAllCouponList;
            // This branch reuses each item's stored orderPrice rather than recomputing it from the
            // options.
            setCheckMaxSale();
        }
    }

    /**
     * Takes back a selection edited outside the adapter. The toggle is switched off whatever the
     * selection holds, and the header must already be created, because sendPrice and
     * setDrawAllCheck both use it.
     */
    public void setSelectedUpdate(ArrayList<CouponSortData> mSelectList, ArrayList<CouponInfo> useAllCouponList) {
        this.mSelectList = mSelectList;
        mUseAllCouponList = useAllCouponList;
        sendPrice();
        mbAllCheck = false;
        mHeaderHolder.setDrawAllCheck();
        notifyDataSetChanged();
    }

    // Marks "all" as checked when the given selection discounts at least as much as the maximum coupons would
    private void setCheckMaxSale() {

        // Rebuilds the best-coupon choice locally so it can be compared without touching
        // mSelectList or mUseAllCouponList.
        ArrayList<CouponSortData> couponSortAllList = new ArrayList<>();

        for(int i = 0; i < mStoreItemOrderInfoList.size(); i++) {

            CouponSortData couponSortData = new CouponSortData();
            couponSortData.idx = mStoreItemOrderInfoList.get(i).itemIdx;
            couponSortData.position = i;
            couponSortData.cost = mStoreItemOrderInfoList.get(i).orderPrice;

            if(mStoreItemOrderInfoList.get(i).maxUseHoldCouponIdx != null) {
                for (CouponInfo ci : mStoreItemOrderInfoList.get(i).holdCouponList) {
                    if (ci.idx == mStoreItemOrderInfoList.get(i).maxUseHoldCouponIdx) {
                        couponSortData.holdCouponInfo = ci;
                        couponSortData.isHoldCouponSelected = true;
                        break;
                    }
                }
            }

            if(mStoreItemOrderInfoList.get(i).maxUseDuplicateCouponIdx != null) {
                for (CouponInfo ci : mStoreItemOrderInfoList.get(i).duplicateCouponList) {
                    if (ci.idx == mStoreItemOrderInfoList.get(i).maxUseDuplicateCouponIdx) {
                        couponSortData.dupCouponInfo = ci;
                        couponSortData.isDupCouponSelected = true;
                        break;
                    }
                }
            }

            couponSortAllList.add(couponSortData);
        }

        // Total of the best coupons. For example, best coupons of 3,000 and 1,000 give 4,000, and
        // a selection also worth 4,000 turns the toggle on.
        int auCount = 0;

        for(CouponSortData cs : couponSortAllList) {
            if(cs.isHoldCouponSelected) {
                if(cs.holdCouponInfo != null) {
                    auCount += cs.holdCouponInfo.price;
                }
            }
            if(cs.isDupCouponSelected) {
                if(cs.dupCouponInfo != null) {
                        auCount += cs.dupCouponInfo.price;
                }
            }
        }

        int usedCpCount = 0;

        // Here the price fields are null-checked, so a selected coupon without a price adds
        // nothing to the selection total.
        for(CouponSortData cs : mSelectList) {
            if(cs.isHoldCouponSelected) {
                if(cs.holdCouponInfo != null) {
                    if(cs.holdCouponInfo.price != null) {
                        usedCpCount += cs.holdCouponInfo.price;
                    }
                }
            }
            if(cs.isDupCouponSelected) {
                if(cs.dupCouponInfo != null) {
                    if(cs.dupCouponInfo.price != null) {
                        usedCpCount += cs.dupCouponInfo.price;
                    }
                }
            }
        }

        if(auCount <= usedCpCount) {
            mbAllCheck = true;
        } else {
            mbAllCheck = false;
        }
    }

    // Recalculates order prices from the options and selects each item's maximum-discount coupons
    private void setMaxSales() {

        // clear() empties the old list object itself before it is replaced, so a caller still
        // holding that list, such as one got from getSelectCouponInfo, sees it emptied.
        if(mSelectList.size() != 0) {
            mSelectList.clear();
            mSelectList = new ArrayList<>();
        }
        if(mUseAllCouponList.size() != 0) {
            mUseAllCouponList.clear();
            mUseAllCouponList = new ArrayList<>();
        }

        for(int i = 0; i < mStoreItemOrderInfoList.size(); i++) {

            CouponSortData couponSortData = new CouponSortData();
            couponSortData.idx = mStoreItemOrderInfoList.get(i).itemIdx;
            couponSortData.position = i;
            // numberOf is copied onto the row data but does not scale cost below.
            couponSortData.numberOf = mStoreItemOrderInfoList.get(i).numberOf;

            int optionPrice = 0;

            // Option prices are summed only when there is at least one main option; with none,
            // orderPrice becomes 0 and the add options are skipped.
            if(mStoreItemOrderInfoList.get(i).mainOptionList.length > 0) {
                for(ClassMainOptionInfo mainOptionInfo : mStoreItemOrderInfoList.get(i).mainOptionList) {
                    if(mainOptionInfo.classSubOptionInfos != null) {
                        // A main option with sub options counts only its subs, and its own price
                        // is ignored. For example, subs of 3,000 x2 and 1,000 x1 plus an add
                        // option of 500 x2 give 7,000 + 1,000 = 8,000.
                        for(ClassSubOptionInfo subOptionInfo: mainOptionInfo.classSubOptionInfos) {
                            optionPrice += (subOptionInfo.price * subOptionInfo.numberOf);
                        }
                    } else {
                        optionPrice += (mainOptionInfo.price * mainOptionInfo.numberOf);
                    }
                }

                if(mStoreItemOrderInfoList.get(i).addOptionList != null) {
                    for (ClassAddOptionInfo addOptionInfo : mStoreItemOrderInfoList.get(i).addOptionList) {
                        optionPrice += (addOptionInfo.price * addOptionInfo.numberOf);
                    }
                }
            }

            // Overwrites orderPrice on the caller's cart item, so the new total is seen outside
            // the adapter too.
            mStoreItemOrderInfoList.get(i).orderPrice = optionPrice;
            couponSortData.cost = mStoreItemOrderInfoList.get(i).orderPrice;

            if(mStoreItemOrderInfoList.get(i).maxUseHoldCouponIdx != null) {
                for (CouponInfo ci : mStoreItemOrderInfoList.get(i).holdCouponList) {
                    if (ci.idx == mStoreItemOrderInfoList.get(i).maxUseHoldCouponIdx) {
                        couponSortData.holdCouponInfo = ci;
                        couponSortData.isHoldCouponSelected = true;
                        // Each chosen best coupon is also recorded as applied, which is what makes
                        // setChangeStateView show its discount.
                        mUseAllCouponList.add(ci);
                        break;
                    }
                }
            }

            if(mStoreItemOrderInfoList.get(i).maxUseDuplicateCouponIdx != null) {
                for (CouponInfo ci : mStoreItemOrderInfoList.get(i).duplicateCouponList) {
                    if (ci.idx == mStoreItemOrderInfoList.get(i).maxUseDuplicateCouponIdx) {
                        couponSortData.dupCouponInfo = ci;
                        couponSortData.isDupCouponSelected = true;
                        mUseAllCouponList.add(ci);
                        break;
                    }
                }
            }

            mSelectList.add(couponSortData);
        }
    }

    private void initValue() {
    }

    private void checkMaxIndex() {


    }

    /**
     * Arrays.asList is backed by the given array, so the sort reorders the caller's array in
     * place, highest price first. A null or empty array is returned unchanged.
     */
    private CouponInfo[] getSortCouponInfo(CouponInfo[] couponInfo) {

        if(couponInfo == null || couponInfo.length == 0) {

        } else {

            List<CouponInfo> couponList = Arrays.asList(couponInfo);

            Collections.sort(couponList, new Comparator<CouponInfo>() {
                @Override
                public int compare(CouponInfo o1, CouponInfo o2) {
                    if (o1.price == o2.price) {
                        return 0;
                    } else if (o1.price > o2.price) {
                        return -1;
                    } else if (o1.price < o2.price) {
                        return 1;
                    }
                    return 0;
                }
            });

            CouponInfo[] newCouponList = couponList.toArray(new CouponInfo[couponList.size()]);
            couponInfo = newCouponList;
        }

        return couponInfo;
    }

    /**
     * Returns true if the coupon is free or a coupon with the same idx and at least the same price
     * is already listed. Otherwise it tags the coupon with the type, appends it and returns false,
     * so the first call for a coupon returns false and a repeat returns true.
     */
    private boolean isAllCouponTempCheck(CouponInfo couponInfo, String couponType) {
        boolean bUseCoupon = false;

        if(couponInfo.price == 0) {
            bUseCoupon = true;
        }

        else {

            for (int i = 0; i < mUseMaxCheckList.size(); i++) {

                if (mUseMaxCheckList.get(i).idx == couponInfo.idx && mUseMaxCheckList.get(i).price >= couponInfo.price ) {
                    bUseCoupon = true;
                    break;
                }
            }

            if(!bUseCoupon) {
                couponInfo.couponType = couponType;
                mUseMaxCheckList.add(couponInfo);
            }

        }

        return bUseCoupon;

    }

    /**
     * Same rule as isAllCouponTempCheck, but it records into the applied list, so a false result
     * also marks the coupon as applied.
     */
    private boolean isAllCouponCheck(CouponInfo couponInfo, String couponType) {

        boolean bUseCoupon = false;

        if(couponInfo.price == 0) {
            bUseCoupon = true;
        }

        else {

            for (int i = 0; i < mUseAllCouponList.size(); i++) {

                if (mUseAllCouponList.get(i).idx == couponInfo.idx && mUseAllCouponList.get(i).price >= couponInfo.price ) {
                    bUseCoupon = true;
                    break;
                }
            }

            if(!bUseCoupon) {
                couponInfo.couponType = couponType;
                mUseAllCouponList.add(couponInfo);
            }

        }

        return bUseCoupon;
    }

    /**
     * Only the first applied entry with the same idx decides the result: a missing or different
     * type returns false at once. A matching type returns true only when that entry's position
     * equals its index in the list; otherwise the scan goes on to later entries.
     */
    private boolean isUsedCouponCheck(CouponInfo couponInfo, String couponType) {
        boolean bUseCoupon = false;

        for (int i = 0; i < mUseAllCouponList.size(); i++) {

            if(mUseAllCouponList.get(i).idx == couponInfo.idx) {

                if (mUseAllCouponList.get(i).couponType == null || !mUseAllCouponList.get(i).couponType.equalsIgnoreCase(couponType)) {
                    return bUseCoupon;
                } else {
                    if (i == mUseAllCouponList.get(i).position) {
                        bUseCoupon = true;
                        break;
                    }
                }
            }
        }
        return bUseCoupon;
    }

    private void setLoadUseCoupon() {

    }

    @Override
    public int getItemViewType(int position) {

        // Row 0 is always the header, and every other row is a cart item.
        if(position == 0) {
            return VIEW_HEADER;
        }

        return VIEW_BODY_SIMPLE;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == VIEW_HEADER) {
            // mHeaderHolder must be assigned before sendPrice, which writes into the header's text
            // views.
            mHeaderHolder = new HeaderHolder(mInflater.inflate(R.layout.item_cart_coupon_select_header_layout, parent, false));
            sendPrice();
            return mHeaderHolder;
        } else {
            return new ItemHolder(mInflater.inflate(R.layout.item_cart_coupon_apply_select_layout, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderHolder) {

            HeaderHolder headerHolder = (HeaderHolder) holder;

            if(mbAllCheck) {
                headerHolder.imageViewChecked.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
            } else {
                headerHolder.imageViewChecked.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
            }

        } else {

            if(holder instanceof ItemHolder) {

                // Subtracting the header row turns adapter position 1 into index 0 of both
                // mSelectList and the cart list.
                int pos = position - HEADER_COUNT;
                ItemHolder itemHolder = (ItemHolder) holder;
                setChangeStateView(itemHolder, mSelectList.get(pos));

                // DecimalFormat "#,###" groups thousands, so a cost of 12500 shows as "12,500원".
                String orderPrice = this.formatter.format(mSelectList.get(pos).cost) + "원";

                itemHolder.textViewOrderPrice2.setText(orderPrice);
                itemHolder.textViewPurchaseTitle.setText(mStoreItemOrderInfoList.get(pos).categoryName);
                itemHolder.textViewTitle.setText(mStoreItemOrderInfoList.get(pos).title);

                GlideWrapper.LoadImage(mFragment.getActivity(), mStoreItemOrderInfoList.get(pos).thumbUrl, itemHolder.imageViewThumbnail);

                itemHolder.layoutClassOrderOptionContainer.setVisibility(View.GONE);

            }
        }

    }

    /**
     * The parameter is the row's coupon selection, not a position. The button shows the discount
     * only for selected coupons whose idx is in the applied list; with an empty list the row shows
     * "사용안함".
     */
    private void setChangeStateView(final ItemHolder holder, CouponSortData pos) {

        if(mUseAllCouponList != null) {

            boolean bIfCheck = false;
            boolean bHoldCheck = false;
            boolean bDupCheck = false;

            for (int i = 0; i < mUseAllCouponList.size(); i++) {

                if(pos.holdCouponInfo != null) {
                    if (pos.isHoldCouponSelected && pos.holdCouponInfo.idx == mUseAllCouponList.get(i).idx) {
                        bIfCheck = true;
                        bHoldCheck = true;
                        break;
                    }
                }
            }

            for (int i = 0; i < mUseAllCouponList.size(); i++) {

                if(pos.dupCouponInfo != null) {
                    if (pos.isDupCouponSelected && pos.dupCouponInfo.idx == mUseAllCouponList.get(i).idx) {
                        bIfCheck = true;
                        bDupCheck = true;
                        break;
                    }
                }

            }

            if (bIfCheck) {
                holder.textViewOneButton.setTextColor(mFragment.getActivity().getResources().getColor(R.color.colorAccent));
                holder.textViewOneButton.setBackgroundResource(R.drawable.shape_red_box_border_5);

                int ccPrice = 0;

                // For example, a hold coupon of 2,000 and a duplicate coupon of 500 give "2,500원
                // 할인".
                if(bHoldCheck) {
                    ccPrice += pos.holdCouponInfo.price;
                }
                if(bDupCheck) {
                    ccPrice += pos.dupCouponInfo.price;
                }

                holder.textViewOneButton.setText(formatter.format(ccPrice) + "원 할인");
            } else {

                holder.textViewOneButton.setTextColor(mFragment.getActivity().getResources().getColor(R.color.color_black_1));
                holder.textViewOneButton.setBackgroundResource(R.drawable.shape_border_gray_radius_5);
                holder.textViewOneButton.setText("사용안함");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return mStoreItemOrderInfoList.size() + HEADER_COUNT;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewChecked;
        public TextView textViewDisCountPrice;
        public TextView textViewSalePrice;
        public TextView textViewResultPrice;

        public HeaderHolder(View itemView) {
            super(itemView);

            imageViewChecked   = (ImageView) itemView.findViewById(R.id.imageViewChecked);
            textViewDisCountPrice   = (TextView) itemView.findViewById(R.id.textViewDisCountPrice);
            textViewSalePrice   = (TextView) itemView.findViewById(R.id.textViewSalePrice);
            textViewResultPrice   = (TextView) itemView.findViewById(R.id.textViewResultPrice);

            // Uses whatever mOrderPrice and mDisCountPrice hold at creation, and the sale price
            // view is left unset. The sendPrice call right after creation rewrites all three
            // totals once a listener is set.
            String orderPrice = formatter.format(mOrderPrice) + "원";
            textViewDisCountPrice.setText(orderPrice);

            orderPrice = formatter.format(mOrderPrice - mDisCountPrice) + "원";
            textViewResultPrice.setText(orderPrice);


            imageViewChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Turning the toggle on reselects every item's best coupons and recomputes
                    // orderPrice. Turning it off empties the applied list and clears each row's
                    // coupons, and an earlier manual choice is not restored.
                    mbAllCheck = !mbAllCheck;

                    if(mbAllCheck) {

                        HeaderHolder.this.imageViewChecked.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                        setMaxSales();

                    } else {

                        if(mUseAllCouponList.size() != 0) {
                            mUseAllCouponList.clear();
                            mUseAllCouponList = new ArrayList<>();
                        }

                        HeaderHolder.this.imageViewChecked.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                        drawAllCheck();
                    }
                    // The totals and rows are refreshed after either branch, so the listener gets
                    // the new discount (0 after switching off).
                    sendPrice();
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * Redraws only the check box from mbAllCheck without changing any selection.
         */
        public void setDrawAllCheck() {
            if(mbAllCheck) {
                imageViewChecked.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
            } else {
                imageViewChecked.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
            }
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        public TextView textViewOneButton;
        public TextView textViewOrderPrice2;

        public TextView textViewPurchaseTitle;
        public TextView textViewTitle;
        public ImageView imageViewThumbnail;

        public LinearLayout layoutClassOrderOptionContainer;
        public TextView textViewOrderOption;

        public ItemHolder(View itemView) {
            super(itemView);

            textViewOneButton   = (TextView) itemView.findViewById(R.id.textViewOneButton);
            textViewOrderPrice2  = (TextView) itemView.findViewById(R.id.textViewOrderPrice2);

            textViewPurchaseTitle  = (TextView) itemView.findViewById(R.id.textViewPurchaseTitle);
            textViewTitle  = (TextView) itemView.findViewById(R.id.textViewTitle);
            imageViewThumbnail  = (ImageView)itemView.findViewById(R.id.imageViewThumbnail);

            layoutClassOrderOptionContainer  = (LinearLayout)itemView.findViewById(R.id.layoutClassOrderOptionContainer);
            textViewOrderOption  = (TextView)itemView.findViewById(R.id.textViewOrderOption);

            // Needs mHeaderHolder to be set, so an item holder cannot be built before the header
            // holder.
            mHeaderHolder.setDrawAllCheck();

            textViewOneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The header offset is removed to get the cart index. If the holder is no
                    // longer bound, getAdapterPosition returns NO_POSITION (-1), which gives -2.
                    int pos = getAdapterPosition() - HEADER_COUNT;
                    if(mOnCouponCallBackListener != null) {
                        // The live selection list is passed, so edits made by the listener change
                        // this adapter's state directly.
                        mOnCouponCallBackListener.onCouponPopup(mSelectList, pos);
                    }
                }
            });
        }


    }


    public void setOnCouponCallBackListener(onCartCouponCallBackListener onCouponCallBackListener) {
        this.mOnCouponCallBackListener = onCouponCallBackListener;
    }

    /**
     * mOrderPrice is reset even when no listener is set, while the header texts are only rewritten
     * when one is. For example, costs of 10,000 and 5,000 with coupons of 2,000 and 500 show
     * 15,000원 total, 2,500원 sale and 12,500원 to pay, and report 2,500.
     */
    private void sendPrice() {
        mOrderPrice = 0;
        if(mOnCouponCallBackListener != null) {
            int price = 0;
            for(int i = 0; i < mSelectList.size(); i++) {

                if(mSelectList.get(i).isHoldCouponSelected) {
                    // Reads the price of each selected coupon, so a row flagged as selected must
                    // also hold its coupon.
                    price += mSelectList.get(i).holdCouponInfo.price;
                }

                if(mSelectList.get(i).isDupCouponSelected) {
                    price += mSelectList.get(i).dupCouponInfo.price;
                }

                mOrderPrice += mSelectList.get(i).cost;

            }

            mHeaderHolder.textViewSalePrice.setText(formatter.format(price) + "원");
            mHeaderHolder.textViewResultPrice.setText(formatter.format(mOrderPrice - price) + "원");
            mHeaderHolder.textViewDisCountPrice.setText(formatter.format(mOrderPrice) + "원");


            mOnCouponCallBackListener.onCouponPrice(price);
        }
    }

    /**
     * Returns the live list, not a copy, so later toggles or reselections change what the caller
     * holds.
     */
    public ArrayList<CouponSortData> getSelectCouponInfo() {
        return mSelectList;
    }

    /**
     * Clears the coupon flags and references on every row in place while keeping each cost, so the
     * next sendPrice reports no discount against the full order price.
     */
    private void drawAllCheck() {
        for(int i = 0; i < mSelectList.size(); i++) {
            mSelectList.get(i).isHoldCouponSelected = false;
            mSelectList.get(i).holdCouponInfo = null;
        }

        for(int i = 0; i < mSelectList.size(); i++) {
            mSelectList.get(i).isDupCouponSelected = false;
            mSelectList.get(i).dupCouponInfo = null;
        }
    }
}
