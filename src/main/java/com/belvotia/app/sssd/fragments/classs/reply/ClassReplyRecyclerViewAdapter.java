/*
 * Shows an array of ReplyInfo reviews in a RecyclerView, optionally preceded by one header row
 * that is either a category tab bar with class and store counts or a satisfaction summary. The
 * constructor and the setters choose the mode before binding. getItemCount works out how many
 * review rows are visible, optionally paging them in blocks of LOAD_PAGE_COUNT, and stores that
 * count in mListSize, which onBindViewHolder then reads to place the more control on the last
 * visible row. Each review row sets its buttons and badges from the logged-in user id, the page
 * author id and the item type. Row clicks go to listeners registered by the host, except the
 * profile image, which leads either to a block request sent to the server or to a chat popup.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.graphics.Color;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.ReplySummaryInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Binds three row kinds: HeaderHolder, SatisfactionHolder and ClassReplyViewHolder. Adapter
 * position 0 becomes a header only when mbCategoryHeader or mbSatisfaction is set; otherwise every
 * adapter position maps straight onto the same index in comments.
 */
public class ClassReplyRecyclerViewAdapter extends RecyclerView.Adapter {
	private RecyclerViewItemClickListener replyClickListener;
	private RecyclerViewItemClickListener reportClickListener;
	private RecyclerViewItemClickListener helperClickListener;
	private RecyclerViewItemClickListener moreAuthorClickListener;

	Fragment fragment;

	/**
	 * Reviews in display order. May be null, which getItemCount treats as zero review rows.
	 * Replaced by setReplayInfos.
	 */
	public ReplyInfo[] comments = null;

	/**
	 * getItemViewType reports position 0 as VIEW_HEADER whether or not a header is enabled, so
	 * onCreateViewHolder must also check the header flags before choosing a header layout.
	 */
	private static final int VIEW_HEADER = 0;
	private static final int VIEW_BODY = 1;

	/**
	 * When true, getItemCount shows at most currentLoadPageCount * LOAD_PAGE_COUNT reviews; when
	 * false, it shows every review.
	 */
	private boolean isPagingList = false;
	/**
	 * Page size and number of pages loaded so far; with the defaults, 1 * 3 = 3 reviews show until
	 * addMoreReplyList raises currentLoadPageCount.
	 */
	public int LOAD_PAGE_COUNT = 3;
	public int currentLoadPageCount = 1;
	/**
	 * When true, the last visible review row shows the textViewReplyMore control.
	 */
	private boolean mbMoreReply = false;
	private String mAuthorHomeId;
	/**
	 * Number of review rows currently visible, not counting any header. It is written as a side
	 * effect of getItemCount and read in onBindViewHolder.
	 */
	private int mListSize = 0;
	private boolean mIsHelperView = true;
	private boolean mbHideThumnail = false;


	private String mItemType;

	/**
	 * Counts that HeaderHolder and onBindViewHolder put into the category tab labels.
	 */
	public static class ReplyHeader {
		public int totalCnt = 0;
		public int classCnt = 0;
		public int storeCnt = 0;
	}

	private ReplyHeader mReplyHeader;
	private View.OnClickListener mCategoryTabClickListener;
	/**
	 * Set only by the ReplyHeader constructor. It takes precedence over mbSatisfaction when both
	 * are true.
	 */
	private boolean mbCategoryHeader = false;

	private ReplySummaryInfo mReplySummaryInfo;
	/**
	 * Set by setHeaderSatisfaction. It produces a satisfaction header only while mbCategoryHeader
	 * is false.
	 */
	private boolean mbSatisfaction = false;

	/**
	 * Called after a successful block request so the host can reload its data.
	 */
	private OnCompleteListener mOnCompleteListener;
	private boolean mbIsClassTitle = false;

	/**
	 * Plain list with no header; isPagingList chooses paged or full display.
	 */
	public ClassReplyRecyclerViewAdapter(Fragment fragment, ReplyInfo[] comments, boolean isPagingList) {
		this.fragment = fragment;
		this.comments = comments;
		this.isPagingList = isPagingList;
	}

	/**
	 * Enables the category tab header. replyHeader must be non-null, because HeaderHolder reads
	 * its counts when the holder is created.
	 */
	public ClassReplyRecyclerViewAdapter(Fragment fragment, ReplyInfo[] comments, ReplyHeader replyHeader) {
		this.fragment = fragment;
		this.comments = comments;
		mReplyHeader = replyHeader;

		mbCategoryHeader = true;
	}

	/**
	 * Plain list whose itemType, when set, overrides each review's own itemType for the star
	 * rating, the helpful control and the satisfaction label.
	 */
	public ClassReplyRecyclerViewAdapter(Fragment fragment, ReplyInfo[] comments, String itemType, boolean isPagingList) {
		this.fragment = fragment;
		this.comments = comments;
		this.isPagingList = isPagingList;

		this.mItemType = itemType;
	}

	/**
	 * Plain list that, when bMoreReply is true, shows the more control on the last visible review
	 * row.
	 */
	public ClassReplyRecyclerViewAdapter(Fragment fragment, ReplyInfo[] comments, boolean isPagingList, boolean bMoreReply) {
		this.fragment = fragment;
		this.comments = comments;
		this.isPagingList = isPagingList;
		this.mbMoreReply = bMoreReply;
	}

	/**
	 * Every registered row listener receives the clicked view and the comments index with any
	 * header offset already removed.
	 */
	public void setReplyClickListener(RecyclerViewItemClickListener replyClickListener) {
		this.replyClickListener = replyClickListener;
	}

	public void setReportClickListener(RecyclerViewItemClickListener clickListener){
		reportClickListener = clickListener;
	}

	public void setHeplerClickListener(RecyclerViewItemClickListener r) {
		this.helperClickListener = r;
	}

	public void setAuthorMoreClickListener(RecyclerViewItemClickListener listener) {
		this.moreAuthorClickListener = listener;
	}

	public void setUpdateListener(OnCompleteListener listener) {
		this.mOnCompleteListener = listener;
	}


	/**
	 * Id of the page owner. It is compared with the logged-in user id to decide the author-only
	 * buttons and whether a profile click offers chat or blocking.
	 */
	public void setAuthorId(String id) {
		this.mAuthorHomeId = id;
	}

	public void setClassTitleVisible(boolean visible) {
		mbIsClassTitle = visible;
	}

	/**
	 * Changes the paging mode and the more control without redrawing; call updateData afterwards
	 * to refresh the list.
	 */
	public void setIsPageListUpdate(boolean isPagingList, boolean bMoreReply) {
		this.isPagingList = isPagingList;
		this.mbMoreReply = bMoreReply;
	}

	public void setOnCategoryTabClickListener(View.OnClickListener listener) {
		this.mCategoryTabClickListener = listener;
	}

	/**
	 * replySummaryInfo must be non-null before binding, since its fields and its tagList are read
	 * without null checks.
	 */
	public void setHeaderSatisfaction(ReplySummaryInfo replySummaryInfo) {
		mbSatisfaction = true;

		this.mReplySummaryInfo = replySummaryInfo;
	}

	public void setHelperContainer(boolean visible) {
		mIsHelperView = visible;
	}

	public void updateData() {
		this.notifyDataSetChanged();
	}

	/**
	 * Sets a new page size and redraws. currentLoadPageCount is kept, so the visible count becomes
	 * pageCount times the pages already loaded.
	 */
	public void setLoadPageCount(int pageCount) {
		this.LOAD_PAGE_COUNT = pageCount;
		this.notifyDataSetChanged();
	}

	/**
	 * When true, the review photo strip stays hidden even for reviews that have images.
	 */
	public void setHideThumnail(boolean hide) {
		mbHideThumnail = hide;
	}

	public void setItemType(String itemType) {
		mItemType = itemType;
	}

	/**
	 * The category header wins over the satisfaction header when both flags are set. Every other
	 * case, including position 0 with no header enabled, inflates a review row.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;

		if(mbCategoryHeader && viewType == VIEW_HEADER){
			view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_class_detail_reply_header, parent, false);
			return new HeaderHolder(view);

		} else if(mbSatisfaction && viewType == VIEW_HEADER){
			view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_class_detail_reply_satisfaction_header, parent, false);
			return new SatisfactionHolder(view);
		}
		view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_class_detail_reply, parent, false);
		return new ClassReplyViewHolder(view);
	}

	/**
	 * Fills one row. Each visibility is written in both branches because holders are recycled, and
	 * a view left untouched would keep the previous row's state.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(mbCategoryHeader && position == VIEW_HEADER){
			HeaderHolder headerHolder = (HeaderHolder)holder;

			// The tab labels are rewritten on every bind, so new counts in mReplyHeader appear
			// after notifyDataSetChanged.
			headerHolder.textViewTotalReply.setText("전체");
			headerHolder.textViewClassReply.setText("클래스 " + mReplyHeader.classCnt);
			headerHolder.textViewStoreReply.setText("작품 " + mReplyHeader.storeCnt);

			// When reviews exist, the header wraps its content. When there are none, the header is
			// stretched to the device height so the empty-state layout fills the screen.
			if(comments != null && comments.length != 0) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) headerHolder.rootView.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
				headerHolder.rootView.setLayoutParams(params);
				Const.gone(headerHolder.layoutNoData);

			} else {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) headerHolder.rootView.getLayoutParams();
				params.height = DisplayHelper.getDeviceHeight(fragment.getActivity());
				headerHolder.rootView.setLayoutParams(params);
				Const.visible(headerHolder.layoutNoData);
			}

			Const.visible(headerHolder.layoutHeaderContainer);

		} else if(mbSatisfaction && position == VIEW_HEADER) {
			SatisfactionHolder satisfactionHolder = (SatisfactionHolder)holder;

			satisfactionHolder.textViewSatisfaction.setText( mReplySummaryInfo.satisfaction);

			NumberFormat formatter = new DecimalFormat("#,###");
			// Counts all reviews, not only the visible page. For 1234 reviews the text is 1,234
			// followed by the unit suffix.
			if(comments != null) satisfactionHolder.textViewReplyCount.setText(formatter.format(comments.length) + "개");

			// The percent unit is shown after the score only when a score exists.
			if (mReplySummaryInfo.satisfaction != null) {
				satisfactionHolder.textViewSatisfactionUnit.setText("%");
				satisfactionHolder.textViewSatisfactionUnit.setVisibility(View.VISIBLE);
			} else {
				satisfactionHolder.textViewSatisfactionUnit.setVisibility(View.GONE);
			}


			satisfactionHolder.textViewDifficultDesc.setText(mReplySummaryInfo.difficultDesc);
			satisfactionHolder.textViewExplainDesc.setText(mReplySummaryInfo.explainDesc);
			satisfactionHolder.textViewClassResultDesc.setText(mReplySummaryInfo.classResultDesc);

			// Each of the three detail rows is hidden when its percent is null, rather than shown
			// empty.
			if(mReplySummaryInfo.difficultPercent != null) {
				satisfactionHolder.textViewDifficultPercent.setText(mReplySummaryInfo.difficultPercent + "%");
				satisfactionHolder.layoutDifficulitContainer.setVisibility(View.VISIBLE);
			} else{
				satisfactionHolder.layoutDifficulitContainer.setVisibility(View.GONE);
			}

			if(mReplySummaryInfo.explainPercent != null) {
				satisfactionHolder.textViewExplainPercent.setText(mReplySummaryInfo.explainPercent + "%");
				satisfactionHolder.layoutExplanContainer.setVisibility(View.VISIBLE);
			} else {
				satisfactionHolder.layoutExplanContainer.setVisibility(View.GONE);
			}

			if(mReplySummaryInfo.classResultPercent != null) {
				satisfactionHolder.textViewClassResultPercent.setText(mReplySummaryInfo.classResultPercent + "%");
				satisfactionHolder.layoutClassResultContainer.setVisibility(View.VISIBLE);
			} else {
				satisfactionHolder.layoutClassResultContainer.setVisibility(View.GONE);
			}

			// Joins the tags with five spaces between them and no gap after the last one. For tags
			// a, b and c the result is a, five spaces, b, five spaces, c. tagList must be
			// non-null.
			String strTag = "";
			int iCount = 0;
			for (String tag : mReplySummaryInfo.tagList) {
				if (iCount == mReplySummaryInfo.tagList.length - 1) strTag += tag;
				else strTag += tag + "     ";

				iCount++;
			}
			satisfactionHolder.textViewTag.setText(strTag);

		} else {
			// Turns the adapter position into a comments index when a header occupies position 0.
			// With a header, adapter position 1 reads comments[0].
			if (mbCategoryHeader || mbSatisfaction) position -= 1;

			// Null when nobody is logged in; this decides which of the two button layouts below
			// applies.
			final String userId = UserInfoManager.getUserId(fragment.getActivity());
			final ClassReplyViewHolder holder1 = (ClassReplyViewHolder) holder;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

			final ReplyInfo replyInfo = comments[position];


			// Cleared first so a recycled holder never shows the previous row's title.
			holder1.textViewClassTitle.setText("");
			// The title container shows only for a non-null review that has a classTitle.
			if (replyInfo != null && replyInfo.classTitle != null) {
				holder1.layoutClassTitleContainer.setVisibility(View.VISIBLE);
				holder1.textViewClassTitle.setText(replyInfo.classTitle);
			} else if(replyInfo != null && replyInfo.classTitle != null) {
				holder1.layoutClassTitleContainer.setVisibility(View.VISIBLE);
				holder1.textViewClassTitle.setText(replyInfo.classTitle);
			} else {
				holder1.layoutClassTitleContainer.setVisibility(View.GONE);
			}

			// Titles stay visible only after setClassTitleVisible(true), and only for rows that
			// have a title.
			if (mbIsClassTitle) {
				if (holder1.layoutClassTitleContainer.getVisibility() == View.VISIBLE)
					Const.calculatorMaxLine(holder1.textViewClassTitle, 1);
			}
			else holder1.layoutClassTitleContainer.setVisibility(View.GONE);

			// position already has the header offset removed, so this matches the last visible
			// review. With mListSize 3, only comments[2] shows the control.
			if (mbMoreReply && position == (mListSize - 1)) {
				Const.visible(holder1.textViewReplyMore);

			} else {
				Const.gone(holder1.textViewReplyMore);

			}

			// Without a user comment, the whole comment block is hidden and the views inside it
			// keep whatever they showed before.
			if (replyInfo.userComment == null) {
				Const.gone(holder1.layoutComment);
			} else {
				holder1.layoutComment.setVisibility(View.VISIBLE);

				if(TextUtils.isEmpty(replyInfo.userProfileUrl)) {
					int resid = Const.getDefaultThumnailRes();
					holder1.imageViewCommentProfile.setImageResource(resid);
				} else {
					GlideWrapper.LoadImage(fragment, replyInfo.userProfileUrl, holder1.imageViewCommentProfile);
				}
				holder1.textViewStudentId.setText(replyInfo.userName);
				// Modify dates are used as epoch milliseconds and formatted as year-month-day.
				holder1.textViewWriteDate.setText(simpleDateFormat.format(new Date(replyInfo.userModifyDate)));
				holder1.textViewComment.setText(replyInfo.userComment);

				// Author reply fields are filled here as well, and they are written again below
				// when an author reply exists.
				holder1.textViewAuthorName.setText(replyInfo.commenterName);
				holder1.textViewReplyDate.setText(simpleDateFormat.format(new Date(replyInfo.commenterModifyDate)));
				holder1.textViewReply.setText(replyInfo.commenterComment);

				// The photo strip shows only when the review has images and setHideThumnail(true)
				// has not been called.
				if (replyInfo.userImageUrl != null && !mbHideThumnail) {
					holder1.layoutCommentImages.setVisibility(View.VISIBLE);
					Const.drawReplyPhotoView(fragment, replyInfo.userImageUrl, holder1.layoutCommentImages);
				}
				else holder1.layoutCommentImages.setVisibility(View.GONE);

				// 아이템 유형이 "S" 인 경우에만 별점을 표시한다.
				if(mItemType != null && mItemType.equalsIgnoreCase("S")) {
					if (replyInfo.rating == null) {
						holder1.ratingBarClass.setVisibility(View.GONE);
					} else {
						holder1.ratingBarClass.setVisibility(View.VISIBLE);
						holder1.ratingBarClass.setRating(replyInfo.rating);
					}
				} else if (replyInfo.itemType != null && replyInfo.itemType.equalsIgnoreCase("S")) {
					if (replyInfo.rating == null) {
						holder1.ratingBarClass.setVisibility(View.GONE);
					} else {
						holder1.ratingBarClass.setVisibility(View.VISIBLE);
						holder1.ratingBarClass.setRating(replyInfo.rating);
					}
				} else {
					holder1.ratingBarClass.setVisibility(View.GONE);
				}


				// INVISIBLE keeps the badge's space in the layout, so the rest of the line does
				// not shift between rows.
				if(replyInfo.isVipUser) {
					holder1.textViewVipBadge.setVisibility(View.VISIBLE);
				} else {
					holder1.textViewVipBadge.setVisibility(View.INVISIBLE);
				}

				if (replyInfo.isBestReply) holder1.imgClassBaseReview.setVisibility(View.VISIBLE);
				else holder1.imgClassBaseReview.setVisibility(View.GONE);
			}


			// Logged-out viewers see both report buttons and the helpful counter, but no
			// add-comment text.
			holder1.textViewHelper.setVisibility(View.VISIBLE);
			if (userId == null) {
				holder1.btnAuthorClassReport.setVisibility(View.VISIBLE);
				holder1.btnUserClassReply.setVisibility(View.GONE);

				holder1.layoutCommentReply.setVisibility(View.VISIBLE);
				holder1.btnUserClassReport.setVisibility(View.VISIBLE);
				holder1.textViewHelper.setVisibility(View.VISIBLE);

				if (replyInfo != null) {
					// A null usefulCount counts as 0, which shows the label with no number; a
					// count of 5 shows the label followed by 5.
					int count = (replyInfo.usefulCount == null) ? 0 : replyInfo.usefulCount;
					if (count == 0)
						holder1.textViewHelper.setText("도움이 되었어요");
					else holder1.textViewHelper.setText("도움이 되었어요 " + count);
				}

				holder1.textAddComment.setVisibility(View.GONE);

				// When there is no author reply, the reply block is hidden. The user reply button
				// stays visible in both branches.
				if (replyInfo.commenterComment == null) {
					holder1.layoutCommentReply.setVisibility(View.GONE);

					holder1.btnUserClassReply.setVisibility(View.VISIBLE);


				} else {
					holder1.btnUserClassReply.setVisibility(View.VISIBLE);
					holder1.layoutCommentReply.setVisibility(View.VISIBLE);
					holder1.btnAuthorClassReport.setVisibility(View.VISIBLE);
					holder1.btnAuthorClassReply.setVisibility(View.GONE);

					if (replyInfo.commenterName != null) holder1.textViewAuthorName.setText(replyInfo.commenterName);
					holder1.textViewReplyDate.setText(simpleDateFormat.format(new Date(replyInfo.commenterModifyDate)));
					holder1.textViewReply.setText(replyInfo.commenterComment);
				}
			} else {
				// Logged-in viewer: the buttons depend on whether the viewer wrote this review or
				// owns the page named by mAuthorHomeId. replyInfo.userId must be non-null here.
				holder1.textViewHelper.setVisibility(View.VISIBLE);
				holder1.btnUserClassReply.setVisibility(View.VISIBLE);
				// On the viewer's own review, the text switches to the edit label, and the button
				// shows only while the server marks the review as editable.
				if (replyInfo.userId.equals(UserInfoManager.getUserId(fragment.getActivity()))) {
					holder1.textAddComment.setText("수정하기");

					if(replyInfo.isPossibleEdit) {
						holder1.btnUserClassReply.setVisibility(View.VISIBLE);
					} else {
						holder1.btnUserClassReply.setVisibility(View.GONE);
					}
				} else if (mAuthorHomeId != null && mAuthorHomeId.equals(UserInfoManager.getUserId(fragment.getActivity()))) {
					holder1.textAddComment.setText("답글달기");
					holder1.btnUserClassReply.setVisibility(View.VISIBLE);

				} else {
					holder1.btnUserClassReply.setVisibility(View.GONE);
				}

				// The page author gets the author reply button in place of the author report
				// button; every other viewer gets the reverse.
				if (mAuthorHomeId != null && mAuthorHomeId.equals(UserInfoManager.getUserId(fragment.getActivity()))) {
					holder1.btnAuthorClassReport.setVisibility(View.GONE);
					holder1.btnAuthorClassReply.setVisibility(View.VISIBLE);
				} else {
					holder1.btnAuthorClassReport.setVisibility(View.VISIBLE);
					holder1.btnAuthorClassReply.setVisibility(View.GONE);
				}

				// 본인에 대한 신고 기능은 없앤다.
				if (replyInfo != null && userId != null && replyInfo.userId.equalsIgnoreCase(userId)) {
					holder1.btnUserClassReport.setVisibility(View.GONE);
				}

				// When an author reply exists, btnUserClassReply ends up visible only for the page
				// author, and only on a row that has no user comment.
				if (replyInfo.commenterComment == null) {
					holder1.layoutCommentReply.setVisibility(View.GONE);
				} else {
					holder1.btnUserClassReply.setVisibility(View.GONE);
					holder1.layoutCommentReply.setVisibility(View.VISIBLE);
					holder1.btnUserClassReply.setVisibility(View.VISIBLE);
					if (mAuthorHomeId != null && mAuthorHomeId.equals(UserInfoManager.getUserId(fragment.getActivity()))) {
						holder1.textAddComment.setText("답글달기");
						holder1.btnUserClassReply.setVisibility(View.VISIBLE);

						// 기존 유저의 리뷰글이 있으면 답글 버튼은 비노출
						if (replyInfo.userComment != null) holder1.btnUserClassReply.setVisibility(View.GONE);

					} else holder1.btnUserClassReply.setVisibility(View.GONE);

					if (replyInfo.commenterName != null) holder1.textViewAuthorName.setText(replyInfo.commenterName);
					holder1.textViewReplyDate.setText(simpleDateFormat.format(new Date(replyInfo.commenterModifyDate)));
					holder1.textViewReply.setText(replyInfo.commenterComment);
				}


				// The selected state mirrors whether this viewer has already marked the review as
				// helpful.
				holder1.textViewHelper.setSelected(replyInfo.isUseful);

				// Viewers never see the helpful control on their own review.
				if (userId == null || replyInfo.userId.equalsIgnoreCase(userId)) {
					holder1.textViewHelper.setVisibility(View.GONE);
				} else {
					holder1.textViewHelper.setVisibility(View.VISIBLE);
					int cnt = (replyInfo.usefulCount == null) ? 0 : replyInfo.usefulCount;
					if (cnt == 0)
						holder1.textViewHelper.setText("도움이 되었어요");
					else holder1.textViewHelper.setText("도움이 되었어요 " + cnt);
				}

				// For S-type items the same helpful rules run again, checking the adapter-wide
				// type before the review's own type.
				if(mItemType != null && mItemType.equalsIgnoreCase("S")) {
					holder1.textViewHelper.setSelected(replyInfo.isUseful);

					if (userId == null || replyInfo.userId.equalsIgnoreCase(userId)) {
						holder1.textViewHelper.setVisibility(View.GONE);
					} else {
						holder1.textViewHelper.setVisibility(View.VISIBLE);
						int cnt = (replyInfo.usefulCount == null) ? 0 : replyInfo.usefulCount;
						if (cnt == 0)
							holder1.textViewHelper.setText("도움이 되었어요");
						else holder1.textViewHelper.setText("도움이 되었어요 " + cnt);
					}
				} else if (replyInfo.itemType != null && replyInfo.itemType.equalsIgnoreCase("S")) {
					holder1.textViewHelper.setSelected(replyInfo.isUseful);

					if (userId == null || replyInfo.userId.equalsIgnoreCase(userId)) {
						holder1.textViewHelper.setVisibility(View.GONE);
					} else {
						holder1.textViewHelper.setVisibility(View.VISIBLE);
						int cnt = (replyInfo.usefulCount == null) ? 0 : replyInfo.usefulCount;
						if (cnt == 0)
							holder1.textViewHelper.setText("도움이 되었어요");
						else holder1.textViewHelper.setText("도움이 되었어요 " + cnt);
					}
				}
			}

			// This badge follows isPremiumAuthor on every row, whether or not the comment block
			// was shown.
			if(replyInfo.isPremiumAuthor) {
				holder1.imageViewTop30Badge.setVisibility(View.VISIBLE);

			} else {
				holder1.imageViewTop30Badge.setVisibility(View.GONE);
			}


			// Set again outside the comment block, so rows without a user comment also reset this
			// badge.
			if(replyInfo.isBestReply) {
				holder1.imgClassBaseReview.setVisibility(View.VISIBLE);
			} else{
				holder1.imgClassBaseReview.setVisibility(View.GONE);
			}

			// 아이템 유형이 "C" 인 경우 만족도 라벨을 표시한다.
			if(mItemType != null && mItemType.equalsIgnoreCase("C")) {
				// Y selects the positive label and N the negative one; any other value, including
				// null, hides the label.
				if(replyInfo.satisfactionType != null && replyInfo.satisfactionType.equalsIgnoreCase("Y")) {
					holder1.imgClassSatisfactionType.setVisibility(View.VISIBLE);
					holder1.imgClassSatisfactionType.setBackgroundResource(R.mipmap.label_ps_good_pink);
				} else if(replyInfo.satisfactionType != null && replyInfo.satisfactionType.equalsIgnoreCase("N")) {
					holder1.imgClassSatisfactionType.setVisibility(View.VISIBLE);
					holder1.imgClassSatisfactionType.setBackgroundResource(R.mipmap.label_ps_worst_gray);
				} else {
					holder1.imgClassSatisfactionType.setVisibility(View.GONE);
				}
			} else if(replyInfo.itemType != null && replyInfo.itemType.equalsIgnoreCase("C")) {
				if(replyInfo.satisfactionType != null && replyInfo.satisfactionType.equalsIgnoreCase("Y")) {
					holder1.imgClassSatisfactionType.setVisibility(View.VISIBLE);
					holder1.imgClassSatisfactionType.setBackgroundResource(R.mipmap.label_ps_good_pink);
				} else if(replyInfo.satisfactionType != null && replyInfo.satisfactionType.equalsIgnoreCase("N")) {
					holder1.imgClassSatisfactionType.setVisibility(View.VISIBLE);
					holder1.imgClassSatisfactionType.setBackgroundResource(R.mipmap.label_ps_worst_gray);
				} else {
					holder1.imgClassSatisfactionType.setVisibility(View.GONE);
				}
			} else {
				holder1.imgClassSatisfactionType.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds at most one header row, then the visible reviews, and records the review count in
	 * mListSize. Example: paging with 2 pages of 3 over 10 reviews gives 6 reviews, plus 1 with a
	 * header. With only 4 reviews, 6 exceeds 4, so all 4 show.
	 */
	@Override
	public int getItemCount() {
		int headerSize = 0;
		if (mbCategoryHeader) headerSize += 1;
		// The satisfaction header counts only when there is no category header, which matches the
		// precedence in onCreateViewHolder.
		if (mbSatisfaction && !mbCategoryHeader) headerSize += 1;


		int count = 0;
		if (isPagingList) {
			if (comments == null) {
				mListSize = 0;
				return headerSize;
			}

			if (currentLoadPageCount * LOAD_PAGE_COUNT > comments.length) {
				mListSize = comments.length;
				return comments.length + headerSize;
			}

			count = currentLoadPageCount * LOAD_PAGE_COUNT;
			mListSize = count;

		} else {
			if (comments != null) {
				count = comments.length;
			}

			mListSize = count;
		}

		return count + headerSize;
	}

	/**
	 * Position 0 is always VIEW_HEADER; onCreateViewHolder decides whether it really becomes a
	 * header.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == VIEW_HEADER) return VIEW_HEADER;
		else return VIEW_BODY;
	}

	/**
	 * Indexes comments directly, with no header offset. A null array or an out-of-range index
	 * returns null instead of throwing.
	 */
	public Object getItem(int position) {
		try {
			return comments[position];
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True while there are more reviews than the loaded pages cover: with page size 3 and 10
	 * reviews, 3 < 10 is true; with 9 reviews and 3 pages, 9 < 9 is false.
	 */
	public boolean isPossibleShowMoreButton() {
		if (comments == null) return false;

		if (currentLoadPageCount * LOAD_PAGE_COUNT < comments.length) return true;

		return false;
	}

	/**
	 * Loads one more page and redraws, returning false when every review is already visible.
	 * comments must be non-null. With 10 reviews and page size 3, the product goes 3, 6, 9, then
	 * 12, which getItemCount clamps to 10.
	 */
	public boolean addMoreReplyList() {
		if (currentLoadPageCount * LOAD_PAGE_COUNT >= comments.length) return false;

		currentLoadPageCount++;
		this.notifyDataSetChanged();

		return true;
	}

	/**
	 * Runs on the main looper, so the block request and its loading dialog start on the UI thread
	 * after the popup's confirm callback has returned.
	 */
	private Handler handlerBlock = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ReplyInfo replyInfo =  (ReplyInfo) msg.obj;
			if (replyInfo != null) {
				requestUserBlock(replyInfo);
			}
		}
	};

	/**
	 * Asks a logged-in viewer to confirm blocking the review's writer; logged-out viewers get no
	 * popup. On confirmation the review is posted to handlerBlock instead of being passed to
	 * requestUserBlock directly.
	 */
	private void requestProfileClick(ReplyInfo replyInfo) {
		String userId = UserInfoManager.getUserId(fragment.getActivity());

		if (userId == null) return;

		final ReplyInfo r = replyInfo;

		CommonCenterPopup popup = new CommonCenterPopup(fragment.getActivity());
		popup.setTitle("차단하기");
		popup.setDescription("선택한 사용자를 차단할까요?\n상대방에게는 회원님이 차단했다는 정보를 알리지 않습니다.");
		popup.setLeftButtonName("취소");
		popup.setRightButtonName("확인");

		popup.setGravity(Gravity.LEFT);
		popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
		popup.setOnComeplteListener(new OnCompleteListener() {
			@Override
			public void onComplete() {
				Message msg = handlerBlock.obtainMessage();
				msg.obj = r;
				handlerBlock.sendMessageDelayed(msg, 0);
			}
		});

		popup.show();
	}

	/**
	 * Sends a report-user request naming the viewer and the review writer, showing a loading
	 * dialog when the host activity is a SingleFragmentActivity.
	 */
	private void requestUserBlock(ReplyInfo replyInfo) {
		Request.ReqReportUser r = new Request.ReqReportUser();
		r.userId = UserInfoManager.getUserId(fragment.getActivity());
		r.reportId = replyInfo.userId;

		if (fragment.getActivity() instanceof SingleFragmentActivity) {
			((SingleFragmentActivity) fragment.getActivity()).showLoadingDlg();
		}

		SendRequest send = new SendRequest();
		// This Handler binds to the calling thread's looper, which is the main looper here because
		// handlerBlock invokes this method.
		send.send(ServerList.URL_APP_MAIN, r, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The dialog is dismissed first, so it closes on success, on failure and on a null
				// response.
				if (fragment.getActivity() instanceof SingleFragmentActivity) {
					((SingleFragmentActivity) fragment.getActivity()).dismissLoadingDlg();
				}

				Response.DefaultRes response = (Response.DefaultRes) msg.obj;
				// On success, the server message or a default text is toasted and the update
				// listener is told to refresh. On failure, the server message or a failure text is
				// toasted and the listener is not called.
				if (response != null && Const.isResponseValidate(response.result)) {
					// The activity checks skip the toasts once the fragment is detached.
					if (fragment.getActivity() != null) {
						if (response.message != null) Toast.makeText(fragment.getActivity(), response.message , Toast.LENGTH_SHORT).show();
						else Toast.makeText(fragment.getActivity(), "차단이 완료 되었습니다.", Toast.LENGTH_SHORT).show();
					}

					if (mOnCompleteListener != null) mOnCompleteListener.onComplete();
				} else {
					if (fragment.getActivity() != null) {
						if (response != null && response.message != null) Toast.makeText(fragment.getActivity(), response.message, Toast.LENGTH_SHORT).show();
						else Toast.makeText(fragment.getActivity(), "차단이 실패하였습니다.", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false lets the Handler also run its own handleMessage, which does
				// nothing for this Handler.
				return false;
			}
		}));
	}

	/**
	 * Replaces the array and redraws; the loaded page count is not reset.
	 */
	public void setReplayInfos(ReplyInfo[] infos) {
		this.comments = infos;

		this.notifyDataSetChanged();
	}

	/**
	 * Holds one review row and routes its clicks. The review index is worked out at click time
	 * from the holder's current adapter position.
	 */
	public class ClassReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView textViewVipBadge;
		ImageView imageViewCommentProfile;
		RatingBar ratingBarClass;
		TextView textViewStudentId;
		TextView textViewWriteDate;
		TextView textViewComment;

		TextView textViewAuthorName;
		TextView textViewReplyDate;
		TextView textViewReply;
		ImageView imageViewTop30Badge;


		RelativeLayout layoutComment;
		FrameLayout btnUserClassReport;

		FrameLayout btnUserClassReply;
		FrameLayout btnAuthorClassReport;
		FrameLayout btnAuthorClassReply;
		RelativeLayout layoutCommentReply;
		TextView textAddComment;
		LinearLayout layoutCommentImages;
		LinearLayout layoutHeaderContainer;

		ImageView imgClassBaseReview;
		ImageView imgClassSatisfactionType;


		TextView textViewHelper;
		FrameLayout textViewReplyMore;

		TextView textViewClassTitle;
		LinearLayout layoutClassTitleContainer;

		public ClassReplyViewHolder(View v) {
			super(v);

			layoutHeaderContainer = (LinearLayout) v.findViewById(R.id.layoutHeaderContainer);
			textViewVipBadge = (ImageView) v.findViewById(R.id.textViewVipBadge);
			imageViewTop30Badge = (ImageView) v.findViewById(R.id.imageViewTop30Badge);
			imageViewCommentProfile = (ImageView) v.findViewById(R.id.imageViewCommentProfile);
			ratingBarClass = (RatingBar) v.findViewById(R.id.ratingBarClass);
			textViewStudentId = (TextView) v.findViewById(R.id.textViewStudentId);
			textViewWriteDate = (TextView) v.findViewById(R.id.textViewWriteDate);
			textViewComment = (TextView) v.findViewById(R.id.textViewComment);
			textViewAuthorName = (TextView) v.findViewById(R.id.textViewClassAuthorName);
			textViewReplyDate = (TextView) v.findViewById(R.id.textViewReplyDate);
			textViewReply = (TextView) v.findViewById(R.id.textViewReply);
			textAddComment = (TextView) v.findViewById(R.id.txt_add_comment);
			layoutCommentReply = (RelativeLayout) v.findViewById(R.id.layoutCommentReply);
			layoutCommentImages = (LinearLayout) v.findViewById(R.id.layoutCommentImages);

			layoutComment = (RelativeLayout) v.findViewById(R.id.layoutComment);
			btnUserClassReply = (FrameLayout) v.findViewById(R.id.btnUserClassReply);
			btnUserClassReport = (FrameLayout) v.findViewById(R.id.btnUserClassReport);
			btnAuthorClassReply = (FrameLayout) v.findViewById(R.id.btnAuthorClassReply);
			btnAuthorClassReport = (FrameLayout) v.findViewById(R.id.btnAuthorClassReport);
			imgClassBaseReview = (ImageView) v.findViewById(R.id.imgClassBaseReview);
			imgClassSatisfactionType = (ImageView) v.findViewById(R.id.imgClassSatisfactionType);

			textViewHelper = (TextView) v.findViewById(R.id.textViewHelper);
			textViewReplyMore = (FrameLayout) v.findViewById(R.id.textViewReplyMore);

			textViewClassTitle = (TextView) v.findViewById(R.id.textViewClassTitle);
			layoutClassTitleContainer = (LinearLayout) v.findViewById(R.id.layoutClassTitleContainer);


			// The holder itself listens to every clickable part of the row; onClick dispatches on
			// the view id.
			btnUserClassReply.setOnClickListener(this);
			btnAuthorClassReply.setOnClickListener(this);
			btnUserClassReport.setOnClickListener(this);
			btnAuthorClassReport.setOnClickListener(this);
			imageViewCommentProfile.setOnClickListener(this);
			textViewHelper.setOnClickListener(this);
			textViewReplyMore.setOnClickListener(this);
			v.findViewById(R.id.layoutClassTitleContainer).setOnClickListener(this);
		}


		/**
		 * Clicks do nothing unless Util.isLogin passes for the fragment.
		 */
		@Override
		public void onClick(View v) {
			if (!Util.isLogin(fragment)) return;

			// 헤더 행을 제외한 리뷰 목록의 인덱스
			int position = mbCategoryHeader ? getAdapterPosition() - 1 : getAdapterPosition();
			// The satisfaction header adds an offset only when there is no category header, the
			// same rule getItemCount uses. With either header, adapter position 1 maps to
			// comments[0].
			if (mbSatisfaction && !mbCategoryHeader) position -= 1;

			final ReplyInfo replyInfo = comments[position];

			final String authorId = mAuthorHomeId;

			switch (v.getId()) {
				// The user and author variants of each button share one listener, which receives
				// the index with the header offset removed.
				case R.id.btnUserClassReply:
				case R.id.btnAuthorClassReply:
					if (replyClickListener != null) replyClickListener.onItemClick(v, position);
					break;
				case R.id.btnUserClassReport:
				case R.id.btnAuthorClassReport:
					if (reportClickListener != null) reportClickListener.onItemClick(v, position);
					break;
				case R.id.textViewHelper:
					if (!Util.isLogin(fragment)) return;
					if (helperClickListener != null) helperClickListener.onItemClick(v, position);

					break;
				case R.id.textViewReplyMore:
					if( moreAuthorClickListener != null) moreAuthorClickListener.onItemClick(v, position);
					break;

				case R.id.imageViewCommentProfile:
					// True only when the viewer is an author whose id matches mAuthorHomeId. Every
					// other viewer is offered blocking instead of chat.
					boolean defaultProfile = (UserInfoManager.isAuthor(fragment.getActivity()) && UserInfoManager.getUserId(fragment.getActivity()).equals(authorId)) ? true : false;
					if (!defaultProfile) {
						requestProfileClick(replyInfo);
						return;
					}

					CommonCenterPopup popup = new CommonCenterPopup(fragment.getActivity());
					popup.setDescription("1:1 채팅하시겠습니까?");
					popup.setGravity(Gravity.CENTER);
					popup.setOnComeplteListener(new OnCompleteListener() {
						@Override
						public void onComplete() {
							try {
								// The author check is repeated when the popup is confirmed. The
								// chat is opened with the review writer and the review's classIdx,
								// and any exception is discarded.
								if (UserInfoManager.isAuthor(fragment.getActivity()) && UserInfoManager.getUserId(fragment.getActivity()).equals(authorId)) {
									if (false)
										SingleFragmentActivity.startChatting(fragment.getActivity(), replyInfo.userId, replyInfo.userName, replyInfo.userProfileUrl, null, null);
									else
										SingleFragmentActivity.startChatting(fragment.getActivity(), replyInfo.userId, replyInfo.userName, replyInfo.userProfileUrl, replyInfo.classIdx, null);
								}
							} catch (Exception e) {
							}
						}
					});

					popup.show();
					break;

				// Opens the class or store detail for classIdx, using the adapter-wide item type
				// when it is set and the review's own type otherwise. Other types do nothing.
				case R.id.layoutClassTitleContainer:
					if(replyInfo != null) {
						int classIdx = replyInfo.classIdx;
						if (mItemType != null) {
							if (StringUtils.isItemTypeClass(mItemType))
								SingleFragmentActivity.startClassDetail(fragment.getActivity(), classIdx);
							else if (StringUtils.isItemTypeStore(mItemType))
								SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), classIdx);

						} else {
							if (StringUtils.isItemTypeClass(replyInfo.itemType))
								SingleFragmentActivity.startClassDetail(fragment.getActivity(), classIdx);
							else if (StringUtils.isItemTypeStore(replyInfo.itemType))
								SingleFragmentActivity.startStoreItemDetail(fragment.getActivity(), classIdx);
						}
					}

					break;
			}
		}
	}

	/**
	 * Views of the satisfaction summary header, filled in onBindViewHolder from mReplySummaryInfo.
	 */
	public class SatisfactionHolder extends RecyclerView.ViewHolder {
		public TextView textViewSatisfaction;
		public TextView textViewSatisfactionUnit;
		public TextView textViewReplyCount;
		public TextView textViewTag;

		public TextView textViewDifficultDesc;
		public TextView textViewExplainDesc;
		public TextView textViewClassResultDesc;

		public TextView textViewDifficultPercent;
		public TextView textViewExplainPercent;
		public TextView textViewClassResultPercent;

		public LinearLayout layoutDifficulitContainer;
		public LinearLayout layoutExplanContainer;
		public LinearLayout layoutClassResultContainer;


		public SatisfactionHolder(View v) {
			super(v);

			textViewSatisfaction = (TextView) v.findViewById(R.id.textViewSatisfaction);
			textViewSatisfactionUnit = (TextView) v.findViewById(R.id.textViewSatisfactionUnit);
			textViewReplyCount = (TextView) v.findViewById(R.id.textViewReplyCount);
			textViewTag = (TextView) v.findViewById(R.id.textViewTag);

			textViewDifficultDesc = (TextView) v.findViewById(R.id.textViewDifficultDesc);
			textViewExplainDesc = (TextView) v.findViewById(R.id.textViewExplainDesc);
			textViewClassResultDesc = (TextView) v.findViewById(R.id.textViewClassResultDesc);

			textViewDifficultPercent = (TextView) v.findViewById(R.id.textViewDifficultPercent);
			textViewExplainPercent = (TextView) v.findViewById(R.id.textViewExplainPercent);
			textViewClassResultPercent = (TextView) v.findViewById(R.id.textViewClassResultPercent);

			layoutDifficulitContainer = (LinearLayout) v.findViewById(R.id.layoutDifficultContainer);
			layoutExplanContainer = (LinearLayout) v.findViewById(R.id.layoutExplanContainer);
			layoutClassResultContainer = (LinearLayout) v.findViewById(R.id.layoutClassResultContainer);
		}
	}

	/**
	 * Category tab header. The constructor reads mReplyHeader, so mReplyHeader must be non-null
	 * when this holder is created.
	 */
	public class HeaderHolder extends RecyclerView.ViewHolder {
		public LinearLayout layoutHeaderContainer;
		public LinearLayout layoutNoData;
		public RelativeLayout rootView;
		public TextView textViewTotalReply;
		public TextView textViewClassReply;
		public TextView textViewStoreReply;


		public HeaderHolder(View v) {
			super(v);


			rootView = (RelativeLayout) v.findViewById(R.id.rootView);
			layoutNoData = (LinearLayout) v.findViewById(R.id.layoutNoData);
			layoutHeaderContainer = (LinearLayout) v.findViewById(R.id.layoutHeaderContainer);
			textViewTotalReply = (TextView) v.findViewById(R.id.textViewTotalReply);
			textViewClassReply = (TextView) v.findViewById(R.id.textViewClassReply);
			textViewStoreReply = (TextView) v.findViewById(R.id.textViewStoreReply);

			((ImageView)rootView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());


			textViewTotalReply.setText("전체");
			textViewClassReply.setText("클래스 " + mReplyHeader.classCnt);
			textViewStoreReply.setText("작품 " + mReplyHeader.storeCnt);


			// A tab click resets all three tabs to the gray outline style, then fills the clicked
			// tab black with white text, so after a click only that tab looks selected. The click
			// is then passed on to mCategoryTabClickListener.
			textViewTotalReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textViewTotalReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
					textViewClassReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
					textViewStoreReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);

					textViewTotalReply.setTextColor(Color.parseColor("#555555"));
					textViewClassReply.setTextColor(Color.parseColor("#555555"));
					textViewStoreReply.setTextColor(Color.parseColor("#555555"));

					v.setBackgroundResource(R.drawable.shape_solid_black_100);
					((TextView) v).setTextColor(Color.WHITE);

					if(mCategoryTabClickListener != null) mCategoryTabClickListener.onClick(v);
				}
			});

			// Same selection steps as the total tab, applied to the class tab.
			textViewClassReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textViewTotalReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
					textViewClassReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
					textViewStoreReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);

					textViewTotalReply.setTextColor(Color.parseColor("#555555"));
					textViewClassReply.setTextColor(Color.parseColor("#555555"));
					textViewStoreReply.setTextColor(Color.parseColor("#555555"));

					v.setBackgroundResource(R.drawable.shape_solid_black_100);
					((TextView) v).setTextColor(Color.WHITE);
					if(mCategoryTabClickListener != null) mCategoryTabClickListener.onClick(v);
				}
			});

			// Same selection steps as the total tab, applied to the store tab.
			textViewStoreReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textViewTotalReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
					textViewClassReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);
					textViewStoreReply.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100);

					textViewTotalReply.setTextColor(Color.parseColor("#555555"));
					textViewClassReply.setTextColor(Color.parseColor("#555555"));
					textViewStoreReply.setTextColor(Color.parseColor("#555555"));

					v.setBackgroundResource(R.drawable.shape_solid_black_100);
					((TextView) v).setTextColor(Color.WHITE);
					if(mCategoryTabClickListener != null) mCategoryTabClickListener.onClick(v);
				}
			});
		}
	}

}
