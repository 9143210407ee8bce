/*
 * Lists router indexes as clickable rows, each showing the text that Global.getRouter returns for
 * its index; a click listener set on the base adapter receives the tapped position.
 */
package com.velvera.live.room.router

import android.view.ViewGroup
import com.solrenor.lib.utils.Global
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class RouterAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * A null list gives zero rows, because getItemCount reports 0 and binding skips every
     * position.
     */
    var data: ArrayList<Int>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_router, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull leaves the row unbound when the position falls outside the list, instead of
        // throwing.
        data?.getOrNull(position)?.also {
            holder.setOnClickListener()
            holder.getTextView(R.id.tvRouter).text = Global.getRouter(it)
        }
    }
}
