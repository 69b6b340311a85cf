/*
 * Callback asking the listener to show a popup from a title, message and URL.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnPopupShowListener {
    void onPopupShow(String title, String msg, String url);
}
