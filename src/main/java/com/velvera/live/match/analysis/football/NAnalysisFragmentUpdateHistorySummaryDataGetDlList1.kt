/*
 * Turns a list of rows into one LPoint per row, in the same order. Each color depends on whether
 * the row's element at index 15 equals daStr, equals xiaoStr, or neither.
 */
package com.velvera.live.match.analysis.football

import com.velvera.live.R
import com.velvera.live.widget.LPoint
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

private class NAnalysisFragmentUpdateHistorySummaryDataGetDlList1(
    private val daStr: String,
    private val xiaoStr: String
) : Lambda<List<LPoint>>(1), Function1<List<List<@JvmSuppressWildcards Any>>, List<LPoint>> {

    override fun invoke(l: List<List<@JvmSuppressWildcards Any>>): List<LPoint> {
        val result = ArrayList<LPoint>()
        l.forEach {
            // Rows with fewer than 16 elements throw, and any value that is not an equal String
            // falls to the third color.
            val res = it[15]
            when {
                res == daStr -> {
                    result.add(LPoint(R.color._F0082E))
                }
                res == xiaoStr -> {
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
