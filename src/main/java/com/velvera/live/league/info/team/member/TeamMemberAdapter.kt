/*
 * Lists a team's members. The outer header adapter shows the manager as a single header row and
 * hands the players to the nested PlayerAdapter. Setting data on the outer adapter is the entry
 * point: it pushes the player list into the inner adapter, so the header and the rows come from
 * the same TeamMember.
 */
package com.velvera.live.league.info.team.member

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.TeamMember

class TeamMemberAdapter : BaseHeaderAdapter<TeamMemberAdapter.PlayerAdapter>(PlayerAdapter()) {
    var data: TeamMember? = null
        set(value) {
            field = value
            adapter.data = value?.player
            finishLoadMore(false)
        }

    override fun getHeaderLayout(): Int {
        // With no manager this returns 0 instead of a layout. Otherwise the header reuses the
        // player row layout.
        return if (data?.manager == null) 0 else R.layout.item_team_member
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        val m = data?.manager
        if (m != null && holder != null) {
            holder.getTextView(R.id.tvType).apply {
                visible()
                text = "主教练"
            }
            holder.getImageView(R.id.ivPortrait).apply {
                load(m.logo)
            }
            holder.getTextView(R.id.tvName).text = m.nameZh
        }
    }

    class PlayerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        var data: List<TeamMember.Player>? = null
            set(value) {
                field = value
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_team_member, this)
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // A null list or an out-of-range position binds nothing.
            val d = data?.getOrNull(position) ?: return
            holder.setOnClickListener()
            // Show the position label only at the first player of each position group
            val lastPos = data?.getOrNull(position - 1)
            // Grouping only compares a row with the row before it, so players must arrive sorted
            // by position. For example, positions [GK, GK, DF] show the label at rows 0 and 2. At
            // row 0, getOrNull(-1) gives null, so the label shows unless positionName is itself
            // null.
            if (d.positionName == lastPos?.positionName) {
                holder.getView(R.id.tvType).gone()
            } else {
                holder.getTextView(R.id.tvType).apply {
                    // A recycled holder may still have gone() from an earlier bind, so the label
                    // is made visible again here.
                    visible()
                    text = d.positionName
                }
            }
            holder.getImageView(R.id.ivPortrait).apply {
                load(d.logo)
            }
            holder.getTextView(R.id.tvName).text = d.name
            holder.getTextView(R.id.tvSalary).text = d.salaryValue
        }

    }
}
