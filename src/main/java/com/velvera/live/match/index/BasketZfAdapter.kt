/*
 * Shows basketball index rows under a header that stays unbound, because bindHeader is empty. The
 * inner Adapter holds the IndexItem list. Each row shows the company name, initial_2 entries 0 to
 * 2 on the left views and realTime entries 0 to 2 on the right views, over a background that
 * alternates by position.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IndexItem

class BasketZfAdapter : BaseHeaderAdapter<BasketZfAdapter.Adapter>(Adapter()) {
    override fun getHeaderLayout(): Int = R.layout.item_match_index_basket_zf_header

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
    }

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        /**
         * Every assignment calls onDataChanged; null gives zero rows.
         */
        var data: List<IndexItem>? = null
            set(value) {
                field = value
                onDataChanged()
            }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_match_index_basket_zf, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
            // Null data or a position past the end binds nothing, so a recycled row keeps its
            // earlier texts.
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()
                // Even positions are shaded with backgroundColor and odd ones are transparent.
                val colorId = if (position % 2 == 0) {
                    R.color.backgroundColor
                } else {
                    R.color.transparent
                }
                holder.getView(R.id.tvBackground).setBackgroundColor(ColorUtils.getColor(colorId))
                holder.getTextView(R.id.tvLeft).text = it.companyName
                val initial = it.initial_2
                val realTime = it.realTime
                // The values are assigned directly, not through a template, so a null list sets
                // null text rather than the word null that BasketRqAdapter shows.
                holder.getTextView(R.id.tvLeftL).text = initial?.get(0)
                holder.getTextView(R.id.tvLeftC).text = initial?.get(1)
                holder.getTextView(R.id.tvLeftR).text = initial?.get(2)
                holder.getTextView(R.id.tvRightL).text = realTime?.get(0)
                holder.getTextView(R.id.tvRightC).text = realTime?.get(1)
                holder.getTextView(R.id.tvRightR).text = realTime?.get(2)

            }
        }

    }
}
