/*
 * Wraps a plain member-row adapter in a BaseHeaderAdapter. ChatRoomMembersActivity drives
 * load-more through the wrapper and reaches the rows through its adapter property. Each row shows
 * a nickname and a round avatar.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.entity.User
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder

class ChatRoomMembersAdapter : BaseHeaderAdapter<ChatRoomMembersAdapter.Adapter>(Adapter()) {

    class Adapter : BaseAdapter<BaseViewHolder>() {

        /**
         * Setting a list calls onDataChanged; a null list shows no rows.
         */
        var data: List<User>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_fr_group_user, this)
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let {
                holder.getTextView(R.id.tvName).text = it.nickName
                with(holder.getImageView(R.id.ivLogo)) {
                    loadRound(it.headUrl, R.mipmap.default_head)
                }
                // Called on every bind, so a recycled holder gets the same click wiring as a new
                // one.
                holder.setOnClickListener()
            }
        }
    }

    override fun bindHeader(holder: BaseViewHolder?) {}

    override fun getHeaderLayout(): Int {
        // The header layout id is 0 and bindHeader is empty, so this adapter supplies no header
        // content of its own.
        return 0
    }

}
