/*
 * Binds every index row into one fixed layout by copying set positions of the row list into text
 * views.
 */
package com.velvera.live.match.index

import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R

/**
 * @Description ：盘口列表内容
 */

class IndexDetailFootRqAdapter : IndexDetailAdapter() {

    override fun getItemViewType(position: Int): Int {
        return R.layout.item_match_index_football_tab_c_rq
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // A row shorter than eight entries throws on indexing. Entry 1 gets a trailing apostrophe,
        // entries 2–4 and 7 are shown as they are.
        data?.getOrNull(position)?.let {
            holder.getTextView(R.id.tvAway).text = "${it[2]}"
            holder.getTextView(R.id.tvZs).text = "${it[3]}"
            holder.getTextView(R.id.tvWinLose).text = "${it[4]}"
            holder.getTextView(R.id.tvScore).text = "${it[7]}"
            holder.getTextView(R.id.tvTime).text = "${it[1]}'"
        }

    }
}
