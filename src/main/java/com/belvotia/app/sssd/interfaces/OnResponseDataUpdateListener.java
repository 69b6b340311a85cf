package com.belvotia.app.sssd.interfaces;

/**
 * Callback receiving updated response data as an untyped Object.
 */
public interface OnResponseDataUpdateListener {
    void onUpdateData(Object responseData);
}
