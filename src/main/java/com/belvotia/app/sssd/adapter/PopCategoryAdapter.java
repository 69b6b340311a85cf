/*
 * Shows a list of curation titles as a row of chips where one position is drawn highlighted. The
 * chosen position is kept in mSelectIndex. Either the owner sets it through setSelectIndex or a
 * tap on an item sets it, and both paths redraw the whole list with notifyDataSetChanged. A tap
 * also reports the new position, as a decimal string, to the listener given to
 * setOnItemSelectListener.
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
import com.belvotia.lib.network.packet.model.CurationInfo;

import java.util.List;

public class PopCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Position drawn as selected, starting at the first item. It is never compared with the list
     * size, so a value outside 0..size-1 simply leaves every chip unhighlighted.
     */
    private int mSelectIndex=0;

    private Fragment mFragment;
    private LayoutInflater mInflater;
    private OnCompleteListenerParam mOnCompleteListenerParam;

    private List<CurationInfo> mHotCurationInfoList;
    public PopCategoryAdapter(Fragment mFragment, List<CurationInfo> hotCurationInfoList)
    {
        mInflater= LayoutInflater.from(mFragment.getContext());
        this.mHotCurationInfoList=hotCurationInfoList;
    }
    public void setSelectIndex(int selectIndex)
    {
        this.mSelectIndex=selectIndex;
        // A full refresh is needed because both the previously selected chip and the new one must
        // be rebound to swap their styling.
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_home_pop_category,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Both branches set the background and the text color, so a recycled view never keeps the
        // styling of the row it last showed. The selected chip gets the filled drawable and white
        // text, and the others get the plain drawable and #555555 text.
        if(position==mSelectIndex) {
            ((ViewHolder)holder).textViewTitle.setBackgroundResource(R.drawable.shape_solid_home_pop_category_select);
            ((ViewHolder)holder).textViewTitle.setTextColor(Color.WHITE);
        }
        else
        {
            ((ViewHolder)holder).textViewTitle.setBackgroundResource(R.drawable.shape_solid_home_pop_category_nomal);
            ((ViewHolder)holder).textViewTitle.setTextColor(Color.parseColor("#555555"));
        }


        ((ViewHolder)holder).textViewTitle.setText(mHotCurationInfoList.get(position).title);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle=itemView.findViewById(R.id.textViewTitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it is correct even after items shift.
                    // For example, tapping the third chip stores 2 and sends "2" with a null
                    // second argument.
                    mSelectIndex = getAdapterPosition();
                    if(mOnCompleteListenerParam != null) {
                        mOnCompleteListenerParam.onComplete(mSelectIndex+"",null);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created and attached before its data
        // is available.
        if(mHotCurationInfoList==null)
            return 0;
        return mHotCurationInfoList.size();
    }

    public void setOnItemSelectListener(OnCompleteListenerParam onCompleteListener)
    {
        this.mOnCompleteListenerParam=onCompleteListener;
    }

}
