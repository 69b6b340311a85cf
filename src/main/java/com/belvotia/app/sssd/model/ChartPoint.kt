/*
 * Pairs a chart point's view and line view with weight and color.
 */
package com.belvotia.app.sssd.model

import android.view.View

class ChartPoint {
    @JvmField var view: View? = null
    @JvmField var viewLine: View? = null
    @JvmField var weight = 0f
    @JvmField var colorCode: String? = null
}
