/*
 * Adapter for a single-layout list that shows each User's nickname and avatar. It falls back to a
 * default head image when needed. Assigning data refreshes the list.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import android.widget.ImageView

import com.solrenor.R
import com.solrenor.lib.entity.User
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder

class ChatMembersAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            // Refreshes on every assignment, including re-assigning the same list.
            onDataChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_group_user, this)
    }

    /**
     * Null data shows zero rows.
     */
    override fun getItemCount() = data?.size ?: 0
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            holder.getTextView(R.id.tvName).text = nickName
            holder.getImageView(R.id.ivLogo).load(headUrl, R.mipmap.default_head)
            holder.setOnClickListener()
        }
    }
}
