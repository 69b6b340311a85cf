/*
 * Static helpers that check their inputs, then hand image URLs to Glide to load into ImageViews,
 * plus one path that downloads a bitmap and saves it as a JPEG in the public Pictures folder. Most
 * boolean loaders return false without starting a request when the URL is null or empty, or when
 * the host is null or finishing. They return true once a request is queued, which does not mean
 * the image loaded. The save path goes saveImage, then saveImageToFile when the bitmap arrives,
 * then a media scan, a toast and dismissing the dialog.
 */
package com.belvotia.app.sssd.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvotia.app.sssd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class GlideWrapper {

    /**
     * Cross-fades the image in with no placeholder, so the view keeps what it showed until the
     * image arrives. The checks run in order, so a null activity is caught before isFinishing is
     * called on it.
     */
    public static boolean LoadImageNoPlaceHolder(Fragment fragment, String url, ImageView v) {
        if (url == null) return false;
        if (url.isEmpty()) return false;
        if (fragment == null) return false;
        if (fragment.getActivity() == null) return false;
        if (fragment.getActivity().isFinishing()) return false;

        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH);

        Glide.with(fragment)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(v);
        return true;
    }

    /**
     * Unlike the Activity and Context loaders, a missing URL still changes the view: it shows
     * noImageResId, where 0 means leave the view as it is, and returns false. This method does not
     * check whether the activity is finishing.
     */
    public static boolean LoadImage(Fragment fragment, String url, ImageView v, int noImageResId) {
        if (fragment == null) return false;
        if (fragment.getActivity() == null) return false;

        if (v == null) {
            return false;
        }

        if (url == null) {
            // Show the fallback image when there is no URL
            if (noImageResId != 0) {
                v.setImageResource(noImageResId);
            }
            return false;
        }
        if (url.isEmpty()) {
            // Show the fallback image when there is no URL
            if (noImageResId != 0) {
                v.setImageResource(noImageResId);
            }
            return false;
        }

        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.loading_img_detail);

        // loading_img_detail stays visible until the download completes.
        Glide.with(fragment).load(url).apply(options).into(v);

        return true;
    }

    /**
     * Returns nothing, so callers learn the outcome only through listener. url is not checked
     * here, so a null or empty value goes straight to Glide.
     */
    public static void LoadImage(Fragment fragment, String url, ImageView v, RequestListener<Drawable> listener) {
        if (fragment == null) return;
        if (fragment.getActivity() == null) return;

        if (v == null) {
            return;
        }

        if(fragment.getActivity().isFinishing()) return;
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.loading_img_detail);
        Glide
                .with(fragment)
                .load(url)
                .placeholder(R.drawable.loading_img_detail)
                .listener(listener)
                .into(v);
    }

    public static boolean LoadImage(Fragment fragment, String url, ImageView v) {
        // With 0 as noImageResId, a null or empty URL leaves the view untouched and returns false.
        return GlideWrapper.LoadImage(fragment, url, v, 0);
    }

    public static boolean LoadImage(Activity activity, String Url, ImageView v) {
        if (Url == null) return false;
        if (Url.isEmpty()) return false;
        if (activity == null) return false;
        if (activity.isFinishing()) return false;

        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.loading_img_detail);

        // Glide.with(activity) ties the request to the activity's lifecycle.
        Glide.with(activity).load(Url).apply(options).into(v);
        return true;
    }

    /**
     * Context has no finishing state, so the request is queued whenever the context and URL are
     * present. With an application Context, Glide ties the request to the application lifecycle
     * rather than a screen.
     */
    public static boolean LoadImage(Context context, String Url, ImageView v) {
        if (Url == null) return false;
        if (Url.isEmpty()) return false;
        if (context == null) return false;

        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.drawable.loading_img_detail);

        Glide.with(context).load(Url).apply(options).into(v);
        return true;
    }


    /**
     * Loads into a custom Bitmap target and sets the bitmap on imageView only when the load
     * succeeds. No guards or placeholder apply, so a null or finishing activity is passed to
     * Glide.with as it is.
     */
    public static void loadBitmap(Activity activity, String url, final ImageView imageView) {
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Same checks as LoadImage(Activity, ...) but without a placeholder, so the view keeps its
     * current content until the image loads.
     */
    public static boolean loadNoLoading(Activity activity, String imgurl, ImageView imgview) {
        if (imgurl == null) return false;
        if (imgurl.isEmpty()) return false;
        if (activity == null) return false;
        if (activity.isFinishing()) return false;

        // 이미지using glide
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH);
        Glide
                .with(activity)
                .load(imgurl)
                .apply(options)
                .into(imgview);

        return true;
    }

    public static boolean loadResize(Activity activity, String imgurl, ImageView imgview, int width, int height) {
        if (imgurl == null) return false;
        if (imgurl.isEmpty()) return false;
        if (activity == null) return false;
        if (activity.isFinishing()) return false;

        // 이미지using glide
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH);
        Glide
                .with(activity)
                .load(imgurl)
                .apply(options)
                .override(width, height)
                .centerCrop()
                .fitCenter()
                .into(imgview);

        return true;
    }


    /**
     * Glide fetches imageUrl as a Bitmap tied to the dialog's lifecycle. saveImageToFile runs only
     * when that bitmap is delivered, so a failed download writes nothing and leaves the dialog
     * open.
     */
    public static void saveImage(final DialogFragment dialogFragment, String imageUrl) {
        Glide.with(dialogFragment)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        saveImageToFile(dialogFragment, bitmap);
                    }
                });
    }

    /**
     * Writes a quality-100 JPEG named JPEG_<current millis>.jpg under Pictures/ssdc. Returns the
     * path, or null when the folder can't be made or the file can't be written; then no toast is
     * shown and the dialog stays open.
     */
    private static String saveImageToFile(DialogFragment fragment, Bitmap imgbm) {
        String result = null;
        // A millisecond clock keeps names distinct for saves at least a millisecond apart; a
        // reading of 1234567 gives JPEG_1234567.jpg.
        String fileName = "JPEG_" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
        File sdCardPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ssdc");
        // exists is checked first so that an existing folder counts as success, because mkdirs
        // returns false when the folder is already there.
        boolean isDirectoryCreated = sdCardPath.exists() || sdCardPath.mkdirs();
        if (isDirectoryCreated) {
            File newFile = new File(sdCardPath, fileName);
            File saveTarget = newFile;
            // The path is recorded before the write; the catch below returns null instead if
            // writing fails.
            result = saveTarget.getAbsolutePath();
            try {
                OutputStream fOut = new FileOutputStream(saveTarget);
                // Quality 100 is the highest JPEG setting, which gives the largest files.
                imgbm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // If the scan broadcast throws, notifyMediaStoreScanner is tried instead; it adds the
            // file to MediaStore and sends the same broadcast again.
            try {
                galleryAddPic(fragment.getActivity(), result);
            } catch (Exception e) {
                e.printStackTrace();
                notifyMediaStoreScanner(fragment.getActivity(), newFile);
            }
            // The toast and dismiss run after any successful write, whichever scan path was taken.
            Toast.makeText(fragment.getActivity(), "갤러리에 저장 되었습니다.", Toast.LENGTH_LONG).show();
            fragment.dismiss();
        }
        return result;
    }

    /**
     * Broadcasts a file URI to the media scanner so the new JPEG shows up in gallery apps. It is
     * declared to throw so that the caller can fall back.
     */
    private static void galleryAddPic(Activity activity, String mCurrentPhotoPath) throws Exception {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * A FileNotFoundException from insertImage skips the broadcast and is only printed.
     */
    private static void notifyMediaStoreScanner(Activity activity, File file) {
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
