/*
 * Shows a dialog where an author picks a day and a time for one participant's class and registers
 * it with the server. The shared calendar field holds the choice. The date picker changes only
 * year, month and day, the time picker only hour and minute, and each copies the result into
 * selectTimemil. The add button needs both flags set, then sends selectTimemil as the single entry
 * of a registration request. On a successful or overbooked reply it hands the participant to the
 * listener and closes. An existing check-in date prefills both parts, so the add can go straight
 * through.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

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
import com.belvotia.lib.network.packet.model.ParticipantInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A participant must be set through newInstance or the setter before the view is built, because
 * onCreateView reads participantInfo.checkinDate without a null check.
 */
public class ScheduleRegistDialogFragment extends DialogFragment {
    private OnResponseDataUpdateListener responseDataUpdateListener;
    private int classIdx;
    private ParticipantInfo participantInfo;

    /**
     * Epoch milliseconds of the chosen day and time, zero until a picker or the prefill sets it;
     * the add button sends it only when both flags below are true.
     */
    private long selectTimemil = 0;
    private boolean isSelectedDay = false;
    private boolean isSelectedTime = false;
    /**
     * Created in onCreate at the current moment, so a picker opened before any choice starts at
     * today and now. Both pickers read and write this one instance, which is why a later date pick
     * keeps an earlier chosen hour.
     */
    private Calendar calendar;

    public ScheduleRegistDialogFragment() {
    }

    /**
     * The participant and class index also go into the fragment arguments, from which they are
     * read back if the system re-creates the fragment. The listener is not restored.
     */
    public static ScheduleRegistDialogFragment newInstance(ParticipantInfo participantInfo, int classIdx, OnResponseDataUpdateListener l) {
        ScheduleRegistDialogFragment fragment = new ScheduleRegistDialogFragment();
        fragment.setParticipantInfo(participantInfo);
        fragment.setClassIdx(classIdx);
        fragment.setResponseDataUpdateListener(l);
        Bundle args = new Bundle();
        args.putSerializable("PARTICIPANT_INFO", participantInfo);
        args.putInt("CLASS_IDX", classIdx);
        fragment.setArguments(args);
        return fragment;
    }

    public void setParticipantInfo(ParticipantInfo info) {
        this.participantInfo = info;
    }

    public void setResponseDataUpdateListener(OnResponseDataUpdateListener registScheduleListener) {
        this.responseDataUpdateListener = registScheduleListener;
    }

    public void setClassIdx(int classIdx) {
        this.classIdx = classIdx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        if (savedInstanceState != null) {
            // On a re-created fragment the setters have not run, so the participant and class
            // index come back from the arguments newInstance stored; on first creation the fields
            // set by newInstance are used as they are.
            participantInfo = (ParticipantInfo) getArguments().getSerializable("PARTICIPANT_INFO");
            classIdx = getArguments().getInt("CLASS_IDX");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // Dialog width is the screen width less the pixel value DisplayHelper gives for 40 dp; a
        // 1080 px screen with a 120 px margin gives 960 px. This is done in onResume because the
        // dialog window exists by then.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        // getAttributes returns a WindowManager.LayoutParams, so the cast back holds, and
        // setAttributes applies the new width.
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent background lets the layout draw its own shape. The title feature is
        // removed here, before the fragment's view becomes the dialog content, because Window
        // accepts requestFeature only before content is set.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.dialog_alltime_schedule_regist, container, false);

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

        thisView.findViewById(R.id.textViewAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date and the time must each be chosen or prefilled; a missing part shows its
                // own toast and nothing is sent.
                if (!isSelectedDay) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_schedule_date_select), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isSelectedTime) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_schedule_time_select), Toast.LENGTH_SHORT).show();
                    return;
                }

                Request.ReqParticipantRegistSchedule req = new Request.ReqParticipantRegistSchedule();
                req.authorId = UserInfoManager.getUserId(getActivity());
                req.classIdx = classIdx;
                req.paymentId = participantInfo.paymentIdx;
                req.userId = participantInfo.chattingUserId;
                // Each tap registers exactly one instant, sent as a one-element list.
                req.dateTimeList = new Long[1];
                req.dateTimeList[0] = selectTimemil;

                SendRequest sendRequest = new SendRequest();
                // The Handler is built on the thread running the click, the main thread, so the
                // reply callback runs there and can show toasts and dismiss.
                sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // The reply can arrive after the dialog has gone; with no activity nothing
                        // is shown.
                        if (getActivity() == null) {
                            return false;
                        }
                        // A null payload counts as a failed request: a fixed toast is shown and
                        // the dialog stays open for another try.
                        if (message.obj == null) {
                            Toast.makeText(getActivity(), "수업일 등록에 실패했어요.", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        Response.DefaultRes res = (Response.DefaultRes) message.obj;
                        if (res != null && getActivity() != null) {
                            // Result "s": a confirming toast, then the listener refreshes from the
                            // same participant object, then the dialog closes.
                            if (res.result != null && "s".equals(res.result)) {
                                Toast.makeText(getActivity(), "수업일 등록이 완료되었어요.", Toast.LENGTH_SHORT).show();
                                if (responseDataUpdateListener != null)
                                    responseDataUpdateListener.onUpdateData(participantInfo);
                                dismiss();
                            } else if (res.result != null && "overBooking".equals(res.result)) {
                                if (responseDataUpdateListener != null) {
                                    if (res.message != null)
                                        participantInfo.overBookingMsg = res.message;
                                    responseDataUpdateListener.onUpdateData(participantInfo);
                                    dismiss();
                                }
                            } else {
                                // Any other result shows the server message when present,
                                // otherwise a fixed toast, and leaves the dialog open.
                                if (res.message != null) {
                                    Toast.makeText(getActivity(), res.message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "수업일 등록에 실패했어요.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "수업일 등록에 실패했어요.", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                }));
            }
        });

        // Prefill date and time when a check-in date is already set
        if (participantInfo.checkinDate > 0) {
            // Moving the shared calendar to the check-in instant makes both pickers open at it,
            // and selectTimemil keeps its seconds and milliseconds as they are.
            calendar.setTimeInMillis(participantInfo.checkinDate);

            selectTimemil = calendar.getTimeInMillis();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd (E)");
            Date date = new Date(participantInfo.checkinDate);
            String strNowDate = simpleDateFormat.format(date);
            TextView textViewDate = (TextView) thisView.findViewById(R.id.textViewDate);
            textViewDate.setText(strNowDate);
            textViewDate.setTextColor(getResources().getColor(R.color.titleText));

            // The pattern gives the AM/PM marker, the hour on a 12-hour clock without padding and
            // two-digit minutes, with literal characters between them; 14:05 shows hour 2, minutes
            // 05 and the PM marker.
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("a h시 mm분");
            String strNowTime = simpleTimeFormat.format(calendar.getTime());

            TextView textViewTime = (TextView) thisView.findViewById(R.id.textViewTime);
            textViewTime.setText(strNowTime);
            textViewTime.setTextColor(getResources().getColor(R.color.titleText));

            // Both flags are set so the add button works without opening a picker.
            isSelectedDay = true;
            isSelectedTime = true;
        }

        return thisView;
    }


    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change; the hour and minute already in
                        // calendar, chosen or from creation time, carry into selectTimemil.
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
        // selectable.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setTitle(null);
        datePickerDialog.show();
    }

    private void showTimePicker() {
        // The picker opens at the calendar's hour and minute: the check-in time, an earlier
        // choice, or the creation time.
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = calendar.get(Calendar.MINUTE);
        // The final false sets the picker to a 12-hour clock, matching the label format.
        TimePickerDialog tpd = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("a h시 mm분");
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are zeroed, so a chosen 14:05 is sent as exactly
                // 14:05:00.000 on the chosen day, even if the date is picked afterwards.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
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
