package com.velvera.im

import androidx.lifecycle.MutableLiveData
import com.solrenor.lib.event.IMLoginEvent
import com.velvera.base.model.BaseModel
import com.velvera.base.vm.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The view model of the screens that take part in the messaging. */
open class IMViewModel<M : BaseModel> : BaseViewModel<M>() {
    /** True each time the messaging log-in succeeds. */
    val loginSuccess: MutableLiveData<Boolean> by lazy {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        MutableLiveData<Boolean>()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMLogin(event: IMLoginEvent) {
        if (event.result == 1) loginSuccess.value = true
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }
}
