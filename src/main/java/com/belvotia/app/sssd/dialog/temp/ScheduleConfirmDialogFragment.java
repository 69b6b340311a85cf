/*
 * Shows the class schedules about to be added, together with the lesson time, and on confirm
 * checks and then registers them through two chained server calls. newInstance stores the list,
 * time and class index in plain fields, and onCreateView wires the buttons and the list. The right
 * button starts requestScheduleIsPossible, and a valid response to it calls requestScheduleAdd.
 * Both requests carry the same author id, class index and schedule array built from mScheduleList.
 * A successful add notifies the listener and leaves through goBack, while the close and left
 * buttons leave without sending anything.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.classs.ScheduleSelectConfirmAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;

import java.util.ArrayList;

public class ScheduleConfirmDialogFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Feeds both the adapter and the two requests; newInstance keeps the caller's list reference,
     * so later changes by the caller show up here.
     */
    private ArrayList<ModifyClassScheduleInfo> mScheduleList;
    private long mLessionTime;
    private int mClassIdx;
    private OnCompleteListener mOnCompleteListener;

    /**
     * Values are kept in fields instead of arguments, so they are not restored if the framework
     * recreates the fragment.
     */
    public static ScheduleConfirmDialogFragment newInstance(ArrayList<ModifyClassScheduleInfo> list, long time, int index) {
        ScheduleConfirmDialogFragment dlg = new ScheduleConfirmDialogFragment();
        dlg.mScheduleList = list;
        dlg.mLessionTime = time;
        dlg.mClassIdx = index;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_schedule_confirm, container, false);
        setListener(view);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        RecyclerView scheduleRecyclerView = view.findViewById(R.id.classAllScheduleRecyclerView);
        scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list the requests will send, so the rows shown are the
        // schedules that get registered.
        scheduleRecyclerView.setAdapter(new ScheduleSelectConfirmAdapter(getActivity(), mScheduleList, mLessionTime));
    }

    private void setListener(View view) {
        view.findViewById(R.id.layoutBtnClose).setOnClickListener(this::onClick);
        view.findViewById(R.id.btnLeft).setOnClickListener(this::onClick);
        view.findViewById(R.id.btnRight).setOnClickListener(this::onClick);
    }

    private void requestScheduleIsPossible() {
        Request.ReqIsPossibleAddSchedueInfo param = new Request.ReqIsPossibleAddSchedueInfo();
        param.authorId = UserInfoManager.getUserId(getActivity());
        param.classIdx = mClassIdx;
        // The array is sized to the list, so toArray fills it directly instead of allocating
        // another.
        param.scheduleInfos = mScheduleList.toArray(new ModifyClassScheduleInfo[mScheduleList.size()]);
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                // With a null message only the failure toast appears and the add request is never
                // sent.
                if (msg == null) {
                    Toast.makeText(getContext(), "클래스 일정 삭제가 실패하였습니다.", Toast.LENGTH_SHORT).show();
                }
                else {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    // Equivalent to res being null or holding an invalid result: the server
                    // message is shown when there is one, else a fixed toast, and only a valid
                    // result moves on to requestScheduleAdd.
                    if (res == null || (res != null && !Const.isResponseValidate(res.result))) {
                        if (res != null && res.message != null) {
                            Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getContext(), "클래스 일정 삭제가 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestScheduleAdd();
                    }
                }
            }
        });
    }

    private void requestScheduleAdd() {
        final Request.ReqAddScheduleInfo param = new Request.ReqAddScheduleInfo();
        param.authorId = UserInfoManager.getUserId(getActivity());
        param.classIdx = mClassIdx;
        param.scheduleInfos = mScheduleList.toArray(new ModifyClassScheduleInfo[mScheduleList.size()]);

        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if (msg != null) {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    if (res != null) {
                        // Success here is a result of "s" in either case, a separate check from
                        // the Const.isResponseValidate used by the first call.
                        if (res.result != null && res.result.equalsIgnoreCase("s")) {
                            Toast.makeText(getActivity(), "클래스 일정이 등록 되었습니다.", Toast.LENGTH_LONG).show();
                            // The listener is notified before goBack leaves the screen.
                            if (mOnCompleteListener != null) {
                                mOnCompleteListener.onComplete();
                            }
                            goBack();
                        } else {
                            // A failure that carries a server message is shown in a one-button
                            // popup, and one without a message gets a fixed toast.
                            if(res.message != null){
                                String message = res.message;
                                showDuplicationPopup(message);
                            }else {
                                Toast.makeText(getContext(), "클래스 일정 등록이 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), "클래스 일정 등록이 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs on every path, including a null message, after the RequestCommon dismiss at
                // the top of the handler.
                dismissLoadingDlg();
            }
        });
    }

    private void showDuplicationPopup(String message){
        // A single space is passed as the popup title, with the server message as the body.
        Const.showOneButtonPopup(getActivity(), " ", message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBtnClose:
            case R.id.btnLeft:
                goBack();
                break;
            case R.id.btnRight:
                requestScheduleIsPossible();
                break;
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }
}
