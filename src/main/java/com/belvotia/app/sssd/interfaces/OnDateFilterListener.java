/*
 * Callback passing a from date and a to date as boxed, nullable Longs.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnDateFilterListener {
    void onDateFilter(Long fromDate, Long toDate);
}
