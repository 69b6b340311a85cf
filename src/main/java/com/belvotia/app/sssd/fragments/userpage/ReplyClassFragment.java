/*
 * Shows the user's class replies in a RecyclerView, swapping to an empty-state layout while the
 * list is null. Tapping an item's edit control asks the server whether a reply can be written for
 * that payment, and the result code picks between opening the write screen, offering to modify the
 * existing reply, or showing a message popup. After a write or modify finishes, requestReplyList
 * fetches the user's reply list again and feeds its classReplyList back through setReplyAdapter,
 * which reuses the adapter and rebinds both click listeners.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.io.Serializable;
import java.util.List;

public class ReplyClassFragment extends BaseFragment {
    private View mThisView;
    private RecyclerView mReplyRecyclerView;
    private MyReplyAdapter mMyReplyAdapter;
    /**
     * Source for the adapter and for every position lookup in the click handlers; null selects the
     * empty-state layout, while an empty non-null list shows an empty RecyclerView.
     */
    private List<ReplyInfo> mClassReplyInfo;

    /**
     * The list is kept by reference in a field, and also in the arguments, from which it is read
     * back when the system recreates the fragment.
     */
    public static ReplyClassFragment newInstance(List<ReplyInfo> classReplyInfo) {
        ReplyClassFragment f = new ReplyClassFragment();
        f.mClassReplyInfo = classReplyInfo;
        Bundle args = new Bundle();
        // The cast throws ClassCastException if the given List is not Serializable; a null list
        // passes and is stored as null.
        args.putSerializable("CLASS_REPLY_LIST", (Serializable) classReplyInfo);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a first creation the field set by newInstance is used; after recreation only the
        // arguments hold the list, so it is read back from there.
        if (savedInstanceState != null) {
            mClassReplyInfo = (List<ReplyInfo>) getArguments().getSerializable("CLASS_REPLY_LIST");
        }
        mThisView = inflater.inflate(R.layout.fragment_reply_class_layout, container, false);
        // initView must run first because setReplyAdapter uses mReplyRecyclerView.
        initView();
        setReplyAdapter();
        return mThisView;
    }

    private void initView() {
        mReplyRecyclerView = mThisView.findViewById(R.id.recyclerViewClassReply);
        mReplyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
    private void setReplyAdapter() {
        if(mClassReplyInfo == null) {
            ImageView imgViewEmpty = mThisView.findViewById(R.id.imageViewEmpty);
            imgViewEmpty.setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            mReplyRecyclerView.setVisibility(View.GONE);
            return;
        }
        mReplyRecyclerView.setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
        // The adapter is created and attached only on the first call; later calls pass the new
        // list to it through updateData.
        if(mMyReplyAdapter == null) {
            mMyReplyAdapter = new MyReplyAdapter(this, mClassReplyInfo, "C");
            mReplyRecyclerView.setAdapter(mMyReplyAdapter);
        } else {
            mMyReplyAdapter.updateData(mClassReplyInfo);
        }
        // Both listeners are set again on every call, and each reads mClassReplyInfo at tap time.
        mMyReplyAdapter.setReplyEditClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                sendReqPossibleClassReply(position);
            }
        });
        mMyReplyAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reporting needs a stored user id; without one the tap is ignored.
                if (UserInfoManager.getUserId(getActivity()) == null) {
                    return;
                }
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ReportDialogFragment editNameDialog;
                // Any exception from the position lookup or from showing the dialog is caught,
                // leaving the tap without effect.
                try {
                    editNameDialog = ReportDialogFragment.newInstance(1, mClassReplyInfo.get(position).idx, "C");
                    editNameDialog.show(fm, "report");
                } catch (Exception e) { }
            }
        });
    }

    /**
     * Reloads the user's reply list and refreshes the class replies.
     */
    private void requestReplyList() {
        Request.ReqMyReplyList req = new Request.ReqMyReplyList();
        req.userId = UserInfoManager.getUserId(getContext());
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only classReplyList is taken from the response; a null message or null response
                // leaves the current list untouched.
                if (msg != null) {
                    Response.MyReplyListRes res = (Response.MyReplyListRes) msg.obj;
                    if (res != null) {
                        mClassReplyInfo = res.classReplyList;
                        setReplyAdapter();
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether a reply can be written for the class at the given position.
     * @param position
     */
    private void sendReqPossibleClassReply(int position) {
        // The item's classIdx and pIdx plus the stored user id form the request; pIdx is later
        // passed on as the payment index to the write screen.
        Request.ReqPossibleClassReply reqPossibleClassReply = new Request.ReqPossibleClassReply();
        reqPossibleClassReply.classIdx = mClassReplyInfo.get(position).classIdx;
        reqPossibleClassReply.paymentIdx = mClassReplyInfo.get(position).pIdx;
        reqPossibleClassReply.userId = UserInfoManager.getUserId(getActivity());
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqPossibleClassReply, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Nothing happens when the response object is null or the fragment is no longer
                // added, since getActivity and getResources need an attached fragment.
                if (msg.obj != null && isAdded()) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;
                    // The server result code picks the branch: "s" opens the write screen for this
                    // payment, "a" offers to modify the reply in res.replyInfo, and anything else
                    // shows a message popup.
                    if(res.result.equals("s")) {
                        SingleFragmentActivity.startWriteClassReply(getActivity(), -1,
                                "C", reqPossibleClassReply.paymentIdx, new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object o, Object o2) {
                                requestReplyList();
                            }
                                }, null);
                    } else if (res.result.equals("a")) {
                        // The modify screen opens only after the user confirms the two-button
                        // popup, and it takes the payment index from res.replyInfo rather than
                        // from the list item.
                        Const.showTwoButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(), getResources().getText(R.string.desc_for_reply_modify).toString(), new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                SingleFragmentActivity.startModifyClassReply(getActivity(), res.replyInfo, "C", res.replyInfo.pIdx, -1, new OnCompleteListenerParam() {
                                    @Override
                                    public void onComplete(Object o, Object o2) {
                                        requestReplyList();
                                    }
                                });
                            }
                        });
                        } else {
                            // A server message takes priority; without one a fixed string resource
                            // is shown.
                            if(res.message != null) {
                                Const.showOneButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(), res.message);
                            } else {
                                Const.showOneButtonPopup(getActivity(),
                                        getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                        getActivity().getResources().getString(R.string.class_after_reply_write));
                            }
                        }
                }
                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // for a plain Handler.
                return false;
            }
        }));
    }
}
