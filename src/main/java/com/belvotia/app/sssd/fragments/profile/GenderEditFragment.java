/*
 * Lets the user pick a gender with two radio buttons and saves the choice to the server. The
 * starting choice comes from the "U_GENDAR" value in the supplied user info. Tapping the submit
 * label sends a user-info update with the stored push token, the user id and "F" or "M". On a
 * valid result the choice goes to the callback, MyPageNewFragment.sUpdateData is raised and the
 * screen goes back; otherwise a toast is shown.
 */
package com.belvotia.app.sssd.fragments.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

public class GenderEditFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEditAuthorIntroduce;
    private RadioGroup mRadioGroup;
    private View mThisView;
    private OnCompleteListenerParam mCallBackListener;
    private Response.UserInfoRes mUserInfoRes;

    private int mRedColor = 0;
    private int mBlueColor = 0;

    private boolean mbIsUpdate = false;

    public static GenderEditFragment newInstance(Response.UserInfoRes res, boolean bIsUpdate, OnCompleteListenerParam listener) {
        GenderEditFragment fragment = new GenderEditFragment();
        fragment.mCallBackListener = listener;
        fragment.mUserInfoRes = res;
        fragment.mbIsUpdate = bIsUpdate;

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_gender_edit_layout, container, false);

        //저장버튼 설정 --------------------------------------------------
        TextView id = (TextView) mThisView.findViewById(R.id.textViewChanged);
        // Nothing in this class clears the selected state again, so onClick always takes the send
        // path.
        id.setSelected(true);
        id.setText("등록");

        initView();
        setListener();

        //프로필 세팅 값 설정 --------------------------------------------------
        if (mUserInfoRes != null) {
            if (mUserInfoRes.data != null) {
                // Only "m" in either case picks the second child; any other value, including a
                // missing one, picks the first. performClick checks the button as a tap would. If
                // the user info or its data is null, neither button is checked.
                String szGender = mUserInfoRes.data.get("U_GENDAR");
                if (szGender != null && szGender.equalsIgnoreCase("m")) {
                    mRadioGroup.getChildAt(1).performClick();
                } else {
                    mRadioGroup.getChildAt(0).performClick();
                }
            }
        }

        return mThisView;
    }

    private void initView() {
        mRadioGroup = (RadioGroup) mThisView.findViewById(R.id.radioGroupGenderContainer);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.textViewChanged:
                // The label was selected in onCreateView and this class never deselects it, so
                // this toast is not reached by its own code.
                if (!v.isSelected()) {
                    Toast.makeText(
                            getContext(),
                            "닉네임을 입력해 주세요", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    requestUserInfoUpdate();
                }
                break;
        }
    }

    private void requestUserInfoUpdate() {
        final Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();
        Object tk = Pref.load(getContext(), "key_str_firebase_token");
        if (tk != null)
            req.g_gcmId = (String) tk;

        req.userId = UserInfoManager.getUserId(getContext());

        // With neither button checked, gender keeps the value that getUserInfoUpdate gave the
        // request.
        if (((RadioButton) mThisView.findViewById(R.id.radioButtonFemale)).isChecked()) {
            req.gender = "F";
        } else if ( ((RadioButton) mThisView.findViewById(R.id.radioButtonMale)).isChecked()) {
            req.gender = "M";
        }

        mRequestCommon.showLoadingDlg();
        // req is final and captured, so the callback gets the gender that was actually sent.
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is closed first, so it goes away on every reply; a null
                // payload then ends handling silently.
                mRequestCommon.dismissLoadingDlg();
                if (msg.obj == null) {
                    return;
                }

                Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;

                // Const.isResponseValidate on the result field alone decides between the success
                // path and the failure toast.
                if (res != null && Const.isResponseValidate(res.result)) {
                    if (mCallBackListener != null) {
                        mCallBackListener.onComplete(req.gender, null);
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
}
