/*
 * Shows live streams of one type in a grid with pull-to-refresh. The type travels through the
 * fragment arguments, and each refresh asks LiveListViewModel for that type's list. The data
 * observer stops the spinner and reports a network error on null. Otherwise it fills the wrapped
 * LiveAdapter and picks a layout manager.
 */
package com.velvera.live.main.home.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter

class LiveListFragment : RefreshFragment<LiveListViewModel>() {
    companion object {
        fun newInstance(type: Int?): LiveListFragment {
            val fragment = LiveListFragment()
            val bundle = Bundle()
            // A null type is stored as 1, so the argument is always present when built through
            // newInstance.
            bundle.putInt("type", type ?: 1)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * getInt gives 0 for a missing key; the later ?: 1 fallbacks only apply when arguments itself
     * is null.
     */
    private val type: Int? by lazy {
        arguments?.getInt("type")
    }

    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById(R.id.srl_refresh)
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }

    private val adapter: LiveListAdapter by lazy {
        LiveListAdapter(viewModel)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_baskball_football
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener {
            refresh(null)
        }
        recyclerView.adapter = adapter

        viewModel.data.observe(this) {
            refreshLayout.isRefreshing = false
            if (it == null) {
                onFail(R.string.tip_net_error)
                return@observe
            }
            (adapter.adapter as LiveAdapter).data = it
            adapter.finishLoadMore(false)
            // An empty list switches to a single-column LinearLayoutManager and any items to a
            // two-column OffsetGridLayoutManager; a new manager is built on every update.
            recyclerView.layoutManager = if (it.isEmpty()) {
                LinearLayoutManager(context)
            } else {
                OffsetGridLayoutManager(context, 2)
            }
        }

        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        refreshLayout.isRefreshing = true
        viewModel.encryptionTypeHostRecommNew(type ?: 1)
    }

    fun getMatchType() = type
}
