/*
 * Compound view that inflates one layout into itself, keeps its title, score and bottom text
 * views, and lets callers set each text by a matching setter.
 */
package com.velvera.live.match.analysis

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvera.live.R

class AnalysisLabel : LinearLayout {

    /**
     * Both constructors fill these after inflating; if the layout lacks an id, that field stays
     * null and its setter does nothing.
     */
    var tvTitle: TextView? = null
    var tvScore: TextView? = null
    var tvBottom: TextView? = null

    constructor(context: Context?) : super(context) {
        val view: View
        view = inflate(context, R.layout.layout_analysis_label, this)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvScore = view.findViewById(R.id.tvScore)
        tvBottom = view.findViewById(R.id.tvBottom)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val view: View
        view = inflate(context, R.layout.layout_analysis_label, this)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvScore = view.findViewById(R.id.tvScore)
        tvBottom = view.findViewById(R.id.tvBottom)
    }

    fun setTitle(title: String) {
        tvTitle?.text = title
    }

    fun setScore(score: String) {
        tvScore?.text = score
    }

    fun setBottom(bottom: String) {
        tvBottom?.text = bottom
    }
}
