/*
 * Completion callback passing a result and an extra parameter, both untyped Objects.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnCompleteListenerParam {

    void onComplete(Object result, Object param);
}
