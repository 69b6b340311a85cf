/*
 * Shows a screen for picking a date range, with seven months starting from the current one in a
 * seven-column grid. initCalendar builds a MonthInfo for each month: the first weekday, the blank
 * cells before the 1st, the day count and the number of rows. It passes these, with any earlier
 * selection, to VerticalCalendarAdapter. The close button calls goBack and nothing else. The other
 * two buttons call goBack and then report a range to OnDateFilterListener: either null/null or
 * today, or the adapter's start and end. initCalendar needs calendarRecyclerView, so onCreateView
 * runs it last.
 */
package com.belvotia.app.sssd.fragments.classs.dateselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnDateFilterListener;

import java.util.ArrayList;
import java.util.Calendar;

public class DateSelectFragment extends BaseFragment {

    /**
     * Values for leftButtonType, which set the left button's label and decide what it reports on
     * click.
     */
    public static final int LEFT_TYPE_DEFAULT = 0;
    public static final int LEFT_TYPE_TODAY = 1;
    private View mThisView;
    private RecyclerView calendarRecyclerView;
    private VerticalCalendarAdapter verticalCalendarAdapter;
    /**
     * Number of months shown, counting the current month as the first.
     */
    private final int MAX_ADD_MONTH = 7;
    private OnDateFilterListener onDateFilterListener;
    /**
     * The earlier selection, possibly null, passed unchanged to the adapter.
     */
    private Long firstSelectDateTimeMils;
    private Long lastSelectDateTimeMils;
    private int mLeftTextType;

    public DateSelectFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are stored straight into fields rather than in a Bundle.
     */
    public static DateSelectFragment newInstance(Long firstSelectDateTimeMils, Long lastSelectDateTimeMils,
     int leftButtonType, OnDateFilterListener onDateFilterListener) {
        DateSelectFragment fragment = new DateSelectFragment();
        fragment.firstSelectDateTimeMils = firstSelectDateTimeMils;
        fragment.lastSelectDateTimeMils = lastSelectDateTimeMils;
        fragment.onDateFilterListener = onDateFilterListener;
        fragment.mLeftTextType = leftButtonType;
        return fragment;
    }

    private void initCalendar() {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar endMonthCalendar = Calendar.getInstance();
        endMonthCalendar.add(Calendar.MONTH, MAX_ADD_MONTH);

        // build month info for each displayed month
        ArrayList<MonthInfo> monthInfoArrayList = new ArrayList<>();
        // currentMonth runs from 0 to 6, which is the offset in months from today.
        for (int currentMonth = 0; currentMonth < MAX_ADD_MONTH; currentMonth++) {
            // firstdayofmonth
            MonthInfo currentMonthInfo = new MonthInfo();
            Calendar currentMonthCalendar = Calendar.getInstance();
            currentMonthCalendar.add(Calendar.MONTH, currentMonth);
            // Moves to the 1st at 00:00:00. MILLISECOND is not reset, so it keeps the value from
            // getInstance.
            resetCalendar(currentMonthCalendar);

            // end of month
            Calendar endOfMonthCalendar = Calendar.getInstance();
            endOfMonthCalendar.setTimeInMillis(currentMonthCalendar.getTimeInMillis());
            // The first of the next month minus one day gives the last day: March 1, then April 1,
            // then March 31, so DAY_OF_MONTH reads 31.
            endOfMonthCalendar.add(Calendar.MONTH, 1);
            endOfMonthCalendar.add(Calendar.DAY_OF_MONTH, -1);

            // 이전달 마지막 날
            Calendar backMonthCalendar = Calendar.getInstance();
            backMonthCalendar.setTimeInMillis(currentMonthCalendar.getTimeInMillis());
            // The day before the 1st, which is the last day of the previous month.
            backMonthCalendar.add(Calendar.DAY_OF_MONTH, -1);


            currentMonthInfo.calendar = currentMonthCalendar;
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7).
            currentMonthInfo.firstDayOfWeek = currentMonthCalendar.get(Calendar.DAY_OF_WEEK);
            currentMonthInfo.numberOfInDates = getBeforeInDateInfo(currentMonthInfo.firstDayOfWeek);
            // Always 6 minus numberOfInDates. For a month starting on Wednesday, both values are
            // 3.
            currentMonthInfo.numberOfOutDates = getOutDateInfo(currentMonthInfo.firstDayOfWeek);
            currentMonthInfo.numberOfDays = endOfMonthCalendar.get(Calendar.DAY_OF_MONTH);

            int numberOfRows = 5;
            // The first row holds 7 minus numberOfInDates days, and four more full rows hold 28. A
            // month starting on Friday has 5 in-dates, giving 2 + 28 = 30; 31 days is more than
            // that, so it gets 6 rows. A 30-day month starting on Sunday gives 35, so it keeps 5
            // rows.
            int currentMonthRoomEnd = 7 - currentMonthInfo.numberOfInDates + 28;
            if (currentMonthRoomEnd < endOfMonthCalendar.get(Calendar.DAY_OF_MONTH)){
                numberOfRows = 6;
            }

            // Calendar.MONTH is zero-based, so 1 is February. A 28-day February that starts on
            // Sunday fills exactly four rows.
            if (currentMonthCalendar.get(Calendar.MONTH) == 1
                    && currentMonthInfo.numberOfInDates == 0
                    && endOfMonthCalendar.get(Calendar.DAY_OF_MONTH) == 28){
                numberOfRows = 4;
            }
            currentMonthInfo.numberOfRows = numberOfRows;
            monthInfoArrayList.add(currentMonthInfo);
        }

        // init calendar
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 7);
        calendarRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets this fragment, the earlier selection and the month list built above.
        verticalCalendarAdapter = new VerticalCalendarAdapter(this, firstSelectDateTimeMils, lastSelectDateTimeMils, monthInfoArrayList);
        calendarRecyclerView.setAdapter(verticalCalendarAdapter);


        // set gridlayoutmanger for 1 or 7
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (verticalCalendarAdapter.getItemViewType(position) == VerticalCalendarAdapter.TYPE_HEADER){
                    return 7;
                } else {
                    return 1;
                }
            }
        });
    }


    /**
     * Used only on the calendars built in initCalendar's loop.
     */
    private void resetCalendar(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_date_select, container, false);
        calendarRecyclerView = mThisView.findViewById(R.id.calendarRecyclerView);

        // Closes the screen without calling the listener.
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });



        // Any value other than the two constants gets the same label as LEFT_TYPE_DEFAULT.
        if (mLeftTextType == LEFT_TYPE_DEFAULT){
            ((Button) mThisView.findViewById(R.id.btnNoFilterDate)).setText("설정안함");
        } else if (mLeftTextType == LEFT_TYPE_TODAY){
            ((Button) mThisView.findViewById(R.id.btnNoFilterDate)).setText("오늘수업보기");
        } else {
            ((Button) mThisView.findViewById(R.id.btnNoFilterDate)).setText("설정안함");
        }
        
        
        mThisView.findViewById(R.id.btnNoFilterDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both buttons, goBack runs before the listener; the adapter's values are read
                // afterwards through the field.
                goBack();
                if (onDateFilterListener != null) {
                    // LEFT_TYPE_DEFAULT reports null for both ends. Any other value reports
                    // today's millis as both start and end.
                    if (mLeftTextType == LEFT_TYPE_DEFAULT){
                        onDateFilterListener.onDateFilter(null, null);
                    } else {
                        onDateFilterListener.onDateFilter(
                                verticalCalendarAdapter.getTodayDateTimeMils(),
                                verticalCalendarAdapter.getTodayDateTimeMils()
                        );
                    }
                }
            }
        });

        mThisView.findViewById(R.id.btnFilterDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                if (onDateFilterListener != null) {
                    // Reports whatever range the adapter currently holds as its start and end.
                    onDateFilterListener.onDateFilter(
                            verticalCalendarAdapter.getStartDateTimeMils(),
                            verticalCalendarAdapter.getEndDateTimeMils());
                }
            }
        });

        // init calendar
        initCalendar();
        return mThisView;
    }


    /**
     * Blank cells before the 1st in a week that starts on Sunday: 0 for Sunday up to 6 for
     * Saturday. Any other input gives 0.
     */
    private int getBeforeInDateInfo(int firstDayOfWeek) {
        switch (firstDayOfWeek) {
            case Calendar.MONDAY:{
                return 1;
            }
            case Calendar.TUESDAY:{
                return 2;
            }
            case Calendar.WEDNESDAY:{
                return 3;
            }
            case Calendar.THURSDAY:{
                return 4;
            }
            case Calendar.FRIDAY:{
                return 5;
            }
            case Calendar.SATURDAY:{
                return 6;
            }
            case Calendar.SUNDAY:
                return 0;
        }

        return 0;
    }

    /**
     * The mirror of getBeforeInDateInfo: 6 for Sunday down to 0 for Saturday. Any other input also
     * gives 0.
     */
    private int getOutDateInfo(int firstDayOfWeek) {
        switch (firstDayOfWeek) {
            case Calendar.SUNDAY:{
                return 6;
            }
            case Calendar.MONDAY:{
                return 5;
            }
            case Calendar.TUESDAY:{
                return 4;
            }
            case Calendar.WEDNESDAY:{
                return 3;
            }
            case Calendar.THURSDAY:{
                return 2;
            }
            case Calendar.FRIDAY:{
                return 1;
            }
            case Calendar.SATURDAY:
            default:
                return 0;
        }
    }
}
