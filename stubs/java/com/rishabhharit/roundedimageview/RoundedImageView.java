package com.rishabhharit.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the RoundedImageView library: an image view that keeps a corner radius (px) and
 * which corners are rounded, and clips its drawing to them. Corners are bit flags as the callers
 * pass them: 8 top-left, 4 top-right, 2 bottom-left, 1 bottom-right (15 = all, 12 = top).
 */
public class RoundedImageView extends AppCompatImageView {

    private int mCornerRadius = 0;
    private int mRoundedCorners = 15;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    public void setRoundedCorners(int roundedCorners) {
        mRoundedCorners = roundedCorners;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius <= 0 || mRoundedCorners == 0) {
            super.onDraw(canvas);
            return;
        }
        float r = mCornerRadius;
        float topLeft = (mRoundedCorners & 8) != 0 ? r : 0;
        float topRight = (mRoundedCorners & 4) != 0 ? r : 0;
        float bottomLeft = (mRoundedCorners & 2) != 0 ? r : 0;
        float bottomRight = (mRoundedCorners & 1) != 0 ? r : 0;
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
