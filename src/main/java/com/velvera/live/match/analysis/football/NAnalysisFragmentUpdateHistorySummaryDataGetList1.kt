/*
 * Turns a list of rows into one LPoint per row, using the score text at index 10 and a Double at
 * index 6. When that Double, truncated to Int, equals sc, a higher left-hand score picks the first
 * color; otherwise the comparison is reversed, and equal scores always pick the third.
 */
package com.velvera.live.match.analysis.football

import com.velvera.base.util.toInt
import com.velvera.live.R
import com.velvera.live.widget.LPoint
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

private object NAnalysisFragmentUpdateHistorySummaryDataGetList1 :
    Lambda<List<LPoint>>(2),
    Function2<List<List<@JvmSuppressWildcards Any?>>, Int, List<LPoint>> {

    override fun invoke(
        l: List<List<@JvmSuppressWildcards Any?>>,
        sc: Int
    ): List<LPoint> {
        val result = ArrayList<LPoint>()
        l.forEach {
            val res = it[10] as String
            // Expects text such as 2-1; without a dash, parts has one element and parts[1] throws.
            val parts = res.split("-")
            val home = parts[0].toInt()
            val away = parts[1].toInt()
            val h2h = it[6] as Double
            // Example: 2-1 with 5.0 and sc 5 gives the first color, and with sc 7 it gives the
            // second.
            if (h2h.toInt() == sc) {
                if (home > away) {
                    result.add(LPoint(R.color._F0082E))
                } else if (home < away) {
                    result.add(LPoint(R.color._B6B6B6))
                } else {
                    result.add(LPoint(R.color._F5AE0E))
                }
            } else {
                if (home < away) {
                    result.add(LPoint(R.color._F0082E))
                } else if (home > away) {
                    result.add(LPoint(R.color._B6B6B6))
                } else {
                    result.add(LPoint(R.color._F5AE0E))
                }
            }
        }
        return result
    }
}
