/*
 * Shows hot search entries as clickable rows displaying each entry's title; SearchActivity reads
 * the clicked entry back from data to search its title.
 */
package com.velvera.live.search

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.HotSearch

class HotSearchAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Assigning a list, or null, refreshes every row at once; null yields zero rows.
     */
    var data: List<HotSearch>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_hot_search, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Positions past the end of the list are skipped rather than throwing.
        data?.getOrNull(position)?.also {
            holder.setOnClickListener()
            holder.getTextView(R.id.tvName).text = it.title
        }
    }
}
