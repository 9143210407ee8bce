/*
 * A standings table with season and stage fields and the rank lists in data.
 */
package com.velvera.live.entity

/**
 * 积分排名 单个 需要外层
 */
class JFRank {
    var season: String? = ""
    var stage_id: Int? = 0
    var event_name: String? = ""
    var season_id: Int? = 0
    var data: JFRankAHA? = null
}
