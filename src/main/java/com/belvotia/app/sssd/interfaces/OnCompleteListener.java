/*
 * No-argument callback signalling that some piece of work has finished.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnCompleteListener {

    void onComplete();
}
