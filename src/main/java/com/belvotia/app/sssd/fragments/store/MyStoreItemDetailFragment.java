/*
 * Shows the details of one purchased store item. When the view is created it requests the item by
 * its payment index. The single reply is kept in myStoreItemDetailRes and used to fill the item
 * panel, the lesson list and the author panel. That stored reply is read again later: lesson
 * clicks take its payment index and refund flag, the payment-policy link takes its URL, and the
 * author-call button checks its author id. Playing a lesson or calling the author each makes a
 * further server request first and acts only on a successful result.
 */
package com.belvotia.app.sssd.fragments.store;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.video.VideoPlayerActivity;
import com.belvotia.app.sssd.adapter.MyVodLessonItemListAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.ShareHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;
import com.belvotia.lib.network.packet.model.VodClassInfo;

public class MyStoreItemDetailFragment extends BaseFragment{
    private View mThisView;
    private RecyclerView lessonRecyclerView;
    ImageView profile_image;

    TextView textViewLessonCount, textViewClassAuthorName,
           textViewAuthorDesc, textViewAuthorClassInfo;

    /**
     * Set only through newInstance and sent as the key of the detail request in
     * loadDataFromServer.
     */
    private int paymentIdx;
    /**
     * Holds the reply from loadDataFromServer. It is null until that reply arrives, and the click
     * handlers attached afterwards read it at click time rather than copying its values.
     */
    private Response.MyStoreItemDetailRes myStoreItemDetailRes;
    public static MyStoreItemDetailFragment newInstance(int paymentIdx){
        MyStoreItemDetailFragment fragment = new MyStoreItemDetailFragment();
        fragment.paymentIdx = paymentIdx;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_store_item_detail, container, false);

        lessonRecyclerView = (RecyclerView)mThisView.findViewById(R.id.lessonRecyclerView);
        profile_image = (ImageView)mThisView.findViewById(R.id.profile_image);
        textViewClassAuthorName = (TextView)mThisView.findViewById(R.id.textViewClassAuthorName);
        textViewAuthorDesc = (TextView)mThisView.findViewById(R.id.textViewAuthorDesc);
        textViewAuthorClassInfo = (TextView)mThisView.findViewById(R.id.textViewAuthorExtraInfo);
        textViewLessonCount = (TextView)mThisView.findViewById(R.id.textViewLessonCount);

        mThisView.findViewById(R.id.btnBackLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The request is sent on every view creation, so coming back to this fragment fetches the
        // data again and rebuilds every panel.
        loadDataFromServer();
        return mThisView;
    }

    private void loadDataFromServer(){
        Request.ReqMyStoreItemDetail params = new Request.ReqMyStoreItemDetail();
        params.userId = UserInfoManager.getUserId(getActivity());
        params.paymentIdx = paymentIdx;

        sendRequest(ServerList.URL_APP_MAIN, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The reply is stored before any check, so a failed reply still replaces the
                // field; requestAuthorCallCheck guards against that with its own null checks.
                myStoreItemDetailRes = (Response.MyStoreItemDetailRes)msg.obj;
                if(null == myStoreItemDetailRes)
                    return false;

                // Only a result of exactly "s" fills the screen; any other value leaves the views
                // as they were inflated.
                if(!"s".equals(myStoreItemDetailRes.result))
                    return false;

                if(null != myStoreItemDetailRes.vodClassInfos){
                    // The count is the array length, so three lessons put 3 into the format; a
                    // null array sets the fixed zero text below instead.
                    textViewLessonCount.setText(String.format("총 %d강", myStoreItemDetailRes.vodClassInfos.length));
                }else{
                    textViewLessonCount.setText("총 0강");
                }
                //init
                initMyStoreItemView(myStoreItemDetailRes.myStoreItemInfo);
                // The item panel is filled before the lesson list, and initProfile reads
                // authorInfo directly. The lesson click handler later dereferences
                // myStoreItemInfo, which must be non-null because initMyStoreItemView already used
                // it.
                initLessonView(myStoreItemDetailRes.vodClassInfos);
                initProfile(myStoreItemDetailRes.authorInfo);
                return false;
            }
        }));
    }

    /**
     * Builds a vertical list of the lessons with its own adapter on each call. Nested scrolling is
     * turned off so the list does not take part in scrolling with an enclosing scrolling parent.
     * The click handler reports the play to the server before opening any video.
     */
    private void initLessonView(VodClassInfo[] vodClassInfos){
        MyVodLessonItemListAdapter adapter = new MyVodLessonItemListAdapter(this, vodClassInfos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lessonRecyclerView.setLayoutManager(layoutManager);
        lessonRecyclerView.setNestedScrollingEnabled(false);
        lessonRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                // Items arrive as Object and are cast to VodClassInfo. The reference is final so
                // the inner reply handler can still read its link.
                final VodClassInfo info = (VodClassInfo)item;
                Request.ReqVodPlayed params = new Request.ReqVodPlayed();
                params.userId = UserInfoManager.getUserId(getActivity());
                params.vodIdx = info.idx;
                // The payment index comes from the reply's item info, not from the paymentIdx
                // field. The refund flag is copied from the same stored reply.
                params.paymentIdx = myStoreItemDetailRes.myStoreItemInfo.payIdx;
                params.isNoRefund = myStoreItemDetailRes.isNoRefund;
                sendRequest(ServerList.URL_APP_MAIN, params, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Response.DefaultRes res = (Response.DefaultRes)msg.obj;

                        if(null != res){
                            // A result of "s" opens the player with the lesson link under the
                            // "URL" extra. A result of "l" shows a period-expired message. Any
                            // other result, and a null reply, shows the network error string.
                            if("s".equals(res.result)){
                                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                                intent.putExtra("URL", info.link);
                                startActivity(intent);
                            }
                            else if("l".equals(res.result)){
                                Toast.makeText(getActivity(), "기간이 만료 되었습니다.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                }));
            }
        });
    }

    //클래스 저자 부분 초기화
    private void initProfile(final AuthorInfo authorInfo){
        // The authorInfo fields are read without a null check, so this needs a reply that carries
        // author info. The chat and author-home buttons capture this same object, so they use the
        // author id and nickname as they were when the reply arrived.
        GlideWrapper.LoadImage(this,authorInfo.profileUrl, profile_image);
        textViewClassAuthorName.setText(authorInfo.nickName);
        textViewAuthorDesc.setText(authorInfo.introduction);
        textViewAuthorClassInfo.setText(authorInfo.classdesc);

        mThisView.findViewById(R.id.btnStartChatting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //채팅시작
                SingleFragmentActivity.startChatting(getActivity(), authorInfo.authorId, authorInfo.nickName, authorInfo.profileUrl, null, null);
            }
        });

        mThisView.findViewById(R.id.btnStartAuthorHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //저자 홈으로
                SingleFragmentActivity.startAuthorDetail(getActivity(), authorInfo.authorId, null);
            }
        });

        mThisView.findViewById(R.id.btnAuthorCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No number is stored; each press asks the server again through
                // requestAuthorCallCheck.
                requestAuthorCallCheck();
            }
        });
    }
    /**
     * Asks the server for a number to reach the author. It returns without sending anything when
     * the stored reply, its author info or the author id is null, for example when the button is
     * pressed before the detail request has finished.
     */
    private void requestAuthorCallCheck(){
        if(myStoreItemDetailRes == null)
            return;

        if(myStoreItemDetailRes.authorInfo == null)
            return;

        if(myStoreItemDetailRes.authorInfo.authorId == null)
            return;

        Request.ReqGetVirtualNumber params = new Request.ReqGetVirtualNumber();
        params.userId = UserInfoManager.getUserId(getActivity());
        params.toUserId = myStoreItemDetailRes.authorInfo.authorId;

        // The loading dialog opened here is dismissed as the first step of the reply handler,
        // whatever the outcome.
        showLoadingDlg();
        SendRequest network = new SendRequest();
        // This request is sent through a new SendRequest with a Handler subclass, not through the
        // base fragment's sendRequest used elsewhere in this class.
        network.send(ServerList.URL_APP_MAIN, params, new Handler(){
            @Override
            public void handleMessage(Message msg){
                dismissLoadingDlg();
                Response.VirtualNumberRes res = null;
                if(msg != null){
                    res = (Response.VirtualNumberRes)msg.obj;
                    if(res != null) {
                        if(res.result != null) {
                            // The result is compared ignoring case, so "S" and "s" both open the
                            // popup. On any other result the server message, if present, is shown
                            // as a long toast. A null reply or a null message shows nothing.
                            if (res.result.equalsIgnoreCase("s")) {
                                showCallPopup(res.virtualMobile);
                                return;
                            }
                        }
                        if(res.message != null){
                            Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds and shows the call dialog. It returns without showing anything when the fragment has
     * no activity or the number is null.
     */
    private void showCallPopup(final String virtualMobile){
        if(getActivity() == null)
            return;

        if(virtualMobile == null)
            return;

        final Dialog dlg = new Dialog(getActivity(), R.style.dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_author_call, null);
        TextView textViewCallNumber = (TextView)view.findViewById(R.id.textViewCallNumber);
        textViewCallNumber.setText(virtualMobile);

        view.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        view.findViewById(R.id.textViewOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number goes into a tel: URI, so ACTION_DIAL opens the dialer with the number
                // filled in instead of placing the call. The dialog stays open behind the dialer.
                String uri = String.format("tel:%s", virtualMobile);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.setContentView(view);
        // Because the dialog cannot be cancelled, the back key and outside touches do not close
        // it; only the cancel view and the close image dismiss it.
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * 초기화 : 받은 파라미터중 상품정보
     */
    private void initMyStoreItemView(final MyStoreItemInfo info){
        // These views are looked up again on each call because this panel is only filled once per
        // reply.
        TextView myStoreItemTitleView = (TextView)mThisView.findViewById(R.id.textViewMyStoreItemTitle);
        TextView typeView = (TextView)mThisView.findViewById(R.id.textViewType);
        TextView lessonTimeView = (TextView)mThisView.findViewById(R.id.textViewLessonTime);
        TextView dateRemainView = (TextView)mThisView.findViewById(R.id.textViewDateRemain);
        TextView remainDateDescView = (TextView)mThisView.findViewById(R.id.textViewRemainDateDesc);
        TextView lessonComplete = mThisView.findViewById(R.id.textViewLessonComplete);

        myStoreItemTitleView.setText(info.itemTitle);

        // A state of 0 shows the remaining-day count (a remainDay of 12 shows "12") with the blue
        // badge. Any other state hides the remaining-day views, shows the completion view, and
        // uses the gray badge with the expiration string.
        if(info.itemState == 0){
            lessonComplete.setVisibility(View.GONE);
            remainDateDescView.setVisibility(View.VISIBLE);
            dateRemainView.setVisibility(View.VISIBLE);
            dateRemainView.setText(""+info.remainDay);
            typeView.setText("진행중");
            typeView.setBackgroundResource(R.drawable.shape_btn_round_blue);
        }
        else{
            lessonComplete.setVisibility(View.VISIBLE);
            remainDateDescView.setVisibility(View.GONE);
            dateRemainView.setVisibility(View.GONE);
            typeView.setText(getActivity().getResources().getString(R.string.expiration));
            typeView.setBackgroundResource(R.drawable.shape_btn_round_gray);
        }
        // remainDayStr is set in both states, after the branch.
        lessonTimeView.setText(info.remainDayStr);

        mThisView.findViewById(R.id.btnShowPurchaseDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase detail for this item's payIdx, with fixed false and "S"
                // arguments.
                SingleFragmentActivity.startPurchaseDetail(getActivity(), info.payIdx, false, "S");
            }
        });

        //결제 안내
        mThisView.findViewById(R.id.txt_policy_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from the stored reply when the view is clicked. A null link
                // does nothing.
                if(null != myStoreItemDetailRes.linkUrl){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("ARG_URL", myStoreItemDetailRes.linkUrl);
                    getActivity().startActivity(intent);
                }
            }
        });

        //고객센터 전화
        mThisView.findViewById(R.id.txt_call_to_belvotia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both support actions hand fixed contact values to ShareHelper, which does the
                // dialing and mailing.
                ShareHelper.callNumber(getActivity(), "00000000");
            }
        });

        //고객센터 메일보내기
        mThisView.findViewById(R.id.txt_mail_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.sendMail(getActivity(), "help@support.example");
            }
        });
    }
}
