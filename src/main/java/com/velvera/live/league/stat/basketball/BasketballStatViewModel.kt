/*
 * Loads a league's basketball statistics once, then builds sorted player and team rankings from
 * them and fetches team and player records for the ids listed. getBasketballStat is the entry
 * point. On success it stores the result in data, runs both ranking methods with the last chosen
 * types, and then runs both id lookups. The ranking methods may be called before the data arrives:
 * they only remember the type, and that type is applied once loading finishes. Results reach
 * observers through the four LiveData fields, and a failure pushes null.
 */
package com.velvera.live.league.stat.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.util.toFixed
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BasketballStat
import com.velvera.live.entity.PlayerStat
import com.velvera.live.entity.Team
import com.velvera.live.entity.TeamStat
import rx.Observer

/**
 * leagueId is mutable. It is read at each request and copied onto every ranked row.
 */
class BasketballStatViewModel(var leagueId: String?) : BaseViewModel<Model>() {

    /**
     * Set while a request is in flight, so repeated calls do not start a second one.
     */
    var loading = false
    /**
     * Non-null only after a successful load. Once it is set, getBasketballStat does nothing more.
     */
    var data: BasketballStat? = null
    /**
     * Last player ranking label requested, reapplied when the data loads.
     */
    var playerStatType: String? = null
    var teamStatType: String? = null

    val playerStat by lazy { MutableLiveData<List<PlayerStat>>() }
    val teamStat by lazy { MutableLiveData<List<TeamStat>>() }
    val teams by lazy { MutableLiveData<List<Team>>() }
    /**
     * Player lookups are typed as Team, matching what getPlayerById receives.
     */
    val players by lazy { MutableLiveData<List<Team>>() }

    override fun createModel(): Model = Model

    fun getBasketballStat() {
        // A failed load leaves data null, so calling again retries.
        if (!loading && data == null) {
            loading = true
            model.getBasketballStat(leagueId = leagueId).subscribe(object : RequestListener<BasketballStat>(this) {
                override fun onSuccess(result: BasketballStat) {
                    data = result
                    // The rankings are computed from data first, then the id lookups run. All four
                    // return early unless data holds the matching stats.
                    getPlayerStat(playerStatType)
                    getTeamStat(teamStatType)
                    getTeamById()
                    getPlayerById()
                }

                override fun onFinish() {
                    super.onFinish()
                    loading = false
                }

                // A failure clears both rankings, so observers see null instead of stale lists.
                override fun onFail(e: Throwable) {
                    playerStat.value = null
                    teamStat.value = null
                }
            })
        }
    }

    /**
     * @param type 得分榜 助攻榜 篮板榜 封盖榜 犯规榜 失误榜 抢断榜 贡献值
     */
    fun getPlayerStat(type: String?) {
        // The type is stored before the data check, so a choice made while loading is not lost.
        if (type.isNullOrEmpty()) return
        playerStatType = type
        if (data?.playerStats.isNullOrEmpty()) return
        // Each row is changed in place and returned, so the sorted list holds the same objects as
        // data, and a later call overwrites their value. The score is the total divided by matches
        // as a float: 250 points in 10 matches gives 25.0. Zero matches gives an infinite or NaN
        // value rather than an exception. An unknown label scores 0.
        rx(data, { data ->
            data?.playerStats?.let { stats ->
                stats.map {
                    it.leagueId = leagueId
                    it.value = when (type) {
                        "得分榜" -> {
                            it.point * 1f / it.matches
                        }
                        "助攻榜" -> {
                            it.assists * 1f / it.matches
                        }
                        "篮板榜" -> {
                            it.rebounds * 1f / it.matches
                        }
                        "封盖榜" -> {
                            it.blocks * 1f / it.matches
                        }
                        "犯规榜" -> {
                            it.personalFouls * 1f / it.matches
                        }
                        "抢断榜" -> {
                            it.steals * 1f / it.matches
                        }
                        "失误榜" -> {
                            it.turnovers * 1f / it.matches
                        }
                        "贡献值" -> {
                            it.point * 1f / it.matches
                        }
                        else -> 0f
                    }
                    it
                }.sortedByDescending { it.value }
            }
        }, object : Observer<List<PlayerStat>?> {
            override fun onNext(t: List<PlayerStat>?) {
                playerStat.value = t
            }

            override fun onCompleted() {
            }

            // On error observers get null, the same as after a failed load.
            override fun onError(e: Throwable) {
                playerStat.value = null
            }

        })
    }

    /**
     * @param type 得分榜 篮板榜 抢断榜 助攻榜 盖帽榜 投篮命中率 三分命中率
     */
    fun getTeamStat(type: String?) {
        if (type.isNullOrEmpty()) return
        teamStatType = type
        if (data?.teamStats.isNullOrEmpty()) return
        rx(data, { data ->
            data?.teamStats?.let { stats ->
                stats.map {
                    it.leagueId = leagueId
                    // Counting stats become per-game averages, e.g. 1050 points over 10 matches
                    // gives 105.0. The two accuracy labels use the stored percentage as it is and
                    // add a percent sign to the text. A label that matches no branch leaves value
                    // and valueString from the previous ranking.
                    when (type) {
                        "得分榜" -> {
                            it.value = it.points * 1f / it.matches
                            it.valueString = toFixed(it.value,1)
                        }
                        "助攻榜" -> {
                            it.value = it.assists * 1f / it.matches
                            it.valueString = toFixed(it.value,1)
                        }
                        "篮板榜" -> {
                            it.value = it.rebounds * 1f / it.matches
                            it.valueString = toFixed(it.value,1)
                        }
                        "盖帽榜" -> {
                            it.value = it.blocks * 1f / it.matches
                            it.valueString = toFixed(it.value,1)
                        }
                        "抢断榜" -> {
                            it.value = it.steals * 1f / it.matches
                            it.valueString = toFixed(it.value,1)
                        }
                        "投篮命中率" -> {
                            it.value = it.fieldGoalsAccuracy
                            it.valueString = toFixed(it.fieldGoalsAccuracy,1) + "%"
                        }
                        "三分命中率" -> {
                            it.value = it.threePointersAccuracy
                            it.valueString = toFixed(it.threePointersAccuracy,1) + "%"
                        }
                    }
                    it
                }.sortedByDescending { it.value }
            }
        }, object : Observer<List<TeamStat>?> {
            override fun onNext(t: List<TeamStat>?) {
                teamStat.value = t
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                teamStat.value = null
            }

        })
    }

    /**
     * Sends the non-blank team ids as one comma-separated list. Failures are ignored, so teams
     * keeps its last value.
     */
    fun getTeamById() {
        if (data?.teamStats.isNullOrEmpty()) return
        model.getTeamById(type = 2, teamIds = data?.teamStats?.map { it.teamId }?.filter { !it.isNullOrEmpty() }?.joinToString(","))
            .subscribe(object : RequestListener<List<Team>>() {
                override fun onSuccess(result: List<Team>) {
                    teams.value = result
                }

                override fun onFail(e: Throwable) {
                }
            })
    }

    /**
     * Works like getTeamById but with player ids, and the result goes to players.
     */
    fun getPlayerById() {
        if (data?.playerStats.isNullOrEmpty()) return
        model.getPlayerById(type = 2, playerIds = data?.playerStats?.map { it.playerId }?.filter { !it.isNullOrEmpty() }?.joinToString(","))
            .subscribe(object : RequestListener<List<Team>>() {
                override fun onSuccess(result: List<Team>) {
                    players.value = result
                }

                override fun onFail(e: Throwable) {
                }
            })
    }

}
