/*
 * Callback for a clicked option entry, passed as an untyped object that the receiver casts.
 */
package com.belvotia.app.sssd.fragments.classs.options;

public interface OnClassOptionItemClickListener {
    public void onItemClicked(Object object);

}
