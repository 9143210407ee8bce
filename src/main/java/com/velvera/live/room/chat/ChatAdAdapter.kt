/*
 * Renders chat-room ad text rows, each showing its content followed by its URL, with the URL
 * styled as a link in blue. When a row allows copying, an animated icon appears and copies the URL
 * to the clipboard when tapped. Assigning data refreshes the list, and binding reads rows by
 * position.
 */
package com.velvera.live.room.chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.ClipboardUtils
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.RoomAdText

class ChatAdAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<RoomAdText>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_chat_room_ad_hyy_content, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no row leaves the holder untouched.
        val item = data?.getOrNull(position) ?: return
        holder.getTextView(R.id.tvTitle).apply {
            text = item.content + item.url
            //处理超链接 和文字
            FIMUtils.handlerLinkText(this, "${item.content}${item.url}", listOf(item.url), ColorUtils.getColor(R.color.font_blue))
        }
        holder.getImageView(R.id.imgCopy).run {
            // Only is_copy == 1 shows the icon; any other value hides it.
            if (item.is_copy == 1) {
                visible(this)
                Glide.with(this).asGif().load("file:///android_asset/copyid.gif").into(this)
                setOnClickListener {
                    ClipboardUtils.copyText(item.url)
                    ToastUtil.toastShortMessage(R.string.copy_success)
                }
            } else {
                gone(this)
            }
        }
    }
}
