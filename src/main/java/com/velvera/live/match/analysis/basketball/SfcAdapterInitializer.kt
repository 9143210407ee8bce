/*
 * Supplies a fresh AnalysisBqcAdapter each time it is invoked.
 */
package com.velvera.live.match.analysis.basketball

internal object SfcAdapterInitializer : () -> AnalysisBqcAdapter {
    override fun invoke(): AnalysisBqcAdapter = AnalysisBqcAdapter()
}
