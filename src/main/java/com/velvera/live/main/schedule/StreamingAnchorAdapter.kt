/*
 * Lists the streams for one match in a RecyclerView: host anchors first, then nami sources, with
 * at most five rows shown. Each row shows a name, a portrait and a live indicator that is animated
 * only while the item reports living(). A tap looks up the same position in the shared data list
 * and opens RoomActivity. Anchors open by room id, while nami sources open by live URL, match id,
 * match type and chat group.
 */
package com.velvera.live.main.schedule

import android.graphics.drawable.AnimationDrawable
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Match
import com.velvera.live.entity.Nami
import com.velvera.live.room.RoomActivity
import kotlin.math.min

class StreamingAnchorAdapter(private val match: Match?) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Built once, on first access, from the match passed to the constructor. A null match or null
     * lists leave it empty, and later changes to the match are not picked up.
     */
    private val data by lazy {
        ArrayList<Any>().apply {
            match?.host?.let { addAll(it) }
            match?.nami?.let { addAll(it) }
        }
    }

    init {
        // The click position indexes the same list as binding, so row n always opens item n.
        setOnItemClickListener { itemView, position ->
            val any = data.getOrNull(position)

            if (any != null) {
                when (any) {
                    is Anchor -> {
                        RoomActivity.start(itemView.context, roomId = any.roomId)
                    }
                    is Nami -> {
                        // No room id is passed here; the room is identified by the source's live
                        // URL, the match's id and type, and the source's groupId as chat room.
                        RoomActivity.start(
                            itemView.context,
                            roomId = null,
                            liveUrl = any.liveUrl,
                            matchId = match?.id,
                            type = match?.type,
                            chatRoomId = any.groupId
                        )
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return newBaseViewHolder(
            parent,
            R.layout.item_schedule_match_anchor_streaming,
            this
        )
    }

    override fun getItemCount(): Int {
        // The list is capped at five rows. For example, 3 hosts and 4 nami give 7 items, but only
        // the 3 anchors and the first 2 nami are shown.
        return min(data.size, 5)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val any = data.getOrNull(position)
        if (any != null) {
            holder.setOnClickListener()
            if (any is Anchor) {
                holder.getTextView(R.id.tvName).text = any.nickName

                holder.getImageView(R.id.ivPortrait)
                    .load(any.portrait)

                val living = holder.getImageView(R.id.living)
                // The animation starts only if the indicator's drawable is an AnimationDrawable;
                // any other drawable is just shown.
                if (any.living()) {
                    living.visible()
                    (living.drawable as? AnimationDrawable)?.start()
                } else {
                    living.invisible()
                }
            } else if (any is Nami) {
                // Nami rows carry no name or portrait of their own, so a fixed label and a bundled
                // drawable are used.
                holder.getTextView(R.id.tvName).text = "视频源"
                holder.getImageView(R.id.ivPortrait)
                    .setImageResource(R.drawable.ic_nami_soruce)
                val living = holder.getImageView(R.id.living)
                if (any.living()) {
                    living.visible()
                    (living.drawable as? AnimationDrawable)?.start()
                } else {
                    living.invisible()
                }
            }
        }
    }
}
