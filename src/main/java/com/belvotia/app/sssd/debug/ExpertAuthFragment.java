/*
 * Debug form that lets a tester enter a name and a phone number, each split across two fields
 * whose texts are joined with no separator. The log button writes both joined values to the debug
 * log and shows them in the text view. The apply button stores them in Pref under the payment-name
 * and phone keys, passes them to the listener supplied to newInstance, and closes the screen. The
 * listener is kept only in a field, not in the arguments Bundle, so a fragment recreated by the
 * system has none.
 */
package com.belvotia.app.sssd.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.database.utils.Pref;

/**
 * 디버그모드 Fragment
 */
public class ExpertAuthFragment extends BaseFragment {

    private View mThisView;
    private EditText mEditTextNameInput;
    private EditText mEditTextFixName;

    private EditText mEditTextPhoneNumberFix;
    private EditText mEditTextPhoneNumber;
    private TextView mTvLogDisplay;
    /**
     * Set only through newInstance; may be null, which the apply handler checks before calling it.
     */
    private OnCompleteListenerParam mOnCompleteListenerParam;

    public static Fragment newInstance(OnCompleteListenerParam onCompleteListenerParam) {
        ExpertAuthFragment mExpertAuthFragment = new ExpertAuthFragment();
        mExpertAuthFragment.mOnCompleteListenerParam = onCompleteListenerParam;
        return mExpertAuthFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_expert_auth, container, false);

        initView();
        setListener();

        return mThisView;
    }

    private void initView() {
        mEditTextNameInput = mThisView.findViewById(R.id.editTextNameInput);
        mEditTextFixName = mThisView.findViewById(R.id.editTextFixName);
        mEditTextPhoneNumberFix = mThisView.findViewById(R.id.editTextPhoneNumberFix);
        mEditTextPhoneNumber = mThisView.findViewById(R.id.editTextPhoneNumber);

        mTvLogDisplay = mThisView.findViewById(R.id.textViewLogDisplay);
    }

    /**
     * Listener 등록
     */
    private void setListener() {
        mThisView.findViewById(R.id.textViewLogTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logToString();
                // Log output is written first, then the same joined values are shown on screen,
                // one per line.
                String nameStr = "이름 => " + mEditTextNameInput.getText().toString() + mEditTextFixName.getText().toString();
                String phoneStr = "휴대폰  => " + mEditTextPhoneNumberFix.getText().toString() + mEditTextPhoneNumber.getText().toString();
                mTvLogDisplay.setText(nameStr + "\n" + phoneStr);
            }
        });
        mThisView.findViewById(R.id.textViewSenderApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameStr = mEditTextNameInput.getText().toString() + mEditTextFixName.getText().toString();
                // The fix field comes first: 010 in the fix field and 1234 in the number field
                // give 0101234.
                String phoneStr = mEditTextPhoneNumberFix.getText().toString() + mEditTextPhoneNumber.getText().toString();
                // Overwrites whatever these keys held before; empty fields are saved as empty
                // strings.
                Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", nameStr);
                Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", phoneStr);

                if(mOnCompleteListenerParam != null) {
                    mOnCompleteListenerParam.onComplete(nameStr, phoneStr);
                }

                // Closes the screen only after saving and notifying, so both have happened before
                // it leaves.
                goBack();
            }
        });
    }


    /**
     * Writes the same two joined values the log button then displays.
     */
    private void logToString() {
        LogUtil.LogD("이름 => " + mEditTextNameInput.getText().toString() + mEditTextFixName.getText().toString());
        LogUtil.LogD("휴대폰  => " + mEditTextPhoneNumberFix.getText().toString() + mEditTextPhoneNumber.getText().toString());
    }
}
