/*
 * A no-argument function whose invoke creates and returns a new AnalysisRMAdapter on every call.
 */
package com.velvera.live.match.analysis.football

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private object NAnalysisFragmentRmHomeAdapter2 : Lambda<AnalysisRMAdapter>(0), Function0<AnalysisRMAdapter> {
    override fun invoke(): AnalysisRMAdapter {
        return AnalysisRMAdapter()
    }
}
