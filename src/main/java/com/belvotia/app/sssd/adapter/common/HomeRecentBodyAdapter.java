/*
 * Binds a list of recently viewed cards from one CurationInfo, where each row is either a class or
 * a store item and the row position indexes straight into the matching array. onBindViewHolder
 * resets the recycled views through setInitUI, then setClassInfo or setStoreItem fills in text,
 * price, badges and labels, with later steps overriding visibilities set by earlier ones. The
 * ViewHolder fixes each card's size when it is built and owns the click handlers. A heart tap
 * hands the entry to the registered listener, and a card tap sends an analytics event and opens a
 * detail screen whose bookmark callback writes "Y" or "N" back into the array and redraws that
 * row. mRecentItem is the state they all share, and updateData or setUpdateData replaces it and
 * redraws every row.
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
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeRecentBodyAdapter extends RecyclerView.Adapter {

    /**
     * The ViewHolder constructor and every bind read the context, activity and resources from this
     * fragment, so it must be attached whenever holders are created or bound.
     */
    public Fragment mFragment;
    private Activity context;
    private LayoutInflater mInflater;
    private int mPageCount = 1;

    /**
     * Called by the heart icon with the tapped ClassInfo or StoreItemInfo and its adapter
     * position; while it is null, heart taps do nothing.
     */
    private OnCompleteListenerParam mOnItemClickListener;

    /**
     * getItemCount and both click handlers use classList whenever it is non-null, while
     * onBindViewHolder picks the array by itemType, so the type and the filled array have to
     * agree.
     */
    private CurationInfo mRecentItem;
    private List<StoreItemInfo> mStoreItemInfoList;

    private String mAnalyticsCategoryName;

    /**
     * Stores the listener in mOnItemClickListener, which only the heart icon's click handler
     * reads.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setAnalyticsCategoryName(String analyticsCategoryName) {
        mAnalyticsCategoryName = analyticsCategoryName;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    /**
     * The context and inflater come from the fragment's activity at construction, so the fragment
     * must already be attached. recentItem may be null, and then getItemCount reports 0 rows.
     */
    public HomeRecentBodyAdapter(Fragment fragment, CurationInfo recentItem) {
        mFragment = fragment;
        this.context = mFragment.getActivity();
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mRecentItem = recentItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one layout and viewType is ignored. attachToRoot is false because
        // RecyclerView adds the view itself, while passing parent still gives the root
        // RecyclerView layout params, which the ViewHolder relies on.
        return new ViewHolder(mInflater.inflate(R.layout.adapter_home_recent_body_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;

        // Holders are recycled, so the reset must run before any field is set. Otherwise the
        // cover, state text, discount, ad badge and labels from an earlier row would stay on
        // screen.
        setInitUI(viewHolder);

        // If itemType is neither a class nor a store type, the row gets only the reset from
        // setInitUI.
        String itemType = mRecentItem.itemType;

        if (StringUtils.isItemTypeClass(itemType)) {
            // The position is used directly as an index, so classList must hold at least
            // getItemCount entries.
            setClassInfo(viewHolder, mRecentItem.classList[position]);
        } else if (StringUtils.isItemTypeStore(itemType)) {
            setStoreItem(viewHolder, mRecentItem.storeItemList[position]);
        }
    }

    private void setInitUI(ViewHolder holder) {

        // Each bind adds a freshly drawn label view, so the old ones are removed first to keep
        // labels from piling up across rebinds.
        if (holder.layoutTagLabelContainer.getChildCount() > 0) {
            holder.layoutTagLabelContainer.removeAllViews();
        }

        // This undoes the INVISIBLE set for a null class entry, so a recycled holder that once
        // showed an empty slot becomes visible again.
        holder.itemView.setVisibility(View.VISIBLE);
        Const.gone(holder.imageViewCover, holder.textViewItemState);
        Const.gone(holder.textViewDiscountPercent);
        holder.textViewClassTakeLook.setVisibility(View.GONE);
        holder.textViewAdBadege.setVisibility(View.GONE);
        holder.layoutTagLabelContainer.setVisibility(View.GONE);
    }

    /**
     * A null entry hides the row and returns right after setInitUI, so nothing the holder held
     * before is shown or tappable.
     */
    private void setClassInfo(ViewHolder holder, ClassInfo item) {

        if (item == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }

        // Store-only parts are hidden for a class card. The rating and installment views are never
        // shown on this path.
        holder.textViewInstallmentInfo.setVisibility(View.GONE);
        holder.layoutItemStoreContainer.setVisibility(View.GONE);
        holder.layoutItemRatingContainer.setVisibility(View.GONE);

        holder.textViewTotalSalePrice.setVisibility(View.GONE);

        GlideWrapper.LoadImage(mFragment.getContext(), item.thumbUrl, holder.imageViewItemThumnail);

        // The heart is shown as on only for "Y" in any letter case. Null or any other value shows
        // the outline icon.
        if (item.bookMarked != null && item.bookMarked.equalsIgnoreCase("Y")) {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        // requireActivity throws if the fragment has been detached by the time this row binds.
        holder.textViewCategoryName.setText(Const.getClassCourseName(mFragment.requireActivity(), item.course, item.totalMeetingCount));
        holder.textViewItemTitle.setText(item.title);
        // A null location is written as an empty string so that the text of a recycled row does
        // not remain.
        holder.textViewLocation.setText(item.locDesc == null ? "" : item.locDesc);

        if (item.isPremiumAuthor) {
            holder.imageViewTop30Badge.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewTop30Badge.setVisibility(View.GONE);
        }

        if (item.saleLabel != null) {
            holder.textViewDiscountPercent.setText(item.saleLabel);
            holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            holder.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // For an NA product with priceInfo, the server text is shown as is. Otherwise the lowest
        // price is formatted, for example price 30000 and lowestPrice 25000 give "25,000원~", and
        // equal prices give "25,000원".
        if (Const.isNaProduct(item.idx) && item.priceInfo != null) {
            holder.textViewCurrentPrice.setText(item.priceInfo);
        }
        // 그 외의 상품
        else {
            String priceUnit = item.price == item.lowestPrice ? "원" : "원~";
            holder.textViewCurrentPrice.setText(formatter.format(item.lowestPrice) + priceUnit);
        }

        if (holder.layoutTagLabelContainer.getChildCount() > 0) {
            holder.layoutTagLabelContainer.removeAllViews();
        }

        // The quick icon shown here can still be hidden by the ONLY label below or by the
        // viewer-count step.
        if(item.isQuickReserve) {
            holder.imageViewQuickLabel.setVisibility(View.VISIBLE);
        }else{
            holder.imageViewQuickLabel.setVisibility(View.GONE);
        }

        // This builds a single label with fixed gradient colours and white text. When ImageHelper
        // returns a view, the label is shown and replaces the quick icon.
        if (item.isOnlyssdc){
            List<LabelInfo> labelInfos = new ArrayList<>();
            LabelInfo info = new LabelInfo();
            info.title = "ONLY 예시공방";
            info.endColor = "#8094ff";
            info.startColor = "#ff5862";
            info.textColorCode = "#ffffff";

            labelInfos.add(info);
            View view = ImageHelper.drawTagLabel(mFragment.getActivity(), labelInfos);
            if (view != null){
                holder.layoutTagLabelContainer.addView(view);
                holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Server labels are drawn only when the item has neither flag, so a quick-reserve item
        // shows its icon instead of its labelInfos.
        if (!item.isQuickReserve && !item.isOnlyssdc) {
            View view = ImageHelper.drawTagLabel(mFragment.getActivity(), item.labelInfos);
            if (view != null) {
                holder.layoutTagLabelContainer.addView(view);
                holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Sold out is checked before will open. Both show the dark cover with a state string, and
        // any other item hides them.
        if (item.isSoldOut) {
            Const.visible(holder.imageViewCover,holder.textViewItemState);
            holder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
        } else if (item.isWillOpen) {
            Const.visible(holder.imageViewCover, holder.textViewItemState);
            holder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
        } else {
            Const.gone(holder.imageViewCover, holder.textViewItemState);
        }

        // The ad badge follows isAdClass on every bind.
        if (item.isAdClass) {
            holder.textViewAdBadege.setVisibility(View.VISIBLE);
        } else {
            holder.textViewAdBadege.setVisibility(View.GONE);
        }

        // 만족도
        if (item.satisfaction != null) {
            // For example, satisfaction 98 and replyCount 12 give "98% 만족(12)". A null
            // satisfaction hides the line.
            holder.textViewSatisfaction.setText(item.satisfaction + "% 만족(" + item.replyCount + ")");
            holder.textViewSatisfaction.setVisibility(View.VISIBLE);
        } else {
            holder.textViewSatisfaction.setVisibility(View.GONE);
        }

        // A viewer count from 1 to 999 is written as is, for example 42 gives "42명 구경중". A count
        // of 1000 or more is capped at "+999명 구경중". Either case hides the tag labels and quick
        // icon, so the count takes their place. A null count or one of 0 or less hides the line
        // and leaves the labels as they are.
        if (item.hitCount != null && item.hitCount > 0 && item.hitCount < 1000) {
            holder.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
            holder.imageViewQuickLabel.setVisibility(View.GONE);
        } else if (item.hitCount != null && item.hitCount > 999) {
            holder.textViewClassTakeLook.setText("+999명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.imageViewQuickLabel.setVisibility(View.GONE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            holder.textViewClassTakeLook.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the extras that belong only to classes, and for a non-null item fills in the image,
     * category, server price text, title and an address prefixed with "· ". A null item leaves the
     * remaining views as the reset left them.
     */
    private void setNaProduct(ViewHolder holder, NaProductInfo item) {

        holder.textViewSatisfaction.setVisibility(View.GONE);
        holder.textViewClassTakeLook.setVisibility(View.GONE);
        holder.textViewTotalSalePrice.setVisibility(View.GONE);
        holder.imageViewQuickLabel.setVisibility(View.GONE);

        if (item != null) {
            GlideWrapper.LoadImage(mFragment.getContext(), item.thumbUrl, holder.imageViewItemThumnail);
            holder.textViewCategoryName.setText(Const.getClassCourseName(mFragment.getActivity(), item.course, null));
            holder.textViewCurrentPrice.setText(item.priceInfo);
            holder.textViewItemTitle.setText(item.title);
            holder.textViewAdBadege.setVisibility(View.GONE);
            holder.textViewLocation.setText(item.simpleAddress == null ? "" : "· " + item.simpleAddress);
        }
    }

    private void setStoreItem(ViewHolder holder, StoreItemInfo item) {

        // The store container is shown, and every optional extra is hidden up front. Only the
        // installment branch below can show the total-discount and installment lines again.
        holder.layoutItemStoreContainer.setVisibility(View.VISIBLE);
        holder.textViewSatisfaction.setVisibility(View.GONE);

        holder.textViewInstallmentInfo.setVisibility(View.GONE);
        holder.layoutItemRatingContainer.setVisibility(View.GONE);

        holder.textViewTotalSalePrice.setVisibility(View.GONE);
        holder.imageViewQuickLabel.setVisibility(View.GONE);

        GlideWrapper.LoadImage(mFragment.requireActivity(), item.thumbUrl, holder.imageViewItemThumnail);
        holder.textViewItemTitle.setText(item.title);
        holder.textViewLocation.setText(item.categoryLabel);

        // Uses the same bookmark rule as a class: "Y" in any letter case shows the on heart.
        if (item.bookMarked != null && item.bookMarked.equalsIgnoreCase("Y")) {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        if (item.isSoldOut) {
            Const.visible(holder.imageViewCover, holder.textViewItemState);
            // Sold-out store items use their own string resource. There is no will-open state on
            // this path.
            holder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
        } else {
            Const.gone(holder.imageViewCover, holder.textViewItemState);
        }

        if (item.saleLabel != null) {
            holder.textViewDiscountPercent.setText(item.saleLabel);
            holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            holder.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // The unit gets "~" only when price differs from lowestPrice, and the same unit is used in
        // both the monthly and the plain price text below.
        String priceUnit = item.price == item.lowestPrice ? "원" : "원~";
        if (item.isShowInstallment) {
            holder.textViewDiscountPercent.setVisibility(View.GONE);
            // A negative difference is the total discount, for example price 90000 and basePrice
            // 100000 give -10000, shown as "총 할인액 -10,000원". A zero or positive difference hides
            // the line.
            int remaingPrice = item.price - item.basePrice;
            if (remaingPrice < 0) {

                if (remaingPrice != 0) {
                    holder.textViewTotalSalePrice.setText("총 할인액 " + formatter.format(remaingPrice) + "원");
                } else {
                    holder.textViewTotalSalePrice.setText("총 할인액 " + remaingPrice + "원");
                }

                holder.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                holder.layoutItemRatingContainer.setVisibility(View.GONE);
            } else {
                holder.textViewTotalSalePrice.setVisibility(View.GONE);
            }
            // A non-zero calculatePrice is shown as a monthly price, for example 15000 with equal
            // prices gives "월 15,000원". Zero falls back to the lowest price.
            if (item.calculatePrice != 0) {
                holder.textViewCurrentPrice.setText("월 " + formatter.format(item.calculatePrice) + priceUnit);
            } else {
                holder.textViewCurrentPrice.setText(formatter.format(item.lowestPrice) + priceUnit);
            }

            // For example, installment 12 gives "(12개월 할부)". A zero count leaves the view as set
            // earlier, and the last block below settles its visibility.
            if (item.installment != 0) {
                holder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", item.installment));
                holder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }
        } else {
            holder.textViewCurrentPrice.setText(formatter.format(item.lowestPrice) + priceUnit);
        }

        // Labels appear only for a non-empty labelInfos, after the old views are removed. The
        // container is made visible even when drawTagLabel returns no view.
        holder.layoutTagLabelContainer.setVisibility(View.GONE);
        if (item.labelInfos != null && item.labelInfos.size() != 0) {

            holder.layoutTagLabelContainer.removeAllViews();
            View view = ImageHelper.drawTagLabel(mFragment.getActivity(), item.labelInfos);
            if (view != null) {
                holder.layoutTagLabelContainer.addView(view);
            }
            holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
        } else {
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        }

        // Uses the same viewer-count rule as classes, where 1 to 999 is shown as is and 1000 or
        // more as "+999". A shown count hides the tag labels.
        if (item.hitCount != null && item.hitCount > 0 && item.hitCount < 1000) {
            holder.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        } else if (item.hitCount != null && item.hitCount > 999) {
            holder.textViewClassTakeLook.setText("+999명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            holder.textViewClassTakeLook.setVisibility(View.GONE);
        }

        // This is the last step, so these visibilities override the earlier installment, discount
        // and rating steps. While isShowInstallment is set, the installment line is visible only
        // when a month count was written in this bind.
        if (item.isShowInstallment) {
            holder.textViewDiscountPercent.setVisibility(View.GONE);
            holder.layoutItemRatingContainer.setVisibility(View.GONE);
            holder.textViewInstallmentInfo.setVisibility(item.installment != 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.textViewInstallmentInfo.setVisibility(View.GONE);
            holder.layoutItemRatingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 when there is no curation or when neither array is set. When classList is set, its
     * length is used even if storeItemList is also set.
     */
    @Override
    public int getItemCount() {
        if (mRecentItem == null) {
            return 0;
        }

        if (mRecentItem.classList != null) {
            return mRecentItem.classList.length;

        } else if (mRecentItem.storeItemList != null) {
            return mRecentItem.storeItemList.length;

        } else {
            return 0;
        }
    }

    /**
     * Keeps the passed object itself, so the bookmark writes from the detail callbacks change the
     * caller's CurationInfo. Every row is redrawn.
     */
    public void updateData(CurationInfo item) {
        mRecentItem = item;
        notifyDataSetChanged();
    }

    /**
     * Does the same as updateData: it swaps in the curation and redraws all rows.
     */
    public void setUpdateData(CurationInfo recentItem) {
        mRecentItem = recentItem;
        notifyDataSetChanged();
    }

    /**
     * Groups thousands with no decimals, for example 1234567 gives "1,234,567" and -10000 gives
     * "-10,000". It is set at field initialisation, which runs before the constructor body, so it
     * is ready for every bind.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * This is an inner class, so its click handlers read mFragment, mRecentItem and the listener
     * as they are at click time, not as they were when the holder was built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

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

        private RecyclerView recyclerViewTest;

        private long lastClickTime = 0;

        public ViewHolder(View v) {
            super(v);

            textViewInstallmentInfo = v.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = v.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = v.findViewById(R.id.layoutItemRatingContainer);
            layoutItemontainer = v.findViewById(R.id.layout_container);
            layoutLikeContainer = v.findViewById(R.id.layoutLikeContainer);
            imageViewItemThumnail = v.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = v.findViewById(R.id.imageViewHart);
            imageViewCover = v.findViewById(R.id.imageViewCover);
            textViewAdBadege = v.findViewById(R.id.textViewAdBadege);
            textViewCategoryName = v.findViewById(R.id.textViewCategoryName);
            textViewItemTitle = v.findViewById(R.id.textViewItemTitle);
            textViewCurrentPrice = v.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = v.findViewById(R.id.textViewDiscountPercent);
            textViewItemState = v.findViewById(R.id.textViewItemState);
            textViewTotalSalePrice = v.findViewById(R.id.textViewTotalSalePrice);
            textViewClassTakeLook = v.findViewById(R.id.textViewClassTakeLook);
            layoutTagLabelContainer = v.findViewById(R.id.layoutTagLabelContainer);
            layoutCouponLabel = v.findViewById(R.id.layoutCouponLabel);
            layoutBodyContainer = v.findViewById(R.id.layoutBodyContainer);
            layoutItemClassContainer = v.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = v.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = v.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = v.findViewById(R.id.textViewLocation);
            textViewSatisfaction = v.findViewById(R.id.textViewSatisfaction);
            imageViewQuickLabel = v.findViewById(R.id.imageViewQuickLabel);

            // The body container's params are RecyclerView.LayoutParams, so it must be the
            // inflated root. Each card is fixed at 162dp wide with a 6dp gap on the right, and the
            // params are changed in place before the first layout.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutBodyContainer.getLayoutParams();
            params.width = DisplayHelper.pxFromDp(mFragment.getContext(), 162);
            params.rightMargin = DisplayHelper.pxFromDp(mFragment.getContext(), 6);

            // The inner container must sit directly inside a FrameLayout for this cast to succeed.
            // Its width is pinned to the same 162dp as the card.
            FrameLayout.LayoutParams layoutItemContainerParmas = (FrameLayout.LayoutParams) layoutItemontainer.getLayoutParams();
            layoutItemContainerParmas.width = DisplayHelper.pxFromDp(mFragment.getContext(), 162);

            // 커버이미지 ratio 셋팅
            ConstraintLayout.LayoutParams ratioParams = (ConstraintLayout.LayoutParams) imageViewItemThumnail.getLayoutParams();
            // Width to height is 162:150, so a thumbnail 162dp wide is 150dp tall.
            ratioParams.dimensionRatio = "162:150";

            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mFragment is a public field, so it is checked again at tap time before
                    // anything is dispatched.
                    if (mFragment == null) {
                        return;
                    }

                    if (mOnItemClickListener != null) {
                        // The listener gets the entry object from the array, so a change it makes
                        // to bookMarked shows the next time the row binds.
                        if (mRecentItem.itemType != null && mRecentItem.classList != null) {
                            mOnItemClickListener.onComplete(mRecentItem.classList[getAdapterPosition()], getAdapterPosition());
                        } else if (mRecentItem.itemType != null && mRecentItem.storeItemList != null) {
                            mOnItemClickListener.onComplete(mRecentItem.storeItemList[getAdapterPosition()], getAdapterPosition());
                        }
                    }
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time. It is NO_POSITION while the row is being
                    // removed or laid out, and the tap is ignored then.
                    final int index = getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mRecentItem != null && mRecentItem.classList != null) {
                        ClassInfo item = mRecentItem.classList[index];
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "recent_view");
                            // The first card sends "home_item_click" and every other card sends
                            // "home_recommend_item_click", both tagged "recent_view". Analytics
                            // errors are swallowed so that the detail screen still opens.
                            if (index == 0) {
                                Analytics.send(itemView.getContext(), item, bundle, "home_item_click");
                            } else {
                                Analytics.send(itemView.getContext(), item, bundle, "home_recommend_item_click");
                            }
                        } catch (Exception ignore) {
                        }
                        // The detail screen reports bookmark changes through this callback, which
                        // captures index. It writes "Y" or "N" into that class entry and rebinds
                        // only that row, so the heart icon updates.
                        SingleFragmentActivity.startClassDetail(mFragment.getActivity(), item.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookMarked, String idx) {
                                if (isBookMarked) {
                                    mRecentItem.classList[index].bookMarked = "Y";
                                } else {
                                    mRecentItem.classList[index].bookMarked = "N";
                                }

                                notifyItemChanged(index);
                            }
                        });

                    } else if (mRecentItem != null && mRecentItem.storeItemList != null) {
                        StoreItemInfo item = mRecentItem.storeItemList[index];
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "recent_view");
                            if (index == 0) {
                                Analytics.send(itemView.getContext(), item, bundle, "home_item_click");
                            } else {
                                Analytics.send(itemView.getContext(), item, bundle, "home_recommend_item_click");
                            }
                        } catch (Exception ignore) {
                        }
                        // 스토어 상품 상세보기
                        SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), item.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean isBookMarked, String bookMarkIdx) {
                                // Works the same way for store items: the captured index selects
                                // the storeItemList entry to update, and then that row is rebound.
                                if (isBookMarked) {
                                    mRecentItem.storeItemList[index].bookMarked = "Y";
                                } else {
                                    mRecentItem.storeItemList[index].bookMarked = "N";
                                }

                                notifyItemChanged(index);
                            }
                        });
                    }
                }
            });
        }
    }
}
