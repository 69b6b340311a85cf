/*
 * Feeds a RecyclerView with class cards sized to half the screen width. It can add a sort and
 * filter header at adapter position 0 and a full-width recommendation row among the cards. An
 * adapter position maps to a data index by subtracting mHeaderCnt, and by subtracting one more
 * past mCellIndex. getItemCount, onBindViewHolder and both click handlers in ViewHolder use this
 * same mapping, so they must change together. The header holder reads web, thumbnail and coupon
 * settings only when it is built, while sort, filter and region state is pushed on each bind. A
 * tap opens a detail screen whose bookmark callback writes back into mDataList and rebinds the
 * list.
 */
package com.belvotia.app.sssd.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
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
import com.belvotia.app.sssd.group.adapter.FilterOndaySelectedAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.CouponView;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.ScrollInWebView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all list state in mutable fields that setters change and notifyDataSetChanged republishes;
 * the header and card holders are inner classes that read these fields directly.
 */
public class ClassRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Any header type other than HEADER_TYPE_NONE gives one header row (mHeaderCnt becomes 1);
     * HEADER_TYPE_LOCATION_FILTER also drives the position helpers near the end of the class.
     */
    public static final int HEADER_TYPE_NONE = 0;
    public static final int HEADER_TYPE_DATE_FILTER = 2;
    public static final int HEADER_TYPE_LOCATION_FILTER = -1;
    /**
     * View type returned for header positions. It is -1, so onCreateViewHolder's viewType <
     * mHeaderCnt test passes only when a header exists, while ordinary cards get type 0 and fall
     * through to the card holder.
     */
    public static final int ITEM_TYPE_LOCATION_HEADER = HEADER_TYPE_LOCATION_FILTER;
    public static final int ITEM_TYPE_DATE_HEADER = -2;
    public static final int ITEM_TYPE_DATE_HEADER_ALWAYS = -3;
    private Fragment fragment;
    /**
     * Overwritten by every onCreateViewHolder call, so it refers to whichever card holder was
     * inflated last.
     */
    public ViewHolder mClassViewHolder;
    /**
     * Holder bound at the expanded-row position, kept so the public startAnimation() can animate
     * it later; replaced each time that position is bound.
     */
    public ViewHolder mAnimationHolder;
    private int mItemLayout;
    public ClassInfo[] mDataList;
    private Long[] mDateFilter;
    /**
     * When true and there are more than four items, getItemCount shows only the first four.
     */
    private boolean mHalfState = false;
    private int maxNumber = -1;
    /**
     * Upper limit on the number of cards, applied after the half-state cap; -1 means no limit.
     */
    private int maxShowCount = -1;
    private RegionInfo[] mRegionInfo;
    private CouponInfo[] mCouponInfo;

    private OnItemClickListener mOnItemClickListener;
    private OnCompleteListenerParam mOnCompleteListenerParam;

    private LayoutInflater mInflater;
    private int headerType = -100;
    private String locationTitle;
    private List<ClassInfo> allTimeClassList;
    private View.OnClickListener searchLocationClickListener;
    private OnItemClickListener mOnDateFilterClickListener;
    private RecyclerViewItemClickListener mClickListener;
    private int mIdx;
    private boolean mbProfileCheck = false;
    public ClassRecommendItem mReqRecommandItenm;

    /**
     * Set when a constructor throws during setup; getItemCount then reports 0, so the RecyclerView
     * binds nothing from half-initialised fields.
     */
    private boolean mbNullAdapter = false;

    //분석데이터
    private Bundle mBundle;
    private String mEventName;

    /**
     * Data index before which a full-width recommendation row is inserted; -1 means no such row.
     * It adds one to getItemCount and shifts every later card back by one during binding and
     * clicks.
     */
    public int mCellIndex = -1;
    /**
     * False until the expanded row has been animated open once; after that, rebinding that row
     * sets its final height directly instead of replaying the animation.
     */
    public boolean mCellAnimation = false;
    private OnBookmarkChangeListener mOnBookmarkChangeListener;
    private Request.ReqClassListInfo mReqClassListInfo;
    /**
     * Half the device width in pixels, the outer width of one card before margins are taken off.
     */
    private int mDeviceWidth;
    private OnItemClickListener mOnYourItemLikeContainer;
    /**
     * Number of header rows at the top, 0 or 1; subtracted from adapter positions wherever cards
     * are looked up.
     */
    public int mHeaderCnt = 0;
    private int mClassDetailFromRequestType = -1;
    private String mId;
    private OnCompleteListenerParam mOnSortClickListener;

    /**
     * Selected filter chips shown in the header; setFilterData replaces the reference and each
     * header bind pushes it into the chip adapter.
     */
    private ArrayList<Object> mFilterSelectedList = new ArrayList<>();

    /**
     * Region chip adapter for the header, created on the first header bind and reused for the
     * adapter's lifetime.
     */
    private ClassLocationAdapter adapter;

    private int mSortType = 0;
    private boolean mbIsCuration = true;

    private OnCompleteListenerParam mOnFilterClickListener;

    //이미지뷰어
    private String mImageUrl;

    /**
     * JavaScript interface calls arrive on a WebView background thread, so AndroidBridge posts
     * here and the viewer is started on the thread that built the adapter.
     */
    private Handler imageSelectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Wraps the single stored URL in a list and opens the image viewer at index 0.
            ArrayList<String> data = new ArrayList<>();
            data.add(mImageUrl);
            SingleFragmentActivity.startImageViewer(fragment.getActivity(), data, 0);

            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Stores the inputs and derives the header count and card width. Any exception during setup,
     * for example from a fragment with no context, marks the adapter as empty through
     * mbNullAdapter.
     */
    public ClassRecyclerViewAdapter(Fragment fragment, int itemLayout, int headerType, ClassInfo[] dataList, RegionInfo[] regionInfo, CouponInfo[] couponInfo) {
        try {
            this.fragment = fragment;
            mItemLayout = itemLayout;
            mInflater = LayoutInflater.from(fragment.getContext());
            mDataList = dataList;
            this.headerType = headerType;
            mRegionInfo = regionInfo;
            mCouponInfo = couponInfo;

            if(headerType != HEADER_TYPE_NONE) {
                mHeaderCnt = 1;
            }

            // Card width is half the screen; a 1080 px wide device gives 540 px per card before
            // margins are removed in onBindViewHolder.
            mDeviceWidth = DisplayHelper.getDeviceWidth(fragment.getContext()) / 2;
            mbNullAdapter = false;
        } catch (Exception e) {
            mbNullAdapter = true;
        }
    }
    /**
     * Same setup as the six-argument constructor, plus the date filter array and the
     * recommendation list's idx, which is kept in mIdx only when that list is non-null.
     */
    public ClassRecyclerViewAdapter(Fragment fragment, int itemLayout, int headerType, ClassInfo[] dataList, RegionInfo[] regionInfo, CouponInfo[] couponInfo, RecommandClassInfo reqClassRecommandList,  Long[] dateFilter) {
        try {
            this.fragment = fragment;
            mItemLayout = itemLayout;
            mInflater = LayoutInflater.from(fragment.getContext());
            mDataList = dataList;
            this.headerType = headerType;
            mRegionInfo = regionInfo;
            if (reqClassRecommandList != null){
                mIdx = reqClassRecommandList.idx;
            }
            mDateFilter = dateFilter;
            mCouponInfo = couponInfo;

            if(headerType != HEADER_TYPE_NONE) {
                mHeaderCnt = 1;
            }

            mDeviceWidth = DisplayHelper.getDeviceWidth(fragment.getContext()) / 2;
            mbNullAdapter = false;
        } catch (Exception e) {
            mbNullAdapter = true;
        }
    }

    /**
     * Card-only list: no header, regions or coupons.
     */
    public ClassRecyclerViewAdapter(Fragment fragment, int itemLayout, ClassInfo[] dataList) {
        this(fragment, itemLayout, HEADER_TYPE_NONE, dataList, null, null);
    }

    /**
     * After a regular class detail opens, this listener gets the tapped card's data index as a
     * string; setting it also makes such a tap reset the expanded-row state.
     */
    public void setOnYourItemLikeContainer(OnItemClickListener onItemClickListener) {
        this.mOnYourItemLikeContainer=onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private String thumbUrl;
    public int thumbWidth, thumbHeight, deviceHeight;

    /**
     * Stores the header thumbnail and its source size, then rebinds. The header holder reads these
     * only in its constructor, so they must be set before that holder is created to have any
     * effect.
     */
    public void setThumbInfo(String thumbUrl, int width, int height) {
        this.thumbUrl = thumbUrl;
        thumbWidth = width;
        thumbHeight = height;

        notifyDataSetChanged();
    }

    public void setItemLayout(int layout) {
        mItemLayout = layout;
    }

    private String webUrl;

    /**
     * Page URL for the header WebView. Like the thumbnail, it is read only when the header holder
     * is constructed, and when set it takes precedence over the thumbnail.
     */
    public void setHeaderWebUrl(String url) {
        webUrl = url;
    }

    public String getHeaderWebUrl() {
        return webUrl;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }
    public void setMaxShowCount(int count) {
        maxShowCount = count;
    }

    public void setOnSearchLocationClickListener(View.OnClickListener clickListener){
        this.searchLocationClickListener = clickListener;
    }

    public void setLocationTitle(String title){
        this.locationTitle = title;
    }

    public void setAllTimeClassList(List<ClassInfo> list) {
        allTimeClassList = list;
    }

    public void setOnDateFilterClickListener(OnItemClickListener clickListener){
        mOnDateFilterClickListener = clickListener;
    }

    /**
     * Recomputes mHeaderCnt without notifying; the caller must refresh the list so positions are
     * remapped.
     */
    public void setHeaderType(int headerType) {
        this.headerType = headerType;

        mHeaderCnt = headerType != HEADER_TYPE_NONE ? 1 : 0;
    }

    public void setOnBookMarkChildListener(OnBookmarkChangeListener onBookmarkClickListner){
        mOnBookmarkChangeListener = onBookmarkClickListner;
    }

    /**
     * Listener for the heart icon on each card; it receives the ClassInfo and its data index.
     */
    public void setOnBookMarkClickListener(OnCompleteListenerParam onBookmarkClickListner){
        mOnCompleteListenerParam = onBookmarkClickListner;
    }

    /**
     * Bundle and event name passed to Analytics when a card is tapped; without a bundle that event
     * is not sent.
     */
    public void setAnalyticsBundle(Bundle bundle, String eventName){
        mBundle = bundle;
        mEventName = eventName;
    }

    /**
     * Moves the expanded row and rebinds, skipping the refresh when the list would be empty.
     */
    public void setListIndex(int index){
        mCellIndex = index;
        if (getItemCount() > 0){
            notifyDataSetChanged();
        }
    }

    /**
     * Same as above, but refreshes only when the flag is true, so the caller decides when the
     * inserted row appears.
     */
    public void setListIndex(int index, boolean isItemNotSetChanged){
        mCellIndex = index;
        if (isItemNotSetChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the header's filter chips and sort state, then rebinds so the header reflects them.
     */
    public void setFilterData(ArrayList<Object> mList, int sortType, boolean isCuration) {
        mFilterSelectedList = mList;
        mSortType = sortType;
        mbIsCuration = isCuration;
        notifyDataSetChanged();
    }

    /**
     * Header positions get ITEM_TYPE_LOCATION_HEADER whatever headerType is set; every other
     * position gets the default type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderCnt){
            return ITEM_TYPE_LOCATION_HEADER;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Inflates the sort and filter header layout for the header view type. Every other type gets a
     * card holder from mItemLayout, which is also kept in mClassViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < mHeaderCnt){
            if (viewType == ITEM_TYPE_LOCATION_HEADER){
                return new ClassSortHeaderViewHolder(mInflater.inflate(R.layout.item_header_curation_sort_setting, parent, false));
            }
        }
        mClassViewHolder = new ViewHolder(mInflater.inflate(mItemLayout, parent, false));
        return mClassViewHolder;
    }

    /**
     * Binds either the header or a card. Cards map the adapter position to a data index by
     * subtracting mHeaderCnt, and one more past mCellIndex. For example, with a header and
     * mCellIndex 3, adapter position 4 is the expanded row and position 5 shows mDataList[3].
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder;

        // Groups thousands with commas, so 35000 is formatted as "35,000".
        DecimalFormat formatter = new DecimalFormat("#,###");
        if (viewHolder instanceof ClassSortHeaderViewHolder) {
            // Header binding refreshes the region chips, selected filter chips, sort name and
            // location title on every bind.
            if (position < mHeaderCnt) {
                if (adapter == null) {
                    // The region adapter is attached only on the first header bind; later binds
                    // push the latest regions into it.
                    adapter  = new  ClassLocationAdapter(fragment, mRegionInfo);
                    ((ClassSortHeaderViewHolder) viewHolder).mRecyclerView.setAdapter(adapter);

                    int pxFromDp = DisplayHelper.pxFromDp(fragment.requireContext(),15);
                    //좌우에 15dp만큼 여백을 준다
                    ((ClassSortHeaderViewHolder) viewHolder).mRecyclerView.setPadding(pxFromDp,0,pxFromDp,0);
                }else{
                    adapter.updateData(mRegionInfo);
                }
                // Reassigned on every bind; forwards region taps to mOnItemClickListener and
                // ignores them when none is set.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClicked(Object obj) {
                        if (mOnItemClickListener==null){
                            return;
                        }
                        mOnItemClickListener.onItemClicked(obj);
                    }
                });

                /**
                 * 필터 선택 목록
                 */
                if (((ClassSortHeaderViewHolder) viewHolder).mFilterOndaySelectedAdapter == null){
                    ((ClassSortHeaderViewHolder) viewHolder).mFilterOndaySelectedAdapter = new FilterOndaySelectedAdapter(fragment, mFilterSelectedList, new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object subEvent, Object obj) {
                            // Runs only if this holder's chip adapter was null, which the header
                            // constructor prevents. It drops the tapped chip from the shared list,
                            // reports the shorter list with "remove", then rebinds.
                            int index = Integer.parseInt(obj.toString());
                            mFilterSelectedList.remove(index);
                            if(mOnFilterClickListener != null) mOnFilterClickListener.onComplete("remove", mFilterSelectedList);
                            notifyDataSetChanged();
                        }
                    });
                    ((ClassSortHeaderViewHolder) viewHolder).recyclerViewFilterSelect.setAdapter(((ClassSortHeaderViewHolder) viewHolder).mFilterOndaySelectedAdapter);
                }else{
                    ((ClassSortHeaderViewHolder) viewHolder).mFilterOndaySelectedAdapter.updateData(mFilterSelectedList);
                }
                // When any filter is selected, shows the chip row and switches the filter label
                // and icon to their active look; a null or empty list selects the inactive look.
                if (mFilterSelectedList != null && mFilterSelectedList.size() > 0){
                    ((ClassSortHeaderViewHolder) viewHolder).layoutSelectContainer.setVisibility(View.VISIBLE);
                    ((ClassSortHeaderViewHolder) viewHolder).textViewFilter.setTextColor(Color.parseColor("#ff5862"));
                    ((ClassSortHeaderViewHolder) viewHolder).imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on);
                }else{
                    ((ClassSortHeaderViewHolder) viewHolder).layoutSelectContainer.setVisibility(View.GONE);
                    ((ClassSortHeaderViewHolder) viewHolder).textViewFilter.setTextColor(Color.parseColor("#252525"));
                    ((ClassSortHeaderViewHolder) viewHolder).imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off);
                }
                ((ClassSortHeaderViewHolder) viewHolder).textViewListSortName.setText(Const.getCurationSortName(fragment.getContext(), mSortType, mbIsCuration));
                // When locationTitle is null, the view keeps whatever title it already shows.
                if (locationTitle != null) ((ClassSortHeaderViewHolder) viewHolder).textViewLocationName.setText(locationTitle);
                ((ClassSortHeaderViewHolder) viewHolder).textViewLocationName.setOnClickListener(searchLocationClickListener);
            }
            // Header rows return here and never reach card binding.
            return;
        } else {
            // Converts to a data-relative index; a negative result would be a header slot and is
            // skipped.
            position -= mHeaderCnt;
            if (position < 0) {
                return;
            }
        }

        holder = (ViewHolder) viewHolder;

        // Assumes layoutBodyContainer carries GridLayoutManager layout params, that is, it sits
        // directly in a grid-managed list; otherwise this cast throws ClassCastException.
        GridLayoutManager.LayoutParams lps = (GridLayoutManager.LayoutParams)holder.layoutBodyContainer.getLayoutParams();
        // Expanded row: full width, no side margins, card content hidden, recommendation container
        // shown.
        if(mCellIndex != -1 && mCellIndex == position){
            mAnimationHolder = holder;
            lps.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lps.leftMargin = 0;
            lps.rightMargin = 0;
            holder.layoutBodyContainer.setVisibility(View.VISIBLE);

            holder.layoutItemontainer.setVisibility(View.GONE);
            holder.layoutLikeContainer.setVisibility(View.GONE);
            // Tags the container with the data index as a string.
            holder.layoutLikeContainer.setTag(""+position);
            final LinearLayout view = holder.layoutLikeContainer;

            // Animates open only the first time this row is bound. Later binds, from scrolling or
            // notifyDataSetChanged, jump straight to 340 dp so the animation is not replayed.
            if(!mCellAnimation){
                startAnimation(holder);
                mCellAnimation = true;
            } else{
                int contentHeight = DisplayHelper.pxFromDp(fragment.getContext(), 340);
                ((FrameLayout.LayoutParams)holder.layoutLikeContainer.getLayoutParams()).height = contentHeight;
                view.setVisibility(View.VISIBLE);
                holder.recyclerViewRecItem.setVisibility(View.VISIBLE);

            }

            // Refreshes the holder's recommendation adapter from the shared static list and the
            // current recommendation item; when the static list is null the adapter keeps its old
            // data.
            if (Const.sClassRecommendList != null){

                holder.mYourRecommendAdapter.updateData(Const.sClassRecommendList);
                holder.mYourRecommendAdapter.updateRecommendItem(mReqRecommandItenm);

            }



            // The expanded row takes up this position, so no ClassInfo is bound here.
            return;
        }

        // Regular card: undoes any expanded-row state left on a recycled holder.
        holder.layoutItemontainer.setVisibility(View.VISIBLE);
        holder.layoutLikeContainer.setVisibility(View.GONE);

        // Cards after the inserted row shift back by one, so with mCellIndex 3 index 4 becomes 3.
        if(mCellIndex != -1 && position > mCellIndex){
            position--;
        }

        // Margins alternate by data index: even indices get 15 dp on the left and 4 dp on the
        // right, odd ones the reverse, so outer edges are wide and the gap between columns is
        // narrow.
        if (position % 2 == 0) {
            lps.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
            lps.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 4);
        } else {
            lps.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 4);
            lps.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
        }

        // With 540 px per card and 3 px per dp, the margins are 45 + 12 = 57 px and the card is
        // 483 px wide.
        lps.width = mDeviceWidth - (lps.leftMargin + lps.rightMargin);

        holder.layoutItemontainer.setVisibility(View.VISIBLE);
        holder.layoutLikeContainer.setVisibility(View.GONE);
        // With no data, only the layout and margins above are applied.
        if (mDataList == null || mDataList.length == 0)
            return;
        ClassInfo model;

        // An index past the array end, possible when the array was replaced by a shorter one,
        // leaves the card unbound instead of crashing.
        try {
            model = mDataList[position];
        } catch (Exception e) {
            return;
        }

        // Resets views that only some of the branches below turn on, because holders are recycled
        // between items.
        holder.textViewInstallmentInfo.setVisibility(View.GONE);
        holder.layoutItemClassContainer.setVisibility(View.VISIBLE);
        holder.layoutItemStoreContainer.setVisibility(View.GONE);
        holder.layoutItemRatingContainer.setVisibility(View.GONE);
        holder.textViewTotalSalePrice.setVisibility(View.GONE);

        GlideWrapper.LoadImage(fragment.getContext(), model.thumbUrl, holder.imageViewItemThumnail);

        // The bookmark flag is a string: only "Y", in any case, counts as bookmarked; null or
        // anything else shows the empty heart.
        if (model.bookMarked != null && model.bookMarked.equalsIgnoreCase("Y")) {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }

        holder.textViewCategoryName.setText(Const.getClassCourseName(fragment.requireActivity(), model.course, model.totalMeetingCount));

        holder.textViewItemTitle.setText(model.title);
        holder.textViewLocation.setText((model.locDesc != null ? "· " + model.locDesc : ""));

        // Clears labels left by a previous item before this item's coupon label is added.
        if(holder.layoutCouponLabel.getChildCount() != 0){
            holder.layoutCouponLabel.removeAllViews();
        }
        // Coupon labels are drawn only for a non-empty list, and nothing is added when the helper
        // returns null.
        if (model.couponLabelList != null && model.couponLabelList.size() > 0 ){
           View couponView =  ImageHelper.drawTagLabel(fragment.getActivity(), model.couponLabelList, 100);
           if (couponView != null){
               holder.layoutCouponLabel.addView(couponView);
           }

        }
        if (model.isPremiumAuthor){
            holder.imageViewTop30Badge.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewTop30Badge.setVisibility(View.GONE);
        }

        if (model.saleLabel != null){
            holder.textViewDiscountPercent.setText(model.saleLabel);
            holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
        }else{
            holder.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // Products matched by Const.isNaProduct show the server's priceInfo text when it is
        // present. Otherwise lowestPrice is formatted, with the tilde suffix whenever price
        // differs from lowestPrice; for example, price 50000 and lowestPrice 35000 give "35,000"
        // plus that suffix.
        if (Const.isNaProduct(model.idx) && model.priceInfo != null){
            holder.textViewCurrentPrice.setText(model.priceInfo);
        }else{

            String strPstFix =  model.price == model.lowestPrice ? "원" : "원~";
            holder.textViewCurrentPrice.setText(formatter.format(model.lowestPrice) + strPstFix);
        }

        // Tag labels are rebuilt from scratch on every bind.
        if (holder.layoutTagLabelContainer.getChildCount() > 0){
            holder.layoutTagLabelContainer.removeAllViews();
        }

        if (model.isQuickReserve){
            holder.imageViewQuickLabel.setVisibility(View.VISIBLE);
        }else{
            holder.imageViewQuickLabel.setVisibility(View.GONE);
        }

        // Items flagged isOnlyssdc get one label built here with a fixed title and colours;
        // drawing it hides the quick-reserve icon.
        if (model.isOnlyssdc){
            List<LabelInfo>  onlyLabel = new ArrayList<>();
            LabelInfo onlyLabelInfo = new LabelInfo();
            onlyLabelInfo.title = "ONLY 예시공방";
            onlyLabelInfo.startColor = "#ff5862";
            onlyLabelInfo.endColor = "#8094ff";
            onlyLabelInfo.textColorCode = "#ffffff";
            onlyLabel.add(onlyLabelInfo);

            View labelView = ImageHelper.drawTagLabel(fragment.getActivity(), onlyLabel);
            if (labelView != null){
                holder.layoutTagLabelContainer.addView(labelView);
                holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }


        // Server-provided labels are drawn only when neither the quick-reserve icon nor the label
        // built above applies, so at most one of these label kinds is set up here.
        if(!model.isQuickReserve && !model.isOnlyssdc){
            View labelView = ImageHelper.drawTagLabel(fragment.getActivity(), model.labelInfos);
            if (labelView != null){
                holder.layoutTagLabelContainer.addView(labelView);
                holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }


        // Sold out takes precedence over will-open; both show the cover and a state caption.
        if(model.isSoldOut){
            Const.visible(new View[]{holder.imageViewCover, holder.textViewItemState});
            holder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.sold_out));
        }else if(model.isWillOpen){
            Const.visible(new View[]{holder.imageViewCover, holder.textViewItemState});
            holder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.will_open));
        }else{
            Const.gone(new View[]{holder.imageViewCover, holder.textViewItemState});
        }

        if (model.isAdClass){
            holder.textViewAdBadege.setVisibility(View.VISIBLE);
        }else{
            holder.textViewAdBadege.setVisibility(View.GONE);
        }

        // Without a satisfaction value the badge image is hidden too, overriding the
        // isPremiumAuthor check above.
        if (model.satisfaction != null){
            holder.textViewSatisfaction.setText(model.satisfaction+"% 만족("+model.replyCount+")");
            holder.textViewSatisfaction.setVisibility(View.VISIBLE);
        }else{
            holder.textViewSatisfaction.setVisibility(View.GONE);
            holder.imageViewTop30Badge.setVisibility(View.GONE);
        }

        // The whole rating row is hidden only when there is neither a premium author nor a
        // satisfaction value.
        if(!model.isPremiumAuthor && model.satisfaction == null){
            holder.layoutItemClassContainer.setVisibility(View.GONE);
        }

        // A view count replaces the tag labels and quick icon. 1 to 999 shows the number and 1000
        // or more shows the capped text; null or 0 hides the count and leaves the labels as set
        // above.
        if (model.hitCount != null && model.hitCount > 0 && model.hitCount < 1000){
            holder.textViewClassTakeLook.setText(model.hitCount + "명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
            holder.imageViewQuickLabel.setVisibility(View.GONE);
        }else if (model.hitCount != null && model.hitCount > 999){
            holder.textViewClassTakeLook.setText("+999명 구경중");
            holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
            holder.imageViewQuickLabel.setVisibility(View.GONE);
            holder.layoutTagLabelContainer.setVisibility(View.GONE);
        }else{
            holder.textViewClassTakeLook.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the recommendation container from 0 to 340 dp over 500 ms, with its inner list
     * invisible at first.
     */
    private void startAnimation(ViewHolder holder){
        int contentHeight = DisplayHelper.pxFromDp(fragment.getContext(), 340);
        final LinearLayout view = holder.layoutLikeContainer;
        ((FrameLayout.LayoutParams)holder.layoutLikeContainer.getLayoutParams()).height = 0;
        view.setVisibility(View.VISIBLE);
        holder.recyclerViewRecItem.setVisibility(View.INVISIBLE);

        ValueAnimator va = ValueAnimator.ofInt(0, contentHeight);

        // Each frame writes the new height back through setLayoutParams to trigger a relayout, and
        // hides the card content. Each frame also posts a delayed reveal of the list, so the list
        // appears about 500 ms after the first frame.
        va.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = val;
                        view.setLayoutParams(layoutParams);
                        holder.layoutItemontainer.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() { // 0.5초 로딩
                            @Override
                            public void run() {
                                holder.recyclerViewRecItem.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                });
        va.setDuration(500);
        va.start();
    }

    /**
     * Animates the last bound expanded-row holder open to 300 dp over 300 ms with linear timing.
     * It sets mCellAnimation so the next bind does not animate again, and does nothing before that
     * row has been bound.
     */
    public void startAnimation(){
        if (mAnimationHolder == null){
            return;
        }
        if (mAnimationHolder.layoutLikeContainer == null){
            return;
        }
        mCellAnimation = true;
        mAnimationHolder.layoutItemontainer.setVisibility(View.INVISIBLE);
        mAnimationHolder.layoutLikeContainer.setVisibility(View.VISIBLE);
        int contentHeight = DisplayHelper.pxFromDp(fragment.getContext(), 300);

        ValueAnimator va = ValueAnimator.ofInt(0, contentHeight);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = mAnimationHolder.layoutLikeContainer.getLayoutParams();
                        layoutParams.height = val;
                        mAnimationHolder.layoutLikeContainer.setLayoutParams(layoutParams);
                        mAnimationHolder.layoutItemontainer.setVisibility(View.GONE);
                    }
                });
        va.setDuration(300);

        va.start();

    }

    /**
     * The count is the data size, capped at 4 in half state and then at maxShowCount, plus one for
     * the expanded row and mHeaderCnt for the header. For example, 10 items in half state with
     * maxShowCount 3, an expanded row and a header give 3 + 1 + 1 = 5. With no data the result is
     * 0, so the header is not shown either.
     */
    @Override
    public int getItemCount() {
        if (mbNullAdapter)
            return 0;

        int size = mDataList == null ? 0 : mDataList.length;
        if (mHalfState && size > 4) {
            size = 4;
        }

        if (maxShowCount != -1 && size > maxShowCount) {
            size = maxShowCount;
        }

        if(size > 0){

            if (mCellIndex != -1){
                size =size +1;
            }

            if (mHeaderCnt > 0){
                size = size + mHeaderCnt;
            }
        }
        return size;
    }

    /**
     * Takes effect on the next refresh; the caller must notify the list.
     */
    public void setHalfState(boolean halfState) {
        mHalfState = halfState;
    }

    /**
     * Reports half state only when it actually trims the list, that is, when there are more than
     * four items.
     */
    public boolean getHalfState() {
        if (mDataList == null)
            return false;

        if (mDataList.length <= 4)
            return false;

        return mHalfState;
    }

    /**
     * Replaces the card data and rebinds everything; the array itself is stored, not copied.
     */
    public void setClassInfos(ClassInfo[] infos) {
        mDataList = infos;
        notifyDataSetChanged();
    }

    /**
     * Content id sent as a second Analytics event on each card tap when non-null.
     */
    public void setFirebaseContentType(String id) {
        mId = id;
    }

    /**
     * Also replaces the regions that the header pushes into its region adapter on its next bind.
     */
    public void updateData(ClassInfo[] infos, RegionInfo[] regionInfo) {
        mDataList = infos;
        mRegionInfo = regionInfo;
        notifyDataSetChanged();
    }
    public void updateData(ClassInfo[] infos) {
        mDataList = infos;
        notifyDataSetChanged();
    }

    public void setOnSortClickListener(OnCompleteListenerParam onSortClickListener){
        mOnSortClickListener = onSortClickListener;
    }

    public void setOnFilterClickListener(OnCompleteListenerParam onFilterClickListener){
        mOnFilterClickListener = onFilterClickListener;
    }

    public void setProfileCheck(boolean isCheck){
        mbProfileCheck = isCheck;
    }
    public void setClassRecommandItem(ClassRecommendItem item){
        mReqRecommandItenm = item;
    }

    /**
     * Turns on a hardware layer by reflection and then directly. If the reflective lookup or call
     * throws, the error is logged with the running API level and the direct call is skipped.
     */
    public void setHardwareAccelerated(final View view) {
        try {
            View.class.getMethod("setLayerType", int.class, Paint.class)
                    .invoke(view, 2, null);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (final Exception e) {
            Log.e("RD", "Hardware Acceleration not supported on API " + Build.VERSION.SDK_INT, e);
        }
    }

    /**
     * Header row holder: sort and filter controls, selected filter chips, region chips, coupons,
     * and either a web page or a thumbnail.
     */
    class ClassSortHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView textViewLocationName;
        TextView textViewResult;
        ImageView imgThumb;

        private ScrollInWebView webView;
        private RecyclerView mRecyclerView;
        public LinearLayout layoutSelectContainer;
        public TextView textViewFilter;
        public ImageView imageViewFilter;
        public TextView textViewListSortName;
        public RecyclerView recyclerViewFilterSelect;

        private FilterOndaySelectedAdapter mFilterOndaySelectedAdapter;

        /**
         * Reads webUrl, thumbUrl, the thumbnail sizes, mCouponInfo and mIdx from the outer adapter
         * once, at construction; later changes to them do not reach an existing header.
         */
        @SuppressLint("SetJavaScriptEnabled")
        public ClassSortHeaderViewHolder(View itemView) {
            super(itemView);
            textViewLocationName = itemView.findViewById(R.id.textViewLocationName);
            textViewResult = itemView.findViewById(R.id.textViewResult);
            imgThumb = itemView.findViewById(R.id.img_thumb);
            webView = itemView.findViewById(R.id.webView);
            layoutSelectContainer = itemView.findViewById(R.id.layoutSelectContainer);
            textViewFilter = itemView.findViewById(R.id.textViewFilter);
            imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
            textViewListSortName = itemView.findViewById(R.id.textViewListSortName);
            recyclerViewFilterSelect = itemView.findViewById(R.id.recyclerViewFilterSelect);
            recyclerViewFilterSelect.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Chip removal here passes the tapped index as a string with "remove" and leaves
            // mFilterSelectedList unchanged, so the listener owns the removal before the rebind.
            mFilterOndaySelectedAdapter = new FilterOndaySelectedAdapter(fragment, mFilterSelectedList, new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object subEvent, Object obj) {
                    int index = Integer.parseInt(obj.toString());
                    if(mOnFilterClickListener != null) mOnFilterClickListener.onComplete("remove",  index + "");
                    notifyDataSetChanged();
                }
            });
            recyclerViewFilterSelect.setAdapter(mFilterOndaySelectedAdapter);

            // A web page wins over the thumbnail; the thumbnail is used only with a URL and a
            // positive width and height.
            if(webUrl != null) {
                initWebView(webView);
                webView.loadUrl(webUrl);
            } else {
                webView.setVisibility(View.GONE);

                if(thumbUrl != null && thumbHeight > 0 && thumbWidth > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imgThumb.getLayoutParams();
                    lp.width = DisplayHelper.getDeviceWidth(fragment.getContext());
                    // DisplayHelper derives the height from the full screen width and the source
                    // size; the result is also stored in the outer deviceHeight field.
                    lp.height = DisplayHelper.getResizeHeight(lp.width, thumbWidth, thumbHeight);
                    deviceHeight = lp.height;
                    GlideWrapper.LoadImage(fragment, thumbUrl, imgThumb);
                }
            }

            mRecyclerView = itemView.findViewById(R.id.recyclerViewLocation);
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);

            int mIndex = mIdx;

            // Adds one CouponView per coupon and marks the last one. This runs only in the
            // constructor, so coupons are not added again on rebind.
            if(mCouponInfo != null) {
                itemView.findViewById(R.id.layoutCouponContainer).setVisibility(View.VISIBLE);
                LinearLayout coupons =  itemView.findViewById(R.id.layoutCouponContainer);
                for(int i = 0; i < mCouponInfo.length; i++) {
                    CouponView v = new CouponView(fragment);
                    v.setCouponInfo(mCouponInfo[i]);
                    if (i  == mCouponInfo.length - 1){
                        v.setLastBottom(true);
                    }
                    coupons.addView(v, -1);
                }

            } else {
                itemView.findViewById(R.id.layoutCouponContainer).setVisibility(View.GONE);
            }


            // Sort and filter taps report (null, null) and the reset icon reports "clear"; each
            // does nothing when no listener is set.
            itemView.findViewById(R.id.layoutSortContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnSortClickListener != null) mOnSortClickListener.onComplete(null, null);
                }
            });
            itemView.findViewById(R.id.layoutFilterContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnFilterClickListener != null) mOnFilterClickListener.onComplete(null, null);
                }
            });
            itemView.findViewById(R.id.imageViewInit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnFilterClickListener != null) mOnFilterClickListener.onComplete("clear", null);
                }
            });

        }
    }

    /**
     * Exposed to page JavaScript. It stores the URL and hands off to imageSelectHandler after 50
     * ms, so the viewer starts on that handler's thread.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void setImageUrl(final String url) {
            mImageUrl = url;
            imageSelectHandler.sendEmptyMessageDelayed(0, 50);
        }
    }

    /**
     * Sets up the header WebView with JavaScript, DOM storage, file and content access and a wide
     * viewport. It also adds a user-agent token and the JavaScript bridge named SssdApps.
     */
    private void initWebView(WebView web) {
        if(web == null)
            return;

        web.clearCache(true);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowContentAccess(true);
        // Appends a token to the default user agent string rather than replacing it.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " SSSD");
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callMixedContentMode(web, webSetting);
        }

        web.addJavascriptInterface(new AndroidBridge(), "SssdApps");
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs beginning with "sssd" go to SchemeParser, whose result decides whether the
                // WebView skips loading; all other URLs load in place.
                if (url.startsWith("sssd")){
                    return SchemeParser.parseAndRunFromActivity(fragment.getActivity(), Uri.parse(url));
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * On Lollipop and later: allows mixed content in compatibility mode, enables whole-document
     * drawing and lets this WebView accept third-party cookies.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void callMixedContentMode(WebView web, WebSettings webSetting) {
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        WebView.enableSlowWholeDocumentDraw();

        CookieManager.getInstance().setAcceptThirdPartyCookies(web, true);
    }

    /**
     * Shifts a position back by one only for HEADER_TYPE_LOCATION_FILTER; unlike the binding code,
     * it takes no account of mHeaderCnt or the expanded row.
     */
    private int getRealPosition(int position) {
        if(headerType == HEADER_TYPE_LOCATION_FILTER) {

            return position - 1;
        }
        return position;
    }

    /**
     * Applies the same shift as getRealPosition, then reads mDataList directly with no bounds
     * check.
     */
    private ClassInfo getClassInfo(int position) {
        int realPosition = headerType == HEADER_TYPE_LOCATION_FILTER ? position - 1 : position;
        return mDataList[realPosition];
    }

    private int getClassPosition(int position) {
        if(headerType == HEADER_TYPE_LOCATION_FILTER) {
            return position - 1;
        }
        return position;
    }

    /**
     * Card holder that also contains a collapsible recommendation container, used when it is bound
     * at mCellIndex.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout layoutBodyContainer;
        private LinearLayout layoutLikeContainer;
        TextView textViewInstallmentInfo;
        TextView textViewRatingTotal;
        LinearLayout layoutItemRatingContainer;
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
        FlowLayout layoutCouponLabel;    //쿠폰 할인 라벨
        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        ImageView imageViewTop30Badge;
        TextView textViewLocation;
        TextView textViewSatisfaction;
        private ImageView imageViewQuickLabel;

        private LinearLayout layoutItemontainer;
        private RecyclerView recyclerViewRecItem;
        private YourRecommendAdapter mYourRecommendAdapter;
        private long lastClickTime = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(false);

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
            layoutCouponLabel = itemView.findViewById(R.id.layoutCouponLabel);    //쿠폰 할인 라벨
            layoutBodyContainer = (FrameLayout)itemView.findViewById(R.id.layoutBodyContainer);
            layoutItemClassContainer = itemView.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = itemView.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = itemView.findViewById(R.id.textViewLocation);
            textViewSatisfaction= itemView.findViewById(R.id.textViewSatisfaction);
            imageViewQuickLabel = itemView.findViewById(R.id.imageViewQuickLabel);
            imageViewHart.setFocusable(false);

            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the adapter position the same way as onBindViewHolder, so with a header
                    // and mCellIndex 3, adapter position 5 reports index 3. A tap with no position
                    // gives -1 minus the header count, which is negative and ignored.
                    if(mOnCompleteListenerParam != null) {
                        int position = getAdapterPosition() - mHeaderCnt;

                        if(mCellIndex != -1 && position > mCellIndex){
                            position--;
                        }
                        if(position < 0) {
                            return;
                        }
                        mOnCompleteListenerParam.onComplete(mDataList[position], position);
                    }
                }
            });

            itemView.setOnClickListener(this);

            recyclerViewRecItem = itemView.findViewById(R.id.recyclerViewTest);
            // Horizontal list that refuses vertical scrolling, so vertical drags go to the outer
            // list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerViewRecItem.setLayoutManager(layoutManager);
            // Turning off change animations stops the cross-fade when recommendation items are
            // updated in place.
            RecyclerView.ItemAnimator itemAnimator = recyclerViewRecItem.getItemAnimator();
            if(itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

            // Always builds a fresh recommendation adapter on the shared static list.
            setTestAdapter(true, Const.sClassRecommendList);

        }

        /**
         * Creates and attaches a new adapter when isNull is true or none exists, and otherwise
         * updates the existing one. The bookmark listener installed afterwards ignores every
         * event.
         */
        private void setTestAdapter(boolean isNull, ArrayList<ClassInfo> list){
            if (isNull || mYourRecommendAdapter==null) {
                mYourRecommendAdapter = new YourRecommendAdapter(fragment, list);
                recyclerViewRecItem.setAdapter(mYourRecommendAdapter);
            } else {
                mYourRecommendAdapter.updateData(list);
            }

            mYourRecommendAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object subEvent, Object obj) {

                }
            });
        }

        /**
         * Taps within 1000 ms of this holder's previous tap are dropped. elapsedRealtime is
         * monotonic, so changes to the wall clock do not affect the debounce.
         */
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();
            // Same position mapping as binding; a negative index means a header or no position.
            int position = getAdapterPosition() - mHeaderCnt;

            if(mCellIndex != -1 && position > mCellIndex){
                position--;
            }

            if(position < 0) {
                return;
            }

            ClassInfo model = mDataList[position];

            // Analytics fires only with both a model and a bundle; the content-id event fires
            // whenever mId is set.
            if (model != null && mBundle != null){
                Analytics.send(fragment.getActivity(), model, mBundle, mEventName);
            }
            if (mId != null){
                Analytics.send(fragment.getActivity(), mId, model.idx + "");
            }

            // Products matched by Const.isNaProduct open a different detail screen without the
            // recommendation item; both paths share the same bookmark write-back.
            if (Const.isNaProduct(model.idx)){
                final int finalPosition = position;
                SingleFragmentActivity.startItemDetailNone(fragment.getActivity(), model.idx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookmarked, String errorMessage) {
                        // Writes the new bookmark state into the card's ClassInfo, forwards it and
                        // rebinds. Any exception, such as an index no longer in a replaced array,
                        // is swallowed.
                        try {
                            if(isBookmarked) {
                                mDataList[finalPosition].bookMarked = "Y";

                            }else{
                                mDataList[finalPosition].bookMarked = "N";
                            }
                            if(mOnBookmarkChangeListener != null) mOnBookmarkChangeListener.onBookmarkChanged(isBookmarked, errorMessage);
                            notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                });
            }else{
                final int finalPosition = position;
                SingleFragmentActivity.startClassDetail(fragment.getActivity(), model.idx, mReqRecommandItenm, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookmarked, String errorMessage) {
                        try {
                            if(isBookmarked) {
                                mDataList[finalPosition].bookMarked = "Y";

                            }else{
                                mDataList[finalPosition].bookMarked = "N";
                            }
                            if(mOnBookmarkChangeListener != null) mOnBookmarkChangeListener.onBookmarkChanged(isBookmarked, errorMessage);
                            notifyDataSetChanged();
                        } catch (Exception e) {

                        }

                    }
                });
                // Regular classes only: clears the expanded-row state and reports the tapped index
                // as a string. No notify happens here, so the listener has to refresh the list.
                if(mOnYourItemLikeContainer != null){
                    mCellIndex=-1;
                    mCellAnimation=false;
                    mOnYourItemLikeContainer.onItemClicked(""+position);
                }
            }
        }
    }

    /**
     * Holder for a title and an empty-state layout; its constructor only looks up these two views.
     */
    class DateFilterHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle;
        RelativeLayout layoutEmptyInfo;

        public DateFilterHeaderViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            layoutEmptyInfo = itemView.findViewById(R.id.layout_empty_info);
        }
    }
}
