/*
 * Callback returning a searched zip code together with its address.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnPostCodeListener {
    void onSearch(String zipCode, String address);
}
