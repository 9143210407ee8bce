/*
 * Shows anchor search results as rows that bind a portrait, nickname, fan count and subscribe
 * button from each Live item. Tapping a row opens RoomActivity with that item's roomId. Subscribe
 * clicks are registered here but handled by whoever sets the child click listener.
 */
package com.velvera.live.search.anchor

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity

class AnchorAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Live>? = null
        set(value) {
            // Any new list, including null, redraws every row, because no diff is computed.
            field = value
            notifyDataSetChanged()
        }

    init {
        // When the position no longer exists, getOrNull yields null, so RoomActivity.start
        // receives a null roomId.
        setOnItemClickListener { view, position ->
            RoomActivity.start(view.context, data?.getOrNull(position)?.roomId)
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_search_result_anchor, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Returns without binding when data is null or the position is past its end.
        val item = data?.getOrNull(position) ?: return
        // Registers the row click so that the listener set in init receives it.
        holder.setOnClickListener()
        holder.addOnChildClickListener(R.id.buttonSubscribe)
        holder.getImageView(R.id.ivPortrait)
            .load(item.portrait, R.mipmap.ic_default_portrait)
        holder.getTextView(R.id.tvName).text = item.nickname
        // The label from fansNum and the number are joined by one space, e.g. the label followed
        // by " 120".
        holder.getTextView(R.id.tvFans).text = "${getString(R.string.fansNum)} ${item.fansNumber}"
        with(Anchor) { holder.getView(R.id.buttonSubscribe).isAnchorStar("${item.userId}") }
    }
}
