/*
 * Renders search results in a list grouped into sections, showing a section header only on the
 * first row of each run of the same type. The header for a row depends on the row before it, so
 * the list must be ordered by type, which SearchActivity's build order ensures. Each row
 * highlights the keyword in the title and, except for contacts, in the content line.
 */
package com.solrenor.im.conversion

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class SearchAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * The setter calls onDataChanged on every assignment, even when the same list instance is
     * passed again.
     */
    var data: List<SearchAll>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_fr_search_all, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // At position 0 getOrNull(-1) returns null, so the first row always shows a header.
            val lastData = data?.getOrNull(position - 1)
            if (lastData != null && lastData.type == it.type) {
                holder.getView(R.id.tvTitle).gone()
            } else {
                holder.getView(R.id.tvTitle).visible()
                // Type 1 is labelled contact and 3 chat record; 2 and any other value fall to
                // group chat.
                when (it.type) {
                    1 -> holder.getTextView(R.id.titleView).text = getString(R.string.contact)
                    3 -> holder.getTextView(R.id.titleView).text = getString(R.string.chatRecord)
                    else -> holder.getTextView(R.id.titleView).text = getString(R.string.groupChat)
                }
            }

            FIMUtils.handlerSearchText(holder.getTextView(R.id.tvName),it.titleName,it.keyWord)
            val headImageView = holder.getView(R.id.ivPortrait) as UserIconView
            headImageView.setIconUrls(it.headUrls as List<String>)
            // Contact rows hide the content line; other types show the keyword-highlighted
            // content.
            if (it.type ==1){
                holder.getTextView(R.id.tvId).gone()
            }else{
                holder.getTextView(R.id.tvId).visible()
                FIMUtils.handlerSearchText(holder.getTextView(R.id.tvId),it.content,it.keyWord)
            }
            holder.setOnClickListener()
        }
    }

}
