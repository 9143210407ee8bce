/*
 * One team's standings row: played, won, drawn, lost, goals, against, points and position; name
 * defaults to 总.
 */
package com.velvera.live.entity

class JFRankData {
    var name: String = "总"
    var team_id: Int? = 0
    var played: Int? = 0
    var won: Int? = 0
    var drawn: Int? = 0
    var lost: Int? = 0
    var goals: Int? = 0
    var against: Int? = 0
    var pts: Int? = 0
    var position: Int? = 0
}
