/*
 * Shows a user's purchase list in a RecyclerView. Adapter position 0 is a header holding three
 * mode tabs and an empty-state panel, and each later position binds the OrderClassInfo order at
 * index position - 1. Rows are paged through mListSize, which starts at no more than 10 and grows
 * by 10 each time the show-more button on the last visible row is tapped. For each row,
 * onBindViewHolder picks a layout by item type ("C" versus "S"/"P"), calls IsOrderPaymentState to
 * set up the cancel button, and in some cases then calls IsReplyPossbleCheck to relabel it for
 * review writing. Button clicks are dispatched on the button's current label text, either to the
 * listeners passed through the setters or to SingleFragmentActivity screens.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.onMyPageModeClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.OrderClassInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyPurchaseV2Adapter extends RecyclerView.Adapter {
	NumberFormat formatter = new DecimalFormat("#,###");
	private LayoutInflater mInflater;
	private Fragment mFragment;
	private List<OrderClassInfo> mOrderClassInfo;
	private OnCompleteListenerParam mAuthorChattingListener;
	private OnItemClickListener mReplyWriteClickListener;
	/**
	 * When true, getItemCount reports 0, so neither the header nor any row is shown.
	 */
	private boolean mbNullAdapter = false;
	/**
	 * Used only for depositDate on rows whose paymentType is 2. The pattern puts a 24-hour hour
	 * before a fixed text suffix.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH시 까지");

	/**
	 * The header is always at adapter position 0, and every other position uses VIEW_BODY.
	 */
	private static final int VIEW_HEADER = 0;
	private static final int VIEW_BODY = 1;
	private onMyPageModeClickListener onMyPageModeClickListener;

	/**
	 * Number of orders currently displayed. It never exceeds the list size, and getItemCount adds
	 * one to it for the header.
	 */
	private int mListSize;

	public MyPurchaseV2Adapter(Fragment fragment, List<OrderClassInfo> orderClassInfo) {
		// If the list is null, mListSize stays at its default of 0, so only the header and its
		// empty panel appear. An exception here, such as from a null fragment, sets mbNullAdapter
		// instead.
		try {
			mFragment = fragment;
			mInflater = LayoutInflater.from(fragment.getActivity());
			mOrderClassInfo = orderClassInfo;
			if (mOrderClassInfo != null) {
				// Only the first page is shown at first: 25 orders give mListSize 10, while 4
				// orders give 4.
				if (mOrderClassInfo.size() > 10)
					mListSize = 10;
				else
					mListSize = mOrderClassInfo.size();
			}
			mbNullAdapter = false;
		}
		catch (Exception e) {
			mbNullAdapter = true; // 초기화 실패 시 빈 목록으로 처리
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_HEADER) {
			HeaderHolder headerHolder = new HeaderHolder(mInflater.inflate(R.layout.item_my_purchase_header_v2_layout, parent, false));

			// The empty panel shows only when no order is displayed.
			if (mListSize == 0)
				headerHolder.layoutNoData.setVisibility(View.VISIBLE);
			else
				headerHolder.layoutNoData.setVisibility(View.GONE);
			return headerHolder;
		}
		else {
			return new ViewHolder(mInflater.inflate(R.layout.item_my_purchase_body_v2_layout, parent, false));
		}
	}

	public void setOnModeClickListener(onMyPageModeClickListener onMyPageModeClickListener) {
		this.onMyPageModeClickListener = onMyPageModeClickListener;
	}

	public void setAuthorChattingListener(OnCompleteListenerParam mAuthorChattingListener) {
		this.mAuthorChattingListener = mAuthorChattingListener;
	}

	public void setReplyWriteListener(OnItemClickListener mReplyWriteClickListener) {
		this.mReplyWriteClickListener = mReplyWriteClickListener;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// 헤더 일때는 데이터 없음 영역만 처리, 이후 포지션은 헤더를 제외하고 계산
		if (position == 0) {
			// This repeats the check from onCreateViewHolder because the header holder is reused
			// across notifyDataSetChanged calls. For example, after updateData swaps in an empty
			// list, the panel must appear again.
			if (mListSize == 0)
				((HeaderHolder)holder).layoutNoData.setVisibility(View.VISIBLE);
			else
				((HeaderHolder)holder).layoutNoData.setVisibility(View.GONE);
			return;
		}

		// Position 0 is the header, so adapter position 3 maps to order index 2. Every click
		// listener below applies the same minus-one offset.
		int dataPosition = position - 1;

		// Class rows use only the single button, so the three-button row and its bubble are hidden
		// before the state checks run.
		if (mOrderClassInfo.get(dataPosition).itemType != null && mOrderClassInfo.get(dataPosition).itemType.equalsIgnoreCase("C")) {
			((ViewHolder)holder).layoutThreeButtonContainer.setVisibility(View.GONE);
			((ViewHolder)holder).layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
			((ViewHolder)holder).textViewOneButton.setVisibility(View.VISIBLE);

			GlideWrapper.LoadImage(mFragment, mOrderClassInfo.get(dataPosition).classThumbUrl, ((ViewHolder)holder).imageViewThumbnail);
			((ViewHolder)holder).textViewItemCategory.setText(mOrderClassInfo.get(dataPosition).categoryStr);
			((ViewHolder)holder).textViewItemTitle.setText(mOrderClassInfo.get(dataPosition).classTitle);
			((ViewHolder)holder).textViewPaymentState.setText(mOrderClassInfo.get(dataPosition).pStateStr);

			TextView textViewOneButton = ((ViewHolder)holder).textViewOneButton;
			LinearLayout layoutThreeButtonContainer = ((ViewHolder)holder).layoutThreeButtonContainer;

			// 구매취소 노출 여부
			boolean isPaymentStateHandled = IsOrderPaymentState((ViewHolder)holder, mOrderClassInfo.get(dataPosition).paymentState, mOrderClassInfo.get(dataPosition).itemType);

			// 후기 작성
			if (mOrderClassInfo.get(dataPosition).isAttended) {

				// An attended class gets the red review label even if IsOrderPaymentState had just
				// set the cancel label. IsReplyPossbleCheck may then restyle it: state 2 shows the
				// completed label, and state 0 leaves this review label in place.
				textViewOneButton.setVisibility(View.VISIBLE);
				textViewOneButton.setText("후기작성하기");
				textViewOneButton.setTextColor(Color.parseColor("#ff5862"));
				textViewOneButton.setBackgroundResource(R.drawable.shape_red_box_border_5);

				int writeReplyState = mOrderClassInfo.get(dataPosition).writeReplyState;

				((ViewHolder)holder).layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
				// The bubble is shown before the check so that states 2 and 4 can hide it again
				// while state 1 keeps it.
				IsReplyPossbleCheck((ViewHolder)holder, writeReplyState, mOrderClassInfo.get(dataPosition).itemType, mOrderClassInfo.get(dataPosition).maxGetPoint);
				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
				textViewOneButton.setVisibility(View.VISIBLE);
			}

			else {
				// When the cancel button is set, review handling relabels it unless writeReplyState
				// is 0. States 2, 3, 5 and 7 hide the button.
				if (isPaymentStateHandled) {
					IsReplyPossbleCheck((ViewHolder)holder, mOrderClassInfo.get(dataPosition).writeReplyState, mOrderClassInfo.get(dataPosition).itemType, mOrderClassInfo.get(dataPosition).maxGetPoint);
				}
				else {
					((LinearLayout)textViewOneButton.getParent()).setVisibility(View.GONE);
					textViewOneButton.setVisibility(View.GONE);
				}
			}
		}
		else if (mOrderClassInfo.get(dataPosition).itemType != null && (mOrderClassInfo.get(dataPosition).itemType.equalsIgnoreCase("S") || mOrderClassInfo.get(dataPosition).itemType.equalsIgnoreCase("P"))) {
			// Store items ("S" or "P") take their thumbnail and title from the product fields
			// rather than the class fields.
			GlideWrapper.LoadImage(mFragment, mOrderClassInfo.get(dataPosition).productThumbUrl, ((ViewHolder)holder).imageViewThumbnail);
			((ViewHolder)holder).textViewItemCategory.setText(mOrderClassInfo.get(dataPosition).categoryStr);
			((ViewHolder)holder).textViewItemTitle.setText(mOrderClassInfo.get(dataPosition).productTitle);
			((ViewHolder)holder).textViewPaymentState.setText(mOrderClassInfo.get(dataPosition).pStateStr);

			TextView textViewOneButton = ((ViewHolder)holder).textViewOneButton;
			LinearLayout layoutThreeButtonContainer = ((ViewHolder)holder).layoutThreeButtonContainer;

			// 구매취소 노출 여부
			boolean isPaymentStateHandled = IsOrderPaymentState((ViewHolder)holder, mOrderClassInfo.get(dataPosition).paymentState, mOrderClassInfo.get(dataPosition).itemType);

			// 교환/환불문의
			if (isPaymentStateHandled) {
				// 배송준비중
				if (mOrderClassInfo.get(dataPosition).isPrepareProduct) {
					((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
					// mReplyClickListener matches this exact label and sends the order to the
					// author listener with "qa".
					textViewOneButton.setVisibility(View.VISIBLE);
					textViewOneButton.setText("교환/환불 문의");
					layoutThreeButtonContainer.setVisibility(View.GONE);
				}
				else {
					// An item that is not in preparation defaults to the three-button row, with
					// the single button and its parent hidden.
					layoutThreeButtonContainer.setVisibility(View.VISIBLE);
					((LinearLayout)textViewOneButton.getParent()).setVisibility(View.GONE);
					textViewOneButton.setVisibility(View.GONE);

					// Without a tInvoice the single button comes back, still carrying the cancel
					// label set by IsOrderPaymentState, and the three-button row and its bubble
					// are hidden.
					if (mOrderClassInfo.get(dataPosition).tInvoice == null) {
						((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
						textViewOneButton.setVisibility(View.VISIBLE);

						layoutThreeButtonContainer.setVisibility(View.GONE);
						((ViewHolder)holder).layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
					}
					else {
						// With an invoice, the review state is written onto textViewRight of the
						// three-button row, not onto the single button.
						IsReplyPossbleCheck((ViewHolder)holder, mOrderClassInfo.get(dataPosition).writeReplyState, mOrderClassInfo.get(dataPosition).itemType, mOrderClassInfo.get(dataPosition).maxGetPoint);
					}
				}
			}
			else {
				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.GONE);
				textViewOneButton.setVisibility(View.GONE);
			}
		}

		// This branch runs for every row type, so paymentState must be non-null here, unlike
		// itemType, which is null-checked. State "3" hides the date first. After that, only
		// paymentType 2 shows depositDate, which is read by Date as epoch milliseconds.
		if (mOrderClassInfo.get(dataPosition).paymentState.equalsIgnoreCase("3"))
			((ViewHolder)holder).textViewDate.setVisibility(View.GONE);
		else if (mOrderClassInfo.get(dataPosition).paymentType == Integer.valueOf("2").intValue()) {
			((ViewHolder)holder).textViewDate.setVisibility(View.VISIBLE);
			((ViewHolder)holder).textViewDate.setText(sdf.format(new Date(mOrderClassInfo.get(dataPosition).depositDate)));
		}
		else
			((ViewHolder)holder).textViewDate.setVisibility(View.GONE);

		// The visibility is reset to GONE first because holders are recycled. The button then
		// appears only on the last displayed row while orders remain hidden. With 25 orders and 10
		// shown, dataPosition 9 shows it; once all 25 are shown, every row hides it.
		if (mListSize != mOrderClassInfo.size()) {
			((ViewHolder)holder).layoutBtnShowMore.setVisibility(View.GONE);
			if (dataPosition == mListSize - 1)
				((ViewHolder)holder).layoutBtnShowMore.setVisibility(View.VISIBLE);
		}
		else
			((ViewHolder)holder).layoutBtnShowMore.setVisibility(View.GONE);
	}

	/*** 후기작성 필요 여부 조사 및 화면을 출력 관리 함수 ***/
	public boolean IsReplyPossbleCheck(ViewHolder holder, int writeReplyState, String itemType, Integer maxGetPoint) {

		// Returns false only for class items with writeReplyState 0 and for item types other than
		// C, S and P; every other path returns true. Class items relabel textViewOneButton, while
		// store items relabel textViewRight of the three-button row.
		TextView textViewOneButton = holder.textViewOneButton;
		LinearLayout layoutThreeButtonContainer = holder.layoutThreeButtonContainer;

		// 작성 및 유도 말풍선 관리
		if (itemType != null && itemType.equalsIgnoreCase("C")) {

			// A maxGetPoint of 500 puts "후기작성 포인트500원" into both bubbles. A null value leaves
			// their text unchanged.
			if (maxGetPoint != null) {
				holder.textViewReplyCash.setText("후기작성 포인트" + maxGetPoint + "원");
				holder.textViewReplyCash1.setText("후기작성 포인트" + maxGetPoint + "원");
			}

			// 후기작성 완료
			if (writeReplyState == 2) {
				// State 2 has no return of its own, so it falls through to the return true at the
				// end of the class branch.
				textViewOneButton.setText("후기작성완료");
				textViewOneButton.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
				textViewOneButton.setTextColor(Color.parseColor("#e6e6e6"));
				textViewOneButton.setVisibility(View.VISIBLE);
				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
			}
			// 후기작성기간 만료
			else if (writeReplyState == 4) {
				textViewOneButton.setText("후기작성기간만료");
				textViewOneButton.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
				textViewOneButton.setTextColor(Color.parseColor("#e6e6e6"));
				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
				textViewOneButton.setVisibility(View.VISIBLE);
				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
				return true;
			}
			// 후기작성중
			else if (writeReplyState == 1) {
				// Only the label and visibility change here, so the text color and background set
				// earlier stay as they were. mReplyClickListener treats this label like the write
				// label.
				textViewOneButton.setText("후기작성중");
				textViewOneButton.setVisibility(View.VISIBLE);
				holder.layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
				return true;
			}
			// 후기미작성
			else if (writeReplyState == 0) {
				// The button is left exactly as the caller set it, for example with the cancel
				// label or the red review label from onBindViewHolder.
				return false;
			}
			else {
				// Any other state, such as 3, gets the red review button.
				textViewOneButton.setVisibility(View.VISIBLE);
				textViewOneButton.setText("후기작성하기");
				textViewOneButton.setTextColor(Color.parseColor("#ff5862"));
				textViewOneButton.setBackgroundResource(R.drawable.shape_red_box_border_5);

				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
				textViewOneButton.setVisibility(View.VISIBLE);
			}
			return true;
		}
		else if (itemType != null && (itemType.equalsIgnoreCase("S") || itemType.equalsIgnoreCase("P"))) {
			if (maxGetPoint != null) {
				holder.textViewReplyCash.setText("후기작성 포인트" + maxGetPoint + "원");
				holder.textViewReplyCash1.setText("후기작성 포인트" + maxGetPoint + "원");
			}

			((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
			// For store items, the single-button parent, the three-button row and its reply bubble
			// are all made visible before the state is checked.
			layoutThreeButtonContainer.setVisibility(View.VISIBLE);
			holder.layoutThreeReplyBubbleContainer.setVisibility(View.VISIBLE);

			// From here on, the local variable refers to the right button of the three-button row,
			// and the single button is not touched.
			textViewOneButton = holder.textViewRight;

			// 후기작성 완료
			if (writeReplyState == 2) {
				textViewOneButton.setText("후기작성완료");
				textViewOneButton.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
				textViewOneButton.setTextColor(Color.parseColor("#e6e6e6"));

				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
				holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
				return true;
			}
			// 후기작성기간 만료
			else if (writeReplyState == 4) {
				textViewOneButton.setText("후기작성기간만료");
				textViewOneButton.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
				textViewOneButton.setTextColor(Color.parseColor("#e6e6e6"));
				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
				holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
				return true;
			}
			// 그 외: 후기작성하기
			else {
				// Every state other than 2 and 4, including 0 and 1, ends up here, and the bubbles
				// stay visible.
				textViewOneButton.setVisibility(View.VISIBLE);
				textViewOneButton.setText("후기작성하기");
				textViewOneButton.setTextColor(Color.parseColor("#ff5862"));
				textViewOneButton.setBackgroundResource(R.drawable.shape_red_box_border_5);
			}
			return true;
		}

		// A null or unknown itemType changes no views.
		return false;
	}

	/*** True = 구매취소 버튼 노출
	 * False = 버튼 숨김 (결제상태 2, 3, 5, 7) ***/
	public boolean IsOrderPaymentState(ViewHolder holder, String paymentState, String itemType) {

		// The local flag is true for payment states 2, 3, 5 and 7, and the method returns its
		// negation. A null paymentState therefore counts as cancellable, because "2".equals(null)
		// is false.
		TextView textViewOneButton = holder.textViewOneButton;
		LinearLayout layoutThreeButtonContainer = holder.layoutThreeButtonContainer;

		boolean isPaymentStateHandled = "2".equals(paymentState) || "3".equals(paymentState) || "7".equals(paymentState)|| "5".equals(paymentState);

		/*** 클래스의 경우 화면 기본 셋팅 ****/
		if (itemType != null && itemType.equalsIgnoreCase("C")) { // 클래스
			// Class rows use only the single button, so the three-button row and its bubble are
			// hidden.
			layoutThreeButtonContainer.setVisibility(View.GONE);
			holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);

			// 구매취소 노출
			if (!isPaymentStateHandled) {
				textViewOneButton.setBackgroundResource(R.drawable.shape_border_gray_radius_5);
				textViewOneButton.setTextColor(Color.parseColor("#555555"));
				textViewOneButton.setText("구매취소");
				textViewOneButton.setVisibility(View.VISIBLE);

				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.VISIBLE);
				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
				return true;
			}
			else {
				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
				textViewOneButton.setVisibility(View.GONE);
				((LinearLayout)textViewOneButton.getParent()).setVisibility(View.GONE);
				return false;
			}
		}
		else {
			((LinearLayout)textViewOneButton.getParent()).setVisibility(View.GONE);
			// Store rows start with the three-button row visible and the single-button parent
			// hidden. Even when the cancel label is set below, that button stays inside a hidden
			// parent until onBindViewHolder shows the parent again.
			layoutThreeButtonContainer.setVisibility(View.VISIBLE);
			holder.layoutThreeReplyBubbleContainer.setVisibility(View.VISIBLE);

			// 구매취소 노출
			if (!isPaymentStateHandled) {
				textViewOneButton.setBackgroundResource(R.drawable.shape_border_gray_radius_5);
				textViewOneButton.setTextColor(Color.parseColor("#555555"));
				textViewOneButton.setText("구매취소");
				textViewOneButton.setVisibility(View.VISIBLE);

				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
				holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
				return true;
			}
			else {
				holder.layoutReplyBubbleContainer.setVisibility(View.GONE);
				holder.layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
				return false;
			}
		}
	}

	@Override
	public int getItemCount() {
		// Zero orders give a count of 1, the header alone. With 25 orders and 10 shown, the count
		// is 11.
		if (mbNullAdapter)
			return 0;
		else
			return mListSize + 1;
	}

	/**
	 * Replacing the data always resets paging, so a list expanded to 20 rows shows at most 10
	 * again. The notify call also rebinds the header so its empty panel matches the new size.
	 */
	public void updateData(List<OrderClassInfo> data) {
		mOrderClassInfo = data;
		if (mOrderClassInfo != null) {
			if (mOrderClassInfo.size() > 10)
				mListSize = 10;
			else
				mListSize = mOrderClassInfo.size();
		}
		else
			mListSize = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_HEADER;
		}
		else {
			return VIEW_BODY;
		}
	}

	/**
	 * Sets the empty-state image from Const and sizes the empty panel, then wires the three mode
	 * tabs to a shared listener.
	 */
	private class HeaderHolder extends RecyclerView.ViewHolder {
		TextView textViewAll;
		TextView textViewClass;
		TextView textViewStore;
		LinearLayout layoutNoData;

		public HeaderHolder(View itemView) {
			super(itemView);

			((ImageView)itemView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
			layoutNoData = (LinearLayout)itemView.findViewById(R.id.layoutNoData);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutNoData.getLayoutParams();
			// The panel height is the device height minus pxFromDp's value for 130 and minus the
			// status bar height.
			params.height = DisplayHelper.getDeviceHeight(mFragment.getActivity()) - DisplayHelper.pxFromDp(mFragment.getActivity(), 130) - DisplayHelper.getStatusBarHeight(mFragment.getActivity());
			layoutNoData.setLayoutParams(params);

			textViewAll = (TextView)itemView.findViewById(R.id.textViewAll);
			textViewClass = (TextView)itemView.findViewById(R.id.textViewClass);
			textViewStore = (TextView)itemView.findViewById(R.id.textViewStore);

			textViewAll.setOnClickListener(mClickListener);
			textViewClass.setOnClickListener(mClickListener);
			textViewStore.setOnClickListener(mClickListener);
		}

		/**
		 * Every tab is reset to gray first, so exactly one tab, the clicked one, ends up red with
		 * white text.
		 */
		private View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textViewAll.setBackgroundResource(R.drawable.shape_purchase_mode_gray);
				textViewClass.setBackgroundResource(R.drawable.shape_purchase_mode_gray);
				textViewStore.setBackgroundResource(R.drawable.shape_purchase_mode_gray);

				int grayColor = mFragment.getActivity().getResources().getColor(R.color.color_gray_1);
				textViewAll.setTextColor(grayColor);
				textViewClass.setTextColor(grayColor);
				textViewStore.setTextColor(grayColor);

				v.setBackgroundResource(R.drawable.shape_purchase_mode_red);
				((TextView)v).setTextColor(Color.WHITE);

				// Each tab's tag must hold an integer string, or parseInt throws; that number is
				// passed on as the mode.
				int modeType = Integer.parseInt(v.getTag().toString());
				if (onMyPageModeClickListener != null) onMyPageModeClickListener.onModeClick(modeType);
			}
		};

	}

	/**
	 * Holds both button layouts of a body row: the single button and the left, center and right
	 * buttons. Its click handlers map adapter positions back to order indexes.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		public TextView textViewOneButton;
		public LinearLayout layoutThreeButtonContainer;
		public ConstraintLayout layoutThreeReplyBubbleContainer;
		public TextView textViewLeft;
		public TextView textViewCenter;
		public TextView textViewRight;

		public RoundedImageView imageViewThumbnail;
		public TextView textViewItemCategory;
		public TextView textViewItemTitle;
		public TextView textViewPaymentState;
		public TextView textViewDate;

		public TextView textViewReplyCash; // 이벤트포인트 받을시 설명 표출
		public TextView textViewReplyCash1; // 이벤트포인트 받을시 설명 표출
		public LinearLayout layoutBottomContainer;
		public LinearLayout layoutReplyBubbleContainer; // 후기작성 말풍선

		public FrameLayout layoutBtnShowMore;

		public ViewHolder(View itemView) {
			super(itemView);

			textViewOneButton = (TextView)itemView.findViewById(R.id.textViewOneButton);

			layoutThreeButtonContainer = (LinearLayout)itemView.findViewById(R.id.layoutThreeButtonContainer);
			layoutThreeReplyBubbleContainer = (ConstraintLayout)itemView.findViewById(R.id.layoutThreeReplyBubbleContainer);
			textViewLeft = (TextView)itemView.findViewById(R.id.textViewLeft);
			textViewCenter = (TextView)itemView.findViewById(R.id.textViewCenter);
			textViewRight = (TextView)itemView.findViewById(R.id.textViewRight);

			imageViewThumbnail = (RoundedImageView)itemView.findViewById(R.id.imageViewThumbnail);
			textViewItemCategory = (TextView)itemView.findViewById(R.id.textViewItemCategory);
			textViewItemTitle = (TextView)itemView.findViewById(R.id.textViewItemTitle);
			textViewPaymentState = (TextView)itemView.findViewById(R.id.textViewPaymentState);
			textViewDate = (TextView)itemView.findViewById(R.id.textViewDate);
			textViewReplyCash = (TextView)itemView.findViewById(R.id.textViewReplyCash);
			textViewReplyCash1 = (TextView)itemView.findViewById(R.id.textViewReplyCash1);

			layoutBottomContainer = (LinearLayout)itemView.findViewById(R.id.layoutBottomContainer);
			layoutReplyBubbleContainer = (LinearLayout)itemView.findViewById(R.id.layoutReplyBubbleContainer);

			itemView.findViewById(R.id.layoutAuthorChattingContainer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The decrement skips the header, so adapter position 1 opens chat for order
					// 0.
					int position = getAdapterPosition();
					position--;
					if (mAuthorChattingListener != null)
						mAuthorChattingListener.onComplete(mOrderClassInfo.get(position), "chat");
				}
			});

			itemView.findViewById(R.id.layoutBodyContainer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					position--;
					// A body tap opens the purchase detail with false, while the cancel label
					// opens the same screen with true.
					SingleFragmentActivity.startPurchaseDetail(mFragment.getActivity(), mOrderClassInfo.get(position).paymentIdx, false, mOrderClassInfo.get(position).itemType);
				}
			});

			layoutBtnShowMore = (FrameLayout)itemView.findViewById(R.id.layoutBtnShowMore);
			layoutBtnShowMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap reveals 10 more orders, capped at the list size: 25 orders go from
					// 10 to 20 to 25, and the show-more button then disappears.
					mListSize += 10;
					if (mListSize >= mOrderClassInfo.size())
						mListSize = mOrderClassInfo.size();
					notifyDataSetChanged();
				}
			});

			// Both views share one handler because the review label can be on either the single
			// button or the right button, depending on item type.
			textViewOneButton.setOnClickListener(mReplyClickListener);
			textViewRight.setOnClickListener(mReplyClickListener);
			textViewLeft.setOnClickListener(mDeliveryClickListener);
			textViewCenter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					position--;
					if (mAuthorChattingListener != null) {
						mAuthorChattingListener.onComplete(mOrderClassInfo.get(position), "qa");
					}
				}
			});

			// A tapped bubble hides itself only until the next bind sets its visibility again.
			itemView.findViewById(R.id.layoutReplyBubbleContainer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
			itemView.findViewById(R.id.layoutTempContainer3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutThreeReplyBubbleContainer.setVisibility(View.GONE);
				}
			});
		}

		private View.OnClickListener mDeliveryClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				position--;
				int paymentIdx = -1;

				if (mOrderClassInfo.get(position).itemType != null && mOrderClassInfo.get(position).itemType.equalsIgnoreCase("C")) {
					paymentIdx = mOrderClassInfo.get(position).paymentIdx;
				}
				else if (mOrderClassInfo.get(position).itemType != null && (mOrderClassInfo.get(position).itemType.equalsIgnoreCase("S") || mOrderClassInfo.get(position).itemType.equalsIgnoreCase("P"))) {
					paymentIdx = mOrderClassInfo.get(position).paymentIdx;
				}

				// Only C, S and P items get a paymentIdx; for any other type it stays at -1 and no
				// tracking screen opens.
				if (paymentIdx != -1) SingleFragmentActivity.startDeliveryTracking(mFragment.getActivity(), paymentIdx);
			}
		};

		/**
		 * Actions are chosen by the button's current label, so these strings must match the ones
		 * set in onBindViewHolder and the two state methods. Labels not listed here, such as the
		 * completed or expired review labels, do nothing when tapped.
		 */
		private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				position--;

				TextView tv = (TextView)v;
				String buttonText = tv.getText().toString();
				if (buttonText != null) {
					if (buttonText.equalsIgnoreCase("구매취소")) { // 구매 취소
						SingleFragmentActivity.startPurchaseDetail(mFragment.getActivity(), mOrderClassInfo.get(position).paymentIdx, true, mOrderClassInfo.get(position).itemType);
					}
					else if (buttonText.equalsIgnoreCase("후기작성하기") || buttonText.equalsIgnoreCase("후기작성중")) { // 후기 작성
						if (mReplyWriteClickListener != null) {
							mReplyWriteClickListener.onItemClicked(mOrderClassInfo.get(position));
						}
					}
					else if (buttonText.equalsIgnoreCase("교환/환불 문의")) {
						if (mAuthorChattingListener != null) {
							mAuthorChattingListener.onComplete(mOrderClassInfo.get(position), "qa");
						}
					}
				}
			}
		};
	}
}
