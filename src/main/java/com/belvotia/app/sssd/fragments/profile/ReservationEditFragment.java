/*
 * Lets the user change the reservation holder's name and save it to the server. newInstance stores
 * the current user info, an update flag and a completion listener. onCreateView fills the EditText
 * from the "U_NAME" entry, and each text change re-runs checkInputs, which marks the register
 * button selected only when the name is non-empty. onClick uses that selected state to decide
 * whether requestUserInfoUpdate may run; on success it passes the new name to the listener, sets
 * MyPageNewFragment.sUpdateData and goes back. A global-layout listener tracks the visible window
 * height to size a spacer view while the soft keyboard is open.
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
 * 설명 : 예약자 이름 변경<br>
 */
public class ReservationEditFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;
    // Color code
    private int mRedColor = 0x00;
    private int mBlueColor = 0x00;

    // 데이터 변경 유무
    private boolean mbIsUpdate = false;
    private OnCompleteListenerParam mCallBackListener;
    private Response.UserInfoRes mUserInfoRes;
    private EditText mEditReservationName;

    /**
     * Fields are assigned directly on the new instance. res may be null or carry no data, in which
     * case onCreateView just leaves the name field empty.
     */
    public static ReservationEditFragment newInstance(Response.UserInfoRes res, boolean bIsUpdate, OnCompleteListenerParam listener) {
        ReservationEditFragment fm = new ReservationEditFragment();
        fm.mCallBackListener = listener;
        fm.mUserInfoRes = res;
        fm.mbIsUpdate = bIsUpdate;
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On KitKat and later, clears the no-limits and full-screen window flags so that the
        // ADJUST_RESIZE mode set next can shrink the window for the keyboard; resizing does not
        // take effect while the window is full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mThisView = inflater.inflate(R.layout.fragment_reservation_edit_layout, container, false);
        // The keyboard listener reads mThisView, so it is attached only after inflation.
        setBottomKeyboardListener();

        TextView textViewChanged = mThisView.findViewById(R.id.textViewChanged);
        textViewChanged.setText("등록");

        // initView must run before setListener, because setListener adds the text watcher to
        // mEditReservationName.
        initView();
        setListener();

        // The watcher is already attached, so this setText calls checkInputs; a pre-filled
        // non-empty name leaves the register button selected straight away.
        if (mUserInfoRes != null && mUserInfoRes.data != null) {
            String name = mUserInfoRes.data.get("U_NAME");
            mEditReservationName.setText(name);
        }
        mEditReservationName.requestFocusFromTouch();
        return mThisView;
    }

    private void initView() {
        mEditReservationName = mThisView.findViewById(R.id.editTextReservationName);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this::onClick);
        mEditReservationName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInputs();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * - 유효성 체크
     */
    private void checkInputs() {
        String name = mEditReservationName.getText().toString();
        if (name != null && name.length() > 0) {
            mThisView.findViewById(R.id.textViewChanged).setSelected(true);
        } else {
            mThisView.findViewById(R.id.textViewChanged).setSelected(false);
        }
    }

    /**
     * - 사용자 정보 업데이트
     */
    private void requestUserInfoUpdate() {
        Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();
        // The token is copied only when one was saved under this key, and the cast assumes it was
        // stored as a String.
        Object token = Pref.load(getContext(), "key_str_firebase_token");
        if (token != null) {
            req.g_gcmId = (String) token;
        }
        req.userId = UserInfoManager.getUserId(getContext());
        req.userName = mEditReservationName.getText().toString();
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed before any check, so it also closes when the message
                // carries no response.
                mRequestCommon.dismissLoadingDlg();
                if (msg.obj == null) return;
                final Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;
                // On an invalid result the user sees a toast and stays on this screen with the
                // typed name, free to tap register again.
                if (res == null || !Const.isResponseValidate(res.result)) {
                    Toast.makeText(getContext(), "프로필 변경 내용이 반영되지 않았습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mCallBackListener != null) {
                    // Passes req.userName, the name that was actually sent, rather than reading
                    // the field again.
                    mCallBackListener.onComplete(req.userName, null);
                }
                // Sets the static flag before leaving, so the My Page screen sees it when it is
                // shown again.
                MyPageNewFragment.sUpdateData = true;
                goBack();
            }
        });
    }

    private boolean mbInnerFirst;
    private boolean mbKeyboardUp;
    /**
     * -1 means no visible height has been measured yet; after the first layout pass it holds the
     * previous pass's height.
     */
    private int mLastHeight = -1;
    private int mRootHeight = -1;

    /**
     * - 키보드 리스너
     */
    private void setBottomKeyboardListener() {
        // On API 26 only, the listener also shifts the decor view's bottom padding; other versions
        // only resize the spacer view.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }
                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);
                    // The visible frame shrinks by the keyboard's height when the keyboard opens,
                    // so this height is the measure of the keyboard.
                    int height = r.bottom - r.top; //화면의 크기

                    // An unchanged height is ignored. mbInnerFirst only records that a repeat was
                    // seen, and the next real change clears it.
                    if (mLastHeight == height) {
                        if (mbInnerFirst == false) {
                            mbInnerFirst = true;
                            return;
                        } else {
                            return;
                        }
                    } else {
                        mbInnerFirst = false;
                    }
                    // On the first measurement there is no earlier height to compare, so the
                    // spacer starts at 0 height.
                    if (mLastHeight == -1) { //설정한 레이아웃사이즈 처음구할때 레이아웃사이즈 0으로 설정
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    } else if (mLastHeight > height) { //키보드가 올라온경우
                        mbKeyboardUp = true;
                        params.height = mLastHeight - height;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(mLastHeight - height));
                    } else { //키보드가 내려간경우
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getActivity(), 50) + getSoftMenuHeight());
                    }
                    // Stored so that the next layout pass compares against this height.
                    mLastHeight = height;
                }
            });
        } else {
            // Same height tracking as above, but the decor view padding is never touched.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }
                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);
                    int height = r.bottom - r.top; //화면의 크기

                    if (mLastHeight == height) {
                        if (mbInnerFirst == false) {
                            mbInnerFirst = true;
                            return;
                        } else {
                            return;
                        }
                    } else {
                        mbInnerFirst = false;
                    }
                    if (mLastHeight == -1) { //설정한 레이아웃사이즈 처음구할때 레이아웃사이즈 0으로 설정
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                    } else if (mLastHeight > height) { //키보드가 올라온경우
                        mbKeyboardUp = true;
                        params.height = mLastHeight - height;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                    } else { //키보드가 내려간경우
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                    }
                    mLastHeight = height;
                }
            });
        }
    }

    /**
     * - 소프트 메뉴바 사이즈 구하기
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();
        // Looks up the platform's navigation bar dimension. getIdentifier returns 0 when no such
        // resource exists, and the method then returns 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    @Override
    public void onClick(View v) {
        // The register button's selected state, set by checkInputs, decides between the empty-name
        // toast and sending the update.
        int id = v.getId();
        if (id == R.id.imageViewBack) {
            // 뒤로가기
            goBack();
        } else if (id == R.id.textViewChanged) {
            // 저장
            if (!v.isSelected()) {
                Toast.makeText(getContext(), "예약자 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                requestUserInfoUpdate();
            }
        }
    }
}
