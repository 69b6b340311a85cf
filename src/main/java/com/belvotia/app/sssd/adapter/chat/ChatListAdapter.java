/*
 * Shows a list of chat rooms in a RecyclerView, one row per ChatListItem, with the user name, the
 * last message and the last-modified date formatted by DateConverter. Rows are inflated from one
 * layout and bound by position from the list given to the constructor. Tapping a row passes that
 * row's item to the click listener, if one was supplied.
 */
package com.belvotia.app.sssd.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.ChatListItemClickListener;
import com.belvotia.app.sssd.model.ChatListItem;
import com.belvotia.app.utility.DateConverter;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to obtain the LayoutInflater when rows are created.
     */
    private Context mContext;
    /**
     * Held by reference rather than copied, so callers that change this list must notify the
     * adapter themselves before the rows reflect it.
     */
    private List<ChatListItem> mChattingItemList;

    /**
     * May be null, in which case row taps do nothing.
     */
    private ChatListItemClickListener mChatItemClickListener;

    public ChatListAdapter(Context context, List<ChatListItem> chattingItems, ChatListItemClickListener listener) {
        this.mContext = context;
        this.mChattingItemList = chattingItems;
        this.mChatItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving it to RecyclerView to attach the row.
        View rootView = inflater.inflate(R.layout.adapter_chat_list_item, parent, false);
        return new ChatListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChatListItem item = mChattingItemList.get(position);
        // onCreateViewHolder creates only ChatListViewHolder, so every holder created here passes
        // this check.
        if( holder instanceof ChatListViewHolder) {
            ChatListViewHolder viewHolder = (ChatListViewHolder) holder;
            viewHolder.mTvModifyDate.setText(DateConverter.longToDateFormat(item.lastModifyDate));
            viewHolder.mTvMessage.setText(item.lastMessage);
            viewHolder.mTvUserName.setText(item.userName);
            // A fresh listener is set on every bind so that a recycled row reports the item it now
            // shows, not the one it showed before.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mChatItemClickListener != null )
                        mChatItemClickListener.onItemClicked(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and shows no rows.
        if( mChattingItemList == null )
            return 0;
        return mChattingItemList.size();
    }

    public static class ChatListViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgProfile;
        private TextView mTvUserName;
        private TextView mTvMessage;
        private TextView mTvModifyDate;

        /**
         * Looks up each row view once, so later binds only set values and do not search the view
         * tree.
         */
        public ChatListViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgProfile     = itemView.findViewById(R.id.img_profile);
            mTvUserName     = itemView.findViewById(R.id.txt_title);
            mTvMessage      = itemView.findViewById(R.id.txt_message);
            mTvModifyDate   = itemView.findViewById(R.id.modify_date);
        }
    }
}
