/*
 * Shows match search results, split by a football radio button into type 1 and type 2 matches.
 * Unlike the other tabs, it runs its own search through viewModel.searchMatch with the current
 * title and drives the refresh spinner from searchingMatch. It rebuilds the list in filter
 * whenever matchResult changes or the radio choice changes. The collect icon stars or unstars a
 * match through viewModel, and user info changes redraw the rows.
 */
package com.velvera.live.search.match

import android.view.View
import android.widget.RadioGroup
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.SearchResult
import com.velvera.live.main.schedule.MatchListAdapter.Adapter
import com.velvera.live.search.result.SearchResultFragment

class MatchFragment : SearchResultFragment() {

    override fun getContentLayout(): Int = R.layout.fragment_match_search_result

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Changing the radio choice only re-filters the last matchResult; no new search is made.
        requireView().findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { _, _ ->
            filter()
        }
    }

    override fun refresh() {
        viewModel?.searchMatch(viewModel?.title)
    }

    override fun observe() {
        viewModel?.searchingMatch?.observe(this) {
            refreshLayout.isRefreshing = it
        }
        viewModel?.matchResult?.observe(this) {
            filter()
        }
        GlobalViewModel.userInfo.observe(this) {
            matchAdapter.notifyDataSetChanged()
        }
    }

    override val adapter: SearchResultAdapter<Adapter>
        get() = matchAdapter

    private val matchAdapter by lazy {
        SearchResultAdapter(Adapter()).apply {
            (adapter as Adapter).setOnItemChildClickListener { view, position ->
                when (view.id) {
                    R.id.ivCollect -> {
                        (adapter as Adapter).data?.getOrNull(position)?.let { match ->
                            if (GlobalViewModel.isStar(match)) {
                                viewModel?.unStarMatch(match)
                            } else {
                                viewModel?.starMatch(match)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun filter() {
        viewModel?.matchResult?.value?.let {
            (matchAdapter.adapter as Adapter).data =
                when (requireView().findViewById<RadioGroup>(R.id.rgType)
                    .checkedRadioButtonId) {
                    R.id.rbFootball -> {
                        // For the types [1, 2, null, 1] with football checked, two matches remain;
                        // null entries never pass either branch.
                        it.filter { match ->
                            match?.type == 1
                        }
                    }
                    else -> {
                        it.filter { match ->
                            match?.type == 2
                        }
                    }
                }
            matchAdapter.finishLoadMore(false)
        }
    }

    /**
     * Match results reach the list through matchResult and filter, not through this method.
     */
    override fun setResult(searchResult: SearchResult?) {

    }
}
