package com.belvotia.app.sssd.interfaces;

/**
 * Callback receiving a vertical scroll amount, dy, as an int.
 */
public interface OnScrollListener {

    void onScrollY(int dy);
}
