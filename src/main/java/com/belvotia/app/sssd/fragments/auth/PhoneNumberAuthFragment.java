/*
 * Runs a two-step phone verification screen: the user types a phone number, sends it to the server
 * for a code, then types the code and sends it back for confirmation. Two text watchers gate the
 * buttons: the phone-number button is enabled only when the field is non-empty, and the confirm
 * button is selected only once the code field holds six or more characters. Both server calls go
 * through mRequestCommon with a Handler callback that first dismisses the loading dialog and then
 * updates the result labels. A successful confirmation locks the phone field, hides the code
 * section, saves the number in Pref and notifies onCompleteListener. When
 * ServerList.EXPORT_PAYMENT is set, the first button skips both server calls and completes at
 * once.
 */
package com.belvotia.app.sssd.fragments.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Response;

public class PhoneNumberAuthFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout layoutPhoneAuth;
    RelativeLayout layoutAuthNumberConfirm;
    TextView btnAuthNumberReq;
    TextView btnPhoneAuthReq;
    EditText editTextAuthNumber;
    EditText editTextPhoneAuthReq;
    TextView textViewAuthNumberResult;
    TextView textViewPhoneAuthReqResult;
    /**
     * Set to true only after a successful code confirmation or by the EXPORT_PAYMENT shortcut in
     * onClick; resetViews does not clear it.
     */
    public boolean isPhoneNumberConfirmed = false;
    private boolean mbTest = false;
    /**
     * Both colors are read once in onCreateView from the same colorAccent resource and are applied
     * to the success and failure result text.
     */
    int okTextColor;
    int errorTextColor;

    /**
     * Optional: each call site checks it for null, so the fragment also works without a listener.
     */
    private OnCompleteListener onCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Writes the code that Util.getAuthNumber extracts from the intent into editTextAuthNumber,
     * which runs the code field's watcher and can select the confirm button.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String authNumber = Util.getAuthNumber(intent);
            editTextAuthNumber.setText(authNumber);
        }
    };

    /**
     * These are single Drawable instances that are set on both buttons, so the buttons share them.
     */
    Drawable bgActiveButton;
    Drawable bgInActiveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_number_auth, container, false);
        okTextColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null); //colorAccent
        errorTextColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
        // The drawables are loaded before initPhoneAuth because the phone-field text watcher
        // attached there swaps between them.
        bgActiveButton = ContextCompat.getDrawable(getActivity(), R.drawable.shape_solid_red_radius_17);
        bgInActiveButton = ContextCompat.getDrawable(getActivity(), R.drawable.shape_solid_cash_changed_gray_17);
        initPhoneAuth(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clearing the phone field runs textWatcher, which disables the request button and gives it
     * the inactive background. Only the result text, the field and the visibility of the code
     * section are reset, not the enabled state or isPhoneNumberConfirmed.
     */
    public void resetViews() {
        editTextPhoneAuthReq.setText("");
        textViewPhoneAuthReqResult.setText("");
        layoutAuthNumberConfirm.setVisibility(View.VISIBLE);
    }

    private void initPhoneAuth(View view) {
        layoutAuthNumberConfirm = (RelativeLayout) view.findViewById(R.id.layoutAuthNumberConfirm);
        layoutPhoneAuth = (LinearLayout) view.findViewById(R.id.layoutPhoneAuth);

        btnPhoneAuthReq = (TextView) view.findViewById(R.id.btnPhoneAuthReq);
        btnPhoneAuthReq.setOnClickListener(this);

        editTextPhoneAuthReq = (EditText) view.findViewById(R.id.editTextPhoneAuthReq);
        // This watcher inserts separators as the user types, so reqSendAuthNumber strips "-"
        // before it validates the number.
        editTextPhoneAuthReq.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        textViewPhoneAuthReqResult = (TextView) view.findViewById(R.id.textViewPhoneAuthReqResult);
        textViewPhoneAuthReqResult.setVisibility(View.GONE);

        editTextAuthNumber = (EditText) view.findViewById(R.id.editTextAuthNumber);
        textViewAuthNumberResult = (TextView) view.findViewById(R.id.textViewAuthNumberResult);
        textViewAuthNumberResult.setVisibility(View.GONE);
        btnAuthNumberReq = (TextView) view.findViewById(R.id.btnAuthNumberReq);
        btnAuthNumberReq.setOnClickListener(this);

        // Added after the formatting watcher and used to enable the request button only when the
        // field has text.
        editTextPhoneAuthReq.addTextChangedListener(textWatcher);
        editTextAuthNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The threshold counts characters, not digits. For example, "12345" leaves the
                // button gray and unselected, while "123456" selects it, and onClick checks that
                // selected state before it sends the code.
                if (editTextAuthNumber.length() >= 6) {
                    btnAuthNumberReq.setSelected(true);
                    btnAuthNumberReq.setTextColor(Color.WHITE);
                    btnAuthNumberReq.setBackgroundResource(R.drawable.shape_solid_red_radius_17);
                } else {
                    btnAuthNumberReq.setTextColor(Color.parseColor("#a8a8a8"));
                    btnAuthNumberReq.setSelected(false);
                    btnAuthNumberReq.setBackgroundResource(R.drawable.shape_solid_cash_changed_gray_17);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs last because it uses views that are bound only in the lines above.
        resetViews();
    }

    /**
     * 전화인증번호를 요청한다.
     */
    private void reqSendAuthNumberPermission() {
        // Only delegates, so both request paths end in the same server call.
        reqSendAuthNumber();
    }

    /**
     * 전화인증번호를 요청한다.
     */
    private void reqSendAuthNumber() {
        String strPhoneNumber = editTextPhoneAuthReq.getText().toString().trim();
        // For example, "12-34-56" becomes "123456". Only hyphens are removed, and any other
        // character is passed to Util.isNumeric unchanged.
        strPhoneNumber = strPhoneNumber.replaceAll("-", "");
        if (!Util.isNumeric(strPhoneNumber)) {
            textViewPhoneAuthReqResult.setVisibility(View.VISIBLE);
            textViewPhoneAuthReqResult.setText(getActivity().getResources().getString(R.string.phone_auth_only_number_input));
            // Selecting the whole invalid entry lets the user overwrite it in one go.
            editTextPhoneAuthReq.selectAll();
        } else {
            UserInfoManager.getUserId(getActivity());
            mRequestCommon.showLoadingDlg();
            // The Handler is created on the thread that handles the click, so handleMessage runs
            // there and may touch the views. msg.obj is expected to be an AuthMobileRes or null.
            mRequestCommon.requestGetMobileAuth(strPhoneNumber, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mRequestCommon.dismissLoadingDlg();
                    Response.AuthMobileRes packet = (Response.AuthMobileRes) msg.obj;

                    textViewPhoneAuthReqResult.setVisibility(View.VISIBLE);
                    // A null packet or a result rejected by Const.isResponseValidate shows the
                    // failure text and changes no button, so the user can simply tap again.
                    if (packet == null || !Const.isResponseValidate(packet.result)) {
                        textViewPhoneAuthReqResult.setText(getActivity().getResources().getString(R.string.phone_auth_number_send_msg_failed));
                        textViewPhoneAuthReqResult.setTextColor(errorTextColor);
                    } else if (packet != null && Const.isResponseValidate(packet.result)) {
                        textViewPhoneAuthReqResult.setText(getActivity().getResources().getString(R.string.phone_auth_number_send_msg));
                        textViewPhoneAuthReqResult.setTextColor(okTextColor);

                        // Enabling the button is not enough to confirm: onClick also needs the
                        // selected state, which only the code watcher sets.
                        btnAuthNumberReq.setEnabled(true);
                        btnAuthNumberReq.setBackground(bgActiveButton);

                        btnPhoneAuthReq.setBackground(bgActiveButton);
                        // The button label switches to the resend string, so a second tap asks for
                        // a new code.
                        btnPhoneAuthReq.setText(getActivity().getResources().getString(R.string.phone_auth_number_re));

                        // After this, the text color of both buttons follows their state through
                        // the selector instead of a fixed color.
                        ColorStateList csl = ResourcesCompat.getColorStateList(getResources(), R.color.selector_button_gray, null);

                        btnPhoneAuthReq.setTextColor(csl);
                        btnAuthNumberReq.setTextColor(csl);
                    }
                }
            });
        }
    }

    /**
     * 전화인증번호 확인을 요청한다.
     */
    private void reqSendAuthConfirm() {
        // The trimmed text is parsed as an int, so leading zeros are dropped; for example,
        // "012345" is sent as 12345.
        int auth_number = Integer.parseInt(editTextAuthNumber.getText().toString().trim());
        UserInfoManager.getUserId(getActivity());
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestValidMobileAuth(auth_number, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                Response.AuthMobileRes packet = (Response.AuthMobileRes) msg.obj;

                textViewAuthNumberResult.setVisibility(View.VISIBLE);
                if (packet == null || !Const.isResponseValidate(packet.result)) {
                    // On failure the message appears under the code field, and the code section
                    // stays visible for another try.
                    textViewAuthNumberResult.setText(getActivity().getResources().getString(R.string.phone_auth_number_confirm));
                    textViewAuthNumberResult.setTextColor(errorTextColor);
                } else if (packet != null && Const.isResponseValidate(packet.result)) {
                    // The success text goes to the phone result label because the code section,
                    // with its own label, is hidden next.
                    textViewPhoneAuthReqResult.setText(getActivity().getResources().getString(R.string.phone_auth_number_success));
                    textViewPhoneAuthReqResult.setTextColor(okTextColor);
                    editTextPhoneAuthReq.setEnabled(false);
                    layoutAuthNumberConfirm.setVisibility(View.GONE);
                    isPhoneNumberConfirmed = true;

                    // The code label and field are cleared so that a later resetViews, which shows
                    // the section again, starts empty.
                    textViewAuthNumberResult.setVisibility(View.GONE);
                    textViewAuthNumberResult.setText("");
                    editTextAuthNumber.setText("");

                    // The formatted text from the field, separators included, is stored under
                    // KEY_STR_PHONE_NUMBER, while the server received the stripped digits.
                    Pref.save(getActivity(), "KEY_STR_PHONE_NUMBER", editTextPhoneAuthReq.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editTextAuthNumber.getWindowToken(), 0);
                    }

                    // The listener is called last, after isPhoneNumberConfirmed and Pref are
                    // updated, so it sees the finished state.
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete();
                    }
                }
            }
        });
    }

    /******************** Click Listener Start ********************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPhoneAuthReq:
                // In this mode no code is requested or checked. The typed number is saved and the
                // screen completes at once, just as on a successful confirmation.
                if (ServerList.EXPORT_PAYMENT) {
                    Pref.save(getActivity(), "KEY_STR_PHONE_NUMBER", editTextPhoneAuthReq.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editTextAuthNumber.getWindowToken(), 0);
                    }

                    isPhoneNumberConfirmed = true; // 전화번호 확인 완료

                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete();
                    }

                    return;
                }

                reqSendAuthNumberPermission(); // 전화인증번호 요청
                break;
            case R.id.btnAuthNumberReq:
                // An unselected button means fewer than six code characters, so the tap is
                // ignored.
                if(!btnAuthNumberReq.isSelected()) {
                    return;
                } else {
                    reqSendAuthConfirm(); // 전화인증번호 확인
                }
                break;
        }
    }

    /******************** Click Listener End ********************/


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A disabled button receives no clicks, so reqSendAuthNumber is reached only with a
            // non-empty field.
            if (editTextPhoneAuthReq.length() > 0) {
                btnPhoneAuthReq.setEnabled(true);
                btnPhoneAuthReq.setBackground(bgActiveButton);
            } else {
                btnPhoneAuthReq.setEnabled(false);
                btnPhoneAuthReq.setBackground(bgInActiveButton);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setPhoneNumberTest(boolean bTest) {
    }


}
