/*
 * Shows a title-less, transparent-backed dialog of management actions for one class participant:
 * closing, opening the participant's order options, and asking the caller to modify the payment
 * schedule. newInstance copies its arguments straight into fields, not into the arguments Bundle,
 * so they exist only on the instance it returns; an instance the framework recreates gets none of
 * them. onCreateDialog shapes the window, onCreateView inflates the layout and wires the buttons,
 * and onResume sets the window width each time the dialog resumes. Every action button dismisses
 * the dialog before doing its work.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.classs.options.ClassOrderOptionDialog;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnPaymentScheduleModifyListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

public class AllTimeClassManageDialogFragment extends DialogFragment {
    private ParticipantInfo participantInfo;

    private OnResponseDataUpdateListener responseDataUpdateListener;

    private OnPaymentScheduleModifyListener onPaymentScheduleModifyListener;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    private ClassScheduleInfo classScheduleInfo;
    private int classIdx;
    /**
     * Public and set by newInstance; it is read only in onCreateView to show or hide the
     * schedule-modify section, so changing it after the view is built has no effect.
     */
    public boolean isNotAllTimeClass = false;

    public static AllTimeClassManageDialogFragment newInstance(ParticipantInfo participantInfo, ClassScheduleInfo classScheduleInfo, int classIdx, boolean isNotAllTimeClass, OnResponseDataUpdateListener responseDataUpdateListener, OnPaymentScheduleModifyListener onPaymentScheduleModifyListener) {
        AllTimeClassManageDialogFragment dialog = new AllTimeClassManageDialogFragment();
        dialog.isNotAllTimeClass = isNotAllTimeClass;
        dialog.classScheduleInfo = classScheduleInfo;
        dialog.setClassIdx(classIdx);
        dialog.setParticipantInfo(participantInfo);
        dialog.setResponseDataUpdateListener(responseDataUpdateListener);
        dialog.onPaymentScheduleModifyListener = onPaymentScheduleModifyListener;
        return dialog;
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

    public AllTimeClassManageDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own background show, so
        // no default dialog frame appears around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The width is set here, not in onCreateDialog, so it is applied again on every resume. It
        // is the device width minus whatever pxFromDp returns for 40: for example, 1080 and 120
        // give 960 pixels. The height keeps its existing value.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int deviceWidth = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        params.width = deviceWidth ;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Registers the receiver of the schedule-modify tap. newInstance does not set it, so it must
     * be called separately or that button only dismisses the dialog.
     */
    public void setOnSelectListener(OnCompleteListenerParam _observer) {
        mOnCompleteListenerParam = _observer;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_alltime_class_manage, container, false);

        // The chat button is hidden from the start, so its listener below runs only if something
        // later makes the view visible.
        root.findViewById(R.id.btn_chatting).setVisibility(View.GONE);
        root.findViewById(R.id.btn_chatting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // Chat is refused for participants flagged impossibleChatUser and also when there
                // is no chat user id, with the same toast in both cases. Only a non-null
                // participant with an id opens the chat screen, which gets a null fourth argument
                // and the payment index.
                if(participantInfo != null && participantInfo.impossibleChatUser){
                    Toast.makeText(getActivity(), "외부연동 결제자와는 채팅을 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(participantInfo != null && participantInfo.chattingUserId != null){
                    SingleFragmentActivity.startChatting(getActivity(), participantInfo.chattingUserId, participantInfo.chattingUserName, participantInfo.chattingUserProfile, null, participantInfo.paymentIdx);
                } else {
                    Toast.makeText(getActivity(), "외부연동 결제자와는 채팅을 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (isNotAllTimeClass) {
            root.findViewById(R.id.layoutScheduleModify).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.layoutScheduleModify).setVisibility(View.GONE);
        }

        // The order-option section appears only when there is at least one main option; a null
        // participant or a null or empty array hides it.
        if(participantInfo != null && participantInfo.mainOptionInfos != null && participantInfo.mainOptionInfos.length > 0){
            root.findViewById(R.id.layoutOrderClassOption).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.layoutOrderClassOption).setVisibility(View.GONE);
        }

        root.findViewById(R.id.btn_show_order_class_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only commits the removal asynchronously, so getFragmentManager still
                // returns the manager that is needed to show the option dialog right after it.
                dismiss();
                ClassOrderOptionDialog.newInstance(participantInfo.mainOptionInfos, participantInfo.addOptionInfos).show(getFragmentManager(), null);
            }
        });

        root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        root.findViewById(R.id.btn_payment_schedule_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The caller learns of the tap only through the "schedule" key with a null
                // payload.
                if(mOnCompleteListenerParam != null)
                    mOnCompleteListenerParam.onComplete("schedule", null);
            }
        });

        return root;
    }

}
