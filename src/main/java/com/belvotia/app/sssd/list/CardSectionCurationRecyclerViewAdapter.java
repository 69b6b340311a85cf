/*
 * Feeds a RecyclerView of product cards from one of two arrays, class items or store items, and
 * the class array takes precedence whenever it is set. onCreateViewHolder inflates one card
 * layout, and the ViewHolder looks up its views and registers its click listeners once.
 * onBindViewHolder first resets the holder through setInitUI, then fills it from the item at the
 * position. Taps read the adapter's fields at click time: the heart forwards the item to the
 * bookmark listener, and a card tap records analytics and opens a detail screen. When that screen
 * reports a bookmark change, the new state is written into the array and only that row is rebound.
 * The list setters call notifyDataSetChanged, while the analytics and coupon setters only affect
 * later binds or clicks.
 */
package com.belvotia.app.sssd.list;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds either class items or store items into one card layout. When classList is non-null every
 * row is bound from it, and the row count comes from it as well.
 */
public class CardSectionCurationRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Class items. When non-null, this array drives binding, clicks and the row count, and
     * storeItemInfos is ignored.
     */
    private ClassInfo[] classList;
    /**
     * Store items, used only while classList is null. Their bookMarked field is written back by
     * the detail-screen callback.
     */
    private StoreItemInfo[] storeItemInfos;

    /**
     * Supplies the activity and context for inflating, image loading, label drawing and starting
     * detail screens.
     */
    private Fragment fragment;
    /**
     * Receives heart taps as (item, position). The item is a ClassInfo or a StoreItemInfo,
     * depending on which list is active.
     */
    private OnCompleteListenerParam mOnCompleteListenerParam;
    /**
     * Notified on card taps before the detail screen opens, with the item and "C" for class rows
     * or "S" for store rows.
     */
    private OnCompleteListenerParam mOnAnalyticsClickListener;
    /**
     * Fallback analytics category, put under the "category" key only when mAnalyticsBundle is
     * null.
     */
    private String mAnalyticsCategoryName;
    private String mEventName;
    /**
     * When set, this bundle is sent with every card tap and the category name is not used.
     */
    private Bundle mAnalyticsBundle;
    private boolean mbIsLarge = false;
    private int leftMargin;

    /**
     * Groups thousands for prices, so 25000 becomes "25,000" with the default locale's separator.
     * One instance is shared by all binds.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    /**
     * Read only by getItemCount; binding does not check it.
     */
    private int mMaxCount = -1;
    /**
     * When true, coupon labels are not drawn. setCouponSaleHide does not rebind, so the change
     * applies from the next bind on.
     */
    private boolean mbIsCouponHide = false;
    /**
     * Section id for the extra analytics event on card taps; null disables that event.
     */
    private String mId;

    /**
     * Either array may be null; with both null the adapter shows no rows.
     */
    public CardSectionCurationRecyclerViewAdapter(Fragment fragment, ClassInfo[] classList, StoreItemInfo[] storeItemInfos) {
        this.fragment = fragment;
        this.classList = classList;
        this.storeItemInfos = storeItemInfos;
    }

    public CardSectionCurationRecyclerViewAdapter(Fragment fragment, ClassInfo[] classList, StoreItemInfo[] storeItemInfos, boolean isLarge) {
        this.fragment = fragment;
        this.classList = classList;
        this.storeItemInfos = storeItemInfos;
        this.mbIsLarge = isLarge;
    }

    public void setOnAnalyticsClickListener(OnCompleteListenerParam onCompleteListenerParam) {
        mOnAnalyticsClickListener = onCompleteListenerParam;
    }

    public void setAnalyticsCategoryName(String name) {
        mAnalyticsCategoryName = name;
    }

    public void setCouponSaleHide(boolean isHide) {
        mbIsCouponHide = isHide;
    }

    public void setAnalyticsBundle(Bundle bundle) {
        mAnalyticsBundle = bundle;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    /**
     * Setting a class list also overrides any store list in binding and counting, because
     * classList is checked first.
     */
    public void setClassList(ClassInfo[] classList) {
        this.classList = classList;
        notifyDataSetChanged();
    }

    /**
     * Changes the rows only while classList is null.
     */
    public void setStoreList(StoreItemInfo[] storeList) {
        this.storeItemInfos = storeList;

        notifyDataSetChanged();
    }

    /**
     * A heart tap does not change bookMarked inside the adapter; the heart icon follows bookMarked
     * on the next bind of that row.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam onCompleteListenerParam) {
        mOnCompleteListenerParam = onCompleteListenerParam;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. Every row uses the
        // same layout, since viewType is not read.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.adapter_item_card_no_header_layout, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast holds.
        ViewHolder viewHolder = (ViewHolder) holder;

        // Holders are recycled, so labels, texts and badges left by the previous item are cleared
        // before the new item is bound.
        setInitUI(viewHolder);

        // Class rows take precedence. A null entry at the position leaves the row in its reset
        // state.
        if(classList !=null){
            ClassInfo item = classList[position];

            if(item !=null){

                // Store-only parts of the card are hidden for class rows.
                viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);
                viewHolder.layoutItemClassContainer.setVisibility(View.GONE);
                viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
                viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);
                viewHolder.textViewTotalSalePrice.setVisibility(View.GONE);
                viewHolder.layoutTotalSalePriceContainer.setVisibility(View.GONE);

                GlideWrapper.LoadImage(fragment.getContext(), item.thumbUrl, viewHolder.imageViewItemThumnail);

                // Only "Y", in any case, shows the filled heart; null or any other value shows the
                // outline.
                if(item.bookMarked !=null && item.bookMarked.equalsIgnoreCase("Y")){
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                }else{
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                }

                viewHolder.textViewItemTitle.setText(item.title);

                String locDesc = "";

                if(item.locDesc !=null){
                    locDesc = item.locDesc;
                }

                viewHolder.textViewLocation.setText(locDesc);


                // FlowLayout keeps added children across rebinds, so old coupon labels are removed
                // before new ones are drawn.
                if (viewHolder.layoutCouponLabel.getChildCount() != 0) {
                    viewHolder.layoutCouponLabel.removeAllViews();
                }

                // Coupon labels are drawn only when not hidden and the list has entries. If
                // drawTagLabel returns null, nothing is added.
                if (!mbIsCouponHide && item.couponLabelList != null && item.couponLabelList.size() > 0) {
                    View couponView = ImageHelper.drawTagLabel(fragment.getActivity(), item.couponLabelList, 100);

                    if (couponView != null) {
                        viewHolder.layoutCouponLabel.addView(couponView);
                    }
                }


                if(item.isPremiumAuthor){
                    viewHolder.imageViewTop30Badge.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
                }

                if(item.saleLabel !=null){
                    viewHolder.textViewDiscountPercent.setText(item.saleLabel);
                    viewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                }

                // The formatted lowest price is shown unless the item is an isNaProduct index that
                // also has priceInfo text; then that text is shown as is. Example: price 30000 and
                // lowestPrice 25000 give "25,000원~", while equal prices drop the tilde and give
                // "25,000원".
                if(!Const.isNaProduct(item.idx) || item.priceInfo ==null){

                    String priceUnit = "원~";

                    if(item.price == item.lowestPrice){
                        priceUnit = "원";
                    }

                    viewHolder.textViewCurrentPrice.setText(formatter.format(item.lowestPrice) + priceUnit);

                }else{
                    viewHolder.textViewCurrentPrice.setText(item.priceInfo);
                }

                // Tag labels are cleared again here, after setInitUI, before either label branch
                // below adds a view.
                if (viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
                    viewHolder.layoutTagLabelContainer.removeAllViews();
                }

                // The quick-reserve icon is shown first and hidden again if a tag label view is
                // added below.
                if(item.isQuickReserve){
                    viewHolder.imageViewQuickLabel.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                }

                // Items marked isOnlyssdc get a single label built in place, with a fixed title,
                // two gradient colors and white text, instead of the item's own labelInfos.
                if (item.isOnlyssdc) {
                    List<LabelInfo> onlyLabelInfo = new ArrayList<>();
                    LabelInfo labelInfo = new LabelInfo();
                    labelInfo.title = "ONLY 공방마켓";
                    labelInfo.endColor = "#8094ff";
                    labelInfo.startColor = "#ff5862";
                    labelInfo.textColorCode = "#ffffff";
                    onlyLabelInfo.add(labelInfo);
                    View view = ImageHelper.drawTagLabel(fragment.getActivity(), onlyLabelInfo);
                    if (view != null) {
                        viewHolder.layoutTagLabelContainer.addView(view);
                        viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    }
                }

                // Only items with neither flag draw their own labelInfos. A quick-reserve item
                // that is not isOnlyssdc therefore keeps the quick icon and shows no tag labels.
                if ((!item.isQuickReserve && !item.isOnlyssdc)) {
                    View view = ImageHelper.drawHomeTagLabel(fragment.getActivity(), item.labelInfos, 2);

                    if (view != null) {
                        viewHolder.layoutTagLabelContainer.addView(view);
                        viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    }
                }

                // Sold out is checked before will-open, so an item with both flags shows the
                // sold-out text. Either state shows the cover over the thumbnail.
                if(item.isSoldOut) {
                    Const.visible(
                            viewHolder.imageViewCover,
                            viewHolder.textViewItemState

                    );
                    viewHolder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.sold_out));
                } else if (item.isWillOpen) {
                    Const.visible(
                            viewHolder.imageViewCover,
                            viewHolder.textViewItemState
                    );
                    viewHolder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.will_open));
                } else {
                    Const.gone(
                            viewHolder.imageViewCover,
                            viewHolder.textViewItemState
                    );
                }

                if(item.isAdClass){
                    viewHolder.textViewAdBadege.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.textViewAdBadege.setVisibility(View.GONE);
                }

                // Example: satisfaction 98 and replyCount 40 give "98% 만족(40)". A null
                // satisfaction hides the line.
                if(item.satisfaction !=null) {
                    viewHolder.textViewSatisfaction.setText(item.satisfaction + "% 만족(" + item.replyCount + ")");
                    viewHolder.textViewSatisfaction.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.textViewSatisfaction.setVisibility(View.GONE);
                }

                  // Hit counts from 1 to 999 are shown as is, larger counts are capped at "+999명
                  // 구경중", and zero, negative or null counts hide the line. A shown count also
                  // hides the tag label row, so it wins over the labels drawn above. Example: 1500
                  // shows "+999명 구경중".
                  if(item.hitCount !=null && item.hitCount.intValue() > 0  && item.hitCount.intValue() < 1000){
                    viewHolder.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
                    viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);

                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                }else if(item.hitCount !=null && item.hitCount.intValue() > 999){
                    viewHolder.textViewClassTakeLook.setText("+999명 구경중");
                    viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);

                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                }else{
                    viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
                }
            }

        }else{
            // Store rows are bound only while classList is null, which matches getItemCount.
            if(storeItemInfos !=null){
                StoreItemInfo item = storeItemInfos[position];

                if(item !=null){

                    // Class-only parts, such as the quick icon and the satisfaction line, are
                    // hidden for store rows.
                    viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);
                    viewHolder.layoutItemClassContainer.setVisibility(View.GONE);
                    viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
                    viewHolder.textViewSatisfaction.setVisibility(View.GONE);
                    viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                    viewHolder.textViewTotalSalePrice.setVisibility(View.GONE);
                    viewHolder.layoutTotalSalePriceContainer.setVisibility(View.GONE);

                    GlideWrapper.LoadImage(fragment.requireActivity(), item.thumbUrl, viewHolder.imageViewItemThumnail);

                    // The location slot shows the store item's category label, or empty text when
                    // that label is null.
                    if(item.categoryLabel !=null) {
                        viewHolder.textViewLocation.setText(item.categoryLabel);
                    }else{
                        viewHolder.textViewLocation.setText("");
                    }

                    viewHolder.textViewItemTitle.setText(item.title);

                    if(item.bookMarked !=null && item.bookMarked.equalsIgnoreCase("Y")){
                        viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                    }else{
                        viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                    }

                    // Store items have only the sold-out state, with its own string; there is no
                    // will-open case here.
                    if(item.isSoldOut){
                        Const.visible(
                                viewHolder.imageViewCover,
                                viewHolder.textViewItemState
                        );
                        viewHolder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.saled_complete));
                    }else{
                        Const.gone(
                                viewHolder.imageViewCover,
                                viewHolder.textViewItemState
                        );
                    }

                    if (viewHolder.layoutCouponLabel.getChildCount() != 0) {
                        viewHolder.layoutCouponLabel.removeAllViews();
                    }

                    // When coupons are hidden, the coupon row's visibility is left as it was.
                    if (!mbIsCouponHide) {
                        if (item.couponLabelList != null && item.couponLabelList.size() > 0) {
                            // Store coupons use drawHomeTagLabel with 2, while class rows use
                            // drawTagLabel with 100.
                            View view = ImageHelper.drawHomeTagLabel(fragment.getActivity(), item.couponLabelList, 2);

                            if (view != null) {
                                viewHolder.layoutCouponLabel.addView(view);
                            }
                        }

                        // nCount is the number of entries in the coupon list plus one for a drawn
                        // free-delivery label. With a count of zero the row becomes INVISIBLE,
                        // which keeps its space, rather than GONE. Example: no coupons and free
                        // delivery give 1, so the row shows.
                        int nCount = 0;
                        if(item.couponLabelList !=null){
                            nCount = item.couponLabelList.size();
                        }

                        // The Boolean may be null; only an explicit true draws the delivery label.
                        if(item.isDeliveryFeeFree !=null && item.isDeliveryFeeFree.booleanValue() == true){
                            View view = ImageHelper.drawDeliveryLabel(fragment.getActivity());

                            if (view != null) {
                                nCount++;
                                viewHolder.layoutCouponLabel.addView(view);
                            }
                        }

                        if(nCount > 0){
                            viewHolder.layoutCouponLabel.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.layoutCouponLabel.setVisibility(View.INVISIBLE);
                        }
                    }


                    if(item.saleLabel !=null){
                        viewHolder.textViewDiscountPercent.setText(item.saleLabel);
                        viewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                    }


                    // Same tilde rule as for class rows: the suffix loses the tilde only when
                    // price equals lowestPrice.
                    String priceUnit = "원~";

                    if(item.price == item.lowestPrice){
                        priceUnit = "원";
                    }

                    viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);

                    // Installment items replace the discount percent with a total-saving line and
                    // a monthly price. salePrice is price minus basePrice, and only a negative
                    // value is shown; for example, price 90000 and basePrice 100000 give
                    // "-10,000원". Otherwise the text is hidden but its container stays visible.
                    if(item.isShowInstallment){
                        viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                        int salePrice = (item.price - item.basePrice);

                        if(salePrice < 0){
                            if(salePrice !=0){
                                viewHolder.textViewTotalSalePrice.setText(formatter.format(salePrice) + "원");
                            }else{
                                viewHolder.textViewTotalSalePrice.setText(salePrice +"원");
                            }

                            viewHolder.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);
                            viewHolder.textViewTotalSalePrice.setVisibility(View.VISIBLE);



                            viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                        }else{
                            viewHolder.textViewTotalSalePrice.setVisibility(View.GONE);
                            viewHolder.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);
                        }

                        // A nonzero calculatePrice is shown as a monthly amount prefixed with "월
                        // "; for example, 15000 gives "월 15,000원~" when price differs from
                        // lowestPrice. Zero falls back to the lowest price.
                        if(item.calculatePrice !=0){
                            viewHolder.textViewCurrentPrice.setText("월 " + formatter.format(item.calculatePrice) + priceUnit);
                        }else{
                            viewHolder.textViewCurrentPrice.setText(formatter.format(item.lowestPrice) + priceUnit);
                        }


                        // The installment note is shown only when the count is nonzero; for
                        // example, 6 gives "(6개월 할부)". Otherwise it stays hidden from the line
                        // above.
                        if(item.installment !=0 ){
                            viewHolder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)",item.installment));
                            viewHolder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
                        }
                    }else{
                        viewHolder.textViewCurrentPrice.setText(formatter.format(item.lowestPrice) + priceUnit);
                    }


                    // Tag labels start hidden and are shown only when labelInfos has entries. The
                    // hit-count block below may hide them again.
                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);

                    if (item.labelInfos != null && item.labelInfos.size() != 0) {
                        viewHolder.layoutTagLabelContainer.removeAllViews();
                        View view = ImageHelper.drawTagLabel(fragment.getActivity(), item.labelInfos);
                        if (view != null) {
                            viewHolder.layoutTagLabelContainer.addView(view);
                        }
                        viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                    }

                    if(item.hitCount !=null && item.hitCount.intValue() > 0  && item.hitCount.intValue() < 1000){
                        viewHolder.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
                        viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);

                        viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                    }else if(item.hitCount !=null && item.hitCount.intValue() > 999){
                        viewHolder.textViewClassTakeLook.setText("+999명 구경중");
                        viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);

                        viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                    }else{
                        viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
                    }

                    // The rating is shown only for non-installment items with a nonzero rate;
                    // installment items also hide the discount percent once more. Example: rate
                    // 4.56 and replyCount 12 give "4.6(12)" with the "#.#" pattern.
                    if (item.isShowInstallment) {
                        viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
                        viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                        viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                    }else{
                        if(item.rate !=0){
                            viewHolder.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                            viewHolder.layoutItemStoreContainer.setVisibility(View.VISIBLE);

                            DecimalFormat decimalFormat = new DecimalFormat("#.#");

                            viewHolder.textViewRatingTotal.setText(decimalFormat.format(item.rate) +"(" +item.replyCount +")");
                        }else{
                            viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                            viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs at the start of every bind, so no view state carries over from the item a recycled
     * holder showed before. Views not reset here are set by onBindViewHolder.
     */
    private void setInitUI(ViewHolder viewHolder) {
        //라벨 쌓임 방지를 위한 라벨 초기화
        if (viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
            viewHolder.layoutTagLabelContainer.removeAllViews();
        }
        viewHolder.textViewCategoryName.setText("");
        viewHolder.textViewLocation.setText("");
        viewHolder.textViewItemTitle.setText("");
        viewHolder.textViewSatisfaction.setText("");
        viewHolder.layoutItemClassContainer.setVisibility(View.GONE);
        viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
        viewHolder.textViewAdBadege.setVisibility(View.GONE);
        Const.gone(
                viewHolder.imageViewCover,
                viewHolder.textViewItemState
        );

        Const.gone(viewHolder.textViewDiscountPercent);
        viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
        viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Store items decide the count when no class list is set, and only they honour mMaxCount,
        // where -1 means no cap. For example, 10 store items with a max of 4 show 4 rows. With
        // neither list set the adapter is empty.
        if(storeItemInfos !=null && classList ==null) {
            if (mMaxCount != -1 && storeItemInfos.length > mMaxCount) {
                return mMaxCount;
            }

            return storeItemInfos.length;
        }

        if(classList ==null){
            return 0;
        }

        return classList.length;
    }

    /**
     * Holds the view references looked up once per inflated card, and registers the heart and card
     * click listeners. Those listeners read the adapter's current lists and listeners at the
     * moment of the tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewInstallmentInfo;
        TextView textViewRatingTotal;
        LinearLayout layoutItemRatingContainer;
        private LinearLayout layoutItemontainer;
        private LinearLayout layoutLikeContainer;
        RoundedImageView imageViewItemThumnail;
        ImageView imageViewHart;
        RoundedImageView imageViewCover;
        TextView textViewAdBadege;
        TextView textViewCategoryName;
        TextView textViewItemTitle;
        TextView textViewCurrentPrice;
        TextView textViewDiscountPercent;
        TextView textViewItemState;

        TextView textViewTotalSalePrice;

        private TextView textViewClassTakeLook;

        LinearLayout layoutTagLabelContainer;
        FlowLayout layoutCouponLabel;
        private FrameLayout layoutBodyContainer;
        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        ImageView imageViewTop30Badge;
        TextView textViewLocation;
        TextView textViewSatisfaction;

        private ImageView imageViewQuickLabel;

        LinearLayout layoutTotalSalePriceContainer;

        private RecyclerView recyclerViewTest;

        /**
         * Kept per holder, so the one-second tap guard applies to each card separately.
         */
        private long lastClickTime = 0;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewInstallmentInfo = itemView.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = itemView.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = itemView.findViewById(R.id.layoutItemRatingContainer);
            layoutItemontainer = itemView.findViewById(R.id.layout_container);
            layoutLikeContainer = itemView.findViewById(R.id.layoutLikeContainer);
            imageViewItemThumnail = itemView.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = itemView.findViewById(R.id.imageViewHart);
            imageViewCover = (RoundedImageView) itemView.findViewById(R.id.imageViewCover);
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

            layoutTotalSalePriceContainer = itemView.findViewById(R.id.layoutTotalSalePriceContainer);


            // Does nothing without a bookmark listener, or when the holder is no longer bound to a
            // position, for example while it is being removed.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnCompleteListenerParam !=null){
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if(classList !=null){
                            mOnCompleteListenerParam.onComplete(classList[position], position);
                        }else{
                            if(storeItemInfos !=null){
                                mOnCompleteListenerParam.onComplete(storeItemInfos[position], position);
                            }
                        }
                    }
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();

                    // Stays -1 unless a class or store item is tapped, and -1 suppresses the
                    // category and section analytics.
                    int idx = -1;

                    if(classList !=null){
                        // The position is captured so the bookmark callback updates the same array
                        // slot and row when it fires after the detail screen.
                        final int index = getAdapterPosition();
                        ClassInfo classInfo = classList[index];

                        if (mOnAnalyticsClickListener != null) {
                            mOnAnalyticsClickListener.onComplete(classInfo, "C");
                        }

                        // The callback writes "Y" or "N" into the tapped item and rebinds only
                        // that row, so its heart matches the bookmark state reported by the detail
                        // screen.
                        SingleFragmentActivity.startClassDetail(fragment.getActivity(), classInfo.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean zzim, String timedeal) {
                                if(zzim){
                                    classList[index].bookMarked = "Y";
                                }else{
                                    classList[index].bookMarked = "N";
                                }

                                notifyItemChanged(index);
                            }
                        });

                        idx = classInfo.idx;

                        // A preset bundle wins over the category name; with neither, no item event
                        // is sent.
                        if (mAnalyticsBundle != null) {
                            Analytics.send(fragment.getContext(), classInfo, mAnalyticsBundle, mEventName);
                        } else {
                            if (mAnalyticsCategoryName != null && idx != -1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", mAnalyticsCategoryName);

                                Analytics.send(fragment.getContext(), classInfo, bundle, mEventName);
                            }
                        }
                    } else if(storeItemInfos !=null){
                        // Same flow as the class branch, with the store detail screen, the "S" tag
                        // and store analytics.
                        final int index = getAdapterPosition();
                        StoreItemInfo storeItemInfo = storeItemInfos[index];

                        if (mOnAnalyticsClickListener != null) {
                            mOnAnalyticsClickListener.onComplete(storeItemInfo, "S");
                        }

                        SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), storeItemInfo.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean zzim, String timedeal) {
                                if(zzim){
                                    storeItemInfos[index].bookMarked = "Y";
                                }else{
                                    storeItemInfos[index].bookMarked = "N";
                                }

                                notifyItemChanged(index);
                            }
                        });

                        idx = storeItemInfo.idx;

                        if (mAnalyticsBundle != null) {
                            Analytics.send(fragment.getContext(), storeItemInfo, mAnalyticsBundle, mEventName);
                        } else {
                            if (mAnalyticsCategoryName != null && idx != -1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", mAnalyticsCategoryName);

                                Analytics.send(fragment.getContext(), storeItemInfo, bundle, mEventName);
                            }
                        }
                    }

                    // Sends the section event with the item index as text. The id gets "_section"
                    // appended unless it already contains it, so "home" becomes "home_section"
                    // while "home_section" is sent unchanged.
                    if(mId !=null && idx != -1){
                        if (mId.contains("_section")) {
                            Analytics.send(fragment.getActivity(), mId, "" + idx);
                        } else {
                            Analytics.send(fragment.getActivity(), mId + "_section", "" + idx);
                        }
                    }
                }
            });



        }
    }

    /**
     * Caps only store rows, and -1 removes the cap. Does not call notifyDataSetChanged, so the
     * count changes on the next layout pass.
     */
    public void setMaxCount(int count) {
        mMaxCount = count;
    }

    /**
     * Sets mId, the section id for the extra tap event; no rebind is needed because it is read at
     * click time.
     */
    public void setFirebaseContentType(String id) {
        mId = id;
    }

    /**
     * Same effect as setStoreList: replaces the store array and rebinds all rows.
     */
    public void updateStoreList(StoreItemInfo[] infos){
        storeItemInfos = infos;
        notifyDataSetChanged();
    }

    public void updateClassList(ClassInfo[] infos){

    }
}
