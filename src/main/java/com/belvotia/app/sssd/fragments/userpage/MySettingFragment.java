/*
 * Builds the settings screen and sends every button registered in onCreateView through the single
 * onClick switch, while the version and update views get their own setup. The logout text is shown
 * only while UserInfoManager returns a user id; this check runs at view creation and again after a
 * matching activity result. Logging out sends a logout request with the stored user id and clears
 * local login state in the reply handler without reading the response; with no stored id it clears
 * the state at once. Withdrawal and logout taps first pass through Util.isLogin, while back,
 * notification settings and the policy list do not.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

/**
 * Settings screen with back, notification settings, policy list, member withdrawal, logout, version text
 * and a store update link. All button clicks go through onClick below.
 */
public class MySettingFragment extends BaseFragment implements View.OnClickListener {
    TextView textViewLogout;
    TextView textViewVersion;

    private OnCompleteListener onCompleteListener;
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
    Response.AuthorMypageInfoRes mAuthorMypageInfoRes;
    Response.MyPageInfoRes mMyPageInfoRes;
    /**
     * Both responses go only into instance fields, not into arguments, so an instance the system
     * recreates with the no-argument constructor starts with both fields null.
     */
    public static MySettingFragment newInstance(Response.AuthorMypageInfoRes authorMypageInfoRes, Response.MyPageInfoRes myPageInfoRes) {
        MySettingFragment f = new MySettingFragment();
        f.mAuthorMypageInfoRes = authorMypageInfoRes;
        f.mMyPageInfoRes = myPageInfoRes;
        return f;
    }
    public static MySettingFragment newInstance() {
        return new MySettingFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_setting, container, false);
        view.findViewById(R.id.imageViewBack).setOnClickListener(this);
        view.findViewById(R.id.btnNotificationSetting).setOnClickListener(this);
        view.findViewById(R.id.btnShowPolicyList).setOnClickListener(this);
        view.findViewById(R.id.btnWithdrawMember).setOnClickListener(this);
        textViewLogout = view.findViewById(R.id.textViewLogout);
        textViewLogout.setOnClickListener(this);
        // Must follow the assignment above, since setTextViewLogout reads textViewLogout.
        setTextViewLogout();

        textViewVersion = view.findViewById(R.id.textViewVersion);
        textViewVersion.setText("v1.7.5");

        TextView textViewCurrentVersion = view.findViewById(R.id.textViewCurrentVersion);

        // The version label and the update listener share this try, so if the package lookup
        // throws, the label keeps its layout text and the update text gets no click listener.
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            textViewCurrentVersion.setText("현재 버전 " + version);

            View tvUpdate = view.findViewById(R.id.textViewUpdate);
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a market: scheme link from this app's own package name, read at click
                    // time.
                    String url = "market://details?id=" + getActivity().getPackageName();
                    BrowserUtil.openBrowser(getActivity(), url);
                }
            });
        }catch (Exception e) { }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 10000 re-checks whether the logout text should
        // be visible.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10000) {
                setTextViewLogout();
            }
        }
    }

    private void setTextViewLogout() {
        // The view is visible exactly when a user id is stored; Util.getVisibility turns that
        // boolean into the value passed to setVisibility.
        textViewLogout.setVisibility(Util.getVisibility(UserInfoManager.getUserId(getActivity()) != null));
    }

    private void requestLogOut() {
        // With no stored id no request is built and UserInfoManager.logout runs immediately.
        if (UserInfoManager.getUserId(getActivity()) == null) {
            UserInfoManager.logout(getActivity());
            return;
        }

        Request.ReqLogout reqLogout = new Request.ReqLogout();
        reqLogout.userId = UserInfoManager.getUserId(getActivity());

        SendRequest sendRequest = new SendRequest();
        // The handler ignores msg and logs out locally for any message it receives.
        sendRequest.send(ServerList.URL_APP_MAIN, reqLogout, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UserInfoManager.logout(getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.btnNotificationSetting:
                SingleFragmentActivity.startActivity(getActivity(), SingleFragmentActivity.NOTIFICATION_SETTINGS);
                break;
            case R.id.btnShowPolicyList:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.POLICY_LIST);
                startActivity(intent);
                break;
            // Among the registered views only withdrawal and logout reach this branch; when
            // Util.isLogin(this) is false the tap ends here.
            default:
                if (Util.isLogin(this) == false)
                    break;
                if (v.getId() == R.id.btnWithdrawMember) {
                    SingleFragmentActivity.startActivity(getActivity(), SingleFragmentActivity.WITHDRAW);
                } else if (v.getId() == R.id.textViewLogout) {
                    requestLogOut();
                }
                break;
        }
    }

}
