/*
 * Supplies a fresh AnalysisVSAdapter each time it is invoked.
 */
package com.velvera.live.match.analysis.basketball

internal object VsAdapterInitializer : () -> AnalysisVSAdapter {
    override fun invoke(): AnalysisVSAdapter = AnalysisVSAdapter()
}
