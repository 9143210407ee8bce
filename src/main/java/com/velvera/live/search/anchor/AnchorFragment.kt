/*
 * Fills the anchor search tab from SearchResult.host and lets the user subscribe or unsubscribe
 * per row. A subscribe click checks GlobalViewModel.isStar for the row's user id. A starred anchor
 * first gets an AskDialog, and any other is starred at once. Each request goes through viewModel
 * with a failure string. Changes to GlobalViewModel.starAnchor redraw the rows, so the buttons
 * show the new state.
 */
package com.velvera.live.search.anchor

import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.SearchResult
import com.velvera.live.search.result.SearchResultFragment

class AnchorFragment : SearchResultFragment() {

    override fun observe() {
        super.observe()
        // Rebinds all rows whenever the global starred set changes, so each subscribe button
        // re-reads its state.
        GlobalViewModel.starAnchor.observe(this) {
            anchorAdapter.notifyDataSetChanged()
        }
    }

    override val adapter: SearchResultAdapter<AnchorAdapter>
        get() = anchorAdapter

    private val anchorAdapter by lazy {
        SearchResultAdapter(AnchorAdapter()).apply {
            (adapter as AnchorAdapter).setOnItemChildClickListener { view, position ->
                when (view.id) {
                    R.id.buttonSubscribe -> {
                        val item = (adapter as AnchorAdapter).data?.getOrNull(position)
                        if (item != null) {
                            if (GlobalViewModel.isStar("${item.userId}")) {
                                AskDialog.askUnsubscribeAnchor(view.context,
                                    object : AskDialog.Callback {
                                        override fun onPositive() {
                                        }

                                        override fun onNegative() {
                                            // Unsubscribing is sent only from onNegative;
                                            // onPositive leaves the subscription as it is.
                                            viewModel?.unStarAnchor("${item.userId}").send(R.string.unsubscribe_fail)
                                        }

                                    })
                            } else {
                                viewModel?.starAnchor("${item.userId}").send(R.string.subscribe_fail)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun setResult(searchResult: SearchResult?) {
        (anchorAdapter.adapter as AnchorAdapter).data = searchResult?.host
        anchorAdapter.finishLoadMore(false)
    }

}
