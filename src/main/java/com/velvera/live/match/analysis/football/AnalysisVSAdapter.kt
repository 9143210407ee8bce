/*
 * Binds match rows that come as untyped positional lists, reading fixed indices for the date,
 * league name, teams, score, sub-score and several paired columns. Each bind formats the
 * timestamp, fills the text views and hides one sub view. It then colours two column pairs by
 * matching their sub values against fixed literals. Next it colours the teams and score by
 * comparing the two goal counts parsed from the score string. Last it sets a white or _F9FAFC
 * background by whether the position is even. The only input is the data property, whose setter
 * calls onDataChanged.
 */
package com.velvera.live.match.analysis.football

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toInt
import com.velvera.live.R

class AnalysisVSAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<List<Any?>>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_football_analysis_latest_zj, this)
    }

    /**
     * A null list and an empty list both give zero rows.
     */
    override fun getItemCount() = data?.size?.takeIf { it > 0 } ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position outside the list returns early instead of throwing.
        val item = data?.getOrNull(position) ?: return
        // Slot 4 must be a Double holding seconds. It is truncated to Long here and multiplied by
        // 1000 for the formatter below: 1.6E9 becomes 1600000000 and then 1600000000000.
        val time = (item[4] as Double).toLong()
        // Slots read without a cast may hold any type or null. They are shown through string
        // templates, so a null appears as the text null.
        val leagueNameZh = item[2]
        val homeTeam = item[7]
        val score = item[10] as String
        val subScore = item[11] as String
        val awayTeam = item[9]
        val ws = item[12]
        val subWs = item[13]
        val dx = item[14]
        val subDx = item[15]
        // Slot 16 must be a Double, and toInt truncates toward zero: 2.5 shows as 2, and -0.5
        // shows as 0.
        val rq = item[16] as Double
        val rqValue = rq.toInt()

        val tvHome = holder.getTextView(R.id.tvHome)
        val tvAway = holder.getTextView(R.id.tvAway)
        val tvScore = holder.getTextView(R.id.tvScore)

        val tvZs = holder.getTextView(R.id.tvZs)
        val tvSubZs = holder.getTextView(R.id.tvSubZs)
        val tvJq = holder.getTextView(R.id.tvJq)
        val tvSubJq = holder.getTextView(R.id.tvSubJq)

        holder.getTextView(R.id.tvTime).text = TimeFormatter.format(time * 1000, "yyyy/MM/dd")
        holder.getTextView(R.id.tvMatch).text = "$leagueNameZh"
        tvHome.text = "${homeTeam}"
        tvScore.text = "$score"
        holder.getTextView(R.id.tvSubScore).text = "$subScore"
        tvAway.text = "$awayTeam"
        tvZs.text = "$ws"
        tvSubZs.text = "$subWs"
        tvJq.text = "$dx"
        tvSubJq.text = "$subDx"
        holder.getTextView(R.id.tvJiaoQ).text = "$rqValue"
        // The sub view is hidden on every bind, so this column shows only the truncated slot 16
        // value.
        holder.getTextView(R.id.tvSubJiaoQ).gone()

        // The match uses equality with the literals, so null or any other value falls to the
        // _2DAF54 branch. The main text and the sub text always share one colour.
        when (subWs) {
            "赢" -> {
                tvZs.setTextColor(ColorUtils.getColor(R.color._F0082E))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._F0082E))
            }
            "输" -> {
                tvZs.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._3E7BED))
            }
            else -> {
                tvZs.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._2DAF54))
            }
        }

        // The second pair follows the same rule: the first literal gives _F0082E, the second gives
        // _3E7BED, and anything else gives _2DAF54.
        when (subDx) {
            "大" -> {
                tvJq.setTextColor(ColorUtils.getColor(R.color._F0082E))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._F0082E))
            }
            "小" -> {
                tvJq.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._3E7BED))
            }
            else -> {
                tvJq.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._2DAF54))
            }
        }

        // A non-empty score must take the form a-b. Without a hyphen, split returns one element
        // and index 1 throws. For 2-1, home gets fontColor, away gets darkColor2 and the score
        // gets _F0082E. For 1-1, both teams get fontColor and the score gets _2DAF54.
        if (score.isNotEmpty()) {
            val split = score.split("-")

            val homeValue = split[0].toInt()
            val awayValue = split[1].toInt()

            if (homeValue > awayValue) {
                tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvAway.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                tvScore.setTextColor(ColorUtils.getColor(R.color._F0082E))
            } else if (homeValue < awayValue) {
                tvHome.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvScore.setTextColor(ColorUtils.getColor(R.color._3E7BED))
            } else {
                tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvScore.setTextColor(ColorUtils.getColor(R.color._2DAF54))
            }
        } else {
            // With no score, all three views go back to fontColor, which clears any colours left
            // on a recycled holder.
            tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
            tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
            tvScore.setTextColor(ColorUtils.getColor(R.color.fontColor))
        }

        val container = holder.getView(R.id.container)
        // Even rows get white and odd rows get _F9FAFC. Both branches set a colour so a recycled
        // holder never keeps the last row's background.
        if (position % 2 == 0) {
            container.setBackgroundColor(ColorUtils.getColor(R.color.white))
        } else {
            container.setBackgroundColor(ColorUtils.getColor(R.color._F9FAFC))
        }
    }
}
