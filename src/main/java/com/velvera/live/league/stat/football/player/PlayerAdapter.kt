/*
 * Shows one ranked row per player statistic, with rank, portrait, name, team logo and the value
 * set by the view model. Tapping a row opens the player's info screen and tapping the team logo
 * opens the team's, both passing the row's ids and leagueId.
 */
package com.velvera.live.league.stat.football.player

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.FootballStat
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class PlayerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Setting the list, including null, notifies the base adapter so rows are rebuilt; null gives
     * zero rows.
     */
    var data: List<FootballStat.Stat>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Passed as the first argument to both info screens.
     */
    private val type: Int = 1

    init {
        setOnItemClickListener { itemView, position ->
            data?.getOrNull(position)?.let {
                // getOrNull skips the click if the list changed and the position is no longer
                // valid.
                PlayerInfoActivity.start(itemView.context, type, it.player?.id, it.team?.id, it.leagueId)
            }
        }

        setOnItemChildClickListener { childView, position ->
            if (childView.id == R.id.ivLogo) {
                data?.getOrNull(position)?.let {
                    TeamInfoActivity.start(childView.context, type, it.team?.id, it.leagueId)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_ranking_player, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // Registers row and logo clicks on each bind so the listeners set in init receive
            // them.
            holder.setOnClickListener()
            holder.addOnChildClickListener(R.id.ivLogo)

            holder.getImageView(R.id.ivLogo).load(it.team?.logo)
            holder.getImageView(R.id.ivPortrait).load(it.player?.logo)

            // Rank is one-based from list position, so the view model's descending sort decides
            // it; the first row shows 1.
            holder.getTextView(R.id.tvRanking).text = (position + 1).toString()
            holder.getTextView(R.id.tvRanking).setTextColor(LeagueDataActivity.getColor(position))

            holder.getTextView(R.id.tvName).text = it.player?.nameZh
            holder.getTextView(R.id.tvValue).text = it.value.toString()
        }
    }
}
