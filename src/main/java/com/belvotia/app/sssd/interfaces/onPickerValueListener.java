package com.belvotia.app.sssd.interfaces;

/**
 * Callback returning two int values chosen in a picker.
 */
public interface onPickerValueListener {

    void onResuilt(int nValue1, int nValue2);
}
