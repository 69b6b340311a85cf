/*
 * Binds an array of class result images to fixed-size rounded thumbnails, each with an optional
 * title. The constructor collects every image URL into imgList in array order. Tapping a row opens
 * the full-screen image viewer over that whole list, starting at the tapped position.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassImageInfo;

import java.util.ArrayList;

public class ClassResultImageRecyclerViewAdapter extends RecyclerView.Adapter<ClassResultImageRecyclerViewAdapter.ClassResultImageViewHolder> {

    Fragment fragment;
    ClassImageInfo[] classImageInfos;
    /**
     * The URL list is built once in the constructor, and its index matches the array index.
     */
    ArrayList<String> imgList = new ArrayList<>();

    public ClassResultImageRecyclerViewAdapter(Fragment fragment, ClassImageInfo[] classImageInfos) {
        this.fragment = fragment;
        this.classImageInfos = classImageInfos;
        // classImageInfos is iterated here and must not be null. Each entry adds exactly one URL,
        // so adapter positions map straight onto imgList.
        for (ClassImageInfo imageInfo : classImageInfos) {
            imgList.add(imageInfo.imgUrl);
        }
    }

    class ClassResultImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layoutItemContainer;
        RoundedImageView imageViewResultImage;
        TextView textViewResultItem;

        public ClassResultImageViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutItemContainer = itemView.findViewById(R.id.layout_result_root);
            imageViewResultImage = itemView.findViewById(R.id.imageViewResultImage);
            textViewResultItem = itemView.findViewById(R.id.textViewResultItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The current adapter position picks the starting image in imgList.
            SingleFragmentActivity.startImageViewer(fragment.getActivity(), imgList,getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public ClassResultImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(fragment.getActivity())
                .inflate(R.layout.item_result_image_view, parent, false);
        return new ClassResultImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassResultImageViewHolder holder, int position) {
        // Sizes are converted from dp on each bind: a 158×139 dp thumbnail with a 10 dp right
        // margin. The existing layout params object is changed in place.
        int space = DisplayHelper.pxFromDp(fragment.getActivity(), 10.0f);
        int width = DisplayHelper.pxFromDp(fragment.getActivity(), 158.0f);
        int height = DisplayHelper.pxFromDp(fragment.getActivity(), 139.0f);

        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) holder.imageViewResultImage.getLayoutParams());
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.rightMargin = space;

        // Both branches set visibility, so a reused holder never keeps a title from an earlier
        // row. A null or empty title hides the label.
        if (classImageInfos[position].title == null || classImageInfos[position].title.length() == 0) {
            holder.textViewResultItem.setVisibility(View.GONE);
        } else {
            holder.textViewResultItem.setVisibility(View.VISIBLE);
            holder.textViewResultItem.setText(classImageInfos[position].title);
        }

        GlideWrapper.LoadImage(fragment, classImageInfos[position].imgUrl, holder.imageViewResultImage);
    }

    @Override
    public int getItemCount() {
        // The item count comes from the array, which is the same length as imgList.
        return classImageInfos.length;
    }
}
