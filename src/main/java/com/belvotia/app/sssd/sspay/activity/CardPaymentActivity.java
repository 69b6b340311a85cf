/*
 * Collects card details in a form (a number split over four boxes, expiry month and year, a
 * two-character password, a birth field and an optional receipt email) and returns them to the
 * caller as a CorpPayCardInfo extra with RESULT_OK. An incoming CorpPayCardInfo extra pre-fills
 * the form through loadCorpPayCardInfo, and mIsLoadData suppresses the focus auto-advance while
 * the boxes are being filled. Every text change and every option toggle runs checkCardInsert. That
 * method validates the fields, tints the payment button gray or red, and, only when all checks
 * pass, copies the values into the shared mCorpPayCardInfo that the payment click sends back. A
 * global-layout listener measures the visible window height to size a spacer view when the soft
 * keyboard appears, and on API 26 it also pads the decor view.
 */
package com.belvotia.app.sssd.sspay.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.common.BaseActivity;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.CorpPayCardInfo;

public class CardPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key used both to receive card info for pre-filling and to hand the filled-in info back
     * in the result intent.
     */
    public final static String CORP_PAY_CARD_INFO = "CORP_PAY_CARD_INFO";
    public final static String REQUEST_REQ_OBJ = "REQUEST_REQ_OBJ";

    private View mThisView = null;
    /**
     * Visible-frame height from the previous layout pass; -1 means nothing has been measured yet,
     * which the keyboard listener handles as its initial case.
     */
    private int mLastHeight = -1;
    /**
     * Set on the first layout pass whose height equals the previous one, and cleared again
     * whenever the height changes.
     */
    private boolean mbInnerFirst = false;
    /**
     * True after a pass in which the visible height shrank, which the listener reads as the
     * keyboard being shown.
     */
    private boolean mbKeyboardUp = false;

    /**
     * Starts as an empty instance, and onCreate replaces it with the incoming extra or a fresh
     * object, so the field is not null by the time checkCardInsert writes to it.
     */
    private CorpPayCardInfo mCorpPayCardInfo = new CorpPayCardInfo();
    /**
     * Root view height captured on the first layout pass; stays -1 until then.
     */
    private int mRootHeight = -1;

    private boolean mIsGetPoint = false;
    /**
     * Decides whether checkCardInsert requires and stores an email; when false the stored email
     * becomes null.
     */
    private  boolean mIsCacheEmail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setDefaultTheme();

        // Full-screen flags are cleared so that the adjust-resize mode below can shrink the window
        // when the keyboard opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    |WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // With adjust-resize, the visible display frame shrinks while the keyboard is up, and
        // setBottomKeyboardListener measures exactly that change.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_card_payment_layout);

        Intent intent = getIntent();
        if(intent != null) {
            // getSerializableExtra returns null when the extra is absent, so the else branch falls
            // back to an empty object and disables loading.
            mCorpPayCardInfo = (CorpPayCardInfo) intent.getSerializableExtra(CORP_PAY_CARD_INFO);
            if(mCorpPayCardInfo != null) {
                mIsLoadData = true;
            }else {
                mIsLoadData = false;
                mCorpPayCardInfo = new CorpPayCardInfo();
            }
        }

        mThisView = findViewById(R.id.rootView);
        super.setStatusBarPadding(findViewById(R.id.rootView));

        // initView must run before setListener and checkCardInsert, because both dereference the
        // EditText fields it assigns.
        initView();
        setListener();
        checkCardInsert();

        setBottomKeyboardListener();
        if(mIsLoadData) {
            // Runs after the watchers are attached, so each setText inside it fires
            // checkCardInsert through onTextChanged.
            loadCorpPayCardInfo();
        }
    }

    private void loadCorpPayCardInfo() {
        if(mCorpPayCardInfo == null) {
            return;
        }

        // Restore the option flags first so the text watcher does not overwrite the loaded email and point setting
        mIsGetPoint = mCorpPayCardInfo.isGetPoint;
        // A non-null stored email is taken to mean the receipt option was on.
        mIsCacheEmail = mCorpPayCardInfo.email != null;

        // Each setText triggers the watcher; afterTextChanged returns early while mIsLoadData is
        // true, so focus does not jump from box to box during the fill.
        mEditCard1.setText(mCorpPayCardInfo.onlyAosNumber1);
        mEditCard2.setText(mCorpPayCardInfo.onlyAosNumber2);
        mEditCard3.setText(mCorpPayCardInfo.onlyAosNumber3);
        mEditCard4.setText(mCorpPayCardInfo.onlyAosNumber4);

        mEditBirth.setText(mCorpPayCardInfo.birth);
        mEditPassWord.setText(mCorpPayCardInfo.cardPW);

        mEditMM.setText(mCorpPayCardInfo.cardExMonth);
        mEditYY.setText(mCorpPayCardInfo.cardExYear);

        mEditEmail.setText(mCorpPayCardInfo.email);

        ImageView imageGetPoint = (ImageView)findViewById(R.id.imageViewGetPoint);
        if(mCorpPayCardInfo.isGetPoint) {
            imageGetPoint.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
        }else {
            imageGetPoint.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
        }

        ImageView imageCacheReceipt = (ImageView)findViewById(R.id.imageViewCacheReceipt);
        // The receipt container and email box are shown only when an email was stored; otherwise
        // only the email box is hidden and the container keeps its layout visibility.
        if(mCorpPayCardInfo.email != null) {
            layoutCacheReceiptContainer.setVisibility(View.VISIBLE);
            imageCacheReceipt.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
            findViewById(R.id.layoutEmailContainer).setVisibility(View.VISIBLE);
        }else {
            imageCacheReceipt.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
            findViewById(R.id.layoutEmailContainer).setVisibility(View.GONE);
        }

        // A final pass with every field and flag in place sets the button color and refreshes
        // mCorpPayCardInfo from the restored values.
        checkCardInsert();
        // Clearing the flag re-enables focus auto-advance for the user's own typing.
        mIsLoadData = false;
    }

    private EditText mEditCard1;
    private EditText mEditCard2;
    private EditText mEditCard3;
    private EditText mEditCard4;
    private EditText mEditBirth;
    private EditText mEditPassWord;
    private EditText mEditMM;
    private EditText mEditYY;
    private EditText mEditEmail;
    private LinearLayout layoutGetPointContainer;
    private LinearLayout layoutCacheReceiptContainer;
    private void initView(){
        mEditCard1 = (EditText)findViewById(R.id.editCard1);
        mEditCard2 = (EditText)findViewById(R.id.editCard2);
        mEditCard3 = (EditText)findViewById(R.id.editCard3);
        mEditCard4 = (EditText)findViewById(R.id.editCard4);
        mEditBirth = (EditText) findViewById(R.id.editBirth);
        mEditPassWord = (EditText) findViewById(R.id.editPassword);
        mEditMM = (EditText) findViewById(R.id.editMM);
        mEditYY = (EditText) findViewById(R.id.editYY);
        mEditEmail = (EditText) findViewById(R.id.editTextEmailAddress);
        layoutGetPointContainer = (LinearLayout) findViewById(R.id.layoutGetPointContainer);
        layoutCacheReceiptContainer = (LinearLayout) findViewById(R.id.layoutCacheReceiptContainer);
    }

    /**
     * All nine fields share one watcher, so afterTextChanged tells them apart by comparing the
     * Editable it receives with each field's own Editable.
     */
    private void setListener() {
        findViewById(R.id.textViewPayment).setOnClickListener(this);
        findViewById(R.id.layoutClose).setOnClickListener(this);
        findViewById(R.id.layoutGetPointContainer).setOnClickListener(this);
        findViewById(R.id.layoutCacheReceiptContainer).setOnClickListener(this);

        mEditCard1.addTextChangedListener(mEditTextWatcherListener);
        mEditCard2.addTextChangedListener(mEditTextWatcherListener);
        mEditCard3.addTextChangedListener(mEditTextWatcherListener);
        mEditCard4.addTextChangedListener(mEditTextWatcherListener);
        mEditBirth.addTextChangedListener(mEditTextWatcherListener);
        mEditPassWord.addTextChangedListener(mEditTextWatcherListener);
        mEditMM.addTextChangedListener(mEditTextWatcherListener);
        mEditYY.addTextChangedListener(mEditTextWatcherListener);
        mEditEmail.addTextChangedListener(mEditTextWatcherListener);
    }

    /**
     * True only while loadCorpPayCardInfo is filling the fields, so the watcher skips focus
     * handling.
     */
    private boolean mIsLoadData = false;
    private TextWatcher mEditTextWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Validating on every keystroke keeps the button color and the stored card info
            // current; this also happens during loading, because only afterTextChanged checks the
            // flag.
            checkCardInsert();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(mIsLoadData) {
                // 데이타 로딩시에는 이부분은 Skip한다
                return;
            }

            // Focus moves along card1, card2, card3, card4, MM, YY, password and birth once a box
            // reaches its length (4, 4, 4, 4, 2, 2, 2). For example, typing the fourth digit into
            // card1 moves focus to card2.
            if(editable == mEditCard1.getEditableText()) {
                if(mEditCard1.length() == 4) {
                    mEditCard2.requestFocusFromTouch();
                }
            }else if(editable == mEditCard2.getEditableText()) {
                if(mEditCard2.length() == 4) {
                    mEditCard3.requestFocusFromTouch();
                }
            }else if(editable == mEditCard3.getEditableText()) {
                if(mEditCard3.length() == 4) {
                    mEditCard4.requestFocusFromTouch();
                }
            }else if(editable == mEditCard4.getEditableText()) {
                if(mEditCard4.length() == 4) {
                    mEditMM.requestFocusFromTouch();
                }
            }else if(editable == mEditMM.getEditableText()) {
                if(mEditMM.length() == 2) {
                    mEditYY.requestFocusFromTouch();
                }
            }else if(editable == mEditYY.getEditableText()) {
                if(mEditYY.length() == 2) {
                    mEditPassWord.requestFocusFromTouch();
                }
            }else if(editable == mEditPassWord.getEditableText()) {
                if(mEditPassWord.length() == 2) {
                    mEditBirth.requestFocusFromTouch();
                }
            }else if(editable == mEditBirth.getEditableText()) {
                if(mEditBirth.length() == 6) {
                }
            }else if(editable == mEditEmail.getEditableText()) {
                if(mEditBirth.length() == 6) {
                }
            }
        }
    };

    /**
     * Returns the field's current text as a plain String; an empty box gives an empty string.
     */
    private String getEditToString(EditText editText) {
        return editText.getText().toString();
    }

    private void requestCardInsert() {
        // Joins the four number parts into one cardNum in the same order checkCardInsert uses, and
        // takes the user ID from UserInfoManager.
        Request.ReqRegistCardInfo ReqRegistCardInfo = new Request.ReqRegistCardInfo();
        ReqRegistCardInfo.userId = UserInfoManager.getUserId(getApplicationContext());
        ReqRegistCardInfo.cardNum = getEditToString(mEditCard1) +
                getEditToString(mEditCard2) +
                getEditToString(mEditCard3) +
                getEditToString(mEditCard4);
        ReqRegistCardInfo.birth = getEditToString(mEditBirth);
        ReqRegistCardInfo.cardPW = getEditToString(mEditPassWord);
        ReqRegistCardInfo.cardExMonth = getEditToString(mEditMM);
        ReqRegistCardInfo.cardExYear = getEditToString(mEditYY);
    }

    /**
     * Returns true only when every check passes; on the first failure it grays the button and
     * returns without touching mCorpPayCardInfo, so the stored info keeps its last valid values.
     */
    private boolean checkCardInsert() {
        String cardNum = getEditToString(mEditCard1) +
                getEditToString(mEditCard2) +
                getEditToString(mEditCard3) +
                getEditToString(mEditCard4);
        String birth = getEditToString(mEditBirth);
        String cardPW = getEditToString(mEditPassWord);
        String cardExMonth = getEditToString(mEditMM);
        String cardExYear = getEditToString(mEditYY);
        // Stays null when the receipt option is off, and that null is what gets stored as the
        // email.
        String email = null;

        if(mIsCacheEmail) {
            email = getEditToString(mEditEmail);
        }

        boolean bIsGetPoint = mIsGetPoint;

        TextView textViewPayment = (TextView)findViewById(R.id.textViewPayment);

        // The length is checked across all four boxes combined, so 4+4+4+3 = 15 characters passes,
        // while 4+4+4+2 = 14 fails.
        if(cardNum.length() < 15) {
            textViewPayment.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        }

        // Birth only has to be non-empty here, unlike the fixed lengths that follow.
        if(birth.length() == 0) {
            textViewPayment.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        }

        // The password, the expiry month and the expiry year must each be exactly two characters
        // long.
        if(cardPW.length() != 2) {
            textViewPayment.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        }

        if(cardExMonth.length() != 2) {
            textViewPayment.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        }

        if(cardExYear.length() != 2) {
            textViewPayment.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
            return false;
        }

        if(mIsCacheEmail) {
            // email is non-null here because it was read under the same mIsCacheEmail condition
            // above.
            if(email.isEmpty()) {
                textViewPayment.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
                return false;
            }
        }

        mCorpPayCardInfo.cardNum = cardNum;
        mCorpPayCardInfo.birth = birth;
        mCorpPayCardInfo.cardExMonth = cardExMonth;
        mCorpPayCardInfo.cardExYear = cardExYear;
        mCorpPayCardInfo.cardPW = cardPW;
        mCorpPayCardInfo.email = email;
        mCorpPayCardInfo.isGetPoint = bIsGetPoint;
        // The separate parts are kept alongside the joined cardNum so that loadCorpPayCardInfo can
        // refill each box individually.
        mCorpPayCardInfo.onlyAosNumber1 = getEditToString(mEditCard1);
        mCorpPayCardInfo.onlyAosNumber2 = getEditToString(mEditCard2);
        mCorpPayCardInfo.onlyAosNumber3 = getEditToString(mEditCard3);
        mCorpPayCardInfo.onlyAosNumber4 = getEditToString(mEditCard4);

        // Red marks the form as complete, and gray marks any failed check.
        textViewPayment.setBackgroundResource(R.drawable.shape_solid_red_5);

        return true;
    }

    private void setBottomKeyboardListener() {
        // Only API 26 exactly gets the decor-view padding adjustments; all other levels take the
        // spacer-only branch below.
        if  (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // A single params instance is reused and re-applied to the spacer on every layout
            // pass.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }

                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);
                    int height = r.bottom - r.top;	// 영역을 제외한 나머지 부분이 Keyboard
                    // An unchanged height means no keyboard transition happened, so the pass
                    // returns early; mbInnerFirst only records the first such repeat.
                    if(mLastHeight == height) {
                        if(mbInnerFirst) {

                        }else {
                            mbInnerFirst = true;
                        }
                        return;
                    }

                    mbInnerFirst = false;
                    // On the first measurement the spacer is collapsed and the decor padding is
                    // reset to zero.
                    if(mLastHeight == -1) {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                        getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    }else if(mLastHeight > height) {
                        mbKeyboardUp = true;

                        // On a shrink, the spacer takes the lost height. For example, going from
                        // 1794 to 1050 px gives a 744 px spacer and a bottom decor padding of
                        // -744.
                        params.height = mLastHeight - height;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                        getWindow().getDecorView().setPadding(0, 0, 0, -(mLastHeight - height));
                    }else {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                        // On a grow, the bottom padding becomes the navigation bar height minus
                        // 50dp in pixels. For example, with a 126 px bar and 50dp = 150 px, the
                        // padding is -24.
                        getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getApplicationContext(), 50.0f) + getSoftMenuHeight());
                    }
                    // The baseline becomes the current height, so the next pass compares against
                    // this state and not against the first measurement.
                    mLastHeight = height;
                }
            });
        }else {
            // Same spacer logic as above, without any decor-view padding.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }

                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);
                    int height = r.bottom - r.top;	// 영역을 제외한 나머지 부분이 Keyboard
                    if(mLastHeight == height) {
                        if(mbInnerFirst) {

                        }else {
                            boolean bIsKeyboardUp = mbKeyboardUp;
                            mbInnerFirst = true;
                        }
                        return;
                    }

                    mbInnerFirst = false;
                    if(mLastHeight == -1) {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                    }else if(mLastHeight > height) {
                        mbKeyboardUp = true;

                        params.height = mLastHeight - height;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                    }else {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                    }
                    mLastHeight = height;
                }
            });
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns it in pixels;
     * getIdentifier returns 0 when the name is not found, and this method then returns 0.
     */
    private int getSoftMenuHeight() {
        Resources resources = this.getResources();

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        if(resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewPayment:
                // Besides validating, this refreshes mCorpPayCardInfo, so the object returned
                // below matches what is currently on screen.
                if(!checkCardInsert()) {
                    return;
                }

                KeyboardUtils.hideKeyboard(this);

                // Reuses the launching intent as the result, so the caller gets back its original
                // extras plus the updated card info.
                Intent intent = getIntent();
                intent.putExtra(CORP_PAY_CARD_INFO, mCorpPayCardInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.layoutClose:
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no card
                // info.
                finish();
                break;

            case R.id.layoutGetPointContainer:
                mIsGetPoint = (mIsGetPoint ? false : true);
                ImageView imageGetPoint = (ImageView)findViewById(R.id.imageViewGetPoint);
                if(mIsGetPoint) {
                    imageGetPoint.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                }else {
                    imageGetPoint.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                }

                // Re-running validation copies the new point flag into mCorpPayCardInfo, but only
                // if the rest of the form is valid.
                checkCardInsert();
                break;

            case R.id.layoutCacheReceiptContainer:
                // Turning the receipt option on makes the email required, which can turn the
                // button from red back to gray until an email is typed.
                mIsCacheEmail = (mIsCacheEmail ? false : true);
                ImageView imageCacheReceipt = (ImageView)findViewById(R.id.imageViewCacheReceipt);
                if(mIsCacheEmail) {
                    imageCacheReceipt.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                    findViewById(R.id.layoutEmailContainer).setVisibility(View.VISIBLE);
                }else {
                    imageCacheReceipt.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                    findViewById(R.id.layoutEmailContainer).setVisibility(View.GONE);
                }

                // Re-validating stores the email, or null when the option is off, and updates the
                // button color to match.
                checkCardInsert();
                break;
        }
    }
}
