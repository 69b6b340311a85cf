/*
 * Builds a dialog in which an author sets a participant's class dates and one shared class time,
 * then registers those dates with the server. onCreateView creates one row per meeting plus a
 * final time row, and the adapter's rows open a date or time picker that writes the picked millis
 * back into the row. The Add button combines each picked date with the shared hour and minute.
 * requestRegistSchedule then rejects duplicate dates, sorts the timestamps and sends them in one
 * request. On success or overbooking it hands participantInfo to the update listener and closes
 * the dialog.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ScheduleRegist;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class ScheduleMultiRegistDialogFragment extends DialogFragment {
    private View mThisView;
    private RecyclerView mScheduleRecyclerView;

    private long selectTimemil = 0L;
    private boolean isSelectedDay = false;
    private boolean isSelectedTime = false;

    private ParticipantInfo participantInfo;
    private int classIdx;

    private OnResponseDataUpdateListener responseDataUpdateListener;

    /**
     * Backing list for the adapter; each row's date field holds the millis from its picker, and
     * the last row is always the time row when the list is built.
     */
    private ArrayList<ScheduleRegist> mScheduleRegistList = new ArrayList<>();
    /**
     * Final timestamps sent to the server, rebuilt from scratch on every Add click and then sorted
     * in place by requestRegistSchedule.
     */
    private ArrayList<Long> mDateTimeMil = new ArrayList<>();

    /**
     * Values go in through setters rather than a Bundle, so they must be set here before the
     * dialog is shown; onCreateView reads participantInfo to build the rows.
     */
    public static ScheduleMultiRegistDialogFragment newInstance(ParticipantInfo participantInfo, int classIdx, OnResponseDataUpdateListener responseDataUpdateListener) {
        ScheduleMultiRegistDialogFragment fragment = new ScheduleMultiRegistDialogFragment();
        fragment.setParticipantInfo(participantInfo);
        fragment.setClassIdx(classIdx);
        fragment.setResponseDataUpdateListener(responseDataUpdateListener);
        return fragment;
    }

    public void setParticipantInfo(ParticipantInfo participantInfo) {
        this.participantInfo = participantInfo;
    }

    public void setResponseDataUpdateListener(OnResponseDataUpdateListener responseDataUpdateListener) {
        this.responseDataUpdateListener = responseDataUpdateListener;
    }

    public void setClassIdx(int classIdx) {
        this.classIdx = classIdx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on every resume, so the dialog width is reapplied after rotation; the width is the
        // device width minus DisplayHelper.pxFromDp(activity, 40).
        ViewGroup.LayoutParams params= getDialog().getWindow().getAttributes();
        params.width= DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0F);
        // The cast holds because Window.getAttributes returns WindowManager.LayoutParams.
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature must be removed before the dialog gets its content view, which
        // DialogFragment sets later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_schedule_multi_regist, container, false);

        // Rows and the adapter are only set up when the meeting count is known; otherwise the list
        // stays empty and the recycler has no adapter.
        if(participantInfo != null && participantInfo.totalMeetingCount != null) {
            // one entry per meeting date, plus a final entry for the shared class time
            for(int i = 0; i < (participantInfo.totalMeetingCount + 1); i++) {
                ScheduleRegist scheduleItem = new ScheduleRegist();

                // For example, with totalMeetingCount 3 the loop makes four rows: positions 0 to 2
                // are date rows titled 1 to 3 and type 0, and position 3 is the type 1 time row.
                if(i == participantInfo.totalMeetingCount) {
                    scheduleItem.title = "시간선택";
                    scheduleItem.description = "수업 시간을 선택해 주세요.";
                    scheduleItem.type = 1;
                } else {
                    scheduleItem.title = (i + 1) + "회차";
                    scheduleItem.description = "수업 일자를 선택해 주세요.";
                    scheduleItem.type = 0;
                }
                mScheduleRegistList.add(scheduleItem);
            }

            initView();
        }

        mThisView.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mThisView.findViewById(R.id.textViewAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops a repeated click from appending a second set of timestamps
                // to the previous one.
                if(mDateTimeMil.size() > 0)
                    mDateTimeMil.clear();

                // The last row is the time row, and only its hour and minute are used below.
                long selectDateTimeMil = mScheduleRegistList.get(mScheduleRegistList.size() - 1).date;
                // A row counts as unpicked when its date is not positive.
                if(selectDateTimeMil <= 0L) {
                    Toast.makeText(getContext(), "수업 시간을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                int timeHour = DateUtils.getHour(selectDateTimeMil);
                int timeMinute = DateUtils.getMin(selectDateTimeMil);
                // Counts only date rows, so the number in the missing-date message matches the row
                // title.
                int index = 0;

                for(ScheduleRegist item : mScheduleRegistList) {
                    if(item.type == 0) {
                        if(item.date <= 0L) {
                            Toast.makeText(getContext(), (index + 1) + "회차 수업 일자를 선택해 주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Each date row keeps the year, month and day it was picked with, but its
                        // time of day is replaced by the shared hour and minute with seconds and
                        // millis zeroed. For example, a picked day combined with a 2:30 PM time
                        // row gives that day at 14:30:00.000.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, DateUtils.getYear(item.date));
                        calendar.set(Calendar.MONTH, DateUtils.getMonth(item.date));
                        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.getDay(item.date));
                        calendar.set(Calendar.HOUR_OF_DAY, timeHour);
                        calendar.set(Calendar.MINUTE, timeMinute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        mDateTimeMil.add(calendar.getTimeInMillis());
                        index++;
                    }
                }
                // Reached only when every date row had a pick, so the list size equals
                // totalMeetingCount.
                requestRegistSchedule();
            }
        });
        return mThisView;
    }

    private void requestRegistSchedule() {
        if(participantInfo != null && participantInfo.totalMeetingCount != null) {
            // Silently does nothing if the count and the list size disagree.
            if(participantInfo.totalMeetingCount != mDateTimeMil.size())
                return;

            int duplicateCount = 0;
            // The set holds each distinct timestamp once, and the loop counts how many of them
            // occur more than once. For example, [d1, d2, d1] gives set {d1, d2}; d1 has frequency
            // 2, so duplicateCount is 1 and registration stops. Because all entries share one
            // time, a duplicate means the same day was picked twice.
            HashSet<Long> hashSet = new HashSet<Long>(mDateTimeMil);
            Iterator iterator = hashSet.iterator();
            while(iterator.hasNext()) {
                Long item = (Long) iterator.next();
                if(Collections.frequency(mDateTimeMil, item) > 1) {
                    duplicateCount++;
                }
            }

            if(duplicateCount > 0) {
                Toast.makeText(getContext(), "중복된 일자가 있습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Sorts ascending, giving the same order as Long.compare, so the server gets the dates
            // in time order whatever order the rows were filled in.
            Collections.sort(mDateTimeMil, new Comparator<Long>() {
                @Override
                public int compare(Long time1, Long time2) {
                    return (time1 < time2) ? -1:
                            ((time1 > time2) ? 1:0);
                }
            });

            // The request carries the logged-in author id, the class, the participant's payment
            // and chat user ids, and the sorted timestamps as a Long array.
            Request.ReqParticipantRegistSchedule request = new Request.ReqParticipantRegistSchedule();
            request.authorId = UserInfoManager.getUserId(getActivity());
            request.classIdx = classIdx;
            request.paymentId = participantInfo.paymentIdx;
            request.userId = participantInfo.chattingUserId;
            request.dateTimeList = mDateTimeMil.toArray(new Long[mDateTimeMil.size()]);

            // The Handler is built inside a click callback, so it uses the UI thread's looper and
            // the response is handled on the UI thread.
            new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // If the fragment is no longer attached to an activity, the response is
                    // ignored.
                    if(getActivity() == null)
                        return false;

                    // A null msg.obj is treated as a failed request.
                    if(msg.obj == null) {
                        Toast.makeText(getActivity(), "수업일 등록에 실패했어요.", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    Response.DefaultRes defaultRes = (Response.DefaultRes) msg.obj;
                    if(defaultRes == null || getActivity() == null) {
                        Toast.makeText(getActivity(), "수업일 등록에 실패했어요.", Toast.LENGTH_SHORT).show();
                        return false;
                    } else if(defaultRes.result != null && "s".equals(defaultRes.result)) {
                        Toast.makeText(getActivity(), "수업일 등록이 완료되었어요.", Toast.LENGTH_SHORT).show();

                        if(responseDataUpdateListener != null)
                            responseDataUpdateListener.onUpdateData(participantInfo);

                        dismiss();
                    } else if(defaultRes.result != null && "overBooking".equals(defaultRes.result)) {
                        if(responseDataUpdateListener != null) {
                            if(defaultRes.message != null)
                                participantInfo.overBookingMsg = defaultRes.message;

                            responseDataUpdateListener.onUpdateData(participantInfo);
                            dismiss();
                        }
                    } else {
                        if(defaultRes.message != null) {
                            Toast.makeText(getActivity(), defaultRes.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "수업일 등록에 실패했어요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return false;
                }
            }));
        }
    }

    private void initView() {
        mScheduleRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewSchedule);
        // A vertical list with one row per ScheduleRegist entry.
        mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mScheduleRecyclerView.setAdapter(new ScheduleAdapter(getContext()));
    }

    private void showDatePicker(OnCompleteListenerParam onCompleteListener) {
        // The calendar starts at the current moment, so the returned millis keep the current time
        // of day; the Add handler later overwrites it.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                long timeMil = calendar.getTimeInMillis();
                String dateFormat = "yyyy-MM-dd (E)";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                String formatDate = sdf.format(calendar.getTime());

                // The formatted text and the millis reach the row through the listener's two
                // Object parameters, in that order.
                if(onCompleteListener != null)
                    onCompleteListener.onComplete(formatDate + "", timeMil);

                isSelectedDay = true;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Days before today cannot be picked, but today can.
        pickerDialog.getDatePicker().setMinDate(new Date().getTime());
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setTitle(null);
        pickerDialog.show();
    }

    /**
     * 시간 선택
     */
    private void showTimePicker(OnCompleteListenerParam onCompleteListener) {
        // The picker opens at the current time, and the returned calendar keeps today's date and
        // current seconds; only the hour and minute are read later.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The last constructor argument false selects 12-hour mode, which matches the AM/PM
        // pattern used for display.
        TimePickerDialog pickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        // The same pattern is used in onBindViewHolder, so text set here matches
                        // what a rebind shows.
                        String dateFormat = "a h시 mm분";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minuteOfHour);

                        long timeMil = calendar.getTimeInMillis();
                        String formatDate = sdf.format(calendar.getTime());

                        if(onCompleteListener != null)
                            onCompleteListener.onComplete(formatDate + "", timeMil);
                    }
                }, hour, minute, false);

        pickerDialog.setTitle(getActivity().getResources().getString(R.string.picker_title_time_selected));
        pickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pickerDialog.show();
    }




    /**
     * Reads mScheduleRegistList from the enclosing fragment directly, so picks written into that
     * list show up when rows are bound again.
     */
    private class ScheduleAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;

        public ScheduleAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.adapter_schedule_add_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder holders = (ViewHolder) holder;
            // Binding shows the title and either the picked value or the prompt text.
            ScheduleRegist item = mScheduleRegistList.get(position);
            holders.textViewScheduleTitle.setText(item.title);
            if(item.date > 0L) {
                // Time rows and date rows show their millis in the same patterns their pickers
                // use.
                String pattern = (item.type == 1) ? "a h시 mm분" : "yyyy-MM-dd (E)";
                holders.textViewDate.setText(new SimpleDateFormat(pattern).format(new Date(item.date)));
                holders.textViewDate.setTextColor(Color.parseColor("#252525"));
            } else {
                holders.textViewDate.setText(item.description);
                // Restores the layout's original prompt colors, so a recycled holder that showed a
                // picked value in dark text does not carry that color to an unpicked row.
                holders.textViewDate.setTextColor(holders.promptTextColors);
            }
        }

        @Override
        public int getItemCount() {
            return mScheduleRegistList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textViewScheduleTitle;
            public TextView textViewDate;
            /**
             * Saved once from the freshly inflated layout, before any pick changes the color.
             */
            private final ColorStateList promptTextColors;

            public ViewHolder(@NonNull final View itemView) {
                super(itemView);
                textViewScheduleTitle = (TextView) itemView.findViewById(R.id.textViewScheduleTitle);
                textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
                promptTextColors = textViewDate.getTextColors();

                itemView.findViewById(R.id.layout_date_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the picker updates the row the
                        // holder is bound to now.
                        final int index = getAdapterPosition();
                        // The row type decides which picker opens: 0 opens the date picker and 1
                        // opens the time picker.
                        if(mScheduleRegistList.get(index).type == 0) {
                            showDatePicker(new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object value, Object value2) {
                                    String dateFormat = (String) value;
                                    long selectDateTimeMil = (long)value2;
                                    // Writes the pick into the model and updates this holder's
                                    // text directly, without notifying the adapter; the next bind
                                    // gives the same result from the model.
                                    mScheduleRegistList.get(index).date = selectDateTimeMil;
                                    textViewDate.setText(dateFormat);
                                    textViewDate.setTextColor(Color.parseColor("#252525"));
                                }
                            });

                        } else if(mScheduleRegistList.get(index).type == 1) {
                            showTimePicker(new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object value, Object value2) {
                                    String dateFormat = (String) value;
                                    long selectDateTimeMil = (long)value2;
                                    // Storing the time row's millis is what lets the Add handler
                                    // pass its not-positive check and read the hour and minute.
                                    mScheduleRegistList.get(index).date = selectDateTimeMil;
                                    textViewDate.setText(dateFormat);
                                    textViewDate.setTextColor(Color.parseColor("#252525"));
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
