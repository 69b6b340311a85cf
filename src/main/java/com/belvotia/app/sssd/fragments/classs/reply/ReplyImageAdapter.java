/*
 * Shows one thumbnail per entry of a path list and, when reply data is given, a count badge for
 * replies holding more than one image. Position i of the path list is paired with position i of
 * the reply array. Tapping a cell opens either an image viewer over all paths or a reply list. The
 * reply's image count picks which one: a missing reply, a short array or a null URL array all
 * count as zero.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.ArrayList;

public class ReplyImageAdapter extends RecyclerView.Adapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private Fragment mFragment;
	private ArrayList<String> mPathList;
	/**
	 * Indexed in step with mPathList and may be null, in which case every item counts as having
	 * zero images.
	 */
	private ReplyInfo[] mReplyInfo;
	private String mAuthorId;


	public ReplyImageAdapter(Fragment fragment, ArrayList<String> pathList, ReplyInfo[] replyInfo, String authorId) {
		mFragment = fragment;
		mContext = fragment.getActivity();
		mInflater = LayoutInflater.from(mContext);
		mPathList = pathList;
		mReplyInfo = replyInfo;
		mAuthorId = authorId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_reply_image_layout, parent, false);
		return new ViewHolder(view);
	}

	@SuppressLint ("SetTextI18n") @Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ViewHolder holder = (ViewHolder)viewHolder;
		Fragment fragment = mFragment;
		String path = mPathList.get(position);
		GlideWrapper.LoadImage(fragment, path, holder.imageViewThumbmail);
		int imageCount = 0;
		// Any failure here (null array, index past its end, null entry or null URL array) leaves
		// imageCount at 0, so the badge hides instead of the bind throwing.
		try {
			if (mReplyInfo != null)
				imageCount = mReplyInfo[position].userImageUrl.length;
		} catch (Exception e) { }
		// A badge shows only for two or more images, e.g. three URLs show "3" while one or none
		// hide it. The else branch is needed because recycled holders keep the visibility of their
		// previous item.
		if (imageCount > 1) {
			holder.textViewImageCount.setVisibility(View.VISIBLE);
			holder.textViewImageCount.setText(imageCount + "");
		} else {
			holder.textViewImageCount.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// The count follows the path list alone, so a reply array shorter than it sends the extra
		// items down the zero-image path.
		return mPathList.size();
	}

	/**
	 * Declared as an inner class so the click listener can read the adapter's path list, reply
	 * array and author id.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageViewThumbmail;
		public TextView textViewImageCount;


		public ViewHolder(final View itemView) {
			super(itemView);
			imageViewThumbmail = (ImageView)itemView.findViewById(R.id.imageViewThumbmail);
			textViewImageCount = (TextView)itemView.findViewById(R.id.textViewImageCount);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// NO_POSITION is reported while the item is removed or awaiting layout, so
					// such taps are ignored.
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION)
						return;
					int imageCount = 0;
					try {
						if (mReplyInfo != null)
							imageCount = mReplyInfo[position].userImageUrl.length;
					} catch (Exception e) { }
					// With no images the viewer opens over the whole path list starting at the
					// tapped index. Otherwise the reply list opens at that index with the full
					// reply array and author id.
					if (imageCount <= 0) {
						SingleFragmentActivity.startImageViewer(mFragment.getActivity(), mPathList, position);
					} else {
						SingleFragmentActivity.startReplyListFragment(mFragment.getActivity(), mReplyInfo, mAuthorId, position);
					}
				}
			});
		}


	}
}
