/*
 * Shows a class's upcoming lessons as two horizontal lists: one item per calendar day, and, for
 * the chosen day, one item per lesson time. A panel below shows enrollment counts and, for full
 * lessons, a waiting-notification toggle. initRecyclerDateView runs from onCreateView; it groups
 * future lessons by day into scheduleMap and dateList, then picks the first selection either from
 * today or from a lesson passed to moveScheduleStartTime. Selection is kept in two places that
 * every handler updates together: the isSelected and isAnim flags on the shared ClassScheduleInfo
 * objects, and the index pairs selectPosition/mSelectSubPosition and
 * mLastPosition/mLastSubPosition, the second pair being used to clear the old flag. Each selection
 * change rebuilds the time list through initTimeRecyclerView and refreshes the panel through
 * changeGroupMeetState.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.class1.GatheringScheduleAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.SmoothLayoutManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Call the setters that feed the first load (setScheduleType, setMainCategoryId,
 * moveScheduleStartTime) before onCreateView, because initRecyclerDateView reads their fields
 * while the view is being created. Methods that touch views, such as hideTopDivider and
 * getBottomSpaced, need the view to exist already.
 */
public class ClassDateSelectFragment extends BaseFragment {
    private static final long millisPerDay = 24 * 60 * 60 * 1000;  // 24시간
    RecyclerView selectDateRecyclerView;
    /**
     * Holds the sorted day keys copied from scheduleMap. An index here is both a position in the
     * date adapter and the value held in selectPosition.
     */
    List<Long> dateList;
    RecyclerView selectTimeRecyclerView;
    SelectDateRecyclerViewAdapter selectDateAdapter;
    /**
     * Holds the lessons of the selected day. It is normally the same list object stored in
     * scheduleMap for that day, so flag changes made through either reference show in both until a
     * handler replaces the map entry with a copy.
     */
    ArrayList<ClassScheduleInfo> timeList;
    TextView textViewScheduleMonth;
    /**
     * Each key is a day's local 12:00:00.000 in milliseconds, so TreeMap order gives the days in
     * ascending date order. Each value holds that day's lessons in scheduleList order.
     */
    TreeMap<Long, ArrayList<ClassScheduleInfo>> scheduleMap = new TreeMap<>();
    private GatheringScheduleAdapter mGatheringScheduleAdapter;
    private ArrayList<ClassScheduleInfo> tempList = new ArrayList<>();
    /**
     * Stays null until setClickable runs.
     */
    public Boolean clickable = null;
    /**
     * Index into dateList of the selected day. It starts at 0, and getDayPosition and
     * getSelectedScheduleIdx search that day's list.
     */
    private int selectPosition = 0;
    /**
     * Index of the selected lesson within the selected day's list.
     */
    private int mSelectSubPosition = 0;
    /**
     * Previous selection pair. Handlers read it to clear isSelected on the lesson chosen before.
     */
    private int mLastPosition = 0;
    private int mLastSubPosition = 0;
    private String mMemo;
    private boolean mIsIncludeScheduleMemo;
    private String mLastStr = null;
    /**
     * Set by setDatePosition and consumed by the next lesson tap. That tap then leaves
     * mLastPosition/mLastSubPosition pointing at the selection from before the tap instead of
     * advancing them.
     */
    private boolean mbPopupChangeSchedule = false;
    private View mThisView;
    private Integer mMainCategoryId;
    private String mScheduleType;
    private boolean mIsAnalytics = false;
    private Long mMoveScheduleStartTime = null; //선택한 schedule startTime
    /**
     * -1 means no lesson matched mMoveScheduleStartTime during grouping, so the first day is
     * chosen from today instead.
     */
    private int mMoveDayIndex = -1; //선택한 schedule에 day index
    private int mMoveTimeIndex = 0; //선택한 schedule에 time index
    /**
     * Lets the first scroll event after a move-to-lesson load pass without changing the month
     * label.
     */
    private boolean mbFirstLoading = true;
    private int mScheduleDateType = 0; //schedulelist day선택인지 month선택인지 정하기
    private OnCompleteListenerParam mOnClickListener;
    View topDivider;

    /**
     * Scratch calendar reused by every month-label update. Each use sets its time before reading
     * MONTH.
     */
    Calendar cal = GregorianCalendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_class_schedule, container, false);
        mThisView = view;
        selectDateRecyclerView = view.findViewById(R.id.selectDateRecyclerView);
        selectTimeRecyclerView = view.findViewById(R.id.selectTimeRecyclerView);
        textViewScheduleMonth = view.findViewById(R.id.textViewScheduleMonth);
        topDivider = view.findViewById(R.id.topDivider);
        // Allows horizontal scrolling only for the time list; vertical scrolling is turned off.
        SmoothLayoutManager smoothLayoutManager = new SmoothLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        smoothLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        smoothLayoutManager.setSpeedOfSmooth(100);
        selectTimeRecyclerView.setLayoutManager(smoothLayoutManager);
        // Cleared so that initTimeRecyclerView builds a new adapter and attaches it to the
        // RecyclerView just inflated, rather than updating one bound to an earlier view.
        mGatheringScheduleAdapter = null;
        initRecyclerDateView();
        return view;
    }

    /**
     * Stored on each MeetingScheduleInfo that initTimeRecyclerView builds or refreshes.
     */
    public void setScheduleType(String scheduleType){
        mScheduleType = scheduleType;
    }

    /**
     * This int overload stores the display style passed to both adapters. The date adapter reads
     * it only when it is created in initRecyclerDateView; the time adapter reads it on every
     * initTimeRecyclerView.
     */
    public void setScheduleType(int type){
        mScheduleDateType = type;
    }

    public void setOnClickListener(OnCompleteListenerParam listener){
        mOnClickListener = listener;
    }

    public void hideTopDivider(){
        topDivider.setVisibility(View.GONE);
    }

    /**
     * Returns true when the refund container is shown, which changeGroupMeetState decides from
     * mMainCategoryId.
     */
    public boolean getBottomSpaced() {
        LinearLayout layoutGroupMeetRefundContainer = (LinearLayout) mThisView.findViewById(R.id.layoutGroupMeetRefundContainer);
        if (layoutGroupMeetRefundContainer.getVisibility() == View.VISIBLE) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Read during grouping in initRecyclerDateView to find the day and time indexes of the lesson
     * to preselect. The value is not cleared afterwards, so a later view creation looks for the
     * same lesson again.
     */
    public void moveScheduleStartTime(Long startTimeMillis){ //이동할 Schedule 선택
        mMoveScheduleStartTime = startTimeMillis;
    }

    /**
     * Builds the day list and chooses the first selection. If there is no class detail or
     * scheduleList is null, it returns before any adapter is attached and dateList stays unset.
     */
    private void initRecyclerDateView() {
        Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
        if (classDetailInfoRes == null) return;
        ClassScheduleInfo[] scheduleList = classDetailInfoRes.scheduleList;
        if (scheduleList == null) return;
        scheduleMap.clear();
        int position = -1;
        long currentTimeMillis = new Date().getTime();
        // 현재시간 기준으로 지난 일정 제외
        for (int i = 0; i < scheduleList.length; i++) {
            ClassScheduleInfo classScheduleInfo = scheduleList[i];
            // Lessons that start before the current time are dropped, so a day whose lessons have
            // all begun does not appear at all.
            if(classScheduleInfo.lessonStartTime >= currentTimeMillis) {
                // Example: lessons at 09:00 and 18:30 on the same local day both become that day's
                // 12:00:00.000 and share one key, while a lesson on the next day gets a key
                // exactly one day later.
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTimeInMillis(classScheduleInfo.lessonStartTime);
                tempCal.set(Calendar.HOUR_OF_DAY, 12);
                tempCal.set(Calendar.MINUTE, 0);
                tempCal.set(Calendar.SECOND, 0);
                tempCal.set(Calendar.MILLISECOND, 0);
                long date = tempCal.getTimeInMillis();
                ArrayList<ClassScheduleInfo> datelist;
                // position counts distinct days in the order they are first met. So mMoveDayIndex
                // equals the target's index in the sorted dateList only when scheduleList is
                // ordered by start time.
                if (scheduleMap.containsKey(date)) {
                    datelist = scheduleMap.get(date);
                    // When the day already exists, the target's index within it is the list size
                    // before adding: two earlier lessons give index 2. When the day is new,
                    // mMoveTimeIndex keeps its default of 0, which matches the target being that
                    // list's first entry.
                    if(mMoveScheduleStartTime!=null && mMoveScheduleStartTime==classScheduleInfo.lessonStartTime){
                        mMoveTimeIndex = datelist.size();
                    }
                } else {
                    datelist = new ArrayList<>();
                    position++;
                }
                datelist.add(classScheduleInfo);
                scheduleMap.put(date, datelist);
                if(mMoveScheduleStartTime!=null && mMoveScheduleStartTime==classScheduleInfo.lessonStartTime){
                    mMoveDayIndex = position;
                }
            }
        }
        // Copies the keys in ascending order, so dateList positions follow date order.
        dateList = new ArrayList<>(scheduleMap.keySet());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        selectDateRecyclerView.setLayoutManager(layoutManager1);
        selectDateAdapter = new SelectDateRecyclerViewAdapter(getActivity(), dateList, scheduleMap);
        selectDateAdapter.setSelectDateStyle(mScheduleDateType);
        selectDateRecyclerView.setAdapter(selectDateAdapter);

        // Keeps the month label in step with horizontal scrolling. After a load with a move
        // target, the first callback is swallowed, leaving the label that setDatePosition set.
        // Later callbacks show the month of the first fully visible day; a March key gives 3,
        // because Calendar.MONTH is zero-based and 1 is added.
        selectDateRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mMoveScheduleStartTime!=null && mbFirstLoading){
                    mbFirstLoading = false;
                }else {
                    int firstVisibleItemPosition = layoutManager1.findFirstCompletelyVisibleItemPosition();
                    cal.setTimeInMillis(dateList.get(firstVisibleItemPosition));
                    int month = cal.get(Calendar.MONTH) + 1;
                    textViewScheduleMonth.setText(month + "월");
                }
            }
        });

        // Handles a day tap; position is the dateList index.
        selectDateAdapter.setClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectPosition = position;
                mSelectSubPosition = 0; //클릭하면 0이 될 수 있게끔
                // Clears the flags on the previously chosen lesson. temp is a new list, but it
                // holds the same ClassScheduleInfo objects, so the flag change also reaches
                // timeList and the adapter. The copy then replaces that day's map entry.
                if(selectPosition !=-1)
                    if( mLastPosition !=selectPosition || mLastSubPosition!=position){
                        ArrayList<ClassScheduleInfo> temp = new ArrayList<>();
                        if( mLastPosition !=-1){
                            temp.addAll(scheduleMap.get(dateList.get( mLastPosition)));
                            if (temp.size()>0) {
                                ClassScheduleInfo classScheduleInfo = temp.get( mLastSubPosition);
                                classScheduleInfo.isSelected=false;
                                classScheduleInfo.isAnim = false;
                                temp.set( mLastSubPosition,classScheduleInfo);
                                scheduleMap.put(dateList.get( mLastPosition),temp);
                            }
                        }
                    }
                cal.setTimeInMillis(dateList.get(position));
                int month = cal.get(Calendar.MONTH) + 1;
                textViewScheduleMonth.setText(month + "월");

                if (tempList != null && tempList.size() > 0)
                    tempList.clear();

                 // The new day's first lesson becomes selected, so the sub index recorded as
                 // previous is 0.
                 mLastPosition = selectPosition;
                 mLastSubPosition = mSelectSubPosition;
                 timeList = scheduleMap.get(dateList.get(position));
                 selectDateAdapter.setSelectedIndex(selectPosition);
                 ClassScheduleInfo classScheduleInfo = timeList.get(0);
                classScheduleInfo.isSelected = true;
                classScheduleInfo.isAnim = true;
                timeList.set(0,classScheduleInfo);
                 // timeList is non-null here, so initTimeRecyclerView skips its lazy load and only
                 // rebuilds the meeting entries and the adapter data.
                 initTimeRecyclerView(position);
                 changeGroupMeetState(timeList.get(0),0); //요 date에 해당하는 첫 번째 time으로 그룹모임일때 바꿈

                 // Sent only after setAnalytics(true). Any error while building or sending the
                 // event is logged, and the tap still completes.
                 try {
                     if (mIsAnalytics) {
                         Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
                         if (classDetailInfoRes != null && classDetailInfoRes.classDetailInfo != null) {
                             Bundle bundle = new Bundle();
                             bundle.putString("item_id", String.valueOf(classDetailInfoRes.classDetailInfo.idx));
                             bundle.putString("item_name", classDetailInfoRes.classDetailInfo.title);
                             bundle.putString("item_category", "class");
                             Analytics.send(getContext(), null, bundle, "item_detail_date_click");
                         }
                     }
                 } catch (Exception e) {
                     LogUtil.LogD("Exception213 : " + e.toString());
                 }
            }
        });
        if (mMoveDayIndex == -1) {
            // Today's local midnight is the cutoff. Past lessons are already excluded, so the
            // first date usually passes this test.
            long nowCalendar = DateUtils.getTodayStart();
            // Picks the first day key at or after today's start. If no day qualifies, nothing is
            // selected here and the time list gets no adapter.
            for (int i = 0; i < dateList.size(); i++) {
                long calendarData = dateList.get(i);
                if ((calendarData - nowCalendar) >= 0) {
                    if (i >= 0) {
                        selectDateRecyclerView.scrollToPosition(i - 1);
                    }
                    selectDateAdapter.setSelectedIndex(i);
                    selectDateAdapter.notifyDataSetChanged();
                    // When timeList is still null, as on a first load, initTimeRecyclerView fills
                    // it from day i and flags that day's first lesson.
                    initTimeRecyclerView(i);
                    changeGroupMeetState(timeList.get(i),0);
                    break;
                }
            }
        }else{
            // A lesson matching mMoveScheduleStartTime was found, so its day and time are selected
            // directly and the lists are scrolled to them.
            selectPosition = mMoveDayIndex;
            mSelectSubPosition = mMoveTimeIndex;
            timeList = scheduleMap.get(dateList.get(mMoveDayIndex));
            selectDateAdapter.setSelectedIndex(mMoveDayIndex);
            selectDateAdapter.notifyDataSetChanged();
            selectDateRecyclerView.scrollToPosition(mMoveDayIndex);
            // The argument is read only when timeList is null, which it is not after the line
            // above.
            initTimeRecyclerView(mMoveTimeIndex);
            changeGroupMeetState(timeList.get(mMoveTimeIndex), mMoveTimeIndex);
            // selectPosition and mSelectSubPosition already hold the target, so setDatePosition
            // records the target itself as the previous selection, clears its flags and then sets
            // them again. The net effect is that the target is selected, the month label is set
            // and both lists are scrolled, with mbPopupChangeSchedule left true.
            setDatePosition(mMoveDayIndex, mMoveTimeIndex);
            // Reset so that the indexes from this load are not reused by a later one.
            mMoveDayIndex = -1;
            mMoveTimeIndex = 0;
        }
        // position stays -1 when no future lesson exists, which leaves the label and the start
        // month untouched.
        if (position != -1) {
            if (dateList != null && dateList.size() > 0) {
                cal.setTimeInMillis(dateList.get(0));
                int month = cal.get(Calendar.MONTH);
                if (mMoveScheduleStartTime == null)
                    textViewScheduleMonth.setText((month + 1) + "월");
                // The month is passed zero-based, unlike the label text, which adds 1.
                selectDateAdapter.setStartMonth(month);
            }
        }
    }

    /**
     * Prepares timeList for display and binds it to the time adapter. The position argument is
     * read only when timeList is null, to load that day's list and flag its first lesson as both
     * current and previous selection.
     */
    private void initTimeRecyclerView(int position) {
        if (timeList == null) {
            timeList = scheduleMap.get(dateList.get(position));
            if (timeList != null && timeList.size() > 0) {
                timeList.get(0).isSelected = true;
                timeList.get(0).isAnim = true;
                selectPosition = position;
                 mLastPosition = position;
                 mLastSubPosition = 0;
            }
        }

        if (timeList != null) {
            int index = 0;
            try {
                for (ClassScheduleInfo temp : timeList) {
                    // Each lesson is shown through its meetingScheduleInfoList. With no entries,
                    // one entry is built from the lesson's own times and options. With exactly one
                    // entry, that entry's display fields are refreshed. With more entries, they
                    // are left as they are.
                    if (temp.meetingScheduleInfoList == null || temp.meetingScheduleInfoList.size() <= 0) { //새로운 아이
                        MeetingScheduleInfo meetingScheduleInfo = new MeetingScheduleInfo();
                        meetingScheduleInfo.meetingStartTimeMillis = temp.lessonStartTime;
                        meetingScheduleInfo.meetingEndTimeMillis = temp.lessonEndTime;
                        meetingScheduleInfo.scheduleDesc = temp.addOptionDesc;
                        // Shows registered over maximum: regNum 3 and maxNum 8 give 3/8 followed
                        // by the count suffix.
                        meetingScheduleInfo.titleDesc = temp.regNum+"/"+temp.maxNum+"명";
                        meetingScheduleInfo.isScrollAnim = false;
                        meetingScheduleInfo.scheduleType = mScheduleType;
                        meetingScheduleInfo.mainCategoryId = mMainCategoryId;
                        meetingScheduleInfo.multiSchedule = false;
                        meetingScheduleInfo.addOptionPrice = temp.addOptionPrice;
                        meetingScheduleInfo.addOptionDesc = temp.addOptionDesc;
                        meetingScheduleInfo.memo = temp.memo;
                        meetingScheduleInfo.isIncludeScheduleMemo = temp.isIncludeScheduleMemo;
                        if (temp.meetingScheduleInfoList == null)
                            temp.meetingScheduleInfoList = new ArrayList<>();
                        temp.meetingScheduleInfoList.add(meetingScheduleInfo);
                        timeList.set(index, temp);
                    }else{ //기존 아이
                        if(temp.meetingScheduleInfoList.size()==1) {
                            MeetingScheduleInfo meetingScheduleInfo = temp.meetingScheduleInfoList.get(0);
                            meetingScheduleInfo.titleDesc = temp.regNum + "/" + temp.maxNum + "명";
                            meetingScheduleInfo.isScrollAnim = false;
                            meetingScheduleInfo.scheduleType = mScheduleType;
                            meetingScheduleInfo.mainCategoryId = mMainCategoryId;
                            meetingScheduleInfo.multiSchedule = false;
                            meetingScheduleInfo.scheduleDesc = temp.addOptionDesc;
                            meetingScheduleInfo.addOptionPrice = temp.addOptionPrice;
                            meetingScheduleInfo.addOptionDesc = temp.addOptionDesc;
                            meetingScheduleInfo.memo = temp.memo;
                            meetingScheduleInfo.isIncludeScheduleMemo = temp.isIncludeScheduleMemo;
                            temp.meetingScheduleInfoList.set(0, meetingScheduleInfo);
                        }
                        timeList.set(index, temp);
                    }
                    index++;
                }
            }catch (Exception e){
                // An exception stops the loop at the failing lesson. Later lessons keep their old
                // entries, and the adapter is still updated below.
                LogUtil.LogD("Exception : "+e.toString());
            }
        }
        // An empty or missing list hides the gather panel, the group container, the title and the
        // refund container.
        if (timeList == null || timeList.size() <= 0) {
            Const.gone(mThisView, new int[]{R.id.layoutGatherAllContainer, R.id.layoutMeetGroupContainer, R.id.textViewScheduleTitle,R.id.layoutGroupMeetRefundContainer});
        }else if(selectPosition==-1) {
            timeList.get(0).isSelected = true;
            timeList.get(0).isAnim = true;
            changeGroupMeetState(timeList.get(0),0);
            selectPosition = 0;
             mLastPosition = 0;
             mLastSubPosition = 0;
        }
        //첫번째 아이템만 선택한듯한 효과를 줄 때 if문 사용
        if(selectPosition != 0 && mSelectSubPosition == 0) {
            // After a day change with no specific time, only the first lesson keeps isSelected,
            // clearing any flag left on later lessons of that day. Day 0 is excluded by the
            // selectPosition test.
            int i = 0;
            for (ClassScheduleInfo temp : timeList) {
                if(i == 0)
                    temp.isSelected = true;
                else
                    temp.isSelected = false;
                i++;
            }
        }
        // Only one adapter exists per view; later calls push the new list into it.
        if (mGatheringScheduleAdapter == null) {
            mGatheringScheduleAdapter = new GatheringScheduleAdapter(this, timeList);
            mGatheringScheduleAdapter.setScheduleDataType(mScheduleDateType);
            selectTimeRecyclerView.setAdapter(mGatheringScheduleAdapter);
        } else {
            mGatheringScheduleAdapter.setScheduleDataType(mScheduleDateType);
            mGatheringScheduleAdapter.updateData(timeList);
        }
        // The listener is set again on every call, and each setting replaces the last one.
        mGatheringScheduleAdapter.setOnClickListener(new OnCompleteListenerParam(){
            @Override
            public void onComplete(Object jsonObject, Object temp) {
                if(jsonObject instanceof ClassScheduleInfo){
                    try{
                        // temp carries the tapped index as text, such as "2". A non-numeric value
                        // throws here and is caught below, before any selection state has changed.
                        int subPosition = Integer.parseInt(temp.toString());
                        ClassScheduleInfo classScheduleInfo = (ClassScheduleInfo)jsonObject;
                        //선택한 이전 아이템 지움
                         mLastPosition = selectPosition;
                         mLastSubPosition = mSelectSubPosition;
                         mSelectSubPosition = subPosition;
                        // Works in two passes on copies of the day's list. The first unflags the
                        // previous lesson and pushes the list to the adapter; the second flags the
                        // tapped lesson and pushes again. Both copies hold the same objects, so
                        // the map entry, timeList and adapter agree afterwards.
                        ArrayList<ClassScheduleInfo> temp1 = new ArrayList<>();
                        temp1.addAll(scheduleMap.get(dateList.get( mLastPosition)));
                        ClassScheduleInfo classScheduleInfo1 = temp1.get( mLastSubPosition);
                        classScheduleInfo1.isSelected=false;
                        temp1.set( mLastSubPosition,classScheduleInfo1);
                        scheduleMap.put(dateList.get( mLastPosition),temp1);
                        timeList = temp1;
                        mGatheringScheduleAdapter.updateData(timeList, false);

                        // 선택한 일정을 표시해 줌.
                        temp1 = new ArrayList<>();
                        temp1.addAll(scheduleMap.get(dateList.get(selectPosition)));
                        classScheduleInfo1 = temp1.get( mSelectSubPosition);
                        classScheduleInfo1.isSelected=true;
                        temp1.set( mSelectSubPosition,classScheduleInfo1);
                        scheduleMap.put(dateList.get(selectPosition),temp1);
                        timeList = temp1;
                        mGatheringScheduleAdapter.updateData(timeList);

                        // The date index is passed as position, and changeGroupMeetState only
                        // forwards it to the waiting-notification request.
                        changeGroupMeetState(classScheduleInfo, selectPosition);
                        // Scrolls to the tapped item only when seats remain and the lesson has
                        // more than one meeting entry.
                        if(classScheduleInfo.remainNum!=0 && classScheduleInfo.meetingScheduleInfoList!=null
                                && classScheduleInfo.meetingScheduleInfoList.size()>1)
                            selectTimeRecyclerView.smoothScrollToPosition(subPosition);
                        // After a setDatePosition call, the previous pointer is left at the
                        // pre-tap selection once, and the flag is then cleared.
                        if(!mbPopupChangeSchedule) {
                             mLastPosition = selectPosition;
                             mLastSubPosition = mSelectSubPosition;
                        }
                        mbPopupChangeSchedule = false;

                        // Sends the same guarded analytics event as the day tap, under a different
                        // event name.
                        try {
                            if (mIsAnalytics) {
                                Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
                                if (classDetailInfoRes != null && classDetailInfoRes.classDetailInfo != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("item_id", String.valueOf(classDetailInfoRes.classDetailInfo.idx));
                                    bundle.putString("item_name", classDetailInfoRes.classDetailInfo.title);
                                    bundle.putString("item_category", "class");
                                    Analytics.send(getContext(), null, bundle, "item_detail_schedule_click");
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.LogD("Exceptio456n : " + e.toString());
                        }
                    }catch (Exception e){
                        LogUtil.LogD("Exception : "+e.toString());
                    }
                }
            }
        });
    }

    /**
     * Fills the group panel for one lesson and does nothing for null. The refund container shows
     * only when mMainCategoryId is null or equals 13.
     */
    private void changeGroupMeetState(ClassScheduleInfo classScheduleInfo, int position) {
        if(classScheduleInfo==null) return;
        LinearLayout layoutGatherAllContainer = (LinearLayout)mThisView.findViewById(R.id.layoutGatherAllContainer);
        RelativeLayout layoutGatherBgContainer = (RelativeLayout)mThisView.findViewById(R.id.layoutGatherBgContainer);
        LinearLayout layoutGroupMeetRefundContainer = (LinearLayout)mThisView.findViewById(R.id.layoutGroupMeetRefundContainer);

        layoutGatherAllContainer.setVisibility(View.VISIBLE);
        if(mMainCategoryId==null || mMainCategoryId== 13)
            layoutGroupMeetRefundContainer.setVisibility(View.VISIBLE);
        else
            layoutGroupMeetRefundContainer.setVisibility(View.GONE);
        TextView textViewGroupMsg = (TextView)mThisView.findViewById(R.id.textViewGroupMsg);
        TextView textViewRegNumber = (TextView)mThisView.findViewById(R.id.textViewRegNumber);
        TextView textViewMaxNumber = (TextView)mThisView.findViewById(R.id.textViewMaxNumber);
        // Shows the registered count and the maximum: 3 and 8 appear as 3 and " /8" with the count
        // suffix.
        textViewRegNumber.setText(""+classScheduleInfo.regNum);
        textViewMaxNumber.setText(" /"+classScheduleInfo.maxNum+"명");
        String msgFormat = textViewGroupMsg.getText().toString();
        // The message states the minimum head count taken from minNum.
        textViewGroupMsg.setText(classScheduleInfo.minNum+"명 이상 모여야 진행돼요");
        // remainNum 0 means no seats are left, so the waiting-notification button appears. It gets
        // gray styling when isWaitingNoti is true and blue styling when it is false or null.
        if(classScheduleInfo.remainNum==0){
            layoutGatherBgContainer.setBackgroundResource(R.drawable.shape_solide_gray_5_radius_4);
            Boolean isWaitingNoti = classScheduleInfo.isWaitingNoti;
            mThisView.findViewById(R.id.layoutIsWaitingNotiContainer).setVisibility(View.VISIBLE);
            ImageView imageViewMeetBell = (ImageView) mThisView.findViewById(R.id.imageViewMeetBell);
            TextView textViewWaitMsg = (TextView)mThisView.findViewById(R.id.textViewWaitMsg);
            LinearLayout layoutIsWaitingNotiContainer = (LinearLayout)mThisView.findViewById(R.id.layoutIsWaitingNotiContainer);

            // background 변경
            if(isWaitingNoti != null && isWaitingNoti == true){
                textViewWaitMsg.setTextColor(Color.parseColor("#dddddd"));
                imageViewMeetBell.setBackgroundResource(R.mipmap.ic_detail_bell_gray_off);
                layoutIsWaitingNotiContainer.setBackgroundResource(R.drawable.shape_border_waiting_notice_off_background);
            } else {
                imageViewMeetBell.setBackgroundResource(R.mipmap.ic_detail_bell_blue_on);
                textViewWaitMsg.setTextColor(Color.parseColor("#6a82ec"));
                layoutIsWaitingNotiContainer.setBackgroundResource(R.drawable.shape_border_waiting_notice_background);
            }

            // Replaced on every call, so a tap always acts on the lesson most recently passed
            // here.
            mThisView.findViewById(R.id.layoutIsWaitingNotiContainer).setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAddorRemoveSchedulenoti(classScheduleInfo,position);
                }
            });

        }else {
            mThisView.findViewById(R.id.layoutIsWaitingNotiContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the waiting notification for a full lesson, and returns silently when the user is
     * not logged in. The loading dialog shown here is dismissed in the handler once the reply
     * arrives.
     */
    private void requestAddorRemoveSchedulenoti(ClassScheduleInfo classScheduleInfo, int position){
        if(classScheduleInfo==null) return;
        if( !Util.isLogin(requireActivity())) return;
        mRequestCommon.showLoadingDlg();
        // The handler runs on the main looper, so the reply is handled on the UI thread and may
        // touch views.
        mRequestCommon.requestAddorRemoveSchedulenoti(classScheduleInfo.scheduleIdx, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                Response.DefaultRes obj = (Response.DefaultRes) msg.obj;
                ImageView imageViewMeetBell = (ImageView) mThisView.findViewById(R.id.imageViewMeetBell);
                TextView textViewWaitMsg = (TextView)mThisView.findViewById(R.id.textViewWaitMsg);
                LinearLayout layoutIsWaitingNotiContainer = (LinearLayout)mThisView.findViewById(R.id.layoutIsWaitingNotiContainer);

                try{
                    // Add and delete results flip isWaitingNoti and the button styling. The flag
                    // is written to the lesson at the current selectPosition and
                    // mSelectSubPosition, because the local classScheduleInfo shadows the method
                    // argument.
                    if (obj != null && Const.isResponseAdd(obj.result)) {
                        ArrayList<ClassScheduleInfo> temp = new ArrayList<>();
                        temp.addAll(scheduleMap.get(dateList.get(selectPosition)));
                        ClassScheduleInfo classScheduleInfo = temp.get(mSelectSubPosition);
                        classScheduleInfo.isWaitingNoti = true;
                        temp.set(mSelectSubPosition,classScheduleInfo);
                        scheduleMap.put(dateList.get(selectPosition),temp);
                        textViewWaitMsg.setTextColor(Color.parseColor("#dddddd"));
                        imageViewMeetBell.setBackgroundResource(R.mipmap.ic_detail_bell_gray_off);
                        layoutIsWaitingNotiContainer.setBackgroundResource(R.drawable.shape_border_waiting_notice_off_background);
                    } else if(obj != null && Const.isResponseDelete(obj.result)){  //true에서 false
                        ArrayList<ClassScheduleInfo> temp = new ArrayList<>();
                        temp.addAll(scheduleMap.get(dateList.get(selectPosition)));
                        ClassScheduleInfo classScheduleInfo = temp.get(mSelectSubPosition);
                        classScheduleInfo.isWaitingNoti = false;
                        temp.set(mSelectSubPosition,classScheduleInfo);
                        scheduleMap.put(dateList.get(selectPosition),temp);
                        imageViewMeetBell.setBackgroundResource(R.mipmap.ic_detail_bell_blue_on);
                        textViewWaitMsg.setTextColor(Color.parseColor("#6a82ec"));
                        layoutIsWaitingNotiContainer.setBackgroundResource(R.drawable.shape_border_waiting_notice_background);
                    }

                }catch (Exception e){
                    // Errors during the update are logged, and the toast and dialog dismissal
                    // below still run.
                    LogUtil.LogD("Exception 확인 : "+e.toString());
                }
                // A server message takes priority; otherwise a fixed text matching the add or
                // delete result is shown. A null response shows no toast.
                if (obj != null && obj.message != null) {
                    Toast.makeText(requireContext(), obj.message, Toast.LENGTH_SHORT).show();
                }else if(obj != null && Const.isResponseAdd(obj.result)){
                    Toast.makeText(requireContext(), "빈 자리가 나면 앱 푸시로 알려드릴게요.", Toast.LENGTH_SHORT).show();
                }else if(obj != null && Const.isResponseDelete(obj.result)){    //삭제 될 때
                    Toast.makeText(requireContext(), "대기 알림이 취소됐어요.", Toast.LENGTH_SHORT).show();
                }
                mRequestCommon.dismissLoadingDlg();
            }
        });
    }

    // 현재 선택된 날짜에서 선택된 시간의 position 반환
    public int getDayPosition() {
        // Returns the index of the first flagged lesson in the selected day: flags false, true,
        // false give 1. Returns 0 when no lesson is flagged or nothing is loaded.
        if (timeList != null && selectPosition != -1) {
            int position = 0;
            int i = 0;
            ArrayList<ClassScheduleInfo> tempList = scheduleMap.get(dateList.get(selectPosition));
            for (ClassScheduleInfo temp : tempList) {
                if (temp.isSelected) {
                    position = i;
                    break;
                }
                i++;
            }
            return position;
        }
        return 0;
    }

    /**
     * Returns the scheduleIdx of the first flagged lesson in the selected day, or -1 when no
     * lesson is flagged or timeList is null.
     */
    public long getSelectedScheduleIdx() {
        long scheduleIdx = -1;
        if (timeList != null && selectPosition != -1) {
            ArrayList<ClassScheduleInfo> tempList = scheduleMap.get(dateList.get(selectPosition));
            for (ClassScheduleInfo temp : tempList) {
                if (temp.isSelected) {
                    scheduleIdx = temp.scheduleIdx;
                    break;
                }
            }
        }
        return scheduleIdx;
    }

    public int getSelectedDatePosition(){
        return selectPosition;
    }

    public void setDefaltSelectTabPosAndScheduleIdx(int tabPos, long scheduleIdx) {
    }

    public int getSelectedScheduleMaxNumber() {
        return 1;
    }

    public boolean isTodayClassSchedule() {
        return false;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Read by changeGroupMeetState to decide on the refund container, and copied into each meeting
     * entry.
     */
    public void setMainCategoryId(Integer id){
        mMainCategoryId = id;
    }

    /**
     * Moves the selection to day index and lesson timeIndex from outside the fragment;
     * setDatePosition(2, 1) selects the second lesson of the third day. Both values must be valid
     * indexes into dateList and that day's list, or an IndexOutOfBoundsException is thrown.
     */
    public void setDatePosition(int index, int timeIndex) {
        // Tells the next lesson tap not to advance mLastPosition/mLastSubPosition.
        mbPopupChangeSchedule = true;
        mLastPosition = selectPosition;
        mLastSubPosition = mSelectSubPosition;
        selectPosition = index;
        mSelectSubPosition = timeIndex;
        // Clears the flags of the selection being replaced. The copy shares objects with the old
        // list, so timeList also sees the change.
        if( mLastPosition !=-1 && mLastSubPosition !=-1){
            ArrayList<ClassScheduleInfo> temp = new ArrayList<>();
            temp.addAll(scheduleMap.get(dateList.get( mLastPosition)));
            ClassScheduleInfo classScheduleInfo = temp.get( mLastSubPosition);
            classScheduleInfo.isSelected=false;
            classScheduleInfo.isAnim = false;
            temp.set( mLastSubPosition,classScheduleInfo);
            scheduleMap.put(dateList.get( mLastPosition),temp);
        }

        cal.setTimeInMillis(dateList.get(index));
        int month = cal.get(Calendar.MONTH) + 1;
        textViewScheduleMonth.setText(month + "월");
        if (tempList != null && tempList.size() > 0)
            tempList.clear();
        // Read after the put above, so when the day is unchanged, timeList becomes the copy just
        // stored.
        timeList = scheduleMap.get(dateList.get(selectPosition));
        // SELECT_DATE_STYLE_CLASS is applied on every call here. The initial style comes from mScheduleDateType.
        selectDateAdapter.setSelectDateStyle(SelectDateRecyclerViewAdapter.SELECT_DATE_STYLE_CLASS);
        selectDateAdapter.setSelectedIndex(selectPosition);
        // The chosen lesson is flagged before initTimeRecyclerView runs. That method's first-only
        // reset applies only when mSelectSubPosition is 0.
        ClassScheduleInfo classScheduleInfo = timeList.get(mSelectSubPosition);
        classScheduleInfo.isSelected = true;
        classScheduleInfo.isAnim = true;
        timeList.set(mSelectSubPosition,classScheduleInfo);
        initTimeRecyclerView(selectPosition);
        changeGroupMeetState(timeList.get(mSelectSubPosition), mSelectSubPosition); //요 date에 해당하는 선택된 time으로 그룹모임일때 바꿈

        // Offset 0 puts the chosen day and the chosen lesson at the left edge of their lists.
        if( selectPosition >=0) {
            ((LinearLayoutManager) selectDateRecyclerView.getLayoutManager()).
                    scrollToPositionWithOffset(selectPosition
                            , 0);
        }

        if( mSelectSubPosition >=0) {
            ((LinearLayoutManager) selectTimeRecyclerView.getLayoutManager()).
                    scrollToPositionWithOffset(mSelectSubPosition
                            , 0);
        }
    }

    /**
     * Turns on the date-click and lesson-click events, which are off by default.
     */
    public void setAnalytics(boolean isAnalytics) {
        mIsAnalytics = isAnalytics;
    }
}
