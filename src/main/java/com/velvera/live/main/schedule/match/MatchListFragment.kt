/*
 * Shows a paged, pull-to-refresh list of matches for the match type, competition and nav type
 * passed in its arguments, and lets the user collect or uncollect each match. Every request goes
 * through ScheduleViewModel.getMatches, and each result is merged into the shared matchList, which
 * is then handed to the adapter. Load-more fetches later pages with dayType 1 and appends them.
 * Pull-to-refresh either restarts from page 1 or, when navType is 3, fetches earlier pages with
 * dayType 2 and puts them in front. setDay and refresh reset both page counters and the list
 * before loading page 1 again.
 */
package com.velvera.live.main.schedule.match

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.solrenor.lib.utils.Util
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.MatchList
import com.velvera.live.entity.MatchTab
import com.velvera.live.main.schedule.ScheduleViewModel

class MatchListFragment : BaseFragment<ScheduleViewModel>() {
    /**
     * Counts the earlier pages fetched with dayType 2; it starts at 0, so the first pull requests
     * page 1.
     */
    private var pageUp: Int = 0

    private val matchType by lazy {
        arguments?.getInt("match_type") ?: 1
    }
    private val competitionId by lazy {
        arguments?.getInt("competition_id") ?: 0
    }
    private val navType by lazy {
        arguments?.getInt("nav_type") ?: 0
    }
    private val scheduleAdapter by lazy { MatchListAdapter() }
    private var page = 1
    private var limit = 20
    private var date = ""

    internal var matchList: MutableList<Match> = mutableListOf()


    override fun createViewModel(): ScheduleViewModel = ScheduleViewModel()
    override fun getContentLayout(): Int = R.layout.fragment_schedule_match_list
    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = scheduleAdapter
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipe).apply {
            setOnLoadMoreListener {
                // The page number goes up before the request is sent; onFail steps it back if that
                // page fails.
                getMatches(++page, 1)
            }
            setOnRefreshListener {
                // With navType 3, a pull keeps the loaded rows and prepends older data; any other
                // navType discards everything and reloads from page 1.
                if (navType == 3) {
                    getMatches(++pageUp, 2)
                } else {
                    page = 1
                    matchList.clear()
                    getMatches(page, 1)
                }
            }
        }
        // Only taps on the collect icon are handled; the row is looked up by position, and a
        // missing row is ignored.
        scheduleAdapter.adapter.setOnItemChildClickListener { view, position ->

            if (view.id == R.id.ivCollect) {
                (scheduleAdapter.adapter as MatchListAdapter.Adapter).data?.getOrNull(position)?.let { match ->
                    if (GlobalViewModel.isFocusMatch(match)) {
                        GlobalViewModel.unFocusMatch(match)
                    } else {
                        // The notification prompt is shown only when focusing a match, not when
                        // unfocusing it.
                        Util.showNotification(view.context)
                        GlobalViewModel.focusMatch(match)
                    }
                    scheduleAdapter.adapter.onItemDataChanged(position)
                }
            }
        }
        getMatches(page, 1)
    }


    private fun getMatches(pg: Int, dayType: Int) {
        val vm = viewModel ?: return
        vm.getMatches(navType, competitionId, matchType, date, dayType, pg, limit)?.subscribe(
            object : RequestListener<MatchList>(vm) {
                override fun onFail(e: Throwable) {
                    // A counter is stepped back only if it still equals the failed page, so a
                    // failure that arrives after a reset or a newer request leaves it alone. For
                    // example, if page 3 fails, page goes back to 2, and the next load-more asks
                    // for page 3 again. The pg > 1 check keeps page at 1 or above.
                    if (dayType == 1 && pg > 1 && pg == page) page = pg - 1
                    if (dayType == 2 && pg == pageUp) pageUp = pg - 1
                    requireView().findViewById<SwipeToLoadLayout>(R.id.swipe)?.setLoadingMore(false)
                    requireView().findViewById<SwipeToLoadLayout>(R.id.swipe)?.setRefreshing(false)
                }

                override fun onSuccess(result: MatchList?) {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.swipe)?.setLoadingMore(false)
                    requireView().findViewById<SwipeToLoadLayout>(R.id.swipe)?.setRefreshing(false)
                    result?.let { matchL ->
                        if (dayType == 2) {
                            matchL.let {
                                // The fetched list is reversed and then inserted at index 0. For
                                // example, [a, b, c] ahead of existing [x] gives [c, b, a, x].
                                it.list.reverse()
                                matchList.addAll(0, it.list)
                            }
                        } else {
                            matchList.addAll(matchL.list)
                        }
                    }
                    // Runs even when the result is null, so the adapter always receives the
                    // current matchList.
                    refreshList(matchList)
                }
            }
        )
    }

    internal fun refreshList(list: MutableList<Match>) {
        (scheduleAdapter.adapter as MatchListAdapter.Adapter)?.data = list
    }

    /**
     * Selects a date and reloads from scratch; refresh below does the same but clears the date.
     */
    fun setDay(d: String) {
        date = d
        page = 1
        pageUp = 0
        matchList.clear()
        getMatches(page, 1)
    }

    fun refresh() {
        date = ""
        page = 1
        pageUp = 0
        matchList.clear()
        getMatches(page, 1)
    }

    companion object {
        /**
         * The bundle keys must match the ones the lazy properties read; if the arguments are
         * missing, those properties fall back to 1, 0 and 0.
         */
        fun newInstance(tab: MatchTab, navType: Int): MatchListFragment {
            val fragment = MatchListFragment()
            val bundle = Bundle()
            bundle.putInt("match_type", tab.match_type)
            bundle.putInt("competition_id", tab.competition_id)
            bundle.putInt("nav_type", navType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
