/*
 * Loads three data sets for one competition type and publishes each through its own LiveData. The
 * first set is today's leagues, built by grouping the schedule's matches. The second is the full
 * league list, which goes to hotLeague. The third is the area list. Every failure path posts null,
 * so observers must handle a null list. Each call is independent and can be made in any order.
 */
package com.velvera.live.main.schedule.library

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Area
import com.velvera.live.entity.League
import com.velvera.live.entity.Match
import rx.Observer

class LeagueLibraryViewModel : BaseViewModel<Model>() {
    /**
     * Created lazily on first access, so observers and request callbacks share one instance.
     */
    val todayLeague by lazy { MutableLiveData<List<League>>() }
    val hotLeague by lazy { MutableLiveData<List<League>>() }
    val area by lazy { MutableLiveData<List<Area>>() }

    override fun createModel(): Model = Model

    /**
     * 获取日程中的热门赛事数据
     */
    fun getTodayLeague(type: Int) {
        model.getSchedule(type).subscribe(object : RequestListener<List<Match>>(this) {
            override fun onSuccess(result: List<Match>) {
                getTodayLeague(result)
            }

            override fun onFail(e: Throwable) {
                todayLeague.value = null
            }
        })
    }

    /**
     * Groups the matches by competitionId and counts the matches for each league. Matches whose id
     * is null, and null matches, are skipped. The first match for an id supplies that league's
     * type, short name and logo. For example, ids A, A, B give A with count 2 and B with count 1.
     */
    private fun getTodayLeague(result: List<Match>) {
        rx(result, {
            val leagues = HashMap<String, League>()
            it?.forEach { match ->
                match?.apply {
                    competitionId?.also { id ->
                        leagues[id]?.let { league ->
                            league.count++
                        } ?: let {
                            leagues[id] = League().apply {
                                this.id = id
                                this.type = match.type
                                this.name = match.shortNameZh
                                this.logo = match.competitionLogo
                                // Counted here so that the first match is included in the total
                                // along with later ones.
                                this.count++
                            }
                        }
                    }
                }
            }
            // The order comes from the HashMap, not from the schedule.
            leagues.values.toList()
        }, object : Observer<List<League>> {
            override fun onNext(t: List<League>?) {
                todayLeague.value = t
            }

            override fun onError(e: Throwable?) {
                todayLeague.value = null
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * 获取全部赛事数据
     */
    fun getLeagueList(type: Int) {
        model.getLeagueList(type).subscribe(object : RequestListener<List<League>>() {
            override fun onSuccess(result: List<League>) {
                // The full league list is stored in hotLeague, which the fragment passes to the
                // adapter's addHot.
                hotLeague.value = result
            }

            override fun onFail(e: Throwable) {
                hotLeague.value = null
            }
        })
    }

    /**
     * 获取地区赛事列表
     */
    fun getAreaList(type: Int) {
        model.getAreaList(type).subscribe(object : RequestListener<List<Area>>() {
            override fun onSuccess(result: List<Area>) {
                area.value = result
            }

            override fun onFail(e: Throwable) {
                area.value = null
            }
        })
    }
}
