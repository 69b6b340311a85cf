/*
 * Shows a coupon picker list and keeps the chosen discount in step with it. Position 0 is a header
 * with the base amount, the coupon total and the amount left; after it come the single-discount
 * coupons from mHoldCouponInfos, then the stackable coupons from mDupCouponInfos. Selection lives
 * in each CouponInfo's isSelected flag. The constructor either resets those flags to the
 * highest-priced coupon per list or keeps them as passed in. Every click handler in the view
 * holders changes those flags and the not-use and select-all booleans, then calls drawAllCheck,
 * sendPrice and notifyDataSetChanged in that order, so mbAllCheck and the header totals are
 * current when the rows rebind. getSelectCouponInfo hands the chosen coupons back to the caller.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.onCouponCallBackListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.CouponInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * tells the three row kinds apart with instanceof before casting.
 */
public class CouponSelectAdapter extends RecyclerView.Adapter {

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY_SIMPLE = 1;
    private static final int VIEW_BODY_MULTI = 2;
    /**
     * Number of rows ahead of the first coupon; every conversion from position to index subtracts
     * it, e.g. position 1 is mHoldCouponInfos[0].
     */
    private static final int HEADER_COUNT = 1;
    private LayoutInflater mInflater;
    /**
     * Amount before any coupon; the header shows it and sendPrice subtracts the selected coupons'
     * total from it.
     */
    private int mDisCountPrice;
    /**
     * The arrays are kept as the references passed in, so isSelected changes made here are seen by
     * any other holder of the same CouponInfo objects; with isSaveIndex, the flags already set on
     * them are the starting selection.
     */
    private CouponInfo[] mHoldCouponInfos;
    private CouponInfo[] mDupCouponInfos;
    /**
     * Assigned only when the header row is created; sendPrice writes into its text views whenever
     * a listener is set, so it relies on this being set first.
     */
    private HeaderHolder mHeaderHolder;
    private Fragment mFragment;
    private onCouponCallBackListener mOnCouponCallBackListener;
    private boolean mbNotUseSimpleCoupon = false; // 단일 할인 쿠폰 사용 안함 여부
    private boolean mbNotUseMultiCoupon = false; // 중복 할인 쿠폰 사용 안함 여부
    private NumberFormat formatter = new DecimalFormat("#,###");
    /**
     * Starts true, which matches the state initValue leaves (highest coupon chosen in each list);
     * drawAllCheck recomputes it after each change.
     */
    private boolean mbAllCheck = true; // 전체 선택
    /**
     * Filled by checkMaxIndex; a null list leaves it at 0.
     */
    private int mHoldMaxIndex = 0; // 단일 할인 쿠폰 최대 금액 index
    private int mDupMaxIndex = 0; // 중복 할인 쿠폰 최대 금액 index
    /**
     * Multiplier applied in sendPrice to coupons whose useType3 is "1" and that have no
     * calculatePrice.
     */
    private int mNumberOf = 1; // 인원수
    /**
     * When true, the constructor keeps the incoming isSelected flags and derives mbAllCheck from
     * them; when false, it resets the selection.
     */
    private boolean mbSaveIndex; // 쿠폰 선택 index 유지 여부
    /**
     * 생성자
     */
    public CouponSelectAdapter(Fragment fragment, int disCountPrice, CouponInfo[] holdCouponInfos, CouponInfo[] dupCouponInfos, int numberOf, boolean isSaveIndex) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mDisCountPrice = disCountPrice;
        mHoldCouponInfos = holdCouponInfos;
        mDupCouponInfos = dupCouponInfos;
        mNumberOf = numberOf;
        mbSaveIndex = isSaveIndex;
        // Both branches run checkMaxIndex so drawAllCheck can read mHoldMaxIndex and mDupMaxIndex.
        // Only the saved-index branch recomputes mbAllCheck, since a fresh selection already picks
        // the maxima and leaves mbAllCheck at its initial true.
        if(!mbSaveIndex){
            initValue();
            checkMaxIndex();
        } else {
            checkMaxIndex();
            drawAllCheck();
        }
    }

    /**
     * 쿠폰 선택 유지 기능 없을 시 사용 초기화 시키는 함수
     */
    private void initValue(){
        // Scans each list once, clearing every flag while tracking the highest price. The strict <
        // keeps the first of equal maxima, and a null price counts as 0. Example: prices 3000,
        // null, 5000, 5000 select index 2. If no price is above 0, prevIndex stays 0 and the first
        // coupon is selected.
        int price = 0;
        int prevIndex = 0;
        int curPrice = 0;
        if(mHoldCouponInfos != null){
            for(int i = 0; i < mHoldCouponInfos.length; i++){
                mHoldCouponInfos[i].isSelected = false;
                if(mHoldCouponInfos[i].price != null){
                    price = mHoldCouponInfos[i].price;
                } else price = 0;

                if(curPrice < price){
                    curPrice = price;
                    prevIndex = i;
                }
            }
            // Guard needed because prevIndex defaults to 0, which does not exist in an empty
            // array.
            if (mHoldCouponInfos.length > 0) {
                mHoldCouponInfos[prevIndex].isSelected = true;
            }
        }

        // Reset the tracker before the stackable list so the single list's maximum does not carry
        // over into it.
        curPrice = 0;
        prevIndex = 0;
        if(mDupCouponInfos != null){
            for(int i = 0; i < mDupCouponInfos.length; i++){
                mDupCouponInfos[i].isSelected = false;
                if(mDupCouponInfos[i].price != null){
                    price = mDupCouponInfos[i].price;
                } else price = 0;

                if(curPrice < price){
                    curPrice = price;
                    prevIndex = i;
                }
            }
            if (mDupCouponInfos.length > 0) {
                mDupCouponInfos[prevIndex].isSelected = true;
            }
        }

        // A fresh selection turns both not-use options off.
        mbNotUseMultiCoupon = false;
        mbNotUseSimpleCoupon = false;
    }

    /**
     * 단일 / 중복 쿠폰의 최대 금액 인덱스 가져오는 함수
     */
    private void checkMaxIndex() {
        // Same scan as initValue without touching isSelected. It finds the first index of the
        // highest price, counting null as 0, and gives 0 when nothing is positive or the list is
        // empty.
        int price = 0;
        int prevIndex = 0;
        int curPrice = 0;
        if (mHoldCouponInfos != null) {
            for (int i = 0; i < mHoldCouponInfos.length; i++) {
                if (mHoldCouponInfos[i].price != null) {
                    price = mHoldCouponInfos[i].price;
                } else {
                    price = 0;
                }

                if (curPrice < price) {
                    curPrice = price;
                    prevIndex = i;
                }
            }
            // When a list is null its max index keeps its previous value; drawAllCheck skips null
            // lists, so it never reads that value.
            mHoldMaxIndex = prevIndex;
        }

        // Reset so the stackable scan starts from zero.
        curPrice = 0;
        prevIndex = 0;
        if (mDupCouponInfos != null) {
            for (int i = 0; i < mDupCouponInfos.length; i++) {
                if (mDupCouponInfos[i].price != null) {
                    price = mDupCouponInfos[i].price;
                } else {
                    price = 0;
                }

                if (curPrice < price) {
                    curPrice = price;
                    prevIndex = i;
                }
            }
            mDupMaxIndex = prevIndex;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 is the header, 1 a single coupon, and anything
        // else a stackable coupon row.
        if (viewType == VIEW_HEADER) {
            // mHeaderHolder must be assigned before sendPrice, which writes into its text views.
            // The HeaderHolder constructor first shows the base amount as the result, and
            // sendPrice then replaces it when a listener is set.
            mHeaderHolder = new HeaderHolder(mInflater.inflate(R.layout.item_coupon_select_header_layout, parent, false));
            sendPrice();
            return mHeaderHolder;
        } else if (viewType == VIEW_BODY_SIMPLE) {
            return new SimpleSalesHolder(mInflater.inflate(R.layout.item_coupon_select_simple_body, parent, false));
        } else {
            return new MultiSalesHolder(mInflater.inflate(R.layout.item_coupon_select_multi_body, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind; its text is set in its constructor and refreshed
        // directly by sendPrice.
        if (holder instanceof HeaderHolder) {

        } else if (holder instanceof SimpleSalesHolder) {
            // Position 1 maps to mHoldCouponInfos[0].
            int index = position - HEADER_COUNT;
            ((SimpleSalesHolder) holder).checkboxMaxSales.setChecked(mbAllCheck);
            // The select-all control shows only above the first single coupon, so it does not
            // appear when the single list is empty.
            if (index == 0) {
                ((SimpleSalesHolder) holder).layoutAllCheckboxContainer.setVisibility(View.VISIBLE);
            } else {
                ((SimpleSalesHolder) holder).layoutAllCheckboxContainer.setVisibility(View.GONE);
            }

            // The check image and the container's selected state both mirror isSelected, so the
            // rebind after any click redraws them from the flags.
            if (mHoldCouponInfos[index].isSelected) {
                ((SimpleSalesHolder) holder).imageViewSimpleSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
            } else {
                ((SimpleSalesHolder) holder).imageViewSimpleSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
            }

            ((SimpleSalesHolder) holder).layoutCouponSimpleSelectContainer.setSelected(mHoldCouponInfos[index].isSelected);

            // The not-use option is drawn only under the last single coupon, with its state taken
            // from mbNotUseSimpleCoupon.
            if (index == (mHoldCouponInfos.length - 1)) {
                ((SimpleSalesHolder) holder).layoutSimpleNotUseCouponContainer.setVisibility(View.VISIBLE);
                boolean isCheck = mbNotUseSimpleCoupon;
                ((SimpleSalesHolder) holder).layoutSimpleNotUseCouponContainer.setSelected(isCheck);
                ((SimpleSalesHolder) holder).checkboxNotUseCoupon.setChecked(isCheck);
            } else {
                ((SimpleSalesHolder) holder).layoutSimpleNotUseCouponContainer.setVisibility(View.GONE);
            }

            ((SimpleSalesHolder) holder).textViewSimplePriceText.setText(mHoldCouponInfos[index].priceText);
            ((SimpleSalesHolder) holder).textViewSimpleTitle.setText(mHoldCouponInfos[index].title);
            ((SimpleSalesHolder) holder).textViewSimpleSubTitle.setText(mHoldCouponInfos[index].option);
            ((SimpleSalesHolder) holder).textViewSimplePeriod.setText(mHoldCouponInfos[index].period);

        } else if (holder instanceof MultiSalesHolder) {
            // Stackable rows come after the header and all single rows. Example: with 2 single and
            // 3 stackable coupons, position 3 gives index 0 and position 5 gives index 2.
            int index = position - (mHoldCouponInfos != null ? mHoldCouponInfos.length : 0) - HEADER_COUNT;
            // The stackable section's title, including its coupon count, shows only on the first
            // stackable row.
            if (index == 0) {
                ((MultiSalesHolder) holder).layoutDupTitleContainer.setVisibility(View.VISIBLE);
            } else {
                ((MultiSalesHolder) holder).layoutDupTitleContainer.setVisibility(View.GONE);
            }

            if (mDupCouponInfos[index].isSelected) {
                ((MultiSalesHolder) holder).imageViewMultiSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
            } else {
                ((MultiSalesHolder) holder).imageViewMultiSaleCheck.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
            }

            ((MultiSalesHolder) holder).layoutCouponMultiSelectContainer.setSelected(mDupCouponInfos[index].isSelected);

            // As with single coupons, the not-use option appears only on the last stackable row.
            if ((index == mDupCouponInfos.length - 1)) {
                ((MultiSalesHolder) holder).layoutMultiNotUseCouponContainer.setVisibility(View.VISIBLE);
                boolean isCheck = mbNotUseMultiCoupon;
                ((MultiSalesHolder) holder).layoutMultiNotUseCouponContainer.setSelected(isCheck);
                ((MultiSalesHolder) holder).checkboxNotUseCoupon.setChecked(isCheck);
            } else {
                ((MultiSalesHolder) holder).layoutMultiNotUseCouponContainer.setVisibility(View.GONE);
            }

            ((MultiSalesHolder) holder).textViewMultiPriceText.setText(mDupCouponInfos[index].priceText);
            ((MultiSalesHolder) holder).textViewMultiTitle.setText(mDupCouponInfos[index].title);
            ((MultiSalesHolder) holder).textViewMultiSubTitle.setText(mDupCouponInfos[index].option);
            ((MultiSalesHolder) holder).textViewMultiPeriod.setText(mDupCouponInfos[index].period);
        }
    }

    @Override
    public int getItemCount() {
        // Header plus both lists, with a null list counting as 0; with 2 single and 3 stackable
        // coupons this returns 6.
        return (mHoldCouponInfos != null ? mHoldCouponInfos.length : 0) + (mDupCouponInfos != null ? mDupCouponInfos.length : 0) + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEADER;
        }
        // Positions 1 to holdItemCount are single rows; the next dupItemCount positions are
        // stackable rows.
        int holdItemCount = mHoldCouponInfos != null ? mHoldCouponInfos.length : 0;
        int dupItemCount = mDupCouponInfos != null ? mDupCouponInfos.length : 0;
        if (position < holdItemCount + HEADER_COUNT) {
            return VIEW_BODY_SIMPLE;
        } else if (position < holdItemCount + dupItemCount + HEADER_COUNT) {
            return VIEW_BODY_MULTI;
        }
        // Reached only for a position past getItemCount; the base adapter returns 0 here, the same
        // value as VIEW_HEADER.
        return super.getItemViewType(position);
    }

    /**
     * 할인 쿠폰 콜백 리스너
     */
    public void setOnCouponCallBackListener(onCouponCallBackListener onCouponCallBackListener) {
        // Setting this before the header row is created lets the sendPrice call in
        // onCreateViewHolder fill in the first totals; without a listener, sendPrice does nothing.
        mOnCouponCallBackListener = onCouponCallBackListener;
    }

    /**
     * 할인 쿠폰 가격 전달 함수
     */
    private void sendPrice() {
        // All work, including the header text updates, is skipped when no listener is set.
        if (mOnCouponCallBackListener != null) {
            int price = 0;
            int prevCalculatePrice = 0;
            // Only the first selected single coupon counts, because of the break. Its value is
            // calculatePrice when present, else price times mNumberOf when useType3 is "1"
            // ignoring case, else price; a missing price counts as 0. Example: price 3000,
            // useType3 "1" and mNumberOf 2 give 6000.
            if (mHoldCouponInfos != null) {
                for (int i = 0; i < mHoldCouponInfos.length; i++) {
                    if (mHoldCouponInfos[i].isSelected) {
                        int bestPrice = 0;
                        // 계산된 금액이 있으면 계산된 금액 반영
                        if (mHoldCouponInfos[i].calculatePrice != null) {
                            bestPrice = mHoldCouponInfos[i].calculatePrice;
                            // 할인 적용 금액 x 인원 경우
                        } else if (mHoldCouponInfos[i].useType3 != null && mHoldCouponInfos[i].useType3.equalsIgnoreCase("1")) {
                            if (mHoldCouponInfos[i].price != null) {
                                bestPrice = mHoldCouponInfos[i].price * mNumberOf;
                            } else {
                                bestPrice = 0;
                            }
                            // 단일 쿠폰 가격 반영
                        } else {
                            if (mHoldCouponInfos[i].price != null) {
                                bestPrice = mHoldCouponInfos[i].price;
                            } else {
                                bestPrice = 0;
                            }
                        }
                        prevCalculatePrice += bestPrice;
                        price += bestPrice;
                        break;
                    }
                }
            }

            // The first selected stackable coupon is added the same way. Afterwards price and
            // prevCalculatePrice hold the same sum; if no stackable coupon is selected, both keep
            // the single coupon's value.
            if (mDupCouponInfos != null) {
                for (int i = 0; i < mDupCouponInfos.length; i++) {
                    if (mDupCouponInfos[i].isSelected) {
                        int otherPrice = 0;
                        // 계산된 금액이 있으면 계산된 금액 반영
                        if (mDupCouponInfos[i].calculatePrice != null) {
                            otherPrice = mDupCouponInfos[i].calculatePrice;
                            // 할인 적용 금액 x 인원 경우
                        } else if (mDupCouponInfos[i].useType3 != null && mDupCouponInfos[i].useType3.equalsIgnoreCase("1")) {
                            if (mDupCouponInfos[i].price != null) {
                                otherPrice = mDupCouponInfos[i].price * mNumberOf;
                            } else {
                                otherPrice = 0;
                            }
                            // 중복 쿠폰 가격 반영
                        } else {
                            if (mDupCouponInfos[i].price != null) {
                                otherPrice = mDupCouponInfos[i].price;
                            } else {
                                otherPrice = 0;
                            }
                        }
                        prevCalculatePrice += otherPrice;
                        price = prevCalculatePrice;
                        break;
                    }
                }
            }

            // The header's coupon line shows the total with grouping, e.g. 7000 becomes "7,000원".
            mHeaderHolder.textViewSalePrice.setText(formatter.format(price) + "원");

            // Remaining amount, floored at 0. Example: a base of 20000 minus 6000 and 1000 gives
            // 13000; a total of 25000 gives 0.
            int resultPrice = mDisCountPrice - prevCalculatePrice;
            if (resultPrice < 0) {
                resultPrice = 0;
            }

            mHeaderHolder.textViewResultPrice.setText(formatter.format(resultPrice) + "원");

            // The listener receives the unclamped coupon total, not the remaining amount.
            mOnCouponCallBackListener.onCouponPrice(price);
        }
    }

    /**
     * 선택된 쿠폰정보 반환 함수
     */
    public CouponInfo[] getSelectCouponInfo() {
        // Collects the first selected single coupon, then each selected stackable coupon. The
        // stackable loop has no break, though the click handlers here leave at most one selected
        // per list. With nothing selected, the result is an empty array.
        List<CouponInfo> couponInfoList = new ArrayList<>();
        if (mHoldCouponInfos != null) {
            for (int i = 0; i < mHoldCouponInfos.length; i++) {
                if (mHoldCouponInfos[i].isSelected) {
                    couponInfoList.add(mHoldCouponInfos[i]);
                    break;
                }
            }
        }
        if (mDupCouponInfos != null) {
            for (int i = 0; i < mDupCouponInfos.length; i++) {
                if (mDupCouponInfos[i].isSelected) {
                    couponInfoList.add(mDupCouponInfos[i]);
                }
            }
        }


        return couponInfoList.toArray(new CouponInfo[couponInfoList.size()]);
    }

    /**
     * 전체 선택 여부 확인 함수
     */
    private void drawAllCheck() {
        // Select-all counts as on when the highest-priced coupon is selected in every list that
        // exists. A null or empty list is skipped, and if both are skipped then 0 equals 0 and
        // mbAllCheck becomes true.
        int count = 0;
        int targetCnt = 0;
        if (mHoldCouponInfos != null && mHoldCouponInfos.length > 0) {
            // Reads only the highest-priced index from checkMaxIndex, so having any other coupon
            // chosen counts as not all selected.
            count += mHoldCouponInfos[mHoldMaxIndex].isSelected ? 1 : 0;
            targetCnt += 1;
        }

        if (mDupCouponInfos != null && mDupCouponInfos.length > 0) {
            count += mDupCouponInfos[mDupMaxIndex].isSelected ? 1 : 0;
            targetCnt += 1;
        }

        if(count == targetCnt){
            mbAllCheck = true;
        } else mbAllCheck = false;
    }


    /**
     * Holds the three header amounts, looked up once per header row.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView textViewDisCountPrice;
        public TextView textViewSalePrice;
        public TextView textViewResultPrice;

        public HeaderHolder(View view) {
            super(view);
            textViewDisCountPrice = view.findViewById(R.id.textViewDisCountPrice);
            textViewSalePrice = view.findViewById(R.id.textViewSalePrice);
            textViewResultPrice = view.findViewById(R.id.textViewResultPrice);

            // Until sendPrice runs, the result equals the base amount, as if no coupon were
            // applied; textViewSalePrice is not set here.
            textViewDisCountPrice.setText(formatter.format(mDisCountPrice) + "원");
            textViewResultPrice.setText(formatter.format(mDisCountPrice) + "원");
        }
    }

    /**
     * Row for one single-discount coupon. Its click handlers also serve the select-all and not-use
     * controls, which onBindViewHolder shows only on the first and last single rows.
     */
    private class SimpleSalesHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkboxMaxSales;
        public TextView textViewSimpleTitle;
        public TextView textViewSimpleSubTitle;
        public TextView textViewSimplePeriod;
        public TextView textViewSimplePriceText;
        public ImageView imageViewSimpleSaleCheck;
        public ConstraintLayout layoutCouponSimpleSelectContainer;


        public LinearLayout layoutSimpleNotUseCouponContainer;
        public LinearLayout layoutSimpleSaleContainer;
        public CheckedTextView checkboxNotUseCoupon;
        public LinearLayout layoutAllCheckboxContainer;

        public SimpleSalesHolder(View view) {
            super(view);
            textViewSimpleTitle = view.findViewById(R.id.textViewSimpleTitle);
            textViewSimpleSubTitle = view.findViewById(R.id.textViewSimpleSubTitle);
            textViewSimplePeriod = view.findViewById(R.id.textViewSimplePeriod);
            textViewSimplePriceText = view.findViewById(R.id.textViewSimplePriceText);
            layoutCouponSimpleSelectContainer = view.findViewById(R.id.layoutCouponSimpleSelectContainer);

            checkboxMaxSales = view.findViewById(R.id.checkboxMaxSales);

            layoutSimpleSaleContainer = view.findViewById(R.id.layoutSimpleSaleContainer);
            imageViewSimpleSaleCheck = view.findViewById(R.id.imageViewSimpleSaleCheck);

            layoutAllCheckboxContainer = view.findViewById(R.id.layoutAllCheckboxContainer);

            layoutSimpleNotUseCouponContainer = view.findViewById(R.id.layoutSimpleNotUseCouponContainer);
            checkboxNotUseCoupon = view.findViewById(R.id.checkboxNotUseCoupon);

            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first
            // set to a 24dp square.
            Drawable drawable = mFragment.getActivity().getResources().getDrawable(R.drawable.selector_all_checkbox);
            int height = DisplayHelper.pxFromDp(mFragment.getContext(), 24);
            int width = DisplayHelper.pxFromDp(mFragment.getContext(), 24);
            drawable.setBounds(0, 0, width, height);
            checkboxNotUseCoupon.setCompoundDrawables(drawable, null, null, null);


            layoutAllCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles select-all. Turning it off clears every coupon in both lists and
                    // marks both not-use options. Turning it on picks the highest-priced coupon in
                    // each list the same way initValue does and clears the not-use options.
                    mbAllCheck = !mbAllCheck;
                    if (!mbAllCheck) {
                        if (mHoldCouponInfos != null) {
                            for (int i = 0; i < mHoldCouponInfos.length; i++) {
                                mHoldCouponInfos[i].isSelected = false;
                            }
                        }

                        if (mDupCouponInfos != null) {
                            for (int i = 0; i < mDupCouponInfos.length; i++) {
                                mDupCouponInfos[i].isSelected = false;
                            }
                        }
                        mbNotUseMultiCoupon = true;
                        mbNotUseSimpleCoupon = true;
                    } else {
                        if (mHoldCouponInfos != null) {
                            int price = 0;
                            int prevIndex = 0;
                            int curPrice = 0;
                            for (int i = 0; i < mHoldCouponInfos.length; i++) {
                                mHoldCouponInfos[i].isSelected = false;
                                if (mHoldCouponInfos[i].price != null) {
                                    price = mHoldCouponInfos[i].price;
                                } else {
                                    price = 0;
                                }

                                if (curPrice < price) {
                                    curPrice = price;
                                    prevIndex = i;
                                }
                            }
                            if (mHoldCouponInfos.length > 0) {
                                mHoldCouponInfos[prevIndex].isSelected = true;
                            }
                        }

                        if (mDupCouponInfos != null) {
                            int price = 0;
                            int prevIndex = 0;
                            int curPrice = 0;
                            for (int i = 0; i < mDupCouponInfos.length; i++) {
                                mDupCouponInfos[i].isSelected = false;
                                if (mDupCouponInfos[i].price != null) {
                                    price = mDupCouponInfos[i].price;
                                } else {
                                    price = 0;
                                }

                                if (curPrice < price) {
                                    curPrice = price;
                                    prevIndex = i;
                                }
                            }
                            if (mDupCouponInfos.length > 0) {
                                mDupCouponInfos[prevIndex].isSelected = true;
                            }
                        }

                        mbNotUseMultiCoupon = false;
                        mbNotUseSimpleCoupon = false;
                    }
                    // drawAllCheck recomputes mbAllCheck from the flags just set. sendPrice then
                    // updates the header and listener, and notifyDataSetChanged rebinds every row
                    // so the checkboxes follow the new flags.
                    drawAllCheck();
                    sendPrice();

                    notifyDataSetChanged();
                }
            });

            layoutSimpleSaleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skip the click when the holder has no current adapter position, since there
                    // is no coupon to map it to.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int index = getAdapterPosition() - HEADER_COUNT;

                    // A tap on the selected coupon deselects it and leaves none chosen; a tap on
                    // another makes it the only selected one. mbAllCheck is set false, but
                    // drawAllCheck recomputes it right after, so it ends true when the tapped
                    // coupon is the highest-priced one and the stackable maximum, if any, is also
                    // selected.
                    if (mHoldCouponInfos[index].isSelected) {
                        mHoldCouponInfos[index].isSelected = false;
                    } else {
                        for (int i = 0; i < mHoldCouponInfos.length; i++) {
                            mHoldCouponInfos[i].isSelected = false;
                        }
                        mbAllCheck = false;
                        mHoldCouponInfos[index].isSelected = true;
                    }

                    drawAllCheck();

                    // Choosing or clearing a coupon always turns the not-use option off.
                    // setChecked touches this row's own checkbox, and the rebind updates the
                    // visible one on the last row from mbNotUseSimpleCoupon.
                    mbNotUseSimpleCoupon = false;
                    checkboxNotUseCoupon.setChecked(false);
                    sendPrice();
                    notifyDataSetChanged();
                }
            });

            layoutSimpleNotUseCouponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every single coupon whether the option turns on or off, so toggling
                    // it off leaves no single coupon selected until one is tapped.
                    for (int i = 0; i < mHoldCouponInfos.length; i++) {
                        mHoldCouponInfos[i].isSelected = false;
                    }
                    mbNotUseSimpleCoupon = !mbNotUseSimpleCoupon;
                    checkboxNotUseCoupon.setChecked(mbNotUseSimpleCoupon);

                    // Overwritten by drawAllCheck on the next line; with no single coupon
                    // selected, the result is false here because this row exists only when the
                    // single list is non-empty.
                    mbAllCheck = false;
                    drawAllCheck();
                    sendPrice();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Row for one stackable coupon; it is created only for positions past the single rows, which
     * exist only when mDupCouponInfos has entries.
     */
    private class MultiSalesHolder extends RecyclerView.ViewHolder {
        public TextView textViewMultiTitle;
        public TextView textViewMultiSubTitle;
        public TextView textViewMultiPeriod;
        public TextView textViewMultiPriceText;
        public ImageView imageViewMultiSaleCheck;
        public TextView textViewCouponDupCount;
        public LinearLayout layoutMultiNotUseCouponContainer;
        public LinearLayout layoutDupTitleContainer;
        public CheckedTextView checkboxNotUseCoupon;
        public ConstraintLayout layoutCouponMultiSelectContainer;

        public LinearLayout layoutMultiSaleContainer;

        public MultiSalesHolder(View view) {
            super(view);
            layoutCouponMultiSelectContainer = view.findViewById(R.id.layoutCouponMultiSelectContainer);
            textViewMultiTitle = view.findViewById(R.id.textViewMultiTitle);
            textViewMultiSubTitle = view.findViewById(R.id.textViewMultiSubTitle);
            textViewMultiPeriod = view.findViewById(R.id.textViewMultiPeriod);
            textViewMultiPriceText = view.findViewById(R.id.textViewMultiPriceText);

            imageViewMultiSaleCheck = view.findViewById(R.id.imageViewMultiSaleCheck);
            textViewCouponDupCount = view.findViewById(R.id.textViewCouponDupCount);

            layoutMultiNotUseCouponContainer = view.findViewById(R.id.layoutMultiNotUseCouponContainer);
            layoutMultiSaleContainer = view.findViewById(R.id.layoutMultiSaleContainer);
            layoutDupTitleContainer = view.findViewById(R.id.layoutDupTitleContainer);


            checkboxNotUseCoupon = view.findViewById(R.id.checkboxNotUseCoupon);

            Drawable drawable = mFragment.getActivity().getResources().getDrawable(R.drawable.selector_all_checkbox);
            int height = DisplayHelper.pxFromDp(mFragment.getContext(), 24);
            int width = DisplayHelper.pxFromDp(mFragment.getContext(), 24);
            drawable.setBounds(0, 0, width, height);
            checkboxNotUseCoupon.setCompoundDrawables(drawable, null, null, null);

            // mDupCouponInfos is non-null here because this holder is created only for stackable
            // positions. The count is the whole list's length, e.g. 3 coupons read "중복 할인 쿠폰 3장".
            textViewCouponDupCount.setText("중복 할인 쿠폰 " + mDupCouponInfos.length + "장");

            layoutMultiSaleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same guard as on the single rows: skip when the holder has no adapter
                    // position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Subtract the header and all single rows to get the stackable index.
                    int index = getAdapterPosition() - (mHoldCouponInfos != null ? mHoldCouponInfos.length : 0) - HEADER_COUNT;

                    // Same toggle rule as for single coupons, applied within the stackable list
                    // only; the single coupon selection is left untouched.
                    if (mDupCouponInfos[index].isSelected) {
                        mDupCouponInfos[index].isSelected = false;
                    } else {
                        for (int i = 0; i < mDupCouponInfos.length; i++) {
                            mDupCouponInfos[i].isSelected = false;
                        }
                        mbAllCheck = false;
                        mDupCouponInfos[index].isSelected = true;
                    }

                    drawAllCheck();

                    // Picking or clearing a stackable coupon turns its not-use option off.
                    mbNotUseMultiCoupon = false;
                    checkboxNotUseCoupon.setChecked(false);
                    sendPrice();
                    notifyDataSetChanged();
                }
            });

            layoutMultiNotUseCouponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like the single-coupon option, this handler recomputes mbAllCheck through
                    // drawAllCheck.
                    for (int i = 0; i < mDupCouponInfos.length; i++) {
                        mDupCouponInfos[i].isSelected = false;
                    }
                    // Every stackable coupon is cleared first, so toggling the option off also
                    // leaves none selected until one is tapped.
                    mbNotUseMultiCoupon = !mbNotUseMultiCoupon;
                    checkboxNotUseCoupon.setChecked(mbNotUseMultiCoupon);
                    drawAllCheck();
                    sendPrice();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
