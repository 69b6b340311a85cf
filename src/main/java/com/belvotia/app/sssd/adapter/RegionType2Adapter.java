/*
 * Shows a row of region filter chips with an extra leading chip for all regions. Adapter positions
 * are therefore shifted by one against the list: position 0 is the all chip and position p shows
 * list entry p-1. Tapping a chip makes it the selection, redraws the row and tells the
 * OnItemClickListener which entry was picked, with null for the all chip. updateData swaps in a
 * new list and redraws while keeping the current selection index.
 */
package com.belvotia.app.sssd.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;

import java.util.List;

public class RegionType2Adapter extends RecyclerView.Adapter {
    /**
     * Selection in adapter positions, not list indices: 0 means the all chip and k means list
     * entry k-1. It is public, so owners can read or preset it, and it keeps its value across
     * updateData.
     */
    public int mSelectIndex =0;
    private LayoutInflater mInflater;
    private Fragment mFragment;
    private List<ItemFilterInfo> mItemFilterInfoList;

    public RegionType2Adapter(Fragment fragment, List<ItemFilterInfo> itemFilterInfoList){
        this.mFragment=fragment;
        this.mInflater = LayoutInflater.from(fragment.getContext());
        this.mItemFilterInfoList = itemFilterInfoList;
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener=onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_string_filter_header_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder  viewHolder = (ViewHolder)holder;

        // Position 0 has no list entry behind it and always shows the fixed label "전체".
        if(position == 0)
        {
            if(mSelectIndex == position) {
                viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_solid_black_100);
                viewHolder.textViewRegionName.setTextColor(Color.WHITE);
            }
            else {
                viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                // The unselected text color is resolved through the fragment's activity, so
                // binding needs the fragment to be attached.
                viewHolder.textViewRegionName.setTextColor(mFragment.getActivity().getResources().getColor(R.color.color_black_1));
            }
            viewHolder .textViewRegionName.setText("전체");
        }
        else {
            // Converts the adapter position to a list index. For example, position 3 shows entry
            // 2.
            int i = position - 1;

            if(mSelectIndex == position) {
                viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_solid_black_100);
                viewHolder.textViewRegionName.setTextColor(Color.WHITE);
            }
            else {
                viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                viewHolder.textViewRegionName.setTextColor(mFragment.getActivity().getResources().getColor(R.color.color_black_1));
            }
            // The label is the entry title followed by a space and its item count. For example,
            // itemCount 12 shows as the title, a space and "12".
            viewHolder .textViewRegionName.setText(mItemFilterInfoList.get(i).title+" "+mItemFilterInfoList.get(i).itemCount);
        }
    }

    @Override
    public int getItemCount() {
        if(mItemFilterInfoList == null)
            return 0;

        // Both branches return size+1. An empty but non-null list still shows the lone all chip,
        // while a null list shows nothing.
        if(mItemFilterInfoList.size() != 0 )
            return mItemFilterInfoList.size() + 1;
        else
            return mItemFilterInfoList.size() + 1;

    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewRegionName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewRegionName = itemView.findViewById(R.id.textViewName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is stored and the row is redrawn before the listener is
                    // called.
                    mSelectIndex=getAdapterPosition();
                    notifyDataSetChanged();

                    if(mOnItemClickListener != null) {
                        // The all chip reports null. Any other chip reports the entry at
                        // position-1, and a null entry in the list produces no callback at all.
                        if(mSelectIndex == 0)
                            mOnItemClickListener.onItemClicked(null);
                        else {
                            if(mItemFilterInfoList.get(mSelectIndex-1) != null)
                                mOnItemClickListener.onItemClicked(mItemFilterInfoList.get(mSelectIndex - 1));
                        }
                    }
                }
            });
        }
    }

    /**
     * The selection index is kept as it is. If it is beyond the new item count, which is size+1,
     * no chip is drawn selected until the next tap.
     */
    public void updateData(List<ItemFilterInfo> itemFilterInfoList) {
        this.mItemFilterInfoList = itemFilterInfoList;
        notifyDataSetChanged();
    }
}
