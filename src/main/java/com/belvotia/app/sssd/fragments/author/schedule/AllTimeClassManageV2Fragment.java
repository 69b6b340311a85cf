/*
 * Offers a participant's management actions in a title-less dialog and adds schedule registration
 * with overbooking handling. Tapping the schedule-add container opens a multi-registration dialog
 * for participants with a positive meeting count and a single-registration dialog otherwise, and
 * either one reports back through a callback. A response carrying an overbooking message raises
 * OverBookingDialog while this dialog stays open. Any other participant response is passed to
 * responseDataUpdateListener, and then this dialog closes. A non-null result from the overbooking
 * popup triggers the add container again through the stored root view, so registration restarts
 * for the same participant.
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
import com.belvotia.app.sssd.dialog.version2.OverBookingDialog;
import com.belvotia.app.sssd.fragments.classs.options.ClassOrderOptionDialog;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnPaymentScheduleModifyListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

public class AllTimeClassManageV2Fragment extends DialogFragment {
    private ParticipantInfo participantInfo;

    private OnResponseDataUpdateListener responseDataUpdateListener;

    private OnPaymentScheduleModifyListener onPaymentScheduleModifyListener;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    private ClassScheduleInfo classScheduleInfo;
    private int classIdx;
    public boolean isNotAllTimeClass = false;
    /**
     * Root view kept from onCreateView so showOverBookingPopup can later click the add container
     * in code; it is null until the view is created.
     */
    private View mThisView;

    public static AllTimeClassManageV2Fragment newInstance(ParticipantInfo participantInfo, ClassScheduleInfo classScheduleInfo, int classIdx, boolean isNotAllTimeClass, OnResponseDataUpdateListener responseDataUpdateListener, OnPaymentScheduleModifyListener onPaymentScheduleModifyListener) {
        AllTimeClassManageV2Fragment dialog = new AllTimeClassManageV2Fragment();
        // Like the other arguments, these go straight into fields, not into the arguments Bundle,
        // so they exist only on this instance.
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

    public AllTimeClassManageV2Fragment() {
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
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();

        // getAttributes returns a WindowManager.LayoutParams, which is why the cast back to that
        // type before setAttributes holds. The width is the device width minus the value pxFromDp
        // gives for 40: for example, 1080 minus 120 is 960.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        int deviceWidth = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        params.width = deviceWidth;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    public void setOnSelectListener(OnCompleteListenerParam _observer) {
        mOnCompleteListenerParam = _observer;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_alltime_class_manage_v2_layout, container, false);
        mThisView = root;
        root.findViewById(R.id.btn_chatting).setVisibility(View.GONE);
        root.findViewById(R.id.btn_chatting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (participantInfo != null && participantInfo.impossibleChatUser) {
                    Toast.makeText(getActivity(), "외부연동 결제자와는 채팅을 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (participantInfo.chattingUserId != null) {
                    SingleFragmentActivity.startChatting(getActivity(), participantInfo.chattingUserId, participantInfo.chattingUserName, participantInfo.chattingUserProfile, null, participantInfo.paymentIdx);
                } else {
                    Toast.makeText(getActivity(), "외부연동 결제자와는 채팅을 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The section is shown only with at least one main option. Here the whole section is the
        // tap target, and tapping it dismisses this dialog and opens ClassOrderOptionDialog with
        // the main and additional options.
        if (participantInfo != null && participantInfo.mainOptionInfos != null && participantInfo.mainOptionInfos.length > 0) {
            root.findViewById(R.id.layoutOrderClassOption).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.layoutOrderClassOption).setVisibility(View.GONE);
        }

        root.findViewById(R.id.layoutOrderClassOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        root.findViewById(R.id.layoutScheduleAddContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without participant data the tap does nothing. Otherwise totalMeetingCount picks
                // the dialog: for example, 10 opens ScheduleMultiRegistDialogFragment, while null
                // or 0 opens ScheduleRegistDialogFragment. Both get the same participant, class
                // index and an equivalent result callback.
                if (participantInfo == null) {
                    return;
                }
                //회차권
                if (participantInfo.totalMeetingCount != null && participantInfo.totalMeetingCount > 0) {
                    //일정등록은 단건, 다건을 한 번에 물어본다.
                    ScheduleMultiRegistDialogFragment.newInstance(participantInfo, classIdx, new OnResponseDataUpdateListener() {
                        @Override
                        public void onUpdateData(Object data) {
                            // Only a ParticipantInfo result is handled; anything else, null
                            // included, leaves this dialog as it is. The local participantInfo
                            // below shadows the field, so it refers to the registration response,
                            // not to the participant this dialog was built with.
                            if (data != null && data instanceof ParticipantInfo) {
                                ParticipantInfo participantInfo = (ParticipantInfo) data;
                                // An overbooking message keeps this dialog open behind the popup;
                                // only a response without one is forwarded to the caller and
                                // closes the dialog.
                                if (participantInfo.overBookingMsg != null) {
                                    showOverBookingPopup(participantInfo.overBookingMsg);
                                } else {
                                    if (responseDataUpdateListener != null)
                                        responseDataUpdateListener.onUpdateData(data);
                                    dismiss();
                                }
                            }
                        }
                    }).show(getFragmentManager(), null);
                } else {
                    // Same result handling as the multi-registration branch above, applied to a
                    // single registration.
                    ScheduleRegistDialogFragment.newInstance(participantInfo, classIdx, new OnResponseDataUpdateListener() {
                        @Override
                        public void onUpdateData(Object data) {
                            if (data != null && data instanceof ParticipantInfo) {
                                ParticipantInfo participantInfo = (ParticipantInfo) data;
                                if (participantInfo.overBookingMsg != null) {
                                    showOverBookingPopup(participantInfo.overBookingMsg);
                                } else {
                                    if (responseDataUpdateListener != null)
                                        responseDataUpdateListener.onUpdateData(data);
                                    dismiss();
                                }
                            }
                        }
                    }).show(getFragmentManager(), null);
                }

            }
        });

        return root;
    }

    /**
     * Shows the overbooking message in OverBookingDialog. A null result from that popup closes
     * this dialog without forwarding anything to responseDataUpdateListener. Any other result
     * clicks the add container again, whose listener reads the field participantInfo and so
     * reopens the same registration dialog. This relies on mThisView having been set in
     * onCreateView.
     */
    private void showOverBookingPopup(String overBookingMsg) {
        OverBookingDialog dlg = new OverBookingDialog(getActivity(), overBookingMsg, new OnResponseDataUpdateListener() {
            @Override
            public void onUpdateData(Object overBookingState) {
                if(overBookingState == null)
                    dismiss();
                else
                    mThisView.findViewById(R.id.layoutScheduleAddContainer).performClick();
            }
        });
        dlg.show();
    }
}
