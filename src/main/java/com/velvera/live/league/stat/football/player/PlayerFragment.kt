/*
 * Shows the player ranking for the stat type chosen in its type list, using the view model held by
 * LeagueDataActivity. Type changes call getPlayerStat and playerStat updates feed the inner
 * PlayerAdapter, while each refresh asks the view model to load, which requests only until data is
 * cached.
 */
package com.velvera.live.league.stat.football.player

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.stat.StatTypeAdapter
import com.velvera.live.league.stat.football.FootballStatViewModel

class PlayerFragment : RefreshFragment<FootballStatViewModel>(), StatTypeAdapter.OnTypeChangedListener {

    private val typeAdapter: StatTypeAdapter by lazy {
        StatTypeAdapter(
            StatTypeAdapter.FOOTBALL_PLAYER,
            this
        )
    }
    private val adapter: EmptyAdapter<PlayerAdapter> by lazy { EmptyAdapter(PlayerAdapter()) }

    override fun createViewModel(): FootballStatViewModel? {
        // Shares the activity's instance so this page reads the same cached data; returns null
        // outside LeagueDataActivity.
        return (activity as? LeagueDataActivity)?.footballStatViewModel
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_player_ranking
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = adapter
        // EmptyAdapter wraps the list adapter, so the inner PlayerAdapter receives the new data.
        viewModel.playerStat.observe(this) {
            (adapter.adapter as PlayerAdapter).data = it
        }
        // Starts the first load; player rows appear once a type is chosen and data has arrived.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getFootballStat()
    }

    override fun onTypeChanged(type: String) {
        // Only records and applies the type; no new request is made.
        viewModel.getPlayerStat(type)
    }
}
