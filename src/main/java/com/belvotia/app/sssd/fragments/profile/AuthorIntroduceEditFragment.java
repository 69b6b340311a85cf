/*
 * Edits the author introduction, prefilled from the "U_INTRODUCTION" entry when present. The
 * register button is selected while the text is non-empty. Clicking a selected button first calls
 * the callback with nulls and sets MyPageNewFragment.sUpdateData when a callback exists, then
 * requestUserInfoUpdate rejects text over 700 characters or sends the user id, stored token and
 * text. A valid reply calls the callback with the sent text, raises the flag again and goes back.
 * The same height-tracking layout listener sizes a spacer for the keyboard, and a touch listener
 * keeps the parent from stealing drags while the field is focused.
 */
package com.belvotia.app.sssd.fragments.profile;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

/**
 * 작가기능 - 소개 추가/수정 프래그먼트
 *
 */
public class AuthorIntroduceEditFragment extends BaseFragment implements View.OnClickListener {

    private View    mThisView;
    private EditText mEditAuthorIntroduce;
    /**
     * Source of the prefilled text; set only by newInstance and may be null.
     */
    private Response.UserInfoRes mUserInfoRes;
    /**
     * Called with nulls on a valid click and again with the sent text after a successful update.
     */
    private OnCompleteListenerParam mCallBackListener;    // 항목수정 성공시 호출할 콜백

    private int mRedColor = 0, mBlueColor = 0;
    private boolean mbIsUpdate = false;
    /**
     * Root view height captured on the first global layout; -1 until then.
     */
    private int mRootHeight = -1;

    /**
     * Previous visible window height; -1 means nothing has been measured yet, which the listener
     * treats as the no-keyboard start.
     */
    private int mLastHeight = -1;
    /**
     * Set when a layout repeats the previous height, cleared when the height changes.
     */
    private boolean mbInnerFirst;
    /**
     * True after the visible height drops, false after the first layout or a rise.
     */
    private boolean mbKeyboardUp;

    /**
     * Builds the fragment by assigning the user info, flag and callback straight to its fields.
     */
    public static AuthorIntroduceEditFragment newInstance(Response.UserInfoRes userInfoRes, boolean bIsUpdate, OnCompleteListenerParam callback) {
        AuthorIntroduceEditFragment authorIntroduceEditFragment = new AuthorIntroduceEditFragment();
        authorIntroduceEditFragment.mCallBackListener = callback;
        authorIntroduceEditFragment.mUserInfoRes = userInfoRes;
        authorIntroduceEditFragment.mbIsUpdate = bIsUpdate;

        return authorIntroduceEditFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dropping full-screen and no-limits and using adjust-resize makes the window shrink for
        // the keyboard, which is what the layout listener detects.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mThisView = inflater.inflate(R.layout.fragment_author_introduce_edit_layout, container, false);
        // Registered right after inflation so the first layout records the starting height.
        setBottomKeyboardListener();

        TextView textViewChanged = (TextView) mThisView.findViewById(R.id.textViewChanged);
        // Starts deselected; the prefill below reselects it through the text watcher when the
        // stored text is non-empty.
        textViewChanged.setSelected(false);
        textViewChanged.setText("등록");

        initView();
        setListener();

        // Focuses the field so typing can begin at once.
        mEditAuthorIntroduce.requestFocusFromTouch();

        // While the field has focus, each touch asks the parent not to intercept, so drags scroll
        // the field's text instead of the surrounding layout.
        mEditAuthorIntroduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mEditAuthorIntroduce.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        // A scroll action hands interception back to the parent and is consumed.
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                // Returning false leaves normal touch handling, such as the cursor and selection,
                // to the EditText.
                return false;
            }
        });

        // Runs after setListener, so a non-null stored text passes through checkInputs and selects
        // the button.
        if(mUserInfoRes != null && mUserInfoRes.data != null) {
            String userIntro = mUserInfoRes.data.get("U_INTRODUCTION");
            if(userIntro != null)
                mEditAuthorIntroduce.setText(userIntro);
        }

        return mThisView;
    }

    private void initView() {
        mEditAuthorIntroduce = (EditText) mThisView.findViewById(R.id.editTextIntroduceName);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this::onClick);

        mEditAuthorIntroduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkInputs();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * toString never returns null here, so length alone decides whether the button is selected.
     */
    private void checkInputs() {
        String intoduceName = mEditAuthorIntroduce.getText().toString();
        if(intoduceName != null && intoduceName .length() > 0) {
            mThisView.findViewById(R.id.textViewChanged).setSelected(true);
        } else {
            mThisView.findViewById(R.id.textViewChanged).setSelected(false);
        }
    }

    /**
     * The limit is checked before any request or dialog: 700 characters pass, 701 show a toast and
     * return.
     */
    private void requestUserInfoUpdate() {
        String introduce = mEditAuthorIntroduce.getText().toString();
        if(introduce != null) {
            if(introduce.length() > 700) {
                Toast.makeText(getContext(), "소개글은 700글자 이하로 작성해주세요", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Request fields are filled from the common helper's template, then the user id and text
        // are added.
        Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();

        // The token is set only when one is stored; otherwise g_gcmId keeps its template value.
        Object gcmObj = Pref.load(getContext(), "key_str_firebase_token");
        if (gcmObj != null) {
            req.g_gcmId = (String) gcmObj;
        }

        req.userId = UserInfoManager.getUserId(getContext());
        req.introduction = mEditAuthorIntroduce.getText().toString();

        mRequestCommon.showLoadingDlg();
        // A no-argument Handler runs on the calling thread's looper, here the UI thread, so toasts
        // and goBack are done there.
        mRequestCommon.send(req, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // A missing reply object ends after the dialog is dismissed, with no toast or
                // navigation.
                if(msg.obj == null)
                    return;

                Response.UserInfoUpdateRes response = (Response.UserInfoUpdateRes)msg.obj;
                if(response == null || !Const.isResponseValidate(response.result)){
                    Toast.makeText(getContext(), "프로필 변경 내용이 반영되지 않았습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The callback receives the text that was sent, read from the request.
                if(mCallBackListener != null) {
                    mCallBackListener.onComplete(req.introduction, null);
                }

                // Raised before goBack so MyPageNewFragment's static flag shows that the profile
                // changed.
                MyPageNewFragment.sUpdateData = true;
                goBack();
            }
        });
    }

    /**
     * A single params object is reused for the spacer view on every height change.
     */
    private void setBottomKeyboardListener() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // On API 26 the decor view's bottom padding also follows the keyboard; other versions only
        // resize the spacer.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(
                mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(mRootHeight == -1) {
                            mRootHeight = mThisView.getHeight();
                        }

                        Rect r = new Rect();
                        mThisView.getWindowVisibleDisplayFrame(r);

                        // Visible frame height, which shrinks by the keyboard's height while it is
                        // shown under adjust-resize.
                        int height = r.bottom - r.top;
                        // An unchanged height returns without work, whether or not mbInnerFirst
                        // was already set.
                        if(mLastHeight == height) {
                            if(mbInnerFirst)
                                return;

                            mbInnerFirst = true;
                            return;
                        } else {
                            mbInnerFirst = false;
                            // First measurement: spacer 0 and padding 0.
                            if (mLastHeight == -1) {
                                mbKeyboardUp = false;
                                params.height = 0;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                                getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                            } else if (mLastHeight > height){
                                mbKeyboardUp = true;
                                params.height = mLastHeight - height;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                                getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(mLastHeight - height));
                            } else {
                                mbKeyboardUp = false;
                                params.height = 0;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                                getActivity().getWindow().getDecorView().setPadding(0, 0, 0, - DisplayHelper.pxFromDp(getActivity(), 50f) + getSoftMenuHeight());
                            }
                        }

                        // Recorded only on a change, since equal heights return earlier.
                        mLastHeight = height;
                    }
                }
            );
        } else {
            // Same height tracking as above but without the decor padding, so only the spacer
            // moves the content.
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(
                mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(mRootHeight == -1) {
                            mRootHeight = mThisView.getHeight();
                        }

                        Rect r = new Rect();
                        mThisView.getWindowVisibleDisplayFrame(r);

                        int height = r.bottom - r.top;
                        if(mLastHeight == height) {
                            if(mbInnerFirst)
                                return;

                            mbInnerFirst = true;
                            return;
                        } else {
                            mbInnerFirst = false;
                            if (mLastHeight == -1) {
                                mbKeyboardUp = false;
                                params.height = 0;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                            } else if (mLastHeight > height){
                                mbKeyboardUp = true;
                                params.height = mLastHeight - height;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                            } else {
                                mbKeyboardUp = false;
                                params.height = 0;
                                mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                            }
                        }

                        mLastHeight = height;
                    }
                }
            );
        }
    }

    /**
     * Pixel size of the platform "navigation_bar_height" dimen, or 0 when no such resource exists.
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();

        int softMenuHeight = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if(resourceId > 0) {
            softMenuHeight = resources.getDimensionPixelSize(resourceId);
        }
        return softMenuHeight;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;

            case R.id.textViewChanged:
                // Deselected means the field is empty, so nothing is sent.
                if(!view.isSelected()) {
                    Toast.makeText(getContext(), "닉네임을 입력해 주세요", Toast.LENGTH_SHORT).show();
                    return; // 입력된 값이 없다면..
                }

                // Runs before requestUserInfoUpdate, so it fires even when the length check or the
                // server then rejects the update.
                if(mCallBackListener != null) {
                    MyPageNewFragment.sUpdateData = true;
                    mCallBackListener.onComplete(null, null);
                }

                requestUserInfoUpdate();
                break;
        }
    }
}
