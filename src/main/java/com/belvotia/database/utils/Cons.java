package com.belvotia.database.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Static alert and logging helpers. The log methods and the two-argument alert discard their
 * arguments, so calls to them have no effect.
 */
public class Cons {

    private static final String TAG = "tag";
    // Logging
    protected static boolean LOG_DEBUG;


    /**
     * 디버그용 알림. 현재 아무 동작도 하지 않는다.
     */
    public static void debugAlert(final Context context, String message) {
    }

    /**
     * 네트워크 불안정 안내를 토스트로 표시한다.
     */
    public static void debugAlert(final Context context, String message, DialogInterface.OnClickListener ls) {
        // Always shows this fixed text; the message and listener arguments are ignored.
        Toast.makeText(context,"네트워크가 불안정합니다. 잠시 후 다시 시도해주세요 :(",Toast.LENGTH_SHORT).show();
    }

    /**
     * Debug Log (no-op)
     */
    public static void d(String tag, String msg) {
    }

    /**
     * Debug Log (no-op)
     */
    public static void d(String tag, String format, Object... args) {
    }

    /**
     * Debug Log (no-op)
     */
    public static void d(String format, Object... args) {
    }
}
