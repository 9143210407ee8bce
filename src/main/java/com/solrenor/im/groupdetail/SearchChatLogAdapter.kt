/*
 * Binds chat-search results, one row per message, showing the sender's avatar, display name, a
 * content line and the send time. The activity sets keyword before data, and keyword decides
 * whether the content line shows a file name or the message text highlighted by FIMUtils.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.db.GroupMananger
import com.solrenor.lib.entity.Message
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class SearchChatLogAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Each assignment calls onDataChanged so that every row rebinds.
     */
    var data: List<Message>? by Delegates.observable(null) { _: KProperty<*>, _: List<Message>?, _: List<Message>? ->
        onDataChanged()
    }

    var keyword: String? = null

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_search_chat_log, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val msgBean = data?.getOrNull(position) ?: return

        val img = holder.getImageView(R.id.ivPortrait)

        img.loadRound(msgBean.headurl, R.mipmap.default_head)

        // A non-empty group display name for this sender in this chat replaces the nickname.
        var cardName = msgBean.nickname
        //有群名片或者好友备注优先显示
        val groupName = GroupMananger.getInstance().getGroupShowName(msgBean.chatkey, msgBean.uid)
        if (groupName != null && groupName.isNotEmpty()) {
            cardName = groupName
        }

        holder.getTextView(R.id.tvNickName).text = cardName

        // Matches the activity's FILE keyword, and in that mode the row shows the attachment's
        // filename.
        if ("文件" == keyword) {
            //文件
            if (null != msgBean.messageInfo)
                holder.getTextView(R.id.tvContent).text = msgBean.messageInfo.filename
        } else {
            FIMUtils.handlerSearchText(holder.getTextView(R.id.tvContent), msgBean.content, keyword)
        }
        holder.getTextView(R.id.tvTime).text =
            TimeUtil.format(msgBean.msgtime * 1000L, "MM/dd HH:mm")

        // Registers the row with the item-click listener that the activity sets.
        holder.setOnClickListener()
    }
}
