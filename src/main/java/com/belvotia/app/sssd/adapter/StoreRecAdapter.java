/*
 * Shows store items as thumbnails with a bookmark heart, from a list the adapter holds by
 * reference. A tap on the heart hands the item and its position to the OnCompleteListenerParam set
 * through setOnBookMarkClickListener. A tap elsewhere opens the item's detail screen, whose
 * bookmark callback writes "Y" or "N" back into the same list item and redraws that row.
 * updateData replaces the list and redraws everything.
 */
package com.belvotia.app.sssd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.List;

public class StoreRecAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private Activity mActivity;
    private OnCompleteListenerParam mOnItemClickListener;
    public Fragment mFragment;

    /**
     * Kept by reference, so bookmark updates from the detail screen change the caller's item
     * objects.
     */
    private List<StoreItemInfo> mStoreItemInfoList;

    public StoreRecAdapter(Activity activity, List<StoreItemInfo> storeInfoList) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mStoreItemInfoList = storeInfoList;
    }

    public void setOnBookMarkClickListener(OnCompleteListenerParam onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void updateData(List<StoreItemInfo> storeInfoList) {
        mStoreItemInfoList = storeInfoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_recently_hobby_layout, parent, false);

        return new StoreRecAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GlideWrapper.LoadImage(mActivity, mStoreItemInfoList.get(position).thumbUrl, ((StoreRecAdapter.ViewHolder)holder).imageView);
        // Only a bookMarked value of "Y", in either case, shows the filled heart. Null or any
        // other value shows the outline.
        if(mStoreItemInfoList.get(position).bookMarked != null && mStoreItemInfoList.get(position).bookMarked.equalsIgnoreCase("Y")) {
            ((StoreRecAdapter.ViewHolder)holder).imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on);
        }else {
            ((StoreRecAdapter.ViewHolder)holder).imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off);
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return mStoreItemInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView imageViewHart;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageViewHart = (ImageView) itemView.findViewById(R.id.imageViewHart);

            imageViewHart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the item and its position. Changing the heart is left
                    // to the listener, since nothing here updates bookMarked or redraws the row.
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onComplete(mStoreItemInfoList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is captured at tap time and reused in the callback, so the
                    // callback updates whatever item sits at that index when it runs.
                    final int index = getAdapterPosition();
                    if(index == RecyclerView.NO_POSITION) {
                        return;
                    }

                    SingleFragmentActivity.startStoreItemDetail(mActivity, mStoreItemInfoList.get(index).idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmarked, String text) {
                            // Maps the detail screen's bookmark state back to the "Y"/"N" values
                            // that onBindViewHolder reads, then redraws only that row.
                            if(isBookmarked) {
                                mStoreItemInfoList.get(index).bookMarked = "Y";
                            }else {
                                mStoreItemInfoList.get(index).bookMarked = "N";
                            }
                            notifyItemChanged(index);
                        }
                    });
                }
            });
        }
    }
}
