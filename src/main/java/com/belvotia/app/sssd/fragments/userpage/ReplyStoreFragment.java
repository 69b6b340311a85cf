/*
 * Shows the user's store replies in a RecyclerView, falling back to the empty-state layout while
 * the list is null. An item's edit tap first requires a stored user id, then asks the server
 * through mRequestCommon whether a reply is possible; the result opens the write screen, offers to
 * modify the existing reply after a confirm popup, or shows a message. A finished write or modify
 * calls requestReplyList, whose reply handler stores storeReplyList and runs setReplyAdapter again
 * to refresh the adapter and rebind its listeners.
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
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The same reply list as the class version, but for store replies marked "S". Requests go through
 * mRequestCommon and show a loading dialog. The list is also kept in the arguments, from which it
 * is read back when the fragment is recreated.
 */
public class ReplyStoreFragment extends BaseFragment {
    private View mThisView;
    private RecyclerView mReplyRecyclerView;
    private MyReplyAdapter mMyReplyAdapter;
    /**
     * Null shows the empty layout; positions passed by the adapter index straight into this list.
     */
    private List<ReplyInfo> mStoreReplyInfo;
    public static ReplyStoreFragment newInstance(List<ReplyInfo> storeReplyInfo) {
        ReplyStoreFragment f = new ReplyStoreFragment();
        f.mStoreReplyInfo = storeReplyInfo;
        Bundle args = new Bundle();
        // The list must be Serializable or this cast throws ClassCastException; a null list passes
        // and is stored as null.
        args.putSerializable("STORE_REPLY_LIST", (Serializable) storeReplyInfo);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read back only after recreation, when the field set by newInstance is gone.
        if (savedInstanceState != null) {
            mStoreReplyInfo = (List<ReplyInfo>) getArguments().getSerializable("STORE_REPLY_LIST");
        }
        mThisView = inflater.inflate(R.layout.fragment_reply_store_layout, container, false);
        // initView must precede setReplyAdapter, which needs mReplyRecyclerView.
        initView();
        setReplyAdapter();
        return mThisView;
    }

    private void initView() {
        mReplyRecyclerView = mThisView.findViewById(R.id.recyclerViewStoreReply);
        mReplyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
    private void requestReplyList() {
        // Every showLoadingDlg here is matched by dismissLoadingDlg as the first step of the reply
        // handler, so the dialog closes even when the response is unusable.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestMyReplyList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if (msg != null) {
                    Response.MyReplyListRes res = (Response.MyReplyListRes) msg.obj;
                    if (res != null) {
                        // Only storeReplyList is taken; the rest of the response is ignored.
                        mStoreReplyInfo = res.storeReplyList;
                        setReplyAdapter();
                    }
                }
            }
        });
    }

    private void setReplyAdapter() {
        if(mStoreReplyInfo == null) {
            ImageView imgViewEmpty = mThisView.findViewById(R.id.imageViewEmpty);
            imgViewEmpty.setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            mReplyRecyclerView.setVisibility(View.GONE);
            return;
        }
        mReplyRecyclerView.setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
        // Created and attached on the first call only; later refreshes pass the new list through
        // updateData and rebind both listeners below.
        if(mMyReplyAdapter == null) {
            mMyReplyAdapter = new MyReplyAdapter(this, mStoreReplyInfo, "S");
            mReplyRecyclerView.setAdapter(mMyReplyAdapter);
        } else {
            mMyReplyAdapter.updateData(mStoreReplyInfo);
        }
        mMyReplyAdapter.setReplyEditClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                sendReqPossibleProductReply(position);
            }
        });
        mMyReplyAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reporting is ignored without a stored user id, and any exception from the lookup
                // or the dialog is swallowed below.
                if (UserInfoManager.getUserId(getActivity()) == null) {
                    return;
                }
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ReportDialogFragment editNameDialog;
                try {
                    editNameDialog = ReportDialogFragment.newInstance(1, mStoreReplyInfo.get(position).idx, "S");
                    editNameDialog.show(fm, "report");
                } catch (Exception e) { }
            }
        });
    }

    /**
     * Asks the server whether a reply can be written for the product at the given position.
     * @param position
     */
    private void sendReqPossibleProductReply(int position) {
        // This check comes before any loading dialog is shown, so no request is sent and no dialog
        // appears without a user id.
        if (UserInfoManager.getUserId(getContext()) == null) {
            return;
        }
        mRequestCommon.showLoadingDlg();
        // Both indices come from the tapped item, and the request goes through mRequestCommon
        // rather than a direct SendRequest.
        mRequestCommon.requestPossibleProductReply(mStoreReplyInfo.get(position).pIdx, mStoreReplyInfo.get(position).classIdx, "S", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // The dialog is already dismissed, so a null response or a detached fragment just
                // ends here.
                if (msg.obj != null && isAdded()) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;
                    if (res != null) {
                        // Const.isResponseValidate and Const.isResponseAlready choose between
                        // writing a new reply, offering to modify the existing one, and showing a
                        // popup.
                        if(Const.isResponseValidate(res.result))  {
                            // Unlike the class screen, the write screen gets the item's own
                            // classIdx and pIdx, and its completion reloads the list.
                            SingleFragmentActivity.startWriteClassReply(getActivity(), mStoreReplyInfo.get(position).classIdx,
                                    "S", mStoreReplyInfo.get(position).pIdx, new OnCompleteListenerParam() {
                                        @Override
                                        public void onComplete(Object o, Object o2) {
                                            requestReplyList();
                                        }
                                    }, null);
                        } else if (Const.isResponseAlready(res.result)) {
                            Const.showTwoButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(), getResources().getText(R.string.desc_for_product_reply_modify).toString(), new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    // The item is looked up again when the user confirms, so it
                                    // reads mStoreReplyInfo as it stands at that moment, not at
                                    // tap time.
                                    SingleFragmentActivity.startModifyClassReply(getActivity(), res.replyInfo, "S", mStoreReplyInfo.get(position).pIdx, -1, new OnCompleteListenerParam() {
                                        @Override
                                        public void onComplete(Object o, Object o2) {
                                            requestReplyList();
                                        }
                                    });
                                }
                            });
                        } else {
                            // The server message is preferred; otherwise a fixed string resource
                            // is shown.
                            if(res.message != null) {
                                Const.showOneButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(), res.message);
                            } else {
                                Const.showOneButtonPopup(getActivity(),
                                        getResources().getText(R.string.title_for_write_reply).toString(),
                                        getActivity().getResources().getString(R.string.item_purchase_after_reply_write));
                            }
                        }
                    }
                }
            }
        });
    }
}
