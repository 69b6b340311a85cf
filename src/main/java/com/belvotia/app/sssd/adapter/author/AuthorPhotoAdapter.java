/*
 * Shows image URLs as rounded thumbnails in a RecyclerView and opens a full image viewer at the
 * tapped picture. The array given to the constructor is stored as is, and it is read both when
 * binding a row and when a row is clicked.
 */
package com.belvotia.app.sssd.adapter.author;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.views.GlideWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthorPhotoAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private String[] mImageList;

    public AuthorPhotoAdapter(Context context, String[] imageList) {
        mContext = context;
        // The inflater is built once from the constructor context and reused for every row.
        mInflater = LayoutInflater.from(context);
        mImageList = imageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_author_info_photo_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;

        GlideWrapper.LoadImage(mContext, mImageList[position], viewHolder.imageViewThumbnail);
    }

    @Override
    public int getItemCount() {
        if (mImageList == null) {
            return 0;
        }

        return mImageList.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageViewThumbnail;

        public ViewHolder(final View itemView) {
            super(itemView);

            imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);

            // The click listener is set once per holder, not on each bind, so it reads the adapter
            // position at click time rather than a captured index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageList == null) {
                        return;
                    }

                    int position = getAdapterPosition();
                    // The array is copied into an ArrayList because the viewer entry point takes a
                    // list. The viewer opens at the clicked index, so tapping the third thumbnail
                    // opens it at position 2.
                    ArrayList<String> mImageArrayList = new ArrayList<>(Arrays.asList(mImageList));

                    SingleFragmentActivity.startImageViewer(itemView.getContext(), mImageArrayList, position);
                }
            });
        }
    }
}
