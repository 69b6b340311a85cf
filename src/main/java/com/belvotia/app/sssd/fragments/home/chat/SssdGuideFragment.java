/*
 * A help screen attached to one chat conversation, offering a back button, two links that open
 * WebViewActivity on a chosen page, and a button to leave the chat room. Leaving first shows a
 * two-button CommonCenterPopup. Its completion callback shows a loading dialog and sends the leave
 * request through mRequestCommon with a main-looper Handler. When that Handler receives a message,
 * it closes the dialog, deletes this user's local messages and chat-list entry, and goes back. The
 * other user's id arrives through newInstance and is read back from the arguments in onCreateView.
 */
package com.belvotia.app.sssd.fragments.home.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.database.db.ChatListDB;
import com.belvotia.database.db.ChatMessageDB;

public class SssdGuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Id of the other chat user. It is the key for the leave request and for both local database
     * deletions.
     */
    private String mChatUserId;
    /**
     * Root view inflated in onCreateView. setListener searches it for buttons, so it must run
     * after inflation.
     */
    private View mThisView;

    public SssdGuideFragment(){

    }


    /**
     * This factory sets mChatUserId and stores it in the arguments so it is restored when the
     * fragment is recreated; the empty constructor leaves it null.
     */
    public static Fragment newInstance(String chatUserId) {
        SssdGuideFragment fragment = new SssdGuideFragment();
        Bundle args = new Bundle();
        args.putString("chatUserId", chatUserId);
        fragment.setArguments(args);
        fragment.mChatUserId = chatUserId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_sssd_guide_layout, container, false);
        // Arguments are null when the fragment is built with the empty constructor and never given
        // any; mChatUserId then keeps its current value, possibly null.
        if (getArguments() != null) {
            mChatUserId = getArguments().getString("chatUserId");
        }
        // Listeners are bound on every onCreateView because each call inflates a new view tree.
        setListener();
        return mThisView;
    }


    private void setListener() {

        // All four buttons share the one onClick, which tells them apart by view id.
        mThisView.findViewById(R.id.layoutBtnBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewQuestion).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewMoveFirstGuide).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.btn_leave).setOnClickListener(this::onClick);
    }

    private void onLeaveChattingRoom() {

        // Copied into a final local so the nested callbacks capture the id as it was when the
        // popup was opened.
        final String otherUserId = mChatUserId;
        CommonCenterPopup popupDidalog = new CommonCenterPopup(getActivity());
        popupDidalog.setTitle(getResources().getText(R.string.title_for_leave_chatroom).toString());
        popupDidalog.setDescription(getResources().getText(R.string.desc_for_leave_chatroom).toString());
        popupDidalog.setLeftButtonName("취소");
        popupDidalog.setRightButtonName("확인");
        popupDidalog.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        // Nothing is sent until the popup calls onComplete. The request and the local cleanup both
        // happen inside this callback.
        popupDidalog.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {

                mRequestCommon.showLoadingDlg();

                mRequestCommon.requestLeaveChattingRoom(otherUserId,
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {

                                // msg is never examined, so whatever message is delivered leads to
                                // the local deletion below.
                                mRequestCommon.dismissLoadingDlg();

                                // The message table belongs to this one user. Each database is
                                // opened before its change and closed right after.
                                ChatMessageDB messageDB = new ChatMessageDB(getActivity(),otherUserId);
                                messageDB.open();
                                messageDB.deleteTable();
                                messageDB.closeDB();

                                ChatListDB chatListDB=new ChatListDB(getActivity());
                                chatListDB.open();
                                chatListDB.deleteDB(otherUserId);
                                chatListDB.closeDB();

                                // Navigation happens only after both local deletions have
                                // finished.
                                goBack();
                            }
                        });
            }
        });
        popupDidalog.show();
    }

    @Override
    public void onClick(View v) {


        // The intent is built on every click but used only by the two web-page cases.
        Intent intent = new Intent(getContext(), WebViewActivity.class);

        switch (v.getId()){
            case R.id.layoutBtnBack:
                goBack();
                break;

            case R.id.btn_leave:
                onLeaveChattingRoom();
                break;

            case R.id.textViewQuestion:

                // ARG_TYPE_IDX tells WebViewActivity which page to show.
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.BELVOTIA_FAQ);
                startActivity(intent);
                break;
                
            case R.id.textViewMoveFirstGuide:

                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.USED_GUIDE);
                startActivity(intent);
                break;
        }

    }

    private void initView(){

    }
}
