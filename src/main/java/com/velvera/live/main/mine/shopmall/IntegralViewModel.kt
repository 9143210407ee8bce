/*
 * Fetches point records from Model and publishes each successful result through integralList. A
 * failed request changes nothing, because onFail is empty, so IntegralActivity's observer receives
 * no update.
 */
package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.IntegralDetail

class IntegralViewModel : BaseViewModel<Model>() {
    override fun createModel() = Model

    val integralList by lazy { MutableLiveData<List<IntegralDetail>>() }

    fun getIntegralList_2() {
        model.getIntegralList()
            .subscribe(object : RequestListener<List<IntegralDetail>>(this) {
                override fun onSuccess(result: List<IntegralDetail>?) {
                    // A null result is published as is, and IntegralActivity's cast then fails on
                    // it.
                    integralList.value = result
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }
}
