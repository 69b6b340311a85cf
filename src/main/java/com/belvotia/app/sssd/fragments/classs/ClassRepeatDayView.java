/*
 * Provides a view where the user picks a start date, an end date, weekdays and time slots on a
 * timeline, then expands them into dated class schedule entries that are kept in mScheduleList and
 * listed in a RecyclerView. setAuthorScheduleEditInfoRes must run before any date picking or
 * adding, because it supplies the date limits and default headcounts and creates the timeline
 * view. Adding walks each day from start to end, keeps the days whose weekday is selected, and
 * asks the timeline for entries on each of them. If any new entry overlaps an existing one, the
 * whole batch is dropped. After a successful add, the list is re-sorted and shown, and the weekday
 * and timeline selections are cleared.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.temp.PeopleNumberDialogFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.onTimeLineClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.views.ClassScheduleEditView;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ClassRepeatDayView extends FrameLayout implements View.OnClickListener {
    /**
     * These request codes tell showDatePicker which TextView and which millis field receive the
     * picked date.
     */
    private static final int DATE_PICKER_START_DAY = 101;
    private static final int DATE_PICKER_END_DAY = 102;
    /**
     * These values are reported to mOnItemClickListener when the AM or PM tab is clicked. They
     * share numbers with the date picker codes but are never compared with them.
     */
    public static final int TAB_AM = 101;
    public static final int TAB_PM = 102;
    private Context mContext;
    private Fragment mFragment;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private View mThisView;
    /**
     * A value of -1 means the date has not been chosen yet. requestScheduleAdd refuses to run in
     * that case, and showDatePicker falls back to the limits from the response.
     */
    private long mStartTimeInMillis = -1;
    private long mEndTimeInMillis = -1;
    /**
     * This list is sorted by modifyDate each time setScheduleRecyclerView runs. The adapter and
     * the timeline delete callback both work on this same instance.
     */
    public ArrayList<ModifyClassScheduleInfo> mScheduleList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private ScheduleSelectRepeatAdapter mScheduleSelectRepeatAdapter;
    private RecyclerView mScheduleRecyclerView;
    /**
     * The lesson length in minutes. requestScheduleAdd converts it to millis as the overlap
     * window, and the timeline receives it in createScheduleView.
     */
    public long mLessionTime;
    /**
     * Weekday numbers parsed from the day buttons' tags. They are matched against DAY_OF_WEEK
     * minus 1, so 0 is Sunday and 6 is Saturday.
     */
    private ArrayList<Integer> mWeekDayList = new ArrayList<>();
    private FrameLayout mFrameLayout;
    private ClassScheduleEditView mClassScheduleEditView;
    private Response.AuthorScheduleEditInfoRes mAuthorScheduleEditInfoRes;
    private int mClassIdx;
    /**
     * These are copied from the response and passed as the default headcounts for each new entry
     * the timeline builds.
     */
    private int mMinNumber;
    private int mMaxNumber;

    public ClassRepeatDayView(@NonNull Fragment fragment, long time) {
        super(fragment.getActivity());
        mFragment = fragment;
        mContext = mFragment.getActivity();
        // initView runs before mLessionTime is assigned. The timeline reads the value only later,
        // in createScheduleView.
        initView();
        mLessionTime = time;
    }

    private void initView() {
        // The layout is inflated without attaching and is added as this frame's only child at the
        // end of initView, after all lookups and listeners are set.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_class_repeat_day_layout, this, false);
        mTvStartDate = mThisView.findViewById(R.id.textViewStartDate);
        mTvEndDate = mThisView.findViewById(R.id.textViewEndDate);
        mFrameLayout = mThisView.findViewById(R.id.frame_container);
        initDayOfTheWeekLayout();
        setListener();
        initSchedule();
        addView(mThisView);
    }

    private void createScheduleView() {
        // The existing timeline is removed before it is added again, so repeated calls to
        // setAuthorScheduleEditInfoRes reuse one instance instead of stacking copies.
        if (mFrameLayout.getChildCount() != 0 && mClassScheduleEditView != null) {
            mFrameLayout.removeView(mClassScheduleEditView);
        }
        if (mClassScheduleEditView == null) {
            mClassScheduleEditView = new ClassScheduleEditView(getContext());
        }

        mClassScheduleEditView.setLessionTime(mLessionTime);
        mClassScheduleEditView.setOnTimeLineClickListener(new onTimeLineClickListener() {
            @Override
            public void onAdd(Object object) {
            }

            @Override
            public void onDelete(Object object) {
                // timeline slots are 10 minutes each, starting at 06:00
                int time = (Integer) object;
                // Each slot index is a 10-minute step from 06:00. For example, index 21 gives
                // 21*10+360 = 570 minutes, which is 09:30.
                int currentHour = (time * 10 + (6 * 60)) / 60;
                int currentMin = (time * 10 + (6 * 60)) % 60;

                // For each selected weekday, a Calendar in the current week is set to that weekday
                // and slot time. The comparison is in whole seconds, and at most one matching
                // entry is removed per weekday because of the break.
                for (int i = 0; i < mWeekDayList.size(); i++) {
                    Calendar calendar = Calendar.getInstance();
                    // Adding 1 turns the 0-based tag back into the Calendar constant, where SUNDAY
                    // is 1.
                    calendar.set(Calendar.DAY_OF_WEEK, mWeekDayList.get(i) + 1);
                    calendar.set(Calendar.HOUR_OF_DAY, currentHour);
                    calendar.set(Calendar.MINUTE, currentMin);
                    calendar.set(Calendar.SECOND, 0);
                    long compareString = calendar.getTimeInMillis() / 1000;

                    for (int j = 0; j < mScheduleList.size(); j++) {
                        ModifyClassScheduleInfo info = mScheduleList.get(j);
                        if ((info.modifyDate / 1000) == compareString) {
                            mScheduleList.remove(j);
                            break;
                        }
                    }
                }


            }
        });

        mFrameLayout.addView(mClassScheduleEditView);
    }

    /**
     * Call this before the date pickers or the add button are used, since getMinValueTime and
     * getMaxValueTime read the stored response.
     */
    public void setAuthorScheduleEditInfoRes(Response.AuthorScheduleEditInfoRes res) {
        mAuthorScheduleEditInfoRes = res;
        mClassIdx = mAuthorScheduleEditInfoRes.authorClassInfo.classIdx;
        mMinNumber = mAuthorScheduleEditInfoRes.minNumber;
        mMaxNumber = mAuthorScheduleEditInfoRes.maxNumber;
        createScheduleView();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void setListener() {
        mTvStartDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
        // The AM tab starts out selected.
        mThisView.findViewById(R.id.textViewLeftAm).setSelected(true);
        mThisView.findViewById(R.id.textViewLeftAm).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewRightPm).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.btnScheduleAdd).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutTimeLineAllDelete).setOnClickListener(this::onClick);

    }

    private void initSchedule() {
        mScheduleRecyclerView = mThisView.findViewById(R.id.classAllScheduleRecyclerView);
        // Scrolling is turned off in both directions, so the list does not scroll by itself.
        mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        });
    }

    private void sortScheduleList() {
        // The sort is ascending by modifyDate. Explicit comparisons are used instead of
        // subtracting two longs and casting the result to int.
        Collections.sort(mScheduleList, new Comparator<ModifyClassScheduleInfo>() {
            @Override
            public int compare(ModifyClassScheduleInfo v1, ModifyClassScheduleInfo v2) {
                if (v1.modifyDate < v2.modifyDate) {
                    return -1;
                } else if (v1.modifyDate > v2.modifyDate) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void setScheduleRecyclerView() {
        sortScheduleList();
        // The header is shown only when at least one entry exists.
        if (mScheduleList != null && mScheduleList.size() != 0) {
            mThisView.findViewById(R.id.layoutScheduleHeaderContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutScheduleHeaderContainer).setVisibility(View.GONE);
        }

        // A new adapter is built on each call over the same list instance, so the click callbacks
        // below change mScheduleList directly.
        mScheduleSelectRepeatAdapter = new ScheduleSelectRepeatAdapter(mContext, mScheduleList, mLessionTime);
        mScheduleSelectRepeatAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // The adapter passes the row position, which indexes directly into mScheduleList.
                int position = (int) object;
                mScheduleList.remove(position);
                mScheduleSelectRepeatAdapter.notifyDataSetChanged();
            }
        });

        mScheduleSelectRepeatAdapter.setOnMinMaxClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object object1, Object object2) {
                // The first argument is the row position, read through its string form. The second
                // argument is the entry shown in that row.
                int position = Integer.parseInt(object1.toString());
                ModifyClassScheduleInfo info = (ModifyClassScheduleInfo) object2;


                FragmentManager FM = mFragment.getActivity().getSupportFragmentManager();
                PeopleNumberDialogFragment peopleNumberDialogFragment = PeopleNumberDialogFragment.newInstance();
                peopleNumberDialogFragment.setOnCompleteListener((Min, Max) -> {
                    // The two values are swapped so that min ≤ max. For example, a pick of 8 and 3
                    // is stored as min 3 and max 8.
                    if (Min > Max) {
                        int temp = Max;
                        Max = Min;
                        Min = temp;
                    }
                    info.minNumber = Min;
                    info.maxNumber = Max;
                    mScheduleList.set(position, info);
                    mScheduleSelectRepeatAdapter.updateData(mScheduleList);
                });

                peopleNumberDialogFragment.show(FM, "people_number");
            }
        });

        mScheduleRecyclerView.setAdapter(mScheduleSelectRepeatAdapter);
    }

    private void initDayOfTheWeekLayout() {
        LinearLayout layoutDayOfTheWeek = mThisView.findViewById(R.id.layoutDayOfTheWeek);
        // Every child of this layout is cast to TextView and needs a numeric tag.
        for (int i = 0; i < layoutDayOfTheWeek.getChildCount(); i++) {
            TextView textViewDay = (TextView) layoutDayOfTheWeek.getChildAt(i);
            textViewDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Each click toggles the button's selection, and the list follows that new
                        // state.
                        view.setSelected(!view.isSelected());
                        if (view.isSelected()) {
                            mWeekDayList.add(Integer.parseInt(view.getTag().toString()));
                        } else {
                            // Integer.valueOf makes this call remove(Object) instead of
                            // remove(int). Tag 3 removes the value 3, not the element at index 3.
                            mWeekDayList.remove(Integer.valueOf(Integer.parseInt(view.getTag().toString())));
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private void showDatePicker(int datePickerType) {
        // The calendar starts at the current time and only year, month and day are overwritten.
        // The stored millis therefore keep the clock time of the moment the date was picked.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, (datePicker, y, m, d) -> {
            calendar.set(Calendar.YEAR, y);
            calendar.set(Calendar.MONTH, m);
            calendar.set(Calendar.DAY_OF_MONTH, d);

            String strDate = DateUtils.formatString("yyyy-MM-dd (E)", calendar.getTime());
            TextView targetTextView = null;

            // The picker type chooses which label and which field are set. Any other type returns
            // without changing anything.
            switch (datePickerType) {
                case DATE_PICKER_START_DAY:
                    targetTextView = mTvStartDate;
                    mStartTimeInMillis = calendar.getTimeInMillis();
                    break;
                case DATE_PICKER_END_DAY:
                    targetTextView = mTvEndDate;
                    mEndTimeInMillis = calendar.getTimeInMillis();
                    break;
                default:
                    return;
            }

            targetTextView.setText(strDate);
            targetTextView.setTextColor(getResources().getColor(R.color.titleText));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The start picker is bounded by scheduleStartTime and by the chosen end date or the
        // overall limit. The end picker does the mirror image of this, so start never comes after
        // end.
        if (datePickerType == DATE_PICKER_START_DAY) {
            datePickerDialog.getDatePicker().setMinDate(getMinValueTime());
            if (mEndTimeInMillis == -1) {
                datePickerDialog.getDatePicker().setMaxDate(getMaxValueTime());
            } else {
                datePickerDialog.getDatePicker().setMaxDate(mEndTimeInMillis);
            }
        } else if (datePickerType == DATE_PICKER_END_DAY) {
            datePickerDialog.getDatePicker().setMaxDate(getMaxValueTime());
            if (mStartTimeInMillis == -1) {
                datePickerDialog.getDatePicker().setMinDate(getMinValueTime());
            } else {
                datePickerDialog.getDatePicker().setMinDate(mStartTimeInMillis);
            }
        }

        // The dialog is shown without a title bar.
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setTitle(null);

        datePickerDialog.show();
    }

    private long getMinValueTime() {
        return mAuthorScheduleEditInfoRes.scheduleStartTime;
    }

    private long getMaxValueTime() {
        // The upper limit is scheduleStartTime plus maxAddMonth months, worked out by
        // DateUtils.addMonth. For example, a value of 3 allows dates up to three months after the
        // start.
        long minTimeInMillis = mAuthorScheduleEditInfoRes.scheduleStartTime;
        int maxAddMonth = mAuthorScheduleEditInfoRes.maxAddMonth;
        return DateUtils.addMonth(minTimeInMillis, maxAddMonth);
    }


    private void updateAmPmView(View selectedView) {
        // The AM and PM tabs act like a radio pair: every sibling in the parent is cleared, then
        // the clicked tab is selected.
        LinearLayout layout = (LinearLayout) selectedView.getParent();
        layout.invalidate();
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            view.setSelected(false);
        }
        selectedView.setSelected(true);
    }


    private void requestScheduleAdd() {
        // The checks run in order: start date, end date, weekdays, then timeline. Each failure
        // shows a toast and returns before anything is changed.
        if (mStartTimeInMillis == -1) {
            Toast.makeText(getContext(), "시작일을 선택해주세요.", Toast.LENGTH_LONG).show();
            return;
        }
        if (mEndTimeInMillis == -1) {
            Toast.makeText(getContext(), "종료일을 선택해주세요.", Toast.LENGTH_LONG).show();
            return;
        }
        if (mWeekDayList.size() == 0) {
            Toast.makeText(getContext(), "요일을 선택해 주세요.", Toast.LENGTH_LONG).show();
            return;
        }
        if (!mClassScheduleEditView.getSelectedTimeLine()) {
            Toast.makeText(getContext(), "시간을 설정해 주세요.", Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<Long> selectWeekDateList = new ArrayList<>();
        //개강일부터 종강일까지
        long startDate = mStartTimeInMillis;
        long endDate = mEndTimeInMillis;
        // The loop steps one day at a time while the date is before the end. Both dates carry the
        // clock time at which they were picked, so the end day is visited only if its time is
        // later than the start's. For example, a start picked at 14:00 and an end picked at 13:00
        // skip the last day.
        while (startDate < endDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            // DAY_OF_WEEK minus 1 gives 0 for Sunday through 6 for Saturday, which matches the
            // weekday tags.
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            //요일
            for (int w = 0; w < mWeekDayList.size(); w++) {
                if (day == mWeekDayList.get(w)) {
                    selectWeekDateList.add(calendar.getTimeInMillis());
                }

            }
            startDate += 1000 * 60 * 60 * 24;
        }
        // A toast is shown when none of the days in the range falls on a selected weekday.
        if (selectWeekDateList.size() == 0) {
            Toast.makeText(getContext(), "클래스 기간 내에 클래스 요일이 포함 되어있지 않습니다.", Toast.LENGTH_LONG).show();
            return;
        }
        // Minutes are converted to millis. For example, 50 minutes becomes 3,000,000.
        long lessionTime = mLessionTime * 1000 * 60;
        // This is the index where this call's new entries begin, so a conflict can roll back only
        // those entries.
        int addedFrom = mScheduleList.size();
        for (int i = 0; i < selectWeekDateList.size(); i++) {

            // The timeline turns each matching date into one entry per selected slot, using the
            // default headcounts.
            ModifyClassScheduleInfo[] scheduleInfos = mClassScheduleEditView.getModifyClassScheduleInfo(selectWeekDateList.get(i), mMinNumber, mMaxNumber);
            for (int k = 0; k < scheduleInfos.length; k++) {
                long diff = scheduleInfos[k].modifyDate;
                for (int j = 0; j < mScheduleList.size(); j++) {
                    ModifyClassScheduleInfo info = mScheduleList.get(j);
                    // The overlap window is open and spans one lesson length on each side. With an
                    // existing 10:00 slot and a 50-minute lesson, starts strictly between 09:10
                    // and 10:50 are rejected, while 10:50 itself passes. Slots added earlier in
                    // this call are already in mScheduleList, so they are checked too, and they
                    // are removed again when a later one conflicts.
                    if ((info.modifyDate) - lessionTime < diff && diff < (info.modifyDate + lessionTime)) {
                        mScheduleList.subList(addedFrom, mScheduleList.size()).clear();
                        showDuplicationPopup(scheduleInfos[k], info.modifyDate);
                        return;
                    }
                }
                mScheduleList.add(scheduleInfos[k]);
            }
        }
        setScheduleRecyclerView();
        initViewAndData();
    }

    private void initViewAndData() {
        setScheduleRecyclerView();
        // The timeline, the weekday list and the weekday buttons are reset. The chosen start and
        // end dates are kept, so another batch can reuse the same range.
        mClassScheduleEditView.removeAllTimeLine();
        mWeekDayList.clear();
        LinearLayout layoutDayOfTheWeek = mThisView.findViewById(R.id.layoutDayOfTheWeek);
        int weekChildCount = layoutDayOfTheWeek.getChildCount();
        for (int i = 0; i < weekChildCount; i++) {
            View view = layoutDayOfTheWeek.getChildAt(i);
            view.setSelected(false);
        }
    }

    private void showDuplicationPopup(ModifyClassScheduleInfo info, long duplLong) {
        // Both times are formatted for the message: the existing entry first, then the one being
        // added, followed by the lesson length.
        String str1 = DateUtils.formatString("yyyy-MM-dd (E) HH:mm", info.modifyDate);
        String str2 = DateUtils.formatString("yyyy-MM-dd (E) HH:mm", duplLong);

        String content = "중복되거나 강의 시간에 겹치는 스케쥴이 존재합니다.\n\n" +
                "-중복되는 기스케쥴 : " + str2 + "\n" +
                "-추가하려는 스케쥴 : " + str1 + "\n" +
                "-수업소요시간(" + mLessionTime + "분)";
        Const.showOneButtonPopup(mFragment.getActivity(), "요일반복 스케쥴 중복", content);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. Only the ids registered in setListener reach this
        // method.
        switch (v.getId()) {
            case R.id.textViewStartDate:
                showDatePicker(DATE_PICKER_START_DAY);

                break;

            case R.id.textViewEndDate:
                showDatePicker(DATE_PICKER_END_DAY);
                break;
            case R.id.btnScheduleAdd:
                requestScheduleAdd();
                break;
            case R.id.textViewRightPm:
                updateAmPmView(v);
                // Switching tabs scrolls the timeline to the matching half of the day and reports
                // TAB_AM or TAB_PM to any registered listener.
                mClassScheduleEditView.setScroll(mContext.getResources().getString(R.string.tab_schedule_pm));
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(TAB_PM);
                }
                break;
            case R.id.textViewLeftAm:
                updateAmPmView(v);
                mClassScheduleEditView.setScroll(mContext.getResources().getString(R.string.tab_schedule_am));
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(TAB_AM);
                }
                break;

            case R.id.layoutTimeLineAllDelete:
                // Deleting all entries empties the list, then refreshes the view and resets the
                // selections the same way a successful add does.
                if (mScheduleList != null) {
                    mScheduleList.clear();
                }
                setScheduleRecyclerView();
                initViewAndData();
                break;
        }
    }
}
