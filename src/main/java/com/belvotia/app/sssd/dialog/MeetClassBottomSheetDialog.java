/*
 * A bottom-sheet dialog that lets the user pick an upcoming class date, then a time slot on that
 * date, and a head count, and then start an application or payment screen. The constructor
 * inflates the layout. It then calls initRecyclerDateView, which groups the future schedules it is
 * given into a TreeMap keyed by each start day's noon. From that map it builds the horizontal date
 * strip and its click handling, then calls initTimeRecyclerView to fill the slot list. Selection
 * state is shared by every handler through mDayPosition/mTimePosition (current choice),
 * mLastPosition/mLastSubPosition (previous choice) and the isSelected/isAnim flags on the
 * ClassScheduleInfo objects held in scheduleMap. changeGroupMeetState and the date click handler
 * copy the chosen slot's counts into fields and set the apply button's selected state, which
 * onClick checks before going on.
 */
package com.belvotia.app.sssd.dialog;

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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.class1.GatheringScheduleAdapter;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.classs.ClassDateSelectFragment;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.classs.SelectDateRecyclerViewAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.SmoothLayoutManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Implements View.OnClickListener so that one switch in onClick serves all four buttons wired in
 * setListener.
 */
public class MeetClassBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    static final private long millisPerDay = (60L * 60 * 24 * 1000);
    private RecyclerView selectDateRecyclerView, mMeetClassRecyClerView;
    private TextView textViewScheduleMonth;
    /**
     * Ascending noon keys copied from scheduleMap; every position reported by the date adapter,
     * and mDayPosition/mLastPosition, index into this list.
     */
    private List<Long> dateList;
    /**
     * Slots of the day currently shown. Until a slot click replaces it with a copy, it is the same
     * list object stored in scheduleMap, so flag changes through either reference are visible in
     * both.
     */
    private ArrayList<ClassScheduleInfo> timeList;
    /**
     * Key is the local-noon millis of a lesson's start day, so all lessons on one calendar day
     * share an entry; a TreeMap keeps keys ascending, which gives dateList its chronological
     * order.
     */
    private TreeMap<Long, ArrayList<ClassScheduleInfo>> scheduleMap = new TreeMap<Long, ArrayList<ClassScheduleInfo>>();
    private ClassDateSelectFragment mClassDateSelectFragment;
    /**
     * Receives every schedule whose start is not in the past, in input order; it is public but
     * only filled here.
     */
    public List<ClassScheduleInfo> scheduleInfoList = new ArrayList<ClassScheduleInfo>();
    private SelectDateRecyclerViewAdapter selectDateAdapter;
    /**
     * Shared Calendar reused by the month-label code in the scroll listener, the date click
     * handler and initRecyclerDateView; each use calls setTimeInMillis first and reads only MONTH.
     */
    private Calendar cal = GregorianCalendar.getInstance();
    private OnCompleteListenerParam mOnUpdateScheduleListener;
    private Context mContext;
    private Fragment mFragment;
    /**
     * -1 in the current positions means nothing chosen yet; the "last" pair remembers the
     * previously flagged day and slot so their isSelected/isAnim can be cleared when the choice
     * moves.
     */
    private int mDayPosition, mTimePosition, mLastPosition = 0, mLastSubPosition = 0;
    private GatheringScheduleAdapter mGatheringScheduleAdapter;
    private TextView mTvPersonNumber;
    private ArrayList<ClassScheduleInfo> mClassScheduleInfo = new ArrayList<ClassScheduleInfo>();
    /**
     * mPersonNumber is the head count shown in textViewPersonNumber, starting at 1; mRemindNumber
     * (the slot's remaining seats) is its upper bound in onClick.
     */
    private int mPersonNumber = 1, mMaxNumber, mMinNumber, mRegNumber, mRemindNumber;
    /**
     * Null until changeGroupMeetState sees a selected slot; then true when that slot has no
     * remaining seats, false otherwise.
     */
    private Boolean mbIsClosed = null;
    private Integer mMainCategoryId;
    private String mScheduleType;
    /**
     * mbFirstLoading makes the initial selection run once and stops initTimeRecyclerView from
     * forcing slot 0 during it; mbFirstScroll drops the first scroll callback so the month label
     * set during init is not replaced.
     */
    private boolean mbFirstLoading = true, mbFirstScroll = true, mIsQuickReserve = false, mIsHideRegMember = false;
    private RequestCommon mRequestCommon;

    /**
     * Paints a layered window background: an empty first layer and a white rectangle. From API 23
     * the white layer is inset from the top by the display height, so it only covers what lies
     * below the reported display area. Below API 23 no inset is applied and the white layer covers
     * the whole window.
     */
    private void setWhiteNavigationBar(Dialog dialog) {

        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            // The display height in pixels read here becomes the top inset of the white layer.
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // No fill is set on this layer, so it draws nothing and only keeps layer index 1 for
            // the white rectangle.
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
     * From API 30 the bars are made transparent and the white layer is applied. Older versions get
     * a light-navigation-bar flag and a white navigation bar, or a black one where that flag is
     * not supported.
     */
    private void setTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window w = getWindow();
            // Replaces all decor-view system UI flags with this combined value before the bar
            // colors are cleared.
            w.getDecorView().setSystemUiVisibility(4880);
            // A color of 0 is fully transparent, for both this bar and the navigation bar on the
            // next line.
            w.setStatusBarColor(0);
            w.setNavigationBarColor(0);
            setWhiteNavigationBar(this);
        } else {
            // Assigns only the light-navigation-bar flag, clearing any other visibility flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor ends up with a plain transparent background, so this call puts the white
        // layered background back when the dialog is created, after construction.
        setWhiteNavigationBar(this);
    }

    /**
     * The listener receives (dayPosition, timePosition) as Objects: (day, 0) after a date tap and
     * (day, slot) after a slot tap.
     */
    public void setUpdateSchedule(OnCompleteListenerParam listener) {
        mOnUpdateScheduleListener = listener;
    }

    public MeetClassBottomSheetDialog(Fragment fragment, int dayPosition, int timePosition, ClassScheduleInfo[] clssScheduleInfos, Integer mainCategoryId, String scheduleType, boolean hideRegMember, boolean bIsTitleImage) {
        // The fragment must be attached: its context builds the dialog, and requireActivity and
        // requireContext are called later in this constructor.
        super(fragment.getContext());
        setTheme();

        // Overrides whatever setTheme set; onCreate applies the layered background again later.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // coding for dim background.
        // Only registers a show listener; the sheet is expanded when the dialog is shown.
        expandView();

        // Must come before every findViewById below and before initView, which reads the views
        // from this layout.
        this.setContentView(R.layout.dialog_apply_meet_class);

        // The same flag also sends the apply button down the option-select path in onClick.
        if (hideRegMember) {
            findViewById(R.id.layout_reg_member_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_reg_member_container).setVisibility(View.VISIBLE);
        }

        if (bIsTitleImage) {
            findViewById(R.id.textViewScheduleTitle).setVisibility(View.GONE);
            findViewById(R.id.imageViewScheduleTitle).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.textViewScheduleTitle).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewScheduleTitle).setVisibility(View.GONE);
        }

        mContext = fragment.getContext();
        mFragment = fragment;
        mMainCategoryId = mainCategoryId;
        mScheduleType = scheduleType;
        mIsHideRegMember = hideRegMember;

        // The day and time positions may be -1, meaning "choose automatically". They index
        // dateList and a day's slot list, not the array passed in.
        mDayPosition = dayPosition;
        mTimePosition = timePosition;
        mLastPosition = dayPosition;
        mLastSubPosition = timePosition;
        for (ClassScheduleInfo item : clssScheduleInfos) {
            mClassScheduleInfo.add(item);
        }
        mRequestCommon = new RequestCommon(fragment.requireActivity());

        // Order matters: initView sets mTvPersonNumber and the recycler views,
        // initRecyclerDateView uses them and sets mPersonNumber, and drawRegNumber then shows that
        // count.
        initView();
        setListener();
        initRecyclerDateView();
        setLayoutParams();
        drawRegNumber();

    }

    /**
     * Formats the selected slot's start and the current time as yyyyMMdd in the default time zone
     * and compares the strings; for example, a lesson at 23:30 today gives true. Returns false
     * when there is no slot list or the position is past its end.
     */
    private boolean isTodayClassSchedule() {

        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        if (timeList != null && timeList.size() > 0 && timeList.size() > mTimePosition) {
            ClassScheduleInfo info = timeList.get(mTimePosition);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(info.lessonStartTime);
            String startDate = date.format(cal.getTime());

            String todayDate = date.format(Calendar.getInstance().getTime());


            if (todayDate.equals(startDate)) return true;
        }

        return false;
    }


    /**
     * Despite the name, returns remainNum of the slot at mTimePosition. It falls back to 1 when
     * there is no slot list, and logs any exception from the lookup and still returns 1.
     */
    public int getSelectedScheduleMaxNumber() {
        int maxNumber = 1;
        try {
            if (timeList != null && timeList.size() > 0) {
                ClassScheduleInfo info = timeList.get(mTimePosition);
                maxNumber = info.remainNum;
            }
        } catch (Exception e) {
            LogUtil.LogD("Exception : " + e.toString());
        }

        return maxNumber;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageViewApplyClose:
                dismiss();
                break;

            // Upper clamp to remaining seats: with 3 seats left and a count of 3, a tap gives 4,
            // which is cut back to 3.
            case R.id.btnIncreasePerson:
                mPersonNumber++;
                if (mPersonNumber > mRemindNumber)
                    mPersonNumber = mRemindNumber;
                drawRegNumber();
                break;

            // Lower clamp keeps the count at least 1.
            case R.id.btnDecreasePerson:
                mPersonNumber--;
                if (mPersonNumber < 1)
                    mPersonNumber = 1;
                drawRegNumber();
                break;

            // The button's selected state is set by changeGroupMeetState or the date click
            // handler; it is true only when the chosen slot has seats left.
            case R.id.btnApplyClass:
                if (v.isSelected()) {
                    // The count is read back from the text view, which drawRegNumber keeps equal
                    // to mPersonNumber.
                    int personNumber = Integer.parseInt(mTvPersonNumber.getText().toString());
                    long schedule_Idx = -1;
                    int remindCount = 0;

                    // For main category 13, the first flagged slot of the current day goes
                    // straight to payment with the type argument "6" instead of mScheduleType. It
                    // skips the seat and same-day checks and dismisses the sheet.
                    if (mMainCategoryId != null && mMainCategoryId == 13) {
                        for (ClassScheduleInfo item : scheduleMap.get(dateList.get(mDayPosition))) {
                            if (item.isSelected) {
                                schedule_Idx = item.scheduleIdx;
                                break;
                            }
                        }
                        // No flagged slot on the current day means there is nothing to pay for, so
                        // the tap is ignored.
                        if (schedule_Idx == -1) return;

                        // The purchase analytics event is sent only when
                        // ClassDetailFragment.getClassDetail(false) returns detail info.
                        Response.ClassDetailInfoRes info = ClassDetailFragment.getClassDetail(false);
                        if (info != null && info.classDetailInfo != null) {
                            Bundle firebaseSendParam = new Bundle();
                            Analytics.sendPayment(getContext(), info.classDetailInfo, firebaseSendParam, null, "item_detail_purchase2");
                        }

                        SingleFragmentActivity.startClassPayRequest(getContext(), schedule_Idx, personNumber, "6", null, null, 0);
                        dismiss();
                        return;

                    } else if (mIsHideRegMember) {
                        for (ClassScheduleInfo item : scheduleMap.get(dateList.get(mDayPosition))) {
                            if (item.isSelected) {
                                schedule_Idx = item.scheduleIdx;
                                remindCount = item.remainNum;
                                break;
                            }
                        }

                        int maxNumber = getSelectedScheduleMaxNumber();
                        SingleFragmentActivity.startClassOptionSelect(getContext(), schedule_Idx, mScheduleType, maxNumber, isTodayClassSchedule());

                        Analytics.send(mFragment.getActivity(), "class_purchase_1_2", "" + schedule_Idx);

                        break;

                    } else {
                        // Default path: take the first flagged slot of the current day and accept
                        // the head count only if it fits the remaining seats. For example, 2 seats
                        // left with a count of 3 shows the over-capacity popup instead.
                        for (ClassScheduleInfo item : scheduleMap.get(dateList.get(mDayPosition))) {
                            if (item.isSelected) {
                                schedule_Idx = item.scheduleIdx;
                                remindCount = item.remainNum;
                                break;
                            }
                        }

                        if (personNumber <= remindCount) {

                            // For a lesson starting today, payment waits for the notice popup's
                            // button; this path returns early, so the class_purchase_1_2 event
                            // below is not sent for it.
                            if (isTodayClassSchedule()) {
                                CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
                                popup.setTitle("클래스 신청");
                                popup.setDescription("당일 구매시 환불 정책을 꼭 확인하시고 구매해주세요.");
                                popup.setOneButtonName("확인");
                                popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                                // Effectively final copy so the anonymous listener can capture the
                                // index.
                                long finalSchedule_Idx = schedule_Idx;

                                popup.setOnComeplteListener(new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        Response.ClassDetailInfoRes info = ClassDetailFragment.getClassDetail(false);
                                        if (info != null && info.classDetailInfo != null) {
                                            Bundle firebaseSendParam = new Bundle();
                                            Analytics.sendPayment(getContext(), info.classDetailInfo, firebaseSendParam, null, "item_detail_purchase2");
                                        }

                                        SingleFragmentActivity.startClassPayRequest(getContext(), finalSchedule_Idx, personNumber, mScheduleType, null, null, 0);
                                        // This same-day path dismisses the sheet after starting
                                        // payment, while the path below leaves it open.
                                        dismiss();
                                    }
                                });
                                popup.show();

                                return;
                            }

                            if (schedule_Idx == -1) return;

                            Response.ClassDetailInfoRes info = ClassDetailFragment.getClassDetail(false);
                            if (info != null && info.classDetailInfo != null) {
                                Bundle firebaseSendParam = new Bundle();
                                Analytics.sendPayment(getContext(), info.classDetailInfo, firebaseSendParam, null, "item_detail_purchase2");
                            }

                            SingleFragmentActivity.startClassPayRequest(getContext(), schedule_Idx, personNumber, mScheduleType, null, null, 0);

                            Analytics.send(mFragment.getActivity(), "class_purchase_1_2", "" + schedule_Idx);
                        } else {
                            CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
                            popup.setTitle("참여 인원 초과");
                            popup.setDescription("신청 가능 인원이 초과 되었습니다.\n  신청 인원을 조정 해 주세요!");
                            popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            popup.show();
                        }
                    }
                } else {

                    // An unselected button only explains itself when the chosen slot is known to
                    // be closed; otherwise the tap does nothing.
                    if (mbIsClosed != null && mbIsClosed)
                        Toast.makeText(mFragment.requireContext(), "마감된 일정은 신청 할 수 없어요.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void initView() {

        mTvPersonNumber = (TextView) findViewById(R.id.textViewPersonNumber);
        selectDateRecyclerView = findViewById(R.id.selectDateRecyclerView);
        mMeetClassRecyClerView = (RecyclerView) findViewById(R.id.recyclerViewGroupMeet);
        textViewScheduleMonth = (TextView) findViewById(R.id.textViewScheduleMonth);

        // The time-slot list scrolls horizontally only, since vertical scrolling is switched off
        // by the override; smoothScrollToPosition in the slot click handler relies on this
        // manager.
        SmoothLayoutManager layoutManager = new SmoothLayoutManager(mFragment.requireContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSpeedOfSmooth(100);

        mMeetClassRecyClerView.setLayoutManager(layoutManager);
    }

    private void setListener() {
        // All four buttons share onClick, which tells them apart by view id.
        findViewById(R.id.btnApplyClass).setOnClickListener(this::onClick);
        findViewById(R.id.btnIncreasePerson).setOnClickListener(this::onClick);
        findViewById(R.id.btnDecreasePerson).setOnClickListener(this::onClick);
        findViewById(R.id.imageViewApplyClose).setOnClickListener(this::onClick);
    }

    private void drawRegNumber() {
        // The text must stay a plain integer, because onClick parses it with Integer.parseInt.
        mTvPersonNumber.setText("" + mPersonNumber);
    }

    private void setLayoutParams() {

        RelativeLayout LayoutGatherAllContainer = (RelativeLayout) findViewById(R.id.layoutGatherAllContainer);

        LayoutGatherAllContainer.setBackgroundResource(R.drawable.shape_solide_blue_3_radius_4);
        // The cast needs the container's parent to be a LinearLayout; a different parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) LayoutGatherAllContainer.getLayoutParams();
        linearLayoutParam.leftMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);
        linearLayoutParam.rightMargin = linearLayoutParam.leftMargin;
        linearLayoutParam.topMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 12);
        linearLayoutParam.bottomMargin = DisplayHelper.pxFromDp(mFragment.requireContext(), 15);

        // Both branches use the same width, device width minus the 15dp side margins on each side;
        // only the aspect ratio for the height differs, with the small-device branch giving the
        // taller box.
        if (DisplayHelper.getDeviceWidthSmall(mFragment.requireContext())) {
            // 좌우 마진을 뺀 너비
            linearLayoutParam.width = DisplayHelper.getDeviceWidth(mFragment.requireContext()) - DisplayHelper.pxFromDp(mFragment.requireContext(), 30);
            // 종횡비 유지해서 줄어든 높이 계산
            linearLayoutParam.height = linearLayoutParam.width * 130 / 331;
        } else {
            linearLayoutParam.width = DisplayHelper.getDeviceWidth(mFragment.requireContext()) - DisplayHelper.pxFromDp(mFragment.requireContext(), 30);
            // Integer math truncates: a width of 1020px gives 1020*110/331 = 338px here, and 400px
            // in the small-device branch.
            linearLayoutParam.height = linearLayoutParam.width * 110 / 331;

        }

        LayoutGatherAllContainer.setLayoutParams(linearLayoutParam);
    }

    /**
     * Takes the tapped or initial slot, resets the head count to 1 and copies the slot's counts
     * into fields. groupIndex is not read.
     */
    private void changeGroupMeetState(ClassScheduleInfo item, int groupIndex) {
        if (item == null) return;
        mPersonNumber = 1;
        mMinNumber = item.minNum;
        mMaxNumber = item.maxNum;
        mRegNumber = item.regNum;
        mRemindNumber = item.remainNum;

        drawRegNumber();

        // mbIsClosed changes only for a selected slot; for an unselected one it keeps its previous
        // value.
        if (item.isSelected) {
            if (item.remainNum == 0) {
                mbIsClosed = true;
                findViewById(R.id.btnApplyClass).setSelected(false);
            } else {
                mbIsClosed = false;
                findViewById(R.id.btnApplyClass).setSelected(true);
            }

        } else {
            findViewById(R.id.btnApplyClass).setSelected(false);
        }

        // This block runs last and decides the button's final selected state from mbIsClosed, so
        // the setSelected calls above are overwritten.
        TextView button = (TextView) findViewById(R.id.btnApplyClass);
        if (mbIsClosed) {
            button.setBackgroundResource(R.drawable.shape_btn_normal_enable);
            button.setTextColor(Color.parseColor("#66ffffff"));
            button.setSelected(false);
        } else {
            button.setBackgroundResource(R.drawable.shape_btn_accent_border_solid);
            button.setTextColor(Color.WHITE);
            button.setSelected(true);
        }
    }

    /**
     * Builds the date map, the date strip, its scroll and click handlers, and the first selection.
     * With no schedules it returns at once, leaving dateList null and no time list shown.
     */
    private void initRecyclerDateView() {
        if (mClassScheduleInfo == null || mClassScheduleInfo.size() == 0) {
            return;
        }

        ArrayList<ClassScheduleInfo> _scheduleInfoList = mClassScheduleInfo;
        // 날짜를 기준으로 맵에 담는 작업
        long now = new Date().getTime();
        for (int i = 0; i < _scheduleInfoList.size(); i++) {
            ClassScheduleInfo item = _scheduleInfoList.get(i);

            // Lessons that started before now are left out, so dateList and every position derived
            // from it cover only current and future schedules.
            if (item.lessonStartTime >= now) {
                Calendar currentCal = Calendar.getInstance();
                currentCal.setTimeInMillis(item.lessonStartTime);
                // Normalising to noon gives one key per local day: lessons at 09:00 and 19:30 on
                // the same date both map to that date at 12:00:00.000.
                currentCal.set(Calendar.HOUR_OF_DAY, 12);
                currentCal.set(Calendar.MINUTE, 0);
                currentCal.set(Calendar.SECOND, 0);
                currentCal.set(Calendar.MILLISECOND, 0);

                long currentLong = currentCal.getTimeInMillis();
                ArrayList<ClassScheduleInfo> tempList;
                // The first lesson of a day creates its list; later lessons on that day append to
                // the same list, keeping input order within the day.
                if (scheduleMap.containsKey(currentLong)) {
                    tempList = scheduleMap.get(currentLong);
                } else {
                    tempList = new ArrayList<ClassScheduleInfo>();
                }
                tempList.add(item);
                scheduleMap.put(currentLong, tempList);
                scheduleInfoList.add(item);
            }
        }

        // 정렬된 날짜를 리싸이클러 뷰에 뿌려준다
        // 날짜 생성
        dateList = new ArrayList<Long>(scheduleMap.keySet());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getContext(), LinearLayoutManager.HORIZONTAL, false);
        selectDateRecyclerView.setLayoutManager(layoutManager);
        if (selectDateAdapter == null) {
            selectDateAdapter = new SelectDateRecyclerViewAdapter(mFragment.getContext(), dateList, scheduleMap);
            selectDateAdapter.setSelectDateStyle(SelectDateRecyclerViewAdapter.SELECT_DATE_STYLE_CLASS);
            // The adapter's start month comes from the earliest date, read by DateUtils.getMonth.
            if (selectDateAdapter != null && dateList != null && dateList.size() > 0) {
                int month = DateUtils.getMonth(dateList.get(0));
                selectDateAdapter.setStartMonth(month);
            }
            selectDateRecyclerView.setAdapter(selectDateAdapter);
        } else {
            selectDateAdapter.updateData(dateList);
            selectDateAdapter.updateScheduleMap(scheduleMap);
        }
        // 화면이 넘어가는 날에 따라 월(textViewScheduleMonth)자를 바꿔줘야 한다
        selectDateRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first callback is ignored, so the label set at the end of this method
                // survives the programmatic scroll done during init.
                if (mbFirstScroll) {
                    mbFirstScroll = false;
                    return;
                }

                // The month shown follows the first fully visible date; Calendar.MONTH is
                // zero-based, hence the +1.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                cal.setTimeInMillis(dateList.get(position));
                int month = cal.get(Calendar.MONTH) + 1;
                textViewScheduleMonth.setText(month + "월");
            }
        });

        // 날짜를 선택하는 곳
        selectDateAdapter.setClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                mDayPosition = position;
                // Clears the flags of the previously chosen slot unless the same day is tapped
                // again while its slot 0 is chosen. For example, last choice day 2 slot 1 and a
                // tap on day 2: the condition holds, so slot 1 is cleared and initTimeRecyclerView
                // then flags slot 0.
                if (mDayPosition != -1 && (mLastPosition != mDayPosition || mLastSubPosition != 0)) {

                    // The copy is a new list holding the same item objects, so the flags cleared
                    // here also change the objects in timeList and the adapter; the copy then
                    // replaces the map entry.
                    ArrayList<ClassScheduleInfo> temp = new ArrayList<ClassScheduleInfo>();
                    if (mLastPosition != -1 && mLastSubPosition != -1) {
                        temp.addAll(scheduleMap.get(dateList.get(mLastPosition)));
                        if (temp.size() > 0) {
                            ClassScheduleInfo item = temp.get(mLastSubPosition);
                            item.isSelected = false;
                            item.isAnim = false;
                            temp.set(mLastSubPosition, item);
                            scheduleMap.put(dateList.get(mLastPosition), temp);
                        }
                    }
                }

                cal.setTimeInMillis(dateList.get(position));
                int month = cal.get(Calendar.MONTH) + 1;
                textViewScheduleMonth.setText(month + "월");

                // 모임 시간 리스트 뿌리기
                timeList = scheduleMap.get(dateList.get(position));
                // Reports the new day with time position 0, matching the slot that
                // initTimeRecyclerView selects.
                if (mOnUpdateScheduleListener != null) {
                    mOnUpdateScheduleListener.onComplete(position, 0);
                }

                // Since mbFirstLoading is already false here, this call flags slot 0 and resets
                // the positions to (position, 0).
                initTimeRecyclerView(position);

                // Refreshes the counts and apply button from slot 0 of the new day; any exception,
                // such as an empty list, is swallowed and the previous state stays.
                try {
                    mPersonNumber = 1;
                    ClassScheduleInfo item = timeList.get(0);
                    mMaxNumber = item.maxNum;
                    mMinNumber = item.minNum;
                    mRemindNumber = item.remainNum;
                    mRegNumber = item.regNum;
                    drawRegNumber();

                    TextView button = (TextView) findViewById(R.id.btnApplyClass);
                    // mbIsClosed is not updated in this handler, so onClick's closed-slot toast
                    // still reflects the last changeGroupMeetState result.
                    boolean isClosed = item.remainNum == 0;

                    if (isClosed)
                        findViewById(R.id.btnApplyClass).setSelected(false);
                    else
                        findViewById(R.id.btnApplyClass).setSelected(true);

                    if (isClosed) {
                        button.setBackgroundResource(R.drawable.shape_btn_normal_enable);
                        button.setTextColor(Color.parseColor("#66ffffff"));
                        button.setSelected(false);
                    } else {
                        button.setBackgroundResource(R.drawable.shape_btn_accent_border_solid);
                        button.setTextColor(Color.WHITE);
                        button.setSelected(true);
                    }

                } catch (Exception ex) {
                }

                // Records this day with slot 0 as the previous choice for the next date or slot
                // tap.
                mLastPosition = position;
                mLastSubPosition = 0;
            }
        });

        if (mbFirstLoading) {
            if (mDayPosition == -1) {
                // Today's local midnight is the cutoff. The first noon key at or after it gets
                // selected.
                long now_date = DateUtils.getTodayStart();
                for (int i = 0; i < dateList.size(); i++) {
                    // The difference from today's midnight decides the day: today's own noon key
                    // gives +12h, which is >= 0, so today is chosen when it has lessons left.
                    long time = (dateList.get(i) - now_date);
                    if (time >= 0) {
                        mDayPosition = i;
                        mLastPosition = i;
                        if (i >= 0)
                            selectDateRecyclerView.scrollToPosition(i - 1);
                        selectDateAdapter.setSelectedIndex(i);
                        selectDateAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                // The same one-position offset is used when the caller supplied the day.
                selectDateRecyclerView.scrollToPosition(mDayPosition - 1);
                selectDateAdapter.setSelectedIndex(mDayPosition);
            }

            // Flags the caller's slot on the chosen day; with mTimePosition -1 nothing is flagged.
            ArrayList<ClassScheduleInfo> temp = scheduleMap.get(dateList.get(mDayPosition));
            if (mTimePosition != -1 && mTimePosition < temp.size()) {
                ClassScheduleInfo item = temp.get(mTimePosition);
                item.isSelected = true;
                item.isAnim = true;
                temp.set(mTimePosition, item);
            }
            scheduleMap.put(dateList.get(mDayPosition), temp);


            // mbFirstLoading is still true here, so initTimeRecyclerView keeps the caller's slot
            // instead of forcing slot 0.
            initTimeRecyclerView(mDayPosition);

            // From now on every initTimeRecyclerView call, as made by date taps, selects slot 0.
            mbFirstLoading = false;

            // Counts and the apply button are set up only when the requested slot exists on the
            // chosen day.
            if (mTimePosition!=-1 && mTimePosition < timeList.size()){
                changeGroupMeetState(timeList.get(mTimePosition), mTimePosition);
            }
        }

        // 상단 월자를 지정해야 한다
        cal.setTimeInMillis(dateList.get(mDayPosition));
        // Calendar.MONTH is zero-based, so one is added before appending the month suffix.
        int month = cal.get(Calendar.MONTH);
        textViewScheduleMonth.setText((month + 1) + "월");
    }


    /**
     * Loads the given day's slots into timeList, converts each slot into the meeting-item form the
     * adapter shows, then creates or refreshes the adapter and sets its slot click handler.
     */
    private void initTimeRecyclerView(int position) {
        timeList = scheduleMap.get(dateList.get(position));

        // After the first load, opening a day always selects its first slot and resets the current
        // and previous positions to (position, 0).
        if (!mbFirstLoading && timeList != null && timeList.size() > 0) {
            timeList.get(0).isSelected = true;
            timeList.get(0).isAnim = true;
            mDayPosition = position;
            mLastPosition = position;
            mLastSubPosition = 0;
            mTimePosition = 0;
        }

        // 날짜 선택시 시간 조건 변경 - 클래스는 단체모임 bus 정보와 다른 구조인데, 기존 bus 구조를 그대로 사용하기 위해 하나만 가지고 있는 구조의 데이터를 하나로 묶어서 배열로 만든다.
        if (timeList != null) {
            try {
                int index = 0;
                for (ClassScheduleInfo item : timeList) {
                    // A slot with exactly one meeting entry gets its display fields filled. A slot
                    // with several entries is left as is. A slot with none gets one entry built
                    // from its own lesson times.
                    if (item.meetingScheduleInfoList != null && item.meetingScheduleInfoList.size() > 0) {

                        if (item.meetingScheduleInfoList.size() == 1) {
                            MeetingScheduleInfo meetingItem = item.meetingScheduleInfoList.get(0);
                            // Shows registered over maximum, for example regNum 3 and maxNum 8
                            // give "3/8명".
                            meetingItem.titleDesc = item.regNum + "/" + item.maxNum + "명";
                            meetingItem.isScrollAnim = false;
                            meetingItem.scheduleType = mScheduleType;
                            meetingItem.mainCategoryId = mMainCategoryId;
                            meetingItem.scheduleDesc = item.addOptionDesc;
                            meetingItem.multiSchedule = false; //스케쥴 하나 기준 처리
                            item.meetingScheduleInfoList.set(0, meetingItem);
                        }

                        timeList.set(index, item);
                    } else {
                        MeetingScheduleInfo meetingItem = new MeetingScheduleInfo();
                        meetingItem.meetingStartTimeMillis = item.lessonStartTime;
                        meetingItem.meetingEndTimeMillis = item.lessonEndTime;
                        meetingItem.scheduleDesc = item.addOptionDesc;
                        meetingItem.titleDesc = item.regNum + "/" + item.maxNum + "명";
                        meetingItem.isScrollAnim = false;
                        meetingItem.scheduleType = mScheduleType;
                        meetingItem.mainCategoryId = mMainCategoryId;
                        meetingItem.multiSchedule = false; //스케쥴 하나 기준 처리
                        item.meetingScheduleInfoList.add(meetingItem);
                        timeList.set(index, item);
                    }

                    index++;
                }


            } catch (Exception ex) {

            }
        }


        // Fallback when no day has been chosen yet: select the first slot and treat day 0 as
        // chosen.
        if ((timeList != null && timeList.size() > 0) && mDayPosition == -1) {
            timeList.get(0).isSelected = true;
            timeList.get(0).isAnim = true;
            changeGroupMeetState(timeList.get(0), 0);
            mDayPosition = 0;
            mLastPosition = 0;
            mLastSubPosition = 0;
        }

        // The adapter is created once and only refreshed afterwards; the click listener below is
        // set again on every call.
        if (mGatheringScheduleAdapter == null) {
            mGatheringScheduleAdapter = new GatheringScheduleAdapter(mFragment, timeList);
            mGatheringScheduleAdapter.setScheduleDataType(1);
            mMeetClassRecyClerView.setAdapter(mGatheringScheduleAdapter);
        } else {
            mGatheringScheduleAdapter.setScheduleDataType(1);
            mGatheringScheduleAdapter.updateData(timeList);
        }

        // 시간 리사이클러뷰 선택될경우 기능
        mGatheringScheduleAdapter.setOnClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object obj1, Object obj2) {
                // The adapter passes the tapped item and its position; a position that does not
                // parse, or any other failure in this handler, is only logged.
                if (obj1 instanceof ClassScheduleInfo) {
                    try {
                        int timePosition = Integer.parseInt(obj2.toString());
                        mTimePosition = timePosition;
                        ClassScheduleInfo item = (ClassScheduleInfo) obj1;

                        // Clears the previous slot's flags when the day or slot changed. For
                        // example, previous (day 1, slot 0) and a tap on day 1 slot 2 clears slot
                        // 0.
                        if (mLastSubPosition != -1 && (mLastPosition != mDayPosition || mLastSubPosition != timePosition)) {
                            ArrayList<ClassScheduleInfo> temp1 = new ArrayList<ClassScheduleInfo>();
                            temp1.addAll(scheduleMap.get(dateList.get(mLastPosition)));
                            ClassScheduleInfo temp = temp1.get(mLastSubPosition);
                            temp.isSelected = false;
                            temp.isAnim = false;
                            temp1.set(mLastSubPosition, temp);
                            scheduleMap.put(dateList.get(mLastPosition), temp1);
                        }

                        // Copies the current day's list and takes the tapped item's isSelected
                        // onto the copy's slot at that position; the copy then becomes both the
                        // map entry and timeList.
                        ArrayList<ClassScheduleInfo> temp = new ArrayList<ClassScheduleInfo>();
                        temp.addAll(scheduleMap.get(dateList.get(mDayPosition)));
                        ClassScheduleInfo temp3 = temp.get(timePosition);
                        temp3.isSelected = item.isSelected;
                        temp.set(timePosition, temp3);

                        scheduleMap.put(dateList.get(mDayPosition), temp);
                        timeList = temp;

                        mGatheringScheduleAdapter.updateData(timeList);

                        // mDayPosition is passed for groupIndex, which changeGroupMeetState does
                        // not read.
                        changeGroupMeetState(item, mDayPosition);

                        boolean isFull = item.remainNum == 0; //마감시 스크롤 이동 X
                        // The list scrolls only for an open slot holding more than one meeting
                        // entry.
                        if (!isFull && item.meetingScheduleInfoList != null && item.meetingScheduleInfoList.size() > 1) {
                            mMeetClassRecyClerView.smoothScrollToPosition(timePosition);
                        }

                        // Records this day and slot as the previous choice for the next tap.
                        mLastPosition = mDayPosition;
                        mLastSubPosition = timePosition;

                        if (mOnUpdateScheduleListener != null) {
                            mOnUpdateScheduleListener.onComplete(mDayPosition, timePosition);
                        }
                    } catch (Exception ex) {
                        LogUtil.LogD("Exception : " + ex.toString());
                    }
                }
            }
        });
    }

    /**
     * 처음 열릴 때 확장시켜서 보여준다.
     */
    private void expandView() {
        // The bottom-sheet frame is looked up when the dialog is shown. Clearing its tint and
        // color lets the layout's own background show. Skipping the collapsed state while staying
        // hideable means a drag down hides the sheet instead of stopping at a peek height.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });

    }

}
