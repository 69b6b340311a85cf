/*
 * Backs a scrollable list of birth years from 1960 through 2010 from which one row can be picked.
 * The constructor fills mMatchAgeList once. A row click sets that entry's checked flag, records
 * its position in mSelectedIndex, redraws all rows and reports the position to the listener. bind
 * reads the same list and the first-click flag, so before any click no row is highlighted and only
 * the START_SELECT_INDEX row shows its marker.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class ClassAgeMatchAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    public ArrayList<MatchAge> mMatchAgeList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the current pick; -1 until a row is clicked or getSelectedIndex finds a checked
     * entry.
     */
    private int mSelectedIndex = -1;
    /**
     * Stays false until the first click; while false, bind ignores checked flags and shows the
     * marker row instead.
     */
    private boolean mbFirstSelected = false;

    private static final int AGE_SIZE = 51;
    private static final int START_AGE = 1960;
    /**
     * Index 37 maps to 1960 + 37 = 1997, the row that carries textViewFirst before any pick.
     */
    public static final int START_SELECT_INDEX = 37;



    public ClassAgeMatchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if(mMatchAgeList == null) {
            mMatchAgeList = new ArrayList<>();
        }
        initMatchData();
    }


    /**
     * 매치 나이 데이터 생성
     */
    private void initMatchData() {
        for (int i = 0; i < AGE_SIZE; i++) {
            MatchAge matchAge = new MatchAge();
            // Years rise with position: i = 0 gives 1960 and i = 50 gives 2010.
            matchAge.age = START_AGE + i;
            mMatchAgeList.add(matchAge);
        }
    }


    /**
     * Returns the first checked entry and also sets mSelectedIndex to it; returns -1 when nothing
     * is checked.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < mMatchAgeList.size(); i++) {
            if (mMatchAgeList.get(i).checked) {
                mSelectedIndex = i;
                return i;
            }
        }

        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Depends on mSelectedIndex, so a row must be picked first; index 37 returns "1997".
     */
    public String getYear() {
        return mMatchAgeList.get(mSelectedIndex).age + "";
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_class_match_age_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return mMatchAgeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewAge;
        public TextView textViewFirst;

        public ViewHolder(View view) {
            super(view);
            textViewAge = view.findViewById(R.id.textViewAge);
            textViewFirst = view.findViewById(R.id.textViewFirst);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    MatchAge matchItem;

                    // Nothing is checked yet on the first click, so there is no earlier pick to
                    // clear; this path calls the listener before redrawing.
                    if (!mbFirstSelected) {
                        mbFirstSelected = true;

                        matchItem = mMatchAgeList.get(position);
                        matchItem.checked = true;
                        mMatchAgeList.set(position, matchItem);

                        mSelectedIndex = position;

                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(mSelectedIndex);
                        }

                        notifyDataSetChanged();

                        return;
                    }
                    // Clears the previous pick before marking the new one, so only one entry stays
                    // checked even when the same row is clicked again.
                    matchItem = mMatchAgeList.get(mSelectedIndex);
                    matchItem.checked = false;
                    mMatchAgeList.set(mSelectedIndex, matchItem);

                    matchItem = mMatchAgeList.get(position);
                    matchItem.checked = true;
                    mMatchAgeList.set(position, matchItem);

                    mSelectedIndex = position;
                    mbFirstSelected = true;

                    // Redraws every row because both the old and the new row change; on this path
                    // the redraw runs before the listener is called.
                    notifyDataSetChanged();

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(mSelectedIndex);
                    }
                }
            });
        }

        public void bind(int position) {
            TextView view = textViewAge;

            if (!mbFirstSelected) {
                if (position == START_SELECT_INDEX) {
                    view.setSelected(false);
                    textViewFirst.setVisibility(View.VISIBLE);
                } else {
                    textViewFirst.setVisibility(View.GONE);
                    view.setSelected(false);
                }
            } else {
                textViewFirst.setVisibility(View.GONE);
                // After the first click, each row's selected state follows its checked flag.
                view.setSelected(mMatchAgeList.get(position).checked);
            }

            view.setText(mMatchAgeList.get(position).age + "");
        }
    }

    public static class MatchAge {
        public int age;
        public boolean checked = false;
    }
}
