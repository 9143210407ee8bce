/*
 * Fills each row with one head-to-head game, using the same layout and the same row columns as
 * AnalysisHistoryAdapter. Setting data stores the rows and calls onDataChanged, and binding reads
 * them by position. Unlike the history list, the team and score colors follow the plain home-away
 * result, with no id to compare against. The zs and jq colors and the alternating backgrounds work
 * the same way in both adapters.
 */
package com.velvera.live.match.analysis.basketball

import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toInt
import com.velvera.live.R

class AnalysisVSAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Rows are List<Any> read by fixed index, and each row needs at least 19 entries.
     */
    var data: List<List<Any>>? = null
        set(value) {
            // Only reassigning data calls onDataChanged; editing the contents of the current list
            // does not.
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_basketball_analysis_latest_zj, this)
    }

    override fun getItemCount(): Int {
        // No data gives an empty list, not an error.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position that is out of range binds nothing.
        data?.getOrNull(position)?.let {
            // Columns 5, 11 and 13 are cast to Double, String and String and throw on any other
            // type; the other columns are displayed through toString.
            val date = (it[5] as Double).toLong()
            val matchName: Any = it[3]
            val team1: Any = it[8]
            val score: String = it[11] as String
            val subScore: String = it[13] as String
            val team2: Any = it[10]
            val zs: Any = it[15]
            val zsResult: Any = it[16]
            val jq: Any = it[17]
            val jqResult: Any = it[18]

            val tvHome: TextView = holder.getTextView(R.id.tvHome)
            val tvAway: TextView = holder.getTextView(R.id.tvAway)
            val tvScore: TextView = holder.getTextView(R.id.tvScore)
            val tvZs: TextView = holder.getTextView(R.id.tvZs)
            val tvSubZs: TextView = holder.getTextView(R.id.tvSubZs)
            val tvJq: TextView = holder.getTextView(R.id.tvJq)
            val tvSubJq: TextView = holder.getTextView(R.id.tvSubJq)

            // The stored value is in seconds, so it is multiplied by 1000 into milliseconds before
            // it is formatted as year/month/day.
            holder.getTextView(R.id.tvTime).text = TimeFormatter.format(date * 1000, "yyyy/MM/dd")
            holder.getTextView(R.id.tvMatch).text = "$matchName"
            tvHome.text = "$team1"
            tvScore.text = score
            holder.getTextView(R.id.tvSubScore).text = subScore
            tvAway.text = "$team2"
            tvZs.text = "$zs"
            tvSubZs.text = "$zsResult"
            tvJq.text = "$jq"
            tvSubJq.text = "$jqResult"

            // Every branch assigns a color because the holder may still carry the previous row's
            // color. Any label other than the two literals, including a non-String, ends in
            // _2DAF54.
            if (zsResult == "赢") {
                tvZs.setTextColor(ColorUtils.getColor(R.color._F0082E))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._F0082E))
            } else if (zsResult == "输") {
                tvZs.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._3E7BED))
            } else {
                tvZs.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._2DAF54))
            }

            // The jq pair follows the same pattern with its own two literals.
            if (jqResult == "大") {
                tvJq.setTextColor(ColorUtils.getColor(R.color._F0082E))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._F0082E))
            } else if (jqResult == "小") {
                tvJq.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._3E7BED))
            } else {
                tvJq.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._2DAF54))
            }

            // An empty score gives the team and score fontColor. "98-95" gives fontColor for
            // home, darkColor2 for away and _F0082E for the score. A draw uses fontColor for both
            // teams.
            if (score.isNotEmpty()) {
                // The score needs a home part before the first '-' and an away part after it, and
                // these two values decide all three colors below.
                val sp = score.split("-")
                val s1: Int = sp[0].toInt()
                val s2: Int = sp[1].toInt()

                if (s1 > s2) {
                    tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
                    tvAway.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                    tvScore.setTextColor(ColorUtils.getColor(R.color._F0082E))
                } else if (s1 < s2) {
                    // An away win such as "95-98" swaps the team colors and gives the score
                    // _3E7BED.
                    tvHome.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                    tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
                    tvScore.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                } else {
                    // Equal values, e.g. "90-90", give the score _2DAF54.
                    tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
                    tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
                    tvScore.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                }
            } else {
                tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvScore.setTextColor(ColorUtils.getColor(R.color.fontColor))
            }

            holder.getView(R.id.container).let { view ->
                if (position % 2 == 0) {
                    view.setBackgroundColor(ColorUtils.getColor(R.color.white))
                } else {
                    view.setBackgroundColor(ColorUtils.getColor(R.color._F9FAFC))
                }
            }
        }
    }
}
