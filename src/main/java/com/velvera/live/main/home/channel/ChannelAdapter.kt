/*
 * Lists the leagues that have not yet been added, with each row showing its logo, name and an add
 * icon; a row tap is reported through the base adapter's item click listener.
 */
package com.velvera.live.main.home.channel

import android.view.ViewGroup
import android.widget.ImageView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.League

class ChannelAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Assigning a new list redraws everything, but callers that edit the list in place must call
     * notify themselves.
     */
    var data : ArrayList<League>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_channel_add, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivLogo).apply {
                this.load(it.logo)
            }
            holder.getTextView(R.id.tvName).text = it.name
            holder.getImageView(R.id.ivAction).setImageResource(R.mipmap.ic_channel_add)
        }
    }
}
