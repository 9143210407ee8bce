/*
 * Lists IMAnchor entries from all in a single anchor row layout, showing the portrait, nickname
 * and a follow button whose state tracks is_follow.
 */
package com.velvera.live.main.home

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IMAnchor

class RecommendAnchorAdapter : BaseAdapter<BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_home_anchor, this)

    override fun getItemCount() = all?.size ?: 0

    var all: List<IMAnchor>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        all?.getOrNull(position)?.apply {
            holder.setOnClickListener()
            // Registers starButton for child clicks, which RecommendAnchorView handles.
            holder.addOnChildClickListener(R.id.starButton)
            holder.getImageView(R.id.ivPortrait).load(this.portrait)
            holder.getTextView(R.id.tvName).text = this.nickname
            // with(IMAnchor) brings the companion's isFocus extension into scope; it gets true
            // only when is_follow is 1.
            with(IMAnchor) { holder.getView(R.id.starButton).isFocus(this@apply.is_follow == 1) }

        }
    }
}
