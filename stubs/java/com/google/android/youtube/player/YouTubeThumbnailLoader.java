package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's thumbnail loader; the code only releases one it holds.
 */
public interface YouTubeThumbnailLoader {

    void release();
}
