/*
 * Shows a notification settings screen of thirteen on/off image toggles and keeps each toggle in
 * step with local preferences and the server. onCreateView binds the toggles, tags each one with
 * the suffix of its preference key, and paints them from preferences. If a user id exists, it then
 * fetches the server settings, writes them into the same preferences and repaints. Each tap flips
 * a toggle, saves it, and sends that one setting to the server at once. Success replies show a
 * fading message, but only once the initial load has settled for 500 ms, and at most one message
 * starts per 500 ms.
 */
package com.belvotia.app.sssd.fragments.userpage.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.RequestType;
import com.belvotia.lib.network.packet.Response;

import java.util.HashMap;

/**
 * 알림 설정 페이지
 * 스위치 ON/OFF시 즉시 API를 호출하는 방식을 사용합니다.
 * */
public class NotificationSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Root view kept from onCreateView; fadeOutToastView finds the toast views through it, and it
     * is set before any request is sent.
     */
    private View mThisView;

    /**
     * Image views used as toggles, where the selected state means ON. Types 1 to 10, SMS, EMAIL
     * and NIGHT each map to one preference and one server key through the tag set in onCreateView.
     */
    private ImageView switchCompatType1;
    private ImageView switchCompatType2;
    private ImageView switchCompatType3;
    private ImageView switchCompatType4;
    private ImageView switchCompatType5;
    private ImageView switchCompatType6;
    private ImageView switchCompatType7;
    private ImageView switchCompatType8;
    private ImageView switchCompatType9;
    private ImageView switchCompatType10;
    private ImageView switchCompatTypeSMS;
    private ImageView switchCompatTypeEmail;
    private ImageView switchCompatTypeNight;

    /**
     * True for 500 ms after a toast starts; fadeOutToastView drops any message that arrives
     * meanwhile.
     */
    private boolean mbToastStart;
    /**
     * Stays true until 500 ms after the settings load reply is handled, so confirmations triggered
     * while the screen first loads show no toast. Without a user id no load runs and it stays
     * true, but then no update is sent either.
     */
    private boolean mbFirstLoading = true;

    public NotificationSettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_setting, container, false);

        v.findViewById(R.id.layoutBtnClose).setOnClickListener(this);
        mThisView = v;
        {
            // The author-only block is shown, or set to GONE so it takes no space, based on the
            // user's author flag.
            if(UserInfoManager.isAuthor(getContext()))
            {
                mThisView.findViewById(R.id.layoutAuthorContainer).setVisibility(View.VISIBLE);
            }
            else
            {
                mThisView.findViewById(R.id.layoutAuthorContainer).setVisibility(View.GONE);
            }
        }

        switchCompatType1 = (ImageView) v.findViewById(R.id.sw_setting_type_1);
        switchCompatType2 = (ImageView) v.findViewById(R.id.sw_setting_type_2);
        switchCompatType3 = (ImageView) v.findViewById(R.id.sw_setting_type_3);
        switchCompatType4 = (ImageView) v.findViewById(R.id.sw_setting_type_4);
        switchCompatType5 = (ImageView) v.findViewById(R.id.sw_setting_type_5);
        switchCompatType6 = (ImageView) v.findViewById(R.id.sw_setting_type_6);
        switchCompatType7 = (ImageView) v.findViewById(R.id.sw_setting_type_7);
        switchCompatType8 = (ImageView) v.findViewById(R.id.sw_setting_type_8);
        switchCompatType9 = (ImageView) v.findViewById(R.id.sw_setting_type_9);
        switchCompatType10 = (ImageView) v.findViewById(R.id.sw_setting_type_10);
        switchCompatTypeSMS = (ImageView) v.findViewById(R.id.sw_setting_type_sms);
        switchCompatTypeEmail = (ImageView) v.findViewById(R.id.sw_setting_type_email);
        switchCompatTypeNight = (ImageView) v.findViewById(R.id.sw_setting_type_night);

        // Every toggle starts ON; initWsithUI below replaces this with the stored value, whose
        // default is also ON.
        switchCompatType1.setSelected(true);
        switchCompatType2.setSelected(true);
        switchCompatType3.setSelected(true);
        switchCompatType4.setSelected(true);
        switchCompatType5.setSelected(true);
        switchCompatType6.setSelected(true);
        switchCompatType7.setSelected(true);
        switchCompatType8.setSelected(true);
        switchCompatType9.setSelected(true);
        switchCompatType10.setSelected(true);
        switchCompatTypeSMS.setSelected(true);
        switchCompatTypeEmail.setSelected(true);
        switchCompatTypeNight.setSelected(true);

        // Only the toggles and the close button use this listener, which lets onClick treat every
        // other id as a toggle and cast it to ImageView.
        switchCompatType1.setOnClickListener(this);
        switchCompatType2.setOnClickListener(this);
        switchCompatType3.setOnClickListener(this);
        switchCompatType4.setOnClickListener(this);
        switchCompatType5.setOnClickListener(this);
        switchCompatType6.setOnClickListener(this);
        switchCompatType7.setOnClickListener(this);
        switchCompatType8.setOnClickListener(this);
        switchCompatType9.setOnClickListener(this);
        switchCompatType10.setOnClickListener(this);
        switchCompatTypeSMS.setOnClickListener(this);
        switchCompatTypeEmail.setOnClickListener(this);
        switchCompatTypeNight.setOnClickListener(this);

        // Tags are the preference key suffix, e.g. tag SMS reads KEY_BOOL_SETTINGS_TYPE_SMS. The
        // server load loop builds the same thirteen tags, so the two must change together.
        switchCompatType1.setTag("1");
        switchCompatType2.setTag("2");
        switchCompatType3.setTag("3");
        switchCompatType4.setTag("4");
        switchCompatType5.setTag("5");
        switchCompatType6.setTag("6");
        switchCompatType7.setTag("7");
        switchCompatType8.setTag("8");
        switchCompatType9.setTag("9");
        switchCompatType10.setTag("10");
        switchCompatTypeSMS.setTag("SMS");
        switchCompatTypeEmail.setTag("EMAIL");
        switchCompatTypeNight.setTag("NIGHT");

        // Paints from local preferences first, so the screen is usable before a server reply
        // arrives, or without one.
        initWsithUI();

        // Signed-out users get only the local values; no request is sent.
        if (UserInfoManager.getUserId(getActivity()) != null) {
            loadDataFromServer();
        }
        return v;
    }

    private void initWsithUI() {
        initSwitchUI(switchCompatType1);
        initSwitchUI(switchCompatType2);
        initSwitchUI(switchCompatType3);
        initSwitchUI(switchCompatType4);
        initSwitchUI(switchCompatType5);
        initSwitchUI(switchCompatType6);
        initSwitchUI(switchCompatType7);
        initSwitchUI(switchCompatType8);
        initSwitchUI(switchCompatType9);
        initSwitchUI(switchCompatType10);
        initSwitchUI(switchCompatTypeSMS);
        initSwitchUI(switchCompatTypeEmail);
        initSwitchUI(switchCompatTypeNight);


    }

    /**
     * Asks the server for all of the current user's notification settings, mirrors them into
     * preferences, then repaints the toggles from those preferences.
     */
    private void loadDataFromServer() {
        Request.ReqUserInfo req = new Request.ReqUserInfo();
        req.reqType = RequestType.REQ_GET_NOTI_SETTING;
        req.userId = UserInfoManager.getUserId(getActivity());

        sendRequest(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //reqType : 6
                Response.UserInfoRes res = (Response.UserInfoRes) msg.obj;
                if (res != null) {
                    if ("s".equals(res.result)) {
                        // Indexes 1 to 10 map to key U_N_S_i and tag i; 11, 12 and 13 map to SMS,
                        // EMAIL and NIGHT. For i = 4, the server value under U_N_S_4 goes to
                        // KEY_BOOL_SETTINGS_TYPE_4.
                        for (int i = 1; i <= 13; i++) {
                            String key = "";
                            // 스위치 태그와 같은 키로 저장한다.
                            String tag = String.valueOf(i);
                            if (i == 11) {
                                key = "U_N_S_SMS";
                                tag = "SMS";
                            } else if (i == 12) {
                                key = "U_N_S_EMAIL";
                                tag = "EMAIL";
                            } else if (i == 13) {
                                key = "U_N_S_NIGHT";
                                tag = "NIGHT";
                            } else {
                                key = "U_N_S_" + i;
                            }
                            // Only the exact string Y counts as ON; a missing key or any other
                            // value saves OFF, overwriting the local choice.
                            boolean b = "Y".equals(res.data.get(key));
                            Pref.saveBoolean(getActivity(), "KEY_BOOL_SETTINGS_TYPE_" + tag, b);
                        }
                    }
                    // Repaints in every case; when the result is not s nothing was saved, so the
                    // earlier local values stay.
                    initWsithUI();
                }
                else
                {
                    initWsithUI();
                }

                // 첫 로딩 후 0.5초가 지나야 결과 메시지를 표시한다.
                {
                    // The 500 ms timer starts only once this reply is handled, so toasts are
                    // allowed only after that point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mbFirstLoading = false;
                        }
                    }, 500);
                }
                return false;
            }
        }));
    }

    /**
     * Reads the toggle's stored state, defaulting to ON when nothing was saved, and shows it
     * through the selected state.
     */
    private void initSwitchUI(ImageView sw) {
        String key = (String) sw.getTag();
        boolean b = Pref.loadBoolean(getActivity(), "KEY_BOOL_SETTINGS_TYPE_" + key, true);
        sw.setSelected(b);
    }

    /**
     * Saves the toggle's current state locally first, then sends only that one setting when a user
     * id exists. Callers must flip the selected state before calling, as onClick does.
     */
    private void updateSwith(final ImageView sw) {
        String key = (String) sw.getTag();
        Pref.saveBoolean(getActivity(), "KEY_BOOL_SETTINGS_TYPE_" + key, sw.isSelected());

        if (UserInfoManager.getUserId(getActivity()) != null) {
            Request.ReqUserInfo req = new Request.ReqUserInfo();
            req.userId = UserInfoManager.getUserId(getActivity());
            req.reqType = RequestType.REQ_UPDATE_NOTI_SETTING; //updateNotificationInfo
            // A fresh map with one entry: Y for ON, N for OFF. NIGHT is sent under
            // U_N_N_P_APP_PUSH, while every other tag uses U_N_S_ plus the tag; e.g. tag 7 turned
            // OFF sends U_N_S_7=N.
            req.data = new HashMap<>();

            if (sw.isSelected()) {
                if (key.equalsIgnoreCase("NIGHT")) {
                    req.data.put("U_N_N_P_APP_PUSH", "Y");
                } else {
                    req.data.put("U_N_S_" + key, "Y");
                }

                if (key.equalsIgnoreCase("SMS")) {
                } else if (key.equalsIgnoreCase("EMAIL")) {
                }
            } else {
                if (key.equalsIgnoreCase("NIGHT")) {
                    req.data.put("U_N_N_P_APP_PUSH", "N");
                } else {
                    req.data.put("U_N_S_" + key, "N");
                }

                if (key.equalsIgnoreCase("SMS")) {
                } else if (key.equalsIgnoreCase("EMAIL")) {
                }
            }

            sendRequest(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    // Failed or null replies show nothing, and the toggle and saved preference
                    // keep the new state either way.
                    if (res != null) {
                        if (res.result != null) {
                            if (res.result.equalsIgnoreCase("s")) {
                                //알림 설정에 성공했습니다.
                                if (!mbFirstLoading)
                                    if (res.message != null) {
                                        fadeOutToastView(res.message);
                                    }
                            }
                        }
                    }
                    return false;
                }
            }));
        }
    }

    /**
     * Shows msg in the in-layout toast box and fades it out over 3 seconds. A call made within 500
     * ms of the previous start is dropped rather than restarting the fade.
     */
    private void fadeOutToastView(String msg)
    {
        if(mbToastStart)
            return;

        final RelativeLayout layoutToastContainer = (RelativeLayout)mThisView.findViewById(R.id.layoutToastContainer);

        // Alpha and visibility are set on each call so the box is fully shown when the new fade
        // starts, whatever an earlier run left.
        layoutToastContainer.setAlpha(1.0f);
        TextView textViewToastMessage = (TextView)mThisView.findViewById(R.id.textViewToastMessage);
        textViewToastMessage.setText(msg);

        layoutToastContainer.setVisibility(View.VISIBLE);

        Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fadeout_gone);
        // Fill-after keeps the end frame of the fade once it completes, and 3000 ms replaces
        // whatever duration the animation resource declares.
        animFadeOut.setFillEnabled(true);
        animFadeOut.setFillAfter(true);
        animFadeOut.setDuration(3000);

        layoutToastContainer.startAnimation(animFadeOut);

        // The timer below clears this after 500 ms, not when the 3-second fade ends, so a later
        // message can restart the fade partway through.
        mbToastStart = true;

        // 시작하고 0.5초후에 다시 제출 가능하게
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mbToastStart = false;
                }
            }, 500);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBtnClose:
                goBack();
                break;
            default:
                // Flips the toggle before updateSwith, which reads the new selected state to save
                // and send it.
                view.setSelected(!view.isSelected());
                updateSwith((ImageView) view);
                break;
        }
    }
}
