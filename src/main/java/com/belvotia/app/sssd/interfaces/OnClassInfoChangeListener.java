/*
 * Callback reporting a deletion by the position of the removed entry.
 */
package com.belvotia.app.sssd.interfaces;

public interface OnClassInfoChangeListener {
    void onDeleted(int position);
}
