/*
 * Shows a paged list of Q&A replies for either a store item (type "S") or a class. Each row shows
 * a question, an optional author answer, and reply, report and profile actions. Rows find the
 * current item's author through static getters on StoreItemDetailFragment or ClassDetailFragment,
 * so that detail must already be loaded. getItemCount shows only currentLoadPageCount pages of
 * LOAD_PAGE_COUNT rows; addMoreReplyList grows that window and isPossibleShowMoreButton tests it.
 * Row clicks open the question writer, a report dialog, a chat prompt or a block prompt, and the
 * writer's result replaces both arr and the cached faqList.
 */
package com.belvotia.app.sssd.fragments.classs.qa;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ItemQaAdapter extends RecyclerView.Adapter {
    private Fragment mFragment;
    /**
     * Replaced by setReplayInfos and by ViewHolder.onComplete. It may be null, which getItemCount
     * treats as an empty list.
     */
    public ReplyInfo[] arr;

    /**
     * Page size for the visible window. It is static and not final, so changing it affects every
     * instance of this adapter.
     */
    public static int LOAD_PAGE_COUNT = 10;
    /**
     * Number of pages currently exposed, starting at one. Replacing arr does not reset it, so a
     * new array keeps the window that was already open.
     */
    public int currentLoadPageCount = 1;

    /**
     * "S" selects the store item path. Any other value, including null, uses the class detail
     * path.
     */
    private String mItemType;

    /**
     * Swaps in a new array and redraws, leaving currentLoadPageCount unchanged.
     */
    public void setReplayInfos(ReplyInfo[] replyInfo) {
        arr = replyInfo;
        notifyDataSetChanged();
    }

    /**
     * Each holder dispatches its own row clicks. It also acts as the completion listener for the
     * question-writing screen, which hands back the updated reply array.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnCompleteListenerParam {
        ImageView textViewVipBadge;

        ImageView imageViewUserProfile;
        TextView textViewUserId;
        TextView textViewWriteDate;
        TextView textViewQuestion;
        TextView textAddComment;

        RelativeLayout layoutCommentAnswer;
        ImageView imageViewTop30Badge;
        TextView textViewAuthorName;
        TextView textViewReplyDate;
        TextView textViewAnswer;

        FrameLayout btnUserClassQAReply;
        FrameLayout btnUserClassQAReport;

        FrameLayout btnAuthorClassQAReply;
        FrameLayout btnAuthorClassQAReport;

        LinearLayout layoutReplyReplyContainer;

        public ViewHolder(View view) {
            super(view);

            textViewVipBadge = (ImageView) view.findViewById(R.id.textViewVipBadge);

            imageViewUserProfile = (ImageView) view.findViewById(R.id.imageViewUserProfile);
            textViewUserId = (TextView) view.findViewById(R.id.textViewUserId);
            textViewWriteDate = (TextView) view.findViewById(R.id.textViewWriteDate);
            textViewQuestion = (TextView) view.findViewById(R.id.textViewQuestion);
            textViewAuthorName = (TextView) view.findViewById(R.id.textViewClassAuthorName);
            textViewReplyDate = (TextView) view.findViewById(R.id.textViewReplyDate);
            textViewAnswer = (TextView) view.findViewById(R.id.textViewAnswer);

            textAddComment = (TextView) view.findViewById(R.id.txt_add_comment);
            layoutCommentAnswer = (RelativeLayout) view.findViewById(R.id.layoutCommentAnswer);

            imageViewTop30Badge = (ImageView) view.findViewById(R.id.imageViewTop30Badge);
            btnUserClassQAReply = (FrameLayout) view.findViewById(R.id.btnUserClassQAReply);
            btnUserClassQAReport = (FrameLayout) view.findViewById(R.id.btnUserClassQAReport);
            btnAuthorClassQAReply = (FrameLayout) view.findViewById(R.id.btnAuthorClassQAReply);
            btnAuthorClassQAReport = (FrameLayout) view.findViewById(R.id.btnAuthorClassQAReport);
            layoutReplyReplyContainer = (LinearLayout) view.findViewById(R.id.layout_reply_reply_container);

            // All four action buttons and the profile image share the onClick below, which tells
            // them apart by view id.
            btnUserClassQAReport.setOnClickListener(this);
            btnUserClassQAReply.setOnClickListener(this);
            btnAuthorClassQAReply.setOnClickListener(this);
            btnAuthorClassQAReport.setOnClickListener(this);

            imageViewUserProfile.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or is not yet laid out,
            // so the click is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            ReplyInfo replyInfo = arr[position];

            // The item index and author id come from the cached detail of the current item. If
            // that detail is not loaded, the click is ignored.
            boolean isStore = "S".equals(mItemType);
            String authorId = "";
            int classId = 0;

            if (isStore) {
                Response.StoreItemDetailInfoRes info = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                if (info == null) return;

                classId = info.storeItemDetailInfo.idx;
                authorId = info.storeItemDetailInfo.sellerId;

            } else {
                Response.ClassDetailInfoRes classInfo = ClassDetailFragment.getClassDetail(false);
                if (classInfo == null) return;

                classId = classInfo.classDetailInfo.idx;
                authorId = classInfo.classDetailInfo.authorId;
            }

            switch (view.getId()) {
                case R.id.btnUserClassQAReply:
                case R.id.btnAuthorClassQAReply:
                    // Passing this holder as the listener routes the edited reply list back to
                    // onComplete, which refreshes the adapter.
                    SingleFragmentActivity.startClassQuestionWrite(mFragment.getActivity(), mItemType, classId, authorId, replyInfo, "F", this);

                    break;

                case R.id.btnUserClassQAReport:
                case R.id.btnAuthorClassQAReport:
                    // Reporting happens only when a user idx is stored in preferences. Otherwise
                    // the click does nothing.
                    String loginIdx = (String) Pref.load(mFragment.getActivity(), "key_str_user_idx");

                    if (loginIdx != null) {
                        FragmentManager fm = mFragment.getActivity().getSupportFragmentManager();
                        ReportDialogFragment reportDlg = ReportDialogFragment.newInstance(2, replyInfo.idx, "C");
                        reportDlg.show(fm, "report");
                    }

                    break;

                case R.id.imageViewUserProfile:
                    // Non-authors always get the block prompt. An author gets the chat prompt only
                    // for their own item, and the block prompt for anyone else's.
                    if (UserInfoManager.isAuthor(mFragment.getActivity()) == false) {
                        requestProfileClick(replyInfo);
                        return;
                    }

                    boolean isMyClass = (UserInfoManager.isAuthor(mFragment.getActivity()) && UserInfoManager.getUserId(mFragment.getActivity()).equals(authorId));
                    if (isMyClass) {
                        CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
                        popup.setDescription("1:1 채팅하시겠습니까?");
                        popup.setGravity(Gravity.CENTER);

                        // Final copies let the anonymous listener capture the store flag and the
                        // reply.
                        final boolean firstFinalIsMovedStore = isStore;
                        final ReplyInfo firstFinalReplyInfo = replyInfo;
                        popup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                // Ownership is checked again at confirmation time through
                                // getAuthorId. If the cached detail is gone, getAuthorId returns
                                // null, equals is false, and no chat starts.
                                boolean isMyClass = (UserInfoManager.isAuthor(mFragment.getActivity()) && UserInfoManager.getUserId(mFragment.getActivity()).equals(getAuthorId()));

                                if (isMyClass) {
                                    if (firstFinalIsMovedStore) {
                                        // Store chats pass null for the class index. Class chats
                                        // pass the reply's classIdx.
                                        SingleFragmentActivity.startChatting(mFragment.getActivity(), firstFinalReplyInfo.userId, firstFinalReplyInfo.userName , firstFinalReplyInfo.userProfileUrl, null, null);
                                    } else {
                                        SingleFragmentActivity.startChatting(mFragment.getActivity(), firstFinalReplyInfo.userId, firstFinalReplyInfo.userName, firstFinalReplyInfo.userProfileUrl, firstFinalReplyInfo.classIdx, null);
                                    }
                                }
                            }
                        });

                        popup.show();

                    } else {
                        requestProfileClick(replyInfo);
                    }

                    break;
            }
        }

        /**
         * Shows a two-button block confirmation for the reply's writer. It returns without a popup
         * when no user id is logged in.
         */
        private void requestProfileClick(final ReplyInfo replyInfo) {
            String userId = UserInfoManager.getUserId(mFragment.getActivity());
            if (userId == null) return;

            CommonCenterPopup popup = new CommonCenterPopup(mFragment.getActivity());
            popup.setTitle("차단하기");
            popup.setDescription("선택한 사용자를 차단할까요?\n상대방에게는 회원님이 차단했다는 정보를 알리지 않습니다.");
            popup.setLeftButtonName("취소");
            popup.setRightButtonName("확인");
            popup.setGravity(Gravity.LEFT);
            popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
            popup.setOnComeplteListener(new OnCompleteListener() {
                @Override
                public void onComplete() {
                    // Confirmation posts the reply to handlerBlock with zero delay rather than
                    // calling requestUserBlock directly. The request therefore runs on a later
                    // main-loop turn, after this listener has returned.
                    Message message = handlerBlock.obtainMessage();
                    message.obj = replyInfo;
                    handlerBlock.sendMessageDelayed(message, 0);
                }
            });

            popup.show();
        }

        /**
         * Each holder owns its own main-looper handler, and message.obj carries the ReplyInfo
         * whose writer is to be blocked. Messages with a null obj are ignored.
         */
        private Handler handlerBlock = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                ReplyInfo replyInfo = (ReplyInfo) message.obj;
                if (replyInfo != null) {
                    requestUserBlock(replyInfo);
                }
            }
        };

        /**
         * Sends ReqReportUser with the logged-in user as userId and the reply's writer as
         * reportId. A loading dialog is shown only when the host is a SingleFragmentActivity, and
         * the response callback dismisses it.
         */
        private void requestUserBlock(ReplyInfo replyInfo) {
            String myUserid = UserInfoManager.getUserId(mFragment.getActivity());
            String toUserid = replyInfo.userId;

            Request.ReqReportUser request = new Request.ReqReportUser();
            request.userId = myUserid;
            request.reportId = toUserid;

            if (mFragment.getActivity() instanceof SingleFragmentActivity) {
                ((SingleFragmentActivity)mFragment.getActivity()).showLoadingDlg();
            }

            // The callback Handler binds to the calling thread's looper. That is the main looper
            // here, because this runs from handlerBlock.
            new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (mFragment.getActivity() instanceof SingleFragmentActivity) {
                        ((SingleFragmentActivity)mFragment.getActivity()).dismissLoadingDlg();
                    }

                    // A detached fragment has no activity, so no toast is shown. The instanceof
                    // check above already skipped the dialog in that case.
                    if (mFragment.getActivity() == null) return false;

                    Response.DefaultRes info = (Response.DefaultRes) message.obj;

                    // A result of "s" in either case means success. The server's message is shown
                    // when present; otherwise a fixed success or failure text is used, and a null
                    // response counts as failure.
                    if (info != null && info.result != null && info.result.equalsIgnoreCase("s")) {
                        if (info.message != null) {
                            Toast.makeText(mFragment.getActivity(), info.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mFragment.getActivity(), "차단이 완료 되었습니다.", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        if (info != null && info.message != null) {
                            Toast.makeText(mFragment.getActivity(), info.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mFragment.getActivity(), "차단이 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    return false;
                }
            }));
        }

        @Override
        public void onComplete(Object result, Object obj) {
            ReplyInfo[] infos = (ReplyInfo[]) result;
            arr = infos;

            if ("S".equals(mItemType)) {
                Response.StoreItemDetailInfoRes info = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                if (info != null) {
                    info.faqList = infos;
                }
            } else {
                Response.ClassDetailInfoRes classInfo = ClassDetailFragment.getClassDetail(false);
                if (classInfo != null) {
                    classInfo.faqList = infos;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * arr may be null, and type is kept as mItemType to choose between the store and class
     * lookups.
     */
    public ItemQaAdapter(Fragment fragment, ReplyInfo[] arr, String type) {
        mFragment = fragment;
        this.arr = arr;

        mItemType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes layout params from the RecyclerView without attaching
        // the view, which RecyclerView does itself.
        View sView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_class_qa, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(sView);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding assumes the cached detail for the current item type is already loaded.
        ReplyInfo replyInfo = arr[position];
        ViewHolder viewHolder = (ViewHolder) holder;

        if (replyInfo.isPremiumAuthor) {
            viewHolder.imageViewTop30Badge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(replyInfo.userProfileUrl)) {
            GlideWrapper.LoadImage(mFragment, replyInfo.userProfileUrl, viewHolder.imageViewUserProfile);
        } else {
            int resId = Const.getDefaultThumnailRes();
            viewHolder.imageViewUserProfile.setImageResource(resId);
        }

        // Dates are treated as epoch milliseconds and shown as year-month-day in the default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        viewHolder.textViewUserId.setText(replyInfo.userName);
        viewHolder.textViewWriteDate.setText(simpleDateFormat.format(new Date(replyInfo.userModifyDate)));
        viewHolder.textViewQuestion.setText(replyInfo.userComment);

        viewHolder.textViewAuthorName.setText(replyInfo.commenterName);

        // The block further down sets this visibility again by the same rule.
        viewHolder.layoutCommentAnswer.setVisibility(replyInfo.commenterComment == null ? View.GONE : View.VISIBLE);

        String authorId = "";
        String authorName = "";

        if ("S".equals(mItemType)) {
            Response.StoreItemDetailInfoRes info = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            authorId = info.storeItemDetailInfo.sellerId;
            authorName = info.storeItemDetailInfo.sellerName;
        } else {
            Response.ClassDetailInfoRes classInfo = ClassDetailFragment.getClassDetail(false);
            authorId = classInfo.classDetailInfo.authorId;
            authorName = classInfo.classDetailInfo.authorName;
        }

        // This is null when logged out. In that case both equals checks below are false and the
        // comment label is hidden.
        String userId = UserInfoManager.getUserId(mFragment.getActivity());

        // The question's writer sees an edit label, the item's author sees a reply label, and
        // everyone else sees nothing.
        if (replyInfo.userId.equals(userId)) {
            viewHolder.textAddComment.setText("수정하기");
            viewHolder.textAddComment.setVisibility(View.VISIBLE);
        } else if (authorId.equals(userId)) {
            viewHolder.textAddComment.setVisibility(View.VISIBLE);
            viewHolder.textAddComment.setText("답글달기");
        } else {
            viewHolder.textAddComment.setVisibility(View.GONE);
        }

        if (replyInfo.isVipUser) {
            viewHolder.textViewVipBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewVipBadge.setVisibility(View.GONE);
        }

        // Same lookup as userId. When logged out the report button is hidden; otherwise visibility
        // comes from Util.getVisibility on whether the question belongs to someone else.
        String loginIdx = UserInfoManager.getUserId(mFragment.getActivity());

        if (loginIdx == null) {
            viewHolder.btnUserClassQAReport.setVisibility(View.GONE);
        } else {
            boolean isOthers = !replyInfo.userId.equals(userId);
            int visible = Util.getVisibility(isOthers);

            viewHolder.btnUserClassQAReport.setVisibility(visible);
        }

        // With no answer, the user reply button shows and the answer block hides. With an answer,
        // the author reply button's visibility is derived from whether the viewer is the item's
        // author.
        if (replyInfo.commenterComment == null) {
            viewHolder.layoutCommentAnswer.setVisibility(View.GONE);
            viewHolder.btnUserClassQAReply.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnUserClassQAReply.setVisibility(View.GONE);

            viewHolder.layoutCommentAnswer.setVisibility(View.VISIBLE);

            if (replyInfo.commenterName != null) {
                viewHolder.textViewAuthorName.setText(replyInfo.commenterName);
            } else {
                // When the answer has no commenter name, the item's author or seller name is used
                // instead.
                viewHolder.textViewAuthorName.setText(authorName);
            }

            viewHolder.textViewReplyDate.setText(simpleDateFormat.format(new Date(replyInfo.commenterModifyDate)));
            viewHolder.textViewAnswer.setText(replyInfo.commenterComment);

            boolean replyButtonVisible = authorId.equals(userId);
            viewHolder.btnAuthorClassQAReply.setVisibility(Util.getVisibility(replyButtonVisible));

            if (loginIdx == null) {
                viewHolder.btnAuthorClassQAReport.setVisibility(View.GONE);
            } else {
                // The item's own author never sees the report button on an answer.
                boolean isPosted = authorId.equals(UserInfoManager.getUserId(mFragment.getActivity()));
                if (!isPosted) {
                    viewHolder.btnAuthorClassQAReport.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btnAuthorClassQAReport.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds one page when rows are still hidden. With 25 replies: at page 1, 10 is under 25, so it
     * moves to page 2 and shows 20; at page 2, 20 is under 25, so it moves to page 3 and shows all
     * 25; at page 3, 30 is at least 25, so it returns false.
     */
    public boolean addMoreReplyList() {
        int loadPageCount = currentLoadPageCount;
        if ((loadPageCount * LOAD_PAGE_COUNT) >= arr.length) {
            return false;
        }

        loadPageCount++;
        currentLoadPageCount = loadPageCount;
        notifyDataSetChanged();

        return true;
    }

    /**
     * Shows the smaller of pages times page size and the array length. For example, 25 replies at
     * page 3 give 25, and a null array gives 0.
     */
    @Override
    public int getItemCount() {
        if (arr == null) {
            return 0;
        }

        int loadPageCount = currentLoadPageCount;
        if ((loadPageCount * LOAD_PAGE_COUNT) > arr.length) {
            return arr.length;
        }

        return loadPageCount * LOAD_PAGE_COUNT;
    }

    /**
     * Uses the same test as addMoreReplyList, so it is true exactly when that call would add a
     * page.
     */
    public boolean isPossibleShowMoreButton() {
        if (arr == null) return false;

        int loadPageCount = currentLoadPageCount;
        if ((loadPageCount * LOAD_PAGE_COUNT) >= arr.length) {
            return false;
        }

        return true;
    }

    /**
     * Returns the seller id for store items or the class author id otherwise. It returns null when
     * that detail is not cached.
     */
    private String getAuthorId() {
        boolean isStore = "S".equals(mItemType);
        String authorId = "";
        if (isStore) {
            Response.StoreItemDetailInfoRes acInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (acInfo == null) return null;

            authorId = acInfo.storeItemDetailInfo.sellerId;
        } else {
            Response.ClassDetailInfoRes acClassDetailInfoRes = ClassDetailFragment.getClassDetail(false);
            if (acClassDetailInfoRes == null) return null;

            authorId = acClassDetailInfoRes.classDetailInfo.authorId;
        }
        return authorId;
    }
}
