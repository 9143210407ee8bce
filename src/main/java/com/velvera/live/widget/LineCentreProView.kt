/*
 * Draws a horizontal progress bar in three layers: the track colour across the whole view, the
 * progress colour over the filled fraction from the left, and the percentage in white at the
 * centre. Each setter stores its value and calls invalidate, so the bar is redrawn.
 */
package com.velvera.live.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.velvera.live.R

/**
 * A progress bar with the percentage written in its middle.
 */
class LineCentreProView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var progress = 0.0
    private var maxProgress = 100.0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setProgress(progress: Double) {
        this.progress = progress
        invalidate()
    }

    fun setMaxProgress(max: Double) {
        maxProgress = max
        invalidate()
    }

    /** Without an exact height the bar is 16dp high. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((resources.displayMetrics.density * 16).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The fraction is clamped to 0..1, and is 0 when the maximum isn't positive. For example,
        // progress 30 of 120 gives 0.25: the bar is a quarter filled and shows "25%". A fraction
        // of 0.999 still shows "99%", because toInt truncates.
        val fraction = if (maxProgress > 0) (progress / maxProgress).coerceIn(0.0, 1.0) else 0.0
        paint.color = context.getColor(R.color.live_progress_track)
        canvas.drawRect(0f, 0f, w, h, paint)
        paint.color = context.getColor(R.color.live_progress)
        canvas.drawRect(0f, 0f, (w * fraction).toFloat(), h, paint)
        paint.color = Color.WHITE
        paint.textSize = h * 0.7f
        paint.textAlign = Paint.Align.CENTER
        // This shifts the baseline so the box between the text's ascent and descent sits centred
        // in the bar's height.
        val baseline = h / 2 - (paint.descent() + paint.ascent()) / 2
        canvas.drawText("${(fraction * 100).toInt()}%", w / 2, baseline, paint)
    }
}
