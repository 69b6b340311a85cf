/*
 * Runs a one-to-one chat screen with a single other user, whose id, name and profile URL arrive as
 * fragment arguments. Each resume asks the server for the conversation, writes the returned
 * messages into a per-user local message table, and then rebuilds chattingDataList from that
 * table, so the adapter shows what the database holds. New incoming messages arrive through a
 * broadcast receiver registered between onStart and onStop and are appended directly. Outgoing
 * text and images go through checkAndSendMessage, which may first send a pending class, payment or
 * item context and then calls sendChattingMessage. A global-layout listener sizes a spacer view
 * from changes in the visible frame height so the list stays above the keyboard.
 */
package com.belvotia.app.sssd.fragments.home.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ChatMessage;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.EmojiUtils;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.SoftKeyboard;
import com.belvotia.app.sssd.views.sbottomimagepicker.SBottomImagePicker;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.db.ChatListDB;
import com.belvotia.database.db.ChatMessageDB;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.HttpUpload;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.ButtonInfo;
import com.belvotia.lib.network.packet.model.ChattingMessage;
import com.vdurmont.emoji.EmojiParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener itself, so onClick dispatches every button wired in onCreateView
 * by view id. Network calls go through the inherited mRequestCommon together with its loading
 * dialog, and their replies come back as Handler messages.
 */
public class ChattingFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_OTHER_IDX = "ARG_OTHER_IDX" ;
    private static final String ARG_OTHER_NAME = "ARG_OTHER_NAME" ;
    private static final String ARG_OTHER_PROFILE_URL = "ARG_OTHER_PROFILE_URL" ;
    /**
     * Message.what value that the upload handler checks; uploadChatImage posts it with the
     * finished ChatMessage as msg.obj.
     */
    private static final int IMAGE_UPLOAD_COMPLETE = 10000;
    /**
     * Root of the inflated layout. visibleBottomChatInput, initKeyboardView and the detail reply
     * all look views up through it, so they need onCreateView to have run first.
     */
    private View mThisView;
    RecyclerView recyclerView;
    EditText editTextChatMessage;
    SoftKeyboard softKeyboard;
    BroadcastReceiver mBroadCastReceiver;
    ChattingRecyclerViewAdapter chatMessageAdapter;
    TextView textViewNameInToolbar;

    /**
     * Set from the arguments in onCreate. sendReqChattingDetail later overwrites the name and
     * profile URL with the server's values, while otherIdx keys both local tables and every chat
     * request.
     */
    String otherIdx, otherName, otherProfileURL;
    private String mChatType;

    public static Response.ClassDetailInfoRes mClassDetailInfoRes ;
    /**
     * Window soft-input mode captured in onCreateView and written back in onDestroyView and
     * onDestroy.
     */
    private int mSoftKeyboardMode;

    /**
     * Backing list for the adapter, handed to it by reference in initChatRecyclerView.
     * refreshChatRecyclerView clears and refills it, and the receiver and the send replies append
     * to its end.
     */
    ArrayList<ChatMessage> chattingDataList = new ArrayList<>();
    private boolean mIsOnlyReceive = false;
    /**
     * Both flags come from the detail reply and reach the adapter in refreshChatRecyclerView;
     * isPremiumAuthor also shows or hides the top badge.
     */
    private boolean isVipUser = false;
    private boolean isPremiumAuthor = false;
    private int mKeyboardHeight = 0;
    /**
     * Keyboard-tracking state for initKeyboardView, where -1 means no frame height has been seen
     * yet. lastHeight is the visible-frame height from the previous layout pass, mbKeyboardUp
     * records whether the last change was a shrink, and innerFirst records whether the current
     * unchanged height has already been handled once.
     */
    int rootHeight = -1;
    int lastHeight = -1;
    private boolean mbKeyboardUp = false;
    private boolean innerFirst = false;
    /**
     * View that already carries the global-layout listener; initKeyboardView compares against it
     * so repeated calls from the detail reply add no second listener.
     */
    private View mKeyboardListenerView;

    /**
     * Lowest server API version, read from Pref in checkAndSendMessage, at which a pending class,
     * payment or item context is sent ahead of the message.
     */
    private static final int NEED_SEND_CHATTING_OTHER_VERSION = 2;
    /**
     * Pending context set by newInstance, where null means none. checkAndSendMessage,
     * sendChattingMessage and the smart-reservation reply reset these and mChatType to null, so
     * after one of those paths runs, later messages go out without the context.
     */
    Integer classIdx, paymentIdx, itemIdx;
    /**
     * Author header data from the detail reply. When it is set, refreshChatRecyclerView puts an
     * A_H row at index 0 and getChatBottomPosition returns the full item count.
     */
    AuthorInfo mAuthorInfo;

    /**
     * Builds the fragment with the three user strings in its arguments. A positive classIdx is
     * stored as itemIdx when type is S or SP (case ignored), and as classIdx otherwise. A positive
     * paymentIdx is kept; zero or negative values leave the field null. For example, (…, 55, 0,
     * "sp") sets itemIdx to 55 and leaves classIdx and paymentIdx null. These four values go into
     * fields, not into the arguments bundle, so onCreate restores only the strings.
     */
    public static ChattingFragment newInstance(String otherUserIdx, String otherUserName, String otherUserProfileUrl, int classIdx, int paymentIdx, String type) {
        ChattingFragment fragment = new ChattingFragment();

        Bundle args = new Bundle();
        args.putString(ARG_OTHER_IDX, otherUserIdx);
        args.putString(ARG_OTHER_NAME, otherUserName);
        args.putString(ARG_OTHER_PROFILE_URL, otherUserProfileUrl);

        if(classIdx > 0){
            if(type != null && (type.equalsIgnoreCase("S") || type.equalsIgnoreCase("SP"))){
                fragment.itemIdx = classIdx;
            }else{
                fragment.classIdx = classIdx;
            }
        }
        if(paymentIdx > 0){
            fragment.paymentIdx = paymentIdx;
        }
        fragment.mChatType = type;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        otherIdx = getArguments().getString(ARG_OTHER_IDX);
        otherName = getArguments().getString(ARG_OTHER_NAME);
        otherProfileURL = getArguments().getString(ARG_OTHER_PROFILE_URL);
    }

    /**
     * Switches between two layouts. true shows the input bar, message container, top line and
     * spacer and hides textViewQuestion; false does the reverse. Every caller passes false only
     * for chat type I_W_S_B.
     */
    public void visibleBottomChatInput(boolean isVisible){
        if(isVisible){
            mThisView.findViewById(R.id.layoutChattingInput).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.textViewQuestion).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutMessageContainer).setVisibility(View.VISIBLE);

            mThisView.findViewById(R.id.viewChatTopLine).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.viewSpaced).setVisibility(View.VISIBLE);

        }else{
            mThisView.findViewById(R.id.layoutChattingInput).setVisibility(View.GONE);
            mThisView.findViewById(R.id.textViewQuestion).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutMessageContainer).setVisibility(View.GONE);

            mThisView.findViewById(R.id.viewChatTopLine).setVisibility(View.GONE);
            mThisView.findViewById(R.id.viewSpaced).setVisibility(View.GONE);
        }
    }

    public String getOtherUserIdx() {
        return otherIdx;
    }

    /**
     * Sends the given reservation request. A valid reply ends any pending context by clearing
     * classIdx, paymentIdx, itemIdx and mChatType, and its chattingMessage is written to the local
     * table and mirrored into a new ChatMessage appended to chattingDataList. An invalid reply
     * that carries a message shows it as a toast. A null msg.obj only dismisses the loading
     * dialog.
     */
    public void requestAuthorAcceptSmartReservation(Request.ReqAuthorAcceptSmartReservation req){
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(req, new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if(msg.obj == null)
                    return;

                Response.ChattingSendRes res = (Response.ChattingSendRes) msg.obj;
                if(res != null && Const.isResponseValidate(res.result)) {
                    classIdx = null; paymentIdx = null; itemIdx = null; mChatType = null;
                    if(res.chattingMessage != null) {
                        ChattingMessage chattingMsg = res.chattingMessage;
                        updateChatMessageDB(chattingMsg);

                        ChatMessage chatMessage = new ChatMessage();

                        //처리사항 추가. 자동응답메시지 클래스 예약 관련 상태 코드
                        chatMessage.setCategoryLabel(chattingMsg.categoryLabel);
                        chatMessage.setButtonInfos(chattingMsg.buttonInfos);

                        chatMessage.setSendDateTime(chattingMsg.messageTime);
                        // Only the exact string Y marks the message as mine; for null or any other
                        // value setMyMessage is not called.
                        if(chattingMsg.isMyMessage != null && chattingMsg.isMyMessage.equals("Y"))
                            chatMessage.setMyMessage(true);
                        chatMessage.setClassIdx(chattingMsg.classIdx);
                        chatMessage.setClassPrice(chattingMsg.classPrice);
                        chatMessage.setClassTitle(chattingMsg.classTitle);
                        chatMessage.setClassThumb(chattingMsg.classThumb);
                        chatMessage.setChatType(chattingMsg.chatType);
                        chatMessage.setPaymentIdx(chattingMsg.paymentIdx);
                        chatMessage.setLessonDesc(chattingMsg.lessonDesc);
                        chatMessage.setPaymentType(chattingMsg.paymentType);
                        chatMessage.setClassBasePrice(chattingMsg.classBasePrice);
                        chatMessage.setNumberOf(chattingMsg.numberOf);
                        chatMessage.setOrderPrice(chattingMsg.orderPrice);
                        chatMessage.setOrderName(chattingMsg.orderName);
                        chatMessage.setButtonInfos(chattingMsg.buttonInfos);
                        chatMessage.setMaxNumber(chattingMsg.maxNumber);
                        chatMessage.setMinNumber(chattingMsg.minNumber);

                        // A positive itemIdx is used first; otherwise a positive classIdx is
                        // copied into itemIdx. So a reply with itemIdx 0 and classIdx 7 ends up
                        // with itemIdx 7.
                        if(chattingMsg.itemIdx != null && chattingMsg.itemIdx > 0) chatMessage.setItemIdx(chattingMsg.itemIdx);
                        else if(chattingMsg.classIdx != null && chattingMsg.classIdx > 0) chatMessage.setItemIdx(chattingMsg.classIdx);
                        chatMessage.setNotiMessage(chattingMsg.notiMessage);
                        chatMessage.setNotiUrl(chattingMsg.notiUrl);
                        chattingDataList.add(chatMessage);
                        // notifyDataSetChanged redraws the list but does not scroll to the new
                        // row.
                        chatMessageAdapter.notifyDataSetChanged();
                    }
                }else if(res != null  && res.message != null){
                    Toast.makeText(getActivity(), res.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the soft-input mode saved in onCreateView and hides the keyboard as the
        // fragment is destroyed.
        getActivity().getWindow().setSoftInputMode(mSoftKeyboardMode);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    private void registerBroadCastReceiverForChatting(){
        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msgUserIdx = intent.getStringExtra("msgUserIdx");
                // Drops broadcasts meant for any conversation other than otherIdx, so a message
                // from a third user never lands in this list.
                if(!otherIdx.equals(msgUserIdx)){
                    return;
                }

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMyMessage(false);
                chatMessage.setUserName(intent.getStringExtra("msgUserName"));
                chatMessage.setUserProfileUrl(intent.getStringExtra("profileUrl"));
                // Falls back to the current time when the broadcast has no msgTime extra.
                chatMessage.setSendDateTime(intent.getLongExtra("msgTime", Calendar.getInstance().getTimeInMillis()));
                chatMessage.setMessage(intent.getStringExtra("msgMessage"));
                chatMessage.setImageUrl(intent.getStringExtra("msgImgUrl"));
                chatMessage.setChatType(intent.getStringExtra("chatType"));

                chatMessage.setCategoryLabel(intent.getStringExtra("categoryLabel"));
                String strButtonInfo = intent.getStringExtra("buttonInfo");
                if(strButtonInfo != null) {
                    Gson gson = new Gson();
                    chatMessage.setButtonInfos(gson.fromJson(strButtonInfo, ButtonInfo[].class));
                }
                // -1 is the value used when the extra is missing.
                chatMessage.setMinNumber(intent.getIntExtra("minNumber", -1));
                chatMessage.setMaxNumber(intent.getIntExtra("maxNumber", -1));

                chatMessage.setNotiMessage(intent.getStringExtra("notiMsg"));
                chatMessage.setNotiUrl(intent.getStringExtra("notiUrl"));

                // Integer extras use 0 for missing and are turned into null, so the adapter sees
                // no class, price, payment or item. For example, classIdx 0 becomes null while 31
                // stays 31.
                Integer classIdx = intent.getIntExtra("classIdx", 0);
                if(classIdx == 0)
                    classIdx = null;
                chatMessage.setClassIdx(classIdx);
                chatMessage.setClassThumb(intent.getStringExtra("classThumb"));
                chatMessage.setClassTitle(intent.getStringExtra("classTitle"));
                Integer classPrice = intent.getIntExtra("classPrice", 0);
                if(classPrice == 0)
                    classPrice = null;
                chatMessage.setClassPrice(classPrice);
                Integer paymentIdx = intent.getIntExtra("paymentIdx", 0);

                if(paymentIdx == 0)
                    paymentIdx = null;
                chatMessage.setPaymentIdx(paymentIdx);

                Integer itemIdx = intent.getIntExtra("itemIdx", 0);
                if(itemIdx == 0)
                    itemIdx = null;
                chatMessage.setItemIdx(itemIdx);

                String lessonDesc = intent.getStringExtra("lessonDesc");
                chatMessage.setLessonDesc(lessonDesc);

                String paymentType = intent.getStringExtra("paymentType");
                chatMessage.setPaymentType(paymentType);

                // These three take primitive ints and are called only for non-zero values, so the
                // ChatMessage keeps its default otherwise.
                int classBasePrice = intent.getIntExtra("classBasePrice", 0);
                if(classBasePrice != 0)
                    chatMessage.setClassBasePrice(classBasePrice);

                String orderName = intent.getStringExtra("orderName");
                chatMessage.setOrderName(orderName);

                int orderPrice = intent.getIntExtra("orderPrice", 0);
                if(orderPrice != 0)
                    chatMessage.setOrderPrice(orderPrice);

                int numberOf = intent.getIntExtra("numberOf", 0);
                if(numberOf != 0)
                    chatMessage.setNumberOf(numberOf);

                // A message from the other user marks every one of my messages already in the list
                // as read. The same change is then written to the chat-list row and the local
                // message table, with updateMyMessageRead given the incoming send time.
                for(int s = 0 ; s < chattingDataList.size(); s++){
                    ChatMessage chatMessage1 = chattingDataList.get(s);
                    if(chatMessage1.isMyMessage()){
                        chatMessage1.setRead(true);
                    }
                }
                updateChatListDB(otherIdx);
                // The table is opened and closed around these two updates; each use in this class
                // opens its own ChatMessageDB for otherIdx.
                ChatMessageDB chatMessageDB = new ChatMessageDB(getActivity(), otherIdx);
                chatMessageDB.open();
                chatMessageDB.updateReadFlag();
                chatMessageDB.updateMyMessageRead(chatMessage.getSendDateTime());
                chatMessageDB.closeDB();

                // 수신 시
                chattingDataList.add(chatMessage);
                // updateMessage hands the grown list to the adapter, and the view then scrolls to
                // the position getChatBottomPosition picks.
                chatMessageAdapter.updateMessage(chattingDataList);
                recyclerView.smoothScrollToPosition(getChatBottomPosition());

                // The server is told the conversation was read up to this message only while the
                // fragment is visible.
                if(isVisible()){
                    mRequestCommon.requestChatMessageRead(otherIdx, chatMessage.getSendDateTime(), null);
                }
            }
        };

        // Registered as not exported, so only broadcasts from this app reach it. onStop
        // unregisters the receiver held in the field.
        IntentFilter intentFilter = new IntentFilter("com.belvotia.app.SEND_CHAT_MESSAGE");
        ContextCompat.registerReceiver(getActivity(), mBroadCastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Marks the chat-list row for this user as read. Any database exception is swallowed, so a
     * failure here does not stop the caller.
     */
    private void updateChatListDB(String chatUserIdx) {
        try {
            ChatListDB chatListdb = new ChatListDB(getActivity());
            chatListdb.open();
            chatListdb.updateChatListRead(chatUserIdx, true);
            chatListdb.closeDB();
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the chat layout, wires the click listeners, and sets up the input field, the list
     * and the keyboard listener. The toolbar name starts hidden and is shown only once
     * sendReqChattingDetail gets a reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mSoftKeyboardMode = getActivity().getWindow().getAttributes().softInputMode;
        // The mode saved just above is what onDestroyView and onDestroy write back. From KitKat
        // on, the no-limits and fullscreen window flags are cleared here, and nothing in this
        // class sets them again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        View view = inflater.inflate(R.layout.fragment_chatting, container, false);
        mThisView = view;

        recyclerView = (RecyclerView) view.findViewById(R.id.chattingRecyclerView);
        textViewNameInToolbar = (TextView) view.findViewById(R.id.textViewNameInToolbar);
        textViewNameInToolbar.setText(otherName);
        textViewNameInToolbar.setVisibility(View.GONE);

        view.findViewById(R.id.imageViewBack).setOnClickListener(this);
        view.findViewById(R.id.btnChatMessageSend).setOnClickListener(this);
        view.findViewById(R.id.btnShowImagePicker).setOnClickListener(this);
        view.findViewById(R.id.btn_leave).setOnClickListener(this);
        view.findViewById(R.id.layoutMessageContainer).setOnClickListener(this);
        view.findViewById(R.id.textViewQuestion).setOnClickListener(this);

        initEditText(view);
        initChatRecyclerView();

        // Chat type I_W_S_B hides the input bar and shows the question link instead; any other
        // type, null included, shows the input.
        if(mChatType != null && mChatType.equalsIgnoreCase("I_W_S_B")){
            visibleBottomChatInput(false);
        }else{
            visibleBottomChatInput(true);
        }
        initKeyboardView();
        return view;
    }

    /**
     * Asks for the refund page of a class. The reply's message field holds a URL-encoded address,
     * which is decoded as UTF-8 and opened in WebViewActivity with a fixed title and
     * ARG_FORECE_SHARE set to false. A null reply or null message does nothing, and a decoding or
     * launch failure is only printed.
     */
    public void requestClassRefundInfo(int classIdx) {
        Request.ReqGetClassRefundInfo requestInfo = new Request.ReqGetClassRefundInfo();
        requestInfo.classIdx = classIdx;

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(requestInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                Response.DefaultRes response = (Response.DefaultRes) msg.obj;
                if (response != null && response.message != null) {
                    try {
                        String refundInfoUrl = URLDecoder.decode(response.message, "UTF-8");

                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("ARG_URL", refundInfoUrl);
                        intent.putExtra("ARG_TITLE", "변경 및 취소");
                        intent.putExtra("ARG_FORECE_SHARE", false);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Detects the soft keyboard from changes in the height of the visible display frame. The first
     * pass (lastHeight -1) records a baseline with the spacer at 0. A drop in height shows the
     * spacer at the difference; a rise collapses it. For example, a frame height going from 2000
     * to 1200 gives viewSpaced a height of 800. Only the first call for a given view adds a
     * listener; later calls for the same view return at once.
     */
    private void initKeyboardView(){
        final View rootView = mThisView;
        if(mKeyboardListenerView == rootView) return;
        mKeyboardListenerView = rootView;
        // On API 26 alone, the listener also shifts the decor view's bottom padding: negative by
        // the lost height when the frame shrinks, so a drop from 2000 to 1200 gives -800. It also
        // shows viewSpaced again when a repeated height finds the keyboard up.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // rootHeight is recorded on the first pass only and is not changed afterwards.
                    if (rootHeight == -1) {
                        rootHeight = rootView.getHeight();
                    }
                    Rect rect = new Rect();
                    rootView.getWindowVisibleDisplayFrame(rect);

                    int heightDiff = rect.bottom - rect.top;
                    // An unchanged height is handled once. The first repeat scrolls to the bottom
                    // if the keyboard is up; innerFirst then makes every further repeat return
                    // early until the height changes again.
                    if (lastHeight == heightDiff) {
                        if (innerFirst) {
                            return;
                        } else if (mbKeyboardUp) {
                            rootView.findViewById(R.id.viewSpaced).setVisibility(View.VISIBLE);
                            recyclerView.smoothScrollToPosition(getChatBottomPosition());
                        }
                        innerFirst = true;
                        return;
                    }
                    innerFirst = false;
                    // lastHeight of -1 marks the first measurement. It is taken as keyboard-down,
                    // the spacer is set to 0 and the padding cleared, and the height becomes the
                    // baseline without scrolling.
                    if (lastHeight == -1) {
                        mbKeyboardUp = false;
                        layoutParams.height = 0;
                        rootView.findViewById(R.id.viewSpaced).setLayoutParams(layoutParams);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    } else {
                        // A smaller frame than on the last pass counts as the keyboard opening,
                        // and the lost height becomes the spacer height.
                        if (lastHeight > heightDiff) {
                            mbKeyboardUp = true;
                            layoutParams.height = lastHeight - heightDiff;
                            rootView.findViewById(R.id.viewSpaced).setLayoutParams(layoutParams);
                            getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(lastHeight - heightDiff));
                        } else {
                            mbKeyboardUp = false;
                            layoutParams.height = 0;
                            rootView.findViewById(R.id.viewSpaced).setLayoutParams(layoutParams);
                            // On a rise the spacer collapses and the padding becomes minus
                            // pxFromDp for 50 plus the navigation bar height. For example, if
                            // those return 150 and 126, the bottom padding is -150 + 126 = -24.
                            getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getActivity(), 50) + getSoftMenuHeight());
                        }
                        recyclerView.smoothScrollToPosition(getChatBottomPosition());
                    }
                    // Stored only after a change has been handled, so the next pass compares
                    // against this height.
                    lastHeight = heightDiff;
                }
            });
        }else{
            // Other API levels do the same spacer tracking, but they leave the decor padding alone
            // and never change the spacer's visibility.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (rootHeight == -1) {
                        rootHeight = rootView.getHeight();
                    }
                    Rect rect = new Rect();
                    rootView.getWindowVisibleDisplayFrame(rect);

                    int heightDiff = rect.bottom - rect.top;
                    if (lastHeight == heightDiff) {
                        if (innerFirst) {
                            return;
                        } else if (mbKeyboardUp) {
                            recyclerView.smoothScrollToPosition(getChatBottomPosition());
                        }
                        innerFirst = true;
                        return;
                    }
                    innerFirst = false;
                    if (lastHeight == -1) {
                        mbKeyboardUp = false;
                        layoutParams.height = 0;
                        rootView.findViewById(R.id.viewSpaced).setLayoutParams(layoutParams);
                    } else {
                        if (lastHeight > heightDiff) {
                            mbKeyboardUp = true;
                            layoutParams.height = lastHeight - heightDiff;
                            rootView.findViewById(R.id.viewSpaced).setLayoutParams(layoutParams);
                        } else {
                            mbKeyboardUp = false;
                            layoutParams.height = 0;
                            rootView.findViewById(R.id.viewSpaced).setLayoutParams(layoutParams);
                        }
                        recyclerView.smoothScrollToPosition(getChatBottomPosition());
                    }
                    lastHeight = heightDiff;
                }
            });
        }
    }

    /**
     * Reads the platform navigation_bar_height dimension in pixels, or returns 0 when that
     * resource id is not found.
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Registers a fresh receiver on each start, so new broadcast messages reach this list only
     * between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBroadCastReceiverForChatting();
    }

    @Override
    public void onStop() {
         // Nulling the field after unregistering keeps onDestroyView from unregistering the same
         // receiver again.
         super.onStop();
        if(mBroadCastReceiver != null) {
            getActivity().unregisterReceiver(mBroadCastReceiver);
            mBroadCastReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads the conversation from the server on every resume, and that reload also rebuilds the
     * list from the local table.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendReqChattingDetail();
    }

    /**
     * onStop normally has already unregistered and nulled the receiver. Any exception here, such
     * as from unregistering a receiver that is no longer registered, is swallowed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            getActivity().getWindow().setSoftInputMode(mSoftKeyboardMode);
            if(softKeyboard != null) softKeyboard.unRegisterSoftKeyboardCallback();
            if(mBroadCastReceiver != null) getActivity().unregisterReceiver(mBroadCastReceiver);
        }catch(Exception e){

        }
    }

    /**
     * With author info this returns the adapter's full item count; without it, it returns the last
     * index. For 5 items that gives 5 with author info and 4 without; 0 or 1 items give 0 without
     * author info.
     */
    private int getChatBottomPosition() {
        if (mAuthorInfo != null) {
            return chatMessageAdapter.getItemCount();
        } else {
            return chatMessageAdapter.getItemCount() > 1 ? chatMessageAdapter.getItemCount() - 1 : 0;
        }
    }

    /**
     * Removing checkTextWatcher before adding it keeps a single copy even if this runs again for
     * the same field. The search IME action is consumed so it does nothing, while other actions
     * fall through to default handling.
     */
    private void initEditText(final View rootView){
        editTextChatMessage = (EditText) rootView.findViewById(R.id.editTextChatMessage);
        editTextChatMessage.removeTextChangedListener(checkTextWatcher);
        editTextChatMessage.addTextChangedListener(checkTextWatcher);
        editTextChatMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Creates the adapter over chattingDataList with the VIP and premium flags as they are now,
     * which is false until a detail reply arrives. refreshChatRecyclerView pushes the updated
     * flags and author info later.
     */
    private void initChatRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        chatMessageAdapter = new ChattingRecyclerViewAdapter(this, chattingDataList, isVipUser, isPremiumAuthor);
        chatMessageAdapter.setOtherUserName(otherName, false);
        chatMessageAdapter.setAuthorInfo(mAuthorInfo);
        recyclerView.setAdapter(chatMessageAdapter);

    }

    /**
     * Rebuilds chattingDataList from the local table for otherIdx, then adds the author header and
     * refreshes the adapter. A row whose is-mine column is exactly N belongs to the other user and
     * carries a name and profile; any other value is mine. For example, a row with is-mine N,
     * is-read N and class index 12 becomes the other user's unread message with classIdx 12.
     */
    private void refreshChatRecyclerView() {
        chattingDataList.clear();
        ChatMessageDB chatMessageDB = new ChatMessageDB(getActivity(), otherIdx);
        chatMessageDB.open();
        Cursor resultSet = chatMessageDB.getAllColumns();
        try {
            while (resultSet.moveToNext()) {
                ChatMessage chatMessage = new ChatMessage();
                if ("N".equals(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_IS_MY_MESSAGE))) {
                    // 상대쪽 메시지
                    //[0]board_id, [1]user_nm, [2]user_profile_url, [3]message_text, [4]img_url, [5]is_mine, [6]message_time
                    chatMessage.setMyMessage(false);
                    chatMessage.setUserProfileUrl(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_USER_PROFILE));
                    chatMessage.setUserName(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_USERNAME));
                } else {
                    // 내쪽 메시지
                    chatMessage.setMyMessage(true);
                }
                chatMessage.setMessage(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_MESSAGE));
                chatMessage.setSendDateTime(resultSet.getLong(ChatMessageDB.ChatMessageData.COLUMN_CHAT_MSG_TIME));
                chatMessage.setImageUrl(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_IMG_URL));
                // If the read column is missing, reading it throws. The column is then added to
                // the table and this row is treated as read.
                try {
                    if ("N".equals(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_IS_READ_MY_MSG))) {
                        chatMessage.setRead(false);
                    } else {
                        chatMessage.setRead(true);
                    }
                } catch (Exception read_e) {
                    chatMessageDB.addReadColumn();
                    chatMessage.setRead(true);
                }
                chatMessage.setChatType(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_MESSAGE_TYPE));
                // The type column can hold the text null, which is turned back into a real null
                // here.
                if("null".equals(chatMessage.getChatType())) chatMessage.setChatType(null);
                chatMessage.setClassTitle(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_CLASS_TITLE));
                chatMessage.setClassThumb(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_CLASS_THUMB));
                int classIdx = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_CLASS_IDX);
                int classPrice = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_CLASS_PRICE);
                int paymentIdx = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_PAYMENT_IDX);
                String lessonDesc = resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_LESSON_DESC);
                String paymentType = resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_PAYMENT_TYPE);
                int classBasePrice = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CAHT_CLASS_BASE_PRICE);


                String orderName = resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_ORDER_NAME);
                int numberOf = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_NUMBER_OF);
                int orderPrice = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_ORDER_PRICE);
                // itemIdx stays 0 when its column cannot be read.
                int itemIdx = 0;
                try{
                    itemIdx = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_STORE_IDX);
                }catch(Exception ex){}

                //자동 응답 버튼 관련 추가
                chatMessage.setCategoryLabel(resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_CATEGORY_LABEL));
                // Button info is stored as a JSON array and parsed back into ButtonInfo[] with
                // Gson.
                String buttonJson = resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_BUTTON_INFO);
                if(buttonJson != null) {
                    Gson gson = new Gson();
                    chatMessage.setButtonInfos(gson.fromJson(buttonJson, ButtonInfo[].class));
                }
                Integer minNumber = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_MIN_NUMBER);
                if(minNumber != null){chatMessage.setMinNumber(minNumber);}
                Integer maxNumber = resultSet.getInt(ChatMessageDB.ChatMessageData.COLUMN_CHAT_MAX_NUMBER);
                if(maxNumber != null){chatMessage.setMaxNumber(maxNumber);}

                String notiMessage = resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_NOTI_MSG);
                if(notiMessage != null){chatMessage.setNotiMessage(notiMessage);}

                String notiUrl = resultSet.getString(ChatMessageDB.ChatMessageData.COLUMN_CHAT_NOTI_URL);
                if(notiUrl != null){chatMessage.setNotiUrl(notiUrl);}

                chatMessage.setLessonDesc(lessonDesc);
                chatMessage.setPaymentType(paymentType);
                // Empty numeric columns read as 0. Only positive values are set for base price,
                // order price, item, class, price and payment, so 0 means absent; numberOf is set
                // as read, 0 included.
                if(classBasePrice > 0) chatMessage.setClassBasePrice(classBasePrice);
                if(orderPrice > 0) chatMessage.setOrderPrice(orderPrice);
                chatMessage.setNumberOf(numberOf);
                chatMessage.setOrderName(orderName);
                if(itemIdx > 0) chatMessage.setItemIdx(itemIdx);
                if(classIdx > 0){ chatMessage.setClassIdx(classIdx);
                    chatMessage.setItemIdx(itemIdx); }
                if(classPrice > 0){ chatMessage.setClassPrice(classPrice); }
                if(paymentIdx > 0){ chatMessage.setPaymentIdx(paymentIdx); }

                chattingDataList.add(chatMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(resultSet != null) resultSet.close();
            chatMessageDB.closeDB();
        }


        // The input mode is applied again on each rebuild, using the current mChatType.
        if(mChatType != null && mChatType.equalsIgnoreCase("I_W_S_B")){
            visibleBottomChatInput(false);
        }else {
            visibleBottomChatInput(true);
        }

        // The header row carries only chat type A_H and is inserted at index 0 after the table
        // rows, so it leads the list.
        if (mAuthorInfo != null) {
            ChatMessage authorInfoMessage = new ChatMessage();
            authorInfoMessage.setChatType("A_H");
            chattingDataList.add(0, authorInfoMessage);
        }
        chatMessageAdapter.setPremiumAuthor(isPremiumAuthor);
        chatMessageAdapter.setVipUser(isVipUser);
        chatMessageAdapter.setAuthorInfo(mAuthorInfo);
        chatMessageAdapter.setMsgUserProfileUrl(otherProfileURL);
        chatMessageAdapter.updateMessage(chattingDataList, false);
        chatMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Queue drained by reqUploadImg: each call adds its Uri and then uploads until the list is
     * empty, first in first out. It runs on the calling thread, which is the AsyncTask background
     * thread started from showBottomImagePicker.
     */
    ArrayList<Uri> uploadList = new ArrayList<>();
    private void reqUploadImg(final Uri selectedImage){
        uploadList.add(selectedImage);
        while(!uploadList.isEmpty()) {
            uploadChatImage(uploadList.remove(0));
        }
    }

    /**
     * Loads the image as a bitmap, passes it through ImageViewerFragment.imgRotate, scales the
     * longer side down to 1000 pixels while keeping the ratio, and uploads it. A 3000 by 4000
     * image is taller, so its width becomes 3000 / 4.0 = 750 and its height 1000. A 1200 by 1200
     * image takes the width branch and becomes 1000 by 1000. Images with both sides at most 1000
     * keep their size.
     */
    private void uploadChatImage(Uri selectedImage){
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
            bm = ImageViewerFragment.imgRotate(bm, selectedImage);
            int resizeHeight = bm.getHeight();
            int resizeWidth = bm.getWidth();
            if(resizeHeight>resizeWidth){
                if(resizeHeight>1000){
                    resizeWidth = (int) (resizeWidth / ((double)resizeHeight/1000));
                    resizeHeight = 1000;
                }
            }else{
                if(resizeWidth>1000){
                    resizeHeight = (int) (resizeHeight / ((double)resizeWidth/1000));
                    resizeWidth = 1000;
                }
            }
            Bitmap scaledBm = Bitmap.createScaledBitmap(bm, resizeWidth, resizeHeight, true);
            HttpUpload httpUpload = new HttpUpload();
            Response.ImageUploadRes response = (Response.ImageUploadRes) httpUpload.sendToHttpUploadImage(scaledBm, null);
            // Only result s counts as success; any other result sends nothing. An exception,
            // including one from a null response, is printed and the image is dropped.
            if(response.result.equals("s")){

                String imgUrl = response.imageList[0].imgUrl;

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMyMessage(true);
                chatMessage.setSendDateTime(new Date().getTime());
                chatMessage.setImageUrl(imgUrl);
                chatMessage.setImageWidth(resizeWidth);
                chatMessage.setImageHeight(resizeHeight);

                // The finished message is posted to the main-looper handler because this code runs
                // in the background and checkAndSendMessage updates the views.
                Message msg = handler.obtainMessage();
                msg.what = IMAGE_UPLOAD_COMPLETE;
                msg.obj = chatMessage;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Recycles bm, the bitmap as returned by imgRotate, whether the upload succeeded or
            // not.
            if(bm != null) bm.recycle();
        }
    }

    /**
     * Handles upload results on the main thread. Only IMAGE_UPLOAD_COMPLETE is acted on, and its
     * ChatMessage goes through the same send path as typed text.
     */
    Handler handler = new Handler(Looper.getMainLooper() ){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == IMAGE_UPLOAD_COMPLETE){
                ChatMessage chatMessage = (ChatMessage) msg.obj;
                checkAndSendMessage(chatMessage);
            }
        }
    };

    /**
     * Requests camera and image permissions before showing the picker: READ_MEDIA_IMAGES from
     * TIRAMISU (API 33) on, and WRITE_EXTERNAL_STORAGE below that. When permission is granted the
     * picker opens, and a chosen image is uploaded in an AsyncTask with the loading dialog shown
     * around it. On denial nothing happens here beyond TedPermission's denied message.
     */
    private void showBottomImagePicker(){
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                SBottomImagePicker singleImagePicker = new SBottomImagePicker.Builder(getActivity())
                        .setOnImageSelectedListener(new SBottomImagePicker.OnImageSelectedListener() {

                            @Override
                            public void onImageSelected(final Uri selectedImage) {
                                new AsyncTask(){

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        showLoadingDlg();
                                    }

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        reqUploadImg(selectedImage);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        dismissLoadingDlg();
                                    }
                                }.execute();
                            }
                        }).setPeekHeight(1600).showTitle(false).create();

                singleImagePicker.show(getChildFragmentManager());
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            }
        };
        String[] permission;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permission = new String[]{Manifest.permission.CAMERA,  Manifest.permission.READ_MEDIA_IMAGES};
        }else{
            permission = new String[]{Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("거부를 누르시면 카메라 및 사진 불러오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [샘플앱] > [앱권한] 에서 설정하실 수 있습니다.")
                .setPermissions(permission)
                .check();

    }

    /**
     * Takes the trimmed input and sends it as my message, stamped with the current time; input "
     * hi  " is sent as "hi". If the text contains an emoji, a toast is shown, the field is
     * replaced with the text minus its emojis, and nothing is sent, so the user must press send
     * again.
     */
    private void addMessageToMessageList(){
        String message = editTextChatMessage.getText().toString().trim();
        if(EmojiUtils.containsEmoji(message)){

            Toast.makeText(getActivity(), "이모지는 전송 하실수 없습니다.", Toast.LENGTH_SHORT).show();
            editTextChatMessage.setText(EmojiParser.removeAllEmojis(message));
            return;
        }

        // The field is cleared before sending, so the text is gone even if the send later fails.
        editTextChatMessage.setText("");

        long dateLong = new Date().getTime();
        ChatMessage newData = new ChatMessage();
        newData.setMessage(message);
        newData.setMyMessage(true);
        newData.setSendDateTime(dateLong);
        checkAndSendMessage(newData);
    }
    /**
     * Chooses how an outgoing message is sent. Below server API version 2 it is sent directly.
     * Otherwise, if a class, payment or item index is still pending, a context request goes out
     * first, and the message, text or image, is sent after that request returns, whether or not
     * the response is valid.
     */
    private void checkAndSendMessage(ChatMessage chatMessage){
        // The stored preference is unboxed as an Integer before the comparison.
        int version = (int) Pref.load(getActivity(), "KEY_INT_SERVER_API_VERSION");
        if(version < NEED_SEND_CHATTING_OTHER_VERSION) {
            sendChattingMessage(chatMessage);
            return;
        }

        // Any one positive index is enough to send the context request first. The fields are
        // nulled before the request goes out, so a second message sent before the reply arrives
        // goes straight to sendChattingMessage.
        if((classIdx != null && classIdx > 0) || (paymentIdx != null && paymentIdx > 0) || (itemIdx != null && itemIdx > 0)){
            //요청 전송
            Request.ReqChattingOtherInfo req = mRequestCommon.getChattingOtherInfo();
            req.classIdx = classIdx;
            req.paymentIdx = paymentIdx;
            req.receiveUserId = otherIdx;
            req.itemIdx = itemIdx;
            if(mChatType != null)
                req.chatType = mChatType;

            classIdx = null;
            paymentIdx = null;
            itemIdx = null;
            mChatType = null;

            LogUtil.LogD("checkAndSendMessage 보내기전 : "+new Gson().toJson(req));
            // A null msg.obj gives a null res, which skips adding the context row but still lets
            // the message be sent below.
            mRequestCommon.send(req, new Handler(Looper.getMainLooper()){

                @Override
                public void handleMessage(Message msg) {
                    Response.ChattingSendRes res = (Response.ChattingSendRes) msg.obj;
                    if(res != null && Const.isResponseValidate(res.result)) {

                        if(res.chattingMessage != null) {
                            ChattingMessage chattingMsg = res.chattingMessage;
                            updateChatMessageDB(chattingMsg);
                            ChatMessage chat = new ChatMessage();

                            //처리사항 추가. 자동응답메시지 클래스 예약 관련 상태 코드
                            chat.setCategoryLabel(chattingMsg.categoryLabel);
                            chat.setButtonInfos(chattingMsg.buttonInfos);

                            chat.setSendDateTime(chattingMsg.messageTime);
                            chat.setClassIdx(chattingMsg.classIdx);
                            chat.setClassPrice(chattingMsg.classPrice);
                            chat.setClassTitle(chattingMsg.classTitle);
                            chat.setClassThumb(chattingMsg.classThumb);
                            chat.setChatType(chattingMsg.chatType);
                            chat.setPaymentIdx(chattingMsg.paymentIdx);
                            chat.setLessonDesc(chattingMsg.lessonDesc);
                            chat.setPaymentType(chattingMsg.paymentType);
                            chat.setClassBasePrice(chattingMsg.classBasePrice);
                            chat.setNumberOf(chattingMsg.numberOf);
                            chat.setOrderPrice(chattingMsg.orderPrice);
                            chat.setOrderName(chattingMsg.orderName);
                            chat.setMinNumber(chattingMsg.minNumber);
                            chat.setMaxNumber(chattingMsg.maxNumber);
                            chat.setButtonInfos(chattingMsg.buttonInfos);

                            // Same fallback as in the reservation reply: a positive itemIdx is
                            // used, or else a positive classIdx.
                            if(chattingMsg.itemIdx != null && chattingMsg.itemIdx > 0) chat.setItemIdx(chattingMsg.itemIdx);
                            else if(chattingMsg.classIdx != null && chattingMsg.classIdx > 0) chat.setItemIdx(chattingMsg.classIdx);
                            chat.setNotiMessage(chattingMsg.notiMessage);
                            chat.setNotiUrl(chattingMsg.notiUrl);
                            chattingDataList.add(chat);
                            chatMessageAdapter.notifyDataSetChanged();
                            recyclerView.smoothScrollToPosition(getChatBottomPosition());

                        }
                    }
                    // A ChatMessage with neither text nor image URL is not sent after the context
                    // row.
                    if(chatMessage.getMessage() != null || chatMessage.getImageUrl() != null)
                        sendChattingMessage(chatMessage);
                }
            });
        }else{
            sendChattingMessage(chatMessage);
        }
    }

    /**
     * Sends one message to URL_SEND_CHAT_MESSAGE and, on success, appends it to the list and
     * writes it to both local tables. Returns at once if the fragment is detached. Image size and
     * URL go into the request only when the image URL is non-empty, and an analytics event is sent
     * first with any failure ignored.
     */
    private void sendChattingMessage(ChatMessage message) {
        if(getActivity() == null)
            return;
        Request.ReqChattingMsg req = mRequestCommon.getChattingMsg();
        req.messageText = message.getMessage();
        req.messageTime = message.getSendDateTime();
        req.youUserId = otherIdx;

        if(!TextUtils.isEmpty(message.getImageUrl())){
            req.imgWidth = message.getImageWidth();
            req.imgHeight = message.getImageHeight();
            req.imgUrl = message.getImageUrl();
        }

        try{
            Analytics.send(getContext(), null, new Bundle(), "chat_message_send");
        }catch(Exception ex){}

        mRequestCommon.send(ServerList.URL_SEND_CHAT_MESSAGE, req, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {

                // Any non-null reply ends the pending context, whether it reports success or not.
                if(msg.obj != null){
                    classIdx = null;
                    paymentIdx = null;
                    itemIdx = null;
                    mChatType = null;

                    Response.ChattingSendRes response = (Response.ChattingSendRes) msg.obj;
                    // The chat-list preview is chosen this way: a reply chatType gives
                    // Const.getChatType of it and clears req.messageText; an image with no text
                    // and no chatType gives a fixed photo label; otherwise the typed text is used.
                    // mChatType is already null at this point, so updateChattingListDB stores a
                    // null chat type.
                    if (response.result.equals("s")) {
                        LogUtil.LogD("결과 값 : " + new Gson().toJson(response) );
                        if(req.messageText == null && req.imgUrl != null){
                            if(response != null && response.chattingMessage != null && response.chattingMessage.chatType != null) {
                                req.messageText = null;
                                updateChattingListDB(Const.getChatType(response.chattingMessage.chatType), response.dateTime);
                            }else{
                                updateChattingListDB("[사진]", response.dateTime);
                            }
                        }else{
                            if(response != null && response.chattingMessage != null && response.chattingMessage.chatType != null){
                                req.messageText = null;
                                updateChattingListDB(Const.getChatType(response.chattingMessage.chatType), response.dateTime);
                            } else {
                                updateChattingListDB(req.messageText, response.dateTime);
                            }
                        }

                        if(response.chattingMessage != null){
                            message.setNotiMessage(response.chattingMessage.notiMessage);
                            message.setNotiUrl(response.chattingMessage.notiUrl);
                        }
                        // The in-list copy keeps the local send time while the table row below
                        // uses the server's dateTime, so the two can differ until the next refresh
                        // reloads from the table.
                        chattingDataList.add(message);

                        ChattingMessage chatMessage = new ChattingMessage();
                        // req.messageText may have been cleared above, so a reply that carries a
                        // chatType is stored with no text.
                        chatMessage.messageText = req.messageText;
                        chatMessage.imgUrl = req.imgUrl;
                        chatMessage.messageTime = response.dateTime;
                        chatMessage.isMyMessage = "Y";
                        chatMessage.isRead = false;
                        chatMessage.notiMessage = (response.chattingMessage == null? null : response.chattingMessage.notiMessage);
                        chatMessage.notiUrl = (response.chattingMessage == null? null : response.chattingMessage.notiUrl);

                        updateChatMessageDB(chatMessage);
                        chatMessageAdapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(getChatBottomPosition());
                    }else{
                        // Any result other than s shows a failure toast, and the message is
                        // neither listed nor stored.
                        Toast.makeText(getActivity(), "전송 실패", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Loads the conversation for otherIdx. A valid reply updates the author info, VIP and premium
     * flags, name, profile URL, header views and input mode, writes the returned messages to the
     * local table, and marks the conversation read locally. A no-exist reply updates the same
     * header data but stores nothing and marks nothing read. Whatever the reply, the list is then
     * rebuilt from the local table and scrolled to its last item.
     */
    private void sendReqChattingDetail() {
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestChattingDetail(otherIdx, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if (msg.obj != null) {
                    Response.ChattingDetailRes response = (Response.ChattingDetailRes) msg.obj;
                    if(response != null && Const.isResponseValidate(response.result)){

                        ChattingMessage chatMessageList[] = response.chatMessageList;
                        mAuthorInfo = response.authorInfo;
                        isVipUser = response.msgUserVip;
                        isPremiumAuthor = response.msgUserPremiumAuthor;
                        otherProfileURL = response.msgProfileUrl;
                        otherName = response.msgUserName;
                        TextView responseDesc = (TextView) mThisView.findViewById(R.id.textViewResponseTimeDesc);
                        if (response.responseTimeDesc != null) {
                            responseDesc.setText(response.responseTimeDesc);
                            responseDesc.setVisibility(View.VISIBLE);
                        } else {
                            responseDesc.setVisibility(View.GONE);
                        }
                        // The toolbar name hidden in onCreateView becomes visible once the server
                        // has answered.
                        textViewNameInToolbar.setVisibility(View.VISIBLE);

                        if(isPremiumAuthor) {
                            mThisView.findViewById(R.id.imageViewTop30Badge).setVisibility(View.VISIBLE);
                        }else{
                            mThisView.findViewById(R.id.imageViewTop30Badge).setVisibility(View.GONE);
                        }
                        if(mChatType != null && mChatType.equalsIgnoreCase("I_W_S_B")){
                            visibleBottomChatInput(false);

                        }else{
                            // initKeyboardView returns early when the listener is already on this
                            // view, so calling it on every resume never adds a second one.
                            initKeyboardView();
                            visibleBottomChatInput(true);
                        }

                        // Server messages reach the screen only through the table: they are
                        // inserted here and read back by refreshChatRecyclerView below.
                        if(response.chatMessageList != null){
                            updateChatMessageDetailList(response.chatMessageList);
                        }
                        // Read flags are updated only on a valid reply, not on a no-exist or
                        // failed one.
                        updateChatListDB(otherIdx);
                        ChatMessageDB chatMessageDB = new ChatMessageDB(getActivity(), otherIdx);
                        chatMessageDB.open();
                        chatMessageDB.updateReadFlag();
                        chatMessageDB.closeDB();

                        if(otherName != null){
                            chatMessageAdapter.setOtherUserName(otherName, false);
                            chatMessageAdapter.setAuthorInfo(mAuthorInfo);
                            textViewNameInToolbar.setText(otherName);
                        }
                    }else if(response != null && Const.isResponseNoExist(response.result)){
                        mAuthorInfo = response.authorInfo;
                        isVipUser = response.msgUserVip;
                        isPremiumAuthor = response.msgUserPremiumAuthor;
                        otherProfileURL = response.msgProfileUrl;
                        otherName = response.msgUserName;
                        TextView responseDesc = (TextView) mThisView.findViewById(R.id.textViewResponseTimeDesc);
                        if (response.responseTimeDesc != null) {
                            responseDesc.setText(response.responseTimeDesc);
                            responseDesc.setVisibility(View.VISIBLE);
                        } else {
                            responseDesc.setVisibility(View.GONE);
                        }
                        textViewNameInToolbar.setVisibility(View.VISIBLE);

                        if(isPremiumAuthor) {
                            mThisView.findViewById(R.id.imageViewTop30Badge).setVisibility(View.VISIBLE);
                        }else{
                            mThisView.findViewById(R.id.imageViewTop30Badge).setVisibility(View.GONE);
                        }
                        if(otherName != null){
                            chatMessageAdapter.setOtherUserName(otherName, false);
                            chatMessageAdapter.setAuthorInfo(mAuthorInfo);
                            textViewNameInToolbar.setText(otherName);
                        }
                        if(mChatType != null && mChatType.equalsIgnoreCase("I_W_S_B")){
                            visibleBottomChatInput(false);

                        }else{
                            initKeyboardView();
                            visibleBottomChatInput(true);
                        }
                    }
                }
                // Runs for every reply, including a null or failed one, so the list shows whatever
                // the local table holds after this call.
                refreshChatRecyclerView();

                if (mAuthorInfo != null && chatMessageAdapter != null) {
                    chatMessageAdapter.setAuthorInfo(mAuthorInfo);
                }
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Attached by initEditText; all three callbacks are empty, so typing triggers nothing.
     */
    protected TextWatcher checkTextWatcher = new TextWatcher() {
        private String mLastComment = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Prepares a payment for classIdx and numberOf for the current user; groupReservationIdx ends
     * up as orderId, the later of its two assignments. Any non-null reply goes to the listener as
     * "success" with the PaymentPrepareRes, without a check of its result code, and a null reply
     * calls nothing.
     */
    public void requestClassDetail(int classIdx, int numberOf, long orderId, final OnCompleteListenerParam listener) {
        Request.ReqPreparePayment request = new Request.ReqPreparePayment();
        request.userId = UserInfoManager.getUserId(getActivity());
        request.classIdx = classIdx;
        request.numberOf = numberOf;
        request.groupReservationIdx = 4L;
        request.groupReservationIdx = orderId;
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(request, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if(listener != null && msg.obj != null){
                    Response.PaymentPrepareRes res = (Response.PaymentPrepareRes) msg.obj;
                    listener.onComplete("success", res);
                }
            }
        });
    }

    /**
     * Toggles following the author in mAuthorInfo and does nothing when there is no author info.
     * An add result sets bookMarked to Y, a delete result sets it to N, and anything else leaves
     * it unchanged. When a callback is given, followCount is parsed from countStr, falling back to
     * 0 if it is not a number or the reply is null, and the updated author info is passed back.
     */
    public void requestAuthorBookmark(final OnCompleteListenerParam onComplete) {
        if (mAuthorInfo == null) {
            return;
        }

        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestFollowAuthor(mAuthorInfo.authorId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                if (msg == null) {
                    return;
                }
                Response.DefaultRes response = (Response.DefaultRes) msg.obj;
                if (response != null && Const.isResponseAdd(response.result)) {
                    mAuthorInfo.bookMarked = "Y";
                } else if (response != null && Const.isResponseDelete(response.result)) {
                    mAuthorInfo.bookMarked = "N";
                }

                if (onComplete != null) {
                    try{
                        mAuthorInfo.followCount = Integer.parseInt(response.countStr);
                    }catch(Exception ex){
                        mAuthorInfo.followCount = 0;
                    }
                    onComplete.onComplete(mAuthorInfo, null);
                }
            }
        });
    }


    /**
     * Inserts or updates this conversation's chat-list row with the preview text, the server time,
     * the flag true and the current mChatType. Unlike the other helpers, it does not catch
     * database exceptions.
     */
    private void updateChattingListDB(String msgTxt, long dateTime) {
        ChatListDB chatListdb = new ChatListDB(getActivity());
        chatListdb.open();
        chatListdb.insertOrUpdateData(otherIdx, otherName, otherProfileURL, msgTxt, dateTime, true, mChatType);
        chatListdb.closeDB();
    }
    /**
     * Writes each server message to the local table through insertDataOrUpdate. An exception ends
     * the loop and is ignored.
     */
    private void updateChatMessageDetailList(ChattingMessage[] chatMessageList){
        try {
            ChatMessageDB chatMessageDB = new ChatMessageDB(getActivity(), otherIdx);
            chatMessageDB.open();
            for (int i = 0; i < chatMessageList.length; i++) {
                chatMessageDB.insertDataOrUpdate(chatMessageList[i]);
            }
            chatMessageDB.closeDB();
        }catch(Exception e){
        }
    }
    /**
     * Stores a single message the same way, also ignoring any database exception.
     */
    private void updateChatMessageDB(ChattingMessage chattingMessage) {
        try {
            ChatMessageDB chatMessageDB = new ChatMessageDB(getActivity(), otherIdx);
            chatMessageDB.open();
            chatMessageDB.insertDataOrUpdate(chattingMessage);
            chatMessageDB.closeDB();
        } catch (Exception e) {
        }
    }

    /**
     * Hides the keyboard only when the input method manager is active and some view has focus,
     * because the focused view supplies the window token.
     */
    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the message container and the question text open WebViewActivity with its FAQ
            // type constant.
            case R.id.layoutMessageContainer:
            case R.id.textViewQuestion:
                Intent oneOnOneIntent = new Intent(v.getContext(), WebViewActivity.class);
                oneOnOneIntent.putExtra("ARG_TYPE_IDX", WebViewActivity.BELVOTIA_FAQ);
                startActivity(oneOnOneIntent);
                break;
            case R.id.btnChatMessageSend:
                // This check uses the trimmed text, so whitespace-only input is not sent.
                if(!editTextChatMessage.getText().toString().trim().isEmpty())
                    addMessageToMessageList();
                break;
            case R.id.btnShowImagePicker:
                showBottomImagePicker();
                break;
            // The keyboard is hidden first, and goBack runs 50 ms later from finishHandler rather
            // than in this click.
            case R.id.imageViewBack:
                KeyboardUtils.hideKeyboard(getActivity());
                finishHandler.sendEmptyMessageDelayed(0, 50);
                break;
            case R.id.btn_leave:
                onLeaveChattingRoom();
                break;
        }
    }
    /**
     * Calls goBack for any message it receives and swallows its exceptions. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try{
                goBack();
            }catch(Exception ex){}
            return false;
        }
    });

    /**
     * Asks for confirmation with a two-button dialog. On confirm, it asks the server to leave the
     * room and, on any reply, deletes this user's message table and chat-list row and then goes
     * back.
     */
    private void onLeaveChattingRoom(){

        CommonCenterPopup dlg = new CommonCenterPopup(getActivity());
        dlg.setTitle(getResources().getText(R.string.title_for_leave_chatroom).toString());
        dlg.setDescription(getResources().getText(R.string.desc_for_leave_chatroom).toString());
        dlg.setLeftButtonName("취소");
        dlg.setRightButtonName("확인");
        dlg.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        dlg.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                mRequestCommon.showLoadingDlg();
                mRequestCommon.requestLeaveChattingRoom(otherIdx, new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        mRequestCommon.dismissLoadingDlg();
                        // The local data is removed without looking at the reply, so it is cleared
                        // even if the server call reports a failure.
                        ChatMessageDB chatMessageDB = new ChatMessageDB(getActivity(), otherIdx);
                        chatMessageDB.open();
                        chatMessageDB.deleteTable();
                        chatMessageDB.closeDB();

                        ChatListDB chatListdb = new ChatListDB(getActivity());
                        chatListdb.open();
                        chatListdb.deleteDB(otherIdx);
                        chatListdb.closeDB();

                        goBack();

                    }
                });
            }
        });
        dlg.show();
    }



    /**
     * Round-trips the text through UTF-8, then removes every character in the code-point ranges
     * U+1F000 to U+1F7FF and U+2600 to U+27FF, which the two joined first ranges and the third
     * range cover. For example, "ok ☀" becomes "ok " because ☀ is U+2600. If the UTF-8 step threw,
     * result would stay empty and the pattern would run on that.
     */
    String removeEmojiAndSymbolFromString(String message){
        String result = "";
        try {
            byte[] utf8 = message.getBytes("UTF-8");
            result = new String(utf8, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String regex = "[\\x{1F000}-\\x{1F3FF}]|" + "[\\x{1F400}-\\x{1F7FF}]|" + "[\\x{2600}-\\x{27FF}]";

        Pattern p2 = Pattern.compile(regex, Pattern.UNICODE_CASE | Pattern.CANON_EQ | Pattern.CASE_INSENSITIVE);
        result = p2.matcher(result).replaceAll("");
        return result;
    }
}
