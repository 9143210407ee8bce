/*
 * Shows one row per AnalysisBqcData entry in the item_match_football_analysis_qbc layout: three
 * home values, a key and three away values, each as text. Rows alternate between two background
 * colours. Assigning data refreshes the list, and a null list shows no rows.
 */
package com.velvera.live.match.analysis.football

import android.view.ViewGroup

import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.AnalysisBqcData

class AnalysisBqcAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<AnalysisBqcData>? = null
        set(value) {
            field = value
            // Every assignment, null included, calls onDataChanged, so callers only need to
            // replace the list to redraw it.
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(
            R.layout.item_match_football_analysis_qbc,
            this@AnalysisBqcAdapter
        )
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull returns null for a position past the end of the list, so the holder's views
        // are left as they were instead of throwing.
        data?.getOrNull(position)?.run {
            holder.getTextView(R.id.tvHome1).text = home1.toString()
            holder.getTextView(R.id.tvHome2).text = home2.toString()
            holder.getTextView(R.id.tvHome3).text = home3.toString()
            holder.getTextView(R.id.tvKey).text = key.toString()
            holder.getTextView(R.id.tvAway1).text = away1.toString()
            holder.getTextView(R.id.tvAway2).text = away2.toString()
            holder.getTextView(R.id.tvAway3).text = away3.toString()
            holder.getView(R.id.container).run {
                // Even positions are white and odd ones _F9FAFC, so positions 0, 1, 2 get white,
                // tinted, white.
                if (position % 2 == 0) {
                    setBackgroundColor(ColorUtils.getColor(R.color.white))
                } else {
                    setBackgroundColor(ColorUtils.getColor(R.color._F9FAFC))
                }
            }
        }
    }
}
