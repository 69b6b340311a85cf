/*
 * Edits the days and hours when consultation is possible and sends them to the server as one
 * string such as "월/수 09:00~18:00". Days are toggled in a horizontal RecyclerView whose adapter
 * keeps a seven-entry clickArr beside its date labels, and the open and close times are chosen
 * with TimePickerDialogs and held as text in two TextViews. Every change calls checkInputs, which
 * marks the register button selected only when a day and both times are present; onClick reads
 * that state to either run requestUserInfoUpdate or show a toast for the first missing input. A
 * stored value is parsed back into the same controls when the screen opens.
 */
package com.belvotia.app.sssd.fragments.profile;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class ConsultationPosFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private Response.UserInfoRes mUserInfoRes;

    private RecyclerView mTimeRecyclerView; // 상담 가능 요일
    private DateTimeAdapter mDateTimeAdapter;

    private TextView mTvOpenTime; // 오픈시간
    private TextView mTvClosedTime; // 마감시간

    private boolean mbIsUpdate = false;

    private OnCompleteListenerParam mCallBackListener;

    public ConsultationPosFragment() {
    }

    /**
     * Factory that writes the profile response, the update flag and the callback straight into
     * fields; the empty constructor leaves them at their defaults.
     */
    public static ConsultationPosFragment newInstance(Response.UserInfoRes res, boolean isUpdate, OnCompleteListenerParam callBackListener) {
        ConsultationPosFragment fragment = new ConsultationPosFragment();
        fragment.mCallBackListener = callBackListener;
        fragment.mUserInfoRes = res;
        fragment.mbIsUpdate = isUpdate;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_consultation_possible_layout, container, false);

        TextView textViewChanged = mThisView.findViewById(R.id.textViewChanged);
        // Set selected here, but checkInputs at the end of onCreateView recomputes it from the
        // actual inputs.
        textViewChanged.setSelected(true);
        textViewChanged.setText("등록");

        // initView must run first so that mDateTimeAdapter and the time TextViews exist before the
        // stored value is applied and before checkInputs reads them.
        initView();
        setListener();

        /** 변경을 눌렀을 시 다시 입장할 때 데이터 조정 **/
        if(mUserInfoRes != null && mUserInfoRes.data != null && mDateTimeAdapter != null) {
            // The stored value is expected in the form this fragment sends: days joined by
            // slashes, a space, then open~close, so "월/수 09:00~18:00" splits into ["월/수",
            // "09:00~18:00"].
            String str = mUserInfoRes.data.get("USER_CONSULTATION_TIME_DESC");

            String[] arrValue = null;
            if(str != null) arrValue = str.split(" ");


            try {
                int count = 0;

                // A day is marked when its label appears anywhere in the stored string, and every
                // other day is cleared. With no stored value str is null and contains throws,
                // which the catch absorbs, leaving clickArr as it was.
                for (String date : mDateTimeAdapter.date){
                    if(str.contains(date)) mDateTimeAdapter.clickArr[count] = true;
                    else mDateTimeAdapter.clickArr[count] = false;

                    count++;
                }

                mDateTimeAdapter.notifyDataSetChanged();
            } catch (Exception e) {}

            try {
                // 요일 이후나 시간과 분 사이가 공백으로 포함되어 있기에
                String openTime = arrValue[1].split("~")[0];
                String closedTime = arrValue[1].split("~")[1];

                if(openTime != null) mTvOpenTime.setText(openTime);
                if(closedTime != null) mTvClosedTime.setText(closedTime);
            } catch (Exception e) {}
        }

        checkInputs();

        return mThisView;
    }

    private void initView() {
        mTvOpenTime = mThisView.findViewById(R.id.textViewOpenTime);
        mTvClosedTime = mThisView.findViewById(R.id.textViewClosedTime);

        // 요일 선택 recycler view 관련
        mTimeRecyclerView = mThisView.findViewById(R.id.recyclerViewTime);
        // Horizontal list of the seven day toggles; the adapter is kept in a field because
        // checkInputs, onClick and requestUserInfoUpdate all read its clickArr.
        mTimeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDateTimeAdapter = new DateTimeAdapter(getContext());
        mTimeRecyclerView.setAdapter(mDateTimeAdapter);

    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewChanged).setOnClickListener(this::onClick);

        // Position 0 tells showTimePicker to edit the open time, position 1 the closing time.
        mThisView.findViewById(R.id.layoutOpenTimeContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                TextView TextView = mThisView.findViewById(R.id.textViewOpenTime);

                showTimePicker(TextView, 0);
            }
        });
        mThisView.findViewById(R.id.layoutClosedTimeContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                TextView TextView = mThisView.findViewById(R.id.textViewClosedTime);

                showTimePicker(TextView, 1);
            }
        });

    }

    /**
     * The register button's selected state is the only result: true only when both time texts are
     * non-empty and at least one entry of clickArr is true.
     */
    private void checkInputs() {

        String strOpenTime = mTvOpenTime.getText().toString();
        String strClosedTime = mTvClosedTime.getText().toString();

        boolean isChecked = false;
        // 검증을 통해서 날자를 선택했는지 하나라도 선택되면 true
        if(mDateTimeAdapter != null) {
            for(boolean clicked : mDateTimeAdapter.clickArr) {
                if(clicked == true) {
                    isChecked = true;
                    break;
                }
            }
        }

        if(strOpenTime.isEmpty() == false && strClosedTime.isEmpty() == false && isChecked == true) {
            mThisView.findViewById(R.id.textViewChanged).setSelected(true);
        } else {
            mThisView.findViewById(R.id.textViewChanged).setSelected(false);
        }

    }


    private void showTimePicker(TextView TextView, int position) {
        Calendar today = Calendar.getInstance();

        String openTime = mTvOpenTime.getText().toString();
        String closedTime = mTvClosedTime.getText().toString();

        int hour = today.get(Calendar.HOUR_OF_DAY);
        int min = today.get(Calendar.MINUTE);

        // The dialog starts from the stored time of the chosen field only when both fields already
        // hold a colon-separated time; otherwise it starts from the current hour and minute.
        if(openTime != null && openTime.contains(":") && closedTime != null && closedTime.contains(":")) {
            if(position == 0) {
                hour = Integer.parseInt(openTime.split(":")[0]);
                min = Integer.parseInt(openTime.split(":")[1]);
            } else if (position == 1) {
                hour = Integer.parseInt(closedTime.split(":")[0]);
                min = Integer.parseInt(closedTime.split(":")[1]);
            }
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                // Hour and minute are zero-padded so the text always reads HH:mm, which the colon
                // stripping below turns into a number of up to four digits.
                String hour = String.format("%02d", i);
                String min = String.format("%02d", i1);

                String str = hour + ":" + min;

                TextView.setText(str);

                int beforeOpenTime = 0;
                int beforeClosedTime = 0;

                // Both fields are read after the new value is written, so the comparison uses the
                // updated pair; "09:30" becomes 930.
                String strBeforeOpenTime = mTvOpenTime.getText().toString().replace(":", "");
                String strBeforeClosedTime = mTvClosedTime.getText().toString().replace(":", "");

                if(strBeforeOpenTime.isEmpty() == false) beforeOpenTime = Integer.parseInt(strBeforeOpenTime);
                if(strBeforeClosedTime.isEmpty() == false) beforeClosedTime = Integer.parseInt(strBeforeClosedTime);
                // 둘다 값이 정해졌을때 만 검증
                if(beforeOpenTime != 0 && beforeClosedTime != 0) {
                    // If the open time is later than the closing time, the two texts are swapped:
                    // open 18:00 and close 09:00 give 1800 > 900, so open becomes 09:00 and close
                    // 18:00. A time of 00:00 parses to 0, so the check is skipped whenever either
                    // field holds it.
                    if (beforeOpenTime > beforeClosedTime) {
                        mTvOpenTime.setText(strBeforeClosedTime.substring(0, 2) + ":" +strBeforeClosedTime.substring(2));
                        mTvClosedTime.setText(strBeforeOpenTime.substring(0, 2) + ":" +strBeforeOpenTime.substring(2));
                    }
                }

                // Refreshes the register button now that a time has changed.
                checkInputs();
            }
        }, hour, min, true);

        // 제목
        timePickerDialog.setTitle(getActivity().getResources().getString(R.string.picker_title_time_selected));

        // 제목, 메세지 배경을 투명하게 처리
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 설정한 시간입력 Dialog 호출
        timePickerDialog.show();

    }


    private void requestUserInfoUpdate() {
        Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();

        Object g_gcmId = Pref.load(getContext(), "key_str_firebase_token");
        if (g_gcmId != null) {
            req.g_gcmId = (String) g_gcmId;
        }
        req.userId = UserInfoManager.getUserId(getContext());
        // result collects each selected day label followed by a slash, so indices 1 and 5 selected
        // give "월/금/".
        String result = "";

        // 인덱스 번호 0 ~ 6
        // 0 일, 1 월, 2 화, 3 수, 4 목, 5 금, 6 토
        int i =0;
        if(mDateTimeAdapter != null) {
            for(boolean clicked : mDateTimeAdapter.clickArr) {
                if(clicked == true) result += mDateTimeAdapter.date[i] + "/";

                i++;
            }
        }

        String strOpenTime = mTvOpenTime.getText().toString();
        String strClosedTime = mTvClosedTime.getText().toString();

        // The trailing slash is cut off before the times are appended, giving "월/금 09:00~18:00".
        // This needs at least one selected day, since an empty result makes substring(0, -1)
        // throw; it is reached only through onClick while the register button is selected, which
        // checkInputs grants only with a day chosen.
        req.consultationTimeDesc = result.substring(0, result.length() - 1) + " " + strOpenTime + "~" + strClosedTime;

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                if (msg.obj == null) {
                    return;
                }

                Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;
                // On success the callback gets the sent string, the shared static flag on
                // MyPageNewFragment is raised and goBack is called; otherwise a toast is shown and
                // the screen stays.
                if (res != null && Const.isResponseValidate(res.result)) {
                    if(mCallBackListener != null) {
                        mCallBackListener.onComplete(req.consultationTimeDesc, null);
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
                // The selected state set by checkInputs decides the path: selected sends the
                // request, unselected only reports what is missing.
                boolean isSelected = View.isSelected();

                if (isSelected == false) {
                    // Checks run in order, days first, then open time, then closing time, and the
                    // first missing one gets a toast; every unselected path returns without
                    // sending.
                    boolean isChecked = false;
                    // 검증을 통해서 날자를 선택했는지 하나라도 선택되면 true
                    if(mDateTimeAdapter != null) {
                        for(boolean clicked : mDateTimeAdapter.clickArr) {
                            if(clicked == true) {
                                isChecked = true;
                                break;
                            }
                        }
                    }
                    if(isChecked == false) {
                        Toast.makeText(getContext(), "영업 시간을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String strOpenTime = mTvOpenTime.getText().toString();
                    String strClosedTime = mTvClosedTime.getText().toString();

                    if(strOpenTime != null && strOpenTime.isEmpty() == false) {
                        if(strClosedTime == null || strClosedTime.isEmpty() == true) {
                            Toast.makeText(getContext(), "마감 시간을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getContext(), "오픈 시간을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }

                requestUserInfoUpdate();
            }
            break;
        }
    }

    // 날자 선택 adapter
    private class DateTimeAdapter extends RecyclerView.Adapter {

        /** 클릭 했을 시 회색 -> 붉은색 **/
        public int selectIndex = -1; // 아무데이터도 없을 때 초기값
        /**
         * Day labels in display order; clickArr holds the on or off state at the same index, and
         * requestUserInfoUpdate emits labels in this order.
         */
        public String[] date = new String[] {"일", "월", "화", "수", "목", "금", "토"};
        public boolean[] clickArr = new boolean[] {false, false, false, false, false, false, false};

        public DateTimeAdapter(Context context) {

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_consultaion_possible_layout, parent, false));
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder
                , int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.textViewTitle.setText(date[position]);

            // A selected day gets the red circle with white text, any other day the gray border
            // with dark text.
            if(clickArr[position] == true) {
                viewHolder.textViewTitle.setBackgroundResource(R.drawable.circle_red_color_bg);
                viewHolder.textViewTitle.setTextColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.textViewTitle.setBackgroundResource(R.drawable.circle_border_gary);
                viewHolder.textViewTitle.setTextColor(Color.parseColor("#252525"));
            }
        }

        @Override
        public int getItemCount() {
            return date.length;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textViewTitle;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);

                // 아이템 클릭 시 반응
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // Tapping a day flips its entry, redraws every row and then reruns
                        // checkInputs, so the register button follows the day selection.
                        clickArr[position] = !clickArr[position];

                        notifyDataSetChanged();

                        checkInputs();
                    }
                });
            }

        }
    }

}
