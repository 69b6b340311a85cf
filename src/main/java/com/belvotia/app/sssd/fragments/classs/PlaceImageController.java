/*
 * Lays out a place's photos in one of three prepared thumbnail arrangements, chosen by how many
 * image URLs the list holds, and loads each through GlideWrapper. The caller builds it with the
 * inflated layout and the URL list, then calls drawImageGallery, which stores the activity and
 * picks a draw method. Each thumbnail carries its list position as a string tag, and the shared
 * viewer listener parses that tag back into the index to open. The gallery listener uses the
 * activity stored by drawImageGallery, so it only works after that call.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.ItemInfoGalleryFragment;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.NaProductInfo;

import java.util.ArrayList;
import java.util.List;

public class PlaceImageController {
    public View mThisView;

    private Activity mActivity;
    /**
     * Held by reference as passed in and read by every draw method and both listeners; it may be
     * null, in which case drawImageGallery draws nothing.
     */
    public List<String> mImageList;

    public PlaceImageController(View layout, List<String> imageList) {
        mThisView = layout;
        mImageList = imageList;
    }

    public void drawImageGallery(Activity activity) {
        mActivity = activity;

        // A null list counts as empty; with 0 images no branch runs and every container keeps the
        // visibility it has in the layout.
        int cnt = (mImageList == null) ? 0 : mImageList.size();

        if (cnt == 1) {
            drawImageOne();
        } else if (cnt == 2) {
            drawImageTwo();

        } else if (cnt >= 3) {
            // Four or more images also take this branch; drawImageThree shows the first three and
            // marks the rest with a "+N" badge.
            drawImageThree();
        }
    }

    private void drawImageOne() {
        RoundedImageView imageView = mThisView.findViewById(R.id.imageViewOneThumnail);
        imageView.setVisibility(View.VISIBLE);
        // Tag "0" becomes index 0 when mImageViewerListener parses it.
        imageView.setTag("0");
        imageView.setOnClickListener(mImageViewerListener);

        // The cast requires the thumbnail's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams imageParams2 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Width is the screen width less 30dp and height keeps a 345:264 ratio; if 30dp converts
        // to 90px on a 1080px screen, the width is 990 and the height is 990 * 264 / 345 = 757,
        // with integer division dropping the fraction.
        imageParams2.width = DisplayHelper.getDeviceWidth(mThisView.getContext()) - DisplayHelper.pxFromDp(mThisView.getContext(), 30);
        imageParams2.height = (imageParams2.width * 264) / 345;

        GlideWrapper.LoadImage(mThisView.getContext(), mImageList.get(0), imageView);
    }

    private void drawImageTwo() {
        // Besides the two-image container, this also makes the root view visible.
        mThisView.setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.layoutPlaceInfoImageTwoContainer).setVisibility(View.VISIBLE);

        RoundedImageView imageView1 = mThisView.findViewById(R.id.imageViewTwo1);
        RoundedImageView imageView2 = mThisView.findViewById(R.id.imageViewTwo2);
        // These tags become indexes 0 and 1 in the viewer.
        imageView1.setTag("0");
        imageView2.setTag("1");

        GlideWrapper.LoadImage(mThisView.getContext(), mImageList.get(0), imageView1);
        GlideWrapper.LoadImage(mThisView.getContext(), mImageList.get(1), imageView2);

        imageView1.setOnClickListener(mImageViewerListener);
        imageView2.setOnClickListener(mImageViewerListener);
    }

    private void drawImageThree() {
        ConstraintLayout layout = mThisView.findViewById(R.id.layoutPlaceInfoImageContainer);
        layout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // Same width rule as the single image but a 330:264 ratio, so a 990px width gives 990 *
        // 264 / 330 = 792px height; the container's parent must be a LinearLayout for the cast
        // above.
        imageParams.width = DisplayHelper.getDeviceWidth(mThisView.getContext()) - DisplayHelper.pxFromDp(mThisView.getContext(), 30);
        imageParams.height = (imageParams.width * 264) / 330;


        if (mImageList != null) {

            int totalCnt = mImageList.size();

            RoundedImageView imageView1 = mThisView.findViewById(R.id.imageView1);
            RoundedImageView imageView2 = mThisView.findViewById(R.id.imageView2);
            RoundedImageView imageView3 = mThisView.findViewById(R.id.imageView3);
            imageView1.setTag("0");
            imageView2.setTag("1");
            imageView3.setTag("2");
            imageView1.setOnClickListener(mImageViewerListener);
            imageView2.setOnClickListener(mImageViewerListener);

            GlideWrapper.LoadImage(mThisView.getContext(), mImageList.get(0), imageView1);
            GlideWrapper.LoadImage(mThisView.getContext(), mImageList.get(1), imageView2);
            GlideWrapper.LoadImage(mThisView.getContext(), mImageList.get(2), imageView3);
            // With more than three images the third thumbnail opens the full gallery instead of
            // the viewer at index 2.
            if (totalCnt - 3 > 0) {
                imageView3.setOnClickListener(mItemGalleryClickListener);
            } else {
                imageView3.setOnClickListener(mImageViewerListener);
            }

            TextView textViewImageCnt = mThisView.findViewById(R.id.textViewImageCnt);
            // For example, 5 images show "+2" and make imageView3Diemd visible, while exactly 3
            // hide both.
            if ((totalCnt - 3) > 0) {
                textViewImageCnt.setText("+" + (totalCnt - 3));
                textViewImageCnt.setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.imageView3Diemd).setVisibility(View.VISIBLE);
            } else {
                textViewImageCnt.setVisibility(View.GONE);
                mThisView.findViewById(R.id.imageView3Diemd).setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener mImageViewerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag set by a draw method, such as "2", becomes the start index; a view without a
            // numeric tag would make parseInt throw.
            int index = Integer.parseInt(view.getTag().toString());

            // The cast requires the list passed to the constructor to be an ArrayList, or it
            // throws at click time.
            SingleFragmentActivity.startImageViewer(mThisView.getContext(), (ArrayList) mImageList, index);
        }
    };

    private View.OnClickListener mItemGalleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Wraps only the URL list in a fresh NaProductInfo for the gallery; mActivity is the
            // one stored by drawImageGallery.
            NaProductInfo info = new NaProductInfo();
            info.imageList = mImageList;

            ItemInfoGalleryFragment galleryFragment = new ItemInfoGalleryFragment(mActivity, info);
            galleryFragment.show();
        }
    };

}
