/*
 * Fetches recommended lives of a given type through Model and publishes them in recommend, which
 * RecommendActivity observes. A failure posts null instead of a list.
 */
package com.velvera.live.main.home.recommend

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class RecommendViewModel : BaseViewModel<Model>() {
    val recommend: MutableLiveData<List<Live>> by lazy {
        MutableLiveData<List<Live>>()
    }

    override fun createModel(): Model = Model

    fun getRecommend(type: Int) {
        // Unlike the playback loader, this listener receives the view model itself as a
        // constructor argument.
        model.getRecommend(type).subscribe(object : RequestListener<List<Live>>(this) {
            override fun onSuccess(result: List<Live>?) {
                recommend.value = result
            }

            override fun onFail(e: Throwable?) {
                recommend.value = null
            }

        })
    }
}
