package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lists hot topics, one line each; a tap on a line hands its topic to the item listener.
 */
class BallHotLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var onItemListener: ((View, BallHot) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnItemListener(listener: (View, BallHot) -> Unit) {
        onItemListener = listener
    }

    /**
     * Replaces the lines shown with one per topic, in the given text colour and size (sp).
     */
    fun setData(list: List<BallHot>?, color: Int, textSizeSp: Int) {
        removeAllViews()
        val padding = (resources.displayMetrics.density * 4).toInt()
        list?.forEach { item ->
            addView(TextView(context).apply {
                text = "# ${item.title ?: ""}"
                setTextColor(color)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
                setPadding(0, padding, 0, padding)
                setOnClickListener { onItemListener?.invoke(it, item) }
            })
        }
    }
}
