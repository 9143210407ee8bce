/*
 * Loads the recorded-live list through Model and publishes it in data, which PlaybackFragment
 * observes. A failed request posts null, so the observer can tell a failure from an empty list.
 */
package com.velvera.live.main.home.playback

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class PlaybackViewModel : BaseViewModel<Model>() {
    /**
     * Created lazily, so the same LiveData instance lasts for the view model's lifetime.
     */
    val data: MutableLiveData<List<Live>> by lazy {
        MutableLiveData<List<Live>>()
    }

    override fun createModel(): Model = Model

    fun getLiveRecordList() {
        // Each call replaces data's value, whether it succeeds or fails.
        model.getLiveRecordList(0).subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>?) {
                data.value = result
            }

            override fun onFail(e: Throwable?) {
                data.value = null
            }
        })
    }
}
