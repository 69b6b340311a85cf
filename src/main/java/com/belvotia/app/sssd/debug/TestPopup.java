/*
 * A debug dialog that gathers test shortcuts in one place. It flips the server-mode flags held in
 * ServerList and restarts the app through SplashActivity, opens test screens, jumps to a class or
 * store item by a typed index, and shows the last stored bug log. onCreate runs the theme step,
 * then createView, initView and setListener in that order, because the last two read mThisView,
 * which only createView fills. Every launch goes through the static mActivity that the constructor
 * stores, and onClick dispatches each tap by view id.
 */
package com.belvotia.app.sssd.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.SchemeTestActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.login.LoginDetailActivity;
import com.belvotia.app.sssd.activity.splash.SplashActivity;
import com.belvotia.app.sssd.dialog.common.BaseDialog;
import com.belvotia.app.sssd.dialog.common.BugLogPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;

public class TestPopup extends BaseDialog implements View.OnClickListener {
    private View mThisView;
    /**
     * Static, so it holds the activity passed to the most recently built TestPopup. The handlers
     * launch from this activity, and the server switches also finish it.
     */
    public static Activity mActivity;
    public TestPopup(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowTheme();
        createView();
        initView();
        setListener();
    }

    private void createView() {
        mThisView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_popup_layout, null);
        setContentView(mThisView);
        // Not cancelable, so back presses and outside taps do nothing. The dialog closes only
        // through imageViewClose or an action that calls dismiss.
        setCancelable(false);
    }

    private void initView() {
        TextView textViewUrlChange = mThisView.findViewById(R.id.textViewUrlChange);
        TextView textViewExportChange = mThisView.findViewById(R.id.textViewExportChange);
        // The labels mirror the current flags. Export mode takes priority, so while EXPORT_PAYMENT
        // is true the URL label ignores TEST_DEBUG.
        if(ServerList.EXPORT_PAYMENT){
            textViewExportChange.setText("[엑스퍼트 적용중] [리얼 서버] ==> 누르면 해제");
            textViewUrlChange.setText("[엑스퍼트는 리얼 서버만 적용] ==> 누르면 개발로 변경");
        } else {
            textViewExportChange.setText("[엑스퍼트 X] ==> 누르면 엑스퍼트 전용");
            if(ServerList.TEST_DEBUG){
                textViewUrlChange.setText("[현재 개발] ====> [리얼로 변경]");
            } else {
                textViewUrlChange.setText("[현재 리얼] ====> [개발로 변경]");
            }
        }
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewClose).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewMoveTest).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewSignUpTest).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewForceLogin).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewSchemeTest).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewExportChange).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewUrlChange).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewSchemeTest).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewMoveClassDetail).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewMoveStoreDetail).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewLastBugDescription).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewClose:
                this.dismiss();
                break;
            case R.id.textViewMoveTest:
                SingleFragmentActivity.startGiftSendComplete(view.getContext(), "ㅇㅇㅇㅇ");
                this.dismiss();
                break;
            case R.id.textViewForceLogin:
                this.dismiss();
                moveTestAccountActivity();
                break;
            case R.id.textViewExportChange: {

                // Toggles export mode and restarts through SplashActivity with the new flag.
                // Turning it on also forces TEST_DEBUG to false and sends isDebug. Turning it off
                // sends only isExport and leaves TEST_DEBUG as it stands. Example: EXPORT_PAYMENT
                // false and TEST_DEBUG true, then a tap, gives EXPORT_PAYMENT true, TEST_DEBUG
                // false, and extras isExport=true, isDebug=false.
                ServerList.EXPORT_PAYMENT = !ServerList.EXPORT_PAYMENT;
                // Dismissing before mActivity.finish means the dialog is no longer showing when
                // its activity ends.
                this.dismiss();
                Intent intent = new Intent(mActivity, SplashActivity.class);
                intent.putExtra("isExport", ServerList.EXPORT_PAYMENT);

                if(ServerList.EXPORT_PAYMENT){
                    ServerList.TEST_DEBUG = false;
                    intent.putExtra("isDebug", ServerList.TEST_DEBUG);
                }

                mActivity.startActivity(intent);
                mActivity.finish();

                break;
            }
            case R.id.textViewUrlChange: {

                // Flips only TEST_DEBUG and leaves EXPORT_PAYMENT unchanged. The splash receives
                // isDebug alone.
                ServerList.TEST_DEBUG = !ServerList.TEST_DEBUG;
                this.dismiss();
                Intent intent = new Intent(mActivity, SplashActivity.class);
                intent.putExtra("isDebug", ServerList.TEST_DEBUG);
                mActivity.startActivity(intent);
                mActivity.finish();

                break;
            }
            case R.id.textViewSignUpTest:
                this.dismiss();
                moveLoginDetail();
                break;
            case R.id.textViewSchemeTest:
                this.dismiss();
                Intent intent = new Intent(mActivity, SchemeTestActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.textViewMoveClassDetail:

                try{
                    // The dialog's findViewById searches its content view. Typed text "12" opens
                    // class 12. Empty or non-numeric text throws NumberFormatException, which the
                    // catch swallows. Because dismiss comes after the launch, the dialog then
                    // stays open for another try.
                    EditText editText = findViewById(R.id.editTextClassIdx);
                    SingleFragmentActivity.startClassDetail(mActivity, Integer.parseInt(editText.getText().toString()));
                    this.dismiss();
                } catch (Exception e){
                    // invalid index input is ignored
                }

                break;
            case R.id.textViewMoveStoreDetail:

                try{
                    // Follows the same parse-and-launch rule as class detail, but reads the store
                    // index field.
                    EditText editText = findViewById(R.id.editTextStoreIdx);
                    SingleFragmentActivity.startStoreItemDetail(mActivity, Integer.parseInt(editText.getText().toString()));
                    this.dismiss();
                } catch (Exception e){
                    // invalid index input is ignored
                }

                break;
            case R.id.textViewLastBugDescription: {

                // This dialog closes first, and the bug log popup is built and shown on mActivity
                // afterwards.
                this.dismiss();
                BugLogPopup popup = new BugLogPopup(mActivity);
                popup.setTitle("[확인 후 꼭 지우기]");
                popup.setButtonStyle(BugLogPopup.TWO_BUTTON);
                popup.setLeftButtonName("닫기");
                popup.setRightButtonName("로그 지우기");
                popup.setOnComeplteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The completion listener writes null under the last-bug key, which clears
                        // the stored description.
                        Pref.save(mActivity, "key_str_last_bug_description", null);
                    }
                });
                popup.show();

                break;
            }
            default:
                break;
        }
    }

    /**
     * Callers dismiss this dialog before calling this.
     */
    private void moveTestAccountActivity() {
        Intent intent = new Intent(mActivity, TestAccountActivity.class);
        mActivity.startActivity(intent);
    }

    private void moveLoginDetail() {
        Intent intent = new Intent(mActivity, LoginDetailActivity.class);
        intent.putExtra("IS_TEST", true);
        mActivity.startActivity(intent);
    }
}
