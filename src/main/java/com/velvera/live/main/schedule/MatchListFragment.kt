/*
 * Shows a refreshable match list by inflating the shared refreshable recycler layout and attaching
 * a MatchListAdapter to its RecyclerView once the content view exists.
 */
package com.velvera.live.main.schedule

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvera.base.fragment.BaseFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

class MatchListFragment : BaseFragment<DefaultViewModel>() {

    private val swipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val scheduleAdapter by lazy {
        MatchListAdapter()
    }

    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // This is the first read of the lazy recyclerView, so the layout from getContentLayout
        // must already be inflated when this runs.
        recyclerView.adapter = scheduleAdapter
    }

}
