/*
 * Groups one match's analysis sections as nullable fields that start null; fixture and injury stay
 * untyped.
 */
package com.velvera.live.entity

class AnalysisData {

    var result: AnalysisHistory? = null
    var history: AnalysisHistory? = null
    var recent_match: RecentMatch? = null
    var fixture: Any? = null
    var injury: Any? = null
    var table: JFRank? = null
    var goal_distribution: GoalDistribution? = null


}
