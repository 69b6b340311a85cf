/*
 * A dialog fragment that loads an image, given as a URI string, into a CropIwaView. The crop
 * button saves the selected region as a JPEG at quality 100 into the app's internal files
 * directory. While the save runs, a progress view replaces the button. When CropIwa reports that
 * the save is complete, the dialog dismisses and passes the saved file's URI string to the
 * listener. The listener is a plain field, not an argument, so it has to be set again on any
 * recreated instance.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.util.Date;

public class ImageCropperDialogFragment extends DialogFragment {
    private static final String IMAGE_URI = "IMAGE_URI";
    CropIwaView cropIwaView;
    TextView btnImageCrop;
    LinearLayout layoutProgress;
    String strUri;
    public interface ImageCropSaveCompleteListener {
        public void onImageCropSaveComplete(String uri);
    }
    ImageCropSaveCompleteListener saveCompleteListener = null;

    public void setOnImageCropSaveCompleteListener(ImageCropSaveCompleteListener listener){
        saveCompleteListener = listener;
    }
    /**
     * Only the URI string goes into the arguments, so it survives recreation, unlike
     * saveCompleteListener.
     */
    public static ImageCropperDialogFragment newInstance(String imageUri) {
        ImageCropperDialogFragment fragment = new ImageCropperDialogFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URI, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // strUri is read in onCreate, so it is set before onCreateView parses it. Without an
            // IMAGE_URI argument it stays null, and Uri.parse then throws.
            strUri = bundle.getString(IMAGE_URI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_crop, container, false);

        initCropView(view);
        initCropButton(view);

        return view;
    }

    private void initCropButton(View topView){
        layoutProgress = topView.findViewById(R.id.layoutProgress);
        layoutProgress.setVisibility(View.GONE);
        btnImageCrop = topView.findViewById(R.id.btnImageCrop);
        btnImageCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The output file is named after the current epoch milliseconds; for example, 1000
                // gives "1000.jpg" inside getFilesDir().
                Long tsLong = new Date().getTime();
                Uri destination = Uri.fromFile(new File(getActivity().getFilesDir(), tsLong.toString() + ".jpg"));
                cropIwaView.crop(new CropIwaSaveConfig.Builder(destination)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setQuality(100)
                        .build());
                // Hiding the button keeps a second crop from starting while one is saving. Neither
                // view is restored in this class; the dialog is simply dismissed by the save
                // callback.
                layoutProgress.setVisibility(View.VISIBLE);
                btnImageCrop.setVisibility(View.GONE);
            }
        });
    }

    private void initCropView(View topView){
        cropIwaView = topView.findViewById(R.id.crop_view);
        Uri uri = Uri.parse(strUri);
        cropIwaView.setImageUri(uri);
        cropIwaView.setCropSaveCompleteListener(new CropIwaView.CropSaveCompleteListener() {
            @Override
            public void onCroppedRegionSaved(Uri bitmapUri) {
                // The dialog is dismissed first, then the listener is notified only if one was
                // set; without one, the saved file is never reported.
                dismiss();
                if(saveCompleteListener != null)
                    saveCompleteListener.onImageCropSaveComplete(bitmapUri.toString());
            }
        });
    }
}
