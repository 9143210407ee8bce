/*
 * Shows a group's members followed by one or two action tiles, an add tile and, when deletion is
 * allowed, a remove tile. Assigning membersList rebuilds the shared data list and refreshes the
 * view. Each item's class picks its layout, and the bind step fills it in. canDelete must be set
 * before membersList, because the setter reads it only at assignment time. groupId must also be
 * set before binding, because member names are looked up per group.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import android.widget.ImageView

import com.solrenor.R
import com.solrenor.im.entity.GroupMembers
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder

class ChatGroupDetailAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Holds both User rows and GroupMembers tiles, which is why the element type is Any.
     */
    val data by lazy { mutableListOf<Any>() }
    var canDelete = false
    var groupId: Long = 0
    var membersList: List<User>? = null
        set(value) {
            field = value
            data.clear()
            value?.let {
                data.addAll(it)
            }
            // The add tile is appended even when the value is null. For example, 3 users with
            // canDelete true give 5 items: users at 0 to 2, add at 3 and remove at 4.
            data += GroupMembers().apply {
                isAdd = true
            }
            // Changing canDelete later has no effect until membersList is assigned again.
            if (canDelete) {
                data += GroupMembers().apply {
                    isAdd = false
                }
            }
            onDataChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position yields null and falls through to the user layout.
        return when (data.getOrNull(position)) {
            is GroupMembers -> {
                R.layout.item_fr_group_add_user
            }
            else -> {
                R.layout.item_fr_group_user
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.run {
            when (this) {
                is User -> {
                    holder.addOnChildClickListener(R.id.ivLogo)
                    // The group-specific name wins. A null or empty result falls back to the
                    // user's nickname.
                    val showName = FIMManager.getInstance().getShowName(id.toInt(), groupId)
                    if (showName != null && showName.isNotEmpty()) {
                        holder.getTextView(R.id.tvName).text = showName
                    } else {
                        holder.getTextView(R.id.tvName).text = nickName
                    }
                    holder.getImageView(R.id.ivLogo).load(headUrl, R.mipmap.default_head)
                }
                is GroupMembers -> {
                    // Both tiles share one layout and the ivMemberAdd click id, so a click handler
                    // must check the item at the position to tell add from remove.
                    if (isAdd) {
                        holder.getImageView(R.id.ivMemberAdd)!!
                            .setImageResource(R.mipmap.yongh_tianj)
                    } else {
                        holder.getImageView(R.id.ivMemberAdd)!!
                            .setImageResource(R.mipmap.yongh_jians)
                    }

                    holder.addOnChildClickListener(R.id.ivMemberAdd)
                }
                else -> {

                }
            }
        }
    }
}
