package com.belvotia.app.sssd.interfaces;

/**
 * No-argument callback asking the listener to refresh its UI.
 */
public interface OnUpdateUIListener {
    void onUpdateUI();
}
