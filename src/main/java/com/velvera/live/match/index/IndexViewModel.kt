/*
 * Loads a match's index data and exposes it through LiveData for the fragment to observe. getIndex
 * reshapes the flat response into one row per company, pairing an initial entry with a real-time
 * entry. The two other loaders store their results unchanged. The two detail methods return the
 * request observable without subscribing, so the caller subscribes and handles the result. On
 * failure, each loader writes null into its LiveData.
 */
package com.velvera.live.match.index

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.AnalysisData
import com.velvera.live.entity.Index
import com.velvera.live.entity.IndexData
import com.velvera.live.entity.IndexDetail
import rx.Observable

class IndexViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model = Model
    /**
     * Null means the request failed; otherwise each element is one company's row.
     */
    val data by lazy { MutableLiveData<List<Index?>?>() }
    val indexData by lazy { MutableLiveData<IndexData>() }
    val analysisData by lazy { MutableLiveData<AnalysisData?>() }
    fun getIndex(matchType: Int?, matchId: String?) {
        val detail: Observable<Response<List<Index>>> =
            model.getIndex(matchType, matchId)
        detail
            .subscribe(object : RequestListener<List<Index?>?>(this) {
                override fun onSuccess(result: List<Index?>?) {
                    // Group by company: the initial entry goes to init, the others to realTime
                    val map: HashMap<Int?, Index?> = HashMap<Int?, Index?>()
                    result?.forEach {
                        // The first entry seen for a companyId becomes that company's row object.
                        // Entries with a null companyId share one key.
                        val item = map.getOrPut(it?.companyId, {
                            it
                        })
                        item?.apply {
                            // The row's own fields are overwritten, so if that first entry is
                            // initial its init points to itself. When a company has several
                            // initial or several real-time entries, the last one seen wins.
                            if (it?.isInitial == 1) {
                                init = it
                            } else {
                                realTime = it
                            }
                        }
                    }
                    // HashMap values have no defined order, so row order need not follow the
                    // response order.
                    this@IndexViewModel.data.value = map.values.toList()
                }

                override fun onFail(e: Throwable?) {
                    data.value = null
                }
            })
    }

    /**
     * The fixed 2 is passed through to the model unchanged; the result is stored as received.
     */
    fun getIndexData(matchType: Int?, matchId: String?) {
        model.getIndexData(matchType, matchId, 2)
            .subscribe(object : RequestListener<IndexData?>(this) {
                override fun onSuccess(result: IndexData?) {
                    indexData.value = result
                }

                override fun onFail(e: Throwable?) {
                    indexData.value = null
                }
            })
    }

    fun getAnalysisData(matchType: Int?, matchId: String?) {
        model.getAnalysisData(matchType, matchId, 1)
            .subscribe(object : RequestListener<AnalysisData?>(this) {
                override fun onSuccess(result: AnalysisData?) {
                    analysisData.value = result
                }

                override fun onFail(e: Throwable?) {
                    analysisData.value = null
                }
            })
    }

    /**
     * Nothing is requested until the returned observable is subscribed; getIndexHistoryList below
     * makes the same call with the same arguments.
     */
    fun getIndexCompany(matchType: Int?, matchId: String?, companyId: Int?, eType: Int?): Observable<Response<IndexDetail>> {
        return model.getIndexDataDetail(matchType, matchId, companyId, eType)
    }

    fun getIndexHistoryList(matchType: Int?, matchId: String?, companyId: Int?, eType: Int?): Observable<Response<IndexDetail>> {
        return model.getIndexDataDetail(matchType, matchId, companyId, eType)
    }
}
