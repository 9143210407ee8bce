/*
 * Binds GlobalViewModel's system messages into received-chat-style rows. Each row shows the
 * default portrait, the message text and a time formatted as month, day, hour and minute.
 */
package com.velvera.live.main.mine.message.system

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.SystemMessage

/**
 * 系统消息适配器
 */
class SystemMessageAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Read once when the adapter is built, so this instance never sees later updates to
     * systemMessages; a null value gives zero rows.
     */
    val data: List<SystemMessage>? = GlobalViewModel.systemMessages.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_chat_single_message_received, this)

    override fun getItemCount(): Int =
        data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull leaves the row unbound rather than throwing if the position is out of range.
        data?.getOrNull(position)?.let { systemMessage ->
            holder.getTextView(R.id.tvTime).text = TimeFormatter.format(systemMessage.addTime * 1000, "MM月dd日 HH:mm")
            holder.getImageView(R.id.ivPortrait).setImageResource(R.mipmap.ic_default_portrait)
            holder.getTextView(R.id.tvMessage).text = systemMessage.content
        }
    }
}
