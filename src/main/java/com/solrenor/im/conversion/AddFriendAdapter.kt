/*
 * Lists the users in data, and each row shows the portrait, nickname and id, plus an add button
 * whose state comes from two lookup lists. A user found in friends shows as already added;
 * otherwise a user found in applications shows as already requested. Both of those states disable
 * the button, and any other user gets an enabled add button. Setting any of the three lists
 * refreshes the whole list.
 */
package com.solrenor.im.conversion

import android.view.ViewGroup
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.entity.User
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder

class AddFriendAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Rows to show; friends and applications only decide each row's button state.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var friends: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var applications: List<FriendApply>? = null
        set(value) {
            field = value
            onDataChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_add_friend, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no item leaves the holder unchanged.
        val item = data?.getOrNull(position) ?: return

        holder.getImageView(R.id.ivPortrait).load(item.headUrl, R.mipmap.default_head)
        holder.getTextView(R.id.tvName).text = item.nickName
        holder.getTextView(R.id.tvId).text = "${item.id}"

        // 好友按钮
        holder.addOnChildClickListener(R.id.buttonAdd)
        // Both buttons report taps; this adapter sets no state on the chat button.
        holder.addOnChildClickListener(R.id.buttonChat)

        val button: TextView = holder.getTextView(R.id.buttonAdd)
        // The friend check runs first, so a user in both lists reads as already added.
        when {
            isFriend(item.id) -> {
                // 设置不可点击
                button.isEnabled = false
                button.text = getString(R.string.areadyAdd)
            }
            isApplied(item.id) -> {
                button.isEnabled = false
                button.text = getString(R.string.areadyRequest)
            }
            else -> {
                // The enabled state and text are set in every branch because reused holders keep
                // the previous row's button state.
                button.isEnabled = true
                button.text = getString(R.string.add)
            }

        }

    }

    private fun isFriend(id: Long): Boolean {
        // Linear scan for each bind; a null list counts as no match.
        return friends?.any { it.id == id } ?: false
    }

    private fun isApplied(id: Long): Boolean {
        // Applications are matched on uid, not on id.
        return applications?.any { it.uid == id } ?: false
    }
}
