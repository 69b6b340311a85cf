package com.belvotia.app.sssd.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class RoundedRecyclerView : RecyclerView {
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    private val radius = 14f
    private var path: Path? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The clip path is built on the first draw after each size change from that canvas size,
        // with 14px corners, then reused.
        if (path == null) {
            path = Path().apply {
                addRoundRect(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), radius, radius, Path.Direction.CW)
            }
        }

        // Clipping before super.dispatchDraw makes every child and scrolled item respect the
        // rounded corners.
        canvas.clipPath(path!!)
        super.dispatchDraw(canvas)
    }
}
