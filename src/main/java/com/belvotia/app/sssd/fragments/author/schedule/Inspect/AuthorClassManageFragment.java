/*
 * Shows the author's class list, filtered by class state, and reloads it from the server when
 * asked. Creating the view sets up a vertical RecyclerView and the back button, then requests the
 * list using the filter in mClassState. The server's answer arrives on the main thread, replaces
 * mAuthorClassList, and either creates AuthorClassManageAdapter or feeds it the new data. The
 * adapter's update and mode callbacks both send a new request, and each request stores the filter
 * it used. The static sUpdateData flag asks for one reload on the next onResume.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorClassManageAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.interfaces.onMyPageModeClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

/**
 * 작가의 수업 관리 화면
 */
public class AuthorClassManageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance. This class never sets it to true; onResume
     * only reads it and clears it.
     */
    public static boolean sUpdateData; // 화면이 다시 활성화될 때 목록을 다시 불러올지 판단하는 변수
    private View mThisView;
    private RecyclerView mRecyclerViewClassManage; // 클래스 정보를 보여주는 리스트
    private Response.AuthorClassList mAuthorClassList; // 클래스 정보 리스트
    private AuthorClassManageAdapter mAuthorClassManageAdapter; // 클래스 정보 리스트를 보여주기 위한 어댑터
    /**
     * Null means no filter, so all classes are loaded. Otherwise the value is sent as the
     * request's classState.
     */
    private Integer mClassState = null; // 수업 상태

    public static AuthorClassManageFragment newInstance() {
        AuthorClassManageFragment fragment = new AuthorClassManageFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_author_class_manage_layout, container, false);
        initView();
        setListener();
        // Loads with whatever filter is held, which is null for a freshly created instance.
        requestAuthorManageClassList(mClassState);
        return mThisView;
    }

    // 리스트를 위한 recyclerView 초기화
    private void initView() {
        mRecyclerViewClassManage = mThisView.findViewById(R.id.recyclerViewClassManage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerViewClassManage.setLayoutManager(linearLayoutManager);
    }

    // 뒤로 가기 버튼 리스너 설정
    private void setListener() {
        // Sends back-button clicks to this fragment's onClick.
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    @Override
    public void onResume() {
        // 화면이 다시 활성화 될 때, 컨텐트가 변경 되면 화면을 업데이트 해준다.
        if (sUpdateData) {
            // The request runs asynchronously, so the flag is cleared at once instead of after the
            // response.
            requestAuthorManageClassList(mClassState);
            sUpdateData = false;
        }
        super.onResume();
    }

    private void setAuthorManageAdapter() {
        if (mAuthorClassList == null) {
            return;
        }
        // The first successful response creates the adapter. Later responses reuse it through
        // setData.
        if (mAuthorClassManageAdapter == null) {
            mAuthorClassManageAdapter = new AuthorClassManageAdapter(this, mAuthorClassList.manageClassList, true, false);
            mRecyclerViewClassManage.setAdapter(mAuthorClassManageAdapter);
        } else {
            mAuthorClassManageAdapter.setData(mAuthorClassList.manageClassList);
            // onCreateView can build a new RecyclerView while the adapter survives in its field,
            // so the adapter is attached again when it is missing.
            if (mRecyclerViewClassManage.getAdapter() != mAuthorClassManageAdapter) {
                mRecyclerViewClassManage.setAdapter(mAuthorClassManageAdapter);
            }
        }
        // The state and both listeners are set again on every successful response.
        mAuthorClassManageAdapter.setClassState(mClassState);
        // 리스트의 데이터 갱신이 필요할 때 목록을 다시 요청
        mAuthorClassManageAdapter.setOnResponseDataUpdateListener(new OnResponseDataUpdateListener() {
            @Override
            public void onUpdateData(Object dataList) {
                requestAuthorManageClassList(mClassState);
            }
        });
        // 수업 state가 달라졌을 때 해당 이벤트 등록, index가 0 이면 모든 수업 목록, 1부터는 수업 state값에 따라 index가 정해짐
        mAuthorClassManageAdapter.setOnModeClickListener(new onMyPageModeClickListener() {
            @Override
            public void onModeClick(int index) {
                // For example, index 3 becomes state 2, and index 0 clears the filter.
                if (index == 0) {
                    mClassState = null;
                } else {
                    mClassState = index - 1;
                }
                requestAuthorManageClassList(mClassState);
            }
        });
    }

    /**
     * 강의 관리 화면 리스트 목록
     */
    private void requestAuthorManageClassList(Integer classState) {
        // Saves the filter, so reloads from onResume and from the adapter callbacks use the same
        // state.
        mClassState = classState;
        Request.ReqAuthorManageClassList request = new Request.ReqAuthorManageClassList();
        // The author id comes from the stored user info for this context.
        request.authorId = UserInfoManager.getUserId(getContext());
        request.classState = classState;
        // The loading dialog is dismissed first thing in the handler, whatever the outcome.
        showLoadingDlg();
        // The handler is bound to the main looper, so handleMessage can touch the views and the
        // adapter.
        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();

                // A missing or invalid response keeps the previous list and adapter unchanged.
                if (msg.obj == null)
                    return;
                // The payload is cast to the list type this request returns.
                Response.AuthorClassList response = (Response.AuthorClassList) msg.obj;
                if (response == null || !Const.isResponseValidate(response.result))
                    return;
                mAuthorClassList = response;
                setAuthorManageAdapter();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imageViewBack:
                // Leaves the screen through BaseFragment's back navigation.
                goBack();
                break;
            default:
                break;
        }
    }
}
