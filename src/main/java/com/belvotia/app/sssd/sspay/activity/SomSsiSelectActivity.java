/*
 * Screen where the user picks account or card as the payment method to register. Both choices need
 * a stored user idx, otherwise the login screen opens. With one, account goes straight to
 * AccountAddWebViewActivity and card goes to SingleFragmentActivity hosting the terms fragment,
 * each under request code 101. A successful result from either closes this screen, while
 * cancelling sends an update broadcast before finishing.
 */
package com.belvotia.app.sssd.sspay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.common.BaseActivity;
import com.belvotia.app.sssd.activity.login.LoginActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.VipPayReqFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.database.utils.Pref;

/**
 * 솜씨페이 등록 수단(계좌/카드) 선택 화면
 */
public class SomSsiSelectActivity extends BaseActivity implements View.OnClickListener {

    private int mType = -1; // 0: 계좌, 1: 카드 // -1 초기값

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setDefaultTheme();
        setContentView(R.layout.activity_som_ssi_select_layout);
        setStatusBarPadding(findViewById(R.id.rootView));

        initView();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
        findViewById(R.id.textViewNext).setOnClickListener(this::onClick);
        findViewById(R.id.textViewInsertAccount).setOnClickListener(this::onClick);
        findViewById(R.id.textViewInsertCard).setOnClickListener(this::onClick);
    }

    private void updateBroadCast() {
        // Each setAction replaces the previous one, so the intent is sent with
        // VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION only.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("broadcast_spay_update");
        broadcastIntent.setAction("broadcast_spay_update");
        broadcastIntent.setAction("broadcast_spay_update");
        broadcastIntent.setAction(VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Resets both option labels to the gray background with #555555 text, then shows the given
     * view in white on red and turns the next button red; the view must be a TextView or the cast
     * fails.
     */
    private void setChangeView(View view) {
        TextView textViewInsertAccount = (TextView) findViewById(R.id.textViewInsertAccount);
        TextView textViewInsertCard = (TextView) findViewById(R.id.textViewInsertCard);

        textViewInsertAccount.setBackgroundResource(R.drawable.circle_card_select_gray_bg);
        textViewInsertCard.setBackgroundResource(R.drawable.circle_card_select_gray_bg);
        textViewInsertAccount.setTextColor(Color.parseColor("#555555"));
        textViewInsertCard.setTextColor(Color.parseColor("#555555"));

        TextView textView = (TextView) view;
        textView.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.drawable.circle_card_select_red_bg);

        findViewById(R.id.textViewNext).setBackgroundResource(R.drawable.shape_solid_red_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both the account web view and the card terms host are started with 101, so RESULT_OK
            // from either path ends selection; other results keep the screen open.
            case 101: {
                if(resultCode == RESULT_OK) {
                    finish();
                }
                break;
            }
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
        dialog.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Sent before finish, so other screens receive the update action even though
                // nothing was registered here.
                updateBroadCast();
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

            case R.id.textViewInsertAccount:
                // A missing "key_str_user_idx" preference means logged out; login opens without a
                // request code, so returning from it does not continue this flow.
                String userIdx = (String) Pref.load(getApplicationContext(), "key_str_user_idx");
                if (userIdx == null) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    Intent intent = new Intent(getApplicationContext(), AccountAddWebViewActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.textViewInsertCard:
                String userIdxs=(String) Pref.load(getApplicationContext(), "key_str_user_idx");
                if (userIdxs == null){
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }else{
                    Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
                    // Card registration is reached through the host activity by fragment name,
                    // with TERM_TYPE 0, rather than started directly.
                    intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.SOMSSI_TERAM);
                    intent.putExtra("TERM_TYPE", 0);
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.textViewNext:
                // Nothing happens while mType is -1; values 0 and 1 repeat the account and card
                // launches above without the login check.
                if(mType == -1) {
                    return;
                }
                if(mType == 0) {
                    Intent intent = new Intent(getApplicationContext(), AccountAddWebViewActivity.class);
                    startActivityForResult(intent, 101);
                } else if (mType == 1) {
                    Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
                    intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.SOMSSI_TERAM);
                    intent.putExtra("TERM_TYPE", 0);
                    startActivityForResult(intent, 101);
                }

                break;
        }
    }

    private void initView() {
    }
}
