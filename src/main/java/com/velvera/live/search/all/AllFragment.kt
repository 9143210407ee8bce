/*
 * Fills the all-results search tab by wrapping AllAdapter in SearchResultAdapter. setResult
 * delivers the anchor and live lists, and the matchResult observer delivers matches. Each updates
 * its sections in AllAdapter and then calls finishLoadMore(false). Changes to global starred
 * anchors or user info redraw every row. Click listeners on the anchor and match child adapters
 * toggle the subscribe or star state through the view model.
 */
package com.velvera.live.search.all

import androidx.lifecycle.Observer
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.SearchResult
import com.velvera.live.search.result.SearchResultFragment

class AllFragment : SearchResultFragment() {
    override fun refresh() {
        super.refresh()
        // The match search runs after the base refresh and reuses the view model's current title
        // as the query.
        viewModel?.searchMatch(viewModel?.title)
    }

    override fun observe() {
        super.observe()
        viewModel?.matchResult?.observe(this, Observer { matches ->
            allAdapter.adapter.setMatch(matches)
            allAdapter.finishLoadMore(false)
        })
        // Both global observers ignore their value and simply rebind all rows.
        GlobalViewModel.starAnchor.observe(this, Observer { lives ->
            allAdapter.notifyDataSetChanged()
        })
        GlobalViewModel.userInfo.observe(this, Observer { userInfo ->
            allAdapter.notifyDataSetChanged()
        })
    }

    private val allAdapter: SearchResultAdapter<AllAdapter> by lazy {
        return@lazy SearchResultAdapter(AllAdapter()).also { adapter ->
            adapter.adapter.anchorAdapter.setOnItemChildClickListener { view, position ->
                when (view.id) {
                    R.id.buttonSubscribe -> {
                        adapter.adapter.anchorAdapter.data?.getOrNull(position)?.let { live ->
                            if (GlobalViewModel.isStar("${live.userId}")) {
                                // For an anchor already starred, a dialog is shown. Unsubscribing
                                // runs from onNegative, and onPositive does nothing.
                                AskDialog.askUnsubscribeAnchor(view.context, object : AskDialog.Callback {
                                    override fun onNegative() {
                                        viewModel?.unStarAnchor("${live.userId}").send(R.string.unsubscribe_fail)
                                    }

                                    override fun onPositive() {
                                    }
                                })
                                // The early return keeps an already-starred anchor from also being
                                // starred again below.
                                return@setOnItemChildClickListener
                            }
                            // Reached only for anchors not yet starred.
                            viewModel?.starAnchor("${live.userId}").send(R.string.subscribe_fail)
                        }
                    }
                }
            }
            adapter.adapter.matchAdapter.setOnItemChildClickListener { view, position ->
                when (view.id) {
                    R.id.ivCollect -> {
                        adapter.adapter.matchAdapter.data?.getOrNull(position)?.let { match ->
                            if (GlobalViewModel.isStar(match)) {
                                viewModel?.unStarMatch(match)
                                return@setOnItemChildClickListener
                            }
                            viewModel?.starMatch(match)
                        }
                    }
                }
            }
        }
    }

    override val adapter: SearchResultAdapter<AllAdapter>
        get() = allAdapter

    override fun setResult(searchResult: SearchResult?) {
        // Setting searchResult rebuilds the Anchor and Live sections.
        allAdapter.adapter.searchResult = searchResult
        allAdapter.finishLoadMore(false)
    }
}
