/*
 * Shows a single text label. Each constructor inflates item_mark_label into this layout, and
 * setTitle changes the label's text.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.velvera.live.R

class MarkLabel : LinearLayout {
    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.item_mark_label, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.item_mark_label, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(getContext(), R.layout.item_mark_label, this)
    }

    /**
     * Found on first use, after the constructor's inflation has added this id.
     */
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tvTitle)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

}
