/*
 * Shows a list of ClassInfo records as fixed-size cards, 156 by 300 dp, and sends card and heart
 * taps back to the app. The constructor keeps the fragment and the caller's list, and builds an
 * inflater and a RequestCommon from the fragment. Each bind first resets the recycled holder in
 * setInitUI, then fills it in setClassInfo. A card tap logs an analytics event when
 * updateRecommendItem has supplied a category, then opens the class detail. Both the detail screen
 * and the heart button report bookmark changes, which are written to mClassList and to
 * Const.sClassRecommendList at the same index, so the two lists must stay aligned by position.
 */
package com.belvotia.app.sssd.adapter.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class YourRecommendAdapter extends RecyclerView.Adapter {
    /**
     * Groups thousands with commas, so 1234567 is shown as "1,234,567"; it formats lowestPrice in
     * setClassInfo.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    private Fragment mFragment;
    private LayoutInflater mInflater;

    /**
     * Holds the caller's list by reference, not a copy; the bookmark callbacks change its elements
     * in place, and the caller sees those changes.
     */
    private ArrayList<ClassInfo> mClassList;
    private RequestCommon mRequestCommon;
    /**
     * Called only after a bookmark toggled with the heart button; a bookmark change reported by
     * the detail screen does not reach it.
     */
    private OnCompleteListenerParam mOnBookmarkChangeListener;
    private boolean                 mbIsAnim;
    /**
     * Supplies the category and classIdx for the click analytics event; while it is null, or its
     * category is null, card taps send no event.
     */
    private ClassRecommendItem mClassRecommendItem;

    /**
     * Must be called while the fragment is attached, because the inflater and RequestCommon are
     * built from its context and activity at this point.
     */
    public YourRecommendAdapter(Fragment fragment, ArrayList<ClassInfo> arrTemp) {
        mFragment = fragment;
        mClassList = arrTemp;
        mInflater = LayoutInflater.from(mFragment.getContext());
        mRequestCommon = new RequestCommon(mFragment.getActivity());
    }

    /**
     * Swaps the backing list and rebinds every row; a null list is allowed and makes getItemCount
     * return 0.
     */
    public void updateData(ArrayList<ClassInfo> arrTemp) {
        mClassList = arrTemp;
        notifyDataSetChanged();
    }

    /**
     * Same as the one-argument form, but also stores the isAnim flag in mbIsAnim before the rows
     * are rebound.
     */
    public void updateData(ArrayList<ClassInfo> arrTemp, boolean isAnim) {
        mClassList = arrTemp;
        this.mbIsAnim = isAnim;
        notifyDataSetChanged();
    }

    /**
     * The listener receives the new bookmark state and the idx that the heart-button request
     * reports.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam onBookmarkChangeListener) {
        mOnBookmarkChangeListener = onBookmarkChangeListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView can attach the row itself; the parent is
        // still passed so the root gets layout params.
        View v = mInflater.inflate(R.layout.adapter_type_your_recommend_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;

        // The cast assumes layoutBodyContainer is the root of the item layout, because only the
        // root view is given RecyclerView.LayoutParams.
        final RecyclerView.LayoutParams recyclerViewParam = (RecyclerView.LayoutParams) viewHolder.layoutBodyContainer.getLayoutParams();
        // Sizes and margins are set again on every bind because holders are recycled; for example,
        // 156 dp becomes 312 px at a density of 2.
        recyclerViewParam.width = DisplayHelper.pxFromDp(mFragment.getContext(), 156);
        recyclerViewParam.height = DisplayHelper.pxFromDp(mFragment.getContext(), 300);
        recyclerViewParam.bottomMargin = DisplayHelper.pxFromDp(mFragment.getContext(), 30);
        recyclerViewParam.topMargin = DisplayHelper.pxFromDp(mFragment.getContext(), 15);
        // Only the first card gets a 15 dp left margin; the else branch must reset it to 0, or a
        // holder recycled from position 0 would keep that margin at another position.
        if ( position == 0) {
            recyclerViewParam.leftMargin = DisplayHelper.pxFromDp(mFragment.getContext(), 15);
        } else {
            recyclerViewParam.leftMargin = 0;
        }

        ClassInfo classInfo = mClassList.get(position);

        // The reset must run before the fill so that a recycled holder shows no labels, badges or
        // overlays left over from its previous item.
        setInitUI(viewHolder);
        setClassInfo(viewHolder, classInfo);
    }

    /**
     * Empties the tag container and the text fields, and hides the badges, overlays and section
     * containers, so setClassInfo only has to switch on what the new item needs.
     */
    private void setInitUI(ViewHolder viewHolder) {
        if(viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
            viewHolder.layoutTagLabelContainer.removeAllViews();
        }
        viewHolder.textViewCategoryName.setText("");
        viewHolder.textViewLocation.setText("");
        viewHolder.textViewItemTitle.setText("");
        viewHolder.textViewSatisfaction.setText("");
        viewHolder.layoutItemClassContainer.setVisibility(View.GONE);
        viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
        viewHolder.textViewAdBadege.setVisibility(View.GONE);

        Const.gone(viewHolder.imageViewCover, viewHolder.textViewItemState);
        Const.gone(viewHolder.textViewDiscountPercent);
        viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
        viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
    }

    /**
     * A null item returns at once and leaves the card as setInitUI left it. The whole fill runs
     * inside one try block, so an exception stops binding at that step without being reported.
     */
    private void setClassInfo(ViewHolder viewHolder, final ClassInfo classInfo) {

        if(classInfo == null) return;
        try {
            viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);
            viewHolder.layoutItemClassContainer.setVisibility(View.VISIBLE);
            viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
            viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
            viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);

            viewHolder.textViewTotalSalePrice.setVisibility(View.GONE);

            GlideWrapper.LoadImage(mFragment.getContext(), classInfo.thumbUrl, viewHolder.imageViewItemThumnail);

            // The match with "Y" ignores case; null or any other value shows the outline heart.
            if (classInfo.bookMarked != null && classInfo.bookMarked.equalsIgnoreCase("Y")) {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            } else {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }

                viewHolder.textViewCategoryName.setText(Const.getClassCourseName(mFragment.requireActivity(), classInfo.course, classInfo.totalMeetingCount));
                viewHolder.textViewItemTitle.setText(classInfo.title);
                viewHolder.textViewItemTitle.setMaxLines(1);

                // A non-null location gets a leading middle dot as a separator; a null location
                // leaves the field empty.
                viewHolder.textViewLocation.setText(classInfo.locDesc == null ? "" : "\u00B7 " +  classInfo.locDesc);

            // The coupon FlowLayout is not cleared by setInitUI, so it is emptied here before
            // labels for the new item are added.
            if (viewHolder.layoutCouponLabel.getChildCount() != 0) {
                viewHolder.layoutCouponLabel.removeAllViews();
            }
            // The coupon view is added only for a non-empty list and only when drawTagLabel
            // returns a view.
            if (classInfo.couponLabelList != null && classInfo.couponLabelList.size() > 0) {
                View view = ImageHelper.drawTagLabel(mFragment.getActivity(), classInfo.couponLabelList, 2);
                if(view != null) {
                    viewHolder.layoutCouponLabel.addView(view);
                }
            }

                viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
                if (classInfo.saleLabel != null) {
                    viewHolder.textViewDiscountPercent.setText(classInfo.saleLabel);
                    viewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                }
                // When Const.isNaProduct accepts the idx and priceInfo is present, that text is
                // shown as it is; otherwise lowestPrice is formatted and a unit suffix is added.
                if (Const.isNaProduct(classInfo.idx) && classInfo.priceInfo != null) {
                    viewHolder.textViewCurrentPrice.setText(classInfo.priceInfo);
                } else {
                    // The suffix with "~" marks a starting price. For example, price 30000 with
                    // lowestPrice 30000 gives "30,000" and the plain unit, while lowestPrice 25000
                    // gives "25,000" and the "~" unit.
                    String priceUnit = classInfo.price == classInfo.lowestPrice ? "원" : "원~";
                    viewHolder.textViewCurrentPrice.setText(formatter.format(classInfo.lowestPrice) + priceUnit);
                }

                // The tag container starts empty here, and the two label branches below can never
                // both run, so it ends up holding at most one label view.
                if(viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
                    viewHolder.layoutTagLabelContainer.removeAllViews();
                }
                // The quick-reserve icon shown here is hidden again if one of the branches below
                // adds a tag label.
                if (classInfo.isQuickReserve) {
                    viewHolder.imageViewQuickLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                }
                // Builds a single local LabelInfo with a fixed title and fixed colour codes, and
                // draws it in place of the item's own labels.
                if (classInfo.isOnlyssdc) {
                    List<LabelInfo> list = new ArrayList<>();
                    LabelInfo labelInfo = new LabelInfo();
                    labelInfo.title = "ONLY 샘플공방";

                    labelInfo.endColor = "#8094ff";
                    labelInfo.startColor = "#ff5862";
                    labelInfo.textColorCode = "#ffffff";
                    list.add(labelInfo);
                    View view = ImageHelper.drawTagLabel(mFragment.getActivity(), list);
                    if (view != null) {
                        viewHolder.layoutTagLabelContainer.addView(view);
                        viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    }
                }
                // The item's own labelInfos are drawn only when neither the quick-reserve flag nor
                // the isOnlyssdc flag is set.
                if (!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
                    View view = ImageHelper.drawTagLabel(mFragment.getActivity(), classInfo.labelInfos);
                    if (view != null) {
                        viewHolder.layoutTagLabelContainer.addView(view);
                        viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    }
                }
                // Sold out takes precedence over will-open; either one shows the cover overlay and
                // a state text taken from string resources.
                if (classInfo.isSoldOut) {
                    Const.visible(viewHolder.imageViewCover, viewHolder.textViewItemState);
                    viewHolder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
                } else if (classInfo.isWillOpen) {
                    Const.visible(viewHolder.imageViewCover, viewHolder.textViewItemState);
                    viewHolder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
                } else {
                    Const.gone(viewHolder.imageViewCover, viewHolder.textViewItemState);
                }
                if(classInfo.isAdClass) {
                    viewHolder.textViewAdBadege.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewAdBadege.setVisibility(View.GONE);
                }

            // The viewer-count step runs after the label steps. When it shows a count, it hides
            // the tag container even if a label was just added, so the count wins.
            viewHolder.textViewSatisfaction.setVisibility(View.GONE);
                // Counts from 1 to 999 are shown as the number. For example, 1000 or more is shown
                // as "+999", and 0 or null hides the text.
                if(classInfo.hitCount != null && classInfo.hitCount > 0 && classInfo.hitCount < 1000) {
                viewHolder.textViewClassTakeLook.setText(classInfo.hitCount + "명 구경중");
                viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                } else if(classInfo.hitCount != null && classInfo.hitCount > 999) {
                viewHolder.textViewClassTakeLook.setText("+999명 구경중");
                viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                } else {
                viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
                }
         } catch(Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mClassList == null ? 0 : mClassList.size();
    }

    /**
     * Only stores the item for later card taps; it does not rebind any row.
     */
    public void updateRecommendItem(ClassRecommendItem recommendList) {
        mClassRecommendItem = recommendList;
    }

    /**
     * An inner, non-static class, so its click handlers can use the adapter's list, fragment,
     * RequestCommon and listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout layoutBodyContainer;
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

        public ViewHolder(View v) {
            super(v);

            layoutBodyContainer = (FrameLayout) v.findViewById(R.id.layoutBodyContainer);
            textViewClassTakeLook = (TextView)v.findViewById(R.id.textViewClassTakeLook);
            imageViewItemThumnail = (RoundedImageView) v.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = (ImageView)v.findViewById(R.id.imageViewHart);
            textViewCategoryName = (TextView)v.findViewById(R.id.textViewCategoryName);
            textViewLocation = (TextView)v.findViewById(R.id.textViewLocation);
            textViewAdBadege = (TextView)v.findViewById(R.id.textViewAdBadege);
            textViewTotalSalePrice = (TextView)v.findViewById(R.id.textViewTotalSalePrice);
            textViewRatingTotal = (TextView)v.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = (LinearLayout)v.findViewById(R.id.layoutItemRatingContainer);
            textViewItemTitle = (TextView)v.findViewById(R.id.textViewItemTitle);
            textViewSatisfaction = (TextView)v.findViewById(R.id.textViewSatisfaction);

            layoutCouponLabel = (FlowLayout)v.findViewById(R.id.layoutCouponLabel);

            layoutItemClassContainer = (LinearLayout)v.findViewById(R.id.layoutItemClassContainer);
            imageViewTop30Badge = (ImageView)v.findViewById(R.id.imageViewTop30Badge);
            textViewDiscountPercent = (TextView)v.findViewById(R.id.textViewDiscountPercent);
            textViewCurrentPrice = (TextView)v.findViewById(R.id.textViewCurrentPrice);

            imageViewCover = (RoundedImageView)v.findViewById(R.id.imageViewCover);
            textViewItemState = (TextView)v.findViewById(R.id.textViewItemState);

            layoutTagLabelContainer = (LinearLayout)v.findViewById(R.id.layoutTagLabelContainer);
            layoutItemStoreContainer = (LinearLayout)v.findViewById(R.id.layoutItemStoreContainer);

            textViewInstallmentInfo = (TextView)v.findViewById(R.id.textViewInstallmentInfo);

            imageViewQuickLabel = (ImageView)v.findViewById(R.id.imageViewQuickLabel);

            // Each card sets its listeners once, when the holder is created; the handlers look up
            // the current row with getAdapterPosition when tapped, not at bind time.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int position = getAdapterPosition();
                    // NO_POSITION is returned while the row is being removed or a layout is
                    // pending; the tap is then ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    final ClassInfo classInfo = mClassList.get(position);
                    try {
                        // Analytics failures are only logged, so the detail screen below still
                        // opens.
                        if (mClassRecommendItem != null && mClassRecommendItem.category != null) {

                            Bundle bundle = new Bundle();
                            bundle.putString("category", mClassRecommendItem.category);
                            bundle.putString("item_category", "class");
                            bundle.putString("item_id", String.valueOf(mClassRecommendItem.classIdx));
                            bundle.putString("item_rec_id", String.valueOf(classInfo.idx));

                            Analytics.send(mFragment.getContext(), null, bundle, "list_recommend_item_click");
                        }
                    } catch (Exception e) {
                        LogUtil.LogD("Exception : " + e.toString());
                    }
                    // The detail screen opens whether or not analytics was sent. Its callback uses
                    // the position taken at tap time, and it relies on both lists still holding
                    // this item at that index.
                    SingleFragmentActivity.startClassDetail(mFragment.getContext(), classInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmark, String idx) {
                            try {
                                if (isBookmark) {
                                    // The flag is stored as "Y" or "N", the values that the bind
                                    // step reads back.
                                    mClassList.get(position).bookMarked = "Y";
                                } else {
                                    mClassList.get(position).bookMarked = "N";
                                }
                                // Copies the updated element into the shared static list at the
                                // same index, and then rebinds only this row so that the heart
                                // icon changes.
                                Const.sClassRecommendList.set(position, mClassList.get(position));
                                notifyItemChanged(position);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
            // The heart button has its own click listener, so a tap on it sends a bookmark request
            // and does not open the detail screen.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    // Passes the current item and the type code "C" to requestBookMark; the
                    // callback below then receives the resulting state and idx.
                    mRequestCommon.requestBookMark(mClassList.get(position), "C", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmark, String idx) {
                            try {
                                if (isBookmark) {
                                    mClassList.get(position).bookMarked = "Y";
                                } else {
                                    mClassList.get(position).bookMarked = "N";
                                }
                                // Keeps the shared static list in step with this adapter's list,
                                // as the detail-screen callback does.
                                Const.sClassRecommendList.set(position, mClassList.get(position));
                                notifyItemChanged(position);
                                // Unlike the detail-screen path, this one also passes the change
                                // to the listener set with setOnBookMarkClickListener, if one is
                                // set.
                                if (mOnBookmarkChangeListener != null) {
                                    mOnBookmarkChangeListener.onComplete(isBookmark, idx);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        }
    }
}
