/*
 * Hosts scrolling text danmu in horizontal lanes, each DanmuView.height tall, and image danmu at
 * random heights. onSizeChanged sets the lane count, and addDanmu places each new text view on the
 * least occupied lane. Each child animates and removes itself, so lane counts drop as views
 * finish, and disabling the layout clears every child at once.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.fim.FaceManager
import com.velvera.base.util.isVisible
import com.velvera.live.R
import com.velvera.live.utils.randomTo

class DanmuLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)


    var lines = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Integer division drops the partial lane: a height of 450 with a lane height of 100 gives
        // 4 lanes. A layout shorter than one lane gets 0, and addDanmu then adds nothing.
        lines = h / DanmuView.height
    }

    fun addDanmu(text: String?) {
        if (isEnabled && isVisible() && lines > 0 && !text.isNullOrEmpty()) {
            // Count the danmu currently running on each line and pick the least busy one
            val arr = IntArray(lines) { 0 }
            val childCount = childCount
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                if (view is DanmuView) {
                    // Lanes outside the current range, which can remain after the size shrinks,
                    // are not counted.
                    if (view.line > -1 && view.line < lines) {
                        arr[view.line]++
                    }
                }
            }
            var index = 0
            var min_index = 0
            // Starting from the maximum and using a strict less-than keeps the first lane among
            // equals: counts [1, 0, 0] pick lane 1, and all-equal counts pick lane 0.
            var min = arr.max()
            for (i in arr) {
                if (i < min) {
                    min = i
                    min_index = index
                }
                index++
            }

            val danmuView = DanmuView(context)
            danmuView.line = min_index
            FaceManager.handlerEmojiText(danmuView, text, false, ColorUtils.getColor(R.color.white))
            val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, DanmuView.height)
            lp.topMargin = min_index * DanmuView.height
            addView(danmuView, lp)
        }
    }

    fun addImageDanmu(@DrawableRes resId: Int,wid:Int,hei:Int): DanmuImageView {
        val imageView = DanmuImageView(context)
        imageView.setImageResource(resId)
        val lp=FrameLayout.LayoutParams(wid,hei)
        // Unlike addDanmu, this skips the enabled, visibility and lane checks; the top margin
        // comes from randomTo over a third to three quarters of the measured height.
        lp.topMargin=randomTo(measuredHeight/3,measuredHeight*3/4)
        addView(imageView, lp)
        return imageView
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled){
            removeAllViews()
        }
    }
}
