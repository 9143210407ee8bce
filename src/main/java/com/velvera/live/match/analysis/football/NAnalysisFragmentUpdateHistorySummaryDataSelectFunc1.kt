/*
 * Toggles a section: with select true it puts icon_arrow_down at the end of tvName and calls
 * visible() on rvWrap; with false it shows icon_arrow_top and calls gone().
 */
package com.velvera.live.match.analysis.football

import android.view.View
import android.widget.TextView
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

private object NAnalysisFragmentUpdateHistorySummaryDataSelectFunc1 :
    Lambda<Unit>(3), Function3<TextView, Boolean, View, Unit> {

    override fun invoke(tvName: TextView, select: Boolean, rvWrap: View) {
        val icon = if (select) {
            R.mipmap.icon_arrow_down
        } else {
            R.mipmap.icon_arrow_top
        }
        // The zeros leave the start, top and bottom drawables empty.
        tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
        if (select) rvWrap.visible()
        else rvWrap.gone()
    }
}
