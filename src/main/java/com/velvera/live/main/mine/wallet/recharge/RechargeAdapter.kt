/*
 * Lists recharge packages and tracks one selected Charge, drawn with its own layout. Setting data
 * selects the first item, and an item click selects that row; either way the charge setter
 * refreshes the rows and reports the choice through Callback.
 */
package com.velvera.live.main.mine.wallet.recharge

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Charge

class RechargeAdapter(private val callback: Callback?) : BaseAdapter<BaseViewHolder>() {

    interface Callback {
        fun onChange(charge: Charge?)
    }

    init {
        setOnItemClickListener { _, position -> charge = data?.getOrNull(position) }
    }

    /**
     * The view type is the layout id itself, so onCreateViewHolder inflates it directly; any row
     * whose item equals charge gets the selected layout.
     */
    override fun getItemViewType(position: Int): Int = if (data?.getOrNull(position) == charge) {
        R.layout.item_recharge_selected
    } else {
        R.layout.item_recharge
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = parent.newBaseViewHolder(viewType, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { charge ->
            holder.setOnClickListener()
            holder.getTextView(R.id.tvValue).text = toFixed(charge.coin, 2)
            holder.getTextView(R.id.tvMoney).text = "${toFixed(charge.money, 2)}元"
        }
    }

    var charge: Charge? = null
        set(value) {
            // Only a real change refreshes and calls back; the full refresh is needed because
            // selection changes view types, so moving from row 0 to row 2 redraws both.
            if (field != value) {
                field = value
                notifyDataSetChanged()
                callback?.onChange(value)
            }
        }

    var data: List<Charge>? = null
        set(value) {
            // The field is set before charge so the refresh from the charge setter sees the new
            // list; a null or empty list clears the selection.
            field = value
            charge = value?.firstOrNull()
        }
}
