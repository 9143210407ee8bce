/*
 * A single-line white text label that scrolls from its parent's right edge until it is fully past
 * the left edge, then removes itself. Its width is measured without the parent's limit, so the
 * whole text, capped at 50 characters, sets the scroll distance. That width is what the lazily
 * built animator reads.
 */
package com.velvera.live.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.velvera.base.util.getDimen
import com.velvera.live.R

class DanmuView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        setSingleLine()
        setTextColor(Color.WHITE)
        filters = arrayOf(InputFilter.LengthFilter(50))
        gravity = Gravity.CENTER
        textSize = 14F
    }

    /**
     * Lane index assigned by DanmuLayout, which counts its children per lane to place new ones.
     */
    var line = 0
    private var length = 0

    private val parentView: ViewGroup? by lazy {
        parent as? ViewGroup
    }

    private val animator by lazy {
        val parentWidth = parentView?.width ?: 0
        ObjectAnimator.ofFloat(
                this, "translationX",
                parentWidth.toFloat(), -length.toFloat()
        ).apply {
            // Travel distance is the parent width plus the text width, and dividing by speed gives
            // seconds: a 900-pixel parent, 300-pixel text and a speed of 200 give 6000 ms.
            duration = (((parentWidth + length) / speed) * 1000).toLong()
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    parentView?.removeView(this@DanmuView)
                }
            })
        }
    }

    // Starts the scroll animation once the first measured width is known
    private fun setLength(value: Int) {
        // Once a positive width is stored, later measures skip this block and the running
        // animation continues undisturbed.
        if (length <= 0) {
            length = value
            animator.start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure the text at its full width regardless of the parent's constraint
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightMeasureSpec)
        setLength(measuredWidth)
    }

    companion object {
        val height = getDimen(R.dimen.dp100)
        val speed = getDimen(R.dimen.dp100).toFloat()
    }
}
