/*
 * Fetches one news item through the shared Model and puts it in the detail LiveData for observers;
 * a failed request is ignored and leaves detail unchanged.
 */
package com.velvera.live.main.home.news

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.NewsDetail

class NewsDetailViewModel : BaseViewModel<Model>() {

    val detail by lazy {
        MutableLiveData<NewsDetail>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getNewsDetail(id: String?) {
        model.getNewsDetail(id).subscribe(object : RequestListener<NewsDetail>(this) {
            override fun onFail(e: Throwable?) {
            }

            override fun onSuccess(result: NewsDetail?) {
                // A null result is stored as it is, so observers must accept null.
                detail.value = result
            }
        })
    }
}
