package com.belvotia.app.sssd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

import com.belvotia.app.utility.DisplayHelper;

import java.lang.reflect.Field;

/**
 * 드롭다운이 열리고 닫힐 때 알려주고, 드롭다운 높이를 제한할 수 있는 Spinner
 */
public class CustomSpinner extends AppCompatSpinner {

    /**
     * setSpinnerHeight 로 정하는 드롭다운 목록 높이 (dp)
     */
    private static final int DROP_DOWN_HEIGHT_DP = 300;

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened(Spinner spin);

        void onSpinnerClosed(Spinner spin);
    }

    private OnSpinnerEventsListener mListener;
    private boolean mOpenInitiated = false;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    /**
     * 드롭다운 목록의 높이를 300dp 로 제한 (항목이 많아도 화면을 다 덮지 않게)
     */
    public void setSpinnerHeight() {
        try {
            Field popupField = AppCompatSpinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            Object popup = popupField.get(this);
            if (popup instanceof ListPopupWindow) {
                ((ListPopupWindow) popup).setHeight(DisplayHelper.pxFromDp(getContext(), DROP_DOWN_HEIGHT_DP));
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // 드롭다운 팝업이 없는 모드 (dialog) 에서는 높이를 바꾸지 않음
        }
    }

    @Override
    public boolean performClick() {
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 드롭다운이 닫히면 이 창이 다시 포커스를 받는다
        if (mOpenInitiated && hasWindowFocus) {
            mOpenInitiated = false;
            if (mListener != null) {
                mListener.onSpinnerClosed(this);
            }
        }
    }
}
