/*
 * Shows a set of images in a swipeable, zoomable pager that opens at a chosen index. newInstance
 * stores URI strings and a start position in the arguments, and onCreate parses the non-null
 * strings and corrects the position for the entries it drops. onCreateView builds a ViewPagerFixed
 * whose pages are ImagePlaceHolderFragment instances, each loading one URI into a PhotoView, and
 * the back button calls goBack. The static imgRotate turns a bitmap upright according to the EXIF
 * orientation of its file.
 */
package com.belvotia.app.sssd.fragments.home.chat;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.ViewPagerFixed;
import com.belvotia.app.utility.DisplayHelper;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

public class ImageViewerFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_URIS = "ARG_URIS";
    private static final String ARG_POSITION = "ARG_POSITION";
    /**
     * Holds only the non-null URIs, in the order given; its size is the page count.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * An index into imageUris, not into the list passed to newInstance.
     */
    private int mPosition;
    private View mThisView;

    /**
     * The position refers to the list as passed; onCreate drops null entries and shifts the
     * position to match. With ["a", null, "c"] and position 2, "c" opens as the second of two pages.
     */
    public static ImageViewerFragment newInstance(ArrayList<String> uris, int position) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_URIS, uris);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<String> uris = bundle.getStringArrayList(ARG_URIS);
            int requestedPosition = bundle.getInt(ARG_POSITION);
            mPosition = requestedPosition;
            int index = 0;
            for (String uriString : uris) {
                if (uriString != null) {
                    Uri uri = Uri.parse(uriString);
                    imageUris.add(uri);
                } else if (index < requestedPosition) {
                    mPosition--;
                }
                index++;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_imageviewer, container, false);
        initNavigationView();

        initViewPager(mThisView);

        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);

        return mThisView;
    }

    private void initNavigationView() {
        RelativeLayout layoutNavigationContainer = (RelativeLayout) mThisView.findViewById(R.id.layoutNavigationView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutNavigationContainer.getLayoutParams();
        // Pushes the navigation bar down by the status bar's height so it sits below the status
        // bar.
        params.topMargin = DisplayHelper.getStatusBarHeight(getActivity());
        layoutNavigationContainer.setLayoutParams(params);
    }

    private void initViewPager(View mThisView) {
        ViewPagerFixed viewPagerFixed = (ViewPagerFixed) mThisView.findViewById(R.id.imageViewpager);

        // The pages are nested fragments, so they use the child fragment manager, which is tied to
        // this fragment's lifecycle.
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(getChildFragmentManager());
        viewPagerFixed.setAdapter(adapter);
        // Set after the adapter is attached, so the index refers to pages that exist.
        viewPagerFixed.setCurrentItem(mPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack: {
                goBack();
            }
        }
    }

    class ImageViewPagerAdapter extends FragmentPagerAdapter {

        public ImageViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives only a URI string and parses it back in its own onCreate, so a
            // page can be recreated from its arguments.
            return ImagePlaceHolderFragment.newInstance(imageUris.get(position).toString());
        }

        @Override
        public int getCount() {
            return imageUris.size();
        }
    }

    public static class ImagePlaceHolderFragment extends BaseFragment {
        private static final String ARG_URI_STRING = "ARG_URI_STRING";

        PhotoView photoView;

        Uri mUri;

        public static ImagePlaceHolderFragment newInstance(String uriString) {
            ImagePlaceHolderFragment fragment = new ImagePlaceHolderFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URI_STRING, uriString);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle bundle = getArguments();
            if (bundle != null) {
                String uriString = bundle.getString(ARG_URI_STRING);
                mUri = Uri.parse(uriString);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_imageviewer, container, false);
            photoView = view.findViewById(R.id.photo_view);
            // A minimum scale of 1 stops the user zooming out below the initial size.
            photoView.setMinimumScale(1);

            // mUri was parsed in onCreate from this page's arguments.
            GlideWrapper.LoadImage(this, mUri.toString(), photoView);

            return view;
        }
    }

    /**
     * Reads the EXIF orientation of the file at imagePath and returns the bitmap rotated by 90,
     * 180 or 270 degrees to match. Mirrored and unrecognised orientations rotate by 0 degrees.
     */
    public static Bitmap imgRotate(Bitmap bitmap, Uri imagePath) // 사진의 회전각도
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int degrees = 0; // 이미지의 각도

        // 이미지의 회전각도 추출
        try {
            // Converting a java.net.URI to a File needs a file: URI. Any other scheme, or an
            // unreadable file, throws, and the input bitmap is returned unrotated.
            File file = new File(new URI(imagePath.toString()));
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Width and height are the source's; a 90 or 270 degree rotation swaps them in the result,
        // so 4000x3000 becomes 3000x4000.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // createBitmap may return the source itself, for instance with a 0-degree matrix. The
        // source is recycled only when a new bitmap was made, and in that case callers must use
        // the returned bitmap only.
        if (!bitmap.equals(resultBitmap)) {
            bitmap.recycle();
        }

        return resultBitmap;
    }
}
