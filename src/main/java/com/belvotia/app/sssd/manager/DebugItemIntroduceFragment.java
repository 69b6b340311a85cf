/*
 * Shows an item's current text in an editable field and, when the request button is pressed, sends
 * the edited text with the item index and user id to URL_APP_MAIN. newInstance sets the item both
 * as a field and in the arguments, and onCreateView restores it from the arguments only when
 * savedInstanceState is non-null; otherwise it uses the field. The reply handler only dismisses
 * the loading dialog, and the screen stays open.
 */
package com.belvotia.app.sssd.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;

/**
 * Edits one text value of the item. mDebugItem.type is forwarded unchanged as the request type.
 * mDebugItem is also kept in the arguments, from which it is read back when recreated.
 */
public class DebugItemIntroduceFragment extends BaseFragment {

    public static DebugItemIntroduceFragment newInstance(DebugItem debugItem) {
        DebugItemIntroduceFragment fragment = new DebugItemIntroduceFragment();
        fragment.mDebugItem = debugItem;
        Bundle args = new Bundle();
        args.putSerializable("DEBUG_ITEM", debugItem);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // After recreation the field is unset, so the item is read back from the Serializable
            // copy that newInstance stored.
            mDebugItem = (DebugItem) getArguments().getSerializable("DEBUG_ITEM");
        }
        mThisView = inflater.inflate(R.layout.fragment_debug_item_introduce_edit_layout, container, false);

        editTextItemReqUpdate = mThisView.findViewById(R.id.editTextItemReqUpdate);
        // A null data leaves the field empty; otherwise it is prefilled, so submitting without
        // edits sends the same text again.
        if(mDebugItem.data != null)
            editTextItemReqUpdate.setText(mDebugItem.data);

        setListener();
        return mThisView;
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mThisView.findViewById(R.id.textViewRequest).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                reqNaProductUpdateDetailInfo();
            }
        });
    }

    private void reqNaProductUpdateDetailInfo() {
        Request.ReqNaProductUpdateDetailInfo reqNaProductUpdateDetailInfo = new Request.ReqNaProductUpdateDetailInfo();
        reqNaProductUpdateDetailInfo.userId = UserInfoManager.getUserId(getContext());
        reqNaProductUpdateDetailInfo.itemIdx = mDebugItem.itemIdx;
        reqNaProductUpdateDetailInfo.type = mDebugItem.type;
        // The text is sent exactly as typed, including an empty string when the field was cleared.
        reqNaProductUpdateDetailInfo.data = editTextItemReqUpdate.getText().toString();
        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, reqNaProductUpdateDetailInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
            }
        });


    }

    public final static int ITEM_UPDATE_TYPE_TIME           = 0;
    public final static int ITEM_UPDATE_TYPE_INTRODUCE      = 1;
    public final static int ITEM_UPDATE_TYPE_CONTACT        = 2;
    public final static int ITEM_UPDATE_TYPE_TITLE          = 3;
    private View mThisView;
    private EditText editTextItemReqUpdate;
    private DebugItem mDebugItem;
}
