/*
 * Shows team rankings for a football league: a type selector list above a ranking list whose rows
 * come from the view model's teamStat LiveData. Choosing a type asks the view model for that
 * type's team stats, while refreshing reloads the football stats; the view model is shared with
 * the hosting LeagueDataActivity.
 */
package com.velvera.live.league.stat.football.team

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.stat.StatTypeAdapter
import com.velvera.live.league.stat.football.FootballStatViewModel

class TeamFragment : RefreshFragment<FootballStatViewModel>(), StatTypeAdapter.OnTypeChangedListener {

    private val typeAdapter: StatTypeAdapter by lazy {
        StatTypeAdapter(StatTypeAdapter.FOOTBALL_TEAM, this)
    }

    private val adapter: EmptyAdapter<TeamAdapter> by lazy { EmptyAdapter(TeamAdapter()) }

    override fun getContentLayout(): Int = R.layout.fragment_team_ranking

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = adapter
        // The fragment is the lifecycle owner here, and each emitted list replaces the adapter's
        // data.
        viewModel.teamStat.observe(this) {
            (adapter.adapter as TeamAdapter).data = it
        }
        refresh(null)
    }

    override fun refresh(v: View?) {
        super.refresh(v)
        viewModel.getFootballStat()
    }

    override fun onTypeChanged(type: String) {
        viewModel.getTeamStat(type)
    }

    /**
     * Returns null when the host is not a LeagueDataActivity.
     */
    override fun createViewModel(): FootballStatViewModel? =
        (activity as? LeagueDataActivity)?.footballStatViewModel
}
