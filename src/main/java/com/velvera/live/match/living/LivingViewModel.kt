/*
 * Fetches the live list from Model on each fetchLiving call and publishes it in living. A failed
 * request publishes null, so observers must handle null.
 */
package com.velvera.live.match.living

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class LivingViewModel : BaseViewModel<Model>() {
    override fun createModel() = Model

    val living by lazy {
        MutableLiveData<List<Live>>()
    }

    fun fetchLiving() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>(this) {
            override fun onSuccess(result: List<Live>) {
                living.value = result
            }

            override fun onFail(e: Throwable) {
                living.value = null
            }
        })
    }
}
