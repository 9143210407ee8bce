/*
 * Turns a list of rows into one LPoint per row, in the same order. Each color depends on whether
 * the element at index 13 equals yinStr, equals shuStr, or neither.
 */
package com.velvera.live.match.analysis.football

import com.velvera.live.R
import com.velvera.live.widget.LPoint
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

private class NAnalysisFragmentUpdateHistorySummaryDataGetYlList1(
    private val yinStr: String,
    private val shuStr: String
) : Lambda<List<LPoint>>(1), Function1<List<List<@JvmSuppressWildcards Any>>, List<LPoint>> {

    override fun invoke(l: List<List<@JvmSuppressWildcards Any>>): List<LPoint> {
        val result = ArrayList<LPoint>()
        l.forEach {
            // Rows with fewer than 14 elements throw, and any value that is not an equal String
            // falls to the third color.
            val res = it[13]
            when {
                res == yinStr -> {
                    result.add(LPoint(R.color._F0082E))
                }
                res == shuStr -> {
                    result.add(LPoint(R.color._B6B6B6))
                }
                else -> {
                    result.add(LPoint(R.color._F5AE0E))
                }
            }
        }
        return result
    }
}
