package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for cropiwa's crop view: shows the image filling the view (centre crop), and crop()
 * writes the part of the image that is shown (the whole image before the view has a size) to
 * the save config's Uri, then calls the save-complete listener on the main thread.
 */
public class CropIwaView extends FrameLayout {

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    private final ImageView mImageView;
    private Bitmap mBitmap;
    private CropSaveCompleteListener mCropSaveCompleteListener;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUri(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            mBitmap = null;
        }
        mImageView.setImageBitmap(mBitmap);
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        mCropSaveCompleteListener = listener;
    }

    public void crop(final CropIwaSaveConfig saveConfig) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mBitmap == null) {
                    return;
                }
                Bitmap cropped = Bitmap.createBitmap(mBitmap, shownLeft(), shownTop(), shownWidth(), shownHeight());
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveConfig.getDstUri())) {
                    cropped.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (mCropSaveCompleteListener != null) {
                    mCropSaveCompleteListener.onCroppedRegionSaved(saveConfig.getDstUri());
                }
            }
        });
    }

    /** Width of the image part a centre crop shows in this view. */
    private int shownWidth() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (getWidth() <= 0 || getHeight() <= 0) {
            return w;
        }
        // Wider image than view: the sides are cut off.
        if ((long) w * getHeight() > (long) h * getWidth()) {
            return Math.max(1, (int) ((long) h * getWidth() / getHeight()));
        }
        return w;
    }

    private int shownHeight() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (getWidth() <= 0 || getHeight() <= 0) {
            return h;
        }
        // Taller image than view: top and bottom are cut off.
        if ((long) w * getHeight() < (long) h * getWidth()) {
            return Math.max(1, (int) ((long) w * getHeight() / getWidth()));
        }
        return h;
    }

    private int shownLeft() {
        return (mBitmap.getWidth() - shownWidth()) / 2;
    }

    private int shownTop() {
        return (mBitmap.getHeight() - shownHeight()) / 2;
    }
}
