/*
 * Lists company names and highlights the row at selectIdx with the white title background, giving
 * every other row the header background. Assigning either data or selectIdx calls onDataChanged,
 * so callers refresh the list just by setting a property.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IndexCompany

class IndexCompanyAdapter :
    BaseAdapter<BaseViewHolder>() {
    var data: List<IndexCompany>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    /**
     * Position in data; a value outside 0 until size highlights no row.
     */
    var selectIdx: Int = 0
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_index_football_company, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no item is left unbound.
        data?.getOrNull(position)?.let { item ->
            holder.setOnClickListener()
            val tvLeft = holder.getTextView(R.id.tvLeft)
            tvLeft.text = item.company_name
            if (selectIdx == position) {
                tvLeft.setBackgroundResource(R.drawable.shape_index_title_white)
            } else {
                tvLeft.setBackgroundResource(R.drawable.shape_index_title_header)
            }
        }
    }
}
