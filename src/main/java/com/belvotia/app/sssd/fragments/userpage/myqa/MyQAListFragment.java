/*
 * Fetches the user's inquiry replies from the server each time its view is created and shows them
 * in a vertical list. onResume fetches again when the static needToRefresh flag is set. The
 * response callback clears that flag and hands the replies to initRecyclerView.
 */
package com.belvotia.app.sssd.fragments.userpage.myqa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;

/**
 * 고객문의 내역
 */
public class MyQAListFragment extends BaseFragment {

    RecyclerView recyclerViewMyQA;
    LinearLayout layoutNoDataMyQA;

    /**
     * Separate from MyQAFragment.needToRefresh; being static, it is shared by every instance of
     * this class.
     */
    public static boolean needToRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mThisView = inflater.inflate(R.layout.fragment_my_qa_list, container, false);
        recyclerViewMyQA = mThisView.findViewById(R.id.recyclerViewMyQA);
        layoutNoDataMyQA = mThisView.findViewById(R.id.layoutNoDataMyQA);

        // The request is asynchronous, so the view is returned before any data arrives and is
        // filled in later by the callback.
        sendReqFaqReplyList();
        return mThisView;
    }

    @Override
    public void onResume() {

        super.onResume();
        if (needToRefresh) {
            sendReqFaqReplyList();
        }
    }

    /**
     * Returns early on a null or empty array without changing any view. Otherwise it hides the
     * no-data layout and replaces the adapter.
     */
    private void initRecyclerView(ClassReplyInfo[] replyInfos){

        if (replyInfos == null)
            return;

        if (replyInfos.length == 0)
            return;

        layoutNoDataMyQA.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewMyQA.setLayoutManager(manager);

        MyQARecyclerViewAdapter adapter = new MyQARecyclerViewAdapter(this, replyInfos);
        recyclerViewMyQA.setAdapter(adapter);
    }

    private void sendReqFaqReplyList() {

        showLoadingDlg();

        Request.ReqFaqReplyList reqFaqReplyList = new Request.ReqFaqReplyList();
        reqFaqReplyList.userId = UserInfoManager.getUserId(getActivity());
        reqFaqReplyList.reqType = 0;
        reqFaqReplyList.pageCnt = 0;
        SendRequest request = new SendRequest();

        request.send(ServerList.URL_APP_MAIN, reqFaqReplyList, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {

                needToRefresh = false;
                dismissLoadingDlg();

                // A null payload leaves the list as it was, but the flag has already been cleared
                // and the dialog dismissed above.
                if(message.obj != null){

                    Response.UserFaqRes userFaqRes = (Response.UserFaqRes)message.obj;
                    initRecyclerView(userFaqRes.classReply);
                }

                return false;
            }
        }));
    }
}
