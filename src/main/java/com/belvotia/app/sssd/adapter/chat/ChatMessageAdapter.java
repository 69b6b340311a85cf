/*
 * Backs a ListView of chat messages, where every row is inflated from one layout that holds both a
 * left and a right bubble. getView shows the right bubble for messages whose isMyMessage is true
 * and the left bubble for all others, hiding the other side. The user's nickname and profile URL
 * are read once from UserInfoManager in the constructor. Rows are recycled through a ViewHolder
 * kept in the row's tag, and each bind resets the visibility, text and images of the side it
 * shows, so a reused row does not carry over the previous message. Images load through
 * ImageManager.
 */
package com.belvotia.app.sssd.adapter.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ChatMessage;
import com.belvotia.app.sssd.views.ResizableImageView;
import com.belvotia.app.utility.DateConverter;
import com.belvotia.app.utility.ImageManager;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference; getCount calls size() on it directly, so it must not be null.
     */
    private List<ChatMessage> mDialogList;

    private String mMyName;
    private String mMyProfileUrl;

    /**
     * Created lazily on the first getView call and reused for every later row.
     */
    private LayoutInflater mInflater;

    public ChatMessageAdapter(Activity activity, List<ChatMessage> dialogList) {
        this.mActivity = activity;
        this.mDialogList = dialogList;
        mMyName = UserInfoManager.getUserNickName(mActivity);
        mMyProfileUrl = UserInfoManager.getMyProfileUrl(mActivity);
    }

    @Override
    public int getCount() {
        return mDialogList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDialogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever messages are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final ChatMessage chatMessage = mDialogList.get(position);

        if (mInflater == null)
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // if convertView is null then inflate the appropriate layout file
        if (view == null) {
            // One layout carries both sides, so a single holder type serves every row and any
            // recycled row can show either kind of message.
            view = mInflater.inflate(R.layout.chat_left_item_list_row, null);
            holder = new ViewHolder();

            holder.mLeft_Img = view.findViewById(R.id.left_img);
            holder.mRight_Img = view.findViewById(R.id.right_img);
            holder.mLeftItem = view.findViewById(R.id.leftItem);
            holder.mRightItem = view.findViewById(R.id.rightItem);
            holder.mLeft_FromUser = (ImageView) view.findViewById(R.id.left_fromUser);
            holder.mLeft_Message = view.findViewById(R.id.left_message);
            holder.mLeft_TimeAgo = view.findViewById(R.id.left_timeAgo);
            holder.mRight_FromUser = (ImageView) view.findViewById(R.id.right_fromUser);
            holder.mRight_Message = view.findViewById(R.id.right_message);
            holder.mRight_TimeAgo = view.findViewById(R.id.right_timeAgo);

            // Storing the holder in the tag lets the recycled branch below skip every findViewById
            // call.
            view.setTag(holder);

            holder.mLeft_FromUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // A recycled row already carries the holder that was created when it was first
            // inflated.
            holder = (ViewHolder) view.getTag();
        }

        // Every child is retagged with the current position on each bind, replacing any position
        // left from an earlier use of this row.
        holder.mRight_Img.setTag(position);
        holder.mLeft_Img.setTag(position);
        holder.mLeft_TimeAgo.setTag(position);
        holder.mLeft_Message.setTag(position);
        holder.mLeft_FromUser.setTag(position);
        holder.mRight_TimeAgo.setTag(position);
        holder.mRight_Message.setTag(position);
        holder.mRight_FromUser.setTag(position);
        holder.mLeftItem.setTag(position);
        holder.mRightItem.setTag(position);


        // Own messages use the right side; the left side is hidden so a recycled row cannot show
        // both.
        if (chatMessage.isMyMessage()) {
            holder.mLeftItem.setVisibility(LinearLayout.GONE);
            holder.mRightItem.setVisibility(LinearLayout.VISIBLE);

            // Falls back to the bundled default photo when no profile URL was stored for the user.
            if (mMyProfileUrl != null)
                ImageManager.getInstance(mActivity).displayImage(mMyProfileUrl, holder.mRight_FromUser);
            else
                holder.mRight_FromUser.setImageResource(R.drawable.profile_default_photo);

            // getImageUrl() and getMessage() must be non-null because length() is called on them;
            // an empty image URL hides the image view instead of loading.
            if (chatMessage.getImageUrl().length() != 0) {
                ImageManager.getInstance(mActivity).displayImage(chatMessage.getImageUrl(), holder.mRight_Img);

                holder.mRight_Img.setVisibility(View.VISIBLE);
            } else {
                holder.mRight_Img.setVisibility(View.GONE);
            }

            holder.mRight_FromUser.setVisibility(View.GONE);

            // Hiding an empty message view lets image-only messages show just the image without a
            // blank bubble.
            if (chatMessage.getMessage().length() > 0)
                holder.mRight_Message.setVisibility(View.VISIBLE);
            else
                holder.mRight_Message.setVisibility(View.GONE);

            // Turns each "<br>" into a line break, so "hi<br>there" shows on two lines; replaceAll
            // treats the argument as a regex, but "<br>" has no special characters and matches
            // literally.
            holder.mRight_Message.setText(chatMessage.getMessage().replaceAll("<br>", "\n"));
            holder.mRight_TimeAgo.setText(DateConverter.longToHourMin(chatMessage.getSendDateTime()));

            holder.mRight_Message.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so it is not marked as
                    // handled.
                    return false;
                }

            });
        } else {
            // Messages from the other party use the left side, with the right side hidden for the
            // same reuse reason.
            holder.mRightItem.setVisibility(LinearLayout.GONE);
            holder.mLeftItem.setVisibility(LinearLayout.VISIBLE);

            // The other party always gets the default photo; no remote profile image is loaded for
            // them.
            holder.mLeft_FromUser.setImageResource(R.drawable.profile_default_photo);

            // Same image rule as the right side: an empty URL hides the image view, otherwise the
            // image is loaded and shown.
            if (chatMessage.getImageUrl().length() == 0) {
                holder.mLeft_Img.setVisibility(View.GONE);
            } else {
                ImageManager.getInstance(mActivity).displayImage(chatMessage.getImageUrl(), holder.mLeft_Img);
                holder.mLeft_Img.setVisibility(View.VISIBLE);
            }
            if (chatMessage.getMessage().length() > 0)
                holder.mLeft_Message.setVisibility(View.VISIBLE);
            else
                holder.mLeft_Message.setVisibility(View.GONE);

            holder.mLeft_Message.setText(chatMessage.getMessage().replaceAll("<br>", "\n"));
            holder.mLeft_TimeAgo.setText(DateConverter.longToHourMin(chatMessage.getSendDateTime()));

            holder.mLeft_Message.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }

            });
        }

        return view;

    }

    /**
     * Caches one row's child views for both sides; one instance lives in each row's tag for as
     * long as the row is recycled.
     */
    static class ViewHolder {
        public LinearLayout mLeftItem;               //왼쪽에 위치한 메시지들
        public LinearLayout mRightItem;              //오른쪽에 위치한 메시지들
        public ResizableImageView mLeft_Img;
        public ResizableImageView mRight_Img;
        public ImageView mLeft_FromUser;            //메시지상대방이미지
        public ImageView mRight_FromUser;
        public TextView mLeft_Message;              //왼쪽 메시지
        public TextView mLeft_TimeAgo;              //왼쪽메시지 날자
        public TextView mRight_Message;             //오른쪽 메시지
        public TextView mRight_TimeAgo;             //오른쪽 메시지 날자
    }
}
