/*
 * A no-argument function whose invoke creates and returns a new AnalysisJFAdapter on every call.
 */
package com.velvera.live.match.analysis.football

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private object NAnalysisFragmentJfHomeAdapter2 : Lambda<AnalysisJFAdapter>(0), Function0<AnalysisJFAdapter> {
    override fun invoke(): AnalysisJFAdapter {
        return AnalysisJFAdapter()
    }
}
