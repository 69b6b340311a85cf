/*
 * Shows the result screen after a payment, for the order named by a payment index and an item type
 * passed in the fragment arguments. onCreateView binds the views and, after a 500 ms delay,
 * requests the order details. The response handler keeps the reply in orderDetailInfoRes, may show
 * a banner dialog, and fills the views by item type: "C" gets the class layout, "S" or
 * "SHOPPINGCART_STORE" the store layout. Later clicks read that stored reply and the selected
 * state of the second bottom button. From these they open a chat with the author, insert a
 * calendar event, open purchase details or the purchase list, or go home.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class ClassPayCompleteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must match or the
     * values come back null.
     */
    private static final String ARG_PAY_IDX = "ARG_PAY_IDX";
    private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";

    private View mThisView;

    /**
     * Groups thousands with commas and prints no decimals, so 15000 becomes "15,000" and any
     * fractional part is rounded away.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * Kept as text from the arguments and parsed to int only when needed, in the request, the chat
     * launch and the purchase detail launch; a non-numeric value throws NumberFormatException at
     * those points.
     */
    String payIdx;
    private String itemType;

    private TextView textViewPrice;
    private TextView textViewClassTitle;
    private TextView textViewClassTime;
    private TextView textViewRegMember;
    private TextView textViewMessage;
    private TextView textViewBottom2;
    private TextView textViewGetMaxPoint;
    private TextView textViewGetMaxPointDesciption;

    /**
     * Written only by the order-detail response handler and null until that reply arrives; each
     * later reader in this class checks it for null first.
     */
    private Response.OrderDetailInfoRes orderDetailInfoRes;

    String maxPoint;
    int regMember;
    String strDateTime;
    String strOrderPrice;
    // 카테고리명 정의
    private String categoryLabel;

    /**
     * Stores both values in the arguments bundle rather than in fields, so onCreate can read them
     * again when the system recreates the fragment.
     */
    public static ClassPayCompleteFragment newInstance(String payIdx, String itemType) {
        ClassPayCompleteFragment fragment = new ClassPayCompleteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAY_IDX, payIdx);
        args.putString(ARG_ITEM_TYPE, itemType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the fragment to be built through newInstance; without arguments getArguments()
        // returns null and this line throws.
        payIdx = getArguments().getString(ARG_PAY_IDX);
        itemType = getArguments().getString(ARG_ITEM_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_class_pay_complete, container, false);
        initView();
        setListener();
        // The dialog shown here covers the 500 ms delay. The runnable dismisses it just before
        // loadDataFromServer shows its own, so the user sees one continuous loading state.
        // Handler() binds to the current thread's looper, so the runnable runs on the UI thread.
        showLoadingDlg();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDlg();
                loadDataFromServer();
            }
        }, 500);

        return mThisView;
    }

    /**
     * Called only after a reply with result "s". The bottom-left label is set for every item type.
     * Item types other than the three matched below keep the layout's default texts.
     */
    private void setOrderComplete() {

        if(orderDetailInfoRes == null) {
            return;
        }

        TextView title = (TextView)mThisView.findViewById(R.id.textViewBottom1);
        title.setText("구매내역 상세보기");

        // Matching ignores case, so "c" takes this branch as well.
        if(itemType != null && itemType.equalsIgnoreCase("C")) {
            textViewPrice.setText(formatter.format(orderDetailInfoRes.orderDetailInfo.approvalPrice) + "원");
            textViewGetMaxPoint.setText("최대 적립 예정 포인트 " + formatter.format(orderDetailInfoRes.orderDetailInfo.maxGetPoint) + "원");
            textViewGetMaxPointDesciption.setText("*포인트는 클래스 수강완료 후 적립됩니다");

            CircleImageView circleImageView = (CircleImageView) mThisView.findViewById(R.id.imageViewClassThumnail);
            GlideWrapper.LoadImage(ClassPayCompleteFragment.this.getActivity(), orderDetailInfoRes.orderDetailInfo.classThumbUrl, circleImageView);

            textViewRegMember.setText("수강신청 인원 " + orderDetailInfoRes.orderDetailInfo.numberOf + "명");
            textViewClassTitle.setText(orderDetailInfoRes.orderDetailInfo.classTitle);
            textViewClassTime.setText(orderDetailInfoRes.orderDetailInfo.classTime);

            //			3 : 스케쥴예약
            if(orderDetailInfoRes.orderDetailInfo.scheduleType.equalsIgnoreCase("3")) {
                // Schedule type "3" marks the second button selected, which onClick turns into the
                // author chat. Any other schedule type leaves it unselected, which means the
                // calendar insert.
                textViewMessage.setText("클래스 신청이 완료되었습니다.\n작가님과 스케쥴 협의를 완료해 주세요!");
                textViewBottom2.setText("작가님과 스케쥴 협의 하러가기");
                textViewBottom2.setSelected(true);

                mThisView.findViewById(R.id.textViewSubMessage).setVisibility(View.VISIBLE);
            } else {
                textViewMessage.setText("클래스 신청이 완료되었습니다.\n수업일에 만나요!");
                textViewBottom2.setText("캘린더에 일정 등록하기");
                textViewBottom2.setSelected(false);

                mThisView.findViewById(R.id.textViewSubMessage).setVisibility(View.GONE);
            }

            // Runs after the schedule branch so it overrides that button label. onClick tests
            // payment type 2 before the selected state, so this button goes home either way.
            if(orderDetailInfoRes.orderDetailInfo.paymentType == Integer.valueOf("2")) {
                TextView textViewTitle = (TextView)mThisView.findViewById(R.id.textViewPaymentTitle);
                textViewTitle.setText("입금대기");
                textViewBottom2.setText("홈으로 이동");
                textViewBottom2.setSelected(false);
            }
        } else if(itemType != null && (itemType.equalsIgnoreCase("S") || itemType.equalsIgnoreCase("SHOPPINGCART_STORE")) ) {

            // Unlike the class branch, a missing orderDetailInfo here leaves the store views
            // unfilled instead of being read.
            if(orderDetailInfoRes.orderDetailInfo == null) {
                return;
            }

            ((View)textViewClassTitle.getParent()).setVisibility(View.GONE);
            ((View)textViewClassTime.getParent()).setVisibility(View.GONE);

            // Same price and point formatting as the class branch, e.g. an approvalPrice of 32000
            // shows as "32,000원".
            textViewPrice.setText(formatter.format(orderDetailInfoRes.orderDetailInfo.approvalPrice) + "원");
            textViewGetMaxPoint.setText("최대 적립 예정 포인트 " + formatter.format(orderDetailInfoRes.orderDetailInfo.maxGetPoint) + "원");
            textViewGetMaxPointDesciption.setText("*포인트는 배송완료 후 적립됩니다");

            CircleImageView circleImageView = (CircleImageView) mThisView.findViewById(R.id.imageViewClassThumnail);
            GlideWrapper.LoadImage(ClassPayCompleteFragment.this.getActivity(), orderDetailInfoRes.orderDetailInfo.productThumbUrl, circleImageView);

            // The row used for the member count in the class layout shows the product title for
            // tickets. For shipped goods it shows the base and detail address joined with no
            // separator, each null read as empty. So base "A" with a null detail gives "A".
            if(orderDetailInfoRes.orderDetailInfo.isTicket) {
                textViewMessage.setText("티켓 구매가 완료되었습니다.\n행복한 시간 보내고 오세요!");

                textViewRegMember.setText(orderDetailInfoRes.orderDetailInfo.productTitle);
            } else {
                textViewMessage.setText("이 주소로 예쁘게 포장해서 보내드릴게요!\n조금만 기다려주세요 :)");

                String strAddr1 = "";
                if(orderDetailInfoRes.orderDetailInfo.baseAddress != null) {
                    strAddr1 = orderDetailInfoRes.orderDetailInfo.baseAddress;
                }

                String strAddr2 = "";
                if(orderDetailInfoRes.orderDetailInfo.detailAddress != null) {
                    strAddr2 = orderDetailInfoRes.orderDetailInfo.detailAddress;
                }

                textViewRegMember.setText(strAddr1 + strAddr2);
            }

            // Both branches select the button. For store types onClick ignores the selected state
            // and checks isVodItem again instead.
            if(orderDetailInfoRes != null && orderDetailInfoRes.orderDetailInfo != null && orderDetailInfoRes.orderDetailInfo.isVodItem) {
                textViewBottom2.setSelected(true);
                textViewBottom2.setText("클래스 VOD 영상 보러가기");
            } else {
                textViewBottom2.setSelected(true);
                textViewBottom2.setText("홈으로 이동");
            }

            // Only the payment title changes for payment type 2 here; the button keeps the label
            // chosen above.
            if(orderDetailInfoRes.orderDetailInfo.paymentType == Integer.valueOf("2")) {
                TextView textViewTitle = (TextView)mThisView.findViewById(R.id.textViewPaymentTitle);
                textViewTitle.setText("입금대기");
            }
        }
    }

    /**
     * Asks for the order by user id, payment index and item type, with isReceipts set. The reply
     * comes back through a Handler created on the calling thread, which is the UI thread when
     * called from the delayed runnable in onCreateView.
     */
    private void loadDataFromServer() {
        final Request.ReqOrderDetailInfo request = new Request.ReqOrderDetailInfo();
        request.userId = UserInfoManager.getUserId(getActivity());
        request.paymentIdx = Integer.valueOf(payIdx);
        request.itemType = itemType;
        request.isReceipts = true;

        SendRequest sendRequest = new SendRequest();

        showLoadingDlg();

        Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();
                // A null reply or a result other than "s" only dismisses the dialog, so the screen
                // keeps its layout defaults.
                if (msg.obj == null) {
                    return false;

                }

                orderDetailInfoRes = (Response.OrderDetailInfoRes) msg.obj;
                if (orderDetailInfoRes == null) {
                    return false;
                }

                if ("s".equals(orderDetailInfoRes.result)) {

                    // The banner dialog is shown before the views are filled, so it opens over the
                    // completed screen.
                    showVipInvitedPopup();

                    if (orderDetailInfoRes.orderDetailInfo.paymentType == Integer.valueOf("2")/*가상계좌*/) {

                    }

                    setOrderComplete();
                }

                return false;
            }
        });

        sendRequest.send(ServerList.URL_APP_MAIN, request, mHandler);
    }

    private void initView() {
        textViewPrice = (TextView)mThisView.findViewById(R.id.textViewPrice);
        textViewClassTitle = (TextView)mThisView.findViewById(R.id.textViewClassTitle);
        textViewClassTime = (TextView)mThisView.findViewById(R.id.textViewClassTime);
        textViewRegMember = (TextView)mThisView.findViewById(R.id.textViewRegMember);
        textViewMessage = (TextView)mThisView.findViewById(R.id.textViewMessage);
        textViewBottom2 = (TextView)mThisView.findViewById(R.id.textViewBottom2);
        textViewGetMaxPoint = (TextView)mThisView.findViewById(R.id.textViewGetMaxPoint);
        textViewGetMaxPointDesciption = (TextView)mThisView.findViewById(R.id.textViewGetMaxPointDesciption);
    }

    private void setListener() {
        // All three click targets share onClick, which tells them apart by view id.
        mThisView.findViewById(R.id.textViewBottom1).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewBottom2).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutClose).setOnClickListener(this);    }

    /**
     * Shows the VIP banner dialog when the reply has a banner image, a banner link or both. The
     * banner tap and the left button both hand the link to SchemeParser, but only when it is not
     * null.
     */
    private void showVipInvitedPopup() {


        if (orderDetailInfoRes == null) {
            return;
        }

        String banner_image = orderDetailInfoRes.bannerImage;
        String link_url = orderDetailInfoRes.bannerLink;

        // For example, an image with no link still shows the dialog, but taps on it do nothing.
        if(banner_image == null && link_url == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("link_url", link_url);
        bundle.putString("image_url", banner_image);

        EventBannerDialog dialog = new EventBannerDialog(getActivity(), EventBannerDialog.BANNER_TYPE_VIP, bundle);
        dialog.setBannerLinkClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object param) {
                if(link_url != null) {
                    SchemeParser.parseAndRun(getActivity(), Uri.parse(link_url));
                }
            }
        });
        dialog.setLeftButtonClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object param) {

                if(link_url != null) {
                    SchemeParser.parseAndRun(getActivity(), Uri.parse(link_url));
                }
            }
        });
        dialog.show();
    }

    /**
     * The three flags start MainActivity as a new task and clear the existing back stack, so
     * neither this screen nor the payment screens before it stay behind it.
     */
    private void moveHomeActivity() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Looks up the order's author and opens a chat with them once the reply arrives. The chat gets
     * 0, the parsed payment index and "P" when payIdx is set, and two nulls otherwise.
     */
    private void requestAuthorInfo() {

        if (orderDetailInfoRes == null) {
            return;
        }

        Request.ReqGetAuthorInfo request = new Request.ReqGetAuthorInfo();

        request.authorId = orderDetailInfoRes.orderDetailInfo.authorId;

        showLoadingDlg();

        SendRequest sendRequest = new SendRequest();
        // Bound to the main looper so the chat is started on the UI thread whatever thread calls
        // send.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();

                if(msg == null) {
                    return;
                }

                Response.AuthorInfoRes authorInfoRes = (Response.AuthorInfoRes)msg.obj;

                if(authorInfoRes == null) {
                    return;
                }

                if(payIdx != null) {
                    SingleFragmentActivity.startChatting(getActivity(), authorInfoRes.authorInfo.authorId, authorInfoRes.authorInfo.nickName, authorInfoRes.authorInfo.profileUrl,
                            0, Integer.parseInt(payIdx), "P");

                } else {
                    SingleFragmentActivity.startChatting(getActivity(), authorInfoRes.authorInfo.authorId, authorInfoRes.authorInfo.nickName, authorInfoRes.authorInfo.profileUrl,
                            null, null);
                }
            }
        };

        sendRequest.send(ServerList.URL_APP_MAIN, request, handler);
    }

    /**
     * Opens the device calendar's insert screen for the lesson, and returns without any action
     * when the start time is missing. Begin and end are both set to the lesson start, so the event
     * has zero length.
     */
    private void addOtherAppCalenderDate() {

        if(orderDetailInfoRes == null || orderDetailInfoRes.orderDetailInfo == null || orderDetailInfoRes.orderDetailInfo.lessonStartTimeMils == null) {
            return;
        }

        long startDate = orderDetailInfoRes.orderDetailInfo.lessonStartTimeMils;

        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(startDate);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(startDate);

        // The notes hold the member count and fixed refund notes; a numberOf of 2 gives "▶신청인원 :
        // 2명 참여".
        String strNotes = "▶신청인원 : " + orderDetailInfoRes.orderDetailInfo.numberOf + "명 참여\n\n" +
                "[주의사항]\n" +
                "- 일정 변경/환불은 클래스 6일 전까지 가능하며, 이후 해담공방 규정에 따라 취소수수료가 발생됩니다.\n" +
                "- 환불 규정은 [클래스 상세페이지>취소 및 환불] 탭에서 확인 가능합니다.";

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, "원데이클래스")
                .putExtra(CalendarContract.Events.DESCRIPTION, strNotes);

        // The location is added only when the reply has a class address, so a null address leaves
        // the calendar field empty.
        if (orderDetailInfoRes.orderDetailInfo.classAddress != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, orderDetailInfoRes.orderDetailInfo.classAddress);
        }

        startActivity(intent);

        // Logged after the calendar screen is started; any exception from the analytics call is
        // swallowed so it cannot stop the insert that already went out.
        try {
            Bundle params = new Bundle();
            params.putString("transaction_id", orderDetailInfoRes.orderDetailInfo.orderNumber);
            Analytics.send(getContext(), null, params, "add_to_calendar");
        } catch (Exception ex) { }
    }

    @Override
    public void onClick(View v) {
        // Set on every click, including close, before the view id is checked.
        MainActivity.sbPayment = true;
        switch (v.getId()) {
            case R.id.layoutClose:
                goBack();
                break;

            case R.id.textViewBottom1:
                // goBack runs first, and the next screen is then started from the same activity.
                // Cart orders open the purchase list with 2, and every other type opens the
                // purchase detail for the parsed payIdx.
                goBack();

                if(itemType != null && itemType.equalsIgnoreCase("SHOPPINGCART_STORE")) {

                    SingleFragmentActivity.startPurchasseList(ClassPayCompleteFragment.this.getActivity(), 2);
                } else {
                    SingleFragmentActivity.startPurchaseDetail(getActivity(), Integer.parseInt(payIdx), false, itemType);
                }

                break;

            case R.id.textViewBottom2:

                if(itemType != null && itemType.equalsIgnoreCase("C")) {

                    // Payment type 2 goes home, as the button label says. Otherwise reads the
                    // selected state that setOrderComplete set. Selected opens a chat
                    // with the author; unselected opens the calendar insert.
                    if(orderDetailInfoRes != null && orderDetailInfoRes.orderDetailInfo != null && orderDetailInfoRes.orderDetailInfo.paymentType == Integer.valueOf("2")) {
                        moveHomeActivity();
                    } else if(v.isSelected()) {

                        requestAuthorInfo();
                    } else {
                        addOtherAppCalenderDate();
                    }
                } else if(itemType != null && (itemType.equalsIgnoreCase("S") || itemType.equalsIgnoreCase("SHOPPINGCART_STORE"))) {

                    // VOD purchases open the store item detail for the order's payment index and
                    // then leave this screen. Other store purchases go home.
                    if(orderDetailInfoRes != null && orderDetailInfoRes.orderDetailInfo != null && orderDetailInfoRes.orderDetailInfo.isVodItem) {
                        SingleFragmentActivity.startMyStoreItemDetail(ClassPayCompleteFragment.this.getActivity(), orderDetailInfoRes.orderDetailInfo.paymentIdx);
                        goBack();
                    } else {
                        moveHomeActivity();
                    }

                } else {
                    // Every other item type returns to the home
                    // screen from this button.
                    moveHomeActivity();
                }

                break;
            default:
                break;
        }
    }
}
