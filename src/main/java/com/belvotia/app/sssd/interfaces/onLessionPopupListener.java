package com.belvotia.app.sssd.interfaces;

/**
 * Callback passing back a text string and an integer type code.
 */
public interface onLessionPopupListener {
    void onCallBack(String txt, int nType);
}
