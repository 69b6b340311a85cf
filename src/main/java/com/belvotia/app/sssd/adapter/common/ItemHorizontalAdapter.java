/*
 * Binds a mixed list of catalogue entries into one card layout for a horizontal RecyclerView and
 * opens the matching detail screen when a card is tapped. onBindViewHolder first resets the
 * recycled card with setInitUI, then picks setClassInfo, setStoreItem or setNaProduct from the
 * object's type or its ItemInfo item type. The ViewHolder sends heart taps to the bookmark
 * listener and card taps to a detail screen. Each detail screen reports bookmark changes back
 * through a callback, which replaces the list entry and refreshes that row. mHeaderCnt is the
 * shared offset between adapter positions and list indices, and analytics are sent only when both
 * setAnalyticsBundle and setEventName were given non-null values.
 */
package com.belvotia.app.sssd.adapter.common;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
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
import com.belvotia.app.sssd.fragments.home.ItemMapController;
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
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemHorizontalAdapter extends RecyclerView.Adapter {
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;
    private static final int HEADER_NONE = -1;
    /**
     * Negative header codes are the values stored in mHeaderType and returned by getItemViewType
     * for leading positions, so they never collide with the default body type 0 that
     * RecyclerView.Adapter returns.
     */
    public static final int HEADER_BANNER = -7;
    public static final int HEADER_REGION = -2;
    public static final int HEADER_IMAGE = -3;
    public static final int HEADER_COUPON = -4;
    public static final int HEADER_WEBVIEW = -5;
    public static final int HEADER_REGION_2 = -6;

    public static final int HEADER_CATEGORY = -8;

    /**
     * Groups thousands for the price texts, so 42000 becomes "42,000" and -10000 becomes
     * "-10,000"; one instance is reused across binds on the main thread.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    private LayoutInflater mInflater;
    private Fragment mFragment;
    private ArrayList<Object> mObjectList;
    /**
     * Receives the clicked object and its list index, as a string, when the heart icon is tapped.
     */
    private OnCompleteListenerParam mOnBookmarkChangeListener;

    /**
     * Number of leading adapter positions treated as headers; onClick subtracts it to get a list
     * index and the bookmark callbacks add it back for notifyItemChanged.
     */
    public int mHeaderCnt = 0;
    /**
     * Per-header view types indexed by adapter position; it must hold at least mHeaderCnt entries
     * whenever mHeaderCnt is above zero, because getItemViewType reads it directly.
     */
    private int[] mHeaderType;

    /**
     * Sent together with mEventName on card taps; if either is null, no analytics event is sent.
     */
    private Bundle mAnalyticsBundle;
    private String mEventName;

    /**
     * The inflater comes from the fragment's context; any exception while assigning is ignored,
     * which leaves the remaining fields unassigned.
     */
    public ItemHorizontalAdapter(Fragment fragment, ArrayList<Object> list) {
        try {
            mFragment = fragment;
            mInflater = LayoutInflater.from(mFragment.getContext());
            mObjectList = list;
        } catch (Exception ignored) {}
    }

    /**
     * Keeps the caller's list object rather than a copy, so later bookmark updates written with
     * set() also appear in the caller's list.
     */
    public void updateData(ArrayList<Object> list) {
        mObjectList = list;
        notifyDataSetChanged();
    }

    /**
     * Passing false lets the caller delay the redraw, but the RecyclerView keeps its old item
     * count and rows until some notify call is made.
     */
    public void updateData(ArrayList<Object> list, boolean isNotify) {
        mObjectList = list;

        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void setAnalyticsBundle(Bundle bundle) {
        mAnalyticsBundle = bundle;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type, header codes included, inflates the same card layout, so binding alone
        // decides what a row shows.
        return new ViewHolder(mInflater.inflate(R.layout.adapter_home_curation_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder)viewHolder;
        // The raw adapter position is used as the list index here, without subtracting mHeaderCnt.
        Object object = mObjectList.get(position);

        // Holders are recycled, so labels, badges and the sold-out cover from the previous item
        // must be cleared before the new item is bound.
        setInitUI(holder);
        if (object instanceof ClassInfo) {
            setClassInfo(holder, (ClassInfo)object);
        } else if (object instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) object;
            String itemType = info.itemType;

            // Class is tested first, so an ItemInfo carrying a classInfo is shown as a class even
            // if its item type says store; a class type with null classInfo returns early in
            // setClassInfo and binds nothing beyond the reset.
            if (StringUtils.isItemTypeClass(itemType) || info.classInfo != null) {
                setClassInfo(holder, info.classInfo);
            } else if (StringUtils.isItemTypeStore(itemType) || info.storeItemInfo != null) {
                // A store entry whose storeItemInfo is null gets only the reset, because
                // setStoreItem reads info fields without a null check.
                if (info.storeItemInfo != null) setStoreItem(holder, info.storeItemInfo);
            } else if (StringUtils.isItemTypeNA(itemType)) {
                // Any other object type, such as a bare StoreItemInfo or NaProductInfo, falls
                // through all branches and gets only the reset from setInitUI.
                setNaProduct(holder, info.naProductInfo);
            }
        }
    }

    /**
     * Grows layoutLikeContainer from 0 to 300 dp over 500 ms while recyclerViewTest stays
     * invisible. The cast assumes the container's parent is a FrameLayout. Every animation frame
     * posts its own delayed runnable, so recyclerViewTest is made visible again 500 ms after each
     * frame, which means up to about one second after the start.
     */
    private void startAnimation(ViewHolder viewHolder) {
        int maxHeight = DisplayHelper.pxFromDp(mFragment.getContext(), 300);

        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) viewHolder.layoutLikeContainer.getLayoutParams();
        // The height is zeroed before the container is made visible, so its first drawn frame does
        // not show it at full size.
        layoutParam.height = 0;
        viewHolder.layoutLikeContainer.setVisibility(View.VISIBLE);
        viewHolder.recyclerViewTest.setVisibility(View.INVISIBLE);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, maxHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = viewHolder.layoutLikeContainer.getLayoutParams();
                layoutParams.height = value;
                viewHolder.layoutLikeContainer.setLayoutParams(layoutParams);

                // A no-argument Handler uses the looper of the calling thread, which is the main
                // thread during animation updates.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        viewHolder.recyclerViewTest.setVisibility(View.VISIBLE);
                    }
                }, 500);// 0.5 second delay
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Only clears the views that some binder turns on without turning them off on every path; each
     * binder then sets its own fields.
     */
    private void setInitUI(ViewHolder holder) {
        if (holder.layoutTagLabelContainer.getChildCount() > 0) {
            holder.layoutTagLabelContainer.removeAllViews();
        }
        Const.gone(new View[]{holder.imageViewCover, holder.textViewItemState});
        Const.gone(holder.textViewDiscountPercent);
        holder.textViewClassTakeLook.setVisibility(View.GONE);
        holder.textViewAdBadege.setVisibility(View.GONE);
        if(holder.layoutCouponLabel.getChildCount() != 0) {
            holder.layoutCouponLabel.removeAllViews();
        }
        holder.layoutTagLabelContainer.setVisibility(View.GONE);
    }

    private void setClassInfo(ViewHolder holder, ClassInfo info) {
        // A null ClassInfo leaves the card exactly as setInitUI left it, so text and image from
        // the previous item stay visible.
        if (info == null) return;


        if (info != null) {
            // Store-only rows, installment text and the total-discount line are hidden because a
            // recycled holder may have shown them for a store item.
            holder.textViewInstallmentInfo.setVisibility(View.GONE);
            holder.layoutItemClassContainer.setVisibility(View.GONE);
            holder.layoutItemStoreContainer.setVisibility(View.GONE);
            holder.layoutItemRatingContainer.setVisibility(View.GONE);
            holder.textViewInstallmentInfo.setVisibility(View.GONE);
            holder.textViewTotalSalePrice.setVisibility(View.GONE);

            /** 썸네일 이미지 설정 **/
            GlideWrapper.LoadImage(mFragment.getContext(), info.thumbUrl, holder.imageViewItemThumnail);

            /** 찜하기 설정 **/
            if (info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")) {
                // Only "Y", compared case-insensitively, shows the filled heart; null or any other
                // value shows the outline.
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            } else {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }

            /** 제목 설정 **/
            holder.textViewItemTitle.setText(info.title);

            /** 강의 장소 설정 **/
            holder.textViewLocation.setText(info.locDesc == null ? "" : info.locDesc);

            if(holder.layoutCouponLabel.getChildCount() != 0) {
                holder.layoutCouponLabel.removeAllViews();
            }

            /** 작가등급 설정 **/
            if (info.isPremiumAuthor) {
                // This badge can be hidden again further down when satisfaction is null, so that
                // later check decides the final state.
                holder.imageViewTop30Badge.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewTop30Badge.setVisibility(View.GONE);
            }

            /** 할인률 설정 **/
            if (info.saleLabel != null) {
                holder.textViewDiscountPercent.setText(info.saleLabel);
                holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
            } else {
                holder.textViewDiscountPercent.setVisibility(View.GONE);
            }

            /** 강의 가격 설정 **/
            if (Const.isNaProduct(info.idx) && info.priceInfo != null) {
                holder.textViewCurrentPrice.setText(info.priceInfo);
            } else {
                String subPrice = (info.price == info.lowestPrice) ? "원" : "원~";
                holder.textViewCurrentPrice.setText(formatter.format(info.lowestPrice) + subPrice);
            }

            if (holder.layoutTagLabelContainer.getChildCount() > 0) {
                holder.layoutTagLabelContainer.removeAllViews();
            }

            // The quick label can still be hidden below when a tag label is drawn, so a drawn tag
            // always takes the label slot.
            if (info.isQuickReserve) {
                holder.imageViewQuickLabel.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }

            // The exclusive-item flag builds a single gradient label locally instead of using the
            // server's labelInfos.
            if (info.isOnlyssdc) {
                List<LabelInfo> labels = new ArrayList<>();
                LabelInfo label = new LabelInfo();
                label.title = "ONLY 예시공방";
                label.endColor = "#8094ff";
                label.startColor = "#ff5862";
                label.textColorCode = "#ffffff";
                labels.add(label);

                View view = ImageHelper.drawTagLabel(mFragment.getActivity(), labels);
                if (view != null) {
                    holder.layoutTagLabelContainer.addView(view);
                    holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    holder.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }

            // Server labels are drawn only when neither the quick flag nor the exclusive flag is
            // set, so at most one of the three label kinds is shown.
            if (!info.isQuickReserve && !info.isOnlyssdc) {
                View view = ImageHelper.drawHomeTagLabel(mFragment.getActivity(), info.labelInfos, 2);
                if (view != null) {
                    holder.layoutTagLabelContainer.addView(view);
                    holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    holder.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }

            // Sold out takes precedence over will-open; when both flags are set, the cover shows
            // the sold-out text.
            if (info.isSoldOut) {
                Const.visible(new View[]{holder.imageViewCover, holder.textViewItemState});
                holder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
            } else if (info.isWillOpen) {
                Const.visible(new View[]{holder.imageViewCover, holder.textViewItemState});
                holder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
            } else {
                Const.gone(new View[]{holder.imageViewCover, holder.textViewItemState});
            }

            if (info.isAdClass) {
                holder.textViewAdBadege.setVisibility(View.VISIBLE);
            } else {
                holder.textViewAdBadege.setVisibility(View.GONE);
            }

            if (info.satisfaction != null) {
                // Shows satisfaction with the reply count in parentheses; the value is
                // concatenated as-is, with no formatting.
                holder.textViewSatisfaction.setText(info.satisfaction + "% 만족(" + info.replyCount + ")");
                holder.textViewSatisfaction.setVisibility(View.VISIBLE);
            } else {
                holder.textViewSatisfaction.setVisibility(View.GONE);
                // A missing satisfaction also hides the premium badge, overriding the
                // premium-author check above.
                holder.imageViewTop30Badge.setVisibility(View.GONE);
            }

            if (!info.isPremiumAuthor && (info.satisfaction == null)) {
                holder.layoutItemClassContainer.setVisibility(View.GONE);
            }

            // Counts from 1 to 999 are shown as they are, counts above 999 are capped to "+999",
            // and null, zero or negative counts hide the text. For example, 1500 shows "+999명
            // 구경중". Whenever the count is shown, the tag label container is hidden, so the viewer
            // count wins over labels.
            if (info.hitCount != null && (info.hitCount > 0) && (info.hitCount < 1000)) {
                holder.textViewClassTakeLook.setText(info.hitCount + "명 구경중");
                holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else if (info.hitCount != null && (info.hitCount > 999)) {
                holder.textViewClassTakeLook.setText("+999명 구경중");
                holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else {
                holder.textViewClassTakeLook.setVisibility(View.GONE);
            }
        }
    }

    private void setNaProduct(ViewHolder holder, NaProductInfo info) {
        // These views are hidden before the null check, so even a null NaProductInfo clears what a
        // class or store item showed there.
        holder.textViewSatisfaction.setVisibility(View.GONE);
        holder.textViewClassTakeLook.setVisibility(View.GONE);
        holder.textViewTotalSalePrice.setVisibility(View.GONE);
        holder.imageViewQuickLabel.setVisibility(View.GONE);

        if (info != null) {
            /** 썸네일 이미지 설정 **/
            GlideWrapper.LoadImage(mFragment.getContext(), info.thumbUrl, holder.imageViewItemThumnail);

            /** 강의 코스네임 설정 **/
            String courseName = Const.getClassCourseName(mFragment.getActivity(), info.course, null);
            holder.textViewCategoryName.setText(courseName);

            /** 강의 가격 설정 **/
            holder.textViewCurrentPrice.setText(info.priceInfo);

            /** 제목 설정 **/
            holder.textViewItemTitle.setText(info.title);

            holder.textViewAdBadege.setVisibility(View.GONE);
            // The address gets a "· " separator prefix; a null address leaves the location empty.
            holder.textViewLocation.setText(info.simpleAddress == null ? "" : "· " + info.simpleAddress);
        }
    }

    /**
     * info must be non-null; onBindViewHolder checks this before calling.
     */
    private void setStoreItem(ViewHolder holder, StoreItemInfo info) {
        holder.imageViewQuickLabel.setVisibility(View.GONE);
        holder.textViewInstallmentInfo.setVisibility(View.GONE);
        holder.layoutItemClassContainer.setVisibility(View.GONE);
        holder.layoutItemStoreContainer.setVisibility(View.GONE);
        holder.textViewSatisfaction.setVisibility(View.GONE);
        holder.layoutItemRatingContainer.setVisibility(View.GONE);
        holder.textViewTotalSalePrice.setVisibility(View.GONE);

        // This uses requireActivity(), which throws if the fragment is detached, whereas the class
        // path uses getContext().
        GlideWrapper.LoadImage(mFragment.requireActivity(), info.thumbUrl, holder.imageViewItemThumnail);

        holder.textViewLocation.setText(info.categoryLabel == null ? "" : info.categoryLabel);

        holder.textViewItemTitle.setText(info.title);

        /** 찜하기 설정 **/
        if (info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")) {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        if (info.isSoldOut) {
            Const.visible(new View[]{holder.imageViewCover, holder.textViewItemState});
            // Store items only have a sold-out state; there is no will-open branch here.
            holder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
        } else {
            Const.gone(new View[]{holder.imageViewCover, holder.textViewItemState});
        }

        if (holder.layoutCouponLabel.getChildCount() != 0) {
            holder.layoutCouponLabel.removeAllViews();
        }

        /** 할인률 설정 **/
        if (info.saleLabel != null) {
            holder.textViewDiscountPercent.setText(info.saleLabel);
            holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            holder.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // Same unit rule as for classes: "원~" when price differs from lowestPrice, plain "원"
        // otherwise.
        String priceUnit = (info.price == info.lowestPrice) ? "원" : "원~";
        holder.textViewInstallmentInfo.setVisibility(View.GONE);

        // In installment mode the discount badge is replaced by a total-discount line and a
        // monthly price.
        if (info.isShowInstallment) {
            holder.textViewDiscountPercent.setVisibility(View.GONE);

            // A negative difference is shown as the total discount: price 90000 and basePrice
            // 100000 give -10000, shown as "총 할인액 -10,000원" with the rating row hidden.
            int subTotalPrice = info.price - info.basePrice;
            if (subTotalPrice < 0) {
                if (subTotalPrice == 0) {
                    holder.textViewTotalSalePrice.setText("총 할인액 " + subTotalPrice + "원");
                } else {
                    holder.textViewTotalSalePrice.setText("총 할인액 " + formatter.format(subTotalPrice) + "원");
                }
                holder.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                holder.layoutItemRatingContainer.setVisibility(View.GONE);
            } else {
                holder.textViewTotalSalePrice.setVisibility(View.GONE);
            }


            // A non-zero monthly amount is prefixed with "월 ", so 15000 with unit "원" shows "월
            // 15,000원"; a zero amount falls back to the lowest price.
            if (info.calculatePrice != 0) {
                holder.textViewCurrentPrice.setText("월 " + formatter.format(info.calculatePrice) + priceUnit);
            } else {
                holder.textViewCurrentPrice.setText(formatter.format(info.lowestPrice) + priceUnit);
            }

            // The month count is filled into "(%d개월 할부)", so 12 gives "(12개월 할부)"; zero leaves the
            // text hidden from the reset above.
            if (info.installment != 0) {
                holder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", info.installment));
                holder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }
        } else {
            holder.textViewCurrentPrice.setText(formatter.format(info.lowestPrice) + priceUnit);
        }

        holder.layoutTagLabelContainer.setVisibility(View.GONE);
        // The container is made visible whenever labels exist, even when drawTagLabel returns null
        // and nothing is added.
        if (info.labelInfos != null && (info.labelInfos.size() != 0)) {
            holder.layoutTagLabelContainer.removeAllViews();
            View view = ImageHelper.drawTagLabel(mFragment.getActivity(), info.labelInfos);
            if (view != null) {
                holder.layoutTagLabelContainer.addView(view);
            }
            holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
        } else {
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        }

        // Same viewer-count rule as for classes, applied after the labels so a shown count hides
        // them.
        if (info.hitCount != null && (info.hitCount > 0) && (info.hitCount < 1000)) {
            holder.textViewClassTakeLook.setText(info.hitCount + "명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        } else if (info.hitCount != null && (info.hitCount > 999)) {
            holder.textViewClassTakeLook.setText("+999명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            holder.textViewClassTakeLook.setVisibility(View.GONE);
        }

        // Installment mode always hides the rating row and the discount badge, undoing anything
        // shown for them earlier in this method.
        if (info.isShowInstallment) {
            holder.layoutItemRatingContainer.setVisibility(View.GONE);
            holder.textViewDiscountPercent.setVisibility(View.GONE);
        } else {
            if (info.rate != 0) {
                holder.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                // "#.#" keeps at most one decimal: 4.56 shows "4.6" and 4.0 shows "4", followed by
                // the reply count in parentheses.
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                holder.textViewRatingTotal.setText(decimalFormat.format(info.rate) + "(" + info.replyCount + ")");
            } else {
                holder.layoutItemRatingContainer.setVisibility(View.GONE);
            }
        }

        // The store row container was hidden at the start of this method and is not shown anywhere
        // here, so it remains hidden.
        if (holder.layoutItemRatingContainer.getVisibility() == View.GONE) {
            holder.layoutItemStoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only the heart icon uses this listener; card taps go to the detail screens instead.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam listener) {
        mOnBookmarkChangeListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below mHeaderCnt read their type from mHeaderType; all other positions get the
        // default type.
        if (position < mHeaderCnt) {
            return mHeaderType[position];
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and no extra slots are added for headers.
        return (mObjectList == null) ? 0 : mObjectList.size();
    }

    /**
     * Both the heart icon and the whole card share one onClick, which tells them apart by view id.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundedImageView imageViewItemThumnail,imageViewCover;
        ImageView imageViewHart;
        TextView textViewCategoryName, textViewAdBadege, textViewItemTitle, textViewCurrentPrice, textViewDiscountPercent, textViewInstallmentInfo, textViewRatingTotal, textViewItemState,textViewTotalSalePrice;
        private TextView textViewClassTakeLook;
        LinearLayout layoutTagLabelContainer;
        FlowLayout layoutCouponLabel;
        private FrameLayout layoutBodyContainer;
        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        LinearLayout layoutItemRatingContainer;
        ImageView imageViewTop30Badge;
        TextView textViewLocation, textViewSatisfaction;
        private ImageView imageViewQuickLabel;
        private LinearLayout layoutLikeContainer, layoutItemontainer;
        private YourRecommendAdapter mYourRecommendAdapter;
        private RecyclerView recyclerViewTest;

        public ViewHolder(@NonNull View itemView) {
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

            // The heart gets its own listener, so a tap on it is handled as a bookmark tap rather
            // than falling through to the card's click.
            imageViewHart.setOnClickListener(this::onClick);
            itemView.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the row is being removed or before layout has finished;
            // ignoring such taps avoids reading a bogus index.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Adapter positions include the header slots, so with one header, adapter position 3
            // maps to list index 2.
            int position = getAdapterPosition() - mHeaderCnt;

            Object object = mObjectList.get(position);

            switch (v.getId()) {
                case R.id.imageViewHart:
                    if (mOnBookmarkChangeListener != null) {
                        // The listener gets the raw object and the index as a string and decides
                        // what a bookmark toggle means; the adapter changes nothing itself here.
                        mOnBookmarkChangeListener.onComplete(object, position + "");
                    }
                    break;
                default:
                    if (object instanceof ClassInfo) {
                        // Bare ClassInfo and StoreItemInfo pass null, because the move methods
                        // read the item index from the list entry rather than from the argument.
                        moveClassDetail(position, null);
                    } else if (object instanceof StoreItemInfo) {
                        moveStoreDetail(position, null);
                    } else if (object instanceof CurationInfo) {
                        // curation items do not open anything
                    } else if (object instanceof ItemInfo) {
                        ItemInfo info = (ItemInfo) object;
                        if (StringUtils.isItemTypeClass(info.itemType)) {
                            moveClassDetail(position, info.classInfo);
                        } else if (StringUtils.isItemTypeStore(info.itemType)) {
                            moveStoreDetail(position, info.storeItemInfo);
                        } else if (StringUtils.isItemTypeNA(info.itemType)) {
                            moveNaProductDetail(position, info.naProductInfo);
                        }
                    } else if (object instanceof NaProductInfo) {
                        moveNaProductDetail(position, (NaProductInfo) object);
                    }
                    break;
            }
        }

        /**
         * Ignores its classInfo argument and asks ItemMapController for the index of the list
         * entry; -1 means the entry has no usable index and nothing opens. Analytics are sent
         * before navigation, then NA-product indices open the generic detail screen and all other
         * indices open the class detail screen.
         */
        private void moveClassDetail(int position, ClassInfo classInfo) {
            // an item index of -1 means the item is invalid
            Object object = mObjectList.get(position);
            int itemIdx = ItemMapController.getItemIdx(object);

            if (itemIdx == -1) {
                return;
            }

            if (mAnalyticsBundle != null && mEventName != null) {
                Analytics.send(mFragment.getActivity(), object, mAnalyticsBundle, mEventName);
            }

            if (Const.isNaProduct(itemIdx)) {
                SingleFragmentActivity.startItemDetailNone(mFragment.getContext(), itemIdx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookmark, String itemId) {
                        // The callback uses the list index captured at click time, swaps in the
                        // entry with its bookmark flag set to "Y" or "N", and refreshes the row
                        // after adding back the header offset.
                        Object sendObject = mObjectList.get(position);
                        sendObject = isBookmark ? ItemMapController.getBookMarkChanged(sendObject, "Y") : ItemMapController.getBookMarkChanged(sendObject, "N");
                        mObjectList.set(position, sendObject);
                        notifyItemChanged(position + mHeaderCnt);
                    }
                });
            } else {
                SingleFragmentActivity.startClassDetail(mFragment.getContext(), itemIdx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookmark, String itemId) {
                        Object sendObject = mObjectList.get(position);
                        sendObject = isBookmark ? ItemMapController.getBookMarkChanged(sendObject, "Y") : ItemMapController.getBookMarkChanged(sendObject, "N");
                        mObjectList.set(position, sendObject);
                        notifyItemChanged(position + mHeaderCnt);
                    }
                });
            }
        }

        /**
         * Reads info.itemIdx directly, so info must be non-null; this path has no -1 check and
         * sends no analytics.
         */
        private void moveNaProductDetail(int position, NaProductInfo info) {
            SingleFragmentActivity.startItemDetailNone(mFragment.getContext(), info.itemIdx, new OnBookmarkChangeListener() {
                @Override
                public void onBookmarkChanged(boolean isBookmark, String itemId) {
                    Object object = mObjectList.get(position);
                    Object sendObject = isBookmark ? ItemMapController.getBookMarkChanged(object, "Y") : ItemMapController.getBookMarkChanged(object, "N");
                    mObjectList.set(position, sendObject);
                    notifyItemChanged(position + mHeaderCnt);
                }
            });
        }

        /**
         * Resolves the index the same way as the class path and returns early on -1; the info
         * argument is not used.
         */
        private void moveStoreDetail(int position, StoreItemInfo info) {
            Object object = mObjectList.get(position);
            int itemIdx = ItemMapController.getItemIdx(object);

            if (itemIdx == -1) {
                return;
            }

            if (mAnalyticsBundle != null && mEventName != null) {
                Analytics.send(mFragment.getActivity(), mObjectList.get(position), mAnalyticsBundle, mEventName);
            }
            // requireContext() throws if the fragment is detached, so a tap while the fragment is
            // detached fails here instead of doing nothing.
            SingleFragmentActivity.startStoreItemDetail(mFragment.requireContext(), itemIdx, new OnBookmarkChangeListener() {
                @Override
                public void onBookmarkChanged(boolean isBookmark, String storeItemId) {
                    // Same bookmark write-back as the other detail paths: the captured index is
                    // replaced and the row is refreshed at index plus mHeaderCnt.
                    Object object = mObjectList.get(position);
                    Object sendObject = isBookmark ? ItemMapController.getBookMarkChanged(object, "Y") : ItemMapController.getBookMarkChanged(object, "N");
                    mObjectList.set(position, sendObject);
                    notifyItemChanged(position + mHeaderCnt);
                }
            });
        }

        private void moveClassCuration() {

        }

        private void moveStoreCuration() {

        }
    }

}
