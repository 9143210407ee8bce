/*
 * A no-argument function whose invoke creates and returns a new AnalysisBqcAdapter on every call.
 */
package com.velvera.live.match.analysis.football

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private object NAnalysisFragmentBqcAdapter2 : Lambda<AnalysisBqcAdapter>(0), Function0<AnalysisBqcAdapter> {
    override fun invoke(): AnalysisBqcAdapter {
        return AnalysisBqcAdapter()
    }
}
