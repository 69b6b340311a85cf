/*
 * Shows one class's summary header and its lesson schedule one month at a time, as a list of date
 * headers and lesson rows. onCreateView wires the views and sends two server requests. One reply
 * fills the header from the class info. The other is stored, then a month is chosen and
 * fillterJoinList rebuilds mAllItemList for that month and hands it to the adapter. The month
 * arrows only change mMonthIndex and refilter the stored reply, and finishing the sales screen of
 * a tapped lesson sends both requests again.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ClassScheduleUpdateFragment extends BaseFragment implements View.OnClickListener{

    public String       scheduleStringIdx;
    public String       scheduleType;
    /**
     * Set by newInstance and again from the arguments in onCreateView; sent as classIdx in both
     * requests and to the class detail screen.
     */
    private int         classIdx;

    private View mThisView;
    private TextView    mTextViewMonth;
    private RadioGroup  mRadioGroupSchedule;
    private FrameLayout mFrameLayout;
    /**
     * Month on screen, 1 to 12, with -1 meaning not chosen yet; initValue replaces only -1, so
     * later reloads keep the month the user moved to.
     */
    private int mMonthIndex = -1;
    private long mStartLessionTime;
    private long mEndLessionTime;
    /**
     * Last schedule reply whose result was "s"; every month change refilters this instead of
     * asking the server again.
     */
    private Response.ClassScheduleRes mClassScheduleRes;
    private ArrayList<ClassScheduleInfo> mClassScheduleInfoList = new ArrayList<>();
    private ScheduleClassAdapter mScheduleClassAdapter;
    private RecyclerView mRecyclerViewScheduleClass;
    private OnResponseDataUpdateListener mOnResponseDataUpdateListener;
    /**
     * Set only by a successful edit-info reply; setAuthorClassInfo and the sales screen launched
     * from a row both read it.
     */
    private AuthorClassInfo mAutoAuthorClassInfo;

    private String mTagName;
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final int DATE_PICKER_ALWAYS_START_DAY = 103;
    private static final int DATE_PICKER_ALWAYS_END_DAY = 104;

    private ClassRepeatDayView      mClassRepeatDayView;
    private ClassAlwaysView         mClassAlwaysView;
    private ClassIndividualView     mClassIndividualView;
    /**
     * The same list object is cleared and refilled by fillterJoinList and passed to the adapter on
     * every rebuild.
     */
    private List<ScheduleClassAdapter.Item> mAllItemList = new ArrayList<>();
    private Response.AuthorScheduleEditInfoRes mAuthorScheduleEditInfoRes;
    private int mLastIndex = 0;

    /**
     * Only classIdx goes into the arguments bundle, and onCreateView reads it back from there.
     * sId and scheduleType are kept only in the fields set here.
     */
    public static ClassScheduleUpdateFragment newInstance(int classIdx, String sId, String scheduleType) {
        ClassScheduleUpdateFragment frag = new ClassScheduleUpdateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        frag.setArguments(args);
        frag.scheduleStringIdx = sId;
        frag.scheduleType = scheduleType;
        frag.classIdx = classIdx;
        return frag;
    }

    public static ClassScheduleUpdateFragment newInstance(int classIdx, String sId, String scheduleType, OnResponseDataUpdateListener onResponseDataUpdateListener) {
        ClassScheduleUpdateFragment frag = new ClassScheduleUpdateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        frag.setArguments(args);
        frag.scheduleStringIdx = sId;
        frag.scheduleType = scheduleType;
        frag.classIdx = classIdx;
        frag.mOnResponseDataUpdateListener = onResponseDataUpdateListener;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle value wins and the field is only the fallback when the key is missing, so a
        // fragment recreated by the system, whose fields start at defaults, still gets its class
        // index.
        if (getArguments() != null) {
            classIdx = getArguments().getInt(ARG_CLASS_IDX, classIdx);
        }
        mThisView = inflater.inflate(R.layout.fragment_class_schedule_update, container, false);
        // The month label and the recycler view must exist before either reply arrives, since both
        // handlers write into them.
        initButtons();
        setListener();
        requestAuthorScheduleEditInfo();
        sendReqAuthorScheduleList();
        return mThisView;
    }

    /**
     * Picks the starting month only while mMonthIndex is -1: the month of the first entry in the
     * reply array as the server sent it, not of the sorted copy, or the current month when there
     * is no reply or the list is empty. Calendar.MONTH is zero-based, so a lesson in March gives 2
     * + 1 = 3.
     */
    private void initValue() {
        Calendar calendar = Calendar.getInstance();
        if (mMonthIndex == -1) {
            if (mClassScheduleRes == null || mClassScheduleRes.scheduleJoinList == null || mClassScheduleRes.scheduleJoinList.length == 0) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                calendar.setTimeInMillis(mClassScheduleRes.scheduleJoinList[0].lessonStartTime);
            }
            mMonthIndex = calendar.get(Calendar.MONTH) + 1;
        }
    }

    /**
     * Shows the empty-state layout when mAllItemList has no rows and the list otherwise. The
     * adapter is built once, with a click handler that opens the sales screen for the tapped
     * lesson and resends both requests when that screen completes; later calls just pass it the
     * rebuilt list.
     */
    private void setRrecyclerViewScheduleClass() {

        if (mAllItemList.size() == 0) {
            ImageView iv = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
            iv.setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutNoSchedule).setVisibility(View.VISIBLE);
            mRecyclerViewScheduleClass.setVisibility(View.GONE);
        } else {
            mRecyclerViewScheduleClass.setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutNoSchedule).setVisibility(View.GONE);
        }

        if (mScheduleClassAdapter == null) {
            mScheduleClassAdapter = new ScheduleClassAdapter(getActivity(), mAllItemList);
            mScheduleClassAdapter.setItemClickListsener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object item) {
                    if (item != null) {
                        ClassScheduleInfo clickedItem = (ClassScheduleInfo) item;
                        SingleFragmentActivity.startSalesInformation(getActivity(), mAutoAuthorClassInfo, clickedItem, new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                requestAuthorScheduleEditInfo();
                                sendReqAuthorScheduleList();
                            }
                        });
                    }
                }
            });
            mRecyclerViewScheduleClass.setAdapter(mScheduleClassAdapter);
        } else {
            mScheduleClassAdapter.setData(mAllItemList);
        }

    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the seven
     * short day names starting with Sunday.
     */
    private String getWeekDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return new String[]{"일", "월", "화", "수", "목", "금", "토"}[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Wraps the month back into 1 to 12 after an arrow step, so 0 becomes 12 and 13 becomes 1,
     * shows it as the label and refilters the stored schedule for it.
     */
    private void setMonthText() {
        if (mMonthIndex < 1) {
            mMonthIndex += 12;
        }
        if (mMonthIndex > 12) {
            mMonthIndex -= 12;
        }
        mTextViewMonth.setText(new StringBuilder(String.valueOf(mMonthIndex)).append("월").toString());
        fillterJoinList();
    }

    /**
     * Fills the class header from mAutoAuthorClassInfo, so it must only run after a successful
     * edit-info reply has set that field.
     */
    private void setAuthorClassInfo() {
        ImageView     imageViewClass = (ImageView)     mThisView.findViewById(R.id.imageViewClass);
        RelativeLayout layoutTodayOn   = (RelativeLayout) mThisView.findViewById(R.id.layout_today_on);
        TextView      textViewRegisterDate = (TextView)     mThisView.findViewById(R.id.textViewRegisterDate);
        TextView      textViewClassName  = (TextView)     mThisView.findViewById(R.id.textViewClassName);
        TextView      textViewClassMamber= (TextView)     mThisView.findViewById(R.id.textViewClassMember);
        TextView      textViewTodayOn    = (TextView)     mThisView.findViewById(R.id.textViewTodayOn);
        TextView      textViewClassPrice = (TextView)     mThisView.findViewById(R.id.textViewClassPrice);
        TextView      textViewClassPeriod= (TextView)     mThisView.findViewById(R.id.textViewClassPeriod);
        TextView      textViewClassState = (TextView)     mThisView.findViewById(R.id.textViewClassState);
        TextView      textViewClassTime = (TextView)     mThisView.findViewById(R.id.textViewClassTime);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 등록");
        // Groups thousands, so a price of 15000 prints as 15,000 before the currency suffix.
        NumberFormat df = new DecimalFormat("#,###");

        AuthorClassInfo authorClassInfo = mAutoAuthorClassInfo;

        GlideWrapper.LoadImage(getActivity(), authorClassInfo.thumbUrl, imageViewClass);
         textViewRegisterDate.setText(String.format("[클래스번호 : %d ] %s", authorClassInfo.classIdx, sdf.format(authorClassInfo.createTime)));
         textViewClassName.setText(authorClassInfo.title);
         textViewClassMamber.setText(authorClassInfo.memberDesc);
        String price =  df.format(authorClassInfo.price) + " 원";
        if("Y".equals(authorClassInfo.mCoast))
            price += " (재료비 포함)";

        // The Today badge shows only when atAllTime is "Y"; todayON then picks its label, text
        // alpha and background, a near-opaque red against a grey at 80 percent alpha.
        if("Y".equals(authorClassInfo.atAllTime) == true) {
            layoutTodayOn.setVisibility(View.VISIBLE);
        }else{
            layoutTodayOn.setVisibility(View.GONE);
        }

        if("Y".equals(authorClassInfo.todayON) == true) {
            textViewTodayOn.setText("Today ON");
            textViewTodayOn.setAlpha(1);
            layoutTodayOn.setBackgroundColor(Color.argb(230,255,88,98));
        }else{
            textViewTodayOn.setText("Today OFF");
            textViewTodayOn.setAlpha((float)0.7);
            layoutTodayOn.setBackgroundColor(Color.argb((int)(255*0.8),178,178,178));
        }

        textViewClassPrice.setText(price);
        textViewClassPeriod.setText(authorClassInfo.regDateDesc);
        textViewClassState.setText(Const.getStateString(authorClassInfo.classType));
        // Integer division turns minutes into whole hours, so 90 becomes 1; the view is hidden
        // right after being filled.
        textViewClassTime.setText((authorClassInfo.lessonTime/60) + "시간");
        textViewClassTime.setVisibility(View.GONE);
    }

    /**
     * Sends the edit-info request under the loading dialog, with the reply handled on the main
     * looper, which closes the dialog first. Only a result of "s", in any case, stores the reply
     * and fills the header. A missing or failed reply leaves the header as it was and shows no
     * message.
     */
    private void requestAuthorScheduleEditInfo() {
        Request.ReqAuthorScheduleEditInfo req = new Request.ReqAuthorScheduleEditInfo();
        req.classIdx = this.classIdx;
        req.authorId = UserInfoManager.getUserId(getActivity());
        SendRequest sendRequest = new SendRequest();
        showLoadingDlg();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();

                if(msg.obj == null){ }
                else{

                    Response.AuthorScheduleEditInfoRes res = (Response.AuthorScheduleEditInfoRes)msg.obj;
                    if(res == null){ }
                    else{
                        if("s".equalsIgnoreCase(res.result)) {
                            mAuthorScheduleEditInfoRes = res;
                            mAutoAuthorClassInfo = res.authorClassInfo;
                            setAuthorClassInfo();
                        }
                        else{ }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds mAllItemList from the stored reply for mMonthIndex alone. Only the month number is
     * compared, so lessons in the same month of different years are listed together. Without a
     * reply or list it returns before clearing, leaving the previous rows in place.
     */
    private void fillterJoinList() {

        if (mClassScheduleRes == null)
            return;

        if (mClassScheduleRes.scheduleJoinList == null)
            return;

        if (mAllItemList == null)
            return;

        if (mAllItemList != null)
            mAllItemList.clear();

        // Sorting a copy leaves the reply array in server order, which is the order initValue
        // reads.
        ArrayList<ClassScheduleInfo> scheduleJoinList = new ArrayList<>(Arrays.asList(mClassScheduleRes.scheduleJoinList));

        // Ascending by lessonStartTime; comparing rather than subtracting keeps the long
        // difference from overflowing an int, and Collections.sort keeps equal times in their
        // incoming order.
        Collections.sort(scheduleJoinList, new Comparator<ClassScheduleInfo>() {
            @Override
            public int compare(ClassScheduleInfo O1, ClassScheduleInfo O2) {

                if (O1.lessonStartTime < O2.lessonStartTime) return -1;

                if (O1.lessonStartTime > O2.lessonStartTime) return 1;

                return 0;
            }
        });

        String headerTitle = null;
        String headerTitleTemp = null;
        for (int joinIndex = 0; joinIndex < scheduleJoinList.size(); joinIndex++) {
            ClassScheduleInfo info = scheduleJoinList.get(joinIndex);
            long lessonStartTime = info.lessonStartTime;
            if (getMonth(lessonStartTime) == mMonthIndex) {
                headerTitle = getHeaderDataTitle(lessonStartTime);
                ClassScheduleInfo item  = scheduleJoinList.get(joinIndex);

                // item type 0 is a date header, 1 is a schedule row
                if (headerTitleTemp == null) {
                    mAllItemList.add(new ScheduleClassAdapter.Item(0, null, headerTitle));
                    mAllItemList.add(new ScheduleClassAdapter.Item(1, item, "VISIBLE_HEADER_ON"));
                } else if (headerTitleTemp != null && !headerTitleTemp.equalsIgnoreCase(headerTitle)) {
                    mAllItemList.add(new ScheduleClassAdapter.Item(0, null, headerTitle));
                    mAllItemList.add(new ScheduleClassAdapter.Item(1, item, null));
                } else if (headerTitleTemp != null && headerTitleTemp.equalsIgnoreCase(headerTitle)) {
                    mAllItemList.add(new ScheduleClassAdapter.Item(1, item, null));
                }

                headerTitleTemp = headerTitle;
            }
        }
        setRrecyclerViewScheduleClass();
    }

    @SuppressLint("SimpleDateFormat")
    private String getHeaderDataTitle(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat dataFormat = new SimpleDateFormat("MM월dd일(E)");
        return dataFormat.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Requests the schedule list for this class, with the Handler bound to the looper of the
     * calling thread. A null reply shows the network toast and stops there. Any non-null reply
     * goes on to initValue and setMonthText, even when its result is not "s", so the reply stored
     * before is refiltered.
     */
    private void sendReqAuthorScheduleList() {
        showLoadingDlg();
        Request.ReqAuthorScheduleList redJoinClassList = new Request.ReqAuthorScheduleList();
        redJoinClassList.authorId = UserInfoManager.getUserId(getActivity());
        redJoinClassList.classIdx = classIdx;
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, redJoinClassList, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();
                FragmentActivity activity = getActivity();
                if (msg.obj == null) {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Response.ClassScheduleRes resJoinClassList = (Response.ClassScheduleRes) msg.obj;
                    if (resJoinClassList != null) {
                        if (resJoinClassList.result.equalsIgnoreCase("s")) {
                            mClassScheduleRes = resJoinClassList;
                            if (mClassScheduleRes != null) {
                                // On the first reply mMonthIndex is still -1, which no lesson
                                // month equals, so this pass leaves the list empty; setMonthText
                                // below refilters once initValue has chosen the month.
                                fillterJoinList();
                                setRrecyclerViewScheduleClass();
                            }
                        } else if (activity != null) {
                            Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        }
                    } else if (activity != null) {
                        Toast.makeText(activity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                    }

                    initValue();
                    setMonthText();
                }
                // Returning false lets Handler.handleMessage run afterwards as well.
                return false;
            }
        }));
    }

    /**
     * Gives 1 to 12 in the device time zone, the same range as mMonthIndex.
     */
    private int getMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MONTH) + 1;
    }

    private void initCommonView() {
        mRadioGroupSchedule = (RadioGroup) mThisView.findViewById(R.id.radioGroupSchedule);
        mFrameLayout = (FrameLayout) mThisView.findViewById(R.id.frame_container);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewMonthLeft).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewMonthRight).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutClassDetail).setOnClickListener(this);
    }

    private void initButtons() {
        mTextViewMonth = (TextView) mThisView.findViewById(R.id.textViewMonth);
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mRecyclerViewScheduleClass = (RecyclerView) mThisView.findViewById(R.id.recyclerViewScheduleClass);
        LinearLayoutManager linearLayoutManaget = new LinearLayoutManager(getActivity());
        mRecyclerViewScheduleClass.setLayoutManager(linearLayoutManaget);
    }

    @Override
    public void onClick(View v) {
        // The arrows step mMonthIndex by one and leave wrapping and refiltering to setMonthText,
        // sending no request; the back and class detail views leave this screen.
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.imageViewMonthLeft:
                mMonthIndex--;
                setMonthText();
                break;
            case R.id.imageViewMonthRight:
                mMonthIndex++;
                setMonthText();
                break;
            case R.id.layoutClassDetail:
                SingleFragmentActivity.startClassDetail(getActivity(), classIdx);
                break;
        }
    }

}
