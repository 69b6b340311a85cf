/*
 * Callback interface whose single method receives a view and an item.
 */
package com.belvotia.app.sssd.fragments.classs.options;

import android.view.View;

public interface ClassSubOptionRemoveListener {
    public void onRemove(View view, Object item);
}
