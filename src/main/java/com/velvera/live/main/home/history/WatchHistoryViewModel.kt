/*
 * Fetches watch history from the shared Model and publishes it on history, posting null when the
 * request fails.
 */
package com.velvera.live.main.home.history

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class WatchHistoryViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model {
        return Model
    }

    val history: MutableLiveData<List<Live>> by lazy {
        MutableLiveData<List<Live>>()
    }

    fun getLiving() {
        // If getWatchHistory returns null, nothing is subscribed, so history never updates and the
        // activity's spinner stays on.
        model.getWatchHistory()?.subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>) {
                history.value = result
            }

            override fun onFail(e: Throwable) {
                history.value = null
            }
        })
    }
}
