/*
 * Hosts the basketball team ranking and shares LeagueDataActivity's BasketballStatViewModel with
 * the player page. teamStat and teams are observed into a TeamAdapter. The full stat load runs
 * once the view is built and again on each refresh. A category pick from the type list asks again
 * for team stats only.
 */
package com.velvera.live.league.stat.basketball.team

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.stat.StatTypeAdapter
import com.velvera.live.league.stat.basketball.BasketballStatViewModel

class TeamFragment : RefreshFragment<BasketballStatViewModel>(),
    StatTypeAdapter.OnTypeChangedListener {

    private val typeAdapter by lazy { StatTypeAdapter(StatTypeAdapter.BASKETBALL_TEAM, this) }
    private val adapter: EmptyAdapter<TeamAdapter> by lazy { EmptyAdapter(TeamAdapter()) }

    override fun createViewModel(): BasketballStatViewModel? {
        // Null when the fragment is hosted outside LeagueDataActivity.
        return (activity as? LeagueDataActivity)?.basketballStatViewModel
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_team_ranking
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        // The value column header is set from code to the changJun string, as on the player page.
        requireView().findViewById<TextView>(R.id.tvValue).text = getString(R.string.changJun)
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = adapter

        viewModel.teamStat.observe(this, Observer {
            (adapter.adapter as TeamAdapter).data = it
        })

        viewModel.teams.observe(this, Observer {
            (adapter.adapter as TeamAdapter).teams = it
        })

        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        // Reloads through getBasketballStat rather than getTeamStat, so the selected category is
        // not passed here.
        viewModel.getBasketballStat()
    }

    override fun onTypeChanged(type: String) {
        viewModel.getTeamStat(type)
    }
}
