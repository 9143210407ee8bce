/*
 * Subscribes to or unsubscribes from a match through Model and reports results through a
 * RequestListener bound to getViewModel. In both cases success calls GlobalViewModel.starMatch
 * with the match type, and failure shows a short toast.
 */
package com.velvera.live.common

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.model.BaseModel
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Match

interface SubscribeMatchViewModel {
    fun getViewModel(): BaseViewModel<out BaseModel>
    fun starMatch(match: Match?) {
        //记录“订阅比赛”行为
        GlobalViewModel.logAction(8)
        // The key is the id and type joined by an underscore; for example id 42 and type 1 give
        // "42_1", and a null match gives "null_null". If Model.starMatch returns null, nothing is
        // sent and no toast appears.
        Model.starMatch(listOf("${match?.id}_${match?.type}"))?.subscribe(object : RequestListener<Boolean>(getViewModel()) {
            override fun onSuccess(result: Boolean?) {
                GlobalViewModel.starMatch(match?.type)
                GlobalViewModel.completeTask("2")
            }

            override fun onFail(e: Throwable?) {
                ToastUtils.showShort(R.string.subscribe_fail)
            }
        })
    }

    fun unStarMatch(match: Match?) {
        // Here the type and id are passed as separate arguments, in that order, rather than as one
        // key.
        Model.unStarMatch(match?.type, match?.id)?.subscribe(object : RequestListener<Boolean>(getViewModel()) {
            override fun onSuccess(result: Boolean?) {
                GlobalViewModel.starMatch(match?.type)
            }

            override fun onFail(e: Throwable?) {
                ToastUtils.showShort(R.string.unsubscribe_fail)
            }
        })
    }
}
