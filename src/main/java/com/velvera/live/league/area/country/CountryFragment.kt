/*
 * Lists the countries from the parent AreaCompetitionFragment's shared view model in a four-column
 * grid and opens CompetitionActivity for the tapped country. The parent supplies the view model,
 * type and areaId. The tap adds the country's id and nameZh, so the next screen can load and title
 * that country's competitions.
 */
package com.velvera.live.league.area.country

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.league.area.AreaCompetitionFragment
import com.velvera.live.league.area.AreaCompetitionViewModel
import com.velvera.live.league.area.country.competition.CompetitionActivity

class CountryFragment : BaseFragment<AreaCompetitionViewModel>() {

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = GridLayoutManager(activity, 4)
            val padding = getDimen(R.dimen.dp12)
            // Pads only left and right, so the grid's top and bottom stay flush with the
            // container.
            it.setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Read from the parent on first tap; both stay null when the parent is not an
     * AreaCompetitionFragment and are then passed on as null.
     */
    private val type by lazy {
        (parentFragment as? AreaCompetitionFragment)?.type
    }
    private val areaId by lazy {
        (parentFragment as? AreaCompetitionFragment)?.areaId
    }

    private val adapter by lazy {
        CountryAdapter().apply {
            // The position is looked up in the adapter's current list, so a position no longer in
            // it opens nothing.
            setOnItemClickListener { view, position ->
                data?.getOrNull(position)?.also { country ->
                    CompetitionActivity.start(
                        view.context,
                        type,
                        areaId,
                        country.id,
                        country.nameZh
                    )
                }
            }
        }
    }

    override fun getContentLayout() = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        recyclerView.adapter = adapter
        // Each emission replaces the whole grid through the adapter's data setter.
        viewModel?.countries?.observe(this) {
            adapter.data = it
        }
    }

    /**
     * Shares the parent's instance, so countries the parent loads appear here without a request of
     * this fragment's own.
     */
    override fun createViewModel(): AreaCompetitionViewModel? {
        return (parentFragment as? AreaCompetitionFragment)?.viewModel
    }
}
