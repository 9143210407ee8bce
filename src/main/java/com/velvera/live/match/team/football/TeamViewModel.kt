/*
 * Fetches a match's formation and both football squads and publishes them through three LiveData
 * fields that the lineup fragment observes. getMatchFormation posts the result, or null on
 * failure. getPlayers is called after each formation and takes a map of player lists from the
 * model. It decides which list is home and which is away by the team id of the first player. Both
 * methods show loading first, and getPlayers hides it itself on both result and error.
 */
package com.velvera.live.match.team.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.FootballPlayer
import com.velvera.live.entity.MatchFormation
import rx.Observer

class TeamViewModel : BaseViewModel<Model>() {
    val matchFormation: MutableLiveData<MatchFormation> by lazy { MutableLiveData<MatchFormation>() }
    val homePlayers: MutableLiveData<List<FootballPlayer>> by lazy { MutableLiveData<List<FootballPlayer>>() }
    val awayPlayers: MutableLiveData<List<FootballPlayer>> by lazy { MutableLiveData<List<FootballPlayer>>() }

    override fun createModel(): Model {
        return Model
    }

    fun getMatchFormation(type: Int?, id: String?) {
        showLoading()
        model.getMatchFormation(type, id).subscribe(object : RequestListener<MatchFormation>(this) {
            override fun onFail(e: Throwable) {
                // Posting null still notifies observers, so the screen reacts to failure instead
                // of waiting.
                matchFormation.value = null
            }

            override fun onSuccess(result: MatchFormation) {
                matchFormation.value = result
            }
        })
    }

    fun getPlayers(type: Int?, id: String?, homeId: String?, result: MatchFormation?) {
        showLoading()
        model.getFootballPlayers(
            type,
            id,
            result
        )
            .subscribe(object : Observer<HashMap<String, ArrayList<FootballPlayer>>?> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    // On error both sides are cleared, so the squad lists empty out; onCompleted
                    // does nothing.
                    homePlayers.value = null
                    awayPlayers.value = null
                }

                override fun onNext(t: HashMap<String, ArrayList<FootballPlayer>>?) {
                    hideLoading()
                    // Only the first and last map values are used, and HashMap gives no order,
                    // which is why the team id check below decides sides. With one entry both
                    // sides get the same list; with an empty or null map both get null.
                    val values = t?.values
                    val home = values?.firstOrNull()
                    val away = values?.lastOrNull()

                    // The first list belongs to the home team only if its team id matches
                    if (home?.firstOrNull()?.teamId == homeId) {
                        homePlayers.value = home
                        awayPlayers.value = away
                    } else {
                        // This branch also runs when the first list is empty and homeId is not
                        // null, because the null teamId then differs from homeId; that empty list
                        // ends up on the away side.
                        homePlayers.value = away
                        awayPlayers.value = home
                    }
                }
            })
    }
}
