/*
 * Shows live search results in a two-column grid backed by the home screen's LiveAdapter, which
 * setResult fills from SearchResult.live.
 */
package com.velvera.live.search.live

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.SearchResult
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.search.result.SearchResultFragment

class LiveFragment : SearchResultFragment() {

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        recyclerView.apply {
            // The grid has two spans per row: ordinary items take one span, so two sit side by
            // side.
            layoutManager = GridLayoutManager(activity, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // items of view type 26215 take the full row
                        return if (liveAdapter.getItemViewType(position) == 26215) 2 else 1
                    }
                }
            }
            // Only top padding is added, leaving the grid flush with the sides and the bottom.
            setPadding(0, getDimen(R.dimen.dp15), 0, 0)
        }
    }

    override val adapter: SearchResultAdapter<LiveAdapter>
        get() = liveAdapter

    private val liveAdapter by lazy { SearchResultAdapter(LiveAdapter()) }

    override fun setResult(searchResult: SearchResult?) {
        (liveAdapter.adapter as LiveAdapter).data = searchResult?.live
        liveAdapter.finishLoadMore(false)
    }

}
