/*
 * Callback receiving the bookmark state after a change, plus a message.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnBookmarkChangeListener {
    void onBookmarkChanged(boolean currentState, String message);
}
