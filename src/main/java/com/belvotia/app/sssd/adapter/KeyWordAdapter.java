/*
 * Shows a list of keyword strings as chips. The chip at lastIndex gets a solid black background
 * and white text, and the others get a gray border and dark text. updateData replaces the list. A
 * click stores its position as lastIndex, calls the listener with that position, then redraws all
 * rows so the highlight moves.
 */
package com.belvotia.app.sssd.adapter;

import android.content.Context;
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
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;

import java.util.ArrayList;

public class KeyWordAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    private StoreCategoryInfo[] mStoreCategoryInfos;
    /**
     * Starts at 0, so the first keyword shows as highlighted before any click.
     */
    private int lastIndex = 0;
    private boolean mbButtonSelector = true;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<String> mKeywordList = new ArrayList<>();

    private String mCategoryLabel;

    public KeyWordAdapter(Fragment fragment, ArrayList<String> keywordList) {
        mInflater = LayoutInflater.from(fragment.getActivity());
        // The list is kept by reference, so changes the caller makes to it show up on the next
        // rebind.
        mKeywordList = keywordList;
    }

    /**
     * lastIndex is kept, so the same position stays highlighted in the new list.
     */
    public void updateData(ArrayList<String> keywordList) {
        mKeywordList = keywordList;
        notifyDataSetChanged();
    }

    public void setButtonSelector(boolean buttonSelector) {
        mbButtonSelector = buttonSelector;
    }

    public void setStoreCategoryInfos(StoreCategoryInfo[] storeCategoryInfos) {
        mStoreCategoryInfos = storeCategoryInfos;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setSelectIndex(int index) {
        lastIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight without notifyDataSetChanged; rows keep their look until they are bound
     * again.
     */
    public void getMovedSelectIndex(int index) {
        this.lastIndex = index;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewKeyword;

        public ViewHolder(View view) {
            super(view);
            textViewKeyword = (TextView) view.findViewById(R.id.textViewTitle);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentIndex = getAdapterPosition();
                    lastIndex = currentIndex;
                    if (mOnItemClickListener != null) {
                        // The position passed here indexes mKeywordList directly, because there is
                        // no leading extra chip.
                        mOnItemClickListener.onItemClicked(currentIndex);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void getWidth() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.adapter_home_pop_category, parent, false);
        return new KeyWordAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches set the background and the text color, so a recycled view never keeps the
        // other state's look.
        if (lastIndex == position) {
            ((KeyWordAdapter.ViewHolder) holder).textViewKeyword.setBackgroundResource(R.drawable.shape_solid_black_100);
            ((KeyWordAdapter.ViewHolder) holder).textViewKeyword.setTextColor(Color.parseColor("#ffffff"));
        } else {
            ((KeyWordAdapter.ViewHolder) holder).textViewKeyword.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
            ((KeyWordAdapter.ViewHolder) holder).textViewKeyword.setTextColor(Color.parseColor("#252525"));
        }

        ((KeyWordAdapter.ViewHolder) holder).textViewKeyword.setText(mKeywordList.get(position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no chips.
        return mKeywordList.size();
    }

}
