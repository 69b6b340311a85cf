/*
 * Shows a text editor that writes a new question, edits the user's own question, or adds or edits
 * a reply to another user's question or review, then sends it to the server. The mode comes from
 * replyInfo: null means a new question, a userId equal to the logged-in user means editing one's
 * own post, and any other userId means replying. Typing updates a length counter and marks the OK
 * button selected once the trimmed text has at least 10 characters. A tap on the selected button
 * builds a product/store or class request from itemType and sends it. A response with no message
 * passes its reply list to the listener and goes back. bSendReplyRequst blocks a second send until
 * 500 ms after a response arrives.
 */
package com.belvotia.app.sssd.fragments.classs.qa;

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
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.HashMap;

// 문의하기
public class ClassQuestionWriteFragment extends BaseFragment implements View.OnClickListener
{
    private View mThisView;
    /**
     * Bundle keys that carry the constructor values across fragment re-creation; onCreate reads
     * all four back.
     */
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_REPLY_INFO = "ARG_REPLY_INFO";
    private static final String ARG_REPLY_TYPE = "ARG_REPLY_TYPE";
    private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";
    private OnCompleteListenerParam onCompleteListener;
    /**
     * Compared with "F" to pick question wording over review wording, and sent unchanged as the
     * request's replyType.
     */
    private String replyType;
    private int classIdx;
    private String itemType;        // P:상품, S:스토어
    private ReplyInfo replyInfo;    // replyInfo 없는 경우 강의/상품 detail에서 문의 남길 경우이고, 있는 경우는 문의를 수정하거나 문의에 답글이 달려서 답글 남길 경우이다.
    /**
     * Set just before the request is sent, and cleared by sendReplyReleaseHandler 500 ms after the
     * response handler runs.
     */
    private boolean bSendReplyRequst = false;   // 빠른 입력으로 후기,문의 2개 이상 등록 되는것을 막기위함

    TextView textViewWriteTitle;
    TextView textViewHintText;
    EditText editTextClassQuestion;
    TextView textViewQuestionLength;

    /**
     * The listener is called with the server's reply list as the first argument and null as the
     * second, just before goBack().
     */
    public void setOnCompleteListener(OnCompleteListenerParam onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * classIdx is a product index when itemType is "P" or "S", and a class index otherwise.
     * replyInfo is stored as a Serializable so onCreate can restore it.
     */
    public static ClassQuestionWriteFragment newInstance(int classIdx, ReplyInfo replyInfo, String replyType, String itemType)
    {
        ClassQuestionWriteFragment instance = new ClassQuestionWriteFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        args.putSerializable(ARG_REPLY_INFO, replyInfo);
        args.putString(ARG_REPLY_TYPE, replyType);
        instance.setArguments(args);
        // itemType is passed through a setter, which also stores it in the arguments bundle. "P" means product
        // and "S" means store.
        instance.setItemType(itemType);

        return instance;
    }

    public void setItemType(String itemType)
    {
        this.itemType = itemType;     // P: product, S: store
        // The value is written into the arguments only when a bundle is already attached;
        // newInstance attaches one before calling this.
        if(getArguments() != null)
            getArguments().putString(ARG_ITEM_TYPE, itemType);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
        replyInfo = (ReplyInfo)getArguments().getSerializable(ARG_REPLY_INFO);
        replyType = getArguments().getString(ARG_REPLY_TYPE);
        // Uses the field value as the default when the key is absent, so a value set by a setter
        // before arguments existed is kept.
        itemType = getArguments().getString(ARG_ITEM_TYPE, itemType);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mThisView = inflater.inflate(R.layout.fragment_class_question_write, container, false);
        View baseView = mThisView;

        baseView.findViewById(R.id.btnQuestionWriteOK).setOnClickListener(this);
        baseView.findViewById(R.id.imageViewBack).setOnClickListener(this);

        // Must run before the mode branch below, because that branch writes into textViewHintText
        // and editTextClassQuestion, which initEditText looks up.
        initEditText(baseView);

        textViewWriteTitle = (TextView)baseView.findViewById(R.id.textViewWriteTitle);
        if(replyInfo != null)   // 다른 유저의 문의글에 답글을 달거나 자신의 문의글을 다시 수정하는 경우
        {
            // replyInfo.userId must be non-null here, because equals is called on it. The same
            // comparison in makeRequest picks the request mode, so the two stay in step.
            if(replyInfo.userId.equals(UserInfoManager.getUserId(getActivity())))   // 자신의 문의글을 수정하는 경우
            {
                textViewWriteTitle.setText("문의 수정하기");
                // setText on the EditText fires the TextWatcher, so the length counter and OK
                // button state match the prefilled text at once.
                textViewHintText.setText(replyInfo.userComment);
                editTextClassQuestion.setText(replyInfo.userComment);
            }
            else                                                                    // 다른 유저의 문의글에 답글을 다는 경우
            {
                if("F".equals(replyType))
                    textViewWriteTitle.setText("문의 답글 달기");
                else
                    textViewWriteTitle.setText("후기 답글 달기");

                // When a commenter reply already exists, it is prefilled, and makeRequest then
                // marks the request as a modification.
                if(replyInfo != null && replyInfo.commenterComment != null)
                {
                    textViewHintText.setText(replyInfo.commenterComment);
                    editTextClassQuestion.setText(replyInfo.commenterComment);
                }
                else
                {
                    if("F".equals(replyType))
                        textViewHintText.setText(R.string.hint_for_qna_commenter);
                    else
                        textViewHintText.setText(R.string.hint_for_reply_commenter);
                }
            }
        }
        else
        {
            textViewWriteTitle.setText("문의 작성");
        }
        return baseView;
    }

    private void initEditText(View baseView)
    {
        textViewHintText = baseView.findViewById(R.id.textViewHintText);
        textViewQuestionLength = baseView.findViewById(R.id.textViewQuestionLength);
        editTextClassQuestion = baseView.findViewById(R.id.editTextReply);

        // Tapping anywhere in the container focuses the editor, puts the cursor at the end and
        // asks for the soft keyboard. Focus hides the hint through the listener below.
        baseView.findViewById(R.id.layoutQuestionEditText).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                editTextClassQuestion.setFocusableInTouchMode(true);
                editTextClassQuestion.requestFocus();
                editTextClassQuestion.setSelection(editTextClassQuestion.getText().length());
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextClassQuestion, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        editTextClassQuestion.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The counter shows the raw length, including spaces, while checkInputs trims. For
                // example, "  abc  " shows 7 but counts as 3.
                int textLength = s.length();
                textViewQuestionLength.setText(textLength + "");
                checkInputs();
            }
            @Override public void afterTextChanged(Editable s){}
        });

        editTextClassQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The hint returns on losing focus only when the editor is completely empty.
                // Whitespace alone keeps it hidden.
                if(hasFocus)
                    textViewHintText.setVisibility(View.GONE);
                else
                {
                    String inputedText = editTextClassQuestion.getText().toString();
                    if(inputedText.length() == 0)
                        textViewHintText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The button's selected state acts as its enabled flag, because onClick ignores taps while it
     * is not selected. For example, "123456789 " trims to 9 characters, so the button stays
     * unselected; one more digit selects it.
     */
    private void checkInputs()
    {
        // 내용이 10자 이상되야 등록버튼 활성화되도록 한다.
        String inputedText = editTextClassQuestion.getText().toString().trim();
        if(inputedText.length() < 10)
        {
            mThisView.findViewById(R.id.btnQuestionWriteOK).setSelected(false);
            return;
        }
        mThisView.findViewById(R.id.btnQuestionWriteOK).setSelected(true);
    }

    /**
     * The order is: double-send guard, hide keyboard, login check, empty check, build request, set
     * flag, send. Returning before the flag is set leaves the user free to try again.
     */
    private void sendReqWClassReply()
    {
        if(bSendReplyRequst)
            return;
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null)
            imm.hideSoftInputFromWindow(editTextClassQuestion.getWindowToken(), 0);

        if(!Util.isLogin(this)) return;

        final String replyString = editTextClassQuestion.getText().toString().trim();

        if(replyString.isEmpty())
        {
            Const.showOneButtonPopup(getActivity(), textViewWriteTitle.getText().toString(), "내용을 입력해 주세요.");
            return;
        }
        Object requstData = makeRequest(replyString);

        // Set before send so that a second tap arriving before the response returns at the guard
        // above.
        bSendReplyRequst = true;
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The release is scheduled for every response message, success or error, so the
                // guard lifts 500 ms later in all these cases.
                sendReplyReleaseHandler.sendEmptyMessageDelayed(0, 500);
                // A null obj shows nothing and stays on this screen. The user can resend once the
                // guard lifts.
                if(msg.obj != null)
                {
                    if ("P".equals(itemType) || "S".equals(itemType))
                    {
                        Response.ClassReplyRes res = (Response.ClassReplyRes) msg.obj;
                        // A non-null message is treated as a server-side rejection: it is shown as
                        // a toast, and the listener and goBack are skipped.
                        if (res != null && res.message != null)
                        {
                            Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        if (onCompleteListener != null) onCompleteListener.onComplete(res.replyList, null);
                        goBack();
                    }
                    else
                    {
                        Response.ClassReplyRes res = (Response.ClassReplyRes) msg.obj;
                        if (res != null && res.message != null)
                        {
                            Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        if (onCompleteListener != null) onCompleteListener.onComplete(res.replyList, null);
                        goBack();
                    }
                }
                return false;
            }
        });

        // Both request types go to the same URL. The handler above receives the parsed response on
        // its Looper.
        new SendRequest().send(ServerList.URL_APP_MAIN, requstData, handler);
    }

    // 문의 남기기 서버 Request
    private Object makeRequest(String contentString)
    {
        if("P".equals(itemType) || "S".equals(itemType))
        {
            Request.ReqWProductReply req = new Request.ReqWProductReply();
            req.productIdx = classIdx;
            req.userId = UserInfoManager.getUserId(getActivity());
            req.itemType = itemType;
            req.isModify = false;
            HashMap<String, String> data = new HashMap<>();
            // The text goes in a map under the "R_CONTENT" key rather than in a dedicated field.
            data.put("R_CONTENT", contentString);
            req.data = data;

            if(replyInfo != null)   // 다른 유저의 문의글에 답글을 달거나 자신의 문의글을 다시 수정하는 경우
            {
                if (replyInfo.userId.equals(UserInfoManager.getUserId(getActivity())))  // 자신의 문의글을 수정하는 경우
                {
                    req.isModify = true;
                    req.commentType = 0;
                } else                                                                  // 다른 유저의 문의글에 답글을 다는 경우
                {
                    req.commentType = 1;
                    if (replyInfo.commenterComment != null)
                        req.isModify = true;
                }
                // replyIdx is set only when an existing post is targeted, so a new question leaves
                // it at its default.
                req.replyIdx = replyInfo.idx;
            }
            else   // replyInfo 없는 경우
            {
                req.commentType = 0;
            }
            req.replyType = replyType;

            return req;
        }
        else
        {
            // The class request has no itemType field. Apart from that, and classIdx instead of
            // productIdx, it is built the same way as the product request.
            Request.ReqWClassReply req = new Request.ReqWClassReply();
            req.classIdx = classIdx;
            req.userId = UserInfoManager.getUserId(getActivity());
            req.isModify = false;
            HashMap<String, String> data = new HashMap<>();
            data.put("R_CONTENT", contentString);
            req.data = data;

            if(replyInfo != null)   // 다른 유저의 문의글에 답글을 달거나 자신의 문의글을 다시 수정하는 경우
            {
                if (replyInfo.userId.equals(UserInfoManager.getUserId(getActivity())))  // 자신의 문의글을 수정하는 경우
                {
                    req.isModify = true;
                    req.commentType = 0;
                } else                                                                  // 다른 유저의 문의글에 답글을 다는 경우
                {
                    req.commentType = 1;
                    if (replyInfo.commenterComment != null)
                        req.isModify = true;
                }
                req.replyIdx = replyInfo.idx;
            }
            else   // replyInfo 없는 경우
            {
                req.commentType = 0;
            }
            req.replyType = replyType;

            return req;
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnQuestionWriteOK:
                // Taps are ignored unless checkInputs has marked the button selected, which
                // enforces the 10-character minimum.
                if(!view.isSelected())
                    return;
                sendReqWClassReply();
                break;
            case R.id.imageViewBack:
                goBack();
                break;
        }
    }

    /**
     * Built at field initialization, so it uses the Looper of the thread that creates the
     * fragment. Its only job is to clear the double-send flag.
     */
    private Handler sendReplyReleaseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            bSendReplyRequst = false;
            return false;
        }
    });

}
