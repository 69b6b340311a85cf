/*
 * Supplies a fixed list of strings to a spinner, chosen by the type passed to the constructor:
 * birth years, a yes/no children choice, two genders, or fifty debug names. The closed spinner
 * shows the plain item. Drop-down rows get top, side or bottom borders by position, and
 * accent-colored text when they match the remembered selection. That selection starts as the
 * constructor argument and is replaced by each getItem call.
 */
package com.belvotia.app.sssd.fragments.userpage.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotia.app.sssd.R;

import java.util.ArrayList;

public class StringSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Compared case-insensitively against each row in getDropDownView to highlight the choice;
     * null means no row is highlighted.
     */
    private String mSelectedText;

    public static final int SPINNER_AGE = 0;
    public static final int SPINNER_CHILDREN = 1;
    public static final int SPINNER_GENDER = 2;
    public final static int SPINNER_TEST_DEBUG = 3;

    /**
     * Year range for SPINNER_AGE. The maximum is exclusive, so the list runs from 1965 to 2019, 55
     * entries in all.
     */
    public static final int AGE_MIN_YEAR = 1965;
    public static final int AGE_MAX_YEAR = 2020;
    private int mSpinnerType;

    public StringSpinnerAdapter(Context c, String selectedText, int spinnerType) {
        this.mContext = c;
        this.mSpinnerType = spinnerType;
        this.mSelectedText = selectedText;

        mInflater = LayoutInflater.from(c);
        initData();
    }

    /**
     * Fills mList once from the constructor; an unknown type leaves it empty, so getCount returns
     * 0.
     */
    private void initData() {
        if (mSpinnerType == SPINNER_AGE) {
            for (int i = AGE_MIN_YEAR; i < AGE_MAX_YEAR; i++) {
                mList.add(i + "년");
            }
        } else if (mSpinnerType == SPINNER_CHILDREN) {
            mList.add(mContext.getResources().getString(R.string.have_children_yes));
            mList.add(mContext.getResources().getString(R.string.have_children_no));
        } else if (mSpinnerType == SPINNER_GENDER) {
            mList.add("여성");
            mList.add("남성");
        } else if (mSpinnerType == SPINNER_TEST_DEBUG) {
            for (int i = 0; i < 50; i++) {
                // Three-digit zero padding, e.g. i = 7 gives dev007, producing dev000 to dev049.
                mList.add(String.format("dev%03d", i));
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Side effect: fetching an item also makes it the highlighted one in later drop-down rows.
        mSelectedText = mList.get(i);
        return mSelectedText;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        // Reuses the recycled row when one is given; only when it is null is a new row inflated.
        if (view == null) {
            v = mInflater.inflate(R.layout.item_string_spinner_layout, viewGroup, false);
        }

        String t = mList.get(i);
        TextView textView = (TextView) v.findViewById(R.id.textViewSpinner);
        textView.setText(t);

        return v;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {

        View v = view;

        if (view == null) {
            v = mInflater.inflate(R.layout.item_string_spinner_drop_down_layout, viewGroup, false);
        }
        // Position 0 is checked first, so a one-item list gets the top border, not the bottom one.
        if (i == 0) {
            // 맨위칸
            v.findViewById(R.id.layoutBackgroundContainer).setBackgroundResource(R.drawable.border_spinner_drop_down_top);
        } else if (i == mList.size() - 1) {
            // 맨 아래칸
            v.findViewById(R.id.layoutBackgroundContainer).setBackgroundResource(R.drawable.border_spinner_drop_down_bottom);
        } else {
            v.findViewById(R.id.layoutBackgroundContainer).setBackgroundResource(R.drawable.border_spinner_drop_down_side);
        }

        String t = mList.get(i);

        // The text color is set on every call in every branch, because a recycled row may still
        // carry the accent color from another position.
        if (mSelectedText != null) {
            if (t.equalsIgnoreCase(mSelectedText)) {
                int c = mContext.getResources().getColor(R.color.colorAccent);
                ((TextView) v.findViewById(R.id.textViewSpinner)).setTextColor(c);
            } else {
                int c = mContext.getResources().getColor(R.color.color_black_3);
                ((TextView) v.findViewById(R.id.textViewSpinner)).setTextColor(c);
            }
        } else {
            int c = mContext.getResources().getColor(R.color.color_black_3);
            ((TextView) v.findViewById(R.id.textViewSpinner)).setTextColor(c);
        }

        ((TextView) v.findViewById(R.id.textViewSpinner)).setText(t);
        return v;
    }
}
