/*
 * Lists day cells for a sequence of epoch-millisecond dates. Each cell shows its weekday (or the
 * today string) and a day number that gains a month prefix where the month changes. When a
 * schedule map keyed by the same millisecond values is present, each cell also gets sale and
 * closed markers computed from that day's ClassScheduleInfo entries. A single selectedIndex is
 * shared by binding and the holders' click handler; taps, forceClick and setSelectedIndex change
 * it and rebind every item with notifyDataSetChanged, and taps and forceClick also report the
 * index to the registered listener. Schedule lookups depend on dateList values equalling the map
 * keys exactly.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class SelectDateRecyclerViewAdapter extends RecyclerView.Adapter<SelectDateRecyclerViewAdapter.SelectDateViewHolder> {

    /**
     * Evaluates to 86,400,000; 1000 * 60 * 60 is an int product of 3,600,000, and the final
     * multiply by 24L is done in long.
     */
    private static final long millisPerDay = 1000 * 60 * 60 * 24L;
    List<Long> dateList;      // 일자 리스트

    long todayTimeStamp;

    private TreeMap<Long, ArrayList<ClassScheduleInfo>> mScheduleMap;

    Context context;
    /**
     * Starts at 0, so the first date is drawn selected before any tap.
     */
    private int selectedIndex = 0;    // 선택된 아이템의 인덱스

    /**
     * A zero-based Calendar month; dates in this month always show a bare day number. -1 matches
     * no month, so until setStartMonth is called every date goes through the month-change check.
     */
    private int mStartMonth = -1;

    private RecyclerViewItemClickListener mClickListener;

    private int whiteColor, weekDayColor, accentColor, endColor;
    private Drawable circleDrawable, saleDrawable, endCircleDrawable;

    public final static int SELECT_DATE_STYLE_DEFAULT = 0;
    public final static int SELECT_DATE_STYLE_CLASS = 1;

    //초기값
    private int mSelectDateStyle = SELECT_DATE_STYLE_DEFAULT;

    /**
     * Without a schedule map, binds take the plain branch (weekday colors and selection circle
     * only) until updateScheduleMap supplies one.
     */
    public SelectDateRecyclerViewAdapter(Context mContext, List<Long> itemList) {
        context = mContext;
        dateList = itemList;
        // Any exception here is swallowed, leaving the fields after the failing call at 0 or null.
        try {
            whiteColor = ContextCompat.getColor(context, android.R.color.white);
            weekDayColor = ContextCompat.getColor(context, R.color.subTitleText);
            accentColor = ContextCompat.getColor(context, R.color.colorAccent);
            endColor = ContextCompat.getColor(context, R.color.color_black_2);

            endCircleDrawable = ContextCompat.getDrawable(context, R.drawable.circle_schedule_type_end);
            circleDrawable = ContextCompat.getDrawable(context, R.drawable.circle_schedule_type_select);
            saleDrawable = ContextCompat.getDrawable(context, R.mipmap.bg_schedule_date_discount);

            Date dtoday = new Date();
            // Integer division and then multiplying back truncates the current time to a whole-day
            // boundary in UTC, not local time; e.g. 90,000,000 becomes 86,400,000.
            todayTimeStamp = dtoday.getTime() / millisPerDay;//24시간
            todayTimeStamp *= millisPerDay;
        } catch (Exception e) {
        }
    }

    public SelectDateRecyclerViewAdapter(Context mContext, List<Long> itemList, TreeMap<Long, ArrayList<ClassScheduleInfo>> mScheduleMap) {
        context = mContext;
        dateList = itemList;
        try {
            whiteColor = ContextCompat.getColor(context, android.R.color.white);
            weekDayColor = ContextCompat.getColor(context, R.color.subTitleText);
            accentColor = ContextCompat.getColor(context, R.color.colorAccent);

            circleDrawable = ContextCompat.getDrawable(context, R.drawable.circle_schedule_type_select);
            // Unlike the other constructor, the sale background here is the default schedule
            // circle drawable rather than the discount mipmap.
            saleDrawable = ContextCompat.getDrawable(context, R.drawable.circle_schedule_type_default);

            endColor = ContextCompat.getColor(context, R.color.color_black_2);

            endCircleDrawable = ContextCompat.getDrawable(context, R.drawable.circle_schedule_type_end);

            Date dtoday = new Date();
            todayTimeStamp = dtoday.getTime() / millisPerDay;//24시간
            todayTimeStamp *= millisPerDay;

            // Assigned last, so an exception above leaves mScheduleMap null and binds behave as if
            // no map were given.
            this.mScheduleMap = mScheduleMap;
        } catch (Exception e) {
        }
    }

    /**
     * Keeps selectedIndex, so the same position stays highlighted in the new list.
     */
    public void updateData(List<Long> dateList) {
        this.dateList = dateList;
        notifyDataSetChanged();
    }

    public void setSelectDateStyle(int style) {
        mSelectDateStyle = style;
    }

    public void setStartMonth(int month) {
        mStartMonth = month;
    }


    @Override
    public SelectDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_date, parent, false);
        return new SelectDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectDateViewHolder holder, int position) {
        String wallAbbreviation = getWeekDay(dateList.get(position));
        int day = getDay(dateList.get(position));
        int month = getMonth(dateList.get(position));

        int today = getDay(Calendar.getInstance().getTimeInMillis());
        int todayMonth = getMonth(Calendar.getInstance().getTimeInMillis());

        // Compares only day of month and month, not year, so the same date in another year also
        // gets the today label.
        if (today == day && month == todayMonth) {
            holder.textViewWeekDay.setText(context.getResources().getString(R.string.today));
        } else {
            holder.textViewWeekDay.setText(wallAbbreviation);
        }

        if (month == mStartMonth) {
            holder.textViewDay.setText("" + day);
        } else {
            // -1 means no previous month; it stays -1 for the first and the last position, so
            // those always show a bare day.
            int beforeMonth = -1;
            if (position > 0 && position != dateList.size()-1) {
                beforeMonth = getMonth(dateList.get(position - 1));
            }

            if (beforeMonth != -1 && beforeMonth != month) {
                // Calendar.MONTH is zero-based, hence the +1: a February 1 that follows January 31
                // (with mStartMonth not February) shows "2/1".
                holder.textViewDay.setText((month+1) + "/" + day);
            }else{
                holder.textViewDay.setText("" + day);
            }
        }

        if (mScheduleMap != null && mScheduleMap.size() > 0) {

            ArrayList<ClassScheduleInfo> scheduleList = mScheduleMap.get(dateList.get(position));
            boolean discount = false;
            boolean close = false;

            if (scheduleList != null) {
                int count = 0;

                for (ClassScheduleInfo scheduleInfo : scheduleList) {
                    // close is set when every slot has no remaining seats; an empty list also
                    // counts as closed, since a count of 0 equals its size.
                    if (scheduleInfo.remainNum == 0) {
                        count++;
                    }
                }

                if (count == scheduleList.size()) {
                    close = true;
                }

                for (ClassScheduleInfo scheduleInfo : scheduleList) {
                    // A negative addOptionPrice on any slot marks the day as discounted; null
                    // prices are skipped.
                    if (scheduleInfo.addOptionPrice != null && scheduleInfo.addOptionPrice < 0) {
                        discount = true;
                        break;
                    }
                }
            }

            // Holders are recycled, so the background and both labels are reset before this item's
            // state is applied.
            holder.textViewDay.setBackground(null);
            holder.textViewEndLabel.setVisibility(View.GONE);
            holder.textViewSaleLabel.setVisibility(View.GONE);

            if (discount == true) {
                holder.textViewSaleLabel.setVisibility(View.VISIBLE);
                holder.textViewDay.setTextColor(weekDayColor);
                holder.textViewDay.setBackground(saleDrawable);
            } else {
                holder.textViewSaleLabel.setVisibility(View.GONE);
                holder.textViewDay.setTextColor(weekDayColor);
                holder.textViewDay.setBackground(null);
            }

            //일요일은 강조색
            if (wallAbbreviation.equals("일")) {
                // Index 0 of getWeekDay's array is Sunday, so Sunday dates get the accent color on
                // both texts, overriding the color chosen just above.
                holder.textViewDay.setTextColor(accentColor);
                holder.textViewWeekDay.setTextColor(accentColor);
            } else {
                holder.textViewDay.setTextColor(weekDayColor);
                holder.textViewWeekDay.setTextColor(weekDayColor);
            }

            // The selected cell always gets white text on the selection circle; if the day is also
            // closed, the end label replaces the sale label.
            if (selectedIndex == position) {
                holder.textViewDay.setTextColor(whiteColor);
                holder.textViewDay.setBackground(circleDrawable);

                if (discount == true) {
                    holder.textViewSaleLabel.setVisibility(View.VISIBLE);
                }

                if (close == true) {
                    holder.textViewEndLabel.setVisibility(View.VISIBLE);
                    holder.textViewSaleLabel.setVisibility(View.GONE);
                }
            }else if (mSelectDateStyle == SELECT_DATE_STYLE_CLASS) {
                // In class style an unselected closed day gets the end color and end circle, yet a
                // Sunday then still takes the accent text color.
                if (close == true) {
                    holder.textViewEndLabel.setVisibility(View.VISIBLE);
                    holder.textViewSaleLabel.setVisibility(View.GONE);
                    holder.textViewDay.setTextColor(endColor);
                    holder.textViewDay.setBackground(endCircleDrawable);
                }

                //일요일은 강조색
                if (wallAbbreviation.equals("일")) {
                    holder.textViewDay.setTextColor(accentColor);
                    holder.textViewWeekDay.setTextColor(accentColor);
                }
            } else {
                // In the default style, unselected days only hide the end label; the sale label
                // and background set above remain.
                holder.textViewEndLabel.setVisibility(View.GONE);
            }
        } else {
            // Used when there is no map or it is empty: the sale label is hidden, and the end
            // label is hidden only for unselected items.
            holder.textViewSaleLabel.setVisibility(View.GONE);

            //일요일은 강조색
            if (wallAbbreviation.equals("일")) {
                holder.textViewDay.setTextColor(accentColor);
                holder.textViewWeekDay.setTextColor(accentColor);
            } else {
                holder.textViewDay.setTextColor(weekDayColor);
                holder.textViewWeekDay.setTextColor(weekDayColor);
            }

            holder.textViewDay.setBackground(null);

            if (selectedIndex == position) {
                holder.textViewDay.setTextColor(whiteColor);
                holder.textViewDay.setBackground(circleDrawable);
            } else {
                holder.textViewEndLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // dateList must be non-null whenever the RecyclerView asks for the count.
        return dateList.size();
    }

    class SelectDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewWeekDay, textViewDay, textViewSaleLabel, textViewEndLabel;

        public SelectDateViewHolder(View itemView) {
            super(itemView);
            textViewWeekDay = itemView.findViewById(R.id.textViewWeekDay);
            textViewDay = itemView.findViewById(R.id.textViewDay);
            textViewSaleLabel = itemView.findViewById(R.id.textViewSaleLabel);
            textViewEndLabel = itemView.findViewById(R.id.textViewEndLabel);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder without a
            // current position, which would clear the selection.
            int newIndex = getAdapterPosition();

            // Tapping the already selected date neither rebinds nor calls the listener.
            if (selectedIndex == newIndex) {
                return;
            }

            selectedIndex = newIndex;
            notifyDataSetChanged();

            if (mClickListener != null) mClickListener.onItemClick(v, selectedIndex);
        }
    }

    /**
     * Rebinds every item but does not notify the click listener.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this
     * Sunday-first array; the default time zone decides the day.
     */
    private String getWeekDay(long dateMillis) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(dateMillis);
        String[] arrWeek = {"일", "월", "화", "수", "목", "금", "토"};
        String stringWeek = arrWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        return stringWeek;
    }

    private int getDay(long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private int getMonth(long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Does not rebind; the new map shows at the next bind, e.g. after updateData or
     * setSelectedIndex.
     */
    public void updateScheduleMap(TreeMap<Long, ArrayList<ClassScheduleInfo>> scheduleMap) {
        mScheduleMap = scheduleMap;
    }

    /**
     * Unlike a tap, always calls the listener, even for the current index, passing a null view,
     * and calls it before rebinding.
     */
    public void forceClick(int position) {
        selectedIndex = position;
        if (mClickListener != null) mClickListener.onItemClick(null, selectedIndex);
        notifyDataSetChanged();
    }

}
