/*
 * Shows a ranked list of team statistics, one row per FootballStat.Stat, and opens the team info
 * screen when a row is tapped. Assigning data refreshes the list through onDataChanged, and both
 * binding and clicks look up the row by adapter position in that same list.
 */
package com.velvera.live.league.stat.football.team

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.FootballStat
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class TeamAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<FootballStat.Stat>? = null
        set(value) {
            field = value
            // Runs on every assignment, including null or an identical list.
            onDataChanged()
        }

    init {
        setOnItemClickListener { v, position ->
            data?.getOrNull(position)?.let {
                TeamInfoActivity.start(v.context, 1, it.team?.id, it.leagueId)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_ranking_team, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivLogo).load(it.team?.logo)
            // Rank is position plus one, so the first row shows 1.
            holder.getTextView(R.id.tvRanking).text = (position + 1).toString()
            holder.getTextView(R.id.tvRanking).setTextColor(LeagueDataActivity.getColor(position))
            holder.getTextView(R.id.tvName).text = it.team?.nameZh
            holder.getTextView(R.id.tvValue).text = it.value.toString()
        }
    }
}
