/*
 * Shows a league standings list that mixes promotion bands, group headers and team rows, picking a
 * layout from each element's runtime type. Rows get their logo and name by matching teamId against
 * a separate teams list, so data and teams can be assigned in either order. Until a matching team
 * arrives, a row binds with blank name and logo.
 */
package com.velvera.live.league.score.football

import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Lookup table for row logos and names, searched by id on every row bind. Each assignment
     * calls onDataChanged.
     */
    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Mixed list of Promotion, Group and Row entries. Assigning it also calls onDataChanged.
     */
    var data: List<Any>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * The layout id doubles as the view type, which onCreateViewHolder hands to newBaseViewHolder.
     * A null element, an out-of-range position or an unknown type gets the row layout, but
     * onBindViewHolder binds nothing for an unknown type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data?.getOrNull(position)) {
            is ScoreRanking.Promotion -> R.layout.item_ranking_score_promotion
            is ScoreRanking.Group -> R.layout.item_ranking_score_group
            else -> R.layout.item_ranking_score
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            when (this) {
                is ScoreRanking.Promotion -> {
                    holder.getTextView(R.id.tvName).text = nameZh
                    // A missing color gives promotion bands a fixed grey. A non-empty color must
                    // be a string Color.parseColor accepts, such as "#RRGGBB".
                    holder.itemView.setBackgroundColor(
                        if (color.isNullOrEmpty())
                            getColor(R.color._F1F1F1)
                        else
                            Color.parseColor(color)
                    )
                }
                is ScoreRanking.Group -> {
                    // Appends the group suffix, so group "A" shows as "A组".
                    holder.getTextView(R.id.tvName).text = "${group}组"
                }
                is ScoreRanking.Row -> {
                    // Only row holders call setOnClickListener, so headers and bands are not wired
                    // for clicks here.
                    holder.setOnClickListener()
                    // This is a linear search on each bind, and the first team with an equal id
                    // wins. The fallback clears the logo and name because holders are recycled;
                    // without it, a reused view would keep another team's logo and name.
                    teams?.firstOrNull {
                        it.id == this.teamId
                    }?.apply {
                        holder.getImageView(R.id.ivPortrait).load(this.logo)
                        holder.getTextView(R.id.tvName).text = this.nameZh
                    } ?: run {
                        holder.getImageView(R.id.ivPortrait).load("")
                        holder.getTextView(R.id.tvName).text = ""
                    }
                    // Inside apply, this.position is the row's league rank, not the adapter
                    // position.
                    holder.getTextView(R.id.tvRanking).text = this.position.toString()
                    holder.getTextView(R.id.tvRound).text = this.total.toString()
                    // Won/drawn/lost, for example 10 won, 3 drawn and 2 lost shows "10/3/2".
                    holder.getTextView(R.id.tvWin).text =
                        "${this.won}/${this.draw}/${this.loss}"
                    // Goals for/against, for example "25/12".
                    holder.getTextView(R.id.tvGoal).text =
                        "${this.goals}/${this.goalsAgainst}"
                    holder.getTextView(R.id.tvScore).text = this.points.toString()
                    // Color 0 is fully transparent. Setting it on every bind also resets a
                    // background left by a recycled view.
                    holder.itemView.setBackgroundColor(
                        if (color.isNullOrEmpty())
                            0
                        else
                            Color.parseColor(color)
                    )
                }
            }
        }
    }
}
