/*
 * Shows one scheduled session of a class next to the class's summary and lets the author move the
 * session to another date and time or delete it through server requests. newInstance supplies the
 * class and schedule. onCreateView wires the clicks, fills the summary, and seeds the date and
 * time labels and the shared calendar from the schedule's start time. The date and time pickers
 * each update that calendar and one of two millisecond snapshots, and requestScheduleUpdate merges
 * the date of one with the clock time of the other. After either request succeeds, sendReqUpdate
 * notifies the listener and sends a broadcast, and then the fragment goes back.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.CustomTimePickerDialog;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SalesInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These flags guard the two requests; initDayTime sets both to true, and each picker callback
     * sets its own flag again after a choice.
     */
    private boolean isSelectDay;
    private boolean isSelectTime;
    /**
     * Full timestamps taken from calendar at the last choice; requestScheduleUpdate reads only the
     * date fields of selectDayMil and only the hour and minute of selectTimeMil.
     */
    private long selectDayMil;
    private long selectTimeMil;

    private View mThisView;

    /**
     * Called by sendReqUpdate after a successful delete or update; it may stay null.
     */
    private OnCompleteListener mOnCompleteListener;

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    /**
     * Set by newInstance or read back from the arguments in onCreateView. The class info only
     * feeds the summary, while the schedule supplies the start time, schedule index and member
     * limits.
     */
    private AuthorClassInfo mAuthorClassInfo;
    private ClassScheduleInfo mClassScheduleInfo;

    /**
     * Shared by both pickers: the date picker changes year, month and day and the time picker
     * changes hour and minute, so each picker opens at the latest value from either.
     */
    private Calendar calendar = Calendar.getInstance(); // 달력 객체 얻어옴

    /**
     * With this no-argument constructor the fields stay null until onCreateView reads them back
     * from the arguments.
     */
    public SalesInfoFragment() {
    }

    /**
     * Values are stored in fields and also in the arguments Bundle, from which they are read back
     * when the fragment is recreated. mClassScheduleInfo must be non-null because initDayTime reads
     * it without a check; mAuthorClassInfo may be null.
     */
    public static SalesInfoFragment newInstance(AuthorClassInfo info, ClassScheduleInfo scheduleInfo) {
        SalesInfoFragment fragment = new SalesInfoFragment();
        fragment.mAuthorClassInfo = info;
        fragment.mClassScheduleInfo = scheduleInfo;
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateView.
        args.putSerializable("AUTHOR_CLASS_INFO", info);
        args.putSerializable("CLASS_SCHEDULE_INFO", scheduleInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation newInstance has already set the fields; after recreation only the
        // arguments hold them, so they are read back here.
        if (savedInstanceState != null) {
            mAuthorClassInfo = (AuthorClassInfo) getArguments().getSerializable("AUTHOR_CLASS_INFO");
            mClassScheduleInfo = (ClassScheduleInfo) getArguments().getSerializable("CLASS_SCHEDULE_INFO");
        }
        mThisView = inflater.inflate(R.layout.fragment_sales_info_layout, container, false);

        // All three read views through mThisView, so they run after inflation.
        initView();
        setAuthorClassInfo();
        initDayTime();

        return mThisView;
    }

    private void initDayTime() {
        // Seeds calendar so both pickers open on the scheduled start rather than the current time.
        long startTime = mClassScheduleInfo.lessonStartTime;
        calendar.setTimeInMillis(startTime);

        {
            Calendar timeDatePick = Calendar.getInstance();
            timeDatePick.setTimeInMillis(startTime);
            // Shows the date followed by the short weekday name in parentheses, using the default
            // locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd (E)");
            // Starts equal to the schedule start, so an update sent without picking a date keeps
            // the original day.
            selectDayMil = timeDatePick.getTimeInMillis();
            String dateString = dateFormat.format(timeDatePick.getTime());
            TextView dateText = mThisView.findViewById(R.id.textViewDate);
            dateText.setText(dateString);
            dateText.setTextColor(getResources().getColor(R.color.titleText));
        }

        {
            Calendar timeDatePick = Calendar.getInstance();
            timeDatePick.setTimeInMillis(startTime);
            // Shows a 12-hour clock with an am/pm marker and Korean hour and minute suffixes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("a h시 mm분");
            selectTimeMil = timeDatePick.getTimeInMillis();
            String dateString = dateFormat.format(timeDatePick.getTime());
            TextView timeText = mThisView.findViewById(R.id.textViewTime);
            timeText.setText(dateString);
            timeText.setTextColor(getResources().getColor(R.color.titleText));
        }

        // Both flags start true, so either request is allowed without opening a picker.
        isSelectTime = true;
        isSelectDay = true;
    }

    private void setAuthorClassInfo() {
        // Without class info the summary views keep their layout defaults.
        if (mAuthorClassInfo == null) {
            return;
        }

        ImageView thumb = mThisView.findViewById(R.id.imageViewClass);
        RelativeLayout todayLayer = mThisView.findViewById(R.id.layout_today_on);
        TextView txtRegDate = mThisView.findViewById(R.id.textViewRegisterDate);
        TextView className = mThisView.findViewById(R.id.textViewClassName);
        TextView classSubTitle = mThisView.findViewById(R.id.textViewClassMember);
        TextView classTodayOn = mThisView.findViewById(R.id.textViewTodayOn);
        TextView classPrice = mThisView.findViewById(R.id.textViewClassPrice);
        TextView classPeriod = mThisView.findViewById(R.id.textViewClassPeriod);
        TextView textViewClassState = mThisView.findViewById(R.id.textViewClassState);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 등록");
        // Groups thousands with commas; for example a price of 35000 shows as "35,000 원".
        DecimalFormat decimalFormat = new DecimalFormat("#,###");

        GlideWrapper.LoadImage(getActivity(), mAuthorClassInfo.thumbUrl, thumb);
        txtRegDate.setText(String.format("[클래스번호 : %d ] %s", mAuthorClassInfo.classIdx, dateFormat.format(mAuthorClassInfo.createTime)));
        className.setText(mAuthorClassInfo.title);
        classSubTitle.setText(mAuthorClassInfo.memberDesc);

        String priceText = decimalFormat.format(mAuthorClassInfo.price) + " 원";
        // Only the exact string "Y" adds the materials-included note; any other value, null
        // included, leaves the plain price.
        if ("Y".equals(mAuthorClassInfo.mCoast)) {
            priceText += " (재료비 포함)";
        }

        // The today layer is shown only when atAllTime is exactly "Y".
        if ("Y".equals(mAuthorClassInfo.atAllTime)) {
            todayLayer.setVisibility(View.VISIBLE);
        } else {
            todayLayer.setVisibility(View.GONE);
        }

        // "Y" shows the on text at full opacity over a reddish background at alpha 230 of 255. Any
        // other value shows the off text at 70% opacity over grey at alpha 204.
        if ("Y".equals(mAuthorClassInfo.todayON)) {
            classTodayOn.setText(getActivity().getResources().getString(R.string.today_on));
            classTodayOn.setAlpha(1.0f);
            todayLayer.setBackgroundColor(Color.argb(230, 255, 88, 98));
        } else {
            classTodayOn.setText(getActivity().getResources().getString(R.string.today_off));
            classTodayOn.setAlpha(.7f);
            todayLayer.setBackgroundColor(Color.argb(204, 178, 178, 178));
        }

        classPrice.setText(priceText);
        classPeriod.setText(mAuthorClassInfo.regDateDesc);
        textViewClassState.setText(Const.getStateString(mAuthorClassInfo.classType));
    }

    private void initView() {
        // Every click target routes to onClick, which dispatches on the view id.
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutClassDetail).setOnClickListener(this::onClick);

        mThisView.findViewById(R.id.textViewScheduleDelete).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewScheduleUpdate).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutDateSelect).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutTimeSelect).setOnClickListener(this::onClick);
    }

    private void showDatePicker() {
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int date) {
                // Only the date fields change, so an hour and minute already in calendar are kept.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, date);

                // This snapshot also carries calendar's current hour and minute, but
                // requestScheduleUpdate uses only its date part.
                selectDayMil = calendar.getTimeInMillis();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd (E)");
                String dateString = dateFormat.format(calendar.getTime());

                TextView dateText = getView().findViewById(R.id.textViewDate);
                dateText.setText(dateString);
                dateText.setTextColor(getResources().getColor(R.color.titleText));

                isSelectDay = true;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        // Today is the earliest selectable day, so past dates cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());

        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setTitle(null);
        datePickerDialog.show();
    }

    private void showTimePicker() {
        // The picker opens at calendar's hour and minute, which initDayTime or an earlier choice
        // set.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The last argument false creates the picker in 12-hour mode, but the callback still
        // receives the hour as 0 to 23, which is stored in HOUR_OF_DAY below.
        CustomTimePickerDialog pickerDialog = new CustomTimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("a h시 mm분");
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                // Like the date snapshot, this holds the full calendar value, and only its hour
                // and minute are used later.
                selectTimeMil = calendar.getTimeInMillis();
                String timeString = dateFormat.format(calendar.getTime());

                TextView dateText = getView().findViewById(R.id.textViewTime);
                dateText.setText(timeString);
                dateText.setTextColor(getResources().getColor(R.color.titleText));

                isSelectTime = true;
            }
        }, hour, minute, false);

        pickerDialog.setInterval(10); // 10분 단위로 설정하기

        pickerDialog.setTitle(getResources().getString(R.string.picker_title_time_selected));
        pickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pickerDialog.show();
    }

    private void requestScheduleDelete() {
        if (!isSelectDay) {
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_schedule_date_select), Toast.LENGTH_SHORT).show();
            return;
        }

        // Deletion sends only the author id and the schedule index; the chosen date and time are
        // not part of this request.
        Request.ReqDeleteScheduleInfo req = new Request.ReqDeleteScheduleInfo();
        req.authorId = UserInfoManager.getUserId(getActivity());
        req.scheduleIdx = mClassScheduleInfo.scheduleIdx;

        // The response handler dismisses the loading dialog at its end on every path, failures
        // included.
        showLoadingDlg();

        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null message object is treated as a network failure, and the popup appears
                // only when Const.isAppErrorCheck returns false for the activity.
                if (msg.obj == null) {
                    Activity activity = getActivity();
                    if (!Const.isAppErrorCheck(activity)) {
                        Const.showOneButtonPopup(activity, activity.getResources().getString(R.string.network_error_title),
                                activity.getResources().getString(R.string.toast_class_date_delete_failed));
                    }
                } else {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;

                    // A result of "s" in either case means success; the listener and broadcast go
                    // out before goBack.
                    if (res != null && res.result.equalsIgnoreCase("s")) {
                        Toast.makeText(requireContext(), getActivity().getResources().getString(R.string.toast_class_date_delete), Toast.LENGTH_LONG).show();
                        sendReqUpdate();
                        goBack();
                    } else {
                        // Any exception while building or showing the error popup is caught and
                        // ignored, so the loading dialog is still dismissed below.
                        try {
                            String msgErr = res.message;
                            FragmentActivity activity = getActivity();
                            // A server message, when present, is shown as it is with no title;
                            // otherwise a generic failure title and text are used.
                            if (msgErr != null) {
                                Const.showOneButtonPopup(activity, null, msgErr);
                            } else {
                                Const.showOneButtonPopup(activity,
                                        getActivity().getResources().getString(R.string.network_error_title),
                                        getActivity().getResources().getString(R.string.toast_class_date_delete_failed));
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                dismissLoadingDlg();
            }
        });
    }

    private void requestScheduleUpdate() {
        // Only the time flag guards the update.
        if (!isSelectTime) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_schedule_time_select), Toast.LENGTH_SHORT).show();
            return;
        }

        // Builds the new start time from the date of selectDayMil and the hour and minute of
        // selectTimeMil. Seconds and milliseconds are set to zero.
        Calendar dayCal = Calendar.getInstance();
        dayCal.setTime(new Date(selectDayMil));

        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(new Date(selectTimeMil));

        // For example, if selectDayMil holds some day at 09:00 and the time picker then chose
        // 14:30, the request carries that day at 14:30 in the device's default time zone.
        Calendar newCal = Calendar.getInstance();
        newCal.set(Calendar.YEAR, dayCal.get(Calendar.YEAR));
        newCal.set(Calendar.MONTH, dayCal.get(Calendar.MONTH));
        newCal.set(Calendar.DAY_OF_WEEK, dayCal.get(Calendar.DAY_OF_WEEK));
        newCal.set(Calendar.DATE, dayCal.get(Calendar.DATE));
        newCal.set(Calendar.DAY_OF_YEAR, dayCal.get(Calendar.DAY_OF_YEAR));
        newCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        newCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        newCal.set(Calendar.SECOND, 0);
        newCal.set(Calendar.MILLISECOND, 0);

        ModifyClassScheduleInfo info = new ModifyClassScheduleInfo();
        // Member limits pass through unchanged from the schedule, so only the start time changes.
        info.scheduleIdx = mClassScheduleInfo.scheduleIdx;
        info.minNumber = mClassScheduleInfo.minNum;
        info.maxNumber = mClassScheduleInfo.maxNum;
        info.modifyDate = newCal.getTimeInMillis();

        Request.ReqModifyScheduleInfo req = new Request.ReqModifyScheduleInfo();
        req.authorId = UserInfoManager.getUserId(getActivity());
        req.scheduleInfo = info;

        showLoadingDlg();

        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Here the failure popup is shown only while the fragment still has an activity.
                if (msg.obj == null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Const.showOneButtonPopup(activity, activity.getResources().getString(R.string.network_error_title),
                                activity.getResources().getString(R.string.toast_class_schedule_change_failed));
                    }
                } else {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;

                    // A case-insensitive "s" means success and follows the same
                    // notify-then-go-back order as deletion.
                    if (res.result.equalsIgnoreCase("s")) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_class_schedule_change_success), Toast.LENGTH_LONG).show();
                        sendReqUpdate();
                        goBack();
                    } else if (getActivity() != null) {
                        // A server message gets the date-update error title; without one the
                        // generic network title and failure text are used.
                        String msgErr = res.message;
                        if (msgErr != null) {
                            Const.showOneButtonPopup(getActivity(),
                                    getActivity().getResources().getString(R.string.date_update_error_title), msgErr);
                        } else {
                            Const.showOneButtonPopup(getActivity(),
                                    getActivity().getResources().getString(R.string.network_error_title),
                                    getActivity().getResources().getString(R.string.toast_class_schedule_change_failed));
                        }
                    }
                }

                // Runs after every branch, so each showLoadingDlg call is paired with a dismissal.
                dismissLoadingDlg();
            }
        });
    }

    private void sendReqUpdate() {
        // Runs after either request succeeds; the listener is called first and the broadcast
        // follows.
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete();
        }

        // The action string "broadcast_update" reaches any receiver registered for it; sending
        // needs getActivity() to be non-null.
        Intent i = new Intent("broadcast_update");
        getActivity().sendBroadcast(i);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Clicks from ids not listed in the switch are ignored.
        switch (id) {
            case R.id.layoutBtnClose:
                goBack();
                break;

            case R.id.layoutDateSelect:
                showDatePicker();
                break;

            case R.id.layoutTimeSelect:
                showTimePicker();
                break;

            case R.id.textViewScheduleDelete:
                requestScheduleDelete();
                break;

            case R.id.textViewScheduleUpdate:
                requestScheduleUpdate();
                break;
        }
    }
}
