/*
 * Loads the list of live streams through Model and posts it to living for AnchorFragment to show.
 */
package com.velvera.live.main.subscribe.anchor

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class AnchorViewModel : BaseViewModel<Model>() {
    val living: MutableLiveData<List<Live>?> by lazy { MutableLiveData<List<Live>?>() }
    override fun createModel(): Model {
        return Model
    }

    fun fetchLiving() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>?) {
                living.value = result
            }

            override fun onFail(e: Throwable?) {
                // A failure posts null, so observers see the same value as a successful call that
                // returned null.
                living.value = null
            }
        })
    }
}
