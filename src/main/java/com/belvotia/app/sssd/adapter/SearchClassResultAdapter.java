/*
 * Shows a class search or neighbourhood result list in a RecyclerView. Adapter position 0 is
 * always a header, and the later positions are class cards bound from the ClassInfo array. When
 * mCellIndex is set, one extra full-width cell is inserted after the card at that data index; it
 * shows a horizontal recommendation list, and every card after it moves down one adapter position.
 * The same position-to-index conversion is repeated in binding, in card and heart clicks, and in
 * bookmark refreshes, so those places must change together. mType picks the header layout and must
 * be set before the header holder is created. Card taps open a detail screen, and the bookmark
 * state that screen reports is written back into the array.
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
import com.belvotia.app.sssd.group.adapter.FilterOndaySelectedAdapter;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions map to data indexes by subtracting the single header, then subtracting one
 * more for positions past the inserted recommendation cell.
 */
public class SearchClassResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values accepted by setHeaderVisibleType; FRAGMENT_NEIGHBOR selects HeaderHolder, and any
     * other value selects HeaderHolderType2.
     */
    public static final int FRAGMENT_NEIGHBOR = 1;
    public static final int FRAGMENT_SEARCH = 2;
    /**
     * View types returned by getItemViewType: only position 0 is a header.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_BODY = 1;
    /**
     * Defaults to the search header, so HeaderHolderType2 is used unless setHeaderVisibleType is
     * called before the first header is created.
     */
    private int mType = FRAGMENT_SEARCH;
    private boolean mHalfState = false;
    private int maxNumber = -1;
    private Fragment fragment;
    private String webUrl, mId;
    private ClassInfo[] mDataList;
    private RegionInfo[] mRegionInfo;
    private RecyclerViewItemClickListener mClickListener;
    private OnItemClickListener mOnHeaderClickListener, mOnItemClickListener, mOnYourItemLikeContainer;
    private OnCompleteListenerParam mOnBookMarkClickListener, mOnChildBookMarkClickListener, mOnFilterClickListener, mOnSortClickListener;
    private int mItemLayout;
    private int maxShowCount = -1;
    /**
     * Binding lays out the header and grid margins only when headerType is 0; with any other
     * value, headers are left unbound and cards skip the position-parity margin step.
     */
    private int headerType;
    /**
     * mCellIndex is the data index after which the recommendation cell sits, or -1 when there is
     * none; it adds one to getItemCount.
     */
    public int mCellIndex = -1, mHeaderCnt = 0;
    /**
     * Set to true once the recommendation cell's grow animation has started, so later rebinds show
     * it at full height without animating again.
     */
    public boolean mCellAnimation = false;
    public ReplyInfo[] mReplyInfo;
    public int overallXScroll;

    private RegionInfo mHeaderRegionInfo;
    private HeaderHolderType2 mHeaderHolderType2;
    /**
     * Selected filter entries shown as chips in HeaderHolderType2; an empty or null list marks the
     * filter as inactive.
     */
    public ArrayList<Object> mFilterSelectedList = new ArrayList<>();
    private int mSortType = 0;
    private HeaderHolder mHeaderHolder;
    private Bundle mBundle;
    private String mEventName, locationTitle;
    private String thumbUrl;
    private int thumbWidth, thumbHeight;
    private View.OnClickListener searchLocationClickListener;

    public ClassRecommendItem mClassRecommendItem;

    /**
     * Each constructor sets the header count to 1 and keeps headerType at 0 unless one is passed;
     * mType is not a constructor argument.
     */
    public SearchClassResultAdapter(Fragment ctx, int itemLayout, ClassInfo[] infos) {
        fragment = ctx;
        mItemLayout = itemLayout;
        mDataList = infos;
        headerType = 0;
        mRegionInfo = null;
        mHeaderCnt = 1;
    }
    public SearchClassResultAdapter(Fragment ctx, int itemLayout, ClassInfo[] infos, RegionInfo[] infos2) {
        fragment = ctx;
        mItemLayout = itemLayout;
        mDataList = infos;
        headerType = 0;
        mRegionInfo = infos2;
        mHeaderCnt = 1;
    }
    /**
     * Takes the initial filter chips and sort type that HeaderHolderType2 shows when the list has
     * data.
     */
    public SearchClassResultAdapter(Fragment ctx, int itemLayout, ClassInfo[] infos, ArrayList<Object> selectfilters, int sortType) {
        fragment = ctx;
        mItemLayout = itemLayout;
        mDataList = infos;
        headerType = 0;
        mRegionInfo = null;
        mHeaderCnt = 1;
        mFilterSelectedList = selectfilters;
        mSortType = sortType;
    }

    /**
     * Takes an explicit headerType; a non-zero value makes onBindViewHolder skip header binding
     * and the position-parity margin step.
     */
    public SearchClassResultAdapter(Fragment ctx, int itemLayout, int type, ClassInfo[] infos, RegionInfo[] infos2) {
        fragment = ctx;
        mItemLayout = itemLayout;
        mDataList = infos;
        headerType = type;
        mRegionInfo = infos2;
        mHeaderCnt = 1;
    }

    /**
     * Must be called before the header holder is created, because both onCreateViewHolder and the
     * HeaderHolder constructor read mType.
     */
    public void setHeaderVisibleType(int type){
        mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    public void setOnChildBookMarkClickListener(OnCompleteListenerParam listener) {
        mOnChildBookMarkClickListener = listener;
    }
    public void setOnBookMarkClickListener(OnCompleteListenerParam listener) {
        mOnBookMarkClickListener = listener;
    }
    public void setOnFilterClickListener(OnCompleteListenerParam listener) {
        mOnFilterClickListener = listener;
    }
    public void setOnSortClickListener(OnCompleteListenerParam listener) {
        mOnSortClickListener = listener;
    }

    /**
     * Rebinds the whole list so the header picks up the new chip list and sort name; the list is
     * stored by reference, not copied.
     */
    public void setFilterUpdate(ArrayList<Object> list, int sortType) {
        mFilterSelectedList = list;
        mSortType = sortType;
        notifyDataSetChanged();
    }
    public void setAnalyticsBundle(Bundle b) {
        mBundle = b;
    }
    public void setEventName(String s) {
        mEventName = s;
    }
    public void setThumbInfo(String url, int width, int height) {
        thumbUrl = url;
        thumbWidth = width;
        thumbHeight = height;
    }
    public void setOnYourItemLikeContainer(OnItemClickListener listener) {
        mOnYourItemLikeContainer = listener;
    }
    public void setOnHeaderClickListener(OnItemClickListener listener) {
        mOnHeaderClickListener = listener;
    }
    public void setHeaderWebUrl(String url) {
        webUrl = url;
    }
    public void setMaxNumber(int i){
        maxNumber = i;
    }
    public void setMaxShowCount(int max){
        this.maxShowCount = max;
    }
    public void setOnSearchLocationClickListener(View.OnClickListener listener){
        searchLocationClickListener = listener;
    }
    public void setLocationTitle(String titleName){
        locationTitle = titleName;
    }
    public void setAllTimeClassList(List<ClassInfo> allTimeClassList){
        this.allTimeClassList = allTimeClassList;
    }
    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }
    private List<ClassInfo> allTimeClassList;
    /**
     * Moves or clears the recommendation cell (-1 clears it) and rebinds everything, because the
     * item count and the shift of every later position change.
     */
    public void setListIndex(int idx){
        mCellIndex = idx;
        notifyDataSetChanged();
    }
    /**
     * Same as above, but callers can defer the refresh; until notify is called, RecyclerView still
     * holds the old item count.
     */
    public void setListIndex(int idx, boolean callNotifyDataChanged){
        mCellIndex = idx;
        if(callNotifyDataChanged){
            notifyDataSetChanged();
        }
    }

    // Now define the ViewHolder which extends RecyclerView.ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Holder for both a class card and the inserted recommendation cell; binding decides which
         * of its containers is visible.
         */
        TextView textViewInstallmentInfo, textViewRatingTotal, textViewCategoryName, textViewItemTitle, textViewCurrentPrice, textViewDiscountPercent, textViewItemState, textViewTotalSalePrice, textViewAdBadege, textViewLocation, textViewSatisfaction;
        private TextView textViewClassTakeLook;
        LinearLayout layoutItemRatingContainer, layoutTagLabelContainer, layoutItemClassContainer, layoutItemStoreContainer;
        RoundedImageView imageViewItemThumnail, imageViewCover;
        ImageView imageViewHart, imageViewTop30Badge;
        FlowLayout layoutCouponLabel;
        private FrameLayout layoutBodyContainer;
        private LinearLayout layoutItemontainer, layoutLikeContainer;
        private ImageView imageViewQuickLabel;
        private YourRecommendAdapter mYourRecommendAdapter;
        private RecyclerView recyclerViewTest;

        /**
         * Time of the last accepted card click, in elapsedRealtime milliseconds, used to drop
         * repeat taps.
         */
        private long lastClickTime = 0;

        public ViewHolder(View view) {
            super(view);
            textViewInstallmentInfo = (TextView) view.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = (TextView) view.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = (LinearLayout) view.findViewById(R.id.layoutItemRatingContainer);

            layoutItemontainer = view.findViewById(R.id.layout_container);
            layoutLikeContainer = view.findViewById(R.id.layoutLikeContainer);

            imageViewItemThumnail = view.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = view.findViewById(R.id.imageViewHart);
            imageViewCover = view.findViewById(R.id.imageViewCover);
            textViewAdBadege = view.findViewById(R.id.textViewAdBadege);
            textViewCategoryName = view.findViewById(R.id.textViewCategoryName);

            textViewItemTitle = view.findViewById(R.id.textViewItemTitle);
            textViewCurrentPrice = view.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = view.findViewById(R.id.textViewDiscountPercent);
            textViewItemState = view.findViewById(R.id.textViewItemState);
            textViewTotalSalePrice = view.findViewById(R.id.textViewTotalSalePrice);
            textViewClassTakeLook = view.findViewById(R.id.textViewClassTakeLook);
            layoutTagLabelContainer = view.findViewById(R.id.layoutTagLabelContainer);
            layoutCouponLabel = view.findViewById(R.id.layoutCouponLabel);
            layoutBodyContainer = (FrameLayout) view.findViewById(R.id.layoutBodyContainer);

            layoutItemClassContainer = view.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = view.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = view.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = view.findViewById(R.id.textViewLocation);
            textViewSatisfaction = view.findViewById(R.id.textViewSatisfaction);
            imageViewQuickLabel = (ImageView) view.findViewById(R.id.imageViewQuickLabel);
            // Store the listener (callback) for the clickable view
            view.setOnClickListener(ViewHolder.this);
            // Converts the adapter position to a data index the same way binding does, then
            // reports the tapped item and its index to the bookmark listener. For example, with
            // mCellIndex 2, adapter position 4 gives 3, which is above 2, so it becomes index 2.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnBookMarkClickListener != null) {
                        int pos = getAdapterPosition() - 1;
                        if (mCellIndex != -1 && pos > mCellIndex) pos--;
                        // Only a negative index and an empty or null list are guarded here; the
                        // array is indexed directly.
                        if (pos >= 0 && mDataList != null && mDataList.length > 0) {
                            mOnBookMarkClickListener.onComplete(mDataList[pos], pos);
                        }
                    }
                }
            });

            // Nested horizontal list for the recommendation cell; vertical scrolling is turned off
            // so vertical drags go to the outer list.
            recyclerViewTest = view.findViewById(R.id.recyclerViewTest);
            LinearLayoutManager manager = new LinearLayoutManager(fragment.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerViewTest.setLayoutManager(manager);
            RecyclerView.ItemAnimator itemAnimator = recyclerViewTest.getItemAnimator();
            // Turning off change animations stops the nested items from cross-fading each time
            // updateData rebinds them.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

            // Every holder gets its own recommendation adapter, filled from the shared static list
            // at creation time.
            setYourRecommendAdapter(true, Const.sClassRecommendList);


        }

        /**
         * With isNew true, or when no adapter exists yet, a fresh adapter is created and attached;
         * otherwise the existing one receives the new list. In both cases a bookmark listener that
         * does nothing is attached.
         */
        private void setYourRecommendAdapter(boolean isNew, ArrayList<ClassInfo> list) {
            if (isNew == true || mYourRecommendAdapter == null) {
                mYourRecommendAdapter = new YourRecommendAdapter(fragment, list);
                recyclerViewTest.setAdapter(mYourRecommendAdapter);
            } else {
                mYourRecommendAdapter.updateData(list);
            }
            mYourRecommendAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object obj, Object obj2) {
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Drops taps within 1000 ms of the last accepted one. For example, taps at 5000 and
            // 5600 ms: the second is ignored and lastClickTime stays at 5000, so the window counts
            // from the last accepted tap.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Same header-and-inserted-cell conversion as binding; tapping the recommendation cell
            // itself gives pos equal to mCellIndex and is not shifted.
            int pos = getAdapterPosition() - 1;
            if (mCellIndex != -1) {
                if(pos > mCellIndex) pos--;
            }

            ClassInfo classInfo = getClassInfo(pos);
            // getClassInfo returns null for any index outside the array, so taps on positions
            // without data do nothing.
            if (classInfo == null) return;

            // The analytics event is sent only when both the bundle and the event name have been
            // supplied.
            if (mBundle != null) {
                if (mEventName != null) {
                    Analytics.send(fragment.getActivity(), classInfo, mBundle, mEventName);
                }
            }

            // The recommendation cell is cleared and its animation flag reset before the listener
            // is told the tapped index as a string. Items are not refreshed here, so refreshing is
            // left to the listener.
            if(mOnYourItemLikeContainer != null){
                mCellIndex = -1;
                mCellAnimation = false;
                mOnYourItemLikeContainer.onItemClicked(pos + "");
            }

            // The product check decides which detail screen opens; both screens report bookmark
            // changes back through the callback below.
            boolean isNaItem = Const.isNaProduct(classInfo.idx);
            if (isNaItem == true) {
                // The index is copied into a final local so the callback writes to the array slot
                // of the tapped item, whatever the list shows when it fires.
                int finalPos = pos;
                SingleFragmentActivity.startItemDetailNone(fragment.getActivity(), classInfo.idx, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookmarked, String data) {
                        if (bookmarked == true) {
                            mDataList[finalPos].bookMarked = "Y";
                        } else {
                            mDataList[finalPos].bookMarked = "N";
                        }
                        // Converts back to an adapter position using mCellIndex as it is when the
                        // callback runs. For example, with index 2 and mCellIndex 2, that is 2 + 1
                        // + 1 = 4.
                        notifyItemChanged(finalPos + 1 + ((mCellIndex != -1 && finalPos >= mCellIndex) ? 1 : 0));
                        if (mOnChildBookMarkClickListener != null) {
                            mOnChildBookMarkClickListener.onComplete(mDataList[finalPos], data);
                        }
                    }
                });

                if (mId != null) {
                    Analytics.send(fragment.getActivity(), mId, classInfo.idx + "");
                }

            } else {
                int finalPos = pos;
                // The current recommendation item is passed to the class detail screen; the
                // callback refreshes the whole list instead of a single row.
                SingleFragmentActivity.startClassDetail(fragment.getActivity(), classInfo.idx, mClassRecommendItem, new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean bookmarked, String data) {
                        if (bookmarked == true) {
                            mDataList[finalPos].bookMarked = "Y";
                        } else {
                            mDataList[finalPos].bookMarked = "N";
                        }
                        notifyDataSetChanged();
                        if (mOnChildBookMarkClickListener != null) {
                            mOnChildBookMarkClickListener.onComplete(mDataList[finalPos], data);
                        }
                    }
                });

                if (mId != null) {
                    Analytics.send(fragment.getActivity(), mId, classInfo.idx + "");
                }

            }
        }
    }

    /**
     * Header used in the neighbourhood layout; it reads filter and sort state from stored
     * preferences rather than from adapter fields.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView textViewClassCount, textViewFilter, textViewListSortName, textViewSearchKeyword, textViewUserName;
        public NestedScrollView layoutNoData;
        public LinearLayout layoutListSortContainer;
        public TextView textViewMyLocation;

        public HeaderHolder(View itemView) {
            super(itemView);
            textViewClassCount = (TextView) itemView.findViewById(R.id.textViewClassCount);
            textViewFilter = (TextView) itemView.findViewById(R.id.textViewFilter);
            textViewListSortName = (TextView) itemView.findViewById(R.id.textViewListSortName);
            textViewSearchKeyword = itemView.findViewById(R.id.textViewSearchKeyword);
            textViewUserName = itemView.findViewById(R.id.textViewUserName);
            layoutNoData = itemView.findViewById(R.id.layoutNoData);
            textViewMyLocation = itemView.findViewById(R.id.textViewMyLocation);
            layoutListSortContainer = (LinearLayout) itemView.findViewById(R.id.layoutListSortContainer);

            // The neighbourhood variant hides the count and filter controls and shows only a bold
            // sort name on a transparent bar.
            if (mType == FRAGMENT_NEIGHBOR) {
                itemView.findViewById(R.id.layoutListSortContainer).setBackgroundColor(Color.TRANSPARENT);
                textViewClassCount.setVisibility(View.GONE);
                textViewFilter.setVisibility(View.GONE);
                textViewListSortName.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // Styles the filter button and sort label from stored preferences when the holder is
            // created; binding later sets only the count and the empty-state view.
            checkFilterApply();
            setListSortName();

            // The empty-result view gets its keyword and region only if the list was empty when
            // this header was created.
            if (mDataList == null || mDataList.length == 0) {
                setNotSearchData();

            }

            textViewFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the filter dialog completes, the button style is recomputed from
                    // preferences and the host is told "filter" so it can reload.
                    FilterBottomDialog filterBottomDialog = new FilterBottomDialog(fragment.getActivity(), FilterBottomDialog.TYPE_2);
                    filterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object obj, Object obj2) {
                            checkFilterApply();
                            if (mOnHeaderClickListener != null) {
                                mOnHeaderClickListener.onItemClicked("filter");
                            }

                        }
                    });
                    filterBottomDialog.show();
                }
            });

            itemView.findViewById(R.id.layoutListSortContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Neighbourhood and search views keep separate stored sort types, so the key
                    // must match mType both when reading and when saving.
                    int sort;
                    if (mType == FRAGMENT_NEIGHBOR) {
                        sort = (int) Pref.load(fragment.getActivity(), "KEY_INTEGER_HOME_CLASS_SORT_TYPE");
                    } else {
                        sort = (int) Pref.load(fragment.getActivity(), "KEY_INTEGER_CLASS_SORT_TYPE");
                    }
                    FilterSortBottomDialog filterSortBottomDialog = new FilterSortBottomDialog(fragment.getActivity(), sort);
                    filterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object obj, Object obj2) {
                            // The dialog's second argument is the chosen sort type; it is cast to
                            // int, so it must be an Integer.
                            int selectSort = (int) obj2;
                            if (mType == FRAGMENT_NEIGHBOR) {
                                Pref.save(fragment.getActivity(), "KEY_INTEGER_HOME_CLASS_SORT_TYPE", selectSort);
                            } else {
                                Pref.save(fragment.getActivity(), "KEY_INTEGER_CLASS_SORT_TYPE", selectSort);
                            }

                            setListSortName();

                            if (mOnHeaderClickListener != null) {
                                mOnHeaderClickListener.onItemClicked("sort");
                            }

                        }
                    });
                    filterSortBottomDialog.show();
                }
            });
        }

        /**
         * Requires the hosting fragment to be a SearchResultFragment, because the keyword is read
         * from its text field. An empty keyword leaves the view untouched.
         */
        private void setNotSearchData() {
            String searchKeyword = ((SearchResultFragment) fragment).mAutoCompleteTextView.getText().toString();
            if (searchKeyword == null || searchKeyword.isEmpty()) {
                return;
            } else {
                textViewSearchKeyword.setText(searchKeyword);
                String userId = UserInfoManager.getUserId(fragment.getActivity());
                // Signed-out users get a fixed default greeting; a signed-in user without a stored
                // nickname keeps whatever text the layout already has.
                if (userId == null) {
                    textViewUserName.setText("솜씨 님을 위한");
                } else {
                    String userNick = UserInfoManager.getUserNickName(fragment.getActivity());
                    if (userNick != null) {
                        textViewUserName.setText(userNick + " 님을 위한");
                    }
                }

                String neighborRegionName = getNeighborRegionName();
                if(neighborRegionName != null) ((TextView)itemView.findViewById(R.id.textViewMyLocation)).setText(neighborRegionName);
                itemView.findViewById(R.id.layoutNeighborContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the neighbourhood class screen with request code 10000 and no
                        // extra data.
                        SingleFragmentActivity.startNeighborClass(fragment.getActivity(), 10000, null);
                    }
                });
            }
        }

        /**
         * Returns the short name of the preferred region, falling back to a fixed district name.
         * An out-of-range saved index falls back to 0: with 3 regions and a saved 5, index 0 is
         * used. An empty array makes infos[0] throw, and the catch returns the fallback.
         */
        protected String getNeighborRegionName() {
            RegionInfo[] infos = RegionInfoBuilder.getFavoriteRegionDB(fragment.getActivity());
            if(infos == null ) return "마포구";
            try {
                int idx = (int) Pref.load(fragment.getActivity(), "KEY_INTEREST_REGION_INDEX");
                if (infos.length <= idx) {
                    idx = 0;
                }
                return RegionInfoBuilder.getRegionCompactName(infos[idx]);
            } catch (Exception ex){
                return "마포구";
            }
        }

        private void setListSortName() {
            if (mType == FRAGMENT_NEIGHBOR) {
                textViewListSortName.setText(Const.getSortName(fragment.getContext(), "KEY_INTEGER_HOME_CLASS_SORT_TYPE"));
            } else {
                textViewListSortName.setText(Const.getSortName(fragment.getContext(), "KEY_INTEGER_CLASS_SORT_TYPE"));
            }
        }

        /**
         * The filter counts as active if the all-time option, the only option or the premium
         * option is on, the minimum price is above 0, or the maximum-registration limit is
         * anything but -1. Active uses the red style, inactive the gray one.
         */
        private void checkFilterApply() {
            int minPrice = (int) Pref.load(fragment.getActivity(), "KEY_INTEGER_CLASS_FILTER_PRICE");
            boolean isOnlyssdc = (boolean) Pref.load(fragment.getActivity(), "KEY_BOOL_CLASS_FILTER_ONLY_SSDC");
            boolean isPremium = (boolean) Pref.load(fragment.getActivity(), "KEY_BOOL_CLASS_FILTER_PREMIUM");
            boolean isAllTimeClass = (boolean) Pref.load(fragment.getActivity(), "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS");
            int maxRegCnt = (int) Pref.load(fragment.getActivity(), "KEY_INTEGER_CLASS_MAX_REG");
            if (isAllTimeClass == true || minPrice > 0 || isOnlyssdc == true || isPremium == true || maxRegCnt > -1) {
                textViewFilter.setBackgroundResource(R.drawable.shape_solid_sort_red_corner_5);
                textViewFilter.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                textViewFilter.setBackgroundResource(R.drawable.shape_solid_sort_gray_corner_5);
                textViewFilter.setTextColor(Color.parseColor("#555550"));
            }
        }
    }

    /**
     * Header for the search layout; it shows the chips passed into the adapter and reports filter
     * and sort taps to the host instead of opening dialogs itself.
     */
    public class HeaderHolderType2 extends RecyclerView.ViewHolder {
        public LinearLayout layoutSelectContainer;
        public TextView textViewFilter;
        public ImageView imageViewFilter;
        public TextView textViewListSortName;
        public RecyclerView recyclerViewFilterSelect;
        private FilterOndaySelectedAdapter mFilterOndaySelectedAdapter;

        public HeaderHolderType2(View itemView) {
            super(itemView);
            layoutSelectContainer = (LinearLayout) itemView.findViewById(R.id.layoutSelectContainer);
            textViewFilter = (TextView) itemView.findViewById(R.id.textViewFilter);
            imageViewFilter = (ImageView) itemView.findViewById(R.id.imageViewFilter);
            textViewListSortName = (TextView) itemView.findViewById(R.id.textViewListSortName);
            recyclerViewFilterSelect = (RecyclerView) itemView.findViewById(R.id.recyclerViewFilterSelect);
            recyclerViewFilterSelect.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Removing a chip reports "remove" with the removed entry as the second argument; the
            // host is expected to rebuild the list and call setFilterUpdate.
            mFilterOndaySelectedAdapter = new FilterOndaySelectedAdapter(fragment, mFilterSelectedList,
                    new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object obj, Object obj2) {
                            if (mOnFilterClickListener != null) {
                                mOnFilterClickListener.onComplete("remove", obj2);
                            }
                        }
                    });
            recyclerViewFilterSelect.setAdapter(mFilterOndaySelectedAdapter);

            // The reset button reports "clear" with no entry; the sort and filter containers below
            // report with both arguments null.
            itemView.findViewById(R.id.imageViewInit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFilterClickListener != null) {
                        mOnFilterClickListener.onComplete("clear", null);
                    }
                }
            });


            itemView.findViewById(R.id.layoutSortContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnSortClickListener != null) {
                        mOnSortClickListener.onComplete(null, null);
                    }
                }
            });

            itemView.findViewById(R.id.layoutFilterContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFilterClickListener != null) {
                        mOnFilterClickListener.onComplete(null, null);
                    }
                }
            });

        }
    }

    /**
     * Replaces the array by reference and rebinds everything; mCellIndex is kept, so it must still
     * be a valid index for the new data.
     */
    public void setClassInfos(ClassInfo[] infos) {
        mDataList = infos;

        notifyDataSetChanged();
    }

    public void setFirebaseContentType(String id) {
        mId = id;
    }

    /**
     * The header layout is chosen from mType when the holder is first created; changing mType
     * later does not replace a header that already exists. The search header is also kept in a
     * field.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Return a new holder instance
        if (viewType == ITEM_TYPE_HEADER) {
            if (mType == FRAGMENT_NEIGHBOR) {
                // Inflate the custom layout
                View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_search_store_reuslt_temp_header, parent, false);
                // Return a new holder instance
                return new HeaderHolder(view);

            } else {
                // Inflate the custom layout
                View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_search_store_reuslt_new_header, parent, false);
                // Return a new holder instance
                return mHeaderHolderType2 = new HeaderHolderType2(view);
            }
        } else {
            // Inflate the custom layout
            View view = LayoutInflater.from(fragment.getActivity()).inflate(mItemLayout, parent, false);
            // Return a new holder instance
            return new ViewHolder(view);
        }
    }


    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderr, int position) {
        // Thousands-grouped integer format used for prices, for example 35000 becomes "35,000".
        NumberFormat formatter = new DecimalFormat("#,###");
        if (headerType == 0) {
            if (position == 0) {
                // With no data, only the neighbourhood header is updated; the search header is
                // left as it is.
                if (mDataList == null || mDataList.length == 0) {
                    if (mType == FRAGMENT_NEIGHBOR) {
                        HeaderHolder holder = (HeaderHolder) holderr;
                        holder.textViewClassCount.setText("0건의 검색 결과");
                        holder.layoutNoData.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (mType == FRAGMENT_NEIGHBOR) {
                        HeaderHolder holder = (HeaderHolder) holderr;
                        holder.textViewClassCount.setText(mDataList.length + "건의 검색 결과");
                        holder.layoutNoData.setVisibility(View.GONE);
                    } else if (holderr instanceof HeaderHolderType2) {
                        HeaderHolderType2 holder = (HeaderHolderType2) holderr;
                        // Rebinding the header pushes the current chip list into the existing chip
                        // adapter, or creates one whose remove callback does nothing if none
                        // exists.
                        if (holder.mFilterOndaySelectedAdapter == null) {
                            holder.mFilterOndaySelectedAdapter = new FilterOndaySelectedAdapter(fragment, mFilterSelectedList,
                                    new OnCompleteListenerParam() {
                                        @Override
                                        public void onComplete(Object obj, Object obj2) {

                                        }
                                    });
                            holder.recyclerViewFilterSelect.setAdapter(holder.mFilterOndaySelectedAdapter);
                        } else {
                            holder.mFilterOndaySelectedAdapter.updateData(mFilterSelectedList);
                        }

                        // The filter icon and text turn pink whenever at least one chip is
                        // selected, and the chip row is hidden when there are none.
                        boolean isFilterApply = (mFilterSelectedList != null && mFilterSelectedList.size() > 0) ? true : false;
                        if (isFilterApply == true) {
                            holder.textViewFilter.setTextColor(Color.parseColor("#ff5862"));
                            holder.imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on);
                        } else {
                            holder.textViewFilter.setTextColor(Color.parseColor("#252525"));
                            holder.imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off);
                        }
                        // The sort label comes from the mSortType field here, whereas HeaderHolder
                        // reads it from preferences.
                        holder.textViewListSortName.setText(Const.getSortName(fragment.getContext(), mSortType));


                        if (mFilterSelectedList != null && mFilterSelectedList.size() > 0) {
                            holder.layoutSelectContainer.setVisibility(View.VISIBLE);
                        } else {
                            holder.layoutSelectContainer.setVisibility(View.GONE);
                        }

                        return;
                    }
                }

                return;
            } else {

                // Sets margins by adapter-position parity; a failed cast is ignored. For rows that
                // reach the card branch below, these margins are assigned again from the shifted
                // data index.
                try {
                    ViewHolder holder = (ViewHolder) holderr;
                    GridLayoutManager.LayoutParams holderLayoutParamsItemList = (GridLayoutManager.LayoutParams) holder.layoutBodyContainer.getLayoutParams();
                    if (position % 2 == 1) {
                        holderLayoutParamsItemList.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
                        holderLayoutParamsItemList.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 5);
                    } else {
                        holderLayoutParamsItemList.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 5);
                        holderLayoutParamsItemList.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
                    }
                } catch (Exception ex) {

                }
            }
        }

        // Get the data model based on position
        if (!(holderr instanceof ViewHolder)) return;
        int pos = position - 1;
        ViewHolder holder = (ViewHolder) holderr;
        // Holders are recycled, so labels, badges and overlays from a previous item are cleared
        // before this item is bound.
        setInitUI(holder);
        GridLayoutManager.LayoutParams holderLayoutParamsItemList = (GridLayoutManager.LayoutParams) holder.layoutBodyContainer.getLayoutParams();

        // The inserted cell spans the full width with no side margins, hides the card body and
        // shows the recommendation container instead.
        if (mCellIndex != -1 && mCellIndex == pos) {

            holderLayoutParamsItemList.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holderLayoutParamsItemList.leftMargin = 0;
            holderLayoutParamsItemList.rightMargin = 0;

            holder.layoutBodyContainer.setVisibility(View.VISIBLE);
            holder.layoutItemontainer.setVisibility(View.GONE);
            holder.layoutLikeContainer.setVisibility(View.GONE);

            // On the first bind the container grows from 0; on later binds it is set straight to
            // 340 dp with the nested list visible, so scrolling back does not replay the
            // animation.
            if (mCellAnimation == false) {
                startAnimation(holder);
                mCellAnimation = true;
            } else {
                int height = DisplayHelper.pxFromDp(fragment.getContext(), 340);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.layoutLikeContainer.getLayoutParams();
                params.height = height;
                holder.layoutLikeContainer.setVisibility(View.VISIBLE);
                holder.recyclerViewTest.setVisibility(View.VISIBLE);
            }

            // The nested list is refreshed from the shared static recommendation list and the
            // current recommendation item on every bind of this cell.
            if (Const.sClassRecommendList != null) {
                holder.mYourRecommendAdapter.updateData(Const.sClassRecommendList);
                holder.mYourRecommendAdapter.updateRecommendItem(mClassRecommendItem);
            }

        } else {

            holder.layoutItemontainer.setVisibility(View.VISIBLE);
            holder.layoutLikeContainer.setVisibility(View.GONE);

            // Cards after the inserted cell are shifted back by one. For example, with mCellIndex
            // 2, adapter position 5 gives 4, which becomes data index 3.
            if (mCellIndex != -1) {
                if (pos > mCellIndex) pos--;
            }
            // Set item views based on your views and data model

            if (pos % 2 == 0) {
                holderLayoutParamsItemList.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
                holderLayoutParamsItemList.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 4);
            } else {
                holderLayoutParamsItemList.leftMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 4);
                holderLayoutParamsItemList.rightMargin = DisplayHelper.pxFromDp(fragment.getActivity(), 15);
            }

            holder.layoutItemontainer.setVisibility(View.VISIBLE);
            holder.layoutLikeContainer.setVisibility(View.GONE);

            // A missing item leaves the holder in its reset state with the card body visible.
            ClassInfo data = getClassInfo(pos);


            if (data == null) return;


            holder.textViewInstallmentInfo.setVisibility(View.GONE);
            holder.layoutItemClassContainer.setVisibility(View.VISIBLE);
            holder.layoutItemStoreContainer.setVisibility(View.GONE);
            holder.layoutItemRatingContainer.setVisibility(View.GONE);
            holder.textViewTotalSalePrice.setVisibility(View.GONE);
            // 이미지 로드
            GlideWrapper.LoadImage(fragment.getContext(), data.thumbUrl, holder.imageViewItemThumnail);
            // hart 북마크
            if (data.bookMarked != null && data.bookMarked.equalsIgnoreCase("Y")) {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            } else {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }

            holder.textViewCategoryName.setText(Const.getClassCourseName(fragment.requireActivity(),data.course, data.totalMeetingCount));
            // 아이템 타이틀
            holder.textViewItemTitle.setText(data.title);

            // 장소명 location
            holder.textViewLocation.setText(data.locDesc == null? "" : "· " + data.locDesc);

            // Coupon labels are drawn into a view built from the label list; old children are
            // removed first so recycled holders do not pile them up.
            if (holder.layoutCouponLabel.getChildCount() != 0) {
                holder.layoutCouponLabel.removeAllViews();
            }
            if (data.couponLabelList != null && data.couponLabelList.size() > 0) {
                View childView = ImageHelper.drawTagLabel(fragment.getActivity(), data.couponLabelList, 100);
                if (childView != null) holder.layoutCouponLabel.addView(childView);
            }
            if(data.isPremiumAuthor) {
                holder.imageViewTop30Badge.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewTop30Badge.setVisibility(View.GONE);
            }

            if(data.saleLabel != null){
                // 할인율
                holder.textViewDiscountPercent.setText(data.saleLabel);
                holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
            }else {
                holder.textViewDiscountPercent.setVisibility(View.GONE);
            }

            // 현재가격
            if(Const.isNaProduct(data.idx) == true && data.priceInfo != null){
                holder.textViewCurrentPrice.setText(data.priceInfo);
            }else {
                String unit = "원";
                if(data.price != data.lowestPrice) unit = "원~";
                holder.textViewCurrentPrice.setText(formatter.format(data.lowestPrice) + unit);
            }



            if (holder.layoutTagLabelContainer.getChildCount() > 0) {
                holder.layoutTagLabelContainer.removeAllViews();
            }

            // 빠른예약 라벨
            if (data.isQuickReserve == true) {
                holder.imageViewQuickLabel.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            }

            // 전용 라벨
            if (data.isOnlyssdc) {
                List<LabelInfo> infos = new ArrayList<>();
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.title = "ONLY 솜씨당";
                labelInfo.endColor = "#8094ff";
                labelInfo.startColor = "#ff5862";
                labelInfo.textColorCode = "#ffffff";
                infos.add(labelInfo);
                View childView3 = ImageHelper.drawTagLabel(fragment.getActivity(), infos);
                if (childView3 != null) {
                    holder.layoutTagLabelContainer.addView(childView3);
                    holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    holder.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }

            // 빠른예약도 전용도 아닐 때만 일반 라벨을 보여준다.
            if (data.isQuickReserve == false && data.isOnlyssdc == false) {
                View childView2 = ImageHelper.drawTagLabel(fragment.getActivity(), data.labelInfos);
                if (childView2 != null) {
                    holder.layoutTagLabelContainer.addView(childView2);
                    holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    holder.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }


            // 품절상태인경우
            if (data.isSoldOut) {
                Const.visible(holder.imageViewCover, holder.textViewItemState);
                holder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.sold_out));
            } else if (data.isWillOpen == true) {
                Const.visible(holder.imageViewCover, holder.textViewItemState);
                holder.textViewItemState.setText(fragment.requireContext().getResources().getString(R.string.will_open));
            } else {
                Const.gone(holder.imageViewCover, holder.textViewItemState);
            }
            // 광고 배지
            if (data.isAdClass) {
                holder.textViewAdBadege.setVisibility(View.VISIBLE);
            } else {
                holder.textViewAdBadege.setVisibility(View.GONE);
            }


            // 만족도
            if (data.satisfaction != null) {
                holder.textViewSatisfaction.setText(data.satisfaction + "% 만족" + "("  + data.replyCount + ")");
                holder.textViewSatisfaction.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewTop30Badge.setVisibility(View.GONE);
                holder.textViewSatisfaction.setVisibility(View.GONE);
            }

            // top30 도 아니면서 만족도도 없으면 텍스트 모두 안보여주기.
            if(data.isPremiumAuthor == false && data.satisfaction == null){
                holder.layoutItemClassContainer.setVisibility(View.GONE);
            }
            // 구경중 인원 표시
            if (data.hitCount != null && data.hitCount.intValue() > 0 && data.hitCount.intValue() < 1000) {
                holder.textViewClassTakeLook.setText(data.hitCount + "명 구경중");
                holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holder.layoutTagLabelContainer.setVisibility(View.GONE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
            } else if (data.hitCount != null && data.hitCount.intValue() > 999) {
                holder.textViewClassTakeLook.setText("+999명 구경중");
                holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holder.imageViewQuickLabel.setVisibility(View.GONE);
                holder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else {
                holder.textViewClassTakeLook.setVisibility(View.GONE);
            }



        }
    }


    /**
     * Hides every optional element that onBindViewHolder only turns on in some cases, so a
     * recycled holder starts from the same state each time.
     */
    private void setInitUI(ViewHolder holder) {
        if (holder.layoutTagLabelContainer.getChildCount() > 0) {
            holder.layoutTagLabelContainer.removeAllViews();
        }
        Const.gone(holder.imageViewCover, holder.textViewItemState,
                holder.textViewDiscountPercent);
        holder.textViewClassTakeLook.setVisibility(View.GONE);
        holder.textViewAdBadege.setVisibility(View.GONE);

        if (holder.layoutCouponLabel.getChildCount() != 0) {
            holder.layoutCouponLabel.removeAllViews();
        }
        holder.layoutTagLabelContainer.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // A null list still counts the header, so the empty-state header can be shown. With 6
        // items and the inserted cell, the count is 6 + 1 + 1 = 8.
        if (mDataList == null) return 1;
        if (mCellIndex != -1) {
            return mDataList.length + 2;
        } else {
            return mDataList.length + 1;
        }
    }

    public void setHalfState(boolean half) {
        mHalfState = half;
    }

    /**
     * Half state is reported only when more than 4 items exist; a null or short list always
     * returns false.
     */
    public boolean getHalfState() {
        if (mDataList == null) return false;
        if (mDataList.length <= 4) return false;
        return mHalfState;
    }

    /**
     * Any failure, such as a null array or an index out of range, gives null instead of throwing;
     * callers treat null as "no item".
     */
    private ClassInfo getClassInfo(int pos) {
        try {
            return mDataList[pos];
        } catch (Exception ex) {
            return null;
        }
    }

    public Long getHeaderType2FirstDate() {
        return null;
    }

    public Long getHeaderType2LastDate() {
        return null;
    }

    public RegionInfo getHeaderType2RegionInfo() {
        return mHeaderRegionInfo;
    }

    /**
     * Same effect as setClassInfos: the array is replaced and the whole list rebinds.
     */
    public void updateData(ClassInfo[] datas) {
        mDataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? ITEM_TYPE_HEADER : ITEM_TYPE_BODY;
    }

    public void setClassRecommandItem(ClassRecommendItem item){
        mClassRecommendItem = item;
    }


    /**
     * Grows the recommendation container from 0 to 340 dp over 500 ms, keeping the nested list
     * invisible during the growth.
     */
    private void startAnimation(ViewHolder holder) {
        int height = DisplayHelper.pxFromDp(fragment.getContext(), 340);
        View view = holder.layoutLikeContainer;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.layoutLikeContainer.getLayoutParams();
        params.height = 0;
        view.setVisibility(View.VISIBLE);
        holder.recyclerViewTest.setVisibility(View.INVISIBLE);
        ValueAnimator anim = ValueAnimator.ofInt(0, height);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Stops animating if the container was hidden in the meantime, for example after
                // the holder was rebound as a regular card.
                if (view.getVisibility() != View.VISIBLE) {
                    valueAnimator.cancel();
                    return;
                }
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
                holder.layoutItemontainer.setVisibility(View.GONE);

                // Each frame posts its own delayed show, so the nested list becomes visible about
                // 500 ms after the first frame, close to when the growth ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.recyclerViewTest.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        });

        anim.setDuration(500);
        anim.start();
    }
}
