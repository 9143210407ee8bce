/*
 * Shows a list of Index entries as rows, each with the company name and three init and three
 * realTime values read from their bs field. Assigning data redraws every row, and rows alternate
 * between transparent and the _F9F9F9 color.
 */
package com.velvera.live.match.index

import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.getValue
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Index

class JQAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * The setter calls notifyDataSetChanged, so assigning a new list or null refreshes all rows,
     * while changing the current list in place does not.
     */
    var data: List<Index?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_index_ball, this)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return

        // Even positions are transparent and odd ones shaded, so positions 0, 1, 2 give clear,
        // shaded, clear.
        holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.TRANSPARENT else getColor(R.color._F9F9F9))
        holder.getTextView(R.id.tvLeft).text = item.companyName
        // If init or bs is null the text is set to null, which a TextView shows as empty.
        holder.getTextView(R.id.tvInit1).text = item.init?.bs?.getValue(2, 0)
        holder.getTextView(R.id.tvInit2).text = item.init?.bs?.getValue(2, 1)
        holder.getTextView(R.id.tvInit3).text = item.init?.bs?.getValue(2, 2)
        holder.getTextView(R.id.tvRealTime1).text = item.realTime?.bs?.getValue(2, 0)
        holder.getTextView(R.id.tvRealTime2).text = item.realTime?.bs?.getValue(2, 1)
        holder.getTextView(R.id.tvRealTime3).text = item.realTime?.bs?.getValue(2, 2)
    }
}
