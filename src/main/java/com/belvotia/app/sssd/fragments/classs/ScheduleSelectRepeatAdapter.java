/*
 * Lists repeated schedule entries, one row per ModifyClassScheduleInfo, showing the date, a
 * start~end time derived from a fixed lesson length in minutes, and the min and max numbers.
 * Tapping a row's container sends its position and item to the min/max listener. Tapping its clear
 * icon sends only the position to the item listener. The holders read mScheduleList and the
 * listeners when a tap happens, so after updateData swaps in a new list, later taps see that new
 * list.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleSelectRepeatAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<ModifyClassScheduleInfo> mScheduleList;
    private Calendar mCalendar;
    /**
     * Lesson length in minutes, shared by every row.
     */
    private long mLessionTime;

    /**
     * Patterns handed to DateUtils, one for the date column and one for both clock times.
     */
    private String formatTypeDate = "yyyy.MM.dd";
    private String formatTypeTime = "HH:mm";
    /**
     * Optional; taps on a row container are ignored while this is null.
     */
    private OnCompleteListenerParam mMinMaxClickListener;

    public ScheduleSelectRepeatAdapter(Context context, ArrayList<ModifyClassScheduleInfo> list, long lessionTime) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mScheduleList = list;

        mCalendar = Calendar.getInstance();

        mLessionTime = lessionTime;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnMinMaxClickListener(OnCompleteListenerParam onMinMaxClickListener) {
        mMinMaxClickListener = onMinMaxClickListener;
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds all rows.
     */
    public void updateData(ArrayList<ModifyClassScheduleInfo> list) {
        mScheduleList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_class_all_schedule_repeat_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModifyClassScheduleInfo modifyClassScheduleInfo = mScheduleList.get(position);
        long modifyDateTime = modifyClassScheduleInfo.modifyDate;
        // Here startTime holds the date text and endTime the start clock time, both formatted from
        // the same modifyDate.
        String startTime = DateUtils.formatString(formatTypeDate, modifyDateTime);
        String endTime = DateUtils.formatString(formatTypeTime, modifyDateTime);

        // A 60-minute lesson adds 3,600,000 ms, so a 09:30 start shows 09:30~10:30; an end past
        // midnight wraps in the HH:mm text, for example 23:30~00:30.
        long modifyDateEndTime = modifyDateTime + mLessionTime * 60 * 1000l;
        String endTimeText = DateUtils.formatString(formatTypeTime, modifyDateEndTime);

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.textViewDate.setText(startTime);
        viewHolder.textViewTime.setText(endTime + "~" + endTimeText);
        viewHolder.textViewRegMember.setText("" + modifyClassScheduleInfo.minNumber);
        viewHolder.textViewMaxNumber.setText("" + modifyClassScheduleInfo.maxNumber);

    }

    @Override
    public int getItemCount() {
        return mScheduleList.size();
    }

    /**
     * An inner, non-static class, so its click handlers reach the adapter's current list and
     * listeners at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewDate;
        public TextView textViewTime;
        public TextView textViewRegMember;
        public TextView textViewMaxNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewRegMember = itemView.findViewById(R.id.textViewRegMember);
            textViewMaxNumber = itemView.findViewById(R.id.textViewMaxMamber);

            itemView.findViewById(R.id.layoutContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the tap happens, not at bind time, so it stays
                    // right after items shift; NO_POSITION, seen while a removal or layout is
                    // pending, ends the tap with no callback.
                    int position = getAdapterPosition();
                    if (mMinMaxClickListener != null && position != RecyclerView.NO_POSITION) {
                        // The position is sent as a string together with the item now at that
                        // position.
                        mMinMaxClickListener.onComplete("" + position, mScheduleList.get(position));
                    }

                }
            });
            itemView.findViewById(R.id.imageViewClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same tap-time position check as the container, but sends only the
                    // index and not the item.
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClicked(position);
                    }
                }
            });
        }
    }
}
