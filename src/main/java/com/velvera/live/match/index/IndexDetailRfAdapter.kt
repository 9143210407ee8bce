/*
 * Binds one odds-history row per item into a single row layout, showing elements 2, 3 and 4 as
 * text and element 0, taken as seconds, as a MM/dd HH:mm time.
 */
package com.velvera.live.match.index

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.live.R

class IndexDetailRfAdapter : IndexDetailAdapter() {

    override fun getItemViewType(position: Int): Int = R.layout.item_match_index_basktball_tab_c_rf

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        this.data?.getOrNull(position)?.let {
            holder.getTextView(R.id.tvAway).text = "" + it[2]
            holder.getTextView(R.id.tvZs).text = "" + it[3]
            holder.getTextView(R.id.tvWinLose).text = "" + it[4]
            // The seconds value is cut to a whole number and multiplied by 1000 to give
            // milliseconds, so 1700000000.0 becomes 1700000000000.
            var time = it[0] as Double
            holder.getTextView(R.id.tvTime).text = "" + TimeFormatter.format(time.toLong().times(1000), "MM/dd HH:mm")
        }
    }
}
