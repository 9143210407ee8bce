/*
 * Displays ranking comparison rows, each a JSONObject read through the homeName, homeScore, title,
 * awayScore and awayName keys. Rows alternate between a clear and a shaded background. Assigning
 * data redraws the whole list.
 */
package com.velvera.live.match.realtime.basketball

import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import org.json.JSONObject

class RankingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<JSONObject?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // A null list gives no rows; null entries still count toward the size.
        return data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_detail_basketball_realtime_data_ranking, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null entry binds nothing, so its recycled view keeps whatever it showed before.
        data?.getOrNull(position)?.run {
            // Even positions are transparent and odd ones shaded, so row 0 is clear and row 1
            // grey. The color is set on every bind because holders are recycled.
            holder.itemView.setBackgroundColor(
                if (position % 2 == 0) Color.TRANSPARENT else getColor(R.color._F9F9F9)
            )
            // optString never throws, so a missing key shows as text instead of failing the bind.
            holder.getTextView(R.id.tvHome).text = this.optString("homeName")
            holder.getTextView(R.id.tvHomeScore).text = this.optString("homeScore")
            holder.getTextView(R.id.tvTitle).text = this.optString("title")
            holder.getTextView(R.id.tvAwayScore).text = this.optString("awayScore")
            holder.getTextView(R.id.tvAway).text = this.optString("awayName")
        }
    }
}
