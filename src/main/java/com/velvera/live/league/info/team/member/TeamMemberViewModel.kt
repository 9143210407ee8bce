/*
 * Fetches a team's members on each call and publishes the result through teamMember, which the
 * roster screen observes.
 */
package com.velvera.live.league.info.team.member

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.TeamMember

class TeamMemberViewModel : BaseViewModel<Model>() {
    override fun createModel() = Model
    val teamMember by lazy { MutableLiveData<TeamMember>() }

    fun getTeamPlayers(type: Int?, teamId: String?) {
        model.getTeamPlayers(type, teamId).subscribe(object : RequestListener<TeamMember>(this) {
            override fun onFail(e: Throwable) {
                // A failure posts null instead of keeping the previous roster, so observers
                // receive no members.
                teamMember.value = null
            }

            override fun onSuccess(t: TeamMember) {
                teamMember.value = t
            }

        })
    }
}
