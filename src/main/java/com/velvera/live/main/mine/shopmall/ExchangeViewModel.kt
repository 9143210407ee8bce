/*
 * Fetches exchange records from Model and publishes each successful result through exchangeList. A
 * failed request changes nothing, because onFail is empty, so observers keep whatever value they
 * last received.
 */
package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ExchangeDetail

class ExchangeViewModel : BaseViewModel<Model>() {
    override fun createModel() = Model

    val exchangeList by lazy { MutableLiveData<List<ExchangeDetail>>() }

    fun getExchangeList_2() {
        model.getExchangeList()
            .subscribe(object : RequestListener<List<ExchangeDetail>>(this) {
                override fun onSuccess(result: List<ExchangeDetail>?) {
                    // A null result is published as is, so observers must accept a null list.
                    exchangeList.value = result
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }
}
