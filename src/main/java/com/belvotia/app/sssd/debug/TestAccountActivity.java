/*
 * Debug activity for switching the signed-in test account. Choosing an account stores its id in
 * Pref under key_str_user_idx, restarts the app at SplashActivity, finishes TestPopup's activity
 * if one is held, and finishes itself. Ids come from a spinner, from fixed buttons, or from a text
 * field guarded by a press counter. One fixed button never logs in and instead shows a warning
 * toast through randomHandler at a random screen position. The spinner's first selection callback
 * is ignored through mbFirstLoading, which a delayed runnable clears 500 ms after onCreate.
 */
package com.belvotia.app.sssd.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.splash.SplashActivity;
import com.belvotia.app.sssd.fragments.userpage.setting.StringSpinnerAdapter;
import com.belvotia.app.sssd.views.CustomSpinner;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;

/**
 * 계정 선택하는 Activity
 */

public class TestAccountActivity extends AppCompatActivity implements View.OnClickListener {

    private StringSpinnerAdapter mCustomAdapter;
    private CustomSpinner mCustomSpinner;

    private int mClickCount = 0;
    /**
     * Counts presses of the force-login button for the life of this activity instance; it starts
     * again from zero only when the activity is recreated.
     */
    private int goClickCount = 0;
    /**
     * Set once the forced login goes through, so further presses return at once instead of
     * starting another login.
     */
    private boolean moveUserIdLogin = false;
    /**
     * True while the screen is first laid out, so the selection the spinner reports after its
     * adapter is set does not count as a user choice.
     */
    private boolean mbFirstLoading = true;

    /**
     * Created on the main thread and bound to its looper; each message shows one toast at a random
     * point within the display.
     */
    private Handler randomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Toast toast = Toast.makeText(TestAccountActivity.this, "접근 금지!!", Toast.LENGTH_SHORT);
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                // Math.random is in [0,1), so on a 1080-pixel-wide display left falls between 0
                // and 1079.
                int left = (int) (Math.random() * display.getWidth());
                int top = (int) (Math.random() * display.getHeight());
                toast.setGravity(Gravity.TOP | Gravity.LEFT, left, top);
                toast.show();
            } catch (Exception ex) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        initView();
        setListener();

        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Any selection in the first 500 ms is dropped, whether it is the spinner's
                    // automatic one or a real user choice.
                    mbFirstLoading = false;
                }
            }, 500);
        } catch (Exception e) {

        }
    }

    private void initView() {
        // Spinner 초기화.
        mCustomSpinner = findViewById(R.id.devSpinner);

        if (mCustomAdapter == null) {
            mCustomAdapter = new StringSpinnerAdapter(this, null, 3);
        }

        mCustomSpinner.setSpinnerHeight();
        // Drops the list 50 dp below the spinner, converted to pixels for the current screen
        // density.
        mCustomSpinner.setDropDownVerticalOffset(DisplayHelper.pxFromDp(this, 50.0F));
        mCustomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (mbFirstLoading) {
                    return;
                }
                // Items are cast to String ids; the chosen one replaces the stored user index
                // before the app restarts at the splash screen.
                String idxStr = (String) mCustomAdapter.getItem(position);
                Pref.save(getApplicationContext(), "key_str_user_idx", idxStr);

                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);

                // TestPopup.mActivity is a static reference to another activity; finishing it here
                // closes it along with this one.
                if (TestPopup.mActivity != null) {
                    TestPopup.mActivity.finish();
                }
                finish();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mCustomSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spin) {
            }

            @Override
            public void onSpinnerClosed(Spinner spin) {
            }
        });

        mCustomSpinner.setAdapter(mCustomAdapter);

    }

    /**
     * Listener 등록
     */
    private void setListener() {
        // All seven views share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.textViewAccount0).setOnClickListener(this::onClick);
        findViewById(R.id.textViewAccount1).setOnClickListener(this::onClick);
        findViewById(R.id.textViewAccount2).setOnClickListener(this::onClick);
        findViewById(R.id.textViewAccount3).setOnClickListener(this::onClick);
        findViewById(R.id.textViewAccount4).setOnClickListener(this::onClick);
        findViewById(R.id.viewRealAccount).setOnClickListener(this::onClick);
        findViewById(R.id.textViewForceUserIdGo).setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View v) {

        String user_idx = null;
        EditText editText = null;
        int nRand = 0;
        // Each case only picks an id; the block after the switch does the login, so a case that
        // leaves user_idx null does nothing further.
        switch (v.getId()) {
            case R.id.textViewAccount0:
                user_idx = "N10000001";
                // 이 계정은 로그인 대신 무작위 위치에 경고 토스트를 띄운다.
                nRand = 1;
                break;
            case R.id.textViewAccount1:
                user_idx = "N10000002";
                break;
            case R.id.textViewAccount2:
                user_idx = "1000000001";
                break;
            case R.id.textViewAccount3:
                user_idx = "TESTID12345";
                break;
            case R.id.textViewAccount4:
                user_idx = "1000000002";
                break;
            case R.id.viewRealAccount:
                // Uses the same id as the first account but leaves nRand at 0, so this view logs
                // in normally.
                user_idx = "N10000001";
                break;
            case R.id.textViewForceUserIdGo:
                if (moveUserIdLogin) {
                    return;
                }
                editText = (EditText) findViewById(R.id.editForceUserId);

                // The toast appears on every press up to and including the 21st, which is the
                // press that logs in.
                Toast.makeText(getApplicationContext(), "함부로 강제 로그인 못함!!!!!!!!!!", Toast.LENGTH_SHORT).show();

                // 20번을 넘게 눌러야 입력한 아이디로 강제 로그인한다.
                if (++goClickCount > 20) {
                    // An empty field still yields a non-null empty id, so the login goes ahead
                    // with an empty string.
                    String forceUserId = editText.getText().toString();
                    user_idx = forceUserId;

                    moveUserIdLogin = true;
                } else {
                    user_idx = null;
                }
                break;
            default:
                break;
        }
        if (user_idx != null) {

            if (nRand != 0) {
                // The loop runs once with i = 0, so the single message is sent with no delay.
                for (int i = 0; i < 1; i++) {
                    randomHandler.sendEmptyMessageDelayed(0, i * 100);
                }
            } else {
                // Same sequence as the spinner path: save the id, restart at the splash screen,
                // close the popup activity, then finish.
                Pref.save(getApplicationContext(), "key_str_user_idx", user_idx);

                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);

                if (TestPopup.mActivity != null) {
                    TestPopup.mActivity.finish();
                }
                finish();
            }
        }
    }
}
