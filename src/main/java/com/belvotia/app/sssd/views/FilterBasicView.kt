package com.belvotia.app.sssd.views

import android.content.Context
import android.widget.LinearLayout

/**
 * Has only the code constructor, so XML inflation cannot create it.
 */
open class FilterBasicView : LinearLayout {
    constructor(context: Context) : super(context)
}
