/*
 * Binds friend rows for CreateGroupChatActivity. Each row shows an avatar with an anchor mark when
 * userType is 1, a name, a sign that is hidden when empty, and a checkbox reflecting
 * `selectUsers`. A letter header appears wherever the first letter changes. Assigning `data`
 * refreshes the rows, while `userList` and `selectUsers` are kept for the activity to filter and
 * toggle.
 */
package com.solrenor.im.chat

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.CheckBox

import com.solrenor.R
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class CreateGroupChatAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * The unfiltered list that search filters from; assigning it does not refresh the rows.
     */
    var userList: List<User>? = null
    /**
     * Selected user IDs as Int, compared with item.id converted by toInt.
     */
    val selectUsers:MutableList<Int> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_choose_user, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        (holder.getView(R.id.ivPortrait) as UserIconView).let {
            it.setIconUrl(item.headUrl)
            it.showAnchor(item.userType == 1)
        }
        holder.getTextView(R.id.tvName).text = item.nickName
        holder.getTextView(R.id.tvSign).also {
            if (TextUtils.isEmpty(item.sign)) {
                it.gone()
            } else {
                it.text = item.sign
                it.visible()
            }
        }
        // Checkbox taps reach the item-child listener, and row taps reach the item listener.
        holder.addOnChildClickListener(R.id.icCheckBox)
        holder.setOnClickListener()
        var chooseCheckBox = holder.getView(R.id.icCheckBox) as CheckBox
        // Checked state is recomputed on every bind, so recycled views never keep a stale tick.
        chooseCheckBox.isChecked = selectUsers.contains(item.id.toInt())
        // Show the letter header only for the first item of each letter group
        if (position == 0) {
            holder.getView(R.id.letterView).visible()
            holder.getTextView(R.id.tvLetter).text = item.firstLetter
        } else {
            // For letters A, A, B the header shows at positions 0 and 2 and is hidden at 1.
            // tvLetter is set in every branch so a recycled row holds the right letter.
            val lastItem = data?.getOrNull(position - 1)
            if (lastItem != null && lastItem.firstLetter == item.firstLetter) {
                holder.getView(R.id.letterView).gone()
                holder.getTextView(R.id.tvLetter).text = item.firstLetter
            } else {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = item.firstLetter
            }
        }
    }
}
