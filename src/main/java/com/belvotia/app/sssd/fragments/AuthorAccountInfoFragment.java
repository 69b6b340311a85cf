/*
 * Lets an author view and edit the bank account that payouts go to: bank, account number and
 * holder name, prefilled from the my-page response passed to newInstance. The bank is picked in
 * BankListDialogFragment and kept in mBankInfo, while the two text fields are edited directly.
 * Every change reruns checkNextActivation, which turns the apply button red only when all three
 * values are present. Apply runs requestAccountInfo, which checks the values again and sends them
 * with the stored user id through mRequestCommon. On a valid result it sets the my-page update
 * flag, passes the request to the caller's listener and goes back.
 */
package com.belvotia.app.sssd.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.AuthorMyPageFragment;
import com.belvotia.app.sssd.fragments.userpage.purchase.BankListDialogFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.BankInfo;

public class AuthorAccountInfoFragment extends BaseFragment {
    private View mThisView;

    private TextView textViewBankName;
    private EditText editTextAccountNumber;
    private EditText editTextMobileUserName;
    private Response.AuthorMypageInfoRes mAuthorMypageInfoRes;

    /**
     * Starts with no name, and stays that way until the response or the picker supplies a bank;
     * requestAccountInfo refuses to send while the name is null.
     */
    private BankInfo mBankInfo = new BankInfo();

    private OnCompleteListenerParam mOnCompleteListenerParam;

    /**
     * Stores both values on the new instance's fields; onCreateView reads the response, and the
     * listener is called after a successful save. Either may be null, since each use checks for
     * it.
     */
    public static AuthorAccountInfoFragment newInstance(Response.AuthorMypageInfoRes authorMypageInfoRes, OnCompleteListenerParam onCompleteListenerParam) {
        AuthorAccountInfoFragment authorAccountInfoFragment = new AuthorAccountInfoFragment();

        authorAccountInfoFragment.mAuthorMypageInfoRes = authorMypageInfoRes;
        authorAccountInfoFragment.mOnCompleteListenerParam = onCompleteListenerParam;

        return authorAccountInfoFragment;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        mThisView = layoutInflater.inflate(R.layout.fragment_author_account_info_layout, parent, false);

        // Apply starts unselected; checkNextActivation sets its real state once the prefilled
        // values are in place.
        mThisView.findViewById(R.id.textViewApply).setSelected(false);
        textViewBankName = (TextView) mThisView.findViewById(R.id.textViewBankName);
        editTextAccountNumber  = (EditText) mThisView.findViewById(R.id.editTextAccountNumber);
        editTextMobileUserName  = (EditText) mThisView.findViewById(R.id.editTextMobileUserName);

        // A field is filled only when the response carries it. mBankInfo.name is also set from the
        // response's bank, so a prefilled bank passes the bank check in requestAccountInfo without
        // opening the picker.
        if (mAuthorMypageInfoRes != null) {
            if (mAuthorMypageInfoRes.accountBank != null) {
                mBankInfo.name = mAuthorMypageInfoRes.accountBank;
                textViewBankName.setText(mAuthorMypageInfoRes.accountBank);
            }

            if (mAuthorMypageInfoRes.accountNumber != null) {
                // String concatenation turns the value into text for setText.
                editTextAccountNumber.setText("" + mAuthorMypageInfoRes.accountNumber);
            }

            if (mAuthorMypageInfoRes.accountName != null) {
                editTextMobileUserName.setText("" + mAuthorMypageInfoRes.accountName);
            }
        }

        mThisView.findViewById(R.id.textViewBankName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 은행
                showBankSelectPopup();
            }
        });

        // Runs after prefilling so the button reflects the loaded values; the text watchers are
        // attached further down, so the setText calls above do not trigger it.
        checkNextActivation();
        // The click does not look at the button's selected state; requestAccountInfo validates on
        // its own, so a gray button still answers with popups.
        mThisView.findViewById(R.id.textViewApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAccountInfo();
            }
        });


        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // One shared watcher serves both edit fields. The bank name is a TextView changed only by
        // code, so showBankSelectPopup calls checkNextActivation itself.
        editTextAccountNumber.addTextChangedListener(checkTextWatcher);
        editTextMobileUserName.addTextChangedListener(checkTextWatcher);

        return mThisView;
    }

    private void showCommonPopup(String title, String message) {
        CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());

        commonCenterPopup.setTitle(title);
        commonCenterPopup.setDescription(message);
        commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        commonCenterPopup.show();
    }

    /**
     * Checks bank, then account number, then name, and stops at the first missing one with a
     * one-button popup. The bank check uses mBankInfo.name, not the displayed text. Text is sent
     * as typed without trimming, so a field holding only spaces passes.
     */
    private void requestAccountInfo() {
        if (mBankInfo.name == null) {
            showCommonPopup("계좌 등록 실패", "은행을 선택해 주세요.");
            return;
        }

        if (editTextAccountNumber.getText().toString().length() == 0) {
            showCommonPopup("계좌 등록 실패", "계좌번호를 입력해 주세요.");
            return;
        }

        if (editTextMobileUserName.getText().toString().length() == 0) {
            showCommonPopup("계좌 등록 실패", "이름을 입력해 주세요.");
            return;
        }

        final Request.ReqRegistAccountInfo req = new Request.ReqRegistAccountInfo();

        req.authorId = UserInfoManager.getUserId(getContext());

        req.bankName = mBankInfo.name;
        req.bankNumber = editTextAccountNumber.getText().toString();
        req.userName = editTextMobileUserName.getText().toString();
        LogUtil.LogD("");

        mRequestCommon.showLoadingDlg();
        // The reply arrives in msg.obj as a DefaultRes. On a valid result the update flag and
        // listener run only when a listener was supplied, and then goBack closes the screen. A
        // failed result that carries a message shows it as a toast; otherwise nothing is shown.
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Response.DefaultRes defaultRes = (Response.DefaultRes) msg.obj;

                if (defaultRes != null && Const.isResponseValidate(defaultRes.result) == true) {
                    if (mOnCompleteListenerParam != null) {
                        AuthorMyPageFragment.setSUpdateData(true);
                        mOnCompleteListenerParam.onComplete(null, req);
                    }

                    goBack();
                } else if (defaultRes != null && defaultRes.message != null) {
                    Toast.makeText(getContext(), defaultRes.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Counts the non-empty values among the displayed bank name, account number and holder name,
     * and all three (a count of 3) are needed for the selected red style. Example: a bank shown,
     * number 1234 and an empty name give 2, so the button stays gray.
     */
    private void checkNextActivation() {
        String bankName = textViewBankName.getText().toString();
        String accountNumber = editTextAccountNumber.getText().toString();
        String accountName = editTextMobileUserName.getText().toString();

        int dataCount = 0;

        if (bankName != null && bankName.length() > 0) {
            dataCount++;
        }

        if (accountNumber != null && accountNumber.length() > 0) {
            dataCount++;
        }

        if (accountName != null && accountName.length() > 0) {
            dataCount++;
        }

        if (dataCount > 2) {
            mThisView.findViewById(R.id.textViewApply).setSelected(true);
            mThisView.findViewById(R.id.textViewApply).setBackgroundResource(R.drawable.shape_solid_red_5);
        } else {
            mThisView.findViewById(R.id.textViewApply).setSelected(false);
            mThisView.findViewById(R.id.textViewApply).setBackgroundResource(R.drawable.shape_gray_box_solid_5);
        }
    }

    /**
     * Only onTextChanged acts: it rechecks the button after each edit in either field.
     */
    private TextWatcher checkTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkNextActivation();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Opens the bank list as a child dialog. The chosen BankInfo arrives as the listener's second
     * argument; it replaces mBankInfo, its name is shown, and the button state is rechecked.
     */
    public void showBankSelectPopup() {
        // 은행 선택
        BankListDialogFragment bankListDialogFragment = new BankListDialogFragment();

        bankListDialogFragment.setOnSelectedListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object object1, Object object2) {
                BankInfo bankInfo = (BankInfo)object2;
                mBankInfo = bankInfo;
                textViewBankName.setText(bankInfo.name);

                checkNextActivation();
            }
        });

        bankListDialogFragment.show(getChildFragmentManager(), null);
    }

}
