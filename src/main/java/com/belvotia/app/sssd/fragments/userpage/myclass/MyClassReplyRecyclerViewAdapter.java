/*
 * Binds an array of ReplyInfo to list rows showing the class title, the user's review and its
 * date, an optional author reply, and review photos in the layout's image slots. The comments
 * array is the shared state: setReplays replaces it, and the edit callback overwrites single
 * entries in place. The edit button opens the modify screen, and when that screen completes, the
 * returned array is searched for an entry with the same idx. The matching entry replaces the row's
 * entry, and the whole array is passed to the owner's OnCompleteListenerParam.
 */
package com.belvotia.app.sssd.fragments.userpage.myclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyClassReplyRecyclerViewAdapter extends RecyclerView.Adapter<MyClassReplyRecyclerViewAdapter.MyClassReplyViewHolder> {
    /**
     * May be null; getItemCount then reports no rows.
     */
    ReplyInfo[] comments;
    Fragment fragment;
    private OnCompleteListenerParam onCompleteListener;


    public MyClassReplyRecyclerViewAdapter(Fragment fragment, ReplyInfo[] comments, OnCompleteListenerParam onCompleteListener) {
        this.fragment = fragment;
        this.comments = comments;
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public MyClassReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the fragment's activity as context; parent supplies layout params while
        // attachToRoot false leaves attaching to RecyclerView.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_my_class_reply, parent, false);
        return new MyClassReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyClassReplyViewHolder holder, int position) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ReplyInfo userReplyInfo = comments[position];
        holder.textViewClassTitle.setText(userReplyInfo.classTitle);
        // userModifyDate goes through Date's millisecond constructor and is shown as yyyy-MM-dd in
        // the device's default time zone.
        holder.textViewWriteDate.setText(dateFormat.format(new Date(userReplyInfo.userModifyDate)));
        holder.textViewClassReply.setText(userReplyInfo.userComment);

        // Both branches set visibility because holders are recycled, and a row without an author
        // reply must not keep one shown for an earlier item.
        if(userReplyInfo.commenterComment == null){
            holder.layoutAuthorReply.setVisibility(View.GONE);
        }
        else{
            holder.layoutAuthorReply.setVisibility(View.VISIBLE);
            holder.textViewClassAuthorName.setText(userReplyInfo.commenterName);
            holder.textViewAuthorReplyDate.setText(dateFormat.format(new Date(userReplyInfo.commenterModifyDate)));
            holder.textViewAuthorReply.setText(userReplyInfo.commenterComment);
        }

        // Hidden first and shown again only when some slot gets a usable URL, so a row whose URLs
        // are all null or empty shows no image strip.
        holder.layoutReplyImages.setVisibility(View.GONE);

        // With a null or empty URL array the loop is skipped; the strip stays GONE, so slot state
        // from an earlier bind is not visible.
        if (userReplyInfo.userImageUrl != null && userReplyInfo.userImageUrl.length > 0) {
            // Built fresh on each bind and shared by every slot listener of this row; it collects
            // only the URLs actually shown.
            final ArrayList<String> imageListArrayList = new ArrayList<>();
            for(int i=0;i<holder.layoutReplyImages.getChildCount();i++){
                final ImageView imageView = (ImageView) holder.layoutReplyImages.getChildAt(i);
                // Slots with no matching URL are hidden, and so are slots whose URL is null or
                // empty.
                if (i < userReplyInfo.userImageUrl.length) {
                    if (userReplyInfo.userImageUrl[i] == null || userReplyInfo.userImageUrl[i].isEmpty()) {
                        imageView.setVisibility(View.GONE);
                        continue;
                    }
                    holder.layoutReplyImages.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    GlideWrapper.LoadImage(fragment, userReplyInfo.userImageUrl[i], imageView);
                    // With URLs [a, "", c], slot 0 shows a at list index 0, slot 1 is hidden, and
                    // slot 2 shows c at list index 1, so list index and slot index can differ.
                    imageListArrayList.add(userReplyInfo.userImageUrl[i]);
                    // The viewer opens at the list index of the tapped slot's photo.
                    final int imagePosition = imageListArrayList.size() - 1;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SingleFragmentActivity.startImageViewer(fragment.getActivity(), imageListArrayList, imagePosition);
                        }
                    });
                }
                else{
                    imageView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.length;
    }

    /**
     * Replaces the whole array and redraws every row.
     */
    public void setReplays(ReplyInfo[] comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    class MyClassReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RatingBar ratingBarClass;
        LinearLayout layoutReplyImages;
        RelativeLayout layoutAuthorReply;
        TextView textViewClassTitle;
        TextView textViewWriteDate;
        TextView textViewClassReply;
        TextView textViewClassAuthorName;
        TextView textViewAuthorReplyDate;
        TextView textViewAuthorReply;



        public MyClassReplyViewHolder(View view) {
            super(view);
            ratingBarClass =  view.findViewById(R.id.ratingBarClass);
            layoutReplyImages = view.findViewById(R.id.layoutReplyImages);
            layoutAuthorReply = view.findViewById(R.id.layoutAuthorReply);
            textViewClassTitle = view.findViewById(R.id.textViewClassTitle);
            textViewWriteDate = view.findViewById(R.id.textViewWriteDate);
            textViewClassReply = view.findViewById(R.id.textViewClassReply);
            textViewClassAuthorName  = view.findViewById(R.id.textViewClassAuthorName);
            textViewAuthorReplyDate = view.findViewById(R.id.textViewAuthorReplyDate);
            textViewAuthorReply = view.findViewById(R.id.textViewAuthorReply);


            // Only the edit button is wired; onClick finds the row through the adapter position at
            // tap time.
            view.findViewById(R.id.btnMyReplyEdit).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            final ReplyInfo userReplyInfo = comments[getAdapterPosition()];
            switch (v.getId()){
                case R.id.btnMyReplyEdit:
                    // Passes the tapped row's ReplyInfo to the modify screen along with a callback
                    // that receives the updated review list.
                    SingleFragmentActivity.startModifyClassReply(fragment.getActivity(), userReplyInfo, "C",-1, -1, new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {
                            // Read when the callback fires, not at tap time, so it is the holder's
                            // position at completion.
                            int adapterPosition = getAdapterPosition();
                            // param1 must be a ReplyInfo array; when it is null or empty, the row
                            // is left unchanged.
                            ReplyInfo[] comments = (ReplyInfo[]) param1;

                            if(comments != null && comments.length != 0) {

                                for(int i =0;i<comments.length;i++) {
                                    // Matching is by idx. For example, if the row holds idx 7 and
                                    // the returned array has idx 7 at index 2, that element
                                    // replaces the row's entry.
                                    if(MyClassReplyRecyclerViewAdapter.this.comments[adapterPosition].idx == comments[i].idx) {
                                        MyClassReplyRecyclerViewAdapter.this.comments[adapterPosition] = comments[i];

                                        if (onCompleteListener != null) {
                                            onCompleteListener.onComplete(MyClassReplyRecyclerViewAdapter.this.comments, null);
                                        }
                                        // Stops at the first match, so later entries with the same
                                        // idx are ignored.
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

}
