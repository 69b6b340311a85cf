/*
 * Debug screen that shows device, app and signed-in user details in a text field and fires a test
 * push message each time its view is created. onCreateView gathers the model and SDK level from
 * Build, the version name and code from the PackageManager, the stored Firebase token from Pref
 * and user fields from UserInfoManager, then writes them into editUserInfo. It then starts a
 * background thread that builds a JSON body addressed to that same token and posts it to the FCM
 * send endpoint, so the device reporting the token is the one targeted. The back button is the
 * only listener wired up.
 */
package com.belvotia.app.sssd.debug;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.DebugItem;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Test Fragment
 */

public class DebugPushFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; setListener looks up the back button in it, so it must
     * be assigned before that call.
     */
    private View mThisView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_debug_push_test_layout, container, false);

        EditText editUserInfo = mThisView.findViewById(R.id.editUserInfo);

        // 버전 확인, 디바이스 정보, 사용자 정보
        PackageInfo packageInfo = null;
        try {
            // Flag 0 requests no extra package data; only versionCode and versionName are read
            // from the result.
            packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = packageInfo.versionCode;
        String versionName = packageInfo.versionName;

        // The stored token is cast to String; it is shown on screen as the GCM line and also used
        // as the push recipient below.
        String tokenStr = (String) Pref.load(mActivity, "key_str_firebase_token");

        // Values are read once at view creation, so the text is a snapshot that does not refresh
        // while the screen stays open.
        StringBuffer stringBuffer = new StringBuffer()
                .append("===============================\n")
                .append("Device Info \n")
                .append("===============================\n")
                .append("model => " + Build.MODEL + "\n").append("sdkInt => " + Build.VERSION.SDK_INT + "\n")
                .append("===============================\n")
                .append("App Info \n")
                .append("===============================\n")
                .append("versionName => " + versionName + "\n").append("versionCode => " + versionCode + "\n")
                .append("===============================\n")
                .append("User Info \n")
                .append("===============================\n")
                .append("userId => " + UserInfoManager.getUserId(getContext()) + "\n").append("GCM => " + tokenStr + "\n").append("nickName => " + UserInfoManager.getUserNickName(getContext()) + "\n")
                .append("isAuthor => " + UserInfoManager.isAuthor(getContext()) + "\n")
                .append("phoneNumber => " + UserInfoManager.getUserPhoneNumber(getContext()) + "\n")
                .append("===============================\n");

        LogUtil.LogD("GcmId : " + tokenStr);
        editUserInfo.setText(stringBuffer.toString());
        setListener();

        // Push 확인하는 쓰레드
        new Thread(new Runnable() {
            public void run() {
                DebugItem item = new DebugItem();
                DebugItem.PushItem pushitem = new DebugItem.PushItem();
                pushitem.msgType = "msgTypePush";
                pushitem.link = "http://m.naver.com";
                pushitem.pushType = "1";
                pushitem.pushTitle = "개발테스트 타이틀";
                pushitem.pushDesc = "개발테스트 디스크립션";
                pushitem.pushSchemeUrl = "sssd://mycoupon";

                // Body in the FCM send format: a to field holding the target token, and a data
                // field holding sendObject serialized to a JSON string rather than nested as an
                // object.
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject sendObject = new JSONObject();
                    // accumulate on a fresh object acts like put; a key added twice would turn its
                    // value into an array.
                    sendObject.accumulate("msgType", "msgTypePush");
                    sendObject.accumulate("link", "http://m.naver.com");
                    sendObject.accumulate("pushType", "1"); // 푸시타입
                    sendObject.accumulate("pushTitle", "타이틀");
                    sendObject.accumulate("pushDesc", "디스크립션");
                    sendObject.accumulate("pushSchemeUrl", "sssd://mycoupon"); // 스키마 처리 유알엘

                    jsonObject.accumulate("to", tokenStr);
                    jsonObject.accumulate("data",sendObject.toString());

                    String contentStr = jsonObject.toString();
                    LogUtil.LogD("파라미터 확인을 해봄 : " + contentStr);
                    // Runs on this worker thread rather than the main thread, where Android
                    // disallows blocking network calls.
                    ServerList.postServerText("https://fcm.googleapis.com/fcm/send", contentStr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return mThisView;
    }

    /**
     * Listener 등록
     */
    private void setListener() {
        // The back button is the only control on this screen with a handler; it calls goBack.
        mThisView.findViewById(R.id.layoutBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
