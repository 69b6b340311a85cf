/*
 * Shows a fixed array of question and answer pairs as expandable rows. Tapping a row toggles its
 * answer, arrow icon, divider and border background. mClickList holds one expanded flag per
 * question, built in the constructor and indexed by adapter position, so it must stay the same
 * length as mQuestionInfos.
 */
package com.belvotia.app.sssd.fragments.classs.qa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.lib.network.packet.model.QuestionInfo;

import java.util.ArrayList;

public class StoreFavoriteQaAdapter extends RecyclerView.Adapter {
	private LayoutInflater mInflater;
	private Fragment mFragment;

	private QuestionInfo[] mQuestionInfos;
	/**
	 * Starts all false, so every row begins collapsed. mQuestionInfos is only set in the
	 * constructor, so the two stay aligned.
	 */
	private ArrayList<Boolean> mClickList = new ArrayList<>();

	public class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout layoutOpenCloseContainer;
		public TextView textViewQuestion;
		public TextView textViewAnswer;
		public ImageView imageViewArrow;
		public View viewLine;

		public ViewHolder(View itemView) {
			super(itemView);

			layoutOpenCloseContainer = (LinearLayout) itemView.findViewById(R.id.layoutOpenCloseContainer);
			textViewQuestion = (TextView) itemView.findViewById(R.id.textViewQuestion);
			textViewAnswer = (TextView) itemView.findViewById(R.id.textViewAnswer);
			imageViewArrow = (ImageView) itemView.findViewById(R.id.imageViewArrow);
			viewLine = itemView.findViewById(R.id.viewLine);

			layoutOpenCloseContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int adapterPos = getAdapterPosition();
					if (adapterPos == RecyclerView.NO_POSITION) {
						return;
					}

					// Flips this row's flag, then rebinds every row so the new state is drawn.
					mClickList.set(adapterPos, !mClickList.get(adapterPos));

					notifyDataSetChanged();
				}
			});
		}
	}

	public StoreFavoriteQaAdapter(Fragment fragment, QuestionInfo[] questionInfos) {
		mFragment = fragment;
		mInflater = LayoutInflater.from(fragment.getActivity());
		mQuestionInfos = questionInfos;

		// A null array leaves the flag list empty, and getItemCount then returns 0.
		if (mQuestionInfos != null) {
			for (int i = 0; i < mQuestionInfos.length; i++) {
				mClickList.add(false);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_store_favorite_qa_layout, parent, false));

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Both branches set every property because holders are recycled. Otherwise a reused row
		// would keep the previous row's expanded look.
		if (mClickList.get(position)) {
			((ViewHolder)holder).textViewAnswer.setVisibility(View.VISIBLE);
			((ViewHolder)holder).imageViewArrow.setBackgroundResource(R.mipmap.ic_arrow_up_btn_gray);
			((ViewHolder)holder).viewLine.setVisibility(View.VISIBLE);
			((ViewHolder)holder).layoutOpenCloseContainer.setBackgroundResource(R.drawable.shape_border_qa_gray);

		} else {
			((ViewHolder)holder).textViewAnswer.setVisibility(View.GONE);
			((ViewHolder)holder).imageViewArrow.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray);
			((ViewHolder)holder).viewLine.setVisibility(View.GONE);
			((ViewHolder)holder).layoutOpenCloseContainer.setBackgroundResource(R.drawable.shape_border_qa_white);
		}

		((ViewHolder)holder).textViewQuestion.setText(mQuestionInfos[position].question);
		((ViewHolder)holder).textViewAnswer.setText(mQuestionInfos[position].answer);
	}

	@Override
	public int getItemCount() {
		return mQuestionInfos == null ? 0 : mQuestionInfos.length;
	}

}
