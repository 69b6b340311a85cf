/*
 * Shows one together-board support entry to the author and lets them close the screen, cancel
 * their support or open a chat with the entry's maker. newInstance stores the board index in the
 * arguments and onCreate reads it back. onCreateView binds the views and fills them from
 * authorSupportInfo through initDetailUI. A cancel click sends a request whose reply arrives on a
 * Handler. When the result is "s", a popup appears; confirming it closes the screen and notifies
 * onCompleteListener.
 */
package com.belvotia.app.sssd.fragments.author.together;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorSupportInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserSupportDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_TBOARD_IDX = "ARG_TBOARD_IDX";
    /**
     * Groups thousands with commas, so a price of 15000 shows as "15,000원 / 1인".
     */
    NumberFormat numberFormat = new DecimalFormat("#,###");

    private OnCompleteListener onCompleteListener;
    /**
     * 화면을 종료할때 사용할 리스너
     *
     * @param onCompleteListener
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener){
        this.onCompleteListener = onCompleteListener;
    }

    private int tBoardIdx;

    /**
     * The index travels in the arguments Bundle, so it is restored when the system recreates the
     * fragment.
     */
    public static UserSupportDetailFragment newInstance(int tBoardIdx){
        UserSupportDetailFragment fragment = new UserSupportDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TBOARD_IDX, tBoardIdx);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built by newInstance; otherwise getArguments() returns
        // null.
        tBoardIdx = getArguments().getInt(ARG_TBOARD_IDX);
    }

    TextView textViewApplyTitle;
    TextView textViewApplyDateTime;
    TextView textViewApplyLocation;
    TextView textViewApplyPrice;
    TextView textViewApplyState;

    TextView textViewLocation;
    TextView textViewPrice;
    TextView textViewMemberCount;
    TextView textViewMinMemberCount;
    TextView textViewDate;

    LinearLayout layoutMatchingCompleted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_author_user_support_detail, container,false);

        textViewApplyTitle = (TextView)v.findViewById(R.id.textViewApplyTitle);
        textViewApplyDateTime = (TextView)v.findViewById(R.id.textViewApplyDateTime);
        textViewApplyLocation = (TextView)v.findViewById(R.id.textViewApplyLocation);
        textViewApplyPrice = (TextView)v.findViewById(R.id.textViewApplyPrice);
        textViewApplyState = (TextView)v.findViewById(R.id.textViewApplyState);
        textViewLocation = (TextView)v.findViewById(R.id.textViewLocation);
        textViewPrice = (TextView)v.findViewById(R.id.textViewPrice);

        textViewMemberCount = (TextView)v.findViewById(R.id.textViewMemberCount);
        textViewMinMemberCount = (TextView)v.findViewById(R.id.textViewMinMemberCount);
        textViewDate = (TextView)v.findViewById(R.id.textViewDate);

        layoutMatchingCompleted = (LinearLayout)v.findViewById(R.id.layoutMatchingCompleted);

        v.findViewById(R.id.layoutBtnClose).setOnClickListener(this);
        v.findViewById(R.id.btnLetsTogetherApply).setOnClickListener(this);
        v.findViewById(R.id.btnStartChatting).setOnClickListener(this);

        // initDetailUI reads authorSupportInfo, so that field must hold a value before the view is
        // created.
        initDetailUI();
        return v;
    }

    private void initDetailUI(){
        // Two patterns are used: a full timestamp for the creation time and a date alone for the
        // recruiting period.
        SimpleDateFormat sdfApply = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        textViewApplyTitle.setText(authorSupportInfo.title);
        textViewApplyDateTime.setText(sdfApply.format(authorSupportInfo.createTime));
        textViewApplyLocation.setText(authorSupportInfo.addressDesc);
        textViewApplyPrice.setText(numberFormat.format(authorSupportInfo.price) + "원 / 1인");

        // A matchingType of 0 shows the support label and hides the matching-completed block. Any
        // other value shows the matching label and leaves the block as the layout defines it.
        if(authorSupportInfo.matchingType==0) {
            textViewApplyState.setText("지원");
            textViewApplyState.setBackgroundResource(R.drawable.label_together_new);
            layoutMatchingCompleted.setVisibility(View.GONE);
        } else {
            textViewApplyState.setText("매칭");
            textViewApplyState.setBackgroundResource(R.drawable.label_together_complete);
        }

        textViewLocation.setText(authorSupportInfo.addressDesc);
        textViewPrice.setText(numberFormat.format(authorSupportInfo.price) + "원 / 1인");

        // Both recruiting bounds are epoch milliseconds, wrapped in Date and printed as yyyy-MM-dd
        // with the "from … until … recruiting" wording around them.
        String strDate = sdf.format(new Date(authorSupportInfo.regStartTime)) + " 부터 " + sdf.format(new Date(authorSupportInfo.regEndTime)) + " 까지 모집";
        textViewDate.setText(strDate);

        // With minNum 2 and maxNum 5 this prints "2-5명", and the line below prints "(최소인원 2명)".
        String strMemberCount = authorSupportInfo.minNum + "-" + authorSupportInfo.maxNum + "명";
        textViewMemberCount.setText(strMemberCount);

        String strMinMemberCount = "(최소인원 "+authorSupportInfo.minNum+"명)";
        textViewMinMemberCount.setText(strMinMemberCount);
    }
    AuthorSupportInfo authorSupportInfo;

    private void sendReqAuthorCancelSupportTBoard(){
        // The loading dialog stays up until the handler runs, which dismisses it first whatever
        // the outcome.
        showLoadingDlg();

        Request.ReqAuthorCancelSupportTBoard requestData = new Request.ReqAuthorCancelSupportTBoard();
        requestData.authorId = UserInfoManager.getUserId(getActivity());
        requestData.togetherBoardId = tBoardIdx;

        //서버에 전송하여 결과를 처리할 핸들러 전달
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                dismissLoadingDlg();//로딩중 표시 종료
                Response.DefaultRes res;
                // A null reply, or a result other than "s", leaves the screen open and shows
                // nothing.
                if(message.obj != null)
                {
                    res = (Response.DefaultRes)message.obj;
                    if(res.result.equals("s")) {
                        Const.showTwoButtonPopup(getActivity(),
                                "함께해요 지원이 취소 되었습니다.",
                                "함께해요 지원이 취소 되었습니다.",
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        // The screen closes before the listener is notified, so
                                        // the caller reacts after this fragment has gone back.
                                        goBack();
                                        if (onCompleteListener != null)
                                            onCompleteListener.onComplete();
                                    }
                                });
                    }
                }
                // Returning false lets the Handler go on to its own handleMessage as well.
                return false;
            }
        });

        //데이터를 요청할 객체 생성
        SendRequest sendRequest = new SendRequest();
        //URL_APP_MAIN 서버 URL로 요청합니다.
        sendRequest.send(ServerList.URL_APP_MAIN, requestData,handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layoutBtnClose:
                goBack();
                break;
            // This button cancels the author's existing support and does not submit a new
            // application.
            case R.id.btnLetsTogetherApply:
                sendReqAuthorCancelSupportTBoard();
                break;
            case R.id.btnStartChatting:
                // The chat opens with the maker's id, nickname and profile URL; the last two
                // arguments are passed as null.
                SingleFragmentActivity.startChatting(getActivity(), authorSupportInfo.makerId, authorSupportInfo.makerNickName, authorSupportInfo.makerProfileUrl, null, null);
                break;
        }
    }
}
