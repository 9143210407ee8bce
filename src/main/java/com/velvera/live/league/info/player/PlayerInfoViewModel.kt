/*
 * Loads a player and then that player's team through the shared Model, and posts each result to
 * its own LiveData. The activity and its page fragment observe these. The team request starts only
 * from a successful player response, so team never updates when the player request fails.
 */
package com.velvera.live.league.info.player

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.PlayerInfo
import com.velvera.live.entity.Team

class PlayerInfoViewModel : BaseViewModel<Model>() {

    override fun createModel() = Model

    val playerInfo by lazy { MutableLiveData<PlayerInfo?>() }
    val team by lazy { MutableLiveData<Team?>() }

    fun getPlayerInfo(type: Int?, playerId: String?) {
        model.getPlayerInfo(type, playerId).subscribe(object : RequestListener<PlayerInfo?>() {
            override fun onFail(e: Throwable) {
                playerInfo.value = null
            }

            override fun onSuccess(result: PlayerInfo?) {
                // A null result skips the team lookup but is still posted, and observers ignore it
                // just as they ignore a failure.
                result?.let {
                    it.type = type
                    getTeam(type, it.teamId)
                }
                playerInfo.value = result
            }
        })
    }

    fun getTeam(type: Int?, teamId: String?) {
        model.getTeamById(type, teamId).subscribe(object : RequestListener<List<Team>?>() {
            override fun onFail(e: Throwable) {
                team.value = null
            }
            override fun onSuccess(result: List<Team>?) {
                // The response is a list, and only the first entry whose id equals teamId is kept.
                // If nothing matches, or the list is empty, null is posted.
                team.value = result?.firstOrNull { it.id == teamId }
            }
        })
    }
}
