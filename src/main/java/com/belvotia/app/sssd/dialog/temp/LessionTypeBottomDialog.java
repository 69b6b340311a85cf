/*
 * Shows a bottom dialog of lesson types as tagged rows, highlights the row whose tag matches the
 * current index, and hands the chosen title and index to a listener when the okay button is
 * pressed. The constructor inflates the layout, wires clicks and then paints the first selection.
 * Each row click stores that row's numeric tag in mIndex and repaints, so mIndex and mTitle are
 * the state read on confirm. The close button dismisses without calling the listener.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.onLessionPopupListener;

public class LessionTypeBottomDialog extends CommonBottomDialog implements View.OnClickListener {
    private LinearLayout mLayoutContainer;
    private onLessionPopupListener mOnLessionPopupListener;
    private Context mContext;
    private String mTitle;
    private int mIndex = 0;
    public LessionTypeBottomDialog(Context context, int index) {
        super(context);
        this.mContext = context;
        this.mIndex = index;
        // Content must be set before initView because its lookups need the inflated layout, and
        // initView must run before selectedIndex, which returns early while mLayoutContainer is
        // null.
        setContentView(R.layout.dialog_class_reply_write_lession);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        selectedIndex();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnCallBackListener(onLessionPopupListener mOnLessionPopupListener){
        this.mOnLessionPopupListener = mOnLessionPopupListener;
    }

    private void initView() {
        mLayoutContainer = findViewById(R.id.layoutContainer);
        findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
        findViewById(R.id.btnOkay).setOnClickListener(this::onClick);
        findViewById(R.id.layoutSelected1).setOnClickListener(this::onClick);
        findViewById(R.id.layoutSelected2).setOnClickListener(this::onClick);
        findViewById(R.id.layoutSelected3).setOnClickListener(this::onClick);
        findViewById(R.id.layoutSelected4).setOnClickListener(this::onClick);
        findViewById(R.id.layoutSelected5).setOnClickListener(this::onClick);
    }


    /**
     * 강좌 유형 선택
     */
    private void selectedIndex() {
        if(mLayoutContainer == null){
            return;
        }
        int size = mLayoutContainer.getChildCount();
        size += 1;
        // Child 0 is skipped, so rows start at child 1, and the bound runs one past the child
        // count; for mIndex 3 the row tagged "3" becomes selected, bold and disabled while every
        // other row is reset.
        for(int i = 0; i < size; i++){
            if(i == 0){
                continue;
            }
            // A row whose cast or tag parse throws is skipped by the catch, but a row whose first
            // child is null ends the whole pass.
            try{
                FrameLayout frameLayout = (FrameLayout)mLayoutContainer.getChildAt(i);
                TextView tv = (TextView) frameLayout.getChildAt(0);
                if(tv == null){
                    return;
                }
                int selectedIndex = Integer.parseInt(frameLayout.getTag().toString());
                if(mIndex == selectedIndex) {
                    // When no row's tag matches mIndex, mTitle keeps its earlier value, null at
                    // first.
                    mTitle = tv.getText().toString();
                    tv.setSelected(true);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    frameLayout.setEnabled(false);
                }
                else {
                    tv.setTypeface(Typeface.DEFAULT);
                    tv.setSelected(false);
                    frameLayout.setEnabled(true);
                }

            }catch (Exception e){
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutClose:
                dismiss();
                break;

            case R.id.btnOkay:
                // Sends the title and index left by the last repaint; the dialog closes whether or
                // not a listener is set.
                if(mOnLessionPopupListener != null){
                    mOnLessionPopupListener.onCallBack(mTitle, mIndex);
                }
                dismiss();
                break;
            case R.id.layoutSelected1:
            case R.id.layoutSelected2:
            case R.id.layoutSelected3:
            case R.id.layoutSelected4:
            case R.id.layoutSelected5:
                // The clicked row's tag must parse as an int; the new index then drives a full
                // repaint.
                mIndex = Integer.parseInt(view.getTag().toString());
                selectedIndex();
                break;
            default:

                break;
        }
    }
}
