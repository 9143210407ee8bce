/*
 * Shows a paged, pull-to-refresh feed of BallCircle items with banner and hot sections. Pages come
 * from BallCircleViewModel and return through its ballCircleList LiveData, which the observer
 * merges into ballList and passes to BallCircleAdapter. A page is requested on resume when logged
 * in, on a sticky LoginFreeLanEvent, on pull-to-refresh, and when scrolling stops on the last item
 * while hasMore is set. hasMore also guards against repeated requests: load-more and refresh clear
 * it, and only a full page restores it. Likes are toggled on the item first and reverted if the
 * request fails.
 */
package com.velvera.live.main.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solrenor.lib.utils.ToastUtil
import com.google.gson.internal.LinkedTreeMap
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.ScreenUtil
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.User
import com.velvera.live.event.LoginFreeLanEvent
import com.velvera.live.main.home.ballcircle.BallCircleDetail
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BallCircleFragment : BaseStatefulFragment<BallCircleViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {
    override fun getContentLayout() = R.layout.fragment_home_ball_circle
    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.refreshLayout) }
    private val tvBallCircle by lazy { findViewById<RecyclerView>(R.id.tvBallCircle) }
    private val ballCircleAdapter by lazy { BallCircleAdapter() }
    private var pageNum = 1
    private var pageLimit = 20
    private val ballList = mutableListOf<BallCircle>()

    private var hasMore = true
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        refreshLayout.setOnRefreshListener(this)
        tvBallCircle.adapter = ballCircleAdapter
        refreshLayout.isRefreshing = false
        // Gives three images per row: screen width minus 12dp margins on both sides and four 8dp
        // gaps, split three ways; for example, with a 1080 px screen, dp12 = 36 px and dp8 = 24
        // px, (1080 - 72 - 96) / 3 = 304 px.
        val adapterWidth = (ScreenUtil.getScreenWidth(context) - getDimen(R.dimen.dp12) * 2 - getDimen(
            R.dimen.dp8) * 4) / 3
        ballCircleAdapter.adapter.imgWidth = adapterWidth
        viewModel.ballCircleList.observe(this, {
            refreshLayout.isRefreshing = false
            // Only a page of exactly pageLimit (20) items allows more paging; a 13-item page or a
            // null value (the view model posts null on failure) stops it.
            hasMore = it?.list?.size == pageLimit
            it?.list?.let {
                // Items whose id is already in ballList are skipped, so a page fetched again by
                // onResume or a login event adds nothing twice.
                it.forEach { vBallCircle ->
                    var has = false
                    ballList.forEach { v ->
                        if (vBallCircle.id == v.id) has = true
                    }
                    if (has.not()) {
                        ballList.add(vBallCircle)
                    }
                }

                // Assigns the same accumulated list on every response, so the adapter always shows
                // all pages loaded since the last refresh.
                ballCircleAdapter.adapter.data = ballList
            }
            // Banner and hot sections are replaced by every emission, including with null after a
            // failed request.
            ballCircleAdapter.setBannerData(it?.banner_list)
            ballCircleAdapter.setHotData(it?.hot_list)
        })
        ballCircleAdapter.adapter.setOnItemChildClickListener { view, position ->
            ballCircleAdapter.adapter.data?.get(position)?.let {
                when (view.id) {
                    R.id.imgLike -> {
                        // Like taps go to ballNewsZan with the tapped row's position so that row
                        // can be updated after the server replies.
                        ballNewsZan(it, position)
                    }
                    R.id.tvShare -> {
                    }
                }
            }
        }
        ballCircleAdapter.adapter.setOnItemClickListener { view, position ->
            ballCircleAdapter.adapter.data?.get(position)?.let {
                BallCircleDetail.start(view.context, it.id)
            }
        }
        tvBallCircle.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated in onScrolled and read when scrolling settles, since the idle callback
            // itself carries no position.
            var lastVisibleItem: Int? = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page when scrolling stops with the last adapter item visible;
                // hasMore is cleared first so further idle events cannot send the same page again
                // before the response resets it.
                if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem!! + 1 == ballCircleAdapter.itemCount) {
                    hasMore = false
                    pageNum++
                    getBallList()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        })
        // Registered here and unregistered in onDestroy; because the subscriber is sticky, a
        // LoginFreeLanEvent posted earlier is delivered on registration and triggers a load.
        EventBus.getDefault().register(this)
        GlobalViewModel.logAction(25)
    }

    override fun onResume() {
        super.onResume()
        // Requests the current pageNum, not page 1; the id check in the observer keeps repeated
        // results out of the list.
        if (User.isLogin()) getBallList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getBallList() {
        viewModel.getBallList(pageNum, pageLimit)
    }

    /**
     * Toggles is_zan and likes on the item before the request and sends the new is_zan with type
     * 1; onSuccess shows the server message and refreshes the row, and onFail flips both fields
     * back.
     */
    private fun ballNewsZan(ballCircle: BallCircle, position: Int) {
        if (!GlobalViewModel.checkLogin()) return
        if (ballCircle.is_zan == 0) {
            ballCircle.likes += 1
            ballCircle.is_zan = 1
        } else {
            ballCircle.likes -= 1
            ballCircle.is_zan = 0
        }
        viewModel.ballNewsZan(ballCircle.id, 1, ballCircle.is_zan)
            .subscribe(object : RequestListener<Any>(viewModel) {
                override fun onSuccess(result: Any?) {
                    // Gson parses an untyped JSON object into a LinkedTreeMap; any other result
                    // type makes this cast throw.
                    val resultMap = result as LinkedTreeMap<String, String>
                    if (resultMap["msg"]?.isNotEmpty() == true) {
                        ToastUtil.toastShortMessage(resultMap["msg"])
                    }
                    ballCircleAdapter.adapter?.updateBall(position, ballCircle.likes,
                        ballCircle.is_zan)
                }

                override fun onFail(e: Throwable?) {
                    if (ballCircle.is_zan == 1) {
                        ballCircle.likes -= 1
                        ballCircle.is_zan = 0
                    } else {
                        ballCircle.likes += 1
                        ballCircle.is_zan = 1
                    }
                }

            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventLoginFree(event: LoginFreeLanEvent) {
        getBallList()
    }

    override fun showLoading() {
    }

    /**
     * The refresh spinner is the only loading indicator here, so hideLoading just stops it.
     */
    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }

    override fun onRefresh() {
        // Clears and re-assigns the list so the stale rows disappear before page 1 is requested
        // again.
        ballList.clear()
        ballCircleAdapter.adapter.data = ballList
        pageNum = 1
        // Stays false until the response arrives, which blocks scroll-triggered loads during a
        // refresh.
        hasMore = false
        getBallList()
    }
}
