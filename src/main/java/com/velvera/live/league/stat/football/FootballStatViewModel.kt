/*
 * Loads a league's football statistics once and turns them into ranked player and team lists for
 * the chosen stat type. getFootballStat fetches the result, caches it in data and then replays the
 * last requested player and team types, so a type picked before the response arrives still takes
 * effect. getPlayerStat and getTeamStat write each row's value for the type, sort rows by it and
 * publish to playerStat or teamStat, while a failed load or mapping error publishes null.
 */
package com.velvera.live.league.stat.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.FootballStat
import com.velvera.live.league.stat.StatTypeAdapter
import rx.Observer

class FootballStatViewModel(var leagueId: String) : BaseViewModel<Model>() {

    var data: FootballStat? = null
    /**
     * Set while a request is in flight so repeated refreshes do not start a second request.
     */
    var loading: Boolean = false
    var playerStatType: String? = null
    var teamStatType: String? = null

    val playerStat: MutableLiveData<List<FootballStat.Stat>> by lazy { MutableLiveData<List<FootballStat.Stat>>() }
    val teamStat: MutableLiveData<List<FootballStat.Stat>> by lazy { MutableLiveData<List<FootballStat.Stat>>() }

    override fun createModel(): Model = Model

    fun getFootballStat() {
        if (loading) return
        // After one success the cached data is reused; only a null data, as after a failure, leads
        // to a new request.
        if (data == null) {
            loading = true
            model.getFootballStat(leagueId).subscribe(object : RequestListener<FootballStat>(this) {
                override fun onSuccess(result: FootballStat) {
                    data = result
                    // Replays the stored types; each call returns early if its type is still null
                    // or empty.
                    getPlayerStat(playerStatType)
                    getTeamStat(teamStatType)
                }

                override fun onFail(e: Throwable) {
                    // Publishes null to both lists so observers drop old rows; data stays null, so
                    // the next call requests again.
                    playerStat.value = null
                    teamStat.value = null
                }

                override fun onFinish() {
                    super.onFinish()
                    // Until this runs, every getFootballStat call returns at once.
                    loading = false
                }
            })
        }
    }

    fun getPlayerStat(type: String?) {
        if (type.isNullOrEmpty()) return
        // Stored before the data check so that, if data has not arrived yet, onSuccess can apply
        // this type later.
        playerStatType = type
        if (data?.playersStats.isNullOrEmpty()) return
        // The lambda ranks rows by value: goals 3, 7, 5 become 7, 5, 3, and equal values keep
        // their order.
        data.rx({
            // apply returns the same Stat objects held in data, so value and leagueId are written
            // onto the cached rows and a later type overwrites them.
            it?.playersStats?.map { it.apply { leagueId = this@FootballStatViewModel.leagueId } }?.map {
                it.apply {
                    // Picks the field matching the type label; an unmatched label gives 0 for
                    // every row, leaving the order unchanged.
                    value = when (type) {
                        "射手" -> goals

                        StatTypeAdapter.ZG -> assists

                        "关键传球" -> keyPasses

                        "过人" -> dribbleSucc

                        "抢断" -> tackles

                        StatTypeAdapter.PJ -> saves

                        else -> 0
                    }
                }
            }?.sortedByDescending { it.value }
        }, object : Observer<List<FootballStat.Stat>?> {
            override fun onNext(t: List<FootballStat.Stat>?) {
                playerStat.value = t
            }

            override fun onError(e: Throwable?) {
                // A mapping error clears the player list rather than leaving the previous ranking
                // shown.
                playerStat.value = null
            }

            override fun onCompleted() {
            }
        })
    }

    fun getTeamStat(type: String?) {
        if (type.isNullOrEmpty()) return
        teamStatType = type
        // Team rows follow the same path as getPlayerStat but read team fields.
        if (data?.teamsStats.isNullOrEmpty()) return
        data.rx({
            it?.teamsStats?.map { it.apply { leagueId = this@FootballStatViewModel.leagueId } }?.map {
                it.apply {
                    value = when (type) {
                        StatTypeAdapter.JQ -> goals

                        "点球" -> penalty

                        "黄牌" -> yellowCards

                        "红牌" -> redCards

                        "失球" -> goalsAgainst

                        "射门" -> shots

                        "关键传球" -> keyPasses

                        "拦截" -> interceptions

                        "解围" -> clearances

                        else -> 0
                    }
                }
            }?.sortedByDescending { it.value }
        }, object : Observer<List<FootballStat.Stat>?> {
            override fun onNext(t: List<FootballStat.Stat>?) {
                teamStat.value = t
            }

            override fun onError(e: Throwable?) {
                teamStat.value = null
            }

            override fun onCompleted() {
            }
        })
    }
}
