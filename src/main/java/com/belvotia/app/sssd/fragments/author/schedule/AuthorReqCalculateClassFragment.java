/*
 * Shows how much an author can withdraw for either classes or store sales, along with the saved
 * payout account and tax details, and lets the author submit a settlement request. The response
 * object given to newInstance is the shared state for the whole screen. initAccountInfo and
 * initBusinessInfo render it. The account and business editor callbacks write edited values back
 * into it and render again. isPossibleReq checks it, and sendReqCalculateClass then builds the
 * request from it. The type field picks both the amount shown and the item code that is sent.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.mypage.AuthorMyPageFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.NotiBannerInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AuthorReqCalculateClassFragment extends BaseFragment implements View.OnClickListener {
    EditText editTextCalculateName;
    RadioGroup radioGroupCalcType;
    EditText editTextBusinessNumber;
    LinearLayout layoutCorporateNumber;
    CheckBox checkboxSimplifiedTax;
    CheckBox checkboxRefund;

    private TextView textViewTaxType;
    private TextView textViewTaxName;
    private TextView textViewTaxNumber;
    TextView textViewAccountInfo;
    TextView textViewPossibleReceiptPrice;

    CheckBox checkboxTaxConfirm;
    /**
     * No fraction digits, with thousands grouping, so 1234567 is shown as "1,234,567".
     */
    NumberFormat numberFormat = new DecimalFormat("#,###");
    /**
     * Set only by newInstance and changed in place by the editor callbacks in onClick, so every
     * render and check reads the latest edits.
     */
    Response.AuthorMypageInfoRes mAuthorMypageInfoRes;

    private View mThisView;
    private RecyclerView mRecyclerViewFaq;

    /**
     * Only these two values drive the amount, the item code and the explain dialog; any other type
     * leaves all three unset.
     */
    public static final int TYPE_CAL_CALSS = 101;
    public static final int TYPE_CAL_STORE = 102;
    int type;

    /**
     * Arguments go straight into fields instead of a Bundle, so this factory must be used for the
     * screen to have data.
     */
    public static AuthorReqCalculateClassFragment newInstance(Response.AuthorMypageInfoRes authorMypageInfoRes, int type) {

        AuthorReqCalculateClassFragment fragment = new AuthorReqCalculateClassFragment();
        fragment.mAuthorMypageInfoRes = authorMypageInfoRes;
        fragment.type = type;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_author_calulate_class, container, false);

        textViewTaxType = mThisView.findViewById(R.id.textViewTaxType);
        textViewTaxName = mThisView.findViewById(R.id.textViewTaxName);
        textViewTaxNumber = mThisView.findViewById(R.id.textViewTaxNumber);
        textViewAccountInfo = mThisView.findViewById(R.id.textViewAccountInfo);
        textViewPossibleReceiptPrice = mThisView.findViewById(R.id.textViewPossibleReceiptPrice);
        mRecyclerViewFaq = mThisView.findViewById(R.id.recyclerViewFaq);
        mRecyclerViewFaq.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        // The FAQ list gets an adapter only when both the response and its banner array exist;
        // otherwise the list stays empty.
        if (mAuthorMypageInfoRes != null && mAuthorMypageInfoRes.notiBannerInfoList != null) {
            mRecyclerViewFaq.setAdapter(new AuthorFaqAdapter(mAuthorMypageInfoRes.notiBannerInfoList));
        }


        // Both init calls need mThisView and the text views found above, so they must run after
        // the lookups.
        initAccountInfo();
        initBusinessInfo();

        // Each info container and its input twin share one handler in onClick, so a tap opens the
        // same editor whether data exists or not.
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(this);
        mThisView.findViewById(R.id.btnReqCalculateCharge).setOnClickListener(this);
        mThisView.findViewById(R.id.btnShowChargeExplainDlg).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutAccountInfoContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutBusinessInfoContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutAccountInputContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutBusinessInputContainer).setOnClickListener(this);

        return mThisView;
    }

    /**
     * With a null response nothing is touched and the layout keeps its defaults. Only accountBank
     * decides between the filled view and the input prompt.
     */
    private void initAccountInfo() {
        if (mAuthorMypageInfoRes != null) {
            if (type == TYPE_CAL_CALSS) {
                // A shown amount of 0 here is what later makes isPossibleReq refuse the request.
                textViewPossibleReceiptPrice.setText(numberFormat.format(mAuthorMypageInfoRes.possibleClassReceiptsPrice));
            } else if (type == TYPE_CAL_STORE) {
                textViewPossibleReceiptPrice.setText(numberFormat.format(mAuthorMypageInfoRes.possbileStoreReceiptsPrice));
            }


            if (mAuthorMypageInfoRes.accountBank != null) {
                mThisView.findViewById(R.id.layoutAccountInputContainer).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutAccountInfoContainer).setVisibility(View.VISIBLE);
                // Renders "name,bank" on the first line and the account number on the second.
                textViewAccountInfo.setText(String.format("%s,%s\n%s", mAuthorMypageInfoRes.accountName, mAuthorMypageInfoRes.accountBank, mAuthorMypageInfoRes.accountNumber));

            } else {
                mThisView.findViewById(R.id.layoutAccountInputContainer).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutAccountInfoContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null taxName alone selects the filled business view. The tax number row is hidden when
     * taxNumber is null.
     */
    private void initBusinessInfo() {
        if (mAuthorMypageInfoRes != null) {

            if (mAuthorMypageInfoRes.taxName != null) {
                textViewTaxName.setText(mAuthorMypageInfoRes.taxName);
                if (mAuthorMypageInfoRes.taxNumber != null) {
                    textViewTaxNumber.setText(mAuthorMypageInfoRes.taxNumber);
                    textViewTaxNumber.setVisibility(View.VISIBLE);
                } else {
                    textViewTaxNumber.setText("");
                    textViewTaxNumber.setVisibility(View.GONE);
                }
                // taxType 1 gets the business label; every other value, including 0, gets the
                // individual label.
                textViewTaxType.setText(mAuthorMypageInfoRes.taxType == 1 ? "법인/개인사업자" : "개인");

                mThisView.findViewById(R.id.layoutBusinessInputContainer).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutBusinessChildInfoContainer).setVisibility(View.VISIBLE);
            } else {
                mThisView.findViewById(R.id.layoutBusinessInputContainer).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutBusinessChildInfoContainer).setVisibility(View.GONE);
            }
        } else {
            // With no response at all, the screen falls back to the input prompt, unlike
            // initAccountInfo.
            mThisView.findViewById(R.id.layoutBusinessInputContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutBusinessChildInfoContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Renders each banner's title and opens its url in WebViewActivity on tap. It indexes the
     * array directly, so it is only built with a non-null array.
     */
    private class AuthorFaqAdapter extends RecyclerView.Adapter {


        private LayoutInflater mInflater;
        private NotiBannerInfo[] mNotiBannerInfo;

        public AuthorFaqAdapter(NotiBannerInfo[] mNotiBannerInfo) {
            // Uses the outer fragment's context, so it must be created while the fragment is
            // attached.
            mInflater = LayoutInflater.from(getContext());
            this.mNotiBannerInfo = mNotiBannerInfo;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.adapter_author_cal_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder targetHolder = (ViewHolder) holder;

            targetHolder.textViewTitle.setText(mNotiBannerInfo[position].title);

        }

        @Override
        public int getItemCount() {
            return mNotiBannerInfo.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textViewTitle;

            public ViewHolder(View itemView) {
                super(itemView);

                textViewTitle = itemView.findViewById(R.id.textViewTitle);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the tapped row's current position at click time, rather than
                        // the position captured at bind time.
                        int index = getAdapterPosition();
                        NotiBannerInfo targetData = mNotiBannerInfo[index];
                        if (targetData != null) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            // Passes the banner url and a false share flag to the web view screen.
                            intent.putExtra("ARG_URL", targetData.url);
                            intent.putExtra("ARG_FORECE_SHARE", false);
                            startActivity(intent);
                        }
                    }
                });

            }
        }
    }

    /**
     * Shows a single-button centered dialog with the given title and description.
     */
    private void showCommonPopup(String title, String description) {
        CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());
        commonCenterPopup.setTitle(title);
        commonCenterPopup.setDescription(description);
        commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        commonCenterPopup.show();
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears per tap. For
     * example, a bank of "  " trims to empty and fails before the account number is checked.
     */
    private boolean isPossibleReq() {
        if (mAuthorMypageInfoRes == null) {
            return false;
        }

        if (mAuthorMypageInfoRes.accountBank == null || mAuthorMypageInfoRes.accountBank.trim().isEmpty()) {
            Toast.makeText(getActivity(), "은행을 선택해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mAuthorMypageInfoRes.accountNumber == null || mAuthorMypageInfoRes.accountNumber.trim().isEmpty()) {
            Toast.makeText(getActivity(), "계좌 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mAuthorMypageInfoRes.accountName == null || mAuthorMypageInfoRes.accountName.trim().isEmpty()) {
            Toast.makeText(getActivity(), "이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // business registration number must have 10 digits
        if (mAuthorMypageInfoRes.taxType == 1 && (mAuthorMypageInfoRes.taxNumber == null || mAuthorMypageInfoRes.taxNumber.replace("-", "").length() != 10)) {
            // Reached only for taxType 1 when the number is null, or is not 10 characters long
            // after removing hyphens. For example, "123-45-6789" becomes 9 characters and fails,
            // while "123-45-67890" passes.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cal_charge_request_error_type3), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A business name is required for every tax type, not just taxType 1.
        if (mAuthorMypageInfoRes.taxName == null || mAuthorMypageInfoRes.taxName.trim().isEmpty()) {
            Toast.makeText(getActivity(), "상호명을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }


        if (mAuthorMypageInfoRes == null) {
            String errorDes = getActivity().getResources().getString(R.string.cal_charge_request_error_des);
            showCommonPopup(getActivity().getResources().getString(R.string.cal_charge_request_error_title), errorDes);
            return false;
        }

        // The amount is chosen by type; an unknown type keeps 0 and is refused below.
        long currentReceiptPrice = 0;
        if (type == TYPE_CAL_CALSS) {
            currentReceiptPrice = mAuthorMypageInfoRes.possibleClassReceiptsPrice;
        } else if (type == TYPE_CAL_STORE) {
            currentReceiptPrice = mAuthorMypageInfoRes.possbileStoreReceiptsPrice;
        }

        // Only exactly zero is refused, and it shows a toast rather than the popup.
        if (currentReceiptPrice == 0) {
            String errorDes = getActivity().getResources().getString(R.string.cal_charge_request_error_des);
            Toast.makeText(getActivity(), errorDes, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The request carries the author id, tax fields and item code; no amount is sent from here.
     */
    private void sendReqCalculateClass() {

        if (!isPossibleReq()) {
            return;
        }

        Request.ReqApplyReceipts reqApplyReceipts = new Request.ReqApplyReceipts();
        reqApplyReceipts.authorId = UserInfoManager.getUserId(getActivity());

        reqApplyReceipts.taxType = (mAuthorMypageInfoRes.taxType);


        reqApplyReceipts.taxName = (mAuthorMypageInfoRes.taxName);
        reqApplyReceipts.isStaxpayer = (mAuthorMypageInfoRes.isStaxpayer);

        // taxNumber is filled only for taxType 1; otherwise it keeps the request's default.
        if(mAuthorMypageInfoRes.taxType == 1) {
            reqApplyReceipts.taxNumber = (mAuthorMypageInfoRes.taxNumber);
        }


        // "C" marks class receipts and "S" marks store receipts; they follow the same type mapping
        // as the amount.
        if(type == TYPE_CAL_CALSS) {
            reqApplyReceipts.itemType = "C";
        } else if(type == TYPE_CAL_STORE) {
            reqApplyReceipts.itemType = "S";
        }




        // The loading dialog is dismissed first thing in the handler, so any reply closes it. A
        // null msg.obj closes it and shows nothing else.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(reqApplyReceipts, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                mRequestCommon.dismissLoadingDlg();
                if (msg.obj != null) {
                    Response.DefaultRes defaultRes = (Response.DefaultRes) msg.obj;

                    // A result of "s" counts as success. It shows a toast, sets
                    // AuthorMyPageFragment's static update flag, then leaves this screen.
                    if (defaultRes != null && defaultRes.result.equals("s")) {
                        Toast.makeText(getContext(), "정산 신청이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        AuthorMyPageFragment.setSUpdateData(true);
                        goBack();

                    } else {
                        // Prefers the server's message and falls back to a generic error toast.
                        if (defaultRes.message != null) {
                            Toast.makeText(getActivity(), defaultRes.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "정산 신청 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false reports the message as not fully handled by this callback.
                return false;
            }
        }));
    }

    /**
     * Left-aligned single-button dialog whose completion listener does nothing.
     */
    private void showCalChargePopup(String title, String des, int type) {

        CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());
        commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);


        commonCenterPopup.setTitle(title);
        commonCenterPopup.setDescription(des);
        commonCenterPopup.setGravity(Gravity.LEFT);
        commonCenterPopup.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {

            }
        });

        commonCenterPopup.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBusinessInfoContainer:
            case R.id.layoutBusinessInputContainer:
                // The editor receives the shared response. On completion its second argument is
                // cast to ReqRegistTaxInfo, and all four tax fields are copied back before the
                // view is rendered again.
                SingleFragmentActivity.startAuthorBusinessInfo(getActivity(), mAuthorMypageInfoRes, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object one, Object two) {

                        Request.ReqRegistTaxInfo reqRegistTaxInfo = (Request.ReqRegistTaxInfo) two;
                        mAuthorMypageInfoRes.taxType = reqRegistTaxInfo.taxType;
                        mAuthorMypageInfoRes.isStaxpayer = (reqRegistTaxInfo.isStaxpayer);
                        mAuthorMypageInfoRes.taxName = (reqRegistTaxInfo.taxName);
                        mAuthorMypageInfoRes.taxNumber = (reqRegistTaxInfo.taxNumber);
                        initBusinessInfo();
                    }
                });
                break;
            case R.id.layoutAccountInfoContainer:
            case R.id.layoutAccountInputContainer:
                // Same pattern for the account: bankName, bankNumber and userName map to
                // accountBank, accountNumber and accountName, then initAccountInfo runs again.
                SingleFragmentActivity.startAuthorAccountInfo(getActivity(), mAuthorMypageInfoRes, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object one, Object two) {

                        Request.ReqRegistAccountInfo reqRegistAccountInfo = (Request.ReqRegistAccountInfo) two;

                        mAuthorMypageInfoRes.accountBank = (reqRegistAccountInfo.bankName);
                        mAuthorMypageInfoRes.accountNumber = (reqRegistAccountInfo.bankNumber);
                        mAuthorMypageInfoRes.accountName = (reqRegistAccountInfo.userName);
                        initAccountInfo();
                    }
                });
                break;
            case R.id.btnReqCalculateCharge:
                sendReqCalculateClass();
                break;
            case R.id.layoutBtnClose:
                goBack();
                break;
            // Title and description strings are chosen by type; other types show no dialog.
            case R.id.btnShowChargeExplainDlg: {
                if (type == TYPE_CAL_CALSS) {
                    showCalChargePopup(getActivity().getResources().getString(R.string.class_cal_charge_title), getActivity().getResources().getString(R.string.class_cal_charge_description), TYPE_CAL_CALSS);
                } else if (type == TYPE_CAL_STORE) {
                    showCalChargePopup(getActivity().getResources().getString(R.string.store_cal_charge_title), getActivity().getResources().getString(R.string.store_cal_charge_description), TYPE_CAL_STORE);
                }
            }
            break;
        }
    }

}
