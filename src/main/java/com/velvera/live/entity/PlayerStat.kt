/*
 * Holds one player's aggregated statistics as Gson deserializes them, with snake_case JSON keys
 * mapped onto camelCase properties through @SerializedName. The skills property turns these
 * counters into a labelled list of per-match figures the first time it is read, and then keeps
 * that list.
 */
package com.velvera.live.entity

import com.solrenor.lib.FUIKit
import com.google.gson.annotations.SerializedName
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.league.info.player.skill.Skill

class PlayerStat {
    @SerializedName("player_id")
    var playerId: String? = null
    var court = 0
    var first = 0
    var matches = 0
    var scope = 0
    var assists = 0
    var rebounds = 0
    var point = 0
    var steals = 0
    var turnovers = 0
    var blocks = 0
    @SerializedName("minutes_played")
    var minutesPlayed = 0
    @SerializedName("offensive_rebounds")
    var offensiveRebounds = 0
    @SerializedName("defensive_rebounds")
    var defensiveRebounds = 0

    @SerializedName("personal_fouls")
    var personalFouls = 0

    @SerializedName("two_points_accuracy")
    var twoPointsAccuracy: String? = null
    @SerializedName("two_points_total")
    var twoPointsTotal = 0
    @SerializedName("two_points_scored")
    var twoPointsScored = 0
    @SerializedName("three_points_accuracy")
    var threePointsAccuracy: String? = null
    @SerializedName("three_points_total")
    var threePointsTotal = 0
    @SerializedName("three_points_scored")
    var threePointsScored = 0
    @SerializedName("free_throws_accuracy")
    var freeThrowsAccuracy: String? = null
    @SerializedName("free_throws_total")
    var freeThrowsTotal = 0
    @SerializedName("free_throws_scored")
    var freeThrowsScored = 0
    @SerializedName("field_goals_accuracy")
    var fieldGoalsAccuracy: String? = null
    @SerializedName("field_goals_total")
    var fieldGoalsTotal = 0
    @SerializedName("field_goals_scored")
    var fieldGoalsScored = 0

    @SerializedName("team_id")
    var teamId: String? = null

    // Built lazily from the per-match stats when no skills were set
    @Transient
    var skills: List<Skill>? = null
    get() {
        // The list is rebuilt when it is null or empty, so assigning an empty list still yields
        // the generated one, while a non-empty list that was assigned is returned as it is. Once
        // built, the list stays in the backing field, so later changes to the counters do not show
        // in it.
        if (field == null || field!!.isEmpty()) {
            field = arrayListOf<Skill>().apply {
                // This uses the raw match count, because the coerced local below is declared after
                // this line.
                add(Skill("比赛", "出场", matches.toString()))
                add(Skill("比赛", FUIKit.getString(R.string.firstRound), "$first"))
                // Float division over at least one match, so matches of 0 shows 0.0. For
                // example, 250 minutes over 10 matches gives 25.0.
                val matches = this@PlayerStat.matches.coerceAtLeast(1)
                add(Skill("比赛", "场均时间", "${(minutesPlayed*1f / matches).toFixed(1)}分钟"))

                // Each average divides a counter by the coerced match count and formats it with
                // toFixed(1). For example, 182 points over 7 matches gives 26.0.
                add(Skill("得分", "场均得分/罚球", "${(point*1f / matches).toFixed(1)}分/${(freeThrowsScored*1f / matches).toFixed(1)}分"))
                add(Skill("得分", "场均投篮", "${(fieldGoalsTotal*1f / matches).toFixed(1)}次"))
                // The accuracy strings are shown as received with a percent sign appended; they
                // are not recomputed from the scored and total counts.
                add(Skill("得分", "投篮命中率", "$fieldGoalsAccuracy%"))
                add(Skill("得分", "场均三分", "${(threePointsTotal*1f / matches).toFixed(1)}次"))
                add(Skill("得分", "三分命中率", "$threePointsAccuracy%"))
                add(Skill("得分", "场均罚球", "${(freeThrowsTotal*1f / matches).toFixed(1)}次"))
                add(Skill("得分", "罚球命中率", "$freeThrowsAccuracy%"))

                add(Skill("篮板", "场均篮板", "${(rebounds*1f / matches).toFixed(1)}个"))
                add(Skill("篮板", "前场篮板", "${(offensiveRebounds*1f / matches).toFixed(1)}个"))
                add(Skill("篮板", "后场篮板", "${(defensiveRebounds*1f / matches).toFixed(1)}个"))
            }
        }
        return field
    }

    /**
     * Gson skips transient fields, so value and leagueId keep their defaults after parsing until
     * they are assigned.
     */
    @Transient
    var value: Float = 0f

    @Transient
    var leagueId: String? = null

}
