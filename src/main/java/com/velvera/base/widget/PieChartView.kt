/*
 * Draws a pie comparing two values: a full circle in the home color with the visit share painted
 * over it as a sector, or a circle in the empty color when the total is zero or below.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.velvera.base.R
import com.velvera.base.util.getColor
import kotlin.math.min

class PieChartView : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private val colorHome: Int by lazy { getColor(R.color.colorHome) }
    private val colorVisit: Int by lazy { getColor(R.color.colorAway) }
    private val colorEmpty: Int by lazy { getColor(R.color.colorEmpty) }

    /**
     * The setter is private so every change goes through setValueHome, which also triggers a
     * redraw; valueVisit works the same way.
     */
    var valueHome = 0
        private set

    fun setValueHome(value: Int) {
        valueHome = value
        invalidate()
    }

    var valueVisit = 0
        private set

    fun setValueVisit(value: Int) {
        valueVisit = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Half of the shorter side, so the centered circle fits inside the view.
        val radius = min(width, height) / 2F

        val total = valueHome + valueVisit

        val horizontal = width / 2F
        val vertical = height / 2F

        if (total <= 0) {
            paint.color = colorEmpty
            canvas.drawCircle(horizontal, vertical, radius, paint)
        } else {
            // The full circle stands for the home share; whatever the visit sector leaves
            // uncovered shows home, so home needs no arc of its own.
            paint.color = colorHome
            canvas.drawCircle(horizontal, vertical, radius, paint)

            // Visit share as a sector starting at the top
            paint.color = colorVisit
            // The sweep runs clockwise from the top (-90 degrees), and useCenter true makes it a
            // wedge; for example, home 1 and visit 3 give 3 * 360 / 4 = 270 degrees.
            canvas.drawArc(RectF(horizontal - radius, vertical - radius, horizontal + radius, vertical + radius), -90F, valueVisit * 360F / total, true, paint)
        }
    }
}
