/*
 * Holds two nullable lists: player statistics and team statistics.
 */
package com.velvera.live.entity

class BasketballStat {
    var playerStats: List<PlayerStat>? = null
    var teamStats: List<TeamStat>? = null
}
