/*
 * Sends a withdrawal request through Model and publishes the outcome in success for
 * WithdrawActivity.
 */
package com.velvera.live.main.mine.wallet.withdraw

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model

class WithdrawViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val success by lazy { MutableLiveData<Boolean?>() }

    fun withdraw(card: String, bank: String, name: String) {
        model.withdraw(card, bank, name).subscribe(object : RequestListener<Boolean>() {

            override fun onFail(e: Throwable?) {
                // Failure is published as null rather than false, so observers can tell it from a
                // false server reply.
                success.value = null
            }

            override fun onSuccess(value: Boolean?) {
                success.value = value
            }

        })
    }
}
