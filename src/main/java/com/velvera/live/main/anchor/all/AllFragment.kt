/*
 * Builds the all-anchors tab: a swipe-refreshable screen with a banner carousel, a list of live
 * rooms, an anchor ranking and a recommended-anchor panel. refresh() starts three requests on
 * AllViewModel, and the LiveData observers registered in onContentViewCreated push each result
 * into its adapter. The live-room result also decides whether the recommended panel is fetched and
 * shown. The carousel adapter's data is shared by two observers: banner results are appended to it
 * and live rooms are inserted ahead of them. Playback goes through play(), which runs the carousel
 * only while this tab is the visible one.
 */
package com.velvera.live.main.anchor.all

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Banner
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.anchor.AnchorFragment
import com.velvera.live.main.anchor.AnchorRankingAdapter
import com.velvera.live.main.anchor.star.AnchorStarActivity
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.home.RecommendAnchorView
import kotlin.math.abs

class AllFragment : BaseFragment<AllViewModel>(), RecommendAnchorView {

    /**
     * Overrides attach so that a page starts playing only when the holder being attached is the
     * pager's current item; neighbours kept alive by offscreenPageLimit attach too but stay idle.
     */
    private val bannerAdapter by lazy {
        object : BannerAdapter() {
            override fun onViewAttachedToWindow(holder: BaseViewHolder) {
                super.onViewAttachedToWindow(holder)
                if (holder.adapterPosition == requireView().findViewById<ViewPager2>(R.id.vpBanner).currentItem) play()
            }
        }
    }

    private val anchorView by lazy<View> { findViewById(R.id.recommendAnchorView) }

    private val anchorRankingAdapter by lazy { AnchorRankingAdapter() }

    private val liveAdapter by lazy { LiveAdapter() }

    /**
     * Registered only once streaming rooms have been put into the carousel, and unregistered in
     * refresh(), so swiping calls play() only while live entries are present.
     */
    private val onPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                play()
            }
        }
    }

    override fun getContentLayout(): Int = R.layout.fragment_anchor_all

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<LinearLayout>(R.id.anchorButton).setOnClickListener {
            AnchorStarActivity.start(it.context)
        }
        // Pull-to-refresh reruns refresh(). The spinner is cleared only by the living observer, so
        // the banner and ranking requests do not end it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            setColorSchemeColors(getColor(R.color.colorPrimary))
            setOnRefreshListener { refresh() }
        }
        //banner
        requireView().findViewById<ViewPager2>(R.id.vpBanner).run {
            // The centred page at position 0 is reset to full size; other pages shrink and are
            // pulled toward the centre so that neighbours peek in. Example: position 1 gives scale
            // 0.8 + 0 * 0.2 = 0.8 and translationX = -0.28 * width; position -0.5 gives scale 0.9
            // and translationX = +0.14 * width.
            setPageTransformer { page, position ->
                if (position == 0.0f) {
                    page.scaleX = 1f
                    page.scaleY = 1f
                    page.translationX = 0f
                } else {
                    val scale: Float = 0.8f + (1 - abs(position)) * 0.2f
                    page.scaleX = scale
                    page.scaleY = scale
                    page.translationX = 0 - position * page.width * 0.28f
                }
            }
            offscreenPageLimit = 2
            adapter = bannerAdapter
        }
        // Posted so that the pager has been measured before its width is read; the height becomes
        // 40 percent of the width, e.g. 1000 px wide gives 400 px high.
        requireView().findViewById<ViewPager2>(R.id.vpBanner).post {
            val viewPager2: ViewPager2 = requireView().findViewById<ViewPager2>(R.id.vpBanner)
            val layoutParams = viewPager2.layoutParams
            layoutParams.height = (viewPager2.width * 0.4f).toInt()
            viewPager2.layoutParams = layoutParams
        }
        requireView().findViewById<RecyclerView>(R.id.rvLive).adapter = liveAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = anchorRankingAdapter
        bindAnchorView()
        // The panel starts hidden and is shown only when recommendAnchors emits.
        gone(anchorView)
        //banner
        viewModel.banners.observe(this, Observer {
            // A null from a failed banner request is ignored. Results are appended to the
            // adapter's existing data, and the adapter is reassigned to the pager so that the
            // pages rebind.
            it?.let { banners ->
                bannerAdapter.data.addAll(banners)
                requireView().findViewById<ViewPager2>(R.id.vpBanner).adapter = bannerAdapter
            }
        })
        viewModel.ranking.observe(this, Observer {
            anchorRankingAdapter.data = it
        })
        viewModel.living.observe(this, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            liveAdapter.data = it
            // Null (the failure case) or empty triggers the hot-ranking request, whose result
            // shows the recommended panel; any live room hides the panel instead.
            if (it.isNullOrEmpty()) viewModel.getHotRankAnchor()
            else gone(anchorView)
        })
        // 直播中的数据放到banner最前面，没有时使用默认banner
        viewModel.streaming.observe(this, Observer {
            // Emitted right after living on each successful live request.
            if (it.isNullOrEmpty()) BannerManager.bindBanner(requireView().findViewById(R.id.vpBanner))
            else {
                requireView().findViewById<ViewPager2>(R.id.vpBanner).registerOnPageChangeCallback(onPageChangeCallback)
                // Inserted at index 0 so that live rooms precede the banners from the banners
                // observer, whichever of the two results arrives first.
                bannerAdapter.data.addAll(0, it as Collection<Banner>)
                requireView().findViewById<ViewPager2>(R.id.vpBanner).adapter = bannerAdapter
            }
        })
        GlobalViewModel.starAnchor.observe(this, Observer {
            recommendAnchorAdapter?.notifyDataSetChanged()
        })
        viewModel.recommendAnchors.observe(this, Observer {
            visible(anchorView)
            recommendAnchorAdapter?.all = it
        })
        //tab
        GlobalViewModel.mainTab.observe(this, Observer { play() })
        GlobalViewModel.anchorTab.observe(this, Observer { play() })
        // Starts the first load once all observers are in place.
        refresh()
    }

    override fun onDestroy() {
        BannerManager.unbind()
        bannerAdapter.release()
        super.onDestroy()
    }

    override fun onPause() {
        bannerAdapter.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        play()
    }

    private fun refresh() {
        // Resets the carousel before re-requesting: it removes the page callback, unbinds
        // BannerManager and releases the adapter, then shows the spinner until the living result
        // arrives.
        requireView().findViewById<ViewPager2>(R.id.vpBanner).unregisterOnPageChangeCallback(onPageChangeCallback)
        BannerManager.unbind()
        bannerAdapter.release()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        viewModel.getBanner()
        viewModel.getLiving_2()
        viewModel.getAnchorRanking()
    }

    /**
     * The cast holds because AllViewModel implements SubscribeAnchorViewModel.
     */
    override val subscribeAnchorViewModel: SubscribeAnchorViewModel get() = viewModel as SubscribeAnchorViewModel

    override val recommendAnchorView: View get() = anchorView

    /**
     * Plays the carousel on the pager's current page when the tab is visible and otherwise stops
     * it. Called on resume, on page selection, on attach of the current page and from both tab
     * observers.
     */
    internal fun play() {
        if (focused()) bannerAdapter.play(requireView().findViewById<ViewPager2>(R.id.vpBanner))
        else bannerAdapter.stop()
    }

    // 首页第3个tab且主播页第1个子tab可见时才轮播
    private fun focused(): Boolean {
        // Falls back to -1 when the host is not a HomeActivity or the parent is not an
        // AnchorFragment, so focused() then returns false.
        val currentTab = ((activity as? HomeActivity)?.getCurrentTab() ?: -1)
        val currentSubTab = (parentFragment as? AnchorFragment)?.getCurrentTab() ?: -1
        return currentTab == 2 && currentSubTab == 0
    }
}
