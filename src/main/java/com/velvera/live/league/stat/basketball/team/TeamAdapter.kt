/*
 * Shows a ranked list of basketball team stats and opens the team detail screen on a row tap. Each
 * row is joined to its team by teamId for the logo and name. The stat and team lists are set
 * separately, and each setter notifies the base adapter. Until its team is present, a row binds
 * with an empty logo and name.
 */
package com.velvera.live.league.stat.basketball.team

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Team
import com.velvera.live.entity.TeamStat
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class TeamAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<TeamStat>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    init {
        setOnItemClickListener { view, position ->
            data?.getOrNull(position)?.let {
                // The 2 is the same first argument PlayerAdapter passes. getOrNull skips positions
                // that are no longer in data.
                TeamInfoActivity.start(view.context,2,it.teamId, it.leagueId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ranking_team, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            val team = teams?.firstOrNull { t -> t.id == it.teamId }
            holder.setOnClickListener()
            holder.getImageView(R.id.ivLogo).load(team?.logo)
            holder.getTextView(R.id.tvRanking).text = (position + 1).toString()
            holder.getTextView(R.id.tvRanking)
                .setTextColor(LeagueDataActivity.getColor(position))
            holder.getTextView(R.id.tvName).text = team?.nameZh
            // valueString is shown as it is, not formatted with toFixed like the player value.
            holder.getTextView(R.id.tvValue).text = it.valueString.toString()
        }
    }
}
