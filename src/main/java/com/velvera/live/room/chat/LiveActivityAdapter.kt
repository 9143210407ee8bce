/*
 * Shows Banner items as images loaded from each cover. Assigning data calls onDataChanged, and
 * tapping a row calls that Banner's jump with the tapped view's context.
 */
package com.velvera.live.room.chat

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Banner

class LiveActivityAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Banner>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    init {
        // getOrNull makes a position outside the current list do nothing, including when data is
        // null.
        setOnItemClickListener { view, position ->
            data?.getOrNull(position)?.apply {
                jump(view.context)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_live_activity, this)
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no matching item is left unbound.
        val item = data?.getOrNull(position) ?: return
        holder.apply {
            setOnClickListener()
            getImageView(R.id.ivPortrait).load(item.cover)
        }
    }
}
