/*
 * Loads the anchor ranking from Model into the ranking LiveData, which the screen observes to fill
 * its list.
 */
package com.velvera.live.main.anchor.star

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor

class AnchorStarViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    override fun getViewModel(): AnchorStarViewModel = this

    override fun createModel() = Model

    val ranking by lazy { MutableLiveData<List<Anchor>>() }
    fun getAnchorRanking() {
        model.getAnchorRanking().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onFail(e: Throwable?) {
                // A failure posts null instead of keeping the old list, so observers still fire
                // and can end their loading state.
                ranking.value = null
            }

            override fun onSuccess(result: List<Anchor>?) {
                ranking.value = result
            }

        })
    }

}
