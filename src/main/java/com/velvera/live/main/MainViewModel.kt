/*
 * Runs an open-ended heartbeat loop and exposes the latest notice config through isPreMaintain.
 * heartBeat(delay) waits the given minutes on the io scheduler, picks a logged-in or guest
 * identity, and hands it to heartBeat(userType, userId). Both callbacks of that request schedule
 * the next round three minutes later, so every outcome keeps the loop going.
 */
package com.velvera.live.main

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.live.api.Model
import com.velvera.live.entity.NoticeConfig
import com.velvera.live.entity.User
import com.velvera.live.main.mine.message.MessageViewModel
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainViewModel : MessageViewModel() {

    val isPreMaintain: MutableLiveData<NoticeConfig> by lazy {
        MutableLiveData<NoticeConfig>()
    }

    fun heartBeat(delay: Long = 0) {
        Observable.just("")
            .delay(delay, TimeUnit.MINUTES)
            .map {
                // A logged-in user maps to type 2 with their id and a guest to type 1 with
                // guestId. If guestId is null, the map yields null and onNext falls back to
                // another three-minute wait.
                if (User.isLogin()) Pair<Int, Long>(2, User.getId()!!)
                else guestId?.let {
                    Pair<Int, Long>(1, it)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<Int, Long>?> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    // Any error in the chain, such as User.getId returning null while logged in,
                    // restarts the cycle after three minutes instead of ending it.
                    heartBeat(3)
                }

                override fun onNext(t: Pair<Int, Long>?) {
                    t?.let {
                        heartBeat(it.first, "${it.second}")
                    } ?: heartBeat(3)
                }
            })
    }

    fun heartBeat(userType: Int, userId: String) {
        // Only type 1 sends the id. Any other type goes to heartLogCustomer, which takes no
        // arguments.
        if (userType == 1)
            (model as Model).heartBeat(userType, userId).subscribe(object :
                RequestListener<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    heartBeat(3)
                }

                override fun onFail(e: Throwable) { // 3分钟进行一次心跳，请求失败就重新计时
                    heartBeat(3)
                }
            })
        else (model as Model).heartLogCustomer().subscribe(object :
            RequestListener<Boolean>() {
            override fun onSuccess(result: Boolean) {
                heartBeat(3)
            }

            override fun onFail(e: Throwable) { // 3分钟进行一次心跳，请求失败就重新计时
                heartBeat(3)
            }
        })
    }

    fun getNoticeConfig() {
        (model as Model).getNoticeConfig().subscribe(object : RequestListener<NoticeConfig>(this) {
            override fun onSuccess(result: NoticeConfig) {
                isPreMaintain.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }
}
