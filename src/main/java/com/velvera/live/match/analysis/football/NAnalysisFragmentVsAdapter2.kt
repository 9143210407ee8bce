/*
 * A no-argument function whose invoke creates and returns a new AnalysisVSAdapter on every call.
 */
package com.velvera.live.match.analysis.football

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private object NAnalysisFragmentVsAdapter2 : Lambda<AnalysisVSAdapter>(0), Function0<AnalysisVSAdapter> {
    override fun invoke(): AnalysisVSAdapter {
        return AnalysisVSAdapter()
    }
}
