/*
 * Wraps the Universal Image Loader singleton so the app sets it up once and then loads images into
 * views through a few fixed display presets. The first call to getInstance builds the one
 * instance. Its constructor builds a loader configuration with a size-capped disk cache and
 * initialises the shared ImageLoader with it before any display call can run. Display calls then
 * pass a URL, an ImageView and the 250 ms RGB_565 preset to the loader. The cache directory is on
 * external storage when that is mounted, and the app's internal cache directory otherwise.
 */
package com.belvotia.app.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class ImageManager {
    /**
     * Holds the library's process-wide loader, so the init call in the constructor configures the
     * same loader that every other caller of ImageLoader.getInstance gets.
     */
    private ImageLoader uImageLoader = ImageLoader.getInstance();
    private static ImageManager mInstance;
    private DisplayImageOptions options;
    private DisplayImageOptions noDelayoptions;
    private DisplayImageOptions fullSizeImage;
    private DisplayImageOptions fullSizeDelayOptions;
    private Context mContext;
    private ImageLoaderConfiguration config;
    private ImageLoaderConfiguration config2;


    /**
     * Only the context passed on the first call is used; later calls return the existing instance
     * and ignore their argument.
     */
    public static ImageManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageManager(context);
        }
        return mInstance;
    }

    private ImageManager(Context context) {
        // The heap limit in bytes is divided by 16. For example, a 256 MB heap gives 16 MB.
        // The same number is passed to both memoryCacheSize and LruMemoryCache.
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 16);
        // LIFO processing loads the most recently requested image first, ahead of older queued
        // requests; three threads run one step below normal priority.
        // denyCacheImageMultipleSizesInMemory keeps only one decoded size per URL in the memory
        // cache.
        config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1) //1-10 default : Thread.NORM_PRIORITY -1
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(memClass)//app : 1/16
                .memoryCache(new LruMemoryCache(memClass))
                .diskCache(createLimitedDiskCache(context))
                .diskCacheFileCount(5000)

                .diskCacheSize(100 * 1024 * 1024)//disk cache size:100mb
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO) // default FIFO
                .threadPoolSize(3)
                .build();

        config2 = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1) //1-10 default : Thread.NORM_PRIORITY -1
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(memClass)//app : 1/16
                .memoryCache(new LruMemoryCache(memClass))
                .diskCache(new UnlimitedDiskCache(getDefaultCacheFile(context)))
                .diskCacheFileCount(5000)

                .diskCacheSize(100 * 1024 * 1024)//disk cache size:100mb
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO) // default FIFO
                .threadPoolSize(3)
                .build();

        // The four display presets differ only in load delay and bitmap format: 250 ms or 0 ms
        // before loading, and RGB_565 at 2 bytes per pixel or ARGB_8888 at 4 bytes with alpha. A
        // 1000×1000 image therefore takes about 2 MB or 4 MB in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(250)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        noDelayoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(0)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        fullSizeImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(0)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        fullSizeDelayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(250)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // This must run before any displayImage call, because the library refuses display requests
        // on a loader that has not been initialised.
        uImageLoader.init(config);

        mContext = context;
    }


    /**
     * Builds an LRU disk cache capped at 100 MB and 5000 files, named by the MD5 hash of the URL.
     * If the cache cannot be opened, it falls back to an unbounded cache in the same directory.
     */
    private DiskCache createLimitedDiskCache(Context context) {
        File cacheDir = getDefaultCacheFile(context);
        try {
            return new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 5000);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    public File getDefaultCacheFile(Context context) {
        File cacheDir;
        // External storage is used only when it is mounted; the path is then
        // sdcard/data/<package>/cache, created if absent. Otherwise the app's internal cache
        // directory is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            cacheDir = new File(sdDir, "data/" + context.getPackageName() + "/cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    // 사진 다운로드 및 캐쉬
    public void displayImage(String url, ImageView imageview) {
        // Loads with the 250 ms delay and RGB_565 preset, caching the decoded image in memory and
        // the download on disk.
        uImageLoader.displayImage(url, imageview, options);
    }


    // url을 ImageLoader로 보내기 전에 인코딩
    public void displayImage(String url, ImageView imageview, boolean isEncoding) {
        // When isEncoding is true the URL first passes through encodingUrl; both branches end in
        // the two-argument displayImage.
        if(isEncoding) {
            displayImage(encodingUrl(url), imageview);
        } else {
            displayImage(url, imageview);
        }
    }

    public String encodingUrl(String url) {
        return url;
    }


    //Using this Constant MAX Process Size for Image
    //Don't change about size of Image
    public static final int FULLIMAGE_MAX_NUM_PIXELS = 2048 * 1536;
    /**
     * 2048 × 1536 is 3,145,728 pixels, and the target size of 2048 equals the longer side of that
     * frame.
     */
    public static final int FULLIMAGE_TARGET_SIZE = 2048;


    /**
     * 온라인 상의 이미지를 다운 받기 위한 리스너 인터페이스
     */
    public interface OnloadImageCompleteListener {
        /**
         * Single callback method that receives the loaded Bitmap.
         */
        void onLoadImageComplete(Bitmap bitmap);
    }


}
