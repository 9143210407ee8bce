/*
 * Loads one football match's analysis payload, keeps its "data" object in LiveData and derives
 * from it the standings, head-to-head and recent-form lists that the screen observes. analysis
 * must run first: its success handler stores the payload and the home, away and league ids, then
 * calls getRanking, getHistory and getRecent. All three read data.value and those ids, so if
 * data.value is still null they produce empty lists. Each match row is a JSONArray read by
 * position through the extension helpers, which resolve team and league names from the payload's
 * "teams" and "matchevents" maps. getAnalysisCount turns a list of rows into win/draw/loss and
 * handicap tallies seen from one team's side.
 */
package com.velvera.live.match.analysis.football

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
    override fun createModel() = Model

    /**
     * Holds the payload's "data" object; it is set to null when the request fails or the response
     * has no "data", and the derived lists then come out empty.
     */
    val data by lazy { MutableLiveData<JSONObject>() }
    fun analysis(matchType: Int?, matchId: String?) {
        showLoading()
        model.analysis(matchType, matchId).subscribe(object : Observer<String> {
            override fun onError(e: Throwable?) {
                hideLoading()
                data.value = null
            }

            override fun onNext(t: String?) {
                hideLoading()
                // A missing "data" object clears data rather than leaving the previous match's
                // payload in place.
                val obj = JSONObject(t).optJSONObject("data")
                if (obj == null) {
                    data.value = null
                } else {
                    // data must be set before the three loaders below run, because each reads
                    // data.value instead of taking the object as an argument.
                    data.value = obj
                    //同时读取 球队Id和赛事Id
                    val info = obj.optJSONArray("info")
                    // info is read as an ordinary match row, so the ids come from the same
                    // positions as in any other row: 5 for home, 6 for away and 1 for the league.
                    if (info != null) {
                        homeId = info.getMatchHomeId()
                        awayId = info.getMatchAwayId()
                        leagueId = info.getMatchLeagueId()
                    }
                    // Default filters: every head-to-head meeting, and the home team's recent
                    // matches with no side or league filter.
                    getRanking()
                    getHistory(false)
                    getRecent(true, false, false)
                }
            }

            override fun onCompleted() {
            }

        })
    }

    /**
     * Standings rows for only the two teams in this match, sorted by league position.
     */
    val ranking by lazy { MutableLiveData<List<JSONObject>>() }

    // Renamed on the JVM to avoid clashing with the getter of `ranking`
    @JvmName("getRanking_2")
    fun getRanking() {
        rx("", {
            val overalls = ArrayList<JSONObject>()
            // Only the overall table under table.data.all is used; a missing level gives count 0
            // and an empty list.
            val all = data.value?.optJSONObject("table")?.optJSONObject("data")
                    ?.optJSONArray("all")
            val count = all?.length() ?: 0
            for (i in 0 until count) {
                val current = all?.optJSONObject(i)
                if (current != null) {
                    val team = current.optString("team_id")
                    // optString returns a non-null string, so a row is kept only when an id has
                    // been set from info and equals its team_id.
                    if (team == homeId || team == awayId) {
                        val thisGetTeam = if (team != null) getTeam(team) else null
                        // put writes "name" into the row object that stays inside data, so the
                        // stored payload itself gains this field.
                        current.put("name", thisGetTeam?.optString("name_zh"))
                        overalls.add(current)
                    }
                }
            }
            // Sorted ascending by position, e.g. rows at positions 7 and 2 come out as [2, 7]; a
            // missing position sorts as 0.
            if (overalls.size > 1) {
                overalls.sortBy {
                    it.optInt("position")
                }
            }
            overalls
        }, object : Observer<List<JSONObject>> {
            override fun onError(e: Throwable?) {
                ranking.value = null
            }

            override fun onNext(t: List<JSONObject>?) {
                ranking.value = t
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Head-to-head meetings between the two teams, capped at five.
     */
    val history by lazy { MutableLiveData<List<AnalysisMatch>>() }

    fun getHistory(historySameSide: Boolean) {
        rx("", {
            val matches = ArrayList<AnalysisMatch>()
            val array = data.value?.optJSONObject("history")?.optJSONArray("vs")
            val count = array?.length() ?: 0
            for (i in 0 until count) {
                val current = array?.optJSONArray(i)
                if (current != null) {
                    // With historySameSide, only meetings where this match's home team was also at
                    // home are kept; otherwise every row under history.vs is kept.
                    if (historySameSide) {
                        if (current.getMatchHomeId() == homeId && current.getMatchAwayId() == awayId) {
                            matches.add(current.getMatch())
                        }
                    } else {
                        matches.add(current.getMatch())
                    }
                }
            }
            // The tally covers every kept meeting before the cap, so with 8 meetings count
            // reflects all 8 while history shows the first 5.
            this@AnalysisViewModel.count.postValue(getAnalysisCount(matches))
            if (matches.size > 5) matches.subList(0, 5) else matches
        }, object : Observer<List<AnalysisMatch>> {
            override fun onError(e: Throwable?) {
                history.value = null
            }

            override fun onNext(t: List<AnalysisMatch>?) {
                history.value = t
            }

            override fun onCompleted() {
            }
        })

    }

    val recent by lazy { MutableLiveData<List<AnalysisMatch>>() }
    /**
     * Head-to-head tally, posted from getHistory.
     */
    val count by lazy { MutableLiveData<AnalysisCount>() }
    /**
     * Tally of the capped recent list, posted from getRecent.
     */
    val recentCount by lazy { MutableLiveData<AnalysisCount>() }

    fun getRecent(
        recentHomeSide: Boolean,
        recentSameSide: Boolean,
        recentSameLeague: Boolean
    ) {
        rx("", {
            val matches = ArrayList<AnalysisMatch>()
            // recentHomeSide picks the home team's list under history.home or the away team's
            // under history.away.
            if (recentHomeSide) {
                val home = data.value?.optJSONObject("history")?.optJSONArray("home")
                if (home != null) {
                    for (i in 0 until home.length()) {
                        val current = home.optJSONArray(i)
                        if (current != null) {
                            // recentSameSide takes priority, and recentSameLeague is ignored while
                            // it is true; the side filter keeps matches where the home team also
                            // played at home.
                            if (recentSameSide) {
                                if (current.getMatchHomeId() == homeId) {
                                    matches.add(current.getMatch())
                                }
                            } else {
                                if (recentSameLeague) {
                                    if (current.getMatchLeagueId() == leagueId) {
                                        matches.add(current.getMatch())
                                    }
                                } else {
                                    matches.add(current.getMatch())
                                }
                            }
                        }
                    }
                }
            } else {
                val away = data.value?.optJSONObject("history")?.optJSONArray("away")
                if (away != null) {
                    for (i in 0 until away.length()) {
                        val current = away.optJSONArray(i)
                        if (current != null) {
                            if (recentSameSide) {
                                if (current.getMatchAwayId() == awayId) {
                                    // getMatch(false) makes isHome compare against awayId, so the
                                    // away list is tallied from the away team's point of view.
                                    matches.add(current.getMatch(false))
                                }
                            } else {
                                if (recentSameLeague) {
                                    if (current.getMatchLeagueId() == leagueId) {
                                        matches.add(current.getMatch(false))
                                    }
                                } else {
                                    matches.add(current.getMatch(false))
                                }
                            }
                        }
                    }
                }
            }
            // Unlike getHistory, the tally is computed after the cap of 10, so it matches the list
            // that is shown.
            val subList = if (matches.size > 10) matches.subList(0, 10) else matches
            recentCount.postValue(getAnalysisCount(subList))
            subList
        }, object : Observer<List<AnalysisMatch>> {
            override fun onError(e: Throwable?) {
                recent.value = null
            }

            override fun onNext(t: List<AnalysisMatch>?) {
                recent.value = t
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Tallies results from the focus team's side: when isHome is false the scores are swapped, so
     * a 2-1 row where the focus team was away counts as a fail. Handicap and over/under outcomes
     * follow the sign of asiaResult and daxiaoResult, and 0 counts as asiaDraw or zou.
     */
    fun getAnalysisCount(matches: List<AnalysisMatch>): AnalysisCount {
        var count = AnalysisCount()
        matches.forEach { match ->
            val homeScore = if (match.isHome) match.homeScore else match.awayScore
            val awayScore = if (match.isHome) match.awayScore else match.homeScore
            if (homeScore > awayScore) {
                count.win += 1
            } else if (homeScore < awayScore) {
                count.fail += 1
            } else {
                count.draw += 1
            }
            if (match.asiaResult > 0) {
                count.asiaWin += 1
            } else if (match.asiaResult < 0) {
                count.asiaFail += 1
            } else {
                count.asiaDraw += 1
            }
            if (match.daxiaoResult > 0) {
                count.da += 1
            } else if (match.daxiaoResult < 0) {
                count.xiao += 1
            } else {
                count.zou += 1
            }
        }
        return count
    }

    /**
     * Set from the info row in analysis and null before that; the filters and isHome compare row
     * ids against these.
     */
    var homeId: String? = null
    var awayId: String? = null
    var leagueId: String? = null

    /**
     * Looks up a team object by id in the payload's "teams" map; returns null when data or the
     * entry is missing.
     */
    fun getTeam(thisGetTeam: String): JSONObject? {
        return data.value?.optJSONObject("teams")?.optJSONObject(thisGetTeam)
    }

    /**
     * Same lookup in the "matchevents" map, keyed by league id.
     */
    fun getLeague(thisGetLeague: String): JSONObject? {
        return data.value?.optJSONObject("matchevents")?.optJSONObject(thisGetLeague)
    }

    /**
     * Position 3 holds seconds; multiplying by 1000L widens the value to Long, so the product
     * cannot overflow Int. A missing value is passed on as 0.
     */
    fun JSONArray?.getMatchTime(): String {
        val matchTime: String
        val long = (this?.optInt(3) ?: 0) * 1000L
        matchTime = TimeFormatter.format(long, "yy/MM/dd")
        return matchTime
    }

    /**
     * Position 5 is the home team's array, with the id at 0, the full-time score at 2 and the
     * half-time score at 3, as getMatch reads it; position 6 has the same layout for the away
     * team.
     */
    fun JSONArray?.getMatchHomeId(): String? {
        return this?.optJSONArray(5)?.optString(0)
    }

    fun JSONArray?.getMatchHomeName(): String? {
        val matchHomeId = getMatchHomeId()
        return if (matchHomeId != null) {
            val team = getTeam(matchHomeId)
            team?.optString("name_zh")
        } else {
            null
        }
    }

    /**
     * A missing side array, index or non-numeric value yields 0, so such a score counts as 0 in
     * the tallies.
     */
    fun JSONArray?.getMatchScore(first: Int, second: Int): Int {
        return this?.optJSONArray(first)?.optInt(second) ?: 0
    }

    fun JSONArray?.getMatchAwayId(): String? {
        return this?.optJSONArray(6)?.optString(0)
    }

    fun JSONArray?.getMatchAwayName(): String? {
        val matchAwayId = getMatchAwayId()
        return if (matchAwayId != null) {
            val team = getTeam(matchAwayId)
            team?.optString("name_zh")
        } else {
            null
        }
    }

    /**
     * Position 1 holds the league id, which is used as the key into "matchevents".
     */
    fun JSONArray?.getMatchLeagueId(): String? {
        return this?.optString(1)
    }

    fun JSONArray?.getMatchLeagueName(): String? {
        val matchLeagueId = getMatchLeagueId()
        return if (matchLeagueId != null) {
            val league = getLeague(matchLeagueId)
            league?.optString("name_zh")
        } else {
            null
        }
    }

    /**
     * Builds an AnalysisMatch from one row; recentHomeSide chooses which of this match's teams
     * isHome is measured against.
     */
    fun JSONArray.getMatch(recentHomeSide: Boolean = true): AnalysisMatch {
        val match = AnalysisMatch()
        match.time = getMatchTime()
        match.league = getMatchLeagueName()
        match.homeId = getMatchHomeId()
        match.homeName = getMatchHomeName()
        match.homeScore = getMatchScore(5, 2)
        match.homeHalfScore = getMatchScore(5, 3)
        match.awayId = getMatchAwayId()
        match.awayName = getMatchAwayName()
        match.awayScore = getMatchScore(6, 2)
        match.awayHalfScore = getMatchScore(6, 3)
        // The if expression is the right operand: with recentHomeSide false, isHome is true when
        // this analysis's away team was the home team in that row.
        match.isHome = match.homeId == if (recentHomeSide) homeId else awayId
        // Position 7 holds odds strings. From the string at index 0, the second comma-separated
        // field is parsed as a float, e.g. "a,0.25,b" gives 0.25f; fewer than two fields or an
        // unparseable field gives 0f.
        match.asia = optJSONArray(7)?.optString(0)?.let {
            var asiaLin = 0f
            it.split(",").forEachIndexed { index, s ->
                if (index == 1) {
                    asiaLin = s.toFloatOrNull() ?: 0f
                }
            }
            asiaLin
        } ?: 0f
        // The over/under line is parsed the same way from the string at index 2.
        match.daxiao = optJSONArray(7)?.optString(2)?.let {
            var daxiao = 0f
            it.split(",").forEachIndexed { index, s ->
                if (index == 1) {
                    daxiao = s.toFloatOrNull() ?: 0f
                }
            }
            daxiao
        } ?: 0f
        return match
    }
}
