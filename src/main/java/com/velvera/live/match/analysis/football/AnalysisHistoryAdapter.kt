/*
 * Renders past matches, where each row is a positional List<Any>. The row holds the time in
 * seconds at index 4, match at 2, home at 7, away at 9, score and subScore at 10 and 11, zs and
 * subZs at 12 and 13, jq and subJq at 14 and 15, and jiaoQ at 16. The zs and jq cells are coloured
 * by their sub-value text. The team and score colours depend on whether the id at column mType
 * equals mId. Rows alternate white and _F9FAFC.
 */
package com.velvera.live.match.analysis.football

import android.view.ViewGroup

import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toInt
import com.velvera.live.R

class AnalysisHistoryAdapter(val mType: Int, val mId: Int) :
    BaseAdapter<BaseViewHolder>() {

    /**
     * Numeric cells are cast to Double. A row whose index 4, index 16 or index mType holds another
     * type throws ClassCastException, and so does a non-String at index 10 or 11.
     */
    var data: List<List<Any>>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(
            R.layout.item_match_football_analysis_latest_zj,
            this@AnalysisHistoryAdapter
        )
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            // The time is in seconds and is multiplied by 1000 for TimeFormatter, so 1000.0
            // becomes 1000000 ms.
            val time = this[4] as Double
            val match = this[2]
            val home = this[7]
            val score = this[10] as String
            val subScore = this[11] as String
            val away = this[9]
            val zs = this[12]
            val subZs = this[13]
            val jq = this[14]
            val subJq = this[15]
            // Truncated to Int, so 5.0 is shown as "5" rather than "5.0".
            val jiaoQ = (this[16] as Double).toInt()
            val tvHome = holder.getTextView(R.id.tvHome)
            val tvAway = holder.getTextView(R.id.tvAway)
            val tvScore = holder.getTextView(R.id.tvScore)
            val tvZs = holder.getTextView(R.id.tvZs)
            val tvSubZs = holder.getTextView(R.id.tvSubZs)
            val tvJq = holder.getTextView(R.id.tvJq)
            val tvSubJq = holder.getTextView(R.id.tvSubJq)
            holder.getTextView(R.id.tvTime).text =
                TimeFormatter.format(time.toLong() * 1000, "yyyy/MM/dd")
            holder.getTextView(R.id.tvMatch).text = match.toString()
            tvHome.text = home.toString()
            tvScore.text = score
            holder.getTextView(R.id.tvSubScore).text = subScore
            tvAway.text = away.toString()
            tvZs.text = zs.toString()
            tvSubZs.text = subZs.toString()
            tvJq.text = jq.toString()
            tvSubJq.text = subJq.toString()
            holder.getTextView(R.id.tvJiaoQ).text = jiaoQ.toString()
            // The sub-value for jiaoQ is always hidden in this layout.
            holder.getTextView(R.id.tvSubJiaoQ).gone()
            // "赢" colours both zs cells _F0082E and "输" colours them _3E7BED. Any other value,
            // including null, colours them _2DAF54. subZs is Any, so == compares it with equals.
            if (subZs == "赢") {
                tvZs.setTextColor(ColorUtils.getColor(R.color._F0082E))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._F0082E))
            } else if (subZs == "输") {
                tvZs.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._3E7BED))
            } else {
                tvZs.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                tvSubZs.setTextColor(ColorUtils.getColor(R.color._2DAF54))
            }
            // The same three-way colouring applies to jq, keyed on "大", "小" or anything else.
            if (subJq == "大") {
                tvJq.setTextColor(ColorUtils.getColor(R.color._F0082E))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._F0082E))
            } else if (subJq == "小") {
                tvJq.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._3E7BED))
            } else {
                tvJq.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                tvSubJq.setTextColor(ColorUtils.getColor(R.color._2DAF54))
            }
            // An empty score gives the teams and the score fontColor. Otherwise the score must be two
            // integers joined by "-", such as "2-1", or split/toInt throws.
            if (score.isNotEmpty()) {
                val scores = score.split("-")
                val h = scores[0].toInt()
                val a = scores[1].toInt()
                // the column at index mType holds the team id compared against mId
                if ((this[mType] as Double).toInt() == mId) {
                    tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
                    tvAway.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                    // In this branch the team at mType matches mId. A higher left number is red,
                    // so "2-1" gives _F0082E, "1-2" gives _3E7BED and "1-1" gives _2DAF54.
                    if (h > a) {
                        tvScore.setTextColor(ColorUtils.getColor(R.color._F0082E))
                    } else if (h < a) {
                        tvScore.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                    } else {
                        tvScore.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                    }
                } else {
                    tvHome.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                    tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
                    // In this branch the mId team is not at mType, so the comparison flips: "2-1"
                    // gives _3E7BED and "1-2" gives _F0082E.
                    if (h < a) {
                        tvScore.setTextColor(ColorUtils.getColor(R.color._F0082E))
                    } else if (h > a) {
                        tvScore.setTextColor(ColorUtils.getColor(R.color._3E7BED))
                    } else {
                        tvScore.setTextColor(ColorUtils.getColor(R.color._2DAF54))
                    }
                }
            } else {
                tvHome.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvAway.setTextColor(ColorUtils.getColor(R.color.fontColor))
                tvScore.setTextColor(ColorUtils.getColor(R.color.fontColor))
            }
            // The background alternates by even or odd position, the same way as the other
            // analysis adapters.
            holder.getView(R.id.container).apply {
                if (position % 2 == 0) {
                    setBackgroundColor(ColorUtils.getColor(R.color.white))
                } else {
                    setBackgroundColor(ColorUtils.getColor(R.color._F9FAFC))
                }
            }
        }
    }
}
