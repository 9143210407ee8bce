/*
 * Lists football match statistics one per row. Each row shows the label that
 * TextLiveAdapter.getType gives for the stat type, the home and away values as text, and a
 * LineChartView fed those same two values. Assigning data redraws the whole list, and a null list
 * shows no rows.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.LineChartView
import com.velvera.live.R
import com.velvera.live.entity.MatchDetail

class DataAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<MatchDetail.Stat>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_realtime_type, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull and the null check leave the row unbound, rather than throwing, if position
        // falls outside the list.
        val stat = data?.getOrNull(position)
        if (stat != null) {
            holder.getTextView(R.id.tvName).apply {
                text = TextLiveAdapter.getType(stat.type)
            }
            holder.getTextView(R.id.tvHome).apply {
                text = stat.home.toString()
            }
            holder.getTextView(R.id.tvVisit).apply {
                text = stat.away.toString()
            }
            (holder.getView(R.id.lineChart) as LineChartView).apply {
                setValueHome(stat.home)
                setValueVisit(stat.away)
            }
        }
    }
}
