package com.zoyi.channel.plugin.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zoyi.channel.plugin.android.ChannelIO;

/**
 * Stand-in for Channel IO's clipboard helper: puts the text on the system clipboard, through
 * the application that ChannelIO.initialize was given. Answers false when it could not.
 */
public class ClipboardUtils {

    public static boolean copyToClipBoard(String text) {
        Context context = ChannelIO.getContext();
        if (context == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
