/*
 * RecyclerView adapter for host candidates: each row shows a user's portrait, nickname and online
 * time, and assigning data redraws the whole list.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder

class GroupNewHostAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<User>? = null
        set(value) {
            field = value
            // Every assignment redraws all rows, including each search result swap from the
            // activity.
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The single layout id doubles as the view type, which onCreateViewHolder passes on to
        // inflate.
        return R.layout.item_fr_group_new_host
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding for a position past the list end instead of throwing.
        data?.getOrNull(position)?.let { item ->
            holder.setOnClickListener()
            val iv = holder.getView(R.id.ivPortrait) as UserIconView
            iv.setIconUrl(item.headUrl)
            // showAnchor gets true only when userType is 1.
            iv.showAnchor(item.userType == 1)

            holder.getTextView(R.id.tvName).text = item.nickName
            holder.getTextView(R.id.tvTime).text = TimeUtil.getOnlineTime(item.lastlogouttime)
        }
    }

}
