/*
 * Lists red bag records, one row each, using a single layout. Rows show the nickname, avatar, time
 * and share. A luck tag appears on rows whose isLuck flag is set. Assigning a new list to data
 * refreshes the view.
 */
package com.solrenor.im.hongbao

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.data.RedBagRecord
import com.solrenor.lib.utils.DateTimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class HongBaoPSQDetailAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * The setter calls onDataChanged, so each assignment redraws the list. Changing items inside
     * the current list does not.
     */
    var data: List<RedBagRecord>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * The layout id doubles as the only view type and is passed to newBaseViewHolder to inflate
     * the row.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_fr_hongbao_psq
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null list or an out-of-range position binds nothing.
        val model = data?.getOrNull(position) ?: return
        holder.getTextView(R.id.tvName).text = model.nickname
        holder.getImageView(R.id.header).loadRound(model.headurl, R.mipmap.default_head)
        holder.getTextView(R.id.tvSubTitle).text = DateTimeUtil.getConversationOperTime(model.gettime).toString()
        holder.getTextView(R.id.tvMoney).text = model.getvalue.toString()+" "+getString(R.string.score)
        // Both branches are needed because rows are recycled, and a reused row could otherwise
        // keep an old tag.
        if(model.isLuck){
            visible(holder.getTextView(R.id.tvTips))
        }else{
            gone(holder.getTextView(R.id.tvTips))
        }
    }
}
