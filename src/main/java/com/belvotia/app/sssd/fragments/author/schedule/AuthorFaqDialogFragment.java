/*
 * Shows a full-screen author inquiry popup for one ordered class, offering chat and phone contact
 * with that class's author. newInstance stores the order and a chat type, and onCreateView wires
 * the close, chat and call buttons. Chat fetches the author's profile with ReqGetAuthorInfo and
 * opens a chat screen whose target depends on the chat type, item type and payment index. Call
 * requests a virtual number and, on success, opens AuthorCallDialogFragment. Both requests go
 * through one lazily created RequestCommon that shows a loading dialog, and each reply ends by
 * dismissing this popup.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.OrderClassInfo;

public class AuthorFaqDialogFragment extends DialogFragment {
    private OrderClassInfo mOrderClassInfo;
    private String mChatType;
    private RequestCommon mRequestCommon;
    /**
     * Stores the order and chat type directly on the new instance; both button handlers return
     * early while the order is null.
     */
    public static AuthorFaqDialogFragment newInstance(OrderClassInfo orderClassInfo, String paramChatType){
        AuthorFaqDialogFragment fragment = new AuthorFaqDialogFragment();
        fragment.mOrderClassInfo = orderClassInfo;
        fragment.mChatType = paramChatType;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must run before the dialog receives any content, which is why it is
        // called here, right after creation and before the fragment's view is attached.
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is sized after super.onStart so the setting applies to the dialog that call
        // shows. Full-screen size with a transparent background lets the inflated layout draw the
        // whole popup itself.
        Dialog dlg = getDialog();
        if (dlg != null) {
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_communication_popup, container, false);

        // Created once per instance and reused by both requests, so they share one loading dialog.
        if(mRequestCommon == null){
            mRequestCommon = new RequestCommon(getActivity());
        }

        // 타이틀을 설정한다.
        TextView textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
        textViewTitle.setText("작가문의");

        // 닫기 버튼
        view.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 채팅 버튼
        view.findViewById(R.id.textViewChatting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the chat button is disabled, and like the call button it
                // sends nothing without an order.
                if(!v.isEnabled()) return;
                if(mOrderClassInfo == null)
                    return;
                reqGetAuthorInfo(mOrderClassInfo, mChatType, mOrderClassInfo.itemType);
            }
        });

        // 전화 버튼
        view.findViewById(R.id.textViewCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderClassInfo == null)
                    return;
                requestAuthorCallCheck();
            }
        });

        return view;
    }

    public void setAuthorCallBackListener() {
    }

    /**
     * Fetches the author's profile and opens the chat screen with it; type is matched ignoring
     * case. For "chat" with a class item, a non-zero paymentIdx, say 42, opens with class index 0,
     * payment 42 and code "P", while a zero paymentIdx opens with the class index, payment 0 and
     * "C". Non-class items and type "qa" use the class index, payment index and "SPR". Any other
     * type opens nothing.
     */
    private void reqGetAuthorInfo(final OrderClassInfo orderClassInfo, final String type, final String itemType){
        Request.ReqGetAuthorInfo req = new Request.ReqGetAuthorInfo();
        req.authorId = orderClassInfo.authorId;
        mRequestCommon.showLoadingDlg();
        // The no-argument Handler binds to the looper of the calling thread, here the main thread
        // since the call starts from a click.
        mRequestCommon.send(req, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is closed first and this popup is dismissed last, on every
                // path including a null message or reply.
                mRequestCommon.dismissLoadingDlg();
                if(msg != null) {
                    Response.AuthorInfoRes res = (Response.AuthorInfoRes) msg.obj;

                    if(res != null){
                       if(type.equalsIgnoreCase("chat")){
                           if(StringUtils.isItemTypeClass(itemType)){
                               if(orderClassInfo.paymentIdx != 0){
                                   SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, Integer.valueOf(0), Integer.valueOf(orderClassInfo.paymentIdx), "P");
                               } else {
                                   SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, Integer.valueOf(orderClassInfo.classIdx), Integer.valueOf(orderClassInfo.paymentIdx), "C");
                               }
                           } else {
                               SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, Integer.valueOf(orderClassInfo.classIdx), Integer.valueOf(orderClassInfo.paymentIdx), "SPR");
                           }

                       } else if(type.equalsIgnoreCase("qa")) {
                           SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, Integer.valueOf(orderClassInfo.classIdx), Integer.valueOf(orderClassInfo.paymentIdx), "SPR");
                       }
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * 가번호 사용이 가능한지 체크하고 가번호 데이터를 요청한다.
     */
    private void requestAuthorCallCheck(){
        // The caller is the signed-in user and the callee is the order's author.
        Request.ReqGetVirtualNumber req = new Request.ReqGetVirtualNumber();
        req.userId = UserInfoManager.getUserId(getActivity());
        req.toUserId = mOrderClassInfo.authorId;
        mRequestCommon.showLoadingDlg();
        // This reply Handler is bound to the main looper explicitly, so the popup and toast appear
        // on the UI thread.
        mRequestCommon.send(req, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if(msg != null && msg.obj != null){
                    Response.VirtualNumberRes res = (Response.VirtualNumberRes) msg.obj;
                    // Success is a result of "s" in any letter case; other replies show the
                    // server's message as a long toast when one is present.
                    if(res != null && res.result != null && res.result.equalsIgnoreCase("s")) {
                        showCallPopup(res.virtualMobile);

                    } else {
                        if(res.message != null)
                            Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                    }
                }
                // This popup is dismissed after every reply; on success the call popup has already
                // been shown and stays open.
                dismiss();
            }
        });
    }

    /**
     * Does nothing for a null number. The popup is shown through getFragmentManager, the manager
     * that holds this popup, rather than the child manager, so it is not removed when this popup
     * is dismissed right afterward. An exception from show is absorbed so the reply handler still
     * reaches dismiss.
     */
    private void showCallPopup(String virtualMobile){
        if(virtualMobile == null)
            return;
        try {
            FragmentManager frgManager = getFragmentManager();
            if (frgManager != null) {
                AuthorCallDialogFragment dlg = AuthorCallDialogFragment.newInstance(virtualMobile);
                dlg.show(frgManager, null);
            }
        } catch (Exception e){
        }
    }

}
