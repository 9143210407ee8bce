/*
 * Binds a nullable list of search-history strings into rows inflated from the hot-search item
 * layout; assigning a new list redraws every row, and a null list counts as zero rows.
 */
package com.velvera.live.search

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class SearchHistoryAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_hot_search, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the end of the list binds nothing rather than throwing.
        val data = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getTextView(R.id.tvName)
                .text = data
    }

}
