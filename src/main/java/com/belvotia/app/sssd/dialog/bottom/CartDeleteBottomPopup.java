/*
 * A confirmation bottom sheet for cart deletions. The right button picks the request from
 * mReqType. SELECT_CART_DELETE wraps mReqObj, a list of order infos, with the current user id into
 * a ReqStoreItemRemoveFromCartV2; every other type sends mReqObj unchanged. The left and close
 * buttons only dismiss. Both requests show the host SingleFragmentActivity's loading dialog and
 * handle the reply on the main thread. On result "s" the sheet dismisses, stores the returned cart
 * size as the cart count, shows a toast and passes the new cart list to the listener. Any other
 * reply leaves the sheet open with a failure toast.
 */
package com.belvotia.app.sssd.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.util.List;

/*
 *  ClassName       : 장바구니 관련 바텀 PopUp
 *  Description     : 선택 장바구니 삭제, 메인 옵션 제거, 추가 옵션 제거로 나뉘어진다.
 * */

public class CartDeleteBottomPopup extends BottomSheetDialog {
    /**
     * The fragment's activity must be a SingleFragmentActivity, because the loading-dialog calls
     * cast it. It also serves as the context for toasts and preferences.
     */
    private Fragment mFragment;
    private OnCompleteListenerParam mOnCompleteListener;
    /**
     * Only SELECT_CART_DELETE is tested. MAIN_OPTION_DELETE, ADD_OPTION_DELETE and any other value
     * all take the reqCartItemRemove path.
     */
    private int mReqType;
    /**
     * For SELECT_CART_DELETE this must be a List of StoreItemOrderInfo. For the other types it is
     * sent as the request body as is.
     */
    private Object mReqObj;
    private List<StoreItemOrderInfo> mCartItemList;
    public static final int SELECT_CART_DELETE = 101;
    public static final int MAIN_OPTION_DELETE = 102;
    public static final int ADD_OPTION_DELETE = 103;

    public CartDeleteBottomPopup(Fragment mFragment, int reqType, Object reqObj, OnCompleteListenerParam onCompleteListener) {
        // The fragment must be attached, since its activity becomes the dialog's context.
        super(mFragment.getActivity());

        // The theme is set before the content, and the content before setListener, because
        // setListener finds its buttons in the inflated layout.
        setTheme();
        setContentView(R.layout.dialog_cart_delete_bottom_layout);

        this.mReqType = reqType;
        this.mReqObj = reqObj;
        this.mFragment = mFragment;
        this.mOnCompleteListener = onCompleteListener;
        setListener();
    }

    /**
     * Unlike the fragment constructor, these leave the request fields unset and install no button
     * listeners.
     */
    public CartDeleteBottomPopup(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected CartDeleteBottomPopup(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteNavigationBar(this);
    }

    private void setListener() {
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 선택 장바구니 삭제, 그 외에는 옵션 삭제
                if (mReqType == SELECT_CART_DELETE) reqStoreItemRemoveFromCartV2();
                else reqCartItemRemove();
            }
        });

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartDeleteBottomPopup.this.dismiss();
            }
        });

        findViewById(R.id.layoutClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartDeleteBottomPopup.this.dismiss();
            }
        });
    }

    private void reqCartItemRemove() {
        SendRequest r = new SendRequest();
        ((SingleFragmentActivity) mFragment.getActivity()).showLoadingDlg();

        // The handler is bound to the main looper, so handleMessage runs on the UI thread, where
        // the loading dialog, toasts and dismiss can be used.
        r.send(ServerList.URL_APP_MAIN, mReqObj, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ((SingleFragmentActivity) mFragment.getActivity()).dismissLoadingDlg();

                // msg.obj is cast to the cart list response, and a null reply falls to the failure
                // branch. Example: a success with 2 items stores 2 under the cart count key and
                // hands the 2-item list to the listener, with "" as the first argument.
                Response.StoreItemCartListRes res = (Response.StoreItemCartListRes) msg.obj;

                if (res != null && res.result.equalsIgnoreCase("s")) {
                    CartDeleteBottomPopup.this.dismiss();
                    Pref.save(mFragment.getActivity(), "KEY_INTEGER_CART_ITEM_COUNT", res.storeCartItemInfoList.size());
                    Toast.makeText(mFragment.getActivity(), "삭제가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
                    if (mOnCompleteListener != null)
                        mOnCompleteListener.onComplete("", res.storeCartItemInfoList);
                } else {
                    Toast.makeText(mFragment.getActivity(), "삭제가 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void reqStoreItemRemoveFromCartV2() {
        Request.ReqStoreItemRemoveFromCartV2 reqStoreItemRemoveFromCartV2 = new Request.ReqStoreItemRemoveFromCartV2();
        reqStoreItemRemoveFromCartV2.userId = UserInfoManager.getUserId(getContext());
        // mReqObj is cast here, before the loading dialog appears. A value that is not a List
        // throws ClassCastException at this point.
        reqStoreItemRemoveFromCartV2.storeItemOrderInfoList = (List<StoreItemOrderInfo>) mReqObj;

        ((SingleFragmentActivity) mFragment.getActivity()).showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqStoreItemRemoveFromCartV2, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ((SingleFragmentActivity) mFragment.getActivity()).dismissLoadingDlg();
                // Handles the reply exactly as reqCartItemRemove does.
                Response.StoreItemCartListRes res = (Response.StoreItemCartListRes) msg.obj;
                if (res != null && res.result.equalsIgnoreCase("s")) {
                    CartDeleteBottomPopup.this.dismiss();
                    Pref.save(mFragment.getActivity(), "KEY_INTEGER_CART_ITEM_COUNT", res.storeCartItemInfoList.size());
                    Toast.makeText(mFragment.getActivity(), "삭제가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
                    if (mOnCompleteListener != null)
                        mOnCompleteListener.onComplete("", res.storeCartItemInfoList);
                } else {
                    Toast.makeText(mFragment.getActivity(), "삭제가 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 상단바, 하단바 색상 투명처리
     **/
    private void setTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Clears only the light-navigation-bar bit and keeps the rest, so the icons draw light
            // over the black bar.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * 하단바 색상 변경
     **/
    @SuppressWarnings("deprecation")
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // No color is set, so this layer stays transparent and only the white layer paints.
            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The white layer's top inset equals the metric height, so it shows only below
                // that line. Below API 23 no inset is applied and white fills the whole window.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }
}
