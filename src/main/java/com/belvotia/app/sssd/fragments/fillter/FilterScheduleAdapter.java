/*
 * Shows a month-grid date picker in a RecyclerView and lets the user choose a single day or a
 * range of up to 15 days. The constructor or updateData builds a flat list of day cells from the
 * MonthInfo list, flagging each cell as past or as outside its month. A click on a cell updates
 * the shared first/last selection fields, puts them in order, reports them to the listener and
 * redraws every cell. onBindViewHolder then reads those same fields to draw the selected circles
 * and the range strip.
 */
package com.belvotia.app.sssd.fragments.fillter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.classs.dateselect.MonthInfo;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Each adapter position is one grid cell (seven per row), and the selection is kept as two
 * nullable epoch-millisecond values that also decide how each cell is drawn.
 */
public class FilterScheduleAdapter extends RecyclerView.Adapter<FilterScheduleAdapter.SelectDateViewHolder> {

    public static final int SELECT_DATE_STYLE_DEFAULT = 0;
    public static final int SELECT_DATE_STYLE_CLASS = 1;

    /**
     * Stays null in the shown code; cells come from calendarItemCellInfoArrayList instead.
     */
    List<Long> dateList;

    private int weekDayColor;
    private int mSelectDateStyle = SELECT_DATE_STYLE_DEFAULT;

    private RecyclerViewItemClickListener mClickListener;

    private int selectedIndex = 0;

    private int mStartMonth = -1;

    private int accentColor;
    private int whiteColor;

    long todayTimeStamp;
    private Drawable saleDrawable;
    private Drawable circleDrawable;
    private Drawable endCircleDrawable;

    private int endColor;

    private OnCompleteListenerParam mScheduleSelectListener;

    private TreeMap<Long, ArrayList<ClassScheduleInfo>> mScheduleMap;

    private List<MonthInfo> monthInfoList;

    /**
     * Holds the cells of every month in monthInfoList back to back, so the cells of the month at
     * index 0 sit at positions 0 to numberOfRows * 7 - 1.
     */
    private ArrayList<CalendarItemCellInfo> calendarItemCellInfoArrayList = new ArrayList<>();

    /**
     * Formats a cell's date as its day of the month with no leading zero, for example 5 rather
     * than 05.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("d");

    Context context;

    /**
     * Item count. It is taken from one month only, so the RecyclerView shows just that month's
     * block of cells.
     */
    private int mDaySize = 0;
    private int mMonthIndex = 0;

    /**
     * Midnight timestamps of the selected start and end days. Null means that end is not chosen,
     * so a single picked day may sit in either field.
     */
    private Long mFirstSelectDateTimeMils = null;
    private Long mLastSelectDateTimeMils = null;
    private int firstDayOfWeek;
    private static final long millisPerDay = 24 * 60 * 60 * 1000;  // 86400000 milliseconds in a day

    public FilterScheduleAdapter(Context context, Long firstSelectDateTimeMils,Long lastSelectDateTimeMils, List<MonthInfo> monthInfoList) {
        try {
            this.context = context;
            this.monthInfoList = monthInfoList;

            this.mFirstSelectDateTimeMils = firstSelectDateTimeMils;
            this.mLastSelectDateTimeMils = lastSelectDateTimeMils;
            // If this throws, for example on an empty monthInfoList, the empty catch below leaves
            // mDaySize at 0 and the adapter shows nothing.
            this.mDaySize = monthInfoList.get(0).numberOfRows * 7;

            firstDayOfWeek = this.monthInfoList.get(mMonthIndex).firstDayOfWeek;

            initData();
        }catch (Exception e){}
    }

    /**
     * Appends numberOfRows * 7 cells per month without clearing the list first, so callers must
     * clear it before calling again, as updateData does.
     */
    private void initData() {
        Calendar areWeThereYet = Calendar.getInstance();

        for (MonthInfo info : monthInfoList) {
            int max = info.numberOfRows * 7;
            for (int i = 0; i < max; i++) {
                CalendarItemCellInfo cellInfo = new CalendarItemCellInfo();
                cellInfo.isHeader = false;
                // Offset in days from info.calendar. With numberOfInDates = 3, cell 0 is three
                // days before it and cell 3 falls on its day.
                final int daySTTM = i - info.numberOfInDates;
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(info.calendar.getTimeInMillis());
                // The time is set to midnight before the offset is added, so each cell's millis
                // equal that day's start and match the values stored as selections.
                resetHourMinSec(date);
                date.add(Calendar.DAY_OF_MONTH, daySTTM);

                cellInfo.isPastDate = false;

                // earlier than now, but today itself still counts as selectable
                if (date.getTimeInMillis() < areWeThereYet.getTimeInMillis()) {
                    // Today's midnight is always earlier than now, so this test keeps today
                    // selectable. It compares only month and day of month, not the year.
                    if(   !(  (date.get(Calendar.MONTH) == areWeThereYet.get(Calendar.MONTH) && date.get(Calendar.DAY_OF_MONTH) == areWeThereYet.get(Calendar.DAY_OF_MONTH)) ))
                        cellInfo.isPastDate = true;

                }

                cellInfo.calendar = date;
                // Cells that spill into the previous or next month are marked out of date; binding
                // hides their number and clicks on them are ignored.
                if (cellInfo.calendar.get(Calendar.MONTH) == info.calendar.get(Calendar.MONTH)) {
                    cellInfo.isOutofDate = false;
                } else {
                    cellInfo.isOutofDate = true;
                }
                calendarItemCellInfoArrayList.add(cellInfo);
            }
        }
    }

    public void updateData(Long firstSelectDateTimeMils,Long lastSelectDateTimeMils, List<MonthInfo> monthInfoList){
        this.mFirstSelectDateTimeMils = firstSelectDateTimeMils;
        this.mLastSelectDateTimeMils = lastSelectDateTimeMils;

        this.monthInfoList = monthInfoList;

        if(calendarItemCellInfoArrayList.size() > 0)
            calendarItemCellInfoArrayList.clear();

        // The list is rebuilt from the new months before the count and notify, so old cells never
        // remain behind the new item count.
        this.mDaySize = this.monthInfoList.get(mMonthIndex).numberOfRows * 7;
        firstDayOfWeek = this.monthInfoList.get(mMonthIndex).firstDayOfWeek;
        initData();
        notifyDataSetChanged();

    }



    private void resetHourMinSec(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }


    public void setScheduleSelectListener(OnCompleteListenerParam scheduleSelectListener){
        mScheduleSelectListener = scheduleSelectListener;
    }


    class SelectDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewDays;
        LinearLayout layoutTodayContainer;
        View viewDayBackGround;
        View viewRange;
        View viewLeftHalf;
        View viewRightHalf;


        public SelectDateViewHolder(View itemView) {
            super(itemView);
            textViewDays = (TextView) itemView.findViewById(R.id.textViewDays);
            layoutTodayContainer = (LinearLayout) itemView.findViewById(R.id.layoutTodayContainer);
            viewDayBackGround = itemView.findViewById(R.id.viewDayBackGround);
            viewRange = itemView.findViewById(R.id.viewRange);
            viewLeftHalf = itemView.findViewById(R.id.viewLeftHalf);
            viewRightHalf = itemView.findViewById(R.id.viewRightHalf);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Out-of-date cells are bound with an INVISIBLE number, so this check makes
                    // them ignore clicks.
                    if(textViewDays.getVisibility() == View.INVISIBLE)
                        return;

                    int clickedIndex = getAdapterPosition();
                    if (clickedIndex == RecyclerView.NO_POSITION)
                        return;
                    CalendarItemCellInfo cellInfo = calendarItemCellInfoArrayList.get(clickedIndex);

                    // Past days show a toast and leave the selection unchanged.
                    if ( cellInfo.isPastDate ){
                        Toast.makeText(context, "지난 날짜는 선택이 불가능 합니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        // Only the end date is set. Clicking that same day copies it into the
                        // start, and the equal-pair check below then clears the end. Another day
                        // becomes the start only if it lies less than 15 days away.
                        if(mFirstSelectDateTimeMils == null){
                            if(mLastSelectDateTimeMils != null){
                                if(mLastSelectDateTimeMils == cellInfo.calendar.getTimeInMillis()){
                                    mFirstSelectDateTimeMils = cellInfo.calendar.getTimeInMillis();
                                }else{
                                    // The limit is strict. Starting from the 1st, the 15th (14
                                    // days away) is accepted, but the 16th (exactly 15 days) shows
                                    // a toast and returns without changing anything.
                                    if( (Math.abs(cellInfo.calendar.getTimeInMillis() - mLastSelectDateTimeMils)) < (15 * millisPerDay))
                                        mFirstSelectDateTimeMils = cellInfo.calendar.getTimeInMillis();
                                    else{
                                        Toast.makeText(itemView.getContext(), "기간은 최대 15일까지 가능합니다.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }else
                                mFirstSelectDateTimeMils = cellInfo.calendar.getTimeInMillis();

                        }else if(mLastSelectDateTimeMils == null){
                            if(mFirstSelectDateTimeMils != null){
                                if(mFirstSelectDateTimeMils == cellInfo.calendar.getTimeInMillis()){
                                    mFirstSelectDateTimeMils = cellInfo.calendar.getTimeInMillis();
                                }else{
                                    if( (Math.abs(cellInfo.calendar.getTimeInMillis() - mFirstSelectDateTimeMils) < (15 * millisPerDay)))
                                        mLastSelectDateTimeMils = cellInfo.calendar.getTimeInMillis();
                                    else{
                                        Toast.makeText(itemView.getContext(), "기간은 최대 15일까지 가능합니다.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }else
                                mLastSelectDateTimeMils = cellInfo.calendar.getTimeInMillis();

                        }else{
                            long _selectedTimeMils = cellInfo.calendar.getTimeInMillis();

                            if(mFirstSelectDateTimeMils > _selectedTimeMils){
                                mFirstSelectDateTimeMils = _selectedTimeMils;
                                mLastSelectDateTimeMils = null;

                            }else if(mLastSelectDateTimeMils < _selectedTimeMils){
                                mLastSelectDateTimeMils = _selectedTimeMils;
                                mFirstSelectDateTimeMils = null;

                            }else if(mFirstSelectDateTimeMils == _selectedTimeMils){
                                mFirstSelectDateTimeMils = _selectedTimeMils;
                                mLastSelectDateTimeMils = null;

                            }else if(mLastSelectDateTimeMils == _selectedTimeMils){
                                mLastSelectDateTimeMils = _selectedTimeMils;
                                mFirstSelectDateTimeMils = null;
                            }else if(( _selectedTimeMils > mFirstSelectDateTimeMils) && (_selectedTimeMils < mLastSelectDateTimeMils)){
                                mFirstSelectDateTimeMils = _selectedTimeMils;
                                mLastSelectDateTimeMils = null;
                            }
                        }

                    }

                    // Puts the pair in order, so a later day picked first ends up as the end after
                    // the swap. A pair made of the same day is reduced to a single start.
                    if(mFirstSelectDateTimeMils != null && mLastSelectDateTimeMils != null){
                        if(mFirstSelectDateTimeMils > mLastSelectDateTimeMils){
                            Long _tempTime = mFirstSelectDateTimeMils;
                            mFirstSelectDateTimeMils = mLastSelectDateTimeMils;
                            mLastSelectDateTimeMils = _tempTime;
                        }else if(mFirstSelectDateTimeMils.longValue() == mLastSelectDateTimeMils.longValue()){
                            mLastSelectDateTimeMils = null;
                        }
                    }


                    // The listener gets both values after ordering, and either may be null.
                    if(mScheduleSelectListener != null){
                        mScheduleSelectListener.onComplete(mFirstSelectDateTimeMils,mLastSelectDateTimeMils);
                    }
                    // Every cell is redrawn, because the old and new selections can change the
                    // look of cells anywhere in the grid.
                    notifyDataSetChanged();


                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }


    @Override
    public SelectDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_filter_schedule_layout, parent, false);
        return new SelectDateViewHolder(view);
    }



    @Override
    public void onBindViewHolder(SelectDateViewHolder holder, int position) {
        CalendarItemCellInfo cellInfo = calendarItemCellInfoArrayList.get(position);
        // Calendar numbers Sunday 1 and Saturday 7, so these cells get their weekend colours.
        switch (cellInfo.calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                //일요일
                holder.textViewDays.setTextColor(Color.parseColor("#ff5862"));
                break;

            case 7:
                //토요일
                holder.textViewDays.setTextColor(Color.parseColor("#2c8dfc"));
                break;
        }

        // Each path below sets a colour: grey for past days, dark for other weekdays, and the
        // weekend colour set above otherwise. This keeps a recycled holder from keeping a stale
        // colour.
        if (cellInfo.isPastDate) {
            holder.textViewDays.setTextColor(Color.parseColor("#a8a8a8"));
        } else if (cellInfo.calendar.get(Calendar.DAY_OF_WEEK) != 1 && cellInfo.calendar.get(Calendar.DAY_OF_WEEK) != 7) {
            holder.textViewDays.setTextColor(Color.parseColor("#252525"));
        }


        Calendar today = Calendar.getInstance();


        // The today marker compares calendar fields, not millis, so the cell matches today
        // whatever the current time of day.
        if(isSameDay(today,cellInfo.calendar))
            holder.layoutTodayContainer.setVisibility(View.VISIBLE);
        else
            holder.layoutTodayContainer.setVisibility(View.GONE);


        if (cellInfo.isOutofDate) {
            // INVISIBLE rather than GONE keeps the cell's space in the grid. The click handler and
            // the final cleanup below also test for this state.
            holder.textViewDays.setVisibility(View.INVISIBLE);
            holder.layoutTodayContainer.setVisibility(View.GONE);

        } else {
            holder.textViewDays.setVisibility(View.VISIBLE);
        }


        // Holders are recycled, so every decoration is hidden first and only the ones that apply
        // are shown again.
        holder.viewDayBackGround.setVisibility(View.GONE);
        holder.viewRange.setVisibility(View.GONE);
        holder.viewLeftHalf.setVisibility(View.GONE);
        holder.viewRightHalf.setVisibility(View.GONE);

        boolean isInRange = false;

        if(mFirstSelectDateTimeMils != null && mLastSelectDateTimeMils != null){
            holder.viewDayBackGround.setVisibility(View.GONE);
            Calendar firstCal = Calendar.getInstance();
            firstCal.setTimeInMillis(mFirstSelectDateTimeMils);

            Calendar lastCal = Calendar.getInstance();
            lastCal.setTimeInMillis(mLastSelectDateTimeMils);


            // The bounds are inclusive, so both end cells count as in range. They are then given
            // half strips instead of the full strip.
            if(firstCal.getTimeInMillis() <= cellInfo.calendar.getTimeInMillis() &&
                    (lastCal.getTimeInMillis() >= cellInfo.calendar.getTimeInMillis())){
                holder.viewRange.setVisibility(View.VISIBLE);
                holder.viewRange.setPadding(0,0,0,0);
                isInRange = true;
            }
        }

        if(mFirstSelectDateTimeMils != null){
            Calendar firstCal = Calendar.getInstance();
            firstCal.setTimeInMillis(mFirstSelectDateTimeMils);

            // The start cell gets the filled circle with white text. Inside a range, the left-half
            // strip replaces the full strip so the band runs from the circle toward the following
            // days.
            if(isSameDay(firstCal,cellInfo.calendar)){
                holder.viewDayBackGround.setBackgroundResource(R.drawable.circle_red_color_bg);
                holder.textViewDays.setTextColor(Color.parseColor("#ffffff"));
                holder.viewDayBackGround.setVisibility(View.VISIBLE);

                if(isInRange){
                    holder.viewRange.setVisibility(View.GONE);
                    holder.viewLeftHalf.setVisibility(View.VISIBLE);
                }

            }
        }

        if(mLastSelectDateTimeMils != null){
            Calendar lastCal = Calendar.getInstance();
            lastCal.setTimeInMillis(mLastSelectDateTimeMils);

            // The end cell is drawn the same way but with the right-half strip. When only one end
            // is set, isInRange is false and just the circle appears.
            if(isSameDay(lastCal,cellInfo.calendar)){
                holder.viewDayBackGround.setBackgroundResource(R.drawable.circle_red_color_bg);
                holder.textViewDays.setTextColor(Color.parseColor("#ffffff"));
                holder.viewDayBackGround.setVisibility(View.VISIBLE);


                if(isInRange){
                    holder.viewRange.setVisibility(View.GONE);
                    holder.viewRightHalf.setVisibility(View.VISIBLE);
                }
            }
        }

        // Out-of-month cells may fall inside a range that crosses a month border, so their
        // decorations are hidden again here.
        if(holder.textViewDays.getVisibility() == View.INVISIBLE){
            holder.viewDayBackGround.setVisibility(View.GONE);
            holder.viewRange.setVisibility(View.GONE);
            holder.viewLeftHalf.setVisibility(View.GONE);
            holder.viewRightHalf.setVisibility(View.GONE);
        }

        holder.textViewDays.setText(sdf.format(cellInfo.calendar.getTime()));

    }


    @Override
    public int getItemCount() {
        // Sized from one month's rows, not from the length of calendarItemCellInfoArrayList.
        return mDaySize;
    }

    /**
     * Maps a one-character weekday name to Calendar's DAY_OF_WEEK number, Sunday 1 through
     * Saturday 7, and returns -1 for any other string.
     */
    private int getDayValue(String day) {
        int res = -1;
        if (day.equalsIgnoreCase("일")) {
            res = 1;
        } else if (day.equalsIgnoreCase("월")) {
            res = 2;
        } else if (day.equalsIgnoreCase("화")) {
            res = 3;
        } else if (day.equalsIgnoreCase("수")) {
            res = 4;
        } else if (day.equalsIgnoreCase("목")) {
            res = 5;
        } else if (day.equalsIgnoreCase("금")) {
            res = 6;
        } else if (day.equalsIgnoreCase("토")) {
            res = 7;
        }
        return res;
    }

    /**
     * Per-cell state made by initData. The date is at local midnight, and the flags decide colour,
     * visibility and whether a click is accepted.
     */
    private class CalendarItemCellInfo {
        Calendar calendar;
        boolean isHeader;
        boolean isOutofDate;
        Boolean isDayOff = null;
        boolean isPastDate;
    }

    /**
     * Compares the year, month and day-of-month fields of each calendar and ignores the time of
     * day.
     */
    private boolean isSameDay(Calendar date1, Calendar date2) {
        int year1 = date1.get(Calendar.YEAR);
        int month1 = date1.get(Calendar.MONTH);
        int day1 = date1.get(Calendar.DAY_OF_MONTH);

        int year2 = date2.get(Calendar.YEAR);
        int month2 = date2.get(Calendar.MONTH);
        int day2 = date2.get(Calendar.DAY_OF_MONTH);

        return (year1 == year2) && (month1 == month2) && (day1 == day2);
    }

}
