/*
 * Feeds the banner pager with a mixed list whose first element is a RoomInfo and whose later
 * elements are Live entries. getItemViewType returns a layout resource id, and newBaseViewHolder
 * receives that id as viewType, so each element type inflates its own layout. onBindViewHolder
 * shows the portrait for RoomInfo, and the cover, living status, title and heat for Live. Taps on
 * Live items open RoomActivity, and taps on the RoomInfo item do nothing.
 */
package com.velvera.live.room

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.entity.RoomInfo

class BannerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Holds RoomInfo and Live objects together, and the runtime type of each element decides its
     * layout, its binding and its click behaviour.
     */
    val data by lazy { ArrayList<Any>() }
    fun setRoomInfo(roomInfo: RoomInfo) {
        // Clearing first also drops any Live items appended earlier, so setLive has to run after
        // this call to rebuild the list.
        data.clear()
        data.add(0, roomInfo)
        notifyDataSetChanged()
    }

    fun setLive(list: List<Live>?) {
        // A null list leaves the data and the view unchanged; a non-null list is appended after
        // the existing items rather than replacing them.
        if (list != null) {
            data.addAll(list)
            notifyDataSetChanged()
        }
    }

    init {
        setOnItemClickListener { v, position ->
            val item = data.getOrNull(position)
            if (item is Live) {
                RoomActivity.start(v.context, item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any element that is not a RoomInfo gets the recommend layout, so it is bound by the Live
        // branch.
        return if (data[position] is RoomInfo) {
            R.layout.item_anchor_offline
        } else {
            R.layout.item_anchor_offline_recommend
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        return newBaseViewHolder(
            parent,
            viewType,
            this
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        val item = data.getOrNull(position) ?: return
        when (item) {
            is RoomInfo -> {
                val ivPortrait = holder.getImageView(R.id.ivPortrait)
                ivPortrait.load(item.portrait)
            }

            is Live -> {
                holder.setOnClickListener()
                val ivBanner = holder.getImageView(R.id.ivBanner)
                ivBanner.load(item.cover)
                // Both branches set the status text and the pill colour, so a recycled holder
                // never keeps the state of the item it showed before.
                if (item.living()) {
                    holder.getTextView(R.id.tvStatus).setText(R.string.living)
                    (holder.getView(R.id.statusView) as RoundRectLayout).setColor(
                        getColor(R.color._8CF63E)
                    )
                } else {
                    holder.getTextView(R.id.tvStatus).setText(R.string.rest)
                    (holder.getView(R.id.statusView) as RoundRectLayout).setColor(
                        getColor(R.color._CCCCCC)
                    )
                }
                holder.getTextView(R.id.tvName).setText(item.title)
                holder.getTextView(R.id.tvWatching).setText(item.heat.toString())
            }
        }
    }
}
