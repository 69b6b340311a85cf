/*
 * A FrameLayout subclass with only a Context constructor and no behaviour of its own.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Context;
import android.widget.FrameLayout;

public class ClassDetailBasicView extends FrameLayout {
    public ClassDetailBasicView(Context context) {
        super(context);
    }
}
