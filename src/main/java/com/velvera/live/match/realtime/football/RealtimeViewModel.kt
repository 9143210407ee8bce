/*
 * Loads a match's detail into matchDetail and supports polling. getMatchDetail and delay share one
 * subscription slot, so starting either one cancels any request or wait still pending. A success
 * posts the detail and a failure posts null, so observers must accept null. A caller that calls
 * delay after each result gets a reload roughly every ten seconds until cancel runs.
 */
package com.velvera.live.match.realtime.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchDetail
import rx.Observer
import rx.Subscription

class RealtimeViewModel : BaseViewModel<Model>() {

    val matchDetail: MutableLiveData<MatchDetail> by lazy {
        MutableLiveData<MatchDetail>()
    }

    override fun createModel() = Model

    private var subscription: Subscription? = null

    fun getMatchDetail(category: Int?, mid: String?) {
        // Dropping the previous subscription first keeps an older response from overwriting
        // matchDetail after a newer request starts.
        subscription?.unsubscribe()
        subscription = model.getMatchDetail(category, mid)
            .subscribe(object : RequestListener<MatchDetail>(this) {

                override fun onSuccess(data: MatchDetail) {
                    matchDetail.value = data
                }

                override fun onFail(throwable: Throwable) {
                    matchDetail.value = null
                }
            })
    }

    /** Ends the request or the wait in flight, so no reload follows; the fragment's destroy calls it. */
    fun cancel() {
        subscription?.unsubscribe()
    }

    // Waits 10 seconds in the background, then reloads the match detail
    fun delay(category: Int?, mid: String?) {
        subscription?.unsubscribe()
        subscription = rx("", {
            Thread.sleep(10000)
        }, object : Observer<Any> {
            override fun onNext(t: Any?) {
                // The reload replaces subscription, so a later cancel or delay stops this request
                // rather than the finished wait.
                getMatchDetail(category, mid)
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {

            }
        })
    }
}
