/*
 * Loads the ranking list and then the teams it refers to, publishing each through its own
 * LiveData, which the fragment observes.
 */
package com.velvera.live.league.score.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingViewModel : BaseViewModel<Model>() {
    val ranking by lazy {
        MutableLiveData<List<Any>>()
    }
    val teams by lazy {
        MutableLiveData<List<Team>>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getLeagueRanking(leagueId: String?) {
        model.getBasketballScoreRanking(leagueId).subscribe(object : RequestListener<List<Any>>(this) {
            override fun onSuccess(result: List<Any>?) {
                // This is set before the team request starts, so rows can show without names until
                // teams arrives. In the chain below, non-Row elements map to null, and the filter
                // drops them together with empty ids, so rows with teamIds a and b give "a,b".
                ranking.value = result
                // Load the teams of all ranking rows in a single request
                result?.map { if (it is BasketballScoreRanking.Row) it.teamId else null }
                    ?.filter { !it.isNullOrEmpty() }
                    ?.joinToString(",")
                    ?.let { getTeamById(it) }
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    fun getTeamById(teamIds: String?) {
        model.getTeamById(2, teamIds).subscribe(object : RequestListener<List<Team>>() {
            override fun onSuccess(result: List<Team>?) {
                teams.value = result
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }
}
