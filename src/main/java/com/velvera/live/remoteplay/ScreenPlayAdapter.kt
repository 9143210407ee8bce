/*
 * Shows one row per discovered device with its name, and redraws the whole list whenever a new
 * device list is assigned.
 */
package com.velvera.live.remoteplay

import android.view.ViewGroup
import com.chat.cling.bean.DeviceInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class ScreenPlayAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Assigning any list, including null, redraws every row; null counts as zero items.
     */
    var data: List<DeviceInfo>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_remote_play, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // A position outside the current list binds nothing.
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getTextView(R.id.tvName).text = item.name
    }
}
