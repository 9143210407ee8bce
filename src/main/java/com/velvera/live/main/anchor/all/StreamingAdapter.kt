/*
 * Shows only Live entries in a ViewPager2 using one streaming layout. Fewer than three entries
 * appear as they are, while three or more loop endlessly through positions mapped by modulo.
 * play(viewPager) picks the Live and the view for the current page, then play() attaches a new
 * ExoPlayer to that view. stop() releases the player and restores the cover. Setting data
 * refreshes the whole list, and release() empties it.
 */
package com.velvera.live.main.anchor.all

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.Utils
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity
import tv.danmaku.ijk.media.exo2.ExoSourceManager

/**
 * 开播的主播列表
 */
open class StreamingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private val sourceManager: ExoSourceManager by lazy(::createSourceManager)

    private var player: SimpleExoPlayer? = null

    private var currentView: View? = null

    private var live: Live? = null

    /**
     * Assigning data triggers a full refresh; release() assigns null to empty the list.
     */
    var data: List<Live>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        //点击事件
        setOnItemChildClickListener { v, position ->
            RoomActivity.start(v.context, data?.getOrNull(position % (data?.size ?: 0)))
        }
    }

    fun play(viewPager: ViewPager2) {
        stop()
        val currentItem = viewPager.currentItem
        val dataSize = data?.size ?: 0
        // Uses the same modulo mapping as onBindViewHolder, e.g. 5 items and page 12 give 12 % 5 =
        // 2.
        live = data?.getOrNull(currentItem % dataSize)
        // Finds the page by the position tag that onBindViewHolder sets.
        currentView = viewPager.findViewWithTag(currentItem)
        play()
    }

    /**
     * 释放数据
     */
    fun release() {
        data = null
        stop()
    }

    fun stop() {
        player?.release()
        //显示封面
        currentView?.let {
            load(it.findViewById<ImageView>(R.id.ivCover), live?.cover)
        }
        currentView = null
    }

    fun play() {
        currentView?.let { view ->
            //释放上一个
            player?.release()
            //创建播放器
            player = SimpleExoPlayer.Builder(Utils.getApp()).build().apply {
                playWhenReady = true
            }
            //播放器
            view.findViewById<PlayerView>(R.id.videoPlayer).player = player
            //设置播放地址
            player?.prepare(
                sourceManager.getMediaSource(live?.liveUrl, false, false, false, null, null),
                true,
                false
            )
            //显示视频
            load(view.findViewById<ImageView>(R.id.ivCover), "")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = newBaseViewHolder(parent, R.layout.item_streaming_banner, this)

    /**
     * Fewer than three items show as they are; three or more loop, e.g. 2 items give 2 pages while
     * 5 give Int.MAX_VALUE.
     */
    override fun getItemCount(): Int =
        if (data == null) 0 else if (data!!.size < 3) data!!.size else Int.MAX_VALUE

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position % data!!.size)?.let {
            holder.addOnChildClickListener(R.id.ivCover)
            holder.itemView.tag = position
            // Compares against currentView so a page that is bound again while playing keeps its
            // video rather than the cover.
            if (holder.itemView == currentView) {
                //显示视频
                load(holder.getImageView(R.id.ivCover), "")
            } else {
                //显示封面
                load(holder.getImageView(R.id.ivCover), it.cover)
            }
        }
    }

    private fun createSourceManager(): ExoSourceManager {
        return ExoSourceManager.newInstance(Utils.getApp(), null)
    }
}
