/*
 * Loads the first-level competitions for a match type from Model and exposes them as LiveData for
 * the fragment to observe.
 */
package com.velvera.live.main.schedule.filter.level1

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Competition

class Level1CompetitionViewModel : BaseViewModel<Model>() {

    override fun createModel() = Model

    val competitions by lazy {
        MutableLiveData<List<Competition>>()
    }

    fun getCompetition1(type: Int?) {
        model.getCompetition1(type).subscribe(object : RequestListener<List<Competition>>(this) {
            override fun onSuccess(result: List<Competition>) {
                competitions.value = result
            }

            // Failure sets null rather than keeping the old value, so observers clear any list
            // shown before.
            override fun onFail(e: Throwable) {
                competitions.value = null
            }
        })
    }

}
