/*
 * Loads all leagues and submits the chosen ones through Model, publishing the results as LiveData
 * for LeagueActivity.
 */
package com.velvera.live.main.subscribe.league

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.League

class LeagueViewModel : BaseViewModel<Model>() {
    val allLeague: MutableLiveData<List<League>?> by lazy { MutableLiveData<List<League>?>() }
    val starLeagueSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    override fun createModel(): Model {
        return Model
    }

    fun fetchAllLeague() {
        model.getAllLeague().subscribe(object : RequestListener<List<League>>(this@LeagueViewModel) {
            override fun onSuccess(result: List<League>?) {
                // Each league the user already stars is pre-checked, so the list opens with the
                // current subscriptions selected.
                result?.forEach {
                    it.checked = GlobalViewModel.isStar(it)
                }
                allLeague.value = result
            }

            override fun onFail(e: Throwable?) {
                allLeague.value = null
            }
        })
    }

    fun starLeague(ids: List<String>?) {
        // If model.starLeague returns null, no request runs and starLeagueSuccess gets no value.
        model.starLeague(ids)?.subscribe(object :
            RequestListener<Boolean>(this@LeagueViewModel) {
            override fun onSuccess(result: Boolean?) {
                starLeagueSuccess.value = result
                // GlobalViewModel.starLeague() runs after every successful reply, whether result
                // is true, false or null.
                GlobalViewModel.starLeague()
            }

            override fun onFail(e: Throwable?) {
                // A failure posts false, so the screen shows the failure toast.
                starLeagueSuccess.value = false
            }
        })
    }
}
