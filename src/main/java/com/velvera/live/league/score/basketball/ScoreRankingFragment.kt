/*
 * Shows the basketball score ranking for the league whose id comes from the hosting
 * LeagueDataActivity. The list adapter is wrapped in EmptyAdapter. The view model's ranking and
 * teams LiveData are observed and fed into the inner adapter before the ranking request starts.
 */
package com.velvera.live.league.score.basketball

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class ScoreRankingFragment : BaseFragment<ScoreRankingViewModel>() {
    /**
     * Null when the host is not a LeagueDataActivity, and the null id is still passed on.
     */
    private val leagueId: String? by lazy {
        (activity as? LeagueDataActivity)?.id
    }
    private val recyclerView by lazy {
        findViewById(R.id.recycler_view) as RecyclerView
    }

    private val rankingAdapter by lazy {
        EmptyAdapter(ScoreRankingAdapter()).apply {
            // Only Row elements open TeamInfoActivity. Headers and titles fail the as? cast and
            // are ignored.
            setOnItemClickListener { view, i ->
                ((adapter as ScoreRankingAdapter).data?.getOrNull(i) as? BasketballScoreRanking.Row)?.let {
                    TeamInfoActivity.start(view.context, 2, it.teamId, leagueId)
                }
            }
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.layout_recycler_view
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        recyclerView.adapter = rankingAdapter
        viewModel.ranking.observe(this) {
            (rankingAdapter.adapter as ScoreRankingAdapter).data = it
        }
        viewModel.teams.observe(this) {
            (rankingAdapter.adapter as ScoreRankingAdapter).teams = it
        }
        viewModel.getLeagueRanking(leagueId)
    }
}
