package com.zoyi.channel.plugin.android;

import android.app.Application;
import android.content.Context;

import com.zoyi.channel.plugin.android.open.config.BootConfig;

/**
 * Stand-in for the Channel IO customer-chat plugin. There is no chat service here: initialize
 * keeps the application (ClipboardUtils copies through it), boot reports success, shutdown
 * does nothing.
 */
public class ChannelIO {

    public enum BootStatus { SUCCESS }

    public interface BootCallback {
        void onComplete(BootStatus status, Object user);
    }

    private static Context sContext;

    public static void initialize(Application application) {
        sContext = application;
    }

    /** The application given to initialize (null before), for ClipboardUtils. */
    public static Context getContext() {
        return sContext;
    }

    public static void boot(BootConfig bootConfig, BootCallback callback) {
        if (callback != null) {
            callback.onComplete(BootStatus.SUCCESS, null);
        }
    }

    public static void shutdown() {
    }
}
