/*
 * Recycler adapter that shows one row per AnalysisBqcData entry. Each row holds three home values,
 * a key value and three away values, all written with toString. Rows get alternating background
 * colors.
 */
package com.velvera.live.match.analysis.basketball

import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.AnalysisBqcData

class AnalysisBqcAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Every assignment, null included, calls onDataChanged from the base adapter. A null list
     * gives an item count of zero.
     */
    var data: List<AnalysisBqcData>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_basketball_analysis_qbc, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull leaves the holder unbound when the position falls outside the current list, so
        // it keeps its previous text.
        data?.getOrNull(position)?.let {
            holder.getTextView(R.id.tvHome1).text = it.home1.toString()

            holder.getTextView(R.id.tvHome2).text = it.home2.toString()

            holder.getTextView(R.id.tvHome3).text = it.home3.toString()

            holder.getTextView(R.id.tvKey).text = it.key.toString()

            holder.getTextView(R.id.tvAway1).text = it.away1.toString()

            holder.getTextView(R.id.tvAway2).text = it.away2.toString()

            holder.getTextView(R.id.tvAway3).text = it.away3.toString()

            // alternate row backgrounds
            val container = holder.getView(R.id.container)
            // Positions 0, 2 and 4 get white and 1 and 3 the alternate color. Both branches set a
            // color because a recycled holder keeps the color it had before.
            if (position % 2 == 0) {
                container.setBackgroundColor(ColorUtils.getColor(R.color.white))
            } else {
                container.setBackgroundColor(ColorUtils.getColor(R.color._F9FAFC))
            }
        }
    }

}
