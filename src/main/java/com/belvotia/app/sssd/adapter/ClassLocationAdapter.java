/*
 * Shows region filter chips in a RecyclerView, with one extra chip at position 0 ahead of one chip
 * per RegionInfo, so adapter position p maps to array index p - 1. The public mSelectIndex holds
 * the highlighted adapter position. A click stores that position, tells the listener, and redraws
 * every chip so that only that position gets the solid black style. A per-holder flag ignores
 * further clicks on the same holder for 500 ms after each click.
 */
package com.belvotia.app.sssd.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.RegionInfo;

public class ClassLocationAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position, not array index, of the highlighted chip, starting at 0 (the leading
     * chip). It is public, and assigning it directly triggers no redraw, so the caller must
     * refresh the list itself.
     */
    public int mSelectIndex = 0;
    private Fragment mFragment;
    private LayoutInflater mInflater;
    /**
     * May be null, in which case getItemCount returns 0 and no chips show, not even the leading
     * one.
     */
    private RegionInfo[] mRegionInfo;

    private OnItemClickListener mOnItemClickListener;

    public ClassLocationAdapter(Fragment fragment, RegionInfo[] regionInfo) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.getContext());
        mRegionInfo = regionInfo;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_class_location_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // Position 0 has no RegionInfo behind it, so it gets a fixed label and returns before the
        // index p - 1 below would become -1.
        if(0 == position) {

            if (mSelectIndex == position) {
                viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_solid_black_100);
                viewHolder.textViewRegionName.setTextColor(Color.WHITE);
            } else {
                viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
                // Reads the color through the fragment's activity, so binding needs the fragment
                // to be attached.
                viewHolder.textViewRegionName.setTextColor(mFragment.getActivity().getResources().getColor(R.color.color_black_1));
            }

            viewHolder.textViewRegionName.setText("전체");
            return;
        }

        // Skips past the leading chip: for example, position 3 reads mRegionInfo[2].
        int index = position - 1;

        if (mSelectIndex == position) {
            viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_solid_black_100);
            viewHolder.textViewRegionName.setTextColor(Color.WHITE);
        } else {
            viewHolder.textViewRegionName.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
            viewHolder.textViewRegionName.setTextColor(mFragment.getActivity().getResources().getColor(R.color.color_black_1));
        }

        // The label is the region name and its item count joined by one space.
        viewHolder.textViewRegionName.setText(mRegionInfo[index].ctprvnName + " " + mRegionInfo[index].itemCount);
    }

    @Override
    public int getItemCount() {

        if (null == mRegionInfo) {
            return 0;
        }

        // An empty but non-null array still yields one row, the leading chip.
        if (0 == mRegionInfo.length) {
            return mRegionInfo.length + 1;
        }

        return mRegionInfo.length + 1;
    }

    /**
     * Replaces the whole array and rebinds all rows; mSelectIndex is left unchanged.
     */
    public void updateData(RegionInfo[] regionInfo) {
        mRegionInfo = regionInfo;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewRegionName;
        /**
         * Each holder has its own guard, so it only blocks repeat clicks on that one chip view.
         */
        public boolean mbDupClick = false;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewRegionName = itemView.findViewById(R.id.textViewRegionName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The selection is stored before the repeat-click check, so a click inside the
                    // 500 ms window still changes mSelectIndex even though the listener is not
                    // called.
                    mSelectIndex = position;

                    try {

                        // Returning here still runs the finally block, which schedules one more
                        // reset 500 ms later.
                        if (mbDupClick) {
                            return;
                        }

                        mbDupClick = true;

                        if (mOnItemClickListener != null) {

                            // Position 0 reports null to the listener; any other position reports
                            // the RegionInfo at position - 1.
                            if(0 == mSelectIndex) {
                                mOnItemClickListener.onItemClicked(null);
                            }
                            else {
                                mOnItemClickListener.onItemClicked(mRegionInfo[mSelectIndex - 1]);
                            }
                        }

                        notifyDataSetChanged();

                    }
                    catch (Exception e) {
                        // On any failure the chips are still redrawn, so the highlight matches the
                        // stored mSelectIndex.
                        Log.e("ClassLocationAdapter", "Region chip click failed", e);
                        notifyDataSetChanged();
                    }
                    finally {
                        // 중복 클릭 방지 해제
                        new Handler().postDelayed(new Runnable() {
                            // Runs on the looper of the thread that created the Handler, which is
                            // the UI thread for a click, and clears the flag 500 ms after the
                            // click.
                            @Override
                            public void run() { ViewHolder.this.mbDupClick = false; }
                        }, 500);
                    }
                }
            });
        }
    }
}
