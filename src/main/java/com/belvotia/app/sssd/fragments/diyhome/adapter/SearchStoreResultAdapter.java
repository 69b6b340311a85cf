/*
 * Adapter for a RecyclerView that shows a sort-and-filter header row followed by a two-column grid
 * of store item cards. While mbHeader is true, adapter position 0 is the header and every card
 * sits one position later than its index in mStoreCategoryInfos, so binding and click handling
 * both subtract one before reading the array. The item array is swapped through setStoreItemInfos
 * and the sort and filter state through setFilterUpdate; both rebind every row so the header and
 * cards stay in step. Taps on a card, its heart icon, or the header's sort and filter areas are
 * passed to listeners the host registers through the setters.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;

public class SearchStoreResultAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes from getItemViewType; onCreateViewHolder inflates the header layout for
     * VIEW_HEADER only while mbHeader is true, and the card layout for every other case.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;

    private ClassInfo[] mClassInfos;
    private RecommandClassInfo[] mRecommandClassInfos;
    /**
     * Items shown as cards; when null, getItemCount reports a single row, so only the header
     * position exists.
     */
    private StoreItemInfo[] mStoreCategoryInfos;
    private Context mContext;
    private LayoutInflater mInflater;
    private Fragment mFragment;
    /**
     * Holds the most recent header holder created in onCreateViewHolder.
     */
    private HeaderHolder mHeaderHolder;

    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnHeaderItemClickListener;
    private OnCompleteListenerParam mOnFilterClickListener;
    private OnCompleteListenerParam mOnSortClickListener;

    private int mLastIndex = 0;
    private int mType;
    /**
     * Sort type is turned into the header's label by Const.getStoreSortName; any non-zero filter
     * type draws the header's filter control in its active style.
     */
    private int mSortType;
    private int mFilterType;
    private String mAnalyticsSearchWord;
    private OnCompleteListenerParam mOnBookMarkClickListener;
    private OnCompleteListenerParam mChildBookMarkClickListener;

    private boolean mIsViewMatch = true;
    /**
     * Initialised to true and never reassigned in this class, so position 0 is always the header
     * and card positions are offset by one.
     */
    private boolean mbHeader = true;
    /**
     * Half the device width; each card's width is this value minus its horizontal margins.
     */
    private int mDeviceWidth;
    private CurationInfo mCurationInfo;
    private RegionInfo mRegionInfo;


    /**
     * The context comes from the fragment's activity and the inflater is built from it, so the
     * fragment must be attached when the adapter is created. On a 1080 px wide device,
     * mDeviceWidth becomes 540.
     */
    public SearchStoreResultAdapter(Fragment fragment, StoreItemInfo[] items, int type) {
        this.mFragment = fragment;
        this.mContext = fragment.getActivity();
        this.mInflater = LayoutInflater.from(mContext);
        this.mStoreCategoryInfos = items;
        this.mType = type;
        this.mDeviceWidth = (DisplayHelper.getDeviceWidth(mFragment.getContext()) / 2);
    }


    /**
     * Same setup as the three-argument constructor, plus the initial sort and filter values the
     * header shows on first bind.
     */
    public SearchStoreResultAdapter(Fragment fragment, StoreItemInfo[] items, int type, int sortType, int filterType) {
        this.mFragment = fragment;
        this.mContext = fragment.getActivity();
        this.mInflater = LayoutInflater.from(mContext);
        this.mStoreCategoryInfos = items;
        this.mType = type;
        this.mSortType = sortType;
        this.mFilterType = filterType;
        this.mDeviceWidth = (DisplayHelper.getDeviceWidth(mFragment.getContext()) / 2);
    }

    public void setHeaderData(CurationInfo curationInfo) {
        this.mCurationInfo = curationInfo;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnHeaderItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnHeaderItemClickListener = onItemClickListener;
    }

    public void setOnFilterClickListener(OnCompleteListenerParam listener) {
        this.mOnFilterClickListener = listener;
    }

    public void setOnSortClickListener(OnCompleteListenerParam listener) {
        this.mOnSortClickListener = listener;
    }



    public void setOnBookMarkClickListener(OnCompleteListenerParam onBookMarkClickListener) {
        this.mOnBookMarkClickListener = onBookMarkClickListener;
    }

    public void setOnChildBookMarkClickListener(OnCompleteListenerParam onChildBookMarkClickListener) {
        this.mChildBookMarkClickListener = onChildBookMarkClickListener;
    }


    public void setAnalyticsSearchWord(String analyticsSearchWord) {
        this.mAnalyticsSearchWord = analyticsSearchWord;
    }


    /**
     * notifyDataSetChanged rebinds the header as well as the cards, so the new filter colours and
     * sort label appear immediately.
     */
    public void setFilterUpdate(int sortType, int filterType) {
        mSortType = sortType;
        mFilterType = filterType;
        notifyDataSetChanged();
    }


    public RegionInfo getRegionInfo() {
        return mRegionInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the header view type creates a HeaderHolder, and it is also kept in mHeaderHolder.
        if (mbHeader && viewType == VIEW_HEADER) {
            mHeaderHolder = new HeaderHolder(mInflater.inflate(R.layout.item_search_store_reuslt_new_header, parent, false));
            return mHeaderHolder;
        } else {
            return new ViewHolder(mInflater.inflate(R.layout.item_class_recyclerview, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header bind; with no items it returns early and leaves the header as inflated, without
        // filter colours or sort name.
        if (mbHeader && position == 0) {
            if (mStoreCategoryInfos == null || mStoreCategoryInfos.length == 0)
                return;

            // A non-zero filter type turns the filter text pink and shows the "on" icon; zero
            // restores the dark text and "off" icon.
            if (mFilterType != 0) {
                ((HeaderHolder) holder).textViewFilter.setTextColor(Color.parseColor("#ff5862"));
                ((HeaderHolder) holder).imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_pink_on);
            } else {
                ((HeaderHolder) holder).textViewFilter.setTextColor(Color.parseColor("#252525"));
                ((HeaderHolder) holder).imageViewFilter.setBackgroundResource(R.mipmap.ic_filter_black_off);
            }

            ((HeaderHolder) holder).textViewListSortName.setText(Const.getStoreSortName(mFragment.getContext(), mSortType));
            return;
        }

        // Converts the adapter position to an array index, e.g. adapter position 3 becomes item 2.
        if (mbHeader) {
            position -= 1;
        }


        ViewHolder _Holder = (ViewHolder) holder;

        // Clears labels and state views a recycled holder may still carry from the item it showed
        // before.
        setInitUI(_Holder);

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) _Holder.layoutBodyContainer.getLayoutParams();

        // Even indexes are the left column, with a 15dp outer left margin and a 4dp inner right
        // margin; odd indexes mirror this. At density 3 that is 45 px plus 12 px, so a 540 px half
        // width gives a card width of 483 px.
        if (position % 2 == 0) {
            params.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
            params.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
        } else {
            params.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
            params.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
        }

        params.width = mDeviceWidth - (params.leftMargin + params.rightMargin);
        _Holder.layoutItemontainer.setVisibility(View.VISIBLE);
        _Holder.layoutLikeContainer.setVisibility(View.GONE);

        // Groups thousands with commas, e.g. 12500 formats as "12,500".
        DecimalFormat df = new DecimalFormat("#,###");

        // The null check matches getItemCount, which yields only the header row when the array is
        // null.
        if (mStoreCategoryInfos != null) {
            StoreItemInfo categoryInfo = mStoreCategoryInfos[position];

            // Store cards use the store block; the class block stays hidden.
            _Holder.layoutItemClassContainer.setVisibility(View.GONE);
            _Holder.layoutItemStoreContainer.setVisibility(View.VISIBLE);

            _Holder.textViewSatisfaction.setVisibility(View.GONE);
            _Holder.textViewInstallmentInfo.setVisibility(View.GONE);
            _Holder.layoutItemRatingContainer.setVisibility(View.GONE);
            _Holder.textViewTotalSalePrice.setVisibility(View.GONE);

            _Holder.imageViewQuickLabel.setVisibility(View.GONE);
            _Holder.layoutTotalSalePriceContainer.setVisibility(View.GONE);

            GlideWrapper.LoadImage(mFragment.requireActivity(), categoryInfo.thumbUrl, _Holder.imageViewItemThumnail);
            _Holder.textViewCategoryName.setText(categoryInfo.categoryLabel);
            // A null address gives empty text; otherwise the address is prefixed with a middle dot
            // separator.
            _Holder.textViewLocation.setText(categoryInfo.simpleAddress == null ? "" : "· " + categoryInfo.simpleAddress);
            _Holder.textViewItemTitle.setText(categoryInfo.title);

            // The bookmark flag is compared to "Y" ignoring case; null or any other value shows
            // the outline heart.
            if (categoryInfo.bookMarked != null && categoryInfo.bookMarked.equalsIgnoreCase("Y")) {
                _Holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            } else {
                _Holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }

            // Sold-out items get the cover overlay and the sold-out string; otherwise both views
            // are hidden.
            if (categoryInfo.isSoldOut == true) {
                Const.visible(_Holder.imageViewCover, _Holder.textViewItemState);
                _Holder.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
            } else {
                Const.gone(_Holder.imageViewCover, _Holder.textViewItemState);
            }

            // The coupon row is emptied before new labels are added, so rebinding never stacks
            // labels from an earlier item.
            if (_Holder.layoutCouponLabel.getChildCount() != 0) {
                _Holder.layoutCouponLabel.removeAllViews();
            }

            if (categoryInfo.couponLabelList != null && categoryInfo.couponLabelList.size() > 0) {
                View couponLabel = ImageHelper.drawTagLabel(mFragment.getActivity(), categoryInfo.couponLabelList);

                if (couponLabel != null) {
                    _Holder.layoutCouponLabel.addView(couponLabel);
                }
            }

            // labelCount is the coupon list size plus one for a delivery label that was actually
            // drawn; it decides the coupon row's visibility further down. The list size counts
            // even if drawTagLabel returned null.
            int labelCount = 0;
            if (categoryInfo.couponLabelList != null) {
                labelCount = categoryInfo.couponLabelList.size();
            }

            // isDeliveryFeeFree is a Boolean object, so it is null-checked before the comparison
            // unboxes it.
            if (categoryInfo.isDeliveryFeeFree != null && categoryInfo.isDeliveryFeeFree == true) {
                View deliveryLabel = ImageHelper.drawDeliveryLabel(mFragment.getActivity());

                if (deliveryLabel != null) {
                    labelCount++;
                    _Holder.layoutCouponLabel.addView(deliveryLabel);
                }
            }

            if (categoryInfo.saleLabel != null) {
                _Holder.textViewDiscountPercent.setText(categoryInfo.saleLabel);
                _Holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
            } else {
                _Holder.textViewDiscountPercent.setVisibility(View.GONE);
            }

            // An empty row is made INVISIBLE rather than GONE, which keeps its space in the
            // layout.
            if (labelCount > 0) {
                _Holder.layoutCouponLabel.setVisibility(View.VISIBLE);
            } else {
                _Holder.layoutCouponLabel.setVisibility(View.INVISIBLE);
            }

            // The plain currency suffix is used when price equals lowestPrice; otherwise a tilde
            // marks a starting price, e.g. price 30000 and lowest 25000 show "25,000원~".
            String wonStr = (categoryInfo.price == categoryInfo.lowestPrice) ? "원" : "원~";

            _Holder.textViewInstallmentInfo.setVisibility(View.GONE);
            _Holder.textViewTotalSalePrice.setVisibility(View.GONE);

            // Installment items hide the discount percent and show the gap between price and
            // basePrice. With price 90000 and basePrice 100000, pay is -10000 and shows as
            // "-10,000원"; a zero or positive gap hides that text but keeps its container visible.
            if (categoryInfo.isShowInstallment) {
                _Holder.textViewDiscountPercent.setVisibility(View.GONE);

                int pay = categoryInfo.price - categoryInfo.basePrice;

                if (pay < 0) {
                    _Holder.textViewTotalSalePrice.setText((pay != 0 ? df.format(pay) : pay) + "원");
                    _Holder.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);
                    _Holder.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                    _Holder.layoutItemRatingContainer.setVisibility(View.GONE);
                } else {
                    _Holder.textViewTotalSalePrice.setVisibility(View.GONE);
                    _Holder.layoutTotalSalePriceContainer.setVisibility(View.VISIBLE);
                }

                // A non-zero calculatePrice is shown as a monthly amount with the month prefix;
                // otherwise the lowest price is shown.
                if (categoryInfo.calculatePrice != 0) {
                    _Holder.textViewCurrentPrice.setText("월 " + df.format(categoryInfo.calculatePrice) + wonStr);
                } else {
                    _Holder.textViewCurrentPrice.setText(df.format(categoryInfo.lowestPrice) + wonStr);
                }

                // The installment month count is written only when it is non-zero.
                if (categoryInfo.installment != 0) {
                    _Holder.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", categoryInfo.installment));
                    _Holder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
                }
            } else {
                _Holder.textViewCurrentPrice.setText(df.format(categoryInfo.lowestPrice) + wonStr);
            }

            // The tag row starts hidden and is shown only when labelInfos has entries.
            _Holder.layoutTagLabelContainer.setVisibility(View.GONE);
            // 해시태그
            if (categoryInfo.labelInfos != null && categoryInfo.labelInfos.size() != 0) {
                _Holder.layoutTagLabelContainer.removeAllViews();
                View hashTagLabel = ImageHelper.drawTagLabel(mFragment.getActivity(), categoryInfo.labelInfos);
                if (hashTagLabel != null) {
                    _Holder.layoutTagLabelContainer.addView(hashTagLabel);
                }
                _Holder.layoutTagLabelContainer.setVisibility(View.VISIBLE);
            } else {
                _Holder.layoutTagLabelContainer.setVisibility(View.GONE);
            }

            // 구경 인원이 있으면 해시태그 대신 표시
            if (categoryInfo.hitCount != null && categoryInfo.hitCount > 0 && categoryInfo.hitCount < 1000) {
                _Holder.textViewClassTakeLook.setText(categoryInfo.hitCount + "명 구경중");
                _Holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                _Holder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else if (categoryInfo.hitCount != null && categoryInfo.hitCount > 999) {
                _Holder.textViewClassTakeLook.setText("+999명 구경중");
                _Holder.textViewClassTakeLook.setVisibility(View.VISIBLE);
                _Holder.layoutTagLabelContainer.setVisibility(View.GONE);
            } else {
                _Holder.textViewClassTakeLook.setVisibility(View.GONE);
            }

            // 판매가와 할부금이 같이 표시될 경우
            if (categoryInfo.isShowInstallment) {
                _Holder.textViewDiscountPercent.setVisibility(View.GONE);
                _Holder.layoutItemRatingContainer.setVisibility(View.GONE);
                _Holder.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            } else if (categoryInfo.rate != 0.0F) {
                _Holder.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                _Holder.textViewInstallmentInfo.setVisibility(View.GONE);

                DecimalFormat dec = new DecimalFormat("#.#");
                _Holder.textViewRatingTotal.setText(dec.format(categoryInfo.rate) + "(" + categoryInfo.replyCount + ")");
            } else {
                _Holder.textViewInstallmentInfo.setVisibility(View.GONE);
                _Holder.layoutItemRatingContainer.setVisibility(View.GONE);
            }

            // A non-null priceInfo replaces whatever price text the steps above produced.
            if (categoryInfo.priceInfo != null) {
                _Holder.textViewCurrentPrice.setText(categoryInfo.priceInfo);
            }

            // Runs last so it sees the final rating visibility; whenever the rating row ended up
            // GONE, the whole store block is hidden.
            if (_Holder.layoutItemRatingContainer.getVisibility() == View.GONE) {
                _Holder.layoutItemStoreContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the views that onBindViewHolder shows only conditionally, so a reused holder starts
     * hidden and empty before the current item's values are applied.
     */
    private void setInitUI(ViewHolder viewHolder) {
        if (viewHolder.layoutTagLabelContainer.getChildCount() > 0) {
            viewHolder.layoutTagLabelContainer.removeAllViews();
        }

        Const.gone(viewHolder.imageViewCover, viewHolder.textViewItemState);
        Const.gone(viewHolder.textViewDiscountPercent);
        viewHolder.textViewClassTakeLook.setVisibility(View.GONE);
        viewHolder.textViewAdBadege.setVisibility(View.GONE);
        if (viewHolder.layoutCouponLabel.getChildCount() != 0) {
            viewHolder.layoutCouponLabel.removeAllViews();
        }
        viewHolder.layoutTagLabelContainer.setVisibility(View.GONE);
    }


    /**
     * Each non-null array overwrites the count from the one checked before it, so the store
     * array's length wins whenever it is set. For 10 store items with the header the result is 11;
     * a null store array returns 1.
     */
    @Override
    public int getItemCount() {
        int itemLength = 0;

        if (mRecommandClassInfos != null) {
            itemLength = mRecommandClassInfos.length;
        }

        if (mClassInfos != null) {
            itemLength = mClassInfos.length;
        }

        if (mStoreCategoryInfos != null) {
            itemLength = mStoreCategoryInfos.length;
        }

        if (mStoreCategoryInfos == null) {
            return 1;
        }

        if (mbHeader) {
            return itemLength + 1;
        } else {
            return itemLength;
        }
    }

    /**
     * With the header, position 0 is VIEW_HEADER and every other position is VIEW_BODY. The super
     * call returns 0, the same value as VIEW_HEADER, but onCreateViewHolder only builds a header
     * when mbHeader is true.
     */
    @Override
    public int getItemViewType(int position) {
        if (mbHeader) {
            if (position == 0)
                return VIEW_HEADER;
            else
                return VIEW_BODY;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Replaces the whole item array and rebinds every row, header included.
     */
    public void setStoreItemInfos(StoreItemInfo[] storeItemInfos) {
        this.mStoreCategoryInfos = storeItemInfos;
        notifyDataSetChanged();
    }



    public Long getLessonEndTime() {
        return null;
    }

    public Long getLessonStartTime() {
        return null;
    }


    /**
     * Holds the card's views; its click handlers convert the adapter position to an array index
     * the same way onBindViewHolder does.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItemontainer;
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
        FlowLayout layoutCouponLabel;
        private FrameLayout layoutBodyContainer;

        LinearLayout layoutItemClassContainer;
        LinearLayout layoutItemStoreContainer;
        ImageView imageViewTop30Badge;
        TextView textViewLocation;
        TextView textViewSatisfaction;
        private ImageView imageViewQuickLabel;
        private LinearLayout layoutTotalSalePriceContainer;


        private RecyclerView recyclerViewTest;


        public ViewHolder(View view) {
            super(view);
            textViewInstallmentInfo = view.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = view.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = view.findViewById(R.id.layoutItemRatingContainer);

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
            layoutBodyContainer = view.findViewById(R.id.layoutBodyContainer);

            layoutItemClassContainer = view.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = view.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = view.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = view.findViewById(R.id.textViewLocation);
            textViewSatisfaction = view.findViewById(R.id.textViewSatisfaction);
            imageViewQuickLabel = view.findViewById(R.id.imageViewQuickLabel);
            layoutTotalSalePriceContainer = view.findViewById(R.id.layoutTotalSalePriceContainer);


            // The listener receives the array index, not the adapter position, because the header
            // offset is subtracted first.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    if (mbHeader) {
                        position -= 1;
                    }

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(position);
                    }
                }
            });

            // The bookmark listener must be set for anything to happen. mClassInfos is checked
            // before mStoreCategoryInfos, and the item at the header-adjusted index goes to the
            // bookmark listener and then, if set, to the child bookmark listener.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBookMarkClickListener != null) {
                        int position = 0;

                        if (mbHeader) {
                            position = getAdapterPosition() - 1;
                        } else {
                            position = getAdapterPosition();
                        }

                        if (mClassInfos != null) {
                            mOnBookMarkClickListener.onComplete(mClassInfos[position], position);

                            if (mChildBookMarkClickListener != null) {
                                mChildBookMarkClickListener.onComplete(mClassInfos[position], position);
                            }

                        } else if (mStoreCategoryInfos != null) {
                            mOnBookMarkClickListener.onComplete(mStoreCategoryInfos[position], position);

                            if (mChildBookMarkClickListener != null) {
                                mChildBookMarkClickListener.onComplete(mStoreCategoryInfos[position], position);
                            }
                        }
                    }
                }
            });

        }
    }


    /**
     * Header row with a sort area and a filter area; onBindViewHolder fills in its sort label and
     * filter colours.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutSelectContainer;
        public TextView textViewFilter;
        public ImageView imageViewFilter;
        public TextView textViewListSortName;

        public HeaderHolder(View view) {
            super(view);

            layoutSelectContainer = view.findViewById(R.id.layoutSelectContainer);

            textViewFilter = view.findViewById(R.id.textViewFilter);
            imageViewFilter = view.findViewById(R.id.imageViewFilter);
            textViewListSortName = view.findViewById(R.id.textViewListSortName);


            // A sort tap calls the sort listener with two null arguments, so the listener gets no
            // item data from the header.
            view.findViewById(R.id.layoutSortContainer)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnSortClickListener != null) {
                                mOnSortClickListener.onComplete(null, null);
                            }
                        }
                    });

            // A filter tap works like the sort tap and passes nulls to the filter listener.
            view.findViewById(R.id.layoutFilterContainer)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnFilterClickListener != null) {
                                mOnFilterClickListener.onComplete(null, null);
                            }
                        }
                    });

        }
    }
}
