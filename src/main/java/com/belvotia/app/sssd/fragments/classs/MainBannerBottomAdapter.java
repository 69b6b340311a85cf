/*
 * Binds a horizontal strip of banner thumbnails from an array of photo URLs, loading each through
 * GlideWrapper into a fixed 60×42 dp cell. One position at a time shows a line marker. Tapping a
 * cell reports it to the item click listener and moves the marker there, and setSelected lets
 * outside code move it too. Each marker change rebinds every cell with notifyDataSetChanged.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;

public class MainBannerBottomAdapter extends RecyclerView.Adapter {

    private String[] mPhotoPath;
    private Fragment mFragment;
    private Context mContext;
    private LayoutInflater mInflater;
    private RecyclerViewItemClickListener mRecyclerViewItemClickListener;

    /**
     * Position that shows the line marker; it starts at 0, and -1 or an index past the end leaves
     * no cell marked.
     */
    private int mIndex = 0;
    private String mItemType;

    public MainBannerBottomAdapter(Fragment fragment, String[] photoPath, String itemType) {
        // If reading the fragment's context fails, the photo array is nulled so getItemCount
        // returns 0 and no view is ever bound or inflated.
        try {
            mFragment = fragment;
            mContext = fragment.getContext();
            mInflater = LayoutInflater.from(mContext);
            mPhotoPath = photoPath;
            mItemType = itemType;

        } catch (Exception e) {
            mPhotoPath = null;
        }

    }

    /**
     * Rebinds all cells so the old marker hides and the new one shows.
     */
    public void setSelected(int index) {
        mIndex = index;
        notifyDataSetChanged();
    }
    public void setItemClickListener(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        mRecyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void setPhotoUrl(String[] photoUrls) {
        mPhotoPath = photoUrls;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_main_banner_bottom_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FragmentActivity activity = mFragment.getActivity();
        // Assumes position is within mPhotoPath; RecyclerView only binds positions below
        // getItemCount, which is the array length.
        String photoUrl = mPhotoPath[position];

        ViewHolder viewHolder = (ViewHolder)holder;

        GlideWrapper.LoadImage(activity, photoUrl, viewHolder.ivPhoto);

        // Binding shows or hides the marker on every bind, because recycled holders keep the
        // visibility left by their previous position.
        if (position == mIndex) {
            Const.visible(viewHolder.viewLine);
        } else {
            Const.gone(viewHolder.viewLine);
        }

    }

    @Override
    public int getItemCount() {

        int count = 0;
        if (mPhotoPath != null) {
            count = mPhotoPath.length;
        }

        return count;
    }

    /**
     * Holds the photo, the marker line and the root of one thumbnail cell, and sizes the cell on
     * creation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public View viewLine;
        public View rootView;

        public ViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
            viewLine = view.findViewById(R.id.viewLine1);
            rootView = view.findViewById(R.id.rootView);
            // dp values are converted to pixels for this device; at density 2.0 the cell becomes
            // 120×84 px.
            int widthPx = DisplayHelper.pxFromDp(mContext, 60);
            int heightPx = DisplayHelper.pxFromDp(mContext, 42);
            // The cast holds only when rootView is the inflated item's top view, whose params come
            // from the RecyclerView parent.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            lp.width = widthPx;
            lp.height = heightPx;
            rootView.setLayoutParams(lp);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the adapter's data is being changed;
                    // that value then reaches the listener and clears the marker.
                    int position = getAdapterPosition();
                    if (mRecyclerViewItemClickListener != null) {
                        mRecyclerViewItemClickListener.onItemClick(v, position);
                    }
                    mIndex = position;
                    notifyDataSetChanged();
                }
            });

        }
    }
}
