/*
 * Shows news in a two-column grid, paged from NewsListViewModel, with pull-to-refresh. PageIndex
 * holds the page last asked for: a pull resets it to 1, and stopping a scroll on the last item
 * raises it by one; both then call initData. The observer starts the list again on page 1 and
 * appends any later page. showLoading and hideLoading drive the refresh spinner.
 */
package com.velvera.live.main.home.news

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.main.home.NewsListAdapter2

class NewsListActivity : BaseStatefulActivity<NewsListViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {
    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val adapter: NewsListAdapter2 by lazy {
        NewsListAdapter2()
    }
    /**
     * Shared by the scroll listener, onRefresh and initData, so it must match the page whose
     * answer the observer will receive.
     */
    private var PageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)
        refreshLayout.setColorSchemeColors(com.velvera.base.util.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        recyclerView.layoutManager = GridLayoutManager(this as Context, 2)
        recyclerView.adapter = adapter
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItem: Int? = 0
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滚动时
                    // With 20 items shown and position 19 last visible, 19 + 1 equals 20, so page
                    // 2 is requested.
                    if (lastVisibleItem!! + 1 == adapter.itemCount) { // 加载更多
                        PageIndex = PageIndex + 1
                        initData()
                    }
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Recorded on every scroll so the idle check uses the final position.
                lastVisibleItem =
                    (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
            }
        })

        viewModel.newsList.observe(this) {
            // Page 1 starts the list again; a later page is added after the pages shown.
            adapter.data = if ((it?.pageNum ?: 1) > 1) adapter.data.orEmpty() + it.list else it?.list
        }
        initData()
    }

    override fun onRefresh() {
        // Going back to page 1 makes the next answer replace the list instead of adding to it.
        PageIndex = 1
        initData()
    }

    fun initData() {
        viewModel.getNewsList(PageIndex)
    }

    override fun showLoading() {
        refreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }
}
