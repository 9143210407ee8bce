/*
 * Draws SearchAll rows as a sectioned list. Each section header appears only on the first row of a
 * run with the same type. Contact rows hide the keyword line, and other rows show it. Each
 * checkbox mirrors the model's isSelected, which the activity keeps up to date.
 */
package com.solrenor.im.detail

import android.view.ViewGroup
import android.widget.CheckBox
import com.solrenor.R
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class RecommCardSearchAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<SearchAll>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_search_all, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, pos: Int) {
        data?.getOrNull(pos)?.let { model ->
            val preData = data?.getOrNull(pos - 1)

            // For types [1,1,2], headers appear at positions 0 and 2 only.
            if (preData != null && preData.type == model.type) {
                holder.getView(R.id.tvTitle).gone()
            } else {
                holder.getView(R.id.tvTitle).visible()
                // Type 1 is labelled as contacts; any other type gets the group-chat label.
                if (model.type == 1) {
                    holder.getTextView(R.id.titleView).text = getString(R.string.contact)
                } else {
                    holder.getTextView(R.id.titleView).text = getString(R.string.groupChat)
                }
            }

            val ivPortrait = holder.getView(R.id.ivPortrait) as UserIconView
            val headUrls = model.headUrls
            ivPortrait.setIconUrls(headUrls)
            holder.getTextView(R.id.tvName).text = model.titleName
            // For a group the line reads the containKey label, a colon, then the stripped keyword.
            if (model.type == 1) {
                holder.getTextView(R.id.tvId).gone()
            } else {
                holder.getTextView(R.id.tvId).visible()
                holder.getTextView(R.id.tvId).text =
                    getString(R.string.containKey) + ":" + model.keyWord
            }

            val checkBox = holder.getView(R.id.icCheckBox) as CheckBox
            // Routes checkbox taps to the activity's child-click listener.
            holder.addOnChildClickListener(R.id.icCheckBox)
            checkBox.visible()
            // Set on every bind so recycled views show this row's selection, not a previous one.
            checkBox.isChecked = model.isSelected
        }
    }
}
