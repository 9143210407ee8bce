/*
 * Shows basketball index rows below a header of three summary rows. The outer class keeps three
 * Ouzhi values named avg, max and min. bindHeader copies entries 0 and 2 of their initial_2 and
 * realTime lists into a grid of text views. The inner Adapter holds the per-company IndexItem list
 * and binds each row the same way, also with entries 0 and 2 only, over alternating backgrounds.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IndexItem
import com.velvera.live.entity.Ouzhi

/**
 * 篮球 不让分
 */
class BasketSfAdapter : BaseHeaderAdapter<BasketSfAdapter.Adapter>(Adapter()) {
    override fun getHeaderLayout(): Int = R.layout.item_match_index_basket_sf_header
    /**
     * Each of the three setters calls onDataChanged on its own, so assigning all three calls it
     * three times.
     */
    var ouzhi_avg: Ouzhi? = null
        set(value) {
            field = value
            onDataChanged()
        }
    var ouzhi_max: Ouzhi? = null
        set(value) {
            field = value
            onDataChanged()
        }
    var ouzhi_min: Ouzhi? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        // A null holder skips header binding, and a null Ouzhi sets null text on all four of its
        // views.
        holder?.apply {
            // The Lt and Rt views take initial_2 entries 0 and 2, and the Lb and Rb views take
            // realTime entries 0 and 2. Entry 1 is not shown anywhere in this class.
            getTextView(R.id.tvAvgLt).text = ouzhi_avg?.initial_2?.get(0)
            getTextView(R.id.tvAvgRt).text = ouzhi_avg?.initial_2?.get(2)
            getTextView(R.id.tvAvgLb).text = ouzhi_avg?.realTime?.get(0)
            getTextView(R.id.tvAvgRb).text = ouzhi_avg?.realTime?.get(2)

            getTextView(R.id.tvMaxLt).text = ouzhi_max?.initial_2?.get(0)
            getTextView(R.id.tvMaxRt).text = ouzhi_max?.initial_2?.get(2)
            getTextView(R.id.tvMaxLb).text = ouzhi_max?.realTime?.get(0)
            getTextView(R.id.tvMaxRb).text = ouzhi_max?.realTime?.get(2)

            getTextView(R.id.tvMinLt).text = ouzhi_min?.initial_2?.get(0)
            getTextView(R.id.tvMinRt).text = ouzhi_min?.initial_2?.get(2)
            getTextView(R.id.tvMinLb).text = ouzhi_min?.realTime?.get(0)
            getTextView(R.id.tvMinRb).text = ouzhi_min?.realTime?.get(2)
        }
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
            return parent.newBaseViewHolder(R.layout.item_match_index_basket_sf, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
            // Null data or an out-of-range position leaves the holder's previous texts in place.
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()
                // Row 0 gets backgroundColor, row 1 transparent, row 2 backgroundColor again, and
                // so on.
                val colorId = if (position % 2 == 0) {
                    R.color.backgroundColor
                } else {
                    R.color.transparent
                }

                holder.getView(R.id.tvBackground).setBackgroundColor(ColorUtils.getColor(colorId))
                holder.getTextView(R.id.tvLeft).text = it.companyName
                val initial = it.initial_2
                val realTime = it.realTime
                // Top views show initial_2 and bottom views show realTime, each with entries 0 and
                // 2 only, in the same layout as the header grid.
                holder.getTextView(R.id.tvLeftTop).text = initial?.get(0)
                holder.getTextView(R.id.tvRightTop).text = initial?.get(2)
                holder.getTextView(R.id.tvLeftBottom).text = realTime?.get(0)
                holder.getTextView(R.id.tvRightBottom).text = realTime?.get(2)

            }
        }

    }
}
