/*
 * Base class for the app's screens, bundling shared helpers. sendRequest wraps a network call in a
 * loading dialog and forwards the result's obj to the caller's handler. Other helpers set system
 * bar colours and flags per API level and hide the keyboard on touches outside a focused EditText.
 * Loading dialogs are delegated to the two known host activity types. State is tied to the
 * lifecycle: mRequestCommon is built in onCreate and released in onDestroyView, and mActivity is
 * set in onAttach for those hosts and cleared in onDetach. Helpers that touch the activity return
 * early or swallow exceptions when it is absent.
 */
package com.belvotia.app.sssd.fragments.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;

public class BaseFragment extends Fragment {
	/**
	 * Built in onCreate unless a subclass already assigned it. Released with a tag through
	 * release(m) or fully in onDestroyView.
	 */
	protected RequestCommon mRequestCommon;
	/**
	 * Set only when the host is a SingleFragmentActivity or MainActivity; any other host leaves it
	 * null, and goBack then falls back to getActivity().
	 */
	public Activity mActivity;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mRequestCommon == null) {
			mRequestCommon = new RequestCommon(getActivity());
		}
	}

	/**
	 * Synchronized on the fragment. The first dismiss closes a dialog left from an earlier request
	 * before a new one shows. The callback Handler is created without a Looper, so the calling
	 * thread must have one.
	 */
	public synchronized void sendRequest(final String pathUrl, Object data, final Handler resultHandler) {
		dismissLoadingDlg();
		SendRequest sendReq = new SendRequest();

		showLoadingDlg();
		sendReq.send(pathUrl, data, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message result) {
				// The dialog closes on every result, even when no resultHandler was given. Only
				// obj is copied onward, so what and the arg fields of the result are dropped.
				dismissLoadingDlg();
				if(resultHandler != null) {
					Message msg = resultHandler.obtainMessage();
					msg.obj = result.obj;
					resultHandler.sendMessage(msg);
				}
				return false;
			}
		}));
	}

	/*****
	 * 풀스크린으로 변경
	 * *****/
	protected void showFullScreen() {
		if (getActivity() == null)
			return;

		// Everything sits in one try, so a failure midway leaves the flags set so far in place.
		// API 30 and up gets a transparent status bar; every other level gets black. All levels
		// get a white navigation bar plus bottom padding.
		try {
			getActivity().setTheme(R.style.AppStatusTheme);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			getActivity().getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
				getActivity().getWindow().setNavigationBarColor(Color.WHITE);
				bottomNavigationPadding();

			} else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
				getActivity().getWindow().setStatusBarColor(Color.BLACK);
				getActivity().getWindow().setNavigationBarColor(Color.WHITE);
				bottomNavigationPadding();

			} else {
				getActivity().getWindow().setStatusBarColor(Color.BLACK);
				getActivity().getWindow().setNavigationBarColor(Color.WHITE);
				bottomNavigationPadding();

			}

		} catch (Exception e) {
		}
	}

	/*****
	 * BottomNavigationBar 패딩 변경
	 * *****/
	protected void bottomNavigationPadding() {
		if (getActivity() == null)
			return;

		// Replaces any earlier inset listener on the decor view. Padding is added only while the
		// bottom padding is 0, so repeated inset passes don't stack. For example, a 48 px bar sets
		// padding 48 once, and later passes see non-zero and skip. Left, top and right padding are
		// reset to 0.
		ViewCompat.setOnApplyWindowInsetsListener(getActivity()
				.getWindow()
				.getDecorView(), new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

				if (v.getPaddingBottom() == 0) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// On API 30 and up the height comes from DisplayHelper rather than from
						// the insets.
						int bottom =DisplayHelper.getNavigationHeight(getActivity());
						v.setPadding(0, 0, 0, v.getPaddingBottom() + bottom);
					} else {
						v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
					}
				}
				// Returned unconsumed, so child views still receive the insets.
				return insets;
			}
		});
	}

	/*****
	 * 상태바, 내비게이션 화이트
	 * *****/
	protected void changeColorWhite() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					// Without SYSTEM_UI_FLAG_LIGHT_STATUS_BAR the status bar icons are drawn light
					// over the transparent bar.
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
				}
			}
		} catch (Exception e) {
		}
	}

	/*****
	 * 상태바 색상 변경
	 * *****/
	protected void setStatusBarColor(String color) {
		FragmentActivity activity = getActivity();
		if (activity != null){
			// The string must be a format Color.parseColor accepts, such as "#RRGGBB" or
			// "#AARRGGBB"; otherwise it throws, and nothing here catches it.
			activity.getWindow().setStatusBarColor(Color.parseColor(color));
		}
	}

    /*****
     * 상태바, 내비게이션 아이콘 검정
     * *****/
	protected void changeColorBlack() {
		if (getActivity() == null)
			return;

		try {
			Window window = getActivity().getWindow();
			// Dark status bar icons on every level. The status bar is transparent on API 30 and
			// up, white on O and black otherwise, and the navigation bar is white throughout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					window.setStatusBarColor(Color.TRANSPARENT);
					window.setNavigationBarColor(Color.WHITE);

				} else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					window.setStatusBarColor(Color.WHITE);
					window.setNavigationBarColor(Color.WHITE);

				} else {
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					window.setStatusBarColor(Color.BLACK);
					window.setNavigationBarColor(Color.WHITE);

				}
			}
		} catch (Exception e) {
		}
	}

	/*****
	 * 상태바 화이트, 내비게이션 화이트
	 * *****/
	protected void changeColorBlack1() {
		if (getActivity() == null)
			return;

		try {
			Window window = getActivity().getWindow();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Same flags as changeColorBlack, but the status bar is white at every API level.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					window.setStatusBarColor(Color.WHITE);
					window.setNavigationBarColor(Color.WHITE);

				} else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					window.setStatusBarColor(Color.WHITE);
					window.setNavigationBarColor(Color.WHITE);

				} else {
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					window.setStatusBarColor(Color.WHITE);
					window.setNavigationBarColor(Color.WHITE);

				}
			}
		} catch (Exception e) {
		}
	}



	/**
	 * Empty hooks that subclasses override.
	 */
	public void updateView() {}
	public void updateData() {}

	public void showLoadingDlg() {
		if (getActivity() == null)
			return;

		try {
			FragmentActivity activity = getActivity();
			// Only these two host types own a loading dialog; under any other host this does
			// nothing.
			if (activity instanceof SingleFragmentActivity) {
				((SingleFragmentActivity)activity).showLoadingDlg();
			} else if (activity instanceof MainActivity) {
				((MainActivity)activity).showLoadingDlg();
			}
		} catch (Exception e) {
			LogUtil.LogD("exception : " +e.toString());
		}
	}

	public void dismissLoadingDlg() {
		if (getActivity() == null)
			return;

		try {
			FragmentActivity activity = getActivity();
			if (activity instanceof SingleFragmentActivity) {
				((SingleFragmentActivity)activity).dismissLoadingDlg();
			} else if (activity instanceof MainActivity) {
				((MainActivity)activity).dismissLoadingDlg();
			}
		} catch (Exception e) {
			LogUtil.LogD("exception : " + e.toString());
		}
	}

	protected void updateReplyView(int flag) {
		if (getActivity() == null)
			return;

		// Only records booleans in Pref. Flag 0 sets the class info key, flag 1 also sets the
		// reply tab key, and any other value writes nothing.
		if (flag == 0) {
			Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_INFO", true);
		} else if (flag == 1) {
			Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_INFO", true);
			Pref.save(getContext(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", true);
		}
	}

	public void updateTheme() {
		getActivity();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the first host assigned. onDetach clears it, so a later attach assigns it again.
		if (mActivity == null) {
			if (context instanceof SingleFragmentActivity) {
				mActivity = (SingleFragmentActivity) context;
			} else if (context instanceof MainActivity) {
				mActivity = (MainActivity) context;
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	public void release(String m){
		if(mRequestCommon != null)
			mRequestCommon.release(m);
	}

	/**
	 * A keyboard layout listener that a screen adds to its view's observer; onDestroyView takes it
	 * off the window again.
	 */
	protected ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	@Override
	public void onDestroyView() {
		// The view has already left the window here, so the listener comes off the decor view's observer.
		if (mLayoutListener != null) {
			// getActivity() is still non-null here because onDestroyView runs before onDetach. The
			// field is nulled so a repeated destroy doesn't try to remove the listener twice.
			getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
			mLayoutListener = null;
		}
		super.onDestroyView();
		// Runs after super, so the request helper is released once the view is torn down.
		if(mRequestCommon != null)
			mRequestCommon.release();
	}

    /**
     * Fragment has no touch dispatch of its own, so this runs only when something forwards events
     * to it.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
		try {
			Activity activity = getActivity();

			if (activity == null || activity.getCurrentFocus() == null)
				return;

			// Acts only on up or move events while an EditText holds focus, and skips focused
			// views whose class lives in the android.webkit package.
			if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
					&& activity.getCurrentFocus() instanceof EditText
					&& !activity.getCurrentFocus().getClass().getName().startsWith("android.webkit.")) {

				int[] scIunchCoordinates = new int[2];
				activity.getCurrentFocus().getLocationOnScreen(scIunchCoordinates);

				// Converts the raw screen point into the focused view's parent coordinates so it
				// can be compared with left/right/top/bottom. For example, a view at screen x 100
				// with left 20 and right 220, tapped at raw x 350, gives x = 350 + 20 - 100 = 270,
				// which is past 220, so the keyboard hides.
				float x = ev.getRawX() + activity.getCurrentFocus().getLeft() - scIunchCoordinates[0];
				float y = ev.getRawY() + activity.getCurrentFocus().getTop() - scIunchCoordinates[1];

				if (x < (activity.getCurrentFocus().getLeft()) || x > (activity.getCurrentFocus().getRight()) || y < (activity.getCurrentFocus().getTop()) || y > (activity.getCurrentFocus().getBottom())) {
					InputMethodManager imm = (InputMethodManager) (activity.getSystemService(android.app.Activity.INPUT_METHOD_SERVICE));
					imm.hideSoftInputFromWindow((activity.getWindow().getDecorView().getApplicationWindowToken()), 0);
				}
			}
		} catch (Exception e) {}
    }

	/**
	 * Maps the checked radio id to a payment type code "0", "1" or "2"; any other id, including
	 * none checked, gives an empty string.
	 */
	public String getRequestPaymentType(int checkId) {
		switch (checkId) {
			case R.id.radioCreditCard:
				return "0";

			case R.id.radioCellPhoneMicroPay:
				return "1";

			case R.id.radioVirtualAccount:
				return "2";

			default:
				return "";
		}
	}


	/**
	 * Finishes the whole host activity rather than popping the fragment. With mActivity null and
	 * no activity attached, the fallback call throws and is only logged.
	 */
	public void goBack() {
		try {
			dismissLoadingDlg();
			if (mActivity != null) {
				KeyboardUtils.hideKeyboard(mActivity);
				mActivity.finish();

			} else {
				KeyboardUtils.hideKeyboard(getActivity());
				getActivity().finish();
			}
		} catch (Exception e) {
			LogUtil.LogD("mActivity Exception : " + e.toString());
		}
	}

	/**
	 * True only while the fragment is added and still has an activity.
	 */
	public boolean checkAction() {
		if (!isAdded()) {
			return false;
		}

		if(getActivity() == null) {
			return false;
		}

		return true;
	}
}
