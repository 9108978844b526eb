/*
 * setProgress clamps and stores the value, then invalidate leads to onDraw. onDraw draws the full
 * grey track first and the coloured arc over it.
 */
package com.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The budget ring: a grey circle with an arc of [progress] percent over it, drawn in the
 * warning colour when the budget is exceeded.
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress = 0
        private set
    var exceeded = false
        private set

    /**
     * The ring's thickness: ten density-independent pixels converted to pixels.
     */
    private val stroke = 10 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    fun setProgress(progress: Int, exceeded: Boolean) {
        // Values outside 0..100 are clamped: 150 draws a full ring and -5 an empty one.
        this.progress = progress.coerceIn(0, 100)
        this.exceeded = exceeded
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The oval is inset by half the stroke so the thick line stays inside the view's bounds.
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = Color.parseColor("#EEEEEE")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor(if (exceeded) "#F64C27" else "#FF8A00")
        // The arc starts at -90°, the top, and sweeps clockwise 3.6° per percent, so 25 draws a
        // quarter ring.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
    }
}
