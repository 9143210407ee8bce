/*
 * Subscription screen showing the user's subscribed leagues, the matches of the chosen league, and
 * today's hot matches. refresh, run on resume and on pull, asks GlobalViewModel for starred
 * leagues and the view model for hot matches. Observers feed the results into the adapters and
 * stop the spinner. Choosing a league pushes its matches into matchAdapter through the league
 * listener. Star icons in either match list toggle the star through the view model.
 */
package com.velvera.live.main.subscribe.match

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.Time
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.getColor
import com.velvera.base.util.getWeekDay
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.League
import com.velvera.live.entity.User
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.main.subscribe.league.LeagueActivity
import kotlinx.android.synthetic.main.fragment_subscribe_league.*

class MatchFragment : RefreshFragment<MatchViewModel>() {

    // Runs only when the selected league changes; a null league or one with no matches hides
    // rvMatch and shows tvNoMatch instead.
    private val leagueAdapter by lazy {
        LeagueAdapter().also {
            it.leagueChangedListener = object: LeagueAdapter.LeagueChangedListener {
                override fun onLeagueChanged(league: League?) {
                    matchAdapter.data = league?.match
                    matchAdapter.notifyDataSetChanged()
                    if (matchAdapter.itemCount < 1) {
                        rvMatch.gone()
                        tvNoMatch.visible()
                    } else {
                        rvMatch.visible()
                        tvNoMatch.gone()
                    }
                }
            }
        }
    }
    // A tap on ivCollect unstars the match if GlobalViewModel already reports it starred, and
    // stars it otherwise.
    internal val matchAdapter by lazy {
        MatchListAdapter.Adapter().also {
            it.setOnItemChildClickListener { view, pos ->
                when (view.id) {
                    R.id.ivCollect -> it.data?.getOrNull(pos)?.let { match ->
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
    private val todayMatchAdapter by lazy {
        MatchListAdapter().also {
            it.adapter.setOnItemChildClickListener { view, pos ->
                when (view.id) {
                    // The wrapper's adapter is cast to MatchListAdapter.Adapter to read its data
                    // list.
                    R.id.ivCollect -> (it.adapter as MatchListAdapter.Adapter).data
                        ?.getOrNull(pos)?.let { match ->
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

    override fun getContentLayout() = R.layout.fragment_subscribe_league

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        // A pull passes a null view to refresh, the same as onResume does.
        refreshLayout.setOnRefreshListener { refresh(null) }
        rvLeague.adapter = leagueAdapter
        rvMatch.adapter = matchAdapter
        rvTodayMatch.adapter = todayMatchAdapter
        val time = Time.getCurrentTime()
        tvDate.text = "${TimeFormatter.format(time, "MM月dd日")}  ${getWeekDay(time)}"

        tvNotLogin.setText(R.string.login_view_subscribed_league)
        changeButton.setOnClickListener {
            startActivity(Intent(activity, LeagueActivity::class.java))
        }
        loginButton.setOnClickListener { User.login() }

        // When not logged in, the league and match views are hidden and the adapters keep their
        // previous data.
        GlobalViewModel.starLeague.observe(this) {
            refreshLayout.isRefreshing = false
            if (!User.isLogin()) {
                notLoginView.visible()
                mySubscribe.gone()
                rvLeague.gone()
                rvMatch.gone()
                tvNoMatch.gone()
                return@observe
            }
            notLoginView.gone()
            mySubscribe.visible()
            rvLeague.visible()
            // Descending sort puts null counts last, so counts 3, null, 7 become 7, 3, null; the
            // data setter then keeps or replaces the selected league.
            leagueAdapter.data = it
                ?.sortedByDescending { league -> league?.count }
            // Null leagues or counts add 0 and a null list gives 0, so counts 7 and 3 show a total
            // of 10.
            requireView().findViewById<TextView>(R.id.tvCount).text = "近期共${it?.sumBy { league -> league?.count ?: 0 } ?: 0}场"
        }
        // Both match lists are rebound so their rows are redrawn after user info changes.
        GlobalViewModel.userInfo.observe(this) {
            refreshLayout.isRefreshing = false
            matchAdapter.notifyDataSetChanged()
            todayMatchAdapter.notifyDataSetChanged()
        }
        viewModel.todayHotMatch.observe(this) {
            refreshLayout.isRefreshing = false
            todayMatchAdapter.data = it
        }
    }

    // Reloading on every resume makes returning from LeagueActivity show the updated
    // subscriptions.
    override fun onResume() {
        super.onResume()
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        // Each of the three observers clears the spinner, so whichever result arrives first hides
        // it.
        refreshLayout.isRefreshing = true
        GlobalViewModel.starLeague()
        viewModel.loadTodayHotMatch()
    }
}
