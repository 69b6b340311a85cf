/*
 * Edits a single contact text for the user, prefilled from the "U_OPEN_CONTACT" entry of the user
 * info given to newInstance. Typing toggles the selected state of the register button. Only a
 * selected button sends an update request, which carries the user id, the stored Firebase token
 * when one exists, and the typed text. A valid reply hands that text to the callback, sets
 * MyPageNewFragment.sUpdateData and goes back; an invalid reply shows a toast and stays on screen.
 * A global-layout listener compares the visible window height across layouts to size a spacer view
 * while the soft keyboard is open.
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
 * 작가기능 - 연락처 수정 프래그먼트
 *
 */
public class AuthorInfoContactEditFragment extends BaseFragment implements View.OnClickListener {

    private View    mThisView;
    /**
     * Source of the prefilled value; set only by newInstance and may be null, in which case the
     * field starts empty.
     */
    private Response.UserInfoRes mUserInfoRes;
    /**
     * Receives the sent text once the server accepts the update.
     */
    private OnCompleteListenerParam mCallBackListener;  // 항목수정 성공시 호출할 콜백

    private EditText mEditContactName;

    private int mRedColor = 0, mBlueColor = 0;
    private boolean mbIsUpdate = false;                 //수정가능상태 여부 체크플래그
    /**
     * Height of the root view at its first global layout; -1 until then.
     */
    private int mRootHeight = -1;

    /**
     * Builds the fragment and hands it the user info, flag and callback by direct field
     * assignment.
     */
    public static AuthorInfoContactEditFragment newInstance(Response.UserInfoRes userInfoRes, boolean bIsUpdate, OnCompleteListenerParam callbackListener) {
        AuthorInfoContactEditFragment authorInfoContactEditFragment = new AuthorInfoContactEditFragment();
        authorInfoContactEditFragment.mCallBackListener = callbackListener;
        authorInfoContactEditFragment.mUserInfoRes = userInfoRes;
        authorInfoContactEditFragment.mbIsUpdate = bIsUpdate;

        return authorInfoContactEditFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the no-limits and full-screen flags and choosing adjust-resize lets the window
        // shrink when the keyboard opens, which changes the visible frame the layout listener
        // measures.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mThisView = inflater.inflate(R.layout.fragment_author_info_contact_edit_layout, container, false);
        // Registered right after inflation so the first global layout sets the baseline height.
        setBottomKeyboardListener();

        TextView textViewChanged = mThisView.findViewById(R.id.textViewChanged);
        textViewChanged.setText("등록");

        initView();
        setListener();

        // Prefill runs after setListener, so the text change goes through checkInputs and selects
        // the register button when the stored value is non-empty.
        if(mUserInfoRes != null && mUserInfoRes.data != null) {
            String openContact = mUserInfoRes.data.get("U_OPEN_CONTACT");
            mEditContactName.setText(openContact);
        }

        // Focuses the field so typing can start at once.
        mEditContactName.requestFocusFromTouch();

        return mThisView;
    }

    private void initView() {
        mEditContactName = (EditText) mThisView.findViewById(R.id.editTextContactName);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this::onClick);

        mEditContactName.addTextChangedListener(new TextWatcher() {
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
     * toString never returns null here, so length alone decides: "a" selects the button and ""
     * deselects it, and onClick uses that state as its gate.
     */
    private void checkInputs() {
        String nickName = mEditContactName.getText().toString();
        if(nickName != null && nickName .length() > 0) {
            mThisView.findViewById(R.id.textViewChanged).setSelected(true);
        } else {
            mThisView.findViewById(R.id.textViewChanged).setSelected(false);
        }
    }

    /**
     * The loading dialog shown before send is dismissed first in the handler, whatever the reply.
     */
    private void requestUserInfoUpdate() {
        Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();

        // The token is attached only when one is stored; otherwise g_gcmId keeps what
        // getUserInfoUpdate gave it.
        Object gcmObj = Pref.load(getContext(), "key_str_firebase_token");
        if (gcmObj != null) {
            req.g_gcmId = (String) gcmObj;
        }

        req.userId = UserInfoManager.getUserId(getContext());
        req.openContact = mEditContactName.getText().toString();

        mRequestCommon.showLoadingDlg();
        // A Handler built with no arguments uses the looper of the calling thread, so
        // handleMessage runs on the UI thread that made the request.
        mRequestCommon.send(req, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // A reply with no object ends quietly after the dialog closes, with no toast and
                // no navigation.
                if(msg.obj == null)
                    return;

                Response.UserInfoUpdateRes response = (Response.UserInfoUpdateRes)msg.obj;
                if(response == null || !Const.isResponseValidate(response.result)){
                    Toast.makeText(getContext(), "프로필 변경 내용이 반영되지 않았습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The callback gets the text that was sent, read from the request rather than from
                // the field.
                if(mCallBackListener != null) {
                    mCallBackListener.onComplete(req.openContact, null);
                }

                // Set before goBack so MyPageNewFragment's static flag records that profile data
                // changed.
                MyPageNewFragment.sUpdateData = true;
                goBack();
            }
        });
    }

    /**
     * One params object is shared by every layout callback and reapplied to the spacer view each
     * time the height changes.
     */
    private void setBottomKeyboardListener() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only API 26 also moves the decor view's bottom padding; other versions only resize the
        // spacer.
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

                            // Visible window height; with adjust-resize it shrinks by the keyboard
                            // height when the keyboard opens.
                            int height = r.bottom - r.top;
                            // Layouts at an unchanged height return without touching views;
                            // mbInnerFirst only records that a repeat was seen and is cleared on
                            // the next change.
                            if(mLastHeight == height) {
                                if(mbInnerFirst)
                                    return;

                                mbInnerFirst = true;
                                return;
                            } else {
                                mbInnerFirst = false;
                                // First measurement with mLastHeight still -1: no keyboard is
                                // assumed, the spacer is 0 and padding is reset.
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

                            // Reached only when the height changed, since equal heights return
                            // earlier.
                            mLastHeight = height;
                        }
                    }
            );
        } else {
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
     * Looks up the platform dimen "navigation_bar_height"; returns 0 when the resource is absent.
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
                // The button is selected only while the text is non-empty, so an empty field sends
                // nothing.
                if(!view.isSelected())
                    return; // 입력된 값이 없다면..

                requestUserInfoUpdate();
                break;
        }
    }

    /**
     * Last visible window height seen by the layout listener; -1 before the first layout.
     */
    private int mLastHeight = -1;
    private boolean mbInnerFirst;
    /**
     * True after a drop in visible height, false after the first layout or a rise.
     */
    private boolean mbKeyboardUp;
}
