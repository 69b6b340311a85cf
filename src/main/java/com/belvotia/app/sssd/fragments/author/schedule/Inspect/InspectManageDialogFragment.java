/*
 * Shows a small action dialog for one class under inspection, identified by an index and a state
 * string passed in its arguments. The state decides whether a button for the rejection message
 * appears; tapping it fetches the message and opens it in a child dialog. The delete button opens
 * a child confirmation dialog and passes its deletion callback on to the listener the caller set.
 * The window has no title or background and is resized in onResume.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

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

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorClassDeleteDialogFragment;
import com.belvotia.app.sssd.interfaces.OnClassInfoChangeListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

//
// 클래수 수업중/검수요청중 다이얼로그 화면
//
public class InspectManageDialogFragment extends DialogFragment
        implements View.OnClickListener {

    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_CLASS_STATE = "ARG_CLASS_STATE";

    private int classIdx;
    private String classState;

    private OnClassInfoChangeListener onClassInfoChangeListener;

    /**
     * param1 is the class index and param2 the state code. Both go into the arguments so onCreate
     * can read them back after recreation.
     */
    public static InspectManageDialogFragment newInstance(int param1, String param2) {
        InspectManageDialogFragment fragment = new InspectManageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, param1);
        args.putString(ARG_CLASS_STATE, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout's own background shows.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();

        // 다이얼로그 너비를 변경한다.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width becomes the device width less the pixel value DisplayHelper returns for 40 dp.
        // Setting it in onResume applies it again each time the dialog comes back.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0F);

        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }


    /**
     * The listener is held only in this field; it receives deletion events forwarded from the
     * child delete dialog.
     */
    public void setOnClassInfoChangeListener(OnClassInfoChangeListener onClassInfoChangeListener) {
        this.onClassInfoChangeListener = onClassInfoChangeListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
        classState = getArguments().getString(ARG_CLASS_STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View thisView = inflater.inflate(R.layout.dialog_inspect_manage_list, container, false);
        thisView.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(this);
        thisView.findViewById(R.id.btnShowClassDetail).setOnClickListener(this);
        thisView.findViewById(R.id.btnDeleteClass).setOnClickListener(this);

        // Only state "R" enables and shows the rejection-message button. For any other state, null
        // included, its parent row is hidden and no click listener is attached.
        if ("R".equals(classState)) {

            // 보완대기중이면 [보완사항 메시지 보기] 버튼을 표시한다.
            thisView.findViewById(R.id.btnShowRejectMsg).setEnabled(true);
            ((View)thisView.findViewById(R.id.btnShowRejectMsg).getParent()).setVisibility(View.VISIBLE);
            thisView.findViewById(R.id.btnShowRejectMsg).setOnClickListener(this);

        } else {

            // 보완대기중이 아니면 [보완사항 메시지 보기] 버튼을 숨긴다.
            thisView.findViewById(R.id.btnShowRejectMsg).setEnabled(false);
            ((View)thisView.findViewById(R.id.btnShowRejectMsg).getParent()).setVisibility(View.GONE);
        }

        return thisView;
    }


    // 클래스 반려 메시지 정보를 요청한다.
    private void sendReqClassRejectMsg() {

        Request.ReqClassRejectMsg reqClassRejectMsg = new Request.ReqClassRejectMsg();
        reqClassRejectMsg.authorId = UserInfoManager.getUserId(getActivity());
        // The server looks up the message by author id and class index.
        reqClassRejectMsg.classIdx = classIdx;

        SendRequest sendRequest = new SendRequest();
        // The reject text arrives in DefaultRes.message and is shown in a child dialog. A reply
        // with a null obj, or one that comes after this dialog was closed, shows nothing.
        sendRequest.send(ServerList.URL_APP_MAIN, reqClassRejectMsg, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                if (!isAdded()) return false;
                if (msg.obj != null) {
                    Response.DefaultRes defaultRes = (Response.DefaultRes)msg.obj;

                    ClassRejectMsgDialogFragment dialogFragment = ClassRejectMsgDialogFragment.newInstance(defaultRes.message);
                    dialogFragment.show(getChildFragmentManager(), null);
                }

                return false;
            }
        }));
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCloseAlertDialog:
                dismiss();
                break;

            // The delete confirmation runs as a child dialog while this one stays open. The
            // listener is attached after show, which works because onDeleted only fires later.
            case R.id.btnDeleteClass: {
                AuthorClassDeleteDialogFragment dlg = AuthorClassDeleteDialogFragment.newInstance(classIdx);
                dlg.show(getChildFragmentManager(), null);
                dlg.setOnClassInfoChangeListener(new OnClassInfoChangeListener() {

                    @Override
                    public void onDeleted(int classIdx) {

                        // The deletion is passed on only when the caller set a listener; otherwise
                        // it is dropped here.
                        if (onClassInfoChangeListener != null)
                            onClassInfoChangeListener.onDeleted(classIdx);
                    }
                });
                break;
            }

            case R.id.btnShowRejectMsg: {
                sendReqClassRejectMsg();
                break;

            }
        }
    }
}
