/*
 * Holds an exchangeList LiveData of exchange records, plus a method that subscribes to the model's
 * exchange-list request through a RequestListener tied to this view model.
 */
package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ExchangeDetail

class AddressViewModel : BaseViewModel<Model>() {

    val exchangeList by lazy { MutableLiveData<List<ExchangeDetail>>() }

    /**
     * Returns the shared Model object itself, so every instance works with the same model.
     */
    override fun createModel(): Model {
        return Model
    }

    fun getExchangeList_2() {
        model.getExchangeList()
            .subscribe(object : RequestListener<List<ExchangeDetail>>(this) {
                override fun onSuccess(result: List<ExchangeDetail>?) {

                }

                override fun onFail(e: Throwable?) {

                }
            })

    }
}
