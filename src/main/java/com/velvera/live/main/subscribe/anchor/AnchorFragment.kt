/*
 * Hosts the subscribed-anchor screen as a pull-to-refresh, two-column grid backed by an
 * AnchorAdapter. Each refresh starts two loads, the global star-anchor list and the view model's
 * living list. Each arriving result stops the spinner, updates its part of the adapter and calls
 * finishLoadMore(false), so the spinner stops at whichever result comes first, not after both.
 */
package com.velvera.live.main.subscribe.anchor

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.home.LiveAdapter

class AnchorFragment : RefreshFragment<AnchorViewModel>() {
    private val refreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.srl_refresh) as SwipeRefreshLayout }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) as RecyclerView }
    private val adapter: AnchorAdapter by lazy { AnchorAdapter() }
    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh(null) }
        val manager = GridLayoutManager(view?.context, 2)
        // Every other view type takes one of the two columns, so ordinary items sit two to a row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // these two view types take the whole row
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    26214 -> 2
                    26215 -> 2
                    else -> 1
                }
            }
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        // Observers use the fragment as lifecycle owner, so they receive values only while it is
        // at least started.
        GlobalViewModel.starAnchor.observe(this) {
            refreshLayout.isRefreshing = false
            adapter.update()
            adapter.finishLoadMore(false)
        }
        viewModel.living.observe(this) {
            refreshLayout.isRefreshing = false
            (adapter.adapter as LiveAdapter).data = it
            adapter.finishLoadMore(false)
        }
        // The first load runs after both observers are registered, so its results are not missed.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        refreshLayout.isRefreshing = true
        GlobalViewModel.starAnchor()
        viewModel.fetchLiving()
    }
}
