/*
 * Binds each row of the index detail list into one fixed layout, reading the row's fields by
 * position from the adapter's data.
 */
package com.velvera.live.match.index

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.live.R

class IndexDetailZfAdapter : IndexDetailAdapter() {

    /**
     * Every position returns the same layout, so the list has a single view type.
     */
    override fun getItemViewType(position: Int): Int = R.layout.item_match_index_basktball_tab_c_zf

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // Null data or an out-of-range position leaves the holder unbound; indexes 2 to 4 are
        // shown as plain strings.
        data?.getOrNull(position)?.let {
            holder.getTextView(R.id.tvAway).text = "${it[2]}"
            holder.getTextView(R.id.tvZs).text = "${it[3]}"
            holder.getTextView(R.id.tvWinLose).text = "${it[4]}"
            // it[0] holds the time in seconds
            holder.getTextView(R.id.tvTime).text = "${TimeFormatter.format((it[0] as Double).toLong() * 1000, "MM/dd HH:mm")}"
        }
    }
}
