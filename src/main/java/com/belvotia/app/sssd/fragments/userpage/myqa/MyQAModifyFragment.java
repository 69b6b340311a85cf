/*
 * Lets the user edit the text of one existing class question and send the edit to the server.
 * newInstance stores the ClassReplyInfo in the fragment arguments, onCreate reads it back, and
 * onCreateView builds the write screen, where initEditText fills the editor with the current
 * question and keeps the length counter and hint in step with it. Tapping OK runs
 * sendReqWClassReply, which checks login and non-blank text, then posts a modify request carrying
 * the same class and reply indexes. A flag blocks repeat sends until 500 ms after the response
 * arrives, and the result is shown in a popup.
 */
package com.belvotia.app.sssd.fragments.userpage.myqa;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;

import java.util.HashMap;

public class MyQAModifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Reply being edited, restored from the arguments in onCreate; it supplies the starting text
     * and the classIdx and replyIdx the modify request must carry.
     */
    ClassReplyInfo classReplyInfo;
    TextView textViewHintText;
    TextView textViewQuestionLength;
    EditText editTextClassQuestion;
    private OnCompleteListener onCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    private static final String ARG_CLASS_REPLY = "ARG_CLASS_REPLY";
    private static final String ARG_REPLY_INFO = "ARG_REPLY_INFO";

    /**
     * Passes the reply as a Serializable argument so that onCreate can read it back from
     * getArguments().
     */
    public static MyQAModifyFragment newInstance(ClassReplyInfo classReplyInfo) {

        MyQAModifyFragment thisFragment = new MyQAModifyFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_CLASS_REPLY, classReplyInfo);

        thisFragment.setArguments(args);

        return thisFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance; a fragment built any other way has no
        // arguments bundle to read.
        classReplyInfo = (ClassReplyInfo) getArguments().getSerializable(ARG_CLASS_REPLY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_class_question_write, container, false);
        ((TextView) rootView.findViewById(R.id.textViewWriteTitle)).setText("문의 수정");
        rootView.findViewById(R.id.btnQuestionWriteOK).setOnClickListener(this);
        rootView.findViewById(R.id.imageViewBack).setOnClickListener(this);

        // edittext
        initEditText(rootView);

        return rootView;
    }

    private void initEditText(View rootView) {

        textViewHintText = (TextView) rootView.findViewById(R.id.textViewHintText);
        // The hint starts hidden and reappears only when the editor loses focus while empty.
        textViewHintText.setVisibility(View.GONE);

        textViewQuestionLength = (TextView) rootView.findViewById(R.id.textViewQuestionLength);
        editTextClassQuestion = (EditText) rootView.findViewById(R.id.editTextReply);

        if (classReplyInfo != null) {
            editTextClassQuestion.setText(classReplyInfo.userComment);
            // The counter is set by hand here because the TextWatcher is added further down, so
            // this setText does not reach it.
            textViewQuestionLength.setText(editTextClassQuestion.getText().length() + "");
        }

        // Tapping the surrounding layout makes the editor focusable, focuses it, moves the cursor
        // to the end and asks for the soft keyboard.
        rootView.findViewById(R.id.layoutQuestionEditText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextClassQuestion.setFocusableInTouchMode(true);
                editTextClassQuestion.requestFocus();
                editTextClassQuestion.setSelection(editTextClassQuestion.getText().length());

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextClassQuestion, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        editTextClassQuestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }
            @Override
            public void beforeTextChanged(CharSequence charSeq, int i, int j, int k) {
            }
            @Override
            public void onTextChanged(CharSequence charSeq, int start, int lengthBefore, int lengthAfter) {
                // Counts every character including spaces, while sending trims, so "  hi " shows 5
                // here but sends "hi".
                int length = charSeq.length();
                textViewQuestionLength.setText(length + "");
            }

        });
        editTextClassQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true when the editor gains focus.
                if(b){
                    textViewHintText.setVisibility(View.GONE);
                }else{
                    if(editTextClassQuestion.getText().toString().length() == 0){
                        textViewHintText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /////// 서버 요청
    private boolean bSendReplyRequst = false; //버튼 여러번 눌리는 것 방지용

    /**
     * Clears the resend flag when its delayed message arrives; the response handler below posts
     * that message.
     */
    private Handler sendReplyReleaseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            bSendReplyRequst = false;
            return false;
        }
    });

    /**
     * Hides the keyboard, validates, builds a modify request and sends it, with the reply's result
     * handled in the callback Handler.
     */
    private void sendReqWClassReply() {

        //요청 중이면 중복 전송하지 않음
        if(bSendReplyRequst == true){
            return;
        }
        //클래스 댓글남기기
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the login and empty-text checks, so it closes even when
        // nothing is sent.
        if (keyboard != null)
            keyboard.hideSoftInputFromWindow(editTextClassQuestion.getWindowToken(), 0); //키보드 내리기

        // Both early returns come before the flag is set, so a failed check does not block later
        // taps.
        if (!Util.isLogin(this)) {
            return;
        }
        // Whitespace-only input trims to empty and is not sent.
        String qa = editTextClassQuestion.getText().toString().trim();
        if (qa.isEmpty()) {
            return;
        }
        Request.ReqWClassReply reqWClassReply = new Request.ReqWClassReply();
        reqWClassReply.classIdx = classReplyInfo.classIdx;
        reqWClassReply.userId = UserInfoManager.getUserId(getActivity());
        reqWClassReply.isModify = true; //수정
        // replyIdx picks which existing reply the server updates.
        reqWClassReply.replyIdx = classReplyInfo.replyIdx;
        HashMap<String, String> data = new HashMap<>();
        // The edited text travels in the data map under the key R_CONTENT.
        data.put("R_CONTENT", qa);
        reqWClassReply.data = data;
        reqWClassReply.commentType = 0;
        reqWClassReply.replyType = "F";

        // Set just before sending so taps while the request is in flight return at the top of this
        // method.
        bSendReplyRequst = true;
        new SendRequest().send(ServerList.URL_APP_MAIN, reqWClassReply, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The release is scheduled before the result is examined, so sending unlocks 500
                // ms later whether the reply succeeded, failed or carried no object.
                sendReplyReleaseHandler.sendEmptyMessageDelayed(0,500); //500ms 후 다시 요청 가능

                // A null msg.obj shows no popup at all.
                if (msg.obj != null) {
                    Response.ClassReplyRes res = (Response.ClassReplyRes) msg.obj;
                    // Only the result "s" counts as success; any other value takes the failure
                    // popup, whose completion closes the activity.
                    if (res.result.equals("s")) {
                        Const.showTwoButtonPopup(getActivity(), "수정 완료", "나의 문의가 수정되었습니다.",
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        //나의 문의 프래그먼트 refresh
                                        MyQAFragment.needToRefresh = true;
                                    }
                                });
                    } else {
                        Const.showTwoButtonPopup(getActivity(), "수정 실패", "나의 문의 수정이 실패하였습니다.",
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        getActivity().finish();
                                    }
                                });
                    }
                }
                return false;
            }
        }));

    }

    @Override
    public void onClick(View v) {
        // Routes the two wired clicks: OK sends the edit, the back image closes the hosting
        // activity.
        switch (v.getId()) {
            case R.id.btnQuestionWriteOK: {
                sendReqWClassReply();
            }break;

            case R.id.imageViewBack:{
                getActivity().finish();
            }break;
        }
    }
}
