package com.belvotia.app.sssd.interfaces;

/**
 * Two callbacks reporting whether a code check succeeded or failed.
 */
public interface OnSecretCodeCheckListener {
    void onSucess();

    void onFailed();
}
