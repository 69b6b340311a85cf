/*
 * Shows a menu of edits for one class schedule: change participant limits, close the schedule to
 * new sign-ups, change its date, or delete it. Limit changes and closing edit the shared
 * ClassScheduleInfo in place, send a ReqModifyScheduleMember request, and on reply dismiss and
 * notify the listener. Date changes and deletion open child dialogs whose results are passed on to
 * the same listener. newInstance must be used so the schedule and index fields are set before the
 * view is created.
 */
package com.belvotia.app.sssd.dialog.version2;

import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.temp.PeopleNumberDialogFragment;
import com.belvotia.app.sssd.fragments.author.schedule.ScheduleTimeUpdateFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

import java.util.ArrayList;

public class ScheduleUpdateDialogFragment extends DialogFragment {

    /**
     * Receives a non-null string after a limit change or close, the child's data after a date
     * change, and null after a deletion.
     */
    private OnResponseDataUpdateListener mOnResponseDataUpdateListener;
    private View mThisView;
    private RequestCommon mRequestCommon;
    private ClassScheduleInfo mClassScheduleInfo;
    private ArrayList<ClassScheduleInfo> mClassScheduleList;
    private ParticipantInfo mParticipantInfo;
    private OnCompleteListenerParam onCompleteListenerParam;
    private int mClassIdx = -1;

    public ScheduleUpdateDialogFragment() {

    }


    /**
     * The values are stored in plain fields, not in fragment arguments. A fragment recreated
     * through the empty constructor therefore has a null schedule and index -1, and the count and
     * close buttons then do nothing.
     */
    public static ScheduleUpdateDialogFragment newInstance(ClassScheduleInfo om, int classIdx) {
        ScheduleUpdateDialogFragment dialog = new ScheduleUpdateDialogFragment();
        dialog.mClassScheduleInfo = om;
        dialog.mClassIdx = classIdx;
        return dialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Has to happen before content is added to the window; DialogFragment sets the content
        // later, after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_schedule_update_layout, container, false);

        // Created once per instance and reused by both request methods to send messages and show
        // the loading dialog.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }

        mThisView.findViewById(R.id.layoutPosUserUpdate).setOnClickListener(v -> {
            if (mClassScheduleInfo == null) {
                return;
            }
            int min = mClassScheduleInfo.minNum;
            int max = mClassScheduleInfo.maxNum;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Opens the picker with the current minimum and maximum as its starting values.
            PeopleNumberDialogFragment dialog = PeopleNumberDialogFragment.newInstance(min, max);

            // Reorders the two picked numbers so the smaller becomes the minimum: picking 8 and 5
            // sends min 5, max 8, and equal values are sent unchanged.
            dialog.setOnCompleteListener((minNum, possibleNumber) -> {
                int tempMin = 0;
                int tempPos = 0;
                if (minNum > possibleNumber) {
                    tempMin = possibleNumber;
                    tempPos = minNum;
                } else {
                    tempMin = minNum;
                    tempPos = possibleNumber;
                }
                reqModifyScheduleMember(tempMin, tempPos);
            });
            dialog.show(fm, "people_number");
        });

        mThisView.findViewById(R.id.layoutScheduleCloseContainer).setOnClickListener(v -> {
            if (mClassScheduleInfo == null) {
                return;
            }
            reqModifyScheduleMember();
        });
        mThisView.findViewById(R.id.layoutDateUpdateContainer).setOnClickListener(v -> {
            // Passes the same schedule object and index; when the child reports, the data is
            // forwarded first and this dialog is dismissed afterwards.
            ScheduleTimeUpdateFragment fragment = ScheduleTimeUpdateFragment.newInstance(mClassScheduleInfo, mClassIdx);
            fragment.setResponseDataUpdateListener(new OnResponseDataUpdateListener() {
                @Override
                public void onUpdateData(Object data) {
                    if (mOnResponseDataUpdateListener != null) {
                        mOnResponseDataUpdateListener.onUpdateData(data);
                    }
                    dismiss();
                }
            });

            // The child fragment manager ties the nested dialog's lifecycle to this fragment.
            fragment.show(getChildFragmentManager(), null);
        });

        mThisView.findViewById(R.id.layoutScheduleDeleteContainer).setOnClickListener(v -> {
            ScheduleUpdateDeleteDialogFragment dialog = new ScheduleUpdateDeleteDialogFragment(mClassScheduleInfo);
            dialog.setOnResponseUpdateListener(new OnResponseDataUpdateListener() {
                @Override
                public void onUpdateData(Object data) {
                    // Deletion dismisses first and always reports null, whatever data the child
                    // passed.
                    dismiss();
                    if (mOnResponseDataUpdateListener != null) {
                        mOnResponseDataUpdateListener.onUpdateData(null);
                    }
                }
            });
            dialog.show(getChildFragmentManager(), null);
        });

        mThisView.findViewById(R.id.layoutClose).setOnClickListener(v -> {
            dismiss();
        });
        return mThisView;
    }

    /**
     * Sets possibleNumber, maxNum and remainNum to the same new maximum, so maximum 8 makes 8
     * places remaining. The caller's schedule object is changed before the request is sent,
     * whatever the server replies. The request carries a one-element list with that schedule and
     * the current user's id.
     */
    private void reqModifyScheduleMember(int min, int maxNum) {
        Request.ReqModifyScheduleMember msg = new Request.ReqModifyScheduleMember();
        mClassScheduleInfo.possibleNumber = maxNum;
        mClassScheduleInfo.maxNum = maxNum;
        mClassScheduleInfo.remainNum = maxNum;
        mClassScheduleInfo.minNum = min;
        msg.scheduleList = new ClassScheduleInfo[1];
        msg.scheduleList[0] = mClassScheduleInfo;
        msg.authorId = UserInfoManager.getUserId(getActivity());
        mRequestCommon.showLoadingDlg();
        // This Handler is bound to the looper of the thread that creates it, the UI thread here,
        // so the reply code can touch views. The reply is not inspected: any response hides the
        // loader, dismisses and notifies.
        mRequestCommon.send(msg, new Handler() {
            @Override
            public void handleMessage(@NonNull Message response) {
                mRequestCommon.dismissLoadingDlg();
                dismiss();
                if (mOnResponseDataUpdateListener != null) {
                    mOnResponseDataUpdateListener.onUpdateData("test");
                }
            }
        });
    }

    /**
     * Closing sets only remainNum to 0 and leaves the minimum and maximum unchanged, then sends
     * the same kind of single-schedule request.
     */
    private void reqModifyScheduleMember() {
        Request.ReqModifyScheduleMember msg = new Request.ReqModifyScheduleMember();
        mClassScheduleInfo.remainNum = 0;
        msg.scheduleList = new ClassScheduleInfo[1];
        msg.scheduleList[0] = mClassScheduleInfo;
        msg.authorId = UserInfoManager.getUserId(getActivity());
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(msg, new Handler() {
            @Override
            public void handleMessage(@NonNull Message response) {
                mRequestCommon.dismissLoadingDlg();
                dismiss();
                if (mOnResponseDataUpdateListener != null) {
                    mOnResponseDataUpdateListener.onUpdateData("test");
                }
            }
        });
    }

    public void setOnResponseDataUpdateListener(OnResponseDataUpdateListener mOnResponseDataUpdateListener) {
        this.mOnResponseDataUpdateListener = mOnResponseDataUpdateListener;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (getActivity() == null) {
                return;
            }
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Setting windowAnimations to 0 turns off the enter and exit animation.
            params.windowAnimations = 0;

            // Sets the width to the device width minus the pixel value DisplayHelper gives for 40
            // dp. For example, at 3 px per dp a 1080 px screen gives 1080 − 120 = 960 px, a 20 dp
            // margin on each side.
            params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0F);

            getDialog().getWindow().setAttributes(params);
        } catch (java.lang.Exception e) {

        }
    }

    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }
}
