/*
 * Feeds a two-column RecyclerView grid with item cards, optionally preceded by one full-width
 * header row built from a CurationInfo. The cards come from one of three arrays: recommended
 * classes, classes or store items. onBindViewHolder picks its branch by checking recommended
 * first, then classes, then store items, while getItemCount takes the length of the last non-null
 * array in that same order. When the header flag is set, position 0 is the header and every body
 * position is shifted down by one before the arrays are indexed, in binding and in both click
 * handlers. Heart taps go to the bookmark listener; card taps go to the item listener and also
 * send an analytics event built from the bundle, event name and curation index set beforehand.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.belvotia.app.sssd.views.CouponView;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Home > 커리큘럼 추천
 */
public class  HomeClassRecommendAdapter extends RecyclerView.Adapter {

    /**
     * With no header, getItemViewType defers to the base adapter, which returns 0, the same value
     * as VIEW_HEADER. onCreateViewHolder therefore also checks mbHeader, so those rows still get a
     * body holder.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;

    private Context mContext;
    private Fragment mFragment;
    /**
     * Half the device width, i.e. one grid column; each bind subtracts that cell's margins from it
     * to get the card width.
     */
    private int mDeviceWidth;

    private int mLastIndex = 0;
    private boolean mIsViewMatch = false;
    /**
     * When true, adapter position 0 is the header and data index = adapter position - 1
     * everywhere.
     */
    private boolean mbHeader = false;

    private LayoutInflater mInflater;

    private String mEventName;
    private Bundle mAnalyticsBundle;

    /**
     * Data sources for the cards; a non-null array is indexed directly by the shifted position, so
     * its length must match getItemCount.
     */
    private StoreItemInfo[] mStoreCategoryInfos;
    private ClassInfo[] mClassInfos;
    private RecommandClassInfo[] mRecommandClassInfos;

    /**
     * Read by the HeaderHolder constructor as well as by onBindViewHolder, so it must be set
     * before the header row is first created.
     */
    private CurationInfo mCurationInfo;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the tapped item object and its data index, with the header already subtracted.
     */
    private OnCompleteListenerParam onBookmarkChangeListener;

    /**
     * -1 means no list_id is added to the analytics bundle on click.
     */
    private int mCurationIdx = -1;

    /**
     * The context comes from the fragment's activity, so the fragment needs to be attached when
     * the adapter is built. The device width is halved for the two columns: 1080px becomes 540px
     * per column.
     */
    public HomeClassRecommendAdapter(Fragment f, RecommandClassInfo[] recommandClassInfos, ClassInfo[] classInfos, StoreItemInfo[] categoryInfos, boolean isViewMatch, boolean header) {
        try {
            mFragment = f;
            mContext = mFragment.getActivity();
            mInflater = LayoutInflater.from(mContext);
            mRecommandClassInfos = recommandClassInfos;
            mClassInfos = classInfos;
            mStoreCategoryInfos = categoryInfos;
            mIsViewMatch = isViewMatch;
            mbHeader = header;
            mDeviceWidth = DisplayHelper.getDeviceWidth(mFragment.getContext()) / 2;
        } catch (Exception e) {

        }
    }

    /**
     * This bundle is the same object the item click handler writes list_id and category2 into, so
     * those keys stay in it after the first click.
     */
    public void setAnalyticsBundle(Bundle bundle) {
        mAnalyticsBundle = bundle;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    /**
     * Does not call notifyDataSetChanged; the header row picks the value up on its next creation
     * or bind.
     */
    public void setHeaderData(CurationInfo info) {
        mCurationInfo = info;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnBookmarkChangeListener(OnCompleteListenerParam listener) {
        onBookmarkChangeListener = listener;
    }

    /**
     * Inflates the header layout only for VIEW_HEADER when a header is enabled; every other row
     * gets the shared card layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mbHeader && viewType == VIEW_HEADER) {
            return new HeaderHolder(mInflater.inflate(R.layout.item_homeclass_recommand_header, parent, false));
        } else {
            return new ViewHolder(mInflater.inflate(R.layout.item_class_recyclerview, parent, false));
        }
    }

    /**
     * Header rows return early. Body rows first get their column margins and a reset of recycled
     * state, then are filled by the first branch whose array is non-null: recommended, class or
     * store.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header is filled only when a thumbnail URL exists. Width and height become a
        // ConstraintLayout ratio string, e.g. 750 and 400 give "750:400", so the image height
        // follows its width.
        if (mbHeader && position == 0) {
            if (mCurationInfo != null && mCurationInfo.thumbUrl != null) {
                HeaderHolder  tmpHolder  = (HeaderHolder) holder;
                tmpHolder.textViewTitle.setText(mCurationInfo.title);
                String    imageUrl = mCurationInfo.thumbUrl;
                ImageView imageView = tmpHolder.imageViewThumbmail;
                if (mCurationInfo.imageWidth != null && mCurationInfo.imageHeight != null) {
                    ConstraintLayout.LayoutParams imgLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    imgLayoutParams.dimensionRatio = mCurationInfo.imageWidth
                            + ":"
                            + mCurationInfo.imageHeight;
                }
                GlideWrapper.LoadImage(mFragment, imageUrl, imageView);

            }
            return;
        }

        // Converts the adapter position to an array index; everything below, including the
        // left/right column parity, uses this shifted value.
        if (mbHeader) {
            position--;
        }

        // Groups thousands with commas: 25000 becomes "25,000".
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        ViewHolder holderList = (ViewHolder) holder;
        try {


            // Even indices are the left column, with a 15dp outer-left and 4dp inner-right margin;
            // odd indices mirror that. For example, with a 540px column at density 3, the margins
            // are 45px + 12px and the card is 483px wide.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holderList.layoutBodyContainer.getLayoutParams();
            if (position % 2 == 0) {
                params.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
                params.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
            } else {
                params.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 4);
                params.rightMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
            }
            params.width = mDeviceWidth - (params.leftMargin + params.rightMargin);

            // The card body is shown and the like container is hidden for every body row, whatever
            // its data type.
            holderList.layoutItemontainer.setVisibility(View.VISIBLE);
            holderList.layoutLikeContainer.setVisibility(View.GONE);
        } catch (Exception e) {

        }

        // A recycled holder may still carry labels, overlays and badges from a previous item, so
        // they are cleared or hidden before any branch fills them.
        if (holderList.layoutTagLabelContainer.getChildCount() > 0) {
            holderList.layoutTagLabelContainer.removeAllViews();
        }

        Const.gone(new View[]{holderList.imageViewCover, holderList.textViewItemState});
        Const.gone(holderList.textViewDiscountPercent);

        holderList.textViewClassTakeLook.setVisibility(View.GONE);

        holderList.textViewAdBadege.setVisibility(View.GONE);

        if (holderList.layoutCouponLabel.getChildCount() != 0)
            holderList.layoutCouponLabel.removeAllViews();

        holderList.layoutTagLabelContainer.setVisibility(View.GONE);
        // A recommended item shows only its thumbnail, its title in the category slot, its
        // subtitle as the item title and its server labels. The return keeps the class and store
        // branches from running.
        if (mRecommandClassInfos != null) {
            RecommandClassInfo info = mRecommandClassInfos[position];

            holderList.textViewInstallmentInfo.setVisibility(View.GONE);
            holderList.layoutItemClassContainer.setVisibility(View.VISIBLE);
            holderList.layoutItemStoreContainer.setVisibility(View.GONE);
            holderList.layoutItemRatingContainer.setVisibility(View.GONE);
            holderList.textViewTotalSalePrice.setVisibility(View.GONE);
            holderList.textViewDiscountPercent.setVisibility(View.GONE);
            holderList.imageViewTop30Badge.setVisibility(View.GONE);
            holderList.textViewSatisfaction.setVisibility(View.GONE);
            holderList.layoutItemClassContainer.setVisibility(View.GONE);

            holderList.textViewCategoryName.setText(info.title);
            holderList.textViewItemTitle.setText(info.subTitle);

            /**
             * 상품 이미지
             */
            GlideWrapper.LoadImage(mFragment.getContext(), info.listMainImageUrl, holderList.imageViewItemThumnail);

            holderList.layoutTagLabelContainer.setVisibility(View.VISIBLE);
            if (holderList.layoutTagLabelContainer.getChildCount() != 0)
                holderList.layoutTagLabelContainer.removeAllViews();

            // drawTagLabel can return null, in which case the container stays visible but empty.
            View laView = ImageHelper.drawTagLabel(mFragment.getActivity(), info.labelInfos);

            if (laView != null) {
                holderList.layoutTagLabelContainer.addView(laView);
            }

            return;
        }

        // A class card: thumbnail, bookmark heart, course name, location, coupon labels, badges,
        // price, one of three label sources, a state overlay, satisfaction and viewer count.
        if (mClassInfos != null) {
            ClassInfo info = mClassInfos[position];

            //보이지 않게 초기화
            holderList.textViewInstallmentInfo.setVisibility(View.GONE);
            holderList.layoutItemClassContainer.setVisibility(View.VISIBLE);
            holderList.layoutItemStoreContainer.setVisibility(View.GONE);
            holderList.layoutItemRatingContainer.setVisibility(View.GONE);
            holderList.textViewTotalSalePrice.setVisibility(View.GONE);

            GlideWrapper.LoadImage(mFragment.getContext(), info.thumbUrl, holderList.imageViewItemThumnail);

            // Only "Y" in any letter case counts as bookmarked; null or any other value shows the
            // outline heart.
            if (info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")) {
                holderList.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            } else {
                holderList.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }

            holderList.textViewCategoryName.setText(Const.getClassCourseName(mFragment.requireActivity(), info.course, info.totalMeetingCount));
            holderList.textViewItemTitle.setText(info.title);

            // The location gets a middle-dot prefix; a null location sets empty text so a recycled
            // card does not keep the old one.
            holderList.textViewLocation.setText(info.locDesc != null ? "· " + info.locDesc : "");

            //쿠폰 라벨 있을 시
            if (holderList.layoutCouponLabel.getChildCount() != 0)
                holderList.layoutCouponLabel.removeAllViews();

            // Coupon labels are drawn only for a non-empty list; the old ones were already removed
            // above.
            if (info.couponLabelList != null && info.couponLabelList.size() > 0) {
                View couponView = ImageHelper.drawTagLabel(mFragment.getActivity(), info.couponLabelList, 100);
                if (couponView != null) {
                    holderList.layoutCouponLabel.addView(couponView);
                }
            }
            if (info.isPremiumAuthor) {
                holderList.imageViewTop30Badge.setVisibility(View.VISIBLE);
            } else
                holderList.imageViewTop30Badge.setVisibility(View.GONE);


            if (info.saleLabel != null) {
                holderList.textViewDiscountPercent.setText(info.saleLabel);
                holderList.textViewDiscountPercent.setVisibility(View.VISIBLE);
            } else
                holderList.textViewDiscountPercent.setVisibility(View.GONE);

            // When Const.isNaProduct accepts the idx and a price text exists, that text is shown
            // as is. Otherwise lowestPrice is formatted and "~" is appended when price differs:
            // price 30000 with lowestPrice 25000 gives "25,000원~".
            if (Const.isNaProduct(info.idx) && info.priceInfo != null) {
                holderList.textViewCurrentPrice.setText(info.priceInfo);
            } else {
                String priceUnit = info.price == info.lowestPrice ? "원" : "원~";
                holderList.textViewCurrentPrice.setText(decimalFormat.format(info.lowestPrice) + priceUnit);
            }

            if (holderList.layoutTagLabelContainer.getChildCount() > 0) {
                holderList.layoutTagLabelContainer.removeAllViews();
            }

            // The quick-reserve icon may be hidden again below, by the fixed label, the server
            // labels or the viewer count.
            if (info.isQuickReserve)
                holderList.imageViewQuickLabel.setVisibility(View.VISIBLE);
            else
                holderList.imageViewQuickLabel.setVisibility(View.GONE);

            // Builds one label locally with a fixed title, gradient colours and white text instead
            // of using server data, and draws it in place of the quick icon.
            if (info.isOnlyssdc) {
                List<LabelInfo> onlysssdcList = new ArrayList<>();
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.title = "ONLY 예시공방";
                labelInfo.endColor = "#8094ff";
                labelInfo.startColor = "#ff5862";
                labelInfo.textColorCode = "#ffffff";

                onlysssdcList.add(labelInfo);

                View laView = ImageHelper.drawTagLabel(mFragment.getActivity(), onlysssdcList);
                if (laView != null) {
                    holderList.layoutTagLabelContainer.addView(laView);
                    holderList.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    holderList.imageViewQuickLabel.setVisibility(View.GONE);

                }
            }

            // Server labels are drawn only when neither flag above applied, so at most one of
            // quick icon, fixed label and server labels fills this slot.
            if (!info.isQuickReserve && !info.isOnlyssdc) {
                /**
                 * 라벨 보여주기
                 */
                View laView = ImageHelper.drawTagLabel(mFragment.getActivity(), info.labelInfos);
                if (laView != null) {
                    holderList.layoutTagLabelContainer.addView(laView);
                    holderList.layoutTagLabelContainer.setVisibility(View.VISIBLE);
                    holderList.imageViewQuickLabel.setVisibility(View.GONE);
                }
            }

            int classState = info.classState;

            // Sold-out takes precedence over will-open; both show the cover image and a state
            // text, and otherwise both are hidden.
            if (info.isSoldOut) {
                Const.visible(new View[]{holderList.imageViewCover, holderList.textViewItemState});
                holderList.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out));
            } else if (info.isWillOpen) {
                Const.visible(new View[]{holderList.imageViewCover, holderList.textViewItemState});
                holderList.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.will_open));
            } else {
                Const.gone(new View[]{holderList.imageViewCover, holderList.textViewItemState});
            }

            if (info.isAdClass) {
                holderList.textViewAdBadege.setVisibility(View.VISIBLE);
            } else {
                holderList.textViewAdBadege.setVisibility(View.GONE);
            }

            //만족도 표시
            if (info.satisfaction != null) {
                // Shows e.g. satisfaction 98 with replyCount 12 as "98% 만족(12)". Without
                // satisfaction, the premium badge is also hidden even when the author is premium.
                holderList.textViewSatisfaction.setText(info.satisfaction + "% 만족(" + info.replyCount + ")");
                holderList.textViewSatisfaction.setVisibility(View.VISIBLE);
            } else {
                holderList.textViewSatisfaction.setVisibility(View.GONE);
                holderList.imageViewTop30Badge.setVisibility(View.GONE);
            }

            // The whole class info row is removed when it would have neither a badge nor a
            // satisfaction figure.
            if (!info.isPremiumAuthor && info.satisfaction == null)
                holderList.layoutItemClassContainer.setVisibility(View.GONE);

            //1000 미만은 인원수, 그 이상은 +999로 표시
            if (info.hitCount != null && info.hitCount > 0 && info.hitCount < 1000) {
                // Counts from 1 to 999 are shown as is, e.g. 42 gives "42명 구경중". This text takes
                // the label slot, so the tag labels and quick icon are hidden. Null or 0 hides the
                // text and leaves the labels.
                holderList.textViewClassTakeLook.setText(info.hitCount + "명 구경중");
                holderList.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holderList.layoutTagLabelContainer.setVisibility(View.GONE);
                holderList.imageViewQuickLabel.setVisibility(View.GONE);
            } else if (info.hitCount != null && info.hitCount > 999) {
                // Any count of 1000 or more is capped in the text, e.g. 1500 is shown as "+999명
                // 구경중".
                holderList.textViewClassTakeLook.setText("+999명 구경중");
                holderList.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holderList.imageViewQuickLabel.setVisibility(View.GONE);
                holderList.layoutTagLabelContainer.setVisibility(View.GONE);
            } else {
                holderList.textViewClassTakeLook.setVisibility(View.GONE);
            }

        } else if (mStoreCategoryInfos != null) {
            // A store card: switches to the store info row and hides the class-only parts, then
            // fills in image, category, address, title, heart, sold-out state, coupons, price,
            // labels, viewer count and rating.
            StoreItemInfo info = mStoreCategoryInfos[position];

            /**
             * 상품 타입 셋팅
             */
            holderList.layoutItemClassContainer.setVisibility(View.GONE);
            holderList.layoutItemStoreContainer.setVisibility(View.VISIBLE);
            holderList.textViewSatisfaction.setVisibility(View.GONE);
            holderList.textViewInstallmentInfo.setVisibility(View.GONE);
            holderList.layoutItemRatingContainer.setVisibility(View.GONE);
            holderList.textViewTotalSalePrice.setVisibility(View.GONE);
            holderList.imageViewQuickLabel.setVisibility(View.GONE);
            /**
             * 상품 이미지
             */
            GlideWrapper.LoadImage(mFragment.requireActivity(), info.thumbUrl, holderList.imageViewItemThumnail);

            holderList.textViewCategoryName.setText(info.categoryLabel);
            holderList.textViewLocation.setText(info.simpleAddress != null ? "· " + info.simpleAddress : "");
            holderList.textViewItemTitle.setText(info.title);


            // Same bookmark rule as class cards: only "Y", ignoring case, shows the filled heart.
            if (info.bookMarked != null && info.bookMarked.equalsIgnoreCase("Y")) {
                holderList.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
            } else {
                holderList.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
            }
            // Store items have no will-open state; only sold-out shows the overlay, with the
            // store-specific string.
            if (info.isSoldOut) {
                Const.visible(new View[]{holderList.imageViewCover, holderList.textViewItemState});
                holderList.textViewItemState.setText(mFragment.requireContext().getResources().getString(R.string.saled_complete));
            } else {
                Const.gone(new View[]{holderList.imageViewCover, holderList.textViewItemState});
            }

            //쿠폰 라벨 있을 시
            if (holderList.layoutCouponLabel.getChildCount() != 0)
                holderList.layoutCouponLabel.removeAllViews();

            // Unlike class cards, store coupon labels are drawn without the extra numeric
            // argument.
            if (info.couponLabelList != null && info.couponLabelList.size() > 0) {
                View couponView = ImageHelper.drawTagLabel(mFragment.getActivity(), info.couponLabelList);
                if (couponView != null) {
                    holderList.layoutCouponLabel.addView(couponView);
                }
            }

            // Counts coupon labels plus the free-delivery badge to decide the coupon row's
            // visibility. For example, no coupons but free delivery gives 1, so the row is shown.
            int labelCnt = 0;

            if (info.couponLabelList != null) {
                labelCnt = info.couponLabelList.size();
            }

            // The flag is a boxed Boolean; null is treated as false.
            if (info.isDeliveryFeeFree != null && info.isDeliveryFeeFree) {
                View deliveryLaView = ImageHelper.drawDeliveryLabel(mFragment.getActivity());
                if (deliveryLaView != null) {
                    labelCnt++;
                    holderList.layoutCouponLabel.addView(deliveryLaView);
                }
            }

            if (info.saleLabel != null) {
                holderList.textViewDiscountPercent.setText(info.saleLabel);
                holderList.textViewDiscountPercent.setVisibility(View.VISIBLE);
            } else
                holderList.textViewDiscountPercent.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the row's space, so cards without labels stay the
            // same height as their neighbours.
            if (labelCnt > 0) {
                holderList.layoutCouponLabel.setVisibility(View.VISIBLE);
            } else {
                holderList.layoutCouponLabel.setVisibility(View.INVISIBLE);
            }

            // "~" marks that the shown lowest price is not the only price, as in the class branch.
            String priceUnit = info.price == info.lowestPrice ? "원" : "원~";

            // Installment mode replaces the discount percent with a total-discount line and a
            // monthly price. The discount is price - basePrice and is shown only when negative:
            // price 90000 with basePrice 100000 gives "총 할인액 -10,000원".
            if (info.isShowInstallment) {

                holderList.textViewDiscountPercent.setVisibility(View.GONE);
                int discountPrice = info.price - info.basePrice;
                if (discountPrice < 0) // 할인액이 있을 때만 보여준다.
                {
                    if (discountPrice != 0)
                        holderList.textViewTotalSalePrice.setText("총 할인액 " + decimalFormat.format(discountPrice) + "원");
                    else
                        holderList.textViewTotalSalePrice.setText("총 할인액 " + discountPrice + "원");
                    holderList.textViewTotalSalePrice.setVisibility(View.VISIBLE);
                    holderList.layoutItemRatingContainer.setVisibility(View.GONE);

                } else {
                    holderList.textViewTotalSalePrice.setVisibility(View.GONE);
                }

                /**
                 * 가격 처리
                 */
                if (info.calculatePrice != 0) {
                    // A non-zero calculatePrice is shown as a monthly amount with a "월 " prefix;
                    // otherwise the card falls back to lowestPrice.
                    holderList.textViewCurrentPrice.setText("월 " + decimalFormat.format(info.calculatePrice) + priceUnit);
                } else {
                    holderList.textViewCurrentPrice.setText(decimalFormat.format(info.lowestPrice) + priceUnit);
                }

                /**
                 * 할부
                 */

                if (info.installment != 0) {
                    // Shows e.g. 12 months as "(12개월 할부)". Its visibility is set again by the
                    // rating/installment block further down.
                    holderList.textViewInstallmentInfo.setText(String.format("(%d개월 할부)", info.installment));
                    holderList.textViewInstallmentInfo.setVisibility(View.VISIBLE);
                } else {
                    holderList.textViewInstallmentInfo.setText("");
                }

            } else {
                // Outside installment mode, only the formatted lowest price is shown.
                holderList.textViewCurrentPrice.setText(decimalFormat.format(info.lowestPrice) + priceUnit);
            }

            /**
             * 라벨 처리
             */
            holderList.layoutTagLabelContainer.setVisibility(View.GONE);

            // Server labels are drawn only for a non-empty list; an empty or null list hides the
            // container.
            if (info.labelInfos != null && info.labelInfos.size() != 0) {

                if (holderList.layoutTagLabelContainer.getChildCount() != 0)
                    holderList.layoutTagLabelContainer.removeAllViews();

                View strLaView = ImageHelper.drawTagLabel(mFragment.getActivity(), info.labelInfos);
                if (strLaView != null) {
                    holderList.layoutTagLabelContainer.addView(strLaView);
                }
                holderList.layoutTagLabelContainer.setVisibility(View.VISIBLE);
            } else {
                holderList.layoutTagLabelContainer.setVisibility(View.GONE);
            }

            //1000 미만은 인원수, 그 이상은 +999로 표시
            if (info.hitCount != null && info.hitCount > 0 && info.hitCount < 1000) {

                // Same viewer-count rule as class cards: 1 to 999 is shown as is and takes the
                // label slot; 1000 or more shows "+999"; null or 0 hides the text.
                holderList.textViewClassTakeLook.setText(info.hitCount + "명 구경중");
                holderList.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holderList.layoutTagLabelContainer.setVisibility(View.GONE);
            } else if (info.hitCount != null && info.hitCount > 999) {
                holderList.textViewClassTakeLook.setText("+999명 구경중");
                holderList.textViewClassTakeLook.setVisibility(View.VISIBLE);
                holderList.layoutTagLabelContainer.setVisibility(View.GONE);
            } else {
                holderList.textViewClassTakeLook.setVisibility(View.GONE);
            }

            // Installment mode hides the rating. Otherwise a non-zero rate is shown with at most
            // one decimal and no trailing zero, e.g. rate 4.0 with replyCount 7 gives "4(7)". A
            // zero rate hides the rating and the installment text.
            if (info.isShowInstallment) {
                holderList.textViewDiscountPercent.setVisibility(View.GONE);
                holderList.layoutItemRatingContainer.setVisibility(View.GONE);
                holderList.textViewInstallmentInfo.setVisibility(View.VISIBLE);
            } else if (info.rate != 0f) {
                holderList.layoutItemRatingContainer.setVisibility(View.VISIBLE);
                holderList.textViewInstallmentInfo.setVisibility(View.GONE);
                DecimalFormat format = new DecimalFormat("#.#");
                holderList.textViewRatingTotal.setText(format.format(info.rate) + "(" + info.replyCount + ")");
            } else {
                holderList.textViewInstallmentInfo.setVisibility(View.GONE);
                holderList.layoutItemRatingContainer.setVisibility(View.GONE);
            }

            // The store info row is removed whenever the rating is hidden, including in
            // installment mode, where the rating is always hidden.
            if (holderList.layoutItemRatingContainer.getVisibility() == View.GONE) {
                holderList.layoutItemStoreContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A later non-null array overrides an earlier one's length, and the header adds one row: 6
     * store items with a header give 7.
     */
    @Override
    public int getItemCount() {

        int nSize = 0;
        if (mRecommandClassInfos != null) {
            nSize = mRecommandClassInfos.length;
        }

        if (mClassInfos != null) {
            nSize = mClassInfos.length;
        }

        if (mStoreCategoryInfos != null) {
            nSize = mStoreCategoryInfos.length;
        }

        if (mbHeader) nSize++;
        return nSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; all later positions are body rows.
        if (mbHeader) {
            if (position == 0) return VIEW_HEADER;
            else return VIEW_BODY;
        } else
            return super.getItemViewType(position);
    }

    /**
     * Each setter replaces only its own array and rebinds everything. The other arrays keep their
     * values, so binding still uses the first non-null array in the recommended, class, store
     * order.
     */
    public void setStoreItemInfos(StoreItemInfo[] storeItemInfos) {
        mStoreCategoryInfos = storeItemInfos;
        notifyDataSetChanged();
    }

    public void setRecommnadClassInfo(RecommandClassInfo[] recommandClassInfos) {
        mRecommandClassInfos = recommandClassInfos;
        notifyDataSetChanged();
    }

    public void setClassInfo(ClassInfo[] classInfos) {
        mClassInfos = classInfos;
        notifyDataSetChanged();
    }

    /**
     * Sent as the string value of list_id with each item click; it does not rebind anything.
     */
    public void setCurationIdx(int curationIdx) {
        mCurationIdx = curationIdx;
    }

    /**
     * Built from mCurationInfo when the header row is created, so that data must already be set.
     * Its coupon views are added only here, not on bind.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public TextView textViewSubTitle;
        public ImageView imageViewThumbmail;
        public ConstraintLayout layoutContainer;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle);
            imageViewThumbmail = itemView.findViewById(R.id.imageViewThumbmail);
            layoutContainer = itemView.findViewById(R.id.layoutContainer);
            // The inner container is hidden when there is no thumbnail, though the coupon area
            // below is still built.
            if (mCurationInfo.thumbUrl != null) {
                layoutContainer.setVisibility(View.VISIBLE);
            } else
                layoutContainer.setVisibility(View.GONE);


            if (mCurationInfo.couponList != null) {
                itemView.findViewById(R.id.layoutCouponContainer).setVisibility(View.VISIBLE);

                LinearLayout layoutContainer = itemView.findViewById(R.id.layoutCouponContainer);
                // Adds one CouponView per coupon; only the last one is flagged with
                // setLastBottom(true).
                for (int i = 0; i < mCurationInfo.couponList.length; i++) {
                    CouponView coupon = new CouponView(mFragment);
                    coupon.setCouponInfo(mCurationInfo.couponList[i]);

                    if (i == mCurationInfo.couponList.length - 1) {
                        coupon.setLastBottom(true);
                    }
                    layoutContainer.addView(coupon);
                }

            } else {
                itemView.findViewById(R.id.layoutCouponContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the card's views once per holder. Both click listeners read the adapter's fields at
     * tap time, so they always see the current arrays and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView imageViewItemThumnail;
        ImageView imageViewHart;
        RoundedImageView imageViewCover;
        TextView textViewAdBadege;
        TextView textViewCategoryName;
        TextView textViewItemTitle;
        TextView textViewCurrentPrice;
        TextView textViewDiscountPercent;
        TextView textViewItemState;
        TextView textViewSatisfaction;
        TextView textViewTotalSalePrice;
        TextView textViewInstallmentInfo;
        TextView textViewRatingTotal;
        TextView textViewLocation;
        LinearLayout layoutItemRatingContainer;

        LinearLayout layoutTagLabelContainer;
        FlowLayout layoutCouponLabel;

        LinearLayout layoutItemStoreContainer;
        LinearLayout layoutItemClassContainer;

        private TextView textViewClassTakeLook;
        private LinearLayout layoutItemontainer;
        ImageView imageViewTop30Badge;
        private LinearLayout layoutLikeContainer;
        private FrameLayout layoutBodyContainer;
        private ImageView imageViewQuickLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewInstallmentInfo = (TextView) itemView.findViewById(R.id.textViewInstallmentInfo);
            textViewRatingTotal = (TextView) itemView.findViewById(R.id.textViewRatingTotal);
            layoutItemRatingContainer = (LinearLayout) itemView.findViewById(R.id.layoutItemRatingContainer);
            layoutItemontainer = (LinearLayout) itemView.findViewById(R.id.layout_container);

            layoutLikeContainer = (LinearLayout) itemView.findViewById(R.id.layoutLikeContainer);
            imageViewItemThumnail = (RoundedImageView) itemView.findViewById(R.id.imageViewItemThumnail);
            imageViewHart = (ImageView) itemView.findViewById(R.id.imageViewHart);
            imageViewCover = (RoundedImageView) itemView.findViewById(R.id.imageViewCover);
            textViewAdBadege = (TextView) itemView.findViewById(R.id.textViewAdBadege);
            textViewCategoryName = (TextView) itemView.findViewById(R.id.textViewCategoryName);
            textViewItemTitle = (TextView) itemView.findViewById(R.id.textViewItemTitle);
            textViewCurrentPrice = (TextView) itemView.findViewById(R.id.textViewCurrentPrice);
            textViewDiscountPercent = (TextView) itemView.findViewById(R.id.textViewDiscountPercent);
            textViewItemState = (TextView) itemView.findViewById(R.id.textViewItemState);
            textViewTotalSalePrice = (TextView) itemView.findViewById(R.id.textViewTotalSalePrice);

            textViewClassTakeLook = (TextView) itemView.findViewById(R.id.textViewClassTakeLook);

            layoutTagLabelContainer = (LinearLayout) itemView.findViewById(R.id.layoutTagLabelContainer);
            layoutCouponLabel = (FlowLayout) itemView.findViewById(R.id.layoutCouponLabel);
            layoutBodyContainer = (FrameLayout) itemView.findViewById(R.id.layoutBodyContainer);

            layoutItemClassContainer = (LinearLayout) itemView.findViewById(R.id.layoutItemClassContainer);
            layoutItemStoreContainer = (LinearLayout) itemView.findViewById(R.id.layoutItemStoreContainer);
            imageViewTop30Badge = (ImageView) itemView.findViewById(R.id.imageViewTop30Badge);
            textViewLocation = (TextView) itemView.findViewById(R.id.textViewLocation);
            textViewSatisfaction = (TextView) itemView.findViewById(R.id.textViewSatisfaction);
            imageViewQuickLabel = (ImageView) itemView.findViewById(R.id.imageViewQuickLabel);

            // The heart converts the adapter position to a data index like binding does, then
            // reports the item to the bookmark listener. It checks classes, then store items, then
            // recommended, which is a different order from binding.
            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBookmarkChangeListener != null) {
                        int nPos = ViewHolder.this.getAdapterPosition();

                        if (mbHeader) nPos--;

                        if (mClassInfos != null) {
                            onBookmarkChangeListener.onComplete(mClassInfos[nPos], nPos);
                        } else if (mStoreCategoryInfos != null) {
                            onBookmarkChangeListener.onComplete(mStoreCategoryInfos[nPos], nPos);
                        } else if ((mRecommandClassInfos != null)) {
                            onBookmarkChangeListener.onComplete(mRecommandClassInfos[nPos], nPos);
                        }
                    }
                }
            });

            // Positions equal to NO_POSITION, which happen while the adapter is updating, are
            // ignored. The shifted index goes to the item listener and, when a bundle is set, to
            // an analytics event.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    if (mbHeader) position--;

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(position);
                    }

                    if (mAnalyticsBundle != null) {
                        // This is the bundle given to setAnalyticsBundle itself, not a copy, so
                        // the keys written below stay in it.
                        Bundle bundle = mAnalyticsBundle;

                        if (mCurationIdx != -1) {
                            bundle.putString("list_id", String.valueOf(mCurationIdx));
                        }
                        // category2 is "class" for both class and recommended items and "store"
                        // for store items, checked in the same order as the heart handler.
                        if (mClassInfos != null) {
                            bundle.putString("category2", "class");
                            Analytics.send(mContext, mClassInfos[position], bundle, mEventName);
                        } else if (mStoreCategoryInfos != null) {
                            bundle.putString("category2", "store");
                            Analytics.send(mContext, mStoreCategoryInfos[position], bundle, mEventName);
                        } else if (mRecommandClassInfos != null) {
                            bundle.putString("category2", "class");
                            Analytics.send(mContext, mRecommandClassInfos[position], bundle, mEventName);

                        }
                    }
                }
            });
        }
    }
}
