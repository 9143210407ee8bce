/*
 * Loads the match list shown under today's hot matches into todayHotMatch. loadTodayHotMatch
 * requests today's hot matches from Model, and a null, empty or failed result falls through to
 * getSchedule. That fallback posts the first ten non-null unfinished matches from
 * model.getSchedule(1), or null on failure. The class also serves as a SubscribeMatchViewModel
 * that returns itself.
 */
package com.velvera.live.main.subscribe.match

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match

class MatchViewModel() : BaseViewModel<Model>(), SubscribeMatchViewModel{
    /**
     * A null value means nothing is to be shown, as posted when the fallback request fails.
     */
    val todayHotMatch: MutableLiveData<List<Match>> by lazy {
        MutableLiveData<List<Match>>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun loadTodayHotMatch() {
        model.getTodayHotMatch()
            .subscribe(object : RequestListener<List<Match?>?>() {
                override fun onSuccess(result: List<Match?>?) {
                    // Fall back to the unfinished scheduled matches when there are no hot matches
                    if(result.isNullOrEmpty()){
                        getSchedule()
                    }else {
                        // Unlike the fallback, the hot result is posted as is, without dropping
                        // null or finished matches.
                        todayHotMatch.value = result as List<Match>
                    }
                }

                override fun onFail(e: Throwable) {
                    getSchedule()
                }
            })
    }

    fun getSchedule() {
        model.getSchedule(1)
            .subscribe(object : RequestListener<List<Match?>?>() {
                override fun onSuccess(result: List<Match?>?) {
                    val res =
                        result?.filterNotNull()?.filter { it.notFinished() }?.take(10)
                    todayHotMatch.value = res
                }

                override fun onFail(e: Throwable) {
                    // Posting null still reaches the fragment's observer, which stops the spinner
                    // and clears the list.
                    todayHotMatch.value = null
                }
            })
    }

    override fun getViewModel(): MatchViewModel {
        return this
    }
}
