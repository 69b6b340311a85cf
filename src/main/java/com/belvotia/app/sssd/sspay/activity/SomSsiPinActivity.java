/*
 * Runs a six-digit payment PIN screen with a shuffled on-screen keypad, used either to set a new
 * PIN for a card or account being registered or to check an existing PIN before payment. Intent
 * extras pick the PIN type and mode in onCreate, and setTitle adapts the texts to them. Key
 * presses fill mPinList, and a full entry moves on by mode: a server check, or a second confirming
 * entry whose match sends a card or account registration. Every server reply arrives on a Handler
 * that either finishes the activity with a result or clears the entries and reshuffles the keypad
 * for another try. A forgotten or server-demanded reset releases the payment method through
 * cardPasswordReset.
 */
package com.belvotia.app.sssd.sspay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.common.BaseActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.VipPayReqFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.RegistCardInfo;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SomSsiPinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: PIN_TYPE and MODE_TYPE pick the flow, CARD_DATA and PAYMENT_IDEX carry
     * its input.
     */
    public final static String PIN_TYPE = "PIN_TYPE";
    public final static String MODE_TYPE = "MODE_TYPE";
    public final static String CARD_DATA = "CARD_DATA";
    public final static String PAYMENT_IDEX = "PAYMENT_IDEX";


    /**
     * Result extra key under which a PIN the server accepts is returned to the caller.
     */
    public final static String PIN_NUMBER = "PIN_NUMBER";

    public final static int PIN_TYPE_CARD = 0;
    public final static int PIN_TYPE_ACCOUNT = 1;

    public final static int MODE_TYPE_PIN_ADD = 3;
    public final static int MODE_TYPE_PIN_PASSWORD = 4;
    public final static int MODE_TYPE_PIN_CHANGED = 5;

    /**
     * Keypad values above the digits 0 to 9: the shuffle places 10 as a blank key and 11 as the
     * delete key.
     */
    private final static int KEYPAD_EMPTY = 10;
    private final static int KEYPAD_BACK = 11;

    private int mPinType = -1;
    private int mModeType = -1;

    private LinearLayout mPinContainer;

    private RegistCardInfo mRegistCardInfo;

    /**
     * The twelve key views. Each is a RelativeLayout whose child 0 is the label TextView and child
     * 1 is the delete icon ImageView, as setRandomValue expects.
     */
    private int[] mKeyResId = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
            R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9,
            R.id.textView10, R.id.textView11, R.id.textView12};

    /**
     * True while the first entry is being typed. In add mode it turns false once six digits are
     * stored, so the next six are checked as the confirmation.
     */
    private boolean mbFirstPin = true;
    /**
     * Digits of the entry in progress, in order. Its size also indexes the PIN dot to select or
     * clear in mPinContainer, so that container needs at least six children.
     */
    private ArrayList<Integer> mPinList = new ArrayList<Integer>();
    /**
     * The first six-digit entry in add mode. The confirmation is compared against it, and the
     * registration request is built from it.
     */
    private ArrayList<Integer> mFirstPinList = new ArrayList<Integer>();

    private int mFailedCnt = 0;

    /**
     * Id of the payment method being handled. It stays -1 when the intent has no PAYMENT_IDEX, and
     * in card add mode, which reads CARD_DATA instead.
     */
    private Long mSssPayIdx = -1L;

    private boolean mbPinSuccess = false;

    private boolean mbForceResetPwd = false;

    /**
     * Set when the server answers a PIN check with "reset". cardPasswordReset then broadcasts and
     * closes instead of opening the select screen, and it skips its default failure toast.
     */
    private boolean mbUpdateReceiver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setDefaultTheme();
        setContentView(R.layout.activity_som_ssi_pin_layout);
        super.setStatusBarPadding(findViewById(R.id.rootView));
        initView();
        setListener();
        // The keypad is shuffled before the extras are read, since the layout does not depend on
        // the mode.
        setRandomValue();
        mPinType = getIntent().getIntExtra(PIN_TYPE, -1);
        mModeType = getIntent().getIntExtra(MODE_TYPE, -1);
        // In add mode a card flow reads the serialized card details and an account flow reads the
        // payment index. In password mode both types read only the index. Other mode values read
        // no extras.
        if(mModeType == MODE_TYPE_PIN_ADD) {
            if(mPinType == PIN_TYPE_CARD) {
                mRegistCardInfo = (RegistCardInfo) getIntent().getSerializableExtra(CARD_DATA);
            } else if(mPinType == PIN_TYPE_ACCOUNT) {
                mSssPayIdx = getIntent().getLongExtra(PAYMENT_IDEX, -1l);
            }
        } else if(mModeType == MODE_TYPE_PIN_PASSWORD) {
            if(mPinType == PIN_TYPE_CARD) {
                mSssPayIdx = getIntent().getLongExtra(PAYMENT_IDEX, -1l);
            } else if(mPinType == PIN_TYPE_ACCOUNT) {
                mSssPayIdx = getIntent().getLongExtra(PAYMENT_IDEX, -1l);
            }
        }
        setTitle();
    }

    /**
     * Sets the screen texts by mode. Password mode shows the forgot-password link and hides the
     * prompt message. Add mode hides the link and fills the completion texts for the account or
     * card flow. Other modes keep the layout's texts.
     */
    private void setTitle() {
        TextView viewTitle = findViewById(R.id.textViewTitle);
        TextView viewMessage = findViewById(R.id.textViewMessage);
        TextView viewTypeTitle = findViewById(R.id.textViewTypeTitle);
        TextView viewTypeMessage = findViewById(R.id.textViewTypeMessage);
        if(mModeType == MODE_TYPE_PIN_PASSWORD) {
            TextView textView = findViewById(R.id.textViewPinTitle);
            textView.setText("비밀번호 입력");
            viewTitle.setText("소씨페이");
            findViewById(R.id.layoutForgotPwdContainer).setVisibility(View.VISIBLE);
            viewMessage.setVisibility(View.GONE);
        } else if(mModeType == MODE_TYPE_PIN_ADD) {
            if(mPinType == PIN_TYPE_ACCOUNT) {
                viewTypeTitle.setText("간편계좌결제 등록 완료!");
                viewTypeMessage.setText("소씨페이 간편계좌결제 등록이 완료 되었습니다.\n등록된 계좌로 소씨당에서 바로 결제 가능합니다.");
                viewTitle.setText("간편계좌 추가");
                findViewById(R.id.layoutForgotPwdContainer).setVisibility(View.GONE);
                viewMessage.setVisibility(View.VISIBLE);
            } else if(mPinType == PIN_TYPE_CARD) {
                viewTypeTitle.setText("간편카드결제 등록 완료!");
                viewTypeMessage.setText("소씨페이 간편카드결제 등록이 완료 되었습니다.\n등록된 카드로 소씨당에서 바로 결제 가능합니다.");
                viewTitle.setText("간편카드 추가");
                findViewById(R.id.layoutForgotPwdContainer).setVisibility(View.GONE);
                viewMessage.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Pads the root view by the status bar height and caches the dot container that shows how many
     * digits have been typed.
     */
    private void initView() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        rootView.setPadding(0, DisplayHelper.getStatusBarHeight(getApplicationContext()), 0, 0);
        mPinContainer = (LinearLayout) findViewById(R.id.layoutPinContainer);
    }

    private void setListener() {
        findViewById(R.id.textViewNext).setOnClickListener(this::onClick);
        findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
        findViewById(R.id.layoutForgotPwdContainer).setOnClickListener(this::onClick);
    }

    /**
     * Deals the values 0 to 11 onto the twelve keys in random order. Each slot draws until it gets
     * a value no earlier slot holds, then the slot's view shows a digit, a blank, or the delete
     * icon, and its tag holds the value as a string for the key listener to parse.
     */
    private void setRandomValue() {
        int[] randomArray = new int[12];
        Random random = new Random();
        for (int i = 0; i < randomArray.length; i++) {
            randomArray[i] = random.nextInt(12);
            // On a duplicate value, step back so this slot is drawn again
            for (int j = 0; j < i; j++) {
                if (randomArray[i] == randomArray[j]) {
                    // After stepping back, the code below rewrites the previous slot with the
                    // value it already had, and the outer i++ returns to this slot. For example,
                    // if slot 3 draws 7 and slot 1 already holds 7, i drops to 2, slot 2 is
                    // rewritten unchanged, and slot 3 draws again.
                    i--;
                }
            }
            RelativeLayout view = (RelativeLayout) findViewById(mKeyResId[i]);
            int num = randomArray[i];
            TextView textView = (TextView) view.getChildAt(0);
            ImageView imageView = (ImageView) view.getChildAt(1);
            if (num == KEYPAD_EMPTY) {
                textView.setText("");
                imageView.setVisibility(View.GONE);
            } else if (num == KEYPAD_BACK) {
                imageView.setVisibility(View.VISIBLE);
                textView.setText("");
            } else {
                imageView.setVisibility(View.GONE);
                textView.setText("" + randomArray[i]);
            }
            view.setTag("" + num);
            view.setOnClickListener(mKeyPadClickListener);
        }
    }

    /**
     * Readies the screen for a fresh entry by reshuffling the keys and clearing every dot. Callers
     * clear mPinList themselves before or after calling it.
     */
    private void setInit() {
        setRandomValue();
        for (int i = 0; i < mPinContainer.getChildCount(); i++) {
            mPinContainer.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Handles a keypad press by its tag value. Delete removes the last digit and clears its dot,
     * and does nothing when the entry is empty. A digit is accepted only while fewer than six are
     * held, and a blank key adds nothing. At six digits the entry goes on by mode and by whether
     * it is the first or confirming entry.
     */
    private View.OnClickListener mKeyPadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            int index = Integer.parseInt(tag);
            if (index == KEYPAD_BACK) {
                if (mPinList.size() == 0) {
                    return;
                }
                mPinContainer.getChildAt(mPinList.size() - 1).setSelected(false);
                mPinList.remove(mPinList.size() - 1);
            } else if (mPinList.size() <= 5) {
                if (index != KEYPAD_EMPTY) {
                    mPinList.add(index);
                    mPinContainer.getChildAt(mPinList.size() - 1).setSelected(true);
                }
                if (mPinList.size() >= 6) {
                    if (mbFirstPin) {
                        // A first entry in password mode goes to the server for checking. In
                        // change mode it goes to requestPasswordChanged. In add mode it is stored
                        // and the user types it again on a reshuffled keypad.
                        if(mModeType == MODE_TYPE_PIN_PASSWORD) {
                            requestCheckCardPwd();
                        } else if(mModeType == MODE_TYPE_PIN_CHANGED) {
                            requestPasswordChanged();
                        } else {
                            mFirstPinList.addAll(mPinList);
                            mbFirstPin = !mbFirstPin;
                            mPinList.clear();
                            setInit();
                            TextView textView = (TextView) findViewById(R.id.textViewMessage);
                            textView.setText("확인을 위해 한번 더 입력해주세요.\n ");
                        }
                    } else {
                        // Counts positions where the confirmation equals the first entry. Both
                        // lists hold six digits here, so only six matches means the two entries
                        // are the same.
                        int matchCnt = 0;
                        for (int i = 0; i < mFirstPinList.size(); i++) {
                            if (mFirstPinList.get(i) == mPinList.get(i)) {
                                matchCnt++;
                            }
                        }
                        if (matchCnt >= 6) {
                            if (mModeType == MODE_TYPE_PIN_ADD) {
                                if (mPinType == PIN_TYPE_CARD) {
                                    requestCardInsert();
                                } else if (mPinType == PIN_TYPE_ACCOUNT) {
                                    requestAccountInsert();
                                }
                            }
                        } else {
                            mPinList.clear();
                            setInit();
                            Toast.makeText(getApplicationContext(), "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Tells other screens that payment data changed. setAction replaces the action each time, so
     * the intent goes out with VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION.
     */
    private void updateBroadCast() {
        Intent intent = new Intent();
        intent.setAction("broadcast_spay_update");
        intent.setAction("broadcast_spay_update");
        intent.setAction("broadcast_spay_update");
        intent.setAction(VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION);
        sendBroadcast(intent);
    }

    /**
     * Sends a card registration built from the card details passed in CARD_DATA and the first PIN
     * entry. On success it shows the completion layout and broadcasts the update. On failure or no
     * reply it resets to a fresh first entry.
     */
    private void requestCardInsert() {
        Request.ReqRegistCardInfo reqRegistCardInfo = new Request.ReqRegistCardInfo();
        reqRegistCardInfo.userId = UserInfoManager.getUserId(getApplicationContext());
        reqRegistCardInfo.cardNum = mRegistCardInfo.cardNum;
        reqRegistCardInfo.birth = mRegistCardInfo.birth;
        reqRegistCardInfo.cardPW = mRegistCardInfo.cardPW;
        reqRegistCardInfo.cardExMonth = mRegistCardInfo.cardExMonth;
        reqRegistCardInfo.cardExYear = mRegistCardInfo.cardExYear;
        // The stored digits are joined into a string, so [1,2,3,4,5,6] becomes "123456". Anything
        // other than six characters returns before any request or loading dialog.
        String consolePIN = "";
        for (int i = 0; i < mFirstPinList.size(); i++) {
            consolePIN += String.valueOf(mFirstPinList.get(i));
        }
        if(consolePIN.length() != 6) {
            return;
        }
        reqRegistCardInfo.passWord = consolePIN;
        showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        // The Handler is created here on the calling thread, so the reply is handled on that
        // thread and can touch the views. A null msg.obj is treated as a network failure.
        sendRequest.send(ServerList.URL_APP_MAIN, reqRegistCardInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                Response.SomSsiPayCardRegistRes res = (Response.SomSsiPayCardRegistRes) msg.obj;
                if (res != null) {
                    if (res.result.equalsIgnoreCase("s")) {
                        try {
                            findViewById(R.id.layoutCompleteContainer).setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutNotCompleteContainer).setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "카드 등록에 성공하였습니다.", Toast.LENGTH_SHORT).show();
                            updateBroadCast();
                        } catch (Exception e) {

                        }
                    } else {
                        // Clearing mFirstPinList and setting mbFirstPin back makes the user enter
                        // a new PIN twice rather than only confirm again.
                        if (mFirstPinList.size() >= 6) {
                            mFirstPinList.clear();
                        }
                        mbFirstPin = true;
                        mPinList.clear();
                        setInit();
                        if(res.message != null) {
                            Toast.makeText(getApplicationContext(), res.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "카드 정보가 올바르게 입력되었는지 확인해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mFirstPinList.size() >= 6) {
                        mFirstPinList.clear();
                    }
                    mbFirstPin = true;
                    mPinList.clear();
                    setInit();
                    Toast.makeText(getApplicationContext(), "네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registers the PIN for the account at mSssPayIdx using the first entry, which must join to
     * six characters. The reply follows the card flow: completion and broadcast on success, a
     * server or default toast on failure, and a full reset to the first entry on failure or no
     * reply.
     */
    private void requestAccountInsert() {
        Request.ReqRegistPayPassWord reqRegistPayPassWord = new Request.ReqRegistPayPassWord();
        reqRegistPayPassWord.userId = UserInfoManager.getUserId(getApplicationContext());
        reqRegistPayPassWord.sPayIdx = mSssPayIdx;
        String passWord = "";
        for (int i = 0; i < mFirstPinList.size(); i++) {
            passWord += String.valueOf(mFirstPinList.get(i));
        }
        if(passWord.length() != 6) {
            return;
        }
        reqRegistPayPassWord.passWord = passWord;
        showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqRegistPayPassWord, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if (res != null) {
                    if (res.result.equalsIgnoreCase("s")) {
                        findViewById(R.id.layoutCompleteContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.layoutNotCompleteContainer).setVisibility(View.GONE);
                        updateBroadCast();
                        Toast.makeText(getApplicationContext(), "소씨페이 간편계좌결제 등록이 완료 되었습니다.\n등록된 계좌로 소씨당에서 바로 결제 가능합니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        if(res.message != null) {
                            Toast.makeText(getApplicationContext(), res.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "계좌 등록에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        }
                        mbFirstPin = true;
                        if(mPinList.size() != 0) {
                            mPinList.clear();
                        }
                        if(mFirstPinList.size() != 0) {
                            mFirstPinList.clear();
                        }
                        setInit();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(", Toast.LENGTH_SHORT).show();
                    mbFirstPin = true;
                    if(mPinList.size() != 0) {
                        mPinList.clear();
                    }
                    if(mFirstPinList.size() != 0) {
                        mFirstPinList.clear();
                    }
                    setInit();
                }
            }
        });
    }

    /**
     * In password mode back cancels at once. Other modes ask for confirmation first because
     * leaving drops the registration in progress.
     */
    @Override
    public void onBackPressed() {
        if(mModeType == MODE_TYPE_PIN_PASSWORD) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            showExitPopup();
        }
    }

    /**
     * Two-button confirmation. Its completion listener sets RESULT_CANCELED and finishes, and the
     * other button leaves the screen as it is.
     */
    private void showExitPopup() {
        CommonCenterPopup dialog = new CommonCenterPopup(SomSsiPinActivity.this);
        dialog.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        dialog.setDescription("작성중인 정보가 모두 삭제 됩니다 :(\n소씨페이 등록을 취소할까요?");
        dialog.setGravity(Gravity.CENTER);
        dialog.setLeftButtonName("아니오");
        dialog.setRightButtonName("네");
        dialog.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The next button, on the completion layout, reports RESULT_OK to the caller.
            case R.id.textViewNext:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            // Asks for confirmation before cardPasswordReset. Here mbUpdateReceiver is still
            // false, so a successful release opens SomSsiSelectActivity.
            case R.id.layoutForgotPwdContainer :
                CommonCenterPopup dialog = new CommonCenterPopup(SomSsiPinActivity.this);
                dialog.setDescription("안전한 서비스 이용을 위해 비밀번호를 초기화합니다!\n결제정보를 처음부터 다시 등록할까요?");
                dialog.setGravity(Gravity.CENTER);
                dialog.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                dialog.setLeftButtonName("아니오");
                dialog.setRightButtonName("네");
                dialog.setOnComeplteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        cardPasswordReset();
                    }
                });
                dialog.show();
                break;
            case R.id.layoutClose :
                // Unlike back, close in password mode finishes without setting a result.
                if(mModeType == MODE_TYPE_PIN_PASSWORD) {
                    finish();
                } else {
                    showExitPopup();
                }
                break;
        }
    }

    /**
     * Checks the six typed digits against the PIN stored for mSssPayIdx. The digits are joined in
     * order, so [0,4,2,0,9,1] is sent as "042091".
     */
    private void requestCheckCardPwd() {
        Request.ReqSPayAuth req = new Request.ReqSPayAuth();
        req.userId = UserInfoManager.getUserId(getApplicationContext());
        req.sPayIdx = mSssPayIdx;
        String pin = "";
        Iterator<Integer> iter = mPinList.iterator();
        while(iter.hasNext()) {
            int pinNum = iter.next();
            pin += pinNum;
        }
        req.pw = pin;
        showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if(res != null) {
                    // On success the activity's own intent is reused as the result, so the caller
                    // gets back its original extras plus the accepted PIN under PIN_NUMBER.
                    if(res.result.equalsIgnoreCase("s")) {
                        Intent intent = getIntent();
                        intent.putExtra(PIN_NUMBER, req.pw);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if(res.result.equalsIgnoreCase("reset")){
                        mbUpdateReceiver = true;
                        cardPasswordReset();
                    } else {
                        if(res.message != null) {
                            Toast.makeText(getApplicationContext(), res.message, Toast.LENGTH_SHORT).show();
                        }
                        // A rejected PIN shows only the server message, if there is one, and the
                        // user starts again on a reshuffled keypad. The no-reply branch below does
                        // the same without a toast.
                        mbFirstPin = true;
                        if(mPinList.size() != 0) {
                            mPinList.clear();
                        }
                        if(mFirstPinList.size() != 0) {
                            mFirstPinList.clear();
                        }
                        setInit();
                    }
                } else {
                    mbFirstPin = true;
                    if(mPinList.size() != 0) {
                        mPinList.clear();
                    }
                    if(mFirstPinList.size() != 0) {
                        mFirstPinList.clear();
                    }
                    setInit();
                }
            }
        });
    }

    /**
     * Only shows a completion toast. It sends no request and does not clear the entry.
     */
    private void requestPasswordChanged() {
        Toast.makeText(getApplicationContext(), "비밀번호 변경완료", Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases the payment method at mSssPayIdx. A success either broadcasts and finishes, when
     * the server demanded the reset, or opens SomSsiSelectActivity and finishes, when the user
     * asked for it. A failure shows the server message or, for a user request only, a default
     * toast. A null reply shows nothing and leaves the screen open.
     */
    private void cardPasswordReset() {
        Request.ReqReleaseSPay reqBelvotiaPayPw = new Request.ReqReleaseSPay();
        reqBelvotiaPayPw.userId = UserInfoManager.getUserId(getApplicationContext());
        reqBelvotiaPayPw.sPayIdx = mSssPayIdx;
        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, reqBelvotiaPayPw, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if (res != null) {
                    // Unlike the other handlers, this one also checks result for null before
                    // comparing it.
                    if (res.result != null && res.result.equalsIgnoreCase("s")) {
                        if(mbUpdateReceiver) {
                            updateBroadCast();
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), SomSsiSelectActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if(res.message != null) {
                            Toast.makeText(getApplicationContext(), res.message, Toast.LENGTH_SHORT).show();
                        } else {
                            if(!mbUpdateReceiver) {
                                Toast.makeText(getApplicationContext(), "비밀번호 초기화 하는데 실패했습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                mbForceResetPwd = false;
            }
        });
    }
}
