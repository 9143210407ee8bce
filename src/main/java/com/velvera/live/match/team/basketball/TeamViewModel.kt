/*
 * Loads realtime basketball data for a match and splits its player table into home and away lists
 * exposed as LiveData. getPlayers(type, id) fetches a raw JSON string through the model, reads
 * data.players, and calls the array overload once for index 0 and once for index 1. Each array
 * call builds BasketballPlayer objects from one side's rows and posts them to homePlayers for
 * index 0 or to awayPlayers for any other index. An error reported by the fetch clears both lists
 * to null, while an error reported to a per-side observer clears only that side, so observers
 * should read null as a failed load rather than as no players.
 */
package com.velvera.live.match.team.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BasketballPlayer
import org.json.JSONArray
import org.json.JSONObject
import rx.Observer

class TeamViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model = Model
    /**
     * Created on first access; it holds no value until a load posts one, and holds null after an
     * error.
     */
    val homePlayers: MutableLiveData<List<BasketballPlayer>> by lazy { MutableLiveData<List<BasketballPlayer>>() }
    val awayPlayers: MutableLiveData<List<BasketballPlayer>> by lazy { MutableLiveData<List<BasketballPlayer>>() }

    fun getPlayers(type: Int?, id: String?) {
        showLoading()
        model.getBasketballRealtimeData(type, id)
                .subscribe(object : Observer<String> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        homePlayers.value = null
                        awayPlayers.value = null
                    }

                    override fun onNext(t: String) {
                        hideLoading()
                        val jsonObject = JSONObject(t)
                        val data = jsonObject.optJSONObject("data")
                        // If the data object or the players array is missing, neither list is
                        // posted, so both keep whatever they held before.
                        val arrays = data?.optJSONArray("players")
                        if (null != arrays) {
                            getPlayers(arrays, 0)
                            getPlayers(arrays, 1)
                        }
                    }
                })
    }

    /**
     * Expects array to hold one nested array per side. Each row is itself an array whose slot 0 is
     * the id, slot 1 the name, slot 5 the number and slot 6 a caret-separated stats string.
     */
    fun getPlayers(array: JSONArray, index: Int) {
        rx("", {
            val list = mutableListOf<BasketballPlayer>()
            val playerArray = array.optJSONArray(index)
            // When this side's array is absent the loop runs zero times, so an empty list is
            // posted rather than null.
            for (x in 0 until (playerArray?.length() ?: 0)) {
                val playerObj = playerArray?.optJSONArray(x)
                // Rows that are not arrays are skipped, so the posted list can be shorter than the
                // raw row count.
                if (null != playerObj) {
                    val player = BasketballPlayer()
                    player.id = playerObj.optString(0)
                    player.number = playerObj.optString(5)

                    player.name = playerObj.optString(1)

                    // Stats are picked by position after splitting on '^', and getOrNull leaves
                    // any slot past the end as null. For example, "a^b" gives duration "a" and
                    // shot "b", and every other stat stays null.
                    val player1 = playerObj.optString(6)?.split("^")
                    if (null != player1) {
                        player.start = player1.getOrNull(16)
                        player.duration = player1.getOrNull(0)
                        player.goal = player1.getOrNull(13)
                        player.backboard = player1.getOrNull(6)
                        player.assist = player1.getOrNull(7)
                        player.shot = player1.getOrNull(1)
                        player.threePointer = player1.getOrNull(2)
                        player.freeShot = player1.getOrNull(3)
                        player.snatch = player1.getOrNull(8)
                        player.frontPlate = player1.getOrNull(4)
                        player.backPlate = player1.getOrNull(5)
                        player.blockShots = player1.getOrNull(9)
                        player.miss = player1.getOrNull(10)
                        player.foul = player1.getOrNull(11)
                        player.jiajian = player1.getOrNull(12)
                    }
                    list.add(player)

                }
            }
            list
        }, object : Observer<List<BasketballPlayer>> {
            override fun onCompleted() {

            }

            override fun onNext(t: List<BasketballPlayer>) {
                // Index 0 is home, and every other index, not just 1, is written to the away list.
                if (index == 0) {
                    homePlayers.value = t
                } else {
                    awayPlayers.value = t
                }
            }

            override fun onError(e: Throwable) {
                if (index == 0) {
                    homePlayers.value = null
                } else {
                    awayPlayers.value = null
                }
            }
        })
    }


}
