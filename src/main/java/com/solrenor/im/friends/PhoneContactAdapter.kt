/*
 * Renders AddressBook entries as rows with three action buttons, whose taps go to the activity's
 * child-click listener. Setting data notifies the base adapter through onDataChanged, and a null
 * list shows no rows.
 */
package com.solrenor.im.friends

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.data.AddressBook
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class PhoneContactAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<AddressBook>? = null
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

    /**
     * An entry with a positive uid shows its phoneName label plus the message and voice buttons;
     * any other entry shows only the invite button. Example: uid 0 hides tvId, which matches the
     * activity's SMS invite branch.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.getTextView(R.id.tvName).text = nickName
            holder.getImageView(R.id.ivPortrait).load(headUrl, R.mipmap.default_head)
            if (uid > 0) {
                holder.getTextView(R.id.tvId).visible()
                holder.getTextView(R.id.tvId).text = "Freelan:${phoneName}"
                holder.getImageView(R.id.messageChat).visible()
                holder.getImageView(R.id.soundChat).visible()
                holder.getImageView(R.id.inviteChat).gone()
            } else {
                holder.getTextView(R.id.tvId).gone()
                holder.getImageView(R.id.messageChat).gone()
                holder.getImageView(R.id.soundChat).gone()
                holder.getImageView(R.id.inviteChat).visible()
            }

            // All three ids are registered on every bind, but gone views cannot be tapped, so only
            // the visible actions reach the listener.
            holder.addOnChildClickListener(R.id.messageChat)
            holder.addOnChildClickListener(R.id.soundChat)
            holder.addOnChildClickListener(R.id.inviteChat)
        }
    }
}
