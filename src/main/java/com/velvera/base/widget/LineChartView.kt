/*
 * Draws a horizontal comparison bar on a background in the empty color: the home share grows left
 * from the center, the visit share grows right, and a thin divider marks the middle.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.velvera.base.R
import com.velvera.base.util.getColor

class LineChartView : View {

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
     * redraw; setValueVisit does the same for valueVisit.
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

        paint.color = colorEmpty
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), paint)

        // With a total of zero or below, neither bar is drawn and only the background and center
        // line remain.
        val total = valueHome + valueVisit
        if (total > 0) {
            // Home grows leftwards and visit rightwards from the center
            val homeLength = valueHome / 2F / total * width
            paint.color = colorHome
            canvas.drawRect(width / 2F - homeLength, 0F, width / 2F, height.toFloat(), paint)

            val visitLength = valueVisit / 2F / total * width
            paint.color = colorVisit
            canvas.drawRect(width / 2F, 0F,  width / 2F + visitLength, height.toFloat(), paint)
        }

        // Drawn last so the 4-pixel center line sits on top of both bars.
        paint.color = colorEmpty
        canvas.drawRect(width / 2F - 2F, 0F,  width / 2F + 2F, height.toFloat(), paint)
    }
}
