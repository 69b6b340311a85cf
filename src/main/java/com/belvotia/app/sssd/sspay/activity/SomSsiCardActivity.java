/*
 * Collects a card number split over four fields, an expiry month and year, a two-character
 * password and a six-character birth value, and hands them to the PIN screen for card
 * registration. One TextWatcher is shared by all eight fields. On every change it re-runs
 * checkCardInsert, which recolors the next button and, once every length rule holds, copies the
 * values into mRegistCardInfo. After each change it moves focus on when the current field is full.
 * Tapping next validates again and starts SomSsiPinActivity under request code 101, and a
 * successful answer from it is passed up to this activity's caller.
 */
package com.belvotia.app.sssd.sspay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.common.BaseActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.RegistCardInfo;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.lib.network.packet.Request;

/**
 * 솜씨페이 카드 등록 부분 중 카드 정보 기입하는 곳!
 */
public class SomSsiCardActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Looked up in initView; they must be set before the watcher first runs, because
     * afterTextChanged dereferences every one of them.
     */
    private EditText mEditCard1, mEditCard2, mEditCard3, mEditCard4, mEditBirth, mEditPassWord, mEditMM, mEditYY;
    /**
     * Written only by checkCardInsert when all rules pass; onClick sends it as CARD_DATA right
     * after a passing check, so it always holds the values just validated.
     */
    private RegistCardInfo mRegistCardInfo = new RegistCardInfo();

    private TextWatcher mEditTextWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every keystroke in any of the eight fields so the button color follows the
            // current input.
            checkCardInsert();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher is shared, so the source field is found by comparing this Editable with
            // each field's own editable text. Focus moves card1, card2, card3, card4, month, year,
            // password, birth, and a full birth field hides the keyboard instead.
            if(editable == mEditCard1.getEditableText()) {
                if(mEditCard1.length() == 4) {
                    mEditCard2.requestFocusFromTouch();
                }
            } else if (editable == mEditCard2.getEditableText()) {
                if(mEditCard2.length() == 4) {
                    mEditCard3.requestFocusFromTouch();
                }
            } else if (editable == mEditCard3.getEditableText()) {
                if(mEditCard3.length() == 4) {
                    mEditCard4.requestFocusFromTouch();
                }
            } else if (editable == mEditCard4.getEditableText()) {
                if(mEditCard4.length() == 4) {
                    mEditMM.requestFocusFromTouch();
                }
            }else if (editable == mEditMM.getEditableText()) {
                if(mEditMM.length() == 2) {
                    mEditYY.requestFocusFromTouch();
                }
            } else if (editable == mEditYY.getEditableText()) {
                if(mEditYY.length() == 2) {
                    mEditPassWord.requestFocusFromTouch();
                }
            } else if (editable == mEditPassWord.getEditableText()) {
                // The password counts as full at two characters, the same length checkCardInsert
                // requires.
                if(mEditPassWord.length() == 2) {
                    mEditBirth.requestFocusFromTouch();
                }
            } else if (editable == mEditBirth.getEditableText()) {
                if(mEditBirth.length() == 6) {
                    KeyboardUtils.hideKeyboard(SomSsiCardActivity.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setDefaultTheme();
        setContentView(R.layout.activity_som_ssi_card);
        setStatusBarPadding(findViewById(R.id.rootView));

        // initView must run before setListener, which attaches the watcher to the fields initView
        // looks up; the last checkCardInsert paints the button gray for the empty form, since an
        // empty card string fails the first rule.
        initView();
        setListener();
        checkCardInsert();
    }

    private void initView() {
        mEditCard1 = findViewById(R.id.editCard1);
        mEditCard2 = findViewById(R.id.editCard2);
        mEditCard3 = findViewById(R.id.editCard3);
        mEditCard4 = findViewById(R.id.editCard4);
        mEditBirth = findViewById(R.id.editBirth);
        mEditPassWord = findViewById(R.id.editPassword);
        mEditMM = findViewById(R.id.editMM);
        mEditYY = findViewById(R.id.editYY);
    }

    private void setListener() {
        findViewById(R.id.textViewNext).setOnClickListener(this::onClick);
        findViewById(R.id.layoutClose).setOnClickListener(this::onClick);

        mEditCard1.addTextChangedListener(mEditTextWatcherListener);
        mEditCard2.addTextChangedListener(mEditTextWatcherListener);
        mEditCard3.addTextChangedListener(mEditTextWatcherListener);
        mEditCard4.addTextChangedListener(mEditTextWatcherListener);
        mEditBirth.addTextChangedListener(mEditTextWatcherListener);
        mEditPassWord.addTextChangedListener(mEditTextWatcherListener);
        mEditMM.addTextChangedListener(mEditTextWatcherListener);
        mEditYY.addTextChangedListener(mEditTextWatcherListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used for SomSsiPinActivity; only RESULT_OK reports success
        // upward and closes this screen, and any other result keeps the typed data for another
        // try.
        switch (requestCode) {
            case 101:
                if(resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private String getEditToString(EditText editText) {
        return editText.getText().toString();
    }

    //입력값으로 카드 등록 요청 데이터 구성
    private void requestCardInsert() {
        Request.ReqRegistCardInfo reqRegistCardInfo = new Request.ReqRegistCardInfo();
        reqRegistCardInfo.userId = UserInfoManager.getUserId(getApplicationContext());
        reqRegistCardInfo.cardNum = getEditToString(mEditCard1) + getEditToString(mEditCard2) + getEditToString(mEditCard3) + getEditToString(mEditCard4);
        reqRegistCardInfo.birth = getEditToString(mEditBirth);
        reqRegistCardInfo.cardPW = getEditToString(mEditPassWord);
        reqRegistCardInfo.cardExMonth = getEditToString(mEditMM);
        reqRegistCardInfo.cardExYear = getEditToString(mEditYY);
    }

    //확인 버튼을 통해 등록한 카드정보를 확인 하는 부분
    private boolean checkCardInsert() {
        // Groups are joined without separators, e.g. "1234"+"5678"+"9012"+"345" gives 15
        // characters and passes, while 14 fails; this method sets only a minimum for the card
        // length.
        String card = getEditToString(mEditCard1)+getEditToString(mEditCard2)+getEditToString(mEditCard3)+getEditToString(mEditCard4);
        String birth = getEditToString(mEditBirth);
        String pwd = getEditToString(mEditPassWord);
        String mm = getEditToString(mEditMM);
        String yy = getEditToString(mEditYY);

        TextView textViewNext = findViewById(R.id.textViewNext);

        // Rules are tested in order and the first failure grays the button and returns false
        // without touching mRegistCardInfo, so values stored by an earlier full pass remain until
        // the next pass overwrites them.
        if(card.length() < 15) {
            textViewNext.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        } else if(birth.length() != 6) {
            textViewNext.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        } else if(pwd.length() != 2 ) {
            textViewNext.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        }else if(mm.length() != 2) {
            textViewNext.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        } else if(yy.length() !=2) {
            textViewNext.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        } else {
            mRegistCardInfo.cardNum = card;
            mRegistCardInfo.birth = birth;
            mRegistCardInfo.cardExMonth = mm;
            mRegistCardInfo.cardExYear = yy;
            mRegistCardInfo.cardPW = pwd;
            textViewNext.setBackgroundResource(R.drawable.shape_solid_red_5);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        showExitPopup();
    }

    private void showExitPopup() {
        CommonCenterPopup dialog = new CommonCenterPopup(this);
        dialog.setDescription("작성중인 정보가 모두 삭제 됩니다 :(\n" +
                "솜씨페이 등록을 취소할까요?");
        dialog.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        dialog.setGravity(Gravity.CENTER);
        dialog.setLeftButtonName("아니오");
        dialog.setRightButtonName("네");
        // Finishing happens only in this callback and discards the typed input; no result is set,
        // so the caller receives a canceled result.
        dialog.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutClose:
                showExitPopup();
                break;
            case R.id.textViewNext:
                // Validity is checked again here instead of trusting the button color, which also
                // refreshes mRegistCardInfo just before it is attached.
                if(!checkCardInsert()) {
                    return;
                } else {
                    KeyboardUtils.hideKeyboard(this);
                    Intent intent = new Intent(getApplicationContext(), SomSsiPinActivity.class);
                    intent.putExtra("PIN_TYPE", SomSsiPinActivity.PIN_TYPE_CARD);
                    intent.putExtra("MODE_TYPE", SomSsiPinActivity.MODE_TYPE_PIN_ADD);
                    intent.putExtra("CARD_DATA", mRegistCardInfo);
                    startActivityForResult(intent, 101);
                }
                break;
        }
    }
}
