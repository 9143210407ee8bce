/*
 * Loads live lists by type from the shared Model and splits a RecommHost result into two streams:
 * list goes to data and top_list goes to topData. A failure sets data to null but leaves topData
 * untouched. The class also acts as its own SubscribeAnchorViewModel.
 */
package com.velvera.live.main.home.list

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Live
import com.velvera.live.entity.RecommHost

class LiveListViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {
    override fun createModel(): Model {
        return Model
    }

    val data: MutableLiveData<List<Live>> by lazy {
        MutableLiveData<List<Live>>()
    }

    val topData: MutableLiveData<Live> by lazy {
        MutableLiveData<Live>()
    }

    fun encryptionTypeHostRecommNew(type: Int) {
        model.encryptionTypeHostRecommNew(type).subscribe(object :
            RequestListener<RecommHost>() {
            override fun onSuccess(result: RecommHost?) {
                // A null result posts null to both streams.
                data.value = result?.list
                topData.value = result?.top_list
            }

            override fun onFail(e: Throwable) {
                data.value = null
            }
        })
    }

    override fun getViewModel(): LiveListViewModel {
        return this
    }
}
