/*
 * Shows the image at a URI passed through arguments in a CropIwaView. When the crop button is
 * tapped, it saves the cropped area as a full-quality JPEG in the app's internal files directory.
 * A progress layout stays visible from the tap until CropIwaView reports the save complete. While
 * the screen is open, it also paints the activity's status bar black on Lollipop and later.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.util.Date;

public class ImageCropFragment extends BaseFragment {

    private static final String IMAGE_URI = "IMAGE_URI";

    String strUri;
    CropIwaView cropIwaView;
    LinearLayout layoutProgress;

    public static ImageCropFragment newInstance(String uri) {

        Bundle args = new Bundle();
        args.putString(IMAGE_URI, uri);
        ImageCropFragment fragment = new ImageCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ImageCropFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments strUri stays null, and Uri.parse then throws in initCropView, so
        // instances should come from newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strUri = bundle.getString(IMAGE_URI);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_crop, container, false);

        // initCropView registers a listener that uses layoutProgress before initCropButton assigns
        // it; this works only because that listener fires after a crop, which needs the button.
        initCropView(view);
        initStatusBarColor();
        initCropButton(view);

        return view;
    }

    private void initCropButton(View view) {
        layoutProgress = (LinearLayout) view.findViewById(R.id.layoutProgress);
        layoutProgress.setVisibility(View.GONE);
        TextView btnImageCrop = (TextView) view.findViewById(R.id.btnImageCrop);
        btnImageCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the current time in milliseconds, so two crops within the same
                // millisecond write to the same file.
                Long time = new Date().getTime();
                Uri destinationUri = Uri.fromFile(new File(getActivity().getFilesDir(), time.toString() + ".jpg"));
                cropIwaView.crop(new CropIwaSaveConfig.Builder(destinationUri)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setQuality(100) // 0-100
                        .build());

                // Shown after crop is started; the save-complete listener hides it again.
                layoutProgress.setVisibility(View.VISIBLE);

            }
        });

    }

    private void initStatusBarColor() {
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        }
    }

    private void initCropView(View view) {
        cropIwaView = (CropIwaView) view.findViewById(R.id.crop_view);
        Uri uri = Uri.parse(strUri);
        cropIwaView.setImageUri(uri);

        cropIwaView.setCropSaveCompleteListener(new CropIwaView.CropSaveCompleteListener() {
            @Override
            public void onCroppedRegionSaved(Uri bitmapUri) {

                // The save callback only hides the progress layout.
                layoutProgress.setVisibility(View.GONE);

            }
        });
    }
}
