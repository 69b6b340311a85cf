/*
 * Builds a schedule editor for the class set by setClassIdx. It has three parts: a horizontal
 * strip of day cells running from the current moment to noon three months ahead, a frame that
 * shows one ClassScheduleEditView for the chosen day, and a list of the collected
 * ModifyClassScheduleInfo slots. Picking a day calls drawSchedule, which caches one edit view per
 * day index in mHashMap and swaps it into the frame, and each edit view reports slot changes
 * through mOnTimeLineClickListener. requestScheduleAdd gathers the selected slots of every cached
 * day into mScheduleHashMap, keyed by modifyDate, and copies them into mScheduleList, which
 * setScheduleAddRecyclerView sorts and shows. IsPossibleScheduleAdd then sends that list to the
 * server and reports the answer on the main thread.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.dialog.temp.PeopleNumberDialogFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.interfaces.onTimeLineClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.views.ClassScheduleEditView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnClickListener so the AM and PM tabs, the clear-all row and the schedule-list row
 * share one onClick switch.
 */
public class ClassIndividualView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private Fragment mFragment;
    private RecyclerView mSelectDateRecyclerView;
    private View mThisView;
    /**
     * Caches day edit views, keyed by the day's index in mDateList written as a decimal string.
     * Entries are only ever added, in drawSchedule, so the lines drawn on a day survive switching
     * to another day.
     */
    private HashMap<String, ClassScheduleEditView> mHashMap = new HashMap<>();
    /**
     * Holds one timestamp per day, starting at the moment initCalander ran and stepping by exactly
     * 86,400,000 ms, so every entry keeps that time of day rather than midnight.
     */
    private List<Long> mDateList = new ArrayList<>();
    private TextView mTvMonth;
    private FrameLayout mFrameLayout;
    /**
     * Index in mDateList of the day shown in the frame; it is -1 only until initView calls
     * drawSchedule(0).
     */
    private int selectedIndex = -1;
    /**
     * Collected slots keyed by modifyDate, so two slots at the same instant collapse into one.
     */
    private HashMap<Long, ModifyClassScheduleInfo> mScheduleHashMap = new HashMap<>();
    /**
     * Slots shown in the lower list and sent by IsPossibleScheduleAdd; setScheduleAddRecyclerView
     * sorts them by modifyDate in ascending order.
     */
    public ArrayList<ModifyClassScheduleInfo> mScheduleList = new ArrayList<>();
    private RecyclerView mScheduleRecyclerView;
    private ScheduleSelectRepeatAdapter mScheduleSelectRepeatAdapter;
    /**
     * Passed to every day edit view and to the list adapter; it stays 0 when the Context
     * constructor is used.
     */
    public long mLessionTime;
    private SelectDateRecyclerViewAdapter mSelectDateRecyclerViewAdapter;
    /**
     * Month numbers 1 to 12 in the order they occur in mDateList. locationArray holds, at the same
     * index, the position of that month's first day in mDateList.
     */
    private ArrayList<Integer> monthArray = new ArrayList<>();
    private ArrayList<Integer> locationArray = new ArrayList<>();
    /**
     * Index into monthArray and locationArray for the month shown in the title.
     */
    private int mMonthIndex = 0;

    /**
     * Values passed to mOnItemClickListener when the AM or PM tab is tapped.
     */
    public static final int TAB_AM = 101;
    public static final int TAB_PM = 102;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Default head counts given to each slot built in requestScheduleAdd; the people-number dialog
     * can change them per slot afterwards.
     */
    private int mMaxNumber;
    private int mMinNumber;
    private long mScheduleIdx;
    private int mClassIdx;


    /**
     * Keeps the host Fragment because its activity is needed by the min/max dialog and by
     * IsPossibleScheduleAdd.
     */
    public ClassIndividualView(Fragment fragment, long lessionTime) {
        super(fragment.getActivity());
        mContext = fragment.getActivity();
        mFragment = fragment;
        mLessionTime = lessionTime;

        initView();
    }

    /**
     * Leaves mFragment null and mLessionTime 0, so the paths that use the host Fragment need the
     * other constructor.
     */
    public ClassIndividualView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * The call order matters. initCalander fills mDateList and monthArray before drawSchedule(0)
     * and setMonthTitle read them. mOnTimeLineClickListener is already assigned here because field
     * initializers run before the constructor body calls initView.
     */
    private void initView() {
        // Inflated without attaching; the view is added last, after every lookup and listener is
        // in place.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_class_individual_schedule_layout, this, false);
        mSelectDateRecyclerView = mThisView.findViewById(R.id.selectDateRecyclerView);
        mTvMonth = mThisView.findViewById(R.id.textViewMonth);
        mFrameLayout = mThisView.findViewById(R.id.framelayout_container);

        setListener();
        initCalander();
        initSchedule();

        drawSchedule(0);
        setMonthTitle();

        addView(mThisView);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void setMonthTitle() {
        // Shows monthArray at mMonthIndex followed by the Korean month suffix.
        mTvMonth.setText(String.valueOf(monthArray.get(mMonthIndex)) + "월");
    }

    /**
     * Turns off this list's own scrolling in both directions, so it does not scroll by itself.
     */
    private void initSchedule() {
        mScheduleRecyclerView = (RecyclerView) mThisView.findViewById(R.id.classAllScheduleRecyclerView);

        mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * Rebuilds the lower list from mScheduleList: sorts it, shows or hides the header, and
     * attaches a new adapter whose delete and min/max callbacks edit mScheduleList.
     */
    private void setScheduleAddRecyclerView() {
        Collections.sort(mScheduleList, new Comparator<ModifyClassScheduleInfo>() {
            @Override
            public int compare(ModifyClassScheduleInfo one, ModifyClassScheduleInfo two) {
                // Compares the longs directly rather than subtracting them, because the difference
                // cast to int could overflow; equal instants keep ret at 0.
                int ret = 0;

                if (one.modifyDate < two.modifyDate)
                    ret = -1;
                else if (one.modifyDate > two.modifyDate)
                    ret = 1;

                return ret;
            }

        });

        if (mScheduleList == null || mScheduleList.size() == 0)
            mThisView.findViewById(R.id.layoutAddScheduleHeaderContainer).setVisibility(View.GONE);
        else
            mThisView.findViewById(R.id.layoutAddScheduleHeaderContainer).setVisibility(View.VISIBLE);

        mScheduleSelectRepeatAdapter = new ScheduleSelectRepeatAdapter(mContext, mScheduleList, mLessionTime);
        mScheduleSelectRepeatAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object object) {
                // The adapter passes the row position as an Integer.
                int pos = (int) object;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mScheduleList.get(pos).modifyDate);
                // Converts the slot's clock time into a 10-minute slot index counted from 06:00,
                // the inverse of onDelete: 08:30 is 510 minutes, minus 360 gives 150, divided by
                // 10 gives slot 15.
                int addMinute = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
                addMinute -= 6 * 60;
                int index = addMinute / 10;
                // Looks for the day in mDateList with the same year and day of year as the slot,
                // falling back to the shown day. The match is by calendar day because mDateList
                // entries carry a time of day and are never equal to a slot time.
                int dateIndex = selectedIndex;
                for (int d = 0; d < mDateList.size(); d++) {
                    Calendar dateCalendar = Calendar.getInstance();
                    dateCalendar.setTimeInMillis(mDateList.get(d));
                    if (dateCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                            && dateCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                        dateIndex = d;
                        break;
                    }
                }
                ClassScheduleEditView view = mHashMap.get(String.valueOf(dateIndex));
                // Clears the matching line on that day's editor so the editor stays in step with
                // the list.
                view.removeTimeLine(index);

                // Removes the slot from the map and the list by the same modifyDate so the two
                // collections agree.
                mScheduleHashMap.remove(mScheduleList.get(pos).modifyDate);
                mScheduleList.remove(pos);

                if (mScheduleList == null || mScheduleList.size() == 0)
                    mThisView.findViewById(R.id.layoutAddScheduleHeaderContainer).setVisibility(View.GONE);
                else
                    mThisView.findViewById(R.id.layoutAddScheduleHeaderContainer).setVisibility(View.VISIBLE);

                mScheduleSelectRepeatAdapter.notifyDataSetChanged();
            }
        });

        mScheduleSelectRepeatAdapter.setOnMinMaxClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object keyParam, Object valueParam) {

                // keyParam is the row position as text; valueParam is that row's
                // ModifyClassScheduleInfo, which is edited in place below.
                final int pos = Integer.parseInt(keyParam.toString());
                final ModifyClassScheduleInfo item = (ModifyClassScheduleInfo) valueParam;

                // Uses the host Fragment's activity, so this path needs the Fragment constructor.
                final FragmentManager fragmentManager = mFragment.getActivity().getSupportFragmentManager();
                PeopleNumberDialogFragment fragment = PeopleNumberDialogFragment.newInstance(item.minNumber, item.maxNumber);
                fragment.setOnCompleteListener((min, max) -> {
                    // min, max reverse
                    if (min > max) {
                        // Swaps the values when the dialog returns them reversed, so minNumber
                        // never exceeds maxNumber: a min of 8 and a max of 3 are stored as 3 and
                        // 8.
                        int tmp = min;
                        min = max;
                        max = tmp;
                    }

                    item.minNumber = min;
                    item.maxNumber = max;

                    // Writes the edited item back at its position and passes the list to the
                    // adapter.
                    mScheduleList.set(pos, item);

                    mScheduleSelectRepeatAdapter.updateData(mScheduleList);

                    if (mScheduleList == null || mScheduleList.size() == 0)
                        mThisView.findViewById(R.id.layoutAddScheduleHeaderContainer).setVisibility(View.GONE);
                    else
                        mThisView.findViewById(R.id.layoutAddScheduleHeaderContainer).setVisibility(View.VISIBLE);
                });

                fragment.show(fragmentManager, "people_number");
            }
        });

        mScheduleRecyclerView.setAdapter(mScheduleSelectRepeatAdapter);
    }

    private void  setListener() {
        // Steps back one month, clamped at 0. The title is not set here; it follows from the
        // scroll listener in initCalander.
        mThisView.findViewById(R.id.imageViewMonthLeft).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMonthIndex--;
                mMonthIndex = mMonthIndex < 0 ? 0 : mMonthIndex;

                if(mMonthIndex == 0){
                    mSelectDateRecyclerView.scrollToPosition(locationArray.get(mMonthIndex));
                }else {
                    // Counts the 50 dp day cells that fit across the screen after a 5 dp margin. A
                    // 1080 px screen at 3 px per dp gives (1080 - 15) / 150 = 7, so the target is
                    // the month's first day plus 6.
                    int visibilePrePosition = (DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.pxFromDp(getContext(), 5)) / DisplayHelper.pxFromDp(getContext(), 50);
                    mSelectDateRecyclerView.scrollToPosition(locationArray.get(mMonthIndex) + visibilePrePosition - 1);
                }

            }
        });

        mThisView.findViewById(R.id.imageViewMonthRight).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one month, clamped at the last entry of locationArray, and sets
                // the title directly.
                mMonthIndex += 1;
                mMonthIndex = mMonthIndex > locationArray.size() - 1 ? locationArray.size() - 1 : mMonthIndex;

                setMonthTitle();

                int visibilePrePosition = (DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.pxFromDp(getContext(), 5)) / DisplayHelper.pxFromDp(getContext(), 50);
                // Uses the same offset as the left button. A forward scroll brings the target cell
                // to the trailing edge, which leaves the month's first day near the leading edge.
                mSelectDateRecyclerView.scrollToPosition(locationArray.get(mMonthIndex) + visibilePrePosition - 1);

            }
        });

        // The AM tab starts selected, which matches the morning scroll that drawSchedule gives day
        // 0.
        mThisView.findViewById(R.id.textViewLeftAm).setSelected(true);
        mThisView.findViewById(R.id.textViewLeftAm).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewRightPm).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.btnScheduleAdd).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutTimeLineAllDelete).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutAuthorScheduleList).setOnClickListener(this::onClick);
    }

    // 초기 달력을 만든다
    private void initCalander() {
        // Builds mDateList, monthArray and locationArray for every day from now until noon three
        // months ahead. Only the end bound is moved to noon; todayLong keeps the current time. At
        // 15:00 the day three months on is left out, while at 09:00 it is included.
        Calendar calendar = Calendar.getInstance();
        long todayLong = System.currentTimeMillis();
        calendar.setTimeInMillis(todayLong);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        mTvMonth.setText((calendar.get(Calendar.MONTH) + 1) + "월");
        calendar.add(Calendar.MONTH, 3);

        long afterWeektLong = calendar.getTimeInMillis();
        int count = 0;
        int beforeMonth = -1;
        // Each pass adds one day. A month number that differs from the previous day's starts a new
        // monthArray entry and records that day's position in locationArray.
        while (todayLong < afterWeektLong) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(todayLong);

            int month = calendar.get(Calendar.MONTH) + 1;
            if (beforeMonth != month) {
                monthArray.add(month);
                locationArray.add(count);
            }

            mDateList.add(todayLong);
            beforeMonth = month;
            count++;

            todayLong += 24 * 60 * 60 * 1000;
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // Keeps the title and mMonthIndex in line with the first fully visible day as the strip
        // scrolls; mMonthIndex becomes the first monthArray entry with that month number.
        mSelectDateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                int month = DateUtils.getMonth(mDateList.get(pos)) + 1;
                for (int i = 0; i < monthArray.size(); i++) {
                    if (month == monthArray.get(i)) {
                        mMonthIndex = i;
                        break;
                    }
                }

                mTvMonth.setText(month + "월");
            }
        });

        mSelectDateRecyclerView.setLayoutManager(layoutManager);

        mSelectDateRecyclerViewAdapter = new SelectDateRecyclerViewAdapter(getContext(), mDateList);
        // Tapping a day cell shows that day's editor through drawSchedule.
        mSelectDateRecyclerViewAdapter.setClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
              drawSchedule(position);
            }
        });

        mSelectDateRecyclerView.setAdapter(mSelectDateRecyclerViewAdapter);
    }

    /**
     * Shows the editor for day i, reusing the cached view or creating and caching one. Lesson
     * time, day index and the timeline listener are applied again each time. The frame holds one
     * child at a time, so it is cleared first.
     */
    private void drawSchedule(int i) {
        selectedIndex = i;
        long date = mDateList.get(i);
        mTvMonth.setText((DateUtils.getMonth(date) + 1) + "월");

        mFrameLayout.removeAllViews();
        final ClassScheduleEditView classScheduleView = mHashMap.get(String.valueOf(i));
        if (classScheduleView == null) {
            ClassScheduleEditView classScheduleEditView = new ClassScheduleEditView(getContext());
            classScheduleEditView.setLessionTime(mLessionTime);
            classScheduleEditView.setTodayIndex(i);
            mHashMap.put(String.valueOf(i), classScheduleEditView);
            classScheduleEditView.setOnTimeLineClickListener(mOnTimeLineClickListener);

            // Only a newly created view for day 0 is scrolled to the morning. The scroll is posted
            // so it runs after that view has been laid out.
            if (i == 0) {
                classScheduleEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        classScheduleEditView.setScroll("am");
                    }
                });
            }
            mFrameLayout.addView(classScheduleEditView);
        } else {
            classScheduleView.setLessionTime(mLessionTime);
            classScheduleView.setTodayIndex(i);
            classScheduleView.setOnTimeLineClickListener(mOnTimeLineClickListener);

            mFrameLayout.addView(classScheduleView);
        }
    }

    /**
     * Receives callbacks from every day's editor; pos is a 10-minute slot index counted from
     * 06:00.
     */
    private onTimeLineClickListener mOnTimeLineClickListener = new onTimeLineClickListener() {
        @Override
        public void onAdd(Object object) {
            int pos = (int) object;
            // Every add rebuilds the whole slot list from all cached days, so the slot index
            // itself is not used.
            requestScheduleAdd();
        }

        @Override
        public void onDelete(Object object) {
            int pos = (int) object;
            // Inverts the list's delete mapping: slot 15 gives 150 + 360 = 510 minutes, which is
            // 08:30.
            int totalMinte = (pos * 10) + (6 * 60);
            int hour = totalMinte / 60;
            int minute = totalMinte % 60;

            // Builds the instant of that slot on the shown day with seconds and milliseconds
            // zeroed. The removal below finds a slot only when this instant equals its modifyDate
            // exactly.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mDateList.get(selectedIndex));
            calendar.set(Calendar.MONTH, DateUtils.getMonth(mDateList.get(selectedIndex)));
            calendar.set(Calendar.DAY_OF_MONTH, DateUtils.getDay(mDateList.get(selectedIndex)));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long timeLine = calendar.getTimeInMillis();

            for (int i = 0; i < mScheduleList.size(); ++i) {
                // Stops at the first match; modifyDate is unique because the list is filled from a
                // map keyed by it.
                if (mScheduleList.get(i).modifyDate == timeLine) {
                    mScheduleHashMap.remove(mScheduleList.get(i).modifyDate);
                    mScheduleList.remove(i);

                    setScheduleAddRecyclerView();
                    break;
                }
            }
        }
    };

    /**
     * Collects the selected slots of every cached day and replaces mScheduleList with them. Views
     * whose index is -1, or that report no selected time line, are skipped.
     */
    private void requestScheduleAdd() {
        Iterator<String> listKey = mHashMap.keySet().iterator();

        // The map is cleared before collecting, so it ends up holding only what the views report
        // now.
        mScheduleHashMap.clear();
        while (listKey.hasNext()) {
            String key = listKey.next();
            ClassScheduleEditView item = mHashMap.get(key);
            int index = item.getTodayIndex();
            if (index == -1 || item.getSelectedTimeLine() == false)
                continue;

            // Each view turns its selected lines into slots on its own day, using the current
            // default head counts. A repeated modifyDate overwrites the earlier slot.
            ModifyClassScheduleInfo scheduleInfo[] = item.getModifyClassScheduleInfo(mDateList.get(index), mMinNumber, mMaxNumber);
            for (int i = 0; i < scheduleInfo.length; ++i)
                mScheduleHashMap.put(scheduleInfo[i].modifyDate, scheduleInfo[i]);
        }

        // With nothing selected, a toast asks for a time and mScheduleList is left as it was.
        if (mScheduleHashMap.size() == 0) {
            Toast.makeText(getContext(), "시간을 설정해 주세요.", Toast.LENGTH_LONG).show();
            return;
        }

        // HashMap iteration order is unspecified, so setScheduleAddRecyclerView sorts the list by
        // time.
        mScheduleList.clear();
        for (Long modifyDate : mScheduleHashMap.keySet())
            mScheduleList.add(mScheduleHashMap.get(modifyDate));

        setScheduleAddRecyclerView();
    }

    /**
     * Marks the tapped tab as the only selected child of its parent. The cast requires the tabs to
     * sit directly inside a LinearLayout.
     */
    private void updateAmPmView(View view) {
        LinearLayout linearParent = (LinearLayout) view.getParent();
        linearParent.invalidate();

        int nCount = linearParent.getChildCount();
        for (int index = 0; index < nCount; index++)
            linearParent.getChildAt(index).setSelected(false);

        view.setSelected(true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.textViewLeftAm:
                updateAmPmView(view);
                // Scrolls the shown day's editor using the tab's string resource as the key. That
                // editor exists because drawSchedule cached it when the day was shown.
                mHashMap.get(String.valueOf(selectedIndex)).setScroll(mContext.getResources().getString(R.string.tab_schedule_am));
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClicked(TAB_AM);
                break;

            case R.id.textViewRightPm:
                updateAmPmView(view);
                mHashMap.get(String.valueOf(selectedIndex)).setScroll(mContext.getResources().getString(R.string.tab_schedule_pm));
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClicked(TAB_PM);
                break;

            // 화면에 있는 모든 시간 라인을 삭제하고 다시 초기화한다.
            case R.id.layoutTimeLineAllDelete:
                // Clears the lines on every cached day, empties both slot collections and the
                // list, and puts the title back on the first month; the strip itself is not
                // scrolled.
                Iterator<String> listKey = mHashMap.keySet().iterator();
                while (listKey.hasNext()) {

                    ClassScheduleEditView list = mHashMap.get(listKey.next());
                    list.removeAllTimeLine();
                }

                mScheduleHashMap.clear();
                mScheduleList.clear();

                setScheduleAddRecyclerView();
                mMonthIndex = 0;
                setMonthTitle();
                break;

            // 한달 스케쥴러 화면으로 이동
            case R.id.layoutAuthorScheduleList:
                // Opens the class schedule screen for mClassIdx, with null for the other two
                // arguments.
                SingleFragmentActivity.startAuthorScheduleClassApplyInfo(mContext, mClassIdx, null, null);
                break;
        }
    }
    
    public void setMaxNum(int maxNum) {
        mMaxNumber = maxNum;
    }

    public void setMinNum(int minNum) {
        mMinNumber = minNum;
    }

    /**
     * Stores the value as the class index used by the schedule screen and by the server request.
     */
    public void setClassIdx(int scheduleIdx) {
        mClassIdx = scheduleIdx;
    }

    /**
     * Asks the server whether the slots in mScheduleList can be added to class mClassIdx for the
     * current user, and shows a loading dialog until the answer arrives. The host activity must be
     * a SingleFragmentActivity, and the view must have been built with the Fragment constructor.
     */
    public void IsPossibleScheduleAdd(OnCompleteListener onCompleteListener) {
        Request.ReqIsPossibleAddSchedueInfo postData = new Request.ReqIsPossibleAddSchedueInfo();
        postData.authorId = UserInfoManager.getUserId(mContext);
        postData.classIdx = mClassIdx;
        // Sends an array holding the list as it is at this moment.
        postData.scheduleInfos = mScheduleList.toArray(new ModifyClassScheduleInfo[mScheduleList.size()]);

        ((SingleFragmentActivity)mFragment.getActivity()).showLoadingDlg();

        // The Handler is bound to the main looper, so the reply is handled on the UI thread where
        // the popups can be shown. The loading dialog is dismissed at the end of every branch.
        new SendRequest().send(ServerList.URL_APP_MAIN, postData, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                
                // A null message is treated as a network failure.
                if (msg == null) {
                    CommonCenterPopup commonCenterPopup = new CommonCenterPopup(mFragment.getActivity());
                    commonCenterPopup.setTitle(mContext.getResources().getString(R.string.network_error_title));
                    commonCenterPopup.setDescription(mContext.getResources().getString(R.string.toast_class_schedule_add_failed));
                    commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    commonCenterPopup.show();
                }
                else {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    // A missing or invalid result shows the server's message when there is one,
                    // and the generic failure text otherwise.
                    if (res == null || !Const.isResponseValidate(res.result)) {
                        if (res != null && res.message != null) {
                            CommonCenterPopup commonCenterPopup = new CommonCenterPopup(mFragment.getActivity());
                            commonCenterPopup.setTitle(mContext.getResources().getString(R.string.schedule_error));
                            commonCenterPopup.setDescription(res.message);
                            commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            commonCenterPopup.show();
                        }
                        else {
                            CommonCenterPopup commonCenterPopup = new CommonCenterPopup(mFragment.getActivity());
                            commonCenterPopup.setTitle(mContext.getResources().getString(R.string.network_error_title));
                            commonCenterPopup.setDescription(mContext.getResources().getString(R.string.toast_class_schedule_add_failed));
                            commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            commonCenterPopup.show();
                        }
                    } else {
                        // Only a valid result reaches the listener, which may be null.
                        if (onCompleteListener != null)
                            onCompleteListener.onComplete();
                    }
                }
  
                ((SingleFragmentActivity)mFragment.getActivity()).dismissLoadingDlg();
            }
        });
    }
}
