/*
 * Lists a player's skill entries using the item_player_skill row layout, grouping rows under a
 * type header. Each row shows its type text only when it differs from the row above, plus its name
 * and value.
 */
package com.velvera.live.league.info.player.skill

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R

class PlayerSkillAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<Skill>? = null
        set(value) {
            // Every assignment redraws the whole list, including null, which getItemCount then
            // reports as zero rows.
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_player_skill, this)
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull keeps a stale or out-of-range position from throwing; binding is simply
        // skipped.
        val data = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        // At position 0, getOrNull(-1) yields null, so the first row shows its header unless its
        // own type is null. Only the row just above is compared, so input must be sorted by type:
        // types A, B, A would show the A header twice.
        val prev = this.data?.getOrNull(position - 1)
        // Show the type header only on the first item of each type group
        if (data.type == prev?.type) {
            holder.getView(R.id.tvType).gone()
        } else {
            holder.getTextView(R.id.tvType).apply {
                visible()
                text = data.type
            }
        }
        holder.getTextView(R.id.tvName).text = data.name
        holder.getTextView(R.id.tvValue).text = data.value
    }

}
