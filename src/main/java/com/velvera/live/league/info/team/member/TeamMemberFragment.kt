/*
 * Shows a team's roster in a RecyclerView. The team identifiers come from the hosting
 * TeamInfoActivity, the view model fetches the members, and the observed result is handed to
 * TeamMemberAdapter. Tapping a player opens PlayerInfoActivity.
 */
package com.velvera.live.league.info.team.member

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.entity.TeamMember
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class TeamMemberFragment : BaseStatefulFragment<TeamMemberViewModel>() {
    override fun getContentLayout(): Int = R.layout.layout_recycler_view

    /**
     * Each identifier is read once on first use. It is null when the host is not a
     * TeamInfoActivity.
     */
    private val type by lazy { (activity as? TeamInfoActivity)?.type }

    private val teamId by lazy { (activity as? TeamInfoActivity)?.teamId }

    private val leagueId by lazy { (activity as? TeamInfoActivity)?.leagueId }

    private val recyclerView by lazy {
        (findViewById<RecyclerView>(R.id.recycler_view))
    }

    private val adapter by lazy {
        TeamMemberAdapter().apply {
            this.adapter.setOnItemClickListener { v, position ->
                val data = this.adapter.data?.getOrNull(position)
                if (data != null) {
                    PlayerInfoActivity.start(v.context, data.type, data.id, teamId, leagueId)
                }
            }
        }
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        recyclerView.adapter = adapter
        // Observing starts before the request so the result reaches the adapter. A failed load
        // sets the adapter's data to null.
        viewModel.teamMember.observe(this, Observer<TeamMember> {
            adapter.data = it
        })
        viewModel.getTeamPlayers(type, teamId)
    }
}
