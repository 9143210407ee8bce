/*
 * Adapter of friend rows that filters a full friend list by a search word and opens a chat when a
 * row is clicked. Setting friends or word reruns search, which assigns the privately settable data
 * and so refreshes the list. Row count, binding and clicks all read data, not friends.
 */
package com.solrenor.im.friends

import android.view.View
import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder

class ContactsAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<User>? = null
        private set(value) {
            field = value
            onDataChanged()
        }

    var friends: List<User>? = null
        set(value) {
            field = value
            search()
        }

    var word: String? = null
        set(value) {
            field = value
            search()
        }

    private fun search() {
        // An empty or null word shows all friends. For example, the word "12" keeps a friend with
        // id 512 even when the nickname lacks "12". A null nickname is checked by id only.
        data = if (word.isNullOrEmpty()) {
            friends
        } else {
            friends?.filter {
                it.nickName?.contains(word!!) ?: false || it.id.toString().contains(word!!)
            }
        }
    }

    init {
        setOnItemClickListener { view, i ->
            val user = data?.getOrNull(i)
            user?.let {
                // The chat title falls back to the id when the nickname is null.
                ChatActivity.chat(view.context, FUIKit.createChatKey(UserData.uid, it.id), it.nickName ?: "${it.id}")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_friend, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            // The shared item_fr_friend layout has an unread badge; here it is hidden and set to
            // "0" for every row.
            holder.getView(R.id.badge).visibility = View.GONE
            holder.getTextView(R.id.tvUnread).text = "0"
            holder.getImageView(R.id.ivPortrait).load(it.headUrl, R.mipmap.default_head)
            holder.getTextView(R.id.tvName).text = it.nickName
        }
    }
}
