/*
 * Shows the signed-in user's order history in one RecyclerView, filtered by a tab mode, and sends
 * per-item taps to review and author-question flows. onCreateView inflates the layout, wires the
 * list and back button, then requests the order list. The response is kept in a static field, and
 * setAdapter filters it into the adapter; it runs again locally whenever the adapter reports a
 * mode change. A review tap first asks the server whether a review may be written, opens the
 * writer on success and reloads the list when the writer finishes. The static helpers turn server
 * payment codes into display strings.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.belvotia.app.sssd.views.ItemOrderOptionView;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.OrderClassInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPurchaseV2Fragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private RecyclerView mPurchaseRecyclerView;
    private MyPurchaseV2Adapter mMyPurchaseAdapter;
    private List<OrderClassInfo> mOrderClassInfo;
    /**
     * Static, so the last fetched order list outlives this fragment instance and can be read
     * through getOrderListRes; each list response that arrives overwrites it.
     */
    private static Response.OrderListRes mOrderListRes;
    private ItemOrderOptionView mItemOrderOptionView;
    /**
     * Public static flag checked in onResume: when true the list is fetched again and the flag
     * cleared, so it can be raised without a reference to this fragment.
     */
    public static boolean needToRefresh = false;
    public static int saveListIndex = -1;
    TabLayout tabs;
    ViewPager viewPagerMyPurchase;
    /**
     * Tab mode to apply on the next setAdapter run; -1 means none. setAdapter copies it into
     * mTabMode and resets it to -1, so later reloads keep the mode the user picked.
     */
    private int mStartTabPosition = -1;
    private int mTabMode = 0;   // 0: 전체, 1:클래스, 2:작품

    public MyPurchaseV2Fragment() {
    }

    /**
     * When nothing has been loaded yet, this first calls SssdApplication.resetActivities with the
     * login flag and then still returns null.
     */
    public static Response.OrderListRes getOrderListRes(boolean isLogin) {
        if (mOrderListRes == null) {
            SssdApplication.resetActivities(isLogin);
        }
        return mOrderListRes;
    }

    /**
     * Takes effect only if set before the first response reaches setAdapter, since setAdapter
     * consumes the value on its first run.
     */
    public void setStartTabPosition(int startTabPosition) {
        mStartTabPosition = startTabPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_purchase_v2_layout, container, false);

        // Order matters: initView must set up the RecyclerView before the request, because the
        // response handler calls setAdapter, which attaches the adapter to it.
        initView();
        setListener();
        requestMyOrderList();

        return mThisView;
    }

    private void initView() {
        mItemOrderOptionView = mThisView.findViewById(R.id.itemOrderOptionView);

        mPurchaseRecyclerView = mThisView.findViewById(R.id.recyclerViewPurchaseHistory);
        // LinearLayoutManager lays items out vertically by default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mPurchaseRecyclerView.setLayoutManager(layoutManager);
    }

    private void setListener() {
        mThisView.findViewById(R.id.btnBackLayout).setOnClickListener(this);
    }

    /***
     * 주문리스트 요청(클래스,작품 모두)
     */
    private void requestMyOrderList() {
        // Fetches the user's whole order list, classes and works together, in one request;
        // filtering by tab happens locally in setAdapter.
        Request.ReqMyOrderList req = new Request.ReqMyOrderList();
        req.userId = UserInfoManager.getUserId(getContext());
        mRequestCommon.showLoadingDlg();
        mRequestCommon.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if (msg != null) {
                    // A null msg.obj still reaches setAdapter, which then builds an empty list
                    // because every branch checks mOrderListRes for null.
                    mOrderListRes = (Response.OrderListRes) msg.obj;
                    setAdapter();
                }
            }
        });
    }


    /***
     * 요청된 orderList를 ui에 표시
     */
    private void setAdapter() {

        // The start tab is consumed once here, so a later mode click or refresh is not overridden
        // by the tab the fragment was opened with.
        if (mStartTabPosition != -1) {
            mTabMode = mStartTabPosition;
            mStartTabPosition = -1;
        }

        int length = 0;
        mOrderClassInfo = new ArrayList<>();

        // Mode 0 wraps the array with Arrays.asList, a fixed-size view backed by the array. Modes
        // 1 and 2 copy matching items into the new ArrayList, and any other mode value leaves the
        // list empty.
        if (mTabMode == 0) {
            if (mOrderListRes != null && mOrderListRes.allPurchaseList != null) {
                mOrderClassInfo = Arrays.asList(mOrderListRes.allPurchaseList);
            }
        }
        else if (mTabMode == 1) {
            length = 0;

            if (mOrderListRes != null && mOrderListRes.allPurchaseList != null) {
                length = mOrderListRes.allPurchaseList.length;
            }

            // Example: items with itemType C, p, S and null give one item in mode 1 (C), two in
            // mode 2 (p, S) and all four in mode 0. Matching ignores case, and a null itemType is
            // skipped by both filters.
            for (int i = 0 ;i < length ; i++) {
                if (mOrderListRes.allPurchaseList[i].itemType != null
                        && mOrderListRes.allPurchaseList[i].itemType.equalsIgnoreCase("C")) {
                    mOrderClassInfo.add(mOrderListRes.allPurchaseList[i]);
                }
            }
        }
        else if (mTabMode == 2) {
            length = 0;

            if (mOrderListRes != null && mOrderListRes.allPurchaseList != null) {
                length = mOrderListRes.allPurchaseList.length;
            }

            for (int i = 0 ;i < length ;i++) {
                if (mOrderListRes.allPurchaseList[i].itemType != null
                        && (mOrderListRes.allPurchaseList[i].itemType.equalsIgnoreCase("S")
                        || mOrderListRes.allPurchaseList[i].itemType.equalsIgnoreCase("P"))) {
                    mOrderClassInfo.add(mOrderListRes.allPurchaseList[i]);
                }
            }
        }

        // The adapter is created and attached once per fragment instance; later calls only hand it
        // the new list.
        if(mMyPurchaseAdapter == null) {
            mMyPurchaseAdapter = new MyPurchaseV2Adapter(this, mOrderClassInfo);
            mPurchaseRecyclerView.setAdapter(mMyPurchaseAdapter);
        } else {
            mMyPurchaseAdapter.updateData(mOrderClassInfo);
        }

        // The listeners are registered again on every call. A mode click only re-filters the
        // cached mOrderListRes and sends no network request.
        mMyPurchaseAdapter.setOnModeClickListener(new onMyPageModeClickListener() {
            @Override
            public void onModeClick(int mode) {
                mTabMode = mode;
                setAdapter();
            }
        });

        mMyPurchaseAdapter.setAuthorChattingListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object data1, Object data2) {
                // data1 is the tapped OrderClassInfo and data2 the question type; an item with no
                // authorId opens nothing.
                String type = data2.toString();
                OrderClassInfo info = (OrderClassInfo) data1;

                if (info.authorId == null) {
                    return;
                }

                AuthorFaqDialogFragment.newInstance(info, type).show(getChildFragmentManager(), null);
            }
        });

        mMyPurchaseAdapter.setReplyWriteListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                OrderClassInfo orderClassInfo = (OrderClassInfo) item;
                if (orderClassInfo != null) {
                    // The tap is logged with the payment index as transaction_id before the
                    // eligibility check, so it is recorded even if writing is later refused.
                    final Bundle bundle = new Bundle();
                    bundle.putString("transaction_id", String.valueOf(orderClassInfo.paymentIdx));

                    Analytics.send(getContext(), orderClassInfo, bundle, "mypage_review_write");

                    // Type C goes to the class eligibility request; every other type, including
                    // null, goes to the product check.
                    if (orderClassInfo.itemType != null && orderClassInfo.itemType.equalsIgnoreCase("C")) {
                        requestReplyPossible(orderClassInfo);
                    } else {    // P, S 작품
                        sendReqPossibleProductReply(orderClassInfo);
                    }
                }
            }
        });
    }

    /***
     * 작품 후기 작성 가능 체크 및 작성화면
     * @param orderClassInfo
     */
    private void sendReqPossibleProductReply(OrderClassInfo orderClassInfo) {
        // Uses the shared mRequestCommon helper and its loading dialog. The writer is opened with
        // productIdx as the reviewed item.
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestPossibleProductReply(orderClassInfo.paymentIdx, orderClassInfo.productIdx,
                orderClassInfo.itemType, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();

                // Only msg.obj is checked here, so the later res.message access is reached only
                // with a non-null response.
                if (msg.obj != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;

                    if (res != null && Const.isResponseValidate(res.result)) {
                        SingleFragmentActivity.startWriteClassReply(getActivity(), orderClassInfo.productIdx,
                                orderClassInfo.itemType, orderClassInfo.paymentIdx,
                                new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object data1, Object data2) {
                                // When the writer reports completion, the list is fetched again so
                                // the item's review state shown in the list is current.
                                requestMyOrderList();
                            }
                        }, new OnPopupShowListener() {
                            @Override
                            public void onPopupShow(String title, String content, String eventLinkUrl) {
                                // The popup path also reloads the list, then shows the event
                                // banner, passing content as the image URL and eventLinkUrl as the
                                // link.
                                requestMyOrderList();

                                final Bundle bundle = new Bundle();
                                bundle.putString("link_url", eventLinkUrl);
                                bundle.putString("image_url", content);

                                Const.showEventBannerPopup(requireActivity(), content, eventLinkUrl, bundle);
                            }
                        });
                    } else if (res != null && Const.isResponseAlready(res.result)) {
                        // A result judged "already" by Const.isResponseAlready shows a fixed
                        // notice that a review exists.
                        Const.showOneButtonPopup(getActivity(),
                                getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                "이미 작품 후기를 작성하였습니다.");
                    } else {
                        // Any other result shows the server's message, or a fallback saying
                        // reviews open after the work is received when no message is sent.
                        if (res.message != null) {
                            Const.showOneButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(), res.message);
                        } else {
                            Const.showOneButtonPopup(getActivity(),
                                    getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                    "후기는 작품 수령 후에 작성할 수 있습니다.");
                        }
                    }
                }
            }
        });
    }

    /***
     * 클래스 수령후기 작성 가능 체크
     * @param orderClassInfo
     */
    private void requestReplyPossible(OrderClassInfo orderClassInfo) {
        // Class eligibility check: sends classIdx, paymentIdx and the user id through a new
        // SendRequest rather than mRequestCommon, and uses the fragment's own loading dialog.
        Request.ReqPossibleClassReply req = new Request.ReqPossibleClassReply();
        req.classIdx = orderClassInfo.classIdx;
        req.paymentIdx = orderClassInfo.paymentIdx;
        req.userId = UserInfoManager.getUserId(getActivity());

        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();

                if (msg != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;
                    if(res != null) {
                        // Result "s" in any case opens the class review writer with classIdx as
                        // the sequence id. A result of exactly "a" means a review already exists.
                        // Any other result shows res.message only when it is present, and
                        // otherwise nothing is shown.
                        if(res.result.equalsIgnoreCase("s")) {
                            String itemType = orderClassInfo.itemType;
                            int sequenceId = orderClassInfo.classIdx;
                            int orderId = orderClassInfo.paymentIdx;

                            SingleFragmentActivity.startWriteClassReply(getActivity(),
                                    sequenceId,
                                    itemType,
                                    orderId,
                                    new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object data1, Object data2) {
                                    // 후기작성 완료 분석
                                    final Bundle bundle = new Bundle();
                                    // Completion is logged as mypage_review_complete with the same
                                    // transaction_id before the list reloads.
                                    bundle.putString("transaction_id", String.valueOf(orderClassInfo.paymentIdx));

                                    Analytics.send(getContext(), orderClassInfo, bundle, "mypage_review_complete");
                                    requestMyOrderList();
                                }
                            }, new OnPopupShowListener() {
                                @Override
                                public void onPopupShow(String title, String content, String eventLinkUrl) {
                                    requestMyOrderList();

                                    final Bundle bundle = new Bundle();
                                    bundle.putString("link_url", eventLinkUrl);
                                    bundle.putString("image_url", content);

                                    Const.showEventBannerPopup(requireActivity(), content, eventLinkUrl, bundle);
                                }
                            });
                          } else if (res.result.equals("a")){
                            Const.showOneButtonPopup(getActivity(),
                                    getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                    "이미 후기를 작성하였습니다.");
                        } else {
                            if (res.message != null) {
                                Const.showOneButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(), res.message);
                            }
                        }
                    }
                }
            }
        });
    }

    /***
     * 작가 정보 조회 후 채팅 화면
     * @param orderClassInfo
     * @param type chat, qa
     * @param itemType
     */
    private void reqGetAuthorInfo(OrderClassInfo orderClassInfo, String type, String itemType) {
        // Loads the author's profile by authorId, then opens a chat with that author. The chat
        // target and tag depend on the request type and the item type.
        Request.ReqGetAuthorInfo req = new Request.ReqGetAuthorInfo();
        req.authorId = orderClassInfo.authorId;

        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();

                if (msg != null) {
                    Response.AuthorInfoRes res = (Response.AuthorInfoRes) msg.obj;
                    if (res != null) {
                        // Example: a class item with paymentIdx 15 opens chat with target 0,
                        // payment 15 and tag P; with paymentIdx 0 it uses classIdx and tag C.
                        // Non-class items and every qa request use classIdx with tag SPR, and any
                        // other type opens nothing.
                        if (type.equalsIgnoreCase("chat")) {
                            if (StringUtils.isItemTypeClass(itemType)) {
                                if (orderClassInfo.paymentIdx != 0) {
                                    SingleFragmentActivity.startChatting(getActivity(),
                                            res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl,
                                            Integer.valueOf(0), Integer.valueOf(orderClassInfo.paymentIdx), "P");
                                } else {
                                    SingleFragmentActivity.startChatting(getActivity(),
                                            res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl,
                                            Integer.valueOf(orderClassInfo.classIdx),
                                            Integer.valueOf(orderClassInfo.paymentIdx), "C");
                                }
                            } else {
                                SingleFragmentActivity.startChatting(getActivity(),
                                        res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl,
                                        Integer.valueOf(orderClassInfo.classIdx),
                                        Integer.valueOf(orderClassInfo.paymentIdx), "SPR");
                            }
                        } else if (type.equalsIgnoreCase("qa")) {
                            SingleFragmentActivity.startChatting(getActivity(),
                                    res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl,
                                    Integer.valueOf(orderClassInfo.classIdx),
                                    Integer.valueOf(orderClassInfo.paymentIdx), "SPR");
                        }
                    }
                }
            }
        });
    }

    private void sendReqUserOrderList() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needToRefresh) {
            requestMyOrderList();
            // The flag is cleared right after the request is sent, so one raise causes exactly one
            // reload.
            needToRefresh = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back layout is the only view registered with this listener; it closes the screen
            // through goBack.
            case R.id.btnBackLayout:
                goBack();
                break;
        }
    }

    /**
     * Requires a non-null code. It is true for 2, 3, 5 and 7, the codes getPayStateString maps to
     * the return-wait, return-complete, return-continue and auto-cancel-complete strings.
     */
    public static boolean isRefundType(String uuid) {
        return (uuid.equals("2") || uuid.equals("3") || uuid.equals("7") || uuid.equals("5"));
    }

    public static String getPayStateString(Context context, String payType, boolean isClass) {
        String stateString = null;
        // Class orders always get the class payment-complete string, whatever payType holds.
        // Otherwise payType must be non-null, and any code outside 1 to 7 yields null.
        if (isClass) {
            return context.getResources().getString(R.string.payment_state_class_string_pay_complete);
        }

        if(payType.equals("1"))//결제완료
            stateString = context.getResources().getString(R.string.payment_state_string_pay_complete);
        else if(payType.equals("2"))//환불대기
            stateString = context.getResources().getString(R.string.payment_state_string_return_wait);
        else if(payType.equals("3"))//환불완료
            stateString = context.getResources().getString(R.string.payment_state_string_return_complete);
        else if(payType.equals("4"))//결제진행
            stateString = context.getResources().getString(R.string.payment_state_string_pay_continue);
        else if(payType.equals("5"))//환불진행
            stateString = context.getResources().getString(R.string.payment_state_string_return_continue);
        else if(payType.equals("6"))//자동 환불 대기
            stateString = context.getResources().getString(R.string.payment_state_string_auto_cancel_wait);
        else if(payType.equals("7"))//자동 환불 완료
            stateString = context.getResources().getString(R.string.payment_state_string_auto_cancel_complete);

        return stateString;
    }

    public static String getPaymentTypeString(Context context, int type) {
        String text = null;
        // Codes 0 to 8 read string resources, while 9 returns a fixed literal; any other code
        // falls to default and returns null.
        switch (type) {
            case 0:
                //신용카드
                text = context.getResources().getString(R.string.payment_type_string_card);
                break;
            case 1:
                //휴대폰 결제
                text = context.getResources().getString(R.string.payment_type_string_mobile);
                break;
            case 2:
                // 무통장 입금
                text = context.getResources().getString(R.string.payment_type_string_deposite);
                break;
            case 3:
                //토스페이
                text = context.getResources().getString(R.string.payment_type_string_toss);
                break;
            case 4:
                text = context.getResources().getString(R.string.payment_type_string_kakaopay);
                break;
            case 5:
                text = context.getResources().getString(R.string.payment_type_string_payco);
                break;
            case 6: //삼성페이
                text = context.getResources().getString(R.string.payment_type_string_samsung_pay);
                break;
            case 7: //네이버페이
                text = context.getResources().getString(R.string.payment_type_string_naver_pay);
                break;
            case 8: //SSG페이
                text = context.getResources().getString(R.string.payment_type_string_ssg_pay);
                break;
            case 9: //자체 페이
                text = "예시페이";
                break;
            default:
                break;
        }

        return text;
    }

}
