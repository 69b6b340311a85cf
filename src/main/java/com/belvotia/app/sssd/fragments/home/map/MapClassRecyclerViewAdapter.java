/*
 * Drives the map screen's card list from one of two lists: the mixed ItemInfo list when it has
 * entries, otherwise the recommended StoreItemInfo list. isClass records which list is active, and
 * item count, binding and every click handler branch on it. Position 0 also acts as a header,
 * holding a spacer as tall as the device, the current sort name, the filter indicator and, when
 * there are no ItemInfo entries, a notice row. Each bind sends the row to setClassInfo,
 * setStoreItemInfo or setNaProductInfo according to which payload is non-null, and those methods
 * reset the recycled holder's views before filling them. Callers register listeners through the
 * setters; the holder forwards spacer, sort, filter and bookmark events to them, and a row tap
 * opens a detail screen whose bookmark callback writes back into the list and rebinds that row.
 */
package com.belvotia.app.sssd.fragments.home.map;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MapClassRecyclerViewAdapter extends RecyclerView.Adapter <MapClassRecyclerViewAdapter.MapClassViewHolder> {
    /**
     * Primary data. When non-empty it decides count, binding and clicks, and each entry is read
     * for classInfo, then storeItemInfo, then naProductInfo, in that order.
     */
    public List<ItemInfo> mItemInfoList;
    /**
     * Recommended store items, read only while isClass is false, that is, while mItemInfoList is
     * null or empty.
     */
    public List<StoreItemInfo> mRecStoreItemList;
    /**
     * Set on every onCreateViewHolder call, so it holds the most recently created holder, not
     * necessarily the one bound at position 0.
     */
    public MapClassViewHolder mOtherClassViewHolder;
    Fragment fragment;
    private View.OnClickListener mOnClickListener;
    private OnCompleteListenerParam mSortClickListener;
    private OnCompleteListenerParam mFilterClickListener;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    /**
     * Filter selections. Only whether the list has entries is read, and only to color row 0's
     * filter button.
     */
    private ArrayList<Object> mFilterSelectList;
    /**
     * True exactly when mItemInfoList is non-null and non-empty. The constructor and
     * updateItemList recompute it, and getItemCount relies on it to avoid reading an empty primary
     * list.
     */
    boolean isClass = false;
    /**
     * Groups thousands with commas, e.g. 12000 becomes "12,000". Negative values keep their sign,
     * e.g. -10000 becomes "-10,000".
     */
    NumberFormat formatter = new DecimalFormat("#,###");

    public MapClassRecyclerViewAdapter(Fragment fragment, List<ItemInfo> itemInfos, List<StoreItemInfo> recStoreItem) {
        this.fragment = fragment;
        mItemInfoList = itemInfos;
        mRecStoreItemList = recStoreItem;

        // Same rule as updateItemList, so the first layout already picks the correct list.
        if(itemInfos == null || itemInfos.size() == 0)
            isClass = false;
        else
            isClass = true;
    }
    /**
     * Refreshes the sort label on the last-created holder from the stored sort type, then rebinds
     * all rows, which run setListSortName again. Nothing happens if no holder has been created
     * yet.
     */
    public void updateHeaderSort() {
        if(mOtherClassViewHolder != null) {
            mOtherClassViewHolder.setListSortName();
            notifyDataSetChanged();
        }
    }
    /**
     * Only row 0 reads this list, but the whole data set is rebound.
     */
    public void updateFilterData(ArrayList<Object> filterSelectData) {
        this.mFilterSelectList = filterSelectData;
        notifyDataSetChanged();
    }
    public void setCloseBottomClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
    public void setSortClickListener(OnCompleteListenerParam onCompleteListenerParam) {
        mSortClickListener = onCompleteListenerParam;
    }
    public void setOnFilterClickListener(OnCompleteListenerParam onCompleteListenerParam) {
        mFilterClickListener = onCompleteListenerParam;
    }
    public void setOnBookMarkClickListener(OnCompleteListenerParam onCompleteListenerParam) {
        mOnCompleteListenerParam = onCompleteListenerParam;
    }
    @NonNull
    @Override
    public MapClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the fragment's activity, so the fragment must be attached when rows are
        // created.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.adapter_map_class_list_layout, parent, false);

        mOtherClassViewHolder = new MapClassViewHolder(view);
        return mOtherClassViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MapClassViewHolder holder, int position) {
        // Row 0 shows the header pieces. Every other row hides them, because a recycled holder may
        // previously have been row 0.
        if(position == 0){
            holder.viewSpace.setVisibility(View.VISIBLE);
            holder.imageViewShadow.setVisibility(View.VISIBLE);
            holder.imageViewRound.setVisibility(View.VISIBLE);
            holder.layoutHeaderContainer.setVisibility(View.VISIBLE);

            // The background and visibility are set in both branches so that recycled holders
            // start from the same state.
            holder.layoutContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.layoutContainer.setVisibility(View.VISIBLE);
            // Pink text and the "on" icon when any filter is selected, e.g. one selected entry
            // turns it pink and an empty or null list turns it black.
            if(mFilterSelectList!= null && mFilterSelectList.size() >0){
                holder.textViewFilter.setTextColor(Color.parseColor("#ff5862"));
                holder.imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on);
            }else {
                holder.textViewFilter.setTextColor(Color.parseColor("#252525"));
                holder.imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off);
            }
            // The notice row is shown only when there are no ItemInfo entries, which means the
            // rows below come from the recommended store list.
            if(isClass) {
                holder.itemView.findViewById(R.id.layoutListNotContainer).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.layoutListNotContainer).setVisibility(View.VISIBLE);
            }
        } else {
            holder.viewSpace.setVisibility(View.GONE);
            holder.imageViewShadow.setVisibility(View.GONE);
            holder.imageViewRound.setVisibility(View.GONE);
            holder.layoutHeaderContainer.setVisibility(View.GONE);

            holder.layoutContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.layoutContainer.setVisibility(View.VISIBLE);
        }

        // Every bind re-reads the stored sort type, so each header shows the latest value.
        holder.setListSortName();

        // Same condition as isClass, so the list read here matches the one getItemCount counted.
        if(mItemInfoList != null && mItemInfoList.size() != 0) {
            ItemInfo itemInfo = mItemInfoList.get(position);

            // Only the first non-null payload is drawn. If all three are null, the holder keeps
            // whatever a previous bind left in its views.
            if (itemInfo.classInfo != null) {
                ClassInfo classInfo = itemInfo.classInfo;
                setClassInfo(holder, classInfo);
            } else if (itemInfo.storeItemInfo != null) {
                StoreItemInfo storeItemInfo = itemInfo.storeItemInfo;
                setStoreItemInfo(holder, storeItemInfo);
            } else if (itemInfo.naProductInfo != null) {
                NaProductInfo naProductInfo = itemInfo.naProductInfo;
                setNaProductInfo(holder, naProductInfo);
            }


            // Only the last row shows the bottom spacer, e.g. with 5 items only position 4 does.
            if(position == mItemInfoList.size()-1){
                holder.viewLastSpaced.setVisibility(View.VISIBLE);
            }else{
                holder.viewLastSpaced.setVisibility(View.GONE);
            }

        }else {
            // Recommended-list path. It uses the same store binder as ItemInfo entries that carry
            // a storeItemInfo.
            if(mRecStoreItemList != null) {
                StoreItemInfo storeItemInfo = mRecStoreItemList.get(position);
                setStoreItemInfo(holder, storeItemInfo);

                if(position == mRecStoreItemList.size()-1){
                    holder.viewLastSpaced.setVisibility(View.VISIBLE);
                }else{
                    holder.viewLastSpaced.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears both label containers first, even when the product is null. With a null product it
     * returns right after that, and the other views keep their previous content.
     */
    private void setNaProductInfo(@NonNull MapClassViewHolder holder, NaProductInfo naProductInfo) {
        if(holder.textViewCouponLabel != null){
            if(holder.textViewCouponLabel.getChildCount() != 0)
                holder.textViewCouponLabel.removeAllViews();
        }

        if(holder.textViewLabel != null){
            if(holder.textViewLabel.getChildCount() != 0)
                holder.textViewLabel.removeAllViews();
        }

        if(naProductInfo == null)
            return;
        // Hides the class-only and store-only parts, such as the rating, discount, sold-out cover
        // and ad badge, because this model fills none of them.
        holder.imageViewQuickLabel.setVisibility(View.GONE);
        holder.layoutItemClassContainer.setVisibility(View.GONE);
        holder.layoutItemStoreContainer.setVisibility(View.GONE);
        holder.textViewDiscountPercent.setVisibility(View.GONE);
        holder.imageViewClassCloseCover.setVisibility(View.GONE);
        holder.textViewAdBadge.setVisibility(View.GONE);

        GlideWrapper.LoadImage(fragment, naProductInfo.thumbUrl, holder.imageViewClass);
        // The bookmark flag is a boolean here, while the class and store models use a "Y" string.
        if(naProductInfo.isBookMarked)
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        else
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        holder.textViewLocation.setText(naProductInfo.simpleAddress);

        // Sets the final location text: an empty string when the address is null, otherwise the
        // address prefixed with a middle dot, e.g. "· Seoul".
        holder.textViewLocation.setText(naProductInfo.simpleAddress == null ? "" :  "· " + naProductInfo.simpleAddress);
        holder.textViewLocation.setVisibility(View.VISIBLE);

        // Passes null as the meeting count, unlike the class binder, which passes
        // totalMeetingCount.
        holder.textViewCategoryName.setText(Const.getClassCourseName(fragment.requireActivity(), naProductInfo.course, null));
        holder.textViewCategoryName.setVisibility(View.VISIBLE);
        holder.textViewItemTitle.setText(naProductInfo.title);

        holder.textViewTotalSalePrice.setVisibility(View.GONE);
        // The price text is shown as delivered, and it is cleared when null so text from a
        // recycled row cannot remain.
        if(naProductInfo.priceInfo != null) {
            holder.textViewCurrentPrice.setText(naProductInfo.priceInfo);
        }else
            holder.textViewCurrentPrice.setText("");
    }

    /**
     * Store card binder. It clears labels, draws coupon, early-bird and delivery labels, chooses a
     * normal or installment price, and then decides discount, sold-out and rating. The store
     * container stays visible only when a rating is shown.
     */
    private void setStoreItemInfo(@NonNull MapClassViewHolder holder, StoreItemInfo itemInfo) {
        if(holder.textViewLabel.getChildCount() != 0)
            holder.textViewLabel.removeAllViews();
        if(holder.textViewCouponLabel != null){
            if(holder.textViewCouponLabel.getChildCount() != 0)
                holder.textViewCouponLabel.removeAllViews();
        }

        // Resets the views this card does not use. The store container starts visible and may be
        // hidden at the end.
        holder.imageViewQuickLabel.setVisibility(View.GONE);
        holder.layoutItemClassContainer.setVisibility(View.GONE);
        holder.layoutItemStoreContainer.setVisibility(View.VISIBLE);
        holder.imageViewClassCloseCover.setVisibility(View.INVISIBLE);
        holder.textViewAdBadge.setVisibility(View.GONE);

        GlideWrapper.LoadImage(fragment, itemInfo.thumbUrl, holder.imageViewClass);
        // The bookmark is on only for "Y" in any case. Null or any other value shows the outline
        // icon.
        if(itemInfo.bookMarked != null && itemInfo.bookMarked.equalsIgnoreCase("Y"))
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        else
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);

        holder.textViewLocation.setVisibility(View.GONE);
        holder.textViewCategoryName.setText(itemInfo.categoryLabel);
        holder.textViewItemTitle.setText(itemInfo.title);

        if(holder.textViewCouponLabel != null){
            if(holder.textViewCouponLabel.getChildCount() != 0)
                holder.textViewCouponLabel.removeAllViews();
        }

        // Coupon labels and early-bird labels go into the same wrapping container. Both are drawn
        // with 100 as the extra argument, which the class binder does not pass.
        if(itemInfo.couponLabelList != null && itemInfo.couponLabelList.size() > 0) {
            View couponLabel = ImageHelper.drawTagLabel(fragment.getActivity(), itemInfo.couponLabelList, 100);
            if (couponLabel != null) {
                holder.textViewCouponLabel.addView(couponLabel);
            }
        }

        if(itemInfo.earlyBirdLabel != null && itemInfo.earlyBirdLabel.size() > 0) {
            View couponLabel = ImageHelper.drawTagLabel(fragment.getActivity(), itemInfo.earlyBirdLabel, 100);
            if (couponLabel != null) {
                holder.textViewCouponLabel.addView(couponLabel);
            }
        }

        // Counts list entries, not drawn views, so the container becomes visible whenever either
        // list is non-empty. Free delivery adds 1 only if its view was drawn, e.g. 2 coupons, no
        // early-bird and a drawn delivery label give 3, so the container is VISIBLE.
        int labelCount = 0;
        labelCount += itemInfo.couponLabelList != null ? itemInfo.couponLabelList.size() : 0;
        labelCount += itemInfo.earlyBirdLabel != null ? itemInfo.earlyBirdLabel.size() : 0;

        // A Boolean object, so null is treated as false.
        if(itemInfo.isDeliveryFeeFree != null && itemInfo.isDeliveryFeeFree) {
            View couponLabel = ImageHelper.drawDeliveryLabel(fragment.getActivity());
            if (couponLabel != null) {
                labelCount += 1;
                holder.textViewCouponLabel.addView(couponLabel);
            }
        }

        if(labelCount > 0) {
            holder.textViewCouponLabel.setVisibility(View.VISIBLE);
        } else {
            holder.textViewCouponLabel.setVisibility(View.GONE);
        }

        // The "~" suffix marks a from-price when price differs from lowestPrice, e.g. price 30000
        // and lowestPrice 25000 give "25,000원~". Equal values give "25,000원".
        String range = "원";
        if(itemInfo.price != itemInfo.lowestPrice) {
            range = "원~";
        }

        // Both optional lines are hidden before the branch, so only the installment path can turn
        // them back on.
        holder.textViewInstallmentInfo.setVisibility(View.GONE);
        holder.textViewTotalSalePrice.setVisibility(View.GONE);
        // 월 할부금
        if(itemInfo.isShowInstallment) {
            holder.textViewDiscountPercent.setVisibility(View.GONE);

            // Price minus base price, which is negative when the price is below the base. E.g.
            // price 90000 and basePrice 100000 give -10000, shown as "총 할인액 -10,000원", and the
            // rating row is hidden. Zero or a positive result hides the total line.
            int discountPrice = itemInfo.price - itemInfo.basePrice; // 할인금액
            if(discountPrice < 0) {
                if(discountPrice != 0)
                    holder.textViewTotalSalePrice.setText("총 할인액 " + formatter.format(discountPrice) + "원");
                else
                    holder.textViewTotalSalePrice.setText("총 할인액 " + discountPrice + "원");
                holder.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                holder.layoutItemRatingContainer.setVisibility(View.GONE);
            } else
                holder.textViewTotalSalePrice.setVisibility(View.GONE);

            // A nonzero calculatePrice shows a monthly amount, e.g. 15000 with suffix "원" gives "월
            // 15,000원". Otherwise the lowest price is shown.
            if(itemInfo.calculatePrice != 0) {
                holder.textViewCurrentPrice.setText("월 " + formatter.format(itemInfo.calculatePrice) + range);
            } else {
                holder.textViewCurrentPrice.setText(formatter.format(itemInfo.lowestPrice) + range);
            }

            // A nonzero month count adds a note, e.g. 12 gives "(12개월 할부)". With 0 the line stays
            // hidden from the reset above.
            if(itemInfo.installment != 0) {
                holder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", itemInfo.installment));
                holder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }
        } else
            holder.textViewCurrentPrice.setText(formatter.format(itemInfo.lowestPrice) + range);

        // 할인횟수(율)
        if(itemInfo.saleLabel != null) {
            // The sale label is shown only outside installment mode, where the installment line
            // takes its place.
            holder.textViewDiscountPercent.setText(itemInfo.saleLabel);
            holder.textViewDiscountPercent.setVisibility(View.VISIBLE);

            if(itemInfo.isShowInstallment) {
                holder.textViewDiscountPercent.setVisibility(View.GONE);
            } else {
                holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
            }
        }
        else
            holder.textViewDiscountPercent.setVisibility(View.GONE);

        //판매완료
        if(itemInfo.isSoldOut)
            holder.imageViewClassCloseCover.setVisibility(View.VISIBLE);
        else
            holder.imageViewClassCloseCover.setVisibility(View.GONE);

        //할부금일때 평점부분 가림
        if(itemInfo.isShowInstallment) {
            // Installment mode always hides the rating. Otherwise it appears only when rate is
            // nonzero.
            holder.layoutItemRatingContainer.setVisibility(View.GONE);
        }else if(itemInfo.rate != 0){
            holder.layoutItemRatingContainer.setVisibility(View.VISIBLE);
            // Keeps at most one decimal, e.g. rate 4.0 with 12 replies gives "4(12)" and 4.56
            // gives "4.6(12)".
            DecimalFormat df = new DecimalFormat("#.#");
            holder.textViewRatingTotal.setText(df.format(itemInfo.rate) + "(" + itemInfo.replyCount + ")");
        }else {
            holder.layoutItemRatingContainer.setVisibility(View.GONE);
        }

        // Hiding the rating row also hides its parent store container, so that container shows
        // only together with a rating.
        if(holder.layoutItemRatingContainer.getVisibility() == View.GONE)
            holder.layoutItemStoreContainer.setVisibility(View.GONE);
    }

    /**
     * Class card binder. It fills the text and thumbnail, then badges, price and labels, then the
     * cover overlay and satisfaction. Later steps override earlier visibility choices for the
     * quick label, the top badge and the class container.
     */
    private void setClassInfo(@NonNull MapClassViewHolder holder, ClassInfo classInfo) {
        // The class container starts visible. It is hidden further down when the author is not
        // premium and satisfaction is null.
        holder.layoutItemClassContainer.setVisibility(View.VISIBLE);
        holder.layoutItemStoreContainer.setVisibility(View.GONE);
        holder.textViewLocation.setVisibility(View.VISIBLE);

        // The course name also takes the class's total meeting count.
        holder.textViewCategoryName.setText(Const.getClassCourseName(fragment.requireActivity(), classInfo.course, classInfo.totalMeetingCount));
        holder.textViewLocation.setText(classInfo.locDesc == null ? "" : "· " + classInfo.locDesc);

        GlideWrapper.LoadImage(fragment, classInfo.thumbUrl, holder.imageViewClass);

        if(classInfo.bookMarked != null && classInfo.bookMarked.equalsIgnoreCase("Y"))
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        else
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);


        // Reset here, then decided again by the sold-out, will-open and classState block below.
        holder.imageViewClassCloseCover.setVisibility(View.GONE);
        holder.textViewCategoryName.setText(Const.getClassCourseName(fragment.getActivity(), classInfo.course, classInfo.totalMeetingCount));
        holder.textViewItemTitle.setText(classInfo.title);

        holder.textViewLocation.setText(classInfo.locDesc == null ? "" : "· " + classInfo.locDesc);

        // Coupon labels are drawn without the extra numeric argument used for store cards.
        if(holder.textViewCouponLabel.getChildCount() != 0)
            holder.textViewCouponLabel.removeAllViews();
        if(classInfo.couponLabelList != null && classInfo.couponLabelList.size() > 0) {
            holder.textViewCouponLabel.setVisibility(View.VISIBLE);
            View couponLabel = ImageHelper.drawTagLabel(fragment.getActivity(), classInfo.couponLabelList);
            if (couponLabel != null) {
                holder.textViewCouponLabel.addView(couponLabel);
            }
        }


        //프리미엄강사 여부
        if(classInfo.isPremiumAuthor){
            // The premium badge can still be hidden below when the class is not quick-reserve, so
            // it stays only when both flags are true.
            holder.imageViewTop30Badge.setVisibility(View.VISIBLE);
        }else{
            holder.imageViewTop30Badge.setVisibility(View.GONE);
        }

        //할인횟수 및 할인율
        if(classInfo.saleLabel != null) {
            // Unlike store cards, class cards never have an installment mode to hide the sale
            // label.
            holder.textViewDiscountPercent.setText(classInfo.saleLabel);
            holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
        }
        else
            holder.textViewDiscountPercent.setVisibility(View.GONE);

        // Hides the store-only total-discount and installment lines left from a recycled store
        // row.
        holder.textViewTotalSalePrice.setVisibility(View.GONE);
        holder.textViewInstallmentInfo.setVisibility(View.GONE);
        //원단위
        String range = "원";
        // Same suffix rule as store cards: "원~" when price and lowestPrice differ.
        if(classInfo.price != classInfo.lowestPrice) {
            range = "원~";
        }
        holder.textViewCurrentPrice.setText(formatter.format(classInfo.lowestPrice) + range);


        // Cleared before at most one of the two label paths below adds a view.
        if(holder.textViewLabel.getChildCount() > 0)
            holder.textViewLabel.removeAllViews();

        //해당 클래스가 오픈되었는지 체크 - 마감이 아닌 나머지
        int classState = classInfo.classState;
        // The quick-reserve image shows only for quick-reserve classes. In the other case the top
        // badge is hidden too, overriding the premium check above.
        if(classInfo.isQuickReserve) {
            holder.imageViewQuickLabel.setVisibility(View.VISIBLE);
        }else{
            holder.imageViewQuickLabel.setVisibility(View.GONE);
            holder.imageViewTop30Badge.setVisibility(View.GONE);
        }
        // 프리미엄강사가 아니고 만족도가 없을때 평점부분 가림
        if( !classInfo.isPremiumAuthor && classInfo.satisfaction == null)
            holder.layoutItemClassContainer.setVisibility(View.GONE);

        // Builds a single gradient label in code. When it is drawn, it replaces the quick-reserve
        // image even if the class is also quick-reserve.
        if(classInfo.isOnlyssdc) {
            List<LabelInfo> list = new ArrayList<>();
            LabelInfo info = new LabelInfo();
            info.title = "ONLY 예시공방";
            info.endColor = "#8094ff";
            info.startColor = "#ff5862";
            info.textColorCode = "#ffffff";
            list.add(info);
            View onlyssdcLabel = ImageHelper.drawTagLabel(fragment.getActivity(), list);
            if(onlyssdcLabel != null) {
                holder.textViewLabel.addView(onlyssdcLabel);
                holder.textViewLabel.setVisibility(View.VISIBLE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        //백그라운드 변경,모집중,모집완료등의 라벨 삽입
        if(!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
            // The server-sent labels are drawn only when neither the quick-reserve nor the
            // built-in label applies, so a card shows at most one kind of tag label.
            View tagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), classInfo.labelInfos);
            if (tagLabel != null) {
                holder.textViewLabel.addView(tagLabel);
                holder.textViewLabel.setVisibility(View.VISIBLE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }


        // Precedence for the cover is sold out, then will-open, then classState 1. Only the first
        // two set the state text; classState 1 clears it.
        if (classInfo.isSoldOut) {//마감된 클래스
            // Const.visible and Const.gone set the overlay's visibility. The state text comes from
            // string resources, which requires an attached fragment context.
            Const.visible(holder.imageViewClassCloseCover);
            holder.textViewClassState.setText(fragment.requireContext().getResources().getString(R.string.sold_out));
        } else if (classInfo.isWillOpen) {// 모집예정
            Const.visible(holder.imageViewClassCloseCover);
            holder.textViewClassState.setText(fragment.requireContext().getResources().getString(R.string.will_open));
        } else if (classState == 1) {
            Const.visible(holder.imageViewClassCloseCover);
            holder.textViewClassState.setText("");
        } else {
            Const.gone(holder.imageViewClassCloseCover);
        }

        //광고 뱃지
        if(classInfo.isAdClass)
            holder.textViewAdBadge.setVisibility(View.VISIBLE);
        else
            holder.textViewAdBadge.setVisibility(View.GONE);

        //만족도 표시 부분
        if(classInfo.satisfaction != null) {
            // Shows the percentage and reply count, e.g. 98 and 15 give "98% 만족(15)". A null
            // satisfaction clears the text.
            holder.textViewSatisfaction.setText(classInfo.satisfaction + "% 만족(" + classInfo.replyCount + ")");
        } else {
            holder.textViewSatisfaction.setText("");
        }
    }

    /**
     * Replaces the primary list and recomputes isClass before rebinding, so getItemCount and the
     * click handlers switch lists together.
     */
    public void updateItemList(List<ItemInfo> itemInfos) {
        mItemInfoList = itemInfos;
        if(mItemInfoList == null || mItemInfoList.size() == 0)
            isClass = false;
        else
            isClass = true;
        notifyDataSetChanged();
    }
    /**
     * Leaves isClass alone, so the new list is shown only while the primary list is null or empty.
     */
    public void updateRecStoreItemList(List<StoreItemInfo> itemInfos) {
        mRecStoreItemList = itemInfos;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Counts the active list. When isClass is false and the recommended list is null, it
        // returns 0.
        if(isClass){
            return mItemInfoList.size();
        }else {
            if(mRecStoreItemList != null)
                return mRecStoreItemList.size();
        }
        return 0;
    }

    /**
     * Holds the card views and wires every click and touch handler. Each handler reads the
     * adapter's current lists and isClass at event time, not at bind time.
     */
    public class MapClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textViewCategoryName;
        TextView textViewItemTitle;
        TextView textViewLocation;
        TextView textViewInstallmentInfo;
        View viewSpace;
        LinearLayout layoutContainer;

        View viewLastSpaced;
        ImageView imageViewShadow;
        ImageView imageViewRound;
        ImageView imageViewHart;
        ImageView imageViewQuickLabel;
        ImageView imageViewFilter;
        TextView textViewFilter;
        LinearLayout layoutHeaderContainer;
        /**
         * Per-holder debounce flag. The touch handler sets it, a delayed task clears it after 500
         * ms, and the click handler is skipped while it is set.
         */
        private boolean mbTouch = false;

        /**
         * Wrapping container that receives the drawn coupon, early-bird and delivery label views.
         */
        FlowLayout textViewCouponLabel;

        RoundedImageView imageViewClass;
        /**
         * Overlay over the thumbnail, shown for sold-out store items and for sold-out, will-open
         * or classState 1 classes.
         */
        RelativeLayout imageViewClassCloseCover;
        TextView textViewClassState;

        //class
        TextView textViewCurrentPrice;
        TextView textViewDiscountPercent;
        TextView textViewTotalSalePrice;
        /**
         * Holds the class tag label views, meaning either the built-in label or the server-sent
         * labels.
         */
        LinearLayout textViewLabel;
        TextView textViewListSortName;
        LinearLayout layoutItemClassContainer;

        //store
        LinearLayout layoutItemStoreContainer;
        ImageView imageViewTop30Badge;
        TextView textViewAdBadge;
        LinearLayout layoutItemRatingContainer;
        TextView textViewRatingTotal;
        TextView textViewSatisfaction;

        public MapClassViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewCategoryName = (TextView)itemView.findViewById(R.id.textViewCategoryName);
            textViewItemTitle = (TextView)itemView.findViewById(R.id.textViewItemTitle);
            textViewLocation = (TextView)itemView.findViewById(R.id.textViewLocation);
            textViewInstallmentInfo = (TextView)itemView.findViewById(R.id.textViewInstallmentInfo);
            viewSpace = itemView.findViewById(R.id.viewSpace);

            layoutContainer = (LinearLayout)itemView.findViewById(R.id.layoutContainer);
            viewLastSpaced = itemView.findViewById(R.id.viewLastSpaced);
            imageViewShadow = (ImageView)itemView.findViewById(R.id.imageViewShadow);
            imageViewRound = (ImageView)itemView.findViewById(R.id.imageViewRound);
            imageViewHart = (ImageView)itemView.findViewById(R.id.imageViewHart);
            imageViewQuickLabel = (ImageView)itemView.findViewById(R.id.imageViewQuickLabel);
            imageViewFilter = (ImageView)itemView.findViewById(R.id.imageViewFilter);
            textViewFilter = (TextView)itemView.findViewById(R.id.textViewFilter);
            layoutHeaderContainer = (LinearLayout)itemView.findViewById(R.id.layoutHeaderContainer);

            // Creation applies the same notice-row rule as binding row 0, using isClass as it is
            // at this moment.
            if(isClass) {
                itemView.findViewById(R.id.layoutListNotContainer).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.layoutListNotContainer).setVisibility(View.VISIBLE);
            }
            // Makes the spacer as tall as the device, so row 0's card content starts a full screen
            // height down. The cast requires the spacer's parent to be a LinearLayout.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewSpace.getLayoutParams();
            ll.height = DisplayHelper.getDeviceHeight(fragment.getActivity());
            viewSpace.setLayoutParams(ll);

            textViewCouponLabel = (FlowLayout)itemView.findViewById(R.id.textViewCouponLabel);
            imageViewClass = (RoundedImageView) itemView.findViewById(R.id.imageViewClass);
            imageViewClassCloseCover = (RelativeLayout) itemView.findViewById(R.id.imageViewClassCloseCover);
            textViewClassState  = (TextView) itemView.findViewById(R.id.textViewClassState);

            //Class
            textViewCurrentPrice = (TextView)itemView.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = (TextView)itemView.findViewById(R.id.textViewDiscountPercent);
            textViewTotalSalePrice = (TextView)itemView.findViewById(R.id.textViewTotalSalePrice);
            textViewLabel = (LinearLayout) itemView.findViewById(R.id.textViewLabel);
            textViewListSortName = (TextView)itemView.findViewById(R.id.textViewListSortName);
            layoutItemClassContainer = (LinearLayout)itemView.findViewById(R.id.layoutItemClassContainer);

            //store
            layoutItemStoreContainer = (LinearLayout)itemView.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = (ImageView)itemView.findViewById(R.id.imageViewTop30Badge);
            textViewAdBadge = (TextView)itemView.findViewById(R.id.textViewAdBadege);

            layoutItemRatingContainer = (LinearLayout)itemView.findViewById(R.id.layoutItemRatingContainer);
            textViewRatingTotal = (TextView)itemView.findViewById(R.id.textViewRatingTotal);
            textViewSatisfaction = (TextView)itemView.findViewById(R.id.textViewSatisfaction);

            // Needs the fragment attached, because requireActivity throws when it is not.
            setListSortName();

            // A tap after the touch handler has already forwarded the event finds mbTouch set, so
            // the listener is not called a second time within 500 ms.
            viewSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mbTouch) return;
                    if(mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            });
            // Runs for every MotionEvent on the spacer, not just a finished tap, and forwards it
            // to the listener set through setCloseBottomClickListener. mbTouch blocks further
            // calls for 500 ms after each forwarded event.
            viewSpace.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(mbTouch) return false;
                    mbTouch = true;
                    if(mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                    // The Handler binds to the looper of the thread running onTouch, which is the
                    // UI thread for touch events. Returning false lets the click handler still
                    // receive the gesture.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mbTouch = false;
                        }
                    }, 500);
                    return false;
                }
            });

            // Passes the tapped row's ItemInfo and its index as a string. Nothing is sent while
            // the recommended list is active.
            itemView.findViewById(R.id.layoutSortContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSortClickListener != null) {
                        int idx = getAdapterPosition();
                        if(mItemInfoList == null || !isClass)
                            return;
                        mSortClickListener.onComplete(mItemInfoList.get(idx), ""+idx);
                    }
                }
            });
            // Passes an ItemInfo when the primary list is active, otherwise a StoreItemInfo from
            // the recommended list, with the index as a string.
            itemView.findViewById(R.id.layoutFilterContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mFilterClickListener != null) {
                        int idx = getAdapterPosition();
                        if(mItemInfoList != null && isClass)
                            mFilterClickListener.onComplete(mItemInfoList.get(idx), ""+idx);
                        else
                            mFilterClickListener.onComplete(mRecStoreItemList.get(idx), ""+idx);
                    }
                }
            });
            // Passes the unwrapped payload and an int index, using the same classInfo,
            // storeItemInfo, naProductInfo priority as binding.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = getAdapterPosition();

                    if(mOnCompleteListenerParam != null) {
                        if(mItemInfoList != null && isClass) {
                            ItemInfo info = mItemInfoList.get(idx);
                            if(info != null && info.classInfo != null) {
                                mOnCompleteListenerParam.onComplete(info.classInfo, idx);
                            } else if(info != null && info.storeItemInfo != null) {
                                mOnCompleteListenerParam.onComplete(info.storeItemInfo, idx);
                            } else if(info != null && info.naProductInfo != null) {
                                mOnCompleteListenerParam.onComplete(info.naProductInfo, idx);
                            }
                        }
                        // Because the check on isClass is negated here, at most one of the two
                        // blocks runs for a tap.
                        if(mRecStoreItemList != null && mRecStoreItemList.size() > 0 && !isClass) {
                            mOnCompleteListenerParam.onComplete(mRecStoreItemList.get(idx), idx);
                        }
                    }
                }

            });

            // Row taps go to the holder's own onClick below.
            itemView.setOnClickListener(this::onClick);
        }

        /**
         * Maps the stored sort type 0 to 5 to a display name. Any other value keeps the default,
         * which is the same name as 0. The stored value is cast to int, so it must load as an
         * Integer.
         */
        public void setListSortName() {
            String nameSort = "판매순";
            int typeSort = (int) Pref.load(fragment.requireActivity(), "KEY_INTEGER_MAP_SORT_TYPE");
            if(typeSort == 0)
                nameSort = "판매순";
            else if(typeSort == 1)
                nameSort = "신규순";
            else if(typeSort == 2)
                nameSort = "낮은 가격순";
            else if(typeSort == 3)
                nameSort = "높은 가격순";
            else if(typeSort == 4)
                nameSort = "만족도 높은순";
            else if(typeSort == 5)
                nameSort = "가까운 거리순";
            textViewListSortName.setText(nameSort);
        }

        @Override
        public void onClick(View v) {
            // Logs the click, then opens the matching detail screen. Each callback reuses the idx
            // captured at tap time to write the bookmark state into the same list slot, and then
            // rebinds only that row.
            int idx = getAdapterPosition();
            if(mItemInfoList != null && isClass) {
                ItemInfo info = mItemInfoList.get(idx);
                if(info != null && info.classInfo != null) {
                    ClassInfo target = info.classInfo;
                    Analytics.send(fragment.getActivity(), target, new Bundle(), "mytown_item_click");
                    // Class detail is keyed by the class's idx, and its bookmark is written back
                    // as "Y" or "N".
                    SingleFragmentActivity.startClassDetail(fragment.getActivity(), target.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmarked, String bookmarkSubject) {
                            if(isBookmarked) {
                                mItemInfoList.get(idx).classInfo.bookMarked = "Y";
                            } else {
                                mItemInfoList.get(idx).classInfo.bookMarked = "N";
                            }
                            notifyItemChanged(idx);
                        }
                    });
                } else if(info != null && info.naProductInfo != null) {
                    NaProductInfo target = info.naProductInfo;
                    Analytics.send(fragment.getActivity(), target, new Bundle(), "mytown_item_click");
                    if(target != null) {
                        // Product detail is keyed by itemIdx, and its bookmark is written back as
                        // a boolean.
                        SingleFragmentActivity.startItemDetailNone(fragment.getActivity(), target.itemIdx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String bookmarkSubject) {
                                if(isBookmarked) {
                                    mItemInfoList.get(idx).naProductInfo.isBookMarked = true;
                                } else {
                                    mItemInfoList.get(idx).naProductInfo.isBookMarked = false;
                                }
                                notifyItemChanged(idx);
                            }
                        });
                    }
                } else if(info != null && info.storeItemInfo != null) {
                    StoreItemInfo target = info.storeItemInfo;
                    Analytics.send(fragment.getActivity(), target, new Bundle(), "mytown_item_click");
                    if(target != null) {
                        // Store detail is keyed by the store item's idx, and its bookmark is
                        // written back as "Y" or "N" on the nested storeItemInfo.
                        SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), target.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String bookmarkSubject) {
                                if(isBookmarked) {
                                    mItemInfoList.get(idx).storeItemInfo.bookMarked = "Y";
                                } else {
                                    mItemInfoList.get(idx).storeItemInfo.bookMarked = "N";
                                }
                                notifyItemChanged(idx);
                            }
                        });
                    }
                }
            } else {
                // Recommended-list path, used while isClass is false. Here the bookmark result is
                // written onto the StoreItemInfo itself.
                if(mRecStoreItemList != null) {
                    StoreItemInfo target = mRecStoreItemList.get(idx);
                    Analytics.send(fragment.getActivity(), target, new Bundle(), "mytown_item_click");
                    SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), target.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmarked, String bookmarkSubject) {
                            if(isBookmarked) {
                                mRecStoreItemList.get(idx).bookMarked = "Y";
                            } else {
                                mRecStoreItemList.get(idx).bookMarked = "N";
                            }
                            notifyItemChanged(idx);
                        }
                    });
                }
            }
        }
    }
}
