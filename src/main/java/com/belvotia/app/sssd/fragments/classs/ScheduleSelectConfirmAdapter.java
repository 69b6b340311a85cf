/*
 * Renders each ModifyClassScheduleInfo as one display-only row with its date, a start~end time
 * range and its min and max numbers. No end time is stored per item: it is computed from the
 * item's modifyDate plus the lesson length passed once to the constructor in minutes, so every row
 * uses the same length.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScheduleSelectConfirmAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ModifyClassScheduleInfo> mScheduleList;
    private Calendar mCalendar;
    /**
     * Lesson length in minutes, used for every row's end time.
     */
    private long mLessionTime;

    /**
     * Both patterns use the device's default time zone, so the shown date and times follow the
     * phone's settings.
     */
    private SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

    public ScheduleSelectConfirmAdapter(Context context, ArrayList<ModifyClassScheduleInfo> list, long lessionTime) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mScheduleList = list;
        mLessionTime = lessionTime;

        mCalendar = Calendar.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_class_all_schedule_confirm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModifyClassScheduleInfo modifyClassScheduleInfo = mScheduleList.get(position);
        long modifyDateTime = modifyClassScheduleInfo.modifyDate;

        // The shared Calendar only turns modifyDate back into a Date; the date and the start time
        // are both formatted from it.
        mCalendar.setTime(new Date(modifyDateTime));

        Date date = mCalendar.getTime();
        String day = sdfDay.format(date);
        String startTime = sdfTime.format(date);

        Calendar endCalendar = Calendar.getInstance();
        // Minutes become milliseconds in long arithmetic: a 90-minute lesson adds 90*60*1000 =
        // 5,400,000 ms, so a 14:00 start shows 14:00~15:30.
        long modifyDateEndTime = modifyDateTime + mLessionTime * 60 * 1000l;
        endCalendar.setTime(new Date(modifyDateEndTime));
        String endTime = sdfTime.format(new Date(modifyDateEndTime));

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.textViewDate.setText(day);
        viewHolder.textViewTime.setText(startTime + "~" + endTime);
        // Concatenating with an empty string turns the ints into text, so setText does not treat
        // them as resource ids.
        viewHolder.textViewRegMember.setText("" + modifyClassScheduleInfo.minNumber);
        viewHolder.textViewMaxMember.setText("" + modifyClassScheduleInfo.maxNumber);

    }

    @Override
    public int getItemCount() {
        return mScheduleList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewDate;
        public TextView textViewTime;
        public TextView textViewRegMember;
        public TextView textViewMaxMember;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewRegMember = itemView.findViewById(R.id.textViewRegMember);
            textViewMaxMember = itemView.findViewById(R.id.textViewMaxMember);
        }
    }
}
