/*
 * Lists the channels the user has added, with drag reordering that is enabled only while edit is
 * true.
 */
package com.velvera.live.main.home.channel

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.entity.League

class AddedChannelAdapter :
    BaseQuickAdapter<League, BaseViewHolder>(R.layout.item_channel_add), DraggableModule {

    /**
     * Switching edit on or off also switches dragging and rebinds every row, so the action icon
     * matches the mode.
     */
    var edit: Boolean = false
        set(value) {
            field = value
            draggableModule.isDragEnabled = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: League) {
        item?.let {
            holder.getView<ImageView>(R.id.ivLogo).apply {
                this.load(it.logo)
            }
            holder.getView<TextView>(R.id.tvName).text = it.name
            // In edit mode each row shows the remove icon; outside it, resource 0 leaves the icon
            // empty.
            holder.getView<ImageView>(R.id.ivAction).setImageResource(if(edit) R.mipmap.ic_channel_remove else 0)
        }
    }
}
