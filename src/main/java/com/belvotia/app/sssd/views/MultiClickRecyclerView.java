/*
 * A RecyclerView subclass that adds no behaviour of its own. Its three constructors forward to
 * RecyclerView's, so layouts can declare it with or without attributes and a style.
 */
package com.belvotia.app.sssd.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MultiClickRecyclerView extends RecyclerView {
    public MultiClickRecyclerView(Context context) {
        super(context);
    }

    public MultiClickRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiClickRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
