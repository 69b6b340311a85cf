/*
 * Shows the user's purchase history as a RecyclerView filtered by tab, and starts the follow-up
 * flows from each row: author chat or FAQ, and writing a review. onCreateView requests the order
 * list. Its reply is cached in the static mOrderListRes, and setAdapter then filters that cached
 * response by mTabMode each time a tab changes, without another request. Reviews are first checked
 * with the server along one of two paths, depending on whether itemType is "C". Both paths reload
 * the order list after the review screen reports back. Static helpers turn pay state and pay type
 * codes into display strings for the adapter.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorFaqDialogFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.interfaces.onMyPageModeClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.OrderClassInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPurchaseFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private RecyclerView mPurchaseRecyclerView;
    private MyPurchaseAdapter mMyPurchaseAdapter;
    TabLayout tabs;
    ViewPager viewPagerMyPurchase;
    private List<OrderClassInfo> mOrderClassInfo;
    /**
     * Static, so every instance of this fragment and callers of getOrderListRes see the last order
     * list received.
     */
    private static Response.OrderListRes mOrderListRes;
    /**
     * A one-time tab request: setAdapter copies it into mTabMode on its next run and resets it to
     * -1, so later tab clicks are not overridden.
     */
    private int mStartTabPosition = -1;
    private int mTabMode = 0;
    /**
     * Set elsewhere to ask for a reload. onResume consumes it and clears it after starting the
     * request.
     */
    public static boolean needToRefresh;

    public static int saveListIndex = -1;

    /**
     * Returns the cached response. If none has been received yet, it first calls
     * SssdApplication.resetActivities with forceClear and then returns null.
     */
    public static Response.OrderListRes getOrderListRes(boolean forceClear) {
        if (mOrderListRes == null)
            SssdApplication.resetActivities(forceClear);
        return mOrderListRes;
    }

    public void setStartTabPosition(int position) {
        mStartTabPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_purchase, container, false);
        initView();
        setListener();
        // The list appears only after the reply arrives and setAdapter runs.
        requestMyOrderList();
        return mThisView;
    }

    private void initView() {
        mPurchaseRecyclerView = mThisView.findViewById(R.id.recyclerViewPurchaseHistory);
        mPurchaseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
    }

    private void requestMyOrderList() {
        Request.ReqMyOrderList req = new Request.ReqMyOrderList();
        req.userId = UserInfoManager.getUserId(getContext());
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if (msg != null) {
                    // Overwrites the shared static cache before the list is rebuilt from it.
                    mOrderListRes = (Response.OrderListRes) msg.obj;
                    setAdapter();
                }
            }
        });
    }

    private void setAdapter() {
        if (mStartTabPosition != -1) {
            mTabMode = mStartTabPosition;
            mStartTabPosition = -1;
        }
        // Tab values other than 0 to 3 match no branch, so the list is left empty.
        mOrderClassInfo = new ArrayList<>();
        int size = 0;
        if (mTabMode == 0) {
            if (mOrderListRes != null && mOrderListRes.allPurchaseList != null) {
                // Tab 0 shows every order, including those whose itemType is null. Arrays.asList
                // gives a fixed-size view backed by the response array.
                mOrderClassInfo = Arrays.asList(mOrderListRes.allPurchaseList);
            }
        } else if (mTabMode == 1) {
            if (mOrderListRes != null && mOrderListRes.allPurchaseList != null) {
                // size stays 0 when there is no response, so the loop below never touches the null
                // array.
                size = mOrderListRes.allPurchaseList.length;
            }
            for (int i = 0; i < size; i++) {
                if (mOrderListRes.allPurchaseList[i].itemType != null) {
                    if (mOrderListRes.allPurchaseList[i].itemType.equalsIgnoreCase("C")) { // 클래스
                        mOrderClassInfo.add(mOrderListRes.allPurchaseList[i]);
                    }
                }
            }
        } else if (mTabMode == 2) {
            if (mOrderListRes != null && mOrderListRes.allPurchaseList != null) {
                size = mOrderListRes.allPurchaseList.length;
            }
            for (int i = 0; i < size; i++) {
                if (mOrderListRes.allPurchaseList[i].itemType != null) {
                    // Tab 2 keeps items whose itemType is "S" or "P" in any letter case. Items
                    // with a null itemType are skipped in tabs 1 to 3.
                    if (mOrderListRes.allPurchaseList[i].itemType.equalsIgnoreCase("S") || mOrderListRes.allPurchaseList[i].itemType.equalsIgnoreCase("P")) {
                        mOrderClassInfo.add(mOrderListRes.allPurchaseList[i]);
                    }
                }
            }
        } else if (mTabMode == 3) {
            if (mOrderListRes != null && mOrderListRes.allPurchaseList != null) {
                size = mOrderListRes.allPurchaseList.length;
            }
            for (int i = 0; i < size; i++) {
                if (mOrderListRes.allPurchaseList[i].itemType != null) {
                    if (mOrderListRes.allPurchaseList[i].itemType.equalsIgnoreCase("C")) {
                        // Tab 3 narrows tab 1: only "C" items that are also marked as group
                        // reservations.
                        if (mOrderListRes.allPurchaseList[i].isGroupReservation == true) {
                            mOrderClassInfo.add(mOrderListRes.allPurchaseList[i]);
                        }
                    }
                }
            }
        }

        // The adapter is built once. Later calls swap in the newly filtered list.
        if (mMyPurchaseAdapter == null) {
            mMyPurchaseAdapter = new MyPurchaseAdapter(this, mOrderClassInfo);
            mPurchaseRecyclerView.setAdapter(mMyPurchaseAdapter);
        } else {
            mMyPurchaseAdapter.updateData(mOrderClassInfo);
        }

        // The listeners are set again on each rebuild. A tab change re-runs this method on the
        // cached response, so switching tabs costs no network call.
        mMyPurchaseAdapter.setOnModeClickListener(new onMyPageModeClickListener() {
            @Override
            public void onModeClick(int nTabMode) {
                mTabMode = nTabMode;
                setAdapter();
            }
        });

        mMyPurchaseAdapter.setAuthorChattingListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object extra1, Object extra2) {
                // The adapter passes the order in extra1 and the dialog type in extra2. Orders
                // without an authorId open nothing.
                String type = extra2.toString();
                OrderClassInfo orderClassInfo = (OrderClassInfo) extra1;
                if (orderClassInfo.authorId == null)
                    return;
                AuthorFaqDialogFragment.newInstance(orderClassInfo, type).show(getChildFragmentManager(), null);
            }
        });

        mMyPurchaseAdapter.setReplyWriteListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                OrderClassInfo orderClassInfo = (OrderClassInfo) item;
                if (orderClassInfo != null) {
                    Bundle params = new Bundle();
                    // The analytics event is sent before the eligibility check, so it is logged
                    // even if the review is then refused.
                    params.putString("transaction_id", String.valueOf(orderClassInfo.paymentIdx));
                    Analytics.send(getContext(), orderClassInfo, params, "mypage_review_write");

                    // "C" items are checked through the class-review request keyed by classIdx.
                    // Every other item, including one with a null itemType, goes through the
                    // product-review check keyed by productIdx.
                    if(orderClassInfo.itemType != null && orderClassInfo.itemType.equalsIgnoreCase("C")) {
                        requestReplyPossible(orderClassInfo);
                    }else {
                        sendReqPossibleProductReply(orderClassInfo);
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether this product order may be reviewed. If the result passes
     * Const.isResponseValidate, the review screen opens. Otherwise one popup explains why, in this
     * order: already written, the server's own message, or a fixed fallback text.
     */
    private void sendReqPossibleProductReply(OrderClassInfo orderClassInfo) {
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestPossibleProductReply(orderClassInfo.paymentIdx, orderClassInfo.productIdx, orderClassInfo.itemType, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if(msg.obj != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes)(msg.obj);
                    if(res !=null && Const.isResponseValidate(res.result)) {
                        String itemType = orderClassInfo.itemType;
                        int productIdx = orderClassInfo.productIdx;
                        int paymentIdx = orderClassInfo.paymentIdx;
                        SingleFragmentActivity.startWriteClassReply(getActivity(), productIdx, itemType, paymentIdx, new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object extra1, Object extra2) {
                                // Reload so the row reflects the new review state.
                                requestMyOrderList();
                            }
                        }, new OnPopupShowListener() {
                            @Override
                            public void onPopupShow(String title, String imageUrl, String linkUrl) {
                                // The banner popup path also reloads first. The link and image
                                // URLs go both to the popup and into its params bundle.
                                requestMyOrderList();
                                Bundle params = new Bundle();
                                params.putString("link_url", linkUrl);
                                params.putString("image_url", imageUrl);
                                Const.showEventBannerPopup(requireActivity(), imageUrl, linkUrl, params);
                            }
                        });
                    }else{
                        if(res !=null && Const.isResponseAlready(res.result)){
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getText(R.string.title_for_write_reply).toString(), "이미 작품 후기를 작성하였습니다.");
                        }else if (res.message != null) {
                            Const.showOneButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(),res.message);
                        }else{
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getText(R.string.title_for_write_reply).toString(), "후기는 작품 수령 후에 작성할 수 있습니다.");
                        }
                    }
                }
            }
        });
    }

    /**
     * Class-review counterpart of sendReqPossibleProductReply. It uses its own SendRequest and the
     * base fragment's loading dialog, and compares result codes directly instead of using the
     * Const helpers.
     */
    private void requestReplyPossible(OrderClassInfo orderClassInfo) {
        Request.ReqPossibleClassReply req = new Request.ReqPossibleClassReply();
        req.classIdx = orderClassInfo.classIdx;
        req.paymentIdx = orderClassInfo.paymentIdx;
        req.userId = UserInfoManager.getUserId(getActivity());
        SendRequest sendRequest = new SendRequest();
        showLoadingDlg();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                dismissLoadingDlg();
                if(msg != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes)(msg.obj);
                    if(res != null) {
                        // The result "s" matches in any case, but the "a" check below matches only
                        // lowercase. Any other result with no server message shows no popup at
                        // all.
                        if(res.result.equalsIgnoreCase("s")) {
                            String itemType = orderClassInfo.itemType;
                            int classIdx = orderClassInfo.classIdx;
                            int paymentIdx = orderClassInfo.paymentIdx;
                            // classIdx takes the id slot that productIdx fills on the product
                            // path.
                            SingleFragmentActivity.startWriteClassReply(getActivity(), classIdx, itemType, paymentIdx, new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object extra1, Object extra2) {
                                    Bundle params = new Bundle();
                                    params.putString("transaction_id", String.valueOf(orderClassInfo.paymentIdx));
                                    // Only this class path sends a completion analytics event
                                    // before reloading.
                                    Analytics.send(getContext(), orderClassInfo, params, "mypage_review_complete");
                                    requestMyOrderList();
                                }
                            }, new OnPopupShowListener() {
                                @Override
                                public void onPopupShow(String title, String imageUrl, String linkUrl) {
                                    requestMyOrderList();
                                    Bundle params = new Bundle();
                                    params.putString("link_url", linkUrl);
                                    params.putString("image_url", imageUrl);
                                    Const.showEventBannerPopup(requireActivity(), imageUrl, linkUrl, params);
                                }
                            });
                        }else if(res.result.equals("a")){
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getText(R.string.title_for_write_reply).toString(), "이미 후기를 작성하였습니다.");
                        } else if (res.message != null) {
                            Const.showOneButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(),res.message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens a chat with the order's author after fetching the author's profile. type selects the
     * flow: "chat" or "qa", matched in any case. Any other value does nothing after the reply.
     */
    private void reqGetAuthorInfo(OrderClassInfo orderClassInfo, String type, String itemType) {
        Request.ReqGetAuthorInfo req = new Request.ReqGetAuthorInfo();
        req.authorId = orderClassInfo.authorId;

        SendRequest networkTask = new SendRequest();
        showLoadingDlg();
        networkTask.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                if (msg != null) {
                    Response.AuthorInfoRes res = (Response.AuthorInfoRes) msg.obj;
                    if (res != null) {
                        if (type.equalsIgnoreCase("chat")) {
                            if(StringUtils.isItemTypeClass(itemType)){
                                // For class items with a payment, classIdx is sent as 0 and the
                                // mode is "P". Without a payment, classIdx is sent with mode "C".
                                if (orderClassInfo.paymentIdx != 0) {
                                    SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl,0, orderClassInfo.paymentIdx, "P");
                                } else {
                                    SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, orderClassInfo.classIdx, orderClassInfo.paymentIdx, "C");
                                }
                            }else{
                                // Non-class items in chat use "SPR", the same mode the "qa" branch
                                // always uses.
                                SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, orderClassInfo.classIdx, orderClassInfo.paymentIdx, "SPR");
                            }
                        } else if (type.equalsIgnoreCase("qa")) {
                            SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, orderClassInfo.classIdx, orderClassInfo.paymentIdx, "SPR");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the request starts, so later resumes do not reload again
        // until something sets it.
        if (needToRefresh) {
            requestMyOrderList();
            needToRefresh = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageViewBack) {
            goBack();
        }
    }

    //환불 관련 상태코드
    public static boolean isRefundType(String payState) {
        if (payState.equals("2") || payState.equals("3") || payState.equals("7") || payState.equals("5")) {
            return true;
        }

        return false;
    }

    public static String getPayStateString(Context context, String payState, boolean isClassType) {
        String status = null;

        // Class payments return early, before payState is read, so any value works there.
        if (isClassType) { //클래스 결제는 상태값 "결제완료"
            return context.getResources().getString(R.string.payment_state_class_string_pay_complete);
        }

        // Codes "1" to "7" each map to one string resource. Any other code returns null, so
        // callers must handle a missing label.
        if (payState.equals("1"))
            status = context.getResources().getString(R.string.payment_state_string_pay_complete);
        else if (payState.equals("2"))
            status = context.getResources().getString(R.string.payment_state_string_return_wait);
        else if (payState.equals("3"))
            status = context.getResources().getString(R.string.payment_state_string_return_complete);
        else if (payState.equals("4"))
            status = context.getResources().getString(R.string.payment_state_string_pay_continue);
        else if (payState.equals("5"))
            status = context.getResources().getString(R.string.payment_state_string_return_continue);
        else if(payState.equals("6"))
            status = context.getResources().getString(R.string.payment_state_string_auto_cancel_wait);
        else if (payState.equals("7"))
            status = context.getResources().getString(R.string.payment_state_string_auto_cancel_complete);

        return status;
    }

    public static String getPaymentTypeString(Context context, int payType) {
        String paymentType = null;
        // Codes 0 to 8 read string resources. Code 9 returns a literal instead, and any other code
        // returns null.
        switch (payType) {
            case 0:
                paymentType = context.getResources().getString(R.string.payment_type_string_card);
                break;
            case 1:
                paymentType = context.getResources().getString(R.string.payment_type_string_mobile);
                break;
            case 2:
                paymentType = context.getResources().getString(R.string.payment_type_string_deposite);
                break;
            case 3:
                paymentType = context.getResources().getString(R.string.payment_type_string_toss);
                break;
            case 4:
                paymentType = context.getResources().getString(R.string.payment_type_string_kakaopay);
                break;
            case 5:
                paymentType = context.getResources().getString(R.string.payment_type_string_payco);
                break;
            case 6:
                paymentType = context.getResources().getString(R.string.payment_type_string_samsung_pay);
                break;
            case 7:
                paymentType = context.getResources().getString(R.string.payment_type_string_naver_pay);
                break;
            case 8:
                paymentType = context.getResources().getString(R.string.payment_type_string_ssg_pay);
                break;
            case 9: {
                paymentType = "소씨페이";
            }
            break;
        }
        return paymentType;
    }

    private void sendReqUserOrderList() {}

}
