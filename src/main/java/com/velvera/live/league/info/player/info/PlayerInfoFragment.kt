/*
 * Shows the player's salary, detail rows and team badge. It uses the view model owned by its host
 * activity instead of creating its own. Observers are registered once the content view exists, and
 * LiveData replays its latest value, so data that arrived earlier is still shown. Outside a
 * PlayerInfoActivity the view model is null and nothing is observed.
 */
package com.velvera.live.league.info.player.info

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.player.PlayerInfoViewModel

class PlayerInfoFragment : BaseStatefulFragment<PlayerInfoViewModel>() {

    private val adapter by lazy { PlayerInfoAdapter() }

    override fun getContentLayout() = R.layout.fragment_player_info

    override fun createViewModel() =
        (activity as? PlayerInfoActivity)?.viewModel

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<RecyclerView>(R.id.rvInfo).apply {
            adapter = this@PlayerInfoFragment.adapter
        }

        viewModel?.playerInfo?.observe(this) {
            it?.let { info ->
                requireView().findViewById<TextView>(R.id.tvSalary).apply {
                    text = info.salaryValue
                }
                // infoList becomes the adapter's label and value pairs, and the adapter's setter
                // rebinds every row.
                adapter.data = info.infoList
            }
        }

        // This only fires after getPlayerInfo succeeds, because that success is what starts the
        // team request.
        viewModel?.team?.observe(this) {
            it?.let { team ->
                requireView().findViewById<ImageView>(R.id.ivLogo).apply {
                    load(team.logo)
                }
                requireView().findViewById<TextView>(R.id.tvTeamName).apply {
                    text = team.nameZh
                }
            }
        }
    }
}
