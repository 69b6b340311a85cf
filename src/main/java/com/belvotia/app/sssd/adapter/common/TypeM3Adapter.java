/*
 * Shows a list of ItemInfo entries as fixed-width cards in a RecyclerView, using one layout for
 * every row. onBindViewHolder first resets some shared views through setInitUI and sets the
 * thumbnail and heart from the top-level ItemInfo. It then picks setClassInfo, setStoreItem or
 * setNaProduct by itemType; each fills the card from its nested model and shows or hides badges,
 * labels and price lines. Holders are recycled, so any view a branch leaves alone keeps what the
 * previous row set. Row clicks in ViewHolder read mRecentItem by adapter position, open a detail
 * screen, and write the bookmark result back into the list before rebinding that row.
 */
package com.belvotia.app.sssd.adapter.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class TypeM3Adapter extends RecyclerView.Adapter {
    /**
     * Supplies the Activity or Context for inflation, image loading, string resources and starting
     * detail screens. The constructor reads getActivity() at once, so the fragment needs a
     * non-null activity when the adapter is built.
     */
    public Fragment mFragment;
    /**
     * Backing list, held by reference. getItemCount treats null as empty, while binding and clicks
     * index into it by position. Bookmark callbacks change its elements in place.
     */
    private List<ItemInfo> mRecentItem;
    /**
     * Set through setOnBookMarkClickListener and called only from the heart icon's click, with the
     * tapped ItemInfo and its position; the adapter does not flip the bookmark itself.
     */
    private OnCompleteListenerParam mOnItemClickListener;
    private List<StoreItemInfo> mStoreItemInfoList;
    /**
     * When non-null, each row click sends a "home_item_click" event with this value under
     * "category". Null skips analytics.
     */
    private String mAnalyticsCategoryName;
    private int mPageCount = 1;

    private LayoutInflater mInflater;
    private Activity context;

    /**
     * "#,###" groups thousands and drops decimals, so 12500 becomes "12,500" and 0 becomes "0". It
     * is shared by all price lines.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * Caches the inflater and keeps the caller's list as given. Later changes to that list need a
     * notify call before they show.
     */
    public TypeM3Adapter(Fragment fragment, List<ItemInfo> items) {
        mFragment = fragment;
        context = fragment.getActivity();
        this.mInflater = LayoutInflater.from(mFragment.getActivity());
        this.mRecentItem = items;
    }

    /**
     * Replaces any earlier listener; passing null turns off heart-tap callbacks.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam listener) {
        mOnItemClickListener = listener;
    }


    public void setAnalyticsCategoryName(String name) {
        mAnalyticsCategoryName = name;
    }

    public void setPageCount(int page) {
        mPageCount = page;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_type_common_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder item = (ViewHolder) holder;
        setInitUI(item);
        ItemInfo model = mRecentItem.get(position);

        GlideWrapper.LoadImage(mFragment.getActivity(), model.thumbUrl, item.imageViewItemThumnail);
        if (model.bookMarked != null && model.bookMarked.equalsIgnoreCase("Y")) {
            item.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            item.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }
        // An itemType that matches none of the three checks gets only the reset, the thumbnail and
        // the heart.
        if (StringUtils.isItemTypeClass(model.itemType)) {
            setClassInfo(item, model.classInfo);
        } else if (StringUtils.isItemTypeStore(model.itemType)) {
            setStoreItem(item, model.storeItemInfo);
        } else if (StringUtils.isItemTypeNA(model.itemType)) {
            setNaProduct(item, model.naProductInfo);
        }
    }

    /**
     * Clears the tag and coupon containers and hides the state, discount, look-count and ad views,
     * so a recycled holder does not carry labels or badges from its last row. The remaining views
     * are left for each branch to set.
     */
    private void setInitUI(ViewHolder item) {
        if (item.layoutTagLabelContainer.getChildCount() > 0) {
            item.layoutTagLabelContainer.removeAllViews();
        }
        Const.gone(item.imageViewCover, item.textViewItemState);
        Const.gone(item.textViewDiscountPercent);
        item.textViewClassTakeLook.setVisibility(View.GONE);
        item.textViewAdBadege.setVisibility(View.GONE);
        if (item.layoutCouponLabel.getChildCount() != 0) {
            item.layoutCouponLabel.removeAllViews();
        }
        item.layoutTagLabelContainer.setVisibility(View.GONE);
    }

    /**
     * A null ClassInfo returns at once, so the card keeps the reset and top-level fields plus
     * whatever class views the previous row set.
     */
    private void setClassInfo(ViewHolder item, ClassInfo itemInfo) {

        if (itemInfo == null) {
            return;
        }

        // Shows the class container and hides the installment, rating and total-sale lines, which
        // only store rows use.
        item.textViewInstallmentInfo.setVisibility(View.GONE);
        item.layoutItemClassContainer.setVisibility(View.VISIBLE);
        item.layoutItemStoreContainer.setVisibility(View.GONE);
        item.layoutItemRatingContainer.setVisibility(View.GONE);
        item.textViewTotalSalePrice.setVisibility(View.GONE);

        GlideWrapper.LoadImage(mFragment.getContext(), itemInfo.thumbUrl, item.imageViewItemThumnail);
        if (itemInfo.bookMarked != null && itemInfo.bookMarked.equalsIgnoreCase("Y")) {
            item.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            item.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }
        item.textViewCategoryName.setText(Const.getClassCourseName(mFragment.requireActivity(), itemInfo.course, itemInfo.totalMeetingCount));
        item.textViewItemTitle.setText(itemInfo.title);
        // The "· " prefix is added only when locDesc is present; null gives empty text rather than
        // stale text.
        item.textViewLocation.setText(itemInfo.locDesc == null ? "" : "· " + itemInfo.locDesc);

        if (item.layoutCouponLabel.getChildCount() != 0) {
            item.layoutCouponLabel.removeAllViews();
        }

        if (itemInfo.couponLabelList != null && itemInfo.couponLabelList.size() > 0) {
            // drawTagLabel may return null, in which case no coupon view is added.
            View labelView = ImageHelper.drawTagLabel(mFragment.getActivity(), itemInfo.couponLabelList, 100);
            if (labelView != null) {
                item.layoutCouponLabel.addView(labelView);
            }
        }

        if (itemInfo.isPremiumAuthor) {
            item.imageViewTop30Badge.setVisibility(View.VISIBLE);
        } else {
            item.imageViewTop30Badge.setVisibility(View.GONE);
        }

        /*
         * 할인 라벨
         * */
        if (itemInfo.saleLabel != null) {
            item.textViewDiscountPercent.setText(itemInfo.saleLabel);
            item.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            item.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // A product that Const.isNaProduct accepts and that has priceInfo shows that text as
        // given. Otherwise lowestPrice is formatted and given a suffix: the tilde form when price
        // differs from lowestPrice. For example, price 30000 with lowestPrice 25000 gives
        // "25,000원~", and equal values give "25,000원".
        if (Const.isNaProduct(itemInfo.idx) && itemInfo.priceInfo != null) {
            item.textViewCurrentPrice.setText(itemInfo.priceInfo);
        } else {
            String pricePoint = itemInfo.price == itemInfo.lowestPrice ? "원" : "원~";
            item.textViewCurrentPrice.setText(formatter.format(itemInfo.lowestPrice) + pricePoint);
        }

        if (item.layoutTagLabelContainer.getChildCount() > 0) {
            item.layoutTagLabelContainer.removeAllViews();
        }

        // The quick label is shown first, but later steps can hide it: a drawn ONLY label, drawn
        // general labels, or a visible look count.
        if (itemInfo.isQuickReserve) {
            item.imageViewQuickLabel.setVisibility(View.VISIBLE);
        } else {
            item.imageViewQuickLabel.setVisibility(View.GONE);
        }

        // Builds one local label with fixed title, start, end and text colors. The label wins over
        // the quick label when it draws.
        if (itemInfo.isOnlyssdc) {
            List<LabelInfo> labelInfoList = new ArrayList<>();
            LabelInfo onlyLabel = new LabelInfo();
            onlyLabel.title = "ONLY 예제공방";
            onlyLabel.endColor = "#8094ff";
            onlyLabel.startColor = "#ff5862";
            onlyLabel.textColorCode = "#ffffff";
            labelInfoList.add(onlyLabel);

            View labelView = ImageHelper.drawTagLabel(mFragment.getActivity(), labelInfoList);
            if (labelView != null) {
                item.layoutTagLabelContainer.addView(labelView);
                item.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                item.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Server-sent labelInfos are drawn only when neither the quick-reserve flag nor the ONLY
        // flag is set, so either flag hides them.
        if (!itemInfo.isQuickReserve && !itemInfo.isOnlyssdc) {
            View labelView = ImageHelper.drawTagLabel(mFragment.getActivity(), itemInfo.labelInfos);
            if (labelView != null) {
                item.layoutTagLabelContainer.addView(labelView);
                item.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                item.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Sold out takes priority over will-open. Both show the cover and the state text;
        // otherwise both are hidden.
        if (itemInfo.isSoldOut) {
            Const.visible(item.imageViewCover, item.textViewItemState);
            item.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
        } else if (itemInfo.isWillOpen) {
            Const.visible(item.imageViewCover, item.textViewItemState);
            item.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
        } else {
            Const.gone(item.imageViewCover, item.textViewItemState);
        }

        if (itemInfo.isAdClass) {
            item.textViewAdBadege.setVisibility(View.VISIBLE);
        } else {
            item.textViewAdBadege.setVisibility(View.GONE);
        }

        // For example, satisfaction 95 with replyCount 12 gives "95% 만족(12)". Null hides the line.
        if (itemInfo.satisfaction != null) {
            item.textViewSatisfaction.setText(itemInfo.satisfaction + "% 만족(" + itemInfo.replyCount + ")");
            item.textViewSatisfaction.setVisibility(View.VISIBLE);
        } else {
            item.textViewSatisfaction.setVisibility(View.GONE);
        }

        // A count from 1 to 999 is shown exactly, 1000 or more shows the fixed "+999" text, and
        // null or zero hides the line. Either visible case hides the tag labels and quick label
        // set above, so the look count overrides them.
        if (itemInfo.hitCount != null && itemInfo.hitCount > 0 && itemInfo.hitCount < 1000) {
            item.textViewClassTakeLook.setText(itemInfo.hitCount + "명 구경중");
            item.textViewClassTakeLook.setVisibility(View.VISIBLE);
            item.layoutTagLabelContainer.setVisibility(View.GONE);
            item.imageViewQuickLabel.setVisibility(View.GONE);
        } else if (itemInfo.hitCount != null && itemInfo.hitCount > 999) {
            item.textViewClassTakeLook.setText("+999명 구경중");
            item.textViewClassTakeLook.setVisibility(View.VISIBLE);
            item.imageViewQuickLabel.setVisibility(View.GONE);
            item.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            item.textViewClassTakeLook.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the class and store extras first. A null naInfo leaves the title, price, category and
     * location as the previous row set them. The class and store containers and the coupon row are
     * not touched here.
     */
    private void setNaProduct(ViewHolder item, NaProductInfo naInfo) {
        item.textViewSatisfaction.setVisibility(View.GONE);
        item.textViewClassTakeLook.setVisibility(View.GONE);
        item.textViewTotalSalePrice.setVisibility(View.GONE);
        item.imageViewQuickLabel.setVisibility(View.GONE);

        if (naInfo != null) {
            GlideWrapper.LoadImage(mFragment.getContext(), naInfo.thumbUrl, item.imageViewItemThumnail);
            // A null meeting count is passed, since NA products carry none.
            item.textViewCategoryName.setText(Const.getClassCourseName(mFragment.getActivity(), naInfo.course, null));
            item.textViewCurrentPrice.setText(naInfo.priceInfo);
            item.textViewItemTitle.setText(naInfo.title);
            item.textViewAdBadege.setVisibility(View.GONE);
            item.textViewLocation.setText(naInfo.simpleAddress == null ? "" : "· " + naInfo.simpleAddress);
        }
    }

    /**
     * There is no null check, unlike setClassInfo, so a null StoreItemInfo throws on its first
     * field access. Store rows hide the class container and the class-only lines.
     */
    private void setStoreItem(ViewHolder item, StoreItemInfo itemInfo) {

        item.layoutItemClassContainer.setVisibility(View.GONE);
        item.layoutItemStoreContainer.setVisibility(View.VISIBLE);
        item.textViewSatisfaction.setVisibility(View.GONE);
        item.textViewInstallmentInfo.setVisibility(View.GONE);
        item.layoutItemRatingContainer.setVisibility(View.GONE);
        item.textViewTotalSalePrice.setVisibility(View.GONE);
        item.imageViewQuickLabel.setVisibility(View.GONE);

        GlideWrapper.LoadImage(mFragment.requireActivity(), itemInfo.thumbUrl, item.imageViewItemThumnail);
        item.textViewCategoryName.setText(itemInfo.categoryLabel);
        item.textViewLocation.setText(itemInfo.simpleAddress == null ? "" : "· " + itemInfo.simpleAddress);
        item.textViewItemTitle.setText(itemInfo.title);

        if (itemInfo.bookMarked != null && itemInfo.bookMarked.equalsIgnoreCase("Y")) {
            item.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            item.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        // Store rows use a different sold-out string resource from class rows.
        if (itemInfo.isSoldOut) {
            Const.visible(item.imageViewCover, item.textViewItemState);
            item.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
        } else {
            Const.gone(item.imageViewCover, item.textViewItemState);
        }

        //Clear
        if (item.layoutCouponLabel.getChildCount() != 0) {
            item.layoutCouponLabel.removeAllViews();
        }

        if (itemInfo.couponLabelList != null && itemInfo.couponLabelList.size() > 0) {
            View labelView = ImageHelper.drawTagLabel(mFragment.getActivity(), itemInfo.couponLabelList);
            if (labelView != null) {
                item.layoutCouponLabel.addView(labelView);
            }
        }

        // countTag counts the entries in couponLabelList, whether or not drawTagLabel drew them,
        // plus one if the delivery label is added. It decides whether the coupon row is shown.
        int countTag = 0;
        if (itemInfo.couponLabelList != null) {
            countTag = itemInfo.couponLabelList.size();
        }

        // isDeliveryFeeFree is a Boolean object and is checked for null before unboxing.
        if (itemInfo.isDeliveryFeeFree != null && itemInfo.isDeliveryFeeFree) {
            View labelView = ImageHelper.drawDeliveryLabel(mFragment.getActivity());
            if (labelView != null) {
                countTag++;
                item.layoutCouponLabel.addView(labelView);
            }
        }

        /*
         * 할인 라벨
         * */
        if (itemInfo.saleLabel != null) {
            item.textViewDiscountPercent.setText(itemInfo.saleLabel);
            item.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            item.textViewDiscountPercent.setVisibility(View.GONE);
        }

        if (countTag > 0) {
            item.layoutCouponLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            item.layoutCouponLabel.setVisibility(View.INVISIBLE);
        }

        // Computed once and used by both the installment and the plain price paths.
        String pricePoint = itemInfo.price == itemInfo.lowestPrice ? "원" : "원~";

        // Installment items hide the discount percent even if saleLabel set it above. saleAmount
        // is price minus basePrice, so price 90000 with basePrice 100000 gives -10000, shown as "총
        // 할인액 -10,000원". A saleAmount of zero or more hides the line.
        if (itemInfo.isShowInstallment) {

            item.textViewDiscountPercent.setVisibility(View.GONE);
            int saleAmount = itemInfo.price - itemInfo.basePrice;
            if (saleAmount < 0) {
                if (saleAmount != 0) {
                    item.textViewTotalSalePrice.setText("총 할인액 " + formatter.format(saleAmount) + "원");
                } else {
                    item.textViewTotalSalePrice.setText("총 할인액 " + saleAmount + "원");
                }
                item.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                item.layoutItemRatingContainer.setVisibility(View.GONE);
            } else {
                item.textViewTotalSalePrice.setVisibility(View.GONE);
            }

            // A non-zero calculatePrice is shown as a monthly amount, for example 15000 as "월
            // 15,000원". Otherwise the lowest price is shown.
            if (itemInfo.calculatePrice != 0) {
                item.textViewCurrentPrice.setText("월 " + formatter.format(itemInfo.calculatePrice) + pricePoint);
            } else {
                item.textViewCurrentPrice.setText(formatter.format(itemInfo.lowestPrice) + pricePoint);
            }

            if (itemInfo.installment != 0) {
                // String.format here uses the default locale for %d.
                item.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", itemInfo.installment));
                item.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }

        } else {
            item.textViewCurrentPrice.setText(formatter.format(itemInfo.lowestPrice) + pricePoint);
        }

        // Labels are rebuilt from labelInfos. The container is made visible even when drawTagLabel
        // returns null.
        item.layoutTagLabelContainer.setVisibility(View.GONE);
        if (itemInfo.labelInfos != null && itemInfo.labelInfos.size() != 0) {
            item.layoutTagLabelContainer.removeAllViews();
            View labelView = ImageHelper.drawTagLabel(mFragment.getActivity(), itemInfo.labelInfos);
            if (labelView != null) {
                item.layoutTagLabelContainer.addView(labelView);
            }
            item.layoutTagLabelContainer.setVisibility(View.VISIBLE);
        } else {
            item.layoutTagLabelContainer.setVisibility(View.GONE);
        }

        // Uses the same thresholds as class rows and again hides the tag labels when a count
        // shows. The quick label was already hidden at the top of this method.
        if (itemInfo.hitCount != null && itemInfo.hitCount > 0 && itemInfo.hitCount < 1000) {
            item.textViewClassTakeLook.setText(itemInfo.hitCount + "명 구경중");
            item.textViewClassTakeLook.setVisibility(View.VISIBLE);
            item.layoutTagLabelContainer.setVisibility(View.GONE);
        } else if (itemInfo.hitCount != null && itemInfo.hitCount > 999) {
            item.textViewClassTakeLook.setText("+999명 구경중");
            item.textViewClassTakeLook.setVisibility(View.VISIBLE);
            item.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            item.textViewClassTakeLook.setVisibility(View.GONE);
        }

        // Runs last, so it decides between the rating and installment lines after the price block.
        // For a non-installment item, rate 4.56 with replyCount 8 shows "4.6(8)" through "#.#",
        // and 4.0 shows "4(0)"-style text with no decimal. A rate of exactly zero hides both
        // lines.
        if (itemInfo.isShowInstallment) {
            item.textViewDiscountPercent.setVisibility(View.GONE);
            item.layoutItemRatingContainer.setVisibility(View.GONE);
            item.textViewInstallmentInfo.setVisibility(View.VISIBLE);
        } else if (itemInfo.rate != 0F) {
            item.layoutItemRatingContainer.setVisibility(View.VISIBLE);
            item.textViewInstallmentInfo.setVisibility(View.GONE);
            DecimalFormat df = new DecimalFormat("#.#");
            item.textViewRatingTotal.setText(df.format(itemInfo.rate) + "(" + itemInfo.replyCount + ")");
        } else {
            item.textViewInstallmentInfo.setVisibility(View.GONE);
            item.layoutItemRatingContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        if (mRecentItem == null)
            return 0;
        return mRecentItem.size();
    }


    /**
     * Swaps the list reference and redraws every row with no diffing. setUpdateData below does the
     * same.
     */
    public void updateData(List<ItemInfo> list) {
        mRecentItem = list;
        notifyDataSetChanged();
    }

    public void setUpdateData(List<ItemInfo> list) {
        mRecentItem = list;
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once per holder, fixes the card size and wires both click
     * handlers. It is an inner class, so it reads mFragment, mRecentItem and the listeners from
     * the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private long lastClickTime = 0;
        private LinearLayout layoutLikeContainer;
        private LinearLayout layoutItemontainer;
        private FrameLayout layoutBodyContainer;
        private ImageView imageViewQuickLabel;
        TextView textViewInstallmentInfo;
        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        LinearLayout layoutTagLabelContainer;
        RoundedImageView imageViewItemThumnail;
        TextView textViewDiscountPercent;
        TextView textViewTotalSalePrice;
        FlowLayout layoutCouponLabel;
        TextView textViewItemState;
        RoundedImageView imageViewCover;
        TextView textViewItemTitle;
        TextView textViewSatisfaction;
        TextView textViewLocation;
        ImageView imageViewTop30Badge;
        ImageView imageViewHart;
        TextView textViewCategoryName;
        TextView textViewCurrentPrice;
        TextView textViewRatingTotal;
        LinearLayout layoutItemRatingContainer;
        TextView textViewAdBadege;
        private TextView textViewClassTakeLook;
        private RecyclerView recyclerViewTest;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewInstallmentInfo = itemView.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = itemView.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = itemView.findViewById(R.id.layoutItemRatingContainer);
            layoutItemontainer = itemView.findViewById(R.id.layout_container);
            layoutLikeContainer = itemView.findViewById(R.id.layoutLikeContainer);
            imageViewItemThumnail = itemView.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = itemView.findViewById(R.id.imageViewHart);
            imageViewCover = itemView.findViewById(R.id.imageViewCover);
            textViewAdBadege = itemView.findViewById(R.id.textViewAdBadege);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
            textViewItemTitle = itemView.findViewById(R.id.textViewItemTitle);
            textViewCurrentPrice = itemView.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = itemView.findViewById(R.id.textViewDiscountPercent);
            textViewItemState = itemView.findViewById(R.id.textViewItemState);
            textViewTotalSalePrice = itemView.findViewById(R.id.textViewTotalSalePrice);
            textViewClassTakeLook = itemView.findViewById(R.id.textViewClassTakeLook);
            layoutTagLabelContainer = itemView.findViewById(R.id.layoutTagLabelContainer);
            layoutCouponLabel = itemView.findViewById(R.id.layoutCouponLabel);
            layoutBodyContainer = itemView.findViewById(R.id.layoutBodyContainer);
            layoutItemClassContainer = itemView.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = itemView.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = itemView.findViewById(R.id.textViewLocation);
            textViewSatisfaction = itemView.findViewById(R.id.textViewSatisfaction);
            imageViewQuickLabel = itemView.findViewById(R.id.imageViewQuickLabel);

            // The cast holds only when layoutBodyContainer is the inflated root. Inflating with
            // the RecyclerView as parent gives the root RecyclerView.LayoutParams. The card is set
            // to 162dp wide with a 6dp right gap.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutBodyContainer.getLayoutParams();
            params.width = DisplayHelper.pxFromDp(mFragment.getContext(), 162.0F);
            params.rightMargin = DisplayHelper.pxFromDp(mFragment.getContext(), 6.0F);

            // The item container's parent must be a FrameLayout for this cast; it gets the same
            // 162dp width.
            FrameLayout.LayoutParams itemParams = ((FrameLayout.LayoutParams) layoutItemontainer.getLayoutParams());
            itemParams.width = DisplayHelper.pxFromDp(mFragment.getContext(), 162.0F);

            ConstraintLayout.LayoutParams thumbnailLayout = (ConstraintLayout.LayoutParams) imageViewItemThumnail.getLayoutParams();
            // Keeps the thumbnail at 162:150, so a 162dp-wide card gets a 150dp-tall image. The
            // image must sit in a ConstraintLayout.
            thumbnailLayout.dimensionRatio = "162:150";

            // Passes the item at the current adapter position along with that position; what
            // happens to the bookmark is up to the listener.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragment == null)
                        return;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onComplete(mRecentItem.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

            // Routes by itemType, matched without regard to case: "C" opens class detail, "S"
            // opens store detail and "NAP" opens the other detail screen. Any other type opens
            // nothing but is still logged. Each callback reuses the position captured at click
            // time and indexes whichever list mRecentItem holds when it fires.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mRecentItem.get(position).itemType != null && mRecentItem.get(position).itemType.equalsIgnoreCase("C")) {
                        SingleFragmentActivity.startClassDetail(mFragment.getActivity(), mRecentItem.get(position).idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String classInfo) {
                                // Turns the boolean into the "Y"/"N" string that onBindViewHolder
                                // compares, then rebinds only this row.
                                if (isBookmarked) {
                                    mRecentItem.get(position).bookMarked = "Y";
                                } else {
                                    mRecentItem.get(position).bookMarked = "N";
                                }
                                notifyItemChanged(position);
                            }
                        });
                    } else if (mRecentItem.get(position).itemType != null && mRecentItem.get(position).itemType.equalsIgnoreCase("S")) {
                        SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), mRecentItem.get(position).idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String classInfo) {
                                if (isBookmarked) {
                                    mRecentItem.get(position).bookMarked = "Y";
                                } else {
                                    mRecentItem.get(position).bookMarked = "N";
                                }
                                notifyItemChanged(position);
                            }
                        });
                    } else if (mRecentItem.get(position).itemType != null && mRecentItem.get(position).itemType.equalsIgnoreCase("NAP")) {
                        SingleFragmentActivity.startItemDetailNone(mFragment.getActivity(), mRecentItem.get(position).idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookmarked, String classInfo) {
                                if (isBookmarked) {
                                    mRecentItem.get(position).bookMarked = "Y";
                                } else {
                                    mRecentItem.get(position).bookMarked = "N";
                                }
                                notifyItemChanged(position);
                            }
                        });
                    }

                    // Sent after navigation for every click, including types that open no screen,
                    // with the clicked ItemInfo and the category bundle.
                    if (mAnalyticsCategoryName != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", mAnalyticsCategoryName);
                        Analytics.send(mFragment.getActivity(), mRecentItem.get(position), bundle, "home_item_click");
                    }
                }
            });
        }


    }

}
