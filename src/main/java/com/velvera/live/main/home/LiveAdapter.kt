/*
 * Lists live rooms in a single row layout and opens the room screen when an item is tapped.
 * Assigning data calls onDataChanged, so the list refreshes on each assignment. Each row binds the
 * cover, optional anchor name, title, league short name, heat and type name, plus an animated GIF
 * chosen by the live type.
 */
package com.velvera.live.main.home

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity

class LiveAdapter(data: List<Live>? = null) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    init {
        // The listener reads data at click time, so it sees the current list even though it is
        // registered before the property is declared.
        setOnItemClickListener { view, position ->
            this.data?.getOrNull(position).apply {
                RoomActivity.start(view.context, this)
            }
        }
    }

    /**
     * The constructor argument is stored by the initializer, which does not run the setter; only
     * later assignments call onDataChanged.
     */
    var data: List<Live>? = data
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder inflates viewType
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_home_live_right
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAdapter.BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.apply {
                setOnClickListener()
                getImageView(R.id.ivCover).loadRound(cover)
                // The anchor name view is shown only when nickName is non-empty; otherwise it is
                // removed from the layout with gone.
                if (nickName != null && nickName?.isNotEmpty() == true) {
                    visible(getTextView(R.id.tvAnchor))
                    getTextView(R.id.tvAnchor).text = nickName
                } else {
                    gone(getTextView(R.id.tvAnchor))
                }

                getTextView(R.id.tvName).text = title
                getTextView(R.id.tvMatch).text = short_name_zh
                getTextView(R.id.tvHot).text = "$heat"
                getTextView(R.id.tvMovie).text = "${typeName}"
                val imgGif = getImageView(R.id.imgGif)
                // Live types 1, 2 and 4 map to bundled asset GIFs, while type 3 and any other
                // value get an empty URL.
                val url: String = when (liveType) {
                    1 -> "file:///android_asset/live_zb.gif"
                    2 -> "file:///android_asset/live_qy.gif"
                    3 -> ""
                    4 -> "file:///android_asset/live_pb.gif"
                    else -> ""
                }
                Glide.with(imgGif).asGif().load(url).into(imgGif)
            }
        }
    }

}
