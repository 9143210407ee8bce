/*
 * Lists Welfare items in a RecyclerView. Each row shows a title, a content text and a price.
 * Assigning data redraws the whole list, and null data shows no rows.
 */
package com.velvera.live.common

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Welfare

class WelfareAdapter: BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<Welfare>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_welfare, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no matching item leaves the holder unbound.
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getTextView(R.id.tvContent).text = item.content
        holder.getTextView(R.id.tvTitle).text = item.title
        // The money value is joined to a yen sign, so a value of 20 shows as "¥20".
        holder.getTextView(R.id.tvMoney).text = "¥" + item.money
    }
}
