/*
 * Lists lesson titles from a VodClassInfo array. When a listener is set, each row gets a click
 * handler at bind time that passes that row's VodClassInfo to the listener. Because the listener
 * is read during binding, setOnItemClickListener must be called before rows are bound for them to
 * respond.
 */
package com.belvotia.app.sssd.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.video.VideoPlayerActivity;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.VodClassInfo;

public class MyVodLessonItemListAdapter extends RecyclerView.Adapter<MyVodLessonItemListAdapter.MyVodLessonItemViewHolder> {
    private Fragment fragment;
    private LayoutInflater mInflater;

    private VodClassInfo[] mDataList;

    private OnItemClickListener onItemClickListener;

    public MyVodLessonItemListAdapter(Fragment fragment, VodClassInfo[] vodClassInfos) {
        this.fragment = fragment;
        this.mDataList = vodClassInfos;
        mInflater = LayoutInflater.from(fragment.getActivity());
    }

    @NonNull
    @Override
    public MyVodLessonItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_my_vod_curriculumn, parent, false);
        return new MyVodLessonItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyVodLessonItemViewHolder holder, int position) {
        // Only reached when the array is non-null, because getItemCount returns 0 for null.
        VodClassInfo vodClassInfo = mDataList[position];
        holder.textViewTitle.setText(vodClassInfo.title);

        if(onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captures the item bound at this moment; each rebind attaches a new handler
                    // for the new item.
                    onItemClickListener.onItemClicked(vodClassInfo);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return (mDataList != null ? mDataList.length : 0);
    }


    class MyVodLessonItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle;

        public MyVodLessonItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
        }

        @Override
        public void onClick(View v) {
            VodClassInfo vodClassInfo = mDataList[getAdapterPosition()];
            Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);
            fragment.startActivity(intent);
        }
    }

    /**
     * Only rows bound after this call get the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
