/*
 * Fetches a player's skill list from Model and publishes it through LiveData, with null standing
 * for a failed request.
 */
package com.velvera.live.league.info.player.skill

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model

/**
 * 球员技术统计vm
 */
class PlayerSkillViewModel : BaseViewModel<Model>() {

    val data by lazy { MutableLiveData<List<Skill>>() }

    override fun createModel() = Model

    fun getPlayerSkill(type: Int?, playerId: String?, leagueId: String?) {
        // Each call subscribes anew, so the last response to arrive sets data; assigning value is
        // only allowed on the main thread.
        model.getPlayerSkill(type, playerId, leagueId)
            .subscribe(object : RequestListener<List<Skill>>(this) {
                override fun onFail(e: Throwable) {
                    data.value = null
                }

                override fun onSuccess(result: List<Skill>) {
                    data.value = result
                }
            })
    }

}
