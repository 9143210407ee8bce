/*
 * Lists watch history in a two-column grid with pull-to-refresh. refresh() turns the spinner on,
 * puts the adapter into its loading state and asks WatchHistoryViewModel to fetch. The history
 * observer then hands the list to the wrapped LiveAdapter, ends load-more and stops the spinner.
 * onCreate wires the views and the observer before it triggers the first refresh.
 */
package com.velvera.live.main.home.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter

class WatchHistoryActivity : BaseTitleBarActivity<WatchHistoryViewModel>() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, WatchHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById(R.id.srl_refresh)
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }

    private val adapter: WatchHistoryAdapter by lazy {
        WatchHistoryAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)

        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener {
            refresh()
        }

        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        // Two spans per row, so an ordinary item fills half the width and the lookup below decides
        // which positions take both spans.
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // full-width rows for the adapter's special view type
                return if (adapter.getItemViewType(position) == 26215) {
                    2
                } else 1
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // On a failed request the value is null and is still assigned to LiveAdapter.data, and the
        // spinner and load-more state are reset either way.
        viewModel.history.observe(this) {
            (adapter.adapter as LiveAdapter).data = it
            adapter.finishLoadMore(false)
            refreshLayout.isRefreshing = false
        }

        refresh()
    }

    /**
     * Both the first load and the swipe gesture call this. The spinner is switched on explicitly
     * because a programmatic call does not show it by itself.
     */
    private fun refresh() {
        refreshLayout.isRefreshing = true
        adapter.startLoading()
        viewModel.getLiving()
    }
}
