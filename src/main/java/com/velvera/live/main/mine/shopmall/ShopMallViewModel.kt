/*
 * Fetches the mall goods from Model and publishes each successful result through goodsList. A
 * failure leaves the list unchanged, so ShopMallActivity keeps showing the adapter's init entries.
 */
package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ShopMall

class ShopMallViewModel : BaseViewModel<Model>() {
    override fun createModel() = Model

    val goodsList by lazy { MutableLiveData<List<ShopMall>>() }

    fun getGoodsList_2() {
        model.getGoodsList()
            .subscribe(object : RequestListener<List<ShopMall>>(this) {
                override fun onSuccess(result: List<ShopMall>?) {
                    // A null result reaches observers unchanged, and ShopMallActivity's ArrayList
                    // cast then fails.
                    goodsList.value = result
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }
}
