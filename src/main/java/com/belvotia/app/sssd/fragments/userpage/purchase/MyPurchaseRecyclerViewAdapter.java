/*
 * Shows a fragment's purchase records (an OrderClassInfo array) as list rows and handles taps on
 * each row. onBindViewHolder picks which record fields fill the row from itemType, and sets the
 * action button from isCompleteType, paymentState, paymentType, tCode and writeReplyState. The
 * view holder's onClick reads the record at the row's current adapter position. It then starts a
 * review check (product or class request, leading to a write screen, a modify prompt or a message
 * popup), a cancel path (no-refund policy popup or the purchase detail screen), purchase detail,
 * or delivery tracking. Review callbacks write writeReplyState back into the shared array and call
 * notifyDataSetChanged, so the next bind reflects the new state.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.OrderClassInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyPurchaseRecyclerViewAdapter extends RecyclerView.Adapter<MyPurchaseRecyclerViewAdapter.MyPurchaseViewHolder> {

    /**
     * Source of the activity used for inflation, resources, the request helper, popups and screen
     * launches.
     */
    Fragment fragment;
    /**
     * Stored by reference as passed in, so review callbacks change the caller's records too. A
     * null array gives zero rows, and every lookup indexes it by adapter position.
     */
    OrderClassInfo [] orderClassInfos;

    /**
     * Fixed at construction. When true the row button runs the review flow; when false it runs the
     * cancel flow and its visibility follows paymentState.
     */
    boolean isCompleteType = false;

    /**
     * Groups thousands using the default locale's symbols. For example, 1234567 becomes
     * "1,234,567" where the grouping separator is a comma.
     */
    NumberFormat priceFormatter = new DecimalFormat("#,###");
    /**
     * Used with new Date(orderDateTime), so orderDateTime is read as epoch milliseconds and
     * formatted in the device's default time zone.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Built from the fragment's activity as it is at construction time. Only the product review
     * request uses it, for its loading dialog and call.
     */
    private RequestCommon mRequestCommon;

    /**
     * The fragment must be able to return its activity here, because the request helper is created
     * from it right away.
     */
    public MyPurchaseRecyclerViewAdapter(Fragment fragment, OrderClassInfo [] orderClassInfo, boolean isCompleteType) {
        orderClassInfos = orderClassInfo;
        this.fragment = fragment;
        this.isCompleteType = isCompleteType;
        mRequestCommon = new RequestCommon(fragment.getActivity());
    }

    @Override
    public MyPurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, so the parent supplies layout params and RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_purchase, parent, false);
        MyPurchaseRecyclerViewAdapter.MyPurchaseViewHolder holder = new MyPurchaseRecyclerViewAdapter.MyPurchaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyPurchaseViewHolder holder, int position) {

        // Holders are recycled, so the coupon label is hidden first. Only the class branch below
        // shows it again, and an old coupon cannot leak into a product row.
        OrderClassInfo classInfo = orderClassInfos[position];
        holder.textViewEarlyCoupon.setVisibility(View.GONE);

        // Type "S" fills the row from product fields, with the quantity inserted into the format
        // string through %d.
        if("S".equals(classInfo.itemType)) {
            GlideWrapper.LoadImage(fragment, classInfo.productThumbUrl, holder.imageViewClass);
            holder.textViewClassTitle.setText(classInfo.productTitle);
            holder.textViewClassAddress.setText(classInfo.storeAddress);
            holder.textViewClassDate.setText(classInfo.tDetail);
            holder.textViewClassMemberCount.setText(String.format( "총 구매수량 %d개", classInfo.numberOf));
        }else if ("S".equals(classInfo.itemType)) {
            GlideWrapper.LoadImage(fragment, classInfo.productThumbUrl, holder.imageViewClass);
            holder.textViewClassTitle.setText(classInfo.productTitle);
            holder.textViewClassDate.setText(classInfo.productDeliveryInfo);
            holder.textViewClassAddress.setText(classInfo.storeAddress);
            holder.textViewClassMemberCount.setText(classInfo.productOptionDesc);
        }else {
            GlideWrapper.LoadImage(fragment, classInfo.classThumbUrl, holder.imageViewClass);

            holder.textViewClassTitle.setText(classInfo.classTitle);
            holder.textViewClassDate.setText(classInfo.classTime);
            holder.textViewClassAddress.setText(classInfo.classAddress);
            holder.textViewClassMemberCount.setText("참가자 총 " + classInfo.numberOf + "명");
            // Any non-null coupon shows the label, even an empty string.
            if(classInfo.earlyBirdCoupon != null){
                holder.textViewEarlyCoupon.setVisibility(View.VISIBLE);
                holder.textViewEarlyCoupon.setText(classInfo.earlyBirdCoupon);
            }
        }
        // orderNumber, the order date and the state label are set the same way for every item
        // type.
        holder.textViewOrderPrice.setText(priceFormatter.format(classInfo.orderPrice));
        holder.textViewOrderNumber.setText(classInfo.orderNumber);
        holder.textViewOrderDate.setText(dateFormatter.format(new Date(classInfo.orderDateTime)));
        // The state label comes from MyPurchaseFragment's static helper, given the raw
        // paymentState and the list mode.
        String payString = MyPurchaseFragment.getPayStateString(fragment.getActivity(), classInfo.paymentState, isCompleteType);
        holder.textViewPurchaseState.setText(payString);

        // Default label, which later branches may replace: the review-write string in complete
        // mode, otherwise the literal cancel text.
        String subTitle = isCompleteType ? fragment.getActivity().getResources().getString(R.string.reply_write) : "구매취소";
        holder.textViewPurchaseItemButton.setText(subTitle);
        // Color, alpha and enabled state are reset on every bind because a recycled holder may
        // still be dimmed or disabled from a previous row.
        int textColor = fragment.getActivity().getResources().getColor(R.color.color_black_3);
        holder.btnPurchaseCancel.setAlpha(1.0f);
        holder.btnPurchaseCancel.setEnabled(true);
        // The delivery button shows only when the record has a tCode; its click opens delivery
        // tracking.
        if(classInfo.tCode != null){
            holder.btnDeliveryCheck.setVisibility(View.VISIBLE);
        }else{
            holder.btnDeliveryCheck.setVisibility(View.GONE);
        }
        holder.textViewPurchaseItemButton.setTextColor(textColor);
        // In complete mode the button is always visible. A record with writeReplyState 2 gets the
        // completed label, the lighter color and a disabled label view, and onClick also ignores
        // the tap for that state.
        if(isCompleteType){
            if(classInfo.writeReplyState == 2){
                holder.textViewPurchaseItemButton.setText(fragment.getActivity().getResources().getString(R.string.replay_state_write_state_complete));
                textColor = fragment.getActivity().getResources().getColor(R.color.color_black_34);
                holder.textViewPurchaseItemButton.setTextColor(textColor);
                holder.textViewPurchaseItemButton.setEnabled(false);
            }
            holder.btnPurchaseCancel.setVisibility(View.VISIBLE);
            holder.textViewDepositDueDate.setVisibility(View.GONE);
        }else{
            // In cancel mode a non-null tCode dims the button to 0.2 alpha and disables it, so it
            // takes no clicks. Whether it is shown at all is decided just below.
            if(classInfo.tCode != null){
                holder.btnPurchaseCancel.setAlpha(0.2f);
                holder.btnPurchaseCancel.setEnabled(false);
            }
            // paymentState "1" shows the button. "4" hides it and shows the due-date text only
            // when paymentType is 2. "6" with paymentType 2 shows it with the return-account
            // label. Every other state hides both. For example, state "6", type 2 and a null tCode
            // give a visible, enabled button labelled with return_account_number.
            if("1".equals(classInfo.paymentState)){
                holder.btnPurchaseCancel.setVisibility(View.VISIBLE);
                holder.textViewDepositDueDate.setVisibility(View.GONE);
            }else if("4".equals(classInfo.paymentState)){
                if(classInfo.paymentType == Integer.parseInt("2")){
                    holder.btnPurchaseCancel.setVisibility(View.GONE);
                    holder.textViewDepositDueDate.setVisibility(View.VISIBLE);
                }else {
                    holder.btnPurchaseCancel.setVisibility(View.GONE);
                    holder.textViewDepositDueDate.setVisibility(View.GONE);
                }
            }else if("6".equals(classInfo.paymentState)){
                if(classInfo.paymentType == Integer.parseInt("2")) {
                    holder.btnPurchaseCancel.setVisibility(View.VISIBLE);
                    holder.textViewDepositDueDate.setVisibility(View.GONE);
                    holder.textViewPurchaseItemButton.setText(fragment.getActivity().getResources().getString(R.string.return_account_number));
                }else {
                    holder.btnPurchaseCancel.setVisibility(View.GONE);
                    holder.textViewDepositDueDate.setVisibility(View.GONE);
                }
            }else {
                holder.btnPurchaseCancel.setVisibility(View.GONE);
                holder.textViewDepositDueDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return orderClassInfos == null ? 0 : orderClassInfos.length;
    }

    /**
     * Inner, not static, so it can read the adapter's fragment, records, mode and request helper
     * directly. One instance is the click listener for three views in its row.
     */
    class MyPurchaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageViewClass;
        TextView textViewOrderDate;
        TextView textViewOrderNumber;
        TextView textViewClassTitle;
        TextView textViewClassDate;
        TextView textViewClassMemberCount;
        TextView textViewClassAddress;
        TextView textViewOrderPrice;
        TextView textViewPurchaseState;
        TextView textViewPurchaseItemButton;
        FrameLayout btnPurchaseCancel;
        TextView textViewDepositDueDate;
        FrameLayout btnDeliveryCheck;
        TextView textViewEarlyCoupon;

        public MyPurchaseViewHolder(View itemView) {
            super(itemView);

            imageViewClass = (ImageView)itemView.findViewById(R.id.imageViewClass);
            // The order date field is bound to the view id textViewPurchaseReqDate.
            textViewOrderDate = (TextView)itemView.findViewById(R.id.textViewPurchaseReqDate);
            textViewOrderNumber = (TextView)itemView.findViewById(R.id.textViewOrderNumber);
            textViewClassTitle = (TextView)itemView.findViewById(R.id.textViewClassTitle);
            textViewClassDate = (TextView)itemView.findViewById(R.id.textViewClassDate);
            textViewClassMemberCount = (TextView)itemView.findViewById(R.id.textViewClassMemberCount);
            textViewClassAddress = (TextView)itemView.findViewById(R.id.textViewClassAddress);
            textViewOrderPrice = (TextView)itemView.findViewById(R.id.textViewOrderPrice);
            textViewPurchaseState = (TextView)itemView.findViewById(R.id.textViewPurchaseState);
            textViewPurchaseItemButton = (TextView)itemView.findViewById(R.id.textViewPurchaseItemButton);
            btnPurchaseCancel = (FrameLayout)itemView.findViewById(R.id.btnPurchaseCancel);
            textViewDepositDueDate = (TextView)itemView.findViewById(R.id.textViewDepositDueDate);
            btnDeliveryCheck = (FrameLayout)itemView.findViewById(R.id.btnDeliveryCheck);
            textViewEarlyCoupon = (TextView)itemView.findViewById(R.id.textViewEarlyCoupon);

            // All three views share this holder's onClick, which tells them apart by view id.
            btnDeliveryCheck.setOnClickListener(this);
            btnPurchaseCancel.setOnClickListener(this);
            itemView.findViewById(R.id.layoutPurchaseDesc).setOnClickListener(this);

            // Hidden until onBindViewHolder finds a tCode.
            btnDeliveryCheck.setVisibility(View.GONE);
        }

        /**
         * Shows the loading dialog, asks through RequestCommon whether a product review is
         * possible, and handles the reply on this thread's Looper. The dialog is dismissed first
         * in the callback, before any branch runs. A null msg.obj ends the callback with no popup.
         */
        private void sendReqPossibleProductReply(final int classIdx, String itemType, final int paymentIdx) {

            mRequestCommon.showLoadingDlg();
            mRequestCommon.requestPossibleProductReply(paymentIdx, classIdx, itemType, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(android.os.Message msg) {

                    mRequestCommon.dismissLoadingDlg();
                    if (msg.obj != null) {
                        Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;
                        // A valid result opens the write screen. Its completion marks the record
                        // as state 2 and rebinds every row, so the completed label replaces the
                        // write label.
                        if (res != null && Const.isResponseValidate(res.result)) {

                            SingleFragmentActivity.startWriteClassReply(fragment.getActivity(), classIdx, itemType, paymentIdx, new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object item1, Object item2) {
                                    // The position is read when the write screen reports
                                    // completion, not at click time, so it is whatever the row's
                                    // adapter position is at that moment.
                                    orderClassInfos[getAdapterPosition()].writeReplyState = 2;
                                    MyPurchaseRecyclerViewAdapter.this.notifyDataSetChanged();
                                }
                            }, null);


                        } else if (res != null && Const.isResponseAlready(res.result)) {
                            CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());

                            centerPopup.setTitle(fragment.getResources().getText(R.string.title_for_write_reply).toString());
                            centerPopup.setDescription(fragment.getResources().getText(R.string.desc_for_product_reply_modify).toString());
                            centerPopup.setLeftButtonName("취소");
                            centerPopup.setRightButtonName("확인");
                            centerPopup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                            centerPopup.setOnComeplteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    SingleFragmentActivity.startModifyClassReply(
                                            fragment.getActivity(),
                                            res.replyInfo,
                                            itemType,
                                            paymentIdx,
                                            -1,
                                            null
                                    );
                                }
                            });
                            centerPopup.show();

                        } else {

                            // Any other result shows a one-button popup with the server message if
                            // there is one, otherwise a default text resource.
                            if(res.message != null) {
                                CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
                                centerPopup.setTitle(fragment.getResources().getText(R.string.title_for_write_reply).toString());
                                centerPopup.setDescription(res.message);
                                centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                                centerPopup.show();
                            }else{
                                CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());

                                centerPopup.setTitle(fragment.getResources().getText(R.string.title_for_write_reply).toString());
                                centerPopup.setDescription(fragment.getActivity().getResources().getString(R.string.item_purchase_after_reply_write1));
                                centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                                centerPopup.show();
                            }
                        }
                    }
                    // Returning false marks the message as not handled by this callback.
                    return false;
                }
            }));
        }


            /**
             * Class review check, keyed only by paymentIdx plus the user id read from Pref under
             * "key_str_user_idx" and cast to String. It is sent with SendRequest to URL_APP_MAIN,
             * with no loading dialog.
             */
            private void sendReqPossibleClassReply(final int paymentIdx) {
            Request.ReqPossibleClassReply reqPossibleClassReply = new Request.ReqPossibleClassReply();
            reqPossibleClassReply.paymentIdx = paymentIdx;
            reqPossibleClassReply.userId = (String)Pref.load(MyPurchaseRecyclerViewAdapter.this.fragment.getActivity(), "key_str_user_idx");

            SendRequest sendRequest = new SendRequest();
            sendRequest.send(ServerList.URL_APP_MAIN, reqPossibleClassReply, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.obj != null) {
                        final Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;
                        // Result "s" opens the write screen for type "C" with class index -1.
                        // Completion stores writeReplyState 1 for the row's current position and
                        // rebinds the list.
                        if (res.result.equals("s")) {
                            SingleFragmentActivity.startWriteClassReply(fragment.getActivity(), -1, "C", paymentIdx, new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object item1, Object item2) {
                                    orderClassInfos[getAdapterPosition()].writeReplyState = 1;
                                    notifyDataSetChanged();
                                }
                            }, new OnPopupShowListener() {
                                @Override
                                public void onPopupShow(String code, String imageUrl, String linkUrl) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("link_url", linkUrl);
                                    bundle.putString("image_url", imageUrl);

                                    EventBannerDialog eventBannerDialog = new EventBannerDialog(fragment.requireActivity(), EventBannerDialog.BANNER_TYPE_REPLY, bundle);
                                    eventBannerDialog.setBannerLinkClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClicked(Object item) {
                                            SchemeParser.parseAndRunFromActivity(fragment.requireActivity(),Uri.parse(linkUrl));
                                        }
                                    });
                                    eventBannerDialog.setLeftButtonClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClicked(Object item) {
                                            SchemeParser.parseAndRunFromActivity(fragment.requireActivity(),Uri.parse(linkUrl));
                                        }
                                    });
                                }
                            });
                        } else if (res.result.equals("a")) {
                            CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());

                            centerPopup.setTitle(fragment.getResources().getText(R.string.title_for_write_reply).toString());
                            centerPopup.setDescription(fragment.getResources().getText(R.string.desc_for_reply_modify).toString());
                            centerPopup.setLeftButtonName("취소");
                            centerPopup.setRightButtonName("확인");
                            centerPopup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                            centerPopup.setOnComeplteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    SingleFragmentActivity.startModifyClassReply(
                                            fragment.getActivity(),
                                            res.replyInfo,
                                            "C",
                                            paymentIdx,
                                            -1,
                                            null
                                    );
                                }
                            });
                            centerPopup.show();
                        } else {

                            // Every other result shows a one-button popup with the server message,
                            // or the class review default text when there is none.
                            if (res.message != null) {
                                CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
                                centerPopup.setTitle(fragment.getResources().getText(R.string.title_for_write_reply).toString());
                                centerPopup.setDescription(res.message);
                                centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                                centerPopup.show();
                            } else {

                                CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());

                                centerPopup.setTitle(fragment.getResources().getText(R.string.title_for_write_reply).toString());
                                centerPopup.setDescription(fragment.getActivity().getResources().getString(R.string.class_after_reply_write));
                                centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                                centerPopup.show();
                            }
                        }
                    }
                    return false;
                }
            }));
        }

        @Override
        public void onClick(View view) {

            // A row that is being removed or laid out has no adapter position. Indexing the array
            // with NO_POSITION would throw, so the tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int paymentIdx = orderClassInfos[getAdapterPosition()].paymentIdx;
            String itemType = orderClassInfos[getAdapterPosition()].itemType;

            // Main button. In either mode, a record with writeReplyState 2 returns at once, before
            // the mode is checked.
            if (view.getId() == R.id.btnPurchaseCancel) {

                if(orderClassInfos[getAdapterPosition()].writeReplyState == 2){
                    return;
                }

                if (isCompleteType) {

                    // Types "P" and "S" use the product check with productIdx. Every other type
                    // uses the class check. The analytics event is sent right after the request
                    // starts, whatever the server later answers.
                    if ("P".equals(itemType) || "S".equals(itemType)) {

                        sendReqPossibleProductReply(orderClassInfos[getAdapterPosition()].productIdx, orderClassInfos[getAdapterPosition()].itemType, paymentIdx);

                        Analytics.send(fragment.getActivity(), "store_review_write",paymentIdx+""); //구매후기 작성
                    } else {

                        sendReqPossibleClassReply(orderClassInfos[getAdapterPosition()].paymentIdx);

                        Analytics.send(fragment.getActivity(), "class_review_write",paymentIdx+""); //구매후기 작성
                    }

                } else {

                    // A no-refund record only shows a one-button policy popup: one text for type
                    // "S", another for every other type. Without that flag the purchase detail
                    // screen opens with true, while the description area below passes false.
                    if(orderClassInfos[getAdapterPosition()].isNoRefund){

                        if("S".equals(itemType)){

                            CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
                            centerPopup.setTitle(fragment.getResources().getText(R.string.purchase_cancel1).toString());

                            centerPopup.setDescription("[취소정책]\r\n" +
                                    "\r\n" +
                                    "홈클래스는 플레이 횟수에 따라 환불 금액이 달라 집니다. 환불을 원하시면 고객센터로 연락 주세요.");
                            centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            centerPopup.show();


                        }else {
                            CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
                            centerPopup.setTitle(fragment.getResources().getText(R.string.purchase_cancel1).toString());

                            centerPopup.setDescription("[취소정책]\r\n" +
                                    "\r\n" +
                                    "이벤트 클래스는 구매 1시간 이후 구매 취소가 불가능합니다. ");
                            centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            centerPopup.show();
                        }
                    }else{
                        SingleFragmentActivity.startPurchaseDetail(
                                fragment.getActivity(),
                                paymentIdx,
                                true,
                                itemType
                        );
                    }
                }
            } else if (view.getId() == R.id.layoutPurchaseDesc) {
                // A tap on the description area opens the purchase detail screen in both modes,
                // regardless of payment or review state.
                SingleFragmentActivity.startPurchaseDetail(
                        fragment.getActivity(),
                        paymentIdx,
                        false,
                        itemType
                );
            } else if (view.getId() == R.id.btnDeliveryCheck){
                // Reachable only when bind has made the button visible, which happens only when
                // tCode is non-null.
                SingleFragmentActivity.startDeliveryTracking(fragment.getActivity(), paymentIdx);
            }
        }
    }
}
