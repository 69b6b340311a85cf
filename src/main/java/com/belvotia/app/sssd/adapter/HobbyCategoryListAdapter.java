/*
 * Lists category tabs from a ClassCategoryInfo array, one row per entry, and marks the row at
 * lastIndex through the view's selected state. Rows after the first append the size of the
 * matching inner list in mTotalList, so mTotalList needs at least as many entries as the category
 * array; row 0 shows the name alone. A click stores the position, redraws all rows, then passes
 * the position to the listener.
 */
package com.belvotia.app.sssd.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;

import java.util.ArrayList;

public class HobbyCategoryListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ClassCategoryInfo[] mClassCategoryInfo;
    private ArrayList<ClassInfo> mClassInfos;
    /**
     * Position of the selected row; -1 matches no row, so nothing shows as selected.
     */
    private int lastIndex = -1;
    private boolean mbButtonSelector = true;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Inner list i holds the classes counted on row i. This adapter only reads it by index and
     * never changes it.
     */
    private ArrayList<ArrayList<ClassInfo>> mTotalList;

    private String mEventName;
    private String mCategoryLabel;

    private Bundle mAnalyticsBundle;

    public HobbyCategoryListAdapter(Context context, ClassCategoryInfo[] classCategoryInfo, ArrayList<ArrayList<ClassInfo>> totalList, int lastIndex) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mClassCategoryInfo = classCategoryInfo;
        this.lastIndex = lastIndex;
        mTotalList = totalList;
    }

    public void setButtonSelector(boolean buttonSelector) {
        mbButtonSelector = buttonSelector;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Moves the selection and redraws, so the old row loses its selected state and the new row
     * gains it.
     */
    public void setSelectIndex(int index) {
        lastIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Sets the selection without notifyDataSetChanged, so rows keep their old look until they are
     * next bound.
     */
    public void getMovedSelectIndex(int index) {
        this.lastIndex = index;
    }

    public void setAnalyticsBundle(Bundle bundle) {
        mAnalyticsBundle = bundle;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewCategory;

        public ViewHolder(View view) {
            super(view);
            textViewCategory = (TextView) view.findViewById(R.id.textViewCategory);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentIndex = getAdapterPosition();
                    lastIndex = currentIndex;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        // The listener gets the adapter position, which is also the index into the
                        // category array.
                        mOnItemClickListener.onItemClicked(currentIndex);
                    }
                }
            });

        }
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public void getWidth() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_homeclass_category_info, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textViewCategory = ((ViewHolder) holder).textViewCategory;
        if(0 == position) {
            textViewCategory.setText(mClassCategoryInfo[position].mainCategoryName);
        }
        else {
            // Row 2, for example, pairs mClassCategoryInfo[2] with mTotalList.get(2) and shows
            // "name count".
            textViewCategory.setText(mClassCategoryInfo[position].mainCategoryName + " " + mTotalList.get(position).size());
        }
        // Set on every bind, so a recycled view never keeps a stale selected state.
        textViewCategory.setSelected(lastIndex == position);
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the category array passed to the constructor must not be
        // null.
        return mClassCategoryInfo.length;
    }
}
