/*
 * Lets the user pick a birth date on three NumberPickers and saves it to the server as an
 * eight-digit yyyyMMdd string. newInstance stores the profile response, flag and callback;
 * onCreateView inflates the layout, wires the back and register buttons and calls setPicker, which
 * bounds the pickers and preloads any stored date. Scroll listeners keep the day within the length
 * of the chosen month. Tapping the register button runs requestUserInfoUpdate, whose handler on
 * success notifies the callback, raises MyPageNewFragment.sUpdateData and calls goBack, or
 * otherwise shows a toast.
 */
package com.belvotia.app.sssd.fragments.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.util.Calendar;

public class BirthDayEditFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private Response.UserInfoRes mUserInfoRes;

    private EditText mEditAuthorIntroduce;

    private RadioGroup mRadioGroup;

    private int mRedColor = 0x00000000;
    private int mBlueColor = 0x00000000;

    private NumberPicker mPickerYear;
    private NumberPicker mPickerMonth;
    private NumberPicker mPickerDay;

    /**
     * Year bounds of the year picker; a stored year outside 1965 to 2020 is not applied to it.
     */
    private static final int MIN_YEAR = 1965;
    private static final int MAX_YEAR = 2020;
    private static final int MIN_MONTH = 1;
    private static final int MAX_MONTH = 12;
    private static final int MIN_DAY = 1;
    /**
     * The day picker always spans 1 to 31; shorter months are handled by clamping in the scroll
     * listeners and again before sending.
     */
    private static final int MAX_DAY = 31;
    private boolean mbIsUpdate = false;

    private OnCompleteListenerParam mCallBackListener;

    public BirthDayEditFragment() {
    }

    /**
     * Factory that writes the profile response, the update flag and the callback straight into
     * fields, so they are set only when the fragment is built through this method; the empty
     * constructor leaves them at their defaults.
     */
    public static BirthDayEditFragment newInstance(Response.UserInfoRes res, boolean isUpdate, OnCompleteListenerParam callBackListener) {
        BirthDayEditFragment fragment = new BirthDayEditFragment();
        fragment.mCallBackListener = callBackListener;
        fragment.mUserInfoRes = res;
        fragment.mbIsUpdate = isUpdate;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_birth_day_edit_layout, container, false);

        TextView textViewChanged = mThisView.findViewById(R.id.textViewChanged);
        // The register button starts selected, and onClick proceeds to the request only while it
        // is selected.
        textViewChanged.setSelected(true);
        textViewChanged.setText("등록");


        // initView and setListener must run after mThisView is inflated, since they look their
        // views up in it; setPicker then reads mUserInfoRes to preload the date.
        initView();
        setListener();
        setPicker();
        return mThisView;
    }

    private void initView() {
        mRadioGroup = mThisView.findViewById(R.id.radioGroupGenderContainer);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this::onClick);
    }

    private void setPicker() {
        mPickerYear = (NumberPicker) mThisView.findViewById(R.id.pickerYear);
        mPickerMonth = (NumberPicker) mThisView.findViewById(R.id.pickerMonth);
        mPickerDay = (NumberPicker) mThisView.findViewById(R.id.pickerDay);

        // Set MinValue and MaxValue
        mPickerYear.setMinValue(MIN_YEAR);
        mPickerYear.setMaxValue(MAX_YEAR);

        mPickerMonth.setMinValue(MIN_MONTH);
        mPickerMonth.setMaxValue(MAX_MONTH);

        mPickerDay.setMinValue(MIN_DAY);
        mPickerDay.setMaxValue(MAX_DAY);

        // Preloads U_BIRTH_YEAR when present: an eight-character value is read as yyyyMMdd, a
        // four-character one as a year only, and any other length leaves the pickers at their
        // defaults.
        if(mUserInfoRes != null && mUserInfoRes.data != null) {
            String strDate = mUserInfoRes.data.get("U_BIRTH_YEAR");

            if(strDate != null && strDate.length() == 8) {
                String year = strDate.substring(0,4);
                String month = strDate.substring(4,6);
                String day = strDate.substring(6,8);
                // Each loop sets the picker only when the parsed part falls inside the picker
                // range; for example "19900307" gives year 1990, month 3 and day 7, while a year
                // of 1960 matches no i and is left unset.
                for (int i = MIN_YEAR; i <= MAX_YEAR; i++)
                    if (i == Integer.parseInt(year)) mPickerYear.setValue(i);

                for (int i = MIN_MONTH; i <= MAX_MONTH; i++)
                    if (i == Integer.parseInt(month)) mPickerMonth.setValue(i);

                for (int i = MIN_DAY ; i <= MAX_DAY; i++)
                    if (i == Integer.parseInt(day)) mPickerDay.setValue(i);
            } else if (strDate != null && strDate.length() == 4) {
                String year = strDate.substring(0,4);
                for (int i = MIN_YEAR; i <= MAX_YEAR; i++)
                    if (i == Integer.parseInt(year)) mPickerYear.setValue(i);
            }
        }

        // On a scroll state change the day is pulled down to the last day of the chosen month; all
        // three listeners run the same check, so changing any picker corrects the day.
        mPickerYear.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {

                Calendar cal = Calendar.getInstance();


                int year = Integer.parseInt(String.valueOf(mPickerYear.getValue()));
                int month = Integer.parseInt(String.valueOf(mPickerMonth.getValue()));
                int day = Integer.parseInt(String.valueOf(mPickerDay.getValue()));

                int days;

                // Calendar months are zero-based, hence month - 1, and the day is set to 1 so that
                // a short month cannot roll over into the next one before getActualMaximum is
                // read.
                cal.set(year, month - 1, 1);
                days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                // For February 2001 days is 28, so a day of 30 becomes 28; when day equals days
                // the call just sets the same value again.
                if(day >= days) mPickerDay.setValue(days);
            }
        });


        mPickerMonth.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {
                Calendar cal = Calendar.getInstance();

                int year = Integer.parseInt(String.valueOf(mPickerYear.getValue()));
                int month = Integer.parseInt(String.valueOf(mPickerMonth.getValue()));
                int day = Integer.parseInt(String.valueOf(mPickerDay.getValue()));


                int days;

                cal.set(year, month - 1, 1);
                days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                if(day >= days) mPickerDay.setValue(days);
            }
        });

        mPickerDay.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {
                Calendar cal = Calendar.getInstance();

                int year = Integer.parseInt(String.valueOf(mPickerYear.getValue()));
                int month = Integer.parseInt(String.valueOf(mPickerMonth.getValue()));
                // Here the day comes from the listener's own picker, which is mPickerDay.
                int day = Integer.parseInt(String.valueOf(numberPicker.getValue()));


                int days;

                cal.set(year, month - 1, 1);
                days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                if(day >= days) mPickerDay.setValue(days);
            }
        });
    }

    private void requestUserInfoUpdate() {
        Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();

        Object g_gcmId = Pref.load(getContext(), "key_str_firebase_token");
        if (g_gcmId != null) {
            req.g_gcmId = (String) g_gcmId;
        }
        req.userId = UserInfoManager.getUserId(getContext());
        // The day is clamped to the length of the chosen month here as well, since a value can
        // change without any scroll gesture.
        Calendar cal = Calendar.getInstance();
        cal.set(mPickerYear.getValue(), mPickerMonth.getValue() - 1, 1);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mPickerDay.getValue() > days) mPickerDay.setValue(days);
        // Each part is zero-padded to two digits, so 1990, 3 and 7 give "19900307", the same
        // eight-character form setPicker reads back.
        req.birthYear =  String.format("%02d",mPickerYear.getValue())
                + String.format("%02d",mPickerMonth.getValue())
                + String.format("%02d",mPickerDay.getValue());

        // The loading dialog opened here is dismissed first thing in the handler, even when no
        // response object arrives.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                if (msg.obj == null) {
                    return;
                }

                Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;
                // On a valid result the callback receives the sent date string, the shared static
                // flag on MyPageNewFragment is raised and goBack is called; otherwise the screen
                // stays open with a toast.
                if (res != null && Const.isResponseValidate(res.result)) {
                    if(mCallBackListener != null) {
                        mCallBackListener.onComplete(req.birthYear, null);
                    }
                    MyPageNewFragment.sUpdateData = true;
                    goBack();
                } else {
                    Toast.makeText(getContext(), "프로필 변경 내용이 반영되지 않았습니다.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    public void onClick(View View) {
        switch (View.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.textViewChanged: {
                // An unselected register button stops here with a toast and sends nothing.
                boolean isSelected = View.isSelected();

                if (isSelected == false) {
                    Toast.makeText(getContext(), "닉네임을 입력해 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With a callback present, it is called first with null values and the update flag
                // is raised before the request goes out; a successful response later calls it
                // again with the date string.
                if(mCallBackListener != null) {
                    MyPageNewFragment.sUpdateData = true;
                    mCallBackListener.onComplete(null, null);
                }

                requestUserInfoUpdate();
            }
            break;
        }
    }

}
