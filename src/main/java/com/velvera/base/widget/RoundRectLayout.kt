/*
 * Gives a frame layout a pill shape. An outline whose corner radius is half the height clips the
 * children. setColor sets a rounded gradient drawable as the background, and onSizeChanged keeps
 * that drawable's radius matched to the height.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** A layout with rounded corners (half its height) filled with the colour given to [setColor]. */
class RoundRectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Reads the view's size each time the outline is asked for, so the clip follows
                // resizes.
                outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
            }
        }
        clipToOutline = true
    }

    fun setColor(color: Int) {
        background = GradientDrawable().apply {
            setColor(color)
            // Uses the current height, which is 0 before layout. onSizeChanged corrects it once
            // the size is known.
            cornerRadius = height / 2f
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        (background as? GradientDrawable)?.cornerRadius = h / 2f
    }
}
