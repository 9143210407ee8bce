/*
 * Binds a list of basketball player stat lines to rows of a RecyclerView, copying each stat string
 * straight into its own TextView and shading alternate rows. The list is replaced wholesale
 * through the data setter, which redraws every row.
 */
package com.velvera.live.match.team.basketball

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.BasketballPlayer

class MemberAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Assigning a new list, or null, calls notifyDataSetChanged, so every visible row rebinds; no
     * per-item diff is done.
     */
    var data: List<BasketballPlayer>? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_detail_basketball_team, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the end of the list returns before anything is set.
        val data = data?.getOrNull(position) ?: return
        // Even positions stay transparent and odd ones get _F9F9F9, so row 0 is clear and row 1
        // shaded; both branches set a value because a recycled view still carries its old
        // background.
        holder.itemView.setBackgroundColor(
            if (position % 2 == 0) Color.TRANSPARENT else getColor(
                R.color._F9F9F9
            )
        )

        holder.getTextView(R.id.tvNumber).text = data.number
        holder.getTextView(R.id.tvName).text = data.name
        // Only the exact string 0 selects the first label; any other value, null included, selects
        // the second.
        holder.getTextView(R.id.tvStart).text = if (data.start == "0") "是" else "否"
        holder.getTextView(R.id.tvDuration).text = data.duration
        holder.getTextView(R.id.tvGoal).text = data.goal
        holder.getTextView(R.id.tvBackboard).text = data.backboard
        holder.getTextView(R.id.tvAssist).text = data.assist
        holder.getTextView(R.id.tvShot).text = data.shot
        holder.getTextView(R.id.tvThreePointer).text = data.threePointer
        holder.getTextView(R.id.tvFreeShot).text = data.freeShot
        holder.getTextView(R.id.tvSnatch).text = data.snatch
        holder.getTextView(R.id.tvFrontPlate).text = data.frontPlate
        holder.getTextView(R.id.tvBackPlate).text = data.backPlate
        holder.getTextView(R.id.tvBlockShots).text = data.blockShots
        holder.getTextView(R.id.tvMiss).text = data.miss
        holder.getTextView(R.id.tvFoul).text = data.foul
        holder.getTextView(R.id.tvJiajian).text = data.jiajian
    }
}
