/*
 * Two no-argument callbacks for finishing or refreshing after a network failure.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnNetworkFailedListener {
    void onFinish();

    void onRefresh();
}
