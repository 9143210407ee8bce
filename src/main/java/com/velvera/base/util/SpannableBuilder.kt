/*
 * Accumulates text in one SpannableStringBuilder, giving each appended piece its own size, color,
 * click or image spans. Instances come only from newInstance, and every append returns the
 * builder, so calls chain and result is read at the end.
 */
package com.velvera.base.util

import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

/** Builds styled text piece by piece; [result] is the text so far. */
class SpannableBuilder private constructor() {

    val result = SpannableStringBuilder()

    fun appendText(text: CharSequence?): SpannableBuilder {
        if (text != null) result.append(text)
        return this
    }

    fun appendText(@DimenRes textSize: Int, @ColorRes color: Int, text: CharSequence?): SpannableBuilder =
        append(text, AbsoluteSizeSpan(getDimen(textSize)), ForegroundColorSpan(getColor(color)))

    /** The text is drawn in [color], without underline; the caller sets a LinkMovementMethod. */
    fun appendClickable(
        @DimenRes textSize: Int,
        @ColorRes color: Int,
        text: String,
        onClick: (View) -> Unit
    ): SpannableBuilder = append(text, AbsoluteSizeSpan(getDimen(textSize)), object : ClickableSpan() {
        override fun onClick(widget: View) = onClick(widget)

        override fun updateDrawState(ds: TextPaint) {
            // Set while drawing, since ClickableSpan by default paints the link color with an
            // underline, which a ForegroundColorSpan alone would not override.
            ds.color = getColor(color)
            ds.isUnderlineText = false
        }
    })

    /** [text] shown as [bitmap]; as plain text when there is no bitmap. */
    fun appendBitmap(text: String, bitmap: Bitmap?): SpannableBuilder =
        if (bitmap == null) appendText(text)
        else append(text, ImageSpan(App.applicationContext, bitmap))

    /**
     * Spans cover exactly the new piece, from its start to the current end, and
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from growing into them. Null or empty text adds
     * nothing, as a zero-length span would style nothing.
     */
    private fun append(text: CharSequence?, vararg spans: Any): SpannableBuilder {
        if (text.isNullOrEmpty()) return this
        val start = result.length
        result.append(text)
        spans.forEach { result.setSpan(it, start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }

    companion object {
        @JvmStatic
        fun newInstance() = SpannableBuilder()
    }
}
