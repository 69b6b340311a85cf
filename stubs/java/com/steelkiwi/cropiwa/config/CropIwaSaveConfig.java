package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for cropiwa's save settings: where the cropped image is written, in which format and
 * quality (the callers always set both).
 */
public class CropIwaSaveConfig {

    private final Uri mDstUri;
    private Bitmap.CompressFormat mCompressFormat;
    private int mQuality;

    private CropIwaSaveConfig(Uri dstUri) {
        mDstUri = dstUri;
    }

    public Uri getDstUri() {
        return mDstUri;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return mCompressFormat;
    }

    public int getQuality() {
        return mQuality;
    }

    public static class Builder {
        private final CropIwaSaveConfig mConfig;

        public Builder(Uri dstUri) {
            mConfig = new CropIwaSaveConfig(dstUri);
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            mConfig.mCompressFormat = compressFormat;
            return this;
        }

        public Builder setQuality(int quality) {
            mConfig.mQuality = quality;
            return this;
        }

        public CropIwaSaveConfig build() {
            return mConfig;
        }
    }
}
