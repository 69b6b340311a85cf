/*
 * Click callback that passes the clicked item as an untyped Object.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnItemClickListener {

    void onItemClicked(Object obj);
}
