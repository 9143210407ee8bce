/*
 * Abstract base for chat message lists. It keeps Message items in order, accepts only the listed
 * msgtype values, skips duplicates by chatmsgno and unescapes HTML entities in content before
 * storing. Live messages are appended at the end. History batches are inserted after any leading
 * type 1000000 items. When the top row attaches while hasMore is set, loadHistoryListener receives
 * the oldest loaded message. The viewType is passed to newBaseViewHolder as the layout to inflate.
 */
package com.velvera.live.room.chat

import android.view.ViewGroup
import com.solrenor.lib.entity.Message
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder

abstract class MessageAdapter : BaseAdapter<BaseViewHolder>() {

    val data by lazy {
        ArrayList<Message>()
    }

    interface LoadHistoryListener {
        fun loadHistory(message: Message?)
    }

    /**
     * The first message of the latest history batch, used as the anchor for the next load. It is
     * null when the batch added nothing.
     */
    var firstMessage: Message? = null
    var hasMore = false
    var loading = false

    var loadHistoryListener: LoadHistoryListener? = null

    // Unescapes the HTML entities sent in message text
    fun getContent(content: String): String {
        // For example, "&lt;b&gt;" becomes "<b>".
        return content.replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
    }

    fun addMessage(message: Message?) {
        if (!canMessage(message!!.msgtype!!)) {
            return
        }
        // The whole list is scanned, so a message number that is already present is ignored
        // without notifying.
        data.firstOrNull {
            it.chatmsgno == message.chatmsgno
        }?.apply {
            return
        }
        message.content?.apply {
            message.content = getContent(this)
        }
        data.add(message)
        notifyItemInserted(data.size - 1)
    }

    open fun addHistory(messages: List<Message>) {
        val list = arrayListOf<Message>()
        messages.forEach {
            if (!canMessage(it.msgtype)) {
                return@forEach
            }
            data.firstOrNull { any ->
                any.chatmsgno == it.chatmsgno
            }?.apply {
                return@forEach
            }
            it.content?.apply {
                it.content = getContent(this)
            }
            list.add(it)
        }
        loading = false
        // loading is cleared here, which lets the next top-row attach request another batch.
        firstMessage = list.firstOrNull()
        // History goes above the live messages, below the local tip that leads the list.
        data.addAll(data.takeWhile { it.msgtype == 1000000 }.size, list)
        notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The loading flag keeps this to one history request at a time until addHistory runs.
        if (holder.adapterPosition == 0 && hasMore && !loading) {
            loading = true
            loadHistoryListener?.loadHistory(firstMessage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount() = data.size

    fun removeMessage(msgNo: Int) {
        // Removes the last entry with that number and does nothing if there is none.
        val index = data.indexOfLast { it.chatmsgno == msgNo }
        if (index > -1) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    // Message types that are shown in the chat list
    private fun canMessage(msgType: Int): Boolean {
        return msgType == 1
                || msgType == 19
                || msgType == 16
                || msgType == 10012
                || msgType == 6
                || msgType == 1000000
                || msgType == 22
    }
}
