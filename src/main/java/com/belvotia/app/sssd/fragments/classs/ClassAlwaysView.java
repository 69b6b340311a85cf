/*
 * Shows a form for an always-open class schedule, where the user picks or clears a registration
 * end date and sends it to the server as a new schedule. setAuthorScheduleEditInfoRes fills the
 * start and end labels from a server response and seeds mStartTime and mEndTime. The date dialog
 * and the clear icon then overwrite or reset mEndTime, which requestScheduleAddPossible reads.
 * requestScheduleAddPossible also reads the class index from the stored response, so
 * setAuthorScheduleEditInfoRes must have been called with a non-null value first. The fragment's
 * activity must be a SingleFragmentActivity, because the loading dialog is shown and dismissed
 * through it.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AllTimeClassScheduleInfo;

import java.util.Calendar;

public class ClassAlwaysView extends FrameLayout implements View.OnClickListener {
    private static final int DATE_PICKER_START_DAY = 101;
    private static final int DATE_PICKER_END_DAY = 102;

    private static final String FORMAT_DATE = "yyyy.MM.dd";
    private Context mContext;
    private View mThisView;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private TextView mTvRegStartDate;
    private TextView mTvRegEndDate;

    /**
     * -1 means no date is chosen; requestScheduleAddPossible refuses to send while mEndTime is -1,
     * and the clear icon puts it back to -1.
     */
    private long mStartTime = -1, mEndTime = -1;
    private Response.AuthorScheduleEditInfoRes mAuthorScheduleEditInfoRes;

    private Fragment mFragment;

    public ClassAlwaysView(Fragment fragment) {
        // The fragment's activity becomes this view's context, so the fragment must already be
        // attached when the view is built.
        super(fragment.getActivity());
        mContext = fragment.getActivity();
        initView();
        this.mFragment = fragment;
    }

    private void initView() {
        // The layout is inflated with attachToRoot set to false, so the addView call at the end of
        // initView is what makes it a child of this frame.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_class_always_day_layout, ClassAlwaysView.this, false);
        mTvStartDate = mThisView.findViewById(R.id.textViewStartDate);
        mTvEndDate = mThisView.findViewById(R.id.textViewEndDate);
        mTvRegStartDate = mThisView.findViewById(R.id.textViewRegStartTime);
        mTvRegEndDate = mThisView.findViewById(R.id.textViewRegEndTime);
        setListener();
        addView(mThisView);
    }

    private void setListener() {
        mTvStartDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewClear).setOnClickListener(this);
    }

    /**
     * Opens a date dialog that starts on today and is limited to the range from getMinValueTime to
     * getMaxValueTime; a picked date is written to mEndTime and to both end labels.
     */
    private void showDatePicker(final int day) {
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The Calendar was created when the dialog opened, so the stored milliseconds keep
                // that moment's hour and minute; only the year, month and day change.
                calendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is used
                // unchanged.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Both pickers set the end date
                mEndTime = calendar.getTimeInMillis();
                String strEndTime = DateUtils.formatString(FORMAT_DATE, calendar.getTimeInMillis());
                mTvEndDate.setText(strEndTime);
                mTvRegEndDate.setText(strEndTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Together these allow dates from yesterday up to twelve months after yesterday.
        datePickerDialog.getDatePicker().setMinDate(getMinValueTime());
        datePickerDialog.getDatePicker().setMaxDate(getMaxValueTime());
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setTitle(null);

        datePickerDialog.show();
    }

    /**
     * Returns yesterday at the current time of day, the earliest date the picker can select.
     */
    private long getMinValueTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns yesterday moved forward 12 months; Calendar.add clamps the day, so yesterday on a 29
     * February becomes 28 February of the next year.
     */
    private long getMaxValueTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.MONTH, 12);
        return calendar.getTimeInMillis();
    }

    /**
     * Copies the registration start and end times from the stored response into both time fields
     * and all four labels; with no response stored, nothing changes.
     */
    private void updateView() {
        if (mAuthorScheduleEditInfoRes == null) {
            return;
        }
        String strStartTime = DateUtils.formatString(FORMAT_DATE, mAuthorScheduleEditInfoRes.regStartTime);
        String strEndTime = DateUtils.formatString(FORMAT_DATE, mAuthorScheduleEditInfoRes.regEndTime);
        mStartTime = mAuthorScheduleEditInfoRes.regStartTime;
        mEndTime = mAuthorScheduleEditInfoRes.regEndTime;
        mTvStartDate.setText(strStartTime);
        mTvEndDate.setText(strEndTime);
        mTvRegStartDate.setText(strStartTime);
        mTvRegEndDate.setText(strEndTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewStartDate:
                showDatePicker(DATE_PICKER_START_DAY);
                break;
            case R.id.textViewEndDate:
                showDatePicker(DATE_PICKER_END_DAY);
                break;
            case R.id.imageViewClear:
                // Clearing resets only the end date: the summary label shows a dash and the picker
                // label goes blank.
                mEndTime = -1;
                mTvRegEndDate.setText("-");
                mTvEndDate.setText("");
                break;
        }
    }

    /**
     * Sends mEndTime as an always-open schedule for the stored response's class; the listener runs
     * only when the server answers with a result of "s".
     */
    public void requestScheduleAddPossible(final OnCompleteListener onCompleteListener) {
        if (mEndTime == -1) {
            Toast.makeText(getContext(), "종료일을 선택해주세요.", Toast.LENGTH_LONG).show();
            return;
        }
        Request.ReqAddScheduleInfo reqAddScheduleInfo = new Request.ReqAddScheduleInfo();
        reqAddScheduleInfo.classIdx = mAuthorScheduleEditInfoRes.authorClassInfo.classIdx;
        reqAddScheduleInfo.authorId = UserInfoManager.getUserId(getContext());
        AllTimeClassScheduleInfo info = new AllTimeClassScheduleInfo();
        info.regEndDate = mEndTime;
        reqAddScheduleInfo.allTimeClassScheduleInfo = info;
        ((SingleFragmentActivity) mFragment.getActivity()).showLoadingDlg();
        SendRequest request = new SendRequest();
        // The Handler is bound to the main looper, so toasts, popups and the dialog dismissal run
        // on the UI thread.
        request.send(ServerList.URL_APP_MAIN, reqAddScheduleInfo, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    // A null msg.obj gives no toast or popup, but the loading dialog is still
                    // dismissed below.
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    if (res != null) {
                        // "s" in either case counts as success; on failure the server's message is
                        // shown if there is one, otherwise a fixed failure popup.
                        if (res.result.equalsIgnoreCase("s")) {
                            Toast.makeText(getContext(), "클래스 일정 등록이 되었습니다.", Toast.LENGTH_SHORT).show();
                            if (onCompleteListener != null) {
                                onCompleteListener.onComplete();
                            }
                        } else if (res.message != null) {
                            CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
                            popup.setTitle("클래스 동록 실패");
                            popup.setDescription(res.message);
                            popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            popup.show();
                        } else {
                            CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
                            popup.setTitle("네트워크 오류");
                            popup.setDescription("클래스 일정 등록이 실패하였습니다.");
                            popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            popup.show();
                        }
                    }
                } else {
                    CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
                    popup.setTitle("네트워크 오류");
                    popup.setDescription("클래스 일정 등록이 실패하였습니다.");
                    popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    popup.show();

                }
                ((SingleFragmentActivity) mFragment.getActivity()).dismissLoadingDlg();
            }
        });
    }

    /**
     * Stores the response and refreshes the labels from it; passing null leaves the current labels
     * and times unchanged.
     */
    public void setAuthorScheduleEditInfoRes(Response.AuthorScheduleEditInfoRes res) {
        mAuthorScheduleEditInfoRes = res;
        updateView();
    }
}
