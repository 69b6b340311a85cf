/*
 * Lists recent search keywords and reports taps to one OnCompleteListenerParam as an action string
 * plus a keyword: "search" when the text is tapped and "delete" when the delete icon is tapped.
 * The list reference is kept as given, and updateKeywordList swaps it and redraws every row.
 */
package com.belvotia.app.sssd.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;

import java.util.ArrayList;

public class RecentSearchedKeywordAdapter extends RecyclerView.Adapter<RecentSearchedKeywordAdapter.SearchRecentKeywordViewHolder> {
    private OnCompleteListenerParam onCompleteListenerParam;
    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }

    Fragment fragment;
    ArrayList<String> keywordList;

    public RecentSearchedKeywordAdapter(Fragment fragment, ArrayList<String> keywordList) {
        this.fragment = fragment;
        this.keywordList = keywordList;
    }

    public void updateKeywordList(ArrayList<String> keywordList) {
        this.keywordList = keywordList;
        notifyDataSetChanged();
    }

    @Override
    public SearchRecentKeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_recent_keyword, parent, false);
        SearchRecentKeywordViewHolder vh = new SearchRecentKeywordViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SearchRecentKeywordViewHolder holder, final int position) {
        final String keyword = keywordList.get(position);
        holder.textViewKeyword.setText(keyword);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return keywordList == null ? 0 : keywordList.size();
    }

    class SearchRecentKeywordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewKeyword;
        ImageView imageViewDelete;
        public SearchRecentKeywordViewHolder(View itemView) {
            super(itemView);
            textViewKeyword = itemView.findViewById(R.id.textViewKeyword);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);

            // One holder serves as the click handler for both views, and onClick branches on the
            // view id.
            textViewKeyword.setOnClickListener(this);
            imageViewDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.textViewKeyword: {

                    if (onCompleteListenerParam != null) {
                        // The position is read at tap time, but the keyword is looked up 100 ms
                        // later from whatever list the adapter holds then.
                        final int index = getAdapterPosition();
                        textViewKeyword.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String keyword = keywordList.get(index);

                                onCompleteListenerParam.onComplete("search", keyword);
                            }
                        }, 100);
                    }
                    break;
                }
                case R.id.imageViewDelete: {
                    if (onCompleteListenerParam != null) {
                        final int index = getAdapterPosition();
                        // NO_POSITION means the row no longer has a place in the adapter, so no
                        // delete is reported.
                        if (index == RecyclerView.NO_POSITION) {
                            break;
                        }
                        String keyword = keywordList.get(index);
                        onCompleteListenerParam.onComplete("delete", keyword);
                    }
                    break;
                }
            }
        }
    }
}
