package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's thumbnail view. The code only declares a field of this
 * type and never makes one or uses it, so the class is empty.
 */
public class YouTubeThumbnailView {
}
