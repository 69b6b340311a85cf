/*
 * Draws a thin grey dashed line down the left edge of the view, as tall as the canvas. The paint
 * and path are built once in init, which every constructor calls, and onDraw extends that same
 * path on each draw. updateView only requests a redraw.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class DotLineView : View {
    /**
     * Set by init during construction, so onDraw's non-null assertions hold once any constructor
     * has run.
     */
    var paint: Paint? = null
    var path: Path? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no moveTo, the path starts at the origin, so this segment runs from the top-left
        // corner straight down to the bottom of the canvas.
        path!!.lineTo(0f, canvas.height.toFloat())
        canvas.drawPath(path!!, paint!!)
    }

    fun init() {
        val timelinePaint = Paint()
        timelinePaint.color = Color.parseColor("#838d99")
        timelinePaint.strokeWidth = 2f
        timelinePaint.style = Paint.Style.STROKE
        paint = timelinePaint
        path = Path()
        // Dashes are 5 px drawn then 3 px skipped, with no phase offset.
        val pathEffect = DashPathEffect(floatArrayOf(5f, 3f), 0f)
        paint?.pathEffect = pathEffect
    }

    fun updateView() {
        this.invalidate()
    }
}
