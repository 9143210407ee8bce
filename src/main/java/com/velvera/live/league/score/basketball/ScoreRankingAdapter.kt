/*
 * Renders a basketball ranking list that mixes table headers, table titles and team rows, choosing
 * a layout for each element type. getItemViewType returns the layout resource itself, which
 * onCreateViewHolder inflates directly. Team names and logos come from teams and are matched by
 * teamId. Data and teams can therefore arrive separately, and each setter calls onDataChanged so
 * rows are bound again.
 */
package com.velvera.live.league.score.basketball

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var data: List<Any>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun getItemViewType(position: Int): Int {
        val obj = data?.getOrNull(position)
        return when {
            obj is BasketballScoreRanking.TableHeader -> {
                R.layout.item_ranking_score_basketball_header
            }

            obj is BasketballScoreRanking.Table -> {
                R.layout.item_ranking_score_basketball_table
            }
            else -> {
                R.layout.item_ranking_score_basketball
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Only Table and Row elements get values here. TableHeader and other elements bind
        // nothing.
        data?.getOrNull(position)?.let { data ->

            when (data) {
                is BasketballScoreRanking.Table -> {
                    holder.getTextView(R.id.tvName).text = data.nameWithScope
                }
                is BasketballScoreRanking.Row -> {
                    holder.setOnClickListener()
                    val team = teams?.find { it.id == data.teamId }
                    val ivPortrait = holder.getImageView(R.id.ivPortrait)
                    // Without a matching team, for example before teams has loaded, the portrait
                    // and name are reset so a recycled view does not keep another team's values.
                    if (team == null) {
                        ivPortrait.load("")
                        holder.getTextView(R.id.tvName).text = ""
                    } else {
                        ivPortrait.load(team.logo)
                        holder.getTextView(R.id.tvName).text = team.nameZh
                    }

                    val tvRanking = holder.getTextView(R.id.tvRanking)
                    tvRanking.text = data.position.toString()

                    // The record is shown as won/lost, for example 12/4.
                    holder.getTextView(R.id.tvCount).text = "${data.won}/${data.lost}"
                    // A wonRate of 0.625 becomes 62.5 before toFixed(1) and the percent sign.
                    holder.getTextView(R.id.tvWinRate).text = "${(data.wonRate * 100).toFixed(1)}%"
                    holder.getTextView(R.id.tvGoal).text = data.pointsAvg.toString()
                    holder.getTextView(R.id.tvLoss).text = data.pointsAgainstAvg.toString()
                }
            }
        }
    }
}
