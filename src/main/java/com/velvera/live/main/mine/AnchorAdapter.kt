/*
 * Shows a list of Live entries as anchor rows with portrait, nickname and a live indicator.
 * Assigning data redraws the whole list, and tapping a row opens RoomActivity for that entry's
 * roomId.
 */
package com.velvera.live.main.mine

import android.graphics.drawable.AnimationDrawable
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity

/**
 * Callers can replace layout; every row is inflated from it.
 */
class AnchorAdapter(val layout: Int = R.layout.item_mine_anchor) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {


    var data: List<Live>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener { view, position ->
            val roomId = data?.getOrNull(position)?.roomId
            roomId?.also {
                RoomActivity.start(view.context, it)   // 进入房间
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(layout, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getImageView(R.id.ivPortrait).load(item.portrait)
        holder.getTextView(R.id.tvName).text = item.nickName

        val living = holder.getImageView(R.id.living)
        // Live rows show the indicator and start its frame animation when the drawable is an
        // AnimationDrawable; other rows make it invisible, which keeps its space in the row.
        if (item.living()) {
            living.visible()
            (living.drawable as? AnimationDrawable)?.start()
        } else {
            living.invisible()
        }
    }

}
