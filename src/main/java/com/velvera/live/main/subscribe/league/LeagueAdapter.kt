/*
 * Shows leagues with logo and name and toggles their selection on tap, storing it in each League's
 * checked flag. Both a new data list and a toggle report the current checked count to
 * checkChangedListener.
 */
package com.velvera.live.main.subscribe.league

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.League

class LeagueAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<League>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
            // Reporting here lets a list that arrives with pre-checked leagues set the listener's
            // state without any tap.
            checkChangedListener?.onCheckChanged(getChecked()?.size ?: 0)
        }

    init {
        setOnItemClickListener { _, position ->
            data?.getOrNull(position)?.run {
                // The toggle changes the League object itself, so the selection lives in the data
                // list rather than in the adapter.
                checked = !checked
                notifyItemChanged(position)
                checkChangedListener?.onCheckChanged(getChecked()?.size ?: 0)
            }
        }
    }

    /**
     * Returns null when data is null; callers turn that into a count of 0.
     */
    fun getChecked(): List<League>? {
        return data?.filter { it.checked }
    }

    var checkChangedListener: CheckChangedListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_league_subscribe, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivLogo).load(logo)
            holder.getTextView(R.id.tvName).text = name
            // The background marks the selection, and the click handler redraws just this row
            // after a toggle.
            holder.getView(R.id.bgLayout).setBackgroundResource(
                if (checked) R.drawable.shape_subscribe_league_selected
                else R.drawable.shape_subscribe_league
            )
        }
    }

    interface CheckChangedListener {
        fun onCheckChanged(count: Int)
    }
}
