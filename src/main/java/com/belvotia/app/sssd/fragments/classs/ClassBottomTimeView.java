/*
 * Inflates a single time label and shows the whole hour for the slot index given to setTimeIndex.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;

public class ClassBottomTimeView extends FrameLayout {

    private Context mContext;
    private View mThisView;
    private int mTimeIndex = 0;
    private TextView mTvTimeHour;

    /**
     * Until setTimeIndex is called, the label keeps the text from the layout.
     */
    public ClassBottomTimeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void setTimeIndex(int timeIndex) {
        mTimeIndex = timeIndex;
        setTimeHour();
    }

    private void setTimeHour() {
        // Each index is a 10-minute slot starting at 6:00
        int startTimeHour = (360 + mTimeIndex * 10) / 60;
        mTvTimeHour.setText(startTimeHour + ":" + "00");
    }

    private void initView() {
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_time_bottom_layout, ClassBottomTimeView.this, false);
        mTvTimeHour = mThisView.findViewById(R.id.textViewTime);
        addView(mThisView);
    }
}
