/*
 * Binds store item cards from a StoreItemInfo array. Each card shows a thumbnail, a title, a
 * sold-out or will-open cover, a discount label, and either a plain price or a monthly instalment
 * price. setStoreItemInfo swaps the array and redraws every card. Tapping a card opens the item's
 * detail through SingleFragmentActivity, guarded by a one-second debounce that all cards share.
 */
package com.belvotia.app.sssd.adapter.store;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StoreItemListAdapter extends RecyclerView.Adapter<StoreItemListAdapter.StoreItemViewHolder> {


    private StoreItemInfo[] mDataList;
    private LayoutInflater mInflater;

    /**
     * Elapsed-realtime timestamp of the last accepted tap. It is shared by every holder, so taps
     * on different cards within one second are also ignored.
     */
    private long lastClickTime = 0;

    public StoreItemListAdapter(Fragment fragment, StoreItemInfo[] list) {
        mDataList = list;
        this.fragment = fragment;
        mInflater = LayoutInflater.from(fragment.getActivity());
    }


    /**
     * Null is accepted here, and getItemCount then reports zero rows.
     */
    public void setStoreItemInfo(StoreItemInfo[] storeItemInfo) {
        mDataList = storeItemInfo;
        notifyDataSetChanged();
    }

    private Fragment fragment;

    @Override
    public StoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_store_item_info, parent, false);

        return new StoreItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreItemViewHolder holder, int position) {

        StoreItemInfo info = mDataList[position];

        // When both flags are set, sold-out wins. Both states use the same cover and label views
        // and differ only in the text.
        if (info.isSoldOut) {
            holder.imageViewStoreItemCloseCover.setVisibility(View.VISIBLE);
            holder.textViewStoreItemSoldOut.setVisibility(View.VISIBLE);
            holder.textViewStoreItemSoldOut.setText(R.string.sold_out);
        } else if (info.isWillOpen) {
            holder.imageViewStoreItemCloseCover.setVisibility(View.VISIBLE);
            holder.textViewStoreItemSoldOut.setVisibility(View.VISIBLE);
            holder.textViewStoreItemSoldOut.setText(R.string.will_open);
        } else {
            holder.imageViewStoreItemCloseCover.setVisibility(View.GONE);
            holder.textViewStoreItemSoldOut.setVisibility(View.GONE);
        }

        GlideWrapper.LoadImage(fragment, info.thumbUrl, holder.imageViewThumbmail);
        holder.textViewStoreItemTitle.setText(info.title);

        if (info.saleLabel != null) {
            holder.textViewDiscountPercent.setVisibility(View.VISIBLE);
            holder.textViewDiscountPercent.setText(info.saleLabel);
        } else {
            holder.textViewDiscountPercent.setVisibility(View.GONE);
        }

        // Formats with thousands separators, so 1500000 prints as "1,500,000".
        NumberFormat formatter = new DecimalFormat("#,###");
        holder.textViewBasePrice.setText(formatter.format(info.basePrice) + "원");
        // The base price appears only when it differs from the selling price, for example
        // basePrice 30000 against price 24000.
        if (info.basePrice != info.price) {
            holder.textViewBasePrice.setVisibility(View.VISIBLE);
        } else {
            holder.textViewBasePrice.setVisibility(View.GONE);
        }

        // 할부
        if (info.isShowInstallment) {
            holder.textViewBasePrice.setVisibility(View.GONE);
            holder.textViewDiscountPercent.setVisibility(View.GONE);
            holder.textViewInstallmentInfo.setVisibility(View.VISIBLE);

            if (info.labelInfos != null && info.labelInfos.size() > 0) {
                holder.textViewCurrentPrice.setText("월 " + formatter.format(info.calculatePrice) + "원~");
            } else {
                holder.textViewCurrentPrice.setText("월 " + formatter.format(info.calculatePrice) + "원");
            }


            holder.textViewInstallmentInfo.setText(String.format("x %d개월 할부", info.installment));
        } else {
            holder.textViewBasePrice.setVisibility(info.basePrice != info.price ? View.VISIBLE : View.GONE);
            holder.textViewCurrentPrice.setText(formatter.format(info.price) + "원");
            holder.textViewInstallmentInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.length;
    }

    class StoreItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageViewThumbmail;

        private ImageView imageViewStoreItemCloseCover;
        private TextView textViewStoreItemSoldOut;
        private TextView textViewStoreItemTitle;
        private TextView textViewDiscountPercent;
        private TextView textViewBasePrice;
        private TextView textViewCurrentPrice;
        private TextView textViewInstallmentInfo;

        public StoreItemViewHolder(View itemView) {
            super(itemView);

            // The rounded drawable, combined with setClipToOutline, clips the thumbnail to the
            // drawable's outline shape.
            GradientDrawable grD = (GradientDrawable) fragment.getActivity().getDrawable(R.drawable.shape_background_rounding);
            this.imageViewThumbmail = itemView.findViewById(R.id.imageViewThumbmail);
            this.imageViewStoreItemCloseCover = itemView.findViewById(R.id.imageViewStoreItemCloseCover);
            this.textViewStoreItemSoldOut = itemView.findViewById(R.id.textViewStoreItemSoldOut);
            this.textViewStoreItemTitle = itemView.findViewById(R.id.textViewStoreItemTitle);
            this.textViewDiscountPercent = itemView.findViewById(R.id.textViewDiscountPercent);
            this.textViewBasePrice = itemView.findViewById(R.id.textViewBasePrice);
            this.textViewCurrentPrice = itemView.findViewById(R.id.textViewCurrentPrice);
            this.textViewInstallmentInfo = itemView.findViewById(R.id.textViewInstallmentInfo);

            this.imageViewThumbmail.setBackground(grD);
            this.imageViewThumbmail.setClipToOutline(true);

            itemView.setOnClickListener(this::onClick);

        }

        @Override
        public void onClick(View view) {
            // A tap is dropped if it comes within 1000 ms of the last accepted tap. The timestamp
            // is updated before navigating, so a tap that fails also starts a new window.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();
            try {
                // getAdapterPosition returns -1 while the item is being removed or changed. The
                // resulting index error is caught, and the tap then does nothing.
                StoreItemInfo item = mDataList[getAdapterPosition()];
                SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), item.idx);
            } catch (Exception e) {

            }
        }
    }
}
