/*
 * Shows a grid of competitions for one competition type, which is read from the fragment
 * arguments. It lays the grid out on 12 columns, sizing each cell by the type of the item at that
 * position. It passes the today, hot and area lists from the view model to the adapter through
 * three observers. It then starts the three matching loads in the view model.
 */
package com.velvera.live.main.schedule.library

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.entity.CompetitionLibrary

class LeagueLibraryFragment : BaseStatefulFragment<LeagueLibraryViewModel>() {
    /**
     * Falls back to 1 only when there is no arguments Bundle at all; a Bundle without the "type"
     * key yields getInt's default of 0.
     */
    private val type by lazy { arguments?.getInt("type") ?: 1 }
    private val adapter by lazy { LeagueLibraryAdapter(type) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    override fun getContentLayout(): Int = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Twelve spans let the widths below give 1, 3 or 4 cells per row: type 4 fills the row
        // (12), type 3 gives 12/4 = 3 per row, and everything else gives 12/3 = 4 per row.
        recyclerView.layoutManager = GridLayoutManager(activity, 12).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A position outside the adapter data gives null and falls through to width 3.
                    return when ((adapter.data.getOrNull(position) as CompetitionLibrary?)?.type) {
                        4 -> 12
                        3 -> 4
                        else -> 3
                    }
                }
            }
        }
        // The padding is horizontal only, with the same dp5 value on both sides.
        getDimen(R.dimen.dp5).apply {
            recyclerView.setPadding(this, 0, this, 0)
        }
        recyclerView.adapter = adapter
        // A failed request posts null, so each adapter add method can be handed null.
        viewModel.todayLeague.observe(this) {
            adapter.addToday(it)
        }
        viewModel.hotLeague.observe(this) {
            adapter.addHot(it)
        }
        viewModel.area.observe(this) { adapter.addArea(it) }
        //热门赛事
        viewModel.getTodayLeague(type)
        //全部赛事
        viewModel.getLeagueList(type)
        //地区赛事
        viewModel.getAreaList(type)
    }

    companion object {
        /**
         * Stores the type under the same "type" key that the lazy type property reads back.
         */
        fun newInstance(type: Int): LeagueLibraryFragment {
            return LeagueLibraryFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }
}
