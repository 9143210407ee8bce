/*
 * Holds season statistics parsed by Gson, with each @SerializedName mapping a snake_case JSON key
 * to a property. The player, team and shooter lists all use the nested Stat type, which links to a
 * nested Player and Team. On the first read of skills, Stat derives display rows from its own
 * counters. Player and Team build the full logo address inside the getter, and fields marked
 * @Transient are skipped by Gson and left for code to set.
 */
package com.velvera.live.entity

import com.solrenor.lib.FUIKit
import com.google.gson.annotations.SerializedName
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.league.info.player.skill.Skill

class FootballStat {

    var year: String? = null

    var id: String? = null

    @SerializedName("competition_id")
    var competitionId: String? = null

    @SerializedName("season_id")
    var seasonId: String? = null // 赛季ID

    @SerializedName("players_stats")
    var playersStats: List<Stat>? = null

    @SerializedName("teams_stats")
    var teamsStats: List<Stat>? = null

    var shooters: List<Stat>? = null

    /**
     * Stays 0 when the key is absent, since the no-argument constructor runs the initializer
     * before Gson fills fields.
     */
    @SerializedName("updated_at")
    var updatedAt: Long = 0

    /**
     * Every Int counter defaults to 0, so a missing JSON key reads as a zero total in the averages
     * built by skills.
     */
    class Stat {
        var assists: Int = 0 //助攻
        @SerializedName("blocked_shots")
        var blockedShots: Int = 0 //封堵射门
        var clearances: Int = 0 //解围
        var crosses: Int = 0
        @SerializedName("crosses_accuracy")
        var crossesAccuracy: Int = 0 // 成功传中
        var dispossessed: Int = 0 //失误
        var dribble: Int = 0
        @SerializedName("dribble_succ")
        var dribbleSucc: Int = 0
        var duels: Int = 0
        @SerializedName("duels_won")
        var duelsWon: Int = 0
        var first: Int = 0
        var fouls: Int = 0
        var goals: Int = 0
        @SerializedName("goals_against")
        var goalsAgainst: Int = 0
        @SerializedName("good_high_claim")
        var goodHighClaim: Int = 0
        var interceptions: Int = 0
        @SerializedName("key_passes")
        var keyPasses: Int = 0 //关键传球
        /**
         * Gson ignores transient fields, so this is null after parsing until code assigns it.
         */
        @Transient
        var leagueId: String? = null
        @SerializedName("long_balls")
        var longBalls: Int = 0 //长传
        @SerializedName("long_balls_accuracy")
        var longBallsAccuracy: Int = 0 // 成功长传次数
        var matches: Int = 0
        @SerializedName("minutes_played")
        var minutesPlayed: Int = 0
        var passes: Int = 0
        @SerializedName("passes_accuracy")
        var passesAccuracy: Int = 0 // 成功传球次数
        var penalty: Int = 0 //点球
        var player: Player? = null
        var position: Int = 0
        var punches: Int = 0 // 拳击球
        var rating: Int = 0 // 比赛评分
        @SerializedName("red_cards")
        var redCards: Int = 0 // 红卡
        @SerializedName("runs_out")
        var runsOut: Int = 0 // 出击次数
        @SerializedName("runs_out_succ")
        var runsOutSuccess: Int = 0 // 成功出击次数
        var saves: Int = 0 // 扑救
        var shots: Int = 0 //射门
        @SerializedName("shots_on_target")
        var shotsOnTarget: Int = 0 //射正
        var team: Team? = null

        /**
         * Like leagueId, excluded from JSON and 0 until set in code.
         */
        @Transient
        var value: Int = 0

        // 被侵犯
        @SerializedName("was_fouled")
        var wasFouled: Int = 0
        @SerializedName("yellow_cards")
        var yellowCards: Int = 0 // 黄卡
        var tackles: Int = 0 // 抢断

        /**
         * Built lazily: while the stored list is null or empty, the getter builds 25 rows and
         * stores them, so later reads return that same list and counter changes after the first
         * read are not reflected; assigning null or an empty list forces a rebuild.
         */
        @Transient
        var skills: List<Skill>? = null
            get() {
                if (field == null || field!!.isEmpty()) {
                    field = arrayListOf<Skill>().apply {
                        // Runs before the local matches is declared, so it reads the raw field: 0
                        // matches shows 0 here while the averages below divide by 1.
                        add(Skill("比赛", "出场", matches.toString()))
                        add(Skill("比赛", FUIKit.getString(R.string.firstRound), first.toString()))
                        // Average minutes per match over at least one match, so matches of 0 shows
                        // 0.0; for example 450 minutes over 5 matches gives 90.0f before toFixed.
                        val matches = this@Stat.matches.coerceAtLeast(1)
                        add(Skill("比赛", "场均时间", toFixed(minutesPlayed * 1.0f / matches, 1) + "分钟"))
                        // Shows goals with penalties in brackets, e.g. 10 goals including 3
                        // penalties gives 10(3).
                        add(Skill(FUIKit.getString(R.string.goal), "进球(点球)", "$goals($penalty)"))
                        add(Skill(FUIKit.getString(R.string.goal), "场均进球", toFixed(goals * 1.0f / matches, 1)))
                        // Divides minutes by goals rather than matches: 900 minutes and 10 goals
                        // gives 90.0 before toFixed, and zero goals shows 未进球 instead of dividing.
                        add(
                            Skill(
                                FUIKit.getString(R.string.goal),
                                "耗时/球",
                                if (goals > 0) toFixed(minutesPlayed * 1.0f / goals, 1) + "分钟" else "未进球"
                            )
                        )
                        add(Skill(FUIKit.getString(R.string.goal), "场均射门", toFixed(shots * 1.0f / matches, 1)))
                        add(Skill(FUIKit.getString(R.string.goal), "场均射正", toFixed(shotsOnTarget * 1.0f / matches, 1)))
                        add(Skill("进攻", "助攻", assists.toString()))
                        add(Skill("进攻", "场均助攻", toFixed(assists * 1.0f / matches, 1)))
                        add(Skill("进攻", "场均关键传球", toFixed(keyPasses * 1.0f / matches, 1)))
                        // The accuracy counters hold success counts and are averaged per match
                        // like the rest.
                        add(Skill("进攻", "场均成功传球", toFixed(passesAccuracy * 1.0f / matches, 1)))
                        add(Skill("进攻", "场均成功长传", toFixed(longBallsAccuracy * 1.0f / matches, 1)))
                        add(Skill("进攻", "场均成功传中", toFixed(crossesAccuracy * 1.0f / matches, 1)))
                        add(Skill("防守", "场均抢断", toFixed(tackles * 1.0f / matches, 1)))
                        add(Skill("防守", "场均拦截", toFixed(interceptions * 1.0f / matches, 1)))
                        add(Skill("防守", "场均封堵", toFixed(blockedShots * 1.0f / matches, 1)))
                        add(Skill("防守", "场均解围", toFixed(clearances * 1.0f / matches, 1)))
                        add(Skill("其他", "场均成功过人", toFixed(dribbleSucc * 1.0f / matches, 1)))
                        add(Skill("其他", "场均1对1成功", toFixed(duelsWon * 1.0f / matches, 1)))
                        add(Skill("其他", "场均失误", toFixed(dispossessed * 1.0f / matches, 1)))
                        add(Skill("其他", "场均犯规", toFixed(fouls * 1.0f / matches, 1)))
                        add(Skill("其他", "场均被犯规", toFixed(wasFouled * 1.0f / matches, 1)))
                        // Cards are season totals, not per-match averages.
                        add(Skill("其他", "黄牌", yellowCards.toString()))
                        add(Skill("其他", "红牌", redCards.toString()))
                    }
                }
                return field
            }
    }

    /**
     * 球员
     */
    class Player {
        var id: String? = null
        @SerializedName("country_id")
        var countryId: String? = null
        /**
         * The getter prepends a fixed base path to the stored value on every read, so the field
         * should hold only the bare file name.
         */
        var logo: String? = null
            get() = "https://cdn.sportnanoapi.com/football/player/$field"
        @SerializedName("name_en")
        var nameEn: String? = null
        @SerializedName("name_zh")
        var nameZh: String? = null
        var nationality: String? = null
        var position: String? = null
    }

    /**
     * 球队
     */
    class Team {
        var id: String? = null

        /**
         * Same as Player.logo, but with the team path.
         */
        var logo: String? = null
            get() = "https://cdn.sportnanoapi.com/football/team/$field"

        @SerializedName("name_en")
        var nameEn: String? = null

        @SerializedName("name_zh")
        var nameZh: String? = null

        @SerializedName("name_zht")
        var nameZht: String? = null
    }
}
