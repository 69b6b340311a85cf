/*
 * Shows a ranked keyword list in which each row gets its 1-based rank, the keyword text and a
 * state icon, with the first three rows highlighted. The list is held by reference and read by
 * position for counting, binding and taps. updateData swaps the list and redraws everything.
 * Tapping a row sends that row's keyword string to the optional listener.
 */
package com.belvotia.app.sssd.adapter.search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.KeyWord;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<KeyWord>   mKeywordList;
    private OnItemClickListener mOnItemClickListener;

    public SearchResultAdapter(Context context, List<KeyWord> keywords)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mKeywordList = keywords;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_keyword_popular_layout, viewGroup, false));
    }

    /**
     * The rank comes from string concatenation of position + 1, so position 0 shows "1" and
     * position 9 shows "10".
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions 0–2 (ranks 1–3) get the accent color and bold type. The else branch resets
        // both because holders are reused and could still carry the highlight from an earlier top
        // row.
        if (position < 3) {
            ((ViewHolder)holder).textViewRanking.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            ((ViewHolder)holder).textViewTitle.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

            ((ViewHolder)holder).textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
            ((ViewHolder)holder).textViewRanking.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            ((ViewHolder)holder).textViewRanking.setTextColor(mContext.getResources().getColor(R.color.color_black_1));
            ((ViewHolder)holder).textViewTitle.setTextColor(mContext.getResources().getColor(R.color.color_black_1));

            ((ViewHolder)holder).textViewRanking.setTypeface(Typeface.DEFAULT);
            ((ViewHolder)holder).textViewTitle.setTypeface(Typeface.DEFAULT);

        }

        ((ViewHolder)holder).textViewRanking.setText(position + 1 + "");
        ((ViewHolder)holder).textViewTitle.setText(mKeywordList.get(position).keyword);


        // The nullable new flag takes priority over rate. Otherwise rate picks the icon: 0 means
        // stay, positive means up, negative means down. For example, a keyword whose flag is null
        // and whose rate is -2 gets the down icon. Every branch sets the background, so recycling
        // never leaves an old icon in place.
        if ( mKeywordList.get(position).isNewKeyWord!=null && mKeywordList.get(position).isNewKeyWord==true ) {
            ((ViewHolder)holder).imageViewState.setBackgroundResource(R.mipmap.search_rangking_new);
        }

        else if ( mKeywordList.get(position).rate == 0 ) {
            ((ViewHolder) holder).imageViewState.setBackgroundResource(R.mipmap.search_rangking_stay);
        }
        else if ( mKeywordList.get(position).rate > 0 ) {
            ((ViewHolder) holder).imageViewState.setBackgroundResource(R.mipmap.search_rangking_up);
        }
        else {
            ((ViewHolder) holder).imageViewState.setBackgroundResource(R.mipmap.search_rangking_down);
        }


    }

    @Override
    public int getItemCount() {
        // mKeywordList must be non-null by the time the RecyclerView asks for a count.
        return mKeywordList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView     textViewTitle;  // 제목
        public TextView     textViewRanking;
        public ImageView    imageViewState;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewRanking = itemView.findViewById(R.id.textViewRanking);
            imageViewState = itemView.findViewById(R.id.imageViewState);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time, so a recycled holder reports its
                    // current row; NO_POSITION means the row has no settled position.
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION)
                        mOnItemClickListener.onItemClicked(mKeywordList.get(position).keyword);
                }
            });
        }

    }

    public void updateData(List<KeyWord> keywordList) {
        mKeywordList = keywordList;
        notifyDataSetChanged();
    }
}
