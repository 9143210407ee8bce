/*
 * Holds the state of the search screen through two independent requests, a general search and a
 * match search. Each request has its own loading flag and its own result LiveData. Both requests
 * write the shared title, so the last call wins. A failure posts null so observers clear old rows,
 * and the loading flag is reset in onFinish.
 */
package com.velvera.live.search.result

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.SearchResult

/**
 * 搜索結果
 */
class SearchResultViewModel :
    BaseViewModel<Model>(), SubscribeMatchViewModel, SubscribeAnchorViewModel {
    override fun getViewModel() = this
    override fun createModel() = Model

    /**
     * The title is read back by the fragment's refresh to repeat the last query.
     */
    var title: String? = null

    val searchResult: MutableLiveData<SearchResult> by lazy { MutableLiveData<SearchResult>() }
    val matchResult: MutableLiveData<List<Match>> by lazy { MutableLiveData<List<Match>>() }

    /**
     * 是否加载中
     */
    val searching by lazy { MutableLiveData<Boolean>() }

    val searchingMatch by lazy { MutableLiveData<Boolean>() }

    fun search(title: String?) {
        this.title = title
        // The LiveData values are set with value, so these calls and the listener callbacks must
        // run on the main thread.
        searching.value = true
        model.search(title).subscribe(object: RequestListener<SearchResult>(){
            override fun onSuccess(result: SearchResult) {
                searchResult.value = result
            }
            override fun onFail(e: Throwable) {
                // Null rather than the old value, so a failed search does not keep stale results
                // on screen.
                searchResult.value = null
            }
            override fun onFinish() {
                searching.value = false
            }

        })
    }

    fun searchMatch(title: String?) {
        // This overwrites the shared title, so a later refresh() runs the general search with the
        // match title.
        this.title = title
        searchingMatch.value = true
        model.searchMatch(title).subscribe(object : RequestListener<List<Match>>() {
            override fun onSuccess(result: List<Match>) {
                matchResult.value = result
            }
            override fun onFail(e: Throwable) {
                matchResult.value = null
            }
            override fun onFinish() {
                searchingMatch.value = false
            }
        })
    }

}
