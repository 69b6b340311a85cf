/*
 * Shows the points that are scheduled for removal. onCreateView sets up the empty image, the close
 * button and the list, and then requests the point log with the will-removed request code. The
 * Handler is created on the main thread, so its callback runs there. The callback dismisses the
 * loading dialog and shows either the empty layout or the list, bound to
 * MyPointRecyclerViewAdapter with typeIndex -1.
 */
package com.belvotia.app.sssd.fragments.userpage.point;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.RequestType;
import com.belvotia.lib.network.packet.Response;

public class MyWillRemovedPointListFragment extends BaseFragment {

    RecyclerView listViewMyPoint;

    public MyWillRemovedPointListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_will_removed_point_list, container, false);

        ((ImageView) view.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
        view.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The list must be assigned before sendReqPointLog, because the response callback reads
        // this field.
        listViewMyPoint = view.findViewById(R.id.listViewMyPoint);
        listViewMyPoint.setLayoutManager(new LinearLayoutManager(getActivity()));
        sendReqPointLog();
        return view;
    }

    private void sendReqPointLog() {
        // Every reply, including a null one, reaches the callback, which dismisses this dialog
        // first.
        showLoadingDlg();
        Request.ReqPointLog reqPointLog = new Request.ReqPointLog();
        // Uses the request-code constant for will-removed points; the result arrives in the
        // response's poingLog array.
        reqPointLog.userId = UserInfoManager.getUserId(getActivity());
        reqPointLog.reqCode = RequestType.REQ_POINT_LOG_TYPE_WILL_REMOVED;
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqPointLog, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();
                // The view can be destroyed before the reply arrives; the dialog is already
                // dismissed, and the callback returns without touching the detached views.
                if (getView() == null) {
                    return false;
                }
                // A reply with no object is shown the same way as an empty log.
                if (msg.obj == null) {
                    getView().findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
                    listViewMyPoint.setVisibility(View.GONE);
                } else {
                    Response.PointLogRes pointLogRes = (Response.PointLogRes) msg.obj;
                    if (pointLogRes.poingLog == null || pointLogRes.poingLog.length == 0) {
                        getView().findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
                        listViewMyPoint.setVisibility(View.GONE);
                    } else {
                        getView().findViewById(R.id.layoutNoItem).setVisibility(View.GONE);
                        listViewMyPoint.setVisibility(View.VISIBLE);
                        // -1 gives the adapter its gray starting color, although each row's color
                        // is set again from its pType during binding.
                        MyPointRecyclerViewAdapter myPointRecyclerViewAdapter = new MyPointRecyclerViewAdapter(MyWillRemovedPointListFragment.this, -1, pointLogRes.poingLog);
                        listViewMyPoint.setAdapter(myPointRecyclerViewAdapter);
                    }
                }
                return false;
            }
        }));
    }
}
