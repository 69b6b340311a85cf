/*
 * Shows a class's reviews in a bottom sheet that opens fully expanded: a summary block
 * (satisfaction, count, per-aspect percentages, tags), a reply list with best/recent tabs, and an
 * input row for writing replies. onCreateView binds the views and calls requestReplyList. Its
 * response fills the summary and the adapter, and the adapter's callbacks lead to editing,
 * replying, reporting or toggling "useful". Each successful change reloads the list through
 * requestReplyList. The list array mReplyInfo is indexed directly by adapter positions, and
 * mSortType, which the tabs set, picks the order of every reload.
 */
package com.belvotia.app.sssd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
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
import com.belvotia.app.sssd.views.MultiClickRecyclerView;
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
 * Bottom sheet fragment that is also the click listener for the close button and the two tab
 * containers, all wired in setListener and dispatched in onClick.
 */
public class ItemReplyTabFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private Context mContext;
    private int mClassIdx; // 클래스 Idx
    private String mAuthorHomeId; // 작가 Home Id
    private View mThisView;
    private AppBarLayout mAppBarLayout;

    // 댓글 목록 Recycler View
    private MultiClickRecyclerView mClassReplyRecyclerView;
    private ClassReplyRecyclerViewAdapter mClassReplyRecyclerViewAdapter;

    private TextView textViewSortBest, textViewSortRecent;

    // 상단 탭 정렬
    private int mTabIndex = 0;
    private TextView textViewTabBest, textViewTabRecent;
    private View viewLineTabBest, viewLineTabRecent;

    // keyboard 감지
    private int mDeviceHeight = 0;
    private int mDefaultTopMargin = 0;
    private int mStatusBarHeight = 0;
    private int mBottomCloseHeight = 0;
    private int mRootHeight = -1;
    private int mLastHeight;
    private boolean mbKeyboardUp;
    /**
     * Holds the activity window's softInputMode as it was when the view was created.
     */
    private int mSoftKeyboardMode;
    /**
     * Scroll target used by setReplyAdapter after a send, when mbMoveScroll is set and mbLastReply
     * is not.
     */
    private int mReplySelectIndex = 0;

    private boolean mbInnerFirst;
    /**
     * mbMoveScroll is raised after a reply is sent successfully. The next setReplyAdapter call
     * uses it once to scroll, then clears it.
     */
    private boolean mbLastReply = false, mbMoveScroll = false;

    /**
     * Created in onCreateView. It shows and dismisses the loading dialog around each request and
     * sends the requests.
     */
    private RequestCommon mRequestCommon;

    // 댓글 리스트
    private ReplyInfo[] mReplyInfo;

    // 댓글 요약 정보
    private ReplySummaryInfo mReplySummaryInfo;
    public TextView textViewSatisfaction, textViewSatisfactionUnit, textViewReplyCount, textViewTag;
    public TextView textViewDifficultDesc, textViewExplainDesc, textViewClassResultDesc;
    public TextView textViewDifficultPercent, textViewExplainPercent, textViewClassResultPercent;
    public LinearLayout layoutDifficulitContainer, layoutExplanContainer, layoutClassResultContainer;

    private boolean isTest = true;

    /**
     * changeTabStyle writes this field and requestReplyList sends it, so a tab tap only changes
     * the order on the reload that follows it.
     */
    private int mSortType = 0; // 0: 좋아요순, 1: 최신순

    /**
     * Static, so its value is shared by every instance in the process.
     */
    public static boolean mbShowPopup;

    /**
     * Values are stored into fields and into the argument Bundle, from which onCreate restores
     * them after recreation.
     */
    public static ItemReplyTabFragment newInstance(int nClassIdx, String authorHomeId) {
        ItemReplyTabFragment frag = new ItemReplyTabFragment();
        frag.mClassIdx = nClassIdx;
        frag.mAuthorHomeId = authorHomeId;
        // The Bundle copy matters because the system may rebuild the fragment with its no-arg
        // constructor, which loses the fields set above.
        Bundle args = new Bundle();
        args.putInt("classIdx", nClassIdx);
        args.putString("authorHomeId", authorHomeId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep the values newInstance assigned.
        if (getArguments() != null) {
            mClassIdx = getArguments().getInt("classIdx");
            mAuthorHomeId = getArguments().getString("authorHomeId");
        }
    }

    /**
     * On API 30 and above, it makes the host activity's bars transparent with immersive,
     * light-navigation flags. On older versions it clears the light-navigation flag and paints the
     * navigation bar black.
     */
    private void setTheme() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getActivity().getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getActivity().getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // dialog.
        mThisView = inflater.inflate(R.layout.dialog_class_reply_tab_layout, container, false);

        // Read here because getActivity() is attached by the time onCreateView runs.
        mSoftKeyboardMode = getActivity().getWindow().getAttributes().softInputMode;
        mRequestCommon = new RequestCommon(getActivity());

        // 최상위 앱바
        mAppBarLayout = mThisView.findViewById(R.id.appBar);

        // 댓글 목록
        mClassReplyRecyclerView = mThisView.findViewById(R.id.recyclerViewReply);
        mClassReplyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // 팝업 영역을 기기 높이로 지정
        RelativeLayout layoutPopupContainer = (RelativeLayout) mThisView.findViewById(R.id.layoutPopupContainer);
        // The popup container is forced to the full device height from DisplayHelper, whatever
        // height the layout XML gives it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutPopupContainer.getLayoutParams();
        params.height = DisplayHelper.getDeviceHeight(getContext());
        layoutPopupContainer.setLayoutParams(params);

        // Stores that same device-height value, not a measured status bar.
        mStatusBarHeight = params.height;

        // init view
        initView();

        // The tab and close containers are found through mThisView, so this must run after
        // inflation.
        setListener();

        mAppBarLayout.setExpanded(true);

        // Sent last because its response handler writes into the TextViews bound by initView and
        // calls mAppBarLayout.
        requestReplyList();

        return mThisView;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog)super.onCreateDialog(bundle);

        // The bottom sheet container is looked up here, when the dialog is shown and its content
        // views exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                BottomSheetDialog d = (BottomSheetDialog)dialogInterface;
                FrameLayout bottomSheet = (FrameLayout)d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                // Tint and background are cleared so that only the inflated layout's own
                // background shows inside the sheet.
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);

                // Opens fully expanded. Skipping the collapsed state means a downward drag hides
                // the sheet instead of stopping at a peek height, and hideable allows that hide.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);

                // Applies the same system UI flags as setTheme, but to the dialog's own window,
                // and then paints a white strip behind the navigation bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Window window = d.getWindow();
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    );

                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setNavigationBarColor(Color.TRANSPARENT);

                    setWhiteNavigationBar(d);

                } else {
                    d.getWindow().getDecorView().setSystemUiVisibility(d.getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    d.getWindow().setNavigationBarColor(Color.BLACK);
                }
            }
        });

        return dialog;
    }

    /**
     * Gives the dialog window a two-layer background. The first layer is an empty GradientDrawable
     * with no color, so it draws nothing. The second is a white rectangle pushed down by the
     * display's app-usable height, so only the strip below that height, behind the navigation bar,
     * turns white.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Example: heightPixels 2000 and a window 2130 px tall gives a 130 px white strip
                // at the bottom. Below API M the inset is not applied and the white layer would
                // fill the window, but the only caller runs on API 30 and above.
                windowBackground.setLayerInsetTop(1, dm.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Binds the tab, summary and percentage views used later by changeTabStyle and
     * setReplySummaryInfo, so it must run before any list response arrives.
     */
    private void initView() {

        // 상단 탭
        textViewTabBest = (TextView) mThisView.findViewById(R.id.textViewTabBest);
        textViewTabRecent = (TextView) mThisView.findViewById(R.id.textViewTabRecent);

        // 상단 탭 라인
        viewLineTabBest = mThisView.findViewById(R.id.viewLineTabBest);
        viewLineTabRecent = mThisView.findViewById(R.id.viewLineTabRecent);

        textViewSatisfaction = (TextView) mThisView.findViewById(R.id.textViewSatisfaction);
        textViewSatisfactionUnit = (TextView) mThisView.findViewById(R.id.textViewSatisfactionUnit);
        textViewReplyCount = (TextView) mThisView.findViewById(R.id.textViewReplyCount);
        textViewTag = (TextView) mThisView.findViewById(R.id.textViewTag);

        textViewDifficultDesc = (TextView) mThisView.findViewById(R.id.textViewDifficultDesc);
        textViewExplainDesc = (TextView) mThisView.findViewById(R.id.textViewExplainDesc);
        textViewClassResultDesc = (TextView) mThisView.findViewById(R.id.textViewClassResultDesc);

        textViewDifficultPercent = (TextView) mThisView.findViewById(R.id.textViewDifficultPercent);
        textViewExplainPercent = (TextView) mThisView.findViewById(R.id.textViewExplainPercent);
        textViewClassResultPercent = (TextView) mThisView.findViewById(R.id.textViewClassResultPercent);

        layoutDifficulitContainer = (LinearLayout) mThisView.findViewById(R.id.layoutDifficultContainer);
        layoutExplanContainer = (LinearLayout) mThisView.findViewById(R.id.layoutExplanContainer);
        layoutClassResultContainer = (LinearLayout) mThisView.findViewById(R.id.layoutClassResultContainer);

    }

    /**
     * The first call creates the adapter and attaches it; later calls hand it the new array. Every
     * listener is set again on each call, so the newest lambdas, which read the current fields,
     * always replace the old ones.
     */
    private void setReplyAdapter() {

        if (mClassReplyRecyclerViewAdapter == null) {
            mClassReplyRecyclerViewAdapter = new ClassReplyRecyclerViewAdapter(this, mReplyInfo, false, true);
            mClassReplyRecyclerView.setAdapter(mClassReplyRecyclerViewAdapter);

        } else {
            mClassReplyRecyclerViewAdapter.setReplayInfos(mReplyInfo);
        }

        mClassReplyRecyclerViewAdapter.setAuthorId(mAuthorHomeId);
        // "C" is the same item type that the useful, report and reply requests send.
        mClassReplyRecyclerViewAdapter.setItemType("C");
        mClassReplyRecyclerViewAdapter.setUpdateListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                requestReplyList();
            }
        });

        // 댓글 클릭
        mClassReplyRecyclerViewAdapter.setReplyClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                int parentId = mClassIdx;
                String replyParentAuthorId = mAuthorHomeId;
                // Relies on the adapter position matching an index in mReplyInfo.
                ReplyInfo replyInfo = mReplyInfo[position];

                // Tapping one's own reply opens the edit screen, and the list reloads when that
                // screen reports completion.
                if (replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {
                    SingleFragmentActivity.startModifyClassReply(getActivity(), replyInfo, "C", -1, -1, new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {
                            requestReplyList();
                        }
                    });
                } else if (replyParentAuthorId.equals(UserInfoManager.getUserId(getActivity()))) {
                    if (replyInfo != null && !replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))
                            && (UserInfoManager.getUserId(getActivity()) == null || !UserInfoManager.getUserId(getActivity()).equals(replyParentAuthorId))) {
                        Toast.makeText(getActivity(), "클래스 소유주만 답글 작성이 가능합니다. ", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Opens the input in "R" mode. That value later becomes the request's
                    // replyType through sendReqWClassReply.
                    initKeyBoardView("R", "C", parentId, replyParentAuthorId, replyInfo);
                } else {
                    // Any other viewer only gets a toast saying only the class author can reply.
                    Toast.makeText(getActivity(), "클래스 작가만 답글 작성 가능 합니다", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mClassReplyRecyclerViewAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Reporting needs a logged-in user, so taps while logged out are ignored.
                if (UserInfoManager.getUserId(getActivity()) == null) {
                    return;
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                try {
                    // The first argument is 1 and the target is the reply's idx with item type
                    // "C".
                    ReportDialogFragment reportDialogFragment = ReportDialogFragment.newInstance(1, mReplyInfo[position].idx, "C");

                    reportDialogFragment.setOnUpdateListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {

                            // A Handler with no Looper argument binds to the calling thread's
                            // looper. The 3000 ms delay holds the toast and reload back until
                            // after the report dialog has finished.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The fragment may have been detached during the delay, and
                                    // then getActivity() returns null.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    String result = (String) param2;
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();

                                    // param1 carries the result code and param2 the message shown.
                                    // The list reloads only when the code equals "success",
                                    // ignoring case.
                                    String responseResult = (String) param1;
                                    if (responseResult != null && responseResult.equalsIgnoreCase("success")) {
                                        requestReplyList();
                                    }
                                }
                            }, 3000);
                        }
                    });
                    // Any exception while building or showing the dialog is swallowed, so the tap
                    // simply has no effect.
                    reportDialogFragment.show(fm, "report");
                } catch (Exception e) {

                }
            }
        });

        // 클래스 글 좋아요 클릭
        mClassReplyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Toggles "useful" on the tapped reply.
                reqUpdateReplyUserFul(position);
            }
        });

        mClassReplyRecyclerViewAdapter.setAuthorMoreClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens a separate screen for this class and author; nothing here refreshes the
                // list afterwards.
                SingleFragmentActivity.startAuthorReplyMore(getActivity(), mClassIdx, mAuthorHomeId);
            }
        });

        // After a send, scrolls either to the position equal to the array length or to
        // mReplySelectIndex. The flag is cleared afterwards, so later reloads keep the user's
        // scroll position.
        if (mbMoveScroll) {
            if (mbLastReply) {
                mClassReplyRecyclerView.scrollToPosition(mReplyInfo.length);
            } else {
                mClassReplyRecyclerView.scrollToPosition(mReplySelectIndex);
            }
        }

        mbMoveScroll = false;
    }

    /**
     * Toggles the reply's "useful" mark on the server and patches the local array instead of
     * reloading. A result of "add" marks the reply, "d" unmarks it, and the count always comes
     * from the server. The adapter is then rebound and the class-info update flag is saved.
     */
    private void reqUpdateReplyUserFul(int nPos) {

        Request.ReqUpdateReplyUsefulType2 request = new Request.ReqUpdateReplyUsefulType2();
        request.itemIdx = mReplyInfo[nPos].classIdx;
        request.replyIdx = mReplyInfo[nPos].idx;
        request.userId = UserInfoManager.getUserId(getActivity());
        request.itemType = "C";

        mRequestCommon.showLoadingDlg();
        // The main-looper Handler makes the callback run on the UI thread, where the adapter and
        // views may be touched.
        mRequestCommon.send(ServerList.URL_APP_MAIN, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // If msg or the response is null, only the loading dialog is dismissed and nothing
                // else changes.
                if (msg != null) {
                    Response.ReplyUsefulUpdateRes response = (Response.ReplyUsefulUpdateRes) msg.obj;
                    if (response != null) {
                        if (response.result.equalsIgnoreCase("add")) {
                            mReplyInfo[nPos].isUseful = true;
                        } else if (response.result.equalsIgnoreCase("d")) {
                            mReplyInfo[nPos].isUseful = false;
                        }
                        mReplyInfo[nPos].usefulCount = response.usefulCount;
                        // Rebinds the adapter with the mutated array so the changed row redraws.
                        setReplyAdapter();

                        updateReplyView(0);
                    }
                }
            }
        });
    }

    /**
     * All three containers go to onClick. The two tabs are told apart there by their view tag,
     * which changeTabStyle expects to be "best" or "recent".
     */
    private void setListener() {

        mThisView.findViewById(R.id.layoutTabBestContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutTabRecentContainer).setOnClickListener(this::onClick);

        mThisView.findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
    }

    /**
     * Clears the selected state on both sort labels, then selects only the view passed in.
     */
    private void changeColor(View textView) {

        textViewSortBest.setSelected(false);
        textViewSortRecent.setSelected(false);

        textView.setSelected(true);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 채팅창 관련

    private void initKeyBoardView(String type, String replyParentType, int parentId, String replyParentAuthorId, ReplyInfo replyInfo) {

        // When the reply already has an answer from the class author, that text is prefilled with
        // the cursor at its end, so sending edits it (see makeRequest).
        EditText editTextChatMessage = (EditText) mThisView.findViewById(R.id.editTextChatMessage);

        if (replyInfo.commenterComment != null) {
            editTextChatMessage.setText(replyInfo.commenterComment);
            editTextChatMessage.setFocusable(true);
            editTextChatMessage.setFocusableInTouchMode(true);
            editTextChatMessage.setSelection(replyInfo.commenterComment.length());
            editTextChatMessage.requestFocus();
        }

        // Makes the chat input row visible.
        Const.visible(mThisView, new int[]{R.id.layoutChattingInput});

        // 보내기 버튼 클릭
        mThisView.findViewById(R.id.btnChatMessageSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReqWClassReply(parentId, replyInfo, type);
            }
        });

        // 포커스 지정
        cursorHandler.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Focuses the input and asks for the keyboard in two ways, through KeyboardUtils and through
     * the InputMethodManager below.
     */
    private Handler cursorHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            EditText editText = mThisView.findViewById(R.id.editTextChatMessage);
            editText.requestFocus();

            KeyboardUtils.showKeyboard(getActivity());
            showKeyboard(editText);
        }
    };

    private void showKeyboard(EditText editText) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            // Uses the EditText's window token. The IMM is null-checked before use.
            mInputMethodManager.showSoftInputFromInputMethod(editText.getWindowToken(), 0);
        }
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Sends the trimmed text as a new or edited reply. Empty or whitespace-only text shows a popup
     * and sends nothing. On a non-null response it raises the scroll flag, saves both update
     * flags, hides the keyboard three ways and reloads the list.
     */
    private void sendReqWClassReply(int itemId, ReplyInfo replyInfo, String replyParentType) {

        String message;

        EditText editTextChatMessage = (EditText) mThisView.findViewById(R.id.editTextChatMessage);

        message = editTextChatMessage.getText().toString().trim();
        if (message.isEmpty()) {
            Const.showOneButtonPopup(getActivity(), null, "내용을 입력해 주세요.");
            return;
        }

        Object request = makeRequest(message, itemId, replyInfo, replyParentType);

        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestParamsObject(request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                mRequestCommon.dismissLoadingDlg();
                if (StringUtils.isNotNull(msg.obj)) {
                    mbMoveScroll = true;
                    // Type 1 saves both the class-info and reply-tab update flags.
                    updateReplyView(1);

                    KeyboardUtils.hideKeyboard(getActivity());
                    hideKeyboard(editTextChatMessage);

                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editTextChatMessage.getWindowToken(), 0);

                    requestReplyList();
                }
            }
        });
    }

    /**
     * Builds the write request, with the text in data under "R_CONTENT". If the reply is the
     * viewer's own, commentType is 0 and isModify is true. If it belongs to someone else,
     * commentType is 1 and isModify is true only when an answer already exists. With no reply,
     * commentType is 0 and no replyIdx is set. Example: the author answers another user's
     * unanswered review, giving commentType 1, isModify false, replyIdx set to that review's idx
     * and replyType "R".
     */
    private Object makeRequest(String content, int itemId, ReplyInfo replyInfo, String replyParentType) {
        Request.ReqWClassReply req = new Request.ReqWClassReply();
        req.classIdx = itemId;
        req.userId = UserInfoManager.getUserId(getActivity());
        req.isModify = false;
        HashMap<String, String> replyContent = new HashMap<>();
        replyContent.put("R_CONTENT", content);
        req.data = replyContent;

        if (replyInfo != null) {
            if (replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {
                req.isModify = true;

                // 작성자 댓글
                req.commentType = 0;
            } else {
                // 댓글
                req.commentType = 1;
                if (replyInfo.commenterComment != null) {
                    // 수정
                    req.isModify = true;
                }
            }

            req.replyIdx = replyInfo.idx;
        } else {
            // 작성자 댓글 달기
            req.commentType = 0;
        }

        // Receives the mode string from initKeyBoardView, not a parent item type.
        req.replyType = replyParentType;
        return req;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 최신, 베스트 기능
    private void changeTabStyle(String nTabIndex) {

        if (nTabIndex == null) {
            return;
        }

        if (nTabIndex.equals("best")) {
            mSortType = 0;
            // 베스트 선택
            textViewTabBest.setTextColor(Color.parseColor("#252525"));
            textViewTabRecent.setTextColor(Color.parseColor("#a8a8a8"));

            textViewTabBest.setTypeface(Typeface.DEFAULT_BOLD);
            textViewTabRecent.setTypeface(Typeface.DEFAULT);

            viewLineTabBest.setVisibility(View.VISIBLE);
            viewLineTabRecent.setVisibility(View.GONE);

        } else if (nTabIndex.equals("recent")) {
            mSortType = 1;

            // 최신 선택
            textViewTabBest.setTextColor(Color.parseColor("#a8a8a8"));
            textViewTabRecent.setTextColor(Color.parseColor("#252525"));

            textViewTabBest.setTypeface(Typeface.DEFAULT);
            textViewTabRecent.setTypeface(Typeface.DEFAULT_BOLD);

            viewLineTabBest.setVisibility(View.GONE);
            viewLineTabRecent.setVisibility(View.VISIBLE);
        }
    }

    private  void classQuestionWriteView() {
    }

    /**
     * Saves update flags only while attached. Type 0 saves the class-info flag, type 1 saves it
     * plus the reply-tab flag, and any other value saves nothing.
     */
    private void updateReplyView(int nType) {

        if (getActivity() == null) {
            return;
        }

        if (nType == 0) {
            Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_INFO", true);
        } else if (nType == 1) {
            Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_INFO", true);
            Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", true);
        }
    }

    /**
     * Fills the summary block. A null percentage hides its whole row, and the "%" unit is shown
     * only when satisfaction is non-null.
     */
    private void setReplySummaryInfo() {

        if (mReplySummaryInfo == null) {
            return;
        }

        textViewSatisfaction.setText(mReplySummaryInfo.satisfaction);
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        if (mReplyInfo != null) {
            // The count comes from the list length, not the summary, with grouping: 1234 becomes
            // "1,234개".
            textViewReplyCount.setText(decimalFormat.format(mReplyInfo.length) + "개");
        }

        if (mReplySummaryInfo.satisfaction != null) {
            textViewSatisfactionUnit.setText("%");
            textViewSatisfactionUnit.setVisibility(View.VISIBLE);
        } else {
            textViewSatisfactionUnit.setVisibility(View.GONE);
        }

        textViewDifficultDesc.setText(mReplySummaryInfo.difficultDesc);
        textViewExplainDesc.setText(mReplySummaryInfo.explainDesc);
        textViewClassResultDesc.setText(mReplySummaryInfo.classResultDesc);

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

        String tag = "";
        int i = 0;

        // Joins tags with five spaces and none after the last one: ["a","b","c"] becomes "a     b
        // c". An empty array yields an empty string.
        for (String str : mReplySummaryInfo.tagList) {
            if (i == mReplySummaryInfo.tagList.length - 1) {
                tag += str;
            } else {
                tag += str + "     ";
            }
            i++;
        }

        textViewTag.setText(tag);
    }

    // 수강 후기 가져오기
    private void requestReplyList() {

        mRequestCommon.showLoadingDlg();

        mRequestCommon.requestReqReplyList(mClassIdx, mSortType, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                Response.ClassReplyRes response = (Response.ClassReplyRes) msg.obj;
                if (StringUtils.isNotNull(response) && Const.isResponseValidate(response.result)) {
                    mReplySummaryInfo = response.replySummaryInfo;
                    mReplyInfo = response.replyList;

                    setReplySummaryInfo();
                    setReplyAdapter();

                    mThisView.findViewById(R.id.layoutBodyContainer).setVisibility(View.VISIBLE);
                    mAppBarLayout.setExpanded(true);
                } else if (StringUtils.isNotNull(response)) {
                    mRequestCommon.errorMsg(response.message, "네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                } else {
                    mRequestCommon.errorMsg("네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Close dismisses the sheet. Either tab applies its style and sort type first, then
        // reloads so the request uses the new order.
        switch (v.getId()) {

            case R.id.layoutClose:
                dismiss();
                break;
            case R.id.layoutTabBestContainer:
            case R.id.layoutTabRecentContainer:
                changeTabStyle(v.getTag().toString());
                requestReplyList();
                break;
        }
    }
}
