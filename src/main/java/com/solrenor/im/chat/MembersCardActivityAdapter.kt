/*
 * Binds friends into rows with a portrait, a display name and alphabetical section headers. The
 * list is expected in firstLetter order. A row shows its letter header only when it is the first
 * row or its letter differs from the row before, and it shows the divider line when the next row
 * has the same letter. The display name comes from FIMManager when that returns a non-empty name,
 * and from nickName otherwise.
 */
package com.solrenor.im.chat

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

class MembersCardActivityAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Only reassigning the whole list triggers onDataChanged; changing the list's contents in
     * place does not refresh the rows.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_member_cards, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setOnClickListener()
            val i = holder.getView(R.id.ivPortrait) as UserIconView
            i.setIconUrl(headUrl)
            i.showAnchor(userType == 1)
            val name = FIMManager.getInstance().getUserName(id.toInt())
            if (name != null && name.isNotEmpty()) {
                holder.getTextView(R.id.tvName).text = name
            } else {
                holder.getTextView(R.id.tvName).text = nickName
            }
            // For letters A, A, B: row 0 shows header A. Row 1 hides its header because the row
            // before is also A, and hides its line because row 2 is B. Row 2 shows header B.
            val frontIndex = position - 1
            if (frontIndex < 0) {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = firstLetter
            } else {
                data?.get(frontIndex)?.let {
                    if (it.firstLetter == firstLetter) {
                        holder.getView(R.id.letterView).gone()
                    } else {
                        holder.getView(R.id.letterView).visible()
                        holder.getTextView(R.id.tvLetter).text = firstLetter
                    }
                }
                val backIndex = position + 1
                if (backIndex < (data?.size!!)) {
                    data?.get(backIndex)?.let {
                        if (it.firstLetter == firstLetter) {
                            holder.getView(R.id.lineView).visible()
                        } else {
                            holder.getView(R.id.lineView).gone()
                        }
                    }
                }
            }
        }

    }
}
