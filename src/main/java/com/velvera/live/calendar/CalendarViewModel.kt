/*
 * Loads calendar data through the model's Rx streams and publishes it in two LiveData fields:
 * per-day match counts for a month, and the match list for a given time. Each request first
 * cancels the previous subscription of the same kind, so only the latest request can post a
 * result. On failure both paths post null rather than an empty value, so observers must handle
 * null.
 */
package com.velvera.live.calendar

import android.util.SparseIntArray
import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Match
import rx.Observer
import rx.Subscription

class CalendarViewModel: BaseViewModel<Model>() {

    override fun createModel() = Model
    val schedule by lazy { MutableLiveData<List<Match>>() }
    val dayMatchCount by lazy { MutableLiveData<SparseIntArray>() }
    private var countSubscription: Subscription? = null
    private var listSubscription: Subscription? = null
    fun getMountMatchCount(type: Int?, year: Int, month: Int, all: String?) {
        // Cancelling the older count request keeps a slow response for a previous month from
        // overwriting the month now being asked for.
        countSubscription?.unsubscribe()
        showLoading()
        countSubscription = model.getMountMatchCount(type, year, month, all)
            .subscribe(object : Observer<SparseIntArray> {
                override fun onCompleted() {
                }
                override fun onNext(result: SparseIntArray) {
                    // hideLoading runs in both onNext and onError, pairing with the showLoading
                    // above; onCompleted does nothing.
                    hideLoading()
                    dayMatchCount.value = result
                }
                override fun onError(e: Throwable?) {
                    hideLoading()
                    dayMatchCount.value = null
                }
            })
    }
    fun getSchedule(type: Int?, time: Long?) {
        // List requests are cancelled the same way, but this method makes no loading calls of its
        // own.
        listSubscription?.unsubscribe()
        listSubscription = model.getSchedule(type, time)
            .subscribe(object : RequestListener<List<Match>>(this) {
                override fun onSuccess(result: List<Match>) {
                    schedule.value = result
                }
                override fun onFail(e: Throwable) {
                    schedule.value = null
                }
            })
    }
}
