/*
 * Shows item filter entries as a row of chips using the same layout and drawables as
 * PopCategoryAdapter. Each chip shows its region title when the entry carries regionInfo, and the
 * entry's own title otherwise. The selection in mSelectIndex is set by setSelectIndex or by a tap,
 * and each change redraws the full list. A tap also reports the position as a decimal string to
 * the registered listener. getRegionTitle lets callers read the region title of the current
 * selection.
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
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;

import java.util.List;

public class RegionHeaderAdapter extends RecyclerView.Adapter {
    private int mSelectIndex=0;
    private String[] title = {"전체","대구","인천","부산"};

    private Fragment mFragment;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    private LayoutInflater mInflater;

    private List<ItemFilterInfo> mItemFilterInfoList;
    public RegionHeaderAdapter(Fragment mFragment, List<ItemFilterInfo> hotCurationInfoList)
    {
        mInflater= LayoutInflater.from(mFragment.getContext());
        this.mItemFilterInfoList=hotCurationInfoList;
    }

    /**
     * Any failure, such as a null list, an out-of-range index or an entry without regionInfo,
     * falls back to the fixed label "전체". RegionType2Adapter uses the same label for its leading
     * all-regions chip.
     */
    public String getRegionTitle() {
        try {
            return mItemFilterInfoList.get(mSelectIndex).regionInfo.getTitle();
        }
        catch (Exception e) {
            return "전체";
        }
    }

    public void setSelectIndex(int selectIndex)
    {
        this.mSelectIndex=selectIndex;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_home_pop_category,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Styling is reset in both branches so recycled chips do not keep stale colors: the
        // selected chip is filled with white text, the others are plain with #555555 text.
        if(position==mSelectIndex) {
            ((ViewHolder)holder).textViewTitle.setBackgroundResource(R.drawable.shape_solid_home_pop_category_select);
            ((ViewHolder)holder).textViewTitle.setTextColor(Color.WHITE);
        }
        else {
            ((ViewHolder)holder).textViewTitle.setBackgroundResource(R.drawable.shape_solid_home_pop_category_nomal);
            ((ViewHolder)holder).textViewTitle.setTextColor(Color.parseColor("#555555"));
        }

        // The label prefers the region title. The entry title is used only when regionInfo is
        // null.
        if(mItemFilterInfoList.get(position).regionInfo!=null)
            ((ViewHolder)holder).textViewTitle.setText(mItemFilterInfoList.get(position).regionInfo.getTitle());
        else
            ((ViewHolder)holder).textViewTitle.setText(mItemFilterInfoList.get(position).title);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle=itemView.findViewById(R.id.textViewTitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is updated before the listener runs, so a callback that calls
                    // getRegionTitle already gets the newly tapped region.
                    mSelectIndex = getAdapterPosition();
                    if(mOnCompleteListenerParam!=null)
                        mOnCompleteListenerParam.onComplete(mSelectIndex+"",null);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Expects the constructor to have received a non-null list, since its size is read
        // directly.
        return mItemFilterInfoList.size();
    }

    public void setOnItemSelectListener(OnCompleteListenerParam onCompleteListener)
    {
        this.mOnCompleteListenerParam=onCompleteListener;
    }

}
