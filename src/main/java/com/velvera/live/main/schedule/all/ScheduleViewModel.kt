/*
 * Fetches match schedules for one fixed type, publishes them through LiveData and builds grouped
 * competition filters that go out as sticky EventBus events. getSchedule sends a request through
 * the model and stores the non-null matches in allData. A loading flag stops a second request from
 * starting while one is running. The filter method picks football or basketball grouping from type
 * and hands a FilterRequest to rx. The finished FilterRequest is posted to EventBus rather than
 * returned.
 */
package com.velvera.live.main.schedule.all

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Competition
import com.velvera.live.entity.CompetitionGroup
import com.velvera.live.entity.Match
import com.velvera.live.event.FilterRequest
import com.velvera.live.event.FilterResult
import org.greenrobot.eventbus.EventBus
import rx.Observer

/**
 * Loads the schedule for one fixed `type`, keeps the matches of the latest response in `allData`, and builds the
 * competition filter groups.
 */
class ScheduleViewModel(val type: Int) : BaseViewModel<Model>(), SubscribeMatchViewModel {
    /**
     * Gets the raw list on success and null on failure, so observers must treat null as a failed
     * load rather than an empty day.
     */
    val schedule by lazy { MutableLiveData<List<Match>?>() }
    /**
     * Set before the request and cleared only in onFinish. A call made while it is true is
     * dropped, even if it asks for a different time.
     */
    var loading = false
    var allData = arrayListOf<Match>()

    /**
     * A null time uses the single-argument model overload. Any other value is passed along with
     * type.
     */
    fun getSchedule(time: Long? = null) {
        if (loading) {
            return
        }
        loading = true
        (if (time == null) model.getSchedule(type) else model.getSchedule(type, time))
                .subscribe(object : RequestListener<List<Match>>() {
                    override fun onSuccess(result: List<Match>?) {
                        // `allData` is replaced by each successful response, with null
                        // entries skipped. The unfiltered `result` is still what `schedule`
                        // receives.
                        allData.clear()
                        result?.filter { it != null }?.forEach {
                            allData.add(it)
                        }
                        schedule.value = result
                    }

                    // allData is left as it was, so it still holds the matches from the last
                    // successful load.
                    override fun onFail(e: Throwable) {
                        schedule.value = null
                    }

                    // Clearing the flag here is what lets the next getSchedule run. If this were
                    // skipped, every later call would return at once.
                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }
                })
    }

    /**
     * A type of 2 selects basketball grouping and every other value selects football. A null
     * result becomes a new FilterResult(target), so no competition starts out checked.
     */
    fun filter(target: Int, result: FilterResult?, data: List<Match>) {
        val request = FilterRequest(type, result ?: FilterResult(target))
        if (type == 2) {
            groupBasketball(request, data)
        } else {
            groupFootball(request, data)
        }
    }

    private fun groupFootball(request: FilterRequest, data: List<Match>) {
        rx(data, {
            val all = hashMapOf<String?, Competition>()
            val jc = hashMapOf<String?, Competition>()
            val bd = hashMapOf<String?, Competition>()
            val zc = hashMapOf<String?, Competition>()
            // Counts matches per competitionId. For example, matches A(comp 7, "101"), B(comp 7,
            // "401") and C(comp 9, "999") give counts {7: 2, 9: 1}.
            it?.filter { it != null }?.forEach { match ->
                request.competitionMatchCount[match.competitionId] = (request.competitionMatchCount[match.competitionId]
                        ?: 0) + 1
                // The first match seen for a competitionId fixes its name, logo and checked state,
                // and later matches with that id are ignored. Continuing the example, all holds 7
                // and 9, jc and zc each hold 7, bd stays empty, and C goes into no lottery group.
                all[match.competitionId] = all[match.competitionId] ?: Competition().apply {
                    id = match.competitionId
                    shortNameZh = match.shortNameZh
                    logo = match.competitionLogo
                    checked = request.result.competitions?.contains(match.competitionId) ?: false
                }
                // group by lottery type code
                when (match.lotteryType) {
                    "101" -> jc
                    "301",
                    "404" -> bd
                    "401" -> zc
                    else -> null
                }?.also {
                    // Each group map makes its own Competition object, separate from the one
                    // placed in all for the same id.
                    it[match.competitionId] = it[match.competitionId] ?: Competition().apply {
                        id = match.competitionId
                        shortNameZh = match.shortNameZh
                        logo = match.competitionLogo
                        checked = request.result.competitions?.contains(match.competitionId) ?: false
                    }
                }
            }
            request.competitions.add(CompetitionGroup(0, "全部", all.values.toList()))
            // Index 1 is added with a null list, and nothing in this method fills it.
            request.competitions.add(CompetitionGroup(1, "一级赛事", null))
            request.competitions.add(CompetitionGroup(2, "竞彩", jc.values.toList()))
            request.competitions.add(CompetitionGroup(3, "北单", bd.values.toList()))
            request.competitions.add(CompetitionGroup(4, "足彩", zc.values.toList()))
            // Sorting by index fixes the group order at 0, 1, 2, 3, 4, whatever order they were
            // added in.
            request.competitions.also {
                if (it.size > 1) {
                    it.sortBy {
                        it.index
                    }
                }
            }
            request
        }, object : Observer<FilterRequest> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: FilterRequest?) {
                // A sticky post keeps this request available to subscribers that register after it
                // is sent.
                EventBus.getDefault().postSticky(t)
            }
        })
    }

    /**
     * Works the same way as groupFootball, except that only codes "201" and "301" are grouped and
     * only four groups (index 0 to 3) are built.
     */
    private fun groupBasketball(request: FilterRequest, data: List<Match>) {
        rx(data, {
            val all = hashMapOf<String?, Competition>()
            val jc = hashMapOf<String?, Competition>()
            val bd = hashMapOf<String?, Competition>()
            it?.filter { it != null }?.forEach { match ->
                request.competitionMatchCount[match.competitionId] = (request.competitionMatchCount[match.competitionId]
                        ?: 0) + 1
                all[match.competitionId] = all[match.competitionId] ?: Competition().apply {
                    id = match.competitionId
                    shortNameZh = match.shortNameZh
                    logo = match.competitionLogo
                    checked = request.result.competitions?.contains(match.competitionId) ?: false
                }
                // group by lottery type code
                when (match.lotteryType) {
                    "201" -> jc
                    "301" -> bd
                    else -> null
                }?.also {
                    it[match.competitionId] = it[match.competitionId] ?: Competition().apply {
                        id = match.competitionId
                        shortNameZh = match.shortNameZh
                        logo = match.competitionLogo
                        checked = request.result.competitions?.contains(match.competitionId) ?: false
                    }
                }
            }
            request.competitions.add(CompetitionGroup(0, "全部", all.values.toList()))
            request.competitions.add(CompetitionGroup(1, "一级赛事", null))
            request.competitions.add(CompetitionGroup(2, "竞彩", jc.values.toList()))
            request.competitions.add(CompetitionGroup(3, "北单", bd.values.toList()))
            request.competitions.also {
                if (it.size > 1) {
                    it.sortBy {
                        it.index
                    }
                }
            }
            request
        }, object : Observer<FilterRequest> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: FilterRequest?) {
                EventBus.getDefault().postSticky(t)
            }
        })
    }

    /**
     * The Model object itself is the model this view model uses.
     */
    override fun createModel() = Model

    /**
     * Only delegates to the SubscribeMatchViewModel default, as does unStarMatch below.
     */
    override fun starMatch(match: Match?) {
        super.starMatch(match)
    }

    override fun unStarMatch(match: Match?) {
        super.unStarMatch(match)
    }

    /**
     * Returns this instance so the SubscribeMatchViewModel defaults can act on it.
     */
    override fun getViewModel(): ScheduleViewModel {
        return this
    }

}
