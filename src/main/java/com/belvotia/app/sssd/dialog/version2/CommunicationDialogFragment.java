/*
 * Offers two ways to contact a participant: in-app chat and a phone call through a virtual number.
 * The participant comes from newInstance. Each button is enabled in onCreateView from that data:
 * chat when chattingUserId is set, call when isCallToUser is true. Chat opens the chat screen
 * directly. Call asks the server for a virtual number, and on success shows
 * AuthorCallDialogFragment with it. This dialog closes once the reply arrives, whatever its
 * outcome.
 */
package com.belvotia.app.sssd.dialog.version2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorCallDialogFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

public class CommunicationDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance and may be null, in which case both buttons are disabled.
     */
    private ParticipantInfo participantInfo;

    public static CommunicationDialogFragment newInstance(ParticipantInfo participantInfo) {
        CommunicationDialogFragment communicationDialogFragment = new CommunicationDialogFragment();
        communicationDialogFragment.participantInfo = participantInfo;
        return communicationDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Sized in onResume, when the dialog window exists, to 40dp less than the device width.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0F);
        getDialog().getWindow().setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_communication_popup, container, false);

        view.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Chat needs a target user id, so the button is enabled only when chattingUserId is
        // present.
        if (participantInfo != null && participantInfo.chattingUserId != null) {
            view.findViewById(R.id.textViewChatting).setEnabled(true);
        } else {
            view.findViewById(R.id.textViewChatting).setEnabled(false);
        }

        view.findViewById(R.id.textViewChatting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled views do not normally deliver clicks, so the check below is a guard; if
                // it is ever reached, the dialog still closes because dismiss runs first.
                dismiss();
                if (!view.isEnabled()) {
                    return;
                }
                if (participantInfo != null && participantInfo.chattingUserId != null) {
                    // The chat is opened with the participant's name, profile and payment index,
                    // and no value for the fourth argument.
                    SingleFragmentActivity.startChatting(getActivity(), participantInfo.chattingUserId,
                            participantInfo.chattingUserName,
                            participantInfo.chattingUserProfile,
                            null,
                            Integer.valueOf(participantInfo.paymentIdx));
                }
            }
        });

        // A null participant counts as not callable, which keeps requestAuthorCallCheck from ever
        // getting a null participant through this button.
        view.findViewById(R.id.textViewCall).setEnabled(participantInfo != null && participantInfo.isCallToUser);
        view.findViewById(R.id.textViewCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isEnabled()) {
                    return;
                }
                requestAuthorCallCheck(participantInfo);
            }
        });

        return view;
    }

    public void setAuthorCallBackListener() {
    }

    private void requestAuthorCallCheck(ParticipantInfo participantInfo) {
        Request.ReqGetVirtualNumber reqGetVirtualNumber = new Request.ReqGetVirtualNumber();
        reqGetVirtualNumber.userId = UserInfoManager.getUserId(getActivity());
        // The server resolves the callee from the chat user id together with the payment index,
        // not from a phone number held in the app.
        reqGetVirtualNumber.toUserId = participantInfo.chattingUserId;
        reqGetVirtualNumber.paymentIdx = participantInfo.paymentIdx;

        // The handler is bound to the main looper so the popup and toast run on the UI thread
        // whatever thread delivers the reply.
        new SendRequest().send(ServerList.URL_APP_MAIN, reqGetVirtualNumber, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message != null) {
                    Response.VirtualNumberRes virtualNumberRes = (Response.VirtualNumberRes) message.obj;
                    // Success is "s" compared without case here, so "S" also counts.
                    if (virtualNumberRes != null && virtualNumberRes.result != null && virtualNumberRes.result.equalsIgnoreCase("s")) {
                        showCallPopup(virtualNumberRes.virtualMobile);
                    } else if (virtualNumberRes != null && virtualNumberRes.message != null) {
                        Toast.makeText(getActivity(), virtualNumberRes.message, Toast.LENGTH_LONG).show();
                    }
                }
                // The dismiss runs after showCallPopup, so the call popup is already queued on the
                // parent's manager before this dialog goes away.
                dismiss();
            }
        });
    }

    private void showCallPopup(String authorCallNumber) {
        // Without a number, no popup is shown and the dialog just closes.
        if (authorCallNumber == null) {
            return;
        }

        // The manager this dialog was added to is used rather than the child manager, so the call
        // popup is not removed along with this dialog when it is dismissed.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            AuthorCallDialogFragment authorCallDialogFragment = AuthorCallDialogFragment.newInstance(authorCallNumber);
            authorCallDialogFragment.show(fragmentManager, null);
        }

    }
}
