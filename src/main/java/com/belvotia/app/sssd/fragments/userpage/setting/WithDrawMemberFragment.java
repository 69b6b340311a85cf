/*
 * Runs the account withdrawal screen: the withdraw button opens a confirmation popup, and the
 * policy checkbox is checked only after the user confirms. With the box ticked, it shows a loading
 * dialog and asks mRequestCommon to withdraw the user. A valid result shows a notice whose
 * dismissal logs the user out; an invalid one shows a failure popup.
 */
package com.belvotia.app.sssd.fragments.userpage.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.packet.Response;

/**
 * 회원 탈퇴
 */
public class WithDrawMemberFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView and read only when the request is about to be sent, after
     * confirmation.
     */
    CheckBox checkboxAgreePolicy;

    public WithDrawMemberFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_withdraw_member, container, false);

        ((ImageView)v.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());

        checkboxAgreePolicy = (CheckBox) v.findViewById(R.id.checkboxAgreePolicy);

        v.findViewById(R.id.btnMemberWithdraw).setOnClickListener(this);
        v.findViewById(R.id.layoutBtnClose).setOnClickListener(this);
        return v;
    }


    /**
     * Requires the policy checkbox; while it is unticked this shows a popup and sends nothing.
     */
    private void sendReqWithDrawUser() {

        if (!checkboxAgreePolicy.isChecked()) //약관에 동의 해주시기 바랍니다.
        {
            Const.showOneButtonPopup(getActivity(), "탈퇴 안내사항을 확인해 주세요", "탈퇴 안내사항을 확인해 주세요");
        } else {

            mRequestCommon.showLoadingDlg();
            mRequestCommon.requestWithDrawUser(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The loading dialog closes before any check, so it goes away whatever the
                    // reply.
                    mRequestCommon.dismissLoadingDlg();

                    // A null reply object ends here with no popup at all.
                    if (msg.obj != null) {
                        Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                        if (res != null && Const.isResponseValidate(res.result)) {
                            // Like Const's popups, nothing is shown once the screen is gone.
                            if (getActivity() == null) return;
                            CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                            popup.setTitle("회원탈퇴");
                            popup.setDescription("탈퇴되었습니다.");
                            // The account is gone, so logout runs however the notice is closed:
                            // its button or its close icon.
                            popup.setOnDismissListener(dialog -> UserInfoManager.logout(getActivity()));
                            popup.show();
                        } else {
                            Const.showOneButtonPopup(getActivity(), "회원탈퇴 실패", "회원 탈퇴가 되지 않았습니다.");
                        }
                    }
                }
            });
        }

    }

    /**
     * Confirmation step; sendReqWithDrawUser runs only when the popup reports completion through
     * onComplete.
     */
    private void showWithDrawAlert() {
        Const.showTwoButtonPopup(getActivity(), "알림", "회원 탈퇴 하시겠습니까? 탈퇴 시 모든 정보가 초기화 되며, 동일 SNS계정으로 재가입이 불가능합니다.", new OnCompleteListener() {
            @Override
            public void onComplete() {
                sendReqWithDrawUser();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The withdraw button only opens the confirmation; the request itself starts from that
            // popup's callback.
            case R.id.btnMemberWithdraw:

                showWithDrawAlert();

                break;
            case R.id.layoutBtnClose:
                goBack();
                break;
        }
    }
}
