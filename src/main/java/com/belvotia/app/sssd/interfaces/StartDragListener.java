package com.belvotia.app.sssd.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback asking the listener to start dragging the given ViewHolder.
 */
public interface StartDragListener {
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
