/*
 * Binds group members to rows that show an avatar with an optional anchor badge, a display name, a
 * signature and a letter header. Assigning data calls onDataChanged, so the RecyclerView refreshes
 * whenever ATSelectUserActivity sets or filters the list.
 */
package com.solrenor.im.chat

import android.text.TextUtils
import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class ATSelectUserAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_member_cards, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        (holder.getView(R.id.ivPortrait) as UserIconView).also {
            it.setIconUrl(item.headUrl)
            // The badge shows only for userType 1.
            it.showAnchor(item.userType == 1)
        }
        // A non-empty name from FIMManager wins. A null or empty name falls back to nickName.
        val name = FIMManager.getInstance().getUserName(item.id.toInt())
        if (name != null) {
            if (name.isNotEmpty()) {
                holder.getTextView(R.id.tvName).text = name
            } else {
                holder.getTextView(R.id.tvName).text = item.nickName
            }
        } else {
            holder.getTextView(R.id.tvName).text = item.nickName
        }
        // TextUtils.isEmpty covers both null and empty, so either hides the signature view.
        if (TextUtils.isEmpty(item.sign)) {
            holder.getTextView(R.id.tvSign).gone()
        } else {
            holder.getTextView(R.id.tvSign).visible()
            holder.getTextView(R.id.tvSign).text = item.sign
        }
        // The first row always shows its header. Later rows show it only when the letter changes,
        // so B, B, C shows headers on rows 0 and 2.
        val lastItem = data?.getOrNull(position - 1)
        if (lastItem == null) {
            holder.getView(R.id.letterView).visible()
            holder.getTextView(R.id.tvLetter).text = item.firstLetter
        } else {
            if (lastItem.firstLetter == item.firstLetter) {
                holder.getView(R.id.letterView).gone()
            } else {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = item.firstLetter
            }
        }

    }

}
