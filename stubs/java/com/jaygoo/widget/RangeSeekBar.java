/*
 * Unlike the library's RangeSeekBar, which reads its mode, range and look from layout attributes
 * and offers setRange, this stub passes the AttributeSet only to the View constructor, has no way
 * to change the 0 to 100 range and always shows two thumbs.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the jaygoo RangeSeekBar: two values (left and right thumb) in a range, drawn as
 * a track with two thumbs. setProgress and dragging a thumb report the values to the listener.
 * The range is 0 to 100.
 */
public class RangeSeekBar extends View {

    private final SeekBar mLeftSeekBar = new SeekBar();
    private final SeekBar mRightSeekBar = new SeekBar();
    private float mMin = 0f;
    private float mMax = 100f;
    private OnRangeChangedListener mListener;
    private SeekBar mTouched;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftSeekBar.mProgress = mMin;
        mRightSeekBar.mProgress = mMax;
    }

    public SeekBar getLeftSeekBar() {
        return mLeftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return mRightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setProgress(float leftValue, float rightValue) {
        setValues(leftValue, rightValue, false);
    }

    private void setValues(float leftValue, float rightValue, boolean isFromUser) {
        mLeftSeekBar.mProgress = Math.max(mMin, Math.min(mMax, leftValue));
        mRightSeekBar.mProgress = Math.max(mMin, Math.min(mMax, rightValue));
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftSeekBar.mProgress, mRightSeekBar.mProgress, isFromUser);
        }
    }

    private float thumbRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        return start + (end - start) * (value - mMin) / (mMax - mMin);
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        if (end <= start) {
            return mMin;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - start) / (end - start)));
        return mMin + (mMax - mMin) * fraction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = xOf(mLeftSeekBar.mProgress);
        float right = xOf(mRightSeekBar.mProgress);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#D9D9D9"));
        canvas.drawLine(xOf(mMin), cy, xOf(mMax), cy, mPaint);
        mPaint.setColor(Color.parseColor("#FF5A5F"));
        canvas.drawLine(Math.min(left, right), cy, Math.max(left, right), cy, mPaint);
        canvas.drawCircle(left, cy, thumbRadius(), mPaint);
        canvas.drawCircle(right, cy, thumbRadius(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                mTouched = Math.abs(x - xOf(mLeftSeekBar.mProgress)) <= Math.abs(x - xOf(mRightSeekBar.mProgress))
                        ? mLeftSeekBar : mRightSeekBar;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouched == mLeftSeekBar);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTouched(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTouched(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouched != null && mListener != null) {
                    mListener.onStopTrackingTouch(this, mTouched == mLeftSeekBar);
                }
                mTouched = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTouched(float x) {
        if (mTouched == null) {
            return;
        }
        float value = valueAt(x);
        if (mTouched == mLeftSeekBar) {
            setValues(value, mRightSeekBar.mProgress, true);
        } else {
            setValues(mLeftSeekBar.mProgress, value, true);
        }
    }
}
