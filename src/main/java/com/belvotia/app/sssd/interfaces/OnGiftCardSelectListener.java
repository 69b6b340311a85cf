/*
 * Two callbacks, extension and detail, each taking a gift card number.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnGiftCardSelectListener {

    void onExtension(int nCardNo);

    void onDetail(int nCardNo);
}
