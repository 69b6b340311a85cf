/*
 * Binds a list of ClassScheduleInfo rows for a RecyclerView: a state label chosen by remainNum,
 * the min–max member text, the registered and max counts, underlined min and remaining numbers,
 * and an HH:mm start–end time. Both buttons in a row pass that row's item to an
 * OnItemClickListener set by the caller, and the adapter itself does not change items. Text colors
 * are resolved once, in the constructor.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 강의 일자별 열람신청 인원의 리스트뷰 Adapter
 */
public class AuthorScheduleModifyItemRecyclerViewAdapter extends RecyclerView.Adapter<AuthorScheduleModifyItemRecyclerViewAdapter.AttendingScheduleTimeViewHolder>
{
	private OnItemClickListener onItemClickListener;

	/**
	 * One formatter shared by all rows; times show in the default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	/**
	 * Held by reference, not copied; the row count follows this list's size.
	 */
	ArrayList<ClassScheduleInfo> list;
	Fragment fragment;
	int progressTextColor;
	int endTextColor;

	/**
	 * ViewHolder
	 */
	class AttendingScheduleTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		TextView textViewClassState;
		TextView textViewMemberCount;

		TextView textViewRegMember;
		TextView textViewMaxNumber;

		TextView textViewClassTime;

		TextView textViewMinNumber;
		TextView textViewRemainNumber;

		public AttendingScheduleTimeViewHolder(View itemView)
		{
			super(itemView);

			textViewClassState = (TextView) itemView.findViewById(R.id.textViewClassState);
			textViewMemberCount = (TextView) itemView.findViewById(R.id.textViewMemberCount);
			textViewRegMember = (TextView) itemView.findViewById(R.id.textViewRegMember);
			textViewMaxNumber = (TextView) itemView.findViewById(R.id.textViewMaxNumber);
			textViewClassTime = (TextView) itemView.findViewById(R.id.textViewClassTime);
			textViewRemainNumber = (TextView) itemView.findViewById(R.id.textViewRemainNumber);
			textViewMinNumber = (TextView) itemView.findViewById(R.id.textViewMinNumber);

			// Both buttons share one handler, so the listener gets the item but not which button
			// was pressed.
			itemView.findViewById(R.id.btn_modify_remainNumber).setOnClickListener(this);
			itemView.findViewById(R.id.btn_modify_minNumber).setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			// Reads the position at click time, so the item matches the row as it is currently
			// bound.
			int position = getAdapterPosition();
			ClassScheduleInfo item = list.get(position);
			// With no listener set, clicks are ignored.
			if (onItemClickListener != null)
			{
				onItemClickListener.onItemClicked(item);
			}
		}
	}

	/**
	 * AuthorScheduleModifyItemRecyclerViewAdapter
	 */
	public AuthorScheduleModifyItemRecyclerViewAdapter(Fragment fragment, ArrayList<ClassScheduleInfo> list)
	{
		this.fragment = fragment;
		this.list = list;

		// Resolved once through the fragment's resources, so the fragment must be attached when
		// the adapter is built.
		progressTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.colorAccent, null);
		endTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.buttonGrayText, null);
	}

	/**
	 * onItemClickListener 리스너를 설정한다.
	 */
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		this.onItemClickListener = listener;
	}

	@Override
	public AttendingScheduleTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_schedule_applicant_per_day, parent, false);
		AttendingScheduleTimeViewHolder holder = new AttendingScheduleTimeViewHolder(v);

		return holder;
	}

	@Override
	public void onBindViewHolder(AttendingScheduleTimeViewHolder holder, int position)
	{
		ClassScheduleInfo item = list.get(position);

		// Only remainNum exactly 0 gives the first label in gray; any other value, including a
		// negative one, gives the second label in the accent color.
		if (item.remainNum == 0)
		{
			holder.textViewClassState.setText("[\ub9c8\uac10]");        // endTextColor
			holder.textViewClassState.setTextColor(endTextColor);
		}
		else
		{
			holder.textViewClassState.setText("[\ubaa8\uc9d1\uc911]");        // progressTextColor
			holder.textViewClassState.setTextColor(progressTextColor);
		}

		// Joins minNum and maxNum between fixed labels; for example, 2 and 10 appear in that
		// order.
		String memberCount = "\ucd5c\uc18c " + item.minNum + "\uba85" + " - " + "\ucd5c\ub300 " + item.maxNum + "\uba85";
		holder.textViewMemberCount.setText(memberCount);

		// 확정 인원
		holder.textViewRegMember.setText("" + item.regNum);
		holder.textViewMaxNumber.setText("" + item.maxNum);



		// Below API 24 the one-argument fromHtml is used, and from API 24 the overload with
		// FROM_HTML_MODE_LEGACY; for example, minNum 3 becomes "<u>3</u>", an underlined 3.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			holder.textViewMinNumber.setText(Html.fromHtml(String.format("<u>%d</u>", item.minNum)));
			holder.textViewRemainNumber.setText(Html.fromHtml(String.format("<u>%d</u>", item.remainNum)));
		}
		else
		{
			holder.textViewMinNumber.setText(Html.fromHtml(String.format("<u>%d</u>", item.minNum), Html.FROM_HTML_MODE_LEGACY));
			holder.textViewRemainNumber.setText(Html.fromHtml(String.format("<u>%d</u>", item.remainNum), Html.FROM_HTML_MODE_LEGACY));
		}

		// 강의시간
		String time = sdf.format(new Date(item.lessonStartTime)) + " ~ " + sdf.format(new Date(item.lessonEndTime));
		holder.textViewClassTime.setText(time);
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as zero rows.
		if (list == null)
		{
			return 0;
		}

		return list.size();
	}
}
