/*
 * Loads live basketball match data from the model and publishes its "data" object to matchDetail.
 * From that object's "players" array it derives five per-stat leader entries and publishes them to
 * ranking. getMatchDetail and delay share one subscription and each unsubscribes the previous one
 * first, so only one load or one pending wait is active at a time. delay waits ten seconds inside
 * rx, then runs a fresh getMatchDetail, which in turn recomputes ranking.
 */
package com.velvera.live.match.realtime.basketball

import androidx.lifecycle.MutableLiveData
import com.solrenor.lib.FUIKit
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import org.json.JSONArray
import org.json.JSONObject
import rx.Observer
import rx.Subscription

class RealtimeViewModel : BaseViewModel<Model>() {

    /**
     * Holds whichever load or wait was started last; cancel, getMatchDetail and delay all end it
     * before anything else.
     */
    private var subscription: Subscription? = null

    override fun createModel(): Model {
        return Model
    }

    val matchDetail: MutableLiveData<JSONObject?> by lazy { MutableLiveData<JSONObject?>() }

    val ranking: MutableLiveData<List<JSONObject?>> by lazy { MutableLiveData<List<JSONObject?>>() }

    fun getMatchDetail(type: Int?, id: String?) {
        // Dropping the earlier request first keeps a slow earlier response from overwriting
        // matchDetail after a newer one starts.
        subscription?.unsubscribe()
        showLoading()
        subscription = model.getBasketballRealtimeData(type, id)
            .subscribe(object : Observer<String> {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    hideLoading()
                    // Publishing null lets observers tell a failed load apart from a load that has
                    // not arrived yet.
                    matchDetail.value = null
                }

                override fun onNext(str: String) {
                    hideLoading()
                    val json = JSONObject(str).optJSONObject("data")
                    matchDetail.value = json
                    // Ranking is rebuilt from every fresh detail, so the leaders follow the latest
                    // data.
                    getRanking(json.optJSONArray("players"))
                }
            })
    }

    fun delay(type: Int?, id: String?) {
        subscription?.unsubscribe()
        subscription = rx("", {
            // Sleeps 10000 ms, which is ten seconds, before onNext starts the reload;
            // unsubscribing during the wait means no reload follows.
            Thread.sleep(10000)
        }, object : Observer<Any> {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {}

            override fun onNext(t: Any?) {
                getMatchDetail(type, id)
            }
        })
    }

    /** Ends the request or the wait in flight, so no reload follows; the fragment's destroy calls it. */
    fun cancel() {
        subscription?.unsubscribe()
    }

    /**
     * Element 0 of array holds the home players and element 1 the away players, each player being
     * a JSONArray. A null array leaves ranking unchanged.
     */
    fun getRanking(array: JSONArray?) {
        if (array == null)
            return

        rx("", {
            val home = ArrayList<JSONArray?>().apply {
                // A missing team array counts as length 0, giving an empty list and no leader keys
                // for that side.
                for (i in 0 until (array.optJSONArray(0)?.length() ?: 0))
                    add(array.optJSONArray(0)?.optJSONArray(i))
            }
            val away = ArrayList<JSONArray?>().apply {
                for (i in 0 until (array.optJSONArray(1)?.length() ?: 0))
                    add(array.optJSONArray(1)?.optJSONArray(i))
            }

            val list = ArrayList<JSONObject?>()
            JSONObject().let {
                // Adds five entries in a fixed order, each pairing a title string with one
                // position in the player's "^"-separated stat field.
                putRanking(it, FUIKit.getString(R.string.getAward), 13, home, away)
                list.add(it)
            }
            JSONObject().let {
                putRanking(it, FUIKit.getString(R.string.backboard), 6, home, away)
                list.add(it)
            }
            JSONObject().let {
                putRanking(it, FUIKit.getString(R.string.assist), 7, home, away)
                list.add(it)
            }
            JSONObject().let {
                putRanking(it, FUIKit.getString(R.string.snatch), 8, home, away)
                list.add(it)
            }
            JSONObject().let {
                putRanking(it, FUIKit.getString(R.string.blockShot), 9, home, away)
                list.add(it)
            }
            list

        }, object : Observer<List<JSONObject?>> {
            override fun onCompleted() {}

            override fun onError(e: Throwable) {
                ranking.value = null
            }

            override fun onNext(t: List<JSONObject?>) {
                ranking.value = t
            }
        })
    }

    // Puts the top player of each team for the stat at [index] of the "^"-separated field 6
    private fun putRanking(
        item: JSONObject,
        title: String,
        index: Int,
        home: List<JSONArray?>,
        away: List<JSONArray?>
    ) {
        item.put("title", title)

        // Missing or non-numeric values count as 0; with values "12", "x" and "7", the player with
        // 12 wins, and maxBy keeps the first of any tied players. An empty list gives null, so no
        // home keys are written.
        home.maxBy { it?.optString(6)?.split("^")?.getOrNull(index)?.toIntOrNull() ?: 0 }?.run {
            item.put("homeName", optString(1))
            // Stores the raw string at that position rather than the parsed number.
            item.put("homeScore", optString(6)?.split("^")?.getOrNull(index))
        }

        away.maxBy { it?.optString(6)?.split("^")?.getOrNull(index)?.toIntOrNull() ?: 0 }?.run {
            item.put("awayName", optString(1))
            item.put("awayScore", optString(6)?.split("^")?.getOrNull(index))
        }
    }
}
