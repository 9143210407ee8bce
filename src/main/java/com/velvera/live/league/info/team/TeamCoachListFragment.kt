/*
 * Shows only the team's coach. It asks TeamMemberViewModel for the team's members, using the type
 * and teamId of the hosting TeamInfoActivity. On each update it gives the adapter a fresh
 * TeamMember that keeps nothing but the manager.
 */
package com.velvera.live.league.info.team

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.entity.TeamMember
import com.velvera.live.league.info.team.member.TeamMemberAdapter
import com.velvera.live.league.info.team.member.TeamMemberViewModel

/**
 * The team's coach, from the team's member list.
 */
class TeamCoachListFragment : BaseStatefulFragment<TeamMemberViewModel>() {
    private val adapter by lazy { TeamMemberAdapter() }

    override fun getContentLayout() = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        viewModel.teamMember.observe(viewLifecycleOwner) {
            // Only manager is copied over, so players in the result never reach this list, and a
            // null result leaves manager null.
            adapter.data = TeamMember().apply { manager = it?.manager }
        }
        // Outside a TeamInfoActivity, both arguments passed below are null.
        val host = activity as? TeamInfoActivity
        viewModel.getTeamPlayers(host?.type, host?.teamId)
    }
}
