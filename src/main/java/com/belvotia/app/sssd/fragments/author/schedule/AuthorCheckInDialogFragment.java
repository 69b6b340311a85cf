/*
 * Lets a host check a participant into a class. The dialog shows the participant's nickname and
 * phone number, and the check-in button posts a ReqCheckFromAuthor request. The reply arrives in a
 * Handler callback. A result of "s" shows a success toast, hands the response to
 * responseDataUpdateListener and closes the dialog. Any other reply shows the server message or a
 * generic failure toast and leaves the dialog open. newInstance sets the participant, class index
 * and listener into fields before the dialog is shown.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

/**
 * 호스트용 수업체크인
 */
public class AuthorCheckInDialogFragment extends DialogFragment {
    private ParticipantInfo participantInfo;

    private OnResponseDataUpdateListener responseDataUpdateListener;

    /**
     * Class index sent with the check-in request; it stays 0 if newInstance was not used.
     */
    private int classIdx;

    public static AuthorCheckInDialogFragment newInstance(ParticipantInfo participantInfo, int classIdx, OnResponseDataUpdateListener responseDataUpdateListener) {
        AuthorCheckInDialogFragment dialog = new AuthorCheckInDialogFragment();
        dialog.setParticipantInfo(participantInfo);
        dialog.setClassIdx(classIdx);
        dialog.setResponseDataUpdateListener(responseDataUpdateListener);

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

    public AuthorCheckInDialogFragment() {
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
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The cast back works because getAttributes returns a WindowManager.LayoutParams. The
        // width becomes the device width less pxFromDp's value for 40: for example, 1080 minus 120
        // gives 960 pixels, and this is applied again on each resume.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        int deviceWidth = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        params.width = deviceWidth ;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_check_in_from_author, container, false);
        // Any exception here, such as one from a null participant, is swallowed, which leaves both
        // text views with whatever the layout defines.
        try {
            ((TextView) root.findViewById(R.id.textNickName)).setText(participantInfo.nickName);
            ((TextView) root.findViewById(R.id.textPhoneNumber)).setText(participantInfo.phoneNumber);
        } catch (Exception ignored){
        }

        root.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        root.findViewById(R.id.btnCheckIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // participant data lives only in fields and is gone after the dialog is recreated
                if (participantInfo == null) {
                    dismiss();
                    return;
                }
                // schedule not set yet
                if (participantInfo.scheduleState == 1) {
                    // With scheduleState 1 no request is sent; the host gets a one-button popup,
                    // and the dialog stays open for another try.
                    Const.showOneButtonPopup(getActivity(),
                            null, getResources().getString(R.string.user_schedule_type_not_set_message));

                } else {
                    // The request pairs the user id from UserInfoManager with this dialog's class
                    // index and the participant's payment index and chat user id.
                    Request.ReqCheckFromAuthor param = new Request.ReqCheckFromAuthor();
                    param.authorId = UserInfoManager.getUserId(getActivity());
                    param.classIdx = classIdx;
                    param.paymentId = participantInfo.paymentIdx;
                    param.userId = participantInfo.chattingUserId;
                    SendRequest sr = new SendRequest();
                    // new Handler(Callback) binds to the looper of the thread running this click,
                    // which is the main thread, so handleMessage runs there and may show toasts
                    // and dismiss.
                    sr.send(ServerList.URL_APP_MAIN, param, new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // The try swallows any failure here, including a reply object that is
                            // not a ClassScheduleDetailRes or getResources being called after the
                            // fragment has detached, so such cases end silently.
                            try {
                                Response.ClassScheduleDetailRes result = (Response.ClassScheduleDetailRes) msg.obj;
                                if (result != null) {
                                    // Only the exact string "s" counts as success; a null or any
                                    // other result takes the failure path.
                                    if ("s".equals(result.result)) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_msg_class_check_in_success), Toast.LENGTH_SHORT).show();

                                        if (responseDataUpdateListener != null)
                                            responseDataUpdateListener.onUpdateData(result);
                                        dismiss();
                                    } else {
                                        // A server-supplied message is preferred; the generic
                                        // failure string is used only when that message is null.
                                        if (result.message != null)
                                            Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
                                        else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.toast_msg_class_check_in_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_msg_class_check_in_failed), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ignored) {
                            }
                            // Returning false lets the Handler's own handleMessage run after this
                            // callback.
                            return false;
                        }
                    }));
                }
            }
        });

        return root;
    }

}
