package com.zoyi.channel.plugin.android;

import android.app.Application;
import android.content.Context;

import com.zoyi.channel.plugin.android.open.config.BootConfig;

/**
 * Stand-in for the Channel IO customer-chat plugin. There is no chat service here: initialize
 * keeps the application (ClipboardUtils copies through it), boot keeps the member's boot
 * settings and reports success, shutdown drops them.
 */
public class ChannelIO {

    public enum BootStatus { SUCCESS }

    public interface BootCallback {
        void onComplete(BootStatus status, Object user);
    }

    private static Context sContext;
    private static BootConfig sBootConfig;

    public static void initialize(Application application) {
        sContext = application;
    }

    /** The application given to initialize (null before), for ClipboardUtils. */
    public static Context getContext() {
        return sContext;
    }

    public static void boot(BootConfig bootConfig, BootCallback callback) {
        sBootConfig = bootConfig;
        if (callback != null) {
            callback.onComplete(BootStatus.SUCCESS, null);
        }
    }

    public static void shutdown() {
        sBootConfig = null;
    }
}
