/*
 * Requests one page of news through the shared Model and posts the whole page object to newsList,
 * which both list screens observe. A failed request is only printed. The page object carries its
 * pageNum, which lets observers decide whether to replace or append.
 */
package com.velvera.live.main.home.news

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.News2

class NewsListViewModel : BaseViewModel<Model>() {

    val newsList by lazy { MutableLiveData<News2>() }

    override fun createModel(): Model {
        return Model
    }

    fun getNewsList(pageNum: Int) {
        model.getNewsList(pageNum).subscribe(object : RequestListener<News2>(this) {
            override fun onFail(e: Throwable?) {
                println(e.toString())
            }

            override fun onSuccess(result: News2) {
                // Each answer replaces the previous value, so observers see only the latest page
                // and must keep earlier pages themselves.
                newsList.value = result
            }

        })
    }
}
