/*
 * Binds User rows for the admin add/remove list, showing a portrait, nickname and online-time
 * text, and uses a single row layout. Every assignment to data redraws the whole list.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder

class GroupAdminAddDelAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * A null list counts as empty. The setter calls notifyDataSetChanged, so each assignment
     * refreshes every row.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The layout id doubles as the only view type and is handed to newBaseViewHolder as the
        // layout to inflate.
        return R.layout.item_fr_group_new_host
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Positions outside the list bind nothing.
        val entity = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        (holder.getView(R.id.ivPortrait) as UserIconView).apply {
            setIconUrl(entity.headUrl)
            // The anchor badge is shown only for userType 1.
            showAnchor(entity.userType == 1)
        }
        holder.getTextView(R.id.tvName).text = entity.nickName
        holder.getTextView(R.id.tvTime).text = TimeUtil.getOnlineTime(entity.lastlogouttime)
    }
}
