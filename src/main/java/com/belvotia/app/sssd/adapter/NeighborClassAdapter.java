/*
 * Binds a two-column grid of class cards below one header row, and can insert a full-width
 * recommendation cell at a chosen data index. Adapter position 0 is always the header. Body
 * positions are shifted down by one, and by one more past mCellIndex, to reach an index in
 * mDataList. The header shows a result count, a filter button and a sort selector backed by
 * preference keys. In neighbor mode it also shows a horizontal reply list whose scroll offset is
 * saved into the first reply item. Body clicks are debounced, sent to analytics and open a detail
 * screen whose bookmark callback writes the new state back into mDataList and rebinds. mType is
 * read when the header holder is built, so setHeaderVisibleType should be called before the
 * adapter creates its header.
 */
package com.belvotia.app.sssd.adapter;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.nex3z.flowlayout.FlowLayout;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.common.YourRecommendAdapter;
import com.belvotia.app.sssd.dialog.bottom.FilterBottomDialog;
import com.belvotia.app.sssd.dialog.bottom.FilterSortBottomDialog;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.fragments.search.SearchResultFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NeighborClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType. Only position 0 is a header; the inserted
     * recommendation cell also uses the body type.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_BODY = 1;
    /**
     * Modes stored in mType. Neighbor mode builds the reply header and uses the home sort
     * preference key; any other value takes the search path.
     */
    public static final int FRAGMENT_NEIGHBOR = 1;
    public static final int FRAGMENT_SEARCH = 2;
    private Fragment fragment;
    private int mType = FRAGMENT_SEARCH;
    private OnCompleteListenerParam mOnBookMarkClickListener;
    private RegionInfo[] mRegionInfo;
    private RegionInfo mHeaderRegionInfo;
    private int headerType;
    private OnItemClickListener mOnItemClickListener;
    private int mItemLayout;
    private View.OnClickListener searchLocationClickListener;
    private boolean mHalfState = false;
    private RecyclerViewItemClickListener mClickListener;
    private ClassInfo[] mDataList;
    private OnItemClickListener mOnYourItemLikeContainer;
    /**
     * Passed both to the recommendation strip and to the class detail screen opened from a click.
     */
    public ClassRecommendItem mClassRecommendItem;
    /**
     * Shown by the neighbor header's reply list. Element 0 also stores that list's horizontal
     * scroll offset so it can be restored on rebind.
     */
    public ReplyInfo[] mReplyInfo;
    public int overallXScroll;

    private String mId;
    private String mEventName;
    private Bundle mBundle;
    private String thumbUrl;
    private String webUrl;
    private int thumbWidth;
    private int thumbHeight;
    private int mDeviceWidth;
    private String locationTitle;
    private OnItemClickListener mOnHeaderClickListener;
    private ClassLocationAdapter adapter;
    private List<ClassInfo> allTimeClassList;
    private int maxNumber = -1;
    private int maxShowCount = -1;
    /**
     * Data index where the recommendation cell is inserted, or -1 for none. With mCellIndex 2,
     * adapter positions 1 and 2 show data 0 and 1, position 3 is the recommendation cell, and
     * position 4 shows data 2.
     */
    public int mCellIndex = -1;
    /**
     * True once the grow animation has run for the current inserted cell, so later rebinds set the
     * final height directly. It is reset to false on a class click.
     */
    public boolean mCellAnimation = false;

    public NeighborClassAdapter(Fragment fragment, int itemLayout, int headerType, ClassInfo[] arrClassInfo, RegionInfo[] regionInfos) {
        this.fragment = fragment;
        mItemLayout = itemLayout;
        mDataList = arrClassInfo;
        this.headerType = headerType;
        this.mRegionInfo = regionInfos;
        // Field initializers, including mHeaderCnt = 0 declared further down, run before this
        // body, so this assignment of 1 is the value that remains.
        mHeaderCnt = 1;
    }

    /**
     * Passes headerType 0, which selects the header-aware branch of onBindViewHolder.
     */
    public NeighborClassAdapter(Fragment fragment, int itemLayout, ClassInfo[] arrClassInfo, RegionInfo[] regionInfos) {
        this(fragment, itemLayout, 0, arrClassInfo, regionInfos);
    }

    public NeighborClassAdapter(Fragment fragment, int itemLayout, ClassInfo[] arrClassInfo) {
        this(fragment, itemLayout, 0, arrClassInfo, null);
    }

    /**
     * Dropping the reply adapter reference makes the next header bind create a fresh
     * SearchClassResultReplyAdapter and attach it to the reply list.
     */
    public void scrollX(){
        if(mHeaderHolder != null && mHeaderHolder.recyclerViewReply != null && mHeaderHolder.mSearchClassResultReplyAdapter != null) {
            mHeaderHolder.mSearchClassResultReplyAdapter = null;
        }
    }

    /**
     * Does not rebind; the new mode only affects holders created or bound afterwards.
     */
    public void setHeaderVisibleType(int type) {
        mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnBookMarkClickListener(OnCompleteListenerParam listener) {
        mOnBookMarkClickListener = listener;
    }

    public void setAnalyticsBundle(Bundle b) {
        mBundle = b;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public void setThumbInfo(String url, int width, int height) {
        thumbUrl = url;
        thumbWidth = width;
        thumbHeight = height;
    }

    public void setOnYourItemLikeContainer(OnItemClickListener clickListener){
        this.mOnYourItemLikeContainer = clickListener;
    }

    public void setOnHeaderClickListener(OnItemClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setHeaderWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setOnSearchLocationClickListener(View.OnClickListener listener) {
        searchLocationClickListener = listener;
    }

    public void setLocationTitle(String title) {
        locationTitle = title;
    }

    public void setAllTimeClassList(List<ClassInfo> list) {
        allTimeClassList = list;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    /**
     * Always rebinds, so getItemCount picks up the extra row for the inserted cell.
     */
    public void setListIndex(int listIndex) {
        this.mCellIndex = listIndex;
        notifyDataSetChanged();
    }

    /**
     * Without animation the index is stored but nothing is rebound, so the change only shows on
     * the next notify.
     */
    public void setListIndex(int listIndex, boolean animation) {
        this.mCellIndex = listIndex;
        if (animation) {
            notifyDataSetChanged();
        }
    }

    /**
     * Neighbor mode keeps a single HeaderHolder across calls. The search header gets a new
     * HeaderHolderType2 on each call. Body rows inflate mItemLayout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_TYPE_HEADER) {
            // Only neighbor mode (FRAGMENT_NEIGHBOR) uses the reply header
            // layout.
            if (mType == FRAGMENT_NEIGHBOR) {
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_search_store_reuslt_header, parent, false);
                // When a header holder already exists, the view just inflated is discarded and the
                // old holder is returned, so its reply adapter and listeners survive.
                if (null == mHeaderHolder) {
                    mHeaderHolder = new HeaderHolder(view);
                }
                return mHeaderHolder;
            }

            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_search_store_reuslt_new_header, parent, false);
            mHeaderHolderType2 = new HeaderHolderType2(view);
            return mHeaderHolderType2;
        } else {
            view = LayoutInflater.from(fragment.getActivity()).inflate(mItemLayout, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Position 0 with headerType 0 binds the header and returns. Every other row is turned into a
     * body index and either becomes the expanded recommendation cell or a class card filled from
     * mDataList.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Groups thousands, so a lowestPrice of 35000 prints as "35,000".
        final DecimalFormat df = new DecimalFormat("#,###");
        if (headerType == 0) {
            if (position == 0) {
                if (mType == FRAGMENT_NEIGHBOR) {
                    // The first header bind creates the reply adapter; later binds push the
                    // current mReplyInfo into the existing one.
                    if (mHeaderHolder.mSearchClassResultReplyAdapter == null) {
                        mHeaderHolder.mSearchClassResultReplyAdapter = new SearchClassResultReplyAdapter(fragment, mReplyInfo);
                        mHeaderHolder.recyclerViewReply.setAdapter(mHeaderHolder.mSearchClassResultReplyAdapter);
                    }else {
                        mHeaderHolder.mSearchClassResultReplyAdapter.updateData(mReplyInfo);
                    }

                    mHeaderHolder.recyclerViewReply.setVisibility(View.VISIBLE);
                    if (mReplyInfo != null) {
                        // position is 0 in this branch, so the offset saved in the first reply
                        // item is restored and then kept up to date.
                        final int replyPosition = position;
                        mHeaderHolder.recyclerViewReply.scrollBy(mReplyInfo[replyPosition].overScrollX, 0);
                        // setOnScrollListener holds one listener, so each rebind replaces the
                        // previous one instead of stacking listeners.
                        mHeaderHolder.recyclerViewReply.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                if (mReplyInfo != null) {
                                    mReplyInfo[replyPosition].overScrollX = recyclerView.getScrollX();
                                }
                            }
                        });
                    }
                } else if (mHeaderHolder != null) {
                    mHeaderHolder.recyclerViewReply.setVisibility(View.GONE);
                }

                // A null or empty list shows a count of 0 and the no-data layout in neighbor mode.
                if (null == mDataList || mDataList.length == 0) {
                    if (mType == FRAGMENT_NEIGHBOR) {
                        mHeaderHolder.textViewClassCount.setText("0건의 검색 결과");
                        mHeaderHolder.layoutNoData.setVisibility(View.VISIBLE);
                    } else if (mHeaderHolder != null) {
                        mHeaderHolder.recyclerViewReply.setVisibility(View.GONE);
                    }
                } else {
                    if (mType == FRAGMENT_NEIGHBOR) {
                        mHeaderHolder.textViewClassCount.setText(mDataList.length + "건의 검색 결과");
                        mHeaderHolder.layoutNoData.setVisibility(View.GONE);
                    }
                }
                // The header row has no class card, so binding stops here.
                return;

            } else {
                try {
                    final GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) ((ViewHolder) holder).layoutBodyContainer.getLayoutParams();
                    if (position % 2 == 1) {
                        lp.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
                        lp.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 5);
                    } else {
                        lp.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 5);
                        lp.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Converts the adapter position into a body index by removing the header row.
        position -= 1;
        ViewHolder holderImpl = (ViewHolder) holder;
        // Recycled holders may carry labels and visibility from another item, so they are reset
        // before binding.
        setInitUI(holderImpl);
        final GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holderImpl.layoutBodyContainer.getLayoutParams();
        // This row is the inserted recommendation cell. It spans full width with no side margins
        // and hides the class card.
        if (mCellIndex != -1 && mCellIndex == position) {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            holderImpl.layoutBodyContainer.setVisibility(View.VISIBLE);
            holderImpl.layoutItemontainer.setVisibility(View.GONE);
            holderImpl.layoutLikeContainer.setVisibility(View.GONE);
            // The first bind grows the container from 0 to 340dp. Later binds set 340dp at once so
            // scrolling back does not replay the animation.
            if (!mCellAnimation){
                startAnimation(holderImpl);
                mCellAnimation = true;
            }else {
                int currentHeight = DisplayHelper.pxFromDp(fragment.getContext(),340);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holderImpl.layoutLikeContainer.getLayoutParams();
                layoutParams.height = currentHeight;
                holderImpl.layoutLikeContainer.setVisibility(View.VISIBLE);
                holderImpl.recyclerViewTest.setVisibility(View.VISIBLE);
            }

            // The strip is only refreshed when the shared static recommendation list has been
            // loaded.
            if (Const.sClassRecommendList != null){
                holderImpl.mYourRecommendAdapter.updateData(Const.sClassRecommendList);
                holderImpl.mYourRecommendAdapter.updateRecommendItem(mClassRecommendItem);
            }
            return;
        } else {
            holderImpl.layoutItemontainer.setVisibility(View.VISIBLE);
            holderImpl.layoutLikeContainer.setVisibility(View.GONE);
            // Rows after the inserted cell sit one position later than their data index, so one
            // more is subtracted.
            if (mCellIndex != -1 && position > mCellIndex){
                position--;
            }
            // The parity of the data index picks the side. Even indices get 15dp on the left and
            // 4dp on the right, odd indices the reverse, so the wide margin falls on the outer
            // edge of a two-column row. Data index 2 is laid out like index 0.
            if(position % 2 == 0){
                lp.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
                lp.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 4);
            }else {
                lp.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 4);
                lp.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
            }
            holderImpl.layoutItemontainer.setVisibility(View.VISIBLE);
            holderImpl.layoutLikeContainer.setVisibility(View.GONE);
        }
        ClassInfo item = getClassInfo(position);

        // The item layout also holds store, rating and installment fields; for classes only the
        // class block is shown.
        holderImpl.textViewInstallmentInfo.setVisibility(View.GONE);
        holderImpl.layoutItemClassContainer.setVisibility(View.VISIBLE);
        holderImpl.layoutItemStoreContainer.setVisibility(View.GONE);
        holderImpl.layoutItemRatingContainer.setVisibility(View.GONE);
        holderImpl.textViewTotalSalePrice.setVisibility(View.GONE);
        GlideWrapper.LoadImage(fragment.getContext(), item.thumbUrl, holderImpl.imageViewItemThumnail);

        // Only a bookmarked value of "Y", in any case, shows the filled heart. Null or anything
        // else shows the outline.
        if (item.bookMarked != null && item.bookMarked.equalsIgnoreCase("Y")) {
            holderImpl.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            holderImpl.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        holderImpl.textViewCategoryName.setText(Const.getClassCourseName(fragment.requireActivity(), item.course, item.totalMeetingCount));
        holderImpl.textViewItemTitle.setText(item.title);
        // A null locDesc leaves the text empty; otherwise a middle dot separates it from the
        // category text.
        holderImpl.textViewLocation.setText(item.locDesc == null ? "" : "· " + item.locDesc);

        // Coupon labels are added as child views, so old ones are cleared before adding the
        // current item's.
        if (holderImpl.layoutCouponLabel.getChildCount() != 0)
            holderImpl.layoutCouponLabel.removeAllViews();

        if (item.couponLabelList != null && item.couponLabelList.size() > 0) {
                View tagLabelCoupon = ImageHelper.drawTagLabel(fragment.getActivity(), item.couponLabelList, 100);
                // A null label view means nothing is added for this item.
                if (tagLabelCoupon != null) {
                    holderImpl.layoutCouponLabel.addView(tagLabelCoupon);
                }
        }

        if (item.isPremiumAuthor) {
            holderImpl.imageViewTop30Badge.setVisibility(View.VISIBLE);
        } else {
            holderImpl.imageViewTop30Badge.setVisibility(View.GONE);
        }

        if(item.saleLabel != null) {
            holderImpl.textViewDiscountPercent.setText(item.saleLabel);
            holderImpl.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            holderImpl.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // Products for which isNaProduct holds and that have a priceInfo show that text as is.
        // Others show lowestPrice with a suffix that gains "~" when the regular price differs.
        // price 50000 with lowestPrice 40000 gives "40,000원~"; equal prices give "40,000원".
        if (Const.isNaProduct(item.idx) && item.priceInfo != null) {
            holderImpl.textViewCurrentPrice.setText(item.priceInfo);
        } else {
            String delimiter = "원~";
            if (item.price == item.lowestPrice) {
                delimiter = "원";
            }
            holderImpl.textViewCurrentPrice.setText(df.format(item.lowestPrice) + delimiter);
        }

        if (holderImpl.layoutTagLabelContainer.getChildCount() > 0) {
            holderImpl.layoutTagLabelContainer.removeAllViews();
        }

        if(item.isQuickReserve == true)
            holderImpl.imageViewQuickLabel.setVisibility(View.VISIBLE);
        else
            holderImpl.imageViewQuickLabel.setVisibility(View.GONE);

        // Builds a fixed gradient label locally instead of using server labels. When it is drawn,
        // the quick-reserve icon is hidden so both are never shown together.
        if(item.isOnlyssdc == true){
            List<LabelInfo> list = new ArrayList<>();
            LabelInfo labelTag1 = new LabelInfo();
            labelTag1.title = "ONLY 예시공방";
            labelTag1.endColor = "#8094ff";
            labelTag1.startColor = "#ff5862";
            labelTag1.textColorCode = "#ffffff";
            list.add(labelTag1);

            View onlyssdcTagLaTagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), list);
            if (onlyssdcTagLaTagLabel != null) {
                holderImpl.layoutTagLabelContainer.addView(onlyssdcTagLaTagLabel);
                holderImpl.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                holderImpl.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Server-provided labels are shown only when neither the quick-reserve nor the fixed label
        // applies.
        if(item.isQuickReserve != true && item.isOnlyssdc != true) {
            View tagLabel = ImageHelper.drawTagLabel(fragment.getActivity(), item.labelInfos);
            if (tagLabel != null) {
                holderImpl.layoutTagLabelContainer.addView(tagLabel);
                holderImpl.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                holderImpl.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Sold out is checked first, so an item that is both sold out and about to open shows the
        // sold-out text. Both states use the cover image with a state text.
        if(item.isSoldOut == true){
            Const.visible(new View[]{holderImpl.imageViewCover,holderImpl.textViewItemState});
            holderImpl.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.sold_out));
        }else if(item.isWillOpen == true){
            Const.visible(new View[]{holderImpl.imageViewCover,holderImpl.textViewItemState});
            holderImpl.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.will_open));
        }else {
            Const.gone(new View[]{holderImpl.imageViewCover,holderImpl.textViewItemState});
        }

        if(item.isAdClass){
            holderImpl.textViewAdBadege.setVisibility(View.VISIBLE);
        }else {
            holderImpl.textViewAdBadege.setVisibility(View.GONE);
        }

        // A satisfaction of 98 with replyCount 12 shows "98% 만족(12)". A null satisfaction hides
        // the line.
        if(item.satisfaction != null){
            holderImpl.textViewSatisfaction.setText(item.satisfaction + "% 만족" + "(" + item.replyCount +")");
            holderImpl.textViewSatisfaction.setVisibility(View.VISIBLE);
        }else {
            holderImpl.textViewSatisfaction.setVisibility(View.GONE);
        }

        // A viewer count from 1 to 999 is shown as is; 1000 or more shows "+999". Either way the
        // tag labels and quick icon are hidden, so the viewer count replaces them. A null, zero or
        // negative count hides only the viewer text.
        if(item.hitCount != null && item.hitCount > 0 && item.hitCount < 1000){
            holderImpl.textViewClassTakeLook.setText(item.hitCount + "명 구경중");
            holderImpl.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holderImpl.layoutTagLabelContainer.setVisibility(View.GONE);
            holderImpl.imageViewQuickLabel.setVisibility(View.GONE);
        }else if(item.hitCount != null && item.hitCount > 999){
            holderImpl.textViewClassTakeLook.setText("+999명 구경중");
            holderImpl.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holderImpl.imageViewQuickLabel.setVisibility(View.GONE);
            holderImpl.layoutTagLabelContainer.setVisibility(View.GONE);
        }else {
            holderImpl.textViewClassTakeLook.setVisibility(View.GONE);
        }
    }

    /**
     * Puts every view that onBindViewHolder shows only conditionally back into its hidden or empty
     * state.
     */
    private void setInitUI(ViewHolder viewHolder) {

        if (viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
            viewHolder.layoutTagLabelContainer.removeAllViews();
        }

        Const.gone(new View[]{viewHolder.imageViewCover,viewHolder.textViewItemState});
        Const.gone(viewHolder.textViewDiscountPercent);
        viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
        viewHolder.textViewAdBadege.setVisibility(View.GONE);
        if (viewHolder.layoutCouponLabel.getChildCount() != 0)
            viewHolder.layoutCouponLabel.removeAllViews();
        viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
    }

    /**
     * A null list still yields one row, so the header and its no-data layout can show. With 6
     * classes the count is 7, or 8 when a recommendation cell is inserted.
     */
    @Override
    public int getItemCount() {
        if (mDataList == null) {
            return 1;
        } else {
            // header plus the expanded recommendation cell
            if (mCellIndex != -1){
                return mDataList.length + 2;
            }
            return mDataList.length + 1;
        }
    }

    public void setHalfState(boolean state) {
        mHalfState = state;
    }

    /**
     * Lists of null or at most 4 items always report false, whatever flag was stored.
     */
    public boolean getHalfState() {
        if (mDataList == null) {
            return false;
        } else if (mDataList.length <= 4) {
            return false;
        } else {
            return mHalfState;
        }
    }

    /**
     * Keeps the caller's array; bookmark callbacks later write into its elements before a full
     * rebind.
     */
    public void setClassInfos(ClassInfo[] arrInfos) {
        mDataList = arrInfos;
        notifyDataSetChanged();
    }

    /**
     * Same effect as setClassInfos: replaces the array and rebinds all rows.
     */
    public void updateData(ClassInfo[] arrInfos) {
        mDataList = arrInfos;
        notifyDataSetChanged();
    }

    /**
     * Expects a data index that has already been shifted for the header and the inserted cell; it
     * has no bounds check.
     */
    private ClassInfo getClassInfo(int position) {
        return mDataList[position];
    }

    /**
     * When set, each click sends this id together with the clicked item's idx to analytics.
     */
    public void setFirebaseContentType(String id) {
        mId = id;
    }

    public int mHeaderCnt = 0;

    /**
     * A body row holding both the class card and the recommendation container. Which one is
     * visible is decided in onBindViewHolder from mCellIndex.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewInstallmentInfo;
        TextView textViewRatingTotal;
        LinearLayout layoutItemRatingContainer;
        RoundedImageView imageViewItemThumnail;
        ImageView imageViewHart;
        TextView textViewCategoryName;
        TextView textViewItemTitle;
        TextView textViewCurrentPrice;
        TextView textViewTotalSalePrice;
        LinearLayout layoutTagLabelContainer;
        FlowLayout layoutCouponLabel;
        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        ImageView imageViewTop30Badge;
        TextView textViewLocation;
        TextView textViewDiscountPercent;
        RoundedImageView imageViewCover;
        TextView textViewItemState;
        TextView textViewAdBadege;
        TextView textViewSatisfaction;
        private ImageView imageViewQuickLabel;
        private FrameLayout layoutBodyContainer;
        private LinearLayout layoutItemontainer;
        private TextView textViewClassTakeLook;
        private YourRecommendAdapter mYourRecommendAdapter;
        private RecyclerView recyclerViewTest;
        private LinearLayout layoutLikeContainer;
        /**
         * Time of the last accepted click, in elapsedRealtime milliseconds, used to drop repeated
         * taps.
         */
        private long lastClickTime = 0;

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
            itemView.setOnClickListener(this);

            // Maps the adapter position to a data index the same way onBindViewHolder does, then
            // reports the item and that index.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBookMarkClickListener != null) {
                        int position = getAdapterPosition() - 1;
                        if (mCellIndex != -1 && position > mCellIndex){
                            position--;
                        }
                        mOnBookMarkClickListener.onComplete(mDataList[position], position);
                    }
                }
            });

            recyclerViewTest = itemView.findViewById(R.id.recyclerViewTest);
            // The strip scrolls only sideways; vertical scrolling is turned off so it does not
            // take vertical gestures from the outer list.
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(fragment.getContext()){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            verticalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerViewTest.setLayoutManager(verticalLayoutManager);
            RecyclerView.ItemAnimator itemAnimator = recyclerViewTest.getItemAnimator();
            // Turning off change animations lets updateData redraw cards in place without a
            // cross-fade.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            // Each holder builds its own recommendation adapter from the shared static list at
            // creation.
            setTestAdapter(true, Const.sClassRecommendList);
        }

        /**
         * A true flag or no adapter yet creates a new adapter and attaches it; otherwise the
         * existing one receives the data. A listener that does nothing is then set for bookmark
         * taps.
         */
        private void setTestAdapter(boolean isSwipeRefresh, ArrayList<ClassInfo> data) {
            if (isSwipeRefresh || mYourRecommendAdapter == null) {
                mYourRecommendAdapter = new YourRecommendAdapter(fragment, data);
                recyclerViewTest.setAdapter(mYourRecommendAdapter);
            } else {
                mYourRecommendAdapter.updateData(data);
            }

            mYourRecommendAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object value1, Object value2) {
                }
            });
        }

        /**
         * Drops taps within 1000ms of the last accepted one; a second tap 600ms after the first is
         * ignored. The accepted tap is mapped to a data index, sent to analytics if configured,
         * then routed to the product or class detail screen.
         */
        @Override
        public void onClick(View v) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            int position = getAdapterPosition() - 1;
            if (mCellIndex != -1 && position > mCellIndex){
                position--;
            }

            // Captured for the detail screen's callback, which updates that index's bookmark once
            // the user comes back.
            final int finalPosition = position;
            final ClassInfo item = getClassInfo(position);
            if (mBundle != null && mEventName != null) {
                Analytics.send(fragment.getActivity(), item, mBundle, mEventName);
            }

            if (mId != null) {
                Analytics.send(fragment.getActivity(), mId, "" + item.idx);
            }

            // Products for which isNaProduct holds open a separate detail screen. Their bookmark
            // callback swallows any exception while updating the list.
            if (Const.isNaProduct(item.idx)) {
                SingleFragmentActivity.startItemDetailNone(fragment.getActivity(), item.idx,
                        new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean bookmarkState, String BgColor) {

                                try {
                                    if (bookmarkState) {
                                        mDataList[finalPosition].bookMarked = "Y";
                                    } else {
                                        mDataList[finalPosition].bookMarked = "N";
                                    }
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                            }
                        });
            } else {

                // Clears the inserted cell's state before telling the listener which data index
                // was clicked, passed as a string. Nothing is rebound here, so the cell disappears
                // on the next notify.
                if (mOnYourItemLikeContainer != null){
                    mCellIndex = -1;
                    mCellAnimation = false;
                    mOnYourItemLikeContainer.onItemClicked(position + "");
                }
                SingleFragmentActivity.startClassDetail(fragment.getActivity(), item.idx, mClassRecommendItem,
                        new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean bookmarkState, String BgColor) {
                                if (bookmarkState) {
                                    mDataList[finalPosition].bookMarked = "Y";
                                } else {
                                    mDataList[finalPosition].bookMarked = "N";
                                }
                                notifyDataSetChanged();
                            }
                        });
            }
        }
    }

    /**
     * Always returns null.
     */
    public Long getHeaderType2FirstDate() {
        return null;
    }

    /**
     * Always returns null.
     */
    public Long getHeaderType2LastDate() {
        return null;
    }

    public RegionInfo getHeaderType2RegionInfo() {
        return mHeaderRegionInfo;
    }

    public void setClassRecommandItem(ClassRecommendItem classRecommendItem) {
        this.mClassRecommendItem = classRecommendItem;
    }

    /**
     * Only stored; the header reads it on its next bind.
     */
    public void setReplyList(ReplyInfo[] replyInfos){
        this.mReplyInfo = replyInfos;
    }

    /**
     * The single neighbor-mode header holder. It stays null in search mode, which is why the
     * search branches check for null.
     */
    private HeaderHolder mHeaderHolder;
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView textViewFilter;
        public TextView textViewListSortName;
        public TextView textViewClassCount;
        public TextView textViewSearchKeyword;
        public TextView textViewUserName;
        public NestedScrollView layoutNoData;
        public TextView textViewMyLocation;
        public LinearLayout layoutListSortContainer;
        public SearchClassResultReplyAdapter mSearchClassResultReplyAdapter;
        public RecyclerView recyclerViewReply;

        /**
         * Neighbor mode uses a transparent sort bar, hides the count and filter views, and shows
         * the horizontal reply list. After that, the filter colors and sort label are loaded from
         * preferences.
         */
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            textViewClassCount = itemView.findViewById(R.id.textViewClassCount);
            textViewFilter = itemView.findViewById(R.id.textViewFilter);
            textViewListSortName = itemView.findViewById(R.id.textViewListSortName);
            textViewSearchKeyword = itemView.findViewById(R.id.textViewSearchKeyword);
            textViewUserName = itemView.findViewById(R.id.textViewUserName);
            layoutNoData = itemView.findViewById(R.id.layoutNoData);
            textViewMyLocation = itemView.findViewById(R.id.textViewMyLocation);
            layoutListSortContainer = itemView.findViewById(R.id.layoutListSortContainer);
            recyclerViewReply = itemView.findViewById(R.id.recyclerViewReply);
            if (mType == FRAGMENT_NEIGHBOR) {
                View view = itemView;
                view.findViewById(R.id.layoutListSortContainer).setBackgroundColor(Color.TRANSPARENT);
                textViewClassCount.setVisibility(View.GONE);
                textViewFilter.setVisibility(View.GONE);
                textViewListSortName.setTypeface(Typeface.DEFAULT_BOLD);
                recyclerViewReply.setVisibility(View.VISIBLE);
                recyclerViewReply.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false));
            }else {
                recyclerViewReply.setVisibility(View.GONE);
            }
            checkFilterApply();
            setListSortName();
            // Filling the no-data view casts the fragment to SearchResultFragment, so the list
            // being empty when the header is built requires that fragment type.
            if (null == mDataList || mDataList.length == 0) {
                setNotSearchData();
            }

            textViewFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the filter dialog completes, the button is recolored from the saved
                    // filters and the header listener receives "filter".
                    FilterBottomDialog mFilterBottomDialog = new FilterBottomDialog(fragment.getActivity(), FilterBottomDialog.TYPE_2);
                    mFilterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object arg1, Object arg2) {
                            checkFilterApply();
                            if (mOnHeaderClickListener != null) {
                                mOnHeaderClickListener.onItemClicked("filter");
                            }
                        }
                    });
                    mFilterBottomDialog.show();
                }
            });

            itemView.findViewById(R.id.layoutListSortContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored sort value for the current mode, opens the sort dialog on
                    // it, saves the chosen value from arg2 under the same key, updates the label
                    // and reports "sort".
                    int nValue;
                    if(mType == FRAGMENT_NEIGHBOR){
                        nValue = (int) Pref.load(fragment.getActivity(), "KEY_INTEGER_HOME_CLASS_SORT_TYPE");
                    }else {
                        nValue = (int) Pref.load(fragment.getActivity(), "KEY_INTEGER_CLASS_SORT_TYPE");
                    }
                    FilterSortBottomDialog mFilterSortBottomDialog = new FilterSortBottomDialog(fragment.getActivity(), nValue);
                    mFilterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object arg1, Object arg2) {
                            int value = (int) arg2;
                            if(mType == FRAGMENT_NEIGHBOR){
                                Pref.save(fragment.getActivity(), "KEY_INTEGER_HOME_CLASS_SORT_TYPE", value);
                            }else {
                                Pref.save(fragment.getActivity(), "KEY_INTEGER_CLASS_SORT_TYPE", value);
                            }
                            setListSortName();
                            if (mOnHeaderClickListener != null) {
                                mOnHeaderClickListener.onItemClicked("sort");
                            }
                        }
                    });
                    mFilterSortBottomDialog.show();
                }
            });
        }

        /**
         * Does nothing when the search box is empty. A logged-out user gets a fixed greeting. A
         * logged-in user with no nickname keeps whatever text the view already had.
         */
        private void setNotSearchData() {
            //텍스트뷰에 값 셋팅
            String keyword = ((SearchResultFragment)fragment).mAutoCompleteTextView.getText().toString();
            if (keyword != null && !keyword.isEmpty()){
                textViewSearchKeyword.setText(keyword);
                String userNickName = null;
                if(UserInfoManager.getUserId(fragment.getActivity()) == null) {
                    textViewUserName.setText("예시 님을 위한");
                } else {
                    userNickName = UserInfoManager.getUserNickName(fragment.getActivity());
                    if(userNickName != null) {
                        textViewUserName.setText(userNickName + " 님을 위한");
                    }
                }

                /**
                 * 가까운 마포구 텍스트뷰 셋팅
                 */
                String regionCompactName = getNeighborRegionName();
                if(regionCompactName != null) {
                    TextView textViewMyLocation = itemView.findViewById(R.id.textViewMyLocation);
                    textViewMyLocation.setText(regionCompactName);
                }
                // Tapping the neighbor area opens the neighbor class screen.
                itemView.findViewById(R.id.layoutNeighborContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleFragmentActivity.startNeighborClass(fragment.getActivity(), 10000, null);
                    }
                });
            }
        }

        /**
         * A null favorites array returns a fixed fallback name. A stored index at or past the end
         * falls back to entry 0: with 3 favorites and index 5, the first is used. An empty array
         * still fails at index 0, and that exception, like any other here, returns the same
         * fallback.
         */
        protected String getNeighborRegionName() {
            RegionInfo[] favareArray = RegionInfoBuilder.getFavoriteRegionDB(fragment.getActivity());
            if(favareArray == null) {
                return "마포구";
            }

            try {
                int index = (int)Pref.load(fragment.getActivity(), "KEY_INTEREST_REGION_INDEX");
                RegionInfo regionInfo = favareArray[favareArray.length <= index ? 0 : index];
                return RegionInfoBuilder.getRegionCompactName(regionInfo);
            } catch (Exception e) {
            }
            return "마포구";
        }

        /**
         * The mode chooses the preference key, so neighbor and search screens keep separate sort
         * choices.
         */
        private void setListSortName() {
            if(mType == FRAGMENT_NEIGHBOR){
                textViewListSortName.setText(Const.getSortName(fragment.getContext(), "KEY_INTEGER_HOME_CLASS_SORT_TYPE"));
            }else {
                textViewListSortName.setText(Const.getSortName(fragment.getContext(), "KEY_INTEGER_CLASS_SORT_TYPE"));
            }
        }

        /**
         * The button turns red with white text when any filter is active, meaning a price above 0
         * or any of the four flags set; otherwise it is gray.
         */
        private void checkFilterApply() {
            int price = (int) Pref.load(fragment.getActivity(), "KEY_INTEGER_CLASS_FILTER_PRICE");
            boolean isSSDC = (boolean) Pref.load(fragment.getActivity(), "KEY_BOOL_CLASS_FILTER_ONLY_SSDC");
            boolean isPremium = (boolean) Pref.load(fragment.getActivity(), "KEY_BOOL_CLASS_FILTER_PREMIUM");
            boolean isKidsClass = (boolean) Pref.load(fragment.getActivity(), "KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS");
            boolean isAllTimeClass = (boolean) Pref.load(fragment.getActivity(), "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS");
            if (price > 0 || isSSDC || isPremium || isKidsClass || isAllTimeClass) {
                textViewFilter.setBackgroundResource(R.drawable.shape_solid_sort_red_corner_5);
                textViewFilter.setTextColor(Color.WHITE);
            } else {
                textViewFilter.setBackgroundResource(R.drawable.shape_solid_sort_gray_corner_5);
                textViewFilter.setTextColor(Color.parseColor("#555550"));
            }
        }
    }

    private HeaderHolderType2 mHeaderHolderType2;
    /**
     * Holds the search-mode header view without binding anything to it.
     */
    public class HeaderHolderType2 extends RecyclerView.ViewHolder {

        public HeaderHolderType2(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_BODY;
        }
    }

    /**
     * Grows the recommendation container from 0 to 340dp over 500ms. Every frame hides the class
     * card and posts a 500ms-delayed task that shows the strip, so the strip appears only after
     * the growth ends.
     */
    private void startAnimation(final ViewHolder holder) {
        int currentHeight = DisplayHelper.pxFromDp(fragment.getContext(),340);
        final View view = holder.layoutLikeContainer;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.layoutLikeContainer.getLayoutParams();
        // The height is zeroed before the view is made visible so it does not flash at full height
        // before the first frame.
        layoutParams.height = 0;
        view.setVisibility(View.VISIBLE);
        holder.recyclerViewTest.setVisibility(View.INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, currentHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
                holder.layoutItemontainer.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.recyclerViewTest.setVisibility(View.VISIBLE);
                    }
                },500);

            }
        });

        animator.setDuration(500);
        animator.start();
    }
}
