/*
 * Binds a RecyclerView made of header rows followed by item cards for classes, store items and NA
 * products. Cards sit in two columns, and one full-width recommendation cell can be inserted among
 * them. Callers declare the header rows with setHeaderType and supply each header's data through
 * the update and set methods, most of which refresh the whole list. A body row maps to a list
 * element by subtracting the header count, then subtracting one more for rows past the cell;
 * getRowPosition does the reverse. The inner ViewHolder routes taps either to the bookmark
 * listener or to a detail screen. Bookmark callbacks from that screen write the changed object
 * back into the shared list and refresh its row.
 */
package com.belvotia.app.sssd.adapter.common;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.belvotia.app.sssd.manager.Const.gone;
import static com.belvotia.app.sssd.manager.Const.visible;
import static com.belvotia.app.sssd.utils.StringUtils.isItemTypeClass;
import static com.belvotia.app.sssd.utils.StringUtils.isItemTypeNA;
import static com.belvotia.app.sssd.utils.StringUtils.isItemTypeStore;
import static com.belvotia.app.sssd.utils.StringUtils.isNotNull;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.home.ItemMapController;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is declared with the raw holder type. Body holders are therefore cast to the inner
 * ViewHolder when bound, and header holders are produced by CommonViewHolder.
 */
public class TypeCommonAdapter extends RecyclerView.Adapter {
    private static final int HEADER_NONE = -1;
    public static final int HEADER_IMAGE = -3;
    public static final int HEADER_REGION = -2;

    /**
     * Works out to -3 - 3 = -6, so it differs from the region, image, coupon, webview and filter
     * header values.
     */
    public static final int HEADER_REGION_2 = HEADER_IMAGE - 3;

    public static final int HEADER_COUPON = -4;

    public static final int HEADER_WEBVIEW = -5;
    public static final int HEADER_CATEGORY_FILTER = -7;

    public static final int HEADER_BANNER = -7;
    public static final int HEADER_CATEGORY = -8;


    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;
    /**
     * This is the caller's own list, held by reference. Bookmark callbacks replace elements in
     * place, so the caller sees those replacements too.
     */
    private ArrayList<Object> mObjectList;
    /**
     * Passed unchanged, together with mSortType, to the category filter header each time it binds;
     * setCategoryFilter replaces both.
     */
    private ArrayList<Object> mFilterSelectedList = new ArrayList<>();
    private RegionInfo[] mRegionInfo;
    private List<ItemFilterInfo> mItemFilterInfo;
    /**
     * The image header is shown only when both dimensions are nonzero and the url passes
     * isNotNull.
     */
    private int mImageWidth;
    private int mImageHeight;
    private String mImageUrl;
    private CouponInfo[] mCouponInfo;

    public ClassRecommendItem mClassRecommendItem;
    private int mSortType = 0;
    private String mWebViewUrl;
    /**
     * Groups thousands with commas, so 1234567 is formatted as "1,234,567". Every price text in
     * this adapter goes through it.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * Holds half the device width, which is one grid column. Each card's width is this value minus
     * its own left and right margins.
     */
    private int mDeviceWidth;
    /**
     * Always equal to mHeaderType.length once setHeaderType has run. Adapter positions below it
     * are header rows, and every body index is computed by subtracting it.
     */
    public int mHeaderCnt = 0;

    /**
     * -1 means there is no recommendation cell. Any other value is the body index where the
     * full-width cell is inserted, and the list elements from that index on move down one row.
     */
    public int mCellIndex = -1;
    /**
     * Set after the cell's first expand animation so later rebinds of the same cell open it at
     * full height at once. A card tap that reaches the like-container listener resets it to false.
     */
    public boolean mCellAnimation = false;

    private LayoutInflater mInflater;

    /**
     * Creates the header holders and keeps a reference to each one. onBindViewHolder binds headers
     * through these stored references, not through the holder it is handed, so each header type
     * depends on this single stored instance.
     */
    private CommonViewHolder mCommonViewHolder;
    /**
     * Receives the tapped element and its list index as a string when a card's heart is tapped.
     */
    private OnCompleteListenerParam mOnBookmarkChangeListener;
    /**
     * Receives the bookmark-changed copy of an element and the message returned by a detail
     * screen's bookmark callback.
     */
    private OnCompleteListenerParam mOnChildBookmarkClickListener;
    private OnCompleteListenerParam mOnCategoryFilterListener;
    private OnItemClickListener mOnRegionTabClickListener;
    /**
     * Called with the list index after a card opens its detail screen. The recommendation cell is
     * cleared first.
     */
    private OnItemClickListener mOnYourItemLikeContainer;

    private OnCompleteListenerParam mOnSortClickListener;
    private Fragment mFragment;
    private Bundle mAnalyticsBundle;
    private String mEventName;
    private int mAddIndex = 0;
    /**
     * One view type per header position. Index i holds the type of adapter position i.
     */
    private int[] mHeaderType;
    /**
     * Passed to the second region header as its initially selected tab.
     */
    private int mDefaultSelectIndex = 0;

    /**
     * Any exception during setup is swallowed, so every field assigned after the failing step
     * keeps its default value.
     */
    public TypeCommonAdapter(Fragment fragment, ArrayList<Object> objectList) {
        try {
            mFragment = fragment;
            mInflater = LayoutInflater.from(mFragment.getContext());
            mObjectList = objectList;
            // One column is half the screen. For example, a 1080 px wide device gives 540 px per
            // column.
            mDeviceWidth = DisplayHelper.getDeviceWidth(mFragment.getContext()) / 2;
            mCommonViewHolder = new CommonViewHolder(mFragment);
        } catch (Exception e) {

        }
    }

    public void setClassRecommandItem(ClassRecommendItem classRecommendItem) {
        mClassRecommendItem = classRecommendItem;
    }


    /**
     * Does not refresh the list, so this must be called before the first layout or be followed by
     * a refresh.
     */
    public void setHeaderType(int... headerType){
        mHeaderType = headerType;
        mHeaderCnt = headerType.length;
    }

    /**
     * Swaps in the new list and rebinds every row, headers included.
     */
    public void updateData(ArrayList<Object> objectList) {
        mObjectList = objectList;
        notifyDataSetChanged();
    }

    /**
     * Lets the caller skip the refresh, for example when it will notify ranges itself.
     */
    public void updateData(ArrayList<Object> objectList, boolean notify) {
        mObjectList = objectList;
        if (notify)
            notifyDataSetChanged();
    }

    /**
     * A null array hides the region header on its next bind.
     */
    public void updateRegionInfo(RegionInfo[] regionInfo) {
        mRegionInfo = regionInfo;
        notifyDataSetChanged();
    }

    /**
     * Changing the image url or either dimension rebinds everything, and a zero dimension hides
     * the image header.
     */
    public void updateImageInfo(String url, int width, int height) {
        mImageUrl = url;
        mImageWidth = width;
        mImageHeight = height;
        notifyDataSetChanged();
    }

    /**
     * A null array hides the coupon header.
     */
    public void updateCouponInfo(CouponInfo[] couponInfo) {
        mCouponInfo = couponInfo;
        notifyDataSetChanged();
    }

    /**
     * A null url hides the webview header.
     */
    public void updateWebViewUrl(String url) {
        mWebViewUrl = url;
        notifyDataSetChanged();
    }

    /**
     * Both values feed only the category filter header, yet the whole list is rebound.
     */
    public void setCategoryFilter(ArrayList<Object> selectedList, int sort) {
        mFilterSelectedList = selectedList;
        mSortType = sort;
        notifyDataSetChanged();
    }

    public void setOnRegionTabClickListener(OnItemClickListener listener) {
        mOnRegionTabClickListener = listener;
    }

    public void setOnSortClickListener(OnCompleteListenerParam sortClickListener) {
        mOnSortClickListener = sortClickListener;
    }

    public void setOnFilterClickListener(OnCompleteListenerParam listener) {
        mOnCategoryFilterListener = listener;

    }

    public void setAnalyticsBundle(Bundle bundle) {
        mAnalyticsBundle = bundle;
    }

    /**
     * The index counts body rows only. getItemCount adds one row for it.
     */
    public void setListIndex(int index) {
        mCellIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Passing false leaves the refresh to the caller. Until then, getItemCount and the position
     * mapping already assume the new cell index.
     */
    public void setListIndex(int index, boolean isNotifyDataSetChanged){
        mCellIndex = index;
        if(isNotifyDataSetChanged){
            notifyDataSetChanged();
        }
    }

    public void addIndex(int index) {
        mAddIndex = index;
    }

    public void setEventName(String name) {
        mEventName = name;
    }

    public void setOnYourItemLikeContainer(OnItemClickListener yourItemLikeContainer) {
        mOnYourItemLikeContainer = yourItemLikeContainer;
    }

    @Override
    public int getItemViewType(int position) {
        // Header types are negative and body rows get the default type 0 from
        // RecyclerView.Adapter, so the two kinds of view type never collide.
        if (position < mHeaderCnt)
            return mHeaderType[position];
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Negative header types always pass this test. Body type 0 passes only when headers exist,
        // and then matches none of the branches and falls through to the card layout.
        if (viewType < mHeaderCnt) {
            if (viewType == HEADER_REGION) {
                return mCommonViewHolder.getRegionHeader(mInflater.inflate(R.layout.adapter_header_region_layout, parent, false));
            } else if (viewType == HEADER_IMAGE) {
                return mCommonViewHolder.getImageHeader(mInflater.inflate(R.layout.adapter_header_image_layout, parent, false));
            } else if (viewType == HEADER_COUPON) {
                return mCommonViewHolder.getCouponHolder(mInflater.inflate(R.layout.adapter_header_coupon_layout, parent, false));
            } else if (viewType == HEADER_WEBVIEW) {
                return mCommonViewHolder.getWebViewHolder(mInflater.inflate(R.layout.adapter_header_webview_layout, parent, false));
            } else if (viewType == HEADER_REGION_2) {
                return mCommonViewHolder.getHeaderRegion2Holder(mInflater.inflate(R.layout.adapter_header_region_layout, parent, false));
            } else if (viewType == HEADER_CATEGORY_FILTER) {
                return mCommonViewHolder.getHeaderCategoryHolder(mInflater.inflate(R.layout.adapter_header_filter_layout, parent, false));
            }
        }
        // Every body row, including the recommendation cell, uses the same card layout; binding
        // decides which part of it is visible.
        View itemView = mInflater.inflate(R.layout.item_class_recyclerview, parent, false);
        // 뷰 객체에 대한 참조. (hold strong reference)
        ViewHolder vh = new ViewHolder(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Each header is shown only when its data is present and hidden otherwise. The category
        // filter header is the exception and is always bound.
        if (i < mHeaderCnt) {
            if (mHeaderType[i] == HEADER_REGION) {
                if (mRegionInfo != null) {
                    visible(mCommonViewHolder.mHeaderRegionHolder.itemView);
                    mCommonViewHolder.mHeaderRegionHolder.binding(mRegionInfo, mOnRegionTabClickListener);
                } else {
                    gone(mCommonViewHolder.mHeaderRegionHolder.itemView);
                }
            } else if (mHeaderType[i] == HEADER_IMAGE) {
                // Binding happens before the view is shown here, which is the reverse of the
                // region and coupon branches. Visibility is still set on every bind.
                if (isNotNull(mImageUrl) && mImageWidth != 0 && mImageHeight != 0) {
                    mCommonViewHolder.mHeaderImageHolder.binding(mImageUrl, mImageWidth, mImageHeight);
                    visible(mCommonViewHolder.mHeaderImageHolder.itemView);
                } else {
                    gone(mCommonViewHolder.mHeaderImageHolder.itemView);
                }

            } else if (mHeaderType[i] == HEADER_COUPON) {
                if (mCouponInfo != null) {
                    visible(mCommonViewHolder.mHeaderCouponHolder.itemView);
                    mCommonViewHolder.mHeaderCouponHolder.binding(mCouponInfo);
                } else {
                    gone(mCommonViewHolder.mHeaderCouponHolder.itemView);
                }
            } else if (mHeaderType[i] == HEADER_WEBVIEW) {
                if (mWebViewUrl != null) {
                    visible(mCommonViewHolder.mHeaderWebViewHolder.itemView);
                    mCommonViewHolder.mHeaderWebViewHolder.binding(mWebViewUrl);
                } else {
                    gone(mCommonViewHolder.mHeaderWebViewHolder.itemView);
                }
            } else if (mHeaderType[i] == HEADER_REGION_2) {
                // An empty list is treated like null and hides the header.
                if(mItemFilterInfo!=null && mItemFilterInfo.size()>0){
                    mCommonViewHolder.mHeaderRegion2Holder.binding(mItemFilterInfo, mOnRegionTabClickListener, mDefaultSelectIndex);
                    visible(mCommonViewHolder.mHeaderRegion2Holder.itemView);
                }else{
                    gone(mCommonViewHolder.mHeaderRegion2Holder.itemView);
                }
            }else if (mHeaderType[i] == HEADER_CATEGORY_FILTER) {
                // The filter header gets the selected filters, the sort type and both listeners on
                // every bind.
                mCommonViewHolder.mHeaderCategoryHolder.binding(mFilterSelectedList, mSortType, mOnSortClickListener, mOnCategoryFilterListener);
            }
            return;
        }

        // Example with 2 headers: adapter position 5 becomes body index 3.
        int index = i - mHeaderCnt;
        ViewHolder vh = (ViewHolder) holder;
        // the cell at mCellIndex spans the full width and shows the recommendation row
        if (mCellIndex != -1 && mCellIndex == index) {
            // This cast requires the RecyclerView to use a GridLayoutManager; any other layout
            // manager would throw here.
            GridLayoutManager.LayoutParams layoutbodyParam = (GridLayoutManager.LayoutParams) vh.layoutBodyContainer.getLayoutParams();
            layoutbodyParam.width = MATCH_PARENT;
            layoutbodyParam.leftMargin = 0;
            layoutbodyParam.rightMargin = 0;

            vh.layoutItemontainer.setVisibility(View.GONE);
            vh.layoutLikeContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams likeParam = (FrameLayout.LayoutParams) vh.layoutLikeContainer.getLayoutParams();
            // The first bind of the cell runs the expand animation. Later binds set the final
            // height at once, so scrolling back to the cell does not replay it.
            if (!mCellAnimation) {
                startAnimation(vh);
                mCellAnimation = true;
            } else {
                // 300 dp matches the target height of the expand animation.
                int targetHeight = DisplayHelper.pxFromDp(mFragment.getContext(), 300);
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) vh.layoutLikeContainer.getLayoutParams();
                layout.height = targetHeight;

                vh.layoutLikeContainer.setVisibility(View.VISIBLE);
                vh.recyclerViewTest.setVisibility(View.VISIBLE);
            }
            // The inner recommendation list is refreshed only when the shared static list exists.
            // Otherwise it keeps the data it was created with.
            if (Const.sClassRecommendList != null) {
                vh.mYourRecommendAdapter.updateData(Const.sClassRecommendList);
                vh.mYourRecommendAdapter.updateRecommendItem(mClassRecommendItem);
            }

            return;
        }
        // From here on the row is an ordinary card, so the cell's full-width settings are
        // overwritten.
        GridLayoutManager.LayoutParams layoutbodyParam = (GridLayoutManager.LayoutParams) vh.layoutBodyContainer.getLayoutParams();
        // Rows after the cell step back one to reach their list element. Example: cell at 3, body
        // index 5 becomes 4, so the card stays in the left column and reads element 4.
        if (mCellIndex != -1 && index > mCellIndex) {
            index--;
        }
        // Even indexes are the left column, with 15 dp outside and 4 dp toward the middle; odd
        // indexes mirror that.
        if (index % 2 == 0) {
            layoutbodyParam.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
            layoutbodyParam.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
        } else {
            layoutbodyParam.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
            layoutbodyParam.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
        }
        // Example: a 540 px column at density 3 has 45 + 12 = 57 px of margins, leaving a 483 px
        // card.
        layoutbodyParam.width = mDeviceWidth - (layoutbodyParam.leftMargin + layoutbodyParam.rightMargin);


        // A recycled holder that last showed the cell has its card content hidden and its
        // recommendation row visible, so both must be reset here.
        vh.layoutItemontainer.setVisibility(View.VISIBLE);
        vh.layoutLikeContainer.setVisibility(View.GONE);


        // Relies on the adjusted index being within mObjectList. getItemCount guarantees this only
        // while mCellIndex stays within the list size.
        Object obj = mObjectList.get(index);
        // Holders are recycled, so labels and flags left from the previous element are cleared
        // before the type-specific binder runs.
        setInitUI(vh);
        if (obj instanceof ClassInfo) {
            setClassInfo(vh, (ClassInfo) obj);
        } else if (obj instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) obj;
            String itemType = itemInfo.itemType;
            if (isItemTypeClass(itemType)) {
                setClassInfo(vh, itemInfo.classInfo);
            } else if (isItemTypeStore(itemType)) {
                setStoreItem(vh, itemInfo.storeItemInfo);
            } else if (isItemTypeNA(itemType)) {
                setNaProduct(vh, itemInfo.naProductInfo);
            }
        } else if (obj instanceof RecommandClassInfo) {

        }
    }

    /**
     * Shows the like container at height 0 with its inner list invisible, then grows the container
     * to 300 dp over 500 ms by setting its layout params on each frame.
     */
    private void startAnimation(ViewHolder vh) {
        int targetHeight = DisplayHelper.pxFromDp(mFragment.getContext(), 300);
        FrameLayout.LayoutParams likeParam = (FrameLayout.LayoutParams) vh.layoutLikeContainer.getLayoutParams();
        likeParam.height = 0;
        vh.layoutLikeContainer.setVisibility(View.VISIBLE);
        vh.recyclerViewTest.setVisibility(View.INVISIBLE);
        // For example, on a density-3 screen the animator runs from 0 to 900 px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = vh.layoutLikeContainer.getLayoutParams();
                layoutParams.height = val;
                vh.layoutLikeContainer.setLayoutParams(layoutParams);

                // Every animation frame posts another reveal, so the inner list first becomes
                // visible about 500 ms after the first frame. The later posts just repeat the same
                // visibility call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh.recyclerViewTest.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Clears only the state that the type binders set conditionally: tag and coupon labels, the
     * sold-out cover, discount, browsing count and ad badge.
     */
    private void setInitUI(ViewHolder vh) {

        if (vh.layoutTagLabelContainer.getChildCount() > 0) {
            vh.layoutTagLabelContainer.removeAllViews();
        }
        gone(new View[]{vh.imageViewCover, vh.textViewItemState});

        gone(vh.textViewDiscountPercent);

        vh.textViewClassTakeLook.setVisibility(View.GONE);

        vh.textViewAdBadege.setVisibility(View.GONE);

        if (vh.layoutCouponLabel.getChildCount() != 0) {
            vh.layoutCouponLabel.removeAllViews();
        }
        vh.layoutTagLabelContainer.setVisibility(View.GONE);
    }

    /**
     * A null ClassInfo leaves the row as setInitUI left it.
     */
    private void setClassInfo(ViewHolder vh, ClassInfo classInfo) {
        if (classInfo == null) return;

        vh.textViewInstallmentInfo.setVisibility(View.GONE);

        vh.layoutItemClassContainer.setVisibility(View.VISIBLE);
        vh.layoutItemStoreContainer.setVisibility(View.GONE);
        vh.layoutItemRatingContainer.setVisibility(View.GONE);
        vh.textViewTotalSalePrice.setVisibility(View.GONE);
        vh.layoutTotalSalePriceContainer.setVisibility(View.GONE);

        GlideWrapper.LoadImage(mFragment.getContext(), classInfo.thumbUrl, vh.imageViewItemThumnail);

        // The bookmark flag counts as on only for "Y", in any case; null or any other value shows
        // the off heart.
        if (classInfo.bookMarked != null && classInfo.bookMarked.equalsIgnoreCase("Y"))
            vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        else
            vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);

        vh.textViewCategoryName.setText(Const.getClassCourseName(mFragment.requireActivity(), classInfo.course, classInfo.totalMeetingCount));
        vh.textViewItemTitle.setText(classInfo.title);
        // A null locDesc shows nothing; otherwise the text is prefixed with a middle dot
        // separator.
        vh.textViewLocation.setText(classInfo.locDesc == null ? "" : "\u00B7 " + classInfo.locDesc);

        if (vh.layoutCouponLabel.getChildCount() != 0) {
            vh.layoutCouponLabel.removeAllViews();
        }
        // The coupon area is shown only when labels exist. It is not hidden here otherwise, so its
        // previous visibility is kept.
        if (classInfo.couponLabelList != null && classInfo.couponLabelList.size() > 0) {
            vh.layoutCouponLabel.setVisibility(View.VISIBLE);
            View couponlabel = ImageHelper.drawTagLabel(mFragment.getActivity(), classInfo.couponLabelList, 100);
            if (couponlabel != null) {
                vh.layoutCouponLabel.addView(couponlabel);
            }
        }

        if (classInfo.isPremiumAuthor) {
            vh.imageViewTop30Badge.setVisibility(View.VISIBLE);
        } else {
            vh.imageViewTop30Badge.setVisibility(View.GONE);
        }

        if (classInfo.saleLabel != null) {
            vh.textViewDiscountPercent.setText(classInfo.saleLabel);
            vh.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            vh.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // For an NA product id with price text, that text is used as is. Otherwise the numeric
        // lowest price is shown.
        if (Const.isNaProduct(classInfo.idx) && classInfo.priceInfo != null) {
            vh.textViewCurrentPrice.setText(classInfo.priceInfo);
        } else {
            // "~" marks a price range. Example: price 30000 and lowestPrice 25000 show "25,000원~",
            // while equal prices show "25,000원".
            String won = classInfo.price == classInfo.lowestPrice ? "원" : "원~";
            vh.textViewCurrentPrice.setText(formatter.format(classInfo.lowestPrice) + won);
        }

        if (vh.layoutTagLabelContainer.getChildCount() > 0) {
            vh.layoutTagLabelContainer.removeAllViews();
        }
        // The quick-reserve icon can be hidden again below by the ONLY label, a server label or
        // the browsing count, which take its place.
        if (classInfo.isQuickReserve) {
            vh.imageViewQuickLabel.setVisibility(View.VISIBLE);
        } else {
            vh.imageViewQuickLabel.setVisibility(View.GONE);
        }
        // Builds a single local gradient label in place of the server labels. The quick icon is
        // hidden only if the label view is actually drawn.
        if (classInfo.isOnlyssdc) {
            List<LabelInfo> labelInfos = new ArrayList<>();
            LabelInfo onlyssdcLabelInfo = new LabelInfo();
            onlyssdcLabelInfo.title = "ONLY 예시공방";
            onlyssdcLabelInfo.endColor = "#8094ff";
            onlyssdcLabelInfo.startColor = "#ff5862";
            onlyssdcLabelInfo.textColorCode = "#ffffff";
            labelInfos.add(onlyssdcLabelInfo);
            View label = ImageHelper.drawTagLabel(mFragment.getActivity(), labelInfos);
            if (label != null) {
                vh.layoutTagLabelContainer.addView(label);
                vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                vh.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }
        // Server-sent labels are drawn only when neither the quick icon nor the ONLY label claimed
        // the slot.
        if (!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
            View label = ImageHelper.drawTagLabel(mFragment.getActivity(), classInfo.labelInfos);
            if (label != null) {
                vh.layoutTagLabelContainer.addView(label);
                vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                vh.imageViewQuickLabel.setVisibility(View.GONE);
            }
        }

        // Sold out takes precedence over will-open, and both dim the thumbnail with the cover.
        if (classInfo.isSoldOut) {
            visible(new View[]{vh.imageViewCover, vh.textViewItemState});
            vh.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
        } else if (classInfo.isWillOpen) {
            visible(new View[]{vh.imageViewCover, vh.textViewItemState});
            vh.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
        } else {
            gone(new View[]{vh.imageViewCover, vh.textViewItemState});
        }

        if (classInfo.isAdClass) {
            vh.textViewAdBadege.setVisibility(View.VISIBLE);
        } else {
            vh.textViewAdBadege.setVisibility(View.GONE);
        }

        // Without a satisfaction value the top-30 badge is also hidden, even for premium authors.
        if (classInfo.satisfaction != null) {
            vh.textViewSatisfaction.setText(classInfo.satisfaction + "% 만족(" + classInfo.replyCount + ")");
            vh.textViewSatisfaction.setVisibility(View.VISIBLE);
        } else {
            vh.textViewSatisfaction.setVisibility(View.GONE);
            vh.imageViewTop30Badge.setVisibility(View.GONE);
        }

        // Keeps the class row only when it has a badge or a satisfaction text to show.
        if (!classInfo.isPremiumAuthor && classInfo.satisfaction == null)
            vh.layoutItemClassContainer.setVisibility(View.GONE);

        // Counts from 1 to 999 are shown exactly; anything above is capped, so 1500 reads "+999명
        // 구경중". Either way the count replaces the tag labels and quick icon in the same spot. Null
        // or non-positive counts hide it.
        if (classInfo.hitCount != null && classInfo.hitCount > 0 && classInfo.hitCount < 1000) {
            vh.textViewClassTakeLook.setText(classInfo.hitCount + "명 구경중");
            vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
            vh.imageViewQuickLabel.setVisibility(View.GONE);
        } else if (classInfo.hitCount != null && classInfo.hitCount > 999) {
            vh.textViewClassTakeLook.setText("+999명 구경중");
            vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
            vh.imageViewQuickLabel.setVisibility(View.GONE);
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            vh.textViewClassTakeLook.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the class-only parts of the card first. A null product gets only these hidden rows and
     * the off heart.
     */
    private void setNaProduct(@NonNull ViewHolder vh, NaProductInfo naproduct) {
        gone(new View[]{vh.imageViewTop30Badge, vh.layoutItemClassContainer});
        // A null product shows the off heart.
        vh.imageViewHart.setBackgroundResource(naproduct != null && naproduct.isBookMarked ? R.mipmap.ic_heart_pink_on : R.mipmap.ic_heart_outline_white_off);
        vh.textViewSatisfaction.setVisibility(View.GONE);
        vh.textViewClassTakeLook.setVisibility(View.GONE);
        vh.textViewTotalSalePrice.setVisibility(View.GONE);
        vh.imageViewQuickLabel.setVisibility(View.GONE);

        vh.layoutTotalSalePriceContainer.setVisibility(View.GONE);

        // The price text comes straight from priceInfo, so NA products get no comma formatting and
        // no range suffix.
        if (naproduct != null) {
            GlideWrapper.LoadImage(mFragment.getContext(), naproduct.thumbUrl, vh.imageViewItemThumnail);
            vh.textViewCategoryName.setText(Const.getClassCourseName(mFragment.getActivity(), naproduct.course, null));
            vh.textViewCurrentPrice.setText(naproduct.priceInfo);
            vh.textViewItemTitle.setText(naproduct.title);
            vh.textViewAdBadege.setVisibility(View.GONE);
            vh.textViewLocation.setText(naproduct.simpleAddress == null ? "" : "\u00B7 " + naproduct.simpleAddress);
        }
    }

    /**
     * storeItemInfo must not be null, since its fields are read without checks.
     */
    private void setStoreItem(@NonNull ViewHolder vh, @NonNull StoreItemInfo storeItemInfo) {
        vh.layoutItemClassContainer.setVisibility(View.GONE);
        vh.layoutItemStoreContainer.setVisibility(View.VISIBLE);
        vh.textViewSatisfaction.setVisibility(View.GONE);
        vh.textViewInstallmentInfo.setVisibility(View.GONE);
        vh.layoutItemRatingContainer.setVisibility(View.GONE);
        vh.textViewTotalSalePrice.setVisibility(View.GONE);
        vh.imageViewQuickLabel.setVisibility(View.GONE);

        vh.layoutTotalSalePriceContainer.setVisibility(View.GONE);

        GlideWrapper.LoadImage(mFragment.requireActivity(), storeItemInfo.thumbUrl, vh.imageViewItemThumnail);
        vh.textViewCategoryName.setText(storeItemInfo.categoryLabel);
        vh.textViewLocation.setText(storeItemInfo.simpleAddress == null ? "" : "\u00B7 " + storeItemInfo.simpleAddress);
        vh.textViewItemTitle.setText(storeItemInfo.title);

        // Uses the same "Y" test, ignoring case, as class items.
        if (storeItemInfo.bookMarked != null && storeItemInfo.bookMarked.equalsIgnoreCase("Y"))
            vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        else
            vh.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);


        if (storeItemInfo.isSoldOut) {
            visible(new View[]{vh.imageViewCover, vh.textViewItemState});
            vh.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
        } else {
            gone(new View[]{vh.imageViewCover, vh.textViewItemState});
        }

        if (vh.layoutCouponLabel.getChildCount() != 0) {
            vh.layoutCouponLabel.removeAllViews();
        }

        // Counts the coupon entries plus the free-delivery label, to decide whether the coupon row
        // keeps its space.
        int index = 0;
        if (storeItemInfo.couponLabelList != null && storeItemInfo.couponLabelList.size() > 0) {
            View couponlabel = ImageHelper.drawTagLabel(mFragment.getActivity(), storeItemInfo.couponLabelList);
            if (couponlabel != null) {
                vh.layoutCouponLabel.addView(couponlabel);
            }
        }

        // The count uses the size of the coupon list even if drawTagLabel returned no view.
        if (storeItemInfo.couponLabelList != null)
            index = storeItemInfo.couponLabelList.size();

        // isDeliveryFeeFree is a nullable Boolean, so null counts as false.
        if (storeItemInfo.isDeliveryFeeFree != null && storeItemInfo.isDeliveryFeeFree) {
            View labelView = ImageHelper.drawDeliveryLabel(mFragment.getActivity());
            if (labelView != null) {
                index++;
                vh.layoutCouponLabel.addView(labelView);
            }
        }
        if (storeItemInfo.saleLabel != null) {
            vh.textViewDiscountPercent.setText(storeItemInfo.saleLabel);
            vh.textViewDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            vh.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the row's height, so cards without coupons still line
        // up with their neighbours.
        if (index > 0)
            vh.layoutCouponLabel.setVisibility(View.VISIBLE);
        else
            vh.layoutCouponLabel.setVisibility(View.INVISIBLE);

        // "원~" marks a price range, as in setClassInfo.
        String won = storeItemInfo.price == storeItemInfo.lowestPrice ? "원" : "원~";

        // Installment mode replaces the discount badge with the total saving and a monthly price.
        if (storeItemInfo.isShowInstallment) {
            vh.textViewDiscountPercent.setVisibility(View.GONE);
            // Example: price 45000 and basePrice 50000 give -5000, shown as "-5,000원". A zero or
            // positive difference hides the saving text.
            int totalsaleprice = storeItemInfo.price - storeItemInfo.basePrice;
            if (totalsaleprice < 0) {
                if (totalsaleprice != 0) {
                    vh.textViewTotalSalePrice.setText(formatter.format(totalsaleprice) + "원");
                } else {
                    vh.textViewTotalSalePrice.setText(totalsaleprice + "원");
                }
                vh.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                vh.layoutItemRatingContainer.setVisibility(View.GONE);
            } else {
                vh.textViewTotalSalePrice.setVisibility(View.GONE);
            }
            // A nonzero calculatePrice is shown as a monthly amount, e.g. "월 12,500원" or "월
            // 12,500원~". Zero falls back to the lowest price.
            if (storeItemInfo.calculatePrice != 0) {
                vh.textViewCurrentPrice.setText("월 " + formatter.format(storeItemInfo.calculatePrice) + won);
            } else {
                vh.textViewCurrentPrice.setText(formatter.format(storeItemInfo.lowestPrice) + won);
            }

            // The month count text is set only for nonzero installments; its final visibility is
            // decided again further down.
            if (storeItemInfo.installment != 0) {
                vh.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", storeItemInfo.installment));
                vh.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            }
            vh.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);

        } else {
            vh.textViewCurrentPrice.setText(formatter.format(storeItemInfo.lowestPrice) + won);
        }

        // The tag container is shown whenever labels exist, even if no label view was drawn; a
        // browsing count below then hides it again.
        vh.layoutTagLabelContainer.setVisibility(View.GONE);
        if (storeItemInfo.labelInfos != null && storeItemInfo.labelInfos.size() != 0) {
            vh.layoutTagLabelContainer.removeAllViews();
            View label = ImageHelper.drawTagLabel(mFragment.getActivity(), storeItemInfo.labelInfos);
            if (label != null) {
                vh.layoutTagLabelContainer.addView(label);
            }
            vh.layoutTagLabelContainer.setVisibility(View.VISIBLE);
        } else {
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
        }

        // Same caps as for classes: 1 to 999 exact and "+999명 구경중" above. The quick icon is
        // already hidden for store items.
        if (storeItemInfo.hitCount != null && storeItemInfo.hitCount > 0 && storeItemInfo.hitCount < 1000) {
            vh.textViewClassTakeLook.setText(storeItemInfo.hitCount + "명 구경중");
            vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
        } else if (storeItemInfo.hitCount != null && storeItemInfo.hitCount > 999) {
            vh.textViewClassTakeLook.setText("+999명 구경중");
            vh.textViewClassTakeLook.setVisibility(View.VISIBLE);
            vh.layoutTagLabelContainer.setVisibility(View.GONE);
        } else {
            vh.textViewClassTakeLook.setVisibility(View.GONE);
        }

        // Installment mode wins over ratings. A nonzero rate is shown only for non-installment
        // items.
        if (storeItemInfo.isShowInstallment) {
            vh.textViewDiscountPercent.setVisibility(View.GONE);
            vh.layoutItemRatingContainer.setVisibility(View.GONE);
            vh.textViewInstallmentInfo.setVisibility(storeItemInfo.installment != 0 ? View.VISIBLE : View.GONE);
        } else if (storeItemInfo.rate != 0) {
            vh.layoutItemRatingContainer.setVisibility(View.VISIBLE);
            vh.textViewInstallmentInfo.setVisibility(View.GONE);
            // Rounds to one decimal, so a rate of 4.36 with 12 replies reads "4.4(12)".
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            vh.textViewRatingTotal.setText(decimalFormat.format(storeItemInfo.rate) + "(" + storeItemInfo.replyCount + ")");
        } else {
            vh.textViewInstallmentInfo.setVisibility(View.GONE);
            vh.layoutItemRatingContainer.setVisibility(View.GONE);
        }

        // The store row holds the rating, so it stays visible only when a rating is shown.
        if (vh.layoutItemRatingContainer.getVisibility() == View.GONE) {
            vh.layoutItemStoreContainer.setVisibility(View.GONE);
        }

    }

    public void setOnBookMarkClickListener(OnCompleteListenerParam onBookMarkClickListener) {
        mOnBookmarkChangeListener = onBookMarkClickListener;
    }

    @Override
    public int getItemCount() {
        // With headers, the count is headers plus items, plus one for the recommendation cell.
        // Without headers, the cell is counted the same way.
        if (mHeaderCnt > 0) {
            // A null list counts as zero body rows here, so only the headers and the cell remain.
            int cnt = mObjectList != null ? mObjectList.size() : 0;
            if(mCellIndex!=-1){
                return mHeaderCnt + cnt + 1;
            }else{
                return mHeaderCnt + cnt;
            }
        }

        // With no headers and a null list this returns 0, even when a cell index is set.
        return mObjectList == null ? 0 : mObjectList.size() + (mCellIndex != -1 ? 1 : 0);
    }

    /**
     * Inverse of the body mapping in onBindViewHolder. Example: 2 headers, cell at 3, list index 3
     * gives row 6, and list index 2 gives row 4.
     */
    private int getRowPosition(int listIndex) {
        if (mCellIndex != -1 && listIndex >= mCellIndex) {
            return listIndex + mHeaderCnt + 1;
        }
        return listIndex + mHeaderCnt;
    }

    /**
     * An empty or null list hides the second region header.
     */
    public void updateRegionInfo2(List<ItemFilterInfo> regionInfos) {
        mItemFilterInfo = regionInfos;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it reads and writes the adapter's list, cell index and
     * listeners directly. Each holder also owns a horizontal recommendation list for when it is
     * bound as the cell.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerView recyclerViewTest;
        RoundedImageView imageViewItemThumnail;
        TextView textViewCategoryName;
        TextView textViewItemTitle;
        TextView textViewLocation;
        TextView textViewSatisfaction;
        TextView textViewInstallmentInfo;
        TextView textViewDiscountPercent;
        TextView textViewCurrentPrice;
        TextView textViewTotalSalePrice;
        private LinearLayout layoutTotalSalePriceContainer;
        ImageView imageViewTop30Badge;
        ImageView imageViewHart;
        TextView textViewRatingTotal;
        LinearLayout layoutItemRatingContainer;
        RoundedImageView imageViewCover;
        TextView textViewItemState;
        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        TextView textViewAdBadege;
        private LinearLayout layoutItemontainer;
        private LinearLayout layoutLikeContainer;
        private TextView textViewClassTakeLook;
        LinearLayout layoutTagLabelContainer;
        FlowLayout layoutCouponLabel;
        private ImageView imageViewQuickLabel;
        private FrameLayout layoutBodyContainer;

        private YourRecommendAdapter mYourRecommendAdapter;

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
            layoutTotalSalePriceContainer = itemView.findViewById(R.id.layoutTotalSalePriceContainer);

            // Taps on the heart and on the rest of the card reach the same handler, which tells
            // them apart by view id.
            imageViewHart.setOnClickListener(this::onClick);
            itemView.setOnClickListener(this::onClick);


            recyclerViewTest = itemView.findViewById(R.id.recyclerViewTest);

            // Vertical scrolling is disabled so the horizontal recommendation row does not take
            // vertical drags from the outer list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerViewTest.setLayoutManager(layoutManager);
            // Every holder builds its recommendation adapter up front from the shared static list,
            // whether or not it is ever bound as the cell.
            setRecommendAdapter(true, Const.sClassRecommendList);
        }

        /**
         * Creates a new adapter when isFirst is true or none exists yet; otherwise it only updates
         * the data of the existing one.
         */
        private void setRecommendAdapter(boolean isFirst, ArrayList<ClassInfo> classInfos) {
            if (isFirst == true || mYourRecommendAdapter == null) {
                mYourRecommendAdapter = new YourRecommendAdapter(mFragment, classInfos);

                recyclerViewTest.setAdapter(mYourRecommendAdapter);
            } else {
                mYourRecommendAdapter.updateData(classInfos);
            }

            // The recommend item is copied on each call, and the bookmark listener attached here
            // does nothing.
            mYourRecommendAdapter.updateRecommendItem(mClassRecommendItem);
            mYourRecommendAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object hint, Object result) {
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Converts the adapter position to a body index using the current header count.
            int position = getAdapterPosition() - mHeaderCnt;
            // Taps on the recommendation cell itself are ignored.
            if (mCellIndex != -1 && position == mCellIndex) {
                return;
            }
            // Shifts rows after the cell back one to reach their list element, the same mapping
            // used in onBindViewHolder.
            if (mCellIndex != -1 && position > mCellIndex) {
                position--;
            }
            // The element is read at tap time, so it reflects any replacement made by an earlier
            // bookmark callback.
            Object obj = mObjectList.get(position);
            switch (v.getId()) {
                // The list index is passed as a string next to the element.
                case R.id.imageViewHart:
                    if (mOnBookmarkChangeListener != null)
                        mOnBookmarkChangeListener.onComplete(obj, position + "");
                    break;
                default:
                    // Plain ClassInfo, StoreItemInfo and NaProductInfo elements open their detail
                    // screen directly. ItemInfo wrappers are dispatched by their item type, and
                    // CurationInfo opens nothing.
                    if (obj instanceof ClassInfo) {
                        moveClassDetail(position, null);
                    } else if (obj instanceof StoreItemInfo) {
                        moveStoreDetail(position, null);
                    } else if (obj instanceof CurationInfo) {

                    } else if (obj instanceof ItemInfo) {
                        ItemInfo itemInfo = (ItemInfo) obj;
                        String itemType = itemInfo.itemType;
                        if (isItemTypeClass(itemType)) {
                            moveClassDetail(position, itemInfo.classInfo);
                        } else if (isItemTypeStore(itemType)) {
                            moveStoreDetail(position, itemInfo.storeItemInfo);
                        } else if (isItemTypeNA(itemType)) {
                            moveNaProductDetail(position, itemInfo.naProductInfo);
                        }
                    } else if (obj instanceof NaProductInfo) {
                        moveNaProductDetail(position, (NaProductInfo) obj);
                    }
                    // After any card tap the cell is removed from the index mapping and its
                    // animation flag is reset, before the listener hears the index. The adapter
                    // itself does not refresh the list here.
                    if (mOnYourItemLikeContainer != null) {
                        mCellIndex = -1;
                        mCellAnimation = false;
                        mOnYourItemLikeContainer.onItemClicked(position + "");
                    }
                    break;
            }

        }

        /**
         * The item id is taken from the list element at position, not from the classInfo argument.
         * An id of -1 stops before analytics and navigation.
         */
        private void moveClassDetail(int position, ClassInfo classInfo) {

            Object obj = mObjectList.get(position);
            // getItemIdx resolves the id for either a raw model or an ItemInfo wrapper; -1 means
            // no id was found.
            int itemId = ItemMapController.getItemIdx(obj);
            if (itemId == -1) return;
            if (mAnalyticsBundle != null && mEventName != null) {
                Analytics.send(mFragment.getActivity(), obj, mAnalyticsBundle, mEventName);
            }
            if (mClassRecommendItem != null) {
                LogUtil.LogD("mClassRecommendItem가 널이 아님");
            } else {
                LogUtil.LogD("mClassRecommendItem가 널");
            }

            // Class ids that Const.isNaProduct flags open the generic item detail screen instead
            // of the class screen.
            if (Const.isNaProduct(itemId)) {
                SingleFragmentActivity.startItemDetailNone(mFragment.getContext(), itemId, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookmarkState, String msg) {
                        // The callback captured position when the screen opened. It re-reads the
                        // element at that index, replaces it with the bookmark-changed copy, and
                        // refreshes the row that shows it.
                        Object obj = mObjectList.get(position);
                        Object changed;
                        if (bookmarkState) {
                            changed = ItemMapController.getBookMarkChanged(obj, "Y");
                        } else {
                            changed = ItemMapController.getBookMarkChanged(obj, "N");
                        }
                        if (mOnChildBookmarkClickListener != null)
                            mOnChildBookmarkClickListener.onComplete(changed, msg);

                        mObjectList.set(position, changed);
                        notifyItemChanged(getRowPosition(position));
                    }

                });
            } else {
                // Opens the class detail screen with the current recommendation context and the
                // same write-back callback.
                SingleFragmentActivity.startClassDetail(mFragment.getContext(), itemId, mClassRecommendItem, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookmarkState, String msg) {
                        // The element is read again at callback time, so a bookmark change applies
                        // to whatever now sits at the captured index.
                        Object obj = mObjectList.get(position);
                        Object changed;
                        if (bookmarkState) {
                            changed = ItemMapController.getBookMarkChanged(obj, "Y");
                        } else {
                            changed = ItemMapController.getBookMarkChanged(obj, "N");
                        }
                        if (mOnChildBookmarkClickListener != null)
                            mOnChildBookmarkClickListener.onComplete(changed, msg);

                        mObjectList.set(position, changed);
                        notifyItemChanged(getRowPosition(position));
                    }

                });
            }
        }

        /**
         * naProductInfo must not be null, since its itemIdx is read directly. Unlike the other two
         * detail methods, no analytics event is sent.
         */
        private void moveNaProductDetail(int position, NaProductInfo naProductInfo) {
            SingleFragmentActivity.startItemDetailNone(mFragment.getContext(), naProductInfo.itemIdx, new OnBookmarkChangeListener() {
                @Override
                public void onBookmarkChanged(boolean bookmarkState, String msg) {
                    Object obj = mObjectList.get(position);
                    Object changed;
                    if (bookmarkState) {
                        changed = ItemMapController.getBookMarkChanged(obj, "Y");
                    } else {
                        changed = ItemMapController.getBookMarkChanged(obj, "N");
                    }
                    if (mOnChildBookmarkClickListener != null)
                        mOnChildBookmarkClickListener.onComplete(changed, msg);

                    mObjectList.set(position, changed);
                    notifyItemChanged(getRowPosition(position));
                }

            });
        }

        /**
         * Sends analytics only when both a bundle and an event name have been set, then opens the
         * store screen; an id of -1 does neither.
         */
        private void moveStoreDetail(int position, StoreItemInfo storeItemInfo) {
            Object obj = mObjectList.get(position);
            int itemId = ItemMapController.getItemIdx(obj);
            if (itemId == -1) return;
            if (mAnalyticsBundle != null && mEventName != null) {
                Analytics.send(mFragment.getActivity(), mObjectList.get(position), mAnalyticsBundle, mEventName);
            }
            // The bookmark callback has the same write-back as for class items, targeting the row
            // of the captured list index.
            SingleFragmentActivity.startStoreItemDetail(mFragment.requireContext(), itemId, new OnBookmarkChangeListener() {
                @Override
                public void onBookmarkChanged(boolean bookmarkState, String msg) {
                    Object obj = mObjectList.get(position);
                    Object changed;
                    if (bookmarkState) {
                        changed = ItemMapController.getBookMarkChanged(obj, "Y");
                    } else {
                        changed = ItemMapController.getBookMarkChanged(obj, "N");
                    }
                    if (mOnChildBookmarkClickListener != null)
                        mOnChildBookmarkClickListener.onComplete(changed, msg);

                    mObjectList.set(position, changed);
                    notifyItemChanged(getRowPosition(position));
                }

            });
        }

        private void moveStoreCuration() {
        }

        private void moveClassCuration() {
        }
    }

    /**
     * Only read when the second region header binds, so a refresh is needed for a new value to
     * show.
     */
    public void setDefaultSelect(int defaultSelect) {
        mDefaultSelectIndex = defaultSelect;
    }

    /**
     * This listener receives the bookmark-changed copies from every detail screen opened by this
     * adapter.
     */
    public void setOnChildBookMarkClickListener(OnCompleteListenerParam onChildBookMarkClickListener) {
        mOnChildBookmarkClickListener = onChildBookMarkClickListener;
    }
}
