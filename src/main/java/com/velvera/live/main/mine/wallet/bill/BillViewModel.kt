/*
 * Loads the bill list through Model and publishes it in a LiveData that BillActivity observes.
 * Each loadBill call starts one request, and the result replaces the previous value.
 */
package com.velvera.live.main.mine.wallet.bill

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Bill

class BillViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        return Model
    }

    val bill: MutableLiveData<List<Bill>> by lazy { MutableLiveData<List<Bill>>() }

    fun loadBill() {
        model.getBill().subscribe(object : RequestListener<List<Bill>>() {
            override fun onSuccess(result: List<Bill>) {
                bill.value = result
            }

            override fun onFail(e: Throwable) {
                // Posting null on failure still wakes the observer, so the screen stops refreshing
                // and shows an empty list.
                bill.value = null
            }
        })
    }

}
