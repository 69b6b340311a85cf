/*
 * A bottom sheet that shows one image banner with a left button and a right button, for several
 * banner kinds chosen by a type constant. Both constructors set up the window and call initView.
 * The three-argument constructor also reads link_url and image_url from a Bundle and disables
 * cancelling. For the event and author types, initView reads the link and image from Pref; for the
 * other types it uses those Bundle values. It then sizes the views from the device width, loads
 * the image through GlideWrapper, wires the buttons, and shows the dialog itself, so callers don't
 * call show(). Because the click handlers read the listener fields at click time, listeners set
 * after construction still take effect.
 */
package com.belvotia.app.sssd.dialog.bottom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 이벤트 배너 및 공지
 */
public class EventBannerDialog extends BottomSheetDialog  {
    /**
     * initView and the button handlers compare mType against these values. With any other value,
     * the link and image URLs both stay null.
     */
    public static final int BANNER_TYPE_EVENT = 101;            /**< 이벤트 */
    public static final int BANNER_TYPE_AUTHOR = 102;           /**< 공지 */
    public static final int BANNER_TYPE_PAYMENT = 103;          /**< 결제 */
    public static final int BANNER_TYPE_COUPON = 104;           /**< 쿠폰 */
    public static final int BANNER_TYPE_VIP = 105;              /**< VIP */
    public static final int BANNER_TYPE_REPLY= 106;             /**< 답글 */
    public static final int BANNER_TYPE_MY_AUTHOR = 107;        /**< 마이 공지 */

    /**
     * When null, the constructors stop before setting content, and initView returns at once.
     */
    private Activity mActivity;
    /**
     * Called with null by the left button, only for the PAYMENT, VIP and REPLY types.
     */
    private OnItemClickListener mLeftItemClickListener;
    private OnItemClickListener mOnItemClickListener;       /**< 배너 링크 클릭 이벤트 */
    private int mType;
    /**
     * Set only by the Bundle constructor. With the two-argument constructor, these stay null, so
     * types 103–107 load no link or image.
     */
    private String mLinkUrl;
    private String mImageUrl;


    public EventBannerDialog(Activity activity, int type) {
        super(activity);
        this.mActivity = activity;
        // On a null activity, the constructor returns before any layout is set, so initView never
        // runs.
        if (activity == null) {
            EventBannerDialog.this.dismiss();
            return;
        }

        // The show listener is registered before content is set. It takes effect on each show.
        expandView();
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_intro_banner);

        // On API 30 and above the window goes edge to edge with transparent bars, and the white
        // navigation layer is applied at once. onCreate applies the layer again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(this);
        }else {
            // Below API 30, the light-navigation flag is cleared and the bar is black, so the
            // navigation icons stay light.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        this.mActivity = activity;
        this.mType = type;

        // initView ends by calling show(), so the dialog appears as soon as it is constructed.
        initView();
    }

    /**
     * args may be null. The link and image then stay null, as with the other constructor.
     */
    public EventBannerDialog(Activity activity, int type, Bundle args) {
        super(activity);
        this.mActivity = activity;
        if (activity == null) {
            EventBannerDialog.this.dismiss();
            return;
        }

        expandView();

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_intro_banner);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(this);
        }else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // Back press and outside touch are both disabled, so this variant closes only through its
        // buttons or a tap on the image.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.mType = type;

        // A missing key leaves the matching field null.
        if (args != null) {
            mLinkUrl = args.getString("link_url");
            mImageUrl = args.getString("image_url");
        }

        initView();
    }

    private void showFullScreen() {
        if (getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // O(8) 버전
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                View coordinator = window.findViewById(R.id.coordinator);
                coordinator.setFitsSystemWindows(false);

                View containFragment = window.findViewById(R.id.container);
                containFragment.setFitsSystemWindows(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }

                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    getWindow().setStatusBarColor(Color.WHITE);
                    getWindow().setNavigationBarColor(Color.WHITE);
                }else {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                    getWindow().setNavigationBarColor(Color.WHITE);


                }
            }

        }
    }
    protected void bottomNavigationPadding() {
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                if (view.getPaddingBottom() == 0) {
                    view.setPadding(0, 0, 0, view.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                }
                return insets;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the white navigation layer on every API level, replacing the transparent
        // ColorDrawable set in the constructor.
        setWhiteNavigationBar(this);

    }

    /**
     * Builds a two-layer background: a GradientDrawable with no colour set, then a white rectangle
     * inset from the top by the display height. setLayerInsetTop exists only from API 23, so below
     * that the white layer is not inset.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if(window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            // white layer starts below the screen height so it only fills the navigation bar area
            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Example: with heightPixels 2400, the white layer begins at y = 2400 and covers
                // only window area past the reported display height.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }


    /**
     * On each show, the sheet is forced fully expanded, and skipCollapsed keeps it from resting in
     * the collapsed position.
     */
    private void expandView() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }

    /**
     * 배너 링크 클릭 이벤트
     * @param l OnItemClickListener
     */
    public void setBannerLinkClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Read at click time. Only the PAYMENT, VIP and REPLY types invoke it.
     */
    public void setLeftButtonClickListener(OnItemClickListener l) {
        mLeftItemClickListener = l;
    }

    /**
     * 배너 화면 설정
     */
    private void initView() {
        // Any exception thrown here is caught and ignored, and show() at the end is then skipped,
        // so the banner does not appear.
        try {
            if (mActivity == null)
                return;

            // date ends up holding the image URL passed to GlideWrapper. linkUrl is what the
            // banner click listener later receives.
            String date = null;
            String linkUrl = null;

            // The EVENT and AUTHOR types read their link and image from Pref. Every other type
            // uses the values from the constructor's Bundle.
            if (mType == BANNER_TYPE_EVENT) {
                linkUrl = (String) Pref.load(mActivity, "KEY_STR_INTROBANNER_LINK_URL");
                date = (String) Pref.load(mActivity, "KEY_STR_INTROBANNER_IMG_URL");

            } else if (mType == BANNER_TYPE_AUTHOR) {
                linkUrl = (String) Pref.load(mActivity, "KEY_STR_AUTHOR_NOTI_BANNER_LINK_URL");
                date = (String) Pref.load(mActivity, "KEY_STR_AUTHOR_NOTI_BANNER_IMG_URL");

            } else if (mType == BANNER_TYPE_PAYMENT) {
                // PAYMENT, COUPON, VIP and REPLY relabel the two buttons as show-detail and close.
                // The other types keep the layout's own labels.
                linkUrl = mLinkUrl;
                date = mImageUrl;
                TextView left = findViewById(R.id.btn_left);
                TextView right = findViewById(R.id.btn_right);
                left.setText(mActivity.getResources().getString(R.string.show_detail1));
                right.setText(mActivity.getResources().getString(R.string.btn_close));
            } else if (mType == BANNER_TYPE_COUPON) {
                linkUrl = mLinkUrl;
                date = mImageUrl;
                TextView left = findViewById(R.id.btn_left);
                TextView right = findViewById(R.id.btn_right);
                left.setText(mActivity.getResources().getString(R.string.show_detail1));
                right.setText(mActivity.getResources().getString(R.string.btn_close));
            } else if (mType == BANNER_TYPE_VIP) {
                linkUrl = mLinkUrl;
                date = mImageUrl;
                TextView left = findViewById(R.id.btn_left);
                TextView right = findViewById(R.id.btn_right);
                left.setText(mActivity.getResources().getString(R.string.show_detail1));
                right.setText(mActivity.getResources().getString(R.string.btn_close));
            } else if (mType == BANNER_TYPE_REPLY) {
                linkUrl = mLinkUrl;
                date = mImageUrl;
                TextView left = findViewById(R.id.btn_left);
                TextView right = findViewById(R.id.btn_right);
                left.setText(mActivity.getResources().getString(R.string.show_detail1));
                right.setText(mActivity.getResources().getString(R.string.btn_close));
            } else if (mType == BANNER_TYPE_MY_AUTHOR) {
                linkUrl = mLinkUrl;
                date = mImageUrl;
            }

            // A final copy so the image click listener below can capture it.
            final String finalLinkUrl = linkUrl;
            RelativeLayout layout_popup = (RelativeLayout) findViewById(R.id.layout_popup);
            // This cast requires layout_popup's parent in dialog_intro_banner to be a
            // LinearLayout. Otherwise a ClassCastException reaches the outer catch and the dialog
            // is not shown.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout_popup.getLayoutParams();
            linearParams.width = DisplayHelper.getDeviceWidth(mActivity);
            // Integer arithmetic with the multiply first. Example: width 1080 gives 1080 × 392 /
            // 360 = 1176 px.
            linearParams.height = linearParams.width * 392 / 360;
            layout_popup.setLayoutParams(linearParams);

            LinearLayout layout_bottom_button = (LinearLayout) findViewById(R.id.layout_bottom_button);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layout_bottom_button.getLayoutParams();
            // The button bar is as wide as the popup. Its height comes from
            // DisplayHelper.getResizeHeight applied to that width.
            relativeParams.width = linearParams.width;
            relativeParams.height = DisplayHelper.getResizeHeight(linearParams.width, 330, 54);
            layout_bottom_button.setLayoutParams(relativeParams);


            // Captured so the anonymous listeners can dismiss this dialog.
            final BottomSheetDialog dlg = this;
            findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Today's date as an eight-digit yyyyMMdd string, stored under a per-type
                        // Pref key below.
                        String date = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(Calendar.getInstance().getTime());
                        // EVENT saves to its own show-date key, and AUTHOR and MY_AUTHOR share one
                        // key. VIP saves the payment-complete date and then notifies the left
                        // listener. PAYMENT and REPLY only notify, and COUPON only dismisses.
                        if (mType == BANNER_TYPE_EVENT) {
                            Pref.save(mActivity, "KEY_STR_INTROBANNER_SHOW_DATE", date);
                        } else if (mType == BANNER_TYPE_AUTHOR) {
                            Pref.save(mActivity, "KEY_STR_AUTHOR_NOTI_BANNER_SHOW_DATE", date);
                        } else if (mType == BANNER_TYPE_PAYMENT) {
                            if (mLeftItemClickListener != null) {
                                mLeftItemClickListener.onItemClicked(null);
                            }
                        } else if (mType == BANNER_TYPE_VIP) {
                            Pref.save(mActivity, "KEY_STR_PAYMENT_COMPLETE_DATE", date);
                            if (mLeftItemClickListener != null) {
                                mLeftItemClickListener.onItemClicked(null);
                            }
                        } else if (mType == BANNER_TYPE_REPLY) {
                            if (mLeftItemClickListener != null) {
                                mLeftItemClickListener.onItemClicked(null);
                            }
                        } else if (mType == BANNER_TYPE_MY_AUTHOR) {
                            Pref.save(mActivity, "KEY_STR_AUTHOR_NOTI_BANNER_SHOW_DATE", date);
                        }

                        // Inside the try, so if a Pref save or the listener throws, the exception
                        // is swallowed and the dialog stays open.
                        dlg.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String date = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(Calendar.getInstance().getTime());
                        // Only VIP records a date on the right button. Every type then closes.
                        if (mType == BANNER_TYPE_VIP) {
                            Pref.save(mActivity, "KEY_STR_PAYMENT_COMPLETE_DATE", date);
                        }
                    } catch (Exception e) {
                    } finally {
                        // In finally, so the dialog closes even when the save throws.
                        dlg.dismiss();
                    }
                }
            });

            // The image gets the popup's computed size plus a 12 dp margin, converted to pixels,
            // on its left, top and right.
            final ImageView imageView = (ImageView) findViewById(R.id.thumb);
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageViewParams.width = linearParams.width;
            imageViewParams.height = linearParams.height;
            imageViewParams.leftMargin = DisplayHelper.pxFromDp(mActivity, 12);
            imageViewParams.topMargin = imageViewParams.leftMargin;
            imageViewParams.rightMargin = imageViewParams.leftMargin;
            imageView.setLayoutParams(imageViewParams);

            // Loads from date, which holds the image URL chosen above and may be null.
            GlideWrapper.LoadImage(mActivity, date, imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs. The listener then receives
                    // finalLinkUrl, which may be null.
                    dlg.dismiss();

                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClicked(finalLinkUrl);
                }
            });
            // Applies to both constructors. The two-argument variant therefore also ignores back
            // press, while only the Bundle variant explicitly blocks outside touch.
            setCancelable(false);
            this.show();
        } catch (Exception e) {

        }
    }

    private void checkAndMoveUrl(String nextUrl) {

    }


}
