/*
 * Lets a participant move a booked class to another time slot, picking first a date and then one
 * of that date's slots. The constructor copies the given slots and groups them into a map keyed by
 * each lesson's local day. One horizontal list shows those days and a second shows the slots of
 * the chosen day. Selection lives in two places: the isSelected flag on each ClassScheduleInfo,
 * and the current and previous day and slot indexes used to clear an old flag before setting a new
 * one. The apply button sends a change request for the selected slot; on success it notifies the
 * update listener and dismisses, and every dismiss releases the request helper and fires the
 * completion listener.
 */
package com.belvotia.app.sssd.dialog.version2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.class1.GatheringScheduleAdapter;
import com.belvotia.app.sssd.fragments.classs.ClassDateSelectFragment;
import com.belvotia.app.sssd.fragments.classs.SelectDateRecyclerViewAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.SmoothLayoutManager;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Acts as its own click listener for the apply and close buttons, which setListener routes to
 * onClick.
 */
public class ScheduleChangeBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {
    private boolean mIsQuickReserve;
    /**
     * This and the next three fields are copied from the first slot of a date when that date is
     * tapped.
     */
    private int mMinNumber;
    private int mMaxNumber;
    private int mRemindNumber;
    private int mRegNumber;
    private RecyclerView selectDateRecyclerView;  // 달력 날짜 RecyclerView
    private RecyclerView mMeetClassRecyClerView;  // 모임일정 RecyclerView
    private TextView textViewScheduleMonth;
    private TextView mTvPersonNumber;
    private SelectDateRecyclerViewAdapter selectDateAdapter;
    private GatheringScheduleAdapter mGatheringScheduleAdapter;

    private Context mContext;

    private static final long millisPerDay = 86400000;
    /**
     * Keys are each lesson's start time moved to 12:00:00.000 local time, so all slots of one day
     * share a key. TreeMap keeps the keys ascending, so dateList and the date list on screen run
     * in date order.
     */
    private TreeMap<Long, ArrayList<ClassScheduleInfo>> scheduleMap = new TreeMap<>();
    /**
     * Every input slot is appended here in input order, across all days.
     */
    public List<ClassScheduleInfo> scheduleInfoList = new ArrayList<>();
    /**
     * Snapshot of the scheduleMap keys; a position in the date RecyclerView is an index into this
     * list.
     */
    private List<Long> dateList;
    /**
     * Slots of the date now on screen; it is replaced by a copied list whenever a slot is tapped.
     */
    private ArrayList<ClassScheduleInfo> timeList;
    /**
     * Shared Calendar reused by the scroll listener, the date click handler and the final label
     * step to work out the month number.
     */
    private Calendar cal = GregorianCalendar.getInstance();

    private ClassDateSelectFragment mClassDateSelectFragment;
    private Fragment mFragment;


    /**
     * Previous date and slot indexes, used to clear the old slot's isSelected and isAnim flags
     * before a new slot is marked; -1 for the date means no previous date.
     */
    private int mLastPosition=0;
    private int mLastSubPosition=0;
    /**
     * Holds the constructor's array as a list; the date map is built from it.
     */
    private ArrayList<ClassScheduleInfo> mClassScheduleInfo = new ArrayList<>();

    /**
     * Reset to 1 on every date tap.
     */
    private int mPersonNumber = 1;
    private RequestCommon mRequestCommon;

    private Boolean mbIsClosed = null; // 오픈여부
    private OnCompleteListener mOnCompleteListener;
    /**
     * Receives (dayPosition, slotPosition) when a date is tapped (slot 0), when a slot is tapped,
     * and after a successful change.
     */
    private OnCompleteListenerParam mOnUpdateScheduleListener;

    private ParticipantInfo mParticipantInfo;
    /**
     * A day position of -1 means the first date on or after today is picked during the first load.
     */
    private int mDayPosition = 0;       // 날짜 selected position
    private int mTimePosition = 0;      // 시간

    /**
     * The first onScrolled callback is skipped, so the month label set from the selected date is
     * not replaced by the first visible item after the initial scroll.
     */
    private boolean mbFirstScroll = true;
    /**
     * Order matters: window styling and the show listener are set before setContentView, the
     * fields are assigned before initView (which needs mFragment), and initRecyclerDateView runs
     * last because it uses the views and the copied slots.
     */
    public ScheduleChangeBottomSheetDialog(Fragment fragment, int dayPosition, int timePosition, ClassScheduleInfo[] scheduleList, ParticipantInfo participantInfo) {
        super(fragment.getContext());
        setTheme();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //for layout radius
        expandView();
        setContentView(R.layout.dialog_schdule_change_layout);

        mContext = fragment.getContext();
        mFragment = fragment;
        mParticipantInfo = participantInfo;
        mDayPosition = dayPosition;
        mTimePosition = timePosition;
        // The previous indexes start equal to the initial selection, so the first tap clears the
        // preselected slot.
        mLastPosition = mDayPosition;
        mLastSubPosition = mTimePosition;

        // A null array throws here; an empty one makes initRecyclerDateView return at once,
        // leaving both lists without adapters.
        for (ClassScheduleInfo classScheduleInfo : scheduleList) {
            mClassScheduleInfo.add(classScheduleInfo);
        }


        // Released in dismiss.
        mRequestCommon = new RequestCommon(fragment.requireActivity());
        initView();
        setListener();

        initRecyclerDateView();
    }
    /**
     * Every dismissal, whether from the close button, a successful change or any other caller,
     * resets the indexes and fires the completion listener before the dialog closes.
     */
    @Override
    public void dismiss() {
        if (mRequestCommon != null) {
            mRequestCommon.release();
        }
        mDayPosition = 0;
        mTimePosition = 0;
        mLastPosition=0;
        mLastSubPosition=0;
        if (mGatheringScheduleAdapter != null) {
            mGatheringScheduleAdapter = null;
        }

        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete();
        }
        super.dismiss();
    }

    /**
     * Builds the day map, attaches the date adapter and its scroll and click listeners, then on
     * the first load picks the initial date and slot, builds the slot list and sets the month
     * label.
     */
    private void initRecyclerDateView() {
        if(mClassScheduleInfo == null || mClassScheduleInfo.size() == 0){
            return;
        }
        ArrayList<ClassScheduleInfo> list = mClassScheduleInfo;
        new Date().getTime();
        for (int i = 0; i < list.size(); i++) {
            ClassScheduleInfo classScheduleInfo = list.get(i);
            // 맵생성
            Calendar cal = Calendar.getInstance();
            // Example: lessons at 09:00 and 19:30 on the same day both become that day's 12:00, so
            // they share one key and one list.
            cal.setTimeInMillis(classScheduleInfo.lessonStartTime);
            cal.set(Calendar.HOUR_OF_DAY, 12);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long timestamp = cal.getTimeInMillis();
            ArrayList<ClassScheduleInfo> scheduleInfos;
            // Slots are appended in input order, so a slot's index within its day follows the
            // array order.
            if (scheduleMap.containsKey(timestamp)) {
                scheduleInfos = scheduleMap.get(timestamp);
            } else {
                scheduleInfos = new ArrayList<>();
            }
            scheduleInfos.add(classScheduleInfo);
            scheduleMap.put(timestamp, scheduleInfos);
            scheduleInfoList.add(classScheduleInfo);
        }

        dateList = new ArrayList<>(scheduleMap.keySet());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getContext(), RecyclerView.HORIZONTAL, false);
        selectDateRecyclerView.setLayoutManager(layoutManager);

        if (selectDateAdapter == null) {
            selectDateAdapter = new SelectDateRecyclerViewAdapter(mFragment.getContext(), dateList, scheduleMap);
            selectDateRecyclerView.setAdapter(selectDateAdapter);
        } else {
            selectDateAdapter.updateData(dateList);
            selectDateAdapter.updateScheduleMap(scheduleMap);
        }
        // 스크롤 시 월 글자 설정
        selectDateRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mbFirstScroll){
                    mbFirstScroll = false;
                    return;
                }
                // The month label follows the first date that is fully visible.
                int centerPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                cal.setTimeInMillis(dateList.get(centerPosition));
                // Calendar.MONTH counts from zero, so March gives 2 and the label reads "3월".
                int monthString = cal.get(Calendar.MONTH) + 1;
                textViewScheduleMonth.setText(monthString + "월");
            }
        });

        selectDateAdapter.setClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                 mDayPosition = position;

                // The old slot is cleared unless the same date is tapped again while its previous
                // slot was 0; that slot is marked selected again below anyway. Clearing copies the
                // day's list, but the copy holds the same objects, so the flag change shows
                // through every list that holds them before the map entry is swapped for the copy.
                if(mDayPosition == -1 || (mLastPosition == mDayPosition && mLastSubPosition == 0)){

                }else{
                    ArrayList<ClassScheduleInfo> scheduleInfos = new ArrayList<>();
                    if(mLastPosition!=-1)
                    {
                        scheduleInfos.addAll(scheduleMap.get(dateList.get(mLastPosition)));
                        if(mLastSubPosition >= 0 && mLastSubPosition < scheduleInfos.size()){
                            ClassScheduleInfo infoitem = scheduleInfos.get(mLastSubPosition);
                            infoitem.isSelected = false;
                            infoitem.isAnim = false;
                            scheduleInfos.set(mLastSubPosition, infoitem);
                            scheduleMap.put(dateList.get(mLastPosition), scheduleInfos);
                        }
                    }
                }

                cal.setTimeInMillis(dateList.get(position));
                int month = cal.get(Calendar.MONTH) + 1;
                textViewScheduleMonth.setText(month + "월");
                timeList = scheduleMap.get(dateList.get(position));

                // A newly shown date always starts at its first slot, hence slot index 0.
                if(mOnUpdateScheduleListener != null){
                    mOnUpdateScheduleListener.onComplete(position, 0);
                }
                // The first load is over by now, so this call marks slot 0 selected and resets the
                // current and previous indexes to this date and slot 0.
                initTimeRecyclerView(position);
                // An empty slot list throws at get(0); the exception is swallowed, so the capacity
                // fields keep their old values and the apply button is not restyled.
                try {
                    mPersonNumber = 1;
                    ClassScheduleInfo timeitem = null;
                    timeitem = timeList.get(0);
                    mMaxNumber = timeitem.maxNum;           // 정원수
                    mMinNumber = timeitem.minNum;           // 최소수
                    mRemindNumber = timeitem.remainNum;     // 잔여석
                    mRegNumber = timeitem.regNum;
                    // Shows the apply button in its accent, selected style once a date with slots
                    // is chosen.
                    TextView btnApplyClass = ((TextView)findViewById(R.id.btnApplyClass));
                    btnApplyClass.setBackgroundResource(R.drawable.shape_btn_accent_border_solid);
                    btnApplyClass.setTextColor(Color.WHITE);
                    btnApplyClass.setSelected(true);
                }catch (Exception e){
                }

                mLastPosition = position;
                mLastSubPosition = 0;
            }
        });

        // 초기 한번만
        if (mbFirstLoading) {

            // mbFirstLoading is declared further down, starts true, and is cleared once the slot
            // list has been built.
            if (mDayPosition == -1) { // 현재 날짜와 일치하는 것을 찾아 스크롤 처리
                // Today's local midnight is the cutoff. The first date key at or after that
                // instant becomes the selected date.
                long now = DateUtils.getTodayStart(); // 위치 찾을땐 날짜만 비교
                for (int i = 0; i < dateList.size(); i++) {
                    long millis = dateList.get(i);
                    // Keys sit at noon and now is midnight, so today's key gives a diff of +12
                    // hours and today itself is chosen; for example, with dates yesterday, today
                    // and tomorrow, index 1 is selected.
                    long diff = millis - now; // 양수값이면 오늘 이후의 첫 번째 날짜
                    if (diff >= 0) {
                        if (i >= 0) {
                            selectDateRecyclerView.scrollToPosition(i - 1); // 현재 날짜를 가장 가운데로
                        }
                        selectDateAdapter.setSelectedIndex(i);
                        selectDateAdapter.notifyDataSetChanged();
                        mDayPosition = i;
                        mLastPosition = i;
                        break;
                    }
                }
                // If every date is before today, the first date is selected.
                if (mDayPosition == -1) {
                    mDayPosition = 0;
                    mLastPosition = 0;
                    selectDateAdapter.setSelectedIndex(0);
                }
            } else {
                selectDateRecyclerView.scrollToPosition(mDayPosition - 1); // 최기 셋팅이므로 선택한 위치로 스크롤
                selectDateAdapter.setSelectedIndex(mDayPosition);       // 선택정보도 업데이트
            }

            // A day position past the end returns here, so no slot list is built, the month label
            // is not set and mbFirstLoading stays true.
            if (dateList.size() <= mDayPosition) {
                return;
            }
            ClassScheduleInfo timeItem;
            ArrayList<ClassScheduleInfo> scheduleInfos = scheduleMap.get(dateList.get(mDayPosition));
            // Marks the preselected slot selected and animated; a -1 or out-of-range slot index
            // leaves no slot selected.
            if (mTimePosition != -1 && mTimePosition < scheduleInfos.size()) { // 시간 정보가 범위에 일치 할 때
                timeItem = scheduleInfos.get(mTimePosition);
                timeItem.isSelected = true;
                timeItem.isAnim = true;
                scheduleInfos.set(mTimePosition, timeItem);
            }


            scheduleMap.put(dateList.get(mDayPosition), scheduleInfos);

            // mbFirstLoading is still true here, so this call keeps the preselected slot instead
            // of forcing slot 0.
            initTimeRecyclerView(mDayPosition);

            mbFirstLoading = false;

            // 그룹정보 초기 셋팅
            if(mTimePosition != -1 && mTimePosition < timeList.size()){
                changeGroupMeetState( timeList.get(mTimePosition),  mTimePosition);
            }

        }
        // 선택된 날짜의 월 표시
        cal.setTimeInMillis(dateList.get(mDayPosition));
        int month = cal.get(Calendar.MONTH) + 1;
        textViewScheduleMonth.setText(month + "월");
    }
    // 시간 recyclerView init
    private void initTimeRecyclerView(int position) {
        // Shows the slots of the date at the given index, makes sure each slot has meeting entries
        // for the adapter, and attaches the slot tap handler.
        timeList = scheduleMap.get(dateList.get(position));

        // After the first load, any newly shown date starts with slot 0 selected and animated, and
        // the current and previous indexes all move to it.
        if (!mbFirstLoading && timeList != null && timeList.size() > 0) {  // 첫 로딩시 무조건 0시가 아님
            timeList.get(0).isSelected = true;
            timeList.get(0).isAnim = true; // scroll animation 초기 실행
            mDayPosition = position;
            mLastPosition = position;
            mLastSubPosition = 0;
            mTimePosition = 0;
        }

        if (timeList != null) {
            int pos = 0;
            try{
                for (ClassScheduleInfo item : timeList) {
                    // A slot with exactly one meeting entry has that entry relabelled; one with
                    // several is left as is; one with none gets an entry built from its lesson
                    // start and end times. The title reads registered over capacity, e.g. regNum 3
                    // and maxNum 8 give "3/8명".
                    if (item.meetingScheduleInfoList != null && item.meetingScheduleInfoList.size() > 0) {
                        if (item.meetingScheduleInfoList.size() == 1) {
                            MeetingScheduleInfo meetingItem = item.meetingScheduleInfoList.get(0);
                            meetingItem.titleDesc = item.regNum + "/" + item.maxNum + "명";
                            meetingItem.isScrollAnim = false;
                            meetingItem.scheduleDesc =  item.addOptionDesc;
                            meetingItem.multiSchedule =  false;
                            item.meetingScheduleInfoList.set(0, meetingItem);
                        }
                        // The same object is written back, so the list keeps its order and size.
                        timeList.set(pos, item);
                    }else{
                        MeetingScheduleInfo meetingScheduleInfo = new MeetingScheduleInfo();
                        meetingScheduleInfo.meetingStartTimeMillis = item.lessonStartTime;
                        meetingScheduleInfo.meetingEndTimeMillis = item.lessonEndTime;
                        meetingScheduleInfo.scheduleDesc =  item.addOptionDesc;
                        meetingScheduleInfo.titleDesc = item.regNum + "/" + item.maxNum + "명";
                        meetingScheduleInfo.isScrollAnim = false;
                        meetingScheduleInfo.multiSchedule =  false;
                        if(item.meetingScheduleInfoList == null){
                            item.meetingScheduleInfoList = new ArrayList<>();
                        }
                        item.meetingScheduleInfoList.add(meetingScheduleInfo);
                        timeList.set(pos, item);
                    }
                    pos ++;
                }
            }catch(Exception e){

            }
        }

        if (timeList != null && timeList.size() > 0) {
            // Fallback when no date position has been set: select the first slot and treat date 0
            // as current and previous.
            if (mDayPosition == -1) {
                timeList.get(0).isSelected = true;
                timeList.get(0).isAnim = true;
                changeGroupMeetState(timeList.get(0), 0);
                mDayPosition = 0;
                mLastPosition = 0;
                mLastSubPosition = 0;
            }
        }

        // The adapter is created once and then only given new data, so later calls reuse it.
        if (mGatheringScheduleAdapter == null) {
            mGatheringScheduleAdapter = new GatheringScheduleAdapter(mFragment, timeList);
            mMeetClassRecyClerView.setAdapter(mGatheringScheduleAdapter);
        } else {
            mGatheringScheduleAdapter.updateData(timeList);
        }
        mGatheringScheduleAdapter.setUpdateVisible(false);
        mGatheringScheduleAdapter
                .setOnClickListener(new OnCompleteListenerParam() {

                    @Override
                    public void onComplete(Object item, Object params) {
                        if (item instanceof ClassScheduleInfo) {// 새로운 수업
                            try {
                                // The adapter passes the slot index as params; a value that is not
                                // numeric throws, and the whole tap is only logged.
                                int pos = Integer.parseInt(params.toString());

                                mTimePosition = pos;
                                ClassScheduleInfo itemInfo = (ClassScheduleInfo) item;

                                // Clears the old slot only when the date or slot changed and the
                                // old index is within that day's list.
                                if ((mLastPosition != mDayPosition || mLastSubPosition != pos) && mLastSubPosition >= 0 && mLastSubPosition < scheduleMap.get(dateList.get(mLastPosition)).size()) // 이전 선택 해제
                                {
                                    ArrayList<ClassScheduleInfo> scheduleInfos = new ArrayList<>();

                                    scheduleInfos.addAll(scheduleMap.get(dateList.get(mLastPosition)));
                                    ClassScheduleInfo infoitem = scheduleInfos
                                            .get(mLastSubPosition);
                                    infoitem.isSelected = false;
                                    infoitem.isAnim = false;
                                    scheduleInfos.set(mLastSubPosition, infoitem);
                                    scheduleMap.put(dateList.get(mLastPosition), scheduleInfos);
                                }
                                // The current day's list is copied, the tapped slot takes the
                                // isSelected value carried by the tapped item, and the copy
                                // becomes both the map entry and timeList.
                                ArrayList<ClassScheduleInfo> scheduleInfos1 = new ArrayList<>();
                                scheduleInfos1.addAll(scheduleMap.get(dateList.get(mDayPosition)));

                                ClassScheduleInfo dd = scheduleInfos1.get(pos);
                                boolean bSelected = itemInfo.isSelected;
                                dd.isSelected = bSelected;
                                scheduleInfos1.set(pos, dd);

                                scheduleMap.put(dateList.get(mDayPosition), scheduleInfos1);
                                timeList = scheduleInfos1;

                                mGatheringScheduleAdapter.updateData(timeList);

                                // 그룹정보 변경
                                changeGroupMeetState(itemInfo, mDayPosition);

                                // Scrolls only when seats remain and the slot has more than one
                                // meeting entry; for example, remainNum 0 never scrolls.
                                boolean bScroll = true;
                                if(itemInfo.remainNum == 0){
                                    bScroll = false;
                                }
                                if(bScroll){
                                    if(itemInfo.meetingScheduleInfoList != null && itemInfo.meetingScheduleInfoList.size() > 1){
                                        mMeetClassRecyClerView.smoothScrollToPosition(pos);
                                    }
                                }
                                // Recorded so the next tap knows which slot to clear.
                                mLastPosition = mDayPosition;
                                mLastSubPosition = pos;

                                if(mOnUpdateScheduleListener != null){
                                    mOnUpdateScheduleListener.onComplete(mDayPosition, pos);
                                }
                            } catch (Exception e) {
                                LogUtil.LogD("Exception : " + e.toString());
                            }
                        }

                    }
                });

    }
    /**
     * Builds a two-layer window background: an empty layer and a white rectangle. On API 23 and
     * above the white layer is inset from the top by the full display height, so it paints only
     * below the display area.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }
            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * On API 30 and above it asks for sticky immersive mode, lays content under the navigation bar
     * and asks for dark navigation icons with transparent bars. Below that it clears the
     * light-icon flag and uses a black navigation bar.
     */
    private void setTheme() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // This layered background is replaced by the transparent one the constructor sets
            // next, and onCreate restores it.
            setWhiteNavigationBar(this);

        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the transparent background set in the constructor with the layered one.
        setWhiteNavigationBar(this);
    }
    private boolean mbFirstLoading = true;

    public void setUpdateSchedule(OnCompleteListenerParam listener) {
        mOnUpdateScheduleListener = listener;
    }

    /**
     * Looks up the views; the slot list gets a horizontal SmoothLayoutManager that refuses
     * vertical scrolling.
     */
    private void initView(){
        selectDateRecyclerView = findViewById(R.id.selectDateRecyclerView);
        mMeetClassRecyClerView = findViewById(R.id.recyclerViewGroupMeet);
        textViewScheduleMonth = findViewById(R.id.textViewScheduleMonth);
        final SmoothLayoutManager layoutManager = new SmoothLayoutManager(mFragment.requireContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setSpeedOfSmooth(100);
        mMeetClassRecyClerView.setLayoutManager(layoutManager);
    }

    private void setListener() {
        findViewById(R.id.btnApplyClass).setOnClickListener(this::onClick);
        findViewById(R.id.imageViewApplyClose).setOnClickListener(this::onClick);
    }

    /**
     * Compares the yyyyMMdd text of the current slot's start with today in the default time zone;
     * e.g. a lesson at 23:50 today gives true and one at 00:10 tomorrow gives false. With no slot
     * at mTimePosition it returns false.
     */
    private boolean isTodayClassSchedule(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        if(timeList!=null && timeList.size() > 0 && timeList.size() >mTimePosition ){
            ClassScheduleInfo scheduleInfo = timeList.get(mTimePosition);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(scheduleInfo.lessonStartTime);
            String weekDay = sdf.format(calendar.getTime());
            String now = sdf.format(Calendar.getInstance().getTime());
            if(now.equals(weekDay)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the remaining seats of the current slot, or 1 when there are no slots or the index
     * is out of range (that exception is caught and logged).
     */
    public int getSelectedScheduleMaxNumber(){
        try{
            if(timeList!=null && timeList.size() > 0){
                ClassScheduleInfo scheduleInfo = timeList.get(mTimePosition);
                return scheduleInfo.remainNum;
            }
        }catch(Exception e){
            LogUtil.LogD("Exception : " + e.toString());
        }
        return 1;
    }

    public void setOnRequestApiListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Apply sends the first slot flagged isSelected on the current date; if none is flagged it
        // returns without any message.
        if(viewId == R.id.btnApplyClass) {
            long idx = -1;
            if (dateList == null) {
                return;
            }
            ArrayList<ClassScheduleInfo> scheduleInfos = scheduleMap.get(dateList.get(mDayPosition));

            for(ClassScheduleInfo classScheduleInfo : scheduleInfos){
                if(classScheduleInfo.isSelected){
                    idx =  classScheduleInfo.scheduleIdx;
                    break;
                }
            }
            if(idx == -1){
                return;
            }
            // 수업 일정변경 요청
            Request.ReqModifyPaymentSchedule req = new Request.ReqModifyPaymentSchedule();
            req.authorId = UserInfoManager.getUserId(getContext());
            req.paymentIdx = mParticipantInfo.paymentIdx;
            req.toScheduleIdx = idx;

            // The Handler is built with no Looper argument, so it binds to the thread that ran
            // onClick.
            new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj == null) {
                        return;
                    }
                    Response.DefaultRes resModifyPaymentSchedule = (Response.DefaultRes) msg.obj;
                    // On a missing or invalid result it shows the server message, or a fixed
                    // failure text when there is none, and the dialog stays open.
                    if (resModifyPaymentSchedule == null || resModifyPaymentSchedule.result == null || !Const.isResponseValidate(resModifyPaymentSchedule.result)) {
                        if(resModifyPaymentSchedule != null && resModifyPaymentSchedule.message != null){
                            if (resModifyPaymentSchedule.message != null) {
                                Toast.makeText(getContext(), resModifyPaymentSchedule.message, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getContext(), "수업일 변경에 실패했어요.", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    if (resModifyPaymentSchedule.message != null) {
                        Toast.makeText(getContext(), resModifyPaymentSchedule.message, Toast.LENGTH_SHORT).show();
                    }

                    // On success the listener gets the current date and slot before dismiss, which
                    // also fires the completion listener.
                    if(mOnUpdateScheduleListener != null) {
                        mOnUpdateScheduleListener.onComplete(mDayPosition, mTimePosition);
                    }
                    dismiss();
                }
            });
        }else if(viewId == R.id.imageViewApplyClose) {
            dismiss();
        }
    }

    /**
     * When shown, the sheet container is cleared to transparent and opened fully expanded;
     * skipping the collapsed state means a drag down hides it instead of stopping at the peek
     * height.
     */
    private void expandView() {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }

    private void changeGroupMeetState(ClassScheduleInfo scheduleInfo, int dayPosition) {

    }
}
