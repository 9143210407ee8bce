/*
 * Builds a selector panel with two lists, one of numbered routes and one of stream variants, each
 * driven by a nested adapter that redraws whenever its data or selected index is set. Callers pass
 * rtmp routes through setRouter and stream routes through setStreamRouter. setStreamInfo appends a
 * code to a URL and runs getRouters on a background task. getRouters asks RateUtil for stream
 * entries, labels each one by height, and posts the new list to the UI thread. Clicks are reported
 * through RouterRateListener, and picking a variant switches which route list sets the route
 * count.
 */
package com.velvera.live.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.lib.BackgroundTasks
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.utils.RateUtil
import com.velvera.live.utils.StreamInfo

class RouterLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    private val rvRouter by lazy { findViewById<RecyclerView>(R.id.rvRouter) }
    private val rvMovieRate by lazy { findViewById<RecyclerView>(R.id.rvMovieRate) }
    private val routerAdapter by lazy { RouterAdapter() }
    private val movieAdapter by lazy { MovieAdapter() }
    /**
     * Every callback is called through ?., so events are dropped while no listener is set.
     */
    var routerRateListener: RouterRateListener? = null
    /**
     * Java callers see the getter as getIsRtmp rather than the default name.
     */
    @get:JvmName("getIsRtmp")
    var isRtmp = true
        private set
    private val rtmpList = mutableListOf<String>()
    private val m3u8List = mutableListOf<String>()
    private val streamList = mutableListOf<StreamInfo>()
    private var rtmpSecurityCode = ""
    private var m3u8SecurityCode = ""

    init {
        // This must run first, because the lazy rvRouter and rvMovieRate lookups on the next lines
        // would find no views until this layout is inflated into the view.
        inflate(context, R.layout.layout_router_select, this)
        rvRouter.adapter = routerAdapter
        rvMovieRate.adapter = movieAdapter
        routerAdapter.setOnItemClickListener { _, position ->
            routerAdapter.selectedIndex = position
            routerRateListener?.onRouter(position)
        }
        movieAdapter.setOnItemClickListener { _, position ->
            movieAdapter.data?.get(position)?.let {
                movieAdapter.selectedIndex = position
                // This is true only when the tapped entry's title equals the R.string.mr text,
                // which getStreamInfo gives to streams under 540 high and to the appended default
                // entry.
                isRtmp = it.title == getString(R.string.mr)
                // 显示路线数量
                if (isRtmp) {
                    setRouterNum(rtmpList.size)
                } else {
                    setRouterNum(m3u8List.size)
                }
                routerRateListener?.onMovieRate(it.url, it.icon)
            }
        }
        // Taps that reach the panel itself, rather than a list row, cancel the panel.
        setOnClickListener {
            routerRateListener?.onCancel()
        }
        // Before any URL is loaded, the panel starts with a single default entry; listOf and icons
        // are paired by index and must stay the same length.
        streamList.clear()
        val listOf = listOfNotNull(
            getString(R.string.mr)
        )
        val icons = listOfNotNull(
            R.mipmap.ic_p720rtmp
        )
        for (i in 0 until listOf.size) {
            streamList.add(StreamInfo(listOf[i], icons[i]))
        }
        movieAdapter.data = streamList
        movieAdapter.selectedIndex = 0
    }

    /**
     * For example, num 3 gives the router text followed by 1, 2 and 3, and num 0 or less gives an
     * empty list.
     */
    fun setRouterNum(num: Int) {
        routerAdapter.data = (1..num).map {
            "${getString(R.string.router)}$it"
        }
    }

    fun setRouter(routes: List<String>, rtmpCode: String) {
        rtmpList.clear()
        rtmpList.addAll(routes)
        rtmpSecurityCode = rtmpCode
        // The route count updates at once here, while setStreamRouter only stores its list; the
        // m3u8 count appears after the next non-default variant click.
        setRouterNum(rtmpList.size)
    }

    fun setStreamRouter(routes: List<String>, securityCode: String) {
        m3u8List.clear()
        m3u8List.addAll(routes)
        m3u8SecurityCode = securityCode
    }

    /**
     * Mutates and returns the same object, checking thresholds from the top, so height 1080 takes
     * the first branch and height 600 gets ic_p540 with R.string.sl; anything under 540, including
     * 0, gets the default icon and title.
     */
    private fun getStreamInfo(stream: StreamInfo): StreamInfo {
        when {
            stream.height >= 1080 -> {
                stream.icon = R.mipmap.ic_p1080
                stream.title = getString(R.string.gq)
            }
            stream.height >= 720 -> {
                stream.icon = R.mipmap.ic_p720
                stream.title = getString(R.string.bq)
            }
            stream.height >= 540 -> {
                stream.icon = R.mipmap.ic_p540
                stream.title = getString(R.string.sl)
            }
            else -> {
                stream.icon = R.mipmap.ic_p720rtmp
                stream.title = getString(R.string.mr)
            }
        }
        return stream
    }

    /**
     * Runs on a background thread when called from setStreamInfo; if RateUtil throws, the trace is
     * printed and the shown list is left unchanged.
     */
    fun getRouters(url: String) {
        try {
            val info = RateUtil.getStreamInfo(url).also {
                for (i in it.indices) {
                    it[i] = getStreamInfo(it[i])
                }
            }.apply {
                // The default entry is always appended last, so the resulting list is never empty.
                add(
                    StreamInfo(
                        getString(R.string.mr),
                        R.mipmap.ic_p720rtmp
                    )
                )
            }
            // The swap is posted because the adapter setters trigger a redraw, which must happen
            // on the UI thread; the selection lands on the last index, which is the appended
            // default entry.
            post {
                streamList.clear()
                streamList.addAll(info)
                movieAdapter.data = streamList
                movieAdapter.selectedIndex = streamList.size - 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty url returns before any work is done; otherwise the code is appended
     * directly, so "a" plus "b" requests "ab".
     */
    fun setStreamInfo(url: String?, securityCode: String) {
        securityCode.let {
            if (TextUtils.isEmpty(url)) return
            val routeUrl = url + securityCode
            println("setStreamInfo = $url")
            BackgroundTasks.getInstance().execute {
                getRouters(routeUrl)
            }
        }
    }

    interface RouterRateListener {
        fun onRouter(position: Int)

        fun onMovieRate(url: String?, icon: Int)

        fun onCancel()
    }

    class RouterAdapter : BaseAdapter<BaseViewHolder>() {
        var data: List<String>? = null
            set(value) {
                field = value
                onDataChanged()
            }
        /**
         * This index is not reset when data changes, so after a shorter list is set it may match
         * no row, and then nothing is highlighted.
         */
        var selectedIndex = 0
            set(value) {
                field = value
                onDataChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            parent.newBaseViewHolder(R.layout.item_router_selector, this)

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()
                holder.getTextView(R.id.tvRouter).apply {
                    text = it
                    // Only the row at selectedIndex gets the selected background, and every other
                    // row is reset, because recycled holders keep their old background.
                    if (selectedIndex == position) {
                        setBackgroundResource(R.drawable.shape_router)
                    } else {
                        setBackgroundResource(R.drawable.shape_unselected)
                    }
                }
            }
        }
    }

    class MovieAdapter : BaseAdapter<BaseViewHolder>() {
        var data: List<StreamInfo>? = null
            set(value) {
                field = value
                onDataChanged()
            }
        /**
         * Starts at -1, so no row is highlighted until init sets it to 0.
         */
        var selectedIndex = -1
            set(value) {
                field = value
                onDataChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            parent.newBaseViewHolder(R.layout.item_movierate_selector, this)

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()
                holder.getTextView(R.id.tvRate).text = it.title
                holder.getImageView(R.id.imgRate).setImageResource(it.icon)
                // The highlight goes on the lvMovieRate container rather than on the text, and the
                // else branch clears backgrounds on recycled holders.
                if (selectedIndex == position) {
                    holder.getView(R.id.lvMovieRate).setBackgroundResource(R.drawable.shape_movie_rate)
                } else {
                    holder.getView(R.id.lvMovieRate).setBackgroundResource(R.drawable.shape_unselected)
                }
            }
        }
    }
}
