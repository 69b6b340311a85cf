/*
 * Shows an action menu for one class the author runs, built from an AuthorClassInfo. The class
 * index and schedule type travel in the arguments, while the today-on flag and the full info
 * object are kept in fields. The schedule type decides which schedule buttons appear and whether
 * attendee editing is enabled. Each button either opens a screen through SingleFragmentActivity or
 * calls the caller's listener, and then closes the dialog.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;

//
// 클래수 수업중/검수요청중 다이얼로그 화면
//
public class ManageClassDialogFragment extends DialogFragment
        implements View.OnClickListener {

    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_SCHEDULE_TYPE = "ARG_SCHEDULE_TYPE";

    private int classIdx;
    private String scheduleType;
    /**
     * Copied from the info object in newInstance rather than put in the arguments, so only that
     * factory sets it.
     */
    private String todayOn;

    private OnItemClickListener onItemClickListener;    // 오늘 강의 신청->취소, 신청->변경 클릭 listener

    /**
     * The whole info object, needed only by the coupon screen; like todayOn, it is held in a field
     * rather than in the arguments.
     */
    private AuthorClassInfo authorClassInfo;

    /**
     * The index and schedule type are read from the info object here, so a null argument fails
     * before any Bundle is built.
     */
    public static ManageClassDialogFragment newInstance(AuthorClassInfo authorClassInfo2) {
        ManageClassDialogFragment fragment = new ManageClassDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, authorClassInfo2.classIdx);
        args.putString(ARG_SCHEDULE_TYPE, authorClassInfo2.scheduleType);
        fragment.todayOn = authorClassInfo2.todayON;
        fragment.authorClassInfo = authorClassInfo2;

        fragment.setArguments(args);
        return fragment;
    }

    // 오늘 강의 신청->취소, 신청->변경 클릭 listener 를 설정한다.
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
        scheduleType = getArguments().getString(ARG_SCHEDULE_TYPE);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Removes the title bar but, unlike the inspection dialog, leaves the window background as
        // the theme sets it.
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View thisView = inflater.inflate(R.layout.dialog_manage_class_list, container, false);
        thisView.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(this);
        thisView.findViewById(R.id.btnShowClassDetail).setOnClickListener(this);
        thisView.findViewById(R.id.btnScheduleAttendingInfo).setOnClickListener(this);    // 수강인원 수정 listener
        thisView.findViewById(R.id.btnAuthorScheduleList).setOnClickListener(this);
        // These method references call the same onClick as passing this.
        thisView.findViewById(R.id.btnClassTodayOn).setOnClickListener(this::onClick);
        thisView.findViewById(R.id.btnAuthorCouponHome).setOnClickListener(this::onClick);
        thisView.findViewById(R.id.btnClassScheduleAdd).setOnClickListener(this::onClick);

        thisView.findViewById(R.id.btnClassScheduleExtend).setOnClickListener(this::onClick); // 일정연장 클릭 listner

        thisView.findViewById(R.id.btnClassScheduleEdit).setOnClickListener(this::onClick);

        // 상시모집 클래스면 일정연장 버튼만 표시한다.
        if ("3".equals(scheduleType)) {

            // 일정추가 --> 일정연장 버튼으로 변경하여 처리한다.
            thisView.findViewById(R.id.btnClassScheduleEdit).setVisibility(View.GONE);
            thisView.findViewById(R.id.btnClassScheduleExtend).setVisibility(View.VISIBLE);
            thisView.findViewById(R.id.btnClassScheduleAdd).setVisibility(View.GONE);

            // 상시모집 클래스면 수강인원 수정을 허용하지 않는다.
            thisView.findViewById(R.id.btnScheduleAttendingInfo).setEnabled(false);
            thisView.findViewById(R.id.txt_schedule_edit).setEnabled(false);

            thisView.findViewById(R.id.layout_class_today_on_container).setVisibility(View.VISIBLE);
            TextView textViewClassTodayOn = thisView.findViewById(R.id.textViewClassTodayOn);

            if ("Y".equals(this.todayOn)) {
                textViewClassTodayOn.setText(getResources().getString(R.string.today_apply_for_schedule_pos_off));
            } else {
                textViewClassTodayOn.setText(getResources().getString(R.string.today_apply_for_schedule_pos_on));
            }

        } else {

            // For any other schedule type, null included, attendee editing is enabled, the add,
            // edit and extend buttons keep their layout visibility, and the today-on row shows the
            // closing-time text.
            thisView.findViewById(R.id.btnScheduleAttendingInfo).setEnabled(true);
            thisView.findViewById(R.id.txt_schedule_edit).setEnabled(true);

            thisView.findViewById(R.id.layout_class_today_on_container).setVisibility(View.VISIBLE);
            TextView textViewClassTodayOn = thisView.findViewById(R.id.textViewClassTodayOn);
            textViewClassTodayOn.setText(getResources().getString(R.string.closing_time_make_adjustments));
        }
        return thisView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnCloseAlertDialog:
                dismiss();
                break;

            case R.id.btnShowClassDetail:
                // Opens the class detail screen for the stored index, then closes this menu.
                SingleFragmentActivity.startClassDetail(getActivity(), classIdx);
                dismiss();
                break;

            case R.id.btnScheduleAttendingInfo: // 수강인원|메세지 보내기 버튼 클릭 listener
            {
                // 상시모집 클래스면 수강인원 수정을 허용하지 않는다.
                if ("3".equals(scheduleType)) {
                    // Type "3" shows a one-button popup instead of opening the attendee screen,
                    // and this dialog closes only once that popup completes.
                    Const.showOneButtonPopup(getActivity(), "수강인원 수정 불가", "상시모집 클래스는 수강인원 조정을 할 수 없습니다.", new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            dismiss();
                        }
                    });
                    break;
                }

                // [수강생/메시지 보내기] 화면으로 이동해
                SingleFragmentActivity.startAuthorScheduleAttendingInfo(getActivity(), classIdx);
                dismiss();

                break;
            }

            case R.id.btnAuthorScheduleList: { // 클래스스케줄  클래스 일정 및 클래스별 수강생 조회 버튼 클릭 listener
                // The schedule list opens with two null trailing arguments, the same call shape
                // used by schedule add and edit.
                SingleFragmentActivity.startAuthorScheduleClassApplyInfo(getActivity(), classIdx, null, null);

                dismiss();

                break;
            }

            case R.id.btnClassTodayOn: {
                // The listener gets only the class index; the dialog closes whether or not a
                // listener was set.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClicked(classIdx);
                dismiss();
                break;
            }

            case R.id.btnAuthorCouponHome: {
                // The coupon screen receives the whole info object rather than just the index.
                SingleFragmentActivity.startAuthorCouponHome(getActivity(), authorClassInfo);
                dismiss();
                break;
            }

            case R.id.btnClassScheduleAdd: {
                SingleFragmentActivity.startClassScheduleAdd(getActivity(), classIdx, null, null);
                dismiss();
                break;
            }

            case R.id.btnClassScheduleEdit: {
                SingleFragmentActivity.startClassScheduleEdit(getActivity(), classIdx, null, null);
                dismiss();
                break;
            }

            case R.id.btnClassScheduleExtend: {
                // Extend opens the same schedule-add screen as the add button, with the same
                // arguments.
                SingleFragmentActivity.startClassScheduleAdd(getActivity(), classIdx, null, null);
                dismiss();
                break;
            }
        }
    }


}
