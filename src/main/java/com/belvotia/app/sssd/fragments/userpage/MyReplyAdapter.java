/*
 * Lists a user's replies to classes or store items as RecyclerView rows, ten at a time.
 * getItemCount returns listSize, which is kept between 0 and the reply total, and a show-more
 * button on the last visible row raises it by 10. onBindViewHolder fills each row according to the
 * item type, including an optional commenter answer and a nested ThumnailAdapter. That nested list
 * first shows one image with a "+N" badge and expands to all images when tapped. The ViewHolder
 * handles row clicks itself and passes edit and report clicks to listeners the host sets.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MyReplyAdapter extends RecyclerView.Adapter {

    /**
     * Number of rows currently shown. It is clamped to at most mTotalReplySize, and getItemCount
     * returns it, so entries beyond it are never bound.
     */
    public int listSize = 10;
    private List<ReplyInfo> mReplyInfo;
    private Fragment mFragment;
    private LayoutInflater mInflater;
    /**
     * "C" in any case binds class replies and opens class detail on tap. "S" binds store replies,
     * and a tap on a row of any type other than "C" opens store item detail.
     */
    private String mItemType;
    /**
     * Formats epoch-millisecond dates as year-month-day in the device's default time zone; every
     * bind shares this one instance.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private RecyclerViewItemClickListener replyClickListener;
    private RecyclerViewItemClickListener reportClickListener;
    /**
     * Size of the backing list, or 0 when the list is null. Comparing it with listSize decides
     * whether more rows remain.
     */
    private int mTotalReplySize = 0;

    public MyReplyAdapter(Fragment f, List<ReplyInfo> replyList, String itemType) {
        mFragment = f;
        mInflater = LayoutInflater.from(f.getActivity());
        mItemType = itemType;
        mReplyInfo = replyList;
        if(mReplyInfo == null) {
            mTotalReplySize = 0;
        } else {
            mTotalReplySize = mReplyInfo.size();
        }
        // The first page is capped at 10: for example, 4 replies give listSize 4 and 37 replies
        // give 10.
        if(mTotalReplySize < 10) {
            listSize = mTotalReplySize;
        } else {
            listSize = 10;
        }
    }

    /**
     * The backing list is replaced and the total is recomputed. listSize keeps its current page
     * but shows at least the first 10 rows and never more than the new total.
     */
    public void updateData(List<ReplyInfo> replyInfo) {
        mReplyInfo = replyInfo;
        mTotalReplySize = (mReplyInfo == null) ? 0 : mReplyInfo.size();
        // For example, listSize 0 after an empty start and a new list of 30 gives
        // min(max(0,10),30) = 10, while listSize 20 and a new list of 15 gives 15.
        listSize = Math.min(Math.max(listSize, 10), mTotalReplySize);
        // A full refresh rebinds both the row count and each row's show-more state.
        notifyDataSetChanged();
    }

    public void setReportClickListener(RecyclerViewItemClickListener listener) {
        reportClickListener = listener;
    }

    public void setReplyEditClickListener(RecyclerViewItemClickListener listener) {
        replyClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored; onBindViewHolder shows or hides
        // the type-specific parts.
        View view = mInflater.inflate(R.layout.item_reply_class_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // position is below listSize, which never exceeds the list size, so the lookup stays in
        // range.
        ReplyInfo reply = mReplyInfo.get(position);

        // Class rows hide the rating bar and show a satisfaction label in its place.
        if(mItemType.equalsIgnoreCase("C")) {
            ((ViewHolder)holder).ratingBar.setVisibility(View.GONE);
            ((ViewHolder)holder).imgClassSatisfactionType.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).textViewReplyTitle.setText(reply.classTitle);
            // Only "Y" or "N" in any case picks a label image; null or any other value hides the
            // label.
            if(reply.satisfactionType != null && reply.satisfactionType.equalsIgnoreCase("Y")) {
                ((ViewHolder)holder).imgClassSatisfactionType.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).imgClassSatisfactionType.setBackgroundResource(R.mipmap.label_ps_good_pink);
            } else if(reply.satisfactionType != null && reply.satisfactionType.equalsIgnoreCase("N")) {
                ((ViewHolder)holder).imgClassSatisfactionType.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).imgClassSatisfactionType.setBackgroundResource(R.mipmap.label_ps_worst_gray);
            } else {
                ((ViewHolder)holder).imgClassSatisfactionType.setVisibility(View.GONE);
            }
            ((ViewHolder) holder).textViewWriteDate.setText(sdf.format(new Date(reply.userModifyDate)));
            ((ViewHolder) holder).textViewComment.setText(reply.userComment);
            // A non-null commenterComment reveals the commenter block with name, date and text.
            // Otherwise the block is hidden so a recycled row does not keep an earlier reply's
            // answer.
            if(reply.commenterComment != null) {
                ((ViewHolder) holder).layoutCommentReply.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).textViewClassAuthorName.setText(reply.commenterName);
                ((ViewHolder) holder).textViewReplyDate.setText(sdf.format(new Date(reply.commenterModifyDate)));
                ((ViewHolder) holder).textViewReply.setText(reply.commenterComment);
            } else {
                ((ViewHolder) holder).layoutCommentReply.setVisibility(View.GONE);
            }
        } else if (mItemType.equals("S")) {
            ((ViewHolder) holder).imgClassSatisfactionType.setVisibility(View.GONE);
            // A null rating hides the bar instead of showing zero stars.
            if(reply.rating != null) {
                ((ViewHolder)holder).ratingBar.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).ratingBar.setRating(reply.rating);
            } else {
                ((ViewHolder)holder).ratingBar.setVisibility(View.GONE);
            }
            ((ViewHolder) holder).textViewReplyTitle.setText(reply.classTitle);
            ((ViewHolder) holder).textViewWriteDate.setText(sdf.format(new Date(reply.userModifyDate)));
            ((ViewHolder) holder).textViewComment.setText(reply.userComment);
            if(reply.commenterComment != null) {
                ((ViewHolder) holder).layoutCommentReply.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).textViewClassAuthorName.setText(reply.commenterName);
                ((ViewHolder) holder).textViewReplyDate.setText(sdf.format(new Date(reply.commenterModifyDate)));
                ((ViewHolder) holder).textViewReply.setText(reply.commenterComment);
            } else {
                ((ViewHolder) holder).layoutCommentReply.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the edit button's space, so the row layout does not
        // shift between editable and read-only replies.
        if(reply.isPossibleEdit) {
            ((ViewHolder)holder).textViewReplyEdit.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder)holder).textViewReplyEdit.setVisibility(View.INVISIBLE);
        }

        // A null or empty image array hides the nested thumbnail list.
        if(reply.userImageUrl == null || reply.userImageUrl.length == 0) {
            ((ViewHolder)holder).recyclerViewThumnail.setVisibility(View.GONE);
        } else {
            ((ViewHolder)holder).recyclerViewThumnail.setVisibility(View.VISIBLE);
            // The nested adapter is created on the first bind that has images and is then reused
            // while the holder is recycled.
            if(((ViewHolder)holder).thumnailAdapter == null) {
                ((ViewHolder)holder).thumnailAdapter = new ThumnailAdapter(mFragment.getActivity(), reply.userImageUrl);
                ((ViewHolder)holder).recyclerViewThumnail.setAdapter(((ViewHolder)holder).thumnailAdapter);
            } else {
                // This is an identity check on the array. A different array means another reply,
                // so the expanded state resets to one badged thumbnail; the same array keeps the
                // user's expansion.
                if (((ViewHolder)holder).thumnailAdapter.mUserImageUrl != reply.userImageUrl) {
                    ((ViewHolder)holder).thumnailAdapter.moreImageClick = false;
                }
                ((ViewHolder)holder).thumnailAdapter.updateThumnail(reply.userImageUrl);
            }
            // imageCount is set here because updateThumnail does not recompute it. It drives the
            // "+N" badge and the expand-on-tap rule.
            int imageCount = (reply.userImageUrl != null) ? reply.userImageUrl.length : 0;
            ((ViewHolder)holder).thumnailAdapter.imageCount = imageCount;
        }

        // More rows remain, so the show-more button appears only on the last visible row and every
        // other row gets the spacer. For example, with 23 replies and listSize 10, row 9 carries
        // the button.
        if(listSize != mTotalReplySize) {
            ((ViewHolder)holder).layoutBtnReplyShowMore.setVisibility(View.GONE);
            if (position == listSize - 1) {
                ((ViewHolder)holder).layoutBtnReplyShowMore.setVisibility(View.VISIBLE);
                ((ViewHolder)holder).viewSpace.setVisibility(View.GONE);
            } else {
                ((ViewHolder)holder).layoutBtnReplyShowMore.setVisibility(View.GONE);
                ((ViewHolder)holder).viewSpace.setVisibility(View.VISIBLE);
            }
        } else {
            ((ViewHolder)holder).layoutBtnReplyShowMore.setVisibility(View.GONE);
            // All rows are shown: there is no button, and only the last row gets the spacer.
            if (position == listSize - 1) {
                ((ViewHolder)holder).viewSpace.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder)holder).viewSpace.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Returns only the current page of rows, not the whole list.
        return listSize;
    }

    /**
     * Holds one row's views and wires its click handlers once per holder; each handler reads the
     * adapter's state and the row position at click time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout layoutBtnReplyShowMore;
        TextView textViewReplyEdit;

        RatingBar ratingBar;
        ImageView imgClassSatisfactionType;
        TextView textViewReplyTitle;
        TextView textViewWriteDate;
        TextView textViewComment;
        RelativeLayout layoutCommentReply;
        TextView textViewClassAuthorName;
        TextView textViewReplyDate;
        TextView textViewReply;
        RecyclerView recyclerViewThumnail;
        ThumnailAdapter thumnailAdapter;

        View viewSpace;

        public ViewHolder(View itemView) {
            super(itemView);

            imgClassSatisfactionType = itemView.findViewById(R.id.imgClassSatisfactionType);
            layoutBtnReplyShowMore = itemView.findViewById(R.id.layoutBtnReplyShowMore);
            textViewReplyEdit = itemView.findViewById(R.id.textViewReplyEdit);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            textViewReplyTitle = itemView.findViewById(R.id.textViewReplyTitle);
            textViewWriteDate = itemView.findViewById(R.id.textViewWriteDate);
            textViewComment = itemView.findViewById(R.id.textViewComment);
            textViewClassAuthorName = itemView.findViewById(R.id.textViewClassAuthorName);
            textViewReplyDate = itemView.findViewById(R.id.textViewReplyDate);
            textViewReply = itemView.findViewById(R.id.textViewReply);
            layoutCommentReply = itemView.findViewById(R.id.layoutCommentReply);
            viewSpace = itemView.findViewById(R.id.viewSpace);
            recyclerViewThumnail = itemView.findViewById(R.id.recyclerViewThumnail);
            recyclerViewThumnail.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
            // thumnailAdapter is still null here, so the nested list has no adapter until the
            // first bind with images.
            recyclerViewThumnail.setAdapter(thumnailAdapter);
            layoutBtnReplyShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds a page of 10 and clamps it to the total. With 23 replies, 10 becomes 20
                    // and then 23, after which the button no longer shows.
                    listSize += 10;
                    if(listSize > mTotalReplySize) {
                        listSize = mTotalReplySize;
                    }
                    // A full refresh moves the button from the previous last row to the new last
                    // row.
                    notifyDataSetChanged();
                }
            });
            textViewReplyEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position at click time is passed to the edit listener set through
                    // setReplyEditClickListener, if there is one.
                    int pos = getAdapterPosition();
                    if (replyClickListener != null) {
                        replyClickListener.onItemClick(view, pos);
                    }
                }
            });
            itemView.findViewById(R.id.btnAuthorClassReport).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reportClickListener != null) {
                        // Passed to the report listener, if one is set.
                        reportClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // Ignores clicks while the row has no adapter position, such as during a
                    // pending data change.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                        // Class rows open class detail and every other type opens store item
                        // detail; both use the reply's classIdx.
                        if(mItemType.equalsIgnoreCase("C")) {
                            SingleFragmentActivity.startClassDetail(mFragment.getActivity(),
                                                                    mReplyInfo.get(pos).classIdx);
                        } else {
                            SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(),
                                                                        mReplyInfo.get(pos).classIdx);
                        }
                }
            });
        }
    }

    /**
     * Thumbnail list for one reply. Collapsed, it shows only the first image, badged with the
     * total when there are two or more. Tapping that image expands the list; tapping an expanded
     * image, or the single image of a one-image reply, opens the image viewer at that index.
     */
    public class ThumnailAdapter extends RecyclerView.Adapter {

        public String[] mUserImageUrl;
        /**
         * Total number of images, used by the badge and tap rules. The constructor sets it, and
         * the owning row sets it again on every bind.
         */
        public int imageCount = 1;
        /**
         * Expanded state: false shows one thumbnail and true shows all of them.
         */
        public boolean moreImageClick = false;
        public LayoutInflater mInflater;

        public ThumnailAdapter(Context context, String[] userImageUrl) {
            mInflater = LayoutInflater.from(context);
            mUserImageUrl = userImageUrl;
            if(mUserImageUrl == null) {
                imageCount = 0;
            } else {
                imageCount = mUserImageUrl.length;
            }
        }

        public void updateThumnail(String[] userImageUrl) {
            // Only the array is swapped; the owning row manages imageCount and moreImageClick.
            mUserImageUrl = userImageUrl;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_reply_thumnail_layout, parent, false);
            return new ThumnailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The "+N" badge shows only while collapsed and only when N is at least 2.
            if(moreImageClick == false) {
                if (imageCount < 2) {
                    ((ThumnailViewHolder)holder).layoutImageCountContainer.setVisibility(View.GONE);
                } else {
                    ((ThumnailViewHolder)holder).textViewImageCount.setText("+"+imageCount);
                    ((ThumnailViewHolder)holder).layoutImageCountContainer.setVisibility(View.VISIBLE);
                }
            } else {
                ((ThumnailViewHolder)holder).layoutImageCountContainer.setVisibility(View.GONE);
            }
            GlideWrapper.LoadImage(mFragment.getActivity(), mUserImageUrl[position], ((ThumnailViewHolder)holder).imageViewThumbmail);
            ((ThumnailViewHolder)holder).imageViewThumbmail.setTag(position + "");
            ((ThumnailViewHolder)holder).imageViewThumbmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read back from the tag set during bind, so the listener uses
                    // the position the view was last bound to.
                    int pos = Integer.parseInt(view.getTag().toString());
                    if(mUserImageUrl != null) {
                        // A single image opens the viewer directly because there is nothing to
                        // expand.
                        if(imageCount < 2) {
                            ArrayList<String> imageUrl = new ArrayList<String>();
                            imageUrl.addAll(Arrays.asList(mUserImageUrl));
                            SingleFragmentActivity.startImageViewer(mFragment.getActivity(), imageUrl, pos);
                        } else {
                            // Once the list is expanded, tapping any thumbnail opens the viewer
                            // with the full list at that index.
                            if(moreImageClick) {
                                if(mUserImageUrl != null) {
                                    ArrayList<String> imageUrl = new ArrayList<String>(Arrays.asList(mUserImageUrl));
                                    SingleFragmentActivity.startImageViewer(mFragment.getActivity(), imageUrl, pos);
                                }
                            } else {
                                if(imageCount < 2) {
                                    return;
                                }
                                // The first tap on a collapsed multi-image thumbnail only expands
                                // the list: getItemCount goes from 1 to the array length, for
                                // example from 1 to 3 for three images.
                                moreImageClick = true;
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 with no array, 1 while collapsed and the full array length once expanded.
            int count = 0;
            if(mUserImageUrl == null) {
                count = 0;
            } else {
                if(moreImageClick == false) {
                    count = 1;
                } else {
                    count = mUserImageUrl.length;
                }
            }
            return count;
        }

        private class ThumnailViewHolder extends RecyclerView.ViewHolder {

            String[] mUserImageUrl;
            RoundedImageView imageViewThumbmail;
            public RelativeLayout layoutImageCountContainer;
            public TextView textViewImageCount;

            public ThumnailViewHolder(View itemView) {
                super(itemView);

                imageViewThumbmail = itemView.findViewById(R.id.imageViewThumbmail);
                layoutImageCountContainer = itemView.findViewById(R.id.layoutImageCountContainer);
                textViewImageCount = itemView.findViewById(R.id.textViewImageCount);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }
    }
}
