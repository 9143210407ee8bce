/*
 * A LinearLayout header for the home recommend screen that inflates a layout with a looping,
 * auto-scrolling banner, a news flipper and a hot-match list, and wires each to its adapter in
 * every constructor. Assigning viewModel registers observers on the global banners and, when the
 * showMatch string is "true", on the view model's news and hot-match data, then triggers a first
 * fetch. Banner page changes post the banner colour over EventBus and, only while both home and
 * main tab values are 0, paint the backdrop and post a title colour. showWhiteColor and
 * showThemeColor switch that backdrop between the background colour and the current banner's
 * colour.
 */
package com.velvera.live.main.home

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.AdapterViewFlipper
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.tmall.ultraviewpager.UltraViewPager
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.visible
import com.velvera.base.util.ScreenUtil
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.event.HomeColor
import com.velvera.live.event.HomeTitleColor

import org.greenrobot.eventbus.EventBus

class HomeRecommendHeader : LinearLayout {

    /**
     * Held so showWhiteColor can cancel an animation started by changToColor before it overwrites
     * the fixed colour.
     */
    private var colorAnimator: ObjectAnimator? = null

    var viewModel: HomeRecommendViewModel? = null
        set(value) {
            field = value
            // Runs on every assignment, including null, so each assignment registers another set
            // of observers and triggers a fetch.
            addListener()
        }
    /**
     * These lookups resolve on first access, so they work only after inflate has run in the
     * constructor.
     */
    private val vpBanner by lazy { findViewById<UltraViewPager>(R.id.vpBanner) }
    private val rvMatch by lazy { findViewById<RecyclerView>(R.id.rvMatch) }
    private val newsViewFlipper by lazy { findViewById<AdapterViewFlipper>(R.id.newsViewFlipper) }
    private val lvFlipper by lazy { findViewById<View>(R.id.lvFlipper) }
    private val tvBannerBack by lazy { findViewById<LinearLayout>(R.id.tvBannerBack) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val newsAdapter by lazy { NewsAdapter() }
    private val hotRecommendAdapter by lazy { HotRecommendAdapter() }
    private val bannerAdapter by lazy { BannerAdapter() }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.fragment_home_recommend_header, this)
        newsViewFlipper.adapter = newsAdapter
        rvMatch.adapter = hotRecommendAdapter
        // The position indexes the inner adapter's data; an out-of-range position or a null id
        // ends the lambda without navigating.
        hotRecommendAdapter.adapter.onItemClickListener = { v, position ->
            hotRecommendAdapter.adapter.data?.getOrNull(position)?.let {
                GlobalViewModel.jumpToRoom(v.context, it.id ?: return@let, it.type)
            }

        }
        initBanner()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.fragment_home_recommend_header, this)
        newsViewFlipper.adapter = newsAdapter
        rvMatch.adapter = hotRecommendAdapter
        hotRecommendAdapter.adapter.onItemClickListener = { v, position ->
            hotRecommendAdapter.adapter.data?.getOrNull(position)?.let {
                GlobalViewModel.jumpToRoom(v.context, it.id ?: return@let, it.type)
            }
        }
        initBanner()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.fragment_home_recommend_header, this)
        newsViewFlipper.adapter = newsAdapter
        rvMatch.adapter = hotRecommendAdapter
        hotRecommendAdapter.adapter.onItemClickListener = { v, position ->
            hotRecommendAdapter.adapter.data?.getOrNull(position)?.let {
                GlobalViewModel.jumpToRoom(v.context, it.id ?: return@let, it.type)
            }
        }
        initBanner()
    }

    private fun initBanner() {
        vpBanner.apply {
            // Banner height is 45% of the usable screen width
            layoutParams = layoutParams.apply {
                // For example, a 1080 px wide screen with dp20 resolving to 60 px gives (1080 -
                // 60) * 0.45 = 459 px.
                height = ((ScreenUtil.getScreenWidth(context) - getDimen(R.dimen.dp20)) * 0.45).toInt()
            }
            setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            adapter = bannerAdapter
            initIndicator()
            indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getColor(R.color.colorPrimary))
                .setNormalColor(getColor(R.color._DFDFDF))
                .setRadius(getDimen(R.dimen.dp3))
            indicator.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            indicator.setMargin(0, 0, 0, getDimen(R.dimen.dp10))
            indicator.build()
            setInfiniteLoop(true)
            setAutoScroll(5000)
            // The banner stays hidden until the banners observer receives a non-empty list.
            gone()
        }
        setHeadLayout()
    }

    private fun setHeadLayout() {
        vpBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (bannerAdapter.data!!.size > 0) {
                    // With infinite looping the pager position can run past the list, so the
                    // modulo wraps it; position 7 with 3 banners reads index 1.
                    val banner = bannerAdapter.data?.get(position % bannerAdapter.data!!.size)
                    banner?.apply {
                        // HomeColor is posted on every page change whatever the tab, even when the
                        // colour is null or empty.
                        EventBus.getDefault().post(HomeColor(banner.color))
                        if (GlobalViewModel.homeTab.value == 0 && GlobalViewModel.mainTab.value == 0) {
                            if (!color.isNullOrEmpty()) {
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot parse.
                                val intColor = Color.parseColor(color)
                                tvBannerBack.setBackgroundColor(intColor)
                                EventBus.getDefault().post(HomeTitleColor(intColor))
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * Animates the view's backgroundColor property over 1000 ms. It starts from the current
     * ColorDrawable colour, or from 0 (transparent) when the background is not a plain colour
     * drawable.
     */
    fun changToColor(view: View, colorTo: Int) {
        val bg = view.background
        var colorFrom = 0
        if (bg is ColorDrawable) colorFrom = (bg as ColorDrawable).color
        colorAnimator =
            ObjectAnimator.ofObject(view, "backgroundColor", ArgbEvaluator(), colorFrom, colorTo)
        colorAnimator?.duration = 1000
        colorAnimator?.start()
    }

    fun showWhiteColor() {
        colorAnimator?.cancel()
        // The same resource colour goes to both the backdrop and the posted title colour, so the
        // two stay in step.
        tvBannerBack.setBackgroundColor(ColorUtils.getColor(R.color.backgroundColor))
        EventBus.getDefault().post(HomeTitleColor(ColorUtils.getColor(R.color.backgroundColor)))
    }

    fun showThemeColor() {
        // currentItem is used without the modulo that onPageSelected applies. getOrNull returns
        // null for an index past the list, which leaves the backdrop and title colour unchanged.
        val color = bannerAdapter.data?.getOrNull(vpBanner.currentItem)?.color
        if (!color.isNullOrEmpty()) {
            val intColor = Color.parseColor(color)
            EventBus.getDefault().post(HomeTitleColor(intColor))
            tvBannerBack.setBackgroundColor(intColor)
        }
    }

    private fun addListener() {
        // Observers are bound to the context's lifecycle, so the context must be a LifecycleOwner
        // or the cast throws.
        GlobalViewModel.banners.observe(
            context as LifecycleOwner,
            {
                bannerAdapter.setData(it)
                // Refreshing after setData makes the pager rebuild its pages for the new list.
                // Visibility then follows whether the list is empty.
                vpBanner.refresh()
                if (it.isNullOrEmpty()) {
                    vpBanner.gone()
                } else {
                    vpBanner.visible()
                }
            })
        // A string resource acts as a switch. When it is not "true", the news and match views are
        // hidden and their observers are never registered.
        if (context.getString(R.string.showMatch) == "true") {
            viewModel?.news?.observe(context as LifecycleOwner, {
                // A non-empty list shows the flipper and starts it cycling; an empty list hides
                // it.
                if (it!!.size > 0) {
                    lvFlipper.visible()
                    newsAdapter.data = it
                    newsViewFlipper.startFlipping()
                } else {
                    lvFlipper.gone()
                }
            })
            viewModel?.hotMatch?.observe(
                context as LifecycleOwner
            ) { list ->
                hotRecommendAdapter.adapter.data = list
                hotRecommendAdapter.finishLoadMore(false)
            }
        } else {
            lvFlipper.gone()
            rvMatch.gone()
        }
        // The fetch runs after the observers are registered, so its results reach them.
        refresh()
    }

    fun refresh() {
        // Banners are always requested. The news and hot-match requests are skipped while
        // viewModel is null.
        GlobalViewModel.getBanner()
        viewModel?.getNews()
        refreshMatch()
    }

    fun refreshMatch() {
        viewModel?.getHotMatch()
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }
}
