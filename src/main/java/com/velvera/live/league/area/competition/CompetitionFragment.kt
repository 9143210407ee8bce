/*
 * Shows the competitions from the parent AreaCompetitionFragment's view model in a four-column
 * grid. The fragment borrows the parent's view model instead of making its own, so it shows
 * whatever the parent loads and sends no request itself.
 */
package com.velvera.live.league.area.competition

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.league.area.AreaCompetitionFragment
import com.velvera.live.league.area.AreaCompetitionViewModel
import com.velvera.live.main.schedule.library.LeagueLibraryMatchAdapter

class CompetitionFragment : BaseFragment<AreaCompetitionViewModel>() {

    /**
     * Built on first use in onContentViewCreated, after the layout that holds recycler_view is in
     * place.
     */
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = GridLayoutManager(activity, 4)
            val padding = getDimen(R.dimen.dp5)
            it.setPadding(padding, padding, padding, padding)
        }
    }

    private val adapter by lazy { LeagueLibraryMatchAdapter() }

    override fun getContentLayout() = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        recyclerView.adapter = adapter
        // Each new list replaces the adapter's data whole; when the parent is not an
        // AreaCompetitionFragment the view model is null and nothing is observed.
        viewModel?.competitions?.observe(this) { adapter.data = it }
    }

    override fun createViewModel(): AreaCompetitionViewModel? {
        return (parentFragment as? AreaCompetitionFragment)?.viewModel
    }
}
