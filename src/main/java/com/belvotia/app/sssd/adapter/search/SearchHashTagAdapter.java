/*
 * Shows an array of hashtag strings as a RecyclerView list, one inflated row per entry, and sends
 * the tapped tag's string to an optional click listener. The array is the only data source:
 * counting and binding read it by index, and updateHashTag swaps it and redraws every row.
 */
package com.belvotia.app.sssd.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;

public class SearchHashTagAdapter  extends RecyclerView.Adapter {

    private Context               mContext;
    private LayoutInflater        mInflater;
    private OnItemClickListener mOnItemClickListener;

    private String[]    mHashTag;

    /**
     * With a null context neither the inflater nor the array is assigned; the array is kept by
     * reference.
     */
    public SearchHashTagAdapter(Context context, String[] hashTag) {
        this.mContext = context;
        if(mContext != null)
        {
            this.mInflater = LayoutInflater.from(mContext);
            mHashTag = hashTag;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_search_hashtag_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).textViewHashTag.setText(mHashTag[position]);
    }


    @Override
    public int getItemCount() {
        return mHashTag.length;
    }


    /**
     * The click handler is attached once per holder and finds its row at tap time, so a recycled
     * holder reports the entry it currently shows.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewHashTag;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewHashTag = itemView.findViewById(R.id.textViewHashTag);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the row has no settled adapter position, and
                    // the length check keeps the index inside whichever array is current at tap
                    // time.
                    if(position != RecyclerView.NO_POSITION && position < mHashTag.length && mOnItemClickListener != null)
                        mOnItemClickListener.onItemClicked(mHashTag[position]);
                }
            });
        }
    }

    public void updateHashTag(String[] hashTag)
    {
        mHashTag = hashTag;
        // Every visible row is rebound, because no per-item change is worked out.
        notifyDataSetChanged();
    }

}
