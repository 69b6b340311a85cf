/*
 * Shows one conversation with the user whose index arrives as the "USER_IDX" extra, loading its
 * history from the local message table and appending new messages as they arrive or are sent.
 * Incoming messages come through a non-exported broadcast receiver that keeps only those whose
 * sender matches the open conversation. Sending posts a request through BaseActivity's
 * sendRequest; on a success response the message is added to the list and written to both the
 * conversation summary table and the per-user message table. The adapter shares the mChatList
 * instance, so every add is followed by notifyDataSetChanged and a scroll to the bottom.
 */
package com.belvotia.app.sssd.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.common.BaseActivity;
import com.belvotia.app.sssd.adapter.chat.ChatMessageAdapter;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ChatMessage;
import com.belvotia.database.db.ChatListDB;
import com.belvotia.database.db.ChatMessageDB;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ChattingMessage;

import java.util.ArrayList;
import java.util.Calendar;

public class ChattingTestActivity extends BaseActivity {

    private EditText mEdtText;
    private ListView mListView;
    /**
     * Shared with the adapter as the same list object; it must be mutated on the main thread and
     * then followed by notifyDataSetChanged.
     */
    private ArrayList<ChatMessage> mChatList = new ArrayList<>();
    private ChatMessageAdapter mChatMessageAdapter;

    /**
     * Replaced in onCreate by the Intent extra, which is null when the extra is absent; the
     * receiver checks for null before comparing.
     */
    private String mReceiverUserIdx = "";
    private String mMyUserIdx;
    private String mMyUserName;
    private String mMyUserProfileUrl;

    BroadcastReceiver mBroadCastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatting);

        mEdtText = findViewById(R.id.messageText);
        mListView = findViewById(R.id.listViewSubCategory);
        findViewById(R.id.sendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });


        // The sender's own name, profile URL and index are read once here and reused for every
        // outgoing request.
        mReceiverUserIdx = getIntent().getStringExtra("USER_IDX");

        mMyUserName = UserInfoManager.getUserNickName(this);
        mMyUserProfileUrl = (String)Pref.load(this, "key_str_user_profile_url");
        mMyUserIdx = (String)Pref.load(this, "key_str_user_idx");

        // Runs after mReceiverUserIdx is set, because the message table is opened per receiver
        // index.
        init();

        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msgUserIdx = intent.getStringExtra("msgUserIdx");
                if(msgUserIdx == null) return;
                if(mReceiverUserIdx == null) return;
                if(!mReceiverUserIdx.equals(msgUserIdx)){
                    return;
                }

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMyMessage(false);
                chatMessage.setUserName(intent.getStringExtra("msgUserName"));
                chatMessage.setUserProfileUrl(intent.getStringExtra("profileUrl"));
                // Falls back to the current time when the broadcast carries no "msgTime".
                chatMessage.setSendDateTime(intent.getLongExtra("msgTime", Calendar.getInstance().getTimeInMillis()));
                chatMessage.setMessage(intent.getStringExtra("msgMessage"));
                chatMessage.setImageUrl(intent.getStringExtra("msgImgUrl"));

                mChatList.add(chatMessage);
                mChatMessageAdapter.notifyDataSetChanged();
                scrollListViewToBottom();
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.belvotia.app.SEND_CHAT_MESSAGE");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, mBroadCastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, so the exception is swallowed.
        try {
            unregisterReceiver(mBroadCastReceiver);
        } catch (Exception e) {
        }
    }

    private void sendMessage(){
        // Empty text sends nothing; the field is cleared on any response, even a failed one, while
        // only the result "s" adds the message.
        if(mEdtText.getText().toString().length() > 0){
            final Request.ReqChattingMsg reqChattingMsg = new Request.ReqChattingMsg();
            reqChattingMsg.youUserId = mReceiverUserIdx;
            reqChattingMsg.myUserId = mMyUserIdx;
            reqChattingMsg.myUserName = mMyUserName;
            reqChattingMsg.myUserProfileUrl = mMyUserProfileUrl;
            reqChattingMsg.messageText = mEdtText.getText().toString();

            sendRequest(ServerList.URL_SEND_CHAT_MESSAGE, reqChattingMsg, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {

                    mEdtText.setText("");
                    Response.ChattingSendRes event = (Response.ChattingSendRes) message.obj;
                    if(event != null) {
                        if ("s".equals(event.result)) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setMessage(reqChattingMsg.messageText);
                            chatMessage.setMyMessage(true);
                            // The displayed and stored time is the server's dateTime from the
                            // response, not the local clock.
                            chatMessage.setSendDateTime(event.dateTime);

                            mChatList.add(chatMessage);

                            // Stores "[사진]" as the conversation preview when a message has an
                            // image URL but no text; otherwise the text itself is the preview.
                            if(reqChattingMsg.messageText == null && reqChattingMsg.imgUrl != null) {
                                updateChattingListDB("[사진]", chatMessage.getSendDateTime());
                            } else {
                                updateChattingListDB(reqChattingMsg.messageText, chatMessage.getSendDateTime());
                            }
                            updateChatMessageDB(reqChattingMsg.messageText, reqChattingMsg.imgUrl, chatMessage.getSendDateTime());

                            mChatMessageAdapter.notifyDataSetChanged();
                            scrollListViewToBottom();
                        }
                    }

                    return false;
                }
            }));
        }
    }

    /**
     * Passes only the partner index, the preview text and the time, with null for every other
     * field.
     */
    private void updateChattingListDB(String lastMessage, long lastModifyDate) {
        ChatListDB chatListDB = new ChatListDB(this);
        chatListDB.open();
        chatListDB.insertOrUpdateData(
                mReceiverUserIdx,
                null,
                null,
                lastMessage,
                lastModifyDate,
                null,
                null);
        chatListDB.closeDB();
    }

    private void updateChatMessageDB(String message, String imgUrl, long sendDateTime) {
        ChattingMessage chattingMessage = new ChattingMessage();
        // "Y" is the same marker loadChatListFromDB reads back to decide which side a message
        // belongs to.
        chattingMessage.isMyMessage = "Y";
        chattingMessage.messageText = message;
        chattingMessage.imgUrl = imgUrl;
        chattingMessage.messageTime = sendDateTime;

        // Each partner index selects its own message table, so the same index must be used for
        // writing and reading.
        ChatMessageDB chatMessageDB = new ChatMessageDB(this, mReceiverUserIdx);
        chatMessageDB.open();
        chatMessageDB.insertDataOrUpdate(chattingMessage);
        chatMessageDB.closeDB();
    }

    private void init() {
        loadChatListFromDB();


        mChatMessageAdapter = new ChatMessageAdapter(this, mChatList);
        mListView.setAdapter(mChatMessageAdapter);
        scrollListViewToBottom();
    }

    private void loadChatListFromDB(){
        ChatMessageDB chatMessageDB = new ChatMessageDB(this, mReceiverUserIdx);
        chatMessageDB.open();
        Cursor cursor = chatMessageDB.getAllColumns();
        // Rows are added in cursor order and appended after any items already in mChatList.
        while(cursor.moveToNext()) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setUserName(cursor.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_USERNAME));
            chatMessage.setUserProfileUrl(cursor.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_USER_PROFILE));
            chatMessage.setMessage(cursor.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_MESSAGE));
            chatMessage.setImageUrl(cursor.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_IMG_URL));
            // "Y" marks a message sent by this user
            if ("Y".equals(cursor.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_IS_MY_MESSAGE))) {
                chatMessage.setMyMessage(true);
            } else {
                chatMessage.setMyMessage(false);
            }
            chatMessage.setSendDateTime(cursor.getLong(ChatMessageDB.ChatMessageData.COLUMN_CHAT_MSG_TIME));

            mChatList.add(chatMessage);
        }
        cursor.close();
        chatMessageDB.closeDB();
    }

    private void scrollListViewToBottom() {
        // The smooth scroll starts at once, and the posted setSelection runs after the pending
        // layout so the last item ends up selected even while the list is still being redrawn.
        mListView.smoothScrollToPosition(mChatMessageAdapter.getCount());
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mChatMessageAdapter.getCount() - 1);
            }
        });
    }


}
