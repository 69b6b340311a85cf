/*
 * Draws a medium gray dashed vertical line down the left edge of the view, from the top to the
 * canvas height. Every constructor calls init, which sets up a 2px stroke paint with a dash effect
 * and an empty path; onDraw then extends that path and strokes it.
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

class MyClassDotLineView : View {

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
        // path.let is not a safe call, so it gets the nullable Path, and !! throws if path was set
        // to null after init.
        path.let {
            it!!.lineTo(0f, canvas.height.toFloat())
            canvas.drawPath(it, paint!!)
        }
    }

    fun init() {
        paint = Paint()
        // Same here: paint.let passes the nullable Paint, so !! is needed even though the previous
        // line just assigned it.
        paint.let {
            it!!.color = Color.parseColor("#a8a8a8")
            it.strokeWidth = 2f
            it.style = Paint.Style.STROKE
        }

        path = Path()

        val effects = DashPathEffect(floatArrayOf(5f, 3f), 0F)
        paint?.pathEffect = effects
    }

    fun updateView() {
        invalidate()
    }
}
