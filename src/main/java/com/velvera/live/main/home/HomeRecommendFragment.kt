/*
 * Recommendation home page with pull-to-refresh, a paged list of recommended lives, a playback
 * list and a header. refresh resets the page to 1, clears the accumulated lives and requests the
 * first page, the playback list and the header's matches. Load-more increments the page, and each
 * result is appended. Request errors and resuming after five minutes both schedule a refresh. The
 * fragment registers with EventBus when its content view is created and unregisters in onDestroy.
 */
package com.velvera.live.main.home

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.data.UserData
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.dao.NetDao
import com.velvera.live.entity.Live
import com.velvera.live.event.LoginFreeLanEvent
import com.velvera.live.event.PageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeRecommendFragment : BaseStatefulFragment<HomeRecommendViewModel>() {

    private val recommendAdapter: RecommendAdapter by lazy { RecommendAdapter() }
    private val rvRecommend: RecyclerView by lazy {
        findViewById(R.id.rvRecommend) as RecyclerView
    }
    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById(R.id.refreshLayout) as SwipeRefreshLayout
    }
    private val homeHeader: HomeRecommendHeader by lazy {
        findViewById(R.id.homeHeader) as HomeRecommendHeader
    }

    /**
     * Starts at creation, so an onResume within five minutes does not refresh. The first load
     * comes from the delayed refresh at the end of onContentViewCreated.
     */
    private var refreshTime = System.currentTimeMillis()

    /**
     * Starting at zero means the first error always passes the three-minute check.
     */
    private var changeRouterTime: Long = 0

    private var page = 1
    private var limit = 20
    /**
     * Holds the lives of every page loaded since the last refresh. Only refresh clears it.
     */
    private val recommend = mutableListOf<Live>()

    override fun getContentLayout() = R.layout.fragment_home_recommend

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener {
            refresh()
        }

        rvRecommend.adapter = recommendAdapter
        homeHeader.viewModel = viewModel
        // Each result appends its lives to recommend. The flag passed to finishLoadMore is true
        // only while the total is not yet reached and the page was non-empty. Example: total 45,
        // limit 20, pages give sizes 20, 40, 45, and after the third page the flag becomes false.
        viewModel.recommend.observe(this) { t ->
            refreshLayout.isRefreshing = false
            t?.list?.forEach {
                recommend.add(it)
            }
            (recommendAdapter.adapter as RecommendAdapter.Adapter).recommList = recommend
            homeHeader.setTitle(t?.title!!)
            recommendAdapter.finishLoadMore(
                recommend.size != t.total && (
                        t.list?.size!!) > 0
            )
        }
        viewModel.playBackList.observe(this) {
            (recommendAdapter.adapter as RecommendAdapter.Adapter).playbackList = it
        }

        recommendAdapter.setLoadMoreListener {
            // The page number is advanced before the request. refresh sets it back to 1.
            page++
            viewModel.getRecommendHotPlay(page, limit)
        }

        // 请求出错时切换线路并重新刷新，至少间隔3分钟
        viewModel.requestError.observe(this) {
            val now = System.currentTimeMillis()
            // 3 * 60 * 1000 is 180000 ms. If a switch happened at time T, errors before T + 180000
            // ms are ignored.
            if (it && now - changeRouterTime > 3 * 60 * 1000) {
                changeRouterTime = now
                NetDao.getLocalHost()
                // The refresh runs one second after the host lookup is started.
                BackgroundTasks.getInstance().postDelayed({
                    refresh()
                }, 1000)
            }
        }
        EventBus.getDefault().register(this)

        requireView().findViewById<ImageView>(R.id.kefuIcon).apply {
            setOnClickListener {
                GlobalViewModel.serverConfig.value?.apply {
                    UserData.toServiceChat(this@HomeRecommendFragment.context, this.service_uid)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.kefuClose).apply {
            setOnClickListener {
                gone(requireView().findViewById<ConstraintLayout>(R.id.kefuLayout))
            }
        }

        // The first load is delayed one second after the view is created.
        BackgroundTasks.getInstance().postDelayed({
            refresh()
        }, 1000)
    }

    private fun refresh() {
        page = 1
        refreshLayout.isRefreshing = true
        recommend.clear()
        viewModel.getRecommendHotPlay(page, limit)
        viewModel.getLiveRecordList()
        homeHeader.refreshMatch()
    }

    override fun onResume() {
        super.onResume()
        // While a refresh is running, the check is skipped and refreshTime is left unchanged.
        if (refreshLayout.isRefreshing) return
        val now = System.currentTimeMillis()
        // 5 * 60 * 1000 is 300000 ms since the last refresh triggered here or since creation.
        if (now - refreshTime > 5 * 60 * 1000) {
            refreshTime = now
            BackgroundTasks.getInstance().postDelayed({
                refresh()
            }, 200)
        }
    }

    override fun onDestroy() {
        // The banner is unbound before super.onDestroy, and the EventBus unregistration happens
        // after it.
        BannerManager.unbind()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPageAll(event: PageEvent) {
        // The theme color is used only when both the main tab and the home tab are at index 0. Any
        // other combination uses white.
        if (GlobalViewModel.mainTab.value == 0 && GlobalViewModel.homeTab.value == 0) {
            homeHeader.showThemeColor()
        } else {
            homeHeader.showWhiteColor()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventLoginFree(event: LoginFreeLanEvent) {

    }
}
