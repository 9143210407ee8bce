/*
 * Loads the full channel set into the channel LiveData and saves the user's chosen channels
 * through the model. getChannel posts the result, or null on failure so that observers can clear
 * their views. setChannel hands the save to the rx helper with an observer that ignores
 * completion, errors and the value.
 */
package com.velvera.live.main.home.channel

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Channel
import com.velvera.live.entity.League

import rx.Observer

class ChannelViewModel : BaseViewModel<Model>() {

    val channel: MutableLiveData<Channel?> by lazy {
        MutableLiveData()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getChannel() {
        model
            .getAllChannel()
            .subscribe(object : RequestListener<Channel>(this) {
                override fun onFail(e: Throwable) {
                    channel.value = null
                }

                override fun onSuccess(result: Channel) {
                    channel.value = result
                }
            })
    }

    fun setChannel(list: List<League>) {
        // The block returns true once setLocalChannel has returned; nothing reads that value.
        rx(list, {
            model.setLocalChannel(list)
            true
        }, object : Observer<Boolean> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: Boolean?) {
            }
        })
    }
}
