/*
 * Backs a search page with four observable values: hot searches, recommended anchors, search
 * history and live streams. The network-backed values come from the shared model through request
 * listeners. History goes through rx helper calls around the disk-cached history store, and the
 * resulting list is posted to searchHistory. Adding a word builds on whatever searchHistory
 * already holds and reads from disk only when it holds nothing.
 */
package com.velvera.live.search

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.HotSearch
import com.velvera.live.entity.Live

class SearchViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    val hotSearches: MutableLiveData<List<HotSearch>> by lazy { MutableLiveData<List<HotSearch>>() }

    val recommendAnchors: MutableLiveData<List<Anchor>> by lazy { MutableLiveData<List<Anchor>>() }

    val searchHistory: MutableLiveData<ArrayList<String>> by lazy { MutableLiveData<ArrayList<String>>() }

    val living: MutableLiveData<List<Live>> by lazy { MutableLiveData<List<Live>>() }

    /**
     * Satisfies the interface by handing back this instance.
     */
    override fun getViewModel(): SearchViewModel = this

    override fun createModel(): Model {
        return Model
    }

    fun getHotSearch() {
        model.getHotSearch()
                .subscribe(object : RequestListener<List<HotSearch>>() {
                    override fun onFail(e: Throwable) {}

                    override fun onSuccess(result: List<HotSearch>) {
                        hotSearches.value = result
                    }

                })
    }

    fun getRecommendAnchor() {
        model.getRecommendAnchor()
                .subscribe(object : RequestListener<List<Anchor>>() {
                    override fun onFail(e: Throwable) {}

                    override fun onSuccess(result: List<Anchor>) {
                        recommendAnchors.value = result
                    }
                })
    }

    fun getSearchHistory_2() {
        rx("", { SearchHistoryManager.getSearchHistory() }, object : rx.Observer<ArrayList<String>> {
            override fun onNext(t: ArrayList<String>) {
                searchHistory.value = t
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable) {}

        })
    }

    fun addSearchHistory(word: String) {
        rx(word, {
            // Reuses the list already held in searchHistory when there is one and changes it in
            // place; otherwise it loads the stored list.
            val list = searchHistory.value ?: SearchHistoryManager.getSearchHistory()
            // A duplicate is moved, not repeated: with ["a","b"] and the word "b", the list
            // becomes ["b","a"].
            if (list.contains(word)) {
                list.remove(word)
            }

            list.add(0, word)

            // The whole updated list is written back to disk before it is returned for posting.
            SearchHistoryManager.saveSearchHistory(list)

            list
        }, object : rx.Observer<ArrayList<String>> {
            override fun onNext(t: ArrayList<String>) {
                searchHistory.value = t
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable) {}
        })
    }

    fun clearSearchHistory() {
        rx("", { SearchHistoryManager.clear() }, object : rx.Observer<Any> {
            override fun onNext(t: Any) {
                // Posts null rather than an empty list, so observers must handle a missing
                // history.
                searchHistory.value = null
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable) {}
        })
    }

    fun getLiving_2() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>() {
            // Unlike the other requests, a failure here posts null, so observers learn that the
            // load ended.
            override fun onFail(e: Throwable) {
                living.value = null
            }

            override fun onSuccess(result: List<Live>) {
                living.value = result
            }

        })
    }

}
