package com.velvera.live.entity

/**
 * A team's season totals; value and valueString hold the ranking now shown.
 */
class TeamStat {
    var teamId: String? = null
    var leagueId: String? = null
    var matches: Int = 0
    var points: Int = 0
    var assists: Int = 0
    var rebounds: Int = 0
    var blocks: Int = 0
    var steals: Int = 0
    var fieldGoalsAccuracy: Float = 0f
    var threePointersAccuracy: Float = 0f
    var value: Float = 0f
    var valueString: String? = null
}
