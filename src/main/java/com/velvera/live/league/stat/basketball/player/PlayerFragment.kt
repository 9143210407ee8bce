/*
 * Hosts the basketball player ranking on the ViewModel shared by LeagueDataActivity. It feeds the
 * playerStat, teams and players streams into a PlayerAdapter and loads the stats once its view
 * exists. Picking a category in the type list asks for player stats again, and the result comes
 * back through the same playerStat observer.
 */
package com.velvera.live.league.stat.basketball.player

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

class PlayerFragment : RefreshFragment<BasketballStatViewModel>(),
    StatTypeAdapter.OnTypeChangedListener {

    private val typeAdapter by lazy { StatTypeAdapter(StatTypeAdapter.BASKETBALL_PLAYER, this) }
    private val adapter: EmptyAdapter<PlayerAdapter> by lazy { EmptyAdapter(PlayerAdapter()) }

    override fun createViewModel(): BasketballStatViewModel? {
        // Returns null when the host is not a LeagueDataActivity.
        return (activity as? LeagueDataActivity)?.basketballStatViewModel
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_player_ranking
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<TextView>(R.id.tvValue).text = getString(R.string.changJun)
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = adapter

        // The casts hold because the wrapped adapter is the PlayerAdapter built in the lazy above.
        // The three lists may arrive in any order, since the adapter joins them at bind time.
        viewModel.playerStat.observe(this, Observer {
            (adapter.adapter as PlayerAdapter).data = it
        })

        viewModel.teams.observe(this, Observer {
            (adapter.adapter as PlayerAdapter).teams = it
        })

        viewModel.players.observe(this, Observer {
            (adapter.adapter as PlayerAdapter).players = it
        })

        // Runs the first load on view creation, taking the same path as a user refresh.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getBasketballStat()
    }

    override fun onTypeChanged(type: String) {
        viewModel.getPlayerStat(type)
    }
}
