/*
 * Shows a list of AnalysisMatch rows, each with date, league, team names, full and half-time
 * scores, and two result columns. Assigning data refreshes the whole list, getItemCount follows
 * its size, and onBindViewHolder fills the views of a holder inflated from layoutId. Label text
 * and colors come from the sign of asiaResult and daxiaoResult, and from comparing the two scores
 * together with isHome.
 */
package com.velvera.live.match.analysis.football

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.AnalysisMatch

/**
 * Another layoutId can be passed, but that layout has to contain views under the ids bound in
 * onBindViewHolder.
 */
class MatchAdapter(private val layoutId: Int = R.layout.item_match_detail_football_analysis_match) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Only reassigning the property triggers the full refresh; changing the contents of the same
     * list does not.
     */
    var data: List<AnalysisMatch>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Resolved once when the adapter is built and reused for every bound row.
     */
    private val colorNeutral = getColor(R.color._0D0D0D)
    private val colorWin = getColor(R.color._FC2E34)
    private val colorDraw = getColor(R.color._34CF16)
    private val colorFail = getColor(R.color._1692E1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(layoutId, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null list or an out-of-range position leaves the holder unbound instead of throwing.
        val item = data?.getOrNull(position) ?: return
        holder.apply {
            getTextView(R.id.tvDate).text = item.time
            getTextView(R.id.tvLeague).text = item.league
            getTextView(R.id.tvHome).text = item.homeName
            getTextView(R.id.tvScore).text = item.homeScore.toString() +
                    ":" +
                    item.awayScore.toString()
            (getView(R.id.tvHalfScore) as? TextView)?.text =
                item.homeHalfScore.toString() + ":" + item.awayHalfScore.toString()
            getTextView(R.id.tvAway).text = item.awayName
            getTextView(R.id.tvRangqiu).text = item.asiaString
            // Only the sign of asiaResult matters: below zero uses colorFail, above zero colorWin,
            // and exactly zero the third label with colorDraw.
            when {
                item.asiaResult < 0 -> {
                    getTextView(R.id.tvResult).apply {
                        setTextColor(colorFail)
                        text = "输"
                    }
                }
                item.asiaResult > 0 -> {
                    getTextView(R.id.tvResult).apply {
                        setTextColor(colorWin)
                        text = "赢"
                    }
                }
                else -> {
                    getTextView(R.id.tvResult).apply {
                        setTextColor(colorDraw)
                        text = "走"
                    }
                }
            }
            when {
                item.homeScore > item.awayScore -> {
                    if (item.isHome) {
                        getTextView(R.id.tvHome).setTextColor(colorWin)
                        getTextView(R.id.tvAway).setTextColor(colorNeutral)
                    } else {
                        getTextView(R.id.tvHome).setTextColor(colorNeutral)
                        getTextView(R.id.tvAway).setTextColor(colorFail)
                    }
                }
                item.homeScore < item.awayScore -> {
                    if (item.isHome) {
                        getTextView(R.id.tvHome).setTextColor(colorFail)
                        getTextView(R.id.tvAway).setTextColor(colorNeutral)
                    } else {
                        getTextView(R.id.tvHome).setTextColor(colorNeutral)
                        getTextView(R.id.tvAway).setTextColor(colorWin)
                    }
                }
                else -> {
                    if (item.isHome) {
                        getTextView(R.id.tvHome).setTextColor(colorDraw)
                        getTextView(R.id.tvAway).setTextColor(colorNeutral)
                    } else {
                        getTextView(R.id.tvHome).setTextColor(colorNeutral)
                        getTextView(R.id.tvAway).setTextColor(colorDraw)
                    }
                }
            }
            getTextView(R.id.tvDaxiaoValue).text = item.daxiaoString
            getTextView(R.id.tvDaxiao).apply {
                // Follows the same sign rule as the asiaResult column, resolving the same three
                // color resources with getColor on each bind.
                when {
                    item.daxiaoResult < 0f -> {
                        setTextColor(getColor(R.color._1692E1))
                        text = "小"
                    }
                    item.daxiaoResult > 0f -> {
                        setTextColor(getColor(R.color._FC2E34))
                        text = "大"
                    }
                    else -> {
                        setTextColor(getColor(R.color._34CF16))
                        text = "走"
                    }
                }
            }
        }
    }
}
