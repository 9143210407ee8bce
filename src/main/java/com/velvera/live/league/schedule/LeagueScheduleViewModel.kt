/*
 * Fetches a league's stages and the matches of one stage, and publishes each result to LiveData
 * for the fragment to observe. Each response replaces the previous value, and a failure posts
 * null, which observers treat as an error rather than as an empty list.
 */
package com.velvera.live.league.schedule

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.Stage

class LeagueScheduleViewModel : BaseViewModel<Model>(), SubscribeMatchViewModel {

    /**
     * Holds the list unsorted; ordering by order happens in the fragment.
     */
    val stages by lazy { MutableLiveData<List<Stage>>() }

    val matches by lazy { MutableLiveData<List<Match>>() }

    override fun createModel(): Model = Model

    override fun getViewModel(): LeagueScheduleViewModel = this

    fun getLeagueStage(matchType: Int?, leagueId: String?) {
        model.getLeagueStage(matchType, leagueId).subscribe(object: RequestListener<List<Stage>>(this) {

            override fun onSuccess(result: List<Stage>) {
                stages.value = result
            }

            override fun onFail(e: Throwable?) {
                stages.value = null
            }
        })
    }

    /**
     * stageId and round are forwarded unchanged, so a null round reaches the model as null.
     */
    fun getLeagueMatch(type: Int?, leagueId: String?, stageId: String?, round: String?) {
        model.getLeagueMatch(type, leagueId, stageId, round).subscribe(object : RequestListener<List<Match>>(this) {

            override fun onSuccess(result: List<Match>) {
                matches.value = result
            }

            override fun onFail(e: Throwable?) {
                matches.value = null
            }
        })
    }
}
