/*
 * Abstract list holder whose subclasses bind by position, plus helpers to collapse an item to zero
 * size and to restore it.
 */
package com.belvotia.app.sssd.fragments.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.manager.Const;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
	public BaseViewHolder(final View itemView) {
		super(itemView);
	}

	/**
	 * Subclasses fill the item from their own data at this position.
	 */
	public abstract void dataBinding(final int position);

	public void empty(View v) {
		if (v != null) {
			// The cast requires v to be a direct child of a RecyclerView. Its margins are zeroed
			// too, while itemView's are left as they are.
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
			layoutParams.height = 0;
			layoutParams.width = 0;
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
			v.setLayoutParams(layoutParams);
		}

		if (itemView != null) {
			Const.gone(itemView);
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			itemView.setLayoutParams(lp);
		}
	}

	public void empty() {
		if (itemView != null) {
			Const.gone(itemView);
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			lp.height = 0;
			lp.width = 0;
			itemView.setLayoutParams(lp);
		}
	}

	/**
	 * Always restores full width and wrapped height, whatever the size was before empty() ran.
	 */
	public void visible() {
		Const.visible(itemView);
		ViewGroup.LayoutParams lp = itemView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		itemView.setLayoutParams(lp);
	}
}
