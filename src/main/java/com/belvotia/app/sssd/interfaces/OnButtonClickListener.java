/*
 * Two no-argument callbacks, one for cancel and one for OK.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnButtonClickListener {
    void onCancel();

    void onOK();
}
