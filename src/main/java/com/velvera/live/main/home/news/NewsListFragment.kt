/*
 * Shows news in a vertical list inside a fragment, with pull-to-refresh and paging on scroll.
 * Every accepted answer is appended to the newsList buffer, which is handed again to the adapter;
 * a pull clears the buffer and resets PageIndex to 1 before asking again. PageIndex is raised when
 * scrolling stops on the last item, and answers for pages beyond it are dropped.
 */
package com.velvera.live.main.home.news

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.News2
import com.velvera.live.main.home.NewsListAdapter2

class NewsListFragment : BaseStatefulFragment<NewsListViewModel>(),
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
     * Holds all pages loaded since the last pull; the adapter gets this same list instance each
     * time.
     */
    private val newsList = ArrayList<News2.ListBean>()
    private var PageIndex = 1

    override fun getContentLayout(): Int {
        return R.layout.fragment_news
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setBackgroundColor(ColorUtils.getColor(R.color.backgroundColor))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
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
                lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        })

        viewModel.newsList.observe(this) {
            // An answer for a page past the current one was asked before a pull; it is dropped.
            if (it.pageNum > PageIndex) return@observe
            // Pages are appended in the order they arrive: page 1 then page 2, each with 20 items,
            // leaves 40 in the buffer.
            newsList.addAll(it.list)
            adapter.data = newsList
            // The spinner is cleared here, and by hideLoading after any answer, a failed one too.
            refreshLayout.isRefreshing = false
        }
        initData()
        // Logs a fixed action code once when the content view is built.
        GlobalViewModel.logAction(27)
    }

    /**
     * Left empty, so the spinner appears only from the user's own pull gesture.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }

    override fun onRefresh() {
        // A pull is acted on only while the list is still, so the buffer is not cleared under a
        // moving scroll.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Clearing the buffer first means the page-1 answer starts a fresh list instead of
            // adding to the old one.
            newsList.clear()
            adapter.data = newsList
            PageIndex = 1
            initData()
        }
    }

    fun initData() {
        viewModel.getNewsList(PageIndex)
    }
}
