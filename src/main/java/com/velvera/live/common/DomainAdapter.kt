/*
 * Shows a list of strings, one per row, in the tvName text view. Assigning data calls the base
 * adapter's onDataChanged, and null data gives zero rows.
 */
package com.velvera.live.common

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class DomainAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<String>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_domain, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding for a position past the end of the current list.
        data?.getOrNull(position)?.run {
            holder.setOnClickListener()
            holder.getTextView(R.id.tvName).text = this
        }
    }
}
