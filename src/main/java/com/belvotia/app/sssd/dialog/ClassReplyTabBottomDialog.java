/*
 * Shows a class's replies in a full-height, non-draggable bottom sheet, with a "best"/"recent"
 * sort tab, a summary header and an inline input for answering a reply. The constructor builds the
 * views, picks the "best" tab and calls requestReplyList. That call's response fills
 * mReplySummaryInfo and mReplyInfo, which setReplySummaryInfo and setReplyAdapter then render.
 * Adapter callbacks (edit, answer, report, mark useful) send further server requests, and most end
 * by fetching the list again. Preference flags record that other screens should refresh, and a
 * layout listener resizes a spacer view when the soft keyboard opens or closes.
 */
package com.belvotia.app.sssd.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.detail.BasicDetailDialog;
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyRecyclerViewAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.ReplySummaryInfo;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * removeDraggable casts this dialog to BottomSheetDialog, so the class depends on
 * BasicDetailDialog being a BottomSheetDialog at runtime; the class also handles the close button
 * and tab clicks through onClick.
 */
public class ClassReplyTabBottomDialog extends BasicDetailDialog implements View.OnClickListener {

    /**
     * Tab labels and underline views whose color, weight and visibility changeTabStyle switches
     * together.
     */
    private TextView textViewTabBest;
    private TextView textViewTabRecent;
    private View viewLineTabBest;
    private View viewLineTabRecent;

    /**
     * Header views that setReplySummaryInfo fills from the latest summary.
     */
    public TextView textViewSatisfaction;
    public TextView textViewSatisfactionUnit;
    public TextView textViewReplyCount;
    public TextView textViewTag;
    public TextView textViewDifficultDesc;
    public TextView textViewExplainDesc;
    public TextView textViewClassResultDesc;

    public TextView textViewDifficultPercent;
    public TextView textViewExplainPercent;
    public TextView textViewClassResultPercent;

    /**
     * Rows that are hidden whenever their matching percent value is null.
     */
    public LinearLayout layoutDifficulitContainer;
    public LinearLayout layoutExplanContainer;
    public LinearLayout layoutClassResultContainer;

    private RecyclerView mClassReplyRecyclerView;

    private RequestCommon mRequestCommon;
    /**
     * Holds the reply array from the latest list response. Click callbacks index into it with
     * adapter positions, so requestReplyList replaces it and the adapter's data together.
     */
    private ReplyInfo[] mReplyInfo;
    private ClassReplyRecyclerViewAdapter mClassReplyRecyclerViewAdapter;
    private ReplySummaryInfo mReplySummaryInfo;

    private Fragment mFragment;

    /**
     * The activity's soft input mode, saved in the constructor so dismiss can restore it.
     */
    private int mSoftKeyboardMode;

    /**
     * Sort order sent with requestReplyList: 0 for the "best" tab, 1 for the "recent" tab.
     */
    private int mSortType = 0;
    private int mClassIdx;
    private int mReplySelectIndex = 0;

    private String mAuthorId;

    private boolean mbLastReply = false;
    /**
     * Set true after a reply is sent successfully, and set back to false each time setReplyAdapter
     * runs.
     */
    private boolean mbMoveScroll = false;

    private View rootView;
    /**
     * -1 means "not measured yet". mLastHeight keeps the visible window height from the previous
     * layout pass so the next pass can detect a change.
     */
    private int mRootHeight = -1;
    private int mLastHeight = -1;
    /**
     * mbKeyboardUp is true when the last height change made the visible area smaller. mbInnerFirst
     * records that one pass with an unchanged height has already been handled.
     */
    private boolean mbKeyboardUp;
    private boolean mbInnerFirst;

    /**
     * Order matters here: setContentView must run before any findViewById, rootView must be found
     * before setBottomKeyboardListener attaches to its tree observer, and initView must run before
     * changeTabStyle styles those views.
     */
    public ClassReplyTabBottomDialog(Fragment fragment, int classIdx, String authorId) {
        super(fragment.getContext());

        mFragment = fragment;
        mClassIdx = classIdx;
        mAuthorId = authorId;
        // Needs the fragment to be attached, because getActivity() is dereferenced right away.
        mSoftKeyboardMode = mFragment.getActivity().getWindow().getAttributes().softInputMode;

        setContentView(R.layout.dialog_class_reply_tab_layout);

        rootView = this.findViewById(R.id.rootView);
        setBottomKeyboardListener();

        mClassReplyRecyclerView = this.findViewById(R.id.recyclerViewReply);
        mClassReplyRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));

        // Fields are still null inside the constructor, so this always creates the request helper
        // before requestReplyList uses it.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(mFragment.getActivity());
        }

        RelativeLayout layoutPopupContainer = this.findViewById(R.id.layoutPopupContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutPopupContainer.getLayoutParams();
        // Sizes the popup to the screen minus the status bar. For example, a device height of 2400
        // px and a status bar of 80 px give 2320 px.
        layoutParams.height = DisplayHelper.getDeviceHeight(this.getContext()) - DisplayHelper.getStatusBarHeight(this.getContext());
        layoutPopupContainer.setLayoutParams(layoutParams);

        initView();
        setListener();
        removeDraggable();

        // Selects the "best" tab first, so the first request is sent with sort type 0.
        changeTabStyle("best");
        requestReplyList();
    }

    /**
     * 드래그 되지 않도록 설정
     */
    private void removeDraggable() {
        // Runs each time the dialog is shown. It clears the sheet's tint and background so only
        // the layout's own background shows.
        this.setOnShowListener(dialog -> {
            BottomSheetDialog bsd = (BottomSheetDialog) dialog;
            FrameLayout sheet = (FrameLayout) bsd.findViewById(R.id.design_bottom_sheet);
            sheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
            sheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            sheet.setBackgroundColor(Color.TRANSPARENT);

            // Expanded, collapse skipped and drag disabled, so the sheet stays at full height and
            // closes through the close button or dialog dismissal rather than a swipe.
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            BottomSheetBehavior.from(sheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(sheet).setHideable(true);
            BottomSheetBehavior.from(sheet).setDraggable(false);
            // The peek height equals the container height computed in the constructor, so even a
            // peek state fills the screen below the status bar.
            int mDeviceHeight = DisplayHelper.getDeviceHeight(this.getContext()) - DisplayHelper.getStatusBarHeight(this.getContext());
            BottomSheetBehavior.from(sheet).setPeekHeight(mDeviceHeight);
        });
    }

    private void initView() {

        textViewTabBest = this.findViewById(R.id.textViewTabBest);
        textViewTabRecent = this.findViewById(R.id.textViewTabRecent);
        viewLineTabBest = this.findViewById(R.id.viewLineTabBest);
        viewLineTabRecent = this.findViewById(R.id.viewLineTabRecent);

        textViewSatisfaction = this.findViewById(R.id.textViewSatisfaction);
        textViewSatisfactionUnit = this.findViewById(R.id.textViewSatisfactionUnit);
        textViewReplyCount = this.findViewById(R.id.textViewReplyCount);
        textViewTag = this.findViewById(R.id.textViewTag);

        textViewDifficultDesc = this.findViewById(R.id.textViewDifficultDesc);
        textViewExplainDesc = this.findViewById(R.id.textViewExplainDesc);
        textViewClassResultDesc = this.findViewById(R.id.textViewClassResultDesc);

        textViewDifficultPercent = this.findViewById(R.id.textViewDifficultPercent);
        textViewExplainPercent = this.findViewById(R.id.textViewExplainPercent);
        textViewClassResultPercent = this.findViewById(R.id.textViewClassResultPercent);

        layoutDifficulitContainer = this.findViewById(R.id.layoutDifficultContainer);
        layoutExplanContainer = this.findViewById(R.id.layoutExplanContainer);
        layoutClassResultContainer = this.findViewById(R.id.layoutClassResultContainer);

    }

    /**
     * A null tag, or one other than "best" or "recent", leaves both mSortType and the tab styles
     * unchanged. The tag comes from the tapped view in onClick.
     */
    private void changeTabStyle(String tag) {

        if (tag == null) {
            return;
        }

        if (tag.equals("best")) {
            mSortType = 0;
            textViewTabBest.setTextColor(Color.parseColor("#252525"));
            textViewTabRecent.setTextColor(Color.parseColor("#a8a8a8"));
            textViewTabBest.setTypeface(Typeface.DEFAULT_BOLD);
            textViewTabRecent.setTypeface(Typeface.DEFAULT);
            viewLineTabBest.setVisibility(View.VISIBLE);
            viewLineTabRecent.setVisibility(View.GONE);
        } else if (tag.equals("recent")) {
            mSortType = 1;
            textViewTabBest.setTextColor(Color.parseColor("#a8a8a8"));
            textViewTabRecent.setTextColor(Color.parseColor("#252525"));
            textViewTabBest.setTypeface(Typeface.DEFAULT);
            textViewTabRecent.setTypeface(Typeface.DEFAULT_BOLD);
            viewLineTabBest.setVisibility(View.GONE);
            viewLineTabRecent.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        // All three containers route to this dialog's onClick, which tells them apart by view id.
        this.findViewById(R.id.layoutTabBestContainer).setOnClickListener(this::onClick);
        this.findViewById(R.id.layoutTabRecentContainer).setOnClickListener(this::onClick);
        this.findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
    }

    /**
     * Creates the adapter on the first call only. Later calls pass the current array to the same
     * adapter through setReplayInfos. The author id, item type and every listener are set again on
     * each call.
     */
    private void setReplyAdapter() {

        if (mClassReplyRecyclerViewAdapter == null) {
            mClassReplyRecyclerViewAdapter = new ClassReplyRecyclerViewAdapter(mFragment, mReplyInfo, false, true);
            mClassReplyRecyclerView.setAdapter(mClassReplyRecyclerViewAdapter);
        } else {
            mClassReplyRecyclerViewAdapter.setReplayInfos(mReplyInfo);
        }

        mClassReplyRecyclerViewAdapter.setAuthorId(mAuthorId);
        mClassReplyRecyclerViewAdapter.setItemType("C");
        // Fires when the adapter reports a change, and fetches the whole list again with the
        // current sort type.
        mClassReplyRecyclerViewAdapter.setUpdateListener(new OnCompleteListener() {

            @Override
            public void onComplete() {
                requestReplyList();
            }
        });

        mClassReplyRecyclerViewAdapter.setReplyClickListener(new RecyclerViewItemClickListener() {

            @Override
            public void onItemClick(final View view, int index) {
                final String authorId = mAuthorId;
                final int classIdx = mClassIdx;
                final ReplyInfo replyInfo = mReplyInfo[index];


                // Three cases: the user's own reply opens the edit screen; if the user is the
                // class author, the answer input opens for someone else's reply; anyone else gets
                // a toast. For example, if author A taps a reply written by B, the second branch
                // runs.
                if (replyInfo.userId.equals(UserInfoManager.getUserId(mFragment.getActivity()))) {
                    // The edit screen's completion callback fetches the list again, so the edited
                    // reply shows up.
                    SingleFragmentActivity.startModifyClassReply(mFragment.getActivity(), replyInfo, "C", -1, -1, new OnCompleteListenerParam() {

                        @Override
                        public void onComplete(Object type, Object data) {
                            requestReplyList();
                        }
                    });
                } else if (authorId.equals(UserInfoManager.getUserId(mFragment.getActivity()))) {

                    if (replyInfo != null && !(replyInfo.userId.equals(UserInfoManager.getUserId(mFragment.getActivity())))) {

                        if (UserInfoManager.getUserId(mFragment.getActivity()) == null ||
                                !UserInfoManager.getUserId(mFragment.getActivity()).equals(authorId)) {
                            Toast.makeText(mFragment.getActivity(), "클래스 소유주만 답글 작성이 가능합니다. ", Toast.LENGTH_SHORT).show();

                            return;
                        }
                    }

                    // Opens the inline input with reply type "R" for this reply. Any existing
                    // answer is preloaded.
                    initKeyBoardView("R", "C", classIdx, authorId, replyInfo);

                } else {
                    Toast.makeText(mFragment.getActivity(), "클래스 작가만 답글 작성 가능 합니다", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mClassReplyRecyclerViewAdapter.setReportClickListener(new RecyclerViewItemClickListener() {

            @Override
            public void onItemClick(final View view, int index) {

                // Reporting needs a logged-in user id; without one the tap does nothing.
                if (UserInfoManager.getUserId(mFragment.getActivity()) == null) {
                    return;
                }

                FragmentManager fm = mFragment.getActivity().getSupportFragmentManager();
                try {
                    // The dialog's outcome comes back through the update listener as a type and a
                    // message object.
                    ReportDialogFragment reportDlg = ReportDialogFragment.newInstance(1, mReplyInfo[index].idx, "C");
                    reportDlg.setOnUpdateListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object type, final Object obj) {

                            // Handler() with no argument binds to the calling thread's looper. The
                            // message toast appears after 3000 ms, and the list is refreshed only
                            // when the type equals "success", ignoring case.
                            Handler handler = new Handler();

                            Runnable r = new Runnable() {
                                public void run() {
                                    final String msg = (String) obj;
                                    Toast.makeText(mFragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    String msgType = (String) type;
                                    if (msgType != null && msgType.equalsIgnoreCase("success")) {
                                        requestReplyList();
                                    }
                                }
                            };

                            handler.postDelayed(r, 3000);
                        }
                    });
                    // Shown with the tag "report" on the hosting activity's fragment manager.
                    reportDlg.show(fm, "report");
                } catch (Exception e) {

                }
            }
        });

        mClassReplyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Toggles the "useful" mark on the reply at this position through the server.
                reqUpdateReplyUserFul(position);
            }
        });

        mClassReplyRecyclerViewAdapter.setAuthorMoreClickListener(new RecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Opens a separate screen listing the author's replies for this class.
                SingleFragmentActivity.startAuthorReplyMore(mFragment.getActivity(), mClassIdx, mAuthorId);
            }
        });

        mbMoveScroll = false;
    }

    /**
     * Sends the reply's class index, reply index and user id with item type "C". When the result
     * is "add" the reply is marked useful, and when it is "d" the mark is removed; any other
     * result keeps the flag. In every case usefulCount is copied from the response.
     */
    private void reqUpdateReplyUserFul(final int index) {

        Request.ReqUpdateReplyUsefulType2 req = new Request.ReqUpdateReplyUsefulType2();
        req.itemIdx = mReplyInfo[index].classIdx;
        req.replyIdx = mReplyInfo[index].idx;
        req.userId = UserInfoManager.getUserId(mFragment.getActivity());
        req.itemType = "C";

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Dismissed before the null check, so the loading dialog never stays on screen.
                mRequestCommon.dismissLoadingDlg();

                if (msg == null) {
                    return;
                }

                Response.ReplyUsefulUpdateRes res = (Response.ReplyUsefulUpdateRes) msg.obj;

                if (res != null) {

                    if (res.result.equalsIgnoreCase("add")) {
                        mReplyInfo[index].isUseful = true;
                    } else if (res.result.equalsIgnoreCase("d")) {
                        mReplyInfo[index].isUseful = false;
                    }

                    mReplyInfo[index].usefulCount = res.usefulCount;
                    // The adapter already exists here, so this only pushes the changed array to
                    // it. updateReplyView(0) then flags the class info for a refresh.
                    setReplyAdapter();
                    updateReplyView(0);
                }
            }
        });
    }

    /**
     * Writes refresh flags to preferences for other screens to read. Type 0 sets only the
     * class-info flag, type 1 also sets the reply-tab flag, and any other value writes nothing.
     * Nothing is written when Const.isAppErrorCheck returns true for the fragment.
     */
    private void updateReplyView(int updateType) {

        if (Const.isAppErrorCheck(mFragment)) {
            return;
        }

        if (updateType == 0) {
            Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_INFO", true);
        } else if (updateType == 1) {
            Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_INFO", true);
            Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", true);
        }
    }

    /**
     * Does nothing until a summary has arrived. The count shows the length of the loaded reply
     * array, not a server total.
     */
    private void setReplySummaryInfo() {

        if (mReplySummaryInfo == null) {
            return;
        }

        textViewSatisfaction.setText(mReplySummaryInfo.satisfaction);
        // Groups thousands. For example, 1234 replies give "1,234개".
        DecimalFormat myFormatter = new DecimalFormat("#,###");

        if (mReplyInfo != null) {
            String replyCount = myFormatter.format(mReplyInfo.length) + "개";
            textViewReplyCount.setText(replyCount);
        }

        // The "%" unit appears only when satisfaction is non-null. The satisfaction text itself is
        // set even when it is null.
        if (mReplySummaryInfo.satisfaction != null) {
            textViewSatisfactionUnit.setText("%");
            textViewSatisfactionUnit.setVisibility(View.VISIBLE);
        } else {
            textViewSatisfactionUnit.setVisibility(View.GONE);
        }

        textViewDifficultDesc.setText(mReplySummaryInfo.difficultDesc);
        textViewExplainDesc.setText(mReplySummaryInfo.explainDesc);
        textViewClassResultDesc.setText(mReplySummaryInfo.classResultDesc);

        // A non-null value such as "85" shows as "85%" and makes its row visible; null hides the
        // row.
        if (mReplySummaryInfo.difficultPercent != null) {
            textViewDifficultPercent.setText(mReplySummaryInfo.difficultPercent + "%");
            layoutDifficulitContainer.setVisibility(View.VISIBLE);
        } else {
            layoutDifficulitContainer.setVisibility(View.GONE);
        }

        if (mReplySummaryInfo.explainPercent != null) {
            textViewExplainPercent.setText(mReplySummaryInfo.explainPercent + "%");
            layoutExplanContainer.setVisibility(View.VISIBLE);
        } else {
            layoutExplanContainer.setVisibility(View.GONE);
        }

        if (mReplySummaryInfo.classResultPercent != null) {
            textViewClassResultPercent.setText(mReplySummaryInfo.classResultPercent + "%");
            layoutClassResultContainer.setVisibility(View.VISIBLE);
        } else {
            layoutClassResultContainer.setVisibility(View.GONE);
        }

        // Joins the tags with five spaces between them and nothing after the last one. For
        // example, ["a","b"] gives "a     b". tagList must be non-null, and an empty array gives
        // empty text.
        String tagText = "";
        int index = 0;
        for (String tag : mReplySummaryInfo.tagList) {
            if (index == (mReplySummaryInfo.tagList.length - 1)) {
                tagText += tag;
            } else {
                tagText += tag + "     ";
            }
            index++;
        }

        textViewTag.setText(tagText);
    }


    /**
     * replyInfo must be non-null, because it is dereferenced at once. The send button's listener
     * is replaced on each call, so the most recently tapped reply is the one answered.
     */
    private void initKeyBoardView(final String replyType, final String classType, final int classIndex, final String authorId, final ReplyInfo replyInfo) {
        final EditText editTextChatMessage = findViewById(R.id.editTextChatMessage);

        // Preloads an existing answer and puts the cursor at the end, so sending it edits that
        // answer instead of starting from blank text.
        if (replyInfo.commenterComment != null) {
            editTextChatMessage.setText(replyInfo.commenterComment);
            editTextChatMessage.setFocusable(true);
            editTextChatMessage.setFocusableInTouchMode(true);
            editTextChatMessage.setSelection(replyInfo.commenterComment.length());//커서를 마지막위치로 위치.
            editTextChatMessage.requestFocus();
        }

        findViewById(R.id.layoutChattingInput).setVisibility(View.VISIBLE);
        View btnChatMessageSend = findViewById(R.id.btnChatMessageSend);
        btnChatMessageSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendReqWClassReply(classIndex, replyInfo, replyType);
            }
        });

        // The keyboard is requested both now and after the input's pending layout. cursorHandler
        // then requests focus again 300 ms later, once the input row is visible.
        editTextChatMessage.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mFragment.getActivity());
            }
        });

        KeyboardUtils.showKeyboard(mFragment.getActivity());
        cursorHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Runs on the main looper and ignores the message contents. It only gives focus back to the
     * input field.
     */
    private Handler cursorHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            EditText editTextChatMessage = findViewById(R.id.editTextChatMessage);
            editTextChatMessage.requestFocus();
        }
    };

    /**
     * Whitespace-only input is trimmed to empty and stopped with a popup before any request is
     * sent.
     */
    private void sendReqWClassReply(int classIndex, ReplyInfo replyInfo, String replyType) {

        EditText editTextChatMessage = findViewById(R.id.editTextChatMessage);
        String inputText = editTextChatMessage.getText().toString().trim();
        if (inputText.isEmpty()) {
            Const.showOneButtonPopup(mFragment.getActivity(), null, "내용을 입력해 주세요.");
            return;
        }
        Object request = makeRequest(inputText, classIndex, replyInfo, replyType);
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestParamsObject(request, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // Any non-null response object counts as success here. The dialog then sets both
                // refresh flags, closes the keyboard in two ways and fetches the list again.
                if (StringUtils.isNotNull(msg.obj)) {
                    mbMoveScroll = true;
                    updateReplyView(1);
                    KeyboardUtils.hideKeyboard(mFragment.getActivity());
                    hideKeyboard(editTextChatMessage);
                    requestReplyList();
                }
            }
        });
    }

    private void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) mFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Sends the class index and the current mSortType. A response that passes validation replaces
     * both the summary and the reply array. Otherwise the server message is shown, with a fixed
     * fallback text, or only the fallback when there is no response.
     */
    private void requestReplyList() {
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestReqReplyList(mClassIdx, mSortType, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                Response.ClassReplyRes res = (Response.ClassReplyRes) msg.obj;
                if (StringUtils.isNotNull(res) && Const.isResponseValidate(res.result)) {
                    mReplySummaryInfo = res.replySummaryInfo;
                    mReplyInfo = res.replyList;
                    // The summary is rendered first because its count reads the newly assigned
                    // mReplyInfo; the adapter is rebound afterwards.
                    setReplySummaryInfo();
                    setReplyAdapter();
                } else if (StringUtils.isNotNull(res)) {
                    mRequestCommon.errorMsg(res.message, "네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                } else {
                    mRequestCommon.errorMsg("네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                }
            }
        });
    }

    /**
     * Chooses the comment type and modify flag. With no reply: type 0, new. With the user's own
     * reply: type 0, modify. With someone else's reply: type 1, and modify only if
     * commenterComment already exists. For example, answering B's reply a second time sends
     * commentType 1 with isModify true.
     */
    private Object makeRequest(String inputText, int classIndex, ReplyInfo replyInfo, String replyType) {
        Request.ReqWClassReply request = new Request.ReqWClassReply();
        request.classIdx = classIndex;
        request.userId = UserInfoManager.getUserId(mFragment.getActivity());
        request.isModify = false; //수정의경우. 본인댓글또는 챗댓글의 경우. (현재코멘트가져와서)

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("R_CONTENT", inputText);
        request.data = hashMap;

        if (replyInfo != null) {
            if (replyInfo.userId.equals(UserInfoManager.getUserId(mFragment.getActivity()))) {
                request.isModify = true;
                request.commentType = 0;
            } else {
                request.commentType = 1;
                if (replyInfo.commenterComment != null) {
                    request.isModify = true;
                }
            }
            // Ties the request to the reply being answered or edited.
            request.replyIdx = replyInfo.idx;
        } else {
            request.commentType = 0;
        }

        request.replyType = replyType;
        return request;
    }

    /**
     * Detects the keyboard by comparing the visible window height between global layout passes and
     * resizes the viewChattingSpaced spacer by the difference. Only on Android 8.0 (API 26
     * exactly) is the activity's decor view padded as well. Example: a drop from 2200 px to 1400
     * px makes the spacer 800 px tall.
     */
    private void setBottomKeyboardListener() {
//bottom에대한 키보드올라왔을때 키보드 leyout처리와 아닐때처리해주는 로직처리
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mRootHeight == -1) {
                        mRootHeight = rootView.getHeight();
                    }

                    Rect rect = new Rect();
                    rootView.getWindowVisibleDisplayFrame(rect);
                    final int currentHeight = rect.bottom - rect.top;

                    // When the height is unchanged, the first such pass only sets mbInnerFirst and
                    // later ones return at once; any real change clears it again.
                    if (mLastHeight == currentHeight) {
                        //이미 처리해줬다면 수행할필요없다.
                        if (mbInnerFirst) {
                            return;
                        }
                        if (mbKeyboardUp) {
                            if (mbLastReply) {

                            } else {
                            }
                        }
                        mbInnerFirst = true;
                        return;
                    }

                    mbInnerFirst = false;

                    // mLastHeight starts at -1, so the first pass takes this branch and records
                    // the starting visible height.
                    if (mLastHeight == -1) {
                        mbKeyboardUp = false;
                        // Starts with the spacer collapsed and the decor view's padding reset.
                        params.height = 0;
                        rootView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        //엑티비티에 적용
                        mFragment.getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    } else {
                        // A smaller visible height means the keyboard opened, so the spacer grows
                        // by the difference and the decor view gets the same amount as negative
                        // bottom padding.
                        if (mLastHeight > currentHeight) {
                            mbKeyboardUp = true;
                            params.height = mLastHeight - currentHeight;
                            rootView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                            //엑티비티에 적용
                            mFragment.getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(mLastHeight - currentHeight));
                        } else {
                            // A larger height means the keyboard closed. The decor view's bottom
                            // padding becomes the navigation bar height minus 50 dp; for example,
                            // 144 px - 150 px at density 3 gives -6 px.
                            mbKeyboardUp = false;
                            params.height = 0;
                            rootView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                            //엑티비티에 적용
                            mFragment.getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(mFragment.getActivity(), 50) + getSoftMenuHeight());
                        }
                        if (mbLastReply) {
                        }
                    }

                    // Saved after handling, so the next pass compares against this height.
                    mLastHeight = currentHeight;
                }
            });
        } else {
            // Other versions only resize the spacer and leave the decor view alone.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mRootHeight == -1) {
                        mRootHeight = rootView.getHeight();
                    }

                    Rect rect = new Rect();
                    rootView.getWindowVisibleDisplayFrame(rect);
                    final int currentHeight = rect.bottom - rect.top;

                    if (mLastHeight == currentHeight) {
                        //이미 처리해줬다면 수행할필요없다.
                        if (mbInnerFirst) {
                            return;
                        }
                        if (mbKeyboardUp) {
                            if (mbLastReply) {

                            } else {
                            }
                        }
                        mbInnerFirst = true;
                        return;
                    }

                    mbInnerFirst = false;

                    if (mLastHeight == -1) {
                        mbKeyboardUp = false;
                        params.height = 0;
                        rootView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        // The input row stays hidden until initKeyBoardView shows it. It is hidden
                        // again each time the keyboard closes.
                        rootView.findViewById(R.id.layoutChattingInput).setVisibility(View.GONE);
                    } else {
                        if (mLastHeight > currentHeight) {
                            mbKeyboardUp = true;
                            params.height = mLastHeight - currentHeight;
                            rootView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        } else {
                            mbKeyboardUp = false;
                            params.height = 0;
                            rootView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                            rootView.findViewById(R.id.layoutChattingInput).setVisibility(View.GONE);
                        }
                        if (mbLastReply) {
                        }
                    }
                    mLastHeight = currentHeight;
                }
            });
        }

    }

    /**
     * Reads the platform's "navigation_bar_height" dimension, and returns 0 when the resource id
     * is not found.
     */
    private int getSoftMenuHeight() {
        Resources resources = mFragment.getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int y = 0;
        if (resourceId > 0) {
            y = resources.getDimensionPixelSize(resourceId);
        }
        return y;
    }

    /**
     * Restores the activity's soft input mode, removes the API 26 decor view padding and clears
     * the reply-tab flag. Any exception here, such as from a detached fragment, is caught so
     * super.dismiss() still runs.
     */
    @Override
    public void dismiss() {

        try {
            mFragment.getActivity().getWindow().setSoftInputMode(mSoftKeyboardMode);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFragment.getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }
            Pref.save(mFragment.getActivity(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", false);
        } catch (Exception e) {
        }

        super.dismiss();
    }

    /**
     * Tab containers must carry the tag "best" or "recent" in the layout. changeTabStyle sets
     * mSortType before requestReplyList reads it, and tapping the tab that is already active still
     * fetches the list again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.layoutClose:
                dismiss();
                break;
            case R.id.layoutTabBestContainer:
            case R.id.layoutTabRecentContainer:

                String tag = v.getTag().toString();
                changeTabStyle(tag);
                requestReplyList();
                break;
        }
    }

}
