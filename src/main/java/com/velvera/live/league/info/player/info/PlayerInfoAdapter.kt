/*
 * Shows label and value pairs, one row per pair, with the pair's first and second parts in each
 * item's name and value text views.
 */
package com.velvera.live.league.info.player.info

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class PlayerInfoAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment redraws all rows, and a null list means no rows.
     */
    var data: List<Pair<String, String?>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = parent.newBaseViewHolder(R.layout.item_player_info, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding when the position has no entry. A null second part leaves the
        // value text empty.
        data?.getOrNull(position)?.apply {
            holder.getTextView(R.id.tvName).apply {
                text = first
            }
            holder.getTextView(R.id.tvValue).apply {
                text = second
            }
        }
    }
}
