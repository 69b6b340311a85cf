/*
 * Base Activity with helpers for subclasses: a background network request whose result is posted
 * to a caller's Handler, a lazily created loading dialog, and edge-to-edge window styling.
 * sendRequest stores its task in mCurrentSentTask so that cancelSentRequest can stop it, and only
 * the most recent task is kept. setDefaultTheme picks flags and bar colours by API level, then
 * calls bottomNavigationPadding, which installs an insets listener that pads the decor view above
 * the navigation bar.
 */
package com.belvotia.app.sssd.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belvotia.app.sssd.views.SLoadingDialog;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Packet;

public class BaseActivity extends Activity {

    /**
     * Created on the first call to showLoadingDlg or dismissLoadingDlg, then reused for the
     * activity's lifetime; it is bound to this activity's window.
     */
    private SLoadingDialog loadingDialog;
    /**
     * Holds only the most recently started request. Each sendRequest overwrites it, so
     * cancelSentRequest cannot reach earlier tasks that are still running.
     */
    private AsyncTask<?, ?, ?> mCurrentSentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Once the task is cancelled, onPostExecute returns early, so resultHandler receives no
     * message for it.
     */
    public void cancelSentRequest() {
        if (mCurrentSentTask != null) {
            mCurrentSentTask.cancel(true);
        }
    }

    /**
     * Runs Packet.sendPacket on a worker thread and delivers packet.getData() to resultHandler as
     * Message.obj on the main thread. A thrown exception is only logged and arrives as a null obj,
     * so handlers must treat null as failure or as no data. synchronized serialises callers on
     * this activity instance; the network call itself runs outside the lock.
     */
    public synchronized void sendRequest(final String serverUrl, final Object req, final Handler resultHandler) {

        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Object doInBackground(Void... params) {
                Object ret = null;
                try {
                    Packet packet = Packet.sendPacket(serverUrl, new Packet(req), null);
                    ret = packet.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(final Object result) {
                // 취소 된 경우 결과가 올 수도 있음
                if (isCancelled()) return;

                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);

                // With a null handler the result is discarded.
                if (resultHandler != null) {
                    Message msg = resultHandler.obtainMessage();
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            }
        };
        mCurrentSentTask = task;
        task.execute((Void) null);
    }

    public void showLoadingDlg() {

        if (loadingDialog == null) {
            loadingDialog = new SLoadingDialog(this, this.getWindow());
        }

        if (loadingDialog != null) {
            // Exceptions from dismiss or show are swallowed so that a dialog failure does not
            // crash the caller.
            try {
                loadingDialog.dismiss();
                if (!loadingDialog.isShowing()) loadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    public void dismissLoadingDlg() {
        if (loadingDialog == null) {
            loadingDialog = new SLoadingDialog(this, this.getWindow());
        }
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void setStatusBarPadding(View rootView) {
        // Replaces all four paddings: top becomes the status bar height in pixels, and left, right
        // and bottom are reset to 0.
        rootView.setPadding(0, DisplayHelper.getStatusBarHeight(getApplicationContext()), 0, 0);
    }

    /**
     * Below KitKat nothing changes. On API 30 and up, content is drawn behind the bars with a
     * black status bar and a white navigation bar. On exactly API 26 the status bar is white and
     * LAYOUT_FULLSCREEN is left off. Other levels from 19 to 29 add LAYOUT_FULLSCREEN with a black
     * status bar. Every branch from KitKat on ends in bottomNavigationPadding, and any exception
     * leaves whatever was applied so far.
     */
    @SuppressLint("RestrictedApi")
    protected void setDefaultTheme()
    {
        try
        {
            final Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) //kitkat itself
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) //Android 11 버전 (API 30)
                {
                    getWindow().setDecorFitsSystemWindows(false);
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    );
                    getWindow().setStatusBarColor(Color.BLACK);
                    getWindow().setNavigationBarColor(Color.WHITE);
                    bottomNavigationPadding();
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }

                    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        );
                        getWindow().setStatusBarColor(Color.WHITE);
                        getWindow().setNavigationBarColor(Color.WHITE);
                    }
                    else {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        );
                        getWindow().setStatusBarColor(Color.BLACK);
                        getWindow().setNavigationBarColor(Color.WHITE);
                    }
                    bottomNavigationPadding();
                }
            }
        }
        catch (Exception ignore) {}
    }
    /**
     * Forces the window to full size, then pads the decor view's bottom by the navigation bar
     * height. On API 30+ the height comes from the framework dimension; below that it comes from
     * the reported bottom window inset. Padding happens when insets are dispatched, not when this
     * method is called.
     */
    protected void bottomNavigationPadding() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                // only pad once, while no bottom padding is set yet
                if (view.getPaddingBottom() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Left, top and right are reset to 0 here. Bottom is 0 in this branch, so
                        // the sum is just the height: a 48-pixel bar gives a bottom padding of 48,
                        // and later passes skip it. A height of 0 leaves the padding at 0, so the
                        // next pass tries again.
                        view.setPadding(
                                0, 0,
                                0, view.getPaddingBottom() + getNavigationBarHeight()
                        );
                    } else {
                        view.setPadding(
                                0, 0,
                                0, view.getPaddingBottom() + insets.getSystemWindowInsetBottom()
                        );
                    }
                }
                return insets;
            }
        });
    }
    /**
     * Looks up the framework dimension navigation_bar_height by name. getIdentifier returns 0 when
     * it is absent, which yields 0. This is the configured size and says nothing about whether a
     * bar is currently shown.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        @SuppressLint("DiscouragedApi") int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }
}
