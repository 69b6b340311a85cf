/*
 * Shows a short preview of replies, at most three, each with a profile image, nickname, comment,
 * an optional best badge and an optional satisfaction label. Tapping any row sends an analytics
 * event with a class id. It then shows ItemReplyTabFragment for that class and the author home id
 * on the fragment's child fragment manager. updateData swaps in a new reply array and redraws.
 * calculateMaxLines waits for the comment view's first layout and then limits its line count to
 * what fits in its measured height.
 */
package com.belvotia.app.sssd.adapter;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.ItemReplyTabFragment;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReplyDescriptionAdapter extends RecyclerView.Adapter {

    private Fragment mFragment;
    private LayoutInflater mInflater;
    private ReplyInfo[] mReplyInfo;
    /**
     * Upper bound on shown rows: getItemCount returns the smaller of this and the array length.
     */
    private int maxCount=3;
    /**
     * Index of the reply whose userId and classIdx are read on tap. It starts at 0 and is not
     * changed anywhere in this class, so taps read the first reply's class.
     */
    private int mReplyIndex=0;
    /**
     * Records the adapter position of the tapped row.
     */
    private int mReplySubIndex=0;
    private String mAuthorHomeId=null;

    public ReplyDescriptionAdapter(Fragment fragment, ReplyInfo[] replyInfo,String authorHomeId) {
        this.mFragment=fragment;
        // requireActivity throws if the fragment is not attached, so the adapter must be built
        // while the fragment is attached.
        mInflater = LayoutInflater.from(fragment.requireActivity());
        this.mReplyInfo =replyInfo;
        this.mAuthorHomeId=authorHomeId;
    }

    public void updateData(ReplyInfo[] replyInfo) {
        this.mReplyInfo =replyInfo;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_reply_description_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only positions below getItemCount are bound, so at most the first maxCount replies are
        // read from the array.
        final ReplyInfo item = mReplyInfo[position];
        GlideWrapper.LoadImage(mFragment.requireActivity(), item.userProfileUrl, ((ViewHolder)holder).imageViewProfile);

        // A satisfactionType of "Y" in any case shows the pink good label, and "N" shows the gray
        // worst label. Null or any other value hides the view with GONE, so it takes no space.
        if(item.satisfactionType != null && item.satisfactionType.equalsIgnoreCase("Y")) {
            ((ViewHolder)holder).imageViewSatisfaction.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).imageViewSatisfaction.setBackgroundResource(R.mipmap.label_ps_good_pink);
        } else if(item.satisfactionType != null && item.satisfactionType.equalsIgnoreCase("N")) {
            ((ViewHolder)holder).imageViewSatisfaction.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).imageViewSatisfaction.setBackgroundResource(R.mipmap.label_ps_worst_gray);
        } else {
            ((ViewHolder)holder).imageViewSatisfaction.setVisibility(View.GONE);
        }

        // Visibility is set in both branches, so a recycled row never keeps the badge of a
        // previous reply.
        if(item.isBestReply) {
            ((ViewHolder)holder).imageViewBest.setVisibility(View.VISIBLE);
        }
        else
            ((ViewHolder)holder).imageViewBest.setVisibility(View.GONE);

        ((ViewHolder)holder).textViewNickName.setText(item.userName);

        ((ViewHolder)holder).textViewComment.setText(item.userComment);
    }

    /**
     * Returns at once for a null item. The comment text is set first so the layout pass measures
     * the real content, and the position argument is not read.
     */
    public void calculateMaxLines(ReplyDescriptionAdapter.ViewHolder viewHolder, ReplyInfo item, int position) {
        if (item == null) {
            return;
        }

        viewHolder.textViewComment.setText(item.userComment);
        viewHolder.textViewComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the measurement run once per
                // registration, while maxLineSet also stops a holder from being limited twice.
                viewHolder.textViewComment.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (!viewHolder.maxLineSet) {
                    int lineHeight = viewHolder.textViewComment.getLineHeight();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Rect rect = new Rect();
                        viewHolder.textViewComment.getLineBounds(0, rect);
                        lineHeight = rect.bottom - rect.top;
                    }
                    int maxHeight = viewHolder.textViewComment.getHeight();
                    // Integer division rounds down, so a 100 px tall view with 30 px lines allows
                    // 3 lines.
                    int maxLine = maxHeight / lineHeight;
                    viewHolder.textViewComment.setMaxLines(maxLine);
                    viewHolder.maxLineSet = true;
                }
            }
        });
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set once calculateMaxLines has applied a limit. It belongs to the holder, so it stays
         * set when the view is recycled for another reply.
         */
        public boolean maxLineSet = false;
        public CircleImageView imageViewProfile;
        public ImageView imageViewBest;
        public ImageView imageViewSatisfaction;
        public TextView textViewNickName;
        public TextView textViewComment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewProfile = itemView.findViewById(R.id.imageViewProfile);
            imageViewSatisfaction = itemView.findViewById(R.id.imageViewSatisfaction);
            imageViewBest = itemView.findViewById(R.id.imageViewBest);
            textViewNickName = itemView.findViewById(R.id.textViewNickName);
            textViewComment = itemView.findViewById(R.id.textViewComment);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReplySubIndex = getAdapterPosition();
                    // The class id comes from mReplyIndex, not from the tapped position.
                    String userId = mReplyInfo[mReplyIndex].userId;
                    int classId=mReplyInfo[mReplyIndex].classIdx;

                    // Firebase 컨텐츠 로그
                    Analytics.send(mFragment.requireContext(),"class_detail_review_tab2",classId+"");

                    // Shown through the child fragment manager with a null tag, so the reply
                    // screen is tied to this fragment rather than to the activity.
                    ItemReplyTabFragment
                            .newInstance(classId, mAuthorHomeId)
                            .show(mFragment.getChildFragmentManager(), null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With five replies and maxCount 3 the list shows three rows, with two replies it shows
        // two, and a null array shows none.
        if(mReplyInfo!=null && mReplyInfo.length>=maxCount)
            return maxCount;

        return mReplyInfo==null?0:mReplyInfo.length;
    }

}
