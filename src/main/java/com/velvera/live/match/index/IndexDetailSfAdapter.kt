/*
 * Binds one odds-history row per item, showing elements 2 and 4 as the two prices, a computed
 * percentage from those two in the middle column and element 0, taken as seconds, as a MM/dd HH:mm
 * time.
 */
package com.velvera.live.match.index

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.live.R

class IndexDetailSfAdapter : IndexDetailAdapter() {

    override fun getItemViewType(position: Int): Int = R.layout.item_match_index_basktball_tab_c_sf

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        this.data?.getOrNull(position)?.let {
            holder.getTextView(R.id.tvAway).text = "" + it[2]
            holder.getTextView(R.id.tvZs).text = "" + it[4]
            holder.getTextView(R.id.tvWinLose).text = "" + fanhlv(it)
            var time = it[0] as Double
            holder.getTextView(R.id.tvTime).text = "" + TimeFormatter.format(time.toLong().times(1000), "MM/dd HH:mm")
        }
    }

    // 返还率: 100 / (1 / 胜赔 + 1 / 负赔)
    private fun fanhlv(item: List<Any>): String {
        // An empty row gets empty text.
        if (item.isEmpty()) return ""

        val winLeft = (item[2] as Number).toDouble() //胜赔
        val winRight = (item[4] as Number).toDouble() //负赔
        val h = (1 / winLeft.toDouble()
                + 1 / winRight.toDouble());
        // For prices 1.90 and 1.90 the sum of reciprocals is about 1.0526, so f is 0.95 and the
        // method returns "95.00".
        val f = 1 / h
        val ml = f * 100
        return try {
            "%.2f".format(ml)
        } catch (e: Exception) {
            ml.toString()
        }

    }

}
