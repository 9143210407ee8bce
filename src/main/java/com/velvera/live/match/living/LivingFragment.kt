/*
 * Shows a two-column grid of live items from LivingViewModel. A LiveAdapter is wrapped in an
 * EmptyAdapter that supplies the no_living tip, and the wrapper serves both the span lookup and
 * the RecyclerView. The fragment observes the view model's living list, pushes each value into the
 * inner LiveAdapter, then starts the fetch.
 */
package com.velvera.live.match.living

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.main.home.LiveAdapter

class LivingFragment : BaseFragment<LivingViewModel>() {

    companion object {
        fun newInstance() = LivingFragment()
    }

    override fun getContentLayout() = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Two spans per row: ordinary items take one span so two share a row, and the full-row
        // type takes both.
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 26215 fills the whole row
                return if (adapter.getItemViewType(position) == 26215) 2 else 1
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        viewModel.living.observe(this, {
            (adapter.adapter as LiveAdapter).data = it
            adapter.finishLoadMore(false)
        })
        viewModel.fetchLiving()
        GlobalViewModel.logAction(13)
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    /**
     * Lazy, so the span lookup, the RecyclerView and the observer all share this one wrapper
     * instance.
     */
    private val adapter by lazy {
        object : EmptyAdapter<LiveAdapter>(LiveAdapter()) {
            override fun getTip(): Int {
                return R.string.no_living
            }
        }
    }
}
