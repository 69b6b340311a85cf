/*
 * Shows an author's schedule-management screen for one class. It loads the class summary and full
 * schedule list from the server, buckets schedules by local calendar day in a sorted map, and
 * drives two horizontal strips: one of days and one of that day's time slots. It then fetches the
 * participant list for the selected slot. The lists scheduleMap, dateList and timeList and the
 * position fields for the current and previous day and slot are shared by every handler, so the
 * previous slot's selection flags can be cleared whenever the selection moves. The main-info
 * response runs initClassView, initRecyclerViewDateSelect, initTimeRecyclerView and
 * checkAddScheduleNeedStudent in that order, and updateData resets all state and repeats that
 * load.
 */
package com.belvotia.app.sssd.fragments.author.schedule.applicationstate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.class1.GatheringScheduleAdapter;
import com.belvotia.app.sssd.dialog.temp.OptionSelectDialogFragment;
import com.belvotia.app.sssd.dialog.version2.ScheduleChangeBottomSheetDialog;
import com.belvotia.app.sssd.dialog.version2.ScheduleUpdateDialogFragment;
import com.belvotia.app.sssd.fragments.classs.SelectDateRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPaymentScheduleModifyListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.SmoothLayoutManager;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class AuthorClassApplyInfoFragment extends BaseFragment implements View.OnClickListener, OnResponseDataUpdateListener {
    private static final long  millisPerDay = 24 * 60 * 60 * 1000;
    private View mThisView;
    /**
     * Bundle key under which newInstance stores the class index that onCreate reads back.
     */
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private int classIdx;
    AuthorClassInfo authorClassInfo;

    RecyclerView selectDateRecyclerView;
    RecyclerView recyclerViewTimeSelect;
    RecyclerView recyclerViewParticipant;
    private RecyclerView mMeetClassRecyClerView;
    private RoundedImageView imageViewClass;
    private TextView textViewClassName;

    private TextView textViewClassCategory;
    private TextView textViewScheduleMonth;
    LinearLayout layoutNomember;

    private SelectDateRecyclerViewAdapter selectDateAdapter;
    public GatheringScheduleAdapter mGatheringScheduleAdapter;
    ApplicationParticipantRecyclerViewAdapter participantRecyclerViewAdapter;
    ApplicationTimeRecyclerViewAdapter timeRecyclerViewAdapter;


    ArrayList<ArrayList<ClassScheduleInfo>> classScheduleInfosList = new ArrayList<>();

    LinearLayout layoutRevenue;
    TextView textViewTitlePrice, textViewRevenue,
            textViewFeePrice, textViewCalculatedPrice,
            textViewClassState,textViewClassApplicantCount,
            textViewClassMemberRage;
    ImageView imageViewShowToggle;
    /**
     * Flat copy of every schedule in server order, appended to on each load; callers clear it
     * before reloading, otherwise each reload would add the same schedules again.
     */
    public List<ClassScheduleInfo> scheduleInfoList = new ArrayList<>();

    /**
     * Ascending keys of scheduleMap, so position i in the date strip stands for dateList.get(i);
     * set to null by updateData and rebuilt from the map on every main-info response.
     */
    private List<Long> dateList;

    private int dayPosition = 0;

    /**
     * Keyed by a schedule's start time moved to 12:00:00.000 local time on the same day, so all
     * schedules of one day share a key; the TreeMap keeps days in chronological order for
     * dateList.
     */
    private TreeMap<Long, ArrayList<ClassScheduleInfo>> scheduleMap = new TreeMap<>();
    /**
     * Slots of the currently shown day; when taken straight from scheduleMap it is the same list
     * object, so flag changes made through either one are seen by both.
     */
    private ArrayList<ClassScheduleInfo> timeList;
    private OnCompleteListenerParam mOnUpdateScheduleListener;

    /**
     * Makes the date strip's scroll listener skip its first callback, so the month label keeps the
     * value set from the selected day; updateData sets it back to true.
     */
    private boolean mbFirstScroll = true;
    /**
     * Guards the one-time initial selection in initRecyclerViewDateSelect; only updateData resets
     * it, so reloads started from the update popup skip that step.
     */
    private boolean mbFirstLoading = true;
    /**
     * mDayPosition and mTimePosition are the selected day and slot; mLastPosition and
     * mLastSubPosition hold the previous selection whose isSelected and isAnim flags are cleared
     * on the next change.
     */
    private int mDayPosition = 0;
    private int mTimePosition = 0;
    private int mLastPosition = 0;
    private int mLastSubPosition = 0;

    private ArrayList<ClassScheduleInfo> mClassScheduleInfo = new ArrayList<>();
    /**
     * One Calendar reused by every handler to turn a dateList key into the month shown in
     * textViewScheduleMonth; all uses run on the main thread.
     */
    private Calendar cal = Calendar.getInstance();
    /**
     * Only the first main-info response sends the detail request for the selected slot; later
     * reloads get their detail request from a tap or a forced click.
     */
    private boolean mbFirstApi = true;
    /**
     * Schedule to select automatically after a load, or -1 for none; initRecyclerViewDateSelect
     * turns it into the day index mTempDay and clears it once used.
     */
    private long mAutoScheduleIdx = -1;

    private String mItemTitle;
    private String mItemCategory;
    private String mItemThumbUrl;

    private Response.AuthorScheduleManageRes mAuthorScheduleManageRes;

    private Response.ClassScheduleDetailRes classScheduleDetailRes;
    private int mTempDay = -1;
    /**
     * Groups thousands, so 1234567 becomes "1,234,567"; used for every price text.
     */
    NumberFormat formatter = new DecimalFormat("#,###");

    Response.ClassScheduleRes res;
    /**
     * These two values live only in fields, not in the arguments bundle, so they hold a value only
     * when the instance was built through newInstance.
     */
    public String scheduleStringIdx;
    public String scheduleType;
    /**
     * Participants of the selected slot, taken from the latest detail response and handed to the
     * participant adapter.
     */
    private ParticipantInfo[] mCurrentParticipantInfo;
    /**
     * The class index goes into the arguments bundle; the schedule id and type are stored directly
     * on the instance.
     */
    public static AuthorClassApplyInfoFragment newInstance(int classIdx, String scheduleStringIdx, String scheduleType) {
        AuthorClassApplyInfoFragment fragment = new AuthorClassApplyInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        fragment.setArguments(args);
        fragment.scheduleStringIdx = scheduleStringIdx;
        fragment.scheduleType = scheduleType;
        return fragment;

    }
    /**
     * With isAutoSchedule true and a non-null id, the id is parsed into mAutoScheduleIdx so that
     * schedule is selected after loading; for example "1024" gives 1024, and a non-numeric id
     * makes Long.parseLong throw.
     */
    public static AuthorClassApplyInfoFragment newInstance(int classIdx, String scheduleStringIdx, String scheduleType, boolean isAutoSchedule) {
        AuthorClassApplyInfoFragment fragment = new AuthorClassApplyInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        fragment.setArguments(args);
        fragment.scheduleStringIdx = scheduleStringIdx;
        fragment.scheduleType = scheduleType;
        if (isAutoSchedule) {
            fragment.scheduleStringIdx = scheduleStringIdx;
            if (scheduleStringIdx != null) fragment.mAutoScheduleIdx = Long.parseLong(scheduleStringIdx);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_author_schedule_apply_info, container, false);
        // The content stays hidden until the first main-info response; the response handler shows
        // it even when the response is null.
        mThisView.findViewById(R.id.scrollView).setVisibility(View.GONE);

        initView();
        setListener();

        // Each time the view is created the main info is requested again, and the view is filled
        // in asynchronously from the response handler.
        requestAuthorClassInfo();

        return mThisView;
    }
    /**
     * The listener gets the day index and slot index each time a slot is selected in the time
     * strip.
     */
    public void setUpdateSchedule(OnCompleteListenerParam listener) {
        mOnUpdateScheduleListener = listener;
    }
    private void setListener() {
        mThisView.findViewById(R.id.layoutCalculatedPrice).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutScheduleNeedContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewScheduleAdd).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutClassInfoContainer).setOnClickListener(this);
    }
    private void initView() {
        selectDateRecyclerView = (RecyclerView) mThisView.findViewById(R.id.selectDateRecyclerView);
        recyclerViewParticipant = (RecyclerView) mThisView.findViewById(R.id.recyclerViewParticipant);
        mMeetClassRecyClerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewGroupMeet);
        textViewClassCategory = (TextView) mThisView.findViewById(R.id.textViewClassCategory);
        textViewScheduleMonth = (TextView) mThisView.findViewById(R.id.textViewScheduleMonth);

        recyclerViewParticipant.setLayoutManager(new LinearLayoutManager(getContext()));

        layoutRevenue = (LinearLayout) mThisView.findViewById(R.id.layoutRevenue);
        textViewTitlePrice = (TextView) mThisView.findViewById(R.id.textViewTitlePrice);
        textViewRevenue = (TextView) mThisView.findViewById(R.id.textViewRevenue);
        textViewFeePrice = (TextView) mThisView.findViewById(R.id.textViewFeePrice);
        textViewCalculatedPrice = (TextView) mThisView.findViewById(R.id.textViewCalculatedPrice);
        textViewClassState = (TextView) mThisView.findViewById(R.id.textViewClassState);
        imageViewShowToggle = (ImageView) mThisView.findViewById(R.id.imageViewShowToggle);
        layoutNomember = (LinearLayout) mThisView.findViewById(R.id.layout_nomemeber);
        imageViewClass = (RoundedImageView) mThisView.findViewById(R.id.imageViewClass);
        textViewClassName = (TextView) mThisView.findViewById(R.id.textViewClassName);
        SmoothLayoutManager manager;
        // The time-slot strip scrolls only sideways; the speed value is passed to
        // SmoothLayoutManager for its smooth scrolls.
        manager = new SmoothLayoutManager(requireContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(RecyclerView.HORIZONTAL);
        manager.setSpeedOfSmooth(100);
        mMeetClassRecyClerView.setLayoutManager(manager);
    }

    /**
     * Opens the bottom sheet for moving a participant to another slot, passing the current day and
     * slot positions and the full schedule list; the main-info response must already have arrived,
     * since its schedule list is read first.
     */
    public void requestChangeSchedule(ParticipantInfo participantInfo) {
        if (mAuthorScheduleManageRes.scheduleList == null) return;
        ScheduleChangeBottomSheetDialog dialog = new ScheduleChangeBottomSheetDialog(this, mDayPosition, mTimePosition, mAuthorScheduleManageRes.scheduleList, participantInfo);
        dialog.setOnRequestApiListener(new OnCompleteListener() {
            // After the sheet's request succeeds, the detail of the currently selected slot is
            // fetched again so the participant list shows the change.
            @Override
            public void onComplete() {
                timeList = scheduleMap.get(dateList.get(mDayPosition));
                sendReqAuthorScheduleDetailInfo(timeList.get(mTimePosition).scheduleIdx);
            }
        });
        dialog.setUpdateSchedule(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {
                try {
                    int day = Integer.parseInt(param1.toString());
                    int time = Integer.parseInt(param2.toString());
                    mLastPosition = mDayPosition;
                    mLastSubPosition = mTimePosition;
                    mDayPosition = day;
                    mTimePosition = time;
                    if (mLastPosition != -1 && mLastSubPosition != -1) {
                        ArrayList<ClassScheduleInfo> classScheduleInfo = new ArrayList<>();
                        // The copied list holds the same schedule objects, so clearing the flags
                        // here also clears them on the objects that timeList and the adapters
                        // display.
                        classScheduleInfo.addAll(scheduleMap.get(dateList.get(mLastPosition)));
                        ClassScheduleInfo subInfo = classScheduleInfo.get(mLastSubPosition);
                        subInfo.isSelected = false;
                        subInfo.isAnim = false;
                        classScheduleInfo.set(mLastSubPosition, subInfo);
                        scheduleMap.put(dateList.get(mLastPosition), classScheduleInfo);
                    }
                    // Calendar.MONTH starts at 0, so a March timestamp gives 2, and the label
                    // shows 3 followed by the month suffix.
                    cal.setTimeInMillis(dateList.get(day));
                    int month = cal.get(Calendar.MONTH) + 1;
                    textViewScheduleMonth.setText(month + "월");
                    ArrayList<ClassScheduleInfo> scheduleInfo = new ArrayList<>();
                    if (scheduleInfo.size() > 0) {
                        scheduleInfo.clear();
                    }

                    timeList = scheduleMap.get(dateList.get(mDayPosition));

                    selectDateAdapter.setSelectedIndex(mDayPosition);
                    // The slot index must be valid for the new day's list; otherwise the exception
                    // is caught below before the strips are refreshed.
                    ClassScheduleInfo classScheduleInfo = timeList.get(time);
                    classScheduleInfo.isSelected = true;
                    classScheduleInfo.isAnim = true;
                    timeList.set(time, classScheduleInfo);
                    initTimeRecyclerView(mDayPosition);

                    // Puts the chosen day and slot at the left edge of their strips.
                    if (mDayPosition >= 0) {
                        ((LinearLayoutManager) selectDateRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mDayPosition, 0);
                    }

                    if (mTimePosition >= 0) {
                        ((LinearLayoutManager) mMeetClassRecyClerView.getLayoutManager()).scrollToPositionWithOffset(mTimePosition, 0);
                    }
                } catch (Exception e) {
                    LogUtil.LogD("여기 Exception : " + e.toString());
                }
            }
        });
        dialog.show();
    }
    /**
     * Fetches the class summary and schedule list; the handler builds the header, the date strip,
     * the time strip and the negotiation banner in that order, then requests the first slot's
     * detail once.
     */
    private void requestAuthorClassInfo() {
        Request.ReqAuthorScheduleManageMainInfo request = new Request.ReqAuthorScheduleManageMainInfo();
        request.classIdx = classIdx;
        request.authorId = UserInfoManager.getUserId(getContext());
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // Shown before the null check so the screen never stays hidden after a reply, even
                // a failed one.
                mThisView.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                Response.AuthorScheduleManageRes res = (Response.AuthorScheduleManageRes)msg.obj;
                if (msg.obj == null) return false;
                if (res != null) {
                    mAuthorScheduleManageRes = res;
                    mItemTitle = res.itemTitle;
                    mItemCategory = res.itemCategory;
                    mItemThumbUrl = res.itemThumbUrl;
                    initClassView();
                    initRecyclerViewDateSelect();
                    // Position 0 is used only when timeList is still null; when the date-strip
                    // setup has already filled timeList, that list is shown instead.
                    initTimeRecyclerView(0);
                    checkAddScheduleNeedStudent();
                    // The slot index is checked against the list size before it is used, so an
                    // empty day or a stale index sends no detail request.
                    if (mbFirstApi && timeList != null && timeList.size() != 0 && timeList.size() > mTimePosition) {
                        sendReqAuthorScheduleDetailInfo(timeList.get(mTimePosition).scheduleIdx);
                        mbFirstApi = false;
                    }
                }
                return false;
            }
        }));
    }

    /**
     * The banner opening the schedule negotiation screen is shown only when the response lists at
     * least one participant who still needs a schedule.
     */
    private void checkAddScheduleNeedStudent() {
        if (mAuthorScheduleManageRes == null) {
            mThisView.findViewById(R.id.layoutScheduleNeedContainer).setVisibility(View.GONE);
            return;
        }
        if (mAuthorScheduleManageRes.requiredScheduleParticipantList != null && mAuthorScheduleManageRes.requiredScheduleParticipantList.length > 0) {
            mThisView.findViewById(R.id.layoutScheduleNeedContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutScheduleNeedContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the class header and the revenue block from the main-info response; the thumbnail,
     * title and category are set only when present, so missing values keep what the layout already
     * shows.
     */
    private void initClassView() {
        if (mItemThumbUrl != null) {
            GlideWrapper.LoadImage(this, mItemThumbUrl, imageViewClass);
        }
        if (mItemTitle != null) {
            textViewClassName.setText(mItemTitle);
        }
        if (mItemCategory != null) {
            textViewClassCategory.setText(mItemCategory);
        }
        // Both containers start hidden, and exactly one is shown below depending on whether any
        // schedule exists.
        mThisView.findViewById(R.id.layoutScheduleContainer).setVisibility(View.GONE);
        layoutNomember.setVisibility(View.GONE);
        if (mAuthorScheduleManageRes != null) {
            if (mAuthorScheduleManageRes.scheduleList != null && mAuthorScheduleManageRes.scheduleList.length > 0) {
                mThisView.findViewById(R.id.layoutScheduleContainer).setVisibility(View.VISIBLE);
                layoutNomember.setVisibility(View.GONE);
            } else {
                layoutNomember.setVisibility(View.VISIBLE);
            }
            // The title price has no currency suffix, unlike the other price texts.
            textViewTitlePrice.setText(formatter.format(mAuthorScheduleManageRes.calculatePrice));
            textViewRevenue.setText(formatter.format(mAuthorScheduleManageRes.classRevenue) + "원");
            int feePrice = mAuthorScheduleManageRes.feePrice;
            // The fee is always shown as a deduction: 3000 and -3000 both give "-3,000" with the
            // currency suffix, and 0 gives "0" with the suffix and no sign.
            if (feePrice > 0) {
                textViewFeePrice.setText("-" + formatter.format(feePrice) + "원");
            } else if (feePrice == 0) {
                textViewFeePrice.setText("0원");
            } else {
                textViewFeePrice.setText("-" + formatter.format(Math.abs(feePrice)) + "원");
            }

            if (mAuthorScheduleManageRes.calculatePrice != 0) {
                textViewCalculatedPrice.setText(formatter.format(mAuthorScheduleManageRes.calculatePrice) + "원");
            } else {
                textViewCalculatedPrice.setText("0원");
            }
        } else {
            layoutNomember.setVisibility(View.VISIBLE);
        }
    }

    private void gatherDataPerDay() {
        if (res.scheduleJoinList == null || res.scheduleJoinList.length == 0) return;
        ArrayList<ClassScheduleInfo> classScheduleInfoList = new ArrayList<>(Arrays.asList(res.scheduleJoinList));
        if (classScheduleInfoList.size() > 0) {
            Collections.sort(classScheduleInfoList, new Comparator<ClassScheduleInfo>() {
                @Override
                public int compare(ClassScheduleInfo lhs, ClassScheduleInfo rhs) {
                    return lhs.lessonStartTime < rhs.lessonStartTime ? -1 : (lhs.lessonStartTime > rhs.lessonStartTime) ? 1 : 0;
                }
            });
        }

        int length = classScheduleInfoList.size();
        String currentDay = "";
        String temp = "";
        ArrayList<ClassScheduleInfo> tempList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ClassScheduleInfo classScheduleInfo = classScheduleInfoList.get(i);
            currentDay = "" + DateUtils.getDay(classScheduleInfo.lessonStartTime);

            if (temp == null || currentDay.equalsIgnoreCase(temp)) {
                tempList.add(classScheduleInfo);
            } else {
                tempList = new ArrayList<>();
                tempList.add(classScheduleInfo);
                classScheduleInfosList.add(tempList);
                temp = currentDay;
            }
        }
    }
    /**
     * Requests participants and details for one schedule through its own SendRequest rather than
     * mRequestCommon, showing a loading dialog until the reply arrives; a null reply only shows
     * the network toast and keeps the previous participants.
     */
    private void sendReqAuthorScheduleDetailInfo(long scheduleIdx) {
        showLoadingDlg();

        Request.ReqAuthorScheduleDetailInfo request = new Request.ReqAuthorScheduleDetailInfo();
        request.authorId = UserInfoManager.getUserId(getActivity());
        request.classIdx = classIdx;
        request.scheduleIdx = scheduleIdx;

        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                dismissLoadingDlg();
                if (msg.obj == null) {
                    Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                } else {
                    Response.ClassScheduleDetailRes classScheduleDetailRes = (Response.ClassScheduleDetailRes) msg.obj;
                    // The qualified name is needed because the local variable above hides the
                    // field of the same name.
                    AuthorClassApplyInfoFragment.this.classScheduleDetailRes = classScheduleDetailRes;
                    mCurrentParticipantInfo = AuthorClassApplyInfoFragment.this.classScheduleDetailRes.participantList;
                    setParticipantListAdapter();
                    updateUI(AuthorClassApplyInfoFragment.this.classScheduleDetailRes);
                }
                return false;
            }
        }));
    }
    /**
     * The adapter is created once and then only given new data, so the two listeners passed at
     * creation stay in place; with no participants the list is hidden but its old data is kept.
     */
    private void setParticipantListAdapter() {
        if (mCurrentParticipantInfo == null || mCurrentParticipantInfo.length == 0) {
            recyclerViewParticipant.setVisibility(View.GONE);
            return;
        }

        recyclerViewParticipant.setVisibility(View.VISIBLE);

        if (participantRecyclerViewAdapter == null) {
            participantRecyclerViewAdapter = new ApplicationParticipantRecyclerViewAdapter(this, mCurrentParticipantInfo, this, new OnPaymentScheduleModifyListener() {
                @Override
                public void onClassScheduleModify(ClassScheduleInfo classScheduleInfo) {


                }
            });
            recyclerViewParticipant.setAdapter(participantRecyclerViewAdapter);
        }

        participantRecyclerViewAdapter.setData(mCurrentParticipantInfo, false, classIdx);

    }
    /**
     * Builds scheduleMap and dateList from the schedule list, sets up the date strip with its
     * scroll and click handling, runs the one-time initial selection, and applies any pending
     * automatic selection.
     */
    private void initRecyclerViewDateSelect() {
        if (mAuthorScheduleManageRes == null) return;
        if (mAuthorScheduleManageRes.scheduleList == null || mAuthorScheduleManageRes.scheduleList.length == 0) return;
        ArrayList<ClassScheduleInfo> classScheduleInfoList = new ArrayList<>(Arrays.asList(mAuthorScheduleManageRes.scheduleList));
        // index counts day changes between neighbouring entries, so entries on days A, A, B get 0,
        // 0, 1; it matches the entry's position in dateList only when the list arrives ordered by
        // start time.
        int compare, temp = -1;
        int index = -1;

        for (int i = 0; i < classScheduleInfoList.size(); i++) {
            ClassScheduleInfo info = classScheduleInfoList.get(i);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(info.lessonStartTime);
            // Moving every time to noon of its own day makes, for example, 09:30 and 18:00 on the
            // same day produce one identical key.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long timeOffset = calendar.getTimeInMillis();
            compare = DateUtils.getDay(timeOffset);

            if (compare != temp) {
                index++;
            }

            if (mAutoScheduleIdx != -1) {
                if (mAutoScheduleIdx == info.scheduleIdx) {
                    mTempDay = index;
                }
            }

            ArrayList<ClassScheduleInfo> subList = new ArrayList<>();
            // scheduleMap is not cleared here, so every caller must clear it before a reload,
            // otherwise each day's bucket would get its schedules twice.
            if (scheduleMap.containsKey(timeOffset)) {
                subList = scheduleMap.get(timeOffset);
            }
            subList.add(info);
            scheduleMap.put(timeOffset, subList);

            temp = compare;
            scheduleInfoList.add(info);
        }


        dateList = new ArrayList<>(scheduleMap.keySet());
        if (dateList.size() == 0) {
            layoutNomember.setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutScheduleContainer).setVisibility(View.GONE);
            return;
        }
        // Keeps the selected day inside the rebuilt list; with 3 days left and a stored position
        // of 4, the position becomes 2.
        if (mDayPosition >= dateList.size()) mDayPosition = dateList.size() - 1;
        // A new layout manager is created on each call, and the scroll listener below reads
        // positions from this one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        selectDateRecyclerView.setLayoutManager(layoutManager);
        // The adapter survives reloads unless updateData has set it to null, in which case a new
        // one is created here.
        if (selectDateAdapter == null) {
            selectDateAdapter = new SelectDateRecyclerViewAdapter(getContext(), dateList, scheduleMap);
            selectDateRecyclerView.setAdapter(selectDateAdapter);
        } else {
            selectDateAdapter.updateData(dateList);
            selectDateAdapter.updateScheduleMap(scheduleMap);
        }
        selectDateAdapter.setSelectedIndex(mDayPosition);
        // Keeps the month label on the first fully visible day while the user scrolls the date
        // strip.
        selectDateRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mbFirstScroll) {
                    mbFirstScroll = false;
                    return;
                }

                int selection = layoutManager.findFirstCompletelyVisibleItemPosition();
                cal.setTimeInMillis(dateList.get(selection));

                int month = cal.get(Calendar.MONTH) + 1;
                textViewScheduleMonth.setText(month + "월");
            }
        });

        // A tap on a day resets the slot to the first one, clears the flags of the previous
        // selection, marks the new first slot, rebuilds the time strip and requests that slot's
        // detail.
        selectDateAdapter.setClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                mDayPosition = position;
                mTimePosition = 0;

                if (mDayPosition != -1) {
                    // Flags are cleared only when the selection actually moves; the size check
                    // below keeps an empty previous day from throwing.
                    if (mLastPosition != mDayPosition || mLastSubPosition != mTimePosition) {
                        ArrayList<ClassScheduleInfo> classScheduleInfo = new ArrayList<>();
                        if (mLastPosition != -1) {
                            classScheduleInfo.addAll(scheduleMap.get(dateList.get(mLastPosition)));
                            if (classScheduleInfo.size() > 0) {
                                ClassScheduleInfo subInfo = classScheduleInfo.get(mLastSubPosition);
                                subInfo.isSelected = false;
                                subInfo.isAnim = false;
                                classScheduleInfo.set(mLastSubPosition, subInfo);
                                scheduleMap.put(dateList.get(mLastPosition), classScheduleInfo);
                            }
                        }
                    }
                }

                cal.setTimeInMillis(dateList.get(position));

                int month = cal.get(Calendar.MONTH) + 1;
                textViewScheduleMonth.setText(month + "월");
                // The tapped day becomes the previous selection at once, so the next tap clears
                // this day's first slot.
                mLastPosition = mDayPosition;
                mLastSubPosition = mTimePosition;

                timeList = scheduleMap.get(dateList.get(mDayPosition));
                // A day with no slots changes only the month label and positions; the strips and
                // the participants stay as they were.
                if (timeList.size() > 0) {
                    ClassScheduleInfo info = timeList.get(0);
                    info.isSelected = true;
                    info.isAnim = true;
                    timeList.set(0, info);
                    selectDateAdapter.setSelectedIndex(mDayPosition);
                    initTimeRecyclerView(position);
                    sendReqAuthorScheduleDetailInfo(timeList.get(0).scheduleIdx);
                }
            }
        });
        if (mbFirstLoading) {
            if (mDayPosition != -1) {
                selectDateRecyclerView.scrollToPosition(mDayPosition - 1);
                selectDateAdapter.setSelectedIndex(mDayPosition);
            } else {
                long currentDay = 0;
                for (int i = 0; i < dateList.size(); i++) {
                    if (dateList.get(i) - currentDay >= 0) {
                        selectDateRecyclerView.scrollToPosition(i - 1);
                        selectDateAdapter.setSelectedIndex(i);
                        selectDateAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // Marks the stored slot as selected on the selected day's list, which is the same list
            // object held in the map, and builds the time strip for that day.
            ArrayList<ClassScheduleInfo> classScheduleInfo = scheduleMap.get(dateList.get(mDayPosition));
            if (mTimePosition != -1 && mTimePosition < classScheduleInfo.size()) {
                ClassScheduleInfo info = classScheduleInfo.get(mTimePosition);
                info.isSelected = true;
                info.isAnim = true;
                classScheduleInfo.set(mTimePosition, info);
            }
            scheduleMap.put(dateList.get(mDayPosition), classScheduleInfo);
            initTimeRecyclerView(mDayPosition);


            mbFirstLoading = false;
        }

        // The month label always follows the selected day after setup, whether or not the one-time
        // selection ran.
        cal.setTimeInMillis(dateList.get(mDayPosition));
        int month = cal.get(Calendar.MONTH) + 1;
        textViewScheduleMonth.setText(month + "월");

        // A pending automatic selection is applied once through the adapter and then cleared, so
        // later reloads do not move the selection back to it.
        if (mTempDay != -1) {
            if (timeList != null && timeList.size() > 0) {
                selectDateAdapter.forceClick(mTempDay);
                mTempDay = -1;
                mAutoScheduleIdx = -1;
            }
        }
    }

    /**
     * Makes sure each slot of the shown day has meeting entries for the slot adapter. A slot with
     * exactly one entry gets that entry's title and flags refreshed; a slot with more entries is
     * left as it is; a slot with none gets one entry built from its lesson times. Because of this,
     * calling it again on the same day updates titles and never adds a second entry. Any exception
     * is logged and the rest of the slots are skipped.
     */
    private void initTimeData() {
        if (timeList == null) return;
        try {

                int selectTimeSlotIdx = 0;
                for (ClassScheduleInfo classScheduleInfo : timeList) {
                    if (classScheduleInfo.meetingScheduleInfoList != null && classScheduleInfo.meetingScheduleInfoList.size() > 0) {
                        if (classScheduleInfo.meetingScheduleInfoList.size() == 1) {
                            MeetingScheduleInfo meeting = classScheduleInfo.meetingScheduleInfoList.get(0);
                            // regNum 3 and maxNum 8 give the title "3/8" followed by the count
                            // suffix.
                            meeting.titleDesc = classScheduleInfo.regNum + "/" + classScheduleInfo.maxNum +  "명";
                            meeting.isScrollAnim = false;
                            meeting.scheduleType = scheduleType;
                            meeting.mainCategoryId = 1;
                            meeting.scheduleDesc = classScheduleInfo.addOptionDesc;
                            meeting.multiSchedule = false;
                            meeting.isUpdateYn = true;

                            classScheduleInfo.meetingScheduleInfoList.set(0, meeting);
                        }
                        timeList.set(selectTimeSlotIdx, classScheduleInfo);
                    } else {
                        MeetingScheduleInfo meetingScheduleInfo = new MeetingScheduleInfo();
                        meetingScheduleInfo.meetingStartTimeMillis = classScheduleInfo.lessonStartTime;
                        meetingScheduleInfo.meetingEndTimeMillis = classScheduleInfo.lessonEndTime;
                        meetingScheduleInfo.scheduleDesc = classScheduleInfo.addOptionDesc;
                        meetingScheduleInfo.titleDesc = classScheduleInfo.regNum + "/" + classScheduleInfo.maxNum +  "명";
                        meetingScheduleInfo.isScrollAnim = false;
                        meetingScheduleInfo.scheduleType = scheduleType;
                        meetingScheduleInfo.mainCategoryId = 1;
                        meetingScheduleInfo.multiSchedule = false;
                        meetingScheduleInfo.isUpdateYn = true;
                        // A list that is present but empty is also handled here, and the new entry
                        // is appended to it.
                        if (classScheduleInfo.meetingScheduleInfoList == null) {
                            classScheduleInfo.meetingScheduleInfoList = new ArrayList<>();
                        }
                        classScheduleInfo.meetingScheduleInfoList.add(meetingScheduleInfo);

                        timeList.set(selectTimeSlotIdx, classScheduleInfo);
                    }
                    selectTimeSlotIdx++;
                }

        } catch (Exception e) {
            LogUtil.LogD("Exception12323 : " + e.toString());
        }
    }

    /**
     * Shows the slots of the current day in the time strip. When timeList is null it loads the day
     * at position and marks its first slot; otherwise the existing timeList is shown whatever the
     * position. The click listener is set again on every call.
     */
    private void initTimeRecyclerView(int position) {
        if (dateList == null || dateList.size() == 0 || position >= dateList.size()) return;
        if (timeList == null) {
            timeList = scheduleMap.get(dateList.get(position));
            if (timeList != null && timeList.size() > 0) {
                timeList.get(0).isSelected = true;
                timeList.get(0).isAnim = true;
                mDayPosition = position;
                mLastPosition = position;
                mLastSubPosition = 0;
            }
        }
        initTimeData();

        // Covers a day position of -1 by falling back to the first day and its first slot.
        if (timeList != null && timeList.size() > 0 && mDayPosition == -1) {
            timeList.get(0).isSelected = true;
            timeList.get(0).isAnim = true;
            mDayPosition = 0;
            mLastPosition = 0;
            mLastSubPosition = 0;
        }

        if (mGatheringScheduleAdapter == null) {
            mGatheringScheduleAdapter = new GatheringScheduleAdapter(this, timeList);
            mMeetClassRecyClerView.setAdapter(mGatheringScheduleAdapter);
        } else {
            mGatheringScheduleAdapter.updateData(timeList);
        }
        // A ClassScheduleInfo in param1 with its index in param2 means a slot was chosen; the text
        // "update" in param1 with the schedule in param2 opens the update popup.
        mGatheringScheduleAdapter.setOnClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {
                if (param1 == null) return;
                if (param1 instanceof ClassScheduleInfo) {
                    try {
                        int subIndex = Integer.parseInt(param2.toString());
                        mTimePosition = subIndex;
                        ClassScheduleInfo info = (ClassScheduleInfo) param1;

                        // Clears the previous slot's flags only when the selection changes; the
                        // previous day's list is copied and put back into the map.
                        if (mLastPosition != mDayPosition || mLastSubPosition != subIndex) {
                            ArrayList<ClassScheduleInfo> classScheduleInfo = new ArrayList<>();
                            classScheduleInfo.addAll(scheduleMap.get(dateList.get(mLastPosition)));
                            ClassScheduleInfo subInfo = classScheduleInfo.get(mLastSubPosition);
                            subInfo.isSelected = false;
                            subInfo.isAnim = false;
                            classScheduleInfo.set(mLastSubPosition, subInfo);
                            scheduleMap.put(dateList.get(mLastPosition), classScheduleInfo);
                        }

                        // The current day's list is copied, updated and put back, and timeList
                        // points to the copy so the adapter gets the list that the map now holds.
                        ArrayList<ClassScheduleInfo> subList = new ArrayList<>();
                        subList.addAll(scheduleMap.get(dateList.get(mDayPosition)));
                        ClassScheduleInfo subInfo = subList.get(subIndex);
                        subInfo.isSelected = info.isSelected;
                        subList.set(subIndex, subInfo);
                        scheduleMap.put(dateList.get(mDayPosition), subList);
                        timeList = subList;
                        mGatheringScheduleAdapter.updateData(timeList);

                        sendReqAuthorScheduleDetailInfo(info.scheduleIdx);

                        // The strip scrolls to the tapped slot only when remainNum is not 0 and
                        // the slot has more than one meeting entry; with remainNum 0 it never
                        // scrolls.
                        boolean isAlive = false;
                        if (info.remainNum == 0) isAlive = true;

                        if (!isAlive && info.meetingScheduleInfoList != null && info.meetingScheduleInfoList.size() > 1) {
                            mMeetClassRecyClerView.smoothScrollToPosition(subIndex);
                        }
                        mLastPosition = mDayPosition;
                        mLastSubPosition = subIndex;

                        // Reports the new day and slot after the state above is saved, so the
                        // listener sees the final positions.
                        if (mOnUpdateScheduleListener != null) mOnUpdateScheduleListener.onComplete(mDayPosition, subIndex);
                    } catch (Exception e) {
                        LogUtil.LogD("Exception : " + e.toString());
                    }
                } else if (param1 instanceof String) {
                    if (((String) param1).equalsIgnoreCase("update")) {
                        ClassScheduleInfo info = (ClassScheduleInfo) param2;
                        showScheduleUpdatePopup(info);
                    }
                }
            }
        });
    }

    /**
     * Drops all loaded schedules, adapters and positions and reloads from the server; because both
     * adapters are set to null they are created again, and the first-scroll and first-loading
     * guards run again. mbFirstApi stays false, so this reload sends no slot-detail request
     * itself.
     */
    @Override
    public void updateData() {
        if (classScheduleInfosList != null) {
            classScheduleInfosList.clear();
        }

        if (dateList != null) {
            dateList.clear();
            dateList = null;

        }

        if (timeList != null) {
            timeList.clear();
            timeList = null;
        }

        if (scheduleMap != null) {
            scheduleMap.clear();
        }

        if (selectDateAdapter != null) {
            selectDateAdapter = null;
        }

        if (mGatheringScheduleAdapter != null) {
            mGatheringScheduleAdapter = null;
        }

        if (scheduleInfoList != null) {
            scheduleInfoList.clear();
        }
        mDayPosition = 0;
        mTimePosition = 0;
        mLastPosition = 0;
        mLastSubPosition = 0;
        mbFirstScroll = true;
        mbFirstLoading = true;

        requestAuthorClassInfo();
    }

    /**
     * Opens the edit dialog for one schedule. The literal marker string or a ReqModifyScheduleInfo
     * reload the data and then select the edited schedule through mAutoScheduleIdx, keeping
     * dateList and the positions; any other result, null included, runs the full reset in
     * updateData.
     */
    private void showScheduleUpdatePopup(ClassScheduleInfo info) {
        ScheduleUpdateDialogFragment dialogFragment = ScheduleUpdateDialogFragment.newInstance(info, classIdx);
        dialogFragment.setOnResponseDataUpdateListener(new OnResponseDataUpdateListener() {
            @Override
            public void onUpdateData(Object object) {
                if (object != null && object.toString().equals("test")) {
                    if (scheduleMap != null) {
                        scheduleMap.clear();
                    }

                    if (mGatheringScheduleAdapter != null) {
                        mGatheringScheduleAdapter = null;
                    }

                    if (scheduleInfoList != null) {
                        scheduleInfoList.clear();
                    }

                    // The schedule that was just edited is selected again once the reload
                    // finishes.
                    mAutoScheduleIdx = info.scheduleIdx;
                    requestAuthorClassInfo();
                } else if (object != null && object instanceof Request.ReqModifyScheduleInfo) {
                    Request.ReqModifyScheduleInfo res = (Request.ReqModifyScheduleInfo)object;

                    if (scheduleMap != null) {
                        scheduleMap.clear();
                    }

                    if (mGatheringScheduleAdapter != null) {
                        mGatheringScheduleAdapter = null;
                    }

                    if (scheduleInfoList != null) {
                        scheduleInfoList.clear();
                    }

                    // The id is read from the request the dialog returned, so the reload selects
                    // the schedule it names.
                    mAutoScheduleIdx = res.scheduleInfo.scheduleIdx;
                    requestAuthorClassInfo();

                } else {
                    updateData();
                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        // Handles the five clickable views registered in setListener.
        switch (v.getId()) {
            case R.id.layoutScheduleNeedContainer:
                if (mAuthorScheduleManageRes == null || mAuthorScheduleManageRes.requiredScheduleParticipantList == null) return;
                SingleFragmentActivity.startScheduleNegotiation(getContext(), mAuthorScheduleManageRes.requiredScheduleParticipantList, classIdx, new OnResponseDataUpdateListener() {
                    @Override
                    public void onUpdateData(Object object) {
                        // Clears scheduleMap and scheduleInfoList before reloading.
                        scheduleMap.clear();
                        scheduleInfoList.clear();
                        // Without the clears above, the reload would append every schedule to the
                        // existing day buckets a second time.
                        requestAuthorClassInfo();
                    }
                });
                break;
            case R.id.textViewScheduleAdd:
                // After a schedule is added, the screen does a full reset and reload.
                SingleFragmentActivity.startClassScheduleAdd(getContext(), classIdx, null, scheduleType, new OnResponseDataUpdateListener() {
                    @Override
                    public void onUpdateData(Object object) {
                        updateData();
                    }
                });
                break;
            case R.id.layoutBtnClose:
                goBack();
                break;


            // Toggles the revenue breakdown and then picks the arrow from the new visibility, so
            // the icon always matches what is shown.
            case R.id.layoutCalculatedPrice: {
                layoutRevenue.setVisibility(layoutRevenue.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                int resId = (layoutRevenue.getVisibility() == View.VISIBLE) ? R.mipmap.ic_arrow_up_btn_gray : R.mipmap.ic_arrow_dropdown_btn_gray;
                imageViewShowToggle.setBackgroundResource(resId);
                break;
            }
            case R.id.layoutClassInfoContainer:
                SingleFragmentActivity.startClassDetail(getContext(), classIdx);
                break;
        }
    }
    private void showOptionSelectDialog() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.schedule_filter_none));
        options.add(getString(R.string.schedule_filter_unknown));
        options.add(getString(R.string.schedule_filter_negotiation));
        options.add(getString(R.string.schedule_filter_complete));
        OptionSelectDialogFragment dialogFragment = OptionSelectDialogFragment.newInstance(options);
        dialogFragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                int filterFlag = (int)item;
                currentScheduleState = filterFlag;
                filterParticipantList();
                updateUI(classScheduleDetailRes);
            }
        });
        dialogFragment.show(getFragmentManager(), null);
    }

    private int currentScheduleState = 0; // 0: none, 1: unknown 2: negotiation, 3: complete

    private void filterParticipantList() {

    }

    private void updateUI(Response.ClassScheduleDetailRes res) {

    }

    @Override
    public void onUpdateData(Object object) {

    }
}
