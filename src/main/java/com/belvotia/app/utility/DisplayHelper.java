package com.belvotia.app.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.belvotia.app.sssd.manager.Const;

/**
 * 화면 크기, dp -> px 변환, 상태바/네비게이션바 높이
 */
public class DisplayHelper {

    /**
     * 접힌 폴더블 폰의 커버 화면처럼 좁고 긴 화면 (긴 변 / 짧은 변)
     */
    private static final float FOLDERABLE_RATIO = 2.3f;
    /**
     * 이 폭(dp)보다 좁은 화면은 작은 화면
     */
    private static final int SMALL_WIDTH_DP = 360;

    public static int pxFromDp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int pxFromDp(Context context, int dp) {
        return pxFromDp(context, (float) dp);
    }

    private static DisplayMetrics getDisplayMetrics(Context context, boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (real) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * 앱이 쓰는 화면 폭 (px)
     */
    public static int getDeviceWidth(Context context) {
        return getDisplayMetrics(context, false).widthPixels;
    }

    /**
     * 앱이 쓰는 화면 높이 (px, 상태바/네비게이션바 제외)
     */
    public static int getDeviceHeight(Context context) {
        return getDisplayMetrics(context, false).heightPixels;
    }

    /**
     * 시스템바까지 포함한 실제 화면 높이 (px)
     */
    public static int getRealDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 폭이 360dp 보다 좁은 작은 화면
     */
    public static boolean getDeviceWidthSmall(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context, false);
        return metrics.widthPixels / metrics.density < SMALL_WIDTH_DP;
    }

    /**
     * 폴더블 폰 (접힌 상태의 좁고 긴 커버 화면)
     */
    public static boolean getFolderablePhone(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context, true);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return (float) longSide / shortSide >= FOLDERABLE_RATIO;
    }

    /**
     * width 에 맞춰 ratioWidth : ratioHeight 비율을 유지한 높이
     */
    public static int getResizeHeight(int width, int ratioWidth, int ratioHeight) {
        return width * ratioHeight / ratioWidth;
    }

    private static int getDimensionByName(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimensionByName(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return Const.getNavigationBarHeight(activity);
    }

    public static int getNavigationHeight(Activity activity) {
        return Const.getNavigationBarHeight(activity);
    }
}
