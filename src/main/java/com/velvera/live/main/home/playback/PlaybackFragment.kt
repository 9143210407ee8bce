/*
 * Shows the recorded-live list in a pull-to-refresh list. Each refresh, from a swipe or on view
 * creation, starts the spinner and asks the view model to load. The data observer stops the
 * spinner, reports a network error on null, and otherwise hands the list to the wrapped
 * LiveAdapter and picks the layout manager.
 */
package com.velvera.live.main.home.playback

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.main.home.list.OffsetGridLayoutManager

class PlaybackFragment : RefreshFragment<PlaybackViewModel>() {
    private val refreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val adapter by lazy { PlaybackAdapter() }
    override fun getContentLayout(): Int = R.layout.fragment_baskball_football

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.also {
            it.setColorSchemeColors(getColor(R.color.colorPrimary))
            it.setOnRefreshListener { refresh(null) }
        }
        recyclerView.adapter = adapter
        // A null value is how the view model signals a failed request, so this branch ends the
        // load without touching the adapter's data.
        viewModel.data.observe(this, {
            refreshLayout.isRefreshing = false
            if (it == null) {
                onFail(R.string.tip_net_error)
                return@observe
            }
            adapter.adapter.data = it
            adapter.finishLoadMore(false)
            // An empty list gets a single-column linear layout, while any items get the two-column
            // OffsetGridLayoutManager.
            if (it.isEmpty()) {
                recyclerView.layoutManager = LinearLayoutManager(context)
            } else {
                recyclerView.layoutManager = OffsetGridLayoutManager(context, 2)
            }
        })
        // Loads the first data as soon as the view exists, before any swipe.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        refreshLayout.isRefreshing = true
        viewModel.getLiveRecordList()
    }
}
