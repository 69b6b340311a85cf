/*
 * Fills a grid with the sub-regions from RegionInfoBuilder.getSeoulSigRegionList, preceded by one
 * extra row with a fixed label. Row 0 stands for the whole state region and reports
 * getStateRegionInfo(0) when tapped. Row n reports list entry n - 1, so the count is the list size
 * plus one. The constructor opens the region store and keeps the first recent region and a
 * selection flag.
 */
package com.belvotia.app.sssd.adapter.search;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;

public class SigRegionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private RegionInfo mSelectRegionInfo;
    private boolean mbSelected;

    private Fragment fragment;
    private OnItemClickListener onItemClickListener;

    /**
     * The fragment must be attached, because requireContext is called here and its activity
     * supplies the inflater.
     */
    public SigRegionListAdapter(Fragment fragment, boolean isSelectedtoSig) {
        this.fragment = fragment;
        mInflater = LayoutInflater.from(fragment.getActivity());
        mbSelected = isSelectedtoSig;

        RegionInfoBuilder.openDB(fragment.requireContext());
        ArrayList<RegionInfo> recentRegions = RegionInfoBuilder.getAllRecentRegion();
        RegionInfo[] regions = recentRegions.toArray(new RegionInfo[recentRegions.size()]);
        if (regions != null && regions.length > 0) {
            mSelectRegionInfo = regions[0];
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_sig_info, viewGroup, false);
        return new RegionItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Row 0 shows a fixed label in place of a list entry. Both branches set the same title
        // color, so recycled holders look alike.
        if (position == 0) {
            ((RegionItemViewHolder) holder).textViewTitle.setTextColor(Color.parseColor("#252525"));
            ((RegionItemViewHolder) holder).textViewTitle.setText("전체");
        } else {
            // Rows after 0 are shifted by one into the sub-region list; for example, position 3
            // shows entry 2.
            final RegionInfo regionInfo = RegionInfoBuilder.getSeoulSigRegionList().get(position - 1);
            ((RegionItemViewHolder) holder).textViewTitle.setTextColor(Color.parseColor("#252525"));
            ((RegionItemViewHolder) holder).textViewTitle.setText(regionInfo.sigName);
        }

        // The listener is replaced on each bind and keeps this bind's position. The list is
        // fetched again at tap time, so the tap reports whichever entry sits at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    if (position == 0) {
                        onItemClickListener.onItemClicked(RegionInfoBuilder.getStateRegionInfo(0));
                    } else {
                        onItemClickListener.onItemClicked(RegionInfoBuilder.getSeoulSigRegionList().get(position - 1));
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The extra 1 is row 0; with an empty sub-region list, only that row appears.
        return RegionInfoBuilder.getSeoulSigRegionList().size() + 1;
    }

    class RegionItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewTitle;

        public RegionItemViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
        }
    }
}
