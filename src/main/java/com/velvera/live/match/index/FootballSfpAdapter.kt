/*
 * Shows a header with three summary rows built from ouzhi_avg, ouzhi_max and ouzhi_min, above a
 * striped list of IndexItem rows from the inner Adapter's data. Each summary and each row pairs
 * initial_2 values with realTime values at indices 0, 1 and 2. The summaries and the row list are
 * set independently. Assigning any of the three Ouzhi properties calls the outer onDataChanged,
 * while assigning the inner data calls the inner one.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IndexItem
import com.velvera.live.entity.Ouzhi
import kotlin.properties.Delegates.observable

class FootballSfpAdapter : BaseHeaderAdapter<FootballSfpAdapter.Adapter>(FootballSfpAdapter.Adapter()) {

    override fun getHeaderLayout(): Int = R.layout.item_match_index_football_sfp_header

    /**
     * Each of the three summary properties notifies on every assignment, so setting all three in
     * turn triggers three onDataChanged calls.
     */
    var ouzhi_avg: Ouzhi? by observable(null) { _, _, _ ->
        onDataChanged()
    }
    var ouzhi_max: Ouzhi? by observable(null) { _, _, _ ->
        onDataChanged()
    }
    var ouzhi_min: Ouzhi? by observable(null) { _, _, _ ->
        onDataChanged()
    }

    /**
     * A null holder skips binding. A null Ouzhi, or a null initial_2 or realTime inside it, sets
     * the matching texts to null. In each view id the middle letter picks index 0, 1 or 2, and the
     * last letter picks initial_2 (t) or realTime (b). For example, tvMaxCb shows
     * ouzhi_max.realTime at index 1.
     */
    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.apply {
            getTextView(R.id.tvAvgLt).text = ouzhi_avg?.initial_2?.get(0)
            getTextView(R.id.tvAvgLb).text = ouzhi_avg?.realTime?.get(0)
            getTextView(R.id.tvAvgCt).text = ouzhi_avg?.initial_2?.get(1)
            getTextView(R.id.tvAvgCb).text = ouzhi_avg?.realTime?.get(1)
            getTextView(R.id.tvAvgRt).text = ouzhi_avg?.initial_2?.get(2)
            getTextView(R.id.tvAvgRb).text = ouzhi_avg?.realTime?.get(2)
            getTextView(R.id.tvMaxLt).text = ouzhi_max?.initial_2?.get(0)
            getTextView(R.id.tvMaxLb).text = ouzhi_max?.realTime?.get(0)
            getTextView(R.id.tvMaxCt).text = ouzhi_max?.initial_2?.get(1)
            getTextView(R.id.tvMaxCb).text = ouzhi_max?.realTime?.get(1)
            getTextView(R.id.tvMaxRt).text = ouzhi_max?.initial_2?.get(2)
            getTextView(R.id.tvMaxRb).text = ouzhi_max?.realTime?.get(2)
            getTextView(R.id.tvMinLt).text = ouzhi_min?.initial_2?.get(0)
            getTextView(R.id.tvMinLb).text = ouzhi_min?.realTime?.get(0)
            getTextView(R.id.tvMinCt).text = ouzhi_min?.initial_2?.get(1)
            getTextView(R.id.tvMinCb).text = ouzhi_min?.realTime?.get(1)
            getTextView(R.id.tvMinRt).text = ouzhi_min?.initial_2?.get(2)
            getTextView(R.id.tvMinRb).text = ouzhi_min?.realTime?.get(2)
        }
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_match_index_football_sfp, this)
        }

        var data: List<IndexItem>? by observable(null) { _, _, _ ->
            onDataChanged()
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Returns without binding when data is null or the position lies outside it.
            val item = data?.getOrNull(position) ?: return
            holder.setOnClickListener()
            // Rows alternate by parity: even positions get R.color.backgroundColor and odd ones
            // transparent.
            val backgroundColor = if (position % 2 == 0) {
                R.color.backgroundColor
            } else {
                R.color.transparent
            }
            holder.getView(R.id.tvBackground).setBackgroundColor(ColorUtils.getColor(backgroundColor))
            // A null initial_2 or realTime clears its three text views rather than skipping them.
            val initial2 = item.initial_2
            val realTime = item.realTime
            holder.getTextView(R.id.tvLeft).text = item.companyName
            holder.getTextView(R.id.tvLeftTop).text = initial2?.get(0)
            holder.getTextView(R.id.tvCenterTop).text = initial2?.get(1)
            holder.getTextView(R.id.tvRightTop).text = initial2?.get(2)
            holder.getTextView(R.id.tvLeftBottom).text = realTime?.get(0)
            holder.getTextView(R.id.tvCenterBottom).text = realTime?.get(1)
            holder.getTextView(R.id.tvRightBottom).text = realTime?.get(2)
        }

    }
}
