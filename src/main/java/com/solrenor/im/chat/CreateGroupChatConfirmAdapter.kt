/*
 * Lists the chosen group members, each row showing the user's icon, nickname and an anchor marker
 * when userType is 1. Setting data notifies the base adapter through onDataChanged, and a null
 * list shows no rows.
 */
package com.solrenor.im.chat

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder

class CreateGroupChatConfirmAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_create_group_member, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull makes a position past the end of the list bind nothing, leaving that row's
        // previous content in place.
        data?.getOrNull(position)?.apply {
            val user = this
            (holder.getView(R.id.ivPortrait) as UserIconView).apply {
                setIconUrl(user.headUrl)
                showAnchor(user.userType == 1)
            }
            holder.getTextView(R.id.tvName).text = nickName
        }
    }
}
