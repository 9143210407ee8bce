/*
 * Feeds an endless ViewPager2 carousel from a mixed list of Banner and Live entries, mapping every
 * adapter position back onto the list by modulo. Tapping a row or its cover runs the Banner's jump
 * or opens RoomActivity for a Live. play() finds the current page through the position tag that
 * onBindViewHolder writes and attaches a new ExoPlayer streaming that Live's URL. stop() releases
 * the player and reloads the cover. player, currentView and live are shared by play, stop and
 * binding, so a page that is bound again keeps its video state.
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
import com.velvera.live.entity.Banner
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity
import tv.danmaku.ijk.media.exo2.ExoSourceManager

/**
 * 轮播图适配器，条目为Banner或直播间Live
 */
open class BannerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Entries are read only through getItem, so any type other than Banner or Live binds nothing
     * and ignores clicks.
     */
    val data: ArrayList<Any> by lazy(::createData)

    private val sourceManager: ExoSourceManager by lazy(::createSourceManager)

    private var player: SimpleExoPlayer? = null

    /**
     * Root view of the page that is playing; stop() restores its cover and onBindViewHolder
     * compares views against it.
     */
    private var currentView: View? = null

    /**
     * Live that is playing, kept so stop() can reload its cover.
     */
    private var live: Live? = null

    init {
        //点击事件
        setOnItemClickListener { v, pos ->
            val item = getItem(pos)
            when (item) {
                is Banner -> {
                    item.jump(v.context)
                }
                is Live -> {
                    RoomActivity.start(v.context, item)
                }
                else -> {}
            }
        }
        //封面点击事件
        setOnItemChildClickListener { v, pos ->
            val item = getItem(pos)
            when (item) {
                is Banner -> {
                    item.jump(v.context)
                }
                is Live -> {
                    RoomActivity.start(v.context, item)
                }
                else -> {}
            }
        }
    }

    /**
     * 播放
     */
    fun play(viewPager: ViewPager2) {
        // Stops any earlier stream first, so the previous page gets its cover back before a new
        // player is built.
        stop()
        //找到当前条目
        val currentItem = viewPager.currentItem
        val item = getItem(currentItem)
        if (item is Live) {
            live = item
            // onBindViewHolder tags each Live view with its adapter position, so the page at
            // currentItem is found by that same Int; if that view is not laid out, nothing plays.
            currentView = viewPager.findViewWithTag(currentItem)
            currentView?.let {
                //创建播放器
                player = SimpleExoPlayer.Builder(Utils.getApp()).build().apply {
                    playWhenReady = true
                }
                it.findViewById<PlayerView>(R.id.videoPlayer).player = player
                //播放
                player?.prepare(
                    sourceManager.getMediaSource(live?.liveUrl, false, false, false, null, null),
                    true,
                    false
                )
                //显示视频
                load(it.findViewById<ImageView>(R.id.ivCover), "")
            }
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        player?.release()
        //显示封面
        currentView?.let {
            load(it.findViewById<ImageView>(R.id.ivCover), live?.cover)
        }
        currentView = null
    }

    /**
     * 释放数据
     */
    fun release() {
        // Clears data before stop(), so getItemCount drops to 0 while stop() still has live and
        // currentView to restore the cover.
        data.clear()
        stop()
    }

    /**
     * Maps any position onto the list, e.g. 3 items and position 7 give 7 % 3 = 1; an empty list
     * returns null before the modulo is reached.
     */
    private fun getItem(position: Int) =
        if (data.isEmpty()) null else data.getOrNull(position % data.size)


    /**
     * The layout id doubles as the view type, and onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is Live) R.layout.item_streaming_banner else R.layout.item_home_banner

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = newBaseViewHolder(parent, viewType, this)

    /**
     * Int.MAX_VALUE positions make the carousel endless, and getItem wraps them back onto data.
     */
    override fun getItemCount(): Int = if (data.isEmpty()) 0 else Int.MAX_VALUE

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        //数据
        getItem(position)?.let {
            //点击事件
            holder.setOnClickListener()
            when (it) {
                is Banner -> {
                    load(holder.getImageView(R.id.ivBanner), it.cover)
                }
                is Live -> {
                    //封面点击
                    holder.addOnChildClickListener(R.id.ivCover)
                    //标记
                    holder.itemView.tag = position
                    //封面
                    if (holder.itemView == currentView) {
                        //显示视频
                        load(holder.getImageView(R.id.ivCover), "")
                    } else {
                        //显示封面
                        load(holder.getImageView(R.id.ivCover), it.cover)
                    }
                }
            }
        }
    }

    //数据
    private fun createData(): ArrayList<Any> {
        return arrayListOf()
    }

    //数据源管理
    private fun createSourceManager(): ExoSourceManager {
        return ExoSourceManager.newInstance(Utils.getApp(), null)
    }
}
