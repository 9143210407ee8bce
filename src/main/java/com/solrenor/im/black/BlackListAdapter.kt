/*
 * Binds User entries to rows that show a letter header, an avatar, the nickname and an online
 * status. Assigning data calls onDataChanged, so the list refreshes on every assignment.
 */
package com.solrenor.im.black

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.entity.User
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class BlackListAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_black_list, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        val lastUser = data?.getOrNull(position - 1)
        // The header shows only when the letter differs from the previous row's letter. For
        // letters A, A, B, rows 0 and 2 show a header and row 1 hides it. At row 0, getOrNull(-1)
        // yields null for the previous row.
        if (lastUser?.firstLetter == item.firstLetter) {
            holder.getView(R.id.firstLetter).gone()
        } else {
            holder.getView(R.id.firstLetter).visible()
            holder.getTextView(R.id.letter).text = item.firstLetter
        }
        holder.getImageView(R.id.ivPortrait).load(item.headUrl, R.mipmap.default_head)
        holder.getTextView(R.id.tvName).text = item.nickName

        // A lastlogouttime of zero shows the currentOnline text. Otherwise the value is multiplied
        // by 1000L as a Long, so 3,000,000 becomes 3,000,000,000 without the overflow a plain Int
        // product would hit. The result is then formatted and the online suffix is appended.
        if (item.lastlogouttime == 0) {
            holder.getTextView(R.id.tvId).text = getString(R.string.currentOnline)
        } else {
            val time = TimeUtil.format(item.lastlogouttime * 1000L) + getString(R.string.online)
            holder.getTextView(R.id.tvId).text = time
        }

    }

}
