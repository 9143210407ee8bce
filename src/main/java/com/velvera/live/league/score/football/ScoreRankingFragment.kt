/*
 * Shows football standings for the league id of the host LeagueDataActivity. Both LiveData
 * observers are registered before the request is fired, so the first results reach the adapter
 * wrapped in EmptyAdapter. Tapping a team row opens its team info.
 */
package com.velvera.live.league.score.football

import android.view.View
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity
import kotlinx.android.synthetic.main.fragment_score_ranking.*

class ScoreRankingFragment : BaseFragment<ScoreRankingViewModel>() {

    // This is null when the host is not a LeagueDataActivity. The null is then passed on to both
    // the request and the team screen.
    private val id by lazy { (activity as? LeagueDataActivity)?.id }

    override fun getContentLayout() = R.layout.fragment_score_ranking

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        rvRanking.adapter = rankingAdapter

        viewModel.ranking.observe(this) {
            // The shared column header is hidden whenever any Group entry exists. A null list
            // counts as zero, so the header stays visible.
            if (it?.count { r -> r is ScoreRanking.Group } ?: 0 > 0)
                tableHeader.gone()
            else tableHeader.visible()
            rankingAdapter.adapter.data = it
        }
        viewModel.teams.observe(this) {
            rankingAdapter.adapter.teams = it
        }
        // Must run after the observers are set up so that no result is missed.
        viewModel.getLeagueRanking(id)
    }

    private val rankingAdapter: EmptyAdapter<ScoreRankingAdapter> by lazy {
        EmptyAdapter(ScoreRankingAdapter()).apply {
            // Only Row entries navigate. The tapped position is looked up in the inner adapter's
            // data.
            setOnItemClickListener { view, position ->
                adapter.data?.getOrNull(position)?.apply {
                    if (this is ScoreRanking.Row)
                        TeamInfoActivity.start(
                            view.context,
                            1,
                            teamId,
                            id
                        )
                }
            }
        }
    }
}
