/*
 * Binds a list of ItemInfo entries to card rows in a RecyclerView. Each card shows a class, a
 * store item or an na product, depending on which sub-object of the entry is non-null.
 * onBindViewHolder first calls setInitUI to reset a recycled holder, then takes one branch that
 * sets the views that kind of item uses and hides the rest. The ViewHolder finds its views once
 * and wires two taps. A heart tap goes to the bookmark listener. A card tap sends an analytics
 * event and opens a detail screen, whose bookmark callback writes "Y" or "N" back into the same
 * ItemInfo object in the shared list and rebinds that row.
 */
package com.belvotia.app.sssd.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemCardNoHeaderAdapter extends RecyclerView.Adapter {
    /**
     * Groups thousands with commas and drops the fraction, so 35000 becomes "35,000". One instance
     * is reused by every bind call.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    /**
     * Supplies the context for image loading, string resources and launching detail screens. The
     * requireActivity and requireContext calls on it throw if the fragment is no longer attached
     * when a row binds.
     */
    private Fragment mFragment;
    /**
     * Created once from the fragment's context in the constructor and reused for every row.
     */
    private LayoutInflater mInflater;
    /**
     * Optional. While it is null, heart taps do nothing.
     */
    private OnCompleteListenerParam mOnBookMarkClickListener;
    /**
     * Held by reference, not copied. The detail-screen callbacks change bookmark flags on its
     * elements in place, so the caller's list sees those edits too.
     */
    private List<ItemInfo> mItemInfoList;
    /**
     * Card taps write item_category and item_rec_id into this bundle before sending it. If it was
     * never set, putString fails inside the inner try, and the detail screen still opens.
     */
    public Bundle mAnalyticsBundle;


    /**
     * The fragment must already have a context here, because the inflater is built from it once
     * and never rebuilt.
     */
    public ItemCardNoHeaderAdapter(Fragment fragment, List<ItemInfo> itemInfoList) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.getContext());
        mItemInfoList = itemInfoList;
    }

    /**
     * Swaps in the new list by reference and redraws every row. A null list is accepted;
     * getItemCount then reports zero rows.
     */
    public void updateData(List<ItemInfo> itemInfoList) {
        mItemInfoList =itemInfoList;
        notifyDataSetChanged();
    }

    /**
     * With isNotify false, only the reference changes. The caller must notify the adapter itself
     * before the RecyclerView next binds, or positions from the old list are used to index the new
     * one.
     */
    public void updateData(List<ItemInfo> itemInfoList, boolean isNotify) {
        mItemInfoList =itemInfoList;

        if(isNotify)
            notifyDataSetChanged();
    }

    /**
     * The listener receives the tapped ItemInfo and its adapter position as a decimal string, such
     * as "3".
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam onBookMarkClickListener) {
        mOnBookMarkClickListener = onBookMarkClickListener;
    }

    /**
     * Replaces the bundle that card-tap analytics writes into and sends.
     */
    public void setAnalyticsBundle(Bundle analyticsBundle) {
        this.mAnalyticsBundle =analyticsBundle;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout; no view types are defined. attachToRoot is false because
        // the RecyclerView adds the row view itself.
        return new ViewHolder(mInflater.inflate(R.layout.adapter_item_card_no_header_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder only creates this adapter's ViewHolder.
        ViewHolder viewholder = (ViewHolder)holder;
        // Holders are recycled, so the previous item's texts, badges and overlay are cleared
        // before this item's branch fills them in.
        setInitUI(viewholder);
        // The quick label starts hidden, so only the class branch can show it.
        viewholder.imageViewQuickLabel.setVisibility(View.GONE);
        // The branches below are checked in order: classInfo wins over storeItemInfo, which wins
        // over naProductInfo. A null entry, or one with none of the three, shows only the state
        // setInitUI left.
        ItemInfo info =mItemInfoList.get(position);

        if(info != null && info.classInfo != null)
        {
            ClassInfo classInfo = info.classInfo;

            // Hides the store-only parts (installment text, store container, rating, total sale
            // price) so a holder that last showed a store item does not keep them.
            viewholder.textViewInstallmentInfo.setVisibility(View.GONE);
            viewholder.layoutItemClassContainer.setVisibility(View.VISIBLE);

            viewholder.layoutItemStoreContainer.setVisibility(View.GONE);
            viewholder.layoutItemRatingContainer.setVisibility(View.GONE);
            viewholder.textViewInstallmentInfo.setVisibility(View.GONE);
            viewholder.textViewTotalSalePrice.setVisibility(View.GONE);
            viewholder.layoutTotalSalePriceContainer.setVisibility(View.GONE);

            GlideWrapper.LoadImage(mFragment.getContext(), classInfo.thumbUrl, viewholder.imageViewItemThumnail);


            // The match with "Y" ignores case. A null or any other value shows the outline heart.
            if(classInfo.bookMarked != null && classInfo.bookMarked.equalsIgnoreCase("Y")){
                viewholder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);

            } else {
                viewholder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }
            // The category line is built by Const from the course and the total meeting count.
            viewholder.textViewCategoryName.setText(Const.getClassCourseName(mFragment.requireActivity(),
                    classInfo.course, classInfo.totalMeetingCount));

            viewholder.textViewItemTitle.setText(classInfo.title);


            // A location is shown after a middle-dot separator. A null location leaves the field
            // empty rather than showing "null".
            viewholder.textViewLocation.setText(classInfo.locDesc != null ? "· " + classInfo.locDesc : "");


            //쿠폰라벨이 존재하는 경우 쿠폰 라벨을 그린다.
            if(viewholder.layoutCouponLabel.getChildCount() != 0){
                // Recycled holders keep earlier coupon views in the flow layout, so they are
                // removed before new ones are added.
                viewholder.layoutCouponLabel.removeAllViews();
            }

            if(classInfo.couponLabelList != null && classInfo.couponLabelList.size() > 0){
                // drawTagLabel builds one view from the whole coupon list. A null result leaves
                // the container as it is.
                View couponLabelTag = ImageHelper.drawTagLabel(mFragment.getActivity(), classInfo.couponLabelList, 100);

                if(couponLabelTag != null){
                    viewholder.layoutCouponLabel.addView(couponLabelTag);
                    viewholder.layoutCouponLabel.setVisibility(View.VISIBLE);
                }
            }


            //30프리미엄경우
            if(classInfo.isPremiumAuthor) {
                viewholder.imageViewTop30Badge.setVisibility(View.VISIBLE);
            } else {
                viewholder.imageViewTop30Badge.setVisibility(View.GONE);
            }

            //할인율이 존재하는 경우
            if(classInfo.saleLabel != null){
                viewholder.textViewDiscountPercent.setText(classInfo.saleLabel);
                viewholder.textViewDiscountPercent.setVisibility(View.VISIBLE);

            }else {
                viewholder.textViewDiscountPercent.setVisibility(View.GONE);
            }

            //가격정보 표시
            if(Const.isNaProduct(classInfo.idx) && classInfo.priceInfo != null) {
                viewholder.textViewCurrentPrice.setText(classInfo.priceInfo);

            } else {
                String priceUnit = classInfo.price == classInfo.lowestPrice ? "원" : "원~";
                viewholder.textViewCurrentPrice.setText(formatter.format(classInfo.lowestPrice) + priceUnit);
            }


            //태그 라벨을 그리기전에 기존에 가지고 있던 라벨 제거
            if(viewholder.layoutTagLabelContainer.getChildCount() > 0) {
                // Clears tag views left from a previous bind before one of the two tag paths below
                // adds a new one.
                viewholder.layoutTagLabelContainer.removeAllViews();
            }


            // 빠른 예약인 경우 퀵 라벨 표시
            if(classInfo.isQuickReserve) {
                viewholder.imageViewQuickLabel.setVisibility(View.VISIBLE);
            } else {
                viewholder.imageViewQuickLabel.setVisibility(View.GONE);
            }

            // ONLY tag-label
            if(classInfo.isOnlyssdc) {
                // Builds a single fixed label with its own title and colors, since this flag
                // carries no label data of its own.
                List<LabelInfo> tagLabelList  = new ArrayList<>();

                LabelInfo tagLabel = new LabelInfo();
                tagLabel.title = "ONLY 솜씨당";
                tagLabel.endColor = "#8094ff";
                tagLabel.startColor = "#ff5862";
                tagLabel.textColorCode = "#ffffff";

                // When both this flag and the quick-reserve flag are set, this label is drawn and
                // the quick icon is hidden.
                tagLabelList.add(tagLabel);

                View labelTag = ImageHelper.drawTagLabel(mFragment.getActivity(), tagLabelList);

                if(labelTag != null){
                    viewholder.layoutTagLabelContainer.addView(labelTag);
                    viewholder.layoutTagLabelContainer.setVisibility(View.VISIBLE);

                    //시급 아이콘을 숨긴다.
                    viewholder.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }

            // 일반 tag-label
            if(!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
                //tag-label
                View labelTag = ImageHelper.drawTagLabel(mFragment.getActivity(), classInfo.labelInfos);

                if(labelTag != null){
                    viewholder.layoutTagLabelContainer.addView(labelTag);
                    viewholder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    //시급 아이콘을 숨긴다.
                    viewholder.imageViewQuickLabel.setVisibility(View.GONE);

                }
            }


            //매진 또는 오픈 예정인 경우
            if(classInfo.isSoldOut) {
                Const.visible(new View[]{viewholder.imageViewCover, viewholder.textViewItemState});
                viewholder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
            } else if(classInfo.isWillOpen) {
                Const.visible(new View[]{viewholder.imageViewCover, viewholder.textViewItemState});
                viewholder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
            } else {
                Const.gone(new View[]{viewholder.imageViewCover,viewholder.textViewItemState});
            }

            //광고
            if(classInfo.isAdClass) {
                viewholder.textViewAdBadege.setVisibility(View.VISIBLE);
            }else {
                viewholder.textViewAdBadege.setVisibility(View.GONE);
            }

            //만족도 정보
            if(classInfo.satisfaction != null){
                // For example, satisfaction 98 with replyCount 12 gives "98% 만족(12)".
                viewholder.textViewSatisfaction.setText(classInfo.satisfaction+"% 만족("+classInfo.replyCount+")");
                viewholder.textViewSatisfaction.setVisibility(View.VISIBLE);

            } else{
                viewholder.textViewSatisfaction.setVisibility(View.GONE);
            }

            //현재 보고 있는 인원이 카운팅되는 경우 xx명 구경중 이라는 문구를 표시
            if(classInfo.hitCount != null && classInfo.hitCount > 0 && classInfo.hitCount < 1000) {
                viewholder.textViewClassTakeLook.setText(classInfo.hitCount + "명 구경중");
                viewholder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                viewholder.layoutTagLabelContainer.setVisibility(View.GONE);

            } else if (classInfo.hitCount != null && classInfo.hitCount > 999) {
                viewholder.textViewClassTakeLook.setText("+999명 구경중");
                viewholder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                viewholder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else {
                viewholder.textViewClassTakeLook.setVisibility(View.GONE);
            }


        } else if(info != null &&info.storeItemInfo != null ) {

            // This store branch hides the class container, satisfaction, rating and total sale
            // price first; later steps re-enable only what this item needs.
            StoreItemInfo storeItemInfo = info.storeItemInfo;
            viewholder.imageViewQuickLabel.setVisibility(View.GONE);
            viewholder.textViewInstallmentInfo.setVisibility(View.GONE);
            viewholder.layoutItemClassContainer.setVisibility(View.GONE);

            viewholder.layoutItemStoreContainer.setVisibility(View.VISIBLE);
            viewholder.textViewSatisfaction.setVisibility(View.GONE);
            viewholder.layoutItemRatingContainer.setVisibility(View.GONE);
            viewholder.textViewTotalSalePrice.setVisibility(View.GONE);
            viewholder.layoutTotalSalePriceContainer.setVisibility(View.GONE);

            // Loads through the activity rather than the fragment's context, so this call also
            // needs the fragment to be attached.
            GlideWrapper.LoadImage(mFragment.requireActivity(), storeItemInfo.thumbUrl, viewholder.imageViewItemThumnail);

            //카테고리 정보

            viewholder.textViewCategoryName.setText(storeItemInfo.categoryLabel);

            //지역 상세

            viewholder.textViewLocation.setText(storeItemInfo.simpleAddress != null ? "· " + storeItemInfo.simpleAddress : "");

            //타이틀

            viewholder.textViewItemTitle.setText(storeItemInfo.title);

            //즐겨찾기 정보
            if(storeItemInfo.bookMarked != null && storeItemInfo.bookMarked.equalsIgnoreCase("Y")){
                viewholder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);

            } else {
                viewholder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }


            //판매 완료인 경우
            if(storeItemInfo.isSoldOut) {
                // Store items have only a sold-out state; there is no will-open case here.
                Const.visible(new View[]{viewholder.imageViewCover, viewholder.textViewItemState});
                viewholder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
            } else {
                Const.gone(new View[]{viewholder.imageViewCover,viewholder.textViewItemState});
            }

            // Old coupon and delivery views are removed before both kinds are added to the same
            // flow layout.
            if(viewholder.layoutCouponLabel.getChildCount() != 0){
                viewholder.layoutCouponLabel.removeAllViews();
            }
            //쿠폰라벨이 존재하는 경우
            if(storeItemInfo.couponLabelList != null && storeItemInfo.couponLabelList.size() > 0){
                View couponLabelTag = ImageHelper.drawTagLabel(mFragment.getActivity(), storeItemInfo.couponLabelList);

                if(couponLabelTag != null){
                    viewholder.layoutCouponLabel.addView(couponLabelTag);
                }
            }

            //쿠폰라벨 및 무료배송  존재하는 개수
            int couponLabelCount = storeItemInfo.couponLabelList != null ? storeItemInfo.couponLabelList.size() : 0;

            //할인율이 존재하는 경우
            if(storeItemInfo.saleLabel != null) {
                viewholder.textViewDiscountPercent.setText(storeItemInfo.saleLabel);
                viewholder.textViewDiscountPercent.setVisibility(View.VISIBLE);

            } else {
                viewholder.textViewDiscountPercent.setVisibility(View.GONE);
            }

            //배송무료 정보 있는경우
            if(storeItemInfo.isDeliveryFeeFree != null && storeItemInfo.isDeliveryFeeFree == true) {
                View deliveryLabel = ImageHelper.drawDeliveryLabel(mFragment.getActivity());
                if(deliveryLabel != null){
                    couponLabelCount++;
                    viewholder.layoutCouponLabel.addView(deliveryLabel);
                }
            }

            //쿠폰라벨 및 무료배송 존재하는 경우
            if(couponLabelCount > 0){
                viewholder.layoutCouponLabel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the row keeps its height even when there are no
                // labels.
                viewholder.layoutCouponLabel.setVisibility(View.INVISIBLE);
            }

            // Same price-suffix rule as the class branch. It is used for both the monthly and the
            // normal price text.
            String priceUnit = storeItemInfo.price == storeItemInfo.lowestPrice ? "원" : "원~";

            viewholder.textViewInstallmentInfo.setVisibility(View.GONE);


            //할부금 표시
            if(storeItemInfo.isShowInstallment) {
                //할인율 && 리뷰 비활성화
                viewholder.textViewDiscountPercent.setVisibility(View.GONE);
                 // A negative difference is shown as the total saved. For example, price 90000 and
                 // basePrice 100000 give -10000, shown as "-10,000원", and the rating row is
                 // hidden.
                 int priceDiff = storeItemInfo.price - storeItemInfo.basePrice;
                if(priceDiff <0){
                    if(priceDiff != 0){
                        viewholder.textViewTotalSalePrice.setText(formatter.format(priceDiff) +"원");
                    }else {
                        viewholder.textViewTotalSalePrice.setText(priceDiff +"원");
                    }
                    viewholder.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);
                    viewholder.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                    viewholder.layoutItemRatingContainer.setVisibility(View.GONE);
                }else {
                    viewholder.textViewTotalSalePrice.setVisibility(View.GONE);
                }

                //월 할부 가격
                if(storeItemInfo.calculatePrice != 0){
                    viewholder.textViewCurrentPrice.setText("월 "+ formatter.format(storeItemInfo.calculatePrice) + priceUnit);
                }else {
                    viewholder.textViewCurrentPrice.setText(formatter.format(storeItemInfo.lowestPrice) + priceUnit);
                }

                //할부 개월 수 표시
                    if(storeItemInfo.installment != 0){
                        // For example, an installment of 12 gives "(12개월 할부)". Zero leaves the
                        // text hidden, as set just above.
                        viewholder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", storeItemInfo.installment));
                        viewholder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
                    }


                    // In installment mode the container is made visible even when no sale total
                    // was set above.
                    viewholder.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);

                //일반 구매금 표시
            } else {
                viewholder.textViewCurrentPrice.setText(formatter.format(storeItemInfo.lowestPrice) +  priceUnit);
            }


            //태그 라벨

            viewholder.layoutTagLabelContainer.setVisibility(View.GONE);

            // The container is made visible whenever the list is non-empty, even if drawTagLabel
            // returned null. The viewer-count step below may hide it again.
            if(storeItemInfo.labelInfos != null && storeItemInfo.labelInfos.size() != 0){
                viewholder.layoutTagLabelContainer.removeAllViews();
                View labelTag = ImageHelper.drawTagLabel(mFragment.getActivity(), storeItemInfo.labelInfos);

                if(labelTag != null){
                    viewholder.layoutTagLabelContainer.addView(labelTag);
                }
                viewholder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
            } else{
                viewholder.layoutTagLabelContainer.setVisibility(View.GONE);
            }

            //현재 보고 있는 인원이 카운팅되는 경우 xx명 구경중 이라는 문구를 표시
            if(storeItemInfo.hitCount != null && storeItemInfo.hitCount > 0 && storeItemInfo.hitCount < 1000) {
                viewholder.textViewClassTakeLook.setText(storeItemInfo.hitCount + "명 구경중");
                viewholder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                viewholder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else if (storeItemInfo.hitCount != null && storeItemInfo.hitCount > 999) {
                viewholder.textViewClassTakeLook.setText("+999명 구경중");
                viewholder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                viewholder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else {
                viewholder.textViewClassTakeLook.setVisibility(View.GONE);
            }

            //평점
            if(storeItemInfo.isShowInstallment) {
                viewholder.textViewDiscountPercent.setVisibility(View.GONE);
                viewholder.layoutItemRatingContainer.setVisibility(View.GONE);
            }else if(storeItemInfo.rate != 0){
                viewholder.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("#.#");
                viewholder.textViewRatingTotal.setText(df.format(storeItemInfo.rate)+"("+storeItemInfo.replyCount+")");

            }else {
                viewholder.layoutItemRatingContainer.setVisibility(View.GONE);
            }
        } else if(info != null && info.naProductInfo != null) {
            // An na product has no satisfaction, viewers, rating, installment or coupons. The
            // heart is set to outline without reading any bookmark state.
            viewholder.textViewSatisfaction.setVisibility(View.GONE);
            viewholder.textViewClassTakeLook.setVisibility(View.GONE);
            viewholder.layoutItemRatingContainer.setVisibility(View.GONE);
            viewholder.textViewTotalSalePrice.setVisibility(View.GONE);
            viewholder.imageViewQuickLabel.setVisibility(View.GONE);
            viewholder.textViewInstallmentInfo.setVisibility(View.GONE);
            viewholder.layoutTotalSalePriceContainer.setVisibility(View.GONE);
            viewholder.layoutCouponLabel.removeAllViews();
            viewholder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);


            NaProductInfo naProductInfo = info.naProductInfo;
            if (naProductInfo != null) {
                GlideWrapper.LoadImage(mFragment.getContext(), naProductInfo.thumbUrl, viewholder.imageViewItemThumnail);
                // There is no meeting count for this kind, so null is passed in its place.
                viewholder.textViewCategoryName.setText(Const.getClassCourseName(mFragment.getActivity(), naProductInfo.course, null));

                viewholder.textViewCurrentPrice.setText(naProductInfo.priceInfo);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is why updateData accepts null.
        return mItemInfoList == null ? 0 :mItemInfoList.size();
    }

    /**
     * Resets only the texts, badges, state overlay, discount, tag container and both type
     * containers. The thumbnail, heart, price and coupon row are set by each branch instead.
     */
    private void setInitUI(ViewHolder holder) {
        if(holder.layoutTagLabelContainer.getChildCount() > 0) {
            holder.layoutTagLabelContainer.removeAllViews();
        }

        holder.textViewCategoryName.setText("");
        holder.textViewLocation.setText("");
        holder.textViewItemTitle.setText("");
        holder.textViewSatisfaction.setText("");


        holder.layoutItemClassContainer.setVisibility(View.GONE);


        holder.imageViewTop30Badge.setVisibility(View.GONE);
        holder.textViewAdBadege.setVisibility(View.GONE);
        Const.gone(new View[]{holder.imageViewCover, holder.textViewItemState});

        Const.gone(holder.textViewDiscountPercent);

        holder.layoutTagLabelContainer.setVisibility(View.GONE);

        holder.layoutItemStoreContainer.setVisibility(View.GONE);

    }


    /**
     * An inner (non-static) class, so its click listeners can read the adapter's list, listener,
     * bundle and fragment.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewClassTakeLook;
        RoundedImageView imageViewItemThumnail;
        ImageView imageViewHart;
        TextView textViewCategoryName;
        TextView textViewLocation;
        TextView textViewAdBadege;
        TextView textViewTotalSalePrice;
        TextView textViewRatingTotal;
        LinearLayout layoutItemRatingContainer;
        TextView textViewItemTitle;
        TextView textViewSatisfaction;

        FlowLayout layoutCouponLabel;

        LinearLayout layoutItemClassContainer;
        ImageView imageViewTop30Badge;
        TextView textViewDiscountPercent;
        TextView textViewCurrentPrice;
        RoundedImageView imageViewCover;
        TextView textViewItemState;
        LinearLayout layoutTagLabelContainer;

        LinearLayout layoutItemStoreContainer;
        TextView textViewInstallmentInfo;
        ImageView imageViewQuickLabel;
        LinearLayout layoutTotalSalePriceContainer;


        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder. Each cast must match the view type in
            // adapter_item_card_no_header_layout.
            textViewClassTakeLook = (TextView)itemView.findViewById(R.id.textViewClassTakeLook);

            imageViewItemThumnail = (RoundedImageView)itemView.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = (ImageView)itemView.findViewById(R.id.imageViewHart);


            textViewCategoryName = (TextView)itemView.findViewById(R.id.textViewCategoryName);
            textViewLocation = (TextView) itemView.findViewById(R.id.textViewLocation);
            textViewAdBadege = (TextView) itemView.findViewById(R.id.textViewAdBadege);
            textViewTotalSalePrice = (TextView) itemView.findViewById(R.id.textViewTotalSalePrice);

            textViewRatingTotal = (TextView)itemView.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = (LinearLayout)itemView.findViewById(R.id.layoutItemRatingContainer);
            textViewItemTitle = (TextView)itemView.findViewById(R.id.textViewItemTitle);
            textViewSatisfaction = (TextView)itemView.findViewById(R.id.textViewSatisfaction);

            layoutCouponLabel= (FlowLayout) itemView.findViewById(R.id.layoutCouponLabel);

            layoutItemClassContainer = (LinearLayout) itemView.findViewById(R.id.layoutItemClassContainer);
            imageViewTop30Badge = (ImageView)itemView.findViewById(R.id.imageViewTop30Badge);

            textViewDiscountPercent = (TextView)itemView.findViewById(R.id.textViewDiscountPercent);
            textViewCurrentPrice = (TextView)itemView.findViewById(R.id.textViewCurrentPrice);

            imageViewCover = (RoundedImageView)itemView.findViewById(R.id.imageViewCover);
            textViewItemState = (TextView)itemView.findViewById(R.id.textViewItemState);
            layoutTagLabelContainer = (LinearLayout)itemView.findViewById(R.id.layoutTagLabelContainer);

            layoutItemStoreContainer = (LinearLayout)itemView.findViewById(R.id.layoutItemStoreContainer);

            textViewInstallmentInfo = (TextView) itemView.findViewById(R.id.textViewInstallmentInfo);
            imageViewQuickLabel = (ImageView)itemView.findViewById(R.id.imageViewQuickLabel);
            layoutTotalSalePriceContainer = (LinearLayout) itemView.findViewById(R.id.layoutTotalSalePriceContainer);

            // Registered once per holder, so the position is read at tap time rather than at bind
            // time. NO_POSITION, which occurs while the row has no current adapter position, is
            // ignored.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnBookMarkClickListener != null) {

                        int pos = getAdapterPosition();
                        if(pos == RecyclerView.NO_POSITION) {
                            return;
                        }

                        mOnBookMarkClickListener.onComplete(mItemInfoList.get(pos), pos+"");
                    }
                }
            });

            // Sends the analytics event first. Its failures are swallowed by the inner catch, so
            // they do not block opening the detail screen. Any failure after that is caught and
            // logged by the outer catch.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        int index = getAdapterPosition();
                        // The index is captured here, and the bookmark callbacks later rebind the
                        // row at this same index.
                        final ItemInfo itemInfo = mItemInfoList.get(index);
                        try{
                            // The category is the literal "na_product" for every kind of item; the
                            // id comes from the top-level idx.
                            mAnalyticsBundle.putString("item_category","na_product");
                            mAnalyticsBundle.putString("item_rec_id", String.valueOf(itemInfo.idx));

                            Analytics.send(itemView.getContext(),null,mAnalyticsBundle,"item_detail_recommend_item_click");
                        } catch(Exception ignored){}

                        if(itemInfo.classInfo != null) {
                            int classIdx = itemInfo.classInfo.idx;

                            // Const decides from the class idx which of the two detail screens
                            // opens. Both routes update the bookmark in the same way.
                            if(Const.isNaProduct(classIdx)) {
                                SingleFragmentActivity.startItemDetailNone(mFragment.getContext(), classIdx, new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookMarked, String packetJsonString) {

                                        //즐겨찾기가 변경이 되면
                                        if(isBookMarked) {
                                            // Writes into the same ItemInfo object held in the
                                            // list, so the notifyItemChanged rebind reads the new
                                            // heart state.
                                            itemInfo.classInfo.bookMarked = "Y";
                                        } else {
                                            itemInfo.classInfo.bookMarked = "N";
                                        }

                                        notifyItemChanged(index);
                                    }
                                });
                            }else{

                                SingleFragmentActivity.startClassDetail(mFragment.getContext(), classIdx, new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookMarked, String packetJsonString) {

                                        //즐겨찾기가 변경이 되면
                                        if(isBookMarked) {
                                            itemInfo.classInfo.bookMarked = "Y";
                                        } else {
                                            itemInfo.classInfo.bookMarked = "N";
                                        }

                                        notifyItemChanged(index);
                                    }
                                });
                            }


                        }else  if(itemInfo.storeItemInfo != null) {

                            // Store items open their own detail screen, and its callback updates
                            // storeItemInfo.bookMarked instead of the class flag.
                            int itemIdx = itemInfo.storeItemInfo.idx;

                            SingleFragmentActivity.startStoreItemDetail(mFragment.getContext(), itemIdx, new OnBookmarkChangeListener() {
                                @Override
                                public void onBookmarkChanged(boolean isBookMarked, String packetJsonString) {

                                    //즐겨찾기가 변경이 되면
                                    if(isBookMarked) {
                                        itemInfo.storeItemInfo.bookMarked = "Y";
                                    } else {
                                        itemInfo.storeItemInfo.bookMarked = "N";
                                    }

                                    notifyItemChanged(index);
                                }
                            });
                        }else{
                            NaProductInfo naProductInfo = itemInfo.naProductInfo;
                        }
                    } catch(Exception e){
                        // Logs failures from the click path, such as a failed list lookup or a
                        // detail launch, instead of letting the tap crash.
                        Log.e("ItemCardNoHeaderAdapter", "item click failed", e);
                    }


                }
            });
        }
    }
}
