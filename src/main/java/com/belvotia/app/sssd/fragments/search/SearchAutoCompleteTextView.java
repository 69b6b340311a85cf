/*
 * Reports a Back key press to an optional listener before the input method handles it, then lets
 * the default handling run unchanged.
 */
package com.belvotia.app.sssd.fragments.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;

public class SearchAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private OnCompleteListenerParam mKeyPressedListener;

    public SearchAutoCompleteTextView(Context context) {
        super(context);
    }

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyPressedListener(OnCompleteListenerParam listener) {
        mKeyPressedListener = listener;
    }

    /**
     * onKeyPreIme sees keys before the soft keyboard consumes them, so Back reaches the listener
     * even while the keyboard is open. The listener cannot stop the event, because the result
     * always comes from super.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mKeyPressedListener != null) {
                mKeyPressedListener.onComplete(keyCode, event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
