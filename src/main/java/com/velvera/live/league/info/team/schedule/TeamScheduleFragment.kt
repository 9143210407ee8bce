/*
 * Shows a team's matches: getTeamMatch loads them by type, teamId and league, and the loaded data
 * is then filtered by status, position, league and count. The rgStatus and rgType groups start a
 * reload when changed. The filter dialog reports its choices back through filter(league, isHome,
 * count). Each dataChanged emission runs the private filter(), and the resulting matches list
 * fills the adapter. The position choice lives only in rgType's checked button, while league and
 * count are kept in fields.
 */
package com.velvera.live.league.info.team.schedule

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.league.info.team.TeamInfoActivity
import com.velvera.live.main.schedule.MatchListAdapter

class TeamScheduleFragment : BaseStatefulFragment<TeamScheduleViewModel>(), TeamScheduleFilterDialog.Callback {
    /**
     * Both start at 0, the value that stands for All in the dialog, so the first dialog opens with
     * nothing filtered.
     */
    private var league = 0
    private var count = 0

    /**
     * Both are null when the host is not a TeamInfoActivity, and the null is passed on to
     * getTeamMatch as is.
     */
    private val type by lazy {
        (activity as? TeamInfoActivity)?.type
    }
    private val teamId by lazy {
        (activity as? TeamInfoActivity)?.teamId
    }
    private val adapter by lazy {
        MatchListAdapter(true).apply {
            // An ivCollect tap flips the star state reported by GlobalViewModel.isStar. A position
            // with no data item does nothing.
            adapter.setOnItemChildClickListener { view, position ->
                if (view.id == R.id.ivCollect) {
                    (adapter as MatchListAdapter.Adapter).data?.getOrNull(position)?.let { match ->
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

    override fun getContentLayout() = R.layout.fragment_team_schedule

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        // A change in either group only reloads the data; filtering follows once dataChanged
        // emits.
        requireView().findViewById<RadioGroup>(R.id.rgStatus).setOnCheckedChangeListener { _, _ ->
            getMatch()
        }
        requireView().findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { _, _ ->
            getMatch()
        }
        requireView().findViewById<RecyclerView>(R.id.rvMatch).adapter = adapter
        requireView().findViewById<TextView>(R.id.filterButton).setOnClickListener {
            TeamScheduleFilterDialog.show(it.context, league, isHome(), count, this)
        }
        viewModel.dataChanged.observe(this) {
            filter()
        }
        viewModel.matches.observe(this) {
            adapter.data = it
            adapter.finishLoadMore(false)
        }
        // Redraws all rows on every userInfo emission, so the collect icons are bound again.
        GlobalViewModel.userInfo.observe(this) {
            adapter.notifyDataSetChanged()
        }

        getMatch()
    }

    /**
     * Only league is sent with the load; count and the position are applied later by the private
     * filter().
     */
    private fun getMatch() {
        viewModel.getTeamMatch(type, teamId, league)
    }

    private fun isHome(): Boolean? {
        return when (requireView().findViewById<RadioGroup>(R.id.rgType).checkedRadioButtonId) {
            R.id.rbTypeHome -> true
            R.id.rbTypeVisit -> false
            else -> null
        }
    }

    /**
     * RadioGroup.check ignores the button that is already checked and fires no listener then. For
     * that case getMatch is called directly; otherwise the rgType listener does the reload.
     */
    override fun filter(league: Int, isHome: Boolean?, count: Int) {
        this.league = league
        this.count = count
        val radioButtonId = when (isHome) {
            true -> R.id.rbTypeHome
            false -> R.id.rbTypeVisit
            else -> R.id.rbTypeAll
        }
        if (radioButtonId == requireView().findViewById<RadioGroup>(R.id.rgType).checkedRadioButtonId) {
            getMatch()
        } else {
            requireView().findViewById<RadioGroup>(R.id.rgType).check(radioButtonId)
        }
    }

    /**
     * The first argument is true only while rbFinished is checked, and the position is read from
     * rgType at call time.
     */
    private fun filter() {
        viewModel.filter(
            requireView().findViewById<RadioGroup>(R.id.rgStatus).checkedRadioButtonId == R.id.rbFinished,
            isHome(),
            league,
            count
        )
    }
}
