/*
 * Loads a team's profile from Model and publishes it through profile LiveData, posting null when
 * the request fails.
 */
package com.velvera.live.league.info.team

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.TeamInfo

/**
 * 球队信息vm
 */
class TeamInfoViewModel : BaseViewModel<Model>() {

    val profile by lazy { MutableLiveData<TeamInfo>() }

    override fun createModel() = Model

    fun getTeamInfo(type: Int?, teamId: String?) {
        // Each call starts a new request and the latest response wins; TeamInfoActivity treats
        // null as clearing the logo and name.
        model.getTeamInfo(type, teamId).subscribe(object : RequestListener<TeamInfo>(this) {
            override fun onFail(e: Throwable) {
                profile.value = null
            }

            override fun onSuccess(result: TeamInfo) {
                profile.value = result
            }
        })
    }

}
