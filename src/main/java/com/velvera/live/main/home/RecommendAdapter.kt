/*
 * Feeds a live-room list: BaseHeaderAdapter wraps the nested Adapter, whose rows come from two
 * source lists, recommList and playbackList. Assigning either list rebuilds data by concatenation,
 * data's setter calls onDataChanged, and binding fills the cover, anchor, title, match, heat, type
 * and a GIF chosen by live type. Tapping a row opens RoomActivity with that row's Live.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity

class RecommendAdapter : BaseHeaderAdapter<RecommendAdapter.Adapter>(Adapter()) {
    override fun bindHeader(holder: BaseViewHolder?) {

    }

    /**
     * The header layout is 0, and bindHeader does nothing.
     */
    override fun getHeaderLayout() = 0;


    class Adapter : BaseAdapter<BaseViewHolder>() {
        init {
            // getOrNull gives null for a position beyond data, and that null is passed to
            // RoomActivity.start as is.
            setOnItemClickListener { view: View, position: Int ->
                RoomActivity.start(view.context, data?.getOrNull(position))
            }
        }

        // Recommended items first, then playbacks, skipping nulls
        private fun catList() {
            // A fresh list is built on every call, so setting recommList and then playbackList
            // rebuilds twice; for example, recommList [a, null, b] and playbackList [c] give data
            // [a, b, c].
            ArrayList<Live>().apply list@{
                recommList?.apply {
                    forEach {
                        it?.apply {
                            this@list.add(it)
                        }
                    }
                }
                playbackList?.apply {
                    forEach {
                        it?.apply {
                            this@list.add(it)
                        }
                    }
                }

            }.run {
                // Assigning through the property rather than the field is what triggers
                // onDataChanged.
                data = this@run
            }
        }

        override fun getItemViewType(position: Int) = R.layout.item_home_live_right

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                parent.newBaseViewHolder(viewType, this)

        override fun getItemCount() = data?.size ?: 0

        var data: List<Live>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        var recommList: List<Live>? = null
            set(value) {
                field = value
                catList()
            }

        var playbackList: List<Live>? = null
            set(value) {
                field = value
                catList()
            }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.apply {
                holder.setOnClickListener()
                holder.getImageView(R.id.ivCover).loadRound(this.cover)

                // An empty or null nickName hides the anchor label; otherwise it is made visible
                // again, which is needed because RecyclerView reuses holders.
                if (nickName != null && nickName!!.isNotEmpty()) {
                    holder.getTextView(R.id.tvAnchor).visible()
                    holder.getTextView(R.id.tvAnchor).text = this.nickName
                } else {
                    holder.getTextView(R.id.tvAnchor).gone()
                }
                holder.getTextView(R.id.tvName).text = this.title

                holder.getTextView(R.id.tvMatch).text = this.short_name_zh
                holder.getTextView(R.id.tvHot).text = this.heat.toString()
                holder.getTextView(R.id.tvMovie).text = this.typeName.toString()

                val imageView = holder.getImageView(R.id.imgGif)
                // Types 1, 2 and 4 each map to a bundled asset GIF; any other type falls back to
                // the type 1 GIF.
                val fileName = when (this.liveType) {
                    1 -> "file:///android_asset/live_zb.gif"
                    2 -> "file:///android_asset/live_qy.gif"
                    4 -> "file:///android_asset/live_pb.gif"
                    else -> "file:///android_asset/live_zb.gif"
                }

                Glide.with(imageView).asGif().load(fileName).into(imageView)
            }
        }

    }

}
