/*
 * Loads the recharge packages from Model and publishes them in chargeList, which RechargeActivity
 * observes.
 */
package com.velvera.live.main.mine.wallet.recharge

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Charge

class RechargeViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val chargeList by lazy { MutableLiveData<List<Charge>?>() }

    fun fetchChargeList() {
        model.getChargeList().subscribe(object : RequestListener<List<Charge>>(this) {

            override fun onSuccess(value: List<Charge>?) {
                chargeList.value = value
            }

            // A failure publishes null, which the adapter treats as an empty list with no
            // selection.
            override fun onFail(e: Throwable?) {
                chargeList.value = null
            }

        })
    }
}
