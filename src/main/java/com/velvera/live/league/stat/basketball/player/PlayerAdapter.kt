/*
 * Shows a ranked list of basketball player stats and opens player or team detail screens on tap.
 * Each row is joined to its team and player entries by id. The fragment pushes the three lists in
 * separately through the setters. Binding takes the stat at a position and looks up the matching
 * team and player. When those lookups find nothing, the row still binds with an empty logo and
 * name.
 */
package com.velvera.live.league.stat.basketball.player

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.PlayerStat
import com.velvera.live.entity.Team
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class PlayerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Stat rows in display order. A row's position decides its shown rank, and getItemCount is
     * this list's size, or 0 while it is null.
     */
    var data: List<PlayerStat>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Matched against each stat's playerId to supply the portrait logo and the nameZh shown in the
     * row.
     */
    var players: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Passed as the first argument to both detail-screen starts below.
     */
    private val type = 2

    init {
        // getOrNull ignores a click whose position no longer has a stat, for example after data is
        // replaced with a shorter list.
        setOnItemClickListener { view, position ->
            data?.getOrNull(position)?.let {
                PlayerInfoActivity.start(view.context,type, it.playerId, it.teamId, it.leagueId)
            }
        }
        setOnItemChildClickListener { view, position ->
            if (view.id == R.id.ivLogo) {
                data?.getOrNull(position)?.let {
                    TeamInfoActivity.start(view.context,type, it.teamId, it.leagueId)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ranking_player, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            val team = teams?.firstOrNull { t -> t.id == it.teamId }
            val player = players?.firstOrNull { p -> p.id == it.playerId }
            holder.setOnClickListener()
            holder.addOnChildClickListener(R.id.ivLogo)
            holder.getImageView(R.id.ivLogo).load(team?.logo)
            holder.getImageView(R.id.ivPortrait).load(player?.logo)
            // Rank is 1-based, so position 0 shows "1". The same position also picks the colour
            // from LeagueDataActivity.getColor.
            holder.getTextView(R.id.tvRanking).text = (position + 1).toString()
            holder.getTextView(R.id.tvRanking)
                .setTextColor(LeagueDataActivity.getColor(position))
            holder.getTextView(R.id.tvName).text = player?.nameZh
            holder.getTextView(R.id.tvValue).text = it.value.toFixed(1)
        }
    }
}
