/*
 * Shows a full-height bottom dialog with a class's HTML result description above a two-column grid
 * of result images, each with an optional caption. The image array is taken from the class detail
 * once in the constructor. The grid adapter and the click handler share it, so a tapped cell's
 * position indexes the same list that is passed to the full-screen image viewer.
 */
package com.belvotia.app.sssd.dialog.detail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassImageInfo;

import java.util.ArrayList;

public class ClassResultDialog extends BasicDetailDialog {
    public ClassDetailInfo mClassDetailInfo;
    private ClassImageInfo[] mClassImageInfo;

    /**
     * classDetailInfo must be non-null, since its image list and description are read here.
     */
    public ClassResultDialog(Context context, ClassDetailInfo classDetailInfo) {
        super(context);
        mClassDetailInfo = classDetailInfo;
        mClassImageInfo = classDetailInfo.resultImageList;

        setContentView(R.layout.dialog_bottom_class_result_layout);
        LinearLayout layoutGalleryContainer = (LinearLayout) findViewById(R.id.layoutGalleryContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutGalleryContainer.getLayoutParams();
        // Same sizing as the MD pick dialog: device height minus status bar height, for example
        // 2340 - 80 = 2260 px.
        layoutParams.height = DisplayHelper.getDeviceHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());
        layoutGalleryContainer.setLayoutParams(layoutParams);

        initView();
        setListener();

        TextView textViewClassResult = (TextView) findViewById(R.id.textViewClassResult);
        // A null description leaves the layout's own text. Otherwise the string is parsed as HTML,
        // so its tags style the text.
        if (mClassDetailInfo.resultDesc != null) {
            textViewClassResult.setText(Html.fromHtml(mClassDetailInfo.resultDesc));
        }

        RecyclerView galleryRecyclerView = (RecyclerView) findViewById(R.id.galleryRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        galleryRecyclerView.setLayoutManager(gridLayoutManager);
        ItemGalleryAdapter adapter = new ItemGalleryAdapter(mClassImageInfo);
        galleryRecyclerView.setAdapter(adapter);
    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(v -> {
            dismiss();
        });
    }

    private void initView() {
    }


    /**
     * A non-static inner class, so it can use the dialog's getContext() for inflating and image
     * loading.
     */
    public class ItemGalleryAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;
        private ClassImageInfo[] mGalleryList;

        public ItemGalleryAdapter(ClassImageInfo[] galleryList) {
            mInflater = LayoutInflater.from(getContext());
            mGalleryList = galleryList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_item_class_result_info_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            GlideWrapper.LoadImage(getContext(), mGalleryList[position].imgUrl, viewHolder.imageViewThumbnail);

            // The caption is shown only for a non-empty title. The GONE branch also matters
            // because holders are recycled and may still show a previous item's caption.
            if (mGalleryList[position].title != null && !mGalleryList[position].title.isEmpty()) {
                viewHolder.textViewClassResult.setText(mGalleryList[position].title);
                viewHolder.textViewClassResult.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textViewClassResult.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null image list gives an empty grid, so no cell can be clicked and the click loop
            // never runs over a null array.
            return mGalleryList == null ? 0 : mGalleryList.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageViewThumbnail;
            TextView textViewClassResult;

            public ViewHolder(View itemView) {
                super(itemView);

                imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
                textViewClassResult = (TextView) itemView.findViewById(R.id.textViewClassResult);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the URL list from the dialog's array in the same order as the
                        // grid. A click on the third cell (position 2) therefore opens the viewer
                        // at index 2 of all result images.
                        int position = getAdapterPosition();
                        ArrayList<String> imageList = new ArrayList<>();
                        for (ClassImageInfo classImageInfo : mClassImageInfo) {
                            imageList.add(classImageInfo.imgUrl);
                        }

                        SingleFragmentActivity.startImageViewer(getContext(), imageList, position);
                    }
                });
            }
        }
    }
}
