/*
 * Shows the user's Q&A replies in a vertical list. newInstance stores a ClassReplyInfo array that
 * onCreateView renders through initRecyclerView. When the shared static needToRefresh flag is set,
 * onResume fetches the list from the server again and renders the response the same way. The
 * loading dialog is shown before the request and dismissed in its callback.
 */
package com.belvotia.app.sssd.fragments.userpage.myqa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;

public class MyQAFragment extends BaseFragment {

    /**
     * Set by newInstance and read once in onCreateView; a server refresh does not write back into
     * it.
     */
    public ClassReplyInfo[] mClassReply;

    TabLayout tabs;
    ViewPager viewPagerMyQA;

    public static Fragment newInstance(ClassReplyInfo[] replyInfos){
        MyQAFragment fragment = new MyQAFragment();
        fragment.mClassReply = replyInfos;

        return fragment;
    }

    /**
     * Static, so it is shared by every instance of this class. It is cleared whenever a refresh
     * response arrives, even one with no data.
     */
    public static boolean needToRefresh;


    RecyclerView recyclerViewMyQA;
    LinearLayout layoutNoDataMyQA;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mThisView = inflater.inflate(R.layout.fragment_my_qa, container, false);
        ((ImageView)mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());

        recyclerViewMyQA = mThisView.findViewById(R.id.recyclerViewMyQA);
        layoutNoDataMyQA = mThisView.findViewById(R.id.layoutNoDataMyQA);

        initRecyclerView(mClassReply);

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
     * A null or empty array returns before touching any view, so the no-data layout keeps whatever
     * visibility it already has. Each other call builds a fresh adapter and layout manager.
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

        // The Handler is built on the thread calling this method, the UI thread from onResume, so
        // the callback runs there and may touch views. Returning false lets the Handler's own
        // handleMessage run as well.
        request.send(ServerList.URL_APP_MAIN, reqFaqReplyList, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {

                needToRefresh = false;
                dismissLoadingDlg();

                if(message.obj != null){

                    Response.UserFaqRes userFaqRes = (Response.UserFaqRes)message.obj;
                    initRecyclerView(userFaqRes.classReply);
                }

                return false;
            }
        }));
    }
}
