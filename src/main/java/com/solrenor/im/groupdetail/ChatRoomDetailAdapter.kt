/*
 * Binds a list of User objects to rows of the item_fr_group_user layout, showing each nickname and
 * a round avatar that falls back to a default head image.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.entity.User
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder

class ChatRoomDetailAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Assigning a new list calls onDataChanged so the rows redraw; a null list shows no rows.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // Every row shares one type, and that type is the layout id itself, so onCreateViewHolder
        // inflates it directly.
        return R.layout.item_fr_group_user
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // Registered on every bind, so a recycled holder still reports avatar taps.
            holder.addOnChildClickListener(R.id.ivLogo)
            holder.getTextView(R.id.tvName).text = it.nickName
            with(holder.getImageView(R.id.ivLogo)) {
                loadRound(it.headUrl, R.mipmap.default_head)
            }
        }
    }

}
