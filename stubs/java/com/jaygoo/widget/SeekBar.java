package com.jaygoo.widget;

/**
 * Stand-in for one thumb of the jaygoo RangeSeekBar: the value it stands at.
 */
public class SeekBar {

    float mProgress;

    public float getProgress() {
        return mProgress;
    }
}
