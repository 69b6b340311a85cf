/*
 * Binds home-screen curation cards in a RecyclerView from one of two arrays: class listings or
 * store items. Binding checks the class array first and falls back to the store array, while
 * getItemCount checks the store array first and applies setMaxCount only to it. Each bind resets
 * shared views through setInitUI, then fills the thumbnail, bookmark heart, title, price, coupon
 * and tag labels, sold-out cover and viewer count from the item's flags. The ViewHolder's click
 * handlers read the same arrays by adapter position: the heart hands the item to the bookmark
 * listener, and a card tap opens a detail screen, writes bookmark changes back into the array and
 * sends analytics events. Setters store listeners and analytics context that later binds and taps
 * read.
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

public class HomeCurationAdapter extends RecyclerView.Adapter  {

    /**
     * Set only by the four-argument constructor; the three-argument constructor leaves it false.
     */
    private boolean mbIsLarge = false;
    /**
     * Groups thousands with commas, so 25000 prints as "25,000" and -10000 as "-10,000"; it is
     * shared by every bind of this adapter.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    private Fragment fragment;
    /**
     * Read by position in onBindViewHolder and in the ViewHolder click handlers, which also write
     * bookMarked back into its entries.
     */
    private ClassInfo[] classList;
    /**
     * Used for binding only while classList is null; click handlers index it by adapter position
     * just like classList.
     */
    private StoreItemInfo[] storeItemInfos;

    private int leftMargin;

    /**북마크 상태변경 리스너**/
    private OnCompleteListenerParam mOnCompleteListenerParam;
    /**
     * Receives the tapped item with "C" for a class entry or "S" for a store entry, before the
     * detail screen opens.
     */
    private OnCompleteListenerParam mOnAnalyticsClickListener;
    /**
     * Used only when mAnalyticsBundle is null: it is put under the "category" key of a new Bundle
     * for each tap.
     */
    private String mAnalyticsCategoryName;
    /**
     * When set, this one Bundle is sent on every card tap and mAnalyticsCategoryName is ignored.
     */
    private Bundle mAnalyticsBundle;
    /**
     * Passed as the event name to Analytics.send, whichever bundle is chosen.
     */
    private String mEventName;

    /**
     * -1 means no cap; getItemCount applies the cap to the store array only.
     */
    private int mMaxCount = -1;

    /**
     * 카테고리에 표시될 상품의 최대 수 지정
     */
    public void setMaxCount(int count){
        // For example, with 10 store items a count of 6 shows 6 rows, and -1 restores all 10;
        // nothing is refreshed here, so the next layout pass picks it up.
        mMaxCount = count;
    }

    /**
     * When true, each bind still clears the coupon row's children but leaves that row's visibility
     * as it was.
     */
    private boolean mbIsCouponHide = false;
    /**
     * Set by setFirebaseContentType; on a card tap it becomes the section event key, together with
     * the tapped item's idx.
     */
    private String mId;

    /**
     * Keeps the arrays as given, so bookmark updates from the click handlers land in the caller's
     * arrays; the fragment supplies the inflater, resources and detail-screen context.
     */
    public HomeCurationAdapter(Fragment fragment, ClassInfo[] classList, StoreItemInfo[] storeItemInfos){
        this.fragment = fragment;
        this.classList = classList;
        this.storeItemInfos = storeItemInfos;
    }

    /**
     * Same as the three-argument constructor, plus the large flag.
     */
    public HomeCurationAdapter(Fragment fragment, ClassInfo[] classList, StoreItemInfo[] storeItemInfos, boolean isLarge){
        this.fragment = fragment;
        this.classList = classList;
        this.storeItemInfos = storeItemInfos;
        mbIsLarge = isLarge;
    }

    /**
     * Called on each card tap before the detail screen is started.
     */
    public void setOnAnalyticsClickListener(OnCompleteListenerParam listener){
        mOnAnalyticsClickListener = listener;
    }

    public void setAnalyticsCategoryName(String categoryName){
        mAnalyticsCategoryName = categoryName;
    }

    public void setAnalyticsBundle(Bundle bundle){
        mAnalyticsBundle = bundle;
    }

    public void setEventName(String eventName){
        mEventName = eventName;
    }

    /**
     * Replaces the class array and rebinds every row; since binding checks classList first, a
     * non-null array here takes over binding from the store array.
     */
    public void setClassList(ClassInfo[] packets){
        classList = packets;
        notifyDataSetChanged();
    }

    /**
     * Binding uses this array only while classList is null.
     */
    public void setStoreList(StoreItemInfo[] packets){
        storeItemInfos = packets;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh rows, so it only affects rows bound after the call.
     */
    public void setCouponSaleHide(boolean isHide){
        mbIsCouponHide = isHide;
    }

    /**
     * The listener gets the tapped ClassInfo or StoreItemInfo and its adapter position when the
     * heart is tapped.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam listener){
        mOnCompleteListenerParam = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself; attaching here as well would add
        // the view to its parent twice.
        View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.adapter_home_curation_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever returns this adapter's ViewHolder, so the cast holds.
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Holders are recycled, so views that only some items set are reset before the branches
        // below fill them again.
        setInitUI(viewHolder);

        // When classList is non-null the store array is not read here at all.
        if (classList != null) {
            final ClassInfo info = classList[position];
            // A null entry leaves the row with only what setInitUI reset.
            if (info != null) {

                // Counts coupon views actually added, so the coupon row is shown only when at
                // least one was drawn.
                int nLabelCount = 0;

                viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);

                viewHolder.layoutItemClassContainer.setVisibility(View.GONE);
                viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);

                //리뷰 없음
                viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);
                viewHolder.textViewTotalSalePrice.setVisibility(View.GONE);

                // Loads the class thumbnail into the rounded image view through the app's image
                // wrapper.
                GlideWrapper.LoadImage(fragment.getContext(),info.thumbUrl, viewHolder.imageViewItemThumnail);

                // Matches "Y" in any case; null or any other value shows the outline heart.
                if(info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")){
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                } else {
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                }

                viewHolder.textViewItemTitle.setText(info.title);

                // A null location is written as an empty string so the recycled view never keeps
                // an earlier row's text.
                viewHolder.textViewLocation.setText(info.locDesc != null ? info.locDesc : "");

                //쿠폰라벨 및 뱃지 표시
                if(viewHolder.layoutCouponLabel.getChildCount() != 0) {
                    // Cleared before adding, otherwise a recycled holder would stack this item's
                    // coupon labels on top of the previous item's.
                    viewHolder.layoutCouponLabel.removeAllViews();
                }

                if(!mbIsCouponHide) {
                    if (info.couponLabelList != null && info.couponLabelList.size() > 0) {
                        // If the helper returns null, the count stays at zero and the coupon row
                        // is hidden below.
                        View view = ImageHelper.drawTagLabel(fragment.getActivity(), info.couponLabelList, 100);
                        if (view != null) {
                            viewHolder.layoutCouponLabel.addView(view);
                            nLabelCount += 1;
                        }
                    }

                    if (nLabelCount > 0) {
                        viewHolder.layoutCouponLabel.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.layoutCouponLabel.setVisibility(View.GONE);
                    }
                }

                // The badge can still be hidden again further down when satisfaction is null.
                if(info.isPremiumAuthor){
                    viewHolder.imageViewTop30Badge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
                }

                // The sale label is shown as the server sent it; null hides the discount text.
                if(info.saleLabel != null){
                    viewHolder.textViewDiscountPercent.setText(info.saleLabel);
                    viewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                }

                // For products that Const.isNaProduct accepts and that carry priceInfo, the server
                // text replaces the formatted price.
                if(Const.isNaProduct(info.idx) && info.priceInfo != null) {
                    viewHolder.textViewCurrentPrice.setText(info.priceInfo);
                } else {
                    // "~" marks a price range: price 30000 with lowestPrice 25000 gives
                    // "25,000원~", while equal values give "25,000원".
                    String replace = info.price == info.lowestPrice ?
                            "원": "원~";
                    viewHolder.textViewCurrentPrice.setText(formatter.format(info.lowestPrice) + replace);
                }

                // setInitUI already clears this container, so this second clear only matters for
                // views added between the two.
                if(viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
                    viewHolder.layoutTagLabelContainer.removeAllViews();  //왜 여기서 뿐이 안될까..
                }

                //ONLY 라벨 우선 그 다음 즉시예약 또는 일반 라벨 표시
                if(info.isQuickReserve){
                    viewHolder.imageViewQuickLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                }

                // Builds one fixed gradient label in code instead of using the item's labelInfos.
                if(info.isOnlyssdc){
                    List<LabelInfo> labelInfoList = new ArrayList<>();
                    LabelInfo labelInfo = new LabelInfo();
                    labelInfo.title = "ONLY 예시마켓";
                    labelInfo.endColor = "#8094ff";
                    labelInfo.startColor = "#ff5862";
                    labelInfo.textColorCode = "#ffffff";
                    labelInfoList.add(labelInfo);

                    View view = ImageHelper.drawTagLabel(fragment.getActivity(), labelInfoList);
                    if(view != null) {
                        viewHolder.layoutTagLabelContainer.addView(view);
                        viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                        // When an item is both quick-reserve and this label type, this hides the
                        // quick label, so this label takes priority.
                        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    }
                }

                // The item's own labels are drawn only when neither flag is set.
                if(!info.isQuickReserve && !info.isOnlyssdc) {
                    View view = ImageHelper.drawHomeTagLabel(fragment.getActivity(),info.labelInfos, 2);
                    if (view != null) {
                        viewHolder.layoutTagLabelContainer.addView(view);
                        viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                        viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                    }
                }

                //상태(매진,코밍쑨) 보여주는 View
                if(info.isSoldOut){
                    Const.visible(viewHolder.imageViewCover, viewHolder.textViewItemState);
                    viewHolder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.sold_out));
                } else if(info.isWillOpen){
                    Const.visible(viewHolder.imageViewCover, viewHolder.textViewItemState);
                    viewHolder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.will_open));
                } else {
                    Const.gone(viewHolder.imageViewCover, viewHolder.textViewItemState);
                }

                // The ad badge follows isAdClass alone.
                if(info.isAdClass){
                    viewHolder.textViewAdBadege.setVisibility(View.VISIBLE);
                } else
                {
                    viewHolder.textViewAdBadege.setVisibility(View.GONE);
                }

                // For example 95 with replyCount 12 shows "95% 만족(12)"; a null satisfaction also
                // hides the top-30 badge, even for premium authors.
                if(info.satisfaction != null){
                    viewHolder.textViewSatisfaction.setText(info.satisfaction + "% 만족(" + info.replyCount + ")");
                    viewHolder.textViewSatisfaction.setVisibility(View.VISIBLE);
                } else{
                    viewHolder.textViewSatisfaction.setVisibility(View.GONE);
                    viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
                }

                // 1 to 999 shows the count itself; because the second test is > 999, 1000 and
                // above show "+999명 구경중"; null, zero or negative hides it.
                if(info.hitCount != null && info.hitCount > 0 && info.hitCount < 1000){
                    viewHolder.textViewClassTakeLook.setText(info.hitCount + "명 구경중");
                    viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                    // Showing the viewer count hides the tag label container, including labels
                    // drawn just above.
                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                } else if(info.hitCount != null &&  info.hitCount > 999){
                    viewHolder.textViewClassTakeLook.setText("+999명 구경중");
                    viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
                }

            }

        } else if (storeItemInfos != null) {
            // Reached only when classList is null.
            StoreItemInfo info = storeItemInfos[position];
            if (info != null) {

                int couponLabelCount = 0;
                // Store items have no quick-reserve label, so it is always hidden here.
                viewHolder.imageViewQuickLabel.setVisibility(View.GONE);
                viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);

                viewHolder.layoutItemClassContainer.setVisibility(View.GONE);
                viewHolder.layoutItemStoreContainer.setVisibility(View.GONE);
                viewHolder.textViewSatisfaction.setVisibility(View.GONE);

                //리뷰 없음
                viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                viewHolder.textViewTotalSalePrice.setVisibility(View.GONE);

                // requireActivity throws if the fragment is no longer attached when the row binds.
                GlideWrapper.LoadImage(fragment.requireActivity(), info.thumbUrl, viewHolder.imageViewItemThumnail);

                // The store item's category label fills the slot that classes use for location.
                viewHolder.textViewLocation.setText(info.categoryLabel != null ? info.categoryLabel : "");
                viewHolder.textViewItemTitle.setText(info.title);

                if(info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")){
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
                } else {
                    viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
                }

                //상태(품절) 보여주는 View
                if(info.isSoldOut){
                    Const.visible(viewHolder.imageViewCover, viewHolder.textViewItemState);
                    viewHolder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.saled_complete));
                } else {
                    Const.gone(viewHolder.imageViewCover, viewHolder.textViewItemState);
                }

                // Cleared for the same reason as in the class branch: recycled holders keep old
                // label views.
                if(viewHolder.layoutCouponLabel.getChildCount() != 0) {
                    viewHolder.layoutCouponLabel.removeAllViews();
                }
                if(!mbIsCouponHide) {
                    if(info.couponLabelList != null && info.couponLabelList.size() > 0) {
                        // Coupons go through drawHomeTagLabel here, unlike the class branch, which
                        // uses drawTagLabel.
                        View view = ImageHelper.drawHomeTagLabel(fragment.getActivity(), info.couponLabelList, 2);
                        if(view != null) {
                            viewHolder.layoutCouponLabel.addView(view);
                        }
                    }

                    // Counts coupons from the list size, whether or not a view was drawn for them.
                    couponLabelCount = info.couponLabelList == null ? 0 : info.couponLabelList.size();

                    // The free-delivery label is added only with fewer than two coupons: one
                    // coupon plus free delivery gives a count of 2, while two coupons skip it.
                    if(couponLabelCount < 2) {
                        //무료배송 라벨
                        if(info.isDeliveryFeeFree != null) {
                            if(info.isDeliveryFeeFree) {
                                View view = ImageHelper.drawDeliveryLabel(fragment.getActivity());

                                if (view != null) {
                                    couponLabelCount += 1;
                                    viewHolder.layoutCouponLabel.addView(view);
                                }
                            }
                        }
                    }

                    // The row is shown whenever the count is positive, counting coupons from the
                    // list size above.
                    if(couponLabelCount > 0) {
                        viewHolder.layoutCouponLabel.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.layoutCouponLabel.setVisibility(View.GONE);
                    }
                }

                if(info.saleLabel != null){
                    viewHolder.textViewDiscountPercent.setText(info.saleLabel);
                    viewHolder.textViewDiscountPercent.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                }

                // Same range suffix rule as the class branch, applied to whichever price text is
                // shown below.
                String replace = info.price == info.lowestPrice ?
                        "원": "원~";

                viewHolder.textViewInstallmentInfo.setVisibility(View.GONE);

                //할부 표시 중이면 총 할인액, 월 납입액, 할부 개월 표시
                if(info.isShowInstallment) {
                    viewHolder.textViewDiscountPercent.setVisibility(View.GONE);

                    // A negative difference means basePrice is higher: price 90000 and basePrice
                    // 100000 give -10000, shown as "총 할인액 -10,000원"; zero or positive hides the
                    // line.
                    int originalPrice = info.price - info.basePrice;
                    if (originalPrice < 0) {
                        if (originalPrice != 0) {
                            viewHolder.textViewTotalSalePrice.setText("총 할인액 " + formatter.format(originalPrice) + "원");
                        } else {
                            viewHolder.textViewTotalSalePrice.setText("총 할인액 " + originalPrice + "원");
                        }
                        viewHolder.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                        viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                    } else {
                        viewHolder.textViewTotalSalePrice.setVisibility(View.GONE);
                    }

                    // A non-zero monthly amount such as 8333 shows "월 8,333원" with the range
                    // suffix; zero falls back to the lowest price.
                    if (info.calculatePrice != 0) {
                        viewHolder.textViewCurrentPrice.setText("월 " + formatter.format(info.calculatePrice) + replace);
                    } else {
                        viewHolder.textViewCurrentPrice.setText(formatter.format(info.lowestPrice) + replace);
                    }

                    // For 12 months this shows "(12개월 할부)"; zero leaves the text hidden as set
                    // above.
                    if (info.installment != 0) {
                        viewHolder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", info.installment));
                        viewHolder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
                    }

                } else {
                    viewHolder.textViewCurrentPrice.setText(formatter.format(info.lowestPrice) + replace);
                }

                // Hidden first so an empty label list leaves the container hidden.
                viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);

                if(info.labelInfos == null || info.labelInfos.size() == 0) {
                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                } else {
                    // Cleared again before redrawing so the item's labels replace, not add to, any
                    // left from earlier.
                    viewHolder.layoutTagLabelContainer.removeAllViews();
                    View view = ImageHelper.drawTagLabel(fragment.getActivity(), info.labelInfos);
                    if(view != null) {
                        viewHolder.layoutTagLabelContainer.addView(view);
                    }
                    // The container is shown whenever labelInfos is non-empty, even when the
                    // helper returned no view.
                    viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE);

                }

                // Same thresholds as the class branch: 1 to 999 shows the count, 1000 and above
                // shows "+999명 구경중", and showing it hides the tag labels.
                if(info.hitCount != null && info.hitCount > 0 && info.hitCount <1000) {
                    viewHolder.textViewClassTakeLook.setText(info.hitCount +"명 구경중");
                    viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                } else if(info.hitCount != null && info.hitCount > 999){
                    viewHolder.textViewClassTakeLook.setText("+999명 구경중");
                    viewHolder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                    viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
                }

                /**
                 * 할부표시중이면 리뷰 안 보이게 처리함
                 */
                if(info.isShowInstallment) {
                    viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                    viewHolder.textViewDiscountPercent.setVisibility(View.GONE);
                } else {
                    // "#.#" keeps at most one decimal: rate 4.56 with 23 replies shows "4.6(23)",
                    // and 4.0 shows "4(23)"; a zero rate hides the rating.
                    if(info.rate != 0f){
                        viewHolder.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                        DecimalFormat format = new DecimalFormat("#.#");
                        viewHolder.textViewRatingTotal.setText(format.format(info.rate)+"(" + info.replyCount + ")");
                    } else {
                        viewHolder.layoutItemRatingContainer.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Resets the views that both branches show only in some cases; views not reset here are set
     * directly by the bind branches.
     */
    private void setInitUI(ViewHolder holder){
        //TagLabel 들어갈 항목으로 재활용처리해야 함.
        if(holder.layoutTagLabelContainer.getChildCount() > 0) {
            holder.layoutTagLabelContainer.removeAllViews();  //왜 여기서 뿐이 안될까..
        }

        // No bind branch writes the category name, so it stays empty after this reset.
        holder.textViewCategoryName.setText("");
        holder.textViewLocation.setText("");
        holder.textViewItemTitle.setText("");
        holder.textViewSatisfaction.setText("");
        holder.layoutItemClassContainer.setVisibility(View.GONE);
        holder.imageViewTop30Badge.setVisibility(View.GONE);
        holder.textViewAdBadege.setVisibility(View.GONE);
        // Const.gone takes several views at once, here hiding the cover and the state text
        // together.
        Const.gone(holder.imageViewCover, holder.textViewItemState);
        Const.gone(holder.textViewDiscountPercent);
        holder.layoutTagLabelContainer.setVisibility(View.GONE);
        holder.layoutItemStoreContainer.setVisibility(View.GONE);
    }

    /**
     * The store array is checked first: 20 store items with a cap of 8 give 8, and with -1 give
     * 20; the class array length is used without any cap.
     */
    @Override
    public int getItemCount() {
        if(storeItemInfos != null){
            if(mMaxCount != -1 && storeItemInfos.length > mMaxCount){
                return mMaxCount;
            }
            return storeItemInfos.length;
        }

        if(classList == null){
            return 0;
        }
        return classList.length;
    }

    /**
     * The value is not validated; a null value turns off the section event on card taps.
     */
    public void  setFirebaseContentType(String type){
        mId = type;
    }

    /**
     * Behaves exactly like setStoreList: it replaces the array and rebinds all rows.
     */
    public void updateStoreList(StoreItemInfo[] packets){
        storeItemInfos = packets;
        notifyDataSetChanged();
    }

    public void updateClassList(ClassInfo[] infos){
    }

    /**
     * A non-static inner class, so its click handlers read the adapter's arrays, listeners and
     * analytics fields directly, as they are at tap time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewInstallmentInfo;
        TextView textViewRatingTotal;
        LinearLayout layoutItemRatingContainer;
        private LinearLayout layoutItemontainer;
        /**좋아요버튼 클릭관련 컨테이너**/
        private LinearLayout layoutLikeContainer;
        RoundedImageView imageViewItemThumnail;
        ImageView imageViewHart;
        RoundedImageView imageViewCover;
        TextView textViewAdBadege;
        TextView textViewCategoryName;
        TextView textViewItemTitle;
        TextView textViewTotalSalePrice;
        TextView textViewCurrentPrice;
        TextView textViewDiscountPercent;
        TextView textViewItemState;
        private TextView textViewClassTakeLook;
        LinearLayout layoutTagLabelContainer;
        FlowLayout layoutCouponLabel;
        private FrameLayout layoutBodyContainer;

        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        ImageView imageViewTop30Badge;
        TextView textViewLocation;
        private RecyclerView recyclerViewTest;
        TextView textViewSatisfaction;
        /**
         * Minimum gap in milliseconds between accepted card taps; heart taps are not throttled.
         */
        private static final long MIN_CLICK_INTERVAL=1000;
        /**
         * Kept per holder, so the throttle applies to each row view separately.
         */
        private long lastClickTime = 0;
        private ImageView imageViewQuickLabel;

        ViewHolder(View itemView) {
            super(itemView);

            // Define click listener for the ViewHolder's View

            textViewInstallmentInfo = (TextView) itemView.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = (TextView) itemView.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = (LinearLayout) itemView.findViewById(R.id.layoutItemRatingContainer);
            layoutItemontainer = itemView.findViewById(R.id.layout_container);
            layoutLikeContainer = itemView.findViewById(R.id.layoutLikeContainer);
            imageViewItemThumnail = itemView.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = itemView.findViewById(R.id.imageViewHart);
            imageViewCover = (RoundedImageView) itemView.findViewById(R.id.imageViewCover);
            textViewAdBadege = itemView.findViewById(R.id.textViewAdBadege);
            textViewCategoryName = (TextView) itemView.findViewById(R.id.textViewCategoryName);
            textViewItemTitle = itemView.findViewById(R.id.textViewItemTitle);
            textViewCurrentPrice = (TextView)itemView.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = itemView.findViewById(R.id.textViewDiscountPercent);
            textViewItemState = itemView.findViewById(R.id.textViewItemState);
            textViewTotalSalePrice =  (TextView) itemView.findViewById(R.id.textViewTotalSalePrice);
            textViewClassTakeLook = itemView.findViewById(R.id.textViewClassTakeLook);
            layoutTagLabelContainer = (LinearLayout)itemView.findViewById(R.id.layoutTagLabelContainer);
            layoutCouponLabel = itemView.findViewById(R.id.layoutCouponLabel);
            layoutBodyContainer = (FrameLayout) itemView.findViewById(R.id.layoutBodyContainer);
            layoutItemClassContainer = itemView.findViewById(R.id.layoutItemClassContainer);;
            layoutItemStoreContainer = itemView.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = itemView.findViewById(R.id.textViewLocation);
            textViewSatisfaction = itemView.findViewById(R.id.textViewSatisfaction);
            imageViewQuickLabel = itemView.findViewById(R.id.imageViewQuickLabel);
            /**북마크 상태변경**/
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // NO_POSITION occurs while the row is being removed or before its layout is
                    // done, and indexing the array with it would fail.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if(mOnCompleteListenerParam !=null){
                        // The class array is preferred, matching the bind order.
                        if(classList != null) {
                            mOnCompleteListenerParam.onComplete(classList[getAdapterPosition()], getAdapterPosition());
                        } else if (storeItemInfos != null) {
                            mOnCompleteListenerParam.onComplete(storeItemInfos[getAdapterPosition()], getAdapterPosition());
                        }
                    }
                }
            });

            // Opens the item's detail screen and sends analytics; a tap is dropped when it comes
            // too soon after the last accepted one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // With a last tap at 5000 ms, a tap at 5600 ms is ignored and one at 6100 ms
                    // is accepted.
                    if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Stays -1 unless one of the branches below takes an item's idx, and the
                    // section event is sent only when it changed.
                    int analytics_idx = -1;
                    if (classList != null) {
                        // Captured once so the bookmark callback can update the same position
                        // after returning from the detail screen.
                        final int index = getAdapterPosition();
                        ClassInfo info = classList[index];

                        if(mOnAnalyticsClickListener != null){
                            mOnAnalyticsClickListener.onComplete(info, "C");
                        }

                        /** 클래스 상세로 이동 */
                        SingleFragmentActivity.startClassDetail(fragment.getActivity(), info.idx, new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookMarked, String price) {
                                        if (isBookMarked) {
                                            classList[index].bookMarked = "Y";
                                        } else {
                                            classList[index].bookMarked = "N";
                                        }

                                        notifyItemChanged(index);
                                    }
                                });
                        analytics_idx = info.idx;
                        // A preset bundle takes precedence; otherwise a category bundle is built
                        // only when a category name is set.
                        if(mAnalyticsBundle != null){
                            Analytics.send(fragment.getContext(), info, mAnalyticsBundle, mEventName);
                        } else{
                            if(mAnalyticsCategoryName != null && analytics_idx != -1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", mAnalyticsCategoryName);
                                Analytics.send(fragment.getContext(), info, bundle, mEventName);
                            }
                        }
                    }

                    // Checked separately from the class block rather than as an else branch.
                    if (storeItemInfos != null) {
                        final int index = getAdapterPosition();
                        StoreItemInfo info = storeItemInfos[index];

                        if(mOnAnalyticsClickListener != null){
                            mOnAnalyticsClickListener.onComplete(info, "S");
                        }

                        // Same write-back as the class branch, applied to storeItemInfos at the
                        // captured index.
                        SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), info.idx, new OnBookmarkChangeListener() {
                                    @Override
                                    public void onBookmarkChanged(boolean isBookMarked, String price) {
                                        if (isBookMarked) {
                                            storeItemInfos[index].bookMarked = "Y";
                                        } else {
                                            storeItemInfos[index].bookMarked = "N";
                                        }

                                        notifyItemChanged(index);
                                    }
                                });
                        analytics_idx = info.idx;
                        // Same choice between the preset bundle and a category bundle as for
                        // classes.
                        if(mAnalyticsBundle != null){
                            Analytics.send(fragment.getContext(), info, mAnalyticsBundle, mEventName);
                        } else{
                            if(mAnalyticsCategoryName != null && analytics_idx != -1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", mAnalyticsCategoryName);
                                Analytics.send(fragment.getContext(), info, bundle, mEventName);
                            }
                        }
                    }

                    // The key gets "_section" appended unless it already contains that text:
                    // "home" becomes "home_section", while "home_section" is used as is; the idx
                    // is sent as a string.
                    if(mId != null && analytics_idx != -1){
                        if(mId.contains("_section")){
                            Analytics.send(fragment.getActivity(), mId, analytics_idx + "");
                        } else {
                            Analytics.send(fragment.getActivity(), mId + "_section", analytics_idx + "");
                        }
                    }
                }
            });
        }
    }
}
