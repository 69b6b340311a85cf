/*
 * Image view whose drawing is clipped to a rectangle with a rounded corner. The clip path is built
 * on first draw from that canvas's width and height and reused on every later draw.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.belvotia.app.sssd.R

class ScheduleCheckboxImageView : AppCompatImageView {

    private var path: Path? = null

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context!!,
            attrs,
            defStyleAttr
    )

    override fun onDraw(c: Canvas) {
        if (path == null) {
            path = Path()
            // getDimension returns pixels and toInt truncates them; for example, 3dp at density
            // 2.625 gives 7.875, which becomes 7.
            val cornerRadius = context.resources.getDimension(R.dimen.value_3dp).toInt()
            // only the top-right corner is rounded
            val radii = floatArrayOf(
                    0f, 0f,
                    cornerRadius.toFloat(), cornerRadius.toFloat(),
                    0f, 0f,
                    0f, 0f
            )
            // The eight radii come as x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left.
            path!!.addRoundRect(
                    RectF(0f, 0f, c.width.toFloat(), c.height.toFloat()),
                    radii,
                    Path.Direction.CW
            )
        }
        // Clipping before super.onDraw makes the image itself respect the rounded corner.
        c.clipPath(path!!)
        super.onDraw(c)
    }
}
