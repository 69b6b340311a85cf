/*
 * Callback receiving a count once the last item has loaded.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnCurriCulumLoadListener {
    void onLastItemLoaded(int count);
}
