/*
 * Draws one page-indicator dot per gift page, white for the selected page and grey for the rest;
 * RewardDialog sets count from the page adapter and updates index on each page change.
 */
package com.velvera.live.room.reward

import android.graphics.Color
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class IndicatorAdapter() : BaseAdapter<BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_reward_indicator, this)
    }

    override fun getItemCount(): Int {
        return count
    }

    /**
     * Setting index rebinds every dot; e.g. index 2 with count 4 paints position 2 white and
     * positions 0, 1 and 3 grey.
     */
    var index = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    var count: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val indicatorView = holder.getView(R.id.indicatorView) as CardView
        indicatorView.setCardBackgroundColor(if (position == index) Color.WHITE else getColor(R.color._3E3E3E))
    }
}
