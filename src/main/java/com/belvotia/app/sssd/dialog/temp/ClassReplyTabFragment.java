/*
 * Shows a class's reviews in a full-height popup. It loads the review list and a summary for
 * mClassIdx, sorted by mSortType, and fills the summary views and a RecyclerView adapter. Adapter
 * callbacks let the user edit their own review, mark a review useful, report one, or, if they are
 * the class author, answer one through an inline input bar. The field mReplyInfo is replaced on
 * each successful load, and every position-based callback indexes into it. The keyboard listener,
 * the send path and setReplyAdapter coordinate through mLastHeight, mbKeyboardUp, mbLastReply,
 * mReplySelectIndex and the one-shot mbMoveScroll.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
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

public class ClassReplyTabFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Static, so it is shared by every instance; within this class it is only ever reset to false,
     * in release().
     */
    public static boolean mbShowPopup = false;
    private Context mContext = null;
    /**
     * Root of the inflated layout and the base of every findViewById here; it is null until
     * onCreateView runs, so nothing that looks up views may run before that.
     */
    private View mThisView = null;
    /** 탭 인덱스 */
    private int mTabIndex = 0;
    /**
     * Set only through newInstance and sent with every list request and every reply written from
     * the input bar.
     */
    private int mClassIdx = 0;
    /**
     * Distance rootView slides down in viewClose; this class never assigns it, so it keeps its
     * initial 0 unless set from outside.
     */
    private int mDeviceHeight = 0;
    private int mDefaultTopMargin = 0;
    /**
     * Despite its name, onCreateView sets this to the popup container height, which is the device
     * height; the drag handler clamps to it and snaps back to it.
     */
    private int mStatusBarHeight = 0;
    /**
     * Close threshold compared against the clamped drag position on ACTION_UP; it starts at 0 and
     * nothing here changes it.
     */
    private int mBottomCloseHeight = 0;

    /** 키보드 */
    private int mRootHeight = -1;
    /**
     * Visible window height from the previous layout pass, or -1 before the first one; a smaller
     * new value means the keyboard opened and a larger one means it closed.
     */
    private int mLastHeight = -1;
    /**
     * Window softInputMode as it was when the view was created; release() writes it back.
     */
    private int mSoftKeyboardMode;
    private boolean mbKeyboardUp = false;
    /**
     * Keeps the unchanged-height branch of the layout listener from acting more than once per
     * stable height; it is cleared whenever the height changes.
     */
    private boolean mbInnerFirst = false;
    /**
     * Scroll target used when mbLastReply is false; this class never changes it, so that scroll
     * goes to position 0.
     */
    private int mReplySelectIndex = 0;
    /**
     * When true, scrolls go to position mReplyInfo.length instead of mReplySelectIndex.
     */
    private boolean mbLastReply = false;
    /**
     * One-shot request, set after a reply is sent, so that the next setReplyAdapter call jumps the
     * list; setReplyAdapter always clears it.
     */
    private boolean mbMoveScroll = false;

    private boolean isTest = true;

    // 베스트, 최근
    private int mSortType = 0;

    // 드래그 이동
    float dX;
    /**
     * Offset from the finger's raw Y to the dragged view's Y, taken on ACTION_DOWN and added back
     * on every move.
     */
    float dY;
    private float mMoveY = 0.0F;

    /** 수강평 */
    private RecyclerView mClassReplyRecyclerView = null;
    /**
     * Created by the first successful load and reused afterwards; requestUpdateList does nothing
     * until it exists.
     */
    private ClassReplyRecyclerViewAdapter mClassReplyRecyclerViewAdapter = null;
    private boolean mbIsScrolledDown = false;
    /** UI */
    private TextView textViewTabBest = null;
    private TextView textViewTabRecent = null;
    private View viewLineTabBest = null;
    private View viewLineTabRecent = null;

    /** 수강평 요약 */
    public TextView textViewSatisfaction = null;
    public TextView textViewSatisfactionUnit = null;
    public TextView textViewReplyCount = null;
    public TextView textViewTag = null;
    public TextView textViewDifficultDesc = null;
    public TextView textViewExplainDesc = null;
    public TextView textViewClassResultDesc = null;
    public TextView textViewDifficultPercent = null;
    public TextView textViewExplainPercent = null;
    public TextView textViewClassResultPercent = null;
    public LinearLayout layoutDifficulitContainer = null;
    public LinearLayout layoutExplanContainer = null;
    public LinearLayout layoutClassResultContainer = null;

    private ReplySummaryInfo mReplySummaryInfo = null;
    /**
     * Current review array from the last successful response; click positions from the adapter
     * index straight into it.
     */
    private ReplyInfo[] mReplyInfo = null;
    /**
     * Class author's user id; the reply click compares it with the signed-in user to decide who
     * may answer a review.
     */
    private String mAuthorId = null;
    private AppBarLayout mAppBarLayout = null;

    /** 팩토리 메서드 패턴(Factory method pattern) */
    public static ClassReplyTabFragment newInstance(int _classIdx, String _authorId) {
        // The fields are assigned directly on the new instance, so callers must go through this
        // method for onCreateView to request the right class.
        ClassReplyTabFragment fragment = new ClassReplyTabFragment();
        fragment.mClassIdx = _classIdx;
        fragment.mAuthorId = _authorId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_class_reply_tab_layout, container, false);

        // Captured before any window change here, so release() can restore the host's original
        // mode.
        mSoftKeyboardMode = getActivity().getWindow().getAttributes().softInputMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // These two flags are cleared on the host activity's window, so the change applies to
            // the whole activity, not just this view.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // A transparent window background lets whatever lies outside the popup container show
        // through.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Has to follow the inflate above, because the listener is attached to mThisView's view
        // tree.
        setBottomKeyboardListener();

        mAppBarLayout = (AppBarLayout)mThisView.findViewById(R.id.appBar);
        mClassReplyRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewReply);
        mClassReplyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        RelativeLayout layoutPopupContainer = (RelativeLayout)mThisView.findViewById(R.id.layoutPopupContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layoutPopupContainer.getLayoutParams();
        // Forces the popup container to the full device height, whatever the layout file says.
        layoutParams.height = DisplayHelper.getDeviceHeight(getContext());
        layoutPopupContainer.setLayoutParams(layoutParams);

        mStatusBarHeight = layoutParams.height;
        // Views are bound before the request goes out, because the response handler writes into
        // them.
        initView();
        setListener();

        mAppBarLayout.setExpanded(true);

        // The request is asynchronous; the summary, the list and the body container are filled
        // only when the response arrives on the main looper.
        requestReplyList();
        return mThisView;
    }


    /**
     * Makes rootView draggable up and down: down records the offset, move puts the view under the
     * finger at once, and up either closes the popup or animates it back to mStatusBarHeight. For
     * example, with the view at Y 100 and the finger at raw Y 500, dY is -400, and moving the
     * finger to raw Y 800 places the view at 400.
     */
    private void setTouchMove() {
        RelativeLayout layoutPopupContainer = (RelativeLayout)mThisView.findViewById(R.id.layoutPopupContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layoutPopupContainer.getLayoutParams();

        View rootView = mThisView.findViewById(R.id.rootView);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // capture finger down's touch offset from top-left corner of draggable
                        dY = view.getY() - event.getRawY();
                        // Returning true on ACTION_DOWN claims the gesture, so the MOVE and UP
                        // events that follow come to this listener.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // follow finger
                        float currentY = event.getRawY() + dY;

                        // A zero duration turns the animation into an immediate jump, so the view
                        // follows the finger without lag.
                        view.animate()
                                .y(currentY)
                                .setDuration(0)
                                .start();
                        return true;

                    case MotionEvent.ACTION_UP:
                        // close when dragged below the limit, otherwise snap back to the top
                        currentY = event.getRawY() + dY;
                        // Positions below mStatusBarHeight are kept as they are, and anything
                        // above it is clamped to it: with mStatusBarHeight 2000, a release at 1500
                        // is treated as 2000 and a release at 2300 stays 2300.
                        if(currentY > mStatusBarHeight) {;
                            ;
                        }
                        else {
                            currentY = mStatusBarHeight;
                        }

                        // The close decision uses the clamped value; otherwise the view glides
                        // back to mStatusBarHeight over 300 ms.
                        if(currentY > mBottomCloseHeight) {
                            viewClose();
                        }
                        else {
                            view.animate()
                                    .y(mStatusBarHeight)
                                    .setDuration(300)
                                    .start();
                        }
                        return true;

                    default:
                        // Any other action, such as ACTION_CANCEL, is not consumed, and the view
                        // keeps its current position.
                        return false;
                }
            }
        });
    }


    /**
     * Detects the soft keyboard from changes in the visible window height on each global layout
     * pass. A drop in height means the keyboard opened: a spacer view (viewChattingSpaced) grows
     * by the difference, the list scrolls to the chosen review and the app bar collapses. A rise
     * means the keyboard closed, and the spacer returns to 0. API 26 gets its own branch, which
     * also shifts the decor view's bottom padding.
     */
    private void setBottomKeyboardListener() {
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            // One params object serves every pass of this listener; each pass changes its height
            // and applies it to the spacer again.
            LinearLayout.LayoutParams bottomKeyboardParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(
                    mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int rootHeight = mThisView.getHeight();

                            if (mRootHeight == -1) {
                                // Only the first pass records the root height; later passes leave
                                // it alone.
                                mRootHeight = rootHeight;
                            }

                            Rect rect = new Rect();
                            mThisView.getWindowVisibleDisplayFrame(rect);
                            // Visible height is the frame's bottom minus its top; for example, a
                            // 2000 px frame with an 800 px keyboard gives 1200.
                            int currentHeight = rect.bottom - rect.top;

                            // An unchanged height means the layout pass was not caused by the
                            // keyboard opening or closing.
                            if (mLastHeight == currentHeight) {
                                // This height was already handled once, so repeated layout passes
                                // do not restart the smooth scroll.
                                if (mbInnerFirst == true) {
                                    return;
                                }
                                if (mbKeyboardUp == true) {
                                    if (mbLastReply == true) {
                                        mClassReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                                    }
                                    else {
                                        mClassReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                                    }

                                    mAppBarLayout.setExpanded(false);
                                }
                                mbInnerFirst = true;
                                return;
                            }

                            // The height changed, so the unchanged-height branch may act once more
                            // at the new height.
                            mbInnerFirst = false;

                            // First measurement: with nothing to compare, the keyboard is taken to
                            // be down and the spacer and padding are zeroed.
                            if (mLastHeight == -1) {
                                mbKeyboardUp = false;
                                bottomKeyboardParams.height = 0;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(bottomKeyboardParams);

                                int pBottom = 0;
                                getActivity().getWindow().getDecorView().setPadding(0, 0, 0, pBottom);
                            } else {
                                if (mLastHeight > currentHeight) {
                                    mbKeyboardUp = true;
                                    // For example, going from 2000 to 1200 gives a padding of 800,
                                    // an 800 px spacer and a decor bottom padding of -800.
                                    int padding = mLastHeight - currentHeight;

                                    bottomKeyboardParams.height = padding;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(bottomKeyboardParams);

                                    int pBottom = -padding;
                                    getActivity().getWindow().getDecorView().setPadding(0, 0, 0, pBottom);


                                } else {
                                    mbKeyboardUp = false;
                                    bottomKeyboardParams.height = 0;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(bottomKeyboardParams);

                                    // Bottom padding becomes minus 50 dp plus the navigation bar
                                    // height; at 3x density with a 126 px bar that gives -150 +
                                    // 126 = -24 px.
                                    int pBottom = -DisplayHelper.pxFromDp(getActivity(), 50) + getSoftMenuHeight();
                                    getActivity().getWindow().getDecorView().setPadding(0, 0, 0, pBottom);
                                }

                                // After every height change, whether the keyboard opened or
                                // closed, the list scrolls to the same target.
                                if (mbLastReply == true) {
                                    mClassReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                                }
                                else {
                                    mClassReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                                }

                                if (mbKeyboardUp == true) {
                                    mAppBarLayout.setExpanded(false);
                                }

                            }

                            // Reached only when the height changed, because the unchanged branch
                            // returns early.
                            mLastHeight = currentHeight;
                        }
                    });
        }
        else {
            // Non-API-26 branch: there is no decor padding here; instead the input bar is hidden
            // on the first pass and whenever the keyboard closes.
            LinearLayout.LayoutParams bottomKeyboardParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(
                    mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int rootHeight = mThisView.getHeight();

                            if (mRootHeight == -1) {
                                mRootHeight = rootHeight;
                            }

                            Rect rect = new Rect();
                            mThisView.getWindowVisibleDisplayFrame(rect);
                            int currentHeight = rect.bottom - rect.top;

                            if (mLastHeight == currentHeight) {
                                if (mbInnerFirst == true) {
                                    return;
                                }
                                if (mbKeyboardUp == true) {
                                    // This branch collapses the app bar before scrolling, the
                                    // reverse of the API 26 order.
                                    mAppBarLayout.setExpanded(false);

                                    if(mbLastReply == true) {
                                        mClassReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                                    }
                                    else {
                                        mClassReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                                    }
                                }
                                mbInnerFirst = true;
                                return;
                            }

                            mbInnerFirst = false;

                            if (mLastHeight == -1) {
                                mbKeyboardUp = false;
                                bottomKeyboardParams.height = 0;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(bottomKeyboardParams);
                                // Hiding the input bar on the first pass means it appears only
                                // after initKeyBoardView makes it visible.
                                mThisView.findViewById(R.id.layoutChattingInput).setVisibility(View.GONE);

                            } else {
                                if (mLastHeight > currentHeight) {
                                    mbKeyboardUp = true;
                                    int padding = mLastHeight - currentHeight;

                                    bottomKeyboardParams.height = padding;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(bottomKeyboardParams);

                                } else {
                                    mbKeyboardUp = false;
                                    bottomKeyboardParams.height = 0;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(bottomKeyboardParams);

                                    // Closing the keyboard hides the input bar, which ends the
                                    // reply edit in progress.
                                    mThisView.findViewById(R.id.layoutChattingInput).setVisibility(View.GONE);
                                }

                                if(mbLastReply == true) {
                                    mClassReplyRecyclerView.smoothScrollToPosition(mReplyInfo.length);
                                }
                                else {
                                    mClassReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex);
                                }

                                if (mbKeyboardUp == true) {
                                    mAppBarLayout.setExpanded(false);
                                }
                            }

                            // Stored only on the changed-height path, just as in the API 26
                            // branch.
                            mLastHeight = currentHeight;
                        }
                    });
        }
    }

    /**
     * getIdentifier returns 0 when no framework dimen has that name, which makes this method
     * return 0.
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();

        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Navigation bar exists only if there is resource for that
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Slides rootView down by mDeviceHeight over 300 ms and calls goBack only when the animation
     * ends; a cancelled animation never reaches goBack.
     */
    private void viewClose() {
        View rootView = mThisView.findViewById(R.id.rootView);
        rootView.animate().translationY(mDeviceHeight).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                goBack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is true after a successful requestUpdateList and false after release(), so once
        // set, every resume reloads the list until release() runs.
        Object updateOk = Pref.load(getContext(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB");
        if((boolean)(updateOk) == true) {
            requestUpdateList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Activity에서 Dialogfragment 해제
     */
    public void release() {
        try {
            if (getActivity() == null) return;
            // Restores the mode captured in onCreateView; if onCreateView never ran, the field
            // still holds 0.
            getActivity().getWindow().setSoftInputMode(mSoftKeyboardMode);
            mbShowPopup = false;
            // Clearing the flag stops later resumes from reloading until requestUpdateList sets it
            // again.
            Pref.save(getActivity(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", false);

            InputMethodManager imageInputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard. Exceptions anywhere in release() are
            // swallowed.
            imageInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        } catch(Exception e) {}
    }

    /**  목록 갱신 */
    private void requestUpdateList() {
        // Does nothing until the view exists and a first load has created the adapter.
        if(mClassReplyRecyclerView == null) return;
        if(mClassReplyRecyclerViewAdapter == null) return;

        // The loading dialog is dismissed first in the handler, whatever the result, so it never
        // stays open.
        mRequestCommon.showLoadingDlg();
        // The sort argument here is the same mSortType used by requestReplyList.
        mRequestCommon.requestReqReplyList(mClassIdx, mSortType, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                mRequestCommon.dismissLoadingDlg();
                Response.ClassReplyRes res = (Response.ClassReplyRes)msg.obj;
                // A non-null response whose result code passes Const.isResponseValidate counts as
                // success; anything else goes to one of the two error messages.
                if(StringUtils.isNotNull(res) && Const.isResponseValidate(res.result)){
                    mReplySummaryInfo = res.replySummaryInfo;
                    mReplyInfo = res.replyList;

                    setReplyAdapter();

                    // 수강평 작성 후 리스트 업데이트
                    Object updateOK = (Object)true;
                    // Saving true here makes the next onResume call this method again.
                    Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", updateOK);

                    mReplySummaryInfo = res.replySummaryInfo;
                    mReplyInfo = res.replyList;

                    setReplySummaryInfo();
                    setReplyAdapter();

                    // The body container becomes visible only on success, so after a failed first
                    // load it stays in the state the layout gives it.
                    mThisView.findViewById(R.id.layoutBodyContainer).setVisibility(View.VISIBLE);
                    mAppBarLayout.setExpanded(true);
                }else if(StringUtils.isNotNull(res)){
                    mRequestCommon.errorMsg(res.message, "네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                } else{
                    mRequestCommon.errorMsg("네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                }
            }
        });
    }

    /**  First 베스트, 최근 인때 호출*/
    private void requestReplyList() {
        // Full reload of the summary and list with the current mSortType; used for the first load,
        // tab changes and after edits, reports and sent replies. Unlike requestUpdateList, it
        // never touches the update flag.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestReqReplyList(mClassIdx, mSortType, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                mRequestCommon.dismissLoadingDlg();
                Response.ClassReplyRes res = (Response.ClassReplyRes)msg.obj;
                if(StringUtils.isNotNull(res) && Const.isResponseValidate(res.result)){
                    mReplySummaryInfo = res.replySummaryInfo;
                    mReplyInfo = res.replyList;

                    setReplySummaryInfo();
                    setReplyAdapter();

                    mThisView.findViewById(R.id.layoutBodyContainer).setVisibility(View.VISIBLE);
                    mAppBarLayout.setExpanded(true);
                }else if(StringUtils.isNotNull(res)){
                    mRequestCommon.errorMsg(res.message, "네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                } else{
                    mRequestCommon.errorMsg("네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(");
                }
            }
        });
    }

    private void setReplySummaryInfo() {
        // With no summary, none of the summary views change, including the review count.
        if(mReplySummaryInfo == null) return;
        textViewSatisfaction.setText(mReplySummaryInfo.satisfaction);

        // Groups thousands, so 1234 replies show as "1,234개".
        DecimalFormat df = new DecimalFormat("#,###");
        if(mReplyInfo != null) {
            // The count is the length of the review array in this response, not a value from the
            // summary.
            textViewReplyCount.setText(df.format(mReplyInfo.length) + "개");
        }

        // The "%" unit is shown only when a satisfaction value exists.
        if(mReplySummaryInfo.satisfaction != null) {
            textViewSatisfactionUnit.setText("%");
            textViewSatisfactionUnit.setVisibility(View.VISIBLE);
        }
        else {
            textViewSatisfactionUnit.setVisibility(View.GONE);
        }
        
        textViewDifficultDesc.setText(mReplySummaryInfo.difficultDesc);
        textViewExplainDesc.setText(mReplySummaryInfo.explainDesc);
        textViewClassResultDesc.setText(mReplySummaryInfo.classResultDesc);

        // Each percent row is shown only when its percent is non-null; each description is set
        // either way.
        if(mReplySummaryInfo.difficultPercent != null) {
            textViewDifficultPercent.setText(mReplySummaryInfo.difficultPercent + "%");
            layoutDifficulitContainer.setVisibility(View.VISIBLE);
        }
        else {
            layoutDifficulitContainer.setVisibility(View.GONE);
        }

        if(mReplySummaryInfo.explainPercent != null) {
            textViewExplainPercent.setText(mReplySummaryInfo.explainPercent + "%");
            layoutExplanContainer.setVisibility(View.VISIBLE);
        }
        else {
            layoutExplanContainer.setVisibility(View.GONE);
        }

        if(mReplySummaryInfo.classResultPercent != null) {
            textViewClassResultPercent.setText(mReplySummaryInfo.classResultPercent + "%");
            layoutClassResultContainer.setVisibility(View.VISIBLE);
        }
        else {
            layoutClassResultContainer.setVisibility(View.GONE);
        }

        String tags = "";
        int  tagsCount = 0;
        for(String tag : mReplySummaryInfo.tagList) {
            // tagsCount follows the current index so that only the last tag goes without the
            // five-space separator; ["a","b","c"] becomes "a     b     c", and an empty array
            // gives "".
            if(tagsCount == mReplySummaryInfo.tagList.length - 1) {
                tags = tags + tag;
            }
            else {
                tags = tags + tag + "     ";
            }

            ++tagsCount;

        }

        textViewTag.setText(tags);
    }

    /**
     * Binds the tab and summary views once; it must run before changeTabStyle or
     * setReplySummaryInfo touch them.
     */
    private void initView() {
        textViewTabBest = (TextView) mThisView.findViewById(R.id.textViewTabBest);
        textViewTabRecent = (TextView) mThisView.findViewById(R.id.textViewTabRecent);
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

    //////////////////////////////////////////////////////////////////////////////
    //  Adapter
    //////////////////////////////////////////////////////////////////////////////
    private void setReplyAdapter() {
        // The first call builds the adapter around the current array; later calls hand the new
        // array to the existing adapter, so the RecyclerView keeps one adapter instance.
        if(mClassReplyRecyclerViewAdapter == null) {
            mClassReplyRecyclerViewAdapter = new ClassReplyRecyclerViewAdapter(this, mReplyInfo, false, true);
            mClassReplyRecyclerView.setAdapter(mClassReplyRecyclerViewAdapter);
        }
        else {
            mClassReplyRecyclerViewAdapter.setReplayInfos(mReplyInfo);
        }

        // The author id, the item type and all listeners are set again on every call, including
        // after a reload.
        mClassReplyRecyclerViewAdapter.setAuthorId(mAuthorId);
        mClassReplyRecyclerViewAdapter.setItemType("C");

        mClassReplyRecyclerViewAdapter.setUpdateListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Fired by the adapter when it reports a change; it reloads with the current sort.
                requestReplyList();
            }
        });

        mClassReplyRecyclerViewAdapter.setReplyClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The reply click has three outcomes: your own review opens the modify screen, a
                // signed-in class author gets the inline answer box, and anyone else sees a toast.
                String authorId = mAuthorId;
                int classId = mClassIdx;
                // The adapter position is used directly as an index into mReplyInfo, so the
                // adapter's item order must match the array.
                ReplyInfo replyInfo = mReplyInfo[position];

                if(replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {
                    // Opens the modify screen for the review with item type "C", and reloads the
                    // list when that screen reports completion.
                    SingleFragmentActivity.startModifyClassReply(getActivity(), replyInfo, "C", -1, -1, new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object type, Object obj) {
                            requestReplyList();
                        }
                    });
                }
                else {
                    if (authorId.equals(UserInfoManager.getUserId(getActivity())) == true) {
                        if (replyInfo == null || replyInfo.userId.equals(UserInfoManager.getUserId(getActivity())) == true || (UserInfoManager.getUserId(getActivity()) != null && UserInfoManager.getUserId(getActivity()).equals(authorId) == true)) {

                            // Reply type "R" and class type "C" are passed on; only classIdx,
                            // replyInfo and replyType end up in the send handler.
                            initKeyBoardView("R", "C", classId, authorId, replyInfo);
                        } else {
                            Toast.makeText(getActivity(), "클래스 소유주만 답글 작성이 가능합니다. ", Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        Toast.makeText(getActivity(), "클래스 작가만 답글 작성 가능 합니다", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mClassReplyRecyclerViewAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reporting needs a signed-in user; with no user id the click is ignored.
                if (UserInfoManager.getUserId(getActivity()) == null) return;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                try {
                    // The first argument is 1 and the item type "C"; the review's idx identifies
                    // what is reported.
                    ReportDialogFragment dialog = ReportDialogFragment.newInstance(1, mReplyInfo[position].idx, "C");
                    dialog.setOnUpdateListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(final Object type, final Object obj) {
                            // The toast and reload run 3000 ms later on the looper of the thread
                            // that called onComplete, only while the fragment is still attached.
                            // The list is reloaded only when type is
                            // "success", compared case-insensitively.
                            new Handler().postDelayed( new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    // The dialog's obj is shown as the toast text, so it is
                                    // expected to be a String.
                                    String result = (String)obj;
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();

                                    String strOk = (String)type;
                                    if(strOk != null && strOk.equalsIgnoreCase("success")) {
                                        requestReplyList();
                                    }
                                }},3000);

                        }
                    });

                    dialog.show(fm, "report");
                }
                catch(Exception e) {

                }
            }
        });

        mClassReplyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position is passed on unchanged and used again as an index into mReplyInfo
                // when the response comes back.
                reqUpdateReplyUserFul(position);
            }
        });


        mClassReplyRecyclerViewAdapter.setAuthorMoreClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens the author's other reviews for this class; the clicked position is not
                // used.
                SingleFragmentActivity.startAuthorReplyMore(getActivity(), mClassIdx, mAuthorId);
            }
        });


        // Jumps without animation, unlike the smooth scrolls in the keyboard listener, and only on
        // the first adapter refresh after a reply is sent.
        if(mbMoveScroll == true) {
            if(mbLastReply == true) {
                mClassReplyRecyclerView.scrollToPosition(mReplyInfo.length);
            } else {
                mClassReplyRecyclerView.scrollToPosition(mReplySelectIndex);
            }
        }

        mbMoveScroll = false;
    }



    /**
     * 수강평 '도움됨' 상태 변경 요청
     */
    private void reqUpdateReplyUserFul(final int position) {
        // Toggles the "useful" mark on one review; the reply at position supplies itemIdx (its
        // classIdx) and replyIdx, and the current user id goes with them.
        Request.ReqUpdateReplyUsefulType2 req = new Request.ReqUpdateReplyUsefulType2();
        req.itemIdx = mReplyInfo[position].classIdx;
        req.replyIdx = mReplyInfo[position].idx;
        req.userId = UserInfoManager.getUserId(getActivity());
        req.itemType = "C";

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is dismissed whether or not a usable response came back.
                mRequestCommon.dismissLoadingDlg();

                if(msg != null) {
                    Response.ReplyUsefulUpdateRes res = (Response.ReplyUsefulUpdateRes)msg.obj;
                    if(res != null) {
                        // "add" sets the flag and "d" clears it; any other result leaves the flag
                        // alone, but the count below is still copied.
                        if(res.result.equalsIgnoreCase("add") == true) {
                            mReplyInfo[position].isUseful = true;
                        }
                        else if(res.result.equalsIgnoreCase("d") == true) {
                            mReplyInfo[position].isUseful = false;
                        }
                        mReplyInfo[position].usefulCount = res.usefulCount;

                        // The array is changed in place and pushed back into the adapter, so no
                        // reload from the server happens.
                        setReplyAdapter();
                        updateReplyView(0);
                    }
                }
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////
    //  Listener OnClick
    //////////////////////////////////////////////////////////////////////////////
    private void setListener()
    {
        // Both tab containers and the close button are sent to onClick, which tells them apart by
        // view id.
        mThisView.findViewById(R.id.layoutTabBestContainer).setOnClickListener((View.OnClickListener) this);
        mThisView.findViewById(R.id.layoutTabRecentContainer).setOnClickListener((View.OnClickListener) this);
        mThisView.findViewById(R.id.layoutClose).setOnClickListener((View.OnClickListener) this);
    }

    // 키보드 노출
    private void initKeyBoardView(final String replyType, final String classType, final int classIdx, final String authorId, final ReplyInfo replyInfo) {
        // Opens the answer box for one review: it fills in any existing answer with the cursor at
        // the end, or starts empty, then shows the input bar and wires the send button.
        final EditText editTextChatMessage = (EditText)mThisView.findViewById(R.id.editTextChatMessage);

        if(replyInfo.commenterComment != null) {
            editTextChatMessage.setText(replyInfo.commenterComment);
            editTextChatMessage.setFocusable(true);
            editTextChatMessage.setFocusableInTouchMode(true);
            // Places the cursor after the last character, so editing continues at the end of the
            // existing answer.
            editTextChatMessage.setSelection(replyInfo.commenterComment.length());
            editTextChatMessage.requestFocus();
        }
        else {
            editTextChatMessage.setText("");
        }

        Const.visible(mThisView, new int[]{R.id.layoutChattingInput});
        View btnChatMessageSend = mThisView.findViewById(R.id.btnChatMessageSend);
        // The send listener is replaced on every call, so it always sends for the most recently
        // chosen review.
        btnChatMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReqWClassReply(classIdx, replyInfo, replyType);
            }
        });

        // Even with a zero delay the message is queued, so focus and the keyboard come only after
        // the current click handling finishes.
        cursorHandler.sendEmptyMessageDelayed(0, 0);        // 핸들러에서 포커스 후 키보드 표시
    }

    private void showKeyboard(final EditText ettext)
    {
        // Called from cursorHandler right after KeyboardUtils.showKeyboard, as a second attempt to
        // bring up the keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( getActivity().INPUT_METHOD_SERVICE );
        if( imm != null )
        {
            imm.showSoftInputFromInputMethod( ettext.getWindowToken(), 0 );
        }
    }

    /**
     * Any message it receives focuses the input field and asks for the keyboard; it reads
     * mThisView, so it may only be sent after onCreateView.
     */
    private Handler cursorHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            EditText editTextChatMessage = (EditText)mThisView.findViewById(R.id.editTextChatMessage);
            editTextChatMessage.requestFocus();
            KeyboardUtils.showKeyboard(getActivity());
            showKeyboard(editTextChatMessage);
        }
    };

    private void hideKeyboard(final EditText ettext)
    {
        // Used on a successful send, together with KeyboardUtils.hideKeyboard and a direct
        // InputMethodManager call.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( getActivity().INPUT_METHOD_SERVICE );
        if( imm != null )
        {
            imm.hideSoftInputFromWindow( ettext.getWindowToken(), 0 );
        }
    }

    // 키보드를 통해 RequestWClassReply 한다.
    private void sendReqWClassReply(final int classIdx, ReplyInfo replyInfo, String replyType) {
        final EditText editTextChatMessage = (EditText)mThisView.findViewById(R.id.editTextChatMessage);
        // The text is trimmed, so input of only spaces counts as empty and shows the popup instead
        // of sending.
        String inputMessage = editTextChatMessage.getText().toString().trim();
        if(inputMessage.isEmpty()){ Const.showOneButtonPopup(getActivity(), null, "내용을 입력해 주세요.");return; }

        Object requestObj = makeRequest(inputMessage, classIdx, replyInfo, replyType);

        mRequestCommon.showLoadingDlg();
        // The request object built by makeRequest is sent as is; the handler runs on the main
        // looper.
        mRequestCommon.requestParamsObject(requestObj, new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                mRequestCommon.dismissLoadingDlg();

                // Any non-null response object counts as success; its result field is not checked
                // here.
                if(StringUtils.isNotNull(msg.obj)) {
                    // Set before the reload so that the setReplyAdapter call in the reload's
                    // handler scrolls once to the chosen position.
                    mbMoveScroll = true;

                    updateReplyView(1);

                    KeyboardUtils.hideKeyboard(getActivity());
                    hideKeyboard(editTextChatMessage);
                    InputMethodManager imageInputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imageInputMethodManager.hideSoftInputFromWindow(editTextChatMessage.getWindowToken(), 0);
                    // Reloads with the current sort, so the new answer appears in the refreshed
                    // list.
                    requestReplyList();
                }
            }
        });
    }

    /**
     * Builds the write request, with the text under the key "R_CONTENT". Your own review gives
     * commentType 0 with isModify true. Someone else's review gives commentType 1, with isModify
     * true only when an answer already exists. A null replyInfo gives commentType 0, isModify
     * false and leaves replyIdx unset.
     */
    private Object makeRequest(String msg, int classIdx, ReplyInfo replyInfo, String replyType) {
        Request.ReqWClassReply requestObj = new Request.ReqWClassReply();

        requestObj.classIdx = classIdx;
        requestObj.userId = UserInfoManager.getUserId(getActivity());
        requestObj.isModify = false;

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("R_CONTENT", msg);
        requestObj.data = data;

        if (replyInfo != null) {
            if(replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {
                requestObj.isModify = true;
                requestObj.commentType = 0;
            }
            else {
                requestObj.commentType = 1;

                if(replyInfo.commenterComment != null) {
                    requestObj.isModify = true;
                }
            }

            // replyIdx is set only when a review was chosen; in the null case it keeps its
            // default.
            requestObj.replyIdx = replyInfo.idx;
        }
        else {
            requestObj.commentType = 0;
        }

        requestObj.replyType = replyType;

        return requestObj;
    }

    private void classQuestionWriteView() {
    }

    //////////////////////////////////////////////////////////////////////////////
    //  UI
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        // Both tabs share one branch: the view's tag ("best" or "recent") picks the style and
        // mSortType, then the list reloads; close calls goBack at once, without the slide-down
        // animation.
        switch(view.getId()){
            case R.id.layoutTabBestContainer :
            case R.id.layoutTabRecentContainer :
                changeTabStyle(view.getTag().toString());
                requestReplyList();
                break;
            case R.id.layoutClose :
                goBack();
                break;
        }
    }

    /**
     * "best" sets sort 0 and "recent" sets sort 1, each making its own label bold and dark with
     * its own underline while the other goes grey with no underline; null or any other tag changes
     * nothing.
     */
    private void changeTabStyle(String tabTitle){
        if(tabTitle == null) return;

        if(tabTitle.equals("best")){
            mSortType = 0;
            textViewTabBest.setTextColor(Color.parseColor("#252525"));
            for(int i = 0; i < 1; i ++){
                textViewTabRecent.setTextColor(Color.parseColor("#a8a8a8"));
            }

            textViewTabBest.setTypeface(Typeface.DEFAULT_BOLD);
            textViewTabRecent.setTypeface(Typeface.DEFAULT);

            viewLineTabBest.setVisibility(View.VISIBLE);
            viewLineTabRecent.setVisibility(View.GONE);
        }
        else if(tabTitle.equals("recent")){
            mSortType = 1;
            textViewTabBest.setTextColor(Color.parseColor("#a8a8a8"));
            textViewTabRecent.setTextColor(Color.parseColor("#252525"));

            textViewTabBest.setTypeface(Typeface.DEFAULT);
            textViewTabRecent.setTypeface(Typeface.DEFAULT_BOLD);

            viewLineTabBest.setVisibility(View.GONE);
            viewLineTabRecent.setVisibility(View.VISIBLE);
        }
    }

}
