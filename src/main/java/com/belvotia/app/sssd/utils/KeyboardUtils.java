/*
 * Both public methods get the input method service from the activity and act on the focused view,
 * falling back to the window's decor view.
 */
package com.belvotia.app.sssd.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 소프트 키보드 보이기 / 숨기기
 */
public class KeyboardUtils {

    /**
     * Falls back to the decor view so there is still a window token and a target view when nothing
     * has focus.
     */
    private static View getFocusView(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        return view;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getFocusView(activity).getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request, so the system may decline to show the keyboard.
        imm.showSoftInput(getFocusView(activity), InputMethodManager.SHOW_IMPLICIT);
    }
}
