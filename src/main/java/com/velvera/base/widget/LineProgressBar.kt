/*
 * Draws a two-part progress bar: the home share fills from the left and the visit share from the
 * right, each with its own gradient, with a white divider at the point where the two meet.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.velvera.base.R
import com.velvera.base.util.getColor

class LineProgressBar : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private val colorHome: Int by lazy { getColor(R.color._03BAFF) }
    private val colorHome1: Int by lazy { getColor(R.color._2E6DFF) }
    private val colorVisit: Int by lazy { getColor(R.color._F57070) }
    private val colorVisit1: Int by lazy { getColor(R.color._DE0913) }
    private val colorEmpty: Int by lazy { getColor(R.color.white) }

    /**
     * Assigning either value triggers a redraw through invalidate.
     */
    var valueHome = 0
        set(value) {
            field = value
            invalidate()
        }

    var valueVisit = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = colorEmpty
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), paint)

        val total = valueHome + valueVisit

        // Shares are scaled to the full width, so the two parts meet exactly; for example, home 1,
        // visit 3 and width 200 give home from 0 to 50 and visit from 50 to 200.
        val homeLength = valueHome / 1F / total * width
        val visitLength = valueVisit / 1F / total * width

        if (total > 0) {
            // The gradient spans only the home segment, from colorHome at its start to colorHome1
            // at its end, and CLAMP holds the end colors beyond that range.
            paint.shader = LinearGradient(0F, 0F, homeLength, height.toFloat(), colorHome, colorHome1, Shader.TileMode.CLAMP)
            canvas.drawRect(0F, 0F, homeLength, height.toFloat(), paint)

            // The visit gradient starts at the visit segment's left edge, so its two colors
            // stretch across that segment alone.
            paint.shader = LinearGradient(width - visitLength, 0F, width.toFloat(), height.toFloat(), colorVisit, colorVisit1, Shader.TileMode.CLAMP)
            canvas.drawRect(width - visitLength, 0F, width.toFloat(), height.toFloat(), paint)
        }

        // Divider between the two parts, drawn with the plain color
        paint.shader = null
        paint.color = colorEmpty
        // The divider is 4 pixels wide and centered on the end of the home segment.
        canvas.drawRect(homeLength - 2F, 0F,  homeLength + 2F, height.toFloat(), paint)
    }
}
