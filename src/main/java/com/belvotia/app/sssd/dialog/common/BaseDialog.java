/*
 * Base for full-screen popups. The constructor applies the AppStatusTheme style and a transparent
 * window background, and setWindowTheme lets content draw behind the status and navigation bars
 * using per-API flags. On older releases, onStart stretches the window over the bars. Subclasses
 * call setWindowTheme in onCreate before they set their content view.
 */
package com.belvotia.app.sssd.dialog.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.utility.DisplayHelper;

public class BaseDialog extends Dialog {
	private Activity mActivity;

	protected BaseDialog(Activity context) {
		super(context, R.style.AppStatusTheme);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mActivity = context;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Below API 30 the window is sized by hand: the width is the device width, and the height
		// adds the status and navigation bar heights to the device height, so 2000 + 80 + 120
		// gives 2200 px and the layout reaches over both bars.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			int width = DisplayHelper.getDeviceWidth(getContext());
			int height = DisplayHelper.getDeviceHeight(getContext()) + DisplayHelper.getStatusBarHeight(getContext()) + DisplayHelper.getNavigationBarHeight(mActivity);
			getWindow().setLayout(width, height);
		}
	}

	protected void setWindowTheme() {
		// From API 30 the decor flags alone lay the window out full screen under the bars with
		// dark bar icons; the status bar is cleared and the navigation bar gets the translucent
		// white given as an ARGB string.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			final Window window = getWindow();
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
					| View.SYSTEM_UI_FLAG_IMMERSIVE
			);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.parseColor("#1Affffff"));
		} else {
			Window window = getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// requestWindowFeature throws if content has already been added, so this branch
			// depends on running before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
					| View.SYSTEM_UI_FLAG_IMMERSIVE
			);
			window.setNavigationBarColor(Color.TRANSPARENT);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	private void setWhiteNavigationBar(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			GradientDrawable dimDrawable = new GradientDrawable();

			GradientDrawable navigationBarDrawable = new GradientDrawable();
			navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
			navigationBarDrawable.setColor(Color.WHITE);
			Drawable[] layers = {dimDrawable, navigationBarDrawable};

			LayerDrawable windowBackground = new LayerDrawable(layers);
			window.setBackgroundDrawable(windowBackground);
		}
	}
}
