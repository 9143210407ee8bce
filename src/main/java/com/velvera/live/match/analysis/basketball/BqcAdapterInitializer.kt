/*
 * Supplies a fresh AnalysisBqcAdapter each time it is invoked.
 */
package com.velvera.live.match.analysis.basketball

internal object BqcAdapterInitializer : () -> AnalysisBqcAdapter {
    override fun invoke(): AnalysisBqcAdapter = AnalysisBqcAdapter()
}
