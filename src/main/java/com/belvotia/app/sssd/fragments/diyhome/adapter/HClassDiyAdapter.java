/*
 * Feeds a two-column RecyclerView grid of store item cards, optionally preceded by one header row
 * that holds a horizontal category selector. The constructor turns the header off when categories
 * are null, and setHeader can change it later; the constructor also stores half the screen width.
 * onBindViewHolder shifts every body position down by one while the header exists, sizes the card
 * for its column, resets the recycled views, and fills them from the first non-null of the
 * recommendation, class or store arrays. Picking a category in the header stores the index in
 * mCategoryIndex, reports it to the refresh listener and rebinds all rows. Card and heart clicks
 * report header-adjusted positions into mStoreItemInfos, and card clicks also send analytics
 * tagged with the chosen category.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HClassDiyAdapter extends RecyclerView.Adapter {
    /**
     * Type 0 marks the header row and body rows use VIEW_BODY, but only while a header exists;
     * otherwise getItemViewType returns the superclass default.
     */
    private static final int VIEW_HEADER=0;
    private static final int VIEW_BODY=1;
    private Context mContext;
    /**
     * Categories shown by the header selector; mCategoryIndex indexes this array when a card click
     * builds the category2 analytics value.
     */
    private StoreCategoryInfo[] mStoreCategoryInfo;
    /**
     * Backs the item count, the store branch of binding and both click handlers, so it must be
     * non-null before the list asks for its size.
     */
    private StoreItemInfo[] mStoreItemInfos;
    /**
     * These two arrays take precedence over mStoreItemInfos in onBindViewHolder when non-null, but
     * the row count still comes from mStoreItemInfos, so a bound array must be at least that long.
     */
    private ClassInfo[] mClassInfos;
    private RecommandClassInfo[] mRecommandClassInfos;
    private int mLastIndex = 0;

    private boolean mIsViewMatch=false;
    private LayoutInflater mInflater;

    private Fragment mFragment;
    /**
     * Whether row 0 is the category header; every position mapping in this class subtracts one
     * while this is true.
     */
    private boolean mbHeader = true;
    /**
     * mOnRefreshListener receives the selected category index from the header;
     * mOnItemClickListener receives the header-adjusted card position.
     */
    private OnItemClickListener mOnRefreshListener, mOnItemClickListener;
    /**
     * Gets the StoreItemInfo and its position when a card's heart is tapped.
     */
    private OnCompleteListenerParam mOnBookmarkChangeListener;
    /**
     * Selected category, shared by the header highlight, the refresh callback and the analytics
     * category.
     */
    public int mCategoryIndex = 0;

    /**
     * Base analytics parameters; while this is null, card clicks send no analytics.
     */
    private Bundle mAnalyticsBundle;
    private String mEventName;

    /**
     * After construction this holds half the device width, which is the width of one grid column
     * in pixels.
     */
    private int mDeviceWidth;

    /**
     * Takes the context and inflater from the fragment's activity, so the fragment must be
     * attached when this runs.
     */
    public HClassDiyAdapter(Fragment fragment, StoreCategoryInfo[] storeCategoryInfos,
                                     StoreItemInfo[] storeItemInfos) {
        try {
            mFragment = fragment;
            mContext = mFragment.getActivity();
            mInflater = LayoutInflater.from(mContext);
            mStoreCategoryInfo = storeCategoryInfos;
            mStoreItemInfos = storeItemInfos;

            // Without categories the selector has nothing to show, so the list starts with no
            // header row.
            if(storeCategoryInfos == null){
                mbHeader = false;
            }

            mDeviceWidth = DisplayHelper.getDeviceWidth(mFragment.getContext());
            // Halved for the two columns: a 1080 px wide screen gives each card slot 540 px,
            // margins included.
            mDeviceWidth /= 2;

        } catch (Exception e) {

        }
    }

    /**
     * Only swaps the flag; getItemCount and every position offset change with it, so the list
     * needs a full refresh afterwards.
     */
    public void setHeader(boolean bHeader) {
        mbHeader = bHeader;
    }

    public void setOnRefreshListener(OnItemClickListener l){
        mOnRefreshListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnBookmarkChangeListener(OnCompleteListenerParam l){mOnBookmarkChangeListener = l;}

    /**
     * Sets which category the header highlights on its next bind and which one analytics reports;
     * it does not refresh the list by itself.
     */
    public void setCategoryIndex(int n){ mCategoryIndex = n;}

    public void setAnalyticsBundle(Bundle bundle){mAnalyticsBundle = bundle;}

    public void setEventName(String eventName){mEventName = eventName;}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mbHeader && viewType == VIEW_HEADER){
            return new HeaderHolder(mInflater.inflate(R.layout.item_homeclass_diy_header, parent, false));
        }
        else{
            return new ViewHolder(mInflater.inflate(R.layout.item_class_recyclerview, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 only re-applies the selected category to the nested selector; its data was set
        // when the holder was created.
        if(mbHeader && position == 0){
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.homeClassCategoryAdapter.setSelectIndex(mCategoryIndex);
            return;
        }

        // skip the header row
        if(mbHeader)--position;

        // Groups thousands with commas, so 25000 becomes "25,000"; it is built once per bind and
        // reused for every price below.
        DecimalFormat priceFormat = new DecimalFormat("#,###");
        ViewHolder vh = (ViewHolder)holder;

        GridLayoutManager.LayoutParams itemLayoutParams = (GridLayoutManager.LayoutParams)vh.layoutBodyContainer.getLayoutParams();

        // Body indexes 0, 2, 4 form the left column, with 15 dp on the outer side and 4 dp toward
        // the centre; odd indexes mirror this. Because the header offset is removed first, the
        // first card is always on the left.
        if((position%2)==0){
            itemLayoutParams.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
            itemLayoutParams.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
        }
        else{
            itemLayoutParams.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
            itemLayoutParams.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
        }
        // The card fills its column minus both margins: if the insets came to 45 and 12 px on a
        // 540 px column, the card is 483 px wide.
        itemLayoutParams.width = mDeviceWidth-(itemLayoutParams.leftMargin+itemLayoutParams.rightMargin);

        // Holders are recycled, so the visibilities and child lists that the branches below may
        // change are reset first; otherwise a card could keep another item's badges or labels.
        vh.layoutItemontainer.setVisibility(View.VISIBLE);
        vh.layoutLikeContainer.setVisibility(View.GONE);
        if (vh.layoutTagLabelContainer.getChildCount() > 0) vh.layoutTagLabelContainer.removeAllViews();

        Const.gone(vh.imageViewCover, vh.textViewItemState);
        Const.gone(vh.textViewDiscountPercent);
        vh.textViewClassTakeLook.setVisibility(View.GONE);
        vh.textViewAdBadege.setVisibility(View.GONE);
        if(vh.layoutCouponLabel.getChildCount() != 0) vh.layoutCouponLabel.removeAllViews();
        vh.layoutTagLabelContainer.setVisibility(View.GONE);

        // The data source is picked by precedence: recommendations, then classes, then store
        // items, and only one branch fills a row.
        if(mRecommandClassInfos != null){
            final RecommandClassInfo item = mRecommandClassInfos[position];

            vh.textViewInstallmentInfo.setVisibility(View.GONE);
            vh.layoutItemClassContainer.setVisibility(View.VISIBLE);
            vh.layoutItemStoreContainer.setVisibility(View.GONE);
            vh.layoutItemRatingContainer.setVisibility(View.GONE);
            vh.textViewTotalSalePrice.setVisibility(View.GONE);
            vh.textViewDiscountPercent.setVisibility(View.GONE);
            // Recommendations put their title in the category slot and their subtitle in the title
            // slot.
            vh.textViewCategoryName.setText(item.title);
            vh.textViewItemTitle.setText(item.subTitle);
            GlideWrapper.LoadImage(mFragment.getContext(), item.listMainImageUrl, vh.imageViewItemThumnail);

            vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);

            if(vh.layoutTagLabelContainer.getChildCount() != 0) vh.layoutTagLabelContainer.removeAllViews();

            // All tag labels are drawn into one view; a null result leaves the container empty but
            // visible.
            View v = ImageHelper.drawTagLabel(mFragment.getActivity(), item.labelInfos);
            if(v != null) vh.layoutTagLabelContainer.addView(v);
        }
        else if(mClassInfos != null) {
            final ClassInfo item = mClassInfos[position];
            vh.textViewInstallmentInfo.setVisibility(View.GONE);
            vh.layoutItemClassContainer.setVisibility(View.VISIBLE);
            vh.layoutItemStoreContainer.setVisibility(View.GONE);
            vh.layoutItemRatingContainer.setVisibility(View.GONE);
            vh.textViewTotalSalePrice.setVisibility(View.GONE);
            GlideWrapper.LoadImage(mFragment.getContext(), item.thumbUrl, vh.imageViewItemThumnail);

            // Bookmark state is a "Y" flag compared without regard to case; null or any other
            // value shows the empty heart.
            if(item.bookMarked != null && item.bookMarked.equalsIgnoreCase("Y")){
                vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            }
            else {
                vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }
            vh.textViewCategoryName.setText(Const.getClassCourseName(mFragment.requireActivity(), item.course, item.totalMeetingCount));
            vh.textViewItemTitle.setText(item.title);
            // A location gets a middle-dot prefix, and a missing one clears the text so a recycled
            // value does not stay.
            vh.textViewLocation.setText(item.locDesc != null ? "· " + item.locDesc : "");

            if(vh.layoutCouponLabel.getChildCount() != 0) vh.layoutCouponLabel.removeAllViews();
            if(item.couponLabelList != null && item.couponLabelList.size() > 0){
                View v = ImageHelper.drawTagLabel(mFragment.getActivity(), item.couponLabelList, 100);
                if(v != null) vh.layoutCouponLabel.addView(v);
            }

            if(item.isPremiumAuthor) vh.imageViewTop30Badge.setVisibility(View.VISIBLE);
            else vh.imageViewTop30Badge.setVisibility(View.GONE);

            if(item.saleLabel != null) {
                vh.textViewDiscountPercent.setText(item.saleLabel);
                vh.textViewDiscountPercent.setVisibility(View.VISIBLE);
            }
            else vh.textViewDiscountPercent.setVisibility(View.GONE);

            // Shows the lowest price with the won suffix, plus "~" when it differs from price:
            // price 30000 with lowestPrice 25000 gives "25,000원~". The free-text priceInfo is used
            // instead only when Const.isNaProduct is true and priceInfo is present.
            if(!Const.isNaProduct(item.idx) || item.priceInfo == null) {
                String suffixStr = "원";
                if(item.price != item.lowestPrice) suffixStr += "~";
                vh.textViewCurrentPrice.setText(priceFormat.format(item.lowestPrice) + suffixStr);
            }
            else {
                vh.textViewCurrentPrice.setText(item.priceInfo);
            }

            if (vh.layoutTagLabelContainer.getChildCount() > 0) vh.layoutTagLabelContainer.removeAllViews();

            // Label precedence: the quick-reserve icon shows first, a drawn ONLY label hides it,
            // general labels appear only when neither flag is set, and a view count further down
            // hides both.
            if(item.isQuickReserve){
                vh.imageViewQuickLabel.setVisibility(View.VISIBLE);
            }
            else {
                vh.imageViewQuickLabel.setVisibility(View.GONE);
            }

            if(item.isOnlyssdc){
                // Builds a single gradient label on the spot for isOnlyssdc items, using the same
                // drawer as the labels that come with the item.
                List<LabelInfo> list = new ArrayList<LabelInfo>();
                LabelInfo onlyLabel = new LabelInfo();
                onlyLabel.title = "ONLY 예시공방";
                onlyLabel.endColor = "#8094ff";
                onlyLabel.startColor = "#ff5862";
                onlyLabel.textColorCode = "#ffffff";
                list.add(onlyLabel);

                View v = ImageHelper.drawTagLabel(mFragment.getActivity(), list);
                if(v != null) {
                    vh.layoutTagLabelContainer.addView(v);
                    vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    vh.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }

            if(!item.isQuickReserve && !item.isOnlyssdc) {

                View v = ImageHelper.drawTagLabel(mFragment.getActivity(), item.labelInfos);
                if (v != null) {
                    vh.layoutTagLabelContainer.addView(v);
                    vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    vh.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }

            // Sold out wins over will-open; either one shows the cover with its state text.
            if(item.isSoldOut) {
                Const.visible(vh.imageViewCover, vh.textViewItemState);
                vh.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
            }
            else if(item.isWillOpen) {
                Const.visible(vh.imageViewCover, vh.textViewItemState);
                vh.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
            }
            else {
                Const.gone(vh.imageViewCover, vh.textViewItemState);
            }

            if(item.isAdClass) vh.textViewAdBadege.setVisibility(View.VISIBLE);
            else vh.textViewAdBadege.setVisibility(View.GONE);

            // Satisfaction 95 with 12 replies shows "95% 만족(12)"; the text is hidden when
            // satisfaction is null.
            if(item.satisfaction != null) {
                vh.textViewSatisfaction.setText(item.satisfaction + "% 만족(" + item.replyCount + ")");
                vh.textViewSatisfaction.setVisibility(View.VISIBLE);
            }
            else {
                vh.textViewSatisfaction.setVisibility(View.GONE);
            }

            // hitCount is nullable and is checked before unboxing. Values 1 to 999 show the count
            // itself, 1000 or more is capped as "+999", and 0 or less hides it; a visible count
            // also hides the tag labels and the quick icon.
            if(item.hitCount != null && item.hitCount > 0 && item.hitCount < 1000){
                vh.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
                vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
                vh.layoutTagLabelContainer.setVisibility(View.GONE);
                vh.imageViewQuickLabel.setVisibility(View.GONE);
            }
            else if(item.hitCount != null && item.hitCount > 999){
                vh.textViewClassTakeLook.setText("+999명 구경중");
                vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
                vh.imageViewQuickLabel.setVisibility(View.GONE);
                vh.layoutTagLabelContainer.setVisibility(View.GONE);
            }
            else {
                vh.textViewClassTakeLook.setVisibility(View.GONE);
            }
        }
        else if(mStoreItemInfos != null) {
            // Store cards use the store container and never show the quick icon or the
            // satisfaction text.
            final StoreItemInfo item = mStoreItemInfos[position];

            vh.layoutItemClassContainer.setVisibility(View.GONE);
            vh.layoutItemStoreContainer.setVisibility(View.VISIBLE);
            vh.textViewSatisfaction.setVisibility(View.GONE);
            vh.textViewInstallmentInfo.setVisibility(View.GONE);
            vh.layoutItemRatingContainer.setVisibility(View.GONE);
            vh.textViewTotalSalePrice.setVisibility(View.GONE);
            vh.imageViewQuickLabel.setVisibility(View.GONE);

            GlideWrapper.LoadImage(mFragment.requireActivity(), item.thumbUrl, vh.imageViewItemThumnail);

            vh.textViewCategoryName.setText(item.categoryLabel);
            vh.textViewLocation.setText(item.simpleAddress != null ? "· " + item.simpleAddress : "");

            vh.textViewItemTitle.setText(item.title);
            if(item.bookMarked != null && item.bookMarked.equalsIgnoreCase("Y")){
                vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            }
            else {
                vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }

            // Store items have only a sold-out state, with their own wording.
            if(item.isSoldOut) {
                Const.visible(vh.imageViewCover, vh.textViewItemState);
                vh.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
            }
            else{
                Const.gone(vh.imageViewCover, vh.textViewItemState);
            }

            if(vh.layoutCouponLabel.getChildCount() != 0) vh.layoutCouponLabel.removeAllViews();
            if(item.couponLabelList != null && item.couponLabelList.size() > 0){
                View v = ImageHelper.drawTagLabel(mFragment.getActivity(), item.couponLabelList);
                if(v != null) vh.layoutCouponLabel.addView(v);
            }

            // Counts the labels actually placed in the coupon row; the free-delivery label adds
            // one only when it is drawn.
            int couponCount = item.couponLabelList != null ? item.couponLabelList.size() : 0;

            if(item.isDeliveryFeeFree != null && item.isDeliveryFeeFree){
                View v = ImageHelper.drawDeliveryLabel(mFragment.getActivity());
                if(v != null){
                    ++couponCount;
                    vh.layoutCouponLabel.addView(v);
                }
            }


            if(item.saleLabel != null) {
                vh.textViewDiscountPercent.setText(item.saleLabel);
                vh.textViewDiscountPercent.setVisibility(View.VISIBLE);
            }
            else vh.textViewDiscountPercent.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the empty coupon row's space in the layout.
            if (couponCount > 0) {
                vh.layoutCouponLabel.setVisibility(View.VISIBLE);
            } else {
                vh.layoutCouponLabel.setVisibility(View.INVISIBLE);
            }

            // Same suffix rule as for classes: "~" is added whenever lowestPrice differs from
            // price.
            String suffixStr = "원";
            if(item.price != item.lowestPrice) suffixStr += "~";

            // Installment mode hides the sale label and shows the total discount and, when
            // calculatePrice is set, a monthly price.
            if (item.isShowInstallment) {
                vh.textViewDiscountPercent.setVisibility(View.GONE);
                // A negative value means price is below basePrice: price 80000 with basePrice
                // 100000 gives -20000, shown as "총 할인액 -20,000원"; zero or more hides the line.
                int discountPrice = item.price - item.basePrice;
                if (discountPrice < 0) {
                    if(discountPrice != 0) {
                        vh.textViewTotalSalePrice.setText("총 할인액 " + priceFormat.format(discountPrice) + "원");
                    }
                    else {
                        vh.textViewTotalSalePrice.setText("총 할인액 " + discountPrice + "원");
                    }
                    vh.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                    vh.layoutItemRatingContainer.setVisibility(View.GONE);
                } else {
                    vh.textViewTotalSalePrice.setVisibility(View.GONE);
                }

                // A calculatePrice of 15000 shows "월 15,000원"; zero falls back to the plain
                // lowest-price text.
                if (item.calculatePrice != 0) {
                    vh.textViewCurrentPrice.setText("월 " + priceFormat.format(item.calculatePrice) + suffixStr);
                } else {

                    vh.textViewCurrentPrice.setText(priceFormat.format(item.lowestPrice) + suffixStr);
                }

                // A zero installment leaves the info text hidden by the earlier reset; an
                // installment of 6 shows "(6개월 할부)".
                if (item.installment != 0) {
                    vh.textViewInstallmentInfo.setText(String.format("(%d개월 할부)",item.installment));
                    vh.textViewInstallmentInfo.setVisibility(View.VISIBLE);
                }
            } else {
                vh.textViewCurrentPrice.setText(priceFormat.format(item.lowestPrice) + suffixStr);
            }

            // Labels are redrawn from scratch on every bind; a null or empty list leaves the
            // container hidden.
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
            if (item.labelInfos != null && item.labelInfos.size() != 0) {
                vh.layoutTagLabelContainer.removeAllViews();
                View v = ImageHelper.drawTagLabel(mFragment.getActivity(), item.labelInfos);
                if(v != null) vh.layoutTagLabelContainer.addView(v);
                vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);
            } else {
                vh.layoutTagLabelContainer.setVisibility(View.GONE);

            }

            // Same view-count rule as for classes; the quick icon needs no change here because
            // store items already hide it.
            if(item.hitCount != null && item.hitCount > 0 && item.hitCount < 1000){
                vh.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
                vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
                vh.layoutTagLabelContainer.setVisibility(View.GONE);
            }
            else if(item.hitCount != null && item.hitCount > 999){
                vh.textViewClassTakeLook.setText("+999명 구경중");
                vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
                vh.layoutTagLabelContainer.setVisibility(View.GONE);
            }
            else {
                vh.textViewClassTakeLook.setVisibility(View.GONE);
            }

            // This block runs last and settles the final state. Installment wins over rating, and
            // the installment text is made visible here only when installment is non-zero. A rating is
            // shown only when rate is non-zero, with at most one decimal, so rate 4.56 with 12
            // replies shows "4.6(12)".
            if (item.isShowInstallment) {
                vh.layoutItemRatingContainer.setVisibility(View.GONE);
                vh.textViewInstallmentInfo.setVisibility(item.installment != 0 ? View.VISIBLE : View.GONE);
                vh.textViewDiscountPercent.setVisibility(View.GONE);
            }
            else if (item.rate != 0) {
                vh.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                vh.textViewInstallmentInfo.setVisibility(View.GONE);
                DecimalFormat df = new DecimalFormat("#.#");
                vh.textViewRatingTotal.setText(df.format(item.rate) + "(" + item.replyCount + ")");
            } else {
                vh.textViewInstallmentInfo.setVisibility(View.GONE);
                vh.layoutItemRatingContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mbHeader){
            return mStoreItemInfos.length+1;
        }
        return mStoreItemInfos.length;
    }

    @Override
    public int getItemViewType(int position) {
        if(mbHeader){
            if(position == 0){
                return VIEW_HEADER;
            }
            else {
                return VIEW_BODY;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds the header row's horizontal category list and passes a selection back to the outer
     * adapter.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public RecyclerView mCategoryView;
        public HomeClassCategoryAdapter homeClassCategoryAdapter;
        public int mIndex = 0;

        public HeaderHolder(View itemView) {
            super(itemView);
            mCategoryView = itemView.findViewById(R.id.recyclerViewHomeClassCategory);
            // Lays the categories out horizontally; the override makes the manager also report
            // vertical scrolling as possible.
            LinearLayoutManager lm = new LinearLayoutManager(mFragment.getActivity(), LinearLayoutManager.HORIZONTAL, false){
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            mCategoryView.setLayoutManager(lm);
            // Builds the nested adapter for this holder from the outer category array and attaches
            // it to the list.
            if(homeClassCategoryAdapter == null){
                homeClassCategoryAdapter = new HomeClassCategoryAdapter(mFragment.getActivity(), mStoreCategoryInfo);
                mCategoryView.setAdapter(homeClassCategoryAdapter);
            }

            // Starts at index 0; onBindViewHolder replaces it with mCategoryIndex on every bind.
            homeClassCategoryAdapter.setSelectIndex(mIndex);
            homeClassCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object object) {
                    // The selector passes the index as a boxed int, and a null click is ignored.
                    // The index is stored before the refresh listener runs, then every row is
                    // rebound so the header highlight and analytics use the new category.
                    if(object != null){
                        int index = (int)object;
                        mCategoryIndex = index;
                        if(mOnRefreshListener != null) mOnRefreshListener.onItemClicked(mCategoryIndex);
                        notifyDataSetChanged();
                    }
                }
            });
            mCategoryView.setHasFixedSize(false);
        }
    }

    /**
     * Looks up every card view once and wires the heart and card clicks, which map back to
     * mStoreItemInfos by subtracting the header row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageViewItemThumnail;
        RoundedImageView imageViewCover;
        TextView textViewDiscountPercent;
        TextView textViewItemState;
        TextView textViewItemTitle;
        TextView textViewCurrentPrice;
        TextView textViewTotalSalePrice;
        TextView textViewCategoryName;
        ImageView imageViewHart;
        TextView textViewAdBadege;
        private TextView textViewClassTakeLook;

        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        LinearLayout layoutItemRatingContainer;
        private LinearLayout layoutLikeContainer;

        LinearLayout layoutTagLabelContainer;
        private LinearLayout layoutItemontainer;
        FlowLayout layoutCouponLabel;
        TextView textViewRatingTotal;
        TextView textViewInstallmentInfo;

        private ImageView imageViewQuickLabel;

        ImageView imageViewTop30Badge;
        TextView textViewLocation;

        TextView textViewSatisfaction;

        private FrameLayout layoutBodyContainer;

        public ViewHolder(View v) {
            super(v);

            textViewInstallmentInfo = (TextView)v.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = (TextView) v.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = (LinearLayout) v.findViewById(R.id.layoutItemRatingContainer);

            layoutItemontainer = (LinearLayout) v.findViewById(R.id.layout_container);
            layoutLikeContainer = (LinearLayout) v.findViewById(R.id.layoutLikeContainer);
            imageViewItemThumnail = (RoundedImageView) v.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = (ImageView) v.findViewById(R.id.imageViewHart);
            imageViewCover = (RoundedImageView) v.findViewById(R.id.imageViewCover);
            textViewAdBadege = (TextView) v.findViewById(R.id.textViewAdBadege);
            textViewCategoryName = (TextView) v.findViewById(R.id.textViewCategoryName);
            textViewItemTitle = (TextView) v.findViewById(R.id.textViewItemTitle);
            textViewCurrentPrice = (TextView) v.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = (TextView) v.findViewById(R.id.textViewDiscountPercent);
            textViewItemState = (TextView) v.findViewById(R.id.textViewItemState);
            textViewTotalSalePrice = (TextView) v.findViewById(R.id.textViewTotalSalePrice);

            textViewClassTakeLook = (TextView) v.findViewById(R.id.textViewClassTakeLook);

            layoutTagLabelContainer = (LinearLayout) v.findViewById(R.id.layoutTagLabelContainer);
            layoutCouponLabel = (FlowLayout) v.findViewById(R.id.layoutCouponLabel);

            layoutBodyContainer = (FrameLayout) v.findViewById(R.id.layoutBodyContainer);
            layoutItemClassContainer = (LinearLayout) v.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = (LinearLayout) v.findViewById(R.id.layoutItemStoreContainer);

            imageViewTop30Badge = (ImageView) v.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = (TextView)v.findViewById(R.id.textViewLocation);

            textViewSatisfaction = (TextView) v.findViewById(R.id.textViewSatisfaction);

            imageViewQuickLabel = (ImageView)v.findViewById(R.id.imageViewQuickLabel);

            // Reports the store item at the tapped row even when the row was bound from another
            // array; under a header, adapter position 3 becomes item 2.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnBookmarkChangeListener != null){
                        int position;
                        if(mbHeader)position = getAdapterPosition()-1;
                        else position = getAdapterPosition();
                        mOnBookmarkChangeListener.onComplete(mStoreItemInfos[position], position);
                    }
                }
            });

            // Gives the listener the data position first, then sends analytics if a base bundle is
            // set.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int postion = getAdapterPosition();
                    if(mbHeader) postion--;
                    if(mOnItemClickListener != null) mOnItemClickListener.onItemClicked(postion);
                    if(mAnalyticsBundle != null){
                        // Category 0 sends the shared bundle as it is, with no category2 key.
                        if(mCategoryIndex == 0) {
                            Bundle ab = mAnalyticsBundle;
                            Analytics.send(mFragment.getContext(), mStoreItemInfos[postion], ab, mEventName);
                        }
                        else {
                            // Writes category2 into a copy of the shared bundle, so the key does
                            // not stay for later sends, including those with category index 0.
                            Bundle ab = new Bundle(mAnalyticsBundle);
                            // Adds the selected category's mainCategoryId as text, so an id of 12
                            // becomes "12".
                            ab.putString("category2", String.valueOf(mStoreCategoryInfo[mCategoryIndex].mainCategoryId));

                            Analytics.send(mFragment.getContext(), mStoreItemInfos[postion], ab, mEventName);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the store items and rebinds every row; the item count follows the new array's
     * length.
     */
    public void setStoreItemInfos(StoreItemInfo[] storeItemInfos){
        mStoreItemInfos = storeItemInfos;
        notifyDataSetChanged();
    }
}
