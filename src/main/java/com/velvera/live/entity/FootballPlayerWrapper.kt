/*
 * Gson fills id and players, the latter from player_stats; private setters block outside writes,
 * and Team pairs a team id with a home flag.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class FootballPlayerWrapper {
    var id: String? = null
        private set

    @SerializedName("player_stats")
    var players: List<FootballPlayer>? = null
        private set

    class Team(var teamId: String, var isHome: Boolean)
}
