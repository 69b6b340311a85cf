/*
 * Shows the reviews of one class, loaded from the server for a class index and author id, and lets
 * the signed-in user act on them. They can edit their own review, mark a review helpful or report
 * it, or write a reply in a bottom input bar if they are the class author. onCreateView wires the
 * list and a layout listener, then starts the first load. Each successful load replaces mReplyInfo
 * and goes through setReplyAdapter, which re-attaches click listeners that index that array by
 * position. The layout listener compares the window's visible height between passes to detect the
 * soft keyboard opening or closing, sizes a spacer view to match, and scrolls back to the review
 * being answered, as recorded by the reply click.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.HashMap;

public class AuthorReplyMoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Class index and author id drive the list request, the reply request and every author check;
     * onCreateView re-reads them from the arguments.
     */
    private int mClassIdx;
    private String mAuthorIdx;
    private OnCompleteListenerParam onCompleteListenerParam;

    private int mRootHeight = -1;
    /**
     * Starts at -1, so the first layout pass always counts as a height change.
     */
    private int mLastHeight = -1;
    /**
     * Cleared on each height change; the next pass with an unchanged height scrolls once more
     * (only if the keyboard is up) and then sets it, so later unchanged passes do nothing.
     */
    private boolean mbInnerFirst;
    /**
     * True when the last height change was a shrink, which the listener reads as the keyboard
     * being shown.
     */
    private boolean mbKeyboardUp;
    private View mThisView;
    private int mSoftKeyboardMode;
    private RecyclerView mReplyRecyclerView;
    private ClassReplyRecyclerViewAdapter mClassReplyRecyclerViewAdapter;
    /**
     * Latest list from the server, null until the first successful load; the report, reply and
     * helpful handlers index it by adapter position, so it must match the array given to the
     * adapter.
     */
    private ReplyInfo[] mReplyInfo;
    /**
     * Scroll target: when mbLastReply is true the target is mReplyInfo.length, one past the last
     * index, otherwise mReplySelectIndex; the reply click sets them, and setReplyAdapter and the
     * layout listener read them.
     */
    private int mReplySelectIndex = 0;
    private boolean mbLastReply = false;

    /**
     * The class index and author id are set on the instance and also kept in the fragment
     * arguments.
     */
    public static AuthorReplyMoreFragment newInstance(int classIdx, String authorIdx) {
        AuthorReplyMoreFragment authorReplyMoreFragment = new AuthorReplyMoreFragment();
        authorReplyMoreFragment.mClassIdx = classIdx;
        authorReplyMoreFragment.mAuthorIdx = authorIdx;
        Bundle args = new Bundle();
        args.putInt("classIdx", classIdx);
        args.putString("authorIdx", authorIdx);
        authorReplyMoreFragment.setArguments(args);

        return authorReplyMoreFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_author_reply_more_layout, container, false);
        // Arguments win over the fields set in newInstance; a fragment rebuilt without newInstance
        // has only the arguments, with the fields staying 0 and null when a key is absent.
        if (getArguments() != null) {
            mClassIdx = getArguments().getInt("classIdx", mClassIdx);
            mAuthorIdx = getArguments().getString("authorIdx", mAuthorIdx);
        }

        // keep the soft input mode to restore it in onDestroyView
        mSoftKeyboardMode = getActivity().getWindow().getAttributes().softInputMode;
        // Clears the full-screen and no-limits flags on the host window for this screen; only the
        // soft input mode is written back in onDestroyView, so these flags stay cleared
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // init must run before the layout listener and the load, because both use
        // mReplyRecyclerView.
        init();
        setListener();
        setBottomKeyboardListener();

        requestReplyList();

        return mThisView;
    }


    private void init() {
        mReplyRecyclerView = mThisView.findViewById(R.id.classReplyRecyclerView);
        // A one-column grid, so rows stack as a vertical list.
        mReplyRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }


    private void setListener() {
        // back button
        View backButtonView = mThisView.findViewById(R.id.imageViewBack);
        // Routes to onClick below, which acts only on the back button id.
        backButtonView.setOnClickListener(this::onClick);

    }

    /**
     * Installs one of two listeners by API level and stores it in mLayoutListener. On exactly
     * Android 8.0 it shifts the decor view's bottom padding; on every other level it leaves
     * padding alone and hides the input bar whenever the keyboard is judged closed. Both reuse one
     * LayoutParams object for the spacer across passes.
     */
    private void setBottomKeyboardListener() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            LinearLayout.LayoutParams spaceInputLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }

                    Rect r = new Rect();                              //r will be populated with the coordinates of your view that area still visible.
                    mThisView.getWindowVisibleDisplayFrame(r);

                    // Visible height of the window; for example a frame from top 72 to bottom 1920
                    // gives 1848.
                    int height = r.bottom - r.top;             //현재 화면의 top과 bottom 간의 길이가 높이가 됨

                    // An unchanged height is not a keyboard event; it only gives one extra scroll
                    // after a change, since the first scroll can start before the list has
                    // settled.
                    if (mLastHeight == height) {
                        if (!mbInnerFirst) {
                            if(mbKeyboardUp){
                                if (mbLastReply) {
                                    mReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                                } else {
                                    mReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                                }
                            }

                            mbInnerFirst = true;
                        }

                        return;
                    }


                    // 화면 높이가 바뀜
                    mbInnerFirst = false;

                    // First pass: the keyboard is taken as closed, the spacer collapsed and the
                    // decor padding reset.
                    if (mLastHeight == -1) {
                        // 처음 들어온것, 키보드 내린 상태
                        mbKeyboardUp = false;
                        spaceInputLayoutParams.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(spaceInputLayoutParams);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);

                    } else if (mLastHeight > height) {
                        // 마지막 걸보니 키보드 올린 상태, keyboard up!
                        mbKeyboardUp = true;
                        // The shrink is taken as the keyboard height: going from 1848 to 1048
                        // gives an 800 px spacer and a decor bottom padding of -800.
                        spaceInputLayoutParams.height = mLastHeight - height;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(spaceInputLayoutParams);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(mLastHeight - height));
                    } else {
                        // 키보드 내려감
                        mbKeyboardUp = false;
                        spaceInputLayoutParams.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(spaceInputLayoutParams);
                        // Bottom padding becomes minus 50 dp in pixels plus the system navigation
                        // bar height; at density 3 with a 144 px bar that is -150 + 144 = -6.
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getActivity(), 50.0f) + getSoftMenuHeight());
                    }


                    // Every height change ends with a scroll back to the review being answered.
                    if (mbLastReply) {
                        mReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                    } else {
                        mReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                    }

                    // Later passes compare against this height, so the keyboard size is measured
                    // from the previous pass, not from the first one.
                    mLastHeight = height;
                }
            });

        } else {
            LinearLayout.LayoutParams spaceInputLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }

                    Rect r = new Rect();                              //r will be populated with the coordinates of your view that area still visible.
                    mThisView.getWindowVisibleDisplayFrame(r);

                    int height = r.bottom - r.top;             //현재 화면의 top과 bottom 간의 길이가 높이가 됨

                    if (mLastHeight == height) {
                        if (!mbInnerFirst) {
                            if(mbKeyboardUp){
                                if (mbLastReply) {
                                    mReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                                } else {
                                    mReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                                }
                            }

                            mbInnerFirst = true;
                        }

                        return;
                    }


                    // 화면 높이가 바뀜
                    mbInnerFirst = false;

                    // Same steps as the branch above, but without padding changes; the input bar
                    // starts hidden until a reply is started.
                    if (mLastHeight == -1) {
                        // 처음 들어온것, 키보드 내린 상태
                        mbKeyboardUp = false;
                        spaceInputLayoutParams.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(spaceInputLayoutParams);
                        mThisView.findViewById(R.id.layoutChattingInput).setVisibility(View.GONE);
                    } else if (mLastHeight > height) {
                        // 마지막 걸보니 키보드 올린 상태, keyboard up!
                        mbKeyboardUp = true;
                        // 1848 to 1048 gives the spacer 800 px, lifting the input bar above the
                        // keyboard.
                        spaceInputLayoutParams.height = mLastHeight - height;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(spaceInputLayoutParams);

                    } else {
                        // 키보드 내려감
                        mbKeyboardUp = false;
                        spaceInputLayoutParams.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(spaceInputLayoutParams);
                        // Hiding the bar here means it is visible only while the keyboard is open.
                        mThisView.findViewById(R.id.layoutChattingInput).setVisibility(View.GONE);
                    }


                    if (mbLastReply) {
                        mReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                    } else {
                        mReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                    }

                    mLastHeight = height;
                }
            });
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels; if the resource id is not
     * found (0), it returns 0.
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (id > 0) {
            height = resources.getDimensionPixelSize(id);
        }
        return height;
    }

    /**
     * Loads the reviews on the main looper with a loading dialog that is dismissed first in every
     * outcome.
     */
    private void requestReplyList() {
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestReqReplyList(mAuthorIdx, mClassIdx, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                // A null message is treated as a network failure, with a fixed error popup.
                if (msg == null) {
                    Const.showOneButtonPopup(getActivity(), "네트워크 오류", "전체 후기를 가져오는데 실패하였습니다.");
                    return;
                }

                Response.ClassReplyRes res = (Response.ClassReplyRes) msg.obj;
                // A missing response or a result rejected by Const.isResponseValidate shows the
                // server's message if it sent one, else the fixed network error text.
                if (res == null || !Const.isResponseValidate(res.result)) {
                    String errorMsg = null;
                    if (res != null && res.message != null) {
                        errorMsg = res.message;
                    }

                    if (errorMsg != null) {
                        Const.showOneButtonPopup(getActivity(), null, errorMsg);
                    } else {
                        Const.showOneButtonPopup(getActivity(), "네트워크 오류", "전체 후기를 가져오는데 실패하였습니다.");
                    }
                    return;
                }

                // 후기 존재
                mReplyInfo = res.replyList;
                // The new array replaces the old one before the adapter is rebuilt, so
                // position-based handlers see the same data as the rows.
                setReplyAdapter();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().setSoftInputMode(mSoftKeyboardMode);
    }

    /**
     * The adapter is created once; later loads pass the new array to it. Setters and listeners are
     * re-applied on every load, and the listeners read mReplyInfo when clicked, not when attached.
     */
    private void setReplyAdapter() {
        if (mClassReplyRecyclerViewAdapter == null) {
            mClassReplyRecyclerViewAdapter = new ClassReplyRecyclerViewAdapter(this, mReplyInfo, false);
            mReplyRecyclerView.setAdapter(mClassReplyRecyclerViewAdapter);
        } else {
            mClassReplyRecyclerViewAdapter.setReplayInfos(mReplyInfo);
        }

        mClassReplyRecyclerViewAdapter.setClassTitleVisible(true);
        mClassReplyRecyclerViewAdapter.setAuthorId(mAuthorIdx);
        mClassReplyRecyclerViewAdapter.setItemType("C");
        mClassReplyRecyclerViewAdapter.setUpdateListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                requestReplyList();
            }
        });
        mClassReplyRecyclerViewAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reporting needs a signed-in user; without a user id the tap is ignored.
                if (UserInfoManager.getUserId(getActivity()) == null) return;

                FragmentManager fm = getActivity().getSupportFragmentManager();
                try {
                    // Any exception while building or showing the report dialog is dropped, so the
                    // tap then does nothing.
                    ReportDialogFragment reportDialogFragment = ReportDialogFragment.newInstance(1, mReplyInfo[position].idx, "C");
                    reportDialogFragment.show(fm, "report");
                } catch (Exception ignore) {
                }
            }
        });
        // Own review: open the edit screen, except when the author taps their own review. Someone
        // else's review: only the class author may reply; others get a toast.
        mClassReplyRecyclerViewAdapter.setReplyClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String authorId = mAuthorIdx;
                int classIdx = mClassIdx;
                ReplyInfo replyInfo = mReplyInfo[position];

                // 자신의 후기
                if (replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {
                    // This author check ignores case, whereas the own-review check above compares
                    // exactly.
                    if (mAuthorIdx.equalsIgnoreCase(replyInfo.userId) && mAuthorIdx.equalsIgnoreCase(UserInfoManager.getUserId(getActivity()))) {
                        // 작가 자신의 후기에는 답글을 달 수 없다.
                        return;
                    }
                    // 자신의 후기일 경우 수정하기로
                    SingleFragmentActivity.startModifyClassReply(getActivity(), replyInfo, "C", -1, -1, new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {
                            // After an edit completes, the view is refreshed and the list reloaded
                            // to show the changed review.
                            updateReplyView(1);
                            requestReplyList();
                        }
                    });

                } else {
                    // 자기 후기가 아니므로 답글 작성하기로
                    if (authorId.equals(UserInfoManager.getUserId(getActivity()))) {
                        // 현재 사용자가 작가임

                        // 댓글일경우에는 클래스 소유주만 댓글 작성이 가능함.
                        if (replyInfo != null && (!replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) && (UserInfoManager.getUserId(getActivity()) == null || !UserInfoManager.getUserId(getActivity()).equals(authorId))) {
                            Toast.makeText(getActivity(), "클래스 소유주만 답글 작성이 가능합니다. ", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // With 10 reviews, tapping position 9 sets mbLastReply so scrolls target
                        // 10; tapping position 4 clears it and records 4.
                        if (position == mReplyInfo.length - 1) {
                            // 마지막꺼
                            mbLastReply = true;
                        } else {
                            mbLastReply = false;
                            mReplySelectIndex = position;
                        }


                        // "R" becomes the replyType of the request sent from the input bar.
                        initKeyBoardView("R", "C", classIdx, authorId, replyInfo);

                    } else {
                        // 작가가 아닌 사용자
                        // 전체후기일경우에 답글을 작성할 수 있는 권한은 작가에게만 부여한다.
                        Toast.makeText(getActivity(), "클래스 작가만 답글 작성 가능 합니다", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Toggles the helpful mark of the tapped review.
        mClassReplyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                reqUpdateReplyUserFul(position);
            }
        });

        // Jumps without animation after each load so a reload keeps the answered review in view.
        if (mbLastReply) {
            mReplyRecyclerView.scrollToPosition(mReplyInfo.length);
        } else {
            mReplyRecyclerView.scrollToPosition(mReplySelectIndex);
        }
    }

    /**
     * Opens the input bar for one review and points its send button at that review.
     */
    private void initKeyBoardView(String replyType, String itemType, int idx, String authorId, ReplyInfo replyInfo) {
        EditText editTextChatMessage = (EditText) mThisView.findViewById(R.id.editTextChatMessage);

        // An existing reply from the author is loaded into the field with the cursor at its end,
        // so sending it becomes an edit (see makeRequest).
        if (replyInfo.commenterComment != null) {
            editTextChatMessage.setText(replyInfo.commenterComment);
            editTextChatMessage.setFocusable(true);
            editTextChatMessage.setFocusableInTouchMode(true);
            editTextChatMessage.setSelection(replyInfo.commenterComment.length());
            editTextChatMessage.requestFocus();
        }

        // cursor show
        editTextChatMessage.setCursorVisible(true);

        // view show
        mThisView.findViewById(R.id.layoutChattingInput).setVisibility(View.VISIBLE);

        // send button listener
        mThisView.findViewById(R.id.btnChatMessageSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each call, so sending always targets the most
                // recently tapped review.
                sendReqWClassReply(idx, replyInfo, replyType);
            }
        });

        KeyboardUtils.showKeyboard(getActivity());

        // Focus is requested again 300 ms later through cursorHandler, after the keyboard and
        // layout have had time to change.
        cursorHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Hides the soft keyboard using the edit field's window token; skipped if no
     * InputMethodManager is returned.
     */
    private void hideKeyboard(EditText editTextChatMessage) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null)
            imm.hideSoftInputFromWindow(editTextChatMessage.getWindowToken(),
                    0);
    }

    /**
     * Runs on the main looper and ignores the message content; any message refocuses the chat
     * input.
     */
    private Handler cursorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ((EditText) mThisView.findViewById(R.id.editTextChatMessage)).requestFocus();
        }
    };


    /**
     * Set while a reply request is in flight and cleared 500 ms after the response, so repeated
     * taps cannot send the same reply twice.
     */
    private boolean bSendReplyRequst = false;
    /**
     * Reads and trims the input, builds the request in makeRequest and posts it; a non-null result
     * refreshes the list and closes the keyboard.
     */
    private void sendReqWClassReply(int idx, ReplyInfo replyInfo, String replyType) {
        EditText editTextChatMessage = (EditText) mThisView.findViewById(R.id.editTextChatMessage);
        String messageStr = editTextChatMessage.getText().toString().trim();
        // Blank or whitespace-only input is rejected with a popup before the send guard is
        // touched.
        if (messageStr.isEmpty()) {
            Const.showOneButtonPopup(getActivity(), null, "내용을 입력해 주세요.");
            return;
        }
        if (bSendReplyRequst) {
            return;
        }
        bSendReplyRequst = true;

        Object request = makeRequest(messageStr, idx, replyInfo, replyType);

        SendRequest req = new SendRequest();
        req.send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                    // The guard is released on every response, successful or not, after a 500 ms
                    // delay.
                    sendReplyReleaseHandler.sendEmptyMessageDelayed(0, 500);

                // Only a non-null result counts as success; the response content is not checked
                // further.
                if (msg.obj != null) {
                    updateReplyView(1);
                    // hide keyboard
                    KeyboardUtils.hideKeyboard(getActivity());
                    // The keyboard is hidden through the utility class, then twice more through
                    // the edit field's window token.
                    hideKeyboard(editTextChatMessage);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextChatMessage.getWindowToken(), 0);
                    // Reloads the list so the new or edited reply appears.
                    requestReplyList();
                }
                return false;
            }
        }));

    }

    /**
     * Clears the send guard when the delayed message arrives.
     */
    private Handler sendReplyReleaseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            bSendReplyRequst = false;
            return false;
        }
    });

    /**
     * Builds the reply request. Your own review gives an edit with comment type 0; someone else's
     * gives comment type 1, an edit only if a reply already exists. With no review, comment type
     * is 0 and no reply index is set. Example: the author replying to a review of another user
     * with no earlier reply gives commentType 1, isModify false, replyIdx of that review and
     * replyType "R".
     */
    private Object makeRequest(String messageStr, int idx, ReplyInfo replyInfo, String replyType) {
        Request.ReqWClassReply req = new Request.ReqWClassReply();

        req.classIdx = idx;
        req.userId = UserInfoManager.getUserId(getActivity());
        req.isModify = false;
        HashMap<String, String> item = new HashMap<>();
        item.put("R_CONTENT", messageStr);

        req.data = item;

        // Ownership uses the current user id and an exact comparison.
        if (replyInfo != null) {
            if (replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {
                // 자기리뷰에 수정하기
                req.isModify = true;
                req.commentType = 0;
            } else {
                // 내 리뷰가 아니므로 답글일 경우에는
                req.commentType = 1;

                // 먼저 등록한 코멘트가 있다면 수정
                if (replyInfo.commenterComment != null) {
                    req.isModify = true;
                }
            }

            // Ties the request to the review being edited or answered.
            req.replyIdx = replyInfo.idx;
        } else {
            req.commentType = 0;
        }

        req.replyType = replyType;

        return req;
    }

    /**
     * Sends a helpful toggle for the review at index and updates that entry in place from the
     * response, without reloading the list.
     */
    private void reqUpdateReplyUserFul(final int index) {
        Request.ReqUpdateReplyUsefulType2 req = new Request.ReqUpdateReplyUsefulType2();
        req.itemIdx = mReplyInfo[index].classIdx;
        req.replyIdx = mReplyInfo[index].idx;
        req.userId = UserInfoManager.getUserId(getActivity());
        req.itemType = "C";
        MainActivity.showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Response.ReplyUsefulUpdateRes res = (Response.ReplyUsefulUpdateRes) msg.obj;
                    if (res != null) {
                        // "add" marks the review helpful and "d" unmarks it; any other result
                        // leaves the flag unchanged.
                        if (res.result.equalsIgnoreCase("add")) {
                            mReplyInfo[index].isUseful = true;
                        } else if (res.result.equalsIgnoreCase("d")) {
                            mReplyInfo[index].isUseful = false;
                        }

                        // The count is always taken from the server, whatever the result string.
                        mReplyInfo[index].usefulCount = res.usefulCount;
                        mClassReplyRecyclerViewAdapter.setReplayInfos(mReplyInfo);
                        updateReplyView(1);
                    }
                }

                // The loading dialog shown before the send is dismissed in every case, including a
                // null message or response.
                MainActivity.dismissLoadingDlg();
            }
        });
    }


    /**
     * Only the back button uses this listener; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewBack) {
            goBack();
        }
    }
}
