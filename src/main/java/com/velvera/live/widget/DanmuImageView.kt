/*
 * An image that scrolls once, at a constant speed, from the right edge of its parent until it is
 * fully past the left edge, then removes itself from the parent. Measuring triggers the start. The
 * animator is built lazily at that moment from the parent's width and this view's measured width.
 */
package com.velvera.live.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.velvera.base.util.getDimen
import com.velvera.live.R

class DanmuImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
    }

    private var length = 0

    private val parentView: ViewGroup? by lazy {
        parent as? ViewGroup
    }

    /**
     * The duration keeps the speed fixed: with a parent width of 1080, a width of 300 and a speed
     * of 150, the view travels 1380 pixels in 9200 ms. Both widths are read only once, when the
     * animator is first built.
     */
    private val animator by lazy {
        val parentWidth = parentView?.width ?: 0
        ObjectAnimator.ofFloat(
                this, "translationX",
                parentWidth.toFloat(), -length.toFloat()
        ).apply {
            duration = (((parentWidth + length) / speed) * 1000).toLong()
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    parentView?.removeView(this@DanmuImageView)
                }
            })
        }
    }

    // Starts the scroll animation once the first measured width is known
    private fun setLength(value: Int) {
        if (length <= 0) {
            length = value
            animator.start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setLength(measuredWidth)
    }

    companion object {
        val height = getDimen(R.dimen.dp100)
        val speed = getDimen(R.dimen.dp50).toFloat()
    }
}
