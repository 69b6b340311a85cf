/*
 * Edits the user's email and saves it to the server. The field starts with the "U_EMAIL" value
 * from the supplied user info. A text watcher keeps the submit label's selected state equal to
 * "field is non-empty", and onClick uses that state to decide whether to send. A successful reply
 * hands the sent email to the callback, raises MyPageNewFragment.sUpdateData and goes back. A
 * global-layout listener measures the window's visible height on each pass and grows a bottom
 * spacer by the amount the keyboard takes away.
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

public class EmailEditFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEditEmailAddress;

    private View mThisView;
    private OnCompleteListenerParam mCallBackListener;
    private Response.UserInfoRes mUserInfoRes;
    private boolean mbIsUpdate = false;

    /**
     * Values are put straight into fields rather than a Bundle. onCreateView copes with a null
     * mUserInfoRes, and the click paths cope with a null listener.
     */
    public static EmailEditFragment newInstance(Response.UserInfoRes res, boolean bIsUpdate, OnCompleteListenerParam listener) {
        EmailEditFragment fragment = new EmailEditFragment();
        fragment.mCallBackListener = listener;
        fragment.mUserInfoRes = res;
        fragment.mbIsUpdate = bIsUpdate;

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Clearing the no-limits and fullscreen flags and using adjust-resize makes the window
        // resize, instead of pan, when the soft keyboard opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mThisView = inflater.inflate(R.layout.fragment_email_edit_layout, container, false);

        //-- 바텀뷰 위치 수정 --------------------------------------
        setBottomKeyboardListener();

        //완료 상태 변경-----------------------------------------------
        TextView id = (TextView) mThisView.findViewById(R.id.textViewChanged);
        // The selected state is the "ready to submit" flag that onClick reads. This true is only
        // provisional, because checkInputs recomputes it once the field has its text.
        id.setSelected(true);
        id.setText("등록");

        initView();
        setListener();
        // Either object may be null, which leaves the field empty. setText here also fires the
        // watcher added in setListener, so checkInputs runs at once.
        if (mUserInfoRes != null) {
            if (mUserInfoRes.data != null) {
                String szEmail = mUserInfoRes.data.get("U_EMAIL");
                mEditEmailAddress.setText(szEmail);
            }
        }
        // Needed when no email was set above; otherwise an empty field would keep the provisional
        // selected state.
        checkInputs();

        //첫시작은 텍스트필드에 포커스를 해준다.
        mEditEmailAddress.requestFocusFromTouch();

        return mThisView;
    }

    private void initView() {
        mEditEmailAddress = (EditText) mThisView.findViewById(R.id.editTextEmailAddress);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this);

        mEditEmailAddress.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInputs();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Any length above zero selects the label, so even " " counts as input. Clearing the field
     * deselects it. The email format is not checked.
     */
    private void checkInputs() {
        String szText = mEditEmailAddress.getText().toString();
        if (szText != null && szText.length() > 0) {
            mThisView.findViewById(R.id.textViewChanged).setSelected(true);
        } else {
            mThisView.findViewById(R.id.textViewChanged).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.textViewChanged:
                // An unselected label means the field is empty, so only a toast is shown and no
                // request goes out.
                if (!v.isSelected()) {
                    Toast.makeText(
                            getContext(),
                            "이메일을 입력해 주세요", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The static flag is raised here before any reply, and only when a callback
                    // exists. The success path raises it again in every case.
                    if (mCallBackListener != null) {
                        MyPageNewFragment.sUpdateData = true;
                    }
                    requestUserInfoUpdate();
                }

                break;
        }
    }

    /**
     * Fills the shared request object with the stored push token (if any), the user id and the
     * typed email. It then shows the loading dialog and sends. The reply arrives on a Handler made
     * on the calling thread, which is the UI thread for a click.
     */
    private void requestUserInfoUpdate() {
        final Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();
        // The token is assigned only when one is stored; otherwise g_gcmId keeps whatever
        // getUserInfoUpdate put there.
        Object tk = Pref.load(getContext(), "key_str_firebase_token");
        if (tk != null)
            req.g_gcmId = (String) tk;

        req.userId = UserInfoManager.getUserId(getContext());
        req.eMail = mEditEmailAddress.getText().toString();

        mRequestCommon.showLoadingDlg();
        // req is final and captured, so the callback receives the email as sent, even if the field
        // changes while waiting.
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before any check, so the dialog closes on every reply, including an
                // empty one.
                mRequestCommon.dismissLoadingDlg();
                // A null payload ends handling silently, with no toast, no callback and no
                // navigation.
                if (msg.obj == null) {
                    return;
                }

                Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;

                // Success rests only on Const.isResponseValidate of the result field. Any other
                // outcome shows the failure toast and leaves the screen open.
                if (res != null && Const.isResponseValidate(res.result)) {
                    if (mCallBackListener != null) {
                        mCallBackListener.onComplete(req.eMail, null);
                    }
                    MyPageNewFragment.sUpdateData = true;
                    goBack();
                } else {
                    Toast.makeText(
                            getContext(),
                            "프로필 변경 내용이 반영되지 않았습니다.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    //-- android - View에서 하단에 있는 viewAction요소를 키패드로 가리게 되는 문제 대응 --------------------
    private int mRootHeight = -1;
    /**
     * Visible-frame height from the previous layout pass; -1 before the first pass.
     */
    private int mLastHeight = -1;
    /**
     * True after a change in which the visible height shrank, false after a growth or the first
     * pass.
     */
    private boolean mbKeyboardUp;
    /**
     * Records that a pass with unchanged height was already seen since the last change. It is
     * reset whenever the height differs.
     */
    private boolean mbInnerFirst;
    /**
     * Compares each layout pass's visible-frame height with the previous pass's. A drop is taken
     * as the keyboard opening, and the spacer viewChattingSpaced gets that many pixels. A rise, or
     * the first pass, sets the spacer to 0.
     */
    private void setBottomKeyboardListener() {

        //-- android - View에서 하단에 있는 viewAction요소를 키패드로 가리게 되는 문제 대응 --------------------
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

            // A single LayoutParams is captured and reused; each pass changes its height and
            // applies it again.
            final LinearLayout.LayoutParams layoutParametere = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The listener is also stored in mLayoutListener.
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(
                    mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            if (mRootHeight == -1) {
                                mRootHeight = mThisView.getHeight();
                            }
                            Rect r = new Rect();
                            mThisView.getWindowVisibleDisplayFrame(r);
                            // Because the window resizes, this height drops by the keyboard's
                            // height while the keyboard is shown.
                            int currentHeight = r.bottom - r.top;

        /*
         * 키보드가 레이아웃을 차지할 경우.
         * false -> true -> false 순서로 이벤트 발생.
         */
                            if (mLastHeight == currentHeight) {//키보드 뜰때까지만 실행 - true
                                // Equal heights change nothing apart from this flag; later repeats
                                // return early.
                                if (mbInnerFirst) {
                                    return;
                                }
                                mbInnerFirst = true;
                            } else {
                                mbInnerFirst = false;

                                // The first pass only sets the baseline: the spacer is 0 and
                                // padding is cleared.
                                if (mLastHeight == -1){
                                    mbKeyboardUp = false;
                                    layoutParametere.height = 0;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(layoutParametere);

                                    getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                                } else if (mLastHeight > currentHeight) {
                                    mbKeyboardUp = true;
                                    layoutParametere.height = mLastHeight - currentHeight;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(layoutParametere);

                                    getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(mLastHeight - currentHeight));
                                } else {
                                    mbKeyboardUp = false;
                                    layoutParametere.height = 0;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(layoutParametere);

                                    // After a rise the padding is minus the pixel value of 50dp
                                    // plus the nav bar height. If pxFromDp gives 150 and the bar
                                    // is 126, the padding is -24.
                                    getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getActivity(), 50) + getSoftMenuHeight());
                                }
                            }
                            // Stored after every pass that is not returned early, so each
                            // comparison is always against the previous pass.
                            mLastHeight = currentHeight;
                        }
                    });
        } else {

            // Same height tracking as above, but the spacer alone absorbs the keyboard and the
            // decor padding is left alone.
            final LinearLayout.LayoutParams layoutParametere = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(
                    mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            if (mRootHeight == -1) {
                                mRootHeight = mThisView.getHeight();
                            }

                            Rect r = new Rect();
                            mThisView.getWindowVisibleDisplayFrame(r);
                            int currentHeight = r.bottom - r.top;

                            if (mLastHeight == currentHeight) {
                                if (mbInnerFirst) {
                                    return;
                                }
                                mbInnerFirst = true;
                            } else {
                                mbInnerFirst = false;

                                if (mLastHeight == -1){
                                    mbKeyboardUp = false;
                                    layoutParametere.height = 0;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(layoutParametere);
                                } else if (mLastHeight > currentHeight) {
                                    mbKeyboardUp = true;
                                    layoutParametere.height = mLastHeight - currentHeight;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(layoutParametere);
                                } else {
                                    mbKeyboardUp = false;
                                    layoutParametere.height = 0;
                                    mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(layoutParametere);
                                }
                            }
                            mLastHeight = currentHeight;
                        }
                    });
        }
    }

    /**
     * Reads the platform dimension "navigation_bar_height" in pixels. It returns 0 only when the
     * platform defines no such resource (identifier 0); it does not check that a bar is actually
     * shown.
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");

        //The device has a navigation bar
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }
}
