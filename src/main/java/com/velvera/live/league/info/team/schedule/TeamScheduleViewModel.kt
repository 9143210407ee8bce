/*
 * Keeps a per-league cache of a team's match list and publishes filtered views of it. getTeamMatch
 * stores teamId and, on a cache hit, only re-emits the league key on dataChanged; on a miss it
 * fetches, stores the result, then emits the key. filter reads only the cache, so it yields
 * nothing for a league until getTeamMatch has stored it. teamId is shared state that filter
 * compares against homeId and awayId.
 */
package com.velvera.live.league.info.team.schedule

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import rx.Observer

class TeamScheduleViewModel: BaseViewModel<Model>(), SubscribeMatchViewModel {

    val matches by lazy { MutableLiveData<List<Match>>() }

    /**
     * Carries the key of the league whose cached list is ready, not the list itself, and fires
     * again on every cache hit.
     */
    val dataChanged by lazy { MutableLiveData<Int>() }

    /**
     * Entries are only added, never removed, so once a league is stored getTeamMatch no longer
     * requests it.
     */
    private val data by lazy { SparseArray<List<Match>>() }

    var teamId: String? = null

    override fun createModel(): Model = Model

    override fun getViewModel(): TeamScheduleViewModel = this

    fun getTeamMatch(type: Int?, teamId: String?, league: Int) {
        // Set before the cache check so that filter uses the latest team even when no request is
        // made.
        this.teamId = teamId
        if (data[league] != null) {
            dataChanged.value = league
        } else {
            model.getTeamMatch(type, teamId, league).subscribe(object : RequestListener<List<Match>>(this) {

                override fun onSuccess(result: List<Match>) {
                    data.put(league, result)
                    dataChanged.value = league
                }

                override fun onFail(e: Throwable?) {
                    // A failure posts null to matches, not to dataChanged, and caches nothing, so
                    // the next call for this league retries.
                    matches.value = null
                }
            })
        }
    }

    /**
     * Steps run in order: finished state, then home or away side, then count, then sort; for
     * example, 20 matches with 8 finished home games and count 5 give the last 5 of those 8,
     * newest first.
     */
    fun filter(finished: Boolean = false, isHome: Boolean? = null, league: Int = 0, count: Int = 0) {
        val list = data[league]
        // A league that isn't loaded emits nothing, so matches keeps its last value.
        if (list == null) {
            return
        }
        rx(list, {
            var result = if (finished) {
                list.filter { it.finished() }
            } else {
                list.filter { !it.finished() }
            }
            result = if (isHome != null) {
                if (isHome) {
                    result.filter { it.homeId == teamId }
                } else {
                    result.filter { it.awayId == teamId }
                }
            } else {
                result
            }
            // A count of 0 or less means no limit; takeLast keeps the tail of the cached order.
            if (count > 0) {
                if (result.size > count) {
                    result = result.takeLast(count)
                }
            }
            // Only finished lists are re-sorted by matchTime descending; unfinished ones keep the
            // cached order.
            return@rx if (finished) {
                result.sortedByDescending { it.matchTime }
            } else {
                result
            }
        }, object: Observer<List<Match>> {

            override fun onNext(t: List<Match>) {
                matches.value = t
            }

            override fun onCompleted() {
            }

            // An error posts null, the same signal as a failed request.
            override fun onError(e: Throwable) {
                matches.value = null
            }
        })
    }
}
