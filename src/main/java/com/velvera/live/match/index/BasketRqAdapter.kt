/*
 * Shows IndexItem rows under a fixed header. The outer class hands BaseHeaderAdapter an inner
 * Adapter instance and the header layout, and its bindHeader is empty, so the header shows only
 * what its layout holds. Each row shows the company name, three initial_2 entries on the left
 * views and three realTime entries on the right views, over a background that alternates by
 * position.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IndexItem

class BasketRqAdapter : BaseHeaderAdapter<BasketRqAdapter.Adapter>(Adapter()) {
    override fun getHeaderLayout(): Int = R.layout.item_match_index_basket_rq_header

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
    }

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        /**
         * Every assignment calls onDataChanged, even with null or the same list; null gives zero
         * rows.
         */
        var data: List<IndexItem>? = null
            set(value) {
                field = value
                onDataChanged()
            }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_match_index_basket_rq, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
            // Null data or an out-of-range position binds nothing, so a recycled holder keeps its
            // earlier texts.
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()
                // Even positions get backgroundColor and odd ones transparent, so rows 0, 2 and 4
                // are shaded.
                val colorId = if (position % 2 == 0) {
                    R.color.backgroundColor
                } else {
                    R.color.transparent
                }
                holder.getView(R.id.tvBackground).setBackgroundColor(ColorUtils.getColor(colorId))
                val initial = it.initial_2
                val realTime = it.realTime


                holder.getTextView(R.id.tvLeft).text = it.companyName
                // These cells use string templates, so a null initial or realTime list writes the
                // literal text null into all three of its cells.
                holder.getTextView(R.id.tvLeftLeft).text = "${initial?.get(0)}"
                holder.getTextView(R.id.tvLeftCenter).text = "${initial?.get(1)}"
                holder.getTextView(R.id.tvLeftRight).text = "${initial?.get(2)}"
                holder.getTextView(R.id.tvRightLeft).text = "${realTime?.get(0)}"
                holder.getTextView(R.id.tvRightCenter).text = "${realTime?.get(1)}"
                holder.getTextView(R.id.tvRightRight).text = "${realTime?.get(2)}"

            }
        }
    }
}
