/*
 * Sizes the image view so its width follows the layout and its height follows the drawable's
 * aspect ratio; without a drawable or a known width it measures like a plain ImageView.
 */
package com.belvotia.app.sssd.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 폭에 맞춰 이미지 비율대로 높이를 정하는 ImageView
 */
public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // The positive-width check keeps the division below from dividing by zero or by -1, which
        // drawables without a size report.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds up, so width 1000 with a 300x200 image gives 667, not 666.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
