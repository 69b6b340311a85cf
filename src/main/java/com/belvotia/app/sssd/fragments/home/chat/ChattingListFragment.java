/*
 * Shows the signed-in user's chat rooms from a local ChatListDB table and keeps that table in step
 * with the server. onCreateView shows a touch-blocking skeleton and a Lottie animation, fills the
 * list from the database, then requests the chat list. The server's messages are written into the
 * table, the list is rebuilt from it, and loadingStopHandler clears the skeleton half a second
 * after the reply. A broadcast of the app's send-chat action, onResume and updateData each trigger
 * another refresh or request. The static isExistNotReadChatMessage scans the same table to decide
 * whether any room holds unread messages.
 */
package com.belvotia.app.sssd.fragments.home.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ChatListItem;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.db.ChatListDB;
import com.belvotia.database.db.ChatMessageDB;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ChattingMessage;

import java.util.ArrayList;

public class ChattingListFragment extends BaseFragment {
    ListView chattingListView;
    LinearLayout layoutEmptyChattingList;
    /**
     * Rows rebuilt from ChatListDB by refreshChatListView. The adapter and the item click handler
     * both index into it, and it is cleared and refilled rather than reassigned.
     */
    ArrayList<ChatListItem> chatListItemArrayList = new ArrayList<>();
    ChattingListAdapter chattingListAdapter;
    private View mThisView;
    /**
     * Last valid server response, kept for the VIP and premium flags that refreshChatListView
     * reads. Until the first valid reply arrives, no row shows those badges.
     */
    private Response.ChattingListRes chattingListRes;

    private ImageView mIvLoadingView;
    private AnimationDrawable mAni;
    /**
     * Bound to the main looper, so it can touch views. It ends the loading phase: the list takes
     * touches again, both skeleton views are hidden, and the Lottie loop started in
     * initSkeletonView stops.
     */
    private Handler loadingStopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDlg();
            // Removes the listener set in initListView that consumed every touch, so taps and
            // scrolls reach the list only after loading ends.
            chattingListView.setOnTouchListener(null);

            mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);
            mThisView.findViewById(R.id.imageViewSkeletonParentView).setVisibility(View.GONE);

            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chatting_list, container, false);
        mThisView = rootView;

        // Returning true consumes every touch on the skeleton overlay, so taps do not reach the
        // views beneath it while it is shown.
        rootView.findViewById(R.id.imageViewSkeletonParentView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Analytics.send(getContext(), null, new Bundle(), "chat_view");

        initSkeletonView();

        chattingListView = (ListView) rootView.findViewById(R.id.chattingListView);
        layoutEmptyChattingList = (LinearLayout) rootView.findViewById(R.id.layoutEmptyChattingList);
        initListView();


        // Without a user id there is nothing to request, so the skeleton is only dismissed after
        // 500 ms. Otherwise stored rows appear at once and the server request refreshes them
        // afterwards.
        if (StringUtils.isNull(UserInfoManager.getUserId(getActivity()))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only queues the delayed message; handleMessage still runs
                    // on the main thread because loadingStopHandler is bound to the main looper.
                    loadingStopHandler.sendEmptyMessageDelayed(0, 500);
                }
            })
                    .start();
        } else {
            refreshChatListView();
            sendReqChatList();
        }

        rootView.findViewById(R.id.btnMoveToMyClass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the opened screen completes, the host switches to the class review tab if
                // it is a MainActivity. Any exception thrown there is ignored.
                SingleFragmentActivity.startNeighborClass(getActivity(), 10000, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        try {
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).onTabClick(MainActivity.TAB_CLASSREVIEW);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });

        rootView.findViewById(R.id.layoutBottomContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReqChatList();
            }
        });

        // Registered here and unregistered in onDestroyView, so the receiver lives as long as this
        // fragment's view.
        registerBroadCastReceiverForChatting();

        return rootView;
    }

    private void initNavigationView() {
        RelativeLayout layoutNavigationContainer = (RelativeLayout) mThisView.findViewById(R.id.layoutNavigationView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutNavigationContainer.getLayoutParams();
        params.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
        layoutNavigationContainer.setLayoutParams(params);
    }

    private LottieAnimationView mLottieAnimationView;

    private void initSkeletonView() {
        ImageView imageViewSkeleton = mThisView.findViewById(R.id.imageViewSkeleton);

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) imageViewSkeleton.getLayoutParams();
        relativeLayoutParams.width = DisplayHelper.getDeviceWidth(requireContext());
        // Height keeps a 1080:2280 width-to-height ratio, with the multiply done before the
        // integer division. A 720 px wide screen gives 2280 * 720 / 1080 = 1520 px.
        relativeLayoutParams.height = 2280 * relativeLayoutParams.width / 1080;
        imageViewSkeleton.setLayoutParams(relativeLayoutParams);

        mLottieAnimationView = (LottieAnimationView) mThisView.findViewById(R.id.lottieAnimationView);
        RelativeLayout.LayoutParams relativeLayoutParams2 = (RelativeLayout.LayoutParams) mLottieAnimationView.getLayoutParams();
        relativeLayoutParams2.width = DisplayHelper.getDeviceWidth(requireContext());
        // Same sizing as the skeleton image, so the animation covers exactly the same area.
        relativeLayoutParams2.height = 2280 * relativeLayoutParams2.width / 1080;
        mLottieAnimationView.setLayoutParams(relativeLayoutParams2);

        mLottieAnimationView.loop(true);
        // Plays at half speed and keeps looping until loadingStopHandler cancels it.
        mLottieAnimationView.setSpeed(1f / 2f);
        mLottieAnimationView.playAnimation();
    }

    private void initLoadingView() {
    }

    private void showLoading() {
        if (mAni != null) {
            mThisView.findViewById(R.id.layoutLoadingContainer).setVisibility(View.VISIBLE);
            mAni.start();
        }
    }

    private void hideLoading() {
        if (mAni != null) {
            mThisView.findViewById(R.id.layoutLoadingContainer).setVisibility(View.GONE);
            mAni.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the database only, with no network call, so read flags and last messages
        // stored while the fragment was in the background show on return.
        refreshChatListView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Unregisters the receiver created in registerBroadCastReceiverForChatting. The catch
            // also absorbs the case of no attached activity or a receiver that was never
            // registered.
            getActivity().unregisterReceiver(mBroadCastReceiver);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver mBroadCastReceiver;

    private void registerBroadCastReceiverForChatting() {
        mBroadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each matching broadcast updates the tab badge and reloads the rows from the
                // database; no server request is made.
                MainActivity.updateChatBadge();
                refreshChatListView();
            }

        };
        IntentFilter filter = new IntentFilter("com.belvotia.app.SEND_CHAT_MESSAGE");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(getActivity(), mBroadCastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void sendReqChatList() {
        // No request is made without a user id, and in that case no callback ever runs.
        if (StringUtils.isNull(UserInfoManager.getUserId(getActivity()))) {
            return;
        }

        mRequestCommon.requestChatList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Whatever the outcome, the skeleton is cleared 500 ms after the reply arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadingStopHandler.sendEmptyMessageDelayed(0, 500);
                    }
                })
                        .start();

                // A null payload is treated as a failed request. A toast is shown while an
                // activity is attached, and the no-data layout replaces both the list and the
                // empty layout.
                if (msg.obj == null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Toast.makeText(activity, "연결 상태가 일시적으로 불안정합니다.\n연결 상태를 재확인 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                    }

                    mThisView.findViewById(R.id.layoutNotDataContainer).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.layoutEmptyChattingList).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.chattingListView).setVisibility(View.GONE);
                } else {
                    layoutEmptyChattingList.setVisibility(View.VISIBLE);
                    Response.ChattingListRes chattingListRes = (Response.ChattingListRes) msg.obj;

                    // All three containers are hidden here; the final refreshChatListView call
                    // then decides whether the list or the empty layout becomes visible.
                    mThisView.findViewById(R.id.layoutNotDataContainer).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.chattingListView).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.layoutEmptyChattingList).setVisibility(View.GONE);

                    // Only a response that passes Const.isResponseValidate is kept for badge
                    // lookups and written to the database. An invalid one leaves the previous
                    // response and rows in place.
                    if (Const.isResponseValidate(chattingListRes.result)) {
                        ChattingListFragment.this.chattingListRes = chattingListRes;
                        if (chattingListRes.chatMessageList != null) {
                            ChatListDB chatListDB = new ChatListDB(getActivity());
                            chatListDB.open();
                            // Each message is written with its sender id, name, profile URL, text,
                            // time and chat type. The database is opened once before the loop and
                            // closed after it.
                            for (int i = 0; i < chattingListRes.chatMessageList.length; i++) {
                                ChattingMessage cm = chattingListRes.chatMessageList[i];
                                chatListDB.insertOrUpdateData(cm.msgUserId, cm.msgName, cm.msgProfileUrl, cm.messageText, cm.messageTime, null, cm.chatType);
                            }
                            chatListDB.closeDB();
                        }
                    }
                }

                // Runs on success and failure alike, so the visible rows always come from the
                // database after a reply.
                refreshChatListView();
            }
        });
    }

    private void initListView() {
        chattingListAdapter = new ChattingListAdapter();
        chattingListView.setAdapter(chattingListAdapter);
        chattingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click position indexes chatListItemArrayList directly. This matches because
                // the adapter draws its rows from that same list in the same order.
                ChatListItem item = chatListItemArrayList.get(position);
                SingleFragmentActivity.startChatting(getActivity(), item.userIdx, item.userName, item.userProfile, null, null, item.chatType);
                Analytics.send(getContext(), null, new Bundle(), "chat_chatroom_click");
            }
        });

        // Consumes every touch on the list while loading is in progress; loadingStopHandler
        // removes this listener.
        chattingListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Static and synchronized on the class, so concurrent callers scan the table one at a time.
     * Returns true at the first row whose read flag is "N", or whose flag is null and whose
     * per-user ChatMessageDB reports unread messages. Rows with a null flag and no unread messages
     * are marked read along the way; rows after the first unread one are not visited. Any
     * exception closes what was opened and yields false.
     */
    public static synchronized boolean isExistNotReadChatMessage(Context context) {
        ChatListDB chatListDB = null;
        Cursor cursor = null;
        try {
            chatListDB = new ChatListDB(context);
            chatListDB.open();

            cursor = chatListDB.getAllColumns();
            while (cursor.moveToNext()) {
                // Column 5 holds the read flag. Any non-null value other than "N" counts as read
                // and moves on to the next row.
                String isReadChatMessageList = cursor.getString(5);
                if (isReadChatMessageList != null) {
                    if ("N".equals(isReadChatMessageList)) {
                        cursor.close();
                        chatListDB.closeDB();
                        return true;
                    } else {
                        continue;
                    }
                }

                // No stored read flag: derive it from the conversation's unread count
                int userIdIndex = cursor.getColumnIndex("userid");
                // If the cursor has no "userid" column, the index is -1 and the row is skipped
                // without any check.
                if (userIdIndex >= 0) {
                    String userId = cursor.getString(userIdIndex);

                    ChatMessageDB db = new ChatMessageDB(context, userId);
                    db.open();
                    int notReadMsgCount = db.getNotReadCount();
                    db.closeDB();

                    // Writing the derived flag back lets the next scan decide this row from column
                    // 5 alone.
                    if (notReadMsgCount > 0) {
                        chatListDB.updateChatListRead(userId, false);
                        cursor.close();
                        chatListDB.closeDB();
                        return true;
                    } else {
                        chatListDB.updateChatListRead(userId, true);
                    }
                }
            }

            cursor.close();
            chatListDB.closeDB();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (chatListDB != null) {
                chatListDB.closeDB();
            }
        }
        return false;
    }

    private void refreshChatListView() {
        ChatListDB chatListDB = null;
        Cursor cursor = null;
        try {
            // Cleared first so that repeated refreshes do not append duplicate rows.
            chatListItemArrayList.clear();

            chatListDB = new ChatListDB(getActivity());
            chatListDB.open();
            cursor = chatListDB.getAllColumns();
            while (cursor.moveToNext()) {
                ChatListItem chatListItem = new ChatListItem();
                chatListItem.userIdx = cursor.getString(0);
                chatListItem.lastMessage = cursor.getString(1);
                chatListItem.userName = cursor.getString(2);
                chatListItem.userProfile = cursor.getString(3);
                chatListItem.lastModifyDate = cursor.getLong(4);
                String isRead = cursor.getString(5);
                chatListItem.chatType = cursor.getString(6);
                // Only "Y" marks a room read. "N", null or any other value leaves isRead false,
                // which shows the new badge.
                if ("Y".equals(isRead)) {
                    chatListItem.isRead = true;
                } else {
                    chatListItem.isRead = false;
                }

                // Badges come from the last valid server response, matched on msgUserId. A match
                // only ever sets a flag to true, so if a user appears twice, one true value is
                // enough.
                if (chattingListRes != null && chattingListRes.chatMessageList != null) {
                    for (ChattingMessage chat : chattingListRes.chatMessageList) {
                        if (chat.msgUserId.equals(chatListItem.userIdx)) {
                            if (chat.msgUserVip) {
                                chatListItem.isVipUser = true;
                            }

                            if (chat.msgUserPremiumAuthor) {
                                chatListItem.isPremiumAuthor = true;
                            }
                        }
                    }
                }

                chatListItemArrayList.add(chatListItem);
            }
            cursor.close();
            chatListDB.closeDB();
            // Set to null after closing, so the catch block does not close it a second time.
            chatListDB = null;

            // An empty table shows the empty layout, with its image taken from
            // Const.getEmptyImage, and hides the list; a non-empty table does the reverse.
            if (chatListItemArrayList.size() == 0) {
                ImageView imageViewEmpty = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
                imageViewEmpty.setBackgroundResource(Const.getEmptyImage());

                Const.visible(layoutEmptyChattingList);
                Const.gone(mThisView, R.id.chattingListView);
            } else {
                Const.visible(mThisView, R.id.chattingListView);
                Const.gone(layoutEmptyChattingList);
            }

            chattingListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (chatListDB != null) {
                chatListDB.closeDB();
            }
        }
    }

    @Override
    public void updateData() {
        super.updateData();
        sendReqChatList();
    }

    class ChattingListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chatListItemArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return chatListItemArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they shift whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row keeps the state it was last given, so every view below is set on each
            // call, including both badges.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_chattinglist, null);
            }

            ChatListItem item = chatListItemArrayList.get(position);

            View newBadgeView = view.findViewById(R.id.newBadge);
            newBadgeView.setVisibility(Util.getVisibility(!item.isRead));

            ImageView profileView = (ImageView) view.findViewById(R.id.profile_image);
            // When GlideWrapper.LoadImage returns false, the default profile image is shown
            // instead.
            if (!GlideWrapper.LoadImage(ChattingListFragment.this, item.userProfile, profileView)) {
                profileView.setImageResource(R.mipmap.pf_02);
            }

            TextView textViewAuthorName = (TextView) view.findViewById(R.id.textViewAuthorName);
            TextView textViewLastChatTime = (TextView) view.findViewById(R.id.textViewLastChatTime);
            TextView textViewChatMsg = (TextView) view.findViewById(R.id.textViewChatMsg);

            textViewAuthorName.setText(item.userName);
            textViewLastChatTime.setText(Util.getTimeString(item.lastModifyDate));
            // A room with no stored last message shows text derived from its chat type.
            if (item.lastMessage != null) {
                textViewChatMsg.setText(item.lastMessage);
            } else {
                textViewChatMsg.setText(Const.getChatType(item.chatType));
            }

            ImageView textViewVipBadge = (ImageView) view.findViewById(R.id.textViewVipBadge);
            ImageView imageViewTop30Badge = (ImageView) view.findViewById(R.id.imageViewTop30Badge);

            if (item.isPremiumAuthor == false) {
                Const.gone(imageViewTop30Badge);
            } else {
                Const.visible(imageViewTop30Badge);
            }

            // The premium badge takes precedence: a user who is both VIP and premium shows only
            // imageViewTop30Badge.
            if (item.isVipUser) {
                if (item.isPremiumAuthor == false) {
                    Const.visible(textViewVipBadge);
                } else {
                    Const.gone(textViewVipBadge);
                }
            } else {
                Const.gone(textViewVipBadge);
            }

            return view;
        }
    }
}
