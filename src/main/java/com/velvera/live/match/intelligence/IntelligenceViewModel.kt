/*
 * Loads match intelligence through the Model object and publishes it as LiveData. Success stores
 * the result and failure stores null.
 */
package com.velvera.live.match.intelligence

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Intelligence

class IntelligenceViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        return Model
    }

    val intelligence by lazy { MutableLiveData<Intelligence?>() }

    fun getIntelligence(matchType: Int?, matchId: String?) {
        model.getIntelligence(matchType, matchId).subscribe(object : RequestListener<Intelligence?>(this) {
            override fun onSuccess(result: Intelligence?) {
                // setValue must be called on the main thread, so these callbacks have to arrive on
                // it.
                intelligence.value = result
            }

            override fun onFail(e: Throwable) {
                // Storing null makes the fragment's setData return early, so it keeps the texts it
                // last showed.
                intelligence.value = null
            }
        })
    }
}
