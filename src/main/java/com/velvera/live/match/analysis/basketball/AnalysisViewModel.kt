/*
 * Loads a match's analysis JSON, keeps its "data" object in data, and derives two match lists from
 * it: head-to-head history and each side's recent matches, each with a tally of results.
 * analysis() must run first, because it sets data and the homeId, awayId and leagueId filters, and
 * it then triggers the first getHistory and getRecent calls. Those two build their lists inside rx
 * and publish both the list and an AnalysisCount. getMatch turns one positional row array into an
 * AnalysisMatch using the index-based getters below it.
 */
package com.velvera.live.match.analysis.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.AnalysisCount
import com.velvera.live.entity.AnalysisMatch
import org.json.JSONArray
import org.json.JSONObject
import rx.Observer

class AnalysisViewModel : BaseViewModel<Model>() {

    /**
     * Holds the "data" object of the last response, or null after an error or when "data" is
     * absent; every lookup below reads from it.
     */
    val data by lazy { MutableLiveData<JSONObject>() }
    val history by lazy { MutableLiveData<List<AnalysisMatch>>() }
    val recent by lazy { MutableLiveData<List<AnalysisMatch>>() }
    val count by lazy { MutableLiveData<AnalysisCount>() }
    val recentCount by lazy { MutableLiveData<AnalysisCount>() }

    /**
     * These are null until a response with an "info" array arrives. They are used as filters in
     * getHistory and getRecent and to decide isHome in getMatch.
     */
    var homeId: String? = null
    var awayId: String? = null
    var leagueId: String? = null

    override fun createModel(): Model = Model

    fun analysis(matchType: Int?, matchId: String?) {
        showLoading()
        model.analysis(matchType, matchId).subscribe(object : Observer<String> {
            override fun onCompleted() {
            }

            override fun onNext(t: String) {
                hideLoading()
                // optJSONObject gives null when "data" is missing or not an object, so the elvis
                // branch clears data instead.
                JSONObject(t).optJSONObject("data")?.also { res ->
                    data.value = res
                    // Without "info" the ids keep their previous values.
                    res.optJSONArray("info")?.also { info ->
                        homeId = getMatchHomeId(info)
                        awayId = getMatchAwayId(info)
                        leagueId = getMatchLeagueId(info)
                    }
                    // The first load shows all head-to-head rows and the home team's recent rows
                    // with no filter.
                    getHistory(false)
                    getRecent(true, recentSameSide = false, recentSameLeague = false)
                } ?: data.setValue(null)
            }

            override fun onError(e: Throwable) {
                hideLoading()
                data.value = null
            }
        })
    }

    /**
     * With historySameSide, a row is kept only when both its home and away ids equal the current
     * ones. count tallies every kept row, but history gets at most the first 5: eight kept rows
     * give a count over 8 and a list of 5.
     */
    fun getHistory(historySameSide: Boolean) {
        rx("", {
            val rows = data.value?.optJSONObject("result")?.optJSONArray("vs")
            mutableListOf<AnalysisMatch>().also { tmp ->
                var i = 0
                // When "vs" is missing, size is 0, so the list is empty and count is all zeros.
                val size = rows?.length() ?: 0
                while (i < size) {
                    rows?.optJSONArray(i)?.also { row ->
                        if (historySameSide) {
                            if (getMatchHomeId(row) == homeId && getMatchAwayId(row) == awayId)
                                tmp.add(getMatch(row))
                        } else tmp.add(getMatch(row))
                    }
                    i++
                }
                // postValue may be called from any thread, unlike the value setter used in the
                // observer callbacks.
                count.postValue(getAnalysisCount(tmp))
            }.run { if (size > 5) subList(0, 5) else this }
        }, object : Observer<List<AnalysisMatch>> {
            override fun onCompleted() {
            }

            override fun onNext(t: List<AnalysisMatch>) {
                history.value = t
            }

            override fun onError(e: Throwable) {
                history.value = null
            }
        })
    }

    /**
     * Scores are turned round to the analysed team's side through isHome. With isHome false,
     * homeScore 90 and awayScore 100 count as a win. The signs of asiaResult and daxiaoResult fill
     * the other two groups of tallies.
     */
    fun getAnalysisCount(list: List<AnalysisMatch>): AnalysisCount {
        return AnalysisCount().apply {
            list.forEach { match ->

                val homeScore = if (match.isHome) match.homeScore else match.awayScore
                val awayScore = if (match.isHome) match.awayScore else match.homeScore
                when {
                    homeScore > awayScore -> win++
                    homeScore < awayScore -> fail++
                    else -> draw++
                }

                match.asiaResult.also {
                    when {
                        it > 0 -> asiaWin++
                        it < 0 -> asiaFail++
                        else -> asiaDraw++
                    }
                }

                match.daxiaoResult.also {
                    when {
                        it > 0 -> da++
                        it < 0 -> xiao++
                        else -> zou++
                    }
                }

            }
        }
    }

    /**
     * recentHomeSide picks the "home" or "away" rows. recentSameSide wins over recentSameLeague
     * when both are true. The list is cut to 10 before recentCount is tallied, so here the count
     * always matches the shown list, unlike getHistory.
     */
    fun getRecent(recentHomeSide: Boolean, recentSameSide: Boolean, recentSameLeague: Boolean) {
        rx("", {
            mutableListOf<AnalysisMatch>().also { tmp ->
                if (recentHomeSide) {
                    data.value?.optJSONObject("result")?.optJSONArray("home")?.also { rows ->
                        var i = 0
                        val size = rows.length()
                        while (i < size) {
                            rows.optJSONArray(i)?.also { row ->
                                when {
                                    recentSameSide -> {
                                        if (getMatchHomeId(row) == homeId) tmp.add(getMatch(row))
                                    }
                                    recentSameLeague -> {
                                        if (getMatchLeagueId(row) == leagueId) tmp.add(
                                            getMatch(row)
                                        )
                                    }
                                    else -> {
                                        tmp.add(getMatch(row))
                                    }
                                }
                            }
                            i++
                        }
                    }
                } else {
                    data.value?.optJSONObject("result")?.optJSONArray("away")?.also { rows ->
                        var i = 0
                        val size = rows.length()
                        while (i < size) {
                            rows.optJSONArray(i)?.also { row ->
                                when {
                                    recentSameSide -> {
                                        // Passing false makes getMatch compare against awayId, so
                                        // the away team's tallies are taken from its own side.
                                        if (getMatchAwayId(row) == awayId) tmp.add(getMatch(row, false))
                                    }
                                    recentSameLeague -> {
                                        if (getMatchLeagueId(row) == leagueId) tmp.add(
                                            getMatch(
                                                row, false
                                            )
                                        )
                                    }
                                    else -> {
                                        tmp.add(getMatch(row, false))
                                    }
                                }
                            }
                            i++
                        }
                    }
                }
            }.run { if (size > 10) subList(0, 10) else this }
                .also { recentCount.postValue(getAnalysisCount(it)) }
        }, object : Observer<List<AnalysisMatch>> {
            override fun onCompleted() {
            }

            override fun onNext(t: List<AnalysisMatch>) {
                recent.value = t
            }

            override fun onError(e: Throwable) {
                recent.value = null
            }
        })
    }

    /**
     * Looks up a team entry by id in the "teams" object of data.
     */
    fun getTeam(teamId: String): JSONObject? = data.value?.optJSONObject("teams")?.optJSONObject(teamId)

    fun getLeague(leagueId: String): JSONObject? = data.value?.optJSONObject("events")?.optJSONObject(leagueId)

    /**
     * Index 4 is read as seconds and scaled to milliseconds. A missing row or value gives 0, which
     * formats the epoch.
     */
    fun getMatchTime(row: JSONArray?): String {
        return TimeFormatter.format((row?.optInt(4) ?: 0) * 1000L, "yy/MM/dd")
    }


    /**
     * Index 6 holds the home team array and index 7 the away one; element 0 of each is the team
     * id.
     */
    fun getMatchHomeId(row: JSONArray?): String? {
        return row?.optJSONArray(6)?.optString(0)
    }

    fun getMatchHomeName(row: JSONArray?): String? {
        return getMatchHomeId(row)?.let { getTeam(it)?.optString("name_zh") }
    }

    // Sums the per-period scores stored at indices 2..6 of the team entry
    fun getMatchScore(row: JSONArray?, index: Int): Int {
        // A missing team array gives 0, and each missing period value adds 0.
        return row?.optJSONArray(index)?.let {
            it.optInt(2) + it.optInt(3) + it.optInt(4) + it.optInt(5) + it.optInt(6)
        } ?: 0
    }

    fun getMatchAwayId(row: JSONArray?): String? {
        return row?.optJSONArray(7)?.optString(0)
    }

    fun getMatchAwayName(row: JSONArray?): String? {
        return getMatchAwayId(row)?.let { getTeam(it)?.optString("name_zh") }
    }

    /**
     * The league id is read as a string from index 2 of the row.
     */
    fun getMatchLeagueId(row: JSONArray?): String? {
        return row?.optString(2)
    }

    fun getMatchLeagueName(row: JSONArray?): String? {
        return getMatchLeagueId(row)?.let { (data.value?.optJSONObject("events")?.optJSONObject(it)?.optString("name_zh")) }
    }

    /**
     * recentHomeSide chooses whether isHome compares the row's home id with homeId or with awayId.
     */
    fun getMatch(row: JSONArray, recentHomeSide: Boolean = true): AnalysisMatch {
        return AnalysisMatch().also {
            it.time = getMatchTime(row)
            it.league = getMatchLeagueName(row)
            it.homeId = getMatchHomeId(row)
            it.homeName = getMatchHomeName(row)
            it.homeScore = getMatchScore(row, 6)
            it.awayId = getMatchAwayId(row)
            it.awayName = getMatchAwayName(row)
            it.awayScore = getMatchScore(row, 7)
            it.isHome = it.homeId == if (recentHomeSide) homeId else awayId
            // Index 8 holds strings; element 0 feeds asia and element 2 feeds daxiao. Each string
            // is split on commas and its second field is parsed, so "x,-3.5" gives -3.5F. A
            // missing field or unparseable text gives 0F.
            it.asia = row.optJSONArray(8)?.optString(0)?.split(",")?.getOrNull(1)?.toFloatOrNull() ?: 0F
            it.daxiao = row.optJSONArray(8)?.optString(2)?.split(",")?.getOrNull(1)?.toFloatOrNull() ?: 0F
        }
    }
}
