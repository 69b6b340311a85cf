/*
 * Binds an array of MyClassInfo entries to RecyclerView rows that share one item layout holding
 * two alternative panels. The entry's boardInfo decides which panel onBindViewHolder shows. The
 * class panel has a title, schedule, participant count, address, type badge, and either a
 * remaining-days counter or a review-state badge. The together panel has a title, location,
 * remaining text and a filled progress bar. getItemCount limits the list to three rows unless
 * isShowAll is set, and setMyClassData swaps the array and redraws everything. Taps are handled in
 * the view holder, where only the class panel opens a detail screen for the entry's pId.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.lib.network.packet.model.MyClassInfo;
import com.belvotia.lib.network.packet.model.TogetherBoardInfo;

public class MyClassRecyclerViewAdapter extends RecyclerView.Adapter<MyClassRecyclerViewAdapter.MyClassViewHolder> {

	/**
	 * Supplies the Activity used for inflating rows, resolving colours and starting the detail
	 * screen, so it must be attached while rows are bound or clicked.
	 */
	Fragment fragment;
	/**
	 * May be null, in which case getItemCount reports no rows.
	 */
	MyClassInfo[] list;
	boolean isShowAll;	//3개 이상일때 전체 보여주기

	public MyClassRecyclerViewAdapter(Fragment fragment,
									  MyClassInfo[] list,
									  boolean isShowAll) {
		this.fragment = fragment;
		this.list = list;
		this.isShowAll = isShowAll;
	}

	@Override
	public MyClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against parent without attaching gives the row the RecyclerView's layout
		// params while leaving attachment to the RecyclerView.
		View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_my_class_container, parent, false);
		MyClassViewHolder viewHolder = new MyClassViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(MyClassViewHolder holder, int position) {
		MyClassInfo myClassInfo = list[position];
		// Holders are recycled, so the coupon badge is hidden up front and shown again only if
		// this entry has a coupon.
		holder.textViewEarlyCoupon.setVisibility(View.GONE);

		// Entries without boardInfo are bound as regular classes, the others as together boards.
		if (myClassInfo.boardInfo == null) {
			//Common class
			holder.layout_my_class.setVisibility(View.VISIBLE);
			holder.layout_my_together.setVisibility(View.GONE);
			holder.textViewClassTitle.setText(myClassInfo.classTitle);
			holder.textViewSchedule.setText(myClassInfo.scheduleDesc);
			// A missing count is shown as zero; a count of 12 gives the fixed label text followed
			// by 12 and the unit suffix.
			int numberOf = myClassInfo.numberOf == null ? 0 : myClassInfo.numberOf;
			String joinNumber = "참가자 총";
			joinNumber += numberOf + "명";
			holder.textViewNumberOf.setText(joinNumber);
			holder.textViewClassAddress.setText(myClassInfo.classAddress);

			// Const maps the numeric type to both the badge background and its label.
			int typeBgId = Const.getMyClassTypeBgId(myClassInfo.type);
			holder.textViewType.setBackgroundResource(typeBgId);
			String typeStr = Const.getMyClassTypeStr(myClassInfo.type);
			holder.textViewType.setText(typeStr);

			String daysRemain = null;
			if (myClassInfo.remainDate != null) {
				// Pads to two digits, so 7 becomes "07" while 15 stays "15"; a null remainDate
				// leaves the text null.
				daysRemain = String.format("%02d", myClassInfo.remainDate);
			}

			// Reset before branching so a recycled holder that last showed a type 5 row does not
			// keep its review badge.
			holder.textReplyState.setVisibility(View.GONE);
			// Type 5 swaps the day counter for the completion container with a review-state badge.
			if(myClassInfo.type == 5) {
				holder.textViewDateRemain.setVisibility(View.GONE);
				holder.layoutDayContainer.setVisibility(View.GONE);
				holder.layoutCompleteContainer.setVisibility(View.VISIBLE);
				holder.textReplyState.setVisibility(View.VISIBLE);
				// Masking with 0xFFFFFF drops the alpha byte and %06x pads to six hex digits, so a
				// colour of 0xFF3366CC becomes "#3366cc"; the gray branches below overwrite this
				// accent default.
				String backgroundColor = String.format("#%06x", ContextCompat.getColor(fragment.getActivity(), R.color.colorAccent) & 0xFFFFFF);
				if(myClassInfo.writeReplyState == 2) {		// completed
					holder.textReplyState.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
					holder.textReplyState.setText("후기작성완료");
					backgroundColor = String.format("#%06x", ContextCompat.getColor(fragment.getActivity(), R.color.color_gray_1) & 0xFFFFFF);
				} else if(myClassInfo.writeReplyState == 1) {	//start reviewing
					holder.textReplyState.setBackgroundResource(R.drawable.shape_red_box_solid_5);
					holder.textReplyState.setText("후기작성중");
				} else if(myClassInfo.writeReplyState == 3) {
					// State 3 hides the badge, yet the accent colour is still applied below.
					holder.textReplyState.setVisibility(View.GONE);
				} else if(myClassInfo.writeReplyState == 4) {	//Passed due date
					holder.textReplyState.setBackgroundResource(R.drawable.shape_gray_box_solid_5);
					holder.textReplyState.setText("후기작성만료");
					backgroundColor = String.format("#%06x", ContextCompat.getColor(fragment.getActivity(), R.color.color_gray_1) & 0xFFFFFF);
				} else {										// wait to write (default)
					holder.textReplyState.setBackgroundResource(R.drawable.shape_red_box_solid_5);
					holder.textReplyState.setText("후기작성하기");
				}
				ImageHelper.setBackgroundColor(holder.textReplyState, backgroundColor);
			} else {
				holder.layoutDayContainer.setVisibility(View.VISIBLE);
				holder.layoutCompleteContainer.setVisibility(View.GONE);
				holder.textViewDateRemain.setVisibility(View.VISIBLE);
				// Set before the type 4 check, which then clears and hides it, so type 4 rows
				// never show a count.
				holder.textViewDateRemain.setText(daysRemain);
				if (myClassInfo.type == 4) {
					holder.textViewDateRemain.setText("");
					holder.textViewDateRemain.setVisibility(View.GONE);
				}
			}

			if (myClassInfo.earlyBirdCoupon != null) {
				holder.textViewEarlyCoupon.setVisibility(View.VISIBLE);
				holder.textViewEarlyCoupon.setText(myClassInfo.earlyBirdCoupon);
			}
			// The description next to the counter also comes from Const, keyed by the same type.
			String remainType = Const.getMyClassRemainDateDesc(myClassInfo.type);
			holder.textViewRemainDateDesc.setText(remainType);
		} else {
			//Together
			TogetherBoardInfo boardInfo = myClassInfo.boardInfo;
			holder.layout_my_class.setVisibility(View.GONE);
			holder.layout_my_together.setVisibility(View.VISIBLE);
			holder.textViewTogetherTitle.setText(boardInfo.title);
			holder.textViewLocation.setText(boardInfo.locDesc);
			holder.textViewRemainDay.setText(boardInfo.remainDesc);
			// Max is set before progress because ProgressBar clamps progress to the current max; 3
			// registered of a maximum 10 fills three tenths of the bar.
			holder.progressBarTogether.setMax(boardInfo.maxNumber);
			holder.progressBarTogether.setProgress(boardInfo.regNumber);
		}
	}

	/**
	 * Parses a colour string such as "#3366cc" and applies it to whichever of the three drawable
	 * kinds backs the badge. Any other background is left unchanged, and an unparsable string
	 * makes Color.parseColor throw IllegalArgumentException.
	 */
	private void setBadgeColor(TextView badge, String color) {
		Drawable background = badge.getBackground();
		if (background instanceof ShapeDrawable) {
			((ShapeDrawable) background).getPaint().setColor(Color.parseColor(color));
		} else if (background instanceof GradientDrawable) {
			((GradientDrawable) background).setColor(Color.parseColor(color));
		} else if (background instanceof ColorDrawable) {
			((ColorDrawable) background).setColor(Color.parseColor(color));
		}
	}

	/**
	 * Resolves one colour through getItemColor and applies it to the type badge, the progress bar
	 * and two text views.
	 */
	private void setTogetherColor(MyClassViewHolder holder, TogetherBoardInfo boardInfo) {
		int myClassColor = getItemColor(boardInfo.type);
		int color = ContextCompat.getColor(fragment.getActivity(), myClassColor);
		holder.textViewType.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);

		// Progress tint lists exist only from API 21; older versions tint the progress drawable
		// through a SRC_IN colour filter instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			holder.progressBarTogether.setProgressTintList(ColorStateList.valueOf(color));
		} else {
			holder.progressBarTogether.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}

		holder.textViewTogetherProgress.setTextColor(color);
		holder.textViewRemainDay.setTextColor(color);
	}

	@Override
	public int getItemCount() {
		// With isShowAll false, five entries give three rows and two entries give two; a null list
		// gives zero either way.
		int maxCount = this.list == null ? 0 : this.list.length;
		if (!isShowAll) {
			maxCount = Math.min(maxCount, 3);
		}
		return maxCount;
	}

	public void setMyClassData(MyClassInfo[] list) {
		this.list = list;
		// Every row is rebound, since no finer change notice is sent.
		notifyDataSetChanged();
	}

	/**
	 * Maps a board type to a colour resource: 1, 2, 3, 4 and 6 each have their own, and any other
	 * value, 5 included, falls back to color_button1.
	 */
	public static int getItemColor(int type) {
		int colorId = R.color.color_button1;
		if (type == 1) {
			colorId = R.color.color_button3;
		} else if (type == 2) {
			colorId = R.color.color_button2;
		} else if (type == 4) {
			colorId = R.color.color_button6;
		} else if (type == 3) {
			colorId = R.color.colorAccent;
		} else if (type == 6) {
			colorId = R.color.buttonGrayText;
		}
		return colorId;
	}


	/**
	 * Looks up every child view once per inflated row, so binding does not repeat findViewById.
	 */
	class MyClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		FrameLayout layout_my_class;
		FrameLayout layout_my_together;
		TextView textViewType;
		TextView textViewClassTitle;
		TextView textViewSchedule;
		TextView textViewClassAddress;
		TextView textViewNumberOf;
		TextView textViewDateRemain;
		TextView textViewRemainDateDesc;
		TextView textViewEarlyCoupon;

		ProgressBar progressBarTogether;
		TextView textViewTypeTogether;    //type
		TextView textViewTogetherTitle;
		TextView textViewLocation;
		TextView textViewPrice;
		TextView textViewRemainDay;
		TextView textViewTogetherState;

		TextView textViewApplicant;
		TextView textViewTotalPeopleCount;
		TextView textViewTogetherProgress;
		TextView textViewCreateDate;
		LinearLayout layoutTogetherRemainState;
		TextView textViewTogetherStateDone;
		View viewProgressRemain;

		LinearLayout layoutCompleteContainer;
		LinearLayout layoutDayContainer;
		TextView textReplyState;

		public MyClassViewHolder(View itemView) {
			super(itemView);
			layout_my_class = (FrameLayout) itemView.findViewById(R.id.layout_my_class);
			layout_my_together = (FrameLayout) itemView.findViewById(R.id.layout_my_together);

			textViewType = (TextView) itemView.findViewById(R.id.textViewType);
			textViewClassTitle = (TextView) itemView.findViewById(R.id.textViewClassTitle);
			textViewSchedule = (TextView) itemView.findViewById(R.id.textViewSchedule);
			textViewClassAddress = (TextView) itemView.findViewById(R.id.textViewClassAddress);
			textViewNumberOf = (TextView) itemView.findViewById(R.id.textViewNumberOf);
			textViewDateRemain = (TextView) itemView.findViewById(R.id.textViewDateRemain);
			textViewRemainDateDesc = (TextView) itemView.findViewById(R.id.textViewRemainDateDesc);
			textViewEarlyCoupon = (TextView) itemView.findViewById(R.id.textViewEarlyCoupon);

			progressBarTogether = (ProgressBar) itemView.findViewById(R.id.progressBarTogether);
			textViewTypeTogether = (TextView) itemView.findViewById(R.id.textViewTypeTogether);
			textViewTogetherTitle = (TextView) itemView.findViewById(R.id.textViewTogetherTitle);
			textViewLocation = (TextView) itemView.findViewById(R.id.textViewLocation);
			textViewPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
			textViewRemainDay = (TextView) itemView.findViewById(R.id.textViewRemainDay);
			textViewTogetherState = (TextView) itemView.findViewById(R.id.textViewTogetherState);

			textViewApplicant = (TextView) itemView.findViewById(R.id.textViewApplicant);
			textViewTotalPeopleCount = (TextView) itemView.findViewById(R.id.textViewTotalPeopleCount);
			textViewTogetherProgress = (TextView) itemView.findViewById(R.id.textViewTogetherProgress);
			textViewCreateDate = (TextView) itemView.findViewById(R.id.textViewCreateDate);
			layoutTogetherRemainState = (LinearLayout) itemView.findViewById(R.id.layoutTogetherRemainState);
			textViewTogetherStateDone = (TextView) itemView.findViewById(R.id.textViewTogetherStateDone);
			viewProgressRemain = itemView.findViewById(R.id.viewProgressRemain);

            layoutCompleteContainer = (LinearLayout) itemView.findViewById(R.id.layoutCompleteContainer);
            layoutDayContainer = (LinearLayout) itemView.findViewById(R.id.layoutDayContainer);
            textReplyState = (TextView) itemView.findViewById(R.id.textReplyState);

			// Both panels share this holder's onClick, which tells them apart by view id.
			layout_my_class.setOnClickListener(this);
			layout_my_together.setOnClickListener(this);

			// An empty listener makes the container clickable, so taps on it are consumed there
			// and trigger nothing.
			layoutCompleteContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    //do nothing
				}
			});
		}

		@Override
		public void onClick(View v) {
			// NO_POSITION is returned while the holder is detached or a data change is pending, so
			// the click is dropped rather than indexing the array.
			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			MyClassInfo myClassInfo = list[position];
			if (v.getId() == R.id.layout_my_class) {
				// A missing pId is passed on as -1; taps on the together panel fall through
				// without action.
				int pId = myClassInfo.pId == null ? -1 : myClassInfo.pId;
				SingleFragmentActivity.startMyClassDetail(fragment.getActivity(), pId);
			}
		}
	}
}
