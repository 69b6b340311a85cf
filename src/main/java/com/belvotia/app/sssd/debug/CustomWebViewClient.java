/*
 * Intercepts WebView resource requests whose URL mentions a JPEG, PNG or WebP extension. For those
 * it fetches the image through Glide with full disk caching and hands the WebView a re-encoded
 * in-memory copy instead of letting it load the resource itself. shouldInterceptRequest picks the
 * branch by a substring match on the lower-cased URL, waits on the Glide future, and passes the
 * decoded Bitmap to getBitmapInputStream for compression. A null return lets the WebView load the
 * request normally, which happens for any other URL or when the Glide load throws.
 */
package com.belvotia.app.sssd.debug;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Call Intercept
 */
public class CustomWebViewClient extends WebViewClient {

    /**
     * View that Glide.with binds each image load to; when null, every request is passed to the
     * default handling.
     */
    private WebView mWebView;

    public CustomWebViewClient(WebView webView) {
        mWebView = webView;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mWebView == null) return super.shouldInterceptRequest(view, request);
        WebResourceResponse response = null;
        String url = request.getUrl().toString();
        if (url == null) return super.shouldInterceptRequest(view, request);
        try {
            // This is a substring test, so a URL with .png only in its query string also takes an
            // image branch; jpg is tested first, so a URL containing both .jpg and .png goes the
            // JPEG route.
            if (url.toLowerCase(Locale.ROOT).contains(".jpg") || url.toLowerCase(Locale.ROOT).contains(".jpeg")) {
                // submit().get() blocks the calling thread until Glide has the bitmap; a failed
                // load surfaces as an exception caught below, leaving response null.
                Bitmap bitmap = (Bitmap) ((RequestBuilder) Glide.with(mWebView).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url).submit().get();
                response = new WebResourceResponse("image/jpg", "UTF-8", getBitmapInputStream(bitmap, Bitmap.CompressFormat.JPEG));
            } else if (url.toLowerCase(Locale.ROOT).contains(".png")) {
                Bitmap bitmap = (Bitmap) ((RequestBuilder) Glide.with(mWebView).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url).submit().get();
                response = new WebResourceResponse("image/png", "UTF-8", getBitmapInputStream(bitmap, Bitmap.CompressFormat.PNG));
            } else if (url.toLowerCase(Locale.ROOT).contains(".webp")) {
                Bitmap bitmap = (Bitmap) ((RequestBuilder) Glide.with(mWebView).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url).submit().get();
                // WebP images are re-encoded as PNG, so the declared type matches the bytes in the
                // stream.
                response = new WebResourceResponse("image/png", "UTF-8", getBitmapInputStream(bitmap, Bitmap.CompressFormat.PNG));
            }
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * The whole compressed image is buffered in a byte array before being wrapped as a stream.
     */
    private InputStream getBitmapInputStream(Bitmap bitmap, Bitmap.CompressFormat CompressFormat) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 80 only affects JPEG output; PNG is lossless and ignores the quality value.
        bitmap.compress(CompressFormat, 80, byteArrayOutputStream);
        byte[] resource = byteArrayOutputStream.toByteArray();
        return new ByteArrayInputStream(resource);
    }
}
