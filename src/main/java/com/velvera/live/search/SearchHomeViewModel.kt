/*
 * Holds the search screen's two observable values, suggestion labels and search results, and fills
 * each from one request to the shared model. A value is posted only on success; a failed request
 * leaves the previous value untouched, so observers see no update.
 */
package com.velvera.live.search

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.HomeSearch
import com.velvera.live.entity.HomeSearchResult

class SearchHomeViewModel : BaseViewModel<Model>() {

    /**
     * Created lazily on first access, so an observer attached before any request sees no value
     * until the first success.
     */
    val showSearches: MutableLiveData<List<HomeSearch>> by lazy { MutableLiveData<List<HomeSearch>>() }

    val searchLives: MutableLiveData<HomeSearchResult> by lazy { MutableLiveData<HomeSearchResult>() }

    override fun createModel(): Model {
        return Model
    }

    fun getSearchShow() {
        model.getSearchShow().subscribe(object : RequestListener<List<HomeSearch>>() {

            override fun onFail(e: Throwable) {}

            override fun onSuccess(result: List<HomeSearch>) {
                showSearches.value = result
            }
        })
    }

    fun getSearchData(content: String) {
        model.getSearchData(content).subscribe(object : RequestListener<HomeSearchResult>() {

            override fun onFail(e: Throwable) {}

            override fun onSuccess(result: HomeSearchResult) {
                searchLives.value = result
            }
        })
    }


}
