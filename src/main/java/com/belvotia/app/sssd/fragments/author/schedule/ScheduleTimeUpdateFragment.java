/*
 * Shows a dialog that moves an existing class schedule to a new day and time and sends the change
 * to the server. When a schedule is present, initDayTime fills the labels, the shared calendar and
 * selectTimemil from the schedule's lesson start, so both parts count as chosen from the start.
 * The date and time pickers then change the date or the time of that calendar and copy it into
 * selectTimemil. The update button rebuilds that instant with seconds dropped and sends it with
 * the schedule's index and min and max numbers. On success it passes the request to the listener
 * and closes.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import static android.widget.Toast.makeText;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The schedule is held only in a field set by newInstance and is not put into the fragment
 * arguments, so a re-created instance has mClassScheduleInfo null and starts with nothing
 * prefilled.
 */
public class ScheduleTimeUpdateFragment extends DialogFragment {
    private ClassScheduleInfo mClassScheduleInfo;
    private int classIdx;
    /**
     * Root of the inflated layout, kept so initDayTime can find the labels; it must be assigned
     * before initDayTime runs.
     */
    private View mThisView;

    /**
     * Chosen instant in epoch milliseconds. It starts as the lesson start and is replaced on each
     * picker confirmation.
     */
    private long selectTimemil = 0;
    /**
     * Created in onCreate, which runs before onCreateView, so initDayTime can move it to the
     * lesson start; both pickers read and change this one instance.
     */
    private Calendar calendar;
    private boolean isSelectedDay = false;
    private boolean isSelectedTime = false;
    /**
     * Set only through the setter, since newInstance does not take it. When it is unset, a
     * successful update still shows the toast and closes.
     */
    private OnResponseDataUpdateListener responseDataUpdateListener;

    public ScheduleTimeUpdateFragment() {

    }

    public static ScheduleTimeUpdateFragment newInstance(ClassScheduleInfo classScheduleInfo, int classIdx) {
        ScheduleTimeUpdateFragment fragment = new ScheduleTimeUpdateFragment();
        fragment.mClassScheduleInfo = classScheduleInfo;
        fragment.setClassIdx(classIdx);
        return fragment;
    }

    public void setResponseDataUpdateListener(OnResponseDataUpdateListener l) {
        this.responseDataUpdateListener = l;
    }

    public void setClassIdx(int classIdx) {
        this.classIdx = classIdx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the screen width minus DisplayHelper's pixel value for 40 dp; 1080 px less 120
        // px gives 960 px. The window exists once the dialog is resumed.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Transparent background so the layout draws its own shape, and no title, requested before
        // the fragment's view becomes the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.dialog_schedule_time_update, container, false);
        mThisView = thisView;
        // Depends on mThisView, assigned just above, and on the calendar from onCreate. It returns
        // early when there is no schedule, leaving both flags false.
        initDayTime();

        thisView.findViewById(R.id.layout_date_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        thisView.findViewById(R.id.layout_time_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        thisView.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        thisView.findViewById(R.id.textViewScheduleUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date and time checks come first, so with no schedule the user first sees the
                // picker prompts, and only after picking both reaches the failure toast and
                // dismissal below.
                if (!isSelectedDay) {
                    makeText(getActivity(), getActivity().getResources().getString(R.string.toast_schedule_date_select), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isSelectedTime) {
                    makeText(getActivity(), getActivity().getResources().getString(R.string.toast_schedule_time_select), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Without a schedule there is no index to modify, so a failure toast is shown and
                // the dialog closes.
                if (mClassScheduleInfo == null) {
                    makeText(getActivity(), getActivity().getResources().getString(R.string.toast_schedule_update_failed), Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                Request.ReqModifyScheduleInfo reqModifyScheduleInfo;
                reqModifyScheduleInfo = new Request.ReqModifyScheduleInfo();
                reqModifyScheduleInfo.authorId = UserInfoManager.getUserId(getContext());

                ModifyClassScheduleInfo modifyClassScheduleInfo = new ModifyClassScheduleInfo();
                // Only the schedule index and the min and max numbers come from the loaded
                // schedule; the new instant is the single value taken from the pickers.
                modifyClassScheduleInfo.minNumber = mClassScheduleInfo.minNum;
                modifyClassScheduleInfo.maxNumber = mClassScheduleInfo.maxNum;
                modifyClassScheduleInfo.scheduleIdx = mClassScheduleInfo.scheduleIdx;
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date(selectTimemil));

                Calendar changedDate = Calendar.getInstance();
                changedDate.setTime(new Date(selectTimemil));

                // Rebuilt from selectTimemil, with year and day fields from selectedDate and hour
                // and minute from changedDate, both the same instant. All the date fields name the
                // same day, so whichever one Calendar resolves with gives the same result. Seconds
                // and milliseconds are set to zero.
                Calendar calendarModify = Calendar.getInstance();
                calendarModify.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                calendarModify.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
                calendarModify.set(Calendar.DAY_OF_WEEK, selectedDate.get(Calendar.DAY_OF_WEEK));
                calendarModify.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
                calendarModify.set(Calendar.DAY_OF_YEAR, selectedDate.get(Calendar.DAY_OF_YEAR));
                calendarModify.set(Calendar.HOUR_OF_DAY, changedDate.get(Calendar.HOUR_OF_DAY));
                calendarModify.set(Calendar.MINUTE, changedDate.get(Calendar.MINUTE));
                calendarModify.set(Calendar.SECOND, 0);
                calendarModify.set(Calendar.MILLISECOND, 0);
                // Worked example: a selectTimemil of 14:05:37.250 on the chosen day yields
                // 14:05:00.000 on that day. The seconds carried over from the lesson start or the
                // creation time never reach the server.
                modifyClassScheduleInfo.modifyDate = calendarModify.getTimeInMillis();

                reqModifyScheduleInfo.scheduleInfo = modifyClassScheduleInfo;
                SendRequest sendRequest = new SendRequest();
                // The Handler is built on the main thread running this click, so the reply
                // callback comes back there and can touch the UI.
                sendRequest.send(ServerList.URL_APP_MAIN, reqModifyScheduleInfo, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // A null message shows the failure toast and keeps the dialog open; a
                        // message with a null payload falls through to the branches below.
                        if (message == null) {
                            makeText(getActivity(), getActivity().getResources().getString(R.string.toast_schedule_update_failed), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        Response.DefaultRes res = (Response.DefaultRes) message.obj;
                        if (res != null && getActivity() != null) {
                            // Result "s": a confirming toast, then the listener receives the
                            // request object itself, whose scheduleInfo carries the new
                            // modifyDate, and the dialog closes.
                            if (res.result != null && "s".equals(res.result)) {
                                makeText(getActivity(), "일정이 변경되었습니다.", Toast.LENGTH_LONG).show();
                                if (responseDataUpdateListener != null)
                                    responseDataUpdateListener.onUpdateData(reqModifyScheduleInfo);
                                dismiss();
                            } else {
                                // A non-success result shows the server message only when both
                                // result and message are present, otherwise a fixed toast; either
                                // way the dialog stays open.
                                if (res.result != null && res.message != null) {
                                    makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                                } else {
                                    makeText(getActivity(), "일정이 변경이 실패했습니다.", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (getActivity() != null) {
                            // Reached when the payload is null while the fragment is still
                            // attached; if the activity is gone, nothing is shown.
                            makeText(getActivity(), "일정이 변경이 실패했습니다.", Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }
                }));
            }
        });

        return thisView;
    }

    private void initDayTime() {
        if (mClassScheduleInfo == null) return;
        // The lesson start is the single source for the calendar, selectTimemil and both labels,
        // so the pickers open at it.
        long selectedMillis = mClassScheduleInfo.lessonStartTime;
        calendar.setTimeInMillis(selectedMillis);

        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.setTimeInMillis(selectedMillis);

        // The date pattern gives a four-digit year, month and day joined by dashes, then the short
        // day-of-week name in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd (E)");
        selectTimemil = calendarSelected.getTimeInMillis();
        String strNowDate = simpleDateFormat.format(calendarSelected.getTime());
        TextView textViewDate = (TextView) mThisView.findViewById(R.id.textViewDate);
        textViewDate.setText(strNowDate);
        textViewDate.setTextColor(getResources().getColor(R.color.titleText));

        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(selectedMillis);
        // The time pattern gives the AM/PM marker, the unpadded 12-hour hour and two-digit
        // minutes, with literal characters between them; 09:30 shows hour 9, minutes 30 and the AM
        // marker.
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("a h시 mm분");
        String strNowTime = simpleTimeFormat.format(calendarTime.getTime());
        TextView textViewTime = (TextView) mThisView.findViewById(R.id.textViewTime);
        textViewTime.setText(strNowTime);
        textViewTime.setTextColor(getResources().getColor(R.color.titleText));

        // Marked as chosen so the update button works without reopening a picker.
        isSelectedDay = true;
        isSelectedTime = true;
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change; the lesson's hour and minute, or a
                        // later time pick, are kept.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        selectTimemil = calendar.getTimeInMillis();

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd (E)");
                        String strNowDate = simpleDateFormat.format(calendar.getTime());
                        TextView textView = (TextView) getView().findViewById(R.id.textViewDate);
                        textView.setText(strNowDate);
                        textView.setTextColor(getResources().getColor(R.color.titleText));
                        isSelectedDay = true;
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // The minimum is the current moment, so earlier days are disabled while today stays
        // selectable; a past lesson can move only to today or later.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setTitle(null);
        datePickerDialog.show();
    }

    private void showTimePicker() {
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // The picker opens at the calendar's hour and minute, and the final false sets it to
        // 12-hour mode.
        final TimePickerDialog tpd = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("a h시 mm분");
                // Hour and minute change here while seconds and milliseconds stay as they were;
                // they are zeroed only when the update request is built.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                selectTimemil = calendar.getTimeInMillis();

                String strTime = simpleTimeFormat.format(calendar.getTime());
                TextView textView = (TextView) getView().findViewById(R.id.textViewTime);
                textView.setText(strTime);
                textView.setTextColor(getResources().getColor(R.color.titleText));
                isSelectedTime = true;
            }
        }, currentHour, currentMinute, false);
        tpd.setTitle(getActivity().getResources().getString(R.string.picker_title_time_selected));
        tpd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tpd.show();

    }

}
