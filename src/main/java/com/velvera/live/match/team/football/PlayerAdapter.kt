/*
 * Shows one row per football player with their match statistics, each stat written into its own
 * TextView of the row layout. Assigning data replaces the whole list and redraws every row, and
 * the item count follows the list size, which is zero while the list is null. Binding alternates
 * the row background and formats a few fields: it falls back to the player id when the name is
 * missing, turns the first flag into a yes or no string, and scales the rating down by 100.
 */
package com.velvera.live.match.team.football

import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.FootballPlayer

class PlayerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {


    /**
     * There is no diffing: every assignment, even of the same list, triggers a full
     * notifyDataSetChanged.
     */
    var data: List<FootballPlayer>? = null
        set(value) {
            field = value
            notifyDataSetChanged()

        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_detail_football_team, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position outside the list binds nothing, so the recycled view keeps what it showed
        // before.
        data?.getOrNull(position)?.let {
            // Even positions (0, 2, ...) get the light fill and odd positions are transparent,
            // which stripes the rows. Both branches set a color, so a recycled view never keeps
            // the wrong one.
            holder.itemView.setBackgroundColor(if (position % 2 == 1) Color.TRANSPARENT else getColor(R.color._F9F9F9))

            holder.getTextView(R.id.qy).text = it.name ?: it.playerId

            // Only a value of exactly 1 shows yes, and 0 or any other value shows no.
            holder.getTextView(R.id.sf).text = if (it.first == 1) getString(R.string.yes) else getString(R.string.no)
            // Each count is written through toString with no further formatting.
            holder.getTextView(R.id.jq).text = it.goals.toString()
            holder.getTextView(R.id.dq).text = it.penalty.toString()
            holder.getTextView(R.id.zg).text = it.assists.toString()
            holder.getTextView(R.id.sj).text = it.minutesPlayed.toString()
            holder.getTextView(R.id.hongpai).text = it.redCards.toString()
            holder.getTextView(R.id.huangpai).text = it.yellowCards.toString()
            holder.getTextView(R.id.sm).text = it.shots.toString()
            holder.getTextView(R.id.sz).text = it.shotsOnTarget.toString()
            holder.getTextView(R.id.gr).text = it.dribble.toString()
            holder.getTextView(R.id.grcg).text = it.dribbleSucc.toString()
            holder.getTextView(R.id.jw).text = it.clearances.toString()
            holder.getTextView(R.id.yxzd).text = it.blockedShots.toString()
            holder.getTextView(R.id.lj).text = it.interceptions.toString()
            holder.getTextView(R.id.qd).text = it.tackles.toString()
            holder.getTextView(R.id.cq).text = it.passes.toString()
            holder.getTextView(R.id.cqcg).text = it.passesAccuracy.toString()
            holder.getTextView(R.id.czq).text = it.crosses.toString()
            holder.getTextView(R.id.czqcg).text = it.crossesAccuracy.toString()
            holder.getTextView(R.id.cc).text = it.longBalls.toString()
            holder.getTextView(R.id.cccg).text = it.longBallsAccuracy.toString()
            holder.getTextView(R.id.pq).text = it.duels.toString()
            holder.getTextView(R.id.pqcg).text = it.duelsWon.toString()
            holder.getTextView(R.id.diuqiu).text = it.dispossessed.toString()
            holder.getTextView(R.id.fg).text = it.fouls.toString()
            holder.getTextView(R.id.bqf).text = it.wasFouled.toString()
            holder.getTextView(R.id.pj).text = it.saves.toString()
            holder.getTextView(R.id.qjq).text = it.punches.toString()
            holder.getTextView(R.id.smycj).text = it.runsOut.toString()
            holder.getTextView(R.id.cjcg).text = it.runsOutSucc.toString()
            holder.getTextView(R.id.gkcj).text = it.goodHighClaim.toString()
            // The rating is stored scaled by 100, so a stored 725 becomes 7.25 before toFixed is
            // asked for one decimal digit.
            holder.getTextView(R.id.pf).text = toFixed(it.rating / 100.0f, 1)

        }
    }
}
