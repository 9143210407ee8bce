/*
 * Shows a player's skill statistics in a RecyclerView. On view creation it attaches
 * PlayerSkillAdapter, observes the view model's data, then requests skills with type, player and
 * league ids taken from the hosting PlayerInfoActivity.
 */
package com.velvera.live.league.info.player.skill

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.league.info.player.PlayerInfoActivity

/**
 * 球员技术统计fragment
 */
class PlayerSkillFragment : BaseStatefulFragment<PlayerSkillViewModel>() {

    /**
     * Each id is null when the host is not a PlayerInfoActivity; the nulls are passed to the
     * request unchanged.
     */
    private val type by lazy {
        (activity as? PlayerInfoActivity)?.type
    }
    private val playerId by lazy {
        (activity as? PlayerInfoActivity)?.playerId
    }
    private val leagueId by lazy {
        (activity as? PlayerInfoActivity)?.leagueId
    }

    override fun getContentLayout() = R.layout.layout_recycler_view

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    private val skillAdapter by lazy { PlayerSkillAdapter() }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        recyclerView.adapter = skillAdapter
        // A failed request posts null, which the adapter shows as an empty list.
        viewModel.data.observe(this) { skillAdapter.data = it }
        viewModel.getPlayerSkill(type, playerId, leagueId)
    }

}
