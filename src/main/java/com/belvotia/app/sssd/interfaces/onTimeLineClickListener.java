package com.belvotia.app.sssd.interfaces;

/**
 * Two callbacks, delete and add, each passing an untyped Object.
 */
public interface onTimeLineClickListener {
    void onDelete(Object object);

    void onAdd(Object object);
}
