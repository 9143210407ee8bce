/*
 * Holds the wallet task list as LiveData and runs the two task requests through Model. getTask
 * posts the fetched list, or null on failure, which the activity turns into an empty task list.
 * rewardTask claims a task and, on success, reloads user info and then the tasks so the header and
 * button states update; a failure is ignored.
 */
package com.velvera.live.main.mine.wallet

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Task

class WalletViewModel : BaseViewModel<Model>() {

    val tasks by lazy { MutableLiveData<List<Task>>() }

    override fun createModel() = Model

    fun getTask() {
        model.getTask()
            .subscribe(object : RequestListener<List<Task>>() {
                override fun onSuccess(result: List<Task>) {
                    tasks.value = result
                }

                override fun onFail(e: Throwable) {
                    tasks.value = null
                }
            })
    }

    fun rewardTask(taskId: String?) {
        model.rewardTask(taskId)
            .subscribe(object : RequestListener<Boolean>(this@WalletViewModel) {
                override fun onSuccess(result: Boolean) {
                    GlobalViewModel.getUserInfo()
                    getTask()
                }

                override fun onFail(e: Throwable) {

                }
            })
    }

}
