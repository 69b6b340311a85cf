/*
 * Edits an author's tax details for settlement: business or personal type, simplified-taxpayer
 * flag, business number and settlement name, all prefilled from the my-page response passed to
 * newInstance. The radio group decides which fields matter. Choosing business shows the number row
 * and swaps the name hint, and checkNextActivation colors the apply button by the rules of the
 * chosen type. Apply first runs isPossibleReq, which shows a popup for the first problem it finds,
 * then requestRegistTaxInfo sends the values with the stored user id. On a valid result it sets
 * the my-page update flag, passes the request to the listener and goes back.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.AuthorMyPageFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AuthorBusinessInfoFragment extends BaseFragment {
    private View mThisView;

    CheckBox checkboxSimplifiedTax;
    LinearLayout layoutCorporateNumber;
    RadioGroup radioGroupCalcType;
    private EditText editTextBusinessNumber;
    private EditText editTextCalculateName;
    private Response.AuthorMypageInfoRes mAuthorMypageInfoRes;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    public static final int TYPE_CAL_CALSS = 101;
    public static final int TYPE_CAL_STORE = 102;



    NumberFormat numberFormat = new DecimalFormat("#,###");

    /**
     * Stores the response and listener on the new instance's fields. onCreateView reads the
     * response to prefill the form; the listener is called only after a successful save and is
     * null-checked there.
     */
    public static AuthorBusinessInfoFragment newInstance(Response.AuthorMypageInfoRes authorMypageInfoRes, OnCompleteListenerParam onCompleteListenerParam) {
        AuthorBusinessInfoFragment authorBusinessInfoFragment = new AuthorBusinessInfoFragment();

        authorBusinessInfoFragment.mAuthorMypageInfoRes = authorMypageInfoRes;
        authorBusinessInfoFragment.mOnCompleteListenerParam = onCompleteListenerParam;

        return authorBusinessInfoFragment;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        mThisView = layoutInflater.inflate(R.layout.fragment_author_business_info_layout, parent, false);

        mThisView.findViewById(R.id.textViewApply).setSelected(false);
        editTextBusinessNumber = (EditText) mThisView.findViewById(R.id.editTextBusinessNumber);
        editTextCalculateName = (EditText) mThisView.findViewById(R.id.editTextCalculateName);
        layoutCorporateNumber = (LinearLayout) mThisView.findViewById(R.id.layoutCorporateNumber);

        checkboxSimplifiedTax = (CheckBox) mThisView.findViewById(R.id.checkboxSimplifiedTax);
        radioGroupCalcType = (RadioGroup) mThisView.findViewById(R.id.radioGroupCalcType);
        // Registered before the saved type is applied below, so that setChecked step can run this
        // listener too. The listener shows or hides the number row and sets the name hint, and
        // isPossibleReq later uses that hint as its popup text.
        radioGroupCalcType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonCorporate) {
                    layoutCorporateNumber.setVisibility(View.VISIBLE);
                    editTextCalculateName.setHint(getActivity().getResources().getString(R.string.cal_charge_request_error_type4));
                } else {
                    layoutCorporateNumber.setVisibility(View.GONE);
                    editTextCalculateName.setHint(getActivity().getResources().getString(R.string.cal_charge_request_error_type5));
                }

                checkNextActivation();
            }
        });

        // These reads expect a non-null response. The text fields are set before the watcher is
        // attached, so the button is rechecked explicitly after prefilling.
        if (mAuthorMypageInfoRes.taxName != null) {
            editTextCalculateName.setText(mAuthorMypageInfoRes.taxName);
        }

        if (mAuthorMypageInfoRes.taxNumber != null) {
            editTextBusinessNumber.setText(mAuthorMypageInfoRes.taxNumber);
        }

        // A taxType of 1 selects business; any other value selects personal.
        if (mAuthorMypageInfoRes.taxType == 1) {
            ((RadioButton)mThisView.findViewById(R.id.radioButtonCorporate)).setChecked(true);
            ((RadioButton)mThisView.findViewById(R.id.radioButtonPerson)).setChecked(false);
        } else {
            ((RadioButton)mThisView.findViewById(R.id.radioButtonCorporate)).setChecked(false);
            ((RadioButton)mThisView.findViewById(R.id.radioButtonPerson)).setChecked(true);
        }

        // Only the exact string Y checks the simplified-taxpayer box; null or any other value
        // leaves it unchecked.
        if (mAuthorMypageInfoRes.isStaxpayer != null && mAuthorMypageInfoRes.isStaxpayer.equals("Y")) {
            checkboxSimplifiedTax.setChecked(true);
        } else {
            checkboxSimplifiedTax.setChecked(false);
        }

        checkNextActivation();

        mThisView.findViewById(R.id.textViewApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, isPossibleReq has already shown a popup and nothing is
                // sent.
                if(!isPossibleReq()) return;

                LogUtil.LogD("적용하기 ");

                requestRegistTaxInfo();

            }
        });


        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        editTextBusinessNumber.addTextChangedListener(checkTextWatcher);
        editTextCalculateName.addTextChangedListener(checkTextWatcher);

        return mThisView;
    }

    public void showBankSelectPopup() {

    }

    private void showCommonPopup(String title, String message) {
        CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());

        commonCenterPopup.setTitle(title);
        commonCenterPopup.setDescription(message);
        commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        commonCenterPopup.show();
    }

    /**
     * For business type, a blank number shows the number field's hint as the message; otherwise a
     * length other than 10 shows error_type3. The length is counted on the untrimmed text, so
     * spaces and any other characters count toward the 10. A blank name then shows the name
     * field's hint, whichever type is chosen. The response null check comes last.
     */
    private boolean isPossibleReq() {
        if (radioGroupCalcType.getCheckedRadioButtonId() == R.id.radioButtonCorporate) {
            if (editTextBusinessNumber.getText().toString().trim().isEmpty()) {
                showCommonPopup("사업자 정보 등록 실패", editTextBusinessNumber.getHint().toString());
                return false;
            }

            if (editTextBusinessNumber.getText().toString().length() != 10) {
                showCommonPopup("사업자 정보 등록 실패", getActivity().getResources().getString(R.string.cal_charge_request_error_type3));
                return false;
            }
        }

        if (editTextCalculateName.getText().toString().trim().isEmpty()) {
            showCommonPopup("사업자 정보 등록 실패", editTextCalculateName.getHint().toString());
            return false;
        }

        if (mAuthorMypageInfoRes == null) {
            showCommonPopup("사업자 정보 등록 실패", getActivity().getResources().getString(R.string.cal_charge_request_error_des));
            return false;
        }

        return true;
    }

    private void requestRegistTaxInfo() {
        final Request.ReqRegistTaxInfo req = new Request.ReqRegistTaxInfo();
        req.authorId = UserInfoManager.getUserId(getContext());
        // The type is read from the checked radio button at send time, so it matches what
        // isPossibleReq has just validated.
        req.taxType = radioGroupCalcType.getCheckedRadioButtonId() == R.id.radioButtonCorporate ? 1 : 0; // 1: 사업자 0: 개인
        req.isStaxpayer = checkboxSimplifiedTax.isChecked() ? "Y" : "N"; // Y 간이과세N 일반과세

        req.taxName = editTextCalculateName.getText().toString();
        // The number is sent only for business type. Personal sends null even if the hidden number
        // field still holds text.
        if (req.taxType == 1) {
            req.taxNumber = editTextBusinessNumber.getText().toString();
        } else {
            req.taxNumber = null;
        }

        mRequestCommon.showLoadingDlg();
        // The loading dialog is dismissed first on every reply. A null object or an invalid result
        // returns with no message and leaves the screen open.
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                if (msg.obj == null) {
                    return;
                }

                Response.DefaultRes defaultRes = (Response.DefaultRes) msg.obj;

                if (defaultRes == null || Const.isResponseValidate(defaultRes.result) == false) {
                    return;
                }

                // The update flag is set whether or not a listener was supplied.
                AuthorMyPageFragment.setSUpdateData(true);

                if(mOnCompleteListenerParam != null) {
                    mOnCompleteListenerParam.onComplete(null, req);
                }

                goBack();
            }
        });
    }

    /**
     * Business type needs a non-blank number of exactly 10 characters and a non-blank name, a
     * count of 2. Personal type needs only a non-blank name. Example: business with a 9-character
     * number and a name gives 1, so the button stays gray.
     */
    private void checkNextActivation() {
        String businessNumber = editTextBusinessNumber.getText().toString();
        String calculateName = editTextCalculateName.getText().toString();

        int dataCount = 0;

        if (radioGroupCalcType.getCheckedRadioButtonId() == R.id.radioButtonCorporate) {
            if (businessNumber != null && !businessNumber.trim().isEmpty() && businessNumber.length() == 10) {
                dataCount++;
            }

            if (calculateName != null && !calculateName.trim().isEmpty()) {
                dataCount++;
            }

            if (dataCount > 1) {
                mThisView.findViewById(R.id.textViewApply).setSelected(true);
                mThisView.findViewById(R.id.textViewApply).setBackgroundResource(R.drawable.shape_solid_red_5);
            } else {
                mThisView.findViewById(R.id.textViewApply).setSelected(false);
                mThisView.findViewById(R.id.textViewApply).setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            }
        } else {
            if (calculateName != null && !calculateName.trim().isEmpty()) {
                dataCount++;
            }

            if (dataCount > 0) {
                mThisView.findViewById(R.id.textViewApply).setSelected(true);
                mThisView.findViewById(R.id.textViewApply).setBackgroundResource(R.drawable.shape_solid_red_5);
            } else {
                mThisView.findViewById(R.id.textViewApply).setSelected(false);
                mThisView.findViewById(R.id.textViewApply).setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            }
        }

    }

    /**
     * Shared by both edit fields, so each text change rechecks the button; type changes are
     * covered by the radio listener.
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
}
