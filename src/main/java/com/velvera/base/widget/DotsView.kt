/*
 * Draws count dots evenly spaced across the width, with the dot at the selected index in the
 * primary colour and the rest in the empty colour. A lifted touch is turned into the index of the
 * slot under it and handed to the listener. setDots and select only store state and invalidate.
 * onDraw and onTouchEvent both use step to split the width into equal slots.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.velvera.base.R
import com.velvera.base.util.ScreenUtil
import com.velvera.base.util.getColor

/** A row of page dots; the selected one is drawn in the primary colour; a tap reports its index. */
class DotsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    private var selected = 0
    private var listener: ((Int) -> Unit)? = null

    fun setDots(count: Int) {
        this.count = count
        // Keeps the selection inside 0..count-1. With count 0 the upper bound is held at 0, so
        // coerceIn still gets a valid range.
        selected = selected.coerceIn(0, (count - 1).coerceAtLeast(0))
        invalidate()
    }

    fun select(index: Int) {
        // Not clamped: an index outside 0..count-1 draws every dot in the empty colour.
        selected = index
        invalidate()
    }

    fun setDotListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Wraps to 8dp high. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(ScreenUtil.getPxByDp(8), heightMeasureSpec)
        )
    }

    private fun step(): Float = if (count == 0) 0f else width.toFloat() / count

    override fun onDraw(canvas: Canvas) {
        // The radius is 60% of half the height: 8dp tall gives a 2.4dp radius.
        val radius = height / 2f * 0.6f
        for (i in 0 until count) {
            paint.color = getColor(if (i == selected) R.color.colorPrimary else R.color.colorEmpty)
            canvas.drawCircle(step() * (i + 0.5f), height / 2f, radius, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (count == 0) return false
        if (event.action == MotionEvent.ACTION_UP) {
            // Example: width 300 with 3 dots gives a step of 100, so x 250 maps to index 2. The
            // clamp keeps a touch at or past the right edge at the last index.
            listener?.invoke((event.x / step()).toInt().coerceIn(0, count - 1))
            performClick()
        }
        return true
    }

}
