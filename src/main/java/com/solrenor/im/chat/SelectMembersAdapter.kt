/*
 * Shows each selected user as a round portrait loaded from headUrl, with R.mipmap.default_head
 * passed to loadRound, and gives each row the base adapter's click handling.
 */
package com.solrenor.im.chat

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.entity.User
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder

class SelectMembersAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Assigning a new list calls onDataChanged; positions beyond the list bind nothing because of
     * the getOrNull below.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_choose_user_header, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            when (it) {
                is User -> {
                    holder.getImageView(R.id.ivPortrait).apply {
                        loadRound(it.headUrl, R.mipmap.default_head)
                    }
                    holder.setOnClickListener()
                }
                else -> {}
            }
        }

    }
}
