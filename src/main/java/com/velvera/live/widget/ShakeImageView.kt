/*
 * This image view plays a one-second rotation wobble and repeats it every five seconds while
 * visible. shake starts the animator and schedules a Shake runnable that calls shake again,
 * forming a loop. Becoming non-visible or being detached removes the pending runnable.
 */
package com.velvera.live.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import java.lang.ref.WeakReference

class ShakeImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val shakeTask by lazy { Shake(this) }
    private val animator by lazy {
        // The keyframes 0, 16, 360, -16 and 0 degrees are spread evenly over the 1000 ms, so the
        // view tilts, spins a full turn, tilts back, and settles.
        ObjectAnimator.ofFloat(
            this,
            "rotation",
            0.0F,
            16.0F,
            360.0F,
            -16.0F,
            0.0F,
        )
            .apply {
                duration = 1000L
            }
    }

    /**
     * 设置旋转轴心点
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This puts the pivot at the bottom centre, so the view swings about its base; it is
        // recomputed on each measure, so size changes keep it there.
        pivotX = measuredWidth * 0.5F
        pivotY = measuredHeight * 1.0F
    }

    /**
     * 监听可视性状态改变
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            shake()
        } else {
            removeCallbacks(shakeTask)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(shakeTask)
    }

    fun shake() {
        // Any pending run is removed first, so repeated calls from setVisibility do not stack
        // several loops.
        removeCallbacks(shakeTask)
        animator.start()
        postDelayed(shakeTask, 5000L)
    }

    class Shake(view: ShakeImageView) : Runnable {
        /**
         * The runnable holds the view through a WeakReference, so a queued run does not keep a
         * dropped view alive; if the view is gone, run does nothing.
         */
        private val holder by lazy { WeakReference(view) }
        override fun run() {
            holder.get()?.shake()
        }
    }
}
