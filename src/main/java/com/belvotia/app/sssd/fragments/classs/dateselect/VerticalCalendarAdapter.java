/*
 * Builds a vertically scrolling month-by-month calendar for a RecyclerView and lets the user pick
 * a date range by tapping days. The constructors flatten the given months into one list of cells,
 * with a header cell followed by a grid of day cells for each month, so that adapter positions
 * index straight into that list. Binding reads the shared firstSelectDate and lastSelectDate
 * fields to draw single-day, start, end and in-between backgrounds. Taps rewrite those two fields,
 * refresh the whole list and tell the listener. Callers read the result through the getters that
 * return epoch milliseconds.
 */
package com.belvotia.app.sssd.fragments.classs.dateselect;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.utility.DisplayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Both view types share one flat list, so getItemViewType and onBindViewHolder must agree that a
 * cell's isHeader flag decides which ViewHolder class a position uses.
 */
public class VerticalCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the precomputed state of one list position: either a month header or a day cell with a
     * time-of-day-cleared Calendar.
     */
    private class CalendarItemCellInfo {
        /**
         * Stays null unless the day-off constructor marks it true or sets false for a null list.
         * Binding treats null and non-null differently, so the three states matter.
         */
        Boolean isDayOff = null;
        Calendar calendar;
        boolean isHeader;
        //오늘날짜 이전인지.
        boolean isPastDate;
        //달력에서 외부 날짜인지.
        boolean isOutofDate;
    }

    /*선택모드*/
    public static final int AUTHOR_REQUEST_DAY = 1;

    private Fragment fragment;
    private List<MonthInfo> monthInfoList;

    /**
     * When this equals AUTHOR_REQUEST_DAY, binding shows the day-off marker. Any other value skips
     * that marker.
     */
    private int mRequestDay = 0;

    /**
     * Built once in the constructor and never rebuilt, so later changes to monthInfoList do not
     * reach the adapter.
     */
    private ArrayList<CalendarItemCellInfo> calendarItemCellInfoArrayList = new ArrayList<CalendarItemCellInfo>();

    //선택한 시작 날짜
    private Calendar firstSelectDate = null;
    //선택한 마지막날짜
    private Calendar lastSelectDate = null;

    //달력에서 선택한 생상 그려질때 생길 여백 계산을 위해
    public int cirCleViewWidth = 0;
    /**
     * Screen width minus 30 dp, split into seven columns. Both widths are in pixels and are used
     * to size the selection background. For example, with a 1080 px screen and 30 dp at 90 px,
     * this gives (1080 - 90) / 7 = 141.
     */
    public int cellWidth = 0;

    //오늘날짜
    private Calendar todayDate = null;

    /**
     * -1 means no custom limit and a 15-day cap on range growth. Any other value makes taps off
     * the range endpoints select just that one day.
     */
    private int mSelectMaxDay = -1;

    /**
     * Initial selection values count only when non-null and positive. Both are truncated to
     * midnight so that later millisecond comparisons against cells line up.
     */
    public VerticalCalendarAdapter(Fragment fragment, Long selectStartDate, Long selectEndDate, List<MonthInfo> monthInfoList) {
        this.fragment = fragment;
        this.monthInfoList = monthInfoList;

        this.cirCleViewWidth = DisplayHelper.pxFromDp(fragment.getActivity(), 46f);
        this.cellWidth = (DisplayHelper.getDeviceWidth(fragment.getActivity()) - DisplayHelper.pxFromDp(fragment.getActivity(), 30f)) / 7;

        this.todayDate = Calendar.getInstance();

        if (selectStartDate != null && selectStartDate > 0) {
            //설정되어 있는 값을 저장
            firstSelectDate = Calendar.getInstance();
            firstSelectDate.setTimeInMillis(selectStartDate);
            resetHourMinSec(firstSelectDate);
        }

        if (selectEndDate != null && selectEndDate > 0) {
            //설정되어 있는 값을 저장
            lastSelectDate = Calendar.getInstance();
            lastSelectDate.setTimeInMillis(selectEndDate);
            resetHourMinSec(lastSelectDate);
        }

        // Today's midnight is the cutoff for past cells. It is kept separate from todayDate, which
        // keeps its time of day for isSameDay checks.
        Calendar todayCalendarTime = Calendar.getInstance();
        resetHourMinSec(todayCalendarTime);

        for (MonthInfo monthInfo : monthInfoList) {
            CalendarItemCellInfo mCalendarItemCellInfo = new CalendarItemCellInfo();
            mCalendarItemCellInfo.isHeader = true;
            mCalendarItemCellInfo.calendar = monthInfo.calendar;
            calendarItemCellInfoArrayList.add(mCalendarItemCellInfo);
            // Each month gets numberOfRows full weeks. For example, 5 rows gives 35 day cells
            // after the header.
            for (int j = 0; j < monthInfo.numberOfRows * 7; j++) {
                CalendarItemCellInfo mDayItem = new CalendarItemCellInfo();
                mDayItem.isHeader = false;
                Calendar dd = Calendar.getInstance();
                dd.setTimeInMillis(monthInfo.calendar.getTimeInMillis());
                resetHourMinSec(dd);

                // Offsets from the month's calendar by the number of leading cells. With
                // numberOfInDates 3, index 0 lands three days before monthInfo.calendar and index
                // 3 on that date itself.
                dd.add(Calendar.DAY_OF_MONTH, (j - monthInfo.numberOfInDates));
                mDayItem.isPastDate = false;

                // A cell is past only if it falls before today's midnight and also differs from
                // today in month or day-of-month.
                if (dd.getTimeInMillis() < todayCalendarTime.getTimeInMillis()) {
                    //오늘날짜 이전
                    if (dd.get(Calendar.MONTH) != todayCalendarTime.get(Calendar.MONTH) || dd.get(Calendar.DATE) != todayCalendarTime.get(Calendar.DATE)) {
                        mDayItem.isPastDate = true;
                    }
                }

                mDayItem.calendar = dd;
                // Cells whose month differs from the month being built are the leading or trailing
                // fillers. Binding hides them while keeping their grid slot.
                if (mDayItem.calendar.get(Calendar.MONTH) == monthInfo.calendar.get(Calendar.MONTH)) {
                    mDayItem.isOutofDate = false;
                } else {
                    mDayItem.isOutofDate = true;
                }

                calendarItemCellInfoArrayList.add(mDayItem);
            }
        }
    }

    /**
     * Works like the first constructor and also marks cells whose weekday appears in dayOffList.
     */
    public VerticalCalendarAdapter(Fragment fragment, Long selectStartDate, Long selectEndDate, List<MonthInfo> monthInfoList, List<String> dayOffList) {
        this.fragment = fragment;
        this.monthInfoList = monthInfoList;

        this.cirCleViewWidth = DisplayHelper.pxFromDp(fragment.getActivity(), 46f);
        this.cellWidth = (DisplayHelper.getDeviceWidth(fragment.getActivity()) - DisplayHelper.pxFromDp(fragment.getActivity(), 30f)) / 7;

        this.todayDate = Calendar.getInstance();

        if (selectStartDate != null && selectStartDate > 0) {
            //설정되어 있는 값을 저장
            firstSelectDate = Calendar.getInstance();
            firstSelectDate.setTimeInMillis(selectStartDate);
            resetHourMinSec(firstSelectDate);
        }

        if (selectEndDate != null && selectEndDate > 0) {
            //설정되어 있는 값을 저장
            lastSelectDate = Calendar.getInstance();
            lastSelectDate.setTimeInMillis(selectEndDate);
            resetHourMinSec(lastSelectDate);
        }

        Calendar todayCalendarTime = Calendar.getInstance();
        resetHourMinSec(todayCalendarTime);

        for (MonthInfo monthInfo : monthInfoList) {
            CalendarItemCellInfo mCalendarItemCellInfo = new CalendarItemCellInfo();
            mCalendarItemCellInfo.isHeader = true;
            mCalendarItemCellInfo.calendar = monthInfo.calendar;
            calendarItemCellInfoArrayList.add(mCalendarItemCellInfo);
            for (int j = 0; j < monthInfo.numberOfRows * 7; j++) {
                CalendarItemCellInfo mDayItem = new CalendarItemCellInfo();
                mDayItem.isHeader = false;
                Calendar dd = Calendar.getInstance();
                dd.setTimeInMillis(monthInfo.calendar.getTimeInMillis());
                resetHourMinSec(dd);

                dd.add(Calendar.DAY_OF_MONTH, (j - monthInfo.numberOfInDates));
                mDayItem.isPastDate = false;

                if (dd.getTimeInMillis() < todayCalendarTime.getTimeInMillis()) {
                    //오늘날짜 이전
                    if (dd.get(Calendar.MONTH) != todayCalendarTime.get(Calendar.MONTH) || dd.get(Calendar.DATE) != todayCalendarTime.get(Calendar.DATE)) {
                        mDayItem.isPastDate = true;
                    }
                }
                mDayItem.calendar = dd;
                if (mDayItem.calendar.get(Calendar.MONTH) != monthInfo.calendar.get(Calendar.MONTH)) {
                    mDayItem.isOutofDate = true;
                } else {
                    mDayItem.isOutofDate = false;
                }

                // When the list exists, a cell that matches no entry keeps isDayOff null. Unknown
                // weekday names map to -1, which matches nothing. An exception, such as a null
                // entry, leaves the cell as it was at that point.
                if (dayOffList != null) {
                    try {
                        for (String offTag : dayOffList) {
                            int weekTag = getDayValue(offTag);
                            int tagDay = dd.get(Calendar.DAY_OF_WEEK);
                            // The null check keeps the first match and ignores duplicate entries
                            // for the same weekday.
                            if (mDayItem.isDayOff == null && weekTag == tagDay) {
                                //해당 일 휴무
                                mDayItem.isDayOff = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    mDayItem.isDayOff = false;
                }
                calendarItemCellInfoArrayList.add(mDayItem);
            }
        }
    }

    /**
     * Maps a one-character Korean weekday name to the java.util.Calendar constant, from SUNDAY (1)
     * to SATURDAY (7). Any other text returns -1.
     */
    private int getDayValue(String pDay) {
        int value = -1;
        if (pDay.equalsIgnoreCase("일")) {
            value = Calendar.SUNDAY;
        } else if (pDay.equalsIgnoreCase("월")) {
            value = Calendar.MONDAY;
        } else if (pDay.equalsIgnoreCase("화")) {
            value = Calendar.TUESDAY;
        } else if (pDay.equalsIgnoreCase("수")) {
            value = Calendar.WEDNESDAY;
        } else if (pDay.equalsIgnoreCase("목")) {
            value = Calendar.THURSDAY;
        } else if (pDay.equalsIgnoreCase("금")) {
            value = Calendar.FRIDAY;
        } else if (pDay.equalsIgnoreCase("토")) {
            value = Calendar.SATURDAY;
        }
        return value;
    }

    /**
     * Clears the time of day so that two calendars on the same date compare equal by millisecond
     * value.
     */
    private void resetHourMinSec(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Takes effect on the next tap. Cells already bound are not refreshed.
     */
    public void setSelectMaxDay(int maxDay) {
        mSelectMaxDay = maxDay;
    }

    public void setCalendarMode(int pMonde) {
        mRequestDay = pMonde;
    }

    private OnCompleteListener mOnSelectedListener;

    public void setOnSelectedListener(
            OnCompleteListener pListener) {
        this.mOnSelectedListener = pListener;
    }

    /**
     * Compares only year, month and day-of-month. Time of day and time zone fields do not count,
     * so todayDate, which keeps its time, still matches a midnight cell.
     */
    private boolean isSameDay(Calendar pCalmpareDay, Calendar pBaseDay) {
        int compare = pCalmpareDay.get(Calendar.YEAR);
        int compareTwo = pCalmpareDay.get(Calendar.MONTH);
        int compareThree = pCalmpareDay.get(Calendar.DAY_OF_MONTH);

        int pYear = pBaseDay.get(Calendar.YEAR);
        int pMonth = pBaseDay.get(Calendar.MONTH);
        int pday = pBaseDay.get(Calendar.DAY_OF_MONTH);

        if (compare == pYear && compareTwo == pMonth && compareThree == pday) {
            return true;
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER positions get the month-label layout, and every other type gets the day-cell
        // layout. This must match getItemViewType.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_vertical_calendar_header, parent, false);
            return new VerticalCalendarHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_vertical_calendar_day, parent, false);
            return new VerticalCalendarItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so every visual state below is set explicitly on each bind rather
        // than relying on defaults.
        final CalendarItemCellInfo itemCellInfo = calendarItemCellInfoArrayList.get(position);
        if (itemCellInfo.isHeader) {
            //날짜 설정
            SimpleDateFormat format1 = new SimpleDateFormat("M월");
            VerticalCalendarHeaderViewHolder headerHolder = (VerticalCalendarHeaderViewHolder) holder;
            headerHolder.textViewMonth.setText(format1.format(itemCellInfo.calendar.getTime()));
        } else {
            final VerticalCalendarItemViewHolder itemViewHolder = (VerticalCalendarItemViewHolder) holder;
            final LinearLayout todayContainer = itemViewHolder.layoutTodayContainer;
            todayContainer.setVisibility(View.GONE);
            final TextView textViewDays = itemViewHolder.textViewDays;
            final View viewDayBackGround = itemViewHolder.viewDayBackGround;
            RelativeLayout rootLayout = itemViewHolder.rootLayout;
            textViewDays.setText(new SimpleDateFormat("d").format(itemCellInfo.calendar.getTime()));

            final LinearLayout dayOffContainer = itemViewHolder.layoutDayOffContainer;
            dayOffContainer.setVisibility(View.GONE);

            todayContainer.setVisibility(View.GONE);
            // Today's marker takes priority. The day-off marker is only considered for other
            // dates, and a selection background drawn later hides the today marker again.
            if (isSameDay(todayDate, itemCellInfo.calendar)) {
                //오늘날짜 표시
                todayContainer.setVisibility(View.VISIBLE);
            } else {
                // In this mode, a cell whose isDayOff stayed null shows the day-off marker. A cell
                // holding true or false hides it.
                if (mRequestDay == AUTHOR_REQUEST_DAY) {
                    if (itemCellInfo.isDayOff == null) {
                        dayOffContainer.setVisibility(View.VISIBLE);
                        todayContainer.setVisibility(View.GONE);
                    } else {
                        dayOffContainer.setVisibility(View.GONE);
                    }
                }
            }

            // INVISIBLE rather than GONE, so filler cells still take their column and the weekday
            // grid stays aligned.
            if (itemCellInfo.isOutofDate) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            // Saturday and Sunday get their own text colours. The past-date colour below overrides
            // all three, and the selection style later overrides that with white.
            if (itemCellInfo.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                textViewDays.setTextColor(Color.parseColor("#2c8dfc"));
            } else if (itemCellInfo.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                textViewDays.setTextColor(Color.parseColor("#ff5862"));
            } else {
                //평일
                textViewDays.setTextColor(Color.parseColor("#15202e"));
            }

            if (itemCellInfo.isPastDate) {
                //지난 날짜
                textViewDays.setTextColor(Color.parseColor("#a8a8a8"));
            }

            // The background is only drawn when both ends of the range are set. A one-day
            // selection has both fields on the same date.
            if (firstSelectDate != null && lastSelectDate != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewDayBackGround.getLayoutParams();
                // The horizontal inset that centres the circle in its cell. With cellWidth 141 and
                // circle 138 it is (141 - 138) / 2 = 1, so halfSelectWdith is 140.
                int cirCleViewWidth = ((this.cellWidth - this.cirCleViewWidth) / 2);
                // Margins are reset first because a recycled holder may still carry the start or
                // end margins from another date.
                params.leftMargin = 0;
                params.rightMargin = 0;
                int halfSelectWdith = this.cellWidth - cirCleViewWidth;
                viewDayBackGround.setVisibility(View.VISIBLE);
                // Checks run in a fixed order: same day, then start, then end, then strictly
                // between. A one-day range therefore always gets the full circle and never a
                // half-rounded end.
                if (isSameDay(firstSelectDate, itemCellInfo.calendar) && isSameDay(lastSelectDate, itemCellInfo.calendar)) {
                    //동일날짜
                    viewDayBackGround.setBackgroundResource(R.drawable.shape_days_circle_background);
                    params.width = this.cirCleViewWidth;
                    params.leftMargin = cirCleViewWidth;
                    params.rightMargin = cirCleViewWidth;
                } else if (isSameDay(firstSelectDate, itemCellInfo.calendar)) {
                    //시작 날짜
                    params.width = halfSelectWdith + DisplayHelper.pxFromDp(fragment.getActivity(), 1f);
                    params.leftMargin = cirCleViewWidth;
                    viewDayBackGround.setBackgroundResource(R.drawable.shape_days_left_round_background);
                } else if (isSameDay(lastSelectDate, itemCellInfo.calendar)) {
                    params.width = halfSelectWdith;
                    params.rightMargin = cirCleViewWidth;
                    viewDayBackGround.setBackgroundResource(R.drawable.shape_days_right_round_background);
                } else {
                    // Strict comparisons exclude the endpoints, which were handled above. Days
                    // outside the range hide the background.
                    if (firstSelectDate.getTimeInMillis() < itemCellInfo.calendar.getTimeInMillis() && lastSelectDate.getTimeInMillis() > itemCellInfo.calendar.getTimeInMillis()) {
                        //선택범위 날짜
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewDayBackGround.setBackgroundResource(R.color.color_soft_blue);
                    } else {
                        //선택 해제 날짜
                        viewDayBackGround.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                viewDayBackGround.setVisibility(View.INVISIBLE);
            }

            // Any visible background means the day is selected, so its text turns white and bold
            // and the today marker is hidden to avoid overlap.
            if (viewDayBackGround.getVisibility() == View.VISIBLE) {
                textViewDays.setTextColor(Color.WHITE);
                textViewDays.setTypeface(Typeface.DEFAULT_BOLD);
                todayContainer.setVisibility(View.GONE);
            } else {
                //선택날자가 아니면 굵은 글씨 해제
                textViewDays.setTypeface(Typeface.DEFAULT);
                textViewDays.setVisibility(View.VISIBLE);
            }


            // The tap handler captures this cell's info. Every path that changes the selection
            // calls notifyDataSetChanged so all cells redraw their range backgrounds.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar calendar = itemCellInfo.calendar;
                    // Past days show a toast and still notify the listener, but the selection
                    // stays unchanged.
                    if (itemCellInfo.isPastDate) {
                        //오늘 날짜 이전은 선택이 안되요
                        Toast.makeText(fragment.getActivity(), "지난 날짜는 선택이 불가능 합니다.", Toast.LENGTH_SHORT).show();
                        if (mOnSelectedListener != null) {
                            mOnSelectedListener.onComplete();
                        }
                        return;
                    }
                    // With no full selection, the else branch makes the tapped day a one-day
                    // range.
                    if (firstSelectDate != null && lastSelectDate != null) {
                        // Tapping the only selected day clears both ends. The getters then return
                        // null.
                        if (isSameDay(firstSelectDate, itemCellInfo.calendar) && isSameDay(lastSelectDate, itemCellInfo.calendar)) {
                            //하루만 선택된 날짜를 다시 누르면 리셋
                            firstSelectDate = null;
                            lastSelectDate = null;
                            notifyDataSetChanged();
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onComplete();
                            }
                            return;
                        }
                        // 86400000 is milliseconds per day. With no custom limit this gives 15
                        // days, 1,296,000,000 ms.
                        long defaultDay;
                        if (mSelectMaxDay == -1) {
                            //최대 15일 기간
                            defaultDay = 86400000 * 15;
                        } else {
                            defaultDay = 86400000 * (mSelectMaxDay);
                        }

                        // Tapping the start day collapses the range to that day. The selection
                        // fields then share the cell's Calendar instance.
                        if (isSameDay(firstSelectDate, itemCellInfo.calendar)) {
                            //첫째날을 누르면 그 날 하루만 선택
                            lastSelectDate = calendar;
                            notifyDataSetChanged();
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onComplete();
                            }
                            return;
                        }
                        if (isSameDay(lastSelectDate, itemCellInfo.calendar)) {
                            //마지막 날을 누르면 그 날 하루만 선택
                            firstSelectDate = calendar;
                            notifyDataSetChanged();
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onComplete();
                            }
                            return;
                        }
                        // With a custom limit, tapping any other day replaces the range with that
                        // single day, so the growth branches below only run with the default
                        // 15-day limit.
                        if (mSelectMaxDay != -1) {
                            //최대 선택값이 있을경우 누른 날짜 하루만 선택
                            firstSelectDate = calendar;
                            lastSelectDate = calendar;
                            notifyDataSetChanged();
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onComplete();
                            }
                            return;
                        }
                        // The tapped day is before the start, so the range grows backwards. For
                        // example, with 10 to 12 selected, tapping the 1st gives a gap of 11 days
                        // and is accepted. Tapping the 27th of the month before gives 16 days and
                        // is rejected.
                        if (firstSelectDate.getTimeInMillis() > calendar.getTimeInMillis()) {
                            //선택한 날자가 첫째날보다 작을때(앞쪽 범위 지정)
                            long selectDayGap = lastSelectDate.getTimeInMillis() - calendar.getTimeInMillis();
                            if (selectDayGap >= defaultDay) {
                                if (mSelectMaxDay != -1) {
                                    Toast.makeText(fragment.getActivity(), String.format("기간은 최대 %d일까지 가능합니다.", mSelectMaxDay), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(fragment.getActivity(), "기간은 최대 " + 15 + "일까지 가능합니다.", Toast.LENGTH_SHORT).show();
                                }
                                if (mOnSelectedListener != null) {
                                    mOnSelectedListener.onComplete();
                                }
                                return;
                            }
                            // This branch notifies the listener before refreshing, while the other
                            // branches refresh first.
                            firstSelectDate = calendar;
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onComplete();
                            }
                            notifyDataSetChanged();
                        }
                        // Runs as a separate check, not an else-if. After the backward move above,
                        // the tapped day sits before the new start, so this branch cannot also
                        // fire on the same tap.
                        if (lastSelectDate.getTimeInMillis() < calendar.getTimeInMillis()) {
                            //선택한 날자가 마지막 날자보다 클때(뒤쪽 범위 지정)
                            long selectDayGap = calendar.getTimeInMillis() - firstSelectDate.getTimeInMillis();
                            if (selectDayGap >= defaultDay) {
                                if (mSelectMaxDay != -1) {
                                    Toast.makeText(fragment.getActivity(), String.format("기간은 최대 %d일까지 가능합니다.", mSelectMaxDay), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(fragment.getActivity(), "기간은 최대 " + 15 + "일까지 가능합니다.", Toast.LENGTH_SHORT).show();
                                }
                                if (mOnSelectedListener != null) {
                                    mOnSelectedListener.onComplete();
                                }
                                return;
                            }
                            lastSelectDate = calendar;
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onComplete();
                            }
                            notifyDataSetChanged();
                        }
                    } else {
                        // With no full selection, the tapped day becomes the one-day range.
                        firstSelectDate = itemCellInfo.calendar;
                        lastSelectDate = itemCellInfo.calendar;
                        notifyDataSetChanged();
                        if (mOnSelectedListener != null) {
                            mOnSelectedListener.onComplete();
                        }
                    }
                }
            });
        }
    }

    /*
     * 오늘 및 선택된 날짜 리턴
     * */
    public Long getTodayDateTimeMils() {

        // todayDate keeps the time of construction, so this value is not midnight, unlike the
        // selection values.
        return todayDate == null ? null : todayDate.getTimeInMillis();
    }

    /**
     * Returns the midnight millisecond value of the range start, or null when nothing is selected.
     */
    public Long getStartDateTimeMils() {
        return firstSelectDate == null ? null : firstSelectDate.getTimeInMillis();
    }

    public Long getEndDateTimeMils() {
        return lastSelectDate == null ? null : lastSelectDate.getTimeInMillis();
    }

    /**
     * Caches the day cell's subviews once per holder so that binding avoids repeated findViewById
     * calls.
     */
    class VerticalCalendarItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewDays;
        private View viewDayBackGround;
        private RelativeLayout rootLayout;
        private LinearLayout layoutTodayContainer;
        //휴무 표시
        private LinearLayout layoutDayOffContainer;

        public VerticalCalendarItemViewHolder(View itemView) {
            super(itemView);
            textViewDays = (TextView) itemView.findViewById(R.id.textViewDays);
            viewDayBackGround = itemView.findViewById(R.id.viewDayBackGround);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);
            layoutTodayContainer = (LinearLayout) itemView.findViewById(R.id.layoutTodayContainer);
            layoutDayOffContainer = (LinearLayout) itemView.findViewById(R.id.layoutDayOffContainer);
        }
    }

    /**
     * Values returned from getItemViewType and checked in onCreateViewHolder to choose the layout.
     */
    public static final int TYPE_HEADER = 0;  // 월 표시 헤더
    public static final int TYPE_DAYS = 1;  // 일자·달력 표시

    /**
     * Holds the single TextView that shows the month label for a header cell.
     */
    class VerticalCalendarHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewMonth;

        public VerticalCalendarHeaderViewHolder(View itemView) {
            super(itemView);
            textViewMonth = (TextView) itemView.findViewById(R.id.textViewMonth);
        }
    }

    /**
     * Decides the view type from the precomputed isHeader flag, so header and day positions never
     * swap holder classes.
     */
    @Override
    public int getItemViewType(int position) {
        if (calendarItemCellInfoArrayList.get(position).isHeader) {
            return TYPE_HEADER;
        }
        return TYPE_DAYS;
    }

    /**
     * Counts headers plus day cells. For example, two months of 5 and 6 rows give 2 + 35 + 42 = 79
     * positions.
     */
    @Override
    public int getItemCount() {
        return calendarItemCellInfoArrayList.size();

    }
}
