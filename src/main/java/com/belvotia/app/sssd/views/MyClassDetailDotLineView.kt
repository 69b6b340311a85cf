/*
 * Draws a light gray dashed vertical line down the left edge, from the top to the full canvas
 * height. Every constructor calls init, which creates the paint and path once; onDraw extends the
 * path and strokes it, and updateView only asks for a redraw.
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

class MyClassDetailDotLineView : View {
    var path: Path? = null
    var paint: Paint? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A new Path starts at (0,0), so the first segment runs from the top-left corner to the
        // bottom-left corner.
        path!!.lineTo(0f, canvas.height.toFloat())
        canvas.drawPath(path!!, paint!!)
    }

    fun init() {
        paint = Paint()
        paint!!.color = Color.parseColor("#dddddd")
        paint!!.strokeWidth = 2f
        paint!!.style = Paint.Style.STROKE
        path = Path()
        // Each 5px dash is followed by a 3px gap, and phase 0 makes the pattern start with a dash
        // at the top.
        val effects = DashPathEffect(floatArrayOf(5f, 3f), 0F)
        paint?.pathEffect = effects
    }

    fun updateView() {
        invalidate()
    }
}
