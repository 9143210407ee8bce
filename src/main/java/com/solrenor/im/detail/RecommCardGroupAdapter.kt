/*
 * Binds a list of Group rows, each with an unread badge, portrait, name and checkbox. The owning
 * activity changes conversationIds, and every bind reads it back, so recycled rows always show the
 * current selection. Assigning data or calling onDataChanged redraws the whole list.
 */
package com.solrenor.im.detail

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.entity.Group
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class RecommCardGroupAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Group>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Group ids of the checked rows; the activity's toggle logic adds an id only when absent, so
     * no id appears twice.
     */
    val conversationIds = mutableListOf<Long>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_group, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, pos: Int) {
        data?.getOrNull(pos)?.let { model ->
            holder.setOnClickListener()
            // A missing count is treated as zero.
            var unGroupCount = IMApp.getUnReadCount(model.id)
            if (unGroupCount == null) {
                unGroupCount = 0
            }
            // Zero or negative hides the badge; the text is capped, e.g. 7 shows "7" and 150 shows
            // "99+".
            holder.getView(R.id.badge).visibility = if (unGroupCount <= 0) View.GONE else View.VISIBLE
            holder.getTextView(R.id.tvUnread).text =
                if (unGroupCount > 99) "99+" else unGroupCount.toString()

            val ivPortrait = holder.getView(R.id.ivPortrait) as UserIconView
            ivPortrait.setIconUrls(model.headUrls)
            holder.getTextView(R.id.tvName).text = model.groupname

            val checkBox = holder.getView(R.id.icCheckBox) as CheckBox
            // Makes checkbox taps reach the activity's child-click listener.
            holder.addOnChildClickListener(R.id.icCheckBox)
            checkBox.visible()
            // Set on every bind so a recycled view never keeps another group's check.
            checkBox.isChecked = conversationIds.contains(model.id)
        }
    }
}
