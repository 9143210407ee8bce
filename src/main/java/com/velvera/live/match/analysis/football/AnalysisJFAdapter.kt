/*
 * Shows each JFRankData record in a list as one adapter row, writing its counts as text and giving
 * rows alternating backgrounds. The only input is the data property. Its setter calls
 * onDataChanged, and each row is then built from one item layout and filled by position.
 */
package com.velvera.live.match.analysis.football

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.JFRankData

class AnalysisJFAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<JFRankData>? = null
        set(value) {
            // The list is stored before onDataChanged runs, so anything that call reads sees the
            // new value.
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_football_analysis_latest_jf, this)
    }

    /**
     * A null list and an empty list both give zero rows.
     */
    override fun getItemCount() = data?.size?.takeIf { it > 0 } ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position outside the list returns early and leaves the row as it is, instead of
        // throwing.
        val item = data?.getOrNull(position) ?: return

        holder.getTextView(R.id.tvHomeName).text = "${item.name}"
        holder.getTextView(R.id.tvScore).text = "${item.played}"
        // The three outcome counts are joined with slashes: 10, 3 and 2 give 10/3/2.
        holder.getTextView(R.id.tvWinLose).text = "${item.won}/${item.drawn}/${item.lost}"
        holder.getTextView(R.id.tvGoal).text = "${item.goals}/${item.against}"
        holder.getTextView(R.id.tvJfScore).text = "${item.pts}"
        holder.getTextView(R.id.tvJfRank).text = "${item.position}"

        val container = holder.getView(R.id.container)
        // Both branches set a colour because a recycled holder keeps the last row's background:
        // even positions get white and odd positions get _F9FAFC.
        if (position % 2 == 0) {
            container.setBackgroundColor(ColorUtils.getColor(R.color.white))
        } else {
            container.setBackgroundColor(ColorUtils.getColor(R.color._F9FAFC))
        }

    }
}
