package com.belvotia.app.sssd.interfaces;

import android.view.View;

/**
 * Click callback carrying the clicked View and its adapter position.
 */
public interface RecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
