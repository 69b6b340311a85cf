/*
 * Shows up to seven top-ranked store items as numbered rows. The row at mSelectedIndex uses the
 * expanded selected layout and every other row uses the compact one. A Handler moves the highlight
 * forward and rebinds all rows; startHandler starts it after three seconds and removeHandler stops
 * it. Binding reads the mStoreItemInfos array together with mViewIndex and mColorCode, which
 * choose the colours. Tapping a row sends analytics and asks the page-move listener to open that
 * item's detail.
 */
package com.belvotia.app.sssd.adapter.store;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StoreBestRankingAdapter extends RecyclerView.Adapter {

    /**
     * Upper bound on visible rows. Both getItemCount and the highlight wrap-around use it, so the
     * highlight never moves onto a row that is not shown.
     */
    public static final int MAX_COUNT = 7;

    private onPageMoveListener mOnPageMoveListener;
    private Fragment mFragment;

    private String mAnalyticsCategoryName;
    private String mEventName;

    private LayoutInflater mInflater;
    /**
     * Index of the row drawn expanded. Only the Handler changes it, and onBindViewHolder compares
     * each position against it.
     */
    private int mSelectedIndex = 0;
    private boolean mbStart = false;

    private StoreItemInfo[] mStoreItemInfos;
    private int mViewIndex = 0;

    /**
     * Hex colour without the leading '#', which is prepended wherever it is used. While it is
     * null, rank colours fall back to resources chosen by mViewIndex.
     */
    private String mColorCode;

    /**
     * Groups thousands with commas, so 12500 prints as "12,500".
     */
    private NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * The fragment must already be attached, because its activity supplies the inflater here and,
     * later, the resources, image loading and analytics context.
     */
    public StoreBestRankingAdapter(Fragment fragment, StoreItemInfo[] storeItemInfo, onPageMoveListener listener, int viewIndex) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mStoreItemInfos = storeItemInfo;
        mOnPageMoveListener = listener;
        mViewIndex = viewIndex;
    }

    public void setAnalyticsCategoryName(String name)  {
        mAnalyticsCategoryName = name;
    }

    public void setEventName(String name)  {
        mEventName = name;
    }

    /**
     * Set this before rows are created. Each ViewHolder constructor reads it once for the selected
     * background, while binding reads it on every pass.
     */
    public void setSelectedColor(String colorCode) {
        mColorCode = colorCode;
    }

    /**
     * Removes pending message 0, which freezes the highlight on its current row.
     */
    public void removeHandler() {
        if (mAutoHandler != null) {
            mAutoHandler.removeMessages(0);
        }
    }

    /**
     * Queues the first tick after 3000 ms, and the handler then reschedules itself. Each call adds
     * one more pending tick, so pair repeated starts with removeHandler.
     */
    public void startHandler() {
        if (mAutoHandler != null) {
            mAutoHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_best_sell_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both variants of a row are filled on every bind, so moving the highlight only needs
        // these two visibility changes.
        if (mSelectedIndex == position) {
            ((ViewHolder) holder).layoutSelectNotContainer.setVisibility(View.GONE);
            ((ViewHolder) holder).layoutSelectContainer.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).layoutSelectNotContainer.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).layoutSelectContainer.setVisibility(View.GONE);
        }

        ((ViewHolder) holder).textViewSelectNumber.setText(""+(position+1));
        ((ViewHolder) holder).textViewSelectNotNumber.setText(""+(position+1));

        // Positions 3 and up, which show ranks 4 and beyond, get the gray number. For example,
        // position 2 shows "3" in the highlight colour.
        if(position > 2) {
            int nColor = mFragment.getActivity().getResources().getColor(R.color.color_gray_1);
            ((ViewHolder) holder).textViewSelectNotNumber.setTextColor(nColor);
        } else {
            // A custom colour takes precedence, and the resource fallbacks apply only while
            // mColorCode is null. If mViewIndex is neither 0 nor 1 and no colour is set, the
            // number keeps whatever colour it already had.
            if (mColorCode != null) ((ViewHolder) holder).textViewSelectNotNumber.setTextColor(Color.parseColor("#" + mColorCode));
            if(mViewIndex == 0 && mColorCode == null) {
                int nColor = mFragment.getActivity().getResources().getColor(R.color.colorAccent);
                ((ViewHolder) holder).textViewSelectNotNumber.setTextColor(nColor);
            } else if (mViewIndex == 1 && mColorCode == null) {
                int nColor = mFragment.getActivity().getResources().getColor(R.color.color_yellow_5);
                ((ViewHolder) holder).textViewSelectNotNumber.setTextColor(nColor);
            }
        }

        ((ViewHolder) holder).textViewSelectTitle.setText(mStoreItemInfos[position].title);
        ((ViewHolder) holder).textViewSelectNotTitle.setText(mStoreItemInfos[position].title);
        // A trailing "~" marks a starting price. With price 9900 and lowestPrice 9900 the row
        // reads "9,900원"; with price 12000 and lowestPrice 9900 it reads "9,900원~".
        String moneySuffix = (mStoreItemInfos[position].price == mStoreItemInfos[position].lowestPrice) ? "원": "원~";
        ((ViewHolder) holder).textViewCurrentPrice.setText(formatter.format(mStoreItemInfos[position].lowestPrice) + moneySuffix);
        if(mStoreItemInfos[position].saleLabel != null) {
            ((ViewHolder) holder).textViewSelectSalePrice.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).textViewSelectSalePrice.setVisibility(View.GONE);
        }
        ((ViewHolder) holder).textViewSelectSalePrice.setText(mStoreItemInfos[position].saleLabel);
        GlideWrapper.LoadImage(mFragment.getActivity(), mStoreItemInfos[position].thumbUrl, ((ViewHolder) holder).imageView);

        // A recycled holder may still contain label views from an earlier item, so the container
        // is emptied before the new label is added.
        if(mStoreItemInfos[position].couponLabelList != null && mStoreItemInfos[position].couponLabelList.size() > 0) {
            ((ViewHolder) holder).textViewLabel.setVisibility(View.VISIBLE);

            if(((ViewHolder) holder).textViewLabel.getChildCount() != 0) {
                ((ViewHolder) holder).textViewLabel.removeAllViews();
            }

            View view = ImageHelper.drawRankingTagLabel(mFragment.getActivity(), mStoreItemInfos[position].couponLabelList, -1);
            if(view != null) {
                ((ViewHolder) holder).textViewLabel.addView(view);
            }
        } else {
            ((ViewHolder) holder).textViewLabel.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // With 10 items this returns 7 rows; with 4 items it returns 4.
        return (mStoreItemInfos.length > MAX_COUNT) ? MAX_COUNT : mStoreItemInfos.length;
    }

    // Rotates the highlighted rank every 2 seconds
    private Handler mAutoHandler = new Handler() {
        // The index wraps at the visible row count: with 10 items it cycles 0 to 6, and with 4
        // items it cycles 0 to 3. The next tick is queued before notifyDataSetChanged, which
        // rebinds every row so both the old and the new highlight update.
        @Override
        public void handleMessage(Message msg) {
            mSelectedIndex++;
            if(mStoreItemInfos.length > MAX_COUNT) {
                if(mSelectedIndex == MAX_COUNT) mSelectedIndex = 0;
            } else {
                if(mSelectedIndex == mStoreItemInfos.length) mSelectedIndex = 0;
            }
            sendEmptyMessageDelayed(0, 2000);
            notifyDataSetChanged();
        }
    };


    /**
     * Holds both the expanded and the compact variant of one row. The constructor also styles the
     * selected container and installs the click handler.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout textViewLabel;
        public RoundedImageView imageView;

        public TextView textViewCurrentPrice; // 현재가
        public TextView textViewSelectSalePrice; // 할인율
        public TextView textViewSelectTitle; // 쓰여질 아이템명
        public TextView textViewSelectNotTitle; // 안쓰여질 아이템명
        public LinearLayout layoutSelectContainer;
        public LinearLayout layoutSelectNotContainer;
        public TextView textViewSelectNumber;
        public TextView textViewSelectNotNumber;

        public ViewHolder(View view) {
            super(view);

            textViewLabel = (LinearLayout)view.findViewById(R.id.textViewLabel);
            imageView = (RoundedImageView)view.findViewById(R.id.imageView);

            textViewCurrentPrice = (TextView)view.findViewById(R.id.textViewCurrentPrice);
            textViewSelectSalePrice = (TextView)view.findViewById(R.id.textViewSelectSalePrice);

            textViewSelectTitle = (TextView) view.findViewById(R.id.textViewSelectTitle);
            textViewSelectNotTitle = (TextView) view.findViewById(R.id.textViewSelectNotTitle);
            layoutSelectContainer = (LinearLayout) view.findViewById(R.id.layoutSelectContainer);
            layoutSelectNotContainer = (LinearLayout) view.findViewById(R.id.layoutSelectNotContainer);
            textViewSelectNumber = (TextView) view.findViewById(R.id.textViewSelectNumber);
            textViewSelectNotNumber = (TextView) view.findViewById(R.id.textViewSelectNotNumber);

            if(mViewIndex == 0) {
                layoutSelectContainer.setBackgroundResource(R.drawable.shape_solid_white_border_red_16);
            } else if (mViewIndex == 1) {
                layoutSelectContainer.setBackgroundResource(R.drawable.shape_solid_white_border_yellow_16);
            }
            // Runs after the mViewIndex border is set, so the custom colour is applied on top of
            // it.
            ImageHelper.setBackgroundColor(layoutSelectContainer, ("#"+mColorCode));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Analytics is sent first, then navigation, then the category event, which
                        // goes out only when both the category and the event name are set. Any
                        // exception is swallowed, so the remaining steps are silently skipped.
                        int position = getAdapterPosition();

                        Analytics.send(mFragment.getActivity(), "kit_main_chart_section", String.valueOf(mStoreItemInfos[position].idx));

                        if(mOnPageMoveListener != null) {
                            mOnPageMoveListener.moveDetail(mStoreItemInfos[position].idx, false);
                        }

                        if(mAnalyticsCategoryName != null) {
                            Bundle params = new Bundle();
                            params.putString("category", mAnalyticsCategoryName);
                            if(mEventName != null) {
                                Analytics.send(mFragment.getContext(), mStoreItemInfos[position], params, mEventName);
                            }
                        }
                    } catch (Exception e) {}

                }
            });
        }
    }

}
