/*
 * Binds every index row into one layout, showing set positions of the row and a percentage worked
 * out from entries 2–4.
 */
package com.velvera.live.match.index

import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R

/**
 * @Description ：盘口列表内容
 */

class IndexDetailFootSfpAdapter : IndexDetailAdapter() {

    override fun getItemViewType(position: Int): Int {
        return R.layout.item_match_index_football_tab_c_sfp
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.getTextView(R.id.tvAway).text = "${it[2]}"
            holder.getTextView(R.id.tvZs).text = "${it[3]}"
            holder.getTextView(R.id.tvWinLose).text = "${it[4]}"
            holder.getTextView(R.id.tvFhl).text = "${fanhlv(it)}"
            holder.getTextView(R.id.tvTime).text = "${it[1]}'"
            holder.getTextView(R.id.tvScore).text = "${it[7]}"
        }

    }

    /**
     * Entries 2–4 must be Double, or the cast throws. The method returns 100 divided by the sum of
     * their reciprocals, to two decimals: for 2.5, 3.0 and 3.0 the sum is 1.0667, which gives
     * "93.75". A zero entry makes that sum infinite, which gives "0.00".
     */
    fun fanhlv(item:List<Any>):String{
        val a = item[2] as Double
        val b = item[3] as Double
        val c = item[4] as Double
        return String.format("%.2f",1.0/(1.0/a+1.0/b+1.0/c)*100)
    }
}
