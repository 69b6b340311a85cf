/*
 * Binds a list of either class items or store items into rows built from one shared row layout,
 * choosing per row which container and badges show. When both arrays are set, classInfos wins in
 * counting, binding and clicks, so store items appear only while classInfos is null. Because
 * holders are recycled, each binder resets the visibility of the views it uses and clears the
 * label containers before adding new tags. Taps on a row report to the analytics listener and open
 * a detail screen. That screen's bookmark callback writes "Y" or "N" back into the item and
 * rebinds the row; heart taps go to the separate bookmark listener.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class OtherClassRecyclerViewAdapter extends RecyclerView.Adapter<OtherClassRecyclerViewAdapter.OtherClassViewHolder> {

    private OtherClassViewHolder mOtherClassViewHolder;
    /**
     * Used for inflating rows, resolving resources, loading images and starting detail screens, so
     * it must stay attached to an activity while rows bind or are tapped.
     */
    Fragment fragment;
    /**
     * Only one of the two arrays is expected to drive the list; a non-null classInfos takes
     * precedence over storeItemInfos everywhere below.
     */
    ClassInfo[] classInfos;
    StoreItemInfo[] storeItemInfos;
    // when false, the class list is limited to 3 items
    boolean isShowAll = false;
    private OnCompleteListenerParam mOnItemClickListener;
    private OnCompleteListenerParam mOnAnalyticsClickListener;
    int courseColor;
    /**
     * Groups thousands and drops the fraction, so 12500 formats as "12,500" and -5000 as "-5,000".
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    /**
     * Calls getActivity() right away, so the fragment must already be attached when the adapter is
     * built.
     */
    public OtherClassRecyclerViewAdapter(Fragment fragment, ClassInfo[] classInfos, StoreItemInfo[] storeItemInfos, boolean isShowAll) {
        this.fragment = fragment;
        this.classInfos = classInfos;
        this.storeItemInfos = storeItemInfos;
        this.isShowAll = isShowAll;
        courseColor = ResourcesCompat.getColor(fragment.getActivity().getResources(), R.color.color_button1, null);
    }

    /**
     * The listener is stored as mOnItemClickListener and fires only from the heart icon, with the
     * tapped item and its adapter position.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the tapped item plus "C" for a class row or "S" for a store row, before the detail
     * screen opens.
     */
    public void setOnAnalyticsClickListener(OnCompleteListenerParam listener) {
        mOnAnalyticsClickListener = listener;
    }

    @NonNull
    @Override
    public OtherClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_class_list, viewGroup, false);
        mOtherClassViewHolder = new OtherClassViewHolder(view);
        return mOtherClassViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OtherClassViewHolder itemViewHolder, int index) {
        // getItemCount caps the class count at no more than classInfos.length, so index stays in
        // range for whichever array is chosen here.
        if (classInfos != null) {
            setClassInfo(itemViewHolder, classInfos[index]);
        } else if (storeItemInfos != null) {
            setStoreItemInfo(itemViewHolder, storeItemInfos[index]);
        }
    }

    /**
     * Store rows hide the class container, location and ad badge and show the store container
     * before filling price, labels and rating.
     */
    private void setStoreItemInfo(OtherClassViewHolder itemViewHolder, StoreItemInfo storeItemInfo) {
        itemViewHolder.layoutItemClassContainer.setVisibility(View.GONE);
        itemViewHolder.layoutItemStoreContainer.setVisibility(View.VISIBLE);
        itemViewHolder.imageViewClassCloseCover.setVisibility(View.INVISIBLE);
        itemViewHolder.textViewAdBadege.setVisibility(View.GONE);
        GlideWrapper.LoadImage(fragment, storeItemInfo.thumbUrl, itemViewHolder.imageViewClass);

        if (storeItemInfo.bookMarked != null && storeItemInfo.bookMarked.equalsIgnoreCase("Y")) {
            itemViewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            itemViewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }
        itemViewHolder.textViewLocation.setVisibility(View.GONE);
        itemViewHolder.textViewCategoryName.setText(storeItemInfo.categoryLabel);
        itemViewHolder.textViewItemTitle.setText(storeItemInfo.title);
        // The coupon FlowLayout is emptied first because a recycled holder may still carry tags
        // from a previous row.
        if (itemViewHolder.textViewCouponLabel != null && itemViewHolder.textViewCouponLabel.getChildCount() != 0) {
            itemViewHolder.textViewCouponLabel.removeAllViews();
        }
        if (storeItemInfo.couponLabelList != null && storeItemInfo.couponLabelList.size() > 0) {
            View drawTagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), storeItemInfo.couponLabelList);
            if (drawTagLabel != null) {
                itemViewHolder.textViewCouponLabel.addView(drawTagLabel);
            }
        }

        if (storeItemInfo.earlyBirdLabel != null && storeItemInfo.earlyBirdLabel.size() > 0) {
            View drawTagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), storeItemInfo.earlyBirdLabel);
            if (drawTagLabel != null) {
                itemViewHolder.textViewCouponLabel.addView(drawTagLabel);
            }
        }

        // Counts label entries, not drawn views. For 2 coupon labels, 1 early-bird label and free
        // delivery, count ends at 4 and the container shows. If drawTagLabel returns null for
        // non-empty lists, count can still be positive.
        int count = (storeItemInfo.couponLabelList != null ? storeItemInfo.couponLabelList.size() : 0) + (storeItemInfo.earlyBirdLabel != null ? storeItemInfo.earlyBirdLabel.size() : 0);
        if (storeItemInfo.isDeliveryFeeFree != null && storeItemInfo.isDeliveryFeeFree) {
            View drawTagLabel = ImageHelper.drawDeliveryLabel(fragment.getActivity());
            if (drawTagLabel != null) {
                ++count;
                itemViewHolder.textViewCouponLabel.addView(drawTagLabel);
            }
        }
        if(count > 0){
            itemViewHolder.textViewCouponLabel.setVisibility(View.VISIBLE);
        }else {
           itemViewHolder.textViewCouponLabel.setVisibility(View.GONE);
        }
        // The plain suffix is used when price equals lowestPrice; otherwise the suffix gets a
        // trailing "~" to mark a starting price.
        String priceText = "";
        if (storeItemInfo.price == storeItemInfo.lowestPrice) {
            priceText = "원";
        } else {
            priceText = "원~";
        }
        // Reset on every bind so a recycled holder does not keep installment text from an earlier
        // installment row.
        itemViewHolder.textViewInstallmentInfo.setVisibility(View.GONE);
        // Installment rows replace the discount badge with a total-discount line and may show a
        // monthly price. They also skip the rating block below.
        if (storeItemInfo.isShowInstallment) {
            itemViewHolder.textViewDiscountPercent.setVisibility(View.GONE);
            // A price below basePrice gives a negative amount. With price 45000 and basePrice
            // 50000, salePrice is -5000, shown as "-5,000" in the total line, and the rating
            // container is hidden.
            int salePrice = storeItemInfo.price - storeItemInfo.basePrice;
            if (salePrice < 0) {
                if (salePrice < 0.00 && salePrice != 0) {
                    itemViewHolder.textViewTotalSalePrice.setText("총 할인액 " + formatter.format(salePrice) + "원");
                } else {
                    itemViewHolder.textViewTotalSalePrice.setText("총 할인액 " + salePrice + "원");
                }
                itemViewHolder.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                itemViewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
            } else {
                itemViewHolder.textViewTotalSalePrice.setVisibility(View.GONE);
            }

            // A non-zero calculatePrice is shown as a monthly amount; with zero it falls back to
            // lowestPrice like a non-installment row.
            if (storeItemInfo.calculatePrice != 0) {
                itemViewHolder.textViewCurrentPrice.setText("월 " + formatter.format(storeItemInfo.calculatePrice) + priceText);
            } else {
                itemViewHolder.textViewCurrentPrice.setText(formatter.format(storeItemInfo.lowestPrice) + priceText);
            }
            // With installment 12 the text reads "(12개월 할부)"; at zero the view stays hidden from
            // the earlier reset.
            if (storeItemInfo.installment != 0) {
                itemViewHolder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", storeItemInfo.installment));
                itemViewHolder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }
        } else {
            itemViewHolder.textViewTotalSalePrice.setVisibility(View.GONE);
            itemViewHolder.textViewCurrentPrice.setText(formatter.format(storeItemInfo.lowestPrice) + priceText);
        }

        // Whatever this block sets, an installment row ends with the discount badge hidden,
        // because the rating block below hides it again.
        if (storeItemInfo.saleLabel != null) {
            itemViewHolder.textViewDiscountPercent.setText(storeItemInfo.saleLabel);
            itemViewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
            if (storeItemInfo.isShowInstallment) {
                itemViewHolder.textViewDiscountPercent.setVisibility(View.GONE);
            } else {
                itemViewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
            }
        } else {
            itemViewHolder.textViewDiscountPercent.setVisibility(View.GONE);
        }
        if (storeItemInfo.isSoldOut) {
            itemViewHolder.imageViewClassCloseCover.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.imageViewClassCloseCover.setVisibility(View.GONE);
        }
        // A rate of 4.0 with 12 replies shows as "4(12)"; a zero rate hides the rating container.
        if (storeItemInfo.isShowInstallment) {
            itemViewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
            itemViewHolder.textViewDiscountPercent.setVisibility(View.GONE);
        } else {
            if (storeItemInfo.rate != 0) {
                itemViewHolder.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("#.#");
                itemViewHolder.textViewRatingTotal.setText(df.format(storeItemInfo.rate) + "(" + storeItemInfo.replyCount + ")");
            } else {
                itemViewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
            }
        }

        // The store container is left visible only when the rating row is showing, so rows without
        // a rating lose the whole store block.
        if (itemViewHolder.layoutItemRatingContainer.getVisibility() == View.GONE) {
            itemViewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Class rows show the class container and location, hide the store container and default the
     * close cover to gone before the state checks set it.
     */
    private void setClassInfo(OtherClassViewHolder itemViewHolder, ClassInfo classInfo) {
        itemViewHolder.layoutItemClassContainer.setVisibility(View.VISIBLE);
        itemViewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
        itemViewHolder.textViewLocation.setVisibility(View.VISIBLE);
        // The category text is derived from the course value and the total meeting count, resolved
        // against the fragment's activity.
        itemViewHolder.textViewCategoryName.setText(Const.getClassCourseName(fragment.requireActivity(), classInfo.course, classInfo.totalMeetingCount));
        // A null locDesc clears the text; otherwise the location gets a "· " prefix so it reads as
        // a continuation of the category.
        itemViewHolder.textViewLocation.setText(classInfo.locDesc == null ? "" : "· " + classInfo.locDesc);
        itemViewHolder.textViewItemTitle.setText(classInfo.title);
        GlideWrapper.LoadImage(fragment, classInfo.thumbUrl, itemViewHolder.imageViewClass);

        if (classInfo.bookMarked != null && classInfo.bookMarked.equalsIgnoreCase("Y")) {
            itemViewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            itemViewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }


        itemViewHolder.imageViewClassCloseCover.setVisibility(View.GONE);

        // Cleared before adding, as with the store rows, so recycled holders do not accumulate
        // coupon tags.
        if (itemViewHolder.textViewCouponLabel.getChildCount() != 0) {
            itemViewHolder.textViewCouponLabel.removeAllViews();
        }
        if (classInfo.couponLabelList != null && classInfo.couponLabelList.size() > 0) {
            View drawTagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), classInfo.couponLabelList);
            if (drawTagLabel != null) {
                itemViewHolder.textViewCouponLabel.addView(drawTagLabel);
            }
        }

        // Shown by default and hidden further down when satisfaction is null, so the badge tracks
        // whether a satisfaction value exists.
        itemViewHolder.imageViewTop30Badge.setVisibility(View.VISIBLE);
        if (classInfo.saleLabel != null) {
            itemViewHolder.textViewDiscountPercent.setText(classInfo.saleLabel);
            itemViewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.textViewDiscountPercent.setVisibility(View.GONE);
        }
        String priceText = "";
        // Same rule as store rows: the plain suffix when price equals lowestPrice, else the suffix
        // with "~".
        if (classInfo.price == classInfo.lowestPrice) {
            priceText = "원";
        } else {
            priceText = "원~";
        }
        itemViewHolder.textViewCurrentPrice.setText(formatter.format(classInfo.lowestPrice) + priceText);
        // The label container is emptied before at most one label view is added below.
        if (itemViewHolder.textViewLabel.getChildCount() > 0) {
            itemViewHolder.textViewLabel.removeAllViews();
        }
        // The quick icon shows for quick-reserve classes unless the exclusive label below is
        // drawn, which hides it.
        if (classInfo.isQuickReserve) {
            itemViewHolder.imageViewQuickLabel.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.imageViewQuickLabel.setVisibility(View.GONE);
        }
        // Exclusive classes get one locally built label with a fixed title, a two-color gradient
        // and white text instead of the server labels.
        if (classInfo.isOnlyssdc) {
            List<LabelInfo> labels = new ArrayList<>();
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.title = "ONLY 공예나라";
            labelInfo.endColor = "#8094ff";
            labelInfo.startColor = "#ff5862";
            labelInfo.textColorCode = "#ffffff";
            labels.add(labelInfo);
            View drawTagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), labels);
            if (drawTagLabel != null) {
                itemViewHolder.textViewLabel.addView(drawTagLabel);
                itemViewHolder.textViewLabel.setVisibility(View.VISIBLE);
                itemViewHolder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }
        // Only classes that are neither quick-reserve nor exclusive draw their server-supplied
        // labelInfos. A quick-reserve class that is not exclusive therefore shows only the quick
        // icon.
        if (!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
            View drawTagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), classInfo.labelInfos);
            if (drawTagLabel != null) {
                itemViewHolder.textViewLabel.addView(drawTagLabel);
                itemViewHolder.textViewLabel.setVisibility(View.VISIBLE);
                itemViewHolder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        int classState = classInfo.classState;
        // The cover follows a fixed precedence: sold out, then will open, then classState 1. Only
        // the first two set a state text; classState 1 clears it.
        if (classInfo.isSoldOut) {
            Const.visible(itemViewHolder.imageViewClassCloseCover);
            itemViewHolder.textViewClassState.setText(fragment.requireContext().getResources().getString(R.string.sold_out));
        } else if (classInfo.isWillOpen) {
            Const.visible(itemViewHolder.imageViewClassCloseCover);
            itemViewHolder.textViewClassState.setText(fragment.requireContext().getResources().getString(R.string.will_open));
        } else if (classState == 1) {
            Const.visible(itemViewHolder.imageViewClassCloseCover);
            itemViewHolder.textViewClassState.setText("");
        } else {
            Const.gone(itemViewHolder.imageViewClassCloseCover);
        }

        // Store rows always hide this badge, so it can only appear on class rows.
        if (classInfo.isAdClass) {
            itemViewHolder.textViewAdBadege.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.textViewAdBadege.setVisibility(View.GONE);
        }

        if (classInfo.satisfaction != null) {
            // A satisfaction of 95 with 20 replies reads "95% 만족(20)".
            itemViewHolder.textViewSatisfaction.setText(classInfo.satisfaction + "% 만족" + "(" + classInfo.replyCount + ")");
            itemViewHolder.textViewSatisfaction.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.imageViewTop30Badge.setVisibility(View.GONE);
            itemViewHolder.textViewSatisfaction.setVisibility(View.GONE);
        }

        // The class container stays visible only when the author is premium or a satisfaction
        // value exists.
        if (!(classInfo.isPremiumAuthor) && classInfo.satisfaction == null) {
            itemViewHolder.layoutItemClassContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the array and rebinds every row; the item count still honours isShowAll.
     */
    public void setClassInfos(ClassInfo[] list) {
        classInfos = list;
        notifyDataSetChanged();

    }

    /**
     * Rebinds every row, but the new store items display only while classInfos is null.
     */
    public void setStoreInfos(StoreItemInfo[] list) {
        storeItemInfos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // When not showing all, the class list is capped, so 5 classes give 3 rows and 2 classes
        // give 2. Store lists are never capped.
        if (classInfos != null) {
            if (isShowAll) {
                return classInfos.length;
            } else {
                if (classInfos.length > 3) {
                    return 3;
                } else {
                    return classInfos.length;
                }
            }
        } else if (storeItemInfos != null) {
            return storeItemInfos.length;
        }
        return 0;
    }


    /**
     * An inner class so its click handlers can read the adapter's arrays, listeners and fragment
     * directly.
     */
    class OtherClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewCategoryName, textViewItemTitle, textViewLocation, textViewTotalSalePrice, textViewCurrentPrice, textViewDiscountPercent, textViewRatingTotal, textViewClassState, textViewSatisfaction,textViewAdBadege;
        TextView textViewInstallmentInfo;
        ImageView imageViewHart, imageViewTop30Badge,imageViewQuickLabel;
        RelativeLayout imageViewClassCloseCover;
        RoundedImageView imageViewClass;
        LinearLayout layoutItemRatingContainer, textViewLabel,layoutItemClassContainer,layoutItemStoreContainer;
        FlowLayout textViewCouponLabel;

        /**
         * Looks up every row view once, then routes a tap on the row to onClick and a tap on the
         * heart to the bookmark listener.
         */
        public OtherClassViewHolder(View view) {
            super(view);
            textViewCategoryName = (TextView) view.findViewById(R.id.textViewCategoryName);
            textViewItemTitle = (TextView) view.findViewById(R.id.textViewItemTitle);
            textViewLocation = (TextView) view.findViewById(R.id.textViewLocation);
            textViewTotalSalePrice = (TextView) view.findViewById(R.id.textViewTotalSalePrice);
            textViewCouponLabel = (FlowLayout) view.findViewById(R.id.textViewCouponLabel);
            imageViewClass = (RoundedImageView) view.findViewById(R.id.imageViewClass);
            imageViewClassCloseCover = (RelativeLayout) view.findViewById(R.id.imageViewClassCloseCover);
            textViewClassState = (TextView) view.findViewById(R.id.textViewClassState);
            textViewInstallmentInfo = (TextView) view.findViewById(R.id.textViewInstallmentInfo);
            textViewSatisfaction = (TextView) view.findViewById(R.id.textViewSatisfaction);
            textViewCurrentPrice = (TextView) view.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = (TextView) view.findViewById(R.id.textViewDiscountPercent);
            textViewLabel = (LinearLayout) view.findViewById(R.id.textViewLabel);
            imageViewHart = (ImageView) view.findViewById(R.id.imageViewHart);
            layoutItemClassContainer = (LinearLayout) view.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = (LinearLayout) view.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = (ImageView) view.findViewById(R.id.imageViewTop30Badge);
            textViewAdBadege = (TextView) view.findViewById(R.id.textViewAdBadege);
            layoutItemRatingContainer = (LinearLayout) view.findViewById(R.id.layoutItemRatingContainer);
            textViewRatingTotal = (TextView) view.findViewById(R.id.textViewRatingTotal);
            imageViewQuickLabel = (ImageView) view.findViewById(R.id.imageViewQuickLabel);
            view.setOnClickListener(this);
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The same precedence as binding applies: the class item is reported
                        // whenever classInfos is non-null.
                        if (classInfos != null) {
                            mOnItemClickListener.onComplete(classInfos[OtherClassViewHolder.this.getAdapterPosition()], OtherClassViewHolder.this.getAdapterPosition());
                        } else if (storeItemInfos != null) {
                            mOnItemClickListener.onComplete(storeItemInfos[OtherClassViewHolder.this.getAdapterPosition()], OtherClassViewHolder.this.getAdapterPosition());
                        }
                    }
                }
            });

        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the row is being removed or the adapter is changing.
            // Bailing out avoids indexing the arrays with -1.
            final int index = OtherClassViewHolder.this.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (classInfos != null) {
                ClassInfo classInfo = classInfos[index];
                if(mOnAnalyticsClickListener != null){
                    mOnAnalyticsClickListener.onComplete(classInfo,"C");
                }
                // The final index is captured so the bookmark callback can update the same row
                // when the detail screen reports a change.
                SingleFragmentActivity.startClassDetail(fragment.getActivity(), classInfo.idx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isCheck, String idx) {
                        if (isCheck) {
                            // "Y" or "N" matches the equalsIgnoreCase("Y") test in the binder, so
                            // the rebind shows the pink or outline heart.
                            classInfos[index].bookMarked = "Y";
                        } else {
                            classInfos[index].bookMarked = "N";
                        }
                        // Rebinding only this row refreshes the heart without redrawing the rest
                        // of the list.
                        notifyItemChanged(index);
                    }
                });
            } else if (storeItemInfos != null) {
                StoreItemInfo classInfo = storeItemInfos[index];
                if(mOnAnalyticsClickListener != null){
                    mOnAnalyticsClickListener.onComplete(classInfo,"S");
                }
                // Store rows follow the same flow as class rows, opening the store detail screen
                // and writing the bookmark flag back into storeItemInfos.
                SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), classInfo.idx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isCheck, String idx) {
                        if (isCheck) {
                            storeItemInfos[index].bookMarked = "Y";
                        } else {
                            storeItemInfos[index].bookMarked = "N";
                        }
                        notifyItemChanged(index);
                    }
                });
            }

        }
    }
}
