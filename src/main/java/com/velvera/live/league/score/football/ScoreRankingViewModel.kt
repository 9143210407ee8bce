/*
 * Loads the standings, publishes them, then collects the teamId of every Row into one
 * comma-separated string and requests those teams in a second call. The ranking therefore always
 * lands before its teams. Failures of either call are ignored, leaving the previous values in
 * place.
 */
package com.velvera.live.league.score.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingViewModel : BaseViewModel<Model>() {

    val ranking by lazy { MutableLiveData<List<Any>>() }
    val teams by lazy { MutableLiveData<List<Team>>() }

    override fun createModel(): Model {
        return Model
    }

    fun getLeagueRanking(leagueId: String?) {
        model.getFootballScoreRanking(
            leagueId
        ).subscribe(object : RequestListener<List<Any>>(this) {
            override fun onSuccess(result: List<Any>?) {
                ranking.value = result
                // Non-row entries map to null and are filtered out along with empty ids. For
                // example, rows "12" and "34" plus a group header give "12,34". A null result
                // makes no team request, but a list with no rows still requests with an empty
                // string.
                result?.asSequence()?.map {
                    (it as? ScoreRanking.Row)?.teamId
                }?.filter {
                    !it.isNullOrEmpty()
                }?.joinToString(",")?.apply {
                    getTeamById(this)
                }
            }

            override fun onFail(e: Throwable) {
            }

        })
    }

    fun getTeamById(teamIds: String) {
        model.getTeamById(1, teamIds).subscribe(object : RequestListener<List<Team>>() {
            override fun onSuccess(result: List<Team>?) {
                teams.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }
}
