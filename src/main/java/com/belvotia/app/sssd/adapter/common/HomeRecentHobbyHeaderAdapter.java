/*
 * Shows a row of curation thumbnails with a selection marker on one of them. The selected index is
 * state shared by three paths: setSelectIndex sets it from outside, a tap in ViewHolder sets it
 * from the row's adapter position, and onBindViewHolder reads it to decide which row shows the
 * marker. On a tap the listener receives the new position as text, and then every row is redrawn
 * so that the old marker clears.
 */
package com.belvotia.app.sssd.adapter.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.CurationInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeRecentHobbyHeaderAdapter extends RecyclerView.Adapter{
    private LayoutInflater mInflater;
    private List<CurationInfo> mCurationList;
    private Fragment mFragment;
    private OnCompleteListenerParam mItemClickListener;
    /**
     * Position of the row that shows its marker. It starts at the first row, and any value that
     * matches no position leaves every marker hidden.
     */
    private int mSelectIndex = 0;


    public HomeRecentHobbyHeaderAdapter(Fragment fragment, List<CurationInfo> infos){
        this.mFragment = fragment;
        this.mInflater = LayoutInflater.from(fragment.getContext());
        this.mCurationList = infos;
    }

    /**
     * The whole list is rebound, because both the previously selected row and the newly selected
     * row have to change their marker.
     */
    public void setSelectIndex(int index){
        this.mSelectIndex = index;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnCompleteListenerParam listener){
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_home_recent_header_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the marker's layout space, so a row's size does not
        // change as the selection moves.
        if(mSelectIndex == position){
            ((ViewHolder)holder).imageViewSelected.setVisibility(View.VISIBLE);
        }else{
            ((ViewHolder)holder).imageViewSelected.setVisibility(View.INVISIBLE);
        }

        // The thumbnail is looked up by position in the current list, so updateData must supply a
        // list at least as long as the count that was last reported.
        GlideWrapper.LoadImage(mFragment.getActivity(), mCurationList.get(position).thumbUrl, ((ViewHolder)holder).imageViewThumbnail);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is given.
        return mCurationList == null ? 0 : mCurationList.size();
    }

    public void updateData(List<CurationInfo> items){
        this.mCurationList = items;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView imageViewThumbnail;
        private ImageView imageViewSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewSelected = (ImageView) itemView.findViewById(R.id.imageViewSelected);
            imageViewThumbnail = (CircleImageView)itemView.findViewById(R.id.imageViewThumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection moves to the tapped row before the listener runs. The listener
                    // gets the index as decimal text, for example "2", and null as its second
                    // argument.
                    mSelectIndex = getAdapterPosition();

                    if(mItemClickListener != null){
                        mItemClickListener.onComplete(mSelectIndex + "", null);
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }
}
