/*
 * Shows a borderless dialog that fetches the bank list from the server as soon as its view is
 * created and lists the bank names. When a row is tapped, the name-selected listener gets that
 * name, the completion listener gets the matching BankInfo, and the dialog closes. bankNameArr and
 * mBankInfo are parallel arrays, so a row position indexes both. Both listeners are read only at
 * tap time, so they can be set any time before the user picks a row.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.BankInfo;

public class BankListDialogFragment extends DialogFragment implements View.OnClickListener  {

    private OnCompleteListenerParam mOnCompleteListenerParam;

    ListView listViewBankList;
    /**
     * Built from mBankInfo in the same order, so index i here names mBankInfo[i].
     */
    String[] bankNameArr;
    private OnSelectedNameListener onSelectedNameListener;
    BankInfo[] mBankInfo;


    /**
     * Both the close button and the apply button use this handler, so either one just dismisses
     * the dialog without reporting a selection.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
    public interface OnSelectedNameListener {
        void onSelected(String name);
    }

    public void setOnSelectedNameListener(OnSelectedNameListener l){
        onSelectedNameListener = l;
    }

    public void setOnSelectedListener(
            OnCompleteListenerParam onCompleteListenerParam) {
        mOnCompleteListenerParam = onCompleteListenerParam;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The transparent background lets the layout's own shape show. requestFeature runs here,
        // before the fragment's view is put into the dialog, because Window.requestFeature must be
        // called before content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bank_list,container, false);
        view.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(this);
        view.findViewById(R.id.btnApplyClass).setOnClickListener(this);

        listViewBankList = view.findViewById(R.id.listViewBankList);
        // The list stays empty until the server reply arrives and initListView runs from the
        // handler.
        sendReqBankList();
        return view;
    }

    private void initListView() {
        // Row positions match bankNameArr indices, which the click handler relies on.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNameArr);
        listViewBankList.setAdapter(adapter);
        listViewBankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedName = bankNameArr[position];
                if (onSelectedNameListener != null) {
                    onSelectedNameListener.onSelected(selectedName);
                }

                if (mOnCompleteListenerParam != null) {
                    // The first argument is null; only the BankInfo at the tapped position is
                    // passed.
                    mOnCompleteListenerParam.onComplete(null,mBankInfo[position]);
                }

                dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is set after the dialog is shown, leaving 40dp in total beside the dialog. For
        // example, if pxFromDp turns 40dp into 120 px on a 1080 px wide device, the dialog is 960
        // px wide.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int margin = DisplayHelper.pxFromDp(getActivity(), 40);
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - margin;

        getDialog().getWindow().setAttributes(params);
    }

    private void sendReqBankList() {
        Request.ReqBankList req = new Request.ReqBankList();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                // Returning early when the fragment is no longer attached keeps the adapter from
                // being built without a context.
                if (getActivity() == null) {
                    return false;
                }
                if(message.obj != null) {
                    Response.BankListRes res = (Response.BankListRes) message.obj;
                    // mBankInfo is stored even when it is null, but the list is only filled when
                    // the array exists.
                    mBankInfo = res.bankList;
                    if(res.bankList != null) {
                        bankNameArr = new String[res.bankList.length];
                        for(int i = 0; i < res.bankList.length; i++) {
                            bankNameArr[i] = res.bankList[i].name;
                        }
                        initListView();
                    }
                }
                return false;
            }
        }));
    }
}
