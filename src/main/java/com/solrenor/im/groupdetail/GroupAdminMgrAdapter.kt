/*
 * Binds a list of GroupAdmin entries to rows that all use one layout, showing each admin's icon,
 * nickname and online time. Assigning data calls onDataChanged, so callers replace the whole list
 * to update the rows. onBindViewHolder pulls everything from the row's nested user.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.entity.GroupAdmin
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder

class GroupAdminMgrAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Null means an empty list: getItemCount returns 0 and nothing is bound.
     */
    var data: List<GroupAdmin>? = null
        set(value) {
            field = value
            onDataChanged()
        }


    /**
     * The layout id serves as the view type and is handed to newBaseViewHolder to inflate the row.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_fr_group_add_admin
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)

    }



    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no entry returns early, leaving the holder as it was last bound.
        val item = data?.getOrNull(position) ?: return

        val imgHead = holder.getView(R.id.imgHead) as UserIconView
        // Name, time and icon are cleared when item.user is absent; they and the click and
        // long-click hooks are set only when item.user is present.
        if (item.user == null) {
            imgHead.setIconUrl("")
            holder.getTextView(R.id.nickName).text = ""
            holder.getTextView(R.id.tvTime).text = ""
        }
        item.user?.let {
            imgHead.setIconUrl(it.headUrl)
            holder.getTextView(R.id.nickName).text = it.nickName
            holder.getTextView(R.id.tvTime).text = TimeUtil.getOnlineTime(it.lastlogouttime)
            holder.setOnClickListener()
            holder.setOnLongClickListener()
        }
    }
}
