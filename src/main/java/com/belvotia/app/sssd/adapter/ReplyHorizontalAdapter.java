/*
 * Shows up to four reply-image thumbnails in a horizontal row, one for each reply that has images,
 * and sends taps to an OnReplyImageClickListener. The constructor and updateData both turn the
 * ReplyInfo array into GalleryInfo entries and work out the overflow count. onBindViewHolder draws
 * each entry, and the click handler maps the tapped entry back to its reply. The reply array, the
 * entries and the overflow count must stay in step, so new data should go through updateData.
 */
package com.belvotia.app.sssd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnReplyImageClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.ArrayList;

public class ReplyHorizontalAdapter extends RecyclerView.Adapter {
    private OnReplyImageClickListener mOnReplyImageClickListener;

    private ArrayList<GalleryInfo> mGalleryInfos = new ArrayList<>();
    /**
     * Number of replies beyond the first four, shown as "+ N" on the fourth cell. It counts every
     * reply, including replies without images, and is 0 when there are four or fewer.
     */
    private int mReplyImageCnt = 0;

    private Fragment mFragment;
    private LayoutInflater mInflater;

    private ReplyInfo[] mReplyInfo;

    /**
     * One thumbnail for each reply with at least one image. It holds that reply's first image URL,
     * its image count, and realPosition, which is the total number of images in all earlier
     * image-bearing replies.
     */
    private class GalleryInfo {
        public String imageUrl;
        public Integer imageCnt;
        public int realPosition;
    }

    public ReplyHorizontalAdapter(Fragment fragment, ReplyInfo[] replyInfo) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mReplyInfo = replyInfo;
        if(mReplyInfo != null && mReplyInfo.length != 0) {
            int realPosition = 0;
            for(int i = 0; i < replyInfo.length; i++) {
                // A reply with a null or empty image list gets no entry, so entry indexes can
                // differ from reply indexes. For example, image counts [0, 2, 3] give the entries
                // {realPosition 0, count 2} and {realPosition 2, count 3}.
                int cnt = replyInfo[i].userImageUrl == null ? 0 : replyInfo[i].userImageUrl.length;
                if (cnt != 0) {
                    GalleryInfo galleryInfo = new GalleryInfo();
                    galleryInfo.imageCnt = cnt;
                    galleryInfo.imageUrl = replyInfo[i].userImageUrl[0];
                    galleryInfo.realPosition = realPosition;
                    realPosition += cnt;
                    mGalleryInfos.add(galleryInfo);
                }
            }

            // For example, 6 replies give 6 - 4 = 2 hidden, while exactly 4 replies give 0, so no
            // overlay is shown.
            mReplyImageCnt += mReplyInfo != null ? mReplyInfo.length : 0;
            if(mReplyImageCnt >= 4) { //화면에길수있는만큼 넘으면
                mReplyImageCnt = mReplyImageCnt - 4;
            }
        }else {
            mReplyImageCnt = 0;
        }
    }

    /**
     * Replaces the replies and rebuilds the entries and the overflow count the same way the
     * constructor does, then redraws the whole row. A null array leaves an empty list and a count
     * of 0.
     */
    public void updateData(ReplyInfo[] replyInfo) {
        mReplyInfo = replyInfo;
        mReplyImageCnt = 0;

        // A fresh list is used so that no entry from the previous data survives into the rebuild.
        if(mGalleryInfos != null && mGalleryInfos.size() > 0) {
            mGalleryInfos.clear();
            mGalleryInfos = new ArrayList<>();
            mReplyImageCnt = 0;
        }

        if(replyInfo != null) {
            int realPosition = 0;
            for (int i = 0; i < replyInfo.length; i++) {
                int cnt = replyInfo[i].userImageUrl == null ? 0 : replyInfo[i].userImageUrl.length;

                if (cnt != 0) {
                    GalleryInfo galleryInfo = new GalleryInfo();
                    galleryInfo.imageCnt = cnt;
                    galleryInfo.imageUrl = replyInfo[i].userImageUrl[0];
                    galleryInfo.realPosition = realPosition;
                    realPosition += cnt;
                    mGalleryInfos.add(galleryInfo);
                }
            }

            mReplyImageCnt += mReplyInfo != null ? mReplyInfo.length : 0;
            if(mReplyImageCnt >= 4) { //화면에길수있는만큼 넘으면
                mReplyImageCnt = mReplyImageCnt - 4;
            }
        }

        notifyDataSetChanged();
    }

    public void setOnReplyImageClickListener(OnReplyImageClickListener onReplyImageClickListener) {
        mOnReplyImageClickListener = onReplyImageClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_reply_horizontal_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if(viewHolder != null) {
            GlideWrapper.LoadImage(mFragment, mGalleryInfos.get(position).imageUrl, viewHolder.imageViewThumbnail);
            // Only the fourth cell, index 3, becomes the "+ N" overlay, and only when there are
            // more than four replies. The per-reply image count is hidden on that cell.
            if(mReplyImageCnt > 0 && position == 3) {
                Const.visible(viewHolder.textViewMore, viewHolder.layoutMoreContainer);
                viewHolder.textViewMore.setText("+ " + mReplyImageCnt);

                Const.gone(viewHolder.textViewReplyCnt);
            }else {
                // Other cells show the reply's image count only when it has more than one image,
                // and they hide the overlay because holders are reused.
                int cnt = mGalleryInfos.get(position).imageCnt;
                viewHolder.textViewReplyCnt.setText("" + cnt);
                if(cnt <= 1)
                    Const.gone(viewHolder.textViewReplyCnt);
                else
                    Const.visible(viewHolder.textViewReplyCnt);
                Const.gone(viewHolder.textViewMore, viewHolder.layoutMoreContainer);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row at four cells; further replies are reached through the overlay cell.
        return mGalleryInfos.size() >= 4 ? 4 : mGalleryInfos.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView imageViewThumbnail;
        public TextView textViewMore;
        public TextView textViewReplyCnt;
        public RelativeLayout layoutMoreContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
            textViewMore = (TextView) itemView.findViewById(R.id.textViewMore);
            textViewReplyCnt = (TextView) itemView.findViewById(R.id.textViewReplyCnt);
            layoutMoreContainer = (RelativeLayout) itemView.findViewById(R.id.layoutMoreContainer);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    int cnt = mGalleryInfos.get(position).imageCnt;
                    int moveType = 2; //상세 갤러리 뷰

                    if(mReplyImageCnt > 0 && position == 3) {
                        moveType = 1; // 전체보기 갤러리뷰로 이동 (답글들 이미지 galleryView)
                    }

                    if(mOnReplyImageClickListener != null) {
                        // For a normal cell, this walks the replies adding up their image counts
                        // until the running sum passes this entry's realPosition, which finds the
                        // source reply and its index in mReplyInfo. For example, counts [0, 2, 3]
                        // with realPosition 2 give sums 0, 2 and 5, so reply 2 is chosen.
                        int realPosition = mGalleryInfos.get(position).realPosition;
                        if(moveType == 2) {
                            int cntSum = 0;
                            for (int i = 0; i < mReplyInfo.length; i++) {
                                int imageCnt = mReplyInfo[i].userImageUrl == null ? 0 : mReplyInfo[i].userImageUrl.length;
                                cntSum += imageCnt;
                                if(cntSum > realPosition) {
                                    mOnReplyImageClickListener.movePage(moveType, mReplyInfo[i], i);
                                    break;
                                }
                            }
                        }else {

                            // The overlay cell passes the reply and index at the adapter position
                            // itself, which is 3, not a mapped index.
                            mOnReplyImageClickListener.movePage(moveType, mReplyInfo[position], position);
                        }
                    }
                }
            });
        }
    }
}
