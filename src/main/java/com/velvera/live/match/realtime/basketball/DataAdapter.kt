/*
 * Binds basketball statistic rows from a JSONArray of arrays. Each inner array holds a type code
 * at index 0, the home value at 1 and the visit value at 2. Text views show the raw values, while
 * the line chart gets them as ints.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.LineChartView
import com.velvera.live.R
import com.velvera.live.entity.BasketballStatus
import org.json.JSONArray

class DataAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: JSONArray? = null
        set(value) {
            // Any new array, including null, redraws the whole list.
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // A null array yields zero rows.
        return data?.length() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_realtime_type, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A missing entry or one that is not an array binds nothing for that position.
        data?.optJSONArray(position)?.run {
            holder.getTextView(R.id.tvName).text =
                BasketballStatus.getType(
                    this.optInt(
                        0
                    )
                )
            holder.getTextView(R.id.tvHome).text = this.optString(1)
            holder.getTextView(R.id.tvVisit).text = this.optString(2)
            (holder.getView(R.id.lineChart) as LineChartView).apply {
                // optInt parses numeric strings, so the row [3, "45", "38"] shows "45" and "38"
                // and sets chart values 45 and 38; a non-numeric value gives 0 here.
                setValueHome(this@run.optInt(1))
                setValueVisit(this@run.optInt(2))
            }
        }
    }
}
