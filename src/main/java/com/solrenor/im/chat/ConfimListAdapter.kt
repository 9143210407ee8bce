/*
 * Binds the parsed `OtherInfo` users, each with an avatar and nickname, into rows for
 * ConfimListActivity. Assigning `data` refreshes the list, and each row forwards its clicks to the
 * listener that the activity sets.
 */
package com.solrenor.im.chat

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.entity.OtherInfo
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder

class ConfimListAdapter: BaseAdapter<BaseAdapter.BaseViewHolder>(){
    /**
     * Each assignment calls onDataChanged, so replacing the list refreshes the rows.
     */
    var data: List<OtherInfo>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return  parent.newBaseViewHolder(R.layout.item_fr_confirm_list,this)
    }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null list or an out-of-range position leaves the row unbound.
        val item = data?.getOrNull(position)?:return

        (holder.getView(R.id.ivPortrait) as UserIconView).let {
            it.setIconUrl(item.headurl)
        }
        holder.getTextView(R.id.tvName).text = item.nickname
        // Registers the row click so the activity's item listener receives this position.
        holder.setOnClickListener()
    }

}
