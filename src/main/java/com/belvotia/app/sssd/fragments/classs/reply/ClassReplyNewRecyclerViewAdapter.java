/*
 * Binds an array of class replies into RecyclerView rows and handles taps on each row's profile
 * image, helpful button and report button. Each row shows the author's picture, name, date, text,
 * VIP badge, satisfaction label, best-reply mark and helpful count, and hides some buttons on the
 * signed-in user's own replies. In paging mode only currentLoadPageCount * LOAD_PAGE_COUNT rows
 * are shown; addMoreReplyList raises that limit and setReplayInfos swaps the data without
 * resetting it. Helpful and report taps go to listeners set by the host. A profile tap either
 * opens a block confirmation that sends a block request, or, for the signed-in author of the class
 * or store item, offers a 1:1 chat.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the reply array by reference and reads it on every bind and click; the fragment supplies
 * the activity for inflation, image loading, user lookups and popups.
 */
public class ClassReplyNewRecyclerViewAdapter extends RecyclerView.Adapter<ClassReplyNewRecyclerViewAdapter.ClassReplyViewHolder> {

    /**
     * When true, getItemCount caps the visible rows at currentLoadPageCount * LOAD_PAGE_COUNT;
     * when false every reply in the array is shown.
     */
    private boolean isPagingList = false;
    ReplyInfo[] comments;
    Fragment fragment;

    /**
     * Author id used to decide whether a profile tap may open a chat; when it is null, onClick
     * falls back to the cached class detail or store item detail.
     */
    private String mAuthorId;

    /**
     * With 5 replies, page count 1 shows 2 rows, 2 shows 4, and 3 shows all 5 because getItemCount
     * caps at the array length.
     */
    int LOAD_PAGE_COUNT = 2; // 2개씩 로딩할 페이지 카운트
    int currentLoadPageCount = 1; // 예, 2개씩 로딩가능한 표시할 수 있는 아이템 1*2 - 1~2번째,  2*2 - 1~4번째,  3 * 2 - 1 ~ 6번째

    /**
     * Notified only after a block request succeeds, so the host can reload its replies.
     */
    private OnCompleteListener mUpdateListener;

    /**
     * Each click listener receives the tapped view and adapter position; while a listener is null,
     * its button does nothing.
     */
    private RecyclerViewItemClickListener replyClickListener;
    private RecyclerViewItemClickListener reportClickListener;
    private RecyclerViewItemClickListener helperClickListener;


    public void setReplyClickListener(RecyclerViewItemClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    public void setReportClickListener(RecyclerViewItemClickListener reportClickListener) {
        this.reportClickListener = reportClickListener;
    }

    public void setHeplerClickListener(RecyclerViewItemClickListener helperClickListener) {
        this.helperClickListener = helperClickListener;
    }

    public void setOnUpdateListener(OnCompleteListener updateListener) {
        this.mUpdateListener = updateListener;
    }

    public void setAuthorId(String authorId) {
        this.mAuthorId = authorId;
    }

    /**
     * The array is stored as given rather than copied, and paging starts with one page visible.
     */
    public ClassReplyNewRecyclerViewAdapter(Fragment fragment, ReplyInfo[] items, boolean isPagingList) {
        this.fragment = fragment;
        this.comments = items;
        this.isPagingList = isPagingList;
    }

    @Override
    public ClassReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.item_class_detail_reply_new, parent, false);
        return new ClassReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClassReplyViewHolder holder, final int position) {

        // A new formatter is built per bind, and only the date part of userModifyDate, read by
        // Date as epoch milliseconds, is shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        ReplyInfo replyInfo = comments[position];

        // replyComment
        if (replyInfo.userComment == null) {
            // A reply without comment text hides the comment block and the report button, but the
            // labels and helpful button below are still bound.
            holder.layoutComment.setVisibility(View.GONE);
            holder.btnUserClassReport.setVisibility(View.GONE);
        } else {
            holder.layoutComment.setVisibility(View.VISIBLE);
            holder.btnUserClassReport.setVisibility(View.VISIBLE);

            // The report button is hidden on the signed-in user's own reply; the id comparison
            // ignores case.
            if (replyInfo.userId != null && replyInfo.userId.equalsIgnoreCase(UserInfoManager.getUserId(fragment.getActivity()))) {
                holder.btnUserClassReport.setVisibility(View.GONE);
            }

            // profile url
            if (TextUtils.isEmpty(replyInfo.userProfileUrl)) {
                // A null or empty profile URL falls back to the default thumbnail resource.
                int resId = Const.getDefaultThumnailRes();
                holder.imageViewCommentProfile.setImageResource(resId);
            } else {
                GlideWrapper.LoadImage(fragment, replyInfo.userProfileUrl, holder.imageViewCommentProfile);
            }

            // user name
            holder.textViewStudentId.setText(replyInfo.userName);

            // write date
            holder.textViewWriteDate.setText(dateFormat.format(new Date(replyInfo.userModifyDate)));

            // reply comment
            holder.textViewComment.setText(replyInfo.userComment);

            if(replyInfo.isVipUser) {
                holder.textViewVipBadge.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift between VIP and other replies.
                holder.textViewVipBadge.setVisibility(View.INVISIBLE);
            }

        }

        if(replyInfo != null) {
            ImageView imageView = holder.imgClassSatisfactionType;
            //pink
            if(replyInfo.satisfactionType != null && replyInfo.satisfactionType.equalsIgnoreCase("Y")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.mipmap.label_ps_good_pink);
            }
            //gray
            else if(replyInfo.satisfactionType != null && replyInfo.satisfactionType.equalsIgnoreCase("N")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.mipmap.label_ps_worst_gray);
            }
            else {
                imageView.setVisibility(View.GONE);
            }

            if(replyInfo.isBestReply) {
                holder.imgClassBaseReview.setVisibility(View.VISIBLE);
            }
            else {
                holder.imgClassBaseReview.setVisibility(View.GONE);
            }

            // Selected state shows whether the current user already marked this reply helpful; a
            // null usefulCount is shown as 0.
            holder.textViewHelper.setSelected(replyInfo.isUseful);
            int useCount = replyInfo.usefulCount == null ? 0 : replyInfo.usefulCount;

            String userId = UserInfoManager.getUserId(fragment.getActivity());
            // Hidden when nobody is signed in or the reply is the user's own, so a user cannot
            // mark their own reply helpful.
            if(userId == null || userId.equalsIgnoreCase(replyInfo.userId)) {
                holder.textViewHelper.setVisibility(View.GONE);
            }
            else {
                holder.textViewHelper.setVisibility(View.VISIBLE);
            }

            holder.textViewHelper.setText("도움이 되었어요 "+useCount);
        } else {
            holder.imgClassSatisfactionType.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // With 7 replies and page count 3, 6 is not above 7, so 6 rows show; at page count 4, 8
        // exceeds 7, so 7 rows show.
        if(isPagingList) {
            if(comments == null) {
                return 0;
            }
            else {
                if(currentLoadPageCount * LOAD_PAGE_COUNT > comments.length) {
                    return comments.length;
                }
                else {
                    return currentLoadPageCount * LOAD_PAGE_COUNT;
                }
            }
        }
        else {
            return comments == null ? 0 : comments.length;
        }
    }

    /**
     * Reads the full array, ignoring the paging cap; a null array or out-of-range position is
     * caught and gives null.
     */
    public Object getItem(int position) {
        try {
            return comments[position];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True while replies remain beyond the current page limit, e.g. 4 shown of 5; it does not
     * check isPagingList.
     */
    public boolean isPossibleShowMoreButton() {
        if(comments == null) {
            return false;
        }

        return currentLoadPageCount * LOAD_PAGE_COUNT < comments.length ? true : false;
    }


    /**
     * Reveals one more page and rebinds all rows, returning false without any change once every
     * reply is already within the limit.
     */
    public boolean addMoreReplyList() {


        if(currentLoadPageCount * LOAD_PAGE_COUNT >=  comments.length) {
            return false; // 더이상 로딩할 아이템이 없는 경우
        }

        currentLoadPageCount++;

        notifyDataSetChanged();

        return true;
    }

    /**
     * Bound to the main looper, so the block request starts on the main thread after the popup
     * confirms; the message carries the reply to block.
     */
    private Handler handlerBlock = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ReplyInfo reply = (ReplyInfo) msg.obj;
            if (reply != null) {
                requestUserBlock(reply);
            }
        }
    };

    /**
     * Shows a two-button block confirmation and does nothing when no user is signed in.
     */
    private void requestProfileClick(ReplyInfo reply) {
        String userId = UserInfoManager.getUserId(fragment.getActivity());
        if(userId == null) {
            return;
        }

        CommonCenterPopup commonCenterPopup = new CommonCenterPopup(fragment.getActivity());
        commonCenterPopup.setTitle("차단하기");
        commonCenterPopup.setDescription("선택한 사용자를 차단할까요?\n상대방에게는 회원님이 차단했다는 정보를 알리지 않습니다.");
        commonCenterPopup.setLeftButtonName("취소");
        commonCenterPopup.setRightButtonName("확인");
        commonCenterPopup.setGravity(Gravity.LEFT);
        commonCenterPopup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        commonCenterPopup.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                Message msg = handlerBlock.obtainMessage();
                msg.obj = reply;
                // Posting with zero delay runs the block request on a later pass of the main loop
                // instead of inside the popup's callback.
                handlerBlock.sendMessageDelayed(msg, 0);
            }
        });
        commonCenterPopup.show();
    }

    private void requestUserBlock(ReplyInfo reply) {
        // The signed-in user is the reporter and the reply's author is the one blocked.
        Request.ReqReportUser req = new Request.ReqReportUser();
        req.userId = UserInfoManager.getUserId(fragment.getActivity());
        req.reportId = reply.userId;

        // The loading dialog appears only when the host activity is a SingleFragmentActivity, and
        // the response handler dismisses it under the same check.
        if (fragment.getActivity() instanceof SingleFragmentActivity) {
            SingleFragmentActivity act = (SingleFragmentActivity) fragment.getActivity();
            act.showLoadingDlg();
        }
        SendRequest request = new SendRequest();
        // Handler(Callback) binds to the calling thread's looper, here the main one because
        // handlerBlock runs there, so the response is handled on the UI thread.
        request.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (fragment.getActivity() instanceof SingleFragmentActivity) {
                    SingleFragmentActivity act = (SingleFragmentActivity) fragment.getActivity();
                    act.dismissLoadingDlg();
                }
                // Stops after dismissing the dialog if the fragment has lost its activity, so no
                // toast is made without a context.
                if (fragment.getActivity() == null) {
                    return false;
                }
                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                // Result "s", in any case, counts as success: the server message or a default text
                // is toasted and the update listener runs; a null response or any other result
                // shows the failure message.
                if (res != null && res.result != null && res.result.equalsIgnoreCase("s")) {
                    if (res.message != null) {
                        Toast.makeText(fragment.getActivity(), res.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), "차단이 완료 되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                    if (mUpdateListener != null) {
                        mUpdateListener.onComplete();
                    }
                } else {
                    if (res != null && res.message != null) {
                        Toast.makeText(fragment.getActivity(), res.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), "차단이 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        }));
    }

    public void setReplayInfos(ReplyInfo[] replayInfos) {
        // A null array is ignored so the current list stays; currentLoadPageCount is not reset, so
        // a paged list keeps the same number of pages visible.
        if(replayInfos == null) {
            return;
        }

        this.comments = replayInfos;

        notifyDataSetChanged();
    }


    /**
     * Caches the row's views and acts as the click listener for the profile image, helpful button
     * and report button.
     */
    class ClassReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView textViewVipBadge;
        ImageView imageViewCommentProfile;
        FrameLayout btnUserClassReport;
        TextView textViewStudentId;
        TextView textViewWriteDate;
        TextView textViewComment;
        RelativeLayout layoutComment;
        ImageView imgClassBaseReview;
        TextView textViewHelper;
        ImageView imgClassSatisfactionType;

        public ClassReplyViewHolder(View itemView) {
            super(itemView);

            textViewVipBadge = (ImageView) itemView.findViewById(R.id.textViewVipBadge);
            imageViewCommentProfile = (ImageView) itemView.findViewById(R.id.imageViewCommentProfile);
            btnUserClassReport = (FrameLayout) itemView.findViewById(R.id.btnUserClassReport);
            textViewStudentId = (TextView) itemView.findViewById(R.id.textViewStudentId);
            textViewWriteDate = (TextView) itemView.findViewById(R.id.textViewWriteDate);
            textViewComment = (TextView) itemView.findViewById(R.id.textViewComment);
            layoutComment = (RelativeLayout) itemView.findViewById(R.id.layoutComment);
            imgClassBaseReview = (ImageView) itemView.findViewById(R.id.imgClassBaseReview);
            textViewHelper = (TextView) itemView.findViewById(R.id.textViewHelper);
            imgClassSatisfactionType = (ImageView) itemView.findViewById(R.id.imgClassSatisfactionType);

            imageViewCommentProfile.setOnClickListener(this);
            textViewHelper.setOnClickListener(this);
            btnUserClassReport.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Every tap is dropped when Util.isLogin returns false.
            if(!Util.isLogin(ClassReplyNewRecyclerViewAdapter.this.fragment)) {
                return;
            }

            final int iPosition = getAdapterPosition();
            // NO_POSITION appears while the row is being removed or the data changed before
            // layout; returning avoids indexing the array with -1.
            if (iPosition == RecyclerView.NO_POSITION) {
                return;
            }
            ReplyInfo replyInfo = comments[iPosition];

            String textViewStudentIdAuthorId = mAuthorId;

            Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
            Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);

            boolean isMovedStore;

            // Without mAuthorId, the class detail's author is used, otherwise the store item's
            // seller, which also marks the chat as store-based. If neither is cached, the whole
            // tap is ignored, helpful and report included. Any exception leaves the author null
            // and isMovedStore false.
            if(textViewStudentIdAuthorId == null) {
                if(classDetailInfoRes == null && storeItemDetailInfoRes == null) {
                    return;
                }
                try {
                    if(classDetailInfoRes != null) {
                        textViewStudentIdAuthorId = classDetailInfoRes.classDetailInfo.authorId;
                        isMovedStore = false;
                    }
                    else if(storeItemDetailInfoRes != null) {
                        textViewStudentIdAuthorId = storeItemDetailInfoRes.storeItemDetailInfo.sellerId;
                        isMovedStore = true;
                    }
                    else {
                        isMovedStore = false;
                    }
                } catch (Exception e) {
                    isMovedStore = false;
                }
            } else {
                isMovedStore = false;
            }

            // Final copies so the anonymous popup listener below can read them.
            final String finalAId = textViewStudentIdAuthorId;
            final boolean finalIsMovedStore = isMovedStore;

            switch (v.getId()) {

                case R.id.textViewHelper:
                    if(helperClickListener != null) {
                        helperClickListener.onItemClick(v, iPosition);
                    }
                    break;
                case R.id.imageViewCommentProfile:
                    // Only a signed-in user flagged as author whose id equals the resolved author
                    // id gets the chat popup; everyone else gets the block confirmation.
                    boolean bAuthor = false;
                    if (UserInfoManager.isAuthor(fragment.getActivity())) {
                        String userId = UserInfoManager.getUserId(fragment.getActivity());
                        bAuthor = userId.equals(finalAId);
                    }

                    if (!bAuthor) {
                        requestProfileClick(replyInfo);
                        return;
                    }

                    CommonCenterPopup commonCenterPopup = new CommonCenterPopup(ClassReplyNewRecyclerViewAdapter.this.fragment.getActivity());
                    commonCenterPopup.setDescription("1:1 채팅하시겠습니까?");
                    commonCenterPopup.setGravity(Gravity.CENTER);
                    commonCenterPopup.setOnComeplteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // Author status is checked again when the popup completes; a
                            // store-based chat passes null where a class chat passes the reply's
                            // classIdx.
                            if (UserInfoManager.isAuthor(fragment.getActivity())) {
                                String userId = UserInfoManager.getUserId(fragment.getActivity());
                                boolean bAuthor = userId.equals(finalAId);

                                if (bAuthor) {
                                    if (finalIsMovedStore) {
                                        SingleFragmentActivity.startChatting(ClassReplyNewRecyclerViewAdapter.this.fragment.getActivity(), replyInfo.userId, replyInfo.userName, replyInfo.userProfileUrl, null, null);
                                    } else {
                                        SingleFragmentActivity.startChatting(ClassReplyNewRecyclerViewAdapter.this.fragment.getActivity(), replyInfo.userId, replyInfo.userName, replyInfo.userProfileUrl, replyInfo.classIdx, null);
                                    }
                                }
                            }
                        }
                    });
                    commonCenterPopup.show();

                    break;
                case R.id.btnUserClassReply:
                case R.id.btnAuthorClassReply:
                    if(replyClickListener != null) {
                        replyClickListener.onItemClick(v, iPosition);
                    }
                    break;
                // Report taps only forward the position; the host listener decides how the report
                // proceeds.
                case R.id.btnAuthorClassReport:
                case R.id.btnUserClassReport:
                    if(reportClickListener != null) {
                        reportClickListener.onItemClick(v, iPosition);
                    }
                    break;

            }

        }
    }
}
