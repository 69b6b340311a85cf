/*
 * Feeds class preview cards to a RecyclerView, reusing the card layout of
 * ClassInfoPreviewItemFragment. The host fragment supplies the activity for inflating, is passed
 * to image loading, and launches WebViewActivity when a card is tapped. Only the first three
 * previews are shown, however long the array is.
 */
package com.belvotia.app.sssd.fragments.classs.classInfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ClassPreviewInfo;

public class ClassInfoPreviewViewPagerAdapter extends RecyclerView.Adapter {
    private Fragment mFragment;
    private LayoutInflater mInflater;
    private ClassPreviewInfo[] mClassPreviewInfos;

    public ClassInfoPreviewViewPagerAdapter(Fragment fragment, ClassPreviewInfo[] classReviewInfos) {
        this.mFragment = fragment;
        // The inflater is taken once from the fragment's activity, so the fragment must be
        // attached when the adapter is built.
        mInflater = LayoutInflater.from(fragment.getActivity());
        this.mClassPreviewInfos = classReviewInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.fragment_class_review_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each bind overwrites all three views, because holders are recycled across positions.
        viewHolder.textViewLinkDesc.setText(mClassPreviewInfos[position].linkDesc);
        viewHolder.textViewPreviewTitle.setText(mClassPreviewInfos[position].title);
        GlideWrapper.LoadImage(mFragment, mClassPreviewInfos[position].imageUrl, viewHolder.imageViewPreview);
    }

    @Override
    public int getItemCount() {
        // Caps the count at three: 5 previews give 3 cards and 2 give 2, so onBindViewHolder never
        // sees a position past the third.
        return mClassPreviewInfos.length > 3 ? 3 : mClassPreviewInfos.length;
    }

    /**
     * Not static, so its click handler can read the adapter's fragment and array.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView imageViewPreview;
        public TextView textViewPreviewTitle;
        public TextView textViewLinkDesc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewPreview = (RoundedImageView) itemView.findViewById(R.id.imageViewPreview);
            textViewPreviewTitle = (TextView) itemView.findViewById(R.id.textViewPreviewTitle);
            textViewLinkDesc = (TextView) itemView.findViewById(R.id.textViewLinkDesc);

            // The listener is set once per holder and reads the position at click time, so it
            // follows whichever preview the holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent(mFragment.getActivity(), WebViewActivity.class);
                    sendIntent.putExtra("ARG_URL", mClassPreviewInfos[getAdapterPosition()].linkUrl);
                    // Unlike the single-card fragment, this launch uses no custom animation.
                    mFragment.startActivity(sendIntent);
                }
            });
        }
    }
}
