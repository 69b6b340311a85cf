/*
 * Lists every stored chat conversation from the local chat-list table in a single-column grid and
 * opens the chat screen for whichever row is tapped. onCreate sets up the RecyclerView's layout
 * manager first, then reads all rows through a cursor into model objects, closing the cursor and
 * database before handing the list to the adapter. The click listener passes the row's user index
 * to the chat activity as the "USER_IDX" extra.
 */
package com.belvotia.app.sssd.activity.chat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.common.BaseActivity;
import com.belvotia.app.sssd.adapter.chat.ChatListAdapter;
import com.belvotia.app.sssd.interfaces.ChatListItemClickListener;
import com.belvotia.app.sssd.model.ChatListItem;
import com.belvotia.database.db.ChatListDB;

import java.util.ArrayList;

public class ChatListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ChatListAdapter mChatListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_list);
        init();
        initChatList();
    }

    private void init() {
        mRecyclerView = findViewById(R.id.recyclerView);

        // A span count of 1 with every item spanning 1 gives a plain vertical list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
    }

    private void initChatList(){
        ChatListDB chatListDB = new ChatListDB(this);
        chatListDB.open();
        // Columns are read by position, 0 to 4: user index, last message, user name, profile, and
        // last-modified time in a long; the order must match what getAllColumns returns.
        Cursor cursor = chatListDB.getAllColumns();
        ArrayList<ChatListItem> list = new ArrayList<>();
        while(cursor.moveToNext()) {
            ChatListItem chatListItem = new ChatListItem();
            chatListItem.userIdx = cursor.getString(0);
            chatListItem.lastMessage = cursor.getString(1);
            chatListItem.userName = cursor.getString(2);
            chatListItem.userProfile = cursor.getString(3);
            chatListItem.lastModifyDate = cursor.getLong(4);

            list.add(chatListItem);
        }
        cursor.close();
        // The list is fully copied into memory before the database closes, so the adapter holds no
        // cursor.
        chatListDB.closeDB();

        mChatListAdapter = new ChatListAdapter(this, list, new ChatListItemClickListener(){
            @Override
            public void onItemClicked(ChatListItem selectedItem) {
                Intent intent = new Intent(ChatListActivity.this, ChattingTestActivity.class);
                intent.putExtra("USER_IDX", selectedItem.userIdx);
                ChatListActivity.this.startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(mChatListAdapter);
    }

}
