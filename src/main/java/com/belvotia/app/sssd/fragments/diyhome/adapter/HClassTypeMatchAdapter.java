/*
 * Binds a list of store items into two-column grid cards for a fragment: thumbnail, category and
 * location, title, bookmark heart, sold-out cover, coupon and delivery labels, price, view count
 * and rating. onBindViewHolder first clears a recycled holder's state through setInitUI. It then
 * sizes the card to half the screen width minus its side margins and fills the views from the
 * StoreItemInfo at that position. The click handlers in ViewHolder read the listeners, analytics
 * bundle, event name and current category set through the setters. They look items up in the same
 * list that setStoreItemList replaces, and a null list gives zero rows.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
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
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class HClassTypeMatchAdapter extends RecyclerView.Adapter {

    private OnItemClickListener mOnNextCategoryClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Called with the item and its position when the heart icon is tapped.
     */
    private OnCompleteListenerParam mOnCompleteListenerParam;
    private Context mContext;
    private Fragment mFragment;
    private LayoutInflater mInflater;
    private List<StoreItemInfo> mStoreItemInfo;
    private String mBottomText;
    private StoreCategoryInfo mStoreCategoryInfo;
    private int mCategoryIndex;
    /**
     * Half of the device width in pixels, computed once in the constructor; each card's width is
     * this value minus its left and right margins.
     */
    private int mDeviceWidth;
    /**
     * Extra analytics parameters sent with each item click; the same Bundle instance is written to
     * on click, so a category2 value added once stays in it for later clicks.
     */
    private Bundle mAnalyticsBundle;
    private String mEventName;
    /**
     * Category whose subCategoryId is added as category2 to the analytics bundle on an item click;
     * null skips that key.
     */
    private StoreCategoryInfo mCurrentStoreCategoryInfo;



    public HClassTypeMatchAdapter(Fragment fragment, List<StoreItemInfo> storeItemList) {

        // Without a fragment attached to an activity there is no context to inflate with, so
        // construction stops here and every field keeps its default null or zero.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        this.mFragment = fragment;
        this.mContext = fragment.getActivity();
        this.mInflater = LayoutInflater.from(mContext);
        this.mStoreItemInfo = storeItemList;
        // Example: a screen 1080 pixels wide gives 540 here.
        mDeviceWidth = DisplayHelper.getDeviceWidth(mFragment.getContext()) / 2;
    }

    public void setBottomContainer(String text, StoreCategoryInfo storeCategoryInfo, int index) {
        this.mBottomText = text;
        this.mStoreCategoryInfo = storeCategoryInfo;
        this.mCategoryIndex = index;

        // Stores the values and rebinds every visible row.
        notifyDataSetChanged();
    }

    public void setStoreCategoryInfos(StoreCategoryInfo[] storeCategoryName) {
    }



    public void setOnNextCategoryClickListener(OnItemClickListener listener) {
        this.mOnNextCategoryClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnBookMarkClickListener(OnCompleteListenerParam listener) {
        this.mOnCompleteListenerParam = listener;
    }

    public void setAnalyticsBundle(Bundle bundle) {
        mAnalyticsBundle = bundle;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_class_recyclerview, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder vh = (ViewHolder) holder;

        // Recycled holders keep labels and visibility from a previous item, so they are cleared
        // before anything new is bound.
        setInitUI(vh);
        // The cast requires the body container's params to be GridLayoutManager.LayoutParams; any
        // other type throws ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) vh.layoutBodyContainer.getLayoutParams();
        // Even positions form the left column, with the wide outer margin on the left, and odd
        // positions the right column, with it on the right, so the two cards sit 8 dp apart.
        if ((position % 2) == 0) {
            layoutParams.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
            layoutParams.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
        }else {
            layoutParams.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
            layoutParams.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
        }

        // Example: with mDeviceWidth 540 and a display density of 3, the margins are 45 and 12 px,
        // so the card is 540 - 57 = 483 px wide.
        layoutParams.width = mDeviceWidth - (layoutParams.leftMargin + layoutParams.rightMargin);

        // Margins are applied even when no list is set, but nothing else is bound then.
        if( mStoreItemInfo == null )
            return;

        // Groups thousands with commas, so 1234567 becomes 1,234,567; the pattern has no decimal
        // part.
        NumberFormat priceFormat = new DecimalFormat("#,###");
        StoreItemInfo item = mStoreItemInfo.get(position);
        // Every item uses the store layout: the class container and several optional rows start
        // hidden and are turned on below only when the item has data for them.
        vh.layoutItemClassContainer.setVisibility(View.GONE);
        vh.layoutItemStoreContainer.setVisibility(View.VISIBLE);
        vh.textViewSatisfaction.setVisibility(View.GONE);
        vh.textViewInstallmentInfo.setVisibility(View.GONE);
        vh.layoutItemRatingContainer.setVisibility(View.GONE);
        vh.textViewTotalSalePrice.setVisibility(View.GONE);
        vh.imageViewQuickLabel.setVisibility(View.GONE);
        vh.layoutTotalSalePriceContainer.setVisibility(View.GONE);

        GlideWrapper.LoadImage(mFragment.requireActivity(), item.thumbUrl, vh.imageViewItemThumnail);

        vh.textViewCategoryName.setText(item.categoryLabel);
        // A missing address shows empty text rather than a lone separator.
        vh.textViewLocation.setText((item.simpleAddress == null) ? "" : ("· " + item.simpleAddress));
        vh.textViewItemTitle.setText(item.title);

        // Only a bookMarked value of Y, in either case, shows the filled heart; null or any other
        // value shows the outline.
        if (item.bookMarked != null && item.bookMarked.equalsIgnoreCase("Y")) {
            vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        // Sold-out items get the cover image and the sold-out state text over the thumbnail.
        if (item.isSoldOut) {
            Const.visible(vh.imageViewCover, vh.textViewItemState);
            vh.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
        } else {
            Const.gone(vh.imageViewCover, vh.textViewItemState);
        }

        // Labels are added to this row below, so old ones are removed first to keep them from
        // piling up across binds.
        if (vh.layoutCouponLabel.getChildCount() != 0) {
            vh.layoutCouponLabel.removeAllViews();
        }

        if (item.couponLabelList != null && item.couponLabelList.size() > 0) {
            View tagView = ImageHelper.drawTagLabel(mFragment.getActivity(), item.couponLabelList);
            if (tagView != null)
                vh.layoutCouponLabel.addView(tagView);
        }

        // Counts the labels that may be in the coupon row: one per coupon entry, plus one if the
        // delivery label view was created. This count, not the child count, decides the row's
        // visibility.
        int deliveryTag = 0;
        if (item.couponLabelList != null) {
            deliveryTag = deliveryTag + item.couponLabelList.size();
        }

        // isDeliveryFeeFree is a nullable Boolean, so null is treated as false.
        if (item.isDeliveryFeeFree != null && item.isDeliveryFeeFree) {
            View deliveryView = ImageHelper.drawDeliveryLabel(mFragment.getActivity());
            if (deliveryView != null) {
                vh.layoutCouponLabel.addView(deliveryView);
                deliveryTag = deliveryTag + 1;
            }
        }

        if (item.saleLabel != null) {
            vh.textViewDiscountPercent.setText(item.saleLabel);
            vh.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            vh.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the row's space in the layout even when it has no
        // labels.
        if (deliveryTag > 0) {
            vh.layoutCouponLabel.setVisibility(View.VISIBLE);
        } else {
            vh.layoutCouponLabel.setVisibility(View.INVISIBLE);
        }

        // A tilde is appended to the currency suffix when price differs from lowestPrice; equal
        // prices get the plain suffix.
        String priceUnit = (item.price == item.lowestPrice) ? "원" : "원~";

        // Installment items hide the discount label and show a monthly price, plus the difference
        // from basePrice when the sale price is lower.
        if (item.isShowInstallment) {
            vh.textViewDiscountPercent.setVisibility(View.GONE);
            // Example: price 90000 and basePrice 100000 give -10000, which is shown formatted as
            // -10,000 with the currency suffix.
            int priceDifferent = item.price - item.basePrice;

            //판매가가 정상가보다 낮은 경우
            if (priceDifferent < 0) {
                if (priceDifferent != 0) {
                    vh.textViewTotalSalePrice.setText(priceFormat.format(priceDifferent) + "원");
                } else {
                    vh.textViewTotalSalePrice.setText(priceDifferent + "원");
                }
                vh.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                vh.layoutItemRatingContainer.setVisibility(View.GONE);
            } else {
                vh.textViewTotalSalePrice.setVisibility(View.GONE);
            }



            // A calculatePrice of zero means there is no monthly figure, so the lowest price is
            // shown instead.
            vh.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);
            if (item.calculatePrice != 0) {
                vh.textViewCurrentPrice.setText("월 " + priceFormat.format(item.calculatePrice) + priceUnit);
            } else {
                vh.textViewCurrentPrice.setText(priceFormat.format(item.lowestPrice) + priceUnit);
            }

            if (item.installment != 0) {
                // The installment term is shown in months, so 12 gives a 12-month note; the note
                // stays hidden when the term is zero.
                String format = String.format("(%d개월 할부)", item.installment);
                vh.textViewInstallmentInfo.setText(format);
                vh.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }

        } else {
            // Items without installment show only the lowest price with its suffix.
            vh.textViewCurrentPrice.setText(priceFormat.format(item.lowestPrice) + priceUnit);
        }

        //클래스 타입 내 타이틀 리스트 정리
        vh.layoutTagLabelContainer.setVisibility(View.GONE);
        // labelInfos are drawn as one tag view; an empty or null list leaves the container hidden.
        if (item.labelInfos != null && item.labelInfos.size() != 0) {
            vh.layoutTagLabelContainer.removeAllViews();
            View tagLabel = ImageHelper.drawTagLabel(mFragment.getActivity(), item.labelInfos);
            if (tagLabel != null) {
                vh.layoutTagLabelContainer.addView(tagLabel);
            }
            vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);
        } else {
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
        }


        //클래스 타입 내 누적조회수 관련 표시 Unit
        if (item.hitCount != null && item.hitCount > 0 && item.hitCount < 1000) {
            // Counts from 1 to 999 are shown as they are; 1000 or more is capped, so 1500 shows
            // the +999 text. A shown view count hides the tag label row drawn above, so the two
            // never appear together.
            vh.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
            vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
        } else if (item.hitCount != null && item.hitCount > 999) {
            vh.textViewClassTakeLook.setText("+999명 구경중");
            vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            // Null or non-positive counts show nothing and leave the tag row as it was set above.
            vh.textViewClassTakeLook.setVisibility(View.GONE);
        }

        // For installment items this overrides the rating row, and the installment note is shown
        // only for a nonzero term.
        if (item.isShowInstallment) {
            vh.layoutItemRatingContainer.setVisibility(View.GONE);
            vh.textViewInstallmentInfo.setVisibility(item.installment != 0 ? View.VISIBLE : View.GONE);
            vh.textViewDiscountPercent.setVisibility(View.GONE);

        } else if (item.rate != 0) {
            // Rating and reply count appear together, so rate 4.0 with 12 replies gives 4(12),
            // because the pattern drops a zero decimal.
            vh.layoutItemRatingContainer.setVisibility(View.VISIBLE);
            vh.textViewInstallmentInfo.setVisibility(View.GONE);

            DecimalFormat rateFormat = new DecimalFormat("#.#");
            vh.textViewRatingTotal.setText(rateFormat.format(item.rate) + "(" + item.replyCount + ")");
        } else {
            vh.textViewInstallmentInfo.setVisibility(View.GONE);
            vh.layoutItemRatingContainer.setVisibility(View.GONE);
        }

        // Whenever the rating row ends up gone, which includes every installment item and every
        // item with a rate of zero, the store container made visible above is hidden again.
        if(vh.layoutItemRatingContainer.getVisibility() == View.GONE)
            vh.layoutItemStoreContainer.setVisibility(View.GONE);

    }

    /**
     * Resets the views a bind may leave shown or filled for a previous item: tag and coupon labels
     * are removed, and the badge, sold-out, discount and view-count views are hidden.
     */
    private void setInitUI(ViewHolder vh) {

        if (vh.layoutTagLabelContainer.getChildCount() > 0) {
            vh.layoutTagLabelContainer.removeAllViews();
        }

        Const.gone(vh.imageViewCover, vh.textViewItemState);
        Const.gone(vh.textViewDiscountPercent);
        vh.textViewClassTakeLook.setVisibility(View.GONE);
        vh.textViewAdBadege.setVisibility(View.GONE);
        if (vh.layoutCouponLabel.getChildCount() != 0) {
            vh.layoutCouponLabel.removeAllViews();
        }
        vh.layoutTagLabelContainer.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mStoreItemInfo == null )
            return 0;

        return mStoreItemInfo.size();
    }
    public void setStoreItemList( List<StoreItemInfo> storeItemList) {
        this.mStoreItemInfo =  storeItemList;
        // Replaces the list that both binding and the click handlers read, then rebinds all rows.
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's views once per holder and wires the item and heart clicks to the
     * adapter's current listeners and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout layoutBodyContainer;
        RoundedImageView imageViewItemThumnail;
        ImageView imageViewHart;
        TextView textViewAdBadege;
        private LinearLayout layoutItemontainer;
        ImageView imageViewTop30Badge;
        TextView textViewCategoryName;
        TextView textViewLocation;
        TextView textViewItemTitle;
        TextView textViewSatisfaction;
        TextView textViewCurrentPrice;
        TextView textViewInstallmentInfo;
        private TextView textViewClassTakeLook;
        TextView textViewDiscountPercent;
        TextView textViewTotalSalePrice;
        LinearLayout layoutTagLabelContainer;
        FlowLayout layoutCouponLabel;
        RoundedImageView imageViewCover;
        TextView textViewItemState;
        private RecyclerView recyclerViewTest;
        LinearLayout layoutItemRatingContainer;
        TextView textViewRatingTotal;
        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        private LinearLayout layoutLikeContainer;
        private LinearLayout layoutTotalSalePriceContainer;
        private ImageView imageViewQuickLabel;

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
            layoutTotalSalePriceContainer = itemView.findViewById(R.id.layoutTotalSalePriceContainer);

            // 전체 상품 클릭
            itemView.setOnClickListener(v -> {
                // Clicks that arrive while the row is being removed or rebound have no position
                // and are ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(pos);
                }

                // Analytics are sent only when a bundle was set, after the item listener has run,
                // under the event name set through setEventName.
                if (mAnalyticsBundle != null) {
                    Bundle tag = mAnalyticsBundle;
                    if (mCurrentStoreCategoryInfo != null)
                        tag.putString("category2", String.valueOf(mCurrentStoreCategoryInfo.subCategoryId));

                    // Looks the item up by the clicked position in the current list.
                    StoreItemInfo itemInfo = mStoreItemInfo.get(pos);
                    Analytics.send(mFragment.getContext(), itemInfo, tag, mEventName);
                }
            });

            imageViewHart = itemView.findViewById(R.id.imageViewHart);
            // This handler does not change the heart icon itself; it only passes the item and its
            // adapter position to the bookmark listener.
            imageViewHart.setOnClickListener(v -> {
                if (mOnCompleteListenerParam != null) {
                    mOnCompleteListenerParam.onComplete(mStoreItemInfo.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }

    }

    public void setCurrentCategory(StoreCategoryInfo storeCategoryInfo) {
        // Read at click time, so a change takes effect on the next item click without a rebind.
        mCurrentStoreCategoryInfo = storeCategoryInfo;
    }

    /**
     * Recolors a badge background when it is a ShapeDrawable, GradientDrawable or ColorDrawable
     * and leaves any other background unchanged; Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse.
     */
    private void setBadgeColor(TextView textView, String colorCodeString) {

        Drawable background = textView.getBackground();

        if (background instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(Color.parseColor(colorCodeString));
        } else if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Color.parseColor(colorCodeString));
        } else if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(Color.parseColor(colorCodeString));
        }
    }
}
